/*
 * Scans a QR code with the ZBar camera view and hands the decoded text back to the caller as this
 * activity's result. initView inflates the layout, wires the toolbar back arrow and a flash
 * toggle, and registers this activity as the view's delegate. onStart starts the camera and
 * scanning, onStop stops the camera and onDestroy releases the view. The view then calls back
 * here: a decode vibrates, returns the text and finishes, and a change in ambient brightness swaps
 * the tip text in the scan box.
 */
package com.robot.td.minirobot.ui.activity.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.utils.ResUtils;

public class CHQRCodeScanActivity extends BaseActivity implements QRCodeView.Delegate {
    public static final String TAG = CHQRCodeScanActivity.class.getSimpleName();

    /**
     * Passed to setResult in place of RESULT_OK, so the caller receives 111 as the result code.
     */
    public static int resultCode = 111;
    public ZBarView zBarView;
    public SimpleDraweeView flashButton;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.ch_activity_qrcode_scan);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CHQRCodeScanActivity.this.finish();
            }
        });

        // onStart, onStop and onDestroy all use zBarView without a null check, so it must be found
        // here before they run.
        zBarView = findViewById(R.id.zbarview);
        zBarView.setDelegate(this);
        flashButton = findViewById(R.id.flashBtn);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state holds the flash state; it is flipped first and then
                // read, so the icon and torch follow the new state.
                flashButton.setSelected(!flashButton.isSelected());
                if (flashButton.isSelected()) {
                    flashButton.setActualImageResource(R.drawable.flash_on);
                    zBarView.openFlashlight();
                } else {
                    flashButton.setActualImageResource(R.drawable.flash_off);
                    zBarView.closeFlashlight();
                }
            }
        });
        setTitle(R.string.scan);
    }

    public final void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds.
        vibrator.vibrate(200L);
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onDestroy() {
        zBarView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        zBarView.startCamera();
        // Starts decoding and draws the scan box; decoded text arrives in onScanQRCodeSuccess.
        zBarView.startSpotAndShowRect();
    }

    @Override
    public void onStop() {
        zBarView.stopCamera();
        super.onStop();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        Intent intent = new Intent();
        intent.putExtra("QR_CODE", result);
        // The text is under the "QR_CODE" extra.
        setResult(CHQRCodeScanActivity.resultCode, intent);
        CHQRCodeScanActivity.this.finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String currentTipText = zBarView.getScanBoxView().getTipText();
        String lightTipText = ResUtils.getString(R.string.lightTipText);
        if (isDark) {
            // contains() compares the current tip with the light tip, so the text is only
            // rewritten when the brightness state actually changes its meaning.
            if (!currentTipText.contains(lightTipText)) {
                zBarView.getScanBoxView().setTipText(lightTipText);
            }
        } else {
            if (currentTipText.contains(lightTipText)) {
                zBarView.getScanBoxView().setTipText(ResUtils.getString(R.string.qrCodeTipText));
            }
        }
    }
}
