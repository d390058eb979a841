/*
 * Binds video thumbnails that play inline. Each item's path is used both as the player's source
 * and as the poster image.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.utils.Global;

import java.util.List;

/**
 * 视频预览的适配器
 */
public class CHVideoAdapter extends CHBaseAdapter<AlbumBean> {

    public int itemWidth;

    public CHVideoAdapter(Context context, List<AlbumBean> datas, int layout) {
        super(context, datas, layout);

        // On a 2000 px wide screen this is 710.
        itemWidth = (int)(Global.getRealScreenWidth()*0.355);
    }

    @Override
    public void bindItem(CHBaseViewHolder holder, AlbumBean item, int position) {
        JzvdStd videoPlayer = (JzvdStd) holder.getView(R.id.videoPlayer);
        // Sets the player up in normal (not full-screen) mode with the bean's title.
        videoPlayer.setUp(item.getPath(),  //视频路径
                item.getTitle(),
                Jzvd.SCREEN_NORMAL);
        // Glide loads the poster from the same path as the video.
        Glide.with(videoPlayer.getContext())
                .load(item.getPath())
                .into(videoPlayer.posterImageView);
    }

    public void initItemView(View convertView) {
        convertView.getLayoutParams().width = this.itemWidth;
        // Keeps a 16:9 aspect; a width of 710 gives 399 after integer division.
        convertView.getLayoutParams().height = this.itemWidth * 9 / 16;
    }
}
