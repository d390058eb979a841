/*
 * Sends every message to android.util.Log under one fixed tag, with one method per level; log is a
 * second name for debug, and the two-argument form joins the title and message with a space.
 */
package com.robot.td.minirobot.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log with the app's tag.
 */
public final class LogUtils {

    private static final String TAG = "MiniRobot";

    private LogUtils() {
    }

    public static void verbose(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String title, String msg) {
        Log.d(TAG, title + " " + msg);
    }
}
