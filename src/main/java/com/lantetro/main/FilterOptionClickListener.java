/*
 * Applies a choice from the filter popup to the filter that is open, picked by
 * activity.selectedTypeIndex: 0 is style, 1 space, 2 house type and any other value category. The
 * chosen id and name go into the matching activity fields and onto that filter's button, then the
 * popup closes.
 */
package com.lantetro.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * 搜索结果筛选popwindow 选择点击事件
 * 
 */
class FilterOptionClickListener implements AdapterView.OnItemClickListener {

	final SearchResultActivity activity;

	FilterOptionClickListener(SearchResultActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Position 0 is the 全部 (all) entry that SearchResultHandler puts first in each option
		// list, so choosing it clears the filter: the id and name become empty and the button
		// shows its default label again.
		if (position == 0) { // 分类下 选择“全部”
			if (activity.selectedTypeIndex == 1) { // 空间
				activity.spaceButton.setText("空间");
				activity.spaceId = "";
				activity.spaceName = "";
			} else if (activity.selectedTypeIndex == 0) { // 风格
				activity.styleButton.setText("风格");
				activity.styleId = "";
				activity.styleName = "";
			} else if (activity.selectedTypeIndex == 2) { // 房型
				activity.houseTypeButton.setText("房型");
				activity.houseId = "";
				activity.houseName = "";
			} else { // 分类
				activity.homeTypeButton.setText("分类");
				activity.typeId = "";
				activity.typeName = "";
			}
		} else {
			if (activity.selectedTypeIndex == 1) { // 空间
				// Example: with the space filter open and row 2 tapped, spaceId and spaceName come
				// from optionAdapter row 2 and the space button shows that name.
				activity.spaceId = activity.optionAdapter.getId(position);
				activity.spaceName = activity.optionAdapter
						.getName(position);
				activity.spaceButton.setText(activity.spaceName);
			} else if (activity.selectedTypeIndex == 0) { // 风格
				activity.styleId = activity.optionAdapter.getId(position);
				activity.styleName = activity.optionAdapter
						.getName(position);
				activity.styleButton.setText(activity.styleName);
			} else if (activity.selectedTypeIndex == 2) { // 房型
				activity.houseId = activity.optionAdapter.getId(position);
				activity.houseName = activity.optionAdapter
						.getName(position);
				activity.houseTypeButton.setText(activity.houseName);
			} else { // 分类
				activity.homeTypeButton.setText(activity.optionAdapter
						.getName(position));
				activity.typeId = activity.optionAdapter.getId(position);
				activity.typeName = activity.optionAdapter
						.getName(position);
			}
		}

		if (activity.optionPopup.isShowing()) {
			activity.optionPopup.dismiss();
		}
	}
}
