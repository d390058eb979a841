/*
 * Extends the JzvdStd player with a bar of share and cast buttons, added to its top container when
 * the view is set up. Clicks on these two buttons are handled here and send the current video URL
 * either to a system chooser for text or to CHDevicesListActivity under the "url" extra. Every
 * other click goes to JzvdStd's own handling.
 */
package com.robot.td.minirobot.widget.player;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.jzvd.JzvdStd;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.tutorial.CHDevicesListActivity;

/**
 * The video player (JzvdStd) with a share button and a cast button in its top bar. Share offers
 * the video's address to the apps that take text; cast opens the list of TV receivers with it.
 */
public class CHJzvdStdShowShareButton extends JzvdStd {

    public View shareBtn;
    public View castBtn;

    public CHJzvdStdShowShareButton(Context context) {
        super(context);
    }

    public CHJzvdStdShowShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Inflated without attaching, so it can be added with its own params: centred vertically
        // and placed left of the player's battery and time layout.
        View bar = LayoutInflater.from(context).inflate(R.layout.ch_player_share_bar, topContainer, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF, cn.jzvd.R.id.battery_time_layout);
        topContainer.addView(bar, params);
        shareBtn = bar.findViewById(R.id.shareBtn);
        castBtn = bar.findViewById(R.id.castBtn);
        // The player itself listens, so its onClick receives these buttons along with its own
        // views.
        shareBtn.setOnClickListener(this);
        castBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == shareBtn || v == castBtn) {
            // Without a data source there is no URL, so the click does nothing.
            if (jzDataSource == null)
                return;
            String url = jzDataSource.getCurrentUrl().toString();
            Intent intent;
            if (v == shareBtn) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent = Intent.createChooser(intent, getContext().getString(R.string.player_share));
            } else {
                intent = new Intent(getContext(), CHDevicesListActivity.class);
                intent.putExtra("url", url);
            }
            getContext().startActivity(intent);
            // Returning here keeps these two clicks from also reaching JzvdStd's handler.
            return;
        }
        super.onClick(v);
    }
}
