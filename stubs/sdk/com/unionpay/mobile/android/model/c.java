/*
 * Stand-in for a class of UnionPay's pay plug-in (not served by a registry) that the list
 * view listview/a.java uses: an item of the list, with the text c() that its row shows.
 */
package com.unionpay.mobile.android.model;

public class c {

	private final String text;

	public c(String text) {
		this.text = text;
	}

	public String c() {
		return text;
	}
}
