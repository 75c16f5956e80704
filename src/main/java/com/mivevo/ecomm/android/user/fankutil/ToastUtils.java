/*
 * Shows a long-duration Android toast from a string resource, a custom view or a plain string. In
 * each overload a gravity of 2 centres the toast on screen, and any other value keeps the
 * platform's default placement.
 */
package com.mivevo.ecomm.android.user.fankutil;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {
	/**
	 * 显示一个资源文本的Toast，gravity为2时居中显示
	 * @param context
	 * @param resId
	 * @param gravity
	 */
	public static void show(Context context, int resId, int gravity) {
		try {
			Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
			if (gravity == 2) {
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
			toast.show();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * <b>Function: </b> 显示一个自定义View的Toast
	 *
	 * @param context
	 * @param view
	 *            提示内容
	 */
	public static void show(Context context, View view, int gravity) {
		try {
			Toast toast = new Toast(context);
			toast.setView(view);
			if (gravity == 2) {
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
			toast.show();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void show(Context context, String text, int gravity) {
		try {
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
			if (gravity == 2) {
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
