package com.mivevo.ecomm.android.user.tools;

import android.app.Dialog;
import android.content.Context;

import com.mivevo.ecomm.android.user.R;

/**
 * Builds the "loading" dialog shown while a request runs. Callers show it before starting their
 * thread and cancel it when the reply is handled.
 */
public class GetLoadingWindow {

	public static Dialog getLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.Loading_Dialog_Style);
		dialog.setContentView(R.layout.loading_dialog);
		// Only the back key closes it; a tap beside it does not.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
