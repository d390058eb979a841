/*
 * Shows full-screen, zoomable photos from either file paths or drawable resource ids. A tap on a
 * photo reports its position to the item click listener, if one is set.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.utils.Global;

import java.io.File;
import java.util.List;

/**
 * 图片预览的适配器
 */
public class CHShowPhotoAdapter extends CHBaseAdapter<Object> {

    /**
     * Each item must be either a String file path or an Integer resource id.
     */
    public CHShowPhotoAdapter(Context context, List<Object> datas, int layout) {
        super(context, datas, layout);
    }

    @Override
    public void bindItem(CHBaseViewHolder holder, Object item, final int position) {
        PhotoView photoView = (PhotoView) holder.getView(R.id.photo_view);
        // The position is stored in the tag so that the tap handler can read it back with
        // parseInt.
        photoView.setTag(position);
        // Sets the three allowed zoom steps: 1x, 1.4x and 1.8x.
        photoView.setScaleLevels(1f, 1.4f, 1.8f);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (CHShowPhotoAdapter.this.itemClickListener != null) {
                    CHShowPhotoAdapter.this.itemClickListener.onItemClick(view, Integer.parseInt(view.getTag().toString()));
                }
            }
        });

        // A String is treated as a local file path. Any other item is unboxed as an int resource
        // id.
        if(item.getClass().equals(String.class)){
            photoView.setImageURI(Uri.fromFile(new File((String) item)));
        } else {
            photoView.setImageResource((int) item);
        }

    }

    @Override
    public void initItemView(View convertView) {
        convertView.getLayoutParams().width = Global.getRealScreenWidth();
        convertView.getLayoutParams().height = Global.getRealScreenHeight();
    }
}
