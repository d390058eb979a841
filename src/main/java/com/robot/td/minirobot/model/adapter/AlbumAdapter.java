/*
 * Feeds album rows to a RecyclerView base adapter and picks a photo or a video holder from each
 * bean's type. It also runs one shake animation that is shared by every view registered with it.
 * Holders get this adapter and the fragment, so they can add views through addShakingView, which
 * starts the animator. stopShake cancels the animator and sets the views' rotation back to zero.
 */
package com.robot.td.minirobot.model.adapter;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.robot.td.minirobot.base.BaseAdapter_RV;
import com.robot.td.minirobot.base.BaseHolder_RV;
import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.model.holder.AlbumPhotoHolder;
import com.robot.td.minirobot.model.holder.AlbumVideoHolder;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentPhoto;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentVideo;
import com.robot.td.minirobot.ui.view.AlbumPhotoView;
import com.robot.td.minirobot.ui.view.AlbumVideoView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter_RV<AlbumBean> {

    /**
     * Cast in createViewHolder to the photo or video fragment class that matches the view type, so
     * it must be the fragment that fits the rows shown.
     */
    public Fragment fragment;
    public ValueAnimator shakeAnimator;
    /**
     * Every view here is rotated on each frame. stopShake does not clear the list, so the next
     * addShakingView shakes these views again.
     */
    public ArrayList<View> shakingViews=new ArrayList<View>();

    public AlbumAdapter(Context context, List<AlbumBean> datas, Fragment fragment) {
        super(context, datas);
        this.initShakeAnimator();
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        return this.data.get(position).getType();
    }

    public final void initShakeAnimator() {
        // Angles are in degrees and the keyframes are evenly spaced: 0, 10, -10, 10, -10 and 0, at
        // fractions 0, 0.2, 0.4, 0.6, 0.8 and 1.
        this.shakeAnimator = ValueAnimator.ofFloat(0.0F, 10.0F, -10.0F, 10.0F, -10.0F, 0.0F);
        this.shakeAnimator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float)animation.getAnimatedValue();

                for(int i = 0; i < shakingViews.size(); ++i) {
                    shakingViews.get(i).setRotation(angle);
                }

            }
        });
        this.shakeAnimator.setDuration(1000L);
        // The shake keeps running until stopShake cancels it.
        this.shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Doubling the input and capping it at 1 plays the whole wobble in the first 500 ms of
        // each 1000 ms cycle, then holds at 0 degrees. At input 0.1 the fraction is 0.2, which
        // gives 10 degrees.
        this.shakeAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                float result;
                if ((input*=2) > 1) {
                    result = 1;
                } else {
                    result = input;
                }
                return result;
            }
        });
    }

    public void stopShake() {
        if (this.shakeAnimator.isStarted()) {
            this.shakeAnimator.cancel();

            for(int i = 0; i < this.shakingViews.size(); ++i) {
                this.shakingViews.get(i).setRotation(0.0F);
            }

        }
    }

    @Override
    public BaseHolder_RV createViewHolder(Context context, List<AlbumBean> data, ViewGroup parent, int viewType) {
        BaseHolder_RV holder;
        // View type 0 gets a photo holder and type 1 a video holder; any other type gives null.
        switch(viewType) {
            default:
                holder = null;
                break;
            case 0:
                holder = new AlbumPhotoHolder(context, data, new AlbumPhotoView(context), this, (AlbumFragmentPhoto)this.fragment);
                break;
            case 1:
                holder = new AlbumVideoHolder(context, data, new AlbumVideoView(context), this, (AlbumFragmentVideo)this.fragment);
        }

        return holder;
    }

    public void addShakingView(View shakingView) {
        // Skipping duplicates keeps each view at one entry in the list.
        if (!this.shakingViews.contains(shakingView)) {
            this.shakingViews.add(shakingView);
        }

        // If the animator is already running it is left alone, so a newly added view joins at the
        // current angle.
        if (!this.shakeAnimator.isStarted()) {
            this.shakeAnimator.start();
        }

    }

}
