/*
 * Fills list rows with orders, each row showing the order's store name, its description and its
 * creation time as yyyy-MM-dd HH:mm. getView inflates order_store_list_item only when the list
 * passes no view to reuse. It keeps the three TextViews in a ViewHolder stored as the row's tag,
 * so later calls only refill the text from the Order at that position.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.data.bean.Order;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StoreHomeOrderListAdapter extends BaseAdapter {
	private Context context;
	private List<Order> list;
	/**
	 * HH gives a 24-hour clock, and the fixed Locale.UK keeps the output the same whatever the
	 * device locale is.
	 */
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.UK);
	private Intent intent;
	
	public DecimalFormat df=new DecimalFormat("0.00");//保留小数点两位
	

	public StoreHomeOrderListAdapter(Context context, List<Order> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows and getItem and getView are
		// not reached.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_store_list_item, null);
			holder.OrderStoreName = (TextView) convertView.findViewById(R.id.orderStoreName);
			holder.OrderIntro = (TextView) convertView.findViewById(R.id.orderIntro);
			holder.OrderTime = (TextView) convertView.findViewById(R.id.ordereTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Order order = list.get(position);
		// If any call here throws, for example when the order has no store, the exception is only
		// printed. The fields not yet set keep their previous text, which on a reused row belongs
		// to an earlier order.
		try {
			holder.OrderStoreName.setText(order.getStore().getName());
			holder.OrderIntro.setText(order.getDescription());
			Date createtime = order.getCreatetime();
			holder.OrderTime.setText(createtime == null ? "" : sdf.format(createtime));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		convertView.setId(position);
		return convertView;
	}

	public class ViewHolder {
		public TextView OrderStoreName;
		public TextView OrderIntro;
		public TextView OrderTime;
	}
	
}
