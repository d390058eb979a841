/*
 * Supplies the photo album to the grid: the folder to read, which files count as photos, and a tap
 * that opens a full-screen viewer able to page through the whole album.
 */
package com.robot.td.minirobot.ui.fragment.album;

import android.content.Intent;

import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.ui.activity.album.ShowPhotoActivity;
import com.robot.td.minirobot.utils.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera's photos (Global.getPhotoDir()); a tap shows them full screen from the tapped one.
 */
public class AlbumFragmentPhoto extends AlbumGridFragment {

    @Override
    public File getAlbumDir() {
        return Global.getPhotoDir();
    }

    @Override
    public List<AlbumBean> loadAlbums(File[] files) {
        // Keeps only regular files ending in .jpg, .jpeg or .png in any case, as type 0 with a
        // null thumbnail, against type 1 with a thumbnail for videos.
        List<AlbumBean> list = new ArrayList<>();
        for (File file : files) {
            if (hasExtension(file, ".jpg", ".jpeg", ".png")) {
                list.add(new AlbumBean(file.getAbsolutePath(), 0, null));
            }
        }
        return list;
    }

    @Override
    public void openItem(int position) {
        // Passes every path, not just the tapped one, along with the tapped index. The viewer
        // starts at position and can swipe to the others in the grid's newest-first order.
        ArrayList<String> paths = new ArrayList<>();
        for (AlbumBean album : albums) {
            paths.add(album.getPath());
        }
        Intent intent = new Intent(hostActivity, ShowPhotoActivity.class);
        intent.putStringArrayListExtra("show_photo_data", paths);
        intent.putExtra("show_photo_select", position);
        startActivity(intent);
    }
}
