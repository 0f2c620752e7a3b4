/*
 * Grid adapter for goods that shows each item's picture, price and source name. getView reuses
 * convertView and blanks out any price or name that is empty or the literal text "null". It loads
 * a size-suffixed picture through ImageLoader, with a GoodsImageLoadingListener that makes the
 * cell's image view square when the load starts.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsGridAdapter extends BaseAdapter{

	Context context;
	private List<GoodsEntity> goods;
	
	
	
	public GoodsGridAdapter(Context context,List<GoodsEntity> goods){
		this.goods = goods;
		this.context = context;
	}
	
	@Override
	public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    public GoodsEntity getGoods(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.act_goods_griditem, null);
        }
        ImageView img_goods=ViewUtil.findViewCached(convertView, R.id.imgGoodsGridItem);
        TextView tv_price=ViewUtil.findViewCached(convertView, R.id.tvGoodsPrice);
        TextView tv_fromname=ViewUtil.findViewCached(convertView, R.id.tvFromName);
        
        // Both the empty string and the literal "null" become empty, so a price of "null" shows
        // just "￥" and a price of "25" shows "￥25". getPrice and getFromName must not return a
        // Java null, or equals throws.
        String priceString = (goods.get(position).getPrice().equals("null") || goods.get(position).getPrice().equals("")) ? "" : goods.get(position).getPrice();
        String fromNameString = (goods.get(position).getFromName().equals("null") || goods.get(position).getFromName().equals("")) ? "" : goods.get(position).getFromName();
        
        tv_price.setText("￥"+priceString);
        tv_fromname.setText(fromNameString);
        // The size suffix is appended straight to the picture path, so a path "img/p1_" gives
        // "img/p1_400X300.jpg".
        String imgurl = "http://203.0.113.10/home_app/"+goods.get(position).getPicUrl()+"400X300.jpg";
        ImageLoader.getInstance().displayImage(imgurl, img_goods, new GoodsImageLoadingListener(this, img_goods));
        return convertView;
    }

}
