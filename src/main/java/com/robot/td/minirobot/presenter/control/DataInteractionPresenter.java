/*
 * Presenter of the control screen that writes the motor bytes of MyApplication's shared
 * stopPacket. handleIntent loads a mode and its shortcuts, from a downloaded control file or from
 * the database, and shows them through CallBack. sendPosition turns stick coordinates into speeds
 * per interface and sendToggle records a shortcut's state; both end in writePayload, which lays
 * active shortcuts over the sticks, writes the three bytes and reports the frame. start zeroes the
 * motor bytes, and release zeroes them, reports the stopped frame and drops the callback.
 */
package com.robot.td.minirobot.presenter.control;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BasePresenter;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.ui.view.HandshankView1;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the model shown on the control screen and turns stick positions and shortcut toggles into
 * the control frame. The frame's payload bytes p0..p2 (stopPacket[protocolVersion + 4 .. + 6]) are
 * the speeds of motor interfaces 1 to 3, signed bytes from -100 to 100.
 * <p>
 * Each handle row N (interMode/Orient/SwitchN of the left or right part) that is switched on adds
 * its stick's value to interface N: mode "x" the stick's x, "y" its y, "x+y" and "x-y" the sum and
 * difference; orientation "false" reverses it. A shortcut that is on sets the interfaces whose
 * switch is on to gear * 100 / 12 (gears 3, 6, 9, 12), reversed when its orientation is false; it
 * overrides the sticks on those interfaces.
 */
public class DataInteractionPresenter extends BasePresenter {
    /**
     * These counts size the arrays below and bound the loops; the frame's three motor bytes and
     * the six buttons must match them.
     */
    public static final int INTERFACE_COUNT = 3;
    public static final int SHORTCUT_COUNT = 6;

    public Activity activity;
    public CallBack callBack;
    public String modelName;
    /**
     * Starts as an empty ModeBean, so showModel and sendPosition work before anything is loaded; a
     * database miss keeps it.
     */
    public ModeBean mode = new ModeBean();
    /**
     * Entry s belongs to button s + 1; buttons past the end of a shorter list stay dimmed and have
     * no effect in writePayload.
     */
    public List<ShortcutBean> shortcuts = new ArrayList<>();
    /**
     * Clamped stick speed of each interface, before shortcuts are applied.
     */
    public int[] stickValues = new int[INTERFACE_COUNT];
    /**
     * On/off state of each shortcut button, indexed like shortcuts.
     */
    public boolean[] toggles = new boolean[SHORTCUT_COUNT];

    public DataInteractionPresenter(Activity activity, CallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * The motors start still.
     */
    public void start() {
        // Clears only the three motor bytes, while release clears seven.
        clearPayload(INTERFACE_COUNT);
    }

    /**
     * Reads model_name; a catalogue model also carries DEFAULT_MODEL (the URL of its control file,
     * {"left": {...}, "right": {...}} in ModeBean.updateLeftData's format) and Update_Time, a made
     * model is read from the database.
     */
    public void handleIntent(Intent intent) {
        modelName = intent.getStringExtra("model_name");
        String url = intent.getStringExtra("DEFAULT_MODEL");
        callBack.getLeftGearText().setText(R.string.fast);
        callBack.getRightGearText().setText(R.string.fast);
        // A URL means a catalogue model: the current mode is shown at once and again when the file
        // arrives, and a failed download leaves it as shown.
        if (url != null && url.length() > 0) {
            showModel();
            CHOkHttpHelper.getInstance().getWithUpdateTime(url, intent.getStringExtra("Update_Time"), new CHBaseCallback() {
                @Override
                public void onFailure(IOException e) {
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Both parts update the existing mode in place; if "right" is missing, the
                        // left part has already been applied when the exception is thrown.
                        mode.updateLeftData(json.getJSONObject("left"));
                        mode.updateRightData(json.getJSONObject("right"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The response can arrive after release has cleared callBack, and this check
                    // keeps showModel from running then.
                    if (callBack != null) showModel();
                }
            });
        } else {
            ModeBean dbMode = DBUtils3_0.getModeByName(modelName);
            if (dbMode != null) mode = dbMode;
            // Shortcuts are read only on this path; the catalogue path keeps whatever list the
            // presenter already had.
            shortcuts = DBUtils3_0.getShortcutsByName(modelName);
            showModel();
        }
    }

    /**
     * Shows the handles' types and the six shortcut buttons; buttons without a setting are dimmed,
     * and dimmed buttons ignore taps.
     */
    public void showModel() {
        // Icon 1 is used when the mode has no icon set.
        callBack.getLeftStickView().setImage(mode.getLeftIcon() == null ? 1 : mode.getLeftIcon());
        callBack.getRightStickView().setImage(mode.getRightIcon() == null ? 1 : mode.getRightIcon());
        ImageView[] buttons = {callBack.getFirstImage(), callBack.getSecondImage(), callBack.getThirdImage(),
                callBack.getFourthImage(), callBack.getFifthImage(), callBack.getSixthImage()};
        for (int i = 0; i < buttons.length; i++) {
            // Button i is lit only if shortcut i exists and CalculateUtils.isEdited accepts it;
            // e.g. with four shortcuts, buttons 5 and 6 stay dimmed.
            boolean edited = i < shortcuts.size() && CalculateUtils.isEdited(shortcuts.get(i));
            buttons[i].setAlpha(edited ? 1f : 0.5f);
        }
        callBack.showShortcutLayout();
    }

    /**
     * Sends zero and lets go of the screen.
     */
    public void release() {
        // New arrays are all false and zero, so no later writePayload brings back old speeds or
        // toggles.
        toggles = new boolean[SHORTCUT_COUNT];
        stickValues = new int[INTERFACE_COUNT];
        // Seven bytes from p0 are zeroed, four more than the motor bytes that start clears.
        clearPayload(7);
        if (callBack != null) callBack.onPacketChanged(MyApplication.getInstance().stopPacket);
        // From here on writePayload still updates the frame but reports nothing, and a late
        // download skips showModel.
        callBack = null;
        activity = null;
    }

    /**
     * Each interface adds the switched-on left and right rows, then clamps. Example: left row 1
     * with mode "x", orientation "true" and right row 1 with mode "y", orientation "false"; lx 80
     * and ry 50 give 80 - 50 = 30, and ry -50 gives 130, clamped to 100.
     */
    public void sendPosition(int lx, int ly, int rx, int ry) {
        String[] leftModes = {mode.getInterMode1(), mode.getInterMode2(), mode.getInterMode3()};
        String[] leftOrients = {mode.getInterOrient1(), mode.getInterOrient2(), mode.getInterOrient3()};
        Boolean[] leftSwitches = {mode.getInterSwitch1(), mode.getInterSwitch2(), mode.getInterSwitch3()};
        String[] rightModes = {mode.getInterModeRight1(), mode.getInterModeRight2(), mode.getInterModeRight3()};
        String[] rightOrients = {mode.getInterOrientRight1(), mode.getInterOrientRight2(), mode.getInterOrientRight3()};
        Boolean[] rightSwitches = {mode.getInterSwitchRight1(), mode.getInterSwitchRight2(), mode.getInterSwitchRight3()};
        for (int i = 0; i < INTERFACE_COUNT; i++) {
            int value = 0;
            // A null switch counts as off.
            if (Boolean.TRUE.equals(leftSwitches[i])) value += axisValue(leftModes[i], leftOrients[i], lx, ly);
            if (Boolean.TRUE.equals(rightSwitches[i])) value += axisValue(rightModes[i], rightOrients[i], rx, ry);
            // The clamp keeps the speed within -100..100 before writePayload narrows it to a byte.
            stickValues[i] = Math.max(-100, Math.min(100, value));
        }
        writePayload();
    }

    public void sendToggle(int index, boolean on) {
        // index must be 0 to 5; a toggle of a button without a shortcut is stored but changes
        // nothing.
        toggles[index] = on;
        writePayload();
    }

    public String getModelName() {
        // Never null, so it can be used directly as text.
        return modelName == null ? "" : modelName;
    }

    /**
     * An unknown or null mode gives 0, and only the string "false" reverses the sign. Example:
     * mode "x-y", x 40, y 70 and orientation "false" give -(40 - 70) = 30.
     */
    public final int axisValue(String mode, String orient, int x, int y) {
        int value;
        if ("x".equals(mode)) value = x;
        else if ("y".equals(mode)) value = y;
        else if ("x+y".equals(mode)) value = x + y;
        else if ("x-y".equals(mode)) value = x - y;
        else value = 0;
        return "false".equals(orient) ? -value : value;
    }

    /**
     * The speed a shortcut sets on an interface, or null when its switch for that interface is off.
     */
    public final Integer shortcutValue(ShortcutBean bean, int interfaceIndex) {
        Integer[] gears = {bean.getInterGear1(), bean.getInterGear2(), bean.getInterGear3()};
        Boolean[] orients = {bean.getInterOrient1(), bean.getInterOrient2(), bean.getInterOrient3()};
        Boolean[] switches = {bean.getInterSwitch1(), bean.getInterSwitch2(), bean.getInterSwitch3()};
        if (!Boolean.TRUE.equals(switches[interfaceIndex])) return null;
        // Integer division: gear 9 gives 900 / 12 = 75 and gear 3 gives 25; a null gear counts as
        // 3.
        int value = (gears[interfaceIndex] == null ? 3 : gears[interfaceIndex]) * 100 / 12;
        return Boolean.FALSE.equals(orients[interfaceIndex]) ? -value : value;
    }

    public final void writePayload() {
        MyApplication app = MyApplication.getInstance();
        for (int i = 0; i < INTERFACE_COUNT; i++) {
            int value = stickValues[i];
            // A later active shortcut overrides an earlier one on the same interface: with button
            // 1 at +50 and button 4 at -75 both on, the interface gets -75.
            for (int s = 0; s < SHORTCUT_COUNT && s < shortcuts.size(); s++) {
                if (!toggles[s]) continue;
                Integer shortcut = shortcutValue(shortcuts.get(s), i);
                if (shortcut != null) value = shortcut;
            }
            // With gears of at most 12 every value stays within -100..100, so the narrowing cast
            // keeps it exact.
            app.stopPacket[app.protocolVersion + 4 + i] = (byte) value;
        }
        // The shared array itself is passed, so the receiver sees later writes to it too.
        if (callBack != null) callBack.onPacketChanged(app.stopPacket);
    }

    /**
     * Zeroes count bytes from p0; the frame must hold at least protocolVersion + 4 + count bytes.
     */
    public final void clearPayload(int count) {
        MyApplication app = MyApplication.getInstance();
        for (int i = 0; i < count; i++) {
            app.stopPacket[app.protocolVersion + 4 + i] = 0;
        }
    }

    public interface CallBack {
        /**
         * The frame changed: show it and send it.
         */
        void onPacketChanged(byte[] data);

        TextView getRightGearText();

        HandshankView1 getLeftStickView();

        TextView getLeftGearText();

        ImageView getFirstImage();

        ImageView getSecondImage();

        ImageView getThirdImage();

        ImageView getFourthImage();

        HandshankView1 getRightStickView();

        ImageView getFifthImage();

        /**
         * showModel calls this last, after the icons and button alphas are set.
         */
        void showShortcutLayout();

        ImageView getSixthImage();
    }
}
