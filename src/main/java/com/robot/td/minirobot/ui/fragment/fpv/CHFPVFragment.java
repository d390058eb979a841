/*
 * Plays the live RTSP stream at rtspUrl in an IjkVideoView, takes snapshots and records video from
 * it, and shows a running mm:ss recording time in a title view handed in through the fragment
 * arguments. initArguments reads that view, initView inflates the layout and loads the player
 * libraries, and initListener wires the buttons and player callbacks. onResume starts playback and
 * arms a 5-second connection check, and onStop releases the player unless background play is
 * enabled. The recording flag is written in the record-status callback and read by the buttons,
 * the timer and onPause.
 */
package com.robot.td.minirobot.ui.fragment.fpv;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.ui.view.FontTextView;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.NetUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.widget.media.IjkVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CHFPVFragment extends BaseFragment {
    public ImageView                photoButton;
    public ImageView                videoButton;
    public IjkVideoView             videoView;
    public boolean                  previewPending = false;
    // The robot camera's stream; the setting "minirobot.camera" points it elsewhere.
    public String                   rtspUrl=System.getProperty("minirobot.camera", "rtsp://192.168.1.1:7070/webcam");

    /**
     * Title text captured in initArguments and put back on the title view when the timer sees
     * recording has ended.
     */
    public String                   titleText;
    public FontTextView             titleView;
    /**
     * Set only from the record-status callback, on the main looper, so it flips when the player
     * reports a start or stop rather than when a button is pressed.
     */
    public boolean                  recording    = false;
    /**
     * Elapsed seconds shown by timerTask; it grows by one per tick and goes back to 0 once a tick
     * sees recording is false.
     */
    public int                      recordSeconds=0;
    /**
     * The title view travels in the arguments Bundle under "titleView" and is read back by
     * initArguments.
     */
    public static CHFPVFragment newInstance(FontTextView titleView) {
        CHFPVFragment fragment = new CHFPVFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("titleView",titleView);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each run shows recordSeconds as mm:ss and reposts itself one second later while recording;
     * for example, 75 gives min 1 and sec 15, shown as "01:15".
     */
    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            int min = recordSeconds /60;
            int sec = recordSeconds %60;
            // Minutes are capped, so 3700 seconds gives min 61, shown as 60, and sec 40, for
            // "60:40".
            min = min > 60?60:min;
            String minStr = min > 9?""+min:"0"+min;
            String secStr = sec > 9?""+sec:"0"+sec;
            titleView.setText(minStr+":"+secStr);
            // The count goes up after it is shown, so the first tick after a start shows "00:00".
            recordSeconds++;
            if (recording){
                Utils.getMainHandler().postDelayed(this,1000);
            }else {
                titleView.setText(titleText);
                recordSeconds = 0;
            }
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with native_profileBegin in initView. Setting previewPending to false also stops a
        // pending 5-second check from showing its dialog.
        IjkMediaPlayer.native_profileEnd();
        // A pending tick of the recording timer would write to the title view dropped here.
        Utils.getMainHandler().removeCallbacks(timerTask);
        // Cleared only after the timer callbacks are removed, so no queued tick reaches the nulled
        // fields.
        titleView = null;
        titleText = null;
        previewPending = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here does not clear recording; that happens when the record callback reports a
        // positive status.
        if (recording) {
            videoView.stopRecordVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback is set up again on every resume because onStop may have released the player.
        videoView.setRender(2);
        videoView.setAspectRatio(IjkVideoView.AR_MATCH_PARENT);
        videoView.setVideoPath(rtspUrl);
        videoView.start();
        previewPending = true;
        // If the preview has not started after 5 seconds, offer to connect to the robot's Wi-Fi
        Utils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (previewPending) {
                    DialogUtils.showSelectDialog(hostActivity,
                            ResUtils.getString(R.string.not_wifi_connect),
                            ResUtils.getString(R.string.cancel),
                            ResUtils.getString(R.string.go_to_connect),
                            new DialogUtils.onSelectCallBack() {
                                @Override
                                public void onSelect(Dialog dialog, boolean isLeft) {
                                    dialog.dismiss();
                                    if (!isLeft) {
                                        NetUtils.openWifiSettings();
                                    }
                                }
                            });
                }
            }
        }, 5000);
    }

    /**
     * Without background play the player is stopped and released; otherwise enterBackground keeps
     * it running.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (!videoView.isBackgroundPlayEnabled()) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
        } else {
            videoView.enterBackground();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos are ignored while a recording is running.
                if (!recording) {
                    takePhoto(1);
                }
            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second press stops recording; the flag changes only when the stop status
                // arrives in the record callback.
                if (recording) {
                    videoView.stopRecordVideo();
                } else {
                    String directory = getVideoDir();
                    String name = createTimestamp();
                    try {
                        // Takes a still with the same timestamp name in the video directory and
                        // then records to name plus ".avi", passing -1 for both size arguments as
                        // takePhoto does.
                        videoView.takeSnapshot(directory, name,
                                -1,
                                -1, 1);
                        videoView.startRecordVideo(directory, name+".avi",
                                -1,
                                -1);
                    } catch (Exception e) {
                        // An exception is only printed, and recording stays false because no start
                        // status is reported.
                        e.printStackTrace();
                    }
                }
            }
        });


        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                showToast("开始预览");
                // Clearing the flag here means the 5-second check in onResume shows its dialog only if
                // the stream never got prepared.
                previewPending = false;
            }
        });

        // 视频播放出错时回调
        // Callback when video playback error occurs
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Tears the player down on the view's queue, then restarts 500 ms later with the
                // same render, aspect and path values as onResume. Returning true reports the error as
                // handled.
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        videoView.stopPlayback();
                        videoView.release(true);
                        videoView.stopBackgroundPlay();
                    }
                });
                videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setRender(2);
                        videoView.setAspectRatio(IjkVideoView.AR_MATCH_PARENT);
                        videoView.setVideoPath(rtspUrl);
                        videoView.start();
                    }
                },500);
                return true;
            }
        });

        // 截取图片状态回调
        // Take a picture state callback
        videoView.setOnTookPictureListener(new IMediaPlayer.OnTookPictureListener() {
            @Override
            public void onTookPicture(IMediaPlayer iMediaPlayer, int result, String path) {
                // Result 1 is success and any negative value is failure; other values produce no
                // toast.
                if (result == 1) { // 截图成功

                    // The success toast is left out while recording is running.
                    if (!recording) {
                        Utils.showToast(R.string.snapshot_successful);
                    }
                } else if (result < 0) { // 截图失败
                    Utils.showToast(R.string.snapshot_failure);
                }
            }
        });

        // 录像状态回调
        // Record the status callback
        videoView.setOnRecordVideoListener(new IMediaPlayer.OnRecordVideoListener() {
            @Override
            public void onRecordVideo(IMediaPlayer iMediaPlayer, final int status, String path) {
                // The status is handled on the main looper, the same thread on which the buttons
                // and timerTask read recording.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A negative status is an error, 0 is a start and a positive status is a
                        // stop.
                        if (status < 0) {
                            recording = false;
                            showToast("录像发生错误");

                        } else if (status == 0) {
                            recording = true;
                            Utils.showToast(R.string.start_video_recording);
                            // Starts the mm:ss ticks, which stop on their own once recording goes
                            // false.
                            Utils.getMainHandler().post(timerTask);

                        } else {
                            Utils.showToast(R.string.stop_video_recording);

                            recording = false;
                        }
                    }
                });
            }
        });

        // When the stream ends, the player is torn down with no restart, unlike the error path.
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                videoView.stopPlayback();
                videoView.release(true);
                videoView.stopBackgroundPlay();
            }
        });

        // The path is set here as well, before onResume sets it again and starts playback.
        if (rtspUrl != null) {
            videoView.setVideoPath(rtspUrl);
        }
    }

    @Override
    public void initArguments() {
        super.initArguments();
        if (getArguments() != null) {
            titleView = (FontTextView) getArguments().getSerializable("titleView");
            titleText = titleView.getText().toString();
        }
    }

    @Override
    public void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.ch_fragment_fpv);
        photoButton = rootView.findViewById(R.id.iv_photo);
        videoButton = rootView.findViewById(R.id.iv_video);
        photoButton.setBackgroundResource(R.drawable.photo_edu);
        videoButton.setBackgroundResource(R.drawable.video_edu);

        // The native player libraries must be loaded before the view creates a player.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        videoView = rootView.findViewById(R.id.video_view);
        videoView.setRtpJpegParsePacketMethod(2);
        videoView.setRender(2);
        videoView.setAspectRatio(IjkVideoView.AR_MATCH_PARENT);
    }

    /**
     * 显示一个吐司
     */
    public final void showToast(String text) {
        Utils.showToast(text);

    }

    /**
     * Builds an 18-character name: 8 date digits, an underscore, 6 time digits and 3 millisecond
     * digits, formatted in the default locale.
     */
    public static String createTimestamp() {
        Date date = new Date();
        // Milliseconds in the name keep two captures in the same second apart.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());
        return dateFormat.format(date);
    }

    // 拍照
    // Take a picture
    public final void takePhoto(int type) {
        String directory = getPhotoDir(); // 拍照的路径 Path to take a picture
        String name = createTimestamp(); // 图片名称 Picture name
        try {
            videoView.takeSnapshot(directory, name, -1, -1, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the photo directory on first use and returns its absolute path for takeSnapshot.
     */
    public static String getPhotoDir() {
        File dir = Global.getPhotoDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Creates the video directory on first use; recordings and their first snapshot are both
     * stored here.
     */
    public static String getVideoDir() {
        File dir = Global.getVideoDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
