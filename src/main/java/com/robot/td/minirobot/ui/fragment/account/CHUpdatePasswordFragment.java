/*
 * Lets a signed-in user set a new password. initView inflates and binds the layout itself, and
 * onDestroyView unbinds it. The confirm button stays disabled until both fields hold at least 6
 * characters. On click, a mismatch is reported locally; otherwise the new password is posted for
 * the current user id. On success, other screens are told through a local broadcast, the stored
 * user id is cleared, and the app returns to the login screen.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.ui.activity.account.CHLoginActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class CHUpdatePasswordFragment extends BaseFragment {

    /**
     * Action of the local broadcast sent after a successful change, for receivers that must react
     * to the forced sign-out.
     */
    public static String PASSWORD_UPDATE_SUCCEED_ACTION = "Password_Update_Succeed";

    @Bind(R.id.passwordEditText)
    public EditText _passwordEditText;
    @Bind(R.id.confirmEditText)
    public EditText _confirmEditText;
    @Bind(R.id.confirmBtn)
    public TextView _confirmBtn;

    public final void updateConfirmButton() {
        // Both fields must hold at least 6 characters; equality is checked only when confirming.
        if (_passwordEditText.length() >= 6 && _confirmEditText.length() >= 6) {
            _confirmBtn.setEnabled(true);
            _confirmBtn.setAlpha(1.0F);
        } else {
            _confirmBtn.setEnabled(false);
            _confirmBtn.setAlpha(0.5F);
        }
    }

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            updateConfirmButton();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void initListener() {
        super.initListener();

        _passwordEditText.addTextChangedListener(inputWatcher);
        _confirmEditText.addTextChangedListener(inputWatcher);

        _confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mismatch check runs before any request is built.
                if(!_passwordEditText.getText().toString().equals(_confirmEditText.getText().toString())){
                    showMessage(ResUtils.getString(R.string.PasswordInconsistent));
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
                // Global.getUserId() is read here, before clearUserId() runs on success.
                params.put("AccountId", Global.getUserId());
                params.put("LoginPassword", _passwordEditText.getText().toString());
                CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.UPDATE_PASSWORD_URL, params, new CHBaseCallback() {

                    @Override
                    public void onFailure(IOException exception) {
                        showMessage(null);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getBoolean("success")) {
                                // The broadcast is sent before the user id is cleared and before
                                // the login screen opens.
                                LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(new Intent(PASSWORD_UPDATE_SUCCEED_ACTION));
                                Global.clearUserId();
                                Utils.showToast(R.string.PasswordUpdateSucceed);
                                CHUpdatePasswordFragment.this.startActivity(new Intent(hostActivity, CHLoginActivity.class));
                                // Finishing after starting CHLoginActivity leaves the login screen
                                // in place of this one.
                                hostActivity.finish();
                            } else {
                                showMessage(jsonObj.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage(null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // Binding must happen after inflation and before the view setup below; the setup lines and
        // initListener use the bound fields.
        rootView = Utils.inflate(R.layout.ch_fragment_password_update);
        ButterKnife.bind(this, rootView);

        _passwordEditText.setBackgroundResource(R.drawable.border_edu);
        _confirmEditText.setBackgroundResource(R.drawable.border_edu);
        _confirmBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg);
        // Starts disabled; inputWatcher re-enables it as the fields fill.
        _confirmBtn.setEnabled(false);
        _confirmBtn.setAlpha(0.5F);
    }

}
