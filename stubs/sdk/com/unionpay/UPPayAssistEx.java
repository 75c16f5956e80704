/*
 * Stand-in for UnionPay's pay plug-in (com.unionpay, not served by a registry): starts the
 * plug-in's pay screen for a result. The screen answers in the "pay_result" extra.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** Neither 1 nor 2: the app's screens use those for their own requests. */
	public static final int REQUEST_CODE = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvide, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("spId", spId);
		intent.putExtra("sysProvide", sysProvide);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
