/*
 * The same square tile of image and delete icon as the photo tile, as its own type for video
 * items.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;

/**
 * Tile of a video in the album grid: its thumbnail, with a delete icon for edit mode. The tile is square.
 */
public class AlbumVideoView extends AlbumPhotoView {

    public AlbumVideoView(Context context) {
        super(context);
    }
}
