/*
 * Lets the user edit six shortcuts, each holding a gear, a rotation direction and an on/off switch
 * for three interfaces. One of six image buttons picks the shortcut. Switching saves the shown
 * values into the current ShortcutBean, then moves selectedIndex, re-highlights the buttons and
 * loads the new bean into the views. Tapping a gear or direction field opens a single-choice
 * dialog that writes the chosen label back into that field, and each LockView slider enables or
 * dims its row's two fields. The confirm button saves the current shortcut and closes the host
 * activity.
 */
package com.robot.td.minirobot.ui.fragment.control.edit;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.ui.view.LockView;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;

import java.util.List;

public class EditShortcutFragment extends BaseFragment {

    // 编辑第一个快捷页面:
    @Bind(R.id.lv_interface1)
    LockView mLvInterface1;
    @Bind(R.id.et_interface1_1)
    TextView mEtInterface11;
    @Bind(R.id.et_interface1_2)
    TextView mEtInterface12;
    // 编辑第二个快捷界面:
    @Bind(R.id.lv_interface2)
    LockView mLvInterface2;
    @Bind(R.id.et_interface2_1)
    TextView mEtInterface21;
    @Bind(R.id.et_interface2_2)
    TextView mEtInterface22;
    // 编辑第三个快捷界面:
    @Bind(R.id.lv_interface3)
    LockView mLvInterface3;
    @Bind(R.id.et_interface3_1)
    TextView mEtInterface31;
    @Bind(R.id.et_interface3_2)
    TextView mEtInterface32;

    @Bind(R.id.iv_bt1)
    ImageView mIvBt1;
    @Bind(R.id.iv_bt2)
    ImageView mIvBt2;
    @Bind(R.id.iv_bt3)
    ImageView mIvBt3;
    @Bind(R.id.iv_bt4)
    ImageView mIvBt4;
    @Bind(R.id.iv_bt5)
    ImageView mIvBt5;
    @Bind(R.id.iv_bt6)
    ImageView mIvBt6;

    @Bind(R.id.tv_confirm)
    TextView mTvConfirm;

    // 配置变量
    private int pickedOption;
    /**
     * True only until the first loadShortcut finishes, so that call positions the three sliders
     * with setSlideLocation instead of setLockState.
     */
    private boolean firstLockLayout = true;

    /**
     * Index 0–5 of the shortcut being edited; it matches the highlighted button and picks which
     * ShortcutBean and which slot buffer saveShortcut and loadShortcut use.
     */
    private int selectedIndex;
    /**
     * Filled once in initData; saveShortcut changes its beans in place, and highlightButton reads
     * elements 0–5, so the list needs at least six entries.
     */
    private List<ShortcutBean> shortcutBeans;
    /**
     * Copied into and out of the per-slot buffers by storeLockStates and restoreLockStates.
     */
    private boolean lockState1;
    private boolean lockState2;
    private boolean lockState3;
    /**
     * One buffer per shortcut button; storeLockStates and restoreLockStates use only the first
     * three entries of each.
     */
    private boolean[] slot0States = new boolean[4];
    private boolean[] slot1States = new boolean[4];
    private boolean[] slot2States = new boolean[4];
    private boolean[] slot3States = new boolean[4];
    private boolean[] slot4States = new boolean[4];
    private boolean[] slot5States = new boolean[4];

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reset on every click so it matches the dialog's initially checked item 0; if the
            // user confirms without touching the list, items[0] is written.
            pickedOption = 0;
            // The first field of each row opens the gear dialog (type 1) and the second opens the
            // direction dialog (type 2). The six image buttons switch shortcut, and confirm saves
            // and exits.
            switch (v.getId()) {
                case R.id.et_interface1_1:
                case R.id.et_interface2_1:
                case R.id.et_interface3_1:
                    openOptionDialog((TextView) v, 1);
                    break;
                case R.id.et_interface1_2:
                case R.id.et_interface2_2:
                case R.id.et_interface3_2:
                    openOptionDialog((TextView) v, 2);
                    break;
                case R.id.iv_bt1:
                    // Saving must come before selectedIndex changes, because saveShortcut writes
                    // into the bean at the current index; in the other order the old shortcut's
                    // on-screen values would be copied into the newly chosen one.
                    saveShortcut();
                    selectedIndex = 0;
                    highlightButton(0);
                    loadShortcut();
                    break;
                case R.id.iv_bt2:
                    saveShortcut();
                    selectedIndex = 1;
                    highlightButton(1);
                    loadShortcut();
                    break;
                case R.id.iv_bt3:
                    saveShortcut();
                    selectedIndex = 2;
                    highlightButton(2);
                    loadShortcut();
                    break;
                case R.id.iv_bt4:
                    saveShortcut();
                    selectedIndex = 3;
                    highlightButton(3);
                    loadShortcut();
                    break;
                case R.id.iv_bt5:
                    saveShortcut();
                    selectedIndex = 4;
                    highlightButton(4);
                    loadShortcut();
                    break;
                case R.id.iv_bt6:
                    saveShortcut();
                    selectedIndex = 5;
                    highlightButton(5);
                    loadShortcut();
                    break;
                case R.id.tv_confirm:
                    // Saves only the shortcut currently shown; the others were saved when the user
                    // switched away from them.
                    saveShortcut();
                    hostActivity.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        super.initView();
        // Inflated without a parent; ButterKnife then fills every @Bind field from this view, so
        // initData and initListener depend on this having run.
        rootView = LayoutInflater.from(hostActivity).inflate(R.layout.fragment_edit_shortcut, null);
        ButterKnife.bind(this, rootView);
    }

    @Override
    public void initData() {
        super.initData();
        mEtInterface11.setOnClickListener(buttonClickListener);
        mEtInterface12.setOnClickListener(buttonClickListener);
        mEtInterface21.setOnClickListener(buttonClickListener);
        mEtInterface22.setOnClickListener(buttonClickListener);
        mEtInterface31.setOnClickListener(buttonClickListener);
        mEtInterface32.setOnClickListener(buttonClickListener);
        mIvBt1.setOnClickListener(buttonClickListener);
        mIvBt2.setOnClickListener(buttonClickListener);
        mIvBt3.setOnClickListener(buttonClickListener);
        mIvBt4.setOnClickListener(buttonClickListener);
        mIvBt5.setOnClickListener(buttonClickListener);
        mIvBt6.setOnClickListener(buttonClickListener);

        mTvConfirm.setOnClickListener(buttonClickListener);

        // Must be assigned before highlightButton and loadShortcut, both of which index into it.
        shortcutBeans = Global.getShortcuts();

        // The stored "editing_bt" value must be a valid index into shortcutBeans, since
        // loadShortcut calls get with it; a value outside 0–5 leaves no button highlighted.
        selectedIndex = SpUtils.getInt("editing_bt");
        highlightButton(selectedIndex);
        loadShortcut();
    }

    @Override
    public void initListener() {
        super.initListener();
        // All three sliders share one listener, which tells them apart by view id.
        mLvInterface1.setSwitchListener(lockSwitchListener);
        mLvInterface2.setSwitchListener(lockSwitchListener);
        mLvInterface3.setSwitchListener(lockSwitchListener);
    }

    // 高亮当前选择的按钮
    public void highlightButton(int index) {
        // Position i in this array equals the shortcut index, so button i reflects
        // shortcutBeans.get(i).
        ImageView[] ivs = new ImageView[]{
                mIvBt1, mIvBt2, mIvBt3, mIvBt4, mIvBt5, mIvBt6
        };

        for (int i = 0; i < ivs.length; i++) {
            if (i == index) {
                // 选中了
                ivs[i].setAlpha(1.0f);
                ivs[i].setSelected(true);
            } else {
                // 没选中
                ivs[i].setSelected(false);
                // An unselected button stays fully opaque when CalculateUtils.isEdited reports its
                // bean edited and drops to half alpha otherwise; the selected button is always
                // opaque and its bean is not checked.
                if (CalculateUtils.isEdited(shortcutBeans.get(i))) {
                    // 有编辑项
                    ivs[i].setAlpha(1.0f);
                } else {
                    // 无编辑项
                    ivs[i].setAlpha(0.5f);
                }
            }
        }
    }

    // 唤出选择项对话框
    private void openOptionDialog(final TextView target, int optionType) {

        // Only types 1–3 produce items; any other type leaves both title and items null.
        String title = null;
        final String[] items;
        switch (optionType) {
            case 1:
                title = ResUtils.getString(R.string.select_gear_motor);
                items = new String[]{
                        "1", "2", "3", "4"
                };
                break;
            case 2:
                title = ResUtils.getString(R.string.select_rotation_motor);
                items = new String[]{
                        ResUtils.getString(R.string.positive), ResUtils.getString(R.string.negative)
                };
                break;
            case 3:
                title = ResUtils.getString(R.string.select_duration_motor);
                items = new String[]{
                        "0S", "1S", "2S", "3S", "4S", "5S", "∞"
                };
                break;
            default:
                items = null;
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position in items, so pickedOption stays within the array while
                // this dialog is open.
                pickedOption = which;
            }
        });
        builder.setPositiveButton(ResUtils.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: in the gear dialog, picking the third entry sets pickedOption to 2 and
                // writes "3" into the field; saveShortcut later stores 9.
                target.setText(items[pickedOption]);
            }
        });
        // Cancel leaves the field text as it was.
        builder.setNegativeButton(ResUtils.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private LockView.switchListener lockSwitchListener = new LockView.switchListener() {
        @Override
        public void onUnlock(LockView lockView) {
            // Unlocking maps to state true, which makes the row's two fields clickable and gives
            // them textBgColor.
            switch (lockView.getId()) {
                case R.id.lv_interface1:
                    setLockStateOf(mLvInterface1, true, mEtInterface11, mEtInterface12);
                    break;
                case R.id.lv_interface2:
                    setLockStateOf(mLvInterface2, true, mEtInterface21, mEtInterface22);
                    break;
                case R.id.lv_interface3:
                    setLockStateOf(mLvInterface3, true, mEtInterface31, mEtInterface32);
                    break;
            }
        }

        @Override
        public void onLock(LockView lockView) {
            // A locked row's fields are not clickable, so buttonClickListener gets no taps from
            // them and their dialogs cannot open.
            switch (lockView.getId()) {
                case R.id.lv_interface1:
                    setLockStateOf(mLvInterface1, false, mEtInterface11, mEtInterface12);
                    break;
                case R.id.lv_interface2:
                    setLockStateOf(mLvInterface2, false, mEtInterface21, mEtInterface22);
                    break;
                case R.id.lv_interface3:
                    setLockStateOf(mLvInterface3, false, mEtInterface31, mEtInterface32);
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife resets the @Bind fields here, so no listener may touch the views after this
        // point.
        ButterKnife.unbind(this);
    }

    /**
     * state true means unlocked. Background colour and clickability change together, so a row that
     * cannot be edited also looks dimmed.
     */
    private void setLockStateOf(LockView lv, boolean state, TextView v1, TextView v2) {

        // 解锁
        if (state) {
            v1.setBackgroundColor(ResUtils.getColor(R.color.textBgColor));
            v2.setBackgroundColor(ResUtils.getColor(R.color.textBgColor));
        } else {
            v1.setBackgroundColor(ResUtils.getColor(R.color.alphaTextBgColor));
            v2.setBackgroundColor(ResUtils.getColor(R.color.alphaTextBgColor));
        }

        // 滑动解锁动画
        if (firstLockLayout) {
            // Maps unlocked to 1 and locked to 0.
            lv.setSlideLocation(state ? 1 : 0);
        } else {
            // Also reached from the slider's own onUnlock and onLock callbacks, which set the
            // LockView to the state it just reported.
            lv.setLockState(state);
        }

        // 锁状态设置
        v1.setClickable(state);
        v2.setClickable(state);
    }

    private void loadShortcut() {
        // Throws if selectedIndex is outside the list.
        ShortcutBean bean = shortcutBeans.get(selectedIndex);
        Integer gear1 = bean.getInterGear1();
        Boolean orient1 = bean.getInterOrient1();
        Integer gear2 = bean.getInterGear2();
        Boolean orient2 = bean.getInterOrient2();
        Integer gear3 = bean.getInterGear3();
        Boolean orient3 = bean.getInterOrient3();

        // Each call fills one row with its gear number and direction label.
        bindInterfaceValues(mEtInterface11, gear1, mEtInterface12, orient1);
        bindInterfaceValues(mEtInterface21, gear2, mEtInterface22, orient2);
        bindInterfaceValues(mEtInterface31, gear3, mEtInterface32, orient3);

        Boolean switch1 = bean.getInterSwitch1();
        Boolean switch2 = bean.getInterSwitch2();
        Boolean switch3 = bean.getInterSwitch3();

        // A null switch in the bean counts as locked.
        setLockStateOf(mLvInterface1, switch1 != null && switch1, mEtInterface11, mEtInterface12);
        setLockStateOf(mLvInterface2, switch2 != null && switch2, mEtInterface21, mEtInterface22);
        setLockStateOf(mLvInterface3, switch3 != null && switch3, mEtInterface31, mEtInterface32);
        // The first load places all three sliders at once; later loads and taps animate them.
        firstLockLayout = false;

        // Restores the slot buffer that matches selectedIndex into the lockState fields; an index
        // outside 0–5 restores nothing.
        switch (selectedIndex) {
            case 0:
                restoreLockStates(slot0States);
                break;
            case 1:
                restoreLockStates(slot1States);
                break;
            case 2:
                restoreLockStates(slot2States);
                break;
            case 3:
                restoreLockStates(slot3States);
                break;
            case 4:
                restoreLockStates(slot4States);
                break;
            case 5:
                restoreLockStates(slot5States);
                break;
        }
    }

    private void saveShortcut() {
        // Gear text is not trimmed, unlike direction text. This class only ever sets it to
        // "1"–"4", and Integer.valueOf would throw NumberFormatException on anything non-numeric.
        String etGear1 = mEtInterface11.getText().toString();
        String etOrient1 = mEtInterface12.getText().toString().trim();
        // Each row's switch is taken from its slider, not from the bean.
        boolean state1 = mLvInterface1.getLockState();
        String etGear2 = mEtInterface21.getText().toString();
        String etOrient2 = mEtInterface22.getText().toString().trim();
        boolean state2 = mLvInterface2.getLockState();
        String etGear3 = mEtInterface31.getText().toString();
        String etOrient3 = mEtInterface32.getText().toString().trim();
        boolean state3 = mLvInterface3.getLockState();

        ShortcutBean bean = shortcutBeans.get(selectedIndex);
        // The shown gear is stored multiplied by 3, so "1" becomes 3 and "4" becomes 12; empty
        // text stores null.
        bean.setInterGear1(TextUtils.isEmpty(etGear1) ? null : Integer.valueOf(etGear1) * 3);
        // Stores true only when the text equals the positive label; any other non-empty text
        // stores false.
        bean.setInterOrient1(TextUtils.isEmpty(etOrient1) ? null : ResUtils.getString(R.string.positive).equals(etOrient1));
        bean.setInterSwitch1(state1);
        bean.setInterGear2(TextUtils.isEmpty(etGear2) ? null : Integer.valueOf(etGear2) * 3);
        bean.setInterOrient2(TextUtils.isEmpty(etOrient2) ? null : ResUtils.getString(R.string.positive).equals(etOrient2));
        bean.setInterSwitch2(state2);
        bean.setInterGear3(TextUtils.isEmpty(etGear3) ? null : Integer.valueOf(etGear3) * 3);
        bean.setInterOrient3(TextUtils.isEmpty(etOrient3) ? null : ResUtils.getString(R.string.positive).equals(etOrient3));
        bean.setInterSwitch3(state3);

        // Copies the lockState fields into the buffer of the shortcut being saved, before any
        // switch changes selectedIndex.
        switch (selectedIndex) {
            case 0:
                storeLockStates(slot0States);
                break;
            case 1:
                storeLockStates(slot1States);
                break;
            case 2:
                storeLockStates(slot2States);
                break;
            case 3:
                storeLockStates(slot3States);
                break;
            case 4:
                storeLockStates(slot4States);
                break;
            case 5:
                storeLockStates(slot5States);
                break;
        }
    }

    /**
     * Writes only entries 0–2; entry 3 keeps whatever it held.
     */
    private void storeLockStates(boolean[] buffer) {
        buffer[0] = lockState1;
        buffer[1] = lockState2;
        buffer[2] = lockState3;
    }

    /**
     * Reads only entries 0–2, which hold false until storeLockStates has run for that slot.
     */
    private void restoreLockStates(boolean[] buffer) {
        lockState1 = buffer[0];
        lockState2 = buffer[1];
        lockState3 = buffer[2];
    }

    // 档位以 3 的倍数保存, 显示为 1~4
    private void bindInterfaceValues(TextView gearText, Integer gear, TextView orientText, Boolean orient) {
        // A null gear is switched on as 0 and so falls to the default case.
        switch (gear != null ? gear : 0) {
            // Inverse of the ×3 in saveShortcut: 3 shows "1", 6 "2", 9 "3", 12 "4". Any other
            // value, including null, shows "1", so saving straight after loading turns a null gear
            // into 3.
            case 3:
                gearText.setText("1");
                break;
            case 6:
                gearText.setText("2");
                break;
            case 9:
                gearText.setText("3");
                break;
            case 12:
                gearText.setText("4");
                break;
            default:
                gearText.setText("1");
                break;
        }

        // A null direction shows as the positive label, so an unset direction is saved back as
        // true the next time saveShortcut runs.
        orientText.setText(orient == null || orient ? ResUtils.getString(R.string.positive) : ResUtils.getString(R.string.negative));
    }
}
