package com.android.ui.adapter;

import android.os.Message;
import android.view.View;

import com.zenmevan.utils.ImageItem;
import com.zenmevan.utils.ImageUtils;
import com.lantetro.main.R;

/**
 * Toggles selection of one grid image and keeps the adapter's count, key map and listener in step.
 */
class ImageItemClickListener implements View.OnClickListener {
	final ImageGridAdapter owner;
	private final int position;
	private final ImageItem item;
	private final ImageGridAdapter.ImageViewHolder holder;

	ImageItemClickListener(ImageGridAdapter imageGridAdapter, int position, ImageItem item, ImageGridAdapter.ImageViewHolder holder) {
		this.owner = imageGridAdapter;
		this.position = position;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		String key = owner.items.get(position).path;
		// Below the limit, the sum of already chosen paths and new selections stays under
		// maxPhotos, so the item may toggle either way.
		if (ImageUtils.paths.size() + owner.selectedCount < ImageUtils.maxPhotos) {
			item.selected = !item.selected;
			if (item.selected) {
				holder.selectedIcon.setImageResource(R.drawable.icon_data_select);
				holder.titleView.setBackgroundResource(R.drawable.bgd_relatly_line);
				owner.selectedCount++;
				if (owner.listener != null) {
					owner.listener.onSelectCountChanged(owner.selectedCount);
				}
				owner.selectedKeys.put(key, key);
			} else if (!item.selected) {
				holder.selectedIcon.setImageResource(-1);
				holder.titleView.setBackgroundColor(0);
				owner.selectedCount--;
				if (owner.listener != null) {
					owner.listener.onSelectCountChanged(owner.selectedCount);
				}
				owner.selectedKeys.remove(key);
			}
		} else if (ImageUtils.paths.size() + owner.selectedCount >= ImageUtils.maxPhotos) {
			if (item.selected) {
				item.selected = false;
				holder.selectedIcon.setImageResource(-1);
				holder.titleView.setBackgroundColor(0);
				owner.selectedCount--;
				if (owner.listener != null) {
					owner.listener.onSelectCountChanged(owner.selectedCount);
				}
				owner.selectedKeys.remove(key);
			} else {
				Message.obtain(owner.handler, 0).sendToTarget();
			}
		}
	}
}
