/*
 * Shows the signed-in account's nickname, phone number and WeChat and QQ binding state, and lets
 * the user rename the account, start phone verification, bind a third-party login or log out.
 * loadUserInfo fetches the account on every resume and again after each successful rename or bind.
 * Its reply fills nickName and phoneNum, which the rename dialog and startPhoneVerify read later.
 * Every server call posts the access token and the stored user id through the shared HTTP helper.
 * bindText draws each row with a coloured " >" suffix and sets whether the row can be clicked.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.ui.activity.account.CHPhoneVerifyActivity;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class CHMineInfoFragment extends BaseFragment {

    public TextView nickNameView;
    public TextView phoneNumView;
    public TextView wechatView;
    public TextView qqView;
    public TextView editPasswordView;
    public TextView logoutView;

    /**
     * The rename dialog and its text field are built on the first nickname click and then reused,
     * so the dialog always keeps the same EditText as its view.
     */
    public AlertDialog nickNameDialog;
    public EditText nickNameEdit;
    /**
     * These hold the last values loaded from the server and are both null until the first
     * successful load.
     */
    public String phoneNum;
    public String nickName;

    @Override
    public void initView() {
        super.initView();
        // The layout must be inflated before the findViewById calls below, which read from
        // rootView.
        rootView = Utils.inflate(R.layout.ch_fragment_mine_info);
        nickNameView = rootView.findViewById(R.id.nickName);
        phoneNumView = rootView.findViewById(R.id.phoneNum);
        wechatView = rootView.findViewById(R.id.wechat);
        qqView = rootView.findViewById(R.id.qq);
        editPasswordView = rootView.findViewById(R.id.editPasswordBtn);
        logoutView = rootView.findViewById(R.id.logoutBtn);

        editPasswordView.setTextColor(ResUtils.getColor(R.color.EducationBotColor));
        logoutView.setBackgroundResource(R.drawable.ch_btn_edu_bg);
    }

    @Override
    public void initListener() {
        super.initListener();
        nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nickNameEdit == null) {
                    nickNameEdit = (EditText) LayoutInflater.from(hostActivity).inflate(R.layout.dialog_program_name, null);
                    nickNameEdit.setHint("");
                }
                // The field is refilled on every open, so it shows the latest loaded nickname
                // rather than text left over from a cancelled edit.
                nickNameEdit.setText(nickName);
                if (nickNameDialog == null) {
                    // The dialog is not cancelable, so it closes only through its confirm and
                    // cancel buttons.
                    nickNameDialog = new AlertDialog.Builder(hostActivity).setCancelable(false).setTitle(R.string.EnterNickName)
                            .setView(nickNameEdit)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty name is never sent to the server; instead a message
                                    // dialog asks for one.
                                    if (nickNameEdit.getText().length() > 0) {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
                                        params.put("AccountId", Global.getUserId());
                                        params.put("AccountName", nickNameEdit.getText().toString());
                                        // On a true success flag the account is reloaded, so the
                                        // row shows the name as the server stores it. A false flag
                                        // or an unparsable reply leaves the screen unchanged.
                                        CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.UPDATE_ACCOUNT_URL, params, new CHBaseCallback() {
                                            @Override
                                            public void onFailure(IOException e) {
                                                showMessage(null);
                                            }

                                            @Override
                                            public void onSuccess(String content) {
                                                try {
                                                    JSONObject result = new JSONObject(content);
                                                    if (result.getBoolean("success")) {
                                                        loadUserInfo();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        DialogUtils.showMessageDialog(hostActivity, ResUtils.getString(R.string.EnterNickName));
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null).create();
                }
                nickNameDialog.show();
            }
        });

        phoneNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhoneVerify(false);
            }
        });

        editPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhoneVerify(true);
            }
        });

        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout only clears the stored user id and closes the host activity, with no
                // server call.
                Global.clearUserId();
                hostActivity.finish();
            }
        });

        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both binding rows share bindThirdParty and differ only in the platform name they
                // pass.
                bindThirdParty(Wechat.NAME);
            }
        });

        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindThirdParty(QQ.NAME);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the rows after the user returns from phone
        // verification or any other screen.
        loadUserInfo();
    }

    /**
     * Runs the platform's authorization and, when it completes, posts the returned id to the bind
     * endpoint. The platform's client app must be installed. Any existing authorization is removed
     * first, so the user is asked to log in again each time. The listener must be set before
     * showUser starts the flow, because results arrive only through it.
     */
    public final void bindThirdParty(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.SSOSetting(true);
        if (!platform.isClientValid()) {
            showMessage(ResUtils.getString(R.string.WeChatNoInstall));
            return;
        }
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
                HashMap<String, String> params = new HashMap<>();
                params.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
                // WeChat sends the openid from the returned user info. Any other platform, which
                // here means QQ, sends the user id kept in the platform's database.
                if (platform.getName().equals(Wechat.NAME))
                    params.put("WechatId", userInfo.get("openid").toString());
                else
                    params.put("Qq", platform.getDb().getUserId());
                params.put("AccountId", Global.getUserId());
                CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.BIND_URL, params, new CHBaseCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        showMessage(null);
                    }

                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject result = new JSONObject(content);
                            // On success the account is reloaded, so the row switches to the bound
                            // label and becomes disabled.
                            if (result.getBoolean("success")) {
                                loadUserInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
                // A cancelled authorization only shows a toast and sends nothing to the server.
                Utils.showToast(R.string.AuthorizeCancel);
            }
        });
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    /**
     * Fetches the account and fills the rows. The reply's entity holds Account, AccountThirdParty
     * and Profile, and each is read as a string and then parsed again as its own JSON object. A
     * missing key or a parse error is caught and printed. Any rows already set before the error
     * keep their new values, and the rest stay as they were.
     */
    public final void loadUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
        params.put("AccountId", Global.getUserId());
        CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.RETRIEVE_ACCOUNT_URL, params, new CHBaseCallback() {

            @Override
            public void onFailure(IOException e) {
                showMessage(null);
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject result = new JSONObject(content);
                    if (result.getBoolean("success")) {
                        JSONObject entity = new JSONObject(result.getString("entity"));
                        JSONObject account = new JSONObject(entity.getString("Account"));
                        JSONObject accountThirdParty = new JSONObject(entity.getString("AccountThirdParty"));
                        JSONObject profile = new JSONObject(entity.getString("Profile"));
                        // An empty LoginName hides the change-password row.
                        if (account.getString("LoginName").length() <= 0) {
                            editPasswordView.setVisibility(View.GONE);
                        }
                        // nickName and phoneNum are stored before they are shown, and both rows
                        // stay clickable.
                        nickName = account.getString("AccountName");
                        bindText(nickNameView, nickName, true);

                        phoneNum = profile.getString("MobilePhoneNo");
                        bindText(phoneNumView, phoneNum, true);

                        // A non-empty id counts as bound. The row then shows the bound label and
                        // is disabled, so a bound account cannot start binding again. An unbound
                        // row stays clickable.
                        if (accountThirdParty.getString("WechatId").length() > 0) {
                            bindText(wechatView, ResUtils.getString(R.string.Bound), false);
                        } else {
                            bindText(wechatView, ResUtils.getString(R.string.Unbound), true);
                        }

                        // QQ is judged the same way, using the QqBound field.
                        if (accountThirdParty.getString("QqBound").length() > 0) {
                            bindText(qqView, ResUtils.getString(R.string.Bound), false);
                        } else {
                            bindText(qqView, ResUtils.getString(R.string.Unbound), true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends " >" and colours only that suffix. For "Tom", the text is "Tom >" and the span
     * covers 3 to 5. text must not be null because its length sets the span start. clickable turns
     * clicks on or off.
     */
    public final void bindText(TextView textView, String text, Boolean clickable) {
        SpannableString spannable = new SpannableString(text + " >");
        // SPAN_INCLUSIVE_EXCLUSIVE extends the colour to text inserted at the span's start but not
        // to text added at its end.
        spannable.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.modelName)), text.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        textView.setEnabled(clickable);
    }

    public final void startPhoneVerify(boolean isChangePassword) {
        // phoneNum stays null until the first successful load: there is no number to verify yet.
        if (phoneNum == null) return;
        // The phone row passes false and the password row passes true, and both open the same
        // verification activity with the number as an extra.
        Intent intent = new Intent(hostActivity, CHPhoneVerifyActivity.class);
        intent.putExtra("PhoneNum", phoneNum);
        intent.putExtra("IsChangePassword", isChangePassword);
        startActivity(intent);
    }
}
