/*
 * Stand-in for a class of UnionPay's pay plug-in (not served by a registry) that the list
 * view a.java uses: a top-level class under the binary name a$a, which a.java names. The
 * adapter of list a: one row per item showing the item's c() text, tagged with its Integer
 * position.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class a$a extends BaseAdapter {

	private final a list;

	a$a(a list, byte unused) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.c == null ? 0 : list.c.size();
	}

	@Override
	public Object getItem(int position) {
		return list.c.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView
				: new TextView(list.b);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(20, 0, 20, 0);
		row.setTextColor(0xff333333);
		row.setText(a.access$1600(list, position));
		row.setTag(Integer.valueOf(position));
		return row;
	}
}
