/*
 * Checks and requests runtime permissions. hasPermissions tests the current grants on the Utils
 * context, and requestPermissionsWithRationale shows an explanation dialog before the system
 * prompt. allGranted reads the result array that the activity later receives in
 * onRequestPermissionsResult. The listener only hears which dialog button was pressed; the grant
 * itself arrives through that activity callback, matched by the request code.
 */
package com.robot.td.minirobot.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.robot.td.minirobot.R;

/**
 * Runtime permissions.
 */
public final class PermissionUtils {

    /**
     * onAuthorize runs just before the system request starts, not after the user answers the
     * system prompt.
     */
    public interface onDialogClickListener {
        void onRefuse();

        void onAuthorize();
    }

    private PermissionUtils() {
    }

    public static boolean hasPermissions(String... permissions) {
        // Stops at the first permission not granted; with no arguments the loop is skipped and the
        // result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when there are results and every one is granted (an interrupted request gives none).
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the rationale with refuse and authorize buttons (not cancellable, so one of them always
     * answers). Authorize asks the system for the permissions; the answer comes to the activity's
     * onRequestPermissionsResult with the request code. May be called from any thread.
     */
    public static void requestPermissionsWithRationale(final Activity activity, final String[] permissions, final String rationale,
                                                       final int requestCode, final onDialogClickListener listener) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built on the activity rather than the application context, since a dialog needs
                // an activity window.
                new AlertDialog.Builder(activity)
                        .setMessage(rationale)
                        .setCancelable(false)
                        .setNegativeButton(R.string.utils_refuse, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onRefuse();
                            }
                        })
                        .setPositiveButton(R.string.utils_authorize, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onAuthorize();
                                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                            }
                        })
                        .show();
            }
        });
    }
}
