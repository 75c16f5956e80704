package com.mivevo.ecomm.android.user.push;

import android.content.Context;

import com.mivevo.ecomm.android.user.tools.TestNet;

import java.util.regex.Pattern;

/**
 * Helpers for the push set-up: checks a tag or alias before it is handed to JPush.
 */
public class ExampleUtil {

	// 推送的 tag 与 alias 只能由字母、数字、下划线、汉字及 @!#$&*+=.| 组成
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isConnected(Context context) {
		return TestNet.isNetworkAvailable(context);
	}
}
