/*
 * Lists the user's submission records. Each row shows a title, a shortened content line, an audit
 * status badge and the first picture, loaded through Universal Image Loader. addSubmits appends a
 * further page to the constructor's list and refreshes the view.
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
import com.lantetro.model.SubmitEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*我的提交记录列表适配器*/
public class SubmitAdapter extends BaseAdapter {
	private Context context;
	private List<SubmitEntity> submits = new ArrayList<SubmitEntity>();
	
	@Override
	public Object getItem(int position) {
		return getSubmit(position);
	}

	public SubmitAdapter(Context context,List<SubmitEntity> submits){
		this.context=context;
		this.submits=submits;
	}
	
	@Override
	public int getCount() {
		return submits.size();
	}
	
	public SubmitEntity getSubmit(int position){
		return submits.get(position);
	}
	
	public void addSubmits(List<SubmitEntity> moreSubmits){
		submits.addAll(moreSubmits);
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.act_submit_listitem, null);
		}
		
		ImageView image=ViewUtil.findViewCached(convertView, R.id.imgSubPic);
		
		TextView tvSubmitItemTitle=ViewUtil.findViewCached(convertView, R.id.tvSubmitItemTitle);
		TextView tvSubmitItemDate=ViewUtil.findViewCached(convertView, R.id.tvSubmitItemDate);
		ImageView ibSubmitItemStatus=ViewUtil.findViewCached(convertView, R.id.ibSubmitItemStatus);
		
		tvSubmitItemTitle.setText(submits.get(position).getText());
		String content=submits.get(position).getContent();
		// Content longer than 15 characters keeps its first 15 and gains "...", so a 20-character
		// text becomes 18 characters, while exactly 15 characters stays unchanged.
		if(content.length()>15) {
			content = (String) content.subSequence(0, 15)+"...";
		}
		// The view named for the date shows the shortened content, not a date.
		tvSubmitItemDate.setText(content);
		// The audit status string is parsed as an integer: 1 shows the pass badge, 2 the fail
		// badge and any other number the third badge, while a non-numeric value throws
		// NumberFormatException.
		int status=Integer.parseInt(submits.get(position).getAuditStatus());
		if(status==1){
			ibSubmitItemStatus.setBackgroundResource(R.drawable.imgsubmitpass);
		}else if(status==2){
			ibSubmitItemStatus.setBackgroundResource(R.drawable.imgsubmitunpass);
		}else{
			ibSubmitItemStatus.setBackgroundResource(R.drawable.imgsubmitshangjia);
		}
		// Assumes every submission has at least one picture.
		String imgUrl="http://203.0.113.10/home_app/"+submits.get(position).getPics().get(0).getFileName();
		// The first picture's file name is joined to a fixed base and loaded through the shared
		// ImageLoader singleton, which must be configured before use.
		ImageLoader.getInstance().displayImage(imgUrl,image);
		return convertView;
	}

}
