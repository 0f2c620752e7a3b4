/*
 * Shows a list of Bitmap objects as cells of a GridView, one cell per bitmap, with the index as
 * its id. Each cell reuses or inflates act_addimgitem, and its ImageView gets its bitmap
 * center-cropped at a fixed 150 by 150 with weight 1.
 */
package com.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmevan.utils.ViewUtil;
import com.lantetro.main.R;

import java.util.ArrayList;
import java.util.List;

/*添加照片的网格适配器*/
public class BitmapAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The constructor replaces this initial list with its argument, so the caller's list is the
	 * one that is read.
	 */
	private List<Bitmap> bitmaps=new ArrayList<Bitmap>();
	
	public BitmapAdapter(Context context,List<Bitmap> bitmaps){
		this.context=context;
		this.bitmaps=bitmaps;
	}
	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//getLayoutParams().width 为宽度，getLayoutParams().height 为高度
		GridView gv=(GridView)parent;
		// The parent is cast to GridView on the line above, so this adapter only works when
		// attached to a GridView; any other parent makes getView throw ClassCastException.
		int cellHeight=gv.getLayoutParams().height/4;
		int cellWidth=gv.getLayoutParams().width/4;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.act_addimgitem, null);
		}
		
		ImageView imgAdd=ViewUtil.findViewCached(convertView, R.id.imgAdd);
		imgAdd.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The size is in pixels and is set again on every call, so recycled cells keep the same
		// size.
		imgAdd.setLayoutParams(new LinearLayout.LayoutParams(150, 150, 1));
		imgAdd.setImageBitmap(bitmaps.get(position));
		return convertView;
	}
}
