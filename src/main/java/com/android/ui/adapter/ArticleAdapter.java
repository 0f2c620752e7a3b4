/*
 * Feeds a list of ArticleEntity objects into an AdapterView, one row per list element, with the
 * row index doubling as its id. getView reuses the row it is handed or inflates
 * act_articlelist_item, then fills in the title, a shortened content abstract, the author and the
 * publish date of the element at that position. The list is held by reference, so changes to it
 * appear once the owner calls notifyDataSetChanged.
 */
package com.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmevan.utils.ViewUtil;
import com.lantetro.main.R;
import com.lantetro.model.ArticleEntity;

import java.util.List;

public class ArticleAdapter extends BaseAdapter{
	private List<ArticleEntity> articles;
	private Context context;
	
	public ArticleAdapter(List<ArticleEntity> articles,Context context){
		this.articles=articles;
		this.context=context;
	}
	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.act_articlelist_item, null);
		}
		TextView tvTitle=ViewUtil.findViewCached(convertView, R.id.tvArticleTitle);
		TextView tvArticleAbstract=ViewUtil.findViewCached(convertView, R.id.tvArticleAbstract);
		TextView tvAuthor=ViewUtil.findViewCached(convertView, R.id.tvAuthor);
		TextView tvPublishDate=ViewUtil.findViewCached(convertView, R.id.tvPublishDate);
		
		tvTitle.setText(articles.get(position).getTitle());
		String content=articles.get(position).getContent();
		// The abstract keeps at most the first 40 characters: a 55-character content shows
		// characters 0 to 39, and a 30-character one is shown whole.
		tvArticleAbstract.setText(content.length()>40?content.subSequence(0, 40):content);
		tvAuthor.setText(articles.get(position).getAuthor());
		tvPublishDate.setText(articles.get(position).getPublishDate().toString());
		return convertView;
	}
	
}
