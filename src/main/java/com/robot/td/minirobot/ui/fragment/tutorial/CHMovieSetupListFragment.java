/*
 * Shows a two-column grid of a fixed set of videos, each item holding a Jzvd player, and stops
 * playback when the playing item leaves the window. initData fills albumList with two URL and
 * title entries, then sets up the CHVideoAdapter with a two-span grid. It also adds a detach
 * listener that compares the detached item's source with the URL of the current player.
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.model.adapter.CHVideoAdapter;
import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;

//教育机器人影视

public class CHMovieSetupListFragment extends BaseFragment {
    @Bind(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    public CHVideoAdapter videoAdapter;
    public ArrayList<AlbumBean> albumList = new ArrayList<>();

    @Override
    public void initData() {
        super.initData();

        // Each entry pairs a video address with a localized title, and the order here is the order
        // in the grid.
        albumList.add(new AlbumBean("http://media.example/video/superbot/intro.mp4", ResUtils.getString(R.string.Introduce)));
        albumList.add(new AlbumBean("http://media.example/video/superbot/tiger_chariot.mp4", ResUtils.getString(R.string.TigerChariot)));

        videoAdapter = new CHVideoAdapter(getActivity(), albumList, R.layout.ch_video_itemview);
        mRecyclerView.setAdapter(videoAdapter);
        // With two columns, the two entries sit side by side in one row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new RVItemDecoration(2));

        //子项中的播放器持有当前播放地址时，释放正在播放的视频
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // The URL test ties the release to the detached item that holds the video now
                // playing, so scrolling other items out of view leaves playback running.
                Jzvd jzvd = view.findViewById(R.id.videoPlayer);
                // Items without a videoPlayer view, and a null Jzvd.CURRENT_JZVD, are skipped before the
                // comparison runs.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // The video is released only when it is not playing full screen.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) { }
        });
    }

    @Override
    public void initView() {
        super.initView();

        // Uses the shared recycler layout; its recyclerView id is the one the binder looks up.
        rootView = Utils.inflate(R.layout.fragment_recyclerview);
        ButterKnife.bind(this, rootView);
    }
}
