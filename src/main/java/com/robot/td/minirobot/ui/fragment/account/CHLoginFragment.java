/*
 * Login screen with account-and-password login plus WeChat and QQ sign-in, each of which waits for
 * a location fix from LocationUtils. Each path first stores the BDLocation in location, then posts
 * the credentials or the third-party identity to the server. On success the user id is saved in
 * Global, the host activity finishes, a toast shows, and sendLocation posts the stored
 * coordinates. Errors go to showMessage, with null for network or parsing failures.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.location.BDLocation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.account.CHRegisterActivity;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LocationUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class CHLoginFragment extends CHPhoneFormatFragment {
    @Bind(R.id.wechatBtn)
    public SimpleDraweeView wechatBtn;
    @Bind(R.id.qqBtn)
    public SimpleDraweeView qqBtn;
    @Bind(R.id.loginBtn)
    public TextView loginBtn;
    @Bind(R.id.regBtn)
    public TextView regBtn;
    @Bind(R.id.passwordEditText)
    public EditText _passwordEditText;

    /**
     * Set in each onLocated before any request is made; sendLocation dereferences it after a
     * successful login, so it must be non-null by then.
     */
    public BDLocation location;

    public CHLoginFragment() {
        // Chooses the layout resource for this fragment through the inherited layoutResId field.
        layoutResId = R.layout.ch_fragment_login;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Password edits re-run the same enable check that phone edits trigger.
        _passwordEditText.addTextChangedListener(passwordWatcher);

        wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Third-party login starts only inside onLocated, so nothing happens until a
                // location is delivered.
                LocationUtils.requestLocationPermission(hostActivity, new LocationUtils.LocationAction() {
                    @Override
                    public void onLocated(BDLocation bdLocation) {
                        location = bdLocation;
                        startPlatformLogin(CHLoginFragment.this, Wechat.NAME);
                    }
                });

            }
        });

        qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationUtils.requestLocationPermission(hostActivity, new LocationUtils.LocationAction() {
                    @Override
                    public void onLocated(BDLocation bdLocation) {
                        location = bdLocation;
                        startPlatformLogin(CHLoginFragment.this, QQ.NAME);
                    }
                });
            }
        });

        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens directly, without a location request.
                startActivity(new Intent(hostActivity, CHRegisterActivity.class));
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationUtils.requestLocationPermission(hostActivity, new LocationUtils.LocationAction() {
                    @Override
                    public void onLocated(BDLocation bdLocation) {
                        location = bdLocation;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
                        params.put("LoginName", _accountEditText.getText().toString());
                        params.put("LoginPassword", _passwordEditText.getText().toString());
                        // The response's "success" flag decides the outcome; on true, "entity" is
                        // itself a JSON string that is parsed again to read AccountId.
                        CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.AUTHENTICATE_PASSWORD_URL, params, new CHBaseCallback() {
                            @Override
                            public void onFailure(IOException e) {
                                // A network failure passes null to showMessage rather than a
                                // message.
                                showMessage(null);
                            }

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if(object.getBoolean("success")) {
                                        JSONObject infoObject = new JSONObject(object.getString("entity"));
                                        Global.setUserId(infoObject.getInt("AccountId"));
                                        // The activity finishes before the toast and the location
                                        // upload; both still work because they use the fragment's
                                        // stored fields and the app-wide toast helper.
                                        hostActivity.finish();
                                        Utils.showToast(R.string.LoginSucceed);
                                        uploadLoginLocation(CHLoginFragment.this);
                                    }else {
                                        showMessage(object.getString("msg"));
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
        });
    }

    public final void authorizeThirdParty(String platform) {
        Platform plat = ShareSDK.getPlatform(platform);
        plat.SSOSetting(true);

        // Stops with the WeChatNoInstall message when the platform's client app is not valid,
        // before any authorization starts.
        if (!plat.isClientValid()) {
            showMessage(ResUtils.getString(R.string.WeChatNoInstall));
            return;
        }

        if (plat.isAuthValid()) { //已经授权,清除数据
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
                HashMap<String, String> params = new HashMap<>();
                params.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
                // The WeChat identity comes from the "openid" and "nickname" entries in userInfo;
                // the QQ identity comes from the platform's stored user id and name.
                if(platform.getName().equals(Wechat.NAME)) {
                    params.put("WechatId", userInfo.get("openid").toString());
                    params.put("AccountName", userInfo.get("nickname").toString());
                }else {
                    params.put("Qq", platform.getDb().getUserId());
                    params.put("AccountName", platform.getDb().getUserName());
                }
                CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.CREATE_BY_THIRD_PARTY_URL, params, new CHBaseCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        showMessage(null);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject object = new JSONObject(jsonObject.getString("entity"));
                            // Success here is a non-empty entity object, not a "success" flag as
                            // in password login; an empty entity shows the server's "msg".
                            if(object.length() > 0) {
                                Global.setUserId(object.getInt("AccountId"));
                                hostActivity.finish();
                                Utils.showToast(R.string.LoginSucceed);
                                uploadLoginLocation(CHLoginFragment.this);
                            }else {
                                showMessage(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage(null);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                showMessage(null);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // Cancellation shows its own toast instead of going through showMessage.
                Utils.showToast(R.string.AuthorizeCancel);
            }
        });
        plat.SSOSetting(false);
        // Asks the platform for the user; the outcome arrives in the listener set above.
        plat.showUser(null);
    }

    @Override
    public void initView() {
        super.initView();
        _passwordEditText.setBackgroundResource(R.drawable.border_edu);
        regBtn.setTextColor(ResUtils.getColor(R.color.EducationBotColor));
        loginBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg);
        // The button starts disabled at half alpha until onPhoneTextChanged finds valid input.
        loginBtn.setEnabled(false);
        loginBtn.setAlpha(0.5f);
    }

    @Override
    public void onPhoneTextChanged() {
        // Example: a valid phone number with the password "12345" keeps the button disabled;
        // typing a sixth character enables it at full alpha.
        if(isInputValid() && _passwordEditText.length() >= 6) {
            loginBtn.setEnabled(true);
            loginBtn.setAlpha(1.0f);
        }else {
            loginBtn.setEnabled(false);
            loginBtn.setAlpha(0.5f);
        }
    }

    // 密码输入
    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the finished text matters, so the check runs after each change and the other
            // two callbacks stay empty.
            onPhoneTextChanged();
        }
    };

    /**
     * Static forwarder called from the location callbacks; it starts authorization on the given
     * fragment.
     */
    public static void startPlatformLogin(CHLoginFragment fragment , String platform) {
        fragment.authorizeThirdParty(platform);
    }

    public static void uploadLoginLocation(CHLoginFragment fragment) {
        fragment.sendLocation();
    }

    public final void sendLocation() {
        HashMap params = new HashMap<>();
        params.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
        params.put("AccountId", Global.getUserId());
        // The coordinates are sent as decimal strings built by concatenation.
        params.put("Latitude", location.getLatitude()+"");
        params.put("Longitude", location.getLongitude()+"");
        // Region is sent as empty text when location.getCity() returns null.
        params.put("Region", location.getCity() != null ? location.getCity() : "");
        // The upload's result is ignored on both failure and success, so login does not depend on
        // it.
        CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.UPDATE_PRIVACY_URL, params, new CHBaseCallback() {
            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onSuccess(String response) {

            }
        });
    }
}
