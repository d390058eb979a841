/*
 * Album screen driven by AlbumPresenter. initData builds the presenter with this activity as both
 * host and callback and sets up the tabs. initListener then binds the roulette listener through
 * it, so the presenter must exist first. Every touch is shown to the presenter before normal
 * dispatch. A restart refreshes the current grid, a pause stops all Jzvd players, and destruction
 * releases the presenter.
 */
package com.robot.td.minirobot.ui.activity.album;

import android.view.MotionEvent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.presenter.AlbumPresenter;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.view.RouletteSelectionView;

import cn.jzvd.Jzvd;

/**
 * The camera's album: a roulette switches between the photo and the video grid; a sideways swipe
 * anywhere on the screen turns it too.
 */
public class AlbumActivity extends CHBGActivity implements AlbumPresenter.CallBack {

    public AlbumPresenter presenter;
    public RouletteSelectionView rouletteView;

    public AlbumActivity() {
        super(R.layout.ch_activity_album);
    }

    @Override
    public void initView() {
        super.initView();
        titleView.setText(R.string.album_title);
        rouletteView = findViewById(R.id.rouletteView);
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new AlbumPresenter(this, this);
        presenter.initTabs();
    }

    @Override
    public void initListener() {
        super.initListener();
        presenter.bindSelectListener();
    }

    @Override
    public RouletteSelectionView getRouletteView() {
        return rouletteView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The presenter only watches the event; it still goes on to the views, so taps on the
        // grids keep working.
        presenter.dispatchTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Photos or videos may have been added or deleted on another screen meanwhile.
        presenter.refreshCurrent();
    }

    @Override
    public void onBackPressed() {
        // A recording playing full screen is closed first; otherwise back leaves the album
        // instead of emptying the presenter's back stack grid by grid.
        if (Jzvd.backPress()) {
            return;
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the front, so no recording keeps playing
        // behind another screen.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
