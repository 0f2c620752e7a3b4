/*
 * Applies a sort choice: the chosen label from options goes on typeButton, which is then
 * unchecked, and the static typePopup closes. Position 0 shows optionLayout; any other position
 * hides it.
 */
package com.lantetro.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * 搜索结果排序listview 点击事件
 */
class SortOptionClickListener implements AdapterView.OnItemClickListener {

	final SearchResultActivity activity;
	private final String[] options;

	SortOptionClickListener(SearchResultActivity activity, String[] options) {
		super();
		this.activity = activity;
		this.options = options;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// options must line up with the list rows, because position indexes it directly.
		activity.typeButton.setText(options[position]);
		activity.typeButton.setChecked(false);
		if (SearchResultActivity.typePopup.isShowing()) {
			SearchResultActivity.typePopup.dismiss();
		}
		// 选择的为第一项时显示筛选选项
		if (position == 0) {
			activity.optionLayout.setVisibility(View.VISIBLE);
		} else {
			// 选择的为其他项时隐藏筛选选项
			activity.optionLayout.setVisibility(View.GONE);
		}
	}
}
