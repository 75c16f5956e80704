/*
 * Stand-in for UnionPay's pay plug-in screen (com.unionpay.uppay, not served by a registry).
 * Nothing is paid here: it finishes at once with "pay_result" = "cancel". Only a test's own
 * call to answerNext sets another answer, for the next payment only.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static String next = "cancel";

	/** "success", "fail" or "cancel" for the next payment; then "cancel" again. */
	public static synchronized void answerNext(String payResult) {
		next = payResult;
	}

	private static synchronized String takeAnswer() {
		String answer = next;
		next = "cancel";
		return answer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", takeAnswer());
		setResult(RESULT_OK, data);
		finish();
	}
}
