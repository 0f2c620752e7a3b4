/*
 * Grid adapter for popular home designs, where each cell shows a picture, a title, an element
 * count and a like count. For each bind, getView attaches an ItemDetailClickListener to the
 * picture and an ItemImageLoadingListener to the picture load. It also puts an EmptyClickListener
 * on the buy area and a LikeClickListener on the like area. Each of these gets this adapter and,
 * where it takes them, the position and the cell's views.
 */
package com.android.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmevan.utils.ViewUtil;
import com.lantetro.main.R;
import com.lantetro.model.HomeEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotGridAdapter extends BaseAdapter
{
	Context context;
	List<HomeEntity> homes;
	private static int sequence = 0; 
	protected String lastLikedId = "";
	protected Long lastLikeTime = 0L;
	
	public HotGridAdapter(Context context,List<HomeEntity> homes){
		this.context = context;
		this.homes = homes;
	}
	
	@Override
	public int getCount() {
		return homes.size();
	}

	@Override
	public Object getItem(int position) {
		return homes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * This appends to the held list, which is the caller's list, without calling
	 * notifyDataSetChanged. The grid shows the new entries only after that is called.
	 */
	public void addAll(List<HomeEntity> homes) {
		this.homes.addAll(homes);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every bind is logged at error level with its position.
		Log.e(HotGridAdapter.class.toString(), position+"");
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.act_hotgridview_item, null);
        }
        ImageView hotItemImage=ViewUtil.findViewCached(convertView, R.id.imgHotHomedesigne);

        TextView tvTitle=ViewUtil.findViewCached(convertView, R.id.tvHotImgTitle);
        ImageView imgBuy=ViewUtil.findViewCached(convertView, R.id.imgBuy);
        ImageView imgDianzan=ViewUtil.findViewCached(convertView, R.id.imgDianzan);
        TextView tvBuyCount=ViewUtil.findViewCached(convertView, R.id.tvBuyCount);
		final TextView tvHotDianzanCount=ViewUtil.findViewCached(convertView, R.id.tvHotDianzanCount);
		ProgressBar progressBar = ViewUtil.findViewCached(convertView, R.id.progress);
        
        hotItemImage.setOnClickListener(new ItemDetailClickListener(this, position));//设置详情页面跳转
        
        // The same size suffix as the goods grid is appended to the path from getPics, so "h/p_"
        // becomes "h/p_400X300.jpg".
        String hotItemUrl="http://203.0.113.10/home_app/"+homes.get(position).getPics()+"400X300.jpg";
        
        ImageLoader.getInstance().displayImage(hotItemUrl, hotItemImage, new ItemImageLoadingListener(this, hotItemImage, position));
        
        tvTitle.setText(homes.get(position).getText());
        // The element and like counts come from the server as strings and are shown as given.
        tvBuyCount.setText(homes.get(position).getElementNum());
        tvHotDianzanCount.setText(homes.get(position).getHits());
        
        
        
        // The click targets are the parent layouts of the buy and like icons, so each icon's
        // parent must be a LinearLayout or the cast throws.
        LinearLayout parent_buy = (LinearLayout) imgBuy.getParent();
        LinearLayout parent_like = (LinearLayout) imgDianzan.getParent();
        
        parent_buy.setOnClickListener(new EmptyClickListener(this));
        // setOnClickListener replaces any earlier listener, so a recycled cell never keeps the one
        // bound to its old position. The like listener receives this cell's like icon and its
        // count view.
        parent_like.setOnClickListener(new LikeClickListener(this, position, imgDianzan, tvHotDianzanCount));
        
        return convertView;
    }
	
	/**
	 * Posts through the view so the like-failure runnable shows message on the UI thread.
	 */
	final void postText(View view, final String message) {
		// The runnable gets only this adapter and the message; the view just supplies the queue it
		// is posted to.
		view.post(new LikeFailureRunnable(this, message));
		
	}
	
	
}
