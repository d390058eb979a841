/*
 * Drives a control screen that turns two on-screen sticks, two gear labels, six toggle buttons, a
 * camera switch and a lock icon into commands sent over a USB or Bluetooth link. Stick readings
 * are stored, scaled by the gear of their side and passed to ControlPresenter.forwardPosition,
 * while toggle buttons go to forwardToggle with their index. The presenter is created in initData
 * and receives raw touch events through onTouchEvent. It calls back through the CallBackToView
 * methods to feed the stick views, report packets and fetch views. Most actions first check that
 * one of the two links is connected and open the connect dialog if not.
 */
package com.robot.td.minirobot.ui.activity.control;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.presenter.ControlPresenter;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.album.AlbumActivity;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.fragment.fpv.CHFPVFragment;
import com.robot.td.minirobot.ui.view.HandshankView;
import com.robot.td.minirobot.ui.view.HandshankView1;
import com.robot.td.minirobot.utils.BluetoothConnectDialogUtils;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

public class ControlActivity extends CHBGActivity implements ControlPresenter.CallBackToView {
    @Bind(R.id.rootView)
    public ConstraintLayout rootView;

    @Bind(R.id.iv_camera)
    public ImageView mCamera;
    @Bind(R.id.rl_mask)
    public View mBtnMask;

    @Bind(R.id.tv_reciver)
    public TextView mTvReciver;
    @Bind(R.id.tv_send)
    public TextView mTvSend;

    @Bind(R.id.hv_control_left)
    public HandshankView1 mHvControlLeft;
    @Bind(R.id.hv_control_right)
    public HandshankView1 mHvControlRight;

    @Bind(R.id.tv_gear_left)
    public TextView mTvGearLeft;
    @Bind(R.id.tv_gear_right)
    public TextView mTvGearRight;

    @Bind(R.id.iv_lock)
    public ImageView mIvLock;
    /**
     * These are set once the layout is measured in initData. Until then they are 0.
     */
    public float lockTargetX, lockTargetY, lockHomeX, lockHomeY;
    /**
     * Starts true, but initData shrinks the lock instantly and sets this to false, so after the
     * first layout the lock is shrunk.
     */
    public boolean lockExpanded = true;

    @Bind(R.id.ly_shortcut)
    public ConstraintLayout mLyShortcut;
    @Bind(R.id.iv_bt1)
    public ImageView mIvBt1;
    @Bind(R.id.iv_bt2)
    public ImageView mIvBt2;
    @Bind(R.id.iv_bt3)
    public ImageView mIvBt3;
    @Bind(R.id.iv_bt4)
    public ImageView mIvBt4;
    @Bind(R.id.iv_bt5)
    public ImageView mIvBt5;
    @Bind(R.id.iv_bt6)
    public ImageView mIvBt6;

    /**
     * Created on the first successful camera switch-on and afterwards only shown or hidden, so it
     * stays null until then.
     */
    public CHFPVFragment fpvFragment;
    /**
     * Read once in initView; it decides whether the packet text views are visible and whether they
     * get updated.
     */
    public boolean debugMode;
    /**
     * Cycled 0..7 by the edit button and written into the shared stop packet.
     */
    public int editStep = 0;

    /**
     * Last raw stick readings. sendMotorCommand scales both pairs on every change, so moving one
     * stick also resends the other stick's last value.
     */
    public int leftStickX, leftStickY;
    public int rightStickX, rightStickY;

    /**
     * Assigned in initData; every handler below that forwards input goes through it.
     */
    public ControlPresenter presenter;

    public ControlActivity() {
        super(R.layout.activity_control);
    }

    /**
     * Stores the left stick's reading and resends the full four-axis command.
     */
    public HandshankView.DataChangedListener leftStickListener = new HandshankView.DataChangedListener() {

        @Override
        public void onDataChanged(int xFixed, int yFixed) {
            leftStickX = xFixed;
            leftStickY = yFixed;
            sendMotorCommand();
        }
    };
    public HandshankView.DataChangedListener rightStickListener = new HandshankView.DataChangedListener() {

        @Override
        public void onDataChanged(int xFixed, int yFixed) {
            rightStickX = xFixed;
            rightStickY = yFixed;
            sendMotorCommand();
        }
    };

    @Override
    public void initData() {
        super.initData();
        // Once laid out, compute where the lock icon shrinks to and where it returns to
        mCamera.post(new Runnable() {
            @Override
            public void run() {
                // The right edge of the background frame in screen terms, used below as the screen
                // width.
                float screenWidth = bgFrame.getX() + backgroundImage.getX() + bgFrame.getWidth();
                // Mirrors the camera's horizontal centre across that width and subtracts half the
                // lock width. The next line lines up the vertical centres, so the shrunken lock
                // sits opposite the camera at the same height.
                lockTargetX = screenWidth - (mCamera.getX() + mCamera.getWidth() / 2) - mIvLock.getWidth() / 2;
                lockTargetY = mCamera.getY() + mCamera.getHeight() / 2 - mIvLock.getHeight() / 2;
                // Home spot example: with a width of 1000 and a real screen height of 600,
                // lockHomeX is 400 and lockHomeY is (600 - 200) / 2 = 200.
                lockHomeX = screenWidth * 0.4f;
                lockHomeY = (Global.getRealScreenHeight() - screenWidth * 0.2f) / 2;
                // A zero duration moves the lock to its shrunken spot at once and hides the bar.
                shrinkLock(0);
                lockExpanded = false;
            }
        });

        // The presenter reads the launching intent before the title is taken from its model name.
        presenter = new ControlPresenter(this, this);
        presenter.handleIntent(getIntent());
        titleView.setText(presenter.getModelName());

        MyApplication.getInstance().reservedB = 1;
        MyApplication.getInstance().reservedC = 1;
    }

    @Override
    public void initListener() {
        super.initListener();
        mHvControlLeft.setDataChangedListener(leftStickListener);
        mHvControlRight.setDataChangedListener(rightStickListener);

        // Opens the connect dialog when neither the USB nor the Bluetooth link is up.
        if (!(MyApplication.getInstance().usbService.connected) && !(BluetoothReciverService.getInstance(this).connected))
            BluetoothConnectDialogUtils.showConnectDialog(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Fills the @Bind fields. They stay null until this call, so it must come before any use
        // of them.
        ButterKnife.bind(this);
        setBarVisibility(View.VISIBLE);
        // In debug mode the sent and received packet views are shown; otherwise they are made
        // invisible but keep their layout space.
        debugMode = SpUtils.getBoolean("debug_model");
        if (debugMode) Utils.setViewsVisibility(View.VISIBLE, mTvReciver, mTvSend);
        else Utils.setViewsVisibility(View.INVISIBLE, mTvReciver, mTvSend);

        lightImage.setVisibility(View.VISIBLE);
        lightImage.setActualImageResource(R.drawable.light_edu);
        mTvGearLeft.setBackgroundResource(R.drawable.bluetooth_not_connect_edu);
        mTvGearRight.setBackgroundResource(R.drawable.bluetooth_not_connect_edu);
        mCamera.setBackgroundResource(R.drawable.camera_edu);
        mIvLock.setImageResource(R.drawable.lock_edu);

    }

    public final void sendMotorCommand() {
        // Each side uses its own gear. For example, a left stick x of 60 in the slow gear is sent
        // as (int)(60 * 0.35) = 21, because the cast truncates toward zero.
        float leftFactor = parseGearScale(mTvGearLeft.getText().toString());
        float rightFactor = parseGearScale(mTvGearRight.getText().toString());
        presenter.forwardPosition((int) (leftStickX * leftFactor),
                (int) (leftStickY * leftFactor),
                (int) (rightStickX * rightFactor),
                (int) (rightStickY * rightFactor));
    }

    /**
     * Any text other than slow or middle, including fast or a label that was never set, gives the
     * full factor 1.
     */
    public final float parseGearScale(String gearText) {
        if (gearText.equals(ResUtils.getString(R.string.slow))) {
            return 0.35f;
        } else if (gearText.equals(ResUtils.getString(R.string.middle))) {
            return 0.65f;
        }
        return 1f;
    }

    @OnClick({R.id.iv_camera, R.id.iv_lock, R.id.tv_gear_left, R.id.tv_gear_right, R.id.iv_edit})
    public void btClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                // The selection is flipped first and flipped back on each early return, so it
                // stays on only when the feed is actually started.
                v.setSelected(!v.isSelected());
                if (!v.isSelected()) {
                    getSupportFragmentManager().beginTransaction().hide(fpvFragment).commit();
                    mIvLock.setImageResource(R.drawable.lock_edu);
                } else {
                    if (!(MyApplication.getInstance().usbService.connected || BluetoothReciverService.getInstance(this).connected)) {
                        BluetoothConnectDialogUtils.showConnectDialog(this);
                        v.setSelected(!v.isSelected());
                        return;
                    }
                    // A power level of 1 or lower refuses to start the camera.
                    if (MyApplication.getInstance().powerLevel <= 1) {
                        DialogUtils.showDialog(this, R.string.low_power);
                        v.setSelected(!v.isSelected());
                        return;
                    }

                    // The first start places the fragment in imageBG; later starts just show the
                    // hidden instance.
                    if (fpvFragment == null) {
                        fpvFragment = CHFPVFragment.newInstance(titleView);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.imageBG, fpvFragment);
                        transaction.commit();
                    } else {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.show(fpvFragment);
                        transaction.commit();
                    }
                    // While the camera is on, the lock shows the album image and a lock click
                    // opens AlbumActivity instead of moving the lock.
                    mIvLock.setImageResource(R.drawable.album_edu);
                }
                break;

            case R.id.iv_lock:
                if (mCamera.isSelected()) {
                    startActivity(new Intent(ControlActivity.this, AlbumActivity.class));
                    break;
                } else if (lockExpanded) {
                    if (!(MyApplication.getInstance().usbService.connected) && !(BluetoothReciverService.getInstance(this).connected)) {
                        BluetoothConnectDialogUtils.showConnectDialog(this);
                        return;
                    }
                    shrinkLock(300);
                } else {
                    restoreLock();
                }
                // Reached only after a shrink or a restore, so the flag follows the lock's
                // animated state.
                lockExpanded = !lockExpanded;
                break;

            case R.id.tv_gear_left: {
                // The gear cycles fast, then slow, then middle through the else branch, then fast
                // again; any unknown text also becomes middle. The new factor is resent at once.
                String text = mTvGearLeft.getText().toString();
                if (text.equals(ResUtils.getString(R.string.fast))) {
                    mTvGearLeft.setText(R.string.slow);
                } else if (text.equals(ResUtils.getString(R.string.middle))) {
                    mTvGearLeft.setText(R.string.fast);
                } else {
                    mTvGearLeft.setText(R.string.middle);
                }
                sendMotorCommand();
                break;
            }

            case R.id.tv_gear_right: {
                String text = mTvGearRight.getText().toString();
                if (text.equals(ResUtils.getString(R.string.fast))) {
                    mTvGearRight.setText(R.string.slow);
                } else if (text.equals(ResUtils.getString(R.string.middle))) {
                    mTvGearRight.setText(R.string.fast);
                } else {
                    mTvGearRight.setText(R.string.middle);
                }
                sendMotorCommand();
                break;
            }

            case R.id.iv_edit:
                // Cycle the value 0..7 and write it into bytes 7..10 of the stop packet
                editStep++;
                if (editStep > 7) editStep = 0;
                MyApplication.getInstance().stopPacket[MyApplication.getInstance().protocolVersion + 10] = (byte) editStep;
                MyApplication.getInstance().stopPacket[MyApplication.getInstance().protocolVersion + 9] = (byte) editStep;
                MyApplication.getInstance().stopPacket[MyApplication.getInstance().protocolVersion + 8] = (byte) editStep;
                MyApplication.getInstance().stopPacket[MyApplication.getInstance().protocolVersion + 7] = (byte) editStep;
                break;
        }
    }

    /**
     * Moves the lock to lockTargetX/Y at 35% scale; a duration of 0 applies the change instantly.
     */
    public final void shrinkLock(int duration) {
        mIvLock.animate()
                .x(lockTargetX)
                .y(lockTargetY)
                .scaleX(0.35f)
                .scaleY(0.35f)
                .setDuration(duration);
        setBarVisibility(View.INVISIBLE);
    }

    /**
     * Reverses shrinkLock over 300 ms and shows the bar again.
     */
    public final void restoreLock() {
        mIvLock.animate()
                .scaleX(1)
                .scaleY(1)
                .x(lockHomeX)
                .y(lockHomeY)
                .setDuration(300);
        setBarVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_bt1, R.id.iv_bt2, R.id.iv_bt3, R.id.iv_bt4, R.id.iv_bt5, R.id.iv_bt6})
    public void onBtTouch(View v) {
        // Buttons whose alpha is not exactly 1 are ignored and keep their selection.
        if (v.getAlpha() != 1f) return;
        if (!(MyApplication.getInstance().usbService.connected) && !(BluetoothReciverService.getInstance(this).connected)) {
            BluetoothConnectDialogUtils.showConnectDialog(this);
            return;
        }
        // The toggle happens before forwarding so the presenter receives the new state, with ids
        // mapped to indexes 0 to 5.
        v.setSelected(!v.isSelected());

        switch (v.getId()) {
            case R.id.iv_bt1:
                presenter.forwardToggle(0, v.isSelected());
                break;
            case R.id.iv_bt2:
                presenter.forwardToggle(1, v.isSelected());
                break;
            case R.id.iv_bt3:
                presenter.forwardToggle(2, v.isSelected());
                break;
            case R.id.iv_bt4:
                presenter.forwardToggle(3, v.isSelected());
                break;
            case R.id.iv_bt5:
                presenter.forwardToggle(4, v.isSelected());
                break;
            case R.id.iv_bt6:
                presenter.forwardToggle(5, v.isSelected());
                break;
            default:
                break;
        }

        // A selected button is raised above the mask, which then becomes visible. Deselecting
        // moves the mask forward and removes it from the layout.
        if (v.isSelected()) {
            v.bringToFront();
            mBtnMask.setVisibility(View.VISIBLE);
        } else {
            mBtnMask.bringToFront();
            mBtnMask.setVisibility(View.GONE);
        }
        // The top bar and the lock are raised last so they stay above the mask in either case.
        topBar.bringToFront();
        mIvLock.bringToFront();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base teardown.
        presenter.release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes to the presenter, and its return value decides whether
        // the event counts as handled.
        return presenter.dispatchTouch(event);
    }

    @Override
    public void onRightStickTouch(int action, float x, float y) {
        // Presenter callback that passes a touch action and its coordinates to the right stick
        // view.
        mHvControlRight.handleTouch(action, x, y);
    }

    @Override
    public void onLeftStickTouch(int action, float x, float y) {
        mHvControlLeft.handleTouch(action, x, y);
    }

    @Override
    public void onPacketChanged(byte[] data) {
        // Updates the debug text for each changed packet before the Bluetooth service's send call.
        showSentPacket(data);
        BluetoothReciverService.getInstance(this).send(null);
    }

    // In debug mode, shows bytes 4..10 of the outgoing packet
    public void showSentPacket(final byte[] data) {
        final MyApplication app = MyApplication.getInstance();
        if (debugMode && ((MyApplication.getInstance().usbService.connected) || (BluetoothReciverService.getInstance(this).connected))) {
            // Data must be at least protocolVersion + 11 bytes long. The seven bytes starting at
            // protocolVersion + 4 are each formatted and joined with '#'.
            final String str = "#" + CalculateUtils.bytesToString(new byte[]{data[app.protocolVersion + 4]}) + "#" +
                    CalculateUtils.bytesToString(new byte[]{data[app.protocolVersion + 5]}) + "#" +
                    CalculateUtils.bytesToString(new byte[]{data[app.protocolVersion + 6]}) + "#" +
                    CalculateUtils.bytesToString(new byte[]{data[app.protocolVersion + 7]}) + "#" +
                    CalculateUtils.bytesToString(new byte[]{data[app.protocolVersion + 8]}) + "#" +
                    CalculateUtils.bytesToString(new byte[]{data[app.protocolVersion + 9]}) + "#" +
                    CalculateUtils.bytesToString(new byte[]{data[app.protocolVersion + 10]});

            // Posted to the UI thread so the text view is only touched there, whichever thread
            // calls this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvSend.setText(str);
                }
            });
        }
    }

    @Override
    public void onBleData(byte[] data) {
        // Null data, or debug mode being off, leaves the received-packet text unchanged.
        if (data != null && debugMode) {
            mTvReciver.setText(MyApplication.getInstance().formatPacket(data));
        }
    }

    public void setBarVisibility(int visibility) {
        barView.setVisibility(visibility);
    }

    @Override
    public TextView getRightGearText() {
        return mTvGearRight;
    }

    @Override
    public HandshankView1 getLeftStickView() {
        return mHvControlLeft;
    }

    @Override
    public ImageView getFirstImage() {
        // Each of the six button getters also makes its button visible, so fetching a button
        // reveals it.
        mIvBt1.setVisibility(View.VISIBLE);
        return mIvBt1;
    }

    @Override
    public ImageView getSecondImage() {
        mIvBt2.setVisibility(View.VISIBLE);
        return mIvBt2;
    }

    @Override
    public ImageView getThirdImage() {
        mIvBt3.setVisibility(View.VISIBLE);
        return mIvBt3;
    }

    @Override
    public HandshankView1 getRightStickView() {
        return mHvControlRight;
    }

    @Override
    public ImageView getFourthImage() {
        mIvBt4.setVisibility(View.VISIBLE);
        return mIvBt4;
    }

    @Override
    public ImageView getFifthImage() {
        mIvBt5.setVisibility(View.VISIBLE);
        return mIvBt5;
    }

    @Override
    public TextView getLeftGearText() {
        return mTvGearLeft;
    }

    @Override
    public ImageView getSixthImage() {
        mIvBt6.setVisibility(View.VISIBLE);
        return mIvBt6;
    }

    @Override
    public void showShortcutLayout() {
        // Reveals the shortcut button panel on the presenter's request.
        mLyShortcut.setVisibility(View.VISIBLE);
    }
}
