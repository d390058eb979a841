/*
 * Settings screen with a debug switch, a Bluetooth scan range slider, the app version, and links
 * that open the user agreement and privacy policy in a full-screen dialog with a WebView. initView
 * inflates the layout and binds the views, and initData and initListener then use them. Changes
 * are written through SpUtils. The slider's progress from 0 to 45 maps to a stored range from -35
 * to -80 dBm. onDestroyView unbinds the views and drops the cached dialog and WebView.
 */
package com.robot.td.minirobot.ui.fragment.setting;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

/**
 * 参数设置界面：
 *      debug模式、蓝牙扫描范围、软件版本、用户协议与隐私政策
 */
public class CHParameterFragment extends BaseFragment {
    @Bind(R.id.debugBtn)
    public Switch debugBtn;
    @Bind(R.id.slider)
    public AppCompatSeekBar slider;
    @Bind(R.id.version)
    public TextView version;
    @Bind(R.id.bleRange)
    public TextView bleRange;
    @Bind(R.id.educationOption)
    public ConstraintLayout educationOption;
    @Bind(R.id.userAgreement)
    public TextView mUserAgreement;
    @Bind(R.id.privacyPolicy)
    public TextView mPrivacyPolicy;

    public WebView webView;
    public Dialog dialog;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping dialog and webView here makes the next showAdDialog build a new dialog for the
        // new view.
        ButterKnife.unbind(this);
        webView = null;
        dialog = null;
    }

    @Override
    public void initData() {
        super.initData();
        debugBtn.setChecked(Global.isDebugMode());
        version.setText(Utils.getVersionName());
        // 进度0~45 对应 -35dBm ~ -80dBm
        slider.setMax(45);
        // Converts the stored dBm value to slider progress: the default -45 gives 10, -80 gives 45
        // and -35 gives 0. SeekBar clamps values outside 0 to 45.
        slider.setProgress(-SpUtils.getInt("BLE_SCAN_RANGE",-45)-35);
        // The label shows the stored value directly, for example "-45dBm".
        bleRange.setText(SpUtils.getInt("BLE_SCAN_RANGE",-45)+"dBm");
    }

    @Override
    public void initListener() {
        super.initListener();
        debugBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putBoolean("debug_model",isChecked);
                if(isChecked)
                    Utils.showToast(R.string.debug_open_tip);
                else
                    Utils.showToast(R.string.debug_close_tip);
            }
        });

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label live while the slider moves; for example, progress 10 shows
                // "-45dBm". Nothing is saved until the touch ends.
                bleRange.setText(-(progress+35)+"dBm");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves only when the drag ends; progress 10 is stored as -(35+10) = -45.
                SpUtils.putInt("BLE_SCAN_RANGE",-(35+seekBar.getProgress()));
            }
        });


        mUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd(CHParameterFragment.this,"http://docs.vendor.example/res/Protocol/RobotProgram//user_agreement.html");
            }
        });

        mPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd(CHParameterFragment.this,"http://docs.vendor.example/res/Protocol/RobotProgram//privacy_policy.html");
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.ch_fragment_parameter);
        ButterKnife.bind(this, rootView);

        // Hides the education option when control is not supported.
        if(!Global.isControlSupported()){
            educationOption.setVisibility(View.GONE);
        }
    }

    public final void showAdDialog(final String url){
        // The dialog is built once and then reused. webView and dialog are assigned inside this
        // callback, so the callback must have run before this method reaches loadUrl below.
        if(dialog == null){
            DialogUtils.showFullScreenDialog(hostActivity, new DialogUtils.CallBack() {
                @Override
                public void onDialogCreated(final Dialog dialog, ViewGroup root) {

                    View view = LayoutInflater.from(hostActivity).inflate(R.layout.ch_show_ad,root);

                    ImageView closeBtn = view.findViewById(R.id.back);
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    webView = view.findViewById(R.id.webView);

                    // Back presses cannot dismiss the dialog, so the close button is the only way
                    // out.
                    dialog.setCancelable(false);

                    // 保存dialog
                    CHParameterFragment.this.dialog = dialog;
                }
            });
        }


        // On later calls, the same WebView loads the new URL before the cached dialog is shown
        // again.
        webView.loadUrl(url);
        dialog.show();
    }

    public static void showAd(CHParameterFragment fragment,String url){
        fragment.showAdDialog(url);
    }
}
