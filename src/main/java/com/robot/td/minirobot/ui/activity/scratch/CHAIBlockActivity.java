/*
 * Adds a hold-to-shoot camera to the vertical block editor: pressing the operate button opens the
 * camera, releasing takes a picture, and onPictureTaken saves it and uploads it. The mAiTip
 * spinner acts as a busy flag shared by the touch listener and the upload callbacks. While it is
 * visible, presses are ignored, and both upload outcomes hide it again. The block program does not
 * come from the parent: setSavedCode only stores it in aiProgram and onProgramContentReady always
 * loads that field.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.ybq.android.spinkit.SpinKitView;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.FileCallback;
import com.otaliastudios.cameraview.PictureResult;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.DownLoadUtils;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.File;
import java.io.IOException;

/**
 * Block editor variant that takes a photo, uploads it to the face-attributes endpoint and keeps
 * the returned entity JSON in MyApplication.faceJson.
 */
public class CHAIBlockActivity extends CHVerticalBlockActivity {
    /**
     * Supplies the AI layout, which must contain aiTip, operateBtn and camera for the binder.
     */
    public CHAIBlockActivity() {
        super(R.layout.ch_activity_ai_block);
    }

    @Bind(R.id.aiTip)
    public SpinKitView mAiTip;
    @Bind(R.id.operateBtn)
    public ImageView mOperateBtn;
    @Bind(R.id.camera)
    public CameraView mCameraView;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener() {
        super.initListener();

        // Pressing opens the camera, releasing takes the picture
        mOperateBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A visible spinner means an upload is pending, so a new press does
                            // not reopen the camera.
                            if (mAiTip.getVisibility() == View.GONE && mCameraView != null) {
                                mCameraView.open();
                                mCameraView.setVisibility(View.VISIBLE);
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            if (mAiTip.getVisibility() == View.GONE && mCameraView != null) {
                                // The captured image is delivered asynchronously to onPictureTaken
                                // below.
                                mCameraView.takePicture();
                            }
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            // A press that ends without a release takes no picture and closes the camera.
                            if (mCameraView != null) {
                                mCameraView.close();
                                mCameraView.setVisibility(View.GONE);
                            }
                            break;
                    }

                } catch (Exception e) {
                    // Camera errors are printed and swallowed, so the touch is still consumed.
                    e.printStackTrace();
                }

                // Returning true consumes the whole gesture, which is what lets ACTION_UP and
                // ACTION_CANCEL reach this listener.
                return true;
            }
        });

        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                mCameraView.setVisibility(View.GONE);
                // Showing the spinner before the upload starts blocks further presses until a
                // reply or failure hides it.
                mAiTip.setVisibility(View.VISIBLE);
                mCameraView.close();
                // The file name is fixed, so each picture overwrites the previous one.
                File picFile = new File(getExternalFilesDir("ai-res"), "face_picture.jpeg");
                result.toFile(picFile, new FileCallback() {
                    @Override
                    public void onFileReady(@Nullable File file) {
                        CHOkHttpHelper.getInstance().uploadFile(CHOkHttpHelper.DETECT_FACE_ATTRIBUTES_URL,
                                "FileBody", CHOkHttpHelper.MEDIA_TYPE_JPEG, file, new CHBaseCallback() {
                            @Override
                            public void onFailure(IOException e) {
                                // Hiding the spinner re-enables the operate button.
                                mAiTip.setVisibility(View.GONE);
                                showMessage(null);
                            }

                            @Override
                            public void onSuccess(String response) {
                                // Hidden first, before parsing, so the button works again whatever
                                // the reply holds.
                                mAiTip.setVisibility(View.GONE);
                                LogUtils.log("===" + response);
                                JSONObject jsonObject;
                                try {
                                    jsonObject = JSON.parseObject(response);
                                } catch (RuntimeException e) {
                                    // A reply that is not JSON (an error page) counts as a failure.
                                    showMessage(null);
                                    return;
                                }
                                Boolean success = jsonObject.getBoolean("success");

                                // A reply without the flag counts as no face found.
                                if (Boolean.TRUE.equals(success)) {
                                    MyApplication.getInstance().faceJson = jsonObject.getJSONObject("entity").toJSONString();
                                } else {
                                    DialogUtils.showDialog(CHAIBlockActivity.this, R.string.No_face);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void loadProgramFromIntent() {
        super.loadProgramFromIntent();
        // The operate button appears only after the program has been loaded from the intent.
        mOperateBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Resets the shared face data to an empty JSON object, so the previous face result is
        // cleared once resources are released.
        MyApplication.getInstance().faceJson = "{}";
    }

    @Override
    public void loadLocalPage() {
        // Loads the AI-only block page from the internal copy of scratch_resource rather than the
        // parent's page.
        File indexFile = new File(DownLoadUtils.getInternalFile(this, "scratch_resource"), "scratch_resource/blocks-only-ai.html");
        tbsWebView.loadUrl(Uri.fromFile(indexFile).toString());
    }

    @Override
    public void onProgramContentReady(String encodedProgramXML) {
        // The parameter is ignored. The program always comes from aiProgram, which setSavedCode
        // fills.
        loadEncodedProgram(aiProgram);
    }

    @Override
    public void setSavedCode(final String code) {
        // Only stores the code; the parent's setSavedCode is not called.
        this.aiProgram = code;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy nulls the field after destroying the camera, which is why onPause and onResume
        // also check for null.
        if (mCameraView != null) {
            mCameraView.destroy();
            mCameraView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCameraView != null) {
            mCameraView.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCameraView != null) {
            // Reopens the camera on each resume; its visibility is left as it was.
            mCameraView.open();
        }
    }
}
