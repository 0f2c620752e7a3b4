/*
 * Feeds a popup list from one of two sources, chosen once by type: home types when type is 0,
 * option entities otherwise. Every method tests type the same way, so getCount, getItem, getId,
 * getName and getView all read the same list. Each row shows either the home type's text or the
 * option's name.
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
import com.lantetro.model.HomeTypeEntity;
import com.lantetro.model.OptionEntity;

import java.util.ArrayList;
import java.util.List;

public class PopupAdapter extends BaseAdapter{
	Context context;
	List<OptionEntity> options;
	List<HomeTypeEntity> homeTypes=new ArrayList<HomeTypeEntity>();
	int type=0;
	// type为0表示为户型，否则为其他选项
	
	public PopupAdapter(Context context,int type,List<OptionEntity> options,List<HomeTypeEntity> homeTypes){
		this.context=context;
		this.type=type;
		// Only the matching list is kept: with a nonzero type, homeTypes stays the empty initial
		// list, and with type 0, options stays null.
		if(this.type==0){
			this.homeTypes=homeTypes;
		}else{
			this.options=options;
		}
		
	}

	@Override
	public int getCount() {
		return this.type==0?homeTypes.size():options.size();
	}

	@Override
	public Object getItem(int position) {
		return this.type==0?homeTypes.get(position):options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * getId and getName give callers the chosen row's id and label without casting the result of
	 * getItem.
	 */
	public String getId(int position){
		return this.type==0?homeTypes.get(position).getId():options.get(position).getId();
	}
	
	public String getName(int position){
		return this.type==0?homeTypes.get(position).getText():options.get(position).getName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.act_popup_item, null);
		}
		TextView tvItem=ViewUtil.findViewCached(convertView, R.id.popupText);
		if(this.type==0){
			tvItem.setText(homeTypes.get(position).getText());
		}else{
			tvItem.setText(options.get(position).getName());
		}
		return convertView;
	}

}
