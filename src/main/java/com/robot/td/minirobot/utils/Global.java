/*
 * Keeps process-wide static state behind static methods: display sizes read fresh from the window
 * manager, preference-backed flags and the user id through SpUtils, and the in-memory mode and
 * shortcut list that screens read and replace. init(Context) must run before the screen-size and
 * album-folder methods, which use the stored context. The mode and shortcut getters rebuild their
 * values on demand, so they work even before init.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state: the screen's size, the mode being edited with its six shortcuts, the signed-in
 * user and the album folders.
 */
public final class Global {

    private static final int SHORTCUT_COUNT = 6;

    /**
     * Set only by init; metrics and the album folder methods dereference it, so calling them first
     * throws NullPointerException.
     */
    private static Context context;
    private static ModeBean currentMode;
    private static List<ShortcutBean> shortcuts;

    private Global() {
    }

    public static void init(Context ctx) {
        context = ctx;
        resetCurrentMode();
        resetShortcuts();
    }

    /**
     * Fills a new DisplayMetrics on each call, so the size follows the current rotation: after
     * turning the device, width and height come back swapped.
     */
    private static DisplayMetrics metrics(boolean real) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (real) {
            manager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            manager.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * Width in px of the whole display, system bars included.
     */
    public static int getRealScreenWidth() {
        return metrics(true).widthPixels;
    }

    public static int getRealScreenHeight() {
        return metrics(true).heightPixels;
    }

    /**
     * Width in px of the part of the display the app may use.
     */
    public static int getScreenWidth() {
        return metrics(false).widthPixels;
    }

    public static int getScreenHeight() {
        return metrics(false).heightPixels;
    }

    public static boolean isControlSupported() {
        // Read from the preferences on every call, so a flag written through SpUtils takes effect
        // at once; a missing key counts as false.
        return SpUtils.getBoolean("IsSupportControl", false);
    }

    public static boolean isDebugMode() {
        return SpUtils.getBoolean("debug_model", false);
    }

    /**
     * The mode being made or edited; never null.
     */
    public static ModeBean getCurrentMode() {
        // Rebuilds an empty mode when nothing was set or setCurrentMode(null) ran, which is what
        // keeps the never-null promise.
        if (currentMode == null) {
            currentMode = new ModeBean();
        }
        return currentMode;
    }

    public static void setCurrentMode(ModeBean mode) {
        currentMode = mode;
    }

    public static void resetCurrentMode() {
        currentMode = new ModeBean();
    }

    /**
     * The shortcuts of the current mode, one for each of the six buttons.
     */
    public static List<ShortcutBean> getShortcuts() {
        if (shortcuts == null) {
            resetShortcuts();
        }
        return shortcuts;
    }

    /**
     * A list from the database may hold fewer than six; it is filled up with empty ones.
     */
    public static void setShortcuts(List<ShortcutBean> list) {
        // Example: a list of four from the database gets two empty ShortcutBean appended and ends
        // at six; null becomes a new list of six; a list of seven is left as it is. The passed
        // list is padded in place and then held, so the caller sees the added entries.
        shortcuts = list == null ? new ArrayList<ShortcutBean>() : list;
        while (shortcuts.size() < SHORTCUT_COUNT) {
            shortcuts.add(new ShortcutBean());
        }
    }

    public static void resetShortcuts() {
        setShortcuts(null);
    }

    public static String getUserId() {
        return SpUtils.getString("UserId", "");
    }

    public static void setUserId(int userId) {
        SpUtils.putString("UserId", String.valueOf(userId));
    }

    public static void clearUserId() {
        SpUtils.remove("UserId");
    }

    public static boolean isLoggedIn() {
        // True from setUserId until clearUserId removes the key.
        return getUserId().length() > 0;
    }

    /**
     * The tutorial menu shows its own content (introduction video, pictures) instead of
     * "coming soon".
     */
    public static boolean isMenuNotHome() {
        return true;
    }

    public static File getPhotoDir() {
        // Builds the path of an FPV folder in the app-specific external storage; the folder is not
        // created here, so a writer must call mkdirs first.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "FPV");
    }

    public static File getVideoDir() {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "FPV");
    }

    /**
     * True when the text is Base64 (standard or URL-safe alphabet, padded to a multiple of four,
     * no line breaks).
     */
    public static boolean isBase64(String text) {
        // Both checks must pass: "ab==" and "abcd" are accepted, "abc" fails on length, and "ab=c"
        // fails because '=' may only close the text. A null text throws NullPointerException.
        return text.length() % 4 == 0 && text.matches("[A-Za-z0-9+/_-]*={0,2}");
    }
}
