/*
 * Stand-in for a class of UnionPay's pay plug-in (not served by a registry) that the list
 * view listview/a.java uses: shared sizes.
 */
package com.unionpay.mobile.android.global;

public final class a {

	/** Height of a list row, in pixels. */
	public static int y = 60;
}
