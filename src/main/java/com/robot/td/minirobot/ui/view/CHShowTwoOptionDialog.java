/*
 * Builds a one-off dialog from the two-option layout and fills its title and button labels by
 * type. Every button, the close button included, goes through one click handler. That handler
 * dismisses the dialog first and then calls exactly one listener method, chosen by the tapped
 * view's id, so a listener never has to close the dialog itself. Only type 4 makes the middle
 * button visible; the other types leave it as the layout sets it.
 */
package com.robot.td.minirobot.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.R;

/**
 * A small dialog of two (or three) choices. Type 1: the official one (left) or a new one (right);
 * type 3: a new block program (left) or a new remote control (right); type 4: horizontal (left),
 * AI (middle) or vertical (right) blocks. A choice closes the dialog and reaches the listener.
 */
public class CHShowTwoOptionDialog {

    public static abstract class LeftBtnOrRightBtnClickListener {
        public abstract void onLeftBtnClick();

        public abstract void onRightBtnClick();

        /**
         * Empty by default, so listeners that never show the middle button (types other than 4)
         * need not override it.
         */
        public void onMiddleBtnClick() {
        }

        public void onCloseBtnClick() {
        }
    }

    /**
     * Any type other than 3 or 4, such as 0, 1 or 2, takes the default labels. listener must not
     * be null, since a click calls it without a check.
     */
    public static void show(Context context, int type, final LeftBtnOrRightBtnClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.ch_dialog_two_option);
        TextView title = dialog.findViewById(R.id.optionTitle);
        TextView leftBtn = dialog.findViewById(R.id.leftBtn);
        TextView middleBtn = dialog.findViewById(R.id.middleBtn);
        TextView rightBtn = dialog.findViewById(R.id.rightBtn);
        switch (type) {
            case 3:
                title.setText(R.string.two_option_add);
                leftBtn.setText(R.string.two_option_new_program);
                rightBtn.setText(R.string.two_option_new_control);
                break;
            case 4:
                title.setText(R.string.two_option_choose);
                leftBtn.setText(R.string.two_option_horizontal);
                middleBtn.setText(R.string.two_option_ai);
                middleBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(R.string.two_option_vertical);
                break;
            default:
                title.setText(R.string.two_option_choose);
                leftBtn.setText(R.string.two_option_official);
                rightBtn.setText(R.string.two_option_new);
                break;
        }
        // A single shared handler: the view id picks the callback, and the close button or any
        // other view falls through to onCloseBtnClick.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs, so a listener that opens
                // another dialog does not stack it on this one.
                dialog.dismiss();
                int id = v.getId();
                if (id == R.id.leftBtn) {
                    listener.onLeftBtnClick();
                } else if (id == R.id.middleBtn) {
                    listener.onMiddleBtnClick();
                } else if (id == R.id.rightBtn) {
                    listener.onRightBtnClick();
                } else {
                    listener.onCloseBtnClick();
                }
            }
        };
        leftBtn.setOnClickListener(clickListener);
        // The middle button always gets the handler, but a view that is not visible receives no
        // taps, so onMiddleBtnClick fires only where the button is shown.
        middleBtn.setOnClickListener(clickListener);
        rightBtn.setOnClickListener(clickListener);
        dialog.findViewById(R.id.closeBtn).setOnClickListener(clickListener);
        dialog.show();
    }
}
