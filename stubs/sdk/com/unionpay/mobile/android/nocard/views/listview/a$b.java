/*
 * Stand-in for a class of UnionPay's pay plug-in (not served by a registry) that the list
 * view a.java uses: a top-level class under the binary name a$b, which a.java names. The
 * listener of list a, told the Integer position of a row.
 */
package com.unionpay.mobile.android.nocard.views.listview;

public interface a$b {

	/** A row was clicked. */
	void a(int position);

	void b(int position);
}
