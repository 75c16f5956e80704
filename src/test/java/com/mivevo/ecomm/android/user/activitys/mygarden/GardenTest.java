/*
 * Drives the home page's garden tab under Robolectric against a ShopServer that is started before
 * each test and stopped after it. The tests cover addresses, site messages, the unread count and
 * location updates. logIn resets the shared location, brings up the home page and logs a user in,
 * so every test starts on a live home page. The helpers chain screens as Android would. open
 * follows the intent the last click started, result carries a finished screen's result back to its
 * caller, and back closes a screen and pauses then resumes the home page.
 */
package com.mivevo.ecomm.android.user.activitys.mygarden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.AppRun;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.bean.SiteMessage;
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.data.bean.UserAddress;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.shop.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Addresses, site messages and the garden tab, each reached from the home page as a user would. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class GardenTest {

	private ShopServer shop;
	/**
	 * Kept alongside home so that back can pause and resume the home page, and the location test
	 * can destroy it.
	 */
	private ActivityController<EcommHomePage> homeRun;
	private Activity home;
	private String uid, token;

	/** Home page up, then a registered user logged in and stored as LoginActivity stores one. */
	@Before
	public void logIn() throws Exception {
		// Constant.location is static, so both coordinates are reset to the default here. Without
		// this, a value left by an earlier test would carry over into this one.
		Constant.location.weidu = Constant.location.jingdu = Constant.location.deFault;
		shop = ShopServer.start();
		homeRun = Robolectric.buildActivity(EcommHomePage.class).setup();
		home = homeRun.get();
		// The id and token are kept for direct DataHandle calls, which set up data or read back
		// what the server holds.
		User user = AppRun.logIn("garden@mail.example");
		uid = user.getId();
		token = user.getToken();
	}

	@After
	public void stop() {
		shop.stop();
	}

	@Test
	public void addressesAreAddedMadeDefaultEditedAndDeleted() {
		Activity list = garden(R.id.garden_address_rl);
		ListView rows = list.findViewById(R.id.myaddress_list);
		Activity blank = open(list, list.findViewById(R.id.myaddressinfo_addnew));
		// Saving an empty form must only toast the missing contact; no map screen may start.
		blank.findViewById(R.id.saveaddressinfo).performClick();
		assertEquals("联系人不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(blank).getNextStartedActivity());
		// The second address added lands in row 1, and the steps below rely on that row.
		addAddress(list, "add", "张三", "玉林北路1号");
		addAddress(list, "add", "李四", "府南街2号");

		// Tapping row 1 makes it the default. The screen writes the default to the userinfo
		// preferences asynchronously, so the test polls for it. It then checks the stored latitude
		// against the point every address was confirmed with, and checks the default icon on the
		// row.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		SharedPreferences userinfo = list.getSharedPreferences("userinfo", 0);
		AppRun.waitUntil(() -> "府南街2号".equals(userinfo.getString("defaultaddress2", "")));
		assertEquals(Constant.location.CHENGDU.latitude, Double.valueOf(userinfo.getString("defaultlat2", "")), 1e-5);
		assertEquals(R.drawable.address_default_icon, shadowOf(((ImageView) rows.getChildAt(1).findViewById(R.id.MyAddressStatus_iv)).getDrawable()).getCreatedFromResId());

		// The default address cannot be deleted: the delete button in its long-press dialog only
		// shows a toast.
		Dialog dialog = longPress(rows, 1);
		dialog.findViewById(R.id.address_delete).performClick();
		assertEquals("默认地址不能删除", ShadowToast.getTextOfLatestToast());
		// This long press leaves its dialog as the latest one. The modify call then opens the edit
		// form from that dialog, and its null name leaves city, contact and phone as they were.
		longPress(rows, 0);
		addAddress(list, "modify", null, "玉林北路3号");
		assertFalse(AppRun.texts(list.getWindow().getDecorView()).contains("玉林北路1号"));
		// Deleting the non-default row leaves one row on screen. The server list must then hold
		// only the default address.
		longPress(rows, 0).findViewById(R.id.address_delete).performClick();
		AppRun.waitUntil(() -> rows.getChildCount() == 1);
		List<UserAddress> kept = (List<UserAddress>) DataHandle.getUserAddressList(uid, token, "0", "8").getReData();
		assertEquals(1, kept.size());
		assertEquals("府南街2号", kept.get(0).getAddress());

		// Once back on the home page, the garden tab must show the default address.
		back(list);
		assertTrue(AppRun.texts(home.getWindow().getDecorView()).contains("府南街2号"));
	}

	@Test
	public void siteMessageIsReadThenAnotherDeleted() {
		// order leaves this user with two unread site messages.
		order();
		Activity sm = garden(R.id.garden_sitemessage_rl);
		ListView rows = sm.findViewById(R.id.smlist);
		AppRun.waitUntil(() -> rows.getChildCount() == 2);
		// Opening row 1 shows its detail dialog. Closing the dialog marks the message read, and
		// the row shows this by switching its icon.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AppRun.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sm_detail_title) != null);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("订单已生成", ((TextView) detail.findViewById(R.id.sm_detail_title)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.sm_detail_content)).getText().toString().contains("张记鲜蔬"));
		detail.findViewById(R.id.sm_detail_close_btn).performClick();
		AppRun.waitUntil(() -> shadowOf(((ImageView) rows.getChildAt(1).findViewById(R.id.message_pic)).getDrawable())
				.getCreatedFromResId() == R.drawable.announcement_read);

		// Row 0 is deleted through the confirm button of its long-press dialog. The one message
		// left on the server must be the one read above, with the already-read flag "1".
		longPress(rows, 0).findViewById(R.id.delete_sm_diag_okbtn).performClick();
		AppRun.waitUntil(() -> rows.getChildCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		List<SiteMessage> left = (List<SiteMessage>) DataHandle.getSiteMessageList(uid, token, "0", "8").getReData();
		assertEquals(1, left.size());
		assertEquals("1", left.get(0).getAlreadyRead());
	}

	@Test
	public void siteMessagesPageOnScrollAndAFailedPageLoadsAtTheNextScroll() {
		String orderId = AppRun.order(uid, token, 1, 1, 3);
		for (int i = 0; i < 9; i++)
			shop.storeUpdatesOrder(orderId, 3 + i % 2); // with the new order's own, 10 messages
		Activity sm = garden(R.id.garden_sitemessage_rl);
		ListView rows = sm.findViewById(R.id.smlist);
		// Messages load eight per page. nextPageFailsThenLoads makes the next page fail once with
		// the request_failed text, then load on the following scroll, for ten rows in all.
		AppRun.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 8);
		AppRun.nextPageFailsThenLoads(rows, sm.getString(R.string.request_failed), 10);
		// The last row is the message created with the order, so newer messages come first in the
		// list.
		assertEquals("订单已生成", ((SiteMessage) rows.getItemAtPosition(9)).getSubject());
	}

	@Test
	public void locatingStopsWhenTheHomePageOrTheAddressScreenCloses() {
		// The home page registers one location listener when it starts, and destroying it must
		// remove that listener.
		LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		homeRun.pause().stop().destroy();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		// The address screen registers a listener only when its locate button is tapped. It must
		// still remove the listener on destroy, even with no fix received.
		ActivityController<MyAddressInfoActivity> list = Robolectric.buildActivity(MyAddressInfoActivity.class).setup();
		list.get().findViewById(R.id.myaddressinfo_location).performClick();
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		list.pause().stop().destroy(); // before any fix came
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}


	@Test
	public void gardenShowsUserAndUnreadCountAndOpensEachEntry() {
		order();
		TextView count = garden(0).findViewById(R.id.garden_sitemessage_count);
		// The two unread messages show as a count of 2. Reading one and coming back through back
		// lowers the count to 1.
		AppRun.waitUntil(() -> count.isShown() && "2".equals(count.getText().toString()));
		Activity sm = open(home, home.findViewById(R.id.garden_sitemessage_rl));
		ListView rows = sm.findViewById(R.id.smlist);
		AppRun.waitUntil(() -> rows.getChildCount() == 2);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		AppRun.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sm_detail_title) != null);
		back(sm);
		AppRun.waitUntil(() -> "1".equals(count.getText().toString()));

		// Each garden entry must open a screen whose visible text starts with that entry's title
		// line.
		Object[][] entries = { { R.id.garden_order_non_pay, "待付款订单" }, { R.id.garden_order_payed, "已付款订单" },
				{ R.id.garden_order_non_comment, "待评价订单" }, { R.id.garden_order_stoped, "已结束订单" },
				{ R.id.garden_address_rl, "我的收货地址" }, { R.id.garden_comments_rl, "我的评论" }, { R.id.garden_bill_rl, "我的账单" },
				{ R.id.garden_sitemessage_rl, "站内消息" }, { R.id.garden_scaned_rl, "浏览过的店铺" } };
		for (Object[] e : entries) {
			Activity screen = open(home, home.findViewById((Integer) e[0]));
			assertTrue((String) e[1], AppRun.texts(screen.getWindow().getDecorView()).startsWith(e[1] + "\n"));
		}
	}

	/** The garden tab of the home page, showing the logged-in user; then the entry, if any, opened. */
	private Activity garden(int entry) {
		// The garden tab fills in after the click, so the test waits for the user's login text
		// before tapping any entry. An entry of 0 means staying on the home page.
		home.findViewById(R.id.ecomm_homepage_comment_rl).performClick();
		AppRun.waitUntil(() -> AppRun.texts(home.getWindow().getDecorView()).contains("garden@mail.example"));
		return entry == 0 ? home : open(home, home.findViewById(entry));
	}

	/**
	 * Clicks the view, takes the intent that click started from the starting activity's shadow,
	 * and builds the named activity through full setup with that intent. An unknown class fails
	 * the test. If the click started nothing, next is null and this throws, so callers use it only
	 * for clicks that start a screen.
	 */
	private static Activity open(Activity from, View click) {
		click.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the callee's result back to the caller that started it for one. */
	private static void result(Activity caller, Activity callee) {
		// The callee must already be finishing. The caller receives its code and data against the
		// intent it started for a result, which is taken from the caller's shadow queue.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** Leaves the screen by its back button; the home page comes back to the front. */
	private void back(Activity screen) {
		// The site message screen keeps its back button under a different id from the other
		// screens.
		screen.findViewById(screen instanceof SiteMessageActivity ? R.id.head_title_btn_left : R.id.head_back).performClick();
		assertTrue(screen.isFinishing());
		// Puts the home page through onPause and onResume, as returning to it would. The later
		// checks of the unread count and the default address run after this.
		homeRun.pause().resume();
	}

	/** A long press on a row, as the list reports it; the dialog it opens. */
	private static Dialog longPress(ListView rows, int position) {
		// Calls the list's long-click listener directly with the row's view, passing the position
		// as both position and id.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(position), position, position);
		return ShadowDialog.getLatestDialog();
	}

	/** Fills the add (or, after a long press, modify) form with a city from the city list, saves, and confirms the map's point. */
	private static void addAddress(Activity list, String how, String name, String address) {
		// how selects either the list's add button or the latest dialog's modify button, so a
		// "modify" call must follow a long press.
		Activity form = how.equals("add") ? open(list, list.findViewById(R.id.myaddressinfo_addnew))
				: open(list, ShadowDialog.getLatestDialog().findViewById(R.id.address_modify));
		if (name != null) {
			Activity cities = open(form, form.findViewById(R.id.city));
			ListView cityRows = cities.findViewById(R.id.choose_city_lv);
			AppRun.waitUntil(() -> cityRows.getChildCount() > 0);
			cityRows.performItemClick(cityRows.getChildAt(1), 1, 1); // B 北京市, C 成都市
			// The city list hands its choice back through result, and the form's city field must
			// then read the second city.
			result(form, cities);
			assertEquals("成都市", ((TextView) form.findViewById(R.id.city)).getText().toString());
			((EditText) form.findViewById(R.id.linkman_edittext)).setText(name);
			((EditText) form.findViewById(R.id.phonenumber_edittext)).setText("13900000001");
		}
		((EditText) form.findViewById(R.id.address_edittext)).setText(address);
		// Saving starts the map screen. Confirming it returns the shared Chengdu point and the
		// typed address as extras.
		Activity map = open(form, form.findViewById(R.id.saveaddressinfo));
		map.findViewById(R.id.map_confirm).performClick();
		Intent point = shadowOf(map).getResultIntent();
		assertEquals(Constant.location.CHENGDU.latitude, point.getDoubleExtra("lat", 0), 1e-5);
		assertEquals(Constant.location.CHENGDU.longitude, point.getDoubleExtra("lng", 0), 1e-5);
		assertEquals(address, point.getStringExtra("address"));
		// The map result goes back to the form, which then saves and finishes by itself. The
		// form's result then goes to the list, which must reload and show the address.
		result(form, map);
		AppRun.waitUntil(form::isFinishing);
		result(list, form);
		AppRun.waitUntil(() -> AppRun.texts(list.getWindow().getDecorView()).contains(address));
	}

	/** Three jin from 张记鲜蔬 ordered from the cart, then stopped by the store: two site messages. */
	private void order() {
		// AppRun.order returns the new order's id, and storeUpdatesOrder then moves that order to
		// code 7.
		shop.storeUpdatesOrder(AppRun.order(uid, token, 1, 1, 3), 7);
	}
}
