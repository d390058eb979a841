/*
 * Every method passes its work to Utils.runOnUiThread and builds the dialog there. The alert
 * dialogs use the AppCompat builder and are shown at once. The full-screen one is handed to a
 * callback to fill and show. A caller on a worker thread gets control back before the dialog
 * exists, which is why nothing here returns one.
 */
package com.robot.td.minirobot.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.robot.td.minirobot.R;

/**
 * The app's dialogs. Each may be called from any thread; it is built on the main thread (at once
 * when called there).
 */
public final class DialogUtils {

    public interface onSelectCallBack {
        /**
         * isLeft is true for the left (first) button. The dialog dismisses itself afterwards.
         */
        void onSelect(Dialog dialog, boolean isLeft);
    }

    public interface CallBack {
        /**
         * root is the dialog's content view, a FrameLayout sized to fill the dialog.
         */
        void onDialogCreated(Dialog dialog, ViewGroup root);
    }

    private DialogUtils() {
    }

    /**
     * A message from a string resource with one OK button.
     */
    public static void showDialog(Context context, int msgResId) {
        // The string is read on the calling thread, before the hop to the UI thread.
        showMessageDialog(context, context.getString(msgResId));
    }

    /**
     * A message with one OK button.
     */
    public static void showMessageDialog(final Context context, final String message) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The OK button has no listener; tapping it only closes the dialog.
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(R.string.utils_ok, null)
                        .show();
            }
        });
    }

    /**
     * A message with two buttons, leftText and rightText.
     */
    public static void showSelectDialog(final Context context, final String message, final String leftText,
                                        final String rightText, final onSelectCallBack callBack) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // leftText goes on the negative button and rightText on the positive one; isLeft
                // tells the callback which was tapped. callBack must not be null, as it is called
                // without a check.
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The DialogInterface given here is the AlertDialog itself, which
                                // extends Dialog, so the cast holds.
                                callBack.onSelect((Dialog) dialog, true);
                            }
                        })
                        .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callBack.onSelect((Dialog) dialog, false);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Makes a full-screen dialog with an empty root and hands both to the callback, which fills
     * the root. When called on the main thread the callback runs before this returns. The dialog
     * is not shown here: the caller shows it.
     */
    public static void showFullScreenDialog(final Context context, final CallBack callBack) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The platform's full-screen theme without a title bar, so the dialog covers the
                // whole screen.
                Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                FrameLayout root = new FrameLayout(context);
                // MATCH_PARENT in both directions, so the root fills the dialog for the callback's
                // views.
                dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                callBack.onDialogCreated(dialog, root);
            }
        });
    }
}
