/*
 * Backs a picture-picker grid of ImageItem entries. getView reuses the holder stored in the row's
 * tag, tags the image with the item path and asks the shared BitmapCache to load it with a
 * callback that checks that tag. It then paints the selected look from item.selected. Taps go to
 * ImageItemClickListener, which flips the selection, updates selectedCount, selectedKeys and the
 * listener, and posts to handler when the limit blocks a new selection.
 */
package com.android.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevan.utils.BitmapCache;
import com.zenmevan.utils.ImageItem;
import com.lantetro.main.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选取图片的网格adapter
 * 
 */
public class ImageGridAdapter extends BaseAdapter {
    final String tag =getClass().getSimpleName();
    Activity activity;
    List<ImageItem> items ;
    BitmapCache bitmapCache;
    /**
     * Holds the selected paths, each mapped to itself; the click listener keeps it in step with
     * selectedCount.
     */
    public Map<String,String> selectedKeys = new HashMap<String,String>();
    /**
     * Counts the items picked in this grid, separately from the paths held in ImageUtils.paths.
     */
    int selectedCount = 0;
    OnSelectChangeListener listener = null;
    Handler handler;

    public interface OnSelectChangeListener{
        void onSelectCountChanged(int selectedCount);
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener){
        this.listener = listener;
    }

    public ImageGridAdapter(Activity activity, List<ImageItem> items,Handler handler){
        this.activity = activity;
        this.items = items;
        this.bitmapCache = new BitmapCache();
        this.handler = handler;
    }
    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem exposes no item; the click listener reads items from the list field instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * A single callback is shared by all cells and relies on the path tag set in getView.
     */
    BitmapCache.ImageLoadCallback callback = new GridImageCallback(this);
    
    class ImageViewHolder {
        private ImageView image;
        ImageView selectedIcon;
        TextView titleView;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ImageViewHolder holder;
        if(convertView==null){
            holder = new ImageViewHolder();
            convertView = View.inflate(activity, R.layout.item_image_grid, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedIcon =(ImageView)convertView.findViewById(R.id.isselected);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
        	holder = (ImageViewHolder)convertView.getTag();
        }
        
        final ImageItem item = items.get(position);
        // The tag must be set before display so the callback can compare it with the path of a
        // load that finishes later.
        holder.image.setTag(item.path);
        bitmapCache.display(holder.image, item.url, item.path,callback);
        if(item.selected){
            holder.selectedIcon.setImageResource(R.drawable.icon_data_select);
            holder.titleView.setBackgroundResource(R.drawable.bgd_relatly_line);
        }else {
            // The unselected look is applied explicitly because a recycled row may still carry the
            // previous item's selection styling.
            holder.selectedIcon.setImageResource(-1);
            holder.titleView.setBackgroundColor(0);
        }
        // A new listener is made on each bind and captures this position, item and holder.
        holder.image.setOnClickListener(new ImageItemClickListener(this,
				position, item, holder));
        return convertView;
    }
}
