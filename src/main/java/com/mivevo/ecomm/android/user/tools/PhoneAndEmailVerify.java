package com.mivevo.ecomm.android.user.tools;

import java.util.regex.Pattern;

/**
 * Format checks for what the user types into the login and find-password forms.
 */
public class PhoneAndEmailVerify {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 是否为邮箱格式，如 name@example.com；null 返回 false
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
