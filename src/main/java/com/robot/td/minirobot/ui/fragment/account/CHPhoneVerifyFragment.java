/*
 * Runs the SMS step that either verifies a pre-filled phone number or binds a newly typed one to
 * the account, using the SMSSDK to send and check codes. initData reads the intent flags and locks
 * the number field when a number was passed, and initListener wires the watchers, buttons and
 * smsEventHandler. Whether the number field is focusable acts as shared state: the handler uses it
 * to decide between only verifying the number and posting it to the profile. A one-second Timer
 * counts down before another code may be requested. onDestroyView unregisters the handler and
 * stops that timer.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.account.CHUpdatePasswordActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The confirm button is enabled only for a valid phone number and a 6-character code; the get-code
 * button depends on the phone number alone.
 */
public class CHPhoneVerifyFragment extends CHPhoneFormatFragment {

    @Bind(R.id.confirmBtn)
    public TextView _confirmBtn;
    @Bind(R.id.verifyCodeEditText)
    public EditText _verifyCodeEditText;
    @Bind(R.id.getVerifyBtn)
    public TextView _getVerifyBtn;

    /**
     * Not bound in this class; initData writes to it, so it must be assigned before initData runs.
     */
    public TextView titleView;
    /**
     * Non-null only while a countdown runs; the account watcher checks it to keep the get-code
     * button untouched until the countdown ends.
     */
    public Timer countdownTimer;
    /**
     * Seconds left before the get-code button is restored; the timer task reads and lowers it on
     * the UI thread.
     */
    public int countdownSeconds;
    public String phoneNum;
    public boolean isChangePassword, isVerifyMode;

    public CHPhoneVerifyFragment(){
        layoutResId = R.layout.ch_fragment_phone_verify;
    }

    @Override
    public void onPhoneTextChanged() {
        // Called from both watchers and from initData, so typing in either field re-evaluates the
        // button.
        if (isInputValid() && _verifyCodeEditText.length() == 6) {
            _confirmBtn.setEnabled(true);
            _confirmBtn.setAlpha(1.0F);
        } else {
            _confirmBtn.setEnabled(false);
            _confirmBtn.setAlpha(0.5F);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering the handler and cancelling the timer here stops SMS results or countdown
        // ticks from reaching views that are gone.
        SMSSDK.unregisterEventHandler(smsEventHandler);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void initData() {
        Intent data = hostActivity.getIntent();
        // zoneIndex is read from the intent before super.initData(), so it is already in place
        // when the superclass initialises.
        zoneIndex = data.getIntExtra("ZoneCode", 0);

        super.initData();

        isChangePassword = data.getBooleanExtra("IsChangePassword",false);
        isVerifyMode = data.getBooleanExtra("IsVerify",false);
        phoneNum = data.getStringExtra("PhoneNum");

        // A non-empty number means it came in pre-filled: the field is made non-focusable, and
        // smsEventHandler later reads that to mean "verify only".
        if(phoneNum.length() > 0){
            _accountEditText.setCursorVisible(false);
            _accountEditText.setFocusable(false);
            _accountEditText.setFocusableInTouchMode(false);
            titleView.setText(R.string.PhoneVerify);
        }else {
            titleView.setText(R.string.BindingPhone);
        }
        _accountEditText.setText(phoneNum);
        onZoneSelected();
        onPhoneTextChanged();

        // Built here but attached in initListener, so it only takes effect if initData has already
        // run.
        accountTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With zoneIndex 0 the field holds at most 11 characters: typing a 12th deletes
                // the character just before the cursor, and the return skips the button checks
                // because that delete fires this method again.
                if (s.length() > 11 && zoneIndex == 0) {
                    s.delete(_accountEditText.getSelectionStart() - 1,
                            _accountEditText.getSelectionEnd());
                    return;
                }
                onPhoneTextChanged();
                // While a countdown runs, onZoneSelected is skipped so it cannot re-enable the
                // get-code button early.
                if(countdownTimer != null){
                    return;
                }
                onZoneSelected();
            }
        };
    }

    @Override
    public void initListener() {
        super.initListener();

        _accountEditText.addTextChangedListener(accountTextWatcher);
        _verifyCodeEditText.addTextChangedListener(verifyCodeWatcher);
        _getVerifyBtn.setOnClickListener(getVerifyClickListener);

        _confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zone code is sent without its "+", alongside the typed number and code.
                if(_verifyCodeEditText.getText().length() <= 0){
                    showMessage(ResUtils.getString(R.string.EnterVerifyCode));
                    return;
                }
                SMSSDK.submitVerificationCode(zoneCodes[zoneIndex].replace("+",""), _accountEditText.getText().toString(), _verifyCodeEditText.getText().toString());
            }
        });

        // Registered last, once the views and listeners are ready; onDestroyView removes it.
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Override
    public void initView() {
        super.initView();
        _verifyCodeEditText.setBackgroundResource(R.drawable.border_edu);
        _getVerifyBtn.setTextColor(ResUtils.getColor(R.color.EducationBotColor));
        _confirmBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg);
    }

    @Override
    public void onZoneSelected() {
        if (isInputValid()) {
            _getVerifyBtn.setEnabled(true);
            _getVerifyBtn.setAlpha(1.0F);
        } else {
            _getVerifyBtn.setEnabled(false);
            _getVerifyBtn.setAlpha(0.5F);
        }
    }

    /**
     * SMSSDK reports results here. The work is wrapped in a Runnable handed to
     * Utils.runOnUiThread, because every branch touches views.
     */
    public EventHandler smsEventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // A locked number was only being verified; an editable one gets bound to the account
                            if (!_accountEditText.isFocusable()) {
                                // Verify mode returns result code 100 to the caller;
                                // CHRegisterFragment treats 100 as "number verified".
                                if (isVerifyMode){
                                    hostActivity.setResult(100);
                                    hostActivity.finish();
                                }else {
                                    if (isChangePassword){
                                        startActivity(new Intent(hostActivity, CHUpdatePasswordActivity.class));
                                    }else {
                                        // With neither flag set, the verified number is cleared
                                        // and the field unlocked so a new number can be typed to
                                        // bind. Setting countdownSeconds to 0 makes the next timer
                                        // tick restore the get-code button.
                                        titleView.setText(R.string.BindingPhone);
                                        _accountEditText.setCursorVisible(true);
                                        _accountEditText.setFocusable(true);
                                        _accountEditText.setFocusableInTouchMode(true);
                                        _accountEditText.requestFocus();
                                        _accountEditText.setText("");
                                        _verifyCodeEditText.setText("");
                                        countdownSeconds = 0;
                                    }
                                }
                            } else {
                                // An editable field means a new number was just verified, so it is
                                // saved to the profile under the current user id.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
                                params.put("AccountId", Global.getUserId());
                                params.put("MobilePhoneNo", _accountEditText.getText().toString());
                                CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.UPDATE_PROFILE_URL, params, new CHBaseCallback() {

                                    @Override
                                    public void onFailure(IOException exception) {
                                        showMessage(null);
                                    }

                                    @Override
                                    public void onSuccess(String response) {
                                        try {
                                            JSONObject jsonObj = new JSONObject(response);
                                            if (jsonObj.getBoolean("success")) {
                                                // After the number is saved, the screen either
                                                // closes or moves on to the password update,
                                                // depending on IsChangePassword.
                                                if (!isChangePassword){
                                                    hostActivity.finish();
                                                }else {
                                                    CHPhoneVerifyFragment.this.startActivity(new Intent(hostActivity, CHUpdatePasswordActivity.class));
                                                }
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
                        } else {
                            Utils.showToast(R.string.VerifyCodeError);
                        }
                    }else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        // On error, data is cast to a Throwable whose message is parsed as JSON
                        // and its "detail" shown. If parsing fails, the exception is only printed
                        // and nothing is shown.
                        if (result == SMSSDK.RESULT_ERROR){

                            try {
                                Throwable throwable = (Throwable) data;
                                JSONObject object = new JSONObject(throwable.getLocalizedMessage());
                                showMessage(object.getString("detail"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else if (result != SMSSDK.RESULT_COMPLETE) {
                            showMessage(data.toString());
                        }

                    }
                }
            });
        }
    };

    /**
     * Caps the code at 6 characters, using the same delete-before-cursor approach as the account
     * watcher, then re-checks the confirm button.
     */
    public TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(editable.length() > 6){
                editable.delete(_verifyCodeEditText.getSelectionStart() - 1,
                        _verifyCodeEditText.getSelectionEnd());
                return;
            }
            onPhoneTextChanged();
        }
    };

    public View.OnClickListener getVerifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SMSSDK.getVerificationCode(zoneCodes[zoneIndex].replace("+",""), _accountEditText.getText().toString());
            // Removing the listener blocks repeat requests until the countdown puts it back.
            _getVerifyBtn.setOnClickListener(null);

            // Count down once per second before a new code may be requested
            countdownSeconds = 60;
            // Any earlier timer is cancelled first, so only one countdown drives the button.
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            countdownTimer = new Timer();
            // The first tick runs at once (delay 0) and then every 1000 ms. Example: tick 1 shows
            // "60" and leaves 59, tick 60 shows "1" and leaves 0, and tick 61, about 60 s in,
            // restores the "Get" label and listener.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countdownSeconds <= 0) {
                                _getVerifyBtn.setOnClickListener(getVerifyClickListener);
                                _getVerifyBtn.setText(R.string.Get);
                                countdownTimer.cancel();
                                countdownTimer = null;
                                onZoneSelected();
                                return;
                            }
                            _getVerifyBtn.setText(String.valueOf(countdownSeconds));
                            countdownSeconds -= 1;
                        }
                    });
                }
            }, 0, 1000);
        }
    };
}
