/*
 * Opens the tapped picture of one post in ImageViewActivity. The post is captured when the row is
 * bound, and the grid position indexes that post's picture list.
 */
package com.android.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenmevan.utils.StringUtils;
import com.lantetro.main.ImageViewActivity;
import com.lantetro.main.R;
import com.lantetro.model.PostEntity;

class PicItemClickListener implements AdapterView.OnItemClickListener {

	final PostListAdapter adapter;
	private final PostEntity post;

	PicItemClickListener(PostListAdapter postListAdapter, PostEntity post) {
		this.adapter = postListAdapter;
		this.post = post;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An empty or "null" file name yields a drawable URI. Only the server URL contains "http",
		// so the check below tells the two apart and stops on a missing picture.
		String url = StringUtils.isEmpty(post.getBlindingly().getPics().get(position).getFileName())||post
				.getBlindingly().getPics().get(position).getFileName().equals("null") ? "drawable://" + R.drawable.default_pic
				: "http://203.0.113.10/home_app/"
				+ post.getBlindingly().getPics().get(position).getFileName();
		if (!url.contains("http")) {
			Toast.makeText(adapter.context, "图片不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(adapter.context, ImageViewActivity.class);
		// The extra is built again from the file name; on this path it equals url.
		intent.putExtra("imageUrl", "http://203.0.113.10/home_app/"
				+ post.getBlindingly().getPics().get(position).getFileName());
		adapter.context.startActivity(intent);
	}
}
