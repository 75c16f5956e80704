/*
 * Stand-in for a class of UnionPay's pay plug-in (not served by a registry) that the list
 * view a.java uses: the click listener of a row, which hands the row to list a.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.View;

final class b implements View.OnClickListener {

	private final a list;

	b(a list) {
		this.list = list;
	}

	@Override
	public void onClick(View view) {
		a.access$1800(list, view);
	}
}
