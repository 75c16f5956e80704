/*
 * Stand-in for JPush's Android client (not served by a registry). There is no push server:
 * it keeps what the app sets (builders, alias, tags) and delivers nothing by itself. A push
 * arrives as the broadcast JPush would send to the app's receiver, with the action and extra
 * names below.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String TAG = "JPush";
	private static boolean debug;
	private static Context context;
	private static String alias;
	private static Set<String> tags;
	private static final Map<Integer, BasicPushNotificationBuilder> builders =
			new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		log("init " + context.getPackageName());
	}

	public static void onResume(Context ctx) {
		log("onResume " + ctx.getClass().getSimpleName());
	}

	public static void onPause(Context ctx) {
		log("onPause " + ctx.getClass().getSimpleName());
	}

	/** A null alias or null tags leaves that part as it was; the callback gets 0 (success). */
	public static void setAliasAndTags(Context ctx, String newAlias, Set<String> newTags,
			TagAliasCallback callback) {
		if (newAlias != null) {
			alias = newAlias;
		}
		if (newTags != null) {
			tags = newTags;
		}
		log("alias " + alias + ", tags " + tags);
		if (callback != null) {
			callback.gotResult(0, newAlias, newTags);
		}
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	private static void log(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
}
