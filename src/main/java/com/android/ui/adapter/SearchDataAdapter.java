/*
 * Grid adapter for search results that shows either home items or goods, chosen once by `type`: 0
 * selects the home list and any other value the goods list. Only the chosen list is stored, so the
 * count, item and bind methods branch on type and read that list alone. Each cell shows a name and
 * a server image, with a per-type image listener and click listener.
 */
package com.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevan.utils.ViewUtil;
import com.lantetro.main.R;
import com.lantetro.model.GoodsEntity;
import com.lantetro.model.HomeEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchDataAdapter extends BaseAdapter {

	List<HomeEntity> homeList;
	List<GoodsEntity> goodsList;
	Context context;
	private int type;

	public SearchDataAdapter(Context context, int type,
			List<HomeEntity> homeList, List<GoodsEntity> goodsList) {
		this.type = type;
		this.context = context;

		// The list that is not selected is never stored, so only the one matching type needs to be
		// passed.
		if (this.type == 0) {
			this.homeList = homeList;
		} else {
			this.goodsList = goodsList;
		}
	}

	@Override
	public int getCount() {
		return type == 0 ? homeList.size() : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return type == 0 ? homeList.get(position) : goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends only the list matching type; the other argument is ignored.
	 */
	public void addData(List<HomeEntity> homeList, List<GoodsEntity> goodsList) {
		if (type == 0) {
			this.homeList.addAll(homeList);
		} else {
			this.goodsList.addAll(goodsList);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final  int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.act_searchdata_griditem, null);
		}
		ImageView data = ViewUtil.findViewCached(convertView, R.id.imgData);
		final TextView dataName = ViewUtil
				.findViewCached(convertView, R.id.tvName);
		
		if (type == 0) {
			dataName.setText(homeList.get(position).getText());
			// Home images use getPics as a server-relative path, and their listener receives the
			// position so it can size the view from that item.
			final String imgUrl = "http://203.0.113.10/home_app/" + homeList.get(position).getPics();
			ImageLoader.getInstance().displayImage(imgUrl, data,new SearchHomeImageListener(SearchDataAdapter.this, data, position));
			
			data.setOnClickListener(new HomeItemClickListener(this, position));
		} else {
			// 显示产品
			dataName.setText(goodsList.get(position).getText());
			final String imgUrl = "http://203.0.113.10/home_app/"
					+ goodsList.get(position).getPicUrl();
			ImageLoader.getInstance().displayImage(imgUrl, data,new SearchGoodsImageListener(SearchDataAdapter.this, data));
			data.setOnClickListener(new GoodsItemClickListener(this, position));
		}

		return convertView;
	}

}
