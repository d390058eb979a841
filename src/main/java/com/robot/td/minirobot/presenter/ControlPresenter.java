/*
 * Links a control screen to two helpers: UIControlPresenter handles touch input and
 * DataInteractionPresenter handles control data. Both report through callbacks that forward to
 * viewCallBack, so the view receives stick touches, packet changes and incoming Bluetooth data,
 * and supplies the widgets that the data helper asks for. The constructor starts a HandlerThread,
 * creates both helpers, starts the data helper and registers the Bluetooth listener. release
 * undoes these steps and drops the activity and the view callback, and the screen feeds input to
 * the data helper through handleIntent, forwardPosition and forwardToggle.
 */
package com.robot.td.minirobot.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.robot.td.minirobot.base.BasePresenter;
import com.robot.td.minirobot.presenter.control.DataInteractionPresenter;
import com.robot.td.minirobot.presenter.control.UIControlPresenter;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.view.HandshankView1;

public class ControlPresenter extends BasePresenter {
    public Activity activity;
    public UIControlPresenter uiPresenter;
    public DataInteractionPresenter dataPresenter;
    public CallBackToView viewCallBack;
    /**
     * A background looper thread named "control_sub", stopped by release.
     */
    public HandlerThread thread;

    public ControlPresenter(Activity activity, CallBackToView callBack) {
        this.activity = activity;
        this.viewCallBack = callBack;

        thread = new HandlerThread("control_sub");
        thread.start();
        new Handler(thread.getLooper());

        uiPresenter = new UIControlPresenter(this.activity, uiCallBack);
        dataPresenter = new DataInteractionPresenter(this.activity, dataCallBack);
        dataPresenter.start();
        BluetoothReciverService.getInstance(activity).setDataListener(bleListener);
    }

    public void handleIntent(Intent intent) {
        // The data helper takes the intent first, and the UI helper refreshes afterwards.
        dataPresenter.handleIntent(intent);
        uiPresenter.refresh();
    }

    public void release() {
        thread.quit();
        dataPresenter.release();
        // The listener is removed before activity is cleared, because getInstance is given the
        // activity.
        BluetoothReciverService.getInstance(activity).setDataListener(null);
        if (activity != null) {
            activity = null;
        }
        if (viewCallBack != null) {
            viewCallBack = null;
        }
    }

    public boolean dispatchTouch(MotionEvent motionEvent) {
        // Returns whether the UI helper consumed the touch.
        return uiPresenter.handleTouch(motionEvent);
    }

    public void forwardPosition(int leftX, int leftY, int rightX, int rightY) {
        // The four stick coordinates are passed to the data helper unchanged.
        dataPresenter.sendPosition(leftX, leftY, rightX, rightY);
    }

    public void forwardToggle(int index, boolean on) {
        dataPresenter.sendToggle(index, on);
    }

    public String getModelName() {
        return dataPresenter.getModelName();
    }

    /**
     * Forwards stick touches to the view; unlike bleListener it does not check viewCallBack, so
     * these callbacks must not fire after release.
     */
    public UIControlPresenter.CallBack uiCallBack = new UIControlPresenter.CallBack() {
        @Override
        public void onRightStickTouch(int action, float x, float y) {
            viewCallBack.onRightStickTouch(action, x, y);
        }

        @Override
        public void onLeftStickTouch(int action, float x, float y) {
            viewCallBack.onLeftStickTouch(action, x, y);
        }

    };

    /**
     * Each method forwards to the method of the same name on viewCallBack, either passing on a
     * packet change or handing back one of the view's widgets.
     */
    public DataInteractionPresenter.CallBack dataCallBack = new DataInteractionPresenter.CallBack() {
        @Override
        public void onPacketChanged(byte[] data) {
            viewCallBack.onPacketChanged(data);
        }

        @Override
        public TextView getRightGearText() {
            return viewCallBack.getRightGearText();
        }

        @Override
        public HandshankView1 getLeftStickView() {
            return viewCallBack.getLeftStickView();
        }

        @Override
        public TextView getLeftGearText() {
            return viewCallBack.getLeftGearText();
        }

        @Override
        public ImageView getFirstImage() {
            return viewCallBack.getFirstImage();
        }

        @Override
        public ImageView getSecondImage() {
            return viewCallBack.getSecondImage();
        }

        @Override
        public ImageView getThirdImage() {
            return viewCallBack.getThirdImage();
        }

        @Override
        public ImageView getFourthImage() {
            return viewCallBack.getFourthImage();
        }

        @Override
        public HandshankView1 getRightStickView() {
            return viewCallBack.getRightStickView();
        }

        @Override
        public ImageView getFifthImage() {
            return viewCallBack.getFifthImage();
        }

        @Override
        public void showShortcutLayout() {
            viewCallBack.showShortcutLayout();
        }

        @Override
        public ImageView getSixthImage() {
            return viewCallBack.getSixthImage();
        }
    };

    public BluetoothReciverService.BLEDataListener bleListener = new BluetoothReciverService.BLEDataListener() {
        @Override
        public void onDataReceived(byte[] data) {
            // Checked because release clears viewCallBack, and data may still arrive at this
            // listener after that.
            if (viewCallBack != null) {
                viewCallBack.onBleData(data);
            }
        }
    };

    /**
     * Implemented by the control screen; it receives forwarded events and supplies the stick
     * views, gear texts and six images.
     */
    public interface CallBackToView {
        void onRightStickTouch(int action, float x, float y);

        void onLeftStickTouch(int action, float x, float y);

        void onPacketChanged(byte[] data);

        void onBleData(byte[] data);

        void showShortcutLayout();

        HandshankView1 getLeftStickView();

        HandshankView1 getRightStickView();

        TextView getRightGearText();

        TextView getLeftGearText();

        ImageView getFifthImage();

        ImageView getFirstImage();

        ImageView getSecondImage();

        ImageView getThirdImage();

        ImageView getFourthImage();

        ImageView getSixthImage();
    }
}
