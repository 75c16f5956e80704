/*
 * Stand-in for JPush's Android client (not served by a registry): the style of the
 * notifications a push shows, as the app sets it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	final Context context;

	public BasicPushNotificationBuilder(Context context) {
		this.context = context;
	}
}
