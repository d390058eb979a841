/*
 * Shared base for the album screens. Subclasses name the folder, filter its files into items and
 * open a tapped item, while this class lists, sorts and shows them in a four-column grid. The
 * adapter is built on albums, which refreshData rebuilds in place, so the adapter and this
 * fragment share one list. setShaking pushes the shaking flag both to this field and to every
 * item. A long press turns it on, and the next tap on a tile turns it off.
 */
package com.robot.td.minirobot.ui.fragment.album;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.model.adapter.AlbumAdapter;
import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.utils.RVItemDecoration;
import com.robot.td.minirobot.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Grid of the files of one album folder, newest first. A long press makes every tile shake and
 * show its delete icon; a tap then ends that, otherwise it opens the tapped item.
 */
public abstract class AlbumGridFragment extends BaseFragment {

    private static final int SPAN_COUNT = 4;

    public RecyclerView recyclerView;
    public AlbumAdapter adapter;
    /**
     * Final and only cleared and refilled, because the adapter holds this same list object.
     */
    public final ArrayList<AlbumBean> albums = new ArrayList<>();
    /**
     * True while tiles are in delete mode; a tap then only leaves that mode instead of opening an
     * item.
     */
    public boolean shaking;

    /**
     * The album's items, made from the folder's files (newest first).
     */
    public abstract List<AlbumBean> loadAlbums(File[] files);

    public abstract File getAlbumDir();

    public abstract void openItem(int position);

    @Override
    public void initView() {
        super.initView();
        rootView = Utils.inflate(R.layout.fragment_recyclerview);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, SPAN_COUNT));
        recyclerView.addItemDecoration(new RVItemDecoration(SPAN_COUNT));
    }

    @Override
    public void initData() {
        super.initData();
        // Needs recyclerView, so initView must have run first.
        adapter = new AlbumAdapter(hostActivity, albums, this);
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    @Override
    public void initListener() {
        super.initListener();
        // The tiles' delete icons take their own taps; a tap anywhere else on a tile lands here.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Listeners are set as each tile attaches and removed when it detaches, so a
                // recycled view never keeps a stale one.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, since a recycled view changes
                        // position. NO_POSITION comes while an item is being removed or before the
                        // next layout after a data change.
                        int position = recyclerView.getChildAdapterPosition(v);
                        if (shaking) {
                            setShaking(false);
                        } else if (position != RecyclerView.NO_POSITION) {
                            openItem(position);
                        }
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setShaking(true);
                        // Returning true consumes the press, so no ordinary click follows it.
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
            }
        });
    }

    /**
     * Each item gets the flag before notifyDataSetChanged, so the rebind draws the new state.
     * stopShake is called only when turning the mode off.
     */
    public void setShaking(boolean shaking) {
        this.shaking = shaking;
        for (AlbumBean album : albums) {
            album.setShaking(shaking);
        }
        if (!shaking) {
            adapter.stopShake();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the folder again, e.g. after a file was deleted. Shaking goes on while items are left.
     */
    public void refreshData() {
        // listFiles gives null when the folder is missing or unreadable; that case is handled as
        // an empty folder.
        File[] files = getAlbumDir().listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Newest first by modification time. Equal times fall back to reverse name order,
                // e.g. a.jpg and b.jpg with the same time give b.jpg then a.jpg.
                int res = Long.compare(f2.lastModified(), f1.lastModified());
                return res != 0 ? res : f2.getName().compareTo(f1.getName());
            }
        });
        albums.clear();
        albums.addAll(loadAlbums(files));
        // An empty album can't stay in delete mode, since no tile is left for the tap that ends
        // it.
        if (albums.isEmpty()) {
            shaking = false;
        }
        setShaking(shaking);
    }

    public static boolean hasExtension(File file, String... extensions) {
        // Lowercases the name so .JPG matches .jpg, which means extensions must be passed in
        // lowercase. Folders never match, even with a matching name.
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (file.isFile() && name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
