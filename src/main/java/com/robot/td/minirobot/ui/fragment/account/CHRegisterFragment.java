/*
 * Runs account registration. The register button stays disabled until the phone number, both
 * passwords and the nickname pass their checks. A first tap with an editable number opens
 * CHPhoneVerifyActivity in verify mode. When that activity returns result 100, the number is
 * locked and the tap is repeated, which this time posts the registration. If the server rejects
 * it, the number is unlocked again, so the next attempt goes back through verification.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.account.CHPhoneVerifyActivity;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class CHRegisterFragment extends CHPhoneFormatFragment {

    @Bind(R.id.passwordEditText)
    public EditText _passwordEditText;
    @Bind(R.id.confirmEditText)
    public EditText _confirmEditText;
    @Bind(R.id.nickNameEditText)
    public EditText _nickNameEditText;
    @Bind(R.id.regBtn)
    public TextView _regBtn;
    @Bind(R.id.loginBtn)
    public TextView _loginBtn;

    public CHRegisterFragment(){
        layoutResId = R.layout.ch_fragment_register;
    }

    /**
     * One watcher serves the password, confirmation and nickname fields, because they all feed the
     * same button check.
     */
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            onPhoneTextChanged();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; 100 is what CHPhoneVerifyFragment sets after a successful
        // verify-mode submit.
        if(resultCode == 100){
            // The phone number was verified: lock it and register right away
            _accountEditText.setCursorVisible(false);
            _accountEditText.setFocusable(false);
            _accountEditText.setFocusableInTouchMode(false);
            // The repeated click now finds the field non-focusable and goes straight to the
            // network request.
            _regBtn.performClick();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        _passwordEditText.addTextChangedListener(inputWatcher);
        _confirmEditText.addTextChangedListener(inputWatcher);
        _nickNameEditText.addTextChangedListener(inputWatcher);

        _regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mismatched passwords stop the flow before any verification or request.
                if(!_passwordEditText.getText().toString().equals(_confirmEditText.getText().toString())){
                    DialogUtils.showMessageDialog(hostActivity, ResUtils.getString(R.string.PasswordInconsistent));
                    return;
                }
                // A focusable field marks an unverified number. The current number and zone index
                // are handed over, and IsVerify makes the verify screen only confirm the number.
                if (_accountEditText.isFocusable()){
                    Intent intent = new Intent(hostActivity, CHPhoneVerifyActivity.class);
                    intent.putExtra("PhoneNum", _accountEditText.getText().toString());
                    intent.putExtra("IsVerify",true);
                    intent.putExtra("ZoneCode", zoneIndex);
                    startActivityForResult(intent, 100);
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
                // The phone number doubles as the login name.
                params.put("LoginName", _accountEditText.getText().toString());
                params.put("MobilePhoneNo", _accountEditText.getText().toString());
                params.put("LoginPassword", _passwordEditText.getText().toString());
                params.put("AccountName", _nickNameEditText.getText().toString());
                CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.REGISTER_URL, params, new CHBaseCallback() {
                    @Override
                    public void onFailure(IOException exception) {
                        showMessage(null);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getBoolean("success")) {
                                hostActivity.finish();
                                Utils.showToast(R.string.RegisterSucceed);
                            } else {
                                showMessage(jsonObj.getString("msg"));
                                _accountEditText.setCursorVisible(true);
                                _accountEditText.setFocusable(true);
                                _accountEditText.setFocusableInTouchMode(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage(null);
                        }
                    }
                });
            }
        });
        _loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login button just finishes this activity, returning to whatever screen
                // opened it.
                hostActivity.finish();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();

        _passwordEditText.setBackgroundResource(R.drawable.border_edu);
        _confirmEditText.setBackgroundResource(R.drawable.border_edu);
        _nickNameEditText.setBackgroundResource(R.drawable.border_edu);
        _loginBtn.setTextColor(ResUtils.getColor(R.color.EducationBotColor));
        _regBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg);
        // The button starts disabled until onPhoneTextChanged finds all inputs valid.
        _regBtn.setEnabled(false);
        _regBtn.setAlpha(0.5F);
    }

    @Override
    public void onPhoneTextChanged() {
        // Needs a valid phone number, both password fields of at least 6 characters, and a
        // non-empty nickname; whether the two passwords match is checked only on click.
        if (isInputValid() && _passwordEditText.length() >= 6 && _confirmEditText.length() >= 6 && _nickNameEditText.length() > 0) {
            _regBtn.setEnabled(true);
            _regBtn.setAlpha(1.0F);
        } else {
            _regBtn.setEnabled(false);
            _regBtn.setAlpha(0.5F);
        }
    }

}
