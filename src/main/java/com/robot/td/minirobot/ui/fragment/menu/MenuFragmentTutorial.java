/*
 * Shows tutorial entries, and a tap shows a coming-soon notice, plays an intro video full screen,
 * or opens a photo viewer with a fixed set of drawables. initData adds the entries and binds them
 * to a model adapter, and initListener hooks a button listener onto that adapter, so initData must
 * run first. The tap handler switches on list position. For positions 2 and 4 it also checks the
 * entry text and Global.isMenuNotHome(), and falls back to showComingSoon's dialog when the flag
 * is false.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import android.content.Intent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.album.ShowPhotoActivity;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.widget.player.CHJzvdStdShowShareButton;

import java.util.ArrayList;

public class MenuFragmentTutorial extends CHScanRecyclerViewFragment {
    public ArrayList<ModelBean> models = new ArrayList<>();

    /**
     * Passes the URL and title to the player widget's fullscreen launcher with this fragment's
     * context.
     */
    public void playVideo(String url, String title) {
        CHJzvdStdShowShareButton.startFullscreenDirectly(getContext(), CHJzvdStdShowShareButton.class, url, title);
    }


    @Override
    public void initData() {
        super.initData();
        models.add(new ModelBean(R.drawable.icon_practice, ResUtils.getString(R.string.practice), 9));
        adapter = new CHModelAdapter(hostActivity, models, R.layout.ch_model_itemview, layoutManager);
        recyclerView.setAdapter(adapter);
        // Scrolls to the third entry only when it exists, so with the single entry added above the
        // list stays at the top.
        if (models.size() > 2)
            recyclerView.scrollToPosition(2);
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onDelete(int position) {

            }

            @Override
            public void onItemClick(int position, String text) {
                Intent intent;
                switch (position) {
                    case 0:
                        // Position 0 uses the inherited showMessage, not the coming-soon dialog
                        // the other cases use.
                        showMessage(ResUtils.getString(R.string.coming_soon));
                        break;
                    case 1:
                        break;
                    case 2:
                        // Position 2 compares the entry's text with the localized scratch_video
                        // string: a match plays the intro video, and any other text opens the
                        // photo viewer.
                        if (text.equals(ResUtils.getString(R.string.scratch_video))) {
                            if (Global.isMenuNotHome()) {
                                playVideo("http://media.vendor-site.example/video/intro.mp4", ResUtils.getString(R.string.Introduce));
                            } else {
                                showComingSoon();
                            }
                        } else {
                            if (Global.isMenuNotHome()) {
                                ArrayList<Integer> datas = new ArrayList<>();
                                datas.add(R.drawable.toy_1);

                                intent = new Intent(getContext(), ShowPhotoActivity.class);
                                // The viewer gets the drawable ids to show under show_photo_data
                                // and the index to open first under show_photo_select, here 0.
                                intent.putIntegerArrayListExtra("show_photo_data", datas);
                                intent.putExtra("show_photo_select", 0);
                                startActivity(intent);
                            } else {
                                showComingSoon();
                            }
                        }
                        break;
                    case 3:
                        showComingSoon();
                        break;
                    case 4:
                        // A video entry or a false isMenuNotHome flag both lead to the dialog;
                        // only other text with the flag set opens the five-picture viewer at
                        // video_1.
                        if (text.equals(ResUtils.getString(R.string.scratch_video)) || !Global.isMenuNotHome()) {
                            showComingSoon();
                        } else {
                            ArrayList<Integer> datas = new ArrayList<>();
                            datas.add(R.drawable.video_1);
                            datas.add(R.drawable.video_2);
                            datas.add(R.drawable.video_3);
                            datas.add(R.drawable.video_4);
                            datas.add(R.drawable.video_5);

                            intent = new Intent(getContext(), ShowPhotoActivity.class);
                            intent.putIntegerArrayListExtra("show_photo_data", datas);
                            intent.putExtra("show_photo_select", 0);
                            startActivity(intent);
                        }
                        break;
                }
            }

            @Override
            public void onItemLongClick(int position, String text) {

            }
        });
    }

    public void showComingSoon() {
        DialogUtils.showMessageDialog(hostActivity, ResUtils.getString(R.string.coming_soon));
    }
}
