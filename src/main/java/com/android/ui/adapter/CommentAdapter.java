/*
 * Lists the user's comments, one row per MyComment, pairing the comment text with the item it was
 * posted on. Every row shows the same avatar, taken from BaseApp.userInfo, then the comment
 * content, the commented item's text and that item's first picture when it has one, with images
 * loaded through Universal Image Loader. Callers append further pages with addComments, which also
 * refreshes the list.
 */
package com.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.wight.CircularImageView;
import com.zenmevan.utils.ViewUtil;
import com.lantetro.global.BaseApp;
import com.lantetro.main.R;
import com.lantetro.model.MyComment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*我的评论列表适配器*/
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<MyComment> comments;
	/**
	 * Holds the same object as context; getView inflates rows from this field.
	 */
	private Activity activity =null;
	
	public CommentAdapter(Activity activity,List<MyComment> comments){
		this.activity=activity;
		this.context=activity;
		this.comments=comments;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		int count=0;
		if(null==comments){
			count=0;
		}else{
			count=comments.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}
	
	public MyComment getComment(int position){
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addComments(List<MyComment> moreComments){
		// Appends to the very list given to the constructor, so the caller's list grows too; with
		// a null list this call throws NullPointerException.
		comments.addAll(moreComments);
		this.notifyDataSetChanged();
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyComment entity = comments.get(position);
		if(convertView==null){
			convertView=LayoutInflater.from(activity).inflate(R.layout.act_mycomments_listitem, null);
		}
		
		CircularImageView cImageView=ViewUtil.findViewCached(convertView, R.id.imgHead);
		String imgURL=BaseApp.userInfo.getLogoUrl().equals("")?"drawable://" + R.drawable.default_avatar:BaseApp.userInfo.getLogoUrl();
		ImageLoader.getInstance().displayImage(imgURL, cImageView);
		
		TextView tvTitle=ViewUtil.findViewCached(convertView, R.id.tvName);
		tvTitle.setText(entity.getComment().getContent());
		
		TextView tvTime=ViewUtil.findViewCached(convertView, R.id.tvTime);
		ImageView imgBlindgly=ViewUtil.findViewCached(convertView, R.id.imgBlingdly);
		// The image is loaded only when pictures exist, taking the first; a recycled row without
		// pictures hides it.
		if(null!=entity.getBlingdingly().getPics() &&entity.getBlingdingly().getPics().size()>0){
			imgBlindgly.setVisibility(View.VISIBLE);
			// Picture names are relative, and the first one is appended to this fixed base before
			// loading.
			String imgurl="http://203.0.113.10/home_app/";
			ImageLoader.getInstance().displayImage(imgurl+entity.getBlingdingly().getPics().get(0), imgBlindgly);
		}else{
			imgBlindgly.setVisibility(View.GONE);
		}
		TextView tvComment=ViewUtil.findViewCached(convertView, R.id.tvBlindglyContent);
		// The text of the commented item is set on every bind, so a recycled row never keeps the
		// previous item's text.
		tvComment.setText(entity.getBlingdingly().getContent());
		return convertView;
	}

}
