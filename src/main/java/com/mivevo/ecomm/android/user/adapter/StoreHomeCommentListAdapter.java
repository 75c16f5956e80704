/*
 * Lists comments left on orders, each row showing the commenting user's picture and name, the
 * comment text and its time. Rows are reused through a ViewHolder kept in the row's tag. Each bind
 * rewrites the fields from the OrderComments at that position.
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
import com.mivevo.ecomm.android.user.data.bean.OrderComments;
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.tools.ImageShowUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StoreHomeCommentListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderComments> list;
	private Intent intent;
	/**
	 * Shows comment times to the minute in the yyyy-MM-dd HH:mm pattern, with Locale.UK.
	 */
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.UK);
	public StoreHomeCommentListAdapter(Context context,
			List<OrderComments> list) {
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated and its views looked up only once; later binds reuse them
			// through the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.store_comment_list, null);
			holder.CommentUserImage=(ImageView) convertView.findViewById(R.id.comment_user_image);
			holder.CommentUserName=(TextView) convertView.findViewById(R.id.comment_user_name);
			holder.CommentContent=(TextView) convertView.findViewById(R.id.store_comment_content);
			holder.CommentTime=(TextView) convertView.findViewById(R.id.store_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderComments item=list.get(position);
		if(item != null){
			try {
				User user = item.getUser();
				// The picture and name are set only when the comment has a user.
				if(user != null){
					String userImage=user.getPicturePath();
					// Hands the user's picture path and the image view to ImageShowUtil to load.
					new ImageShowUtil(context, userImage, holder.CommentUserImage).initPerImg();
					String userName = user.getUserName();
					holder.CommentUserName.setText(userName);
				}
				String comment=item.getComments();
				holder.CommentContent.setText(comment);
				Date date = item.getOperateTime();
				// A null date clears the time field.
				holder.CommentTime.setText(date == null ? "" : sdf.format(date));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		convertView.setId(position);
		return convertView;
	}

	/**
	 * Holds the row's views so a recycled row skips the findViewById calls.
	 */
	public class ViewHolder {
		public TextView CommentContent;
		public TextView CommentTime;
		public ImageView CommentUserImage;
		public TextView CommentUserName;
	}
}
