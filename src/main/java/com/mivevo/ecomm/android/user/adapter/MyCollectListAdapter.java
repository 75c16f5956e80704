/*
 * Binds a list of Store objects to the rows of a list view, reusing inflated rows through a
 * ViewHolder kept in each row's tag. For each position, getView inflates a new row or recycles an
 * old one, then fills in the image, name, stall text, rating and three service icons from the
 * Store at that position. A null list shows zero rows, and a null Store leaves the row as it was
 * inflated or recycled.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.data.bean.Store;
import com.mivevo.ecomm.android.user.tools.ImageShowUtil;

import java.util.List;

public class MyCollectListAdapter extends BaseAdapter {

	private Context context;
	private List<Store> list;
	private Intent intent;
	
	public MyCollectListAdapter(Context context, List<Store> list) {
		super();
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be attached before the data arrives.
		return list != null ? list.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewhold;
		if(convertView == null) {
			viewhold = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.page_history_collect_store_listitem, null);
			
			viewhold.FavoriteStoreImage = (ImageView) convertView.findViewById(R.id.FavoriteStoreImage);
			viewhold.FavoriteStoreBook = (ImageView) convertView.findViewById(R.id.FavoriteStoreBook);
			viewhold.FavoriteStoreDelivery = (ImageView) convertView.findViewById(R.id.FavoriteStoreDelivery);
			viewhold.FavoriteStoreHelpsend = (ImageView) convertView.findViewById(R.id.FavoriteStoreHelpsend);
			viewhold.FavoriteStoreCall = (ImageView) convertView.findViewById(R.id.FavoriteStoreCall);
			viewhold.FavoriteStoreName = (TextView) convertView.findViewById(R.id.FavoriteStoreName);
			viewhold.FavoriteStoreAddress = (TextView) convertView.findViewById(R.id.FavoriteStoreAddress);
			viewhold.FavoriteStoreLevel = (RatingBar) convertView.findViewById(R.id.FavoriteStoreLevel);
			viewhold.FavoriteStoreProductCounts = (TextView) convertView.findViewById(R.id.FavoriteStoreProductCounts);
			
			// The holder goes in the tag here, and the else branch below relies on every row
			// having been created along this path.
			convertView.setTag(viewhold);
		}else {
			viewhold = (ViewHolder) convertView.getTag();
		}
		
		Store store = list.get(position);
		if(store != null) {
			try {
				
				String defaultImg = store.getDefaultImg();
				// A null or empty image path shows the fallback drawable, so a recycled row never
				// keeps the previous store's picture.
				if(!TextUtils.isEmpty(defaultImg)) {
					new ImageShowUtil(context, defaultImg, viewhold.FavoriteStoreImage).initPicImg();
				} else {
					viewhold.FavoriteStoreImage.setImageResource(R.drawable.error_default_img);
				}
				
				String name = store.getName();
				viewhold.FavoriteStoreName.setText(name);
				
				String stall = store.getStall();
				viewhold.FavoriteStoreAddress.setText(stall);
				
				String level = store.getLevel();
				// a store without a level shows no stars, not the recycled row's
				viewhold.FavoriteStoreLevel.setRating(0);
				if (!TextUtils.isEmpty(level)) {
					// The level string is parsed as a float, so "4.5" gives four and a half stars;
					// a non-numeric value throws, and the catch below then skips the service icons
					// for this row.
					float f = Float.valueOf(level);
					viewhold.FavoriteStoreLevel.setRating(f);
				}				
				
				/* 服务状态（"0":开启；"1":关闭）
				 * inst_delivery_service 代办送货服务;
				 * book_service 预定服务;
				 * delivery_service 门店配送服务
				 */
				String bookService = store.getBookService();
				String deliveryService = store.getDeliveryService();
				String instDeliveryService = store.getInstDeliveryService();
				
				// Only the string "0" turns a service on; any other value, null included, hides
				// its icon. INVISIBLE keeps the icon's space, so the row layout does not shift.
				if ("0".equals(bookService)) {
					viewhold.FavoriteStoreBook.setVisibility(View.VISIBLE);
				} else {
					viewhold.FavoriteStoreBook.setVisibility(View.INVISIBLE);
				}
				if ("0".equals(deliveryService)) {
					viewhold.FavoriteStoreDelivery.setVisibility(View.VISIBLE);
				} else {
					viewhold.FavoriteStoreDelivery.setVisibility(View.INVISIBLE);
				}
				if ("0".equals(instDeliveryService)) {
					viewhold.FavoriteStoreHelpsend.setVisibility(View.VISIBLE);
				} else {
					viewhold.FavoriteStoreHelpsend.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				// Any failure while binding is printed, and the row is still returned, partly
				// filled.
				e.printStackTrace();
			}
		}
		// The row's id is set to its current position and is overwritten each time the row is
		// bound.
		convertView.setId(position);
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row, so each lookup runs once per row rather than on
	 * every bind.
	 */
	public class ViewHolder {

		public ImageView FavoriteStoreImage;

		public ImageView FavoriteStoreBook;


		public ImageView FavoriteStoreDelivery;


		public ImageView FavoriteStoreHelpsend;


		public ImageView FavoriteStoreCall;

		public TextView FavoriteStoreName;
		
		public TextView FavoriteStoreAddress;
		
		public RatingBar FavoriteStoreLevel;
		
		public TextView FavoriteStoreProductCounts;
		
	}

}
