/*
 * Adapter for the favorited home designs list, where rows use the same item layout as the goods
 * favorites. Each row shows a picture and title and binds a HomeFavClickListener to its position,
 * whose cancel task hands success to RemoveHomeTask. The adapter keeps the list passed in, so
 * addAll and removeAt modify the caller's list.
 */
package com.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevan.utils.ViewUtil;
import com.lantetro.main.R;
import com.lantetro.model.HomeEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的收藏
 */
public class HomeAdapter extends BaseAdapter
{
	List<HomeEntity> homes = new ArrayList<HomeEntity>();
	Context context;
	
	public Object getItem(int position) {
		return getHome(position);
	}
	
	public HomeAdapter(Context context,List<HomeEntity> homes){
		this.context = context;
		this.homes = homes;
	}

	@Override
	public int getCount() {
		return homes.size();
	}

	public void addAll(List<HomeEntity> homes) {
		this.homes.addAll(homes);
		this.notifyDataSetChanged();
	}
	
	public HomeEntity getHome(int position) {
		return homes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change as entries are removed.
		return position;
	}
	
	/**
	 * Every later entry shifts down one index before the refresh: removing 0 from three entries
	 * leaves two, now at 0 and 1.
	 */
	public void removeAt(int position){
		homes.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.act_collectlist_item, null);
		}
		
		ImageView img_goods=ViewUtil.findViewCached(convertView, R.id.imgGoods);
		TextView tv_goodsname=ViewUtil.findViewCached(convertView, R.id.tvGoodsName);
		TextView tv_collecttime=ViewUtil.findViewCached(convertView, R.id.tvCollectTime);
		ImageButton imgbtn_cancel=ViewUtil.findViewCached(convertView, R.id.imgbtnCancel);
		
		// The picture comes from getPics, appended to the fixed server root with no size suffix.
		String imgurlString = "http://203.0.113.10/home_app/"+homes.get(position).getPics();
		ImageLoader.getInstance().displayImage(imgurlString, img_goods);
		tv_goodsname.setText(homes.get(position).getText());
		
		imgbtn_cancel.setOnClickListener(new HomeFavClickListener(this, position));
		
		return convertView;
	}
}
