/*
 * Pages full-size images from raw resource ids or file paths. Each decoded bitmap is kept in a
 * static map under its item's key. createItemView decodes an image and stores it, and destroyItem
 * frees the stored bitmap for the page that leaves. The map is shared by every instance of this
 * adapter.
 */
package com.robot.td.minirobot.model.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.robot.td.minirobot.base.BasePagerAdapter;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.ResUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ConstructPagerAdapter extends BasePagerAdapter<Object> {
    /**
     * Keys are made by toCacheKey; an entry lives from page creation until recycleItem removes it.
     */
    public static HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base adapter removes the page first, and then this page's bitmap is recycled.
        super.destroyItem(container, position, object);
        recycleItem(position);
    }

    @Override
    public View createItemView(Object item) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory of each page's
        // bitmap.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = null;
        if (item instanceof Integer) {
            InputStream is = ResUtils.getResources().openRawResource((Integer) item);
            bitmap = BitmapFactory.decodeStream(is, null, options);
            try {
                // The stream is closed once the decode is done.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (item instanceof String) {
            bitmap = BitmapFactory.decodeFile((String) item, options);
        }
        // The bitmap is stored even when decoding fails and gives null.
        bitmapCache.put(toCacheKey(item), bitmap);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    public void recycleItem(int position) {
        Object item = data.get(position);
        String key = toCacheKey(item);
        // Removing the entry before recycling keeps the map from handing out a freed bitmap. A
        // null entry is skipped.
        Bitmap bitmap = bitmapCache.remove(key);
        if (bitmap != null) {
            bitmap.recycle();
            LogUtils.log("recycle item");
        }
    }

    public final String toCacheKey(Object item) {
        // An Integer becomes its decimal text, so 42 maps to "42"; any other item is cast to
        // String.
        return item instanceof Integer ? ((Integer) item) + "" : ((String) item);
    }
}
