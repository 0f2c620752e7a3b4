/*
 * Turns the filter option reply from SearchDataRunnable into option lists and opens the popup.
 * Only what = 6 is handled, and msg.arg1 picks the target: 3 fills the static homeTypes list,
 * while 0, 1 and 2 fill styleOptions, spaceOptions and houseOptions. Each list gets a 全部 (all)
 * entry first, which FilterOptionClickListener treats as clearing the filter. Entries are appended
 * to whatever the list already holds.
 */
package com.lantetro.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lantetro.model.HomeTypeEntity;
import com.lantetro.model.OptionEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果界面获取筛选选项数据的handler
 * 
 */
class SearchResultHandler extends Handler {

	final SearchResultActivity activity;

	SearchResultHandler(SearchResultActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 处理异步消息
		switch (msg.what) {
		case 6: // 获取选项数据

			// A null response is dropped without any message.
			if (msg.obj != null) {
				String dataResult = msg.obj.toString();
				try {
					JSONObject json = new JSONObject(dataResult);
					Boolean success = json.getBoolean("result");
					if (success) {
						JSONArray jsonData = json.getJSONArray("data");
						if (jsonData.length() > 0) {
							// Example: arg1 0 with three items appends 全部 and then those three to
							// styleOptions, four entries in all, then shows the popup.
							if (msg.arg1 == 3) {
								HomeTypeEntity deFaultTypeEntity = new HomeTypeEntity();
								deFaultTypeEntity.setText("全部");
								SearchResultActivity.homeTypes
										.add(deFaultTypeEntity);

								// Categories go into homeTypes as each item parses, while the
								// other types are collected in a local list and added only after
								// every item has parsed.
								for (int i = 0; i < jsonData.length(); i++) {
									JSONObject itemJson = jsonData
											.getJSONObject(i);
									HomeTypeEntity type = new HomeTypeEntity();
									type.setDatas(itemJson);
									SearchResultActivity.homeTypes
											.add(type);
								}
								activity.showOptionPopup();
							} else {
								List<OptionEntity> options = new ArrayList<OptionEntity>();
								for (int i = 0; i < jsonData.length(); i++) {
									JSONObject itemJson = jsonData
											.getJSONObject(i);
									OptionEntity option = new OptionEntity();
									option.setDatas(itemJson);
									options.add(option);
								}

								OptionEntity deFaultEntity = new OptionEntity();
								deFaultEntity.setName("全部");
								// An arg1 outside 0 to 3 adds nothing and shows no popup.
								if (msg.arg1 == 0) {
									SearchResultActivity.styleOptions
											.add(deFaultEntity);
									SearchResultActivity.styleOptions
											.addAll(options);
									activity.showOptionPopup();
								} else if (msg.arg1 == 1) {
									SearchResultActivity.spaceOptions
											.add(deFaultEntity);
									SearchResultActivity.spaceOptions
											.addAll(options);
									activity.showOptionPopup();
								} else if (msg.arg1 == 2) {
									SearchResultActivity.houseOptions
											.add(deFaultEntity);
									SearchResultActivity.houseOptions
											.addAll(options);
									activity.showOptionPopup();
								}
							}
						} else {
							Toast.makeText(activity.context, "此分类下没有数据",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						String msgInfo = json.getString("msg");
						Toast.makeText(activity.context, "数据获取失败:"
								+ msgInfo, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity.context, "数据获取失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
}
