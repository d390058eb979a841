/*
 * An icon view that switches between two Bluetooth drawables. Callers choose the state, and the
 * constructor starts it in the disconnected one.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.robot.td.minirobot.R;

/**
 * Bluetooth link icon shared by the screens (MyApplication.getBleImageView()); it starts as
 * disconnected.
 */
public class BleImageView extends ImageView {

    public BleImageView(Context context) {
        super(context);
        showDisconnected();
    }

    /**
     * Only the drawable changes; no link state is stored here.
     */
    public void showConnected() {
        setImageResource(R.drawable.bluetooth_connect_edu);
    }

    public void showDisconnected() {
        setImageResource(R.drawable.bluetooth_not_connect_edu);
    }
}
