/*
 * Shows one order taken from the host activity's intent and lets the user either pay for it
 * through WeChat or redeem a card number and password for it. initData parses the "OrderInfo"
 * extra into orderInfo, and the pay button reads the item code from it later. Paying takes two
 * server calls in a row: the tariff lookup returns a bundle, and createWxOrder turns that bundle
 * into a shop order whose PayRequest fields are handed to the WeChat SDK. Redeeming posts the
 * entered codes and, on success, broadcasts "PAY_SUCCEED" from the host activity. Every server
 * reply here is read as a JSON object with a boolean "success" and either an "entity" string or a
 * "msg".
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 点击订单条目进来的页面
 *
 * */
public class CHBuyVideoFragment extends BaseFragment {
    @Bind(R.id.videoImageView)
    public SimpleDraweeView _videoImageView;
    @Bind(R.id.infoMsg)
    public TextView _infoMsg;
    @Bind(R.id.codeBtn)
    public TextView _codeBtn;
    @Bind(R.id.payBtn)
    public TextView _payBtn;

    /**
     * Filled once in initData and read again when the pay button is tapped.
     */
    public JSONObject orderInfo; //订单相关信息
    /**
     * This and passwordInput belong to the exchange dialog's layout, not the fragment's root view;
     * both are set the first time showExchangeDialog builds the dialog.
     */
    public EditText cardNumInput;
    public EditText passwordInput;

    /**
     * Built on the first code-button tap and reused on later taps, so the inputs keep whatever
     * text they last held.
     */
    public AlertDialog exchangeDialog;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the views bound in initView.
        ButterKnife.unbind(this);
    }

    @Override
    public void initData() {
        super.initData();

        try {
            // The extra must be a JSON object string carrying UrlPic, InvName, InvSpec, nprice0
            // and InvCode; bad JSON or a missing key jumps to the catch, and the views after that
            // point are left as they were.
            orderInfo = new JSONObject(hostActivity.getIntent().getStringExtra("OrderInfo"));
            _videoImageView.setImageURI(orderInfo.getString("UrlPic"));

            String InvName = orderInfo.getString("InvName");
            // Two line breaks separate the name and the spec, and the span starts at the name's
            // length, so it covers both breaks and the spec; for example, name "Car" and spec "A1"
            // give a 7-character text, and characters 3 to 7 are drawn at 80% size.
            SpannableString imageInfo = new SpannableString(InvName + "\n\n" + orderInfo.getString("InvSpec"));
            imageInfo.setSpan(new RelativeSizeSpan(0.8f),  InvName.length(), imageInfo.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); //设置字体大小
            _infoMsg.setText(imageInfo);

            // nprice0 holds the price in hundredths as text; for example, "1990" parses to 1990,
            // is divided to 19.9 and is formatted with two decimals as "19.90".
            String finalPrice = String.format("%.2f", Float.parseFloat(orderInfo.getString("nprice0")) / 100);
            _payBtn.setText(ResUtils.getString(R.string.Pay) + ":  ¥" + finalPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        _codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExchangeDialog(CHBuyVideoFragment.this);
            }
        });

        _payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat client is checked through ShareSDK before any request, so nothing is
                // sent when it is not installed.
                Platform wxPlatform = ShareSDK.getPlatform(Wechat.NAME);
                if (!wxPlatform.isClientValid()) {
                    showMessage(ResUtils.getString(R.string.WeChatNoInstall));
                    return;
                }

                try {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
                    // The tariff id is the fixed value "001" for every order.
                    paramsMap.put("tariffid", "001");
                    // InvCode is trimmed so spaces around it in the order data do not reach the
                    // server.
                    paramsMap.put("invcode", orderInfo.getString("InvCode").trim());
                    // This is the first of two requests. Only a response with "success" true goes
                    // on to createWxOrder; any other answer ends the flow with the server's message.
                    CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.DEFAULT_BUNDLE_TARIFF_URL, paramsMap, new CHBaseCallback() {
                        @Override
                        public void onFailure(IOException e) {
                            // A transport failure goes through showMessage with no text of its
                            // own.
                            showMessage((String) null);
                        }

                        @Override
                        public void onSuccess(String response) {
                            try {
                                LogUtils.log("------" + response);
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getBoolean("success")) {
                                    // entity is itself a JSON string and is parsed again here; it
                                    // must carry MaterialBundleCode, Price and MaterialName for
                                    // createWxOrder.
                                    startWechatPay(CHBuyVideoFragment.this, new JSONObject(jsonObject.getString("entity")));
                                } else
                                    showMessage(jsonObject.getString("msg"));
                            } catch (Exception e) {
                                // Parse errors and missing keys are only printed, so the user sees
                                // no message in that case.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();

        // The layout must contain videoImageView, infoMsg, codeBtn and payBtn, which are the ids
        // ButterKnife binds next.
        rootView = Utils.inflate(R.layout.ch_fragment_order_details);
        ButterKnife.bind(this, rootView);

        // Gives both buttons the education color and background.
        _codeBtn.setTextColor(ResUtils.getColor(R.color.EducationBotColor));
        _payBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg);
    }

    public static void openExchangeDialog(CHBuyVideoFragment fragment) {
        fragment.showExchangeDialog();
    }

    //打开兑换课程对话框
    public final void showExchangeDialog() {
        // The dialog and its two inputs are created only once; later calls go straight to show.
        if (exchangeDialog == null) {
            View dialogView = hostActivity.getLayoutInflater().inflate(R.layout.ch_exchange_code, null);
            cardNumInput = dialogView.findViewById(R.id.cardNum);
            passwordInput = dialogView.findViewById(R.id.password);

            // The positive button gets no listener here, and cancelable false stops back presses
            // from closing the dialog.
            exchangeDialog = new AlertDialog.Builder(hostActivity)
                    .setTitle(R.string.ExchangeCode)
                    .setView(dialogView)
                    .setPositiveButton(R.string.confirm, null)
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .create();
        }

        // The confirm listener is attached after show because getButton only has a button once the
        // dialog is shown. Replacing the listener keeps the dialog open after a failed redeem, so
        // it closes only on success. The listener is set again on each call.
        exchangeDialog.show();

        //点击兑换按钮
        exchangeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> mParamsMap = new HashMap<>();
                mParamsMap.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
                // Sends the user id and the raw input text, without trimming.
                mParamsMap.put("AccountId", Global.getUserId());
                mParamsMap.put("CouponCode", cardNumInput.getText().toString());
                mParamsMap.put("CouponPassword", passwordInput.getText().toString());
                CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.REDEEM_COUPON_URL, mParamsMap, new CHBaseCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        // A transport failure here shows a fixed network-check toast, unlike the
                        // pay flow.
                        Utils.showToast(R.string.CheckInternet);
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            LogUtils.log("----" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {
                                // On success the dialog closes, a toast appears, and a broadcast
                                // with action "PAY_SUCCEED" goes out through the host activity for
                                // any registered receiver.
                                exchangeDialog.dismiss();
                                Utils.showToast(R.string.PaySucceed);
                                Intent intent = new Intent();
                                intent.setAction("PAY_SUCCEED");
                                hostActivity.sendBroadcast(intent);
                            } else {
                                Utils.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /*创建微信支付订单*/
    public static void startWechatPay(final CHBuyVideoFragment context, JSONObject jsonObject) {
        // Called from the tariff callback, which passes the outer fragment as context.
        context.createWxOrder(jsonObject);
    }

    /*
     *
     * 微信支付业务逻辑
     *
     * */

    public final void createWxOrder(JSONObject jsonObject) {
        try {
            // One order line with quantity 1; the bundle's integer Price is sent as text, so Price
            // 1990 becomes "1990".
            JSONObject detailJsonObject = new JSONObject();
            detailJsonObject.put("InvCode", jsonObject.getString("MaterialBundleCode"));
            detailJsonObject.put("Qty", 1);
            detailJsonObject.put("UnitPrice", "" + jsonObject.getInt("Price"));

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
            paramsMap.put("AccountId", Global.getUserId());
            paramsMap.put("AppNick", "jiqirendashi");
            paramsMap.put("order_title", jsonObject.getString("MaterialName")); //订单标题
            // order_detail is a JSON array holding that single line, sent as a string form field.
            paramsMap.put("order_detail", new JSONArray().put(detailJsonObject).toString()); //订单详情

            /*创建电商系统的订单*/
            CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.UNIFIED_ORDER_URL, paramsMap, new CHBaseCallback() {
                @Override
                public void onFailure(IOException e) {
                    showMessage((String) null);
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean("success")) {
                            // On each successful order, the WeChat API object is created and
                            // registered with the app id before the request is sent.
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(hostActivity, null);
                            wxapi.registerApp("YOUR_WECHAT_APP_ID");

                            // entity and the PayRequest inside it are nested JSON strings, and
                            // each is parsed in turn.
                            jsonObject = new JSONObject(jsonObject.getString("entity"));
                            // The trade number is stored in the application-wide extraText field,
                            // where it outlives this fragment.
                            MyApplication.getInstance().extraText = jsonObject.getString("TradeNo");
                            jsonObject = new JSONObject(jsonObject.getString("PayRequest"));

                            // Each PayReq field is copied from the PayRequest's lowercase keys; a
                            // missing key throws into the catch and nothing is sent.
                            PayReq request = new PayReq();
                            request.appId = jsonObject.getString("appid");
                            request.partnerId = jsonObject.getString("partnerid");
                            request.prepayId = jsonObject.getString("prepayid");
                            request.packageValue = jsonObject.getString("package");
                            request.nonceStr = jsonObject.getString("noncestr");
                            request.timeStamp = jsonObject.getString("timestamp");
                            request.sign = jsonObject.getString("sign");

                            // Hands the request to the WeChat client; this class does not handle
                            // the payment result.
                            wxapi.sendReq(request);
                        } else
                            showMessage(jsonObject.getString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
