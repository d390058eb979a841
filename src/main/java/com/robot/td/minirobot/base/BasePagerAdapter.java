/*
 * ViewPager adapter base that uses the page views themselves as page keys: instantiateItem adds
 * the view from createItemView and returns it, isViewFromObject compares by identity, and
 * destroyItem removes that same view. No constructor sets context or data, so the subclass must
 * set them.
 */
package com.robot.td.minirobot.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter base: one view per item, made by createItemView.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    public Context context;
    public List<T> data;

    public abstract View createItemView(T item);

    @Override
    public int getCount() {
        // A null list counts as empty, so data can be set later.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createItemView(data.get(position));
        // PagerAdapter expects the page to be in the container when instantiateItem returns.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
