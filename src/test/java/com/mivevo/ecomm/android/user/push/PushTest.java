/*
 * Checks the app's push handling by sending on the application the broadcasts JPush would deliver,
 * then watching toasts and started screens. Each test first logs a user in through AppRun.logIn
 * with a ShopServer running, and reads the alias and tags from private static fields of
 * JPushInterface by reflection.
 */
package com.mivevo.ecomm.android.user.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.mivevo.ecomm.android.user.AppRun;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyOrderDetailActivity;
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.shop.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

/** Push through the JPush stand-in: the broadcasts JPush sends reach the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ShopServer shop;
	private User user;

	/** Registers and stores the login as LoginActivity does; a home page started after that logs in. */
	@Before
	public void login() throws Exception {
		shop = ShopServer.start();
		Robolectric.buildActivity(EcommHomePage.class).setup();
		user = AppRun.logIn("push@mail.example");
	}

	@After
	public void stop() {
		shop.stop();
	}

	private Intent push(String action, String extras) {
		// Every push carries the app's package name as its category and the given JSON as its
		// extras.
		return new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras);
	}

	@Test
	public void afterLoginAliasAndTagAreSetAndACustomMessageShowsOnTheHomePage() throws Exception {
		Field alias = JPushInterface.class.getDeclaredField("alias"), tags = JPushInterface.class.getDeclaredField("tags");
		alias.setAccessible(true);
		tags.setAccessible(true);
		// Cleared first, so the values checked below can only come from the home page built next.
		alias.set(null, null);
		tags.set(null, null);
		Robolectric.buildActivity(EcommHomePage.class).setup();
		AppRun.waitUntil(() -> {
			try {
				// The alias is the user's id prefixed with user.
				return ("user" + user.getId()).equals(alias.get(null));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(Collections.singleton("2"), tags.get(null));

		app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"kind\":\"sale\"}").putExtra(JPushInterface.EXTRA_MESSAGE, "今日特价"));
		AppRun.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast echoes the message and the raw extras, one per line.
		assertEquals("message : 今日特价\nextras : {\"kind\":\"sale\"}\n", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOpenedNotificationOpensThatOrder() {
		// An order for this user gives a real id to put in the notification.
		String orderId = AppRun.order(user.getId(), user.getToken(), 1, 1, 3);

		app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"orderId\":\"" + orderId + "\"}"));
		// The detail screen is started from the application context, so the start is looked for on
		// app rather than on an activity.
		AppRun.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent detail = shadowOf(app).getNextStartedActivity();
		Activity order = Robolectric.buildActivity(MyOrderDetailActivity.class, detail).setup().get();
		// Waits until the detail screen, built from the started intent, shows the order's number;
		// the store's name is checked once it has.
		AppRun.waitUntil(() -> AppRun.texts(order.getWindow().getDecorView()).contains("订单编号：\n" + orderId + "\n"));
		assertTrue(AppRun.texts(order.getWindow().getDecorView()).contains("商家名称：\n张记鲜蔬\n"));
	}
}
