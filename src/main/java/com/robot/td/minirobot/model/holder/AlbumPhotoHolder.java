/*
 * Shows one album photo in an AlbumPhotoView and deletes that photo's file when the delete control
 * is clicked. bindData loads the image from the bean's path and, for a shaking item, shows the
 * delete control and registers the view with the adapter; otherwise it hides the control and stops
 * the shake. After a deletion, the fragment reloads its data.
 */
package com.robot.td.minirobot.model.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.robot.td.minirobot.base.BaseHolder_RV;
import com.robot.td.minirobot.model.adapter.AlbumAdapter;
import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentPhoto;
import com.robot.td.minirobot.ui.view.AlbumPhotoView;

import java.io.File;
import java.util.List;

public class AlbumPhotoHolder extends BaseHolder_RV<AlbumBean> {

	public AlbumPhotoView photoView;
	public AlbumBean album;
	public AlbumAdapter adapter;
	public AlbumFragmentPhoto fragment;

	public AlbumPhotoHolder(Context context, List<AlbumBean> items,
							View view, AlbumAdapter adapter, AlbumFragmentPhoto fragment) {
		super(context, items, view);
		this.adapter = adapter;
		this.fragment = fragment;
	}

	@Override
	public void initViews(View view) {
		// The item view must be an AlbumPhotoView, or this cast throws ClassCastException.
		photoView = (AlbumPhotoView)view;
		photoView.setCallBack(new AlbumPhotoView.CallBack() {
			@Override
			public void onDeleteClick(View v) {
				// The position is read at click time rather than captured at bind time, so it
				// names the row now shown in the list.
				int position = getAdapterPosition();
				String path = items.get(position).getPath();
				File file = new File(path);
				if (file.exists())
					file.delete();
				fragment.refreshData();
			}
		});
	}

	@Override
	public void bindData(AlbumBean data, int position) {
		album = data;
		showThumbnail();
		if (data.isShaking()) {
			photoView.deleteView.setVisibility(View.VISIBLE);
			adapter.addShakingView(photoView);
		} else {
			photoView.deleteView.setVisibility(View.INVISIBLE);
			adapter.stopShake();
		}
	}
	
	public final void showThumbnail() {
		if (album != null) {
			String path = album.getPath();
			photoView.imageView.setImageURI(Uri.fromFile(new File(path)));
		}
	}
}
