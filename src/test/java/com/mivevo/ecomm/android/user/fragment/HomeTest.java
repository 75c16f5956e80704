/*
 * Drives the home page in Robolectric against a ShopServer started before each test and stopped
 * after it, with the device's position faked through the geocoder shadow and a simulated network
 * fix. Each test builds the page with home(), waits with AppRun.waitUntil for the asynchronous
 * loads to reach the views, then clicks through and follows each started screen with next(), which
 * checks its class and builds it from the intent. Static state in Constant and EcommHomePage is
 * reset in start() before every test, since it lives in fields that outlast any one activity.
 */
package com.mivevo.ecomm.android.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.mivevo.ecomm.android.user.AppRun;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.helper.HelperMenuDetailActivity;
import com.mivevo.ecomm.android.user.activitys.home.CityChooseActivity;
import com.mivevo.ecomm.android.user.activitys.home.MarketActivity;
import com.mivevo.ecomm.android.user.activitys.home.MyCollectActivity;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.bean.Market;
import com.mivevo.ecomm.android.user.shop.ShopServer;
import com.mivevo.ecomm.android.user.widgets.SideBar;

import java.util.Collections;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home tab, city chooser and markets, run from the home page against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	ShopServer shop;

	@Before
	public void start() throws Exception {
		// Started before any activity is built, so the page's first requests already have a server
		// to reach.
		shop = ShopServer.start();
		// A fresh start of the app's process: its shared state is as the classes set it.
		Constant.upadvertismentList.clear();
		Constant.downadvertismentList.clear();
		Constant.cityList.clear();
		Constant.location.city = "";
		Constant.AddressSetFirst = true;
		EcommHomePage.homeOnresume = true;
	}

	@After
	public void stop() {
		shop.stop();
	}

	/** The home page, with the location service then finding the device at the given place. */
	EcommHomePage home(double lat, double lng, String city, String line) {
		// setup() runs create, start and resume, so the page is already running when the location
		// below is faked and the fix reaches it as a later update.
		EcommHomePage home = Robolectric.buildActivity(EcommHomePage.class).setup().get();
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setAddressLine(0, line);
		// Every reverse lookup by the proxy's geocoder now returns this single address, whatever
		// coordinates are asked about.
		shadowOf(LocationManagerProxy.getInstance(home).geocoder).setFromLocation(Collections.singletonList(address));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		// Delivered through the shadowed system LocationManager as a network-provider fix; the
		// city the page shows follows from the address set above, not from these numbers.
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		return home;
	}

	<T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue, so successive calls check
		// successive starts in order; if nothing was started the null intent fails on the next
		// line.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Built from the very intent that was sent, so the new screen's getIntent extras are those
		// the caller put in.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void homeShowsAdPagesAndTheLocatedCityOpensItsEntriesAndShowsCachedAdsOffline() {
		EcommHomePage home = home(30.6372, 104.0581, "成都市", "四川省成都市武侯区玉林北路1号");
		ViewPager pages = home.findViewById(R.id.home_ad_vp);
		TextView city = home.findViewById(R.id.head_city);
		// Waits for both the ad adapter and the header city, which arrive on their own schedules;
		// counting pages earlier could see an empty pager.
		AppRun.waitUntil(() -> pages.getAdapter() != null && "成都".equals(city.getText().toString()));
		assertEquals(2, pages.getAdapter().getCount());
		TreeSet<String> opened = new TreeSet<String>();
		// Clicks every page view the pager holds; the TreeSet sorts the ad titles and drops
		// repeats, so the check below depends neither on page order nor on a page being laid out
		// twice.
		for (int i = 0; i < pages.getChildCount(); i++) {
			pages.getChildAt(i).performClick();
			opened.add(shadowOf(home).getNextStartedActivity().getStringExtra("adtitle"));
		}
		assertEquals("[新鲜到家, 时令水果]", opened.toString());
		ViewGroup lower = home.findViewById(R.id.home_ad_2);
		// The second child of the lower ad strip opens a helper detail screen whose text must hold
		// the ad's title and body.
		lower.getChildAt(1).performClick();
		HelperMenuDetailActivity ad = next(home, HelperMenuDetailActivity.class);
		assertTrue(AppRun.texts(ad.getWindow().getDecorView()).contains("厨房小帮手\n在帮手页查看菜谱、小常识和营养搭配。"));

		// Each entry button is told apart by the type extra it sends: nearby and search both go to
		// MarketActivity, favorites to MyCollectActivity.
		home.findViewById(R.id.home_nearby).performClick();
		assertEquals("nearby", next(home, MarketActivity.class).getIntent().getStringExtra("markettype"));
		home.findViewById(R.id.home_search).performClick();
		assertEquals("search", next(home, MarketActivity.class).getIntent().getStringExtra("markettype"));
		home.findViewById(R.id.home_myfavorite).performClick();
		assertEquals("collect", next(home, MyCollectActivity.class).getIntent().getStringExtra("storetype"));

		// Started again with no network: the ads come from the cache.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Emptying the in-memory ad lists means the two pages the offline page shows can only come
		// from what the first page stored.
		Constant.upadvertismentList.clear();
		Constant.downadvertismentList.clear();
		EcommHomePage offline = Robolectric.buildActivity(EcommHomePage.class).setup().get();
		ViewPager cached = offline.findViewById(R.id.home_ad_vp);
		AppRun.waitUntil(() -> cached.getAdapter() != null);
		assertEquals(2, cached.getAdapter().getCount());
		assertTrue(AppRun.texts(offline.findViewById(R.id.home_ad_2)).contains("厨房小帮手"));
	}

	@Test
	public void cityChooserSortsByPinyinJumpsByLetterAndThePickedCityShowsAtHome() {
		EcommHomePage home = home(30.6372, 104.0581, "成都市", "四川省成都市武侯区玉林北路1号");
		TextView city = home.findViewById(R.id.head_city);
		AppRun.waitUntil(() -> "成都".equals(city.getText().toString()));
		city.performClick();
		// peek leaves the intent queued for next() and keeps it as the request answered in
		// receiveResult below.
		Intent ask = shadowOf(home).peekNextStartedActivity();
		CityChooseActivity<?> choose = next(home, CityChooseActivity.class);
		ListView list = choose.findViewById(R.id.choose_city_lv);
		AppRun.waitUntil(() -> list.getChildCount() > 0);
		// Rows come grouped under letter headers in pinyin order of the city names, not in
		// code-point order of the characters.
		assertTrue(AppRun.texts(list).startsWith("B\n北京市\nC\n成都市\n重庆市\nG\n广州市\nH\n杭州市\n"));

		SideBar bar = choose.findViewById(R.id.sidrbar);
		float s = bar.getHeight() * (18 + 0.5f) / 27; // "S", row 18 of A-Z and #
		// For a bar 540 pixels high, 540 * 18.5 / 27 = 370, the middle of the 19th of 27 equal
		// bands; the touch goes down at x = 5 and that y.
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, s, 0));
		// A first visible position above zero shows the list jumped to the letter's section.
		AppRun.waitUntil(() -> list.getFirstVisiblePosition() > 0);
		assertTrue(AppRun.texts(list).startsWith("S\n上海市\n深圳市\nT\n天津市\n"));

		// Clicks the first visible row after the jump; the chooser sets its result and finishes.
		list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
		assertTrue(choose.isFinishing());
		// Robolectric does not hand results back on its own, so the chooser's result code and
		// intent are delivered to home against the original request.
		shadowOf(home).receiveResult(ask, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("上海市", city.getText().toString());
		// The pick is stored in the shared Constant.location as well as shown in the header.
		assertEquals("上海市", Constant.location.city);
	}

	@Test
	public void marketsNearbyComeNearestFirstWithDistancesPageOnScrollSearchByKeywordAndOpenTheirStores() {
		// Placed in central Shanghai, so the market distances are measured from this point.
		EcommHomePage home = home(31.2304, 121.4737, "上海市", "上海市黄浦区人民大道200号");
		AppRun.waitUntil(() -> "上海".equals(Constant.location.city));
		home.findViewById(R.id.home_nearby).performClick();
		MarketActivity nearby = next(home, MarketActivity.class);
		// No address yet: the screen asks for one, and the user keeps browsing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Every dialog shown so far is scanned and only one still showing with a cancel button
			// is dismissed, so the list behind it can be read.
			if (dialog.isShowing() && dialog.findViewById(R.id.Dn_Set_DialogCancel) != null) {
				dialog.findViewById(R.id.Dn_Set_DialogCancel).performClick();
			}
		}
		ListView list = nearby.findViewById(R.id.MarketListview);
		// The first page holds 8 markets; waiting on the count also waits for the adapter to be
		// set.
		AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
		// Each row reads name, address, then the distance shown as a bound such as <565m, while
		// the Market's own distance is a plain number.
		assertTrue(AppRun.texts(list).startsWith("大沽路菜市场\n上海市黄浦区大沽路201号\n<565m\n汉口路菜场\n"));

		pageTwoContinuesPageOne(list);
		// Position 12, the last of 13, is the farthest market on the second page.
		assertEquals("瞿溪路菜场", ((Market) list.getItemAtPosition(12)).getName());

		home.findViewById(R.id.home_search).performClick();
		MarketActivity search = next(home, MarketActivity.class);
		((EditText) search.findViewById(R.id.MarketKeyword)).setText("菜市场");
		search.findViewById(R.id.MarketSearch).performClick();
		ListView found = search.findViewById(R.id.MarketListview);
		AppRun.waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		assertEquals(3, found.getAdapter().getCount());
		// Opens the second result, position 1; the stores screen gets the market's type, name and
		// id as extras.
		found.performItemClick(found.getChildAt(1), 1, 1);
		MyCollectActivity stores = next(search, MyCollectActivity.class);
		assertEquals("market", stores.getIntent().getStringExtra("storetype"));
		assertEquals("顺昌路菜市场", stores.getIntent().getStringExtra("title"));
		assertEquals("105", stores.getIntent().getStringExtra("marketid"));
	}

	/** Scrolled to the end, the next page continues the first, nearest first, with no repeats. */
	private static void pageTwoContinuesPageOne(ListView list) {
		// Scrolling to the end asks for the next page; 8 rows plus 5 more make the 13 waited for.
		AppRun.scrollToEnd(list);
		AppRun.waitUntil(() -> list.getAdapter().getCount() == 13);
		long before = 0;
		TreeSet<String> ids = new TreeSet<String>();
		for (int i = 0; i < 13; i++) {
			Market market = (Market) list.getItemAtPosition(i);
			// getDistance must be a whole-number string or parseLong throws; each distance must be
			// at least the one before, so equal distances pass.
			long distance = Long.parseLong(market.getDistance());
			assertTrue(distance >= before);
			before = distance;
			ids.add(market.getId() + "");
		}
		// Thirteen distinct ids in the set means no market from page one came back on page two.
		assertEquals(13, ids.size());
	}

	@Test
	public void searchBeforeAKeywordPagesOneRequestWithADeliveryAddressFarOff() {
		EcommHomePage home = home(31.2304, 121.4737, "上海市", "上海市黄浦区人民大道200号");
		AppRun.waitUntil(() -> "上海".equals(Constant.location.city));
		// Stores a delivery address and its two coordinates in the user info, all other fields
		// null, before the search screen opens; with no keyword typed it still lists 8 rows, then
		// 13 after scrolling.
		EcommHomePage.WriteUserInfo(null, null, null, null, null, null, null, "上海市浦东新区川沙路1号", "121.70", "31.19", null, null, null);
		home.findViewById(R.id.home_search).performClick();
		ListView list = next(home, MarketActivity.class).findViewById(R.id.MarketListview);
		AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
		pageTwoContinuesPageOne(list);
	}
}
