/*
 * Lists pushed messages, one row per MsgPushEntity showing content, sender and send time, with
 * rows reused or inflated from act_msglist_item. Messages of type "9" get a system-message prefix
 * before their content. addMessages appends a further page to the held list and refreshes the
 * view.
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
import com.lantetro.model.MsgPushEntity;

import java.util.ArrayList;
import java.util.List;

/*消息适配器*/
public class MsgPushAdapter extends BaseAdapter{
	/**
	 * The constructor assigns the caller's list here, so the appends in addMessages change that
	 * list as well.
	 */
	private List<MsgPushEntity> messages = new ArrayList<MsgPushEntity>();
	private Context context;

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}
	
	public MsgPushAdapter(Context context,List<MsgPushEntity> messages){
		this.context=context;
		this.messages=messages;
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}
	
	public MsgPushEntity getMessage(int position){
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgPushEntity message=messages.get(position);
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.act_msglist_item, null);
		}
		TextView tvMsgContent=ViewUtil.findViewCached(convertView, R.id.tvMsgContent);
		TextView tvMsgSender=ViewUtil.findViewCached(convertView, R.id.tvMsgSender);
		TextView tvMsgSendTime=ViewUtil.findViewCached(convertView, R.id.tvMsgSendTime);
		
		String target ="";
		// equals is called on the type, so a message with a null type throws; any other value
		// leaves the prefix empty.
		if(message.getMsgType().equals("9"))  //系统消息
			target ="[系统消息]";
		tvMsgContent.setText(target+message.getContent());
		tvMsgSender.setText(message.getSender());
		tvMsgSendTime.setText(message.getSendTime());
		return convertView;
	}
	
	public void addMessages(List<MsgPushEntity> moreMessages){
		messages.addAll(moreMessages);
		this.notifyDataSetChanged();
	}

}
