/*
 * Shows one album video as its thumbnail image in an AlbumVideoView. A click on the delete control
 * removes both the video file and its thumbnail file, then the fragment reloads its data. bindData
 * shows the delete control and registers the view with the adapter for shaking items, and for
 * other items hides the control and asks the adapter to stop the shake.
 */
package com.robot.td.minirobot.model.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.robot.td.minirobot.base.BaseHolder_RV;
import com.robot.td.minirobot.model.adapter.AlbumAdapter;
import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentVideo;
import com.robot.td.minirobot.ui.view.AlbumVideoView;

import java.io.File;
import java.util.List;

public class AlbumVideoHolder extends BaseHolder_RV<AlbumBean> {
	
	public AlbumVideoView videoView;
	public AlbumBean album;
	public AlbumAdapter adapter;
	public AlbumFragmentVideo fragment;
	
	public AlbumVideoHolder(Context context, List<AlbumBean> items, View view,
			AlbumAdapter adapter, AlbumFragmentVideo fragment) {
		super(context, items, view);
		this.adapter = adapter;
		this.fragment = fragment;
	}
	
	@Override
	public void initViews(View view) {
		// The item view must be an AlbumVideoView, or this cast throws ClassCastException.
		videoView = (AlbumVideoView)view;
		videoView.setCallBack(new AlbumVideoView.CallBack() {
			@Override
			public void onDeleteClick(View v) {
				int position = getAdapterPosition();
				String path = items.get(position).getPath();
				// Both paths are read before either file is deleted. Each file is removed only if
				// it exists, and the refresh runs in every case.
				String thumbPath = items.get(position).getThumbnailPath();
				File file = new File(path);
				File thumbFile = new File(thumbPath);
				if (file.exists())
					file.delete();
				if (thumbFile.exists())
					thumbFile.delete();
				fragment.refreshData();
			}
		});
	}

	@Override
	public void bindData(AlbumBean data, int position) {
		album = data;
		showThumbnail();
		if (data.isShaking()) {
			videoView.deleteView.setVisibility(View.VISIBLE);
			adapter.addShakingView(videoView);
		} else {
			videoView.deleteView.setVisibility(View.INVISIBLE);
			adapter.stopShake();
		}
	}

	public final void showThumbnail() {
		if (album != null) {
			// Shows the stored thumbnail image rather than the video file itself.
			String path = album.getThumbnailPath();
			videoView.imageView.setImageURI(Uri.fromFile(new File(path)));
		}
	}
}
