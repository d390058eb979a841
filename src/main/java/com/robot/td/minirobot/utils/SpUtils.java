/*
 * Wraps one private SharedPreferences file in typed getters and setters on the Utils context. Each
 * call fetches the preferences by name, and each put opens its own editor and commits it
 * synchronously, so the value is on disk when the method returns.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, file "tudao" (MyApplication reads the language from it directly).
 * Writes are committed at once, because the language change kills the process right after.
 */
public final class SpUtils {

    private static final String FILE_NAME = "tudao";

    private SpUtils() {
    }

    private static SharedPreferences sp() {
        return Utils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // Defaults for a missing key: false here, 0 for getInt, -1 for getLong and null for
        // getString.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // commit blocks the calling thread until the write has finished, unlike apply.
        sp().edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).commit();
    }

    public static long getLong(String key) {
        return sp().getLong(key, -1L);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).commit();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        sp().edit().remove(key).commit();
    }
}
