/*
 * Runs the block-programming screen in a web view and bridges the page to the phone and the robot.
 * The page calls into JsVerticalInterface to speak text, play sounds and videos, send display
 * frames over Bluetooth, show code, share it over Wi-Fi and upload it through the presenter. The
 * activity calls back into the page with callJs when the user picks one of those actions in the
 * popup menu. Program text arrives from the intent, from a local broadcast or from the page's own
 * save, and verticalProgram holds the latest copy. Text-to-speech exists only between onResume and
 * onPause, and the share server and client are stopped in onStop.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.OnClick;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.presenter.CHVerticalBlockPresenter;
import com.robot.td.minirobot.presenter.callback.CHBaiduTtsHandle;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.qrcode.CHQRCodeScanActivity;
import com.robot.td.minirobot.ui.view.NumberPicker;
import com.robot.td.minirobot.utils.BluetoothConnectDialogUtils;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.DownLoadUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.NetUtils;
import com.robot.td.minirobot.utils.ProgroamUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.share.CHCodeShareClientUtil;
import com.robot.td.minirobot.utils.share.CHCodeShareServerUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CHVerticalBlockActivity extends CHWebBlockActivity {

    @Bind(R.id.iv_show_hint)
    public ImageView mIvShowHint;
    @Bind(R.id.hint_layout)
    public ConstraintLayout mHintLayout;
    @Bind(R.id.tv_hint_des)
    public TextView mTvHintDes;
    @Bind(R.id.iv_hint_cancle)
    public View mIvHintCancle;
    @Bind(R.id.wv_hint)
    public WebView mWvHint;
    @Bind(R.id.showSensorText)
    public TextView showSensorText;
    @Bind(R.id.mask_layout)
    public RelativeLayout mMaskLayout;
    @Bind(R.id.np_web)
    public NumberPicker mNumberPicker;
    @Bind(R.id.number_picker_layout)
    public ConstraintLayout mNumberPickerLayout;


    public CHVerticalBlockPresenter presenter;
    /**
     * Reusable 12-byte frame sent by sendDisplaySymbol; each call rewrites bytes only from offset
     * 5 on, and bytes that a call does not reach keep whatever was written last.
     */
    public byte[] commandBytes = {(byte) 0xff, (byte) 0xfe, 0x07,
            0x01, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xfd, (byte) 0xfc};
    /**
     * The practice level being solved (the "hint_program" extra, 0 for level 1); -1 means no
     * practice checkpoint is active, and onRunCode then does nothing.
     */
    public int checkpointIndex = -1;

    /**
     * Tracks whether the hint panel and mask are shown; iv_show_hint flips it, and every close
     * path sets it to false.
     */
    public boolean hintVisible;
    /**
     * True once the page asked for the microphone level; the sensor text then shows it.
     */
    public boolean micEnabled;
    /**
     * Created in onResume and released in onPause, so say() is silent while the activity is
     * paused.
     */
    public CHBaiduTtsHandle ttsHandle;
    /**
     * Built on first use by showMorePopup and then reused; onClick dismisses it after a menu item
     * is handled.
     */
    public PopupWindow popupWindow;
    /**
     * Registered in initListener for local broadcasts with the action BROADCAST_ACTION and
     * unregistered in onDestroy; the MESSAGE extra is loaded as the program, then a success dialog
     * is shown.
     */
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                loadEncodedProgram(intent.getStringExtra("MESSAGE"));
                DialogUtils.showMessageDialog(CHVerticalBlockActivity.this, ResUtils.getString(R.string.Take_succeed));
            }
        }
    };

    /**
     * Uses the vertical block layout; the second constructor lets subclasses supply their own
     * layout.
     */
    public CHVerticalBlockActivity() {
        super(R.layout.ch_activity_vertical_block);
    }

    public CHVerticalBlockActivity(int layoutId) {
        super(layoutId);
    }

    @Override
    public void initListener() {
        super.initListener();
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("BROADCAST_ACTION"));
    }

    @Override
    public void initView() {
        super.initView();
        // Read before the page loads, so onRunCode knows the level from the very first run.
        checkpointIndex = getIntent().getIntExtra("hint_program", -1);
        // The bridge is added before loadUrl so the page can find jsCallJavaInterface as soon as
        // its scripts start.
        tbsWebView.addJavascriptInterface(new JsVerticalInterface(), "jsCallJavaInterface");
        loadLocalPage();
    }

    @Override
    public void loadProgramFromIntent() {
        // The presenter is created here, before the base class loads the program;
        // checkAndUploadCode uses it and onDestroy releases it.
        presenter = new CHVerticalBlockPresenter(this, mTvReciver, showSensorText);
        super.loadProgramFromIntent();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        if (ttsHandle != null) {
            ttsHandle.stop();
        }
    }

    public void loadLocalPage() {
        // Loads blocks-only.html from the scratch_resource folder inside the app's internal
        // resource directory, as a file URI.
        File parent = DownLoadUtils.getInternalFile(this, "scratch_resource");
        File file = new File(parent, "scratch_resource/blocks-only.html");
        tbsWebView.loadUrl(Uri.fromFile(file).toString());
    }

    public final void showMorePopup() {
        // The popup is created only once; later calls just show it again.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setFocusable(true);
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_more, null);
            contentView.findViewById(R.id.item_code).setOnClickListener(this);
            contentView.findViewById(R.id.item_share).setOnClickListener(this);
            contentView.findViewById(R.id.item_upload).setOnClickListener(this);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setTouchable(true);
        }

        // Anchored to the sensor text, shifted right by that view's width and up by 85% of the
        // real screen height; on a 2000-pixel screen the y offset is -1700.
        popupWindow.showAsDropDown(showSensorText, showSensorText.getWidth(), (int) (-0.85 * Global.getRealScreenHeight()));
    }

    @Override
    public void loadEncodedProgram(String encodedProgram) {
        // The base class handles the program first, then the same encoded text goes to the page's
        // FileHelper.Open; a failure in that call is only logged.
        super.loadEncodedProgram(encodedProgram);
        try {
            tbsWebView.callJsWithArgument("window.FileHelper.Open", encodedProgram);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSavedCode(String savedCode) {
        // verticalProgram is the value that onProgramContentReady reloads when it receives null
        // content.
        this.verticalProgram = savedCode;
    }

    public final void sendDisplaySymbol(String symbol) {
        // Each 5-character chunk, reversed, becomes one payload byte starting at offset 5
        int offset = 5;
        // The symbol's length should be a multiple of 5, because a shorter last chunk makes
        // substring throw. For example, a 10-character symbol fills offsets 5 and 6, and each
        // chunk such as "abcde" is reversed to "edcba" before CalculateUtils.stringToByte converts
        // it.
        for (int i = 0; i < symbol.length(); i += 5) {
            String chunk = symbol.substring(i, i + 5);
            commandBytes[offset] = CalculateUtils.stringToByte(new StringBuilder(chunk).reverse().toString());
            offset++;
        }

        // The whole 12-byte array is sent, including any offsets this call did not rewrite.
        BluetoothReciverService.getInstance(CHVerticalBlockActivity.this).send(commandBytes);
    }

    public final void sendDisplayText(String text) {
        // Builds a frame ff fe len 01 08 <chars> fd fc, where len is the character count + 2. For
        // example "Hi!" gives ff fe 05 01 08 48 69 21 fd fc, 10 bytes.
        // Keep at most 13 printable characters
        List<Integer> codePoints = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            int codePoint = text.codePointAt(i);
            // Characters below 0x15 or above 0x7e are dropped, so a newline or any non-ASCII
            // character never reaches the frame.
            if (codePoint >= 0x15 && codePoint <= 0x7e) {
                codePoints.add(codePoint);
            }
            // The cap is checked after each addition, so the list stops at exactly 13 and the
            // length byte never exceeds 15.
            if (codePoints.size() >= 13) {
                break;
            }
        }

        // When no character is kept, for example with an empty string or text that is entirely
        // non-ASCII, nothing is sent.
        if (codePoints.size() > 0) {

            byte[] header = new byte[]{(byte) 0xff, (byte) 0xfe, (byte) (codePoints.size() + 2),
                    0x01, 0x08};
            byte[] trailer = new byte[]{(byte) 0xfd, (byte) 0xfc};
            byte[] frame = new byte[5 + codePoints.size() + 2];
            System.arraycopy(header, 0, frame, 0, 5);
            System.arraycopy(trailer, 0, frame, frame.length - 2, 2);
            int j = 0;
            // Fills the bytes between header and trailer in order; the cast keeps the low 8 bits,
            // which for 0x15 to 0x7e is the character code itself.
            for (int i = 5; i < frame.length - 2; i++) {
                int code = codePoints.get(j++);
                frame[i] = (byte) code;
            }
            BluetoothReciverService.getInstance(CHVerticalBlockActivity.this).send(frame);
        }
    }

    public final void checkAndUploadCode(String savedCode) {
        // The byte count is shown first; getBytes uses the platform default charset, so a
        // multi-byte character adds more than one to the count.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showToast(ResUtils.getString(R.string.codeLength) + savedCode.getBytes().length);
            }
        });
        // Programs over 2600 bytes are refused: the upload tip shown by onClick is hidden again
        // and the presenter is not called. A program of exactly 2600 bytes still passes.
        if (savedCode.getBytes().length > 2600) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showMessageDialog(CHVerticalBlockActivity.this, ResUtils.getString(R.string.You_wrote_a_program_too_long));
                    uploadTipView.setVisibility(View.GONE);
                }
            });
            return;
        }
        presenter.setProgram(savedCode, uploadTipView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request-2 result carries a content Uri, and the title and file path are read from the
        // first row of its query.
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    // The title gets a film emoji prefix, and that same string is both the key in
                    // moviePaths and the answer to the pending page prompt, so playMovie can later
                    // find the path from what the page stored.
                    title = "🎬" + title;
                    MyApplication.getInstance().moviePaths.put(title, path);
                    pendingPromptResult.confirm(title);
                    // Cleared so the same prompt is not answered twice.
                    pendingPromptResult = null;
                }
                cursor.close();
            }
        } else if (requestCode == CHQRCodeScanActivity.resultCode) {
            if (data != null) {
                String qrCode = data.getStringExtra("QR_CODE");
                // Scans starting with RobotMakeStart start the client with whatever follows those
                // 14 characters; for RobotMakeStartABC the client gets ABC.
                if (qrCode.startsWith("RobotMakeStart")) {
                    CHCodeShareClientUtil.startClient(this, qrCode.substring(14));
                } else {
                    DialogUtils.showDialog(this, R.string.scanResultTipText);
                }
            }
        }
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.item_code:
                // The page is called through workHandler, and the block code comes back in
                // onShowBlockCode.
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tbsWebView.callJs("window.showBlockCode");
                    }
                });
                break;
            case R.id.item_share:
                DialogUtils.showSelectDialog(this, ResUtils.getString(R.string.share_take), ResUtils.getString(R.string.more_share), ResUtils.getString(R.string.take), new DialogUtils.onSelectCallBack() {
                    @Override
                    public void onSelect(Dialog dialog, boolean isLeft) {
                        // Both sending and receiving a share need Wi-Fi; on any other network only
                        // a tip is shown.
                        if (NetUtils.getNetState() != NetUtils.NetState.NET_WIFI) {
                            DialogUtils.showDialog(CHVerticalBlockActivity.this, R.string.Wifi_tip);
                            return;
                        }
                        // Left shares: the page returns the code to onShareBlock, which starts the
                        // share server. Right receives: after camera and storage permission are
                        // granted, the QR scan result comes back in onActivityResult.
                        if (isLeft) {
                            workHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tbsWebView.callJs("window.shareBlock");
                                }
                            });
                        } else {
                            AndPermission.with(CHVerticalBlockActivity.this)
                                    .runtime()
                                    .permission(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            Intent intent = new Intent(CHVerticalBlockActivity.this, CHQRCodeScanActivity.class);
                                            startActivityForResult(intent, CHQRCodeScanActivity.resultCode);
                                        }
                                    })
                                    .onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            Utils.showToast(R.string.no_permission);
                                        }
                                    })
                                    .start();
                        }

                    }
                });
                break;
            case R.id.item_upload:
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Uploading first needs a USB or Bluetooth connection, then the
                        // application's enabled flag; only then is the user asked to confirm.
                        if (!MyApplication.getInstance().usbService.connected
                                && !BluetoothReciverService.getInstance(CHVerticalBlockActivity.this).connected) {
                            BluetoothConnectDialogUtils.showConnectDialog(CHVerticalBlockActivity.this);
                        } else if (!MyApplication.getInstance().enabled) {
                            DialogUtils.showMessageDialog(CHVerticalBlockActivity.this, ResUtils.getString(R.string.the_suite_does_not_support));
                        } else {
                            DialogUtils.showSelectDialog(CHVerticalBlockActivity.this, ResUtils.getString(R.string.upload_the_program_to_SuperBot),
                                    ResUtils.getString(R.string.cancel), ResUtils.getString(R.string.ok), new DialogUtils.onSelectCallBack() {
                                        @Override
                                        public void onSelect(Dialog dialog, boolean isLeft) {
                                            if (!isLeft) {
                                                // The page sends the code to onUploadBlockCode; the
                                                // tip stays visible until checkAndUploadCode rejects
                                                // the program or the presenter takes it over.
                                                uploadTipView.setVisibility(View.VISIBLE);
                                                tbsWebView.callJs("window.uploadBlockCode");
                                            }
                                        }
                                    });
                        }

                    }
                });
                break;
        }


        // The popup is dismissed after whichever item was clicked.
        popupWindow.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null if loadProgramFromIntent never ran.
        if (presenter != null) {
            presenter.release();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        messageReceiver = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ttsHandle != null) {
            // The engine is released on pause and rebuilt in onResume, so a paused screen holds no
            // TTS instance.
            ttsHandle.release();
            ttsHandle = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ttsHandle == null)
            ttsHandle = new CHBaiduTtsHandle(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sharing in either direction ends as soon as the screen is no longer visible.
        CHCodeShareServerUtil.stopServer();
        CHCodeShareClientUtil.stopClient();
    }

    /**
     * Message "number" asks a number with the picker; the others go to the base dialogs.
     */
    @Override
    public void showPrompt(String message, String defaultValue) {
        // The default value is trimmed and parsed, so " 7 " gives 7; text that does not parse, or
        // a null default, falls back to the picker's minimum. The picker and mask stay up until
        // bv_np_confirm answers the prompt.
        if ("number".equals(message)) {
            try {
                mNumberPicker.setValue(Integer.parseInt(defaultValue.trim()));
            } catch (RuntimeException e) {
                mNumberPicker.setValue(mNumberPicker.getMinValue());
            }
            Utils.setViewsVisibility(View.VISIBLE, mNumberPickerLayout, mMaskLayout);
        } else {
            super.showPrompt(message, defaultValue);
        }
    }

    @OnClick({R.id.iv_show_hint, R.id.iv_hint_cancle, R.id.bv_np_confirm, R.id.showMsg})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_show_hint:
                // Shows or hides the hint panel and the mask together, then flips the flag to
                // match.
                if (hintVisible) {
                    mHintLayout.setVisibility(View.INVISIBLE);
                    mMaskLayout.setVisibility(View.INVISIBLE);
                } else {
                    mHintLayout.setVisibility(View.VISIBLE);
                    mMaskLayout.setVisibility(View.VISIBLE);
                }

                hintVisible = !hintVisible;
                break;
            case R.id.iv_hint_cancle:
                mHintLayout.setVisibility(View.INVISIBLE);
                mMaskLayout.setVisibility(View.INVISIBLE);
                hintVisible = false;
                break;
            case R.id.bv_np_confirm:
                // Hides the picker and mask first, then answers the page's pending prompt with the
                // number as text, so 42 becomes "42"; if no prompt is pending, the value is
                // dropped.
                Utils.setViewsVisibility(View.INVISIBLE, mNumberPickerLayout, mMaskLayout);
                int value = mNumberPicker.getValue();
                if (pendingPromptResult != null) {
                    pendingPromptResult.confirm("" + value);
                    pendingPromptResult = null;
                }
                break;
            case R.id.showMsg:
                // Stops every running script in the page and hides the score overlay that
                // showScore opened.
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tbsWebView.callJs("window.clickStopAllBtn");
                        showMsg.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    /**
     * The page's scripts call these methods on a background thread, so the ones that touch views
     * post their work to the UI thread or to workHandler.
     */
    public class JsVerticalInterface extends JsWebBlockInterface {

        @JavascriptInterface
        public void say(String text) {
            // Nothing is spoken while the activity is paused, because ttsHandle is null then.
            if (ttsHandle != null) {
                ttsHandle.speak(text);
            }
        }

        @JavascriptInterface
        public void recording(String args) {
            // The argument is not used; the base class's recording file is played instead.
            CHVerticalBlockActivity.this.playRecordedFile(recorderFileName);
        }

        @JavascriptInterface
        public void playMovie(String args) {
            // Keys are the emoji-prefixed titles that onActivityResult stored.
            String path = MyApplication.getInstance().moviePaths.get(args);
            // A title that was never picked has no path, and nothing is played.
            if (path == null) {
                return;
            }
            Uri uri = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            try {
                // When no app can play the video, the exception is only logged.
                startActivity(intent);
            } catch (Exception e) {
                LogUtils.error("出错了，可能没有默认的播放器！");
            }
        }

        @JavascriptInterface
        public void showScore(final int left, final int right) {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The score appears in 150sp text as left : right, for example 3 : 1, and
                    // stays until showMsg is tapped.
                    showText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 150);
                    showText.setText(left + " : " + right);
                    showMsg.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void displaySymbol(String symbol) {
            sendDisplaySymbol(symbol);
        }

        @JavascriptInterface
        public void displayText(String text) {
            sendDisplayText(text);
        }

        @JavascriptInterface
        public void onHintBack() {
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHintLayout.setVisibility(View.INVISIBLE);
                    mMaskLayout.setVisibility(View.INVISIBLE);
                    hintVisible = false;
                }
            });
        }

        @JavascriptInterface
        public void playGamut(String args) {
            playAudio(ProgroamUtils.getGamutUri(CHVerticalBlockActivity.this, args), false);
        }

        @JavascriptInterface
        public void bgmStart(String args) {
            playAudio(ProgroamUtils.getMusicUri(CHVerticalBlockActivity.this, args), true);
        }

        @JavascriptInterface
        public void bgmEnd() {
            stopPlayback();
        }

        @JavascriptInterface
        public void getMicValue() {
            // The flag is set before monitoring starts, so the sensor text can show the microphone
            // level from the first reading.
            micEnabled = true;
            startMicMonitor();
        }

        @Override
        @JavascriptInterface
        public void onSaveCode(String code) {
            // Stored first, so verticalProgram already holds the new code when the base handler
            // runs.
            setSavedCode(code);
            super.onSaveCode(code);
        }

        @JavascriptInterface
        public void moreBtnOnClick() {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The more button toggles the menu: a showing popup is closed, otherwise the
                    // popup is shown.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showMorePopup();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onShowBlockCode(final String code) {
            DialogUtils.showFullScreenDialog(CHVerticalBlockActivity.this, new DialogUtils.CallBack() {
                @Override
                public void onDialogCreated(final Dialog dialog, ViewGroup root) {
                    View view = LayoutInflater.from(CHVerticalBlockActivity.this).inflate(R.layout.dialog_show_code, root);
                    view.findViewById(R.id.iv_hint_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ((TextView) view.findViewById(R.id.tv_code)).setText(code);
                    // Back cannot close the dialog, so only the close icon dismisses it.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        }

        @JavascriptInterface
        public void onUploadBlockCode(String code) {
            checkAndUploadCode(code);
        }

        @JavascriptInterface
        public void onShareBlock(final String code) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.error("======" + code);
                    // Posted to workHandler, the share server starts with the page's code; onStop
                    // stops it again.
                    CHCodeShareServerUtil.startServer(CHVerticalBlockActivity.this, code);
                }
            });
        }

        @JavascriptInterface
        public void onRunCode(String code){
            LogUtils.info("获得代码："+code);
            // Only practice sessions check the code; outside them the run is only logged.
            if (checkpointIndex!=-1) {
                if (ProgroamUtils.matchesScriptCommand(checkpointIndex,code)) {
                    // Passing index n sets the key for n+2, so index 0 (level 1) sets
                    // practice_checkpoint_2; if that key is already set, no toast appears at all.
                    if (!SpUtils.getBoolean("practice_checkpoint_" + (checkpointIndex + 2))) {
                        // Indexes 0 to 13 unlock the next level; from 14 on, only a completion
                        // toast is shown and nothing is stored.
                        if (checkpointIndex < 14) {
                            SpUtils.putBoolean("practice_checkpoint_" + (checkpointIndex + 2), true);
                            Utils.showToast(R.string.unlock_a_model);
                        }else {
                            Utils.showToast(R.string.mission_complete);
                        }
                    }
                } else {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(R.string.unlock_failed);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onProgramContentReady(String content) {
        super.onProgramContentReady(content);
        // Null content means the program comes from verticalProgram; otherwise the content is
        // loaded only when nothing is stored yet, so code that was already saved is not replaced.
        if (content == null) {
            loadEncodedProgram(verticalProgram);
        } else {
            if (verticalProgram == null) {
                verticalProgram = content;
                loadEncodedProgram(content);
            }
        }
    }
}
