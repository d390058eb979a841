/*
 * Edits the three interface settings of one side of the current control mode. Each interface has a
 * power mode label, a rotation direction and an on/off switch. initView picks the side from the
 * stored "edit_what" value, reads the matching left or right fields of Global.getCurrentMode() and
 * shows them. initData builds the full-screen power dialog from robotMode, so it depends on
 * initView having set robotMode first. Clicks go through textClickListener to that dialog (via
 * pendingTextView), to a direction dialog (via selectedIndex) or to saveSettings, which turns the
 * labels back into codes, writes them into the same bean and finishes the host activity.
 */
package com.robot.td.minirobot.ui.fragment.control.edit;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.ui.activity.control.edit.EditHandleActivity;
import com.robot.td.minirobot.ui.view.HandshankView1;
import com.robot.td.minirobot.ui.view.LockView;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;

/**
 * Each of the three bound rows has a mode text (the ..._1 view), a direction text (the ..._2 view)
 * and a LockView.
 */
public class EditHandleFragment extends BaseFragment {


    @Bind(R.id.imageView_top)
    public HandshankView1 mImageViewTop;
    @Bind(R.id.et_interface1_1)
    public TextView mEtInterface11;
    @Bind(R.id.et_interface1_2)
    public TextView mEtInterface12;
    @Bind(R.id.lv_interface1)
    public LockView mLvInterface1;
    @Bind(R.id.et_interface2_1)
    public TextView mEtInterface21;
    @Bind(R.id.et_interface2_2)
    public TextView mEtInterface22;
    @Bind(R.id.lv_interface2)
    public LockView mLvInterface2;
    @Bind(R.id.et_interface3_1)
    public TextView mEtInterface31;
    @Bind(R.id.et_interface3_2)
    public TextView mEtInterface32;
    @Bind(R.id.lv_interface3)
    public LockView mLvInterface3;
    @Bind(R.id.tv_confirm)
    public TextView mTvConfirm;

    /**
     * Copied from the host EditHandleActivity in initView.
     */
    public int robotMode; // 1差分, 2非差分
    /**
     * True when the stored "edit_what" int is 0; it decides whether the plain or the
     * Right-suffixed ModeBean fields are read and written.
     */
    public boolean isLeftSide;
    /**
     * Index of the checked direction option. Each text click resets it to 0, the rotation dialog's
     * choice callback updates it, and its confirm button reads it.
     */
    public int selectedIndex;
    /**
     * Built once in initData and reused. It is not cancelable, so only powerClickListener closes
     * it.
     */
    public AlertDialog modeDialog;
    public TextView tvLeft;
    public TextView tvRight;
    public ImageView ivLeft;
    public ImageView ivRight;
    public ImageView ivCenter;
    /**
     * Mode text view that the next power choice writes into; it is set just before modeDialog is
     * shown.
     */
    public TextView pendingTextView;
    /**
     * Handle icon type from the bean, or 1 when none is stored. Types 1 and 4 allow mode editing,
     * while 2 and 3 fix the mode text and keep the mode column non-clickable.
     */
    public int iconType = 1;

    /**
     * Writes the label of the tapped dialog image into pendingTextView, using labels that
     * toModeCode recognises. For example, robotMode 1 with iv_right gives right_the_power, which
     * is saved as "x-y".
     */
    public View.OnClickListener powerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (robotMode == 1) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        pendingTextView.setText(ResUtils.getString(R.string.left_the_power));
                        break;
                    case R.id.iv_right:
                        pendingTextView.setText(ResUtils.getString(R.string.right_the_power));
                        break;
                }
            } else {
                switch (v.getId()) {
                    case R.id.iv_left:
                        pendingTextView.setText(ResUtils.getString(R.string.before_and_after_the_power));
                        break;
                    case R.id.iv_right:
                        pendingTextView.setText(ResUtils.getString(R.string.left_and_right_the_power));
                        break;
                }
            }

            // Runs on every click, including ids the switches do not match, because the dialog has
            // no other way to close.
            modeDialog.dismiss();
        }
    };


    public View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Labels in the order the rotation dialog lists them, index 0 positive and 1 negative;
            // saveSettings stores any non-empty label other than positive as "false".
            final String options[] = new String[]{ResUtils.getString(R.string.positive), ResUtils.getString(R.string.negative)};

            // Matches the dialog's default checked item 0, so confirming without tapping an option
            // picks positive.
            selectedIndex = 0;
            switch (v.getId()) {
                case R.id.et_interface1_1:
                case R.id.et_interface2_1:
                case R.id.et_interface3_1:
                    // For icon types 2 and 3 the tap is ignored, since the mode column is fixed
                    // for those types.
                    if (iconType == 1 || iconType == 4) {
                        pendingTextView = (TextView) v;
                        modeDialog.show();
                    }
                    break;
                case R.id.et_interface1_2:
                case R.id.et_interface2_2:
                case R.id.et_interface3_2:
                    showRotationDialog((TextView) v, options);
                    break;
                case R.id.tv_confirm:
                    saveSettings();
                    break;
            }
        }
    };

    /**
     * Unlock enables the row (state true) and lock disables it; the LockView id selects which
     * row's views are restyled.
     */
    public LockView.switchListener lockSwitchListener = new LockView.switchListener() {
        @Override
        public void onUnlock(LockView lockView) {
            switch (lockView.getId()) {
                case R.id.lv_interface1:
                    applyLockState(mLvInterface1, true, mEtInterface11, mEtInterface12);
                    break;
                case R.id.lv_interface2:
                    applyLockState(mLvInterface2, true, mEtInterface21, mEtInterface22);
                    break;
                case R.id.lv_interface3:
                    applyLockState(mLvInterface3, true, mEtInterface31, mEtInterface32);
                    break;
            }
        }

        @Override
        public void onLock(LockView lockView) {
            switch (lockView.getId()) {
                case R.id.lv_interface1:
                    applyLockState(mLvInterface1, false, mEtInterface11, mEtInterface12);
                    break;
                case R.id.lv_interface2:
                    applyLockState(mLvInterface2, false, mEtInterface21, mEtInterface22);
                    break;
                case R.id.lv_interface3:
                    applyLockState(mLvInterface3, false, mEtInterface31, mEtInterface32);
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in initView once the view hierarchy is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Reads robotMode, which initView sets; if robotMode were still 0 here, the
        // non-differential branch would be used.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setCancelable(false);
        builder.setTitle(ResUtils.getString(R.string.select_gear_motor));
        modeDialog = builder.create();
        Window window = modeDialog.getWindow();
        View decorView = window.getDecorView();
        // Passing the decor view as root attaches the custom layout straight to the dialog window
        // instead of setting it through the builder.
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_select_interface_mode, (ViewGroup) decorView);
        // Zero padding and a transparent background, together with a window stretched to screen
        // width and height, let the layout cover the whole screen.
        decorView.setPadding(0, 0, 0, 0);
        decorView.setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Global.getScreenWidth();
        params.height = Global.getScreenHeight();
        window.setAttributes(params);
        ivCenter = view.findViewById(R.id.iv_center);
        ivLeft = view.findViewById(R.id.iv_left);
        ivRight = view.findViewById(R.id.iv_right);
        tvLeft = view.findViewById(R.id.tv_left);
        tvRight = view.findViewById(R.id.tv_right);

        // The two offered choices follow robotMode. Mode 1 offers left_the_power and
        // right_the_power (codes "x+y" and "x-y"); any other mode offers before_and_after and
        // left_and_right (codes "y" and "x").
        if (robotMode == 1) {
            ivCenter.setImageResource(R.drawable.iv_differential);
            ivLeft.setImageResource(R.drawable.power_left);
            ivRight.setImageResource(R.drawable.power_right);
            tvLeft.setText(R.string.left_the_power);
            tvRight.setText(R.string.right_the_power);
        } else {
            ivCenter.setImageResource(R.drawable.iv_no_differential);
            ivLeft.setImageResource(R.drawable.power_before_after);
            ivRight.setImageResource(R.drawable.power_about);
            tvLeft.setText(R.string.before_and_after_the_power);
            tvRight.setText(R.string.left_and_right_the_power);
        }

        // Both images share powerClickListener, which tells them apart by view id.
        ivLeft.setOnClickListener(powerClickListener);
        ivRight.setOnClickListener(powerClickListener);
    }

    @Override
    public void initListener() {
        super.initListener();
        // One listener serves all three rows and picks the row from the LockView id.
        mLvInterface1.setSwitchListener(lockSwitchListener);
        mLvInterface2.setSwitchListener(lockSwitchListener);
        mLvInterface3.setSwitchListener(lockSwitchListener);
    }

    @Override
    public void initView() {
        super.initView();

        // Inflates and binds first, because every later step reads the bound views.
        rootView = LayoutInflater.from(hostActivity).inflate(R.layout.fragment_edit_handle, null);
        ButterKnife.bind(this, rootView);
        // Requires the host to be an EditHandleActivity; otherwise the cast throws
        // ClassCastException.
        robotMode = ((EditHandleActivity) hostActivity).robotMode;
        // Any stored value other than 0 selects the right side.
        isLeftSide = SpUtils.getInt("edit_what") == 0;

        // A null icon in the bean falls back to type 1, and the top image is drawn from the
        // result.
        if (isLeftSide) {
            Integer leftIcon = Global.getCurrentMode().getLeftIcon();
            iconType = leftIcon == null ? 1 : leftIcon;
        } else {
            Integer rightIcon = Global.getCurrentMode().getRightIcon();
            iconType = rightIcon == null ? 1 : rightIcon;
        }
        mImageViewTop.setImage(iconType);

        ModeBean bean = Global.getCurrentMode();
        String interMode1 = null;
        String interOrient1 = null;
        Boolean interSwitch1 = null;
        String interMode2 = null;
        String interOrient2 = null;
        Boolean interSwitch2 = null;
        String interMode3 = null;
        String interOrient3 = null;
        Boolean interSwitch3 = null;

        // Both branches load the same nine values, one from the plain getters and the other from
        // the Right-suffixed ones; saveSettings writes them back with the same split.
        if (isLeftSide) {
            interMode1 = bean.getInterMode1();
            interOrient1 = bean.getInterOrient1();
            interSwitch1 = bean.getInterSwitch1();
            interMode2 = bean.getInterMode2();
            interOrient2 = bean.getInterOrient2();
            interSwitch2 = bean.getInterSwitch2();
            interMode3 = bean.getInterMode3();
            interOrient3 = bean.getInterOrient3();
            interSwitch3 = bean.getInterSwitch3();
        } else {
            interMode1 = bean.getInterModeRight1();
            interOrient1 = bean.getInterOrientRight1();
            interSwitch1 = bean.getInterSwitchRight1();
            interMode2 = bean.getInterModeRight2();
            interOrient2 = bean.getInterOrientRight2();
            interSwitch2 = bean.getInterSwitchRight2();
            interMode3 = bean.getInterModeRight3();
            interOrient3 = bean.getInterOrientRight3();
            interSwitch3 = bean.getInterSwitchRight3();
        }

        setModeText(mEtInterface11, interMode1);
        // A null or "true" orientation shows positive; any other string, such as "false", shows
        // negative.
        mEtInterface12.setText(interOrient1 == null ? ResUtils.getString(R.string.positive) :
                "true".equals(interOrient1) ? ResUtils.getString(R.string.positive) : ResUtils.getString(R.string.negative)); //正转
        setModeText(mEtInterface21, interMode2);
        mEtInterface22.setText(interOrient2 == null ? ResUtils.getString(R.string.positive) :
                "true".equals(interOrient2) ? ResUtils.getString(R.string.positive) : ResUtils.getString(R.string.negative));
        setModeText(mEtInterface31, interMode3);
        mEtInterface32.setText(interOrient3 == null ? ResUtils.getString(R.string.positive) :
                "true".equals(interOrient3) ? ResUtils.getString(R.string.positive) : ResUtils.getString(R.string.negative));

        // The mode texts, the direction texts and the confirm button all share textClickListener,
        // which dispatches on view id.
        mEtInterface11.setOnClickListener(textClickListener);
        mEtInterface12.setOnClickListener(textClickListener);
        mEtInterface21.setOnClickListener(textClickListener);
        mEtInterface22.setOnClickListener(textClickListener);
        mEtInterface31.setOnClickListener(textClickListener);
        mEtInterface32.setOnClickListener(textClickListener);
        mTvConfirm.setOnClickListener(textClickListener);

        // A missing switch value counts as locked.
        applyLockState(mLvInterface1, interSwitch1 == null ? false : interSwitch1, mEtInterface11, mEtInterface12);
        // As for row 1, a null switch is treated as false and the row starts disabled.
        applyLockState(mLvInterface2, interSwitch2 == null ? false : interSwitch2, mEtInterface21, mEtInterface22);
        applyLockState(mLvInterface3, interSwitch3 == null ? false : interSwitch3, mEtInterface31, mEtInterface32);

        mTvConfirm.setBackgroundResource(R.drawable.menu_select_edu);
    }

    /**
     * Reads the on-screen state of all three rows, converts it to stored codes and writes it into
     * the current bean for the edited side. For example, left_the_power and positive on row 1
     * store "x+y" and "true", along with that LockView's getLockState value.
     */
    public final void saveSettings() {
        String interMode1 = toModeCode(mEtInterface11.getText().toString());
        String interPositive1 = mEtInterface12.getText().toString().trim();
        // Empty direction text stores null; the positive label stores "true" and anything else
        // "false".
        String interOrient1 = TextUtils.isEmpty(interPositive1) ? null :
                ResUtils.getString(R.string.positive).equals(interPositive1) ? "true" : "false";

        // The switch value comes from the LockView itself, not from whether the row's texts are
        // clickable.
        boolean interSwitch1 = mLvInterface1.getLockState();

        String interMode2 = toModeCode(mEtInterface21.getText().toString());
        String interPositive2 = mEtInterface22.getText().toString().trim();
        String interOrient2 = TextUtils.isEmpty(interPositive2) ? null : ResUtils.getString(R.string.positive).equals(interPositive2) ? "true" : "false";
        boolean interSwitch2 = mLvInterface2.getLockState();

        String interMode3 = toModeCode(mEtInterface31.getText().toString());
        String interPositive3 = mEtInterface32.getText().toString().trim();
        String interOrient3 = TextUtils.isEmpty(interPositive3) ? null : ResUtils.getString(R.string.positive).equals(interPositive3) ? "true" : "false";
        boolean interSwitch3 = mLvInterface3.getLockState();

        ModeBean bean = Global.getCurrentMode();
        // The left side writes the plain setters and the right side the Right-suffixed ones,
        // mirroring how initView read them.
        if (isLeftSide) { // 左协议修改
            bean.setInterMode1(interMode1);
            bean.setInterOrient1(interOrient1);
            bean.setInterSwitch1(interSwitch1);
            bean.setInterMode2(interMode2);
            bean.setInterOrient2(interOrient2);
            bean.setInterSwitch2(interSwitch2);
            bean.setInterMode3(interMode3);
            bean.setInterOrient3(interOrient3);
            bean.setInterSwitch3(interSwitch3);
        } else {
            bean.setInterModeRight1(interMode1);
            bean.setInterOrientRight1(interOrient1);
            bean.setInterSwitchRight1(interSwitch1);
            bean.setInterModeRight2(interMode2);
            bean.setInterOrientRight2(interOrient2);
            bean.setInterSwitchRight2(interSwitch2);
            bean.setInterModeRight3(interMode3);
            bean.setInterOrientRight3(interOrient3);
            bean.setInterSwitchRight3(interSwitch3);
        }
        // Closes the editor only after all nine values have been written.
        hostActivity.finish();
    }

    /**
     * Maps each of the four power labels to one code; null or any other text, such as the layout's
     * own default, returns null. With robotMode 1 a stored "x" or "y" is shown as left_the_power,
     * so saving without edits stores "x+y".
     */
    public final String toModeCode(String label) {
        if (label == null) {
            return null;
        }
        if (label.equals(ResUtils.getString(R.string.before_and_after_the_power))) {
            return "y";
        } else if (label.equals(ResUtils.getString(R.string.left_and_right_the_power))) {
            return "x";
        } else if (label.equals(ResUtils.getString(R.string.left_the_power))) {
            return "x+y";
        } else if (label.equals(ResUtils.getString(R.string.right_the_power))) {
            return "x-y";
        }
        return null;
    }

    /**
     * Shows the label for a stored mode code. For icon types 1 and 4 the label depends on
     * robotMode, while 2 and 3 ignore the code. A code outside the switch, or a robotMode other
     * than 1 or 2, leaves the text unchanged.
     */
    public final void setModeText(TextView view, String mode) {
        if (iconType == 1 || iconType == 4) {
            if (robotMode == 1) {
                // Mode 1 shows right_the_power only for "x-y"; an empty code and every other
                // listed code show left_the_power.
                if (TextUtils.isEmpty(mode)) view.setText(ResUtils.getString(R.string.left_the_power));
                else {
                    switch (mode) {
                        case "x":
                        case "y":
                            view.setText(ResUtils.getString(R.string.left_the_power));
                            break;
                        case "x+y":
                            view.setText(ResUtils.getString(R.string.left_the_power));
                            break;
                        case "x-y":
                            view.setText(ResUtils.getString(R.string.right_the_power));
                            break;
                    }
                }
            } else if (robotMode == 2) {
                // Mode 2 shows before_and_after only for "y"; an empty code, "x", "x+y" and "x-y"
                // show left_and_right.
                if (TextUtils.isEmpty(mode)) view.setText(ResUtils.getString(R.string.left_and_right_the_power));
                else {
                    switch (mode) {
                        case "x":
                            view.setText(ResUtils.getString(R.string.left_and_right_the_power));
                            break;
                        case "y":
                            view.setText(ResUtils.getString(R.string.before_and_after_the_power));
                            break;
                        case "x-y":
                        case "x+y":
                            view.setText(ResUtils.getString(R.string.left_and_right_the_power));
                            break;
                    }
                }
            }
        } else if (iconType == 2) {
            // Type 2 always shows before_and_after (saved as "y") and type 3 always left_and_right
            // (saved as "x"), whatever code was stored.
            view.setText(ResUtils.getString(R.string.before_and_after_the_power));
        } else if (iconType == 3) {
            view.setText(ResUtils.getString(R.string.left_and_right_the_power));
        }
    }

    /**
     * Non-cancelable single-choice dialog for one direction text. The choice is kept in the shared
     * selectedIndex and copied to the view only on confirm.
     */
    public final void showRotationDialog(final TextView view, final String[] options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setCancelable(false);
        builder.setTitle(R.string.select_rotation_motor);
        builder.setSingleChoiceItems(options, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });

        builder.setPositiveButton(ResUtils.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.setText(options[selectedIndex]);
                    }
                });
        // Cancel keeps the current text and leaves selectedIndex at the last tap; the next text
        // click resets it to 0.
        builder.setNegativeButton(ResUtils.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.show();
    }

    /**
     * Styles one row as enabled (state true) or disabled. The slide location becomes 1 or 0;
     * enabled views get textBgColor and become clickable, while disabled ones get alphaTextBgColor
     * and ignore clicks.
     */
    public final void applyLockState(LockView lockView, boolean state, TextView textView1, TextView textView2) {
        // Icon types 2 and 3 keep the mode view faded and non-clickable in either state, so only
        // the direction view follows the switch.
        if (iconType == 2 || iconType == 3) {
            if (state) textView2.setBackgroundColor(ResUtils.getColor(R.color.textBgColor));
            else textView2.setBackgroundColor(ResUtils.getColor(R.color.alphaTextBgColor));
            textView1.setBackgroundColor(ResUtils.getColor(R.color.alphaTextBgColor));
            lockView.setSlideLocation(state ? 1 : 0);
            textView1.setClickable(false);
            textView2.setClickable(state);
        } else {
            if (state) {
                textView1.setBackgroundColor(ResUtils.getColor(R.color.textBgColor));
                textView2.setBackgroundColor(ResUtils.getColor(R.color.textBgColor));
            } else {
                textView1.setBackgroundColor(ResUtils.getColor(R.color.alphaTextBgColor));
                textView2.setBackgroundColor(ResUtils.getColor(R.color.alphaTextBgColor));
            }
            lockView.setSlideLocation(state ? 1 : 0);
            textView1.setClickable(state);
            textView2.setClickable(state);
        }

    }
}
