/*
 * Hosts a block-programming web page in a web view and bridges it to the device. The page calls
 * the JsWebBlockInterface methods to save, run, stop, show text and play sounds, and its prompt()
 * calls are answered through one reused input dialog. When the page reaches full progress,
 * loadProgramFromIntent takes a program from the launching intent, a download or the database.
 * Saving runs in order through the icon picker, then the name dialog, then saveProgram. Recording
 * and playback share the mediaRecorder and mediaPlayer fields, and a recording started without
 * permissions blocks its thread on lock until a result, a refusal or releaseResources wakes it.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.control.edit.SelectModeIconActivity;
import com.robot.td.minirobot.ui.view.WaveView;
import com.robot.td.minirobot.utils.BluetoothConnectDialogUtils;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.PermissionUtils;
import com.robot.td.minirobot.utils.ProgroamUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.robot.td.minirobot.widget.tbs.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 类描述：网页图形化
 * 通过WebView与图形化项目交互数据，进而实现图形化编程、执行和保存功能。
 */
public class CHWebBlockActivity extends BaseActivity {
    /**
     * Uses the default block layout; the int constructor lets another layout id be passed, which
     * initView then sets as the content view.
     */
    public CHWebBlockActivity() {
        this(R.layout.ch_activity_web_block);
    }

    public CHWebBlockActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    public AlertDialog inputDialog;
    public EditText nameEditText;

    @Bind(R.id.tbsWebView)
    public X5WebView tbsWebView;
    @Bind(R.id.showMsg)
    public FrameLayout showMsg;
    @Bind(R.id.showImage)
    public SimpleDraweeView showImage;
    @Bind(R.id.showText)
    public TextView showText;
    @Bind(R.id.tv_reciver)
    public TextView mTvReciver;
    @Bind(R.id.uploadTip)
    public ConstraintLayout uploadTipView;
    @Bind(R.id.uploadTipText)
    public TextView uploadTipText;

    /**
     * These are the values of dialogType. The confirm button reads dialogType when clicked, so the
     * one reused dialog acts on whichever type was shown last.
     */
    private final static int DIALOG_PROGRAM = 0;
    private final static int DIALOG_MSG = 1;
    private final static int DIALOG_VAR = 2;
    public int dialogType;

    public Handler workHandler;
    public MediaRecorder mediaRecorder;
    public MediaPlayer mediaPlayer;
    public boolean isRecording; //是否已经开始录音
    public boolean isPlaying;
    public boolean isDefaultProgram; // 是否是默认程序

    public String programName;
    public Integer programIcon;
    public String programIconPath;
    public ModeBean modeBean;
    public String verticalProgram;
    public String horizontalProgram;
    public String aiProgram;

    /**
     * Holds the page's open prompt() until the dialog's confirm or cancel answers it. It is then
     * set back to null, so each prompt is answered once.
     */
    public JsPromptResult pendingPromptResult;

    public String recorderFileName = "recorderFile.mp4";

    public int layoutId;

    public ImageView playButton;
    public ImageView pauseButton;
    public ImageView stopButton;

    public WaveView waveView;
    /**
     * Amplitude treated as silence: a peak at or below 600 gives a level of 0 in both
     * updateAmplitude and startVolumeWave.
     */
    public int maxAmplitude = 600; // 最大音量
    public int amplitudeIntervalMs = 50; // 音量获取间隔时间
    public final Handler mainHandler = new Handler();

    /**
     * 线程等待申请权限返回
     */
    public Object lock = new Object();
    /**
     * True only while a thread waits on lock in startRecordingWithPermission, so releaseResources
     * knows there is a thread to wake.
     */
    public boolean isWaitingPermission; // 是否在等在权限返回
    /**
     * Written under lock by the permission result or by a refusal, and read by the woken thread to
     * decide whether to record.
     */
    public boolean permissionGranted;

    @Override
    public void initListener() {

        // Created on the thread that runs initListener; onPageFinished, runBtnOnClick,
        // onActivityResult and startVolumeWave all post work to it.
        workHandler = new Handler();
    }

    @Override
    public void initView() {

        // The layout must be set before ButterKnife binds its views and before setupWebView uses
        // tbsWebView.
        setContentView(layoutId);
        ButterKnife.bind(this);

        setupWebView();
    }

    /**
     * 录音文件存储目录
     * @return
     */
    @NonNull
    public final File getRecorderDir() {
        // The directory is created on first use, and later calls return the existing one.
        File file = new File(Environment.getExternalStorageDirectory(), "SuperBot/recorder");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 麦克风监听
     */
    public void startMicMonitor() {
        // Starts only when no recorder exists, so a recording in progress is not replaced. If
        // permissions are missing, startRecordingWithPermission blocks this thread until they are
        // answered, and updateAmplitude starts polling only if a recorder was actually created.
        if (mediaRecorder == null) {
            startRecordingWithPermission("micValue.mp4", false); // 录音文件名
            updateAmplitude();
        }
    }

    /**
     * 初始化播放
     */
    public final void initMediaPlayer() {
        if (mediaPlayer == null) {
            LogUtils.debug("播放初始化");
            // The prepared listener starts playback and the completion listener resets the player,
            // so callers only need setDataSource and prepareAsync.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        } else {
            // A reused player is stopped and reset back to the idle state, because setDataSource
            // is only allowed there.
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    public final void initMediaRecorder() {
        if (mediaRecorder == null) {
            // Creation here and teardown in stopRecording take the same MediaRecorder class lock,
            // so a recorder is not built and released at once. The inner null check stops two
            // callers from each creating one.
            synchronized (MediaRecorder.class) {
                if (mediaRecorder == null) {
                    // 音源选择麦克风
                    mediaRecorder = new MediaRecorder();
                    // MediaRecorder needs the source set before the output format, and the format
                    // set before the encoder.
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    // 设置输出格式
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    // 设置编码方式
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                }
            }
        }
    }

    /**
     * 初始化WEBVIEW
     */
    public void setupWebView() {
        tbsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Shows load progress in the upload tip; for example, 42 becomes "42%".
                uploadTipText.setText(newProgress + "%");
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The page's prompt() is answered later by the dialog or picker that showPrompt opens.
                pendingPromptResult = result;
                showPrompt(message, defaultValue);
                // Returning true tells the web view that the app handles this prompt, so the page
                // waits until pendingPromptResult is answered.
                return true;
            }
        });

        tbsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Acts only when progress reports 100. Loading the program, hiding the upload tip
                // and resetting its text then run 1500 ms later on workHandler.
                if (webView.getProgress() == 100) {
                    workHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadProgramFromIntent();

                            uploadTipView.setVisibility(View.GONE);
                            // Puts the tip text back from a percentage to the upload message,
                            // ready for its next use.
                            uploadTipText.setText(R.string.Program_is_uploading);

                            LogUtils.info("---------onPageFinished");
                        }
                    }, 1500);
                }
            }

        });
        // This is a static switch, so remote debugging is turned on for every platform WebView in
        // the process.
        android.webkit.WebView.setWebContentsDebuggingEnabled(true);
    }

    public class JsWebBlockInterface {

        @JavascriptInterface
        public void onBack() {
            // Asks for confirmation first. Only the exit choice releases audio and recording,
            // zeroes part of the stop packet, closes the screen and resets the shared mode and
            // shortcuts.
            DialogUtils.showSelectDialog(CHWebBlockActivity.this, ResUtils.getString(R.string.Quick_Scratch), ResUtils.getString(R.string.cancel), ResUtils.getString(R.string.exit), new DialogUtils.onSelectCallBack() {
                @Override
                public void onSelect(Dialog dialog, boolean cancel) {
                    if (!cancel) {
                        releaseResources();

                        finish();

                        Global.resetCurrentMode();
                        Global.resetShortcuts();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onSaveCode(String xml) {
            // A default program is never saved over; the user only sees a tip.
            if (isDefaultProgram) {
                DialogUtils.showDialog(CHWebBlockActivity.this, R.string.DefaultProgramTip);
                return;
            }
            LogUtils.verbose("获得保存XML文件：" + xml);
            // With no icon, the picker opens and onActivityResult then asks for a name. With an
            // icon but no name, the name dialog opens and its confirm saves. With both, the
            // program is saved at once.
            if (programIcon == null && programIconPath == null) {
                Intent intent = new Intent(CHWebBlockActivity.this, SelectModeIconActivity.class);
                intent.putExtra("Select_Icon_Type", 1);
                startActivityForResult(intent, 0);
            } else if (programName == null) {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNameDialog(DIALOG_PROGRAM, "");
                    }
                });
            } else {
                saveProgram();
            }
        }

        @JavascriptInterface
        public void stopBtnOnClick() {
            releaseResources();
        }

        @JavascriptInterface
        public void runBtnOnClick() {
            // Only checks the link. When neither USB nor Bluetooth is connected the connect dialog
            // opens; otherwise nothing happens here.
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!MyApplication.getInstance().usbService.connected && !BluetoothReciverService.getInstance(CHWebBlockActivity.this).connected) {
                        BluetoothConnectDialogUtils.showConnectDialog(CHWebBlockActivity.this);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showText(String text) {
            // Strips the curly quotes that the DIALOG_MSG answer adds, so “Hi” shows as Hi. Text
            // with only one of the two quotes is kept whole.
            if (text.startsWith("“") && text.endsWith("”")) {
                text = text.substring(1, text.length() - 1);
            }
            final String finalText = text;
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the text at 60 sp over the page by making showMsg visible.
                    showText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
                    showText.setText(finalText);
                    showMsg.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void onControlDataUpdate(byte[] data) {
            // The page's latest control bytes become the shared stop packet, part of which
            // releaseResources later zeroes.
            MyApplication.getInstance().stopPacket = data;
        }

        @JavascriptInterface
        public void playSound(String sound) {
            // Turns the sound name into a URI and plays it once, without looping.
            playAudio(ProgroamUtils.getSoundUri(CHWebBlockActivity.this, sound), false);
        }
    }

    /**
     * 从外部，如SD卡加载程序
     */
    public void loadProgramFromIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            programName = intent.getStringExtra("program_name");
            if (programName == null) {
                // A new program starts from an empty mode with six empty shortcuts.
                Global.resetCurrentMode();
                Global.resetShortcuts();
            }
            String defaultProgram = intent.getStringExtra("DEFAULT_PROGRAM");
            // Any non-empty DEFAULT_PROGRAM extra marks a default program, and that same value is
            // what gets fetched below.
            isDefaultProgram = defaultProgram != null && defaultProgram.length() > 0;
            programIconPath = intent.getStringExtra("program_icon");

            String updateTime = intent.getStringExtra("Update_Time");
            // There are three outcomes. A named default program is downloaded, and a named saved
            // program is read from the database. Every other case, including a name not found in
            // the database, starts the page empty with LoadingStart.
            if (programName != null) {
                if (isDefaultProgram) {
                    CHOkHttpHelper.getInstance().getWithUpdateTime(defaultProgram, updateTime, new CHBaseCallback() {
                        @Override
                        public void onFailure(IOException e) {
                            // Without the program the page starts empty rather than waiting.
                            if (tbsWebView != null) {
                                tbsWebView.callJsFunction("window.FileHelper.LoadingStart");
                            }
                        }

                        @Override
                        public void onSuccess(String encodeXml) {
                            try {
                                // The body is trimmed and URL-encoded, then + is turned into %20;
                                // for example, "a b" encodes to "a+b" and then to "a%20b". A
                                // literal + was already encoded as %2B, so it stays as it is.
                                onProgramContentReady(URLEncoder.encode(encodeXml.trim(), "UTF-8").replaceAll("\\+", "%20"));

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    return;
                } else {
                    // Fills the icon and the vertical, horizontal and AI programs from the saved
                    // mode. onProgramContentReady then gets null, because the content now lives in
                    // these fields.
                    modeBean = DBUtils3_0.getModeByName(programName);
                    if (modeBean != null) {
                        programIcon = modeBean.getIcon();
                        programIconPath = modeBean.getIconStr();
                        verticalProgram = modeBean.getVerticalProgram();
                        horizontalProgram = modeBean.getHorizontalProgram();
                        aiProgram = modeBean.getAiProgram();
                        onProgramContentReady(null);
                        return;
                    }
                }
            }
        }
        tbsWebView.callJsFunction("window.FileHelper.LoadingStart");
    }

    /**
     * Has an empty body here. It receives the downloaded, encoded program, or null for a saved
     * one, and does nothing with either unless overridden.
     */
    public void onProgramContentReady(String encodeXml) {}

    public void loadEncodedProgram(String encodeXml) {
        // Null or empty input is skipped. Text that Global.isBase64 rejects is Base64-encoded,
        // URL-safe and without line breaks.
        if (encodeXml != null && encodeXml.length() != 0) {
            if (!Global.isBase64(encodeXml)) {
                encodeXml = Base64.encodeToString(encodeXml.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            }

            LogUtils.info("-----------加载工作空间");
        }
    }

    // 请求录音权限
    public void requestPermissions() {
        // Request code 1 ties this request to onRequestPermissionsResult. onRefuse wakes the
        // waiting thread with permissionGranted false, and onAuthorize does nothing, leaving the
        // granted case to the result callback.
        PermissionUtils.requestPermissionsWithRationale(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, ResUtils.getString(R.string.request_permission), 1, new PermissionUtils.onDialogClickListener() {
            @Override
            public void onRefuse() {
                synchronized (lock) {
                    permissionGranted = false;
                    lock.notify();

                    // 唤醒线程
                    LogUtils.info("唤醒");
                }

            }

            @Override
            public void onAuthorize() {
            }
        });
    }

    // 权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1 is handled. permissionGranted becomes true only when every requested
        // permission is granted, and the waiting thread then reads it.
        if (requestCode == 1) {
            synchronized (lock) {
                permissionGranted = PermissionUtils.allGranted(grantResults);
                lock.notify();

                // 唤醒线程
                LogUtils.info("唤醒");
            }

        }
    }

    //获取文件
    public final File getRecorderFile(String fileName) {
        //创建文件
        File file = new File(getRecorderDir(), fileName);
        // Creates an empty file when none exists, so callers get a file that exists unless
        // creation failed; a failure is only logged.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("mylog", e.getMessage());
            }
        }
        return file;
    }

    /**
     * 播放录音
     * @param fileName
     */
    public void playRecordedFile(String fileName) {
        try {
            File file = getRecorderFile(fileName);
            String path = file.getAbsolutePath();
            LogUtils.debug("准备播放的："+path);
            // getRecorderFile creates the file when it is missing, so this check fails only when
            // that creation failed.
            if (file.exists()) {
                initMediaPlayer();
                // 设置文件路径并开启异步准备，准备完成后自动开始播放
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();

                // Set as soon as preparation is queued, before playback starts, so
                // releaseResources stops the player even mid-prepare.
                isPlaying = true;
            } else {
                Utils.showToast(R.string.recording_not_exist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        LogUtils.debug("停止播放");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // stop then reset returns the player to idle so it can be reused. isPlaying is cleared
            // even when no player exists.
            mediaPlayer.reset();
        }
        isPlaying = false;
    }

    /**
     * 音量变化监听
     */
    public Runnable amplitudeRunnable = new Runnable() {
        @Override
        public void run() {
            updateAmplitude();
        }
    };

    // 更新音量
    public final void updateAmplitude() {
        if (mediaRecorder != null) {
            // getMaxAmplitude returns the peak since its previous call, so each reading covers
            // roughly one polling interval.
            int maxAmp = mediaRecorder.getMaxAmplitude();
            double result = 0;
            // The level is 6·log10(peak/600), and 0 at or below 600. For example, a peak of 6000
            // gives ratio 10 and level 6, and a peak of 32767 gives about 10.4, stored as 10.
            double ratio = (double)maxAmp / maxAmplitude;
            if (ratio > 1) {
                result = 6.0 * Math.log10(ratio);
            }
            MyApplication.getInstance().micLevel = (int)result;
            // 每隔一段时间更新一次
            mainHandler.postDelayed(amplitudeRunnable, amplitudeIntervalMs);

        }
    }

    /**
     * 录音开始
     * @param fileName
     * @param isVolumeWaveEnable
     */
    public void startRecording(String fileName, boolean isVolumeWaveEnable) {
        // Reuses an existing recorder; initMediaRecorder builds one only when mediaRecorder is
        // null.
        initMediaRecorder();

        try {
            File file = new File(getRecorderDir(), fileName);
            // An old file of this name is deleted and getRecorderFile creates an empty one, so
            // each recording starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            String path = getRecorderFile(fileName).getAbsolutePath();

            LogUtils.debug("path:" + path);
            // 设置录制文件路径
            mediaRecorder.setOutputFile(path);
            // 准备录制
            mediaRecorder.prepare();
            // 开始录制
            mediaRecorder.start();

        } catch (IOException e) {
            LogUtils.debug("录音异常:" + e.getMessage());
            e.printStackTrace();
            // A recorder that could not be prepared is released, so nothing reads its amplitude.
            stopRecording();
            return;
        }

        // The flag is set once prepare and start have run.
        isRecording = true;

        // The wave display is optional, and startMicMonitor passes false.
        if (isVolumeWaveEnable) {
            startVolumeWave();
        }

    }

    public void startRecordingWithPermission(String fileName, boolean isVolumeWaveEnable) {
        // All three permissions, microphone plus storage read and write, are needed to record
        // directly. If any one is missing, the blocking request path is taken.
        if (ContextCompat.checkSelfPermission(Utils.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Utils.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Utils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startRecording(fileName, isVolumeWaveEnable);

        } else {
            // This blocks the calling thread until a permission result, a refusal or
            // releaseResources calls notify. Results arrive on the UI thread, so this must not be
            // called from it. The request is made while the lock is held, so no answer can notify
            // before the wait has begun.
            synchronized (lock) {
                try {
                    LogUtils.info("等待的线程：" + Thread.currentThread().getName());
                    isWaitingPermission = true;
                    requestPermissions();
                    lock.wait();
                    isWaitingPermission = false;
                    LogUtils.info("被唤醒");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.d("mylog", "waitException:" + e.getMessage());
                }
            }

            // Read after the wait. It is false after a refusal or a denial, and after a wake-up
            // from releaseResources it keeps whatever value it last had.
            if (permissionGranted) {
                startRecording(fileName, isVolumeWaveEnable);
            }
        }
    }

    // 停止录音
    public void stopRecording() {
        if (mediaRecorder != null) {
            synchronized (MediaRecorder.class) {
                if (mediaRecorder != null) {
                    try {
                        // Listeners are cleared before stop so no callbacks arrive during
                        // teardown. stop throws when the recorder never started, and that
                        // exception is logged and ignored.
                        mediaRecorder.setOnErrorListener(null);
                        mediaRecorder.setOnInfoListener(null);
                        mediaRecorder.setPreviewDisplay(null);
                        mediaRecorder.stop();
                    } catch (IllegalStateException e) {
                        Log.i("Exception", Log.getStackTraceString(e));
                    } catch (RuntimeException e) {
                        Log.i("Exception", Log.getStackTraceString(e));
                    } catch (Exception e) {
                        Log.i("Exception", Log.getStackTraceString(e));
                    }
                    // reset and release run whether stop succeeded or not. The field is then
                    // nulled, which ends updateAmplitude's polling, and clearing isRecording ends
                    // startVolumeWave's loop.
                    mediaRecorder.reset();
                    mediaRecorder.release();
                    mediaRecorder = null;
                    LogUtils.debug("录音停止！");
                    isRecording = false;
                }
            }


        }
    }

    /**
     * 资源释放
     */
    public void releaseResources() {
        MyApplication myApplication = MyApplication.getInstance();
        // Zeroes offsets protocolVersion+4 through protocolVersion+10. For example,
        // protocolVersion 1 clears indices 5 to 11, so the array needs at least protocolVersion+11
        // bytes.
        myApplication.stopPacket[myApplication.protocolVersion + 10] = 0;
        myApplication.stopPacket[myApplication.protocolVersion + 9] = 0;
        myApplication.stopPacket[myApplication.protocolVersion + 8] = 0;
        myApplication.stopPacket[myApplication.protocolVersion + 7] = 0;
        myApplication.stopPacket[myApplication.protocolVersion + 6] = 0;
        myApplication.stopPacket[myApplication.protocolVersion + 5] = 0;
        myApplication.stopPacket[myApplication.protocolVersion + 4] = 0;

        // A thread blocked in startRecordingWithPermission is woken from a new thread. It then
        // records only if permissionGranted is true.
        if (isWaitingPermission) {
            new Thread() {
                @Override
                public void run() {
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }.start();
        }
        if (isPlaying) {
            stopPlayback();
        }
        // stopRecording does nothing when no recorder exists, so it is called every time.
        stopRecording();
    }

    /**
     * Asks the user what the page's prompt(message, defaultValue) asks: message "variable" asks a
     * variable name, any other message a text.
     */
    public void showPrompt(String message, String defaultValue) {
        showNameDialog("variable".equals(message) ? DIALOG_VAR : DIALOG_MSG, defaultValue == null ? "" : defaultValue);
    }

    public void showNameDialog(int type, String initialName) {
        dialogType = type;
        // The EditText and the dialog are each built once and reused; only the hint and the text
        // change per call.
        if (nameEditText == null) {
            nameEditText = (EditText) LayoutInflater.from(CHWebBlockActivity.this).inflate(R.layout.dialog_program_name, null);
        }
        switch (dialogType) {
        case DIALOG_PROGRAM:
            nameEditText.setHint(R.string.input_code_name);
            break;
        case DIALOG_MSG:
            nameEditText.setHint(R.string.input_content);
            break;
        case DIALOG_VAR:
            nameEditText.setHint(R.string.input_variable_name);
            break;
        }

        nameEditText.setText(initialName);
        if (inputDialog == null) {
            // The dialog cannot be dismissed by back or by an outside touch, so a pending prompt
            // always ends through the confirm or cancel button.
            inputDialog = new AlertDialog.Builder(this).setView(nameEditText).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (dialogType) {
                    case DIALOG_PROGRAM:
                        // Program names are trimmed. A name already in the database shows a toast
                        // and leaves programName unchanged, so the next save asks again.
                        String programNameInput = nameEditText.getText().toString().trim();
                        if (DBUtils3_0.getModeByName(programNameInput) == null) {
                            programName = programNameInput;

                            CHWebBlockActivity.this.saveProgram();
                        } else {
                            Utils.showToast(R.string.name_already_exists);
                        }
                        break;
                    case DIALOG_MSG:
                        if (pendingPromptResult != null) {
                            // Text answers are wrapped in curly quotes, which showText strips
                            // again. Variable names below are returned exactly as typed.
                            pendingPromptResult.confirm("“" + nameEditText.getText().toString() + "”");
                            pendingPromptResult = null;
                        }
                        break;
                    case DIALOG_VAR:
                        if (pendingPromptResult != null) {
                            pendingPromptResult.confirm(nameEditText.getText().toString());
                            pendingPromptResult = null;
                        }
                        break;
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the field and ends any pending page prompt() as cancelled.
                    nameEditText.setText(null);
                    inputDialog.dismiss();

                    if (pendingPromptResult != null) {
                        pendingPromptResult.cancel();
                        pendingPromptResult = null;
                    }
                }
            }).setCancelable(false).create();
        }

        inputDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            // The icon picker answers RESULT_CANCELED. A path extra takes priority, and the integer
            // icon falls back to 0.
            if (resultCode == RESULT_CANCELED && data != null) {
                programIconPath = data.getStringExtra("program_icon");
                if (programIconPath == null) {
                    programIcon = data.getIntExtra("program_icon", 0);
                }
                // Posted to workHandler so the name dialog opens after this result is handled.
                // When data is null, no dialog opens and the save stops there.
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNameDialog(DIALOG_PROGRAM, "");
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player, the recorder and the web view are released with the screen.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopRecording();
        // ButterKnife.unbind runs last because it nulls the bound view fields, including
        // tbsWebView.
        tbsWebView.destroy();
        ButterKnife.unbind(this);

    }

    /**
     * 资源释放
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back releases audio and recording and resets the shared mode and shortcuts, then the key
        // still goes to super. Other keys go straight to super.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            releaseResources();
            Global.resetCurrentMode();
            Global.resetShortcuts();
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存程序
     */
    public void saveProgram() {
        // A program not yet saved is built from the shared current mode: its name and icon are
        // set, every shared shortcut gets the program name, and both are inserted. An already
        // saved mode only has its three program strings updated.
        if (modeBean == null) {
            modeBean = Global.getCurrentMode();
            modeBean.setName(programName);
            modeBean.setIcon(programIcon);
            modeBean.setIconStr(programIconPath);

            modeBean.setVerticalProgram(verticalProgram);
            modeBean.setHorizontalProgram(horizontalProgram);
            modeBean.setAiProgram(aiProgram);

            List<ShortcutBean> shortcuts = Global.getShortcuts();
            for (int i = 0; i < shortcuts.size(); i++) {
                shortcuts.get(i).setName(programName);
            }

            DBUtils3_0.insertMode(modeBean);
            DBUtils3_0.insertShortcuts(shortcuts);
        } else {
            modeBean.setVerticalProgram(verticalProgram);
            modeBean.setHorizontalProgram(horizontalProgram);
            modeBean.setAiProgram(aiProgram);
            DBUtils3_0.updateMode(modeBean);
        }

        Utils.showToast(R.string.save_success);
    }

    /**
     * 播放音频
     * @param path
     * @param isLoop
     */
    public void playAudio(String path, boolean isLoop) {
        // A null or empty path is ignored, and the current player is left untouched.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        initMediaPlayer();

        // 设置文件路径并开启异步准备，准备完成后自动开始播放
        // A source that can't be opened is not played.
        if (!setPlayerSource(path)) {
            return;
        }
        // Looping is set before prepareAsync. While looping, the completion listener does not
        // fire, so isPlaying stays true until playback is stopped.
        mediaPlayer.setLooping(isLoop);
        mediaPlayer.prepareAsync();

        isPlaying = true;
    }

    /**
     * Only IOException is caught; it returns false so playAudio skips prepareAsync.
     */
    public final boolean setPlayerSource(String path) {
        try {
            mediaPlayer.setDataSource(path);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void startVolumeWave() {
        // Polls every 100 ms on workHandler while isRecording. The level is 18·log10(peak/600), so
        // a peak of 6000 gives 18 and a peak at or below 600 gives 0. When recording ends, it sets
        // the wave to 0 once and stops reposting.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    double ratio = (double)mediaRecorder.getMaxAmplitude() / maxAmplitude;
                    double db = 0; //DB
                    if (ratio > 1) {
                        db = 18 * Math.log10(ratio);
                    }

                    waveView.setVolume((int)db);

                    workHandler.postDelayed(this, 100);
                } else {
                    if (waveView != null) {
                        waveView.setVolume(0.0f);
                    }
                }
            }
        });
    }

    //根据不同状态设置控制按钮状态
    public final void setControlButtonStates(boolean play, boolean pause, boolean stop) {
        // 设置启动按钮状态
        if (playButton != null) {
            playButton.setEnabled(play);
            // Disabled buttons are drawn half transparent, and any button that is null is skipped.
            playButton.setAlpha(play ? 1.0f : 0.5f);
        }
        // 设置暂停按钮状态
        if (pauseButton != null) {
            pauseButton.setEnabled(pause);
            pauseButton.setAlpha(pause ? 1.0f : 0.5f);
        }
        // 设置停止按钮状态
        if (stopButton != null) {
            stopButton.setEnabled(stop);
            stopButton.setAlpha(stop ? 1.0f : 0.5f);
        }
    }

    // onPrepared：播放器准备好后自动开始播放
    public MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts whatever prepareAsync prepared; this is the only place in the class where
            // playback starts.
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
    };

    // onCompletion：播放完成后重置播放器并更新按钮状态
    public MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mediaPlayer != null) {
                // reset returns the player to idle for the next source. Play and pause are then
                // enabled and stop is disabled.
                mediaPlayer.reset();
                isPlaying = false;

                setControlButtonStates(true, true, false);
            }
        }
    };

}
