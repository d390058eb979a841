/*
 * Runs a background loop that links a block-programming web view to the robot, both streaming live
 * sensor data and uploading a program text. While uploading is false, each pass pushes sensor and
 * face values to JavaScript and writes a readable summary to infoTextView on the UI thread.
 * setProgram normalizes the text and sets uploading, after which each pass calls sendProgramValue
 * until the whole text is out. An upload sends an optional header frame, then the text in one
 * piece over USB or in 18-byte pieces otherwise, then trailing newlines, and finally shows a
 * result dialog. release stops the loop and removes the Bluetooth listener.
 */
package com.robot.td.minirobot.presenter;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BasePresenter;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.scratch.CHVerticalBlockActivity;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.widget.tbs.X5WebView;

public class CHVerticalBlockPresenter extends BasePresenter {
    /**
     * Volatile because the loop thread reads it while release may clear it from another thread.
     */
    public volatile CHVerticalBlockActivity activity;
    public TextView textView;
    /**
     * Updated only through Utils.runOnUiThread, because sendSensorValue runs on the loop thread.
     */
    public TextView infoTextView;

    public CHVerticalBlockPresenter(CHVerticalBlockActivity activity, TextView textView, TextView infoTextView) {
        this.activity = activity;
        this.textView = textView;
        this.infoTextView = infoTextView;
        startThread();
        BluetoothReciverService.getInstance(activity).setDataListener(bleListener);

    }

    public BluetoothReciverService.BLEDataListener bleListener = new BluetoothReciverService.BLEDataListener() {
        @Override
        public void onDataReceived(byte[] data) {
            if (Global.isDebugMode()) {
                textView.setText(MyApplication.getInstance().formatPacket(data));
            }
        }
    };

    public volatile boolean isRuning = true;
    /**
     * Pause in milliseconds after each pass; sendProgramValue sets it to 1000, 80 or 50 depending
     * on the step, and later sensor passes keep the last value, which is 50 once an upload ends.
     */
    public int delayTime = 50;
    public Thread thread;

    public final synchronized void startThread() {
        thread = new Thread() {
            @Override
            public void run() {
                while (isRuning && activity != null) {
                    // The uploading flag decides, on each pass, whether the pass streams sensor
                    // values or sends the next step of the program.
                    if (!uploading) {
                        sendSensorValue();
                    } else {
                        sendProgramValue();
                    }
                }
            }
        };
        thread.start();
    }

    public void release() {
        // The listener is removed while activity is still set, because getInstance is given the
        // activity.
        BluetoothReciverService.getInstance(activity).setDataListener(null);
        isRuning = false;
        if (activity != null) {
            activity = null;
        }
    }

    public final void sendSensorValue() {
        // release() and the activity's unbinding may clear these while this runs; each is read once here.
        CHVerticalBlockActivity activity = this.activity;
        X5WebView webView = activity == null ? null : activity.tbsWebView;
        if (webView != null) {
            BluetoothReciverService bluetoothService = BluetoothReciverService.getInstance(activity);
            MyApplication application = MyApplication.getInstance();
            // The values are '#'-joined and positional, in a different order from the horizontal
            // screen: mic, sensors 1 and 2, gyro X, Y and A, K, then the face JSON.
            webView.callJsFunction(
                    "window.BlockDefinition.setSensorValue",
                    application.micLevel
                            + "#" + application.sensor1
                            + "#" + application.sensor2
                            + "#" + application.gyroX
                            + "#" + application.gyroY
                            + "#" + application.gyroA
                            + "#" + application.reservedK
                            + "#" + application.faceJson
            );
            // The link counts as connected if either USB or Bluetooth reports connected; otherwise
            // every sensor line below shows "-".
            boolean isConnection = application.usbService.connected || bluetoothService.connected;
            // The mic line depends on the activity's micEnabled flag rather than on the
            // connection.
            String infoText =
                    ResUtils.getString(R.string.Mic) + "：" + (activity.micEnabled ? application.micLevel : "-") + "\n" +
                            ResUtils.getString(R.string.Sensor1) + "：" + (isConnection ? application.sensor1 : "-") + "\n" +
                            ResUtils.getString(R.string.Sensor2) + "：" + (isConnection ? application.sensor2 : "-") + "\n" +
                            ResUtils.getString(R.string.GyroX) + "：" + (isConnection ? application.gyroX : "-") + "\n" +
                            ResUtils.getString(R.string.GyroY) + "：" + (isConnection ? application.gyroY : "-") + "\n" +
                            ResUtils.getString(R.string.GyroA) + "：" + (isConnection ? application.gyroA : "-") + "\n";
            // faceJson is parsed again on every pass; the face lines are appended only when the
            // parsed object has at least one key.
            JSONObject faceObject = JSON.parseObject(application.faceJson);
            if (!faceObject.isEmpty()) {
                JSONObject eyeObject = faceObject.getJSONObject("Eye");
                JSONObject hairObject = faceObject.getJSONObject("Hair");
                JSONObject hatObject = faceObject.getJSONObject("Hat");
                // Each Type integer is used directly as an index into the matching name array, for
                // example Emotion Type 1 gives emotionNames[1]; hair length comes from
                // Hair.Length, the hat from Hat.Style, and glasses and eye state from the Eye
                // object.
                infoText +=
                        "年龄：" + faceObject.getIntValue("Age") + "\n" +
                                "颜值：" + faceObject.getIntValue("Beauty") + "\n" +
                                "情绪：" + emotionNames[faceObject.getJSONObject("Emotion").getIntValue("Type")] + "\n" +
                                "眼镜：" + glassNames[eyeObject.getJSONObject("Glass").getIntValue("Type")] + "\n" +
                                "眼睛：" + eyeOpenNames[eyeObject.getJSONObject("EyeOpen").getIntValue("Type")] + "\n" +
                                "性别：" + genderNames[faceObject.getJSONObject("Gender").getIntValue("Type")] + "\n" +
                                "头发：" + hairNames[hairObject.getJSONObject("Length").getIntValue("Type")] + "\n" +
                                "帽子：" + hatNames[hatObject.getJSONObject("Style").getIntValue("Type")] + "\n" +
                                "口罩：" + maskNames[faceObject.getJSONObject("Mask").getIntValue("Type")] + "\n" +
                                "嘴巴：" + mouthNames[faceObject.getJSONObject("Mouth").getJSONObject("MouthOpen").getIntValue("Type")] + "\n" +
                                "胡子：" + moustacheNames[faceObject.getJSONObject("Moustache").getIntValue("Type")] + "\n" +
                                "鼻子：" + noseNames[faceObject.getJSONObject("Nose").getIntValue("Type")] + "\n" +
                                "脸型：" + faceShapeNames[faceObject.getJSONObject("Shape").getIntValue("Type")] + "\n" +
                                "皮肤：" + skinNames[faceObject.getJSONObject("Skin").getIntValue("Type")];
            }
            // The text is copied to an effectively final local so that the Runnable can capture
            // it.
            String finalInfoText = infoText;
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    infoTextView.setText(finalInfoText);
                }
            });
            // Each sensor pass also calls send with null on the Bluetooth service before the
            // pause.
            bluetoothService.send(null);
            SystemClock.sleep(delayTime);
        }
    }

    // 情绪描述
    public String[] emotionNames = {"自然", "高兴", "惊讶", "生气", "悲伤", "厌恶", "害怕"};
    // 眼镜描述
    public String[] glassNames = {"无眼镜", "普通眼镜", "墨镜"};
    // 睁眼闭眼
    public String[] eyeOpenNames = {"睁开", "闭眼"};
    // 性别
    public String[] genderNames = {"男性", "女性"};
    // 头发长度
    public String[] hairNames = {"光头", "短发", "中发", "长发", "绑发"};
    // 帽子
    public String[] hatNames = {"不戴帽子", "普通帽子", "头盔", "保安帽"};
    // 口罩
    public String[] maskNames = {"无口罩", "有口罩不遮脸", "有口罩遮下巴", "有口罩遮嘴", "正确佩戴口罩"};
    // 张嘴
    public String[] mouthNames = {"不张嘴", "张嘴"};
    // 胡子描述
    public String[] moustacheNames = {"无胡子", "有胡子"};
    // 鼻子描述
    public String[] noseNames = {"朝天鼻", "鹰钩鼻", "普通", "圆鼻头"};
    // 脸型描述
    public String[] faceShapeNames = {"方脸", "三角脸", "鹅蛋脸", "心形脸", "圆脸"};
    // 皮肤描述
    public String[] skinNames = {"黄色", "棕色", "黑色", "白色"};

    /**
     * When true, the loop calls sendProgramValue instead of streaming sensors; it is cleared when
     * the last piece of the program has been sent.
     */
    public boolean uploading = false;
    /**
     * Ensures that the header frame goes out at most once per program.
     */
    public boolean headerSent;
    /**
     * Byte offset into content that has already been sent; setProgram resets it to 0.
     */
    public int sendedLength;
    public String content = "";

    public ConstraintLayout uploadTipView;

    /**
     * Each line is trimmed and ended with a newline, and five more newlines follow: "a \n b"
     * becomes "a\nb\n" plus five newlines, which is 9 bytes; all upload state is reset before
     * uploading is set, so the next pass starts a fresh upload.
     */
    public void setProgram(String content, ConstraintLayout uploadTipView) {
        this.content = "";
        for (String s : content.split("\n")) {
            this.content += s.trim() + "\n";
        }
        this.content += "\n\n\n\n\n";
        sendedLength = 0;
        headerSent = false;
        this.uploadTipView = uploadTipView;
        uploading = true;
        // ready is cleared so that showUploadResult reports a failure over Bluetooth unless
        // something sets it again during the upload.
        MyApplication.getInstance().ready = false;
    }

    public final void sendProgramValue() {
        int connectType = MyApplication.getInstance().connectType;
        // The header frame is sent once, when the connection type is not 2 and nothing has been
        // sent yet, with a 1000 ms pause after it; the next pass sends the program.
        if (connectType != 2 && sendedLength == 0 && !headerSent) {
            delayTime = 1000;
            BluetoothReciverService bluetoothService = BluetoothReciverService.getInstance(activity);
            // 包头：第4、5字节为程序长度，第7字节为校验和
            byte[] header = {(byte) 0xFF, (byte) 0xFE, 0x05, 0x02, 0x00, 0x00,
                    0x01, 0x00, (byte) 0xFD, (byte) 0xFC};
            // Byte 4 holds the high and byte 5 the low byte of the byte length: for 300 bytes
            // these are 0x01 and 0x2C; only the low 16 bits of a length above 65535 fit.
            header[4] = (byte) (content.getBytes().length >> 8);
            header[5] = (byte) (content.getBytes().length);
            // Signed bytes are summed and only the low 8 bits are stored, so bytes 0x41 and 0x42
            // give 0x83.
            int checkSum = 0x00;
            for (byte b : content.getBytes()) {
                checkSum += b;
            }
            header[7] = (byte) checkSum;
            // The 1000 ms delay set above follows this send before the next pass sends the program
            // text.
            bluetoothService.send(header);
            headerSent = true;
        } else {
            // Over USB the whole text goes in one send, sendedLength jumps to the full length, and
            // the upload ends on this pass.
            if (MyApplication.getInstance().usbService.connected) {
                delayTime = 50;
                BluetoothReciverService bluetoothService = BluetoothReciverService.getInstance(activity);
                sendedLength += content.getBytes().length;
                uploading = false;
                bluetoothService.send(content.getBytes());
            } else {
                // 每次最多发送18字节
                delayTime = 80;
                BluetoothReciverService bluetoothService = BluetoothReciverService.getInstance(activity);
                byte[] message;
                // Pieces are 18 bytes until 18 or fewer remain: a 40-byte text goes out as 18, 18
                // and 4 bytes, and the last piece ends the upload and restores the 50 ms delay.
                if (content.getBytes().length - sendedLength > 18) {
                    message = new byte[18];
                } else {
                    message = new byte[content.getBytes().length - sendedLength];
                    delayTime = 50;
                    uploading = false;
                }
                System.arraycopy(content.getBytes(), sendedLength, message, 0, message.length);
                // The offset moves 18 on every piece; after the last piece uploading is already
                // false, so the offset is not read again until setProgram resets it.
                sendedLength += 18;
                bluetoothService.send(message);
            }

            // After the last piece, a pause of 80 ms, five newlines and a wait of 2000 ms come
            // before the result is shown.
            if (!uploading) {
                SystemClock.sleep(80);
                BluetoothReciverService.getInstance(activity).send("\n\n\n\n\n".getBytes());

                SystemClock.sleep(2000);

                showUploadResult();
            }
        }
        // This pause runs after every step, including the header frame and the final piece.
        SystemClock.sleep(delayTime);
    }

    public final void showUploadResult() {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Failure is reported only when ready is still false and Bluetooth is connected;
                // every other case, including no Bluetooth connection, reports success.
                if (!MyApplication.getInstance().ready &&
                        BluetoothReciverService.getInstance(activity).connected) {
                    DialogUtils.showMessageDialog(activity,
                            ResUtils.getString(R.string.the_program_upload_failed));
                } else {
                    DialogUtils.showMessageDialog(activity, ResUtils.getString(R.string.the_program_was_uploaded));
                }
                // The upload tip view is hidden whatever the result.
                uploadTipView.setVisibility(View.GONE);
            }
        });
    }
}
