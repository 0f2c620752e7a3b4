/*
 * List adapter for favorited goods, where each row shows a picture and a name and carries a cancel
 * button. getView reuses convertView when one is given and fills the row from the entry at its
 * position. It also attaches a GoodsFavClickListener bound to that position. When a cancel
 * succeeds, RemoveGoodsTask calls removeAt to drop the entry and refresh the list. The adapter
 * holds the caller's list itself, so addAll and removeAt change that list too.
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
import com.lantetro.model.GoodsEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter
{
	Context context;
	List<GoodsEntity> goods = new ArrayList<GoodsEntity>();
	
	
	
	
	
	public GoodsAdapter(Context context,List<GoodsEntity> goods){
		this.context = context;
		this.goods = goods;
	}
	
	public Object getItem(int position) {
		return getGoods(position);
	}
	
	@Override
	public int getCount() {
		return goods.size();
	}
	

	public GoodsEntity getGoods(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id names a different entry after removeAt shifts later
		// rows down.
		return position;
	}
	
	public void addAll(List<GoodsEntity> goods) {
		this.goods.addAll(goods);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Later entries move down one index: removing 1 from [a,b,c] leaves [a,c], with c now at 1.
	 * notifyDataSetChanged makes the list rebind its rows, so new click listeners get the current
	 * positions.
	 */
	public void removeAt(int position){
		goods.remove(position);
		this.notifyDataSetChanged();
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.act_collectlist_item, null);
		}
		
		ImageView img_goods=ViewUtil.findViewCached(convertView, R.id.imgGoods);
		TextView tv_goodsname=ViewUtil.findViewCached(convertView, R.id.tvGoodsName);
		TextView tv_collecttime=ViewUtil.findViewCached(convertView, R.id.tvCollectTime);
		ImageButton imgbtn_favimg=ViewUtil.findViewCached(convertView, R.id.imgbtnCancel);
		
		// The entity's picture path is appended to the fixed server root.
		String imgurl = "http://203.0.113.10/home_app/"+goods.get(position).getPicUrl();
		ImageLoader.getInstance().displayImage(imgurl, img_goods);
		tv_goodsname.setText(goods.get(position).getText());
		
		imgbtn_favimg.setOnClickListener(new GoodsFavClickListener(this, position));
		
		return convertView;
	}
	
}
