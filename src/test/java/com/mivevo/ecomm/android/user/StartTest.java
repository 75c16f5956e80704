/*
 * Starts ShopServer, builds the activity named by the package's launch intent, and waits until
 * that activity starts another one, which must be EcommHomePage. It then builds the home page from
 * that intent, prints its visible texts and saves it as a PNG. Finally it clicks each of the five
 * tabs in turn and waits for a view of each tab's page. ShopServer is stopped in finally, so it is
 * freed even when a step fails.
 */
package com.mivevo.ecomm.android.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.shop.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher's splash passes to the home page, whose texts and picture are written out; each tab opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashPassesToTheHomePageWithItsFiveTabs() throws Exception {
		ShopServer shop = ShopServer.start();
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The class comes from the manifest's launch intent rather than a fixed name, so the
			// test runs whichever activity is declared as the launcher.
			Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			// Peeking leaves the started intent queued, so the getNextStartedActivity call below
			// still finds it.
			AppRun.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(EcommHomePage.class.getName(), next.getComponent().getClassName());

			Activity home = Robolectric.buildActivity(EcommHomePage.class, next).setup().get();
			View screen = home.getWindow().getDecorView();
			AppRun.waitUntil(() -> AppRun.texts(screen).contains("首页"));
			String texts = AppRun.texts(screen);
			System.out.println(texts);
			AppRun.screenshot(screen, "target/start.png");
			// each tab, and a view of the page it shows
			int[][] tabs = { { R.id.ecomm_homepage_order_rl, R.id.a_helper_viewpager }, { R.id.ecomm_homepage_product_rl, R.id.ShopCartListview },
					{ R.id.ecomm_homepage_comment_rl, R.id.garden_head_title }, { R.id.ecomm_homepage_more_rl, R.id.more_setting_rl },
					{ R.id.ecomm_homepage_home_rl, R.id.home_nearby } };
			for (int[] tab : tabs) {
				home.findViewById(tab[0]).performClick();
				// The paired view may not exist until the tab's page has been added, so the wait
				// checks for null before it asks isShown.
				AppRun.waitUntil(() -> home.findViewById(tab[1]) != null && home.findViewById(tab[1]).isShown());
				System.out.println(AppRun.texts(screen));
			}
		} finally {
			shop.stop();
		}
	}
}
