/*
 * Pager adapter that shows one picture per page from a list of PicEntity. instantiateItem inflates
 * a new page and labels it with its place in the list. It starts an ImageLoader load, with a
 * PicLoadingListener driving the page's progress bar and a PicClickListener that opens the full
 * image. It then adds the page to the container and returns the page view as its key. destroyItem
 * removes that view again, and isViewFromObject matches a view to its key by equals.
 */
package com.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantetro.main.R;
import com.lantetro.model.PicEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class PicPagerAdapter extends PagerAdapter{

	Context context;
	private List<PicEntity> pics;
	/**
	 * This is set in instantiateItem to the page created most recently.
	 */
	private View currentView;
	
	public PicPagerAdapter(Context context, List<PicEntity> pics){
		this.context = context;
		this.pics = pics;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A fresh page is inflated for every position, because no views are recycled between
		// pages.
		currentView = LayoutInflater.from(context).inflate(R.layout.act_homedetail_viewpager, null);
        ImageView img_content = (ImageView) currentView.findViewById(R.id.imgHomeVpItem);
        TextView tv_pager = (TextView) currentView.findViewById(R.id.tvVpPager);
        ProgressBar progress = (ProgressBar) currentView.findViewById(R.id.imgLoading);
        // The label is one-based, so position 0 of 5 pictures reads "1/5".
        tv_pager.setText((position+1)+"/"+getCount());
        String url = "http://203.0.113.10/home_app/"+ pics.get(position).getFileName();
        // The options cache in memory and on disk and decode with RGB_565 at 2 bytes per pixel.
        // Pictures are scaled to the exact view size and use the gray logo while loading, for an
        // empty URL and on failure. They fade in over 300 ms and respect EXIF orientation.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        						  .cacheInMemory(true)
        						  .cacheOnDisk(true)
        						  .bitmapConfig(Bitmap.Config.RGB_565)
        						  .imageScaleType(ImageScaleType.EXACTLY)
        						  .showImageOnLoading(R.drawable.graylogo)
        						  .showImageForEmptyUri(R.drawable.graylogo)
        						  .showImageOnFail(R.drawable.graylogo)
        						  .displayer(new FadeInBitmapDisplayer(300))
        						  .considerExifParams(true)
        						  .build();
        ImageLoader.getInstance().displayImage(url, img_content, options, new PicLoadingListener(this, progress));
        img_content.setOnClickListener(new PicClickListener(this, url));
        // The page must be in the container before it is returned as the key that destroyItem
        // later removes.
        container.addView (currentView);
        return  currentView;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}
	
	@Override
	public Parcelable saveState() {
		return super.saveState();
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

}
