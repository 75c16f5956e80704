/*
 * In onCreate the Application stores the application context in the static sContext and starts
 * JPush in debug mode. The static helpers for the package short name, the version name and hiding
 * the keyboard read sContext, so they depend on onCreate having run. It also keeps two activity
 * lists: list gathers activities for SystemExit to finish, and list2 is a group that can be popped
 * from the end, finished together or cleared.
 */
package com.mivevo.ecomm.android.user.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import java.util.LinkedList;
import java.util.List;

public class EcommApplication extends Application {

	private static EcommApplication mInstance = null;
	private static Context sContext;

	private List<Activity> list = new LinkedList<Activity>();
	private List<Activity> list2 = new LinkedList<Activity>();

	/**
	 * 加到队列之中
	 * 
	 * @param activity
	 */
	public void AddActivity(Activity activity) {
		list.add(activity);
	}

	/**
	 * 加到需要删除的队列之中
	 * 
	 * @param activity2
	 */
	public void AddActivity2(Activity activity2) {
		list2.add(activity2);
	}

	/**
	 * 除去执行完的2队列
	 */
	public void removeActivity2() {
		if (list2.size() > 0) {
			// Drops only the most recently added entry; an empty list is left alone.
			list2.remove(list2.size() - 1);
		}
	}

	/**
	 * 清空2队列
	 */
	public void clearActivity2() {
		list2.clear();
	}

	/**
	 * 关闭2队列中的Activity
	 */
	public void finishActivity2() {
		// Finishing does not empty list2; call clearActivity2 afterwards to drop the references.
		for (Activity activity : list2) {
			activity.finish();
		}
	}

	/**
	 * 关闭所有的Activity并退出程序
	 */
	public void SystemExit() {
		for (Activity activity : list) {
			activity.finish();
		}
		// finish only asks each activity to close, so the process can end before they complete.
		System.exit(0);
	}

	public static EcommApplication getInstance() {
		if (null == mInstance) {
			mInstance = new EcommApplication();
		}
		return mInstance;
	}

	public static String getPackageShortName() {
		String packageName = sContext.getPackageName();
		// For a package named a.b.c this returns c; a name with no dot is returned whole, because
		// lastIndexOf gives -1 and the substring then starts at 0.
		return packageName.substring(packageName.lastIndexOf('.') + 1);
	}

	public static int getCurrentVersionCode(Context context) {
		// Stays 1 if the package lookup throws.
		int version = 1;
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getCurrentVersionName() {
		String versionName = "";
		try {
			PackageInfo info = sContext.getPackageManager().getPackageInfo(
					sContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static void hideIme(IBinder windowToken) {
		if (sContext != null) {
			InputMethodManager im = (InputMethodManager) sContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	@Override
	public void onCreate() {

		super.onCreate();
		sContext = getApplicationContext();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

	}

}
