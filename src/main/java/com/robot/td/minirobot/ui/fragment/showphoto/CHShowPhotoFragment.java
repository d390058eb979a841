/*
 * Shows a list of photos in a horizontal RecyclerView that snaps one page at a time. newInstance
 * stores the list and start index in the Bundle, and initArguments copies them back into photos,
 * which initData hands to the adapter. initData then scrolls to the start page and labels it. A
 * scroll listener relabels the title each time a swipe settles, and an item click ends the host
 * activity.
 */
package com.robot.td.minirobot.ui.fragment.showphoto;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.model.adapter.CHShowPhotoAdapter;
import com.robot.td.minirobot.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photos, one a page, swiped sideways: file paths (String) or drawable ids (Integer).
 * A tap closes the host screen. Given a title view, it shows the title with the page number.
 */
public class CHShowPhotoFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public CHShowPhotoAdapter adapter;
    /**
     * Filled from the arguments and handed to the adapter as this same list.
     */
    public List<Object> photos = new ArrayList<>();
    public int startIndex;
    public String title;
    public TextView titleView;

    public static CHShowPhotoFragment newInstance(ArrayList<?> photos, int startIndex) {
        CHShowPhotoFragment fragment = new CHShowPhotoFragment();
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so the list survives in the arguments when the fragment is
        // recreated. titleView is a field rather than an argument, so a recreated fragment has
        // none and shows no title.
        bundle.putSerializable("photos", photos);
        bundle.putInt("startIndex", startIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The steps of a model's building instructions (the images of folderPath), from startIndex,
     * with "title n/m" in the host's titleView. Showing them needs neither mode, folderPath nor
     * controlOption.
     */
    public static CHShowPhotoFragment newInstance(ArrayList<String> photos, int startIndex, int mode, String title,
                                                  String folderPath, TextView titleView, String controlOption) {
        CHShowPhotoFragment fragment = newInstance(photos, startIndex);
        // Adds the title to the Bundle that the two-argument factory made.
        fragment.getArguments().putString("title", title);
        fragment.titleView = titleView;
        return fragment;
    }

    @Override
    public void initArguments() {
        super.initArguments();
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable list = bundle.getSerializable("photos");
            if (list != null) {
                photos.addAll((List<?>) list);
            }
            // Missing keys give 0 and null: the first page and no title prefix.
            startIndex = bundle.getInt("startIndex");
            title = bundle.getString("title");
        }
    }

    @Override
    public void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.fragment_recyclerview);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper settles each swipe on one whole page, which lets
        // findFirstCompletelyVisibleItemPosition name the current page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new CHShowPhotoAdapter(hostActivity, photos, R.layout.ch_show_photo_item);
        recyclerView.setAdapter(adapter);
        // Position 0 needs no scroll, and an index past the end is not scrolled to.
        if (startIndex > 0 && startIndex < photos.size()) {
            recyclerView.scrollToPosition(startIndex);
        }
        showPage(startIndex);
    }

    @Override
    public void initListener() {
        super.initListener();
        adapter.setOnItemClickListener(new CHBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                hostActivity.finish();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Reacts only when scrolling stops, so the label changes once per swipe rather
                // than on every frame. NO_POSITION means no page is wholly visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        showPage(position);
                    }
                }
            }
        });
    }

    public void showPage(int position) {
        // Nothing is written without a titleView, and an empty list is skipped so no 1/0 appears.
        if (titleView != null && !photos.isEmpty()) {
            // Pages count from 1, e.g. title Car at position 2 of 10 photos gives Car 3/10; a null
            // title gives just 3/10.
            titleView.setText((title == null ? "" : title + " ") + (position + 1) + "/" + photos.size());
        }
    }
}
