/*
 * Lists site messages, one row each, with subject, content, received time, and an icon and text
 * colors that mark the message read or unread. Views are fetched by id through ViewHolder.get on a
 * reused row. Both branches set the icon and all three colors, so a recycled row does not keep the
 * previous message's look.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.data.bean.SiteMessage;
import com.mivevo.ecomm.android.user.fankutil.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SiteMessageListAdapter extends BaseAdapter {
	public Context context;
	public List<SiteMessage> list = null;
	public Intent intent;
	/**
	 * Shows received times to the minute in the yyyy-MM-dd HH:mm pattern; Locale.UK fixes the
	 * digits and symbols whatever the device locale.
	 */
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.UK);
	
	public SiteMessageListAdapter(Context context, List<SiteMessage> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.read_message_lv_item, null);
		}
		SiteMessage item=list.get(position);
		try {
			ImageView msgPic = ViewHolder.get(convertView, R.id.message_pic);
			TextView msgTitle = ViewHolder.get(convertView, R.id.message_title);
			TextView msgContent = ViewHolder.get(convertView, R.id.message_content);
			TextView msgReceivedTime = ViewHolder.get(convertView, R.id.message_time);
			msgTitle.setText(item.getSubject());
			// Literal "/t" and "/n" in the content become a tab and a newline, so "a/nb" shows on
			// two lines; null content shows as empty.
			msgContent.setText(item.getContent() == null ? "" : item.getContent().replaceAll("/t", "\t").replace("/n", "\n"));
			Date date = item.getReceivedTime();
			// A null received time clears the time field.
			if(date!=null){
				msgReceivedTime.setText(sdf.format(date));
			}else{
				msgReceivedTime.setText("");
			}
			// Only SiteMessage.ALREADY_READ counts as read; any other value shows the unread icon
			// and colors.
			if(SiteMessage.ALREADY_READ.equals(item.getAlreadyRead())){
				//已读
				msgPic.setImageResource(R.drawable.announcement_read);
				msgTitle.setTextColor(context.getResources().getColor(R.color.title_text_color));
				msgContent.setTextColor(context.getResources().getColor(R.color.title_text_color));
				msgReceivedTime.setTextColor(context.getResources().getColor(R.color.title_text_color));
			}else{
				//未读
				msgPic.setImageResource(R.drawable.announcement_unread);
				msgTitle.setTextColor(context.getResources().getColor(R.color.store_desc_title));
				msgContent.setTextColor(context.getResources().getColor(R.color.store_desc_title));
				msgReceivedTime.setTextColor(context.getResources().getColor(R.color.store_desc_title));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		convertView.setId(position);
		return convertView;
	}
}
