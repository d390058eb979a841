/*
 * Supplies the video album to the grid: .avi files only, each paired with a thumbnail path, and a
 * tap that plays the file full screen in the Jzvd player.
 */
package com.robot.td.minirobot.ui.fragment.album;

import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.utils.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * The camera's recordings (Global.getVideoDir()), each shown by the still of the same name that
 * was taken when it started; a tap plays the recording full screen.
 */
public class AlbumFragmentVideo extends AlbumGridFragment {

    @Override
    public File getAlbumDir() {
        return Global.getVideoDir();
    }

    @Override
    public List<AlbumBean> loadAlbums(File[] files) {
        List<AlbumBean> list = new ArrayList<>();
        for (File file : files) {
            if (hasExtension(file, ".avi")) {
                String path = file.getAbsolutePath();
                // Swaps the extension for .jpg, e.g. /v/rec1.avi becomes /v/rec1.jpg. A name
                // ending .AVI also passes the lowercased check, and its length is the same, so the
                // cut still lands right.
                String thumbnail = path.substring(0, path.length() - ".avi".length()) + ".jpg";
                list.add(new AlbumBean(path, 1, thumbnail));
            }
        }
        return list;
    }

    @Override
    public void openItem(int position) {
        // position indexes albums, which is the list the grid shows.
        File file = new File(albums.get(position).getPath());
        Jzvd.startFullscreenDirectly(hostActivity, JzvdStd.class, file.getAbsolutePath(), file.getName());
    }
}
