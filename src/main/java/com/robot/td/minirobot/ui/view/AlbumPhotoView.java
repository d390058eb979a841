/*
 * A square frame built in code holds a centre-cropped image that fills it and a small delete icon
 * in the top end corner. A tap on the icon goes to the registered CallBack. Taps elsewhere on the
 * tile are left to whoever sets listeners on the frame.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.robot.td.minirobot.R;

/**
 * Tile of a photo in the album grid: the picture, with a delete icon for edit mode. The tile is square.
 */
public class AlbumPhotoView extends FrameLayout {

    public ImageView imageView;
    public View deleteView;
    public CallBack callBack;

    public AlbumPhotoView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView delete = new ImageView(context);
        delete.setImageResource(R.drawable.ch_delete_icon);
        // 28 dp in pixels, truncated by the cast, e.g. 84 px at density 3.0.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        addView(delete, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, a tap on the icon does nothing.
                if (callBack != null) {
                    callBack.onDeleteClick(v);
                }
            }
        });
        deleteView = delete;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec for both sides, so the height always equals the width the grid
        // column gives.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public interface CallBack {
        void onDeleteClick(View v);
    }
}
