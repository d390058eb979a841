/*
 * Holds the application context and a main-thread Handler set by init, and builds on them.
 * runOnUiThread chooses between running a task now and posting it, and the toast helpers use it so
 * they can be called from any thread. getDeviceId falls back to a value kept through SpUtils when
 * ANDROID_ID is missing.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.UUID;

/**
 * App context and UI-thread helpers. init(Context) must run first (MyApplication.onCreate).
 */
public final class Utils {

    private static Context context;
    private static Handler mainHandler;

    private Utils() {
    }

    public static void init(Context ctx) {
        context = ctx;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        // Also created on demand, so posting works even if init has not run.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Runs the task at once on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        // Comparing loopers tells whether the caller is on the main thread. There the task runs
        // before this method returns; from other threads it runs later, in order with other posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    public static View inflate(int layoutId) {
        // With no parent, the root view's layout_ attributes from the XML are not applied until it
        // is added to a parent.
        return View.inflate(context, layoutId, null);
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * ANDROID_ID; where the system gives none, an id made once and kept in the preferences.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SpUtils.getString("DeviceUuid");
            if (TextUtils.isEmpty(id)) {
                // The random UUID is stored under "DeviceUuid", so later calls return the same
                // value until the app's data is cleared.
                id = UUID.randomUUID().toString();
                SpUtils.putString("DeviceUuid", id);
            }
        }
        return id;
    }

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isMobileNumber(String number) {
        // matches needs the whole string, so a +86 prefix, a second digit of 2, or a missing tenth
        // digit all fail.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    public static void showToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
