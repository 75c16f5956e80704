/*
 * Drives the home page's cart tab, the my-orders lists and the order submit screen under
 * Robolectric, against a ShopServer started and stopped around each test. Cart contents and orders
 * are set up directly with AppRun and DataHandle, using the logged-in user's id and token. Screens
 * are then opened by tapping and by following the intents they start. tap runs the main looper
 * after each click, and the waits poll for asynchronous loads and toasts. submitScreen keeps the
 * intent it follows in submitIntent, so a test can later hand the submit screen's result back to
 * the order list.
 */
package com.mivevo.ecomm.android.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.mivevo.ecomm.android.user.AppRun;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyAddressInfoActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyOrderActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyOrderDetailActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyOrderSubmitActivity;
import com.mivevo.ecomm.android.user.data.bean.Order;
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.shop.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;

/** Cart, my orders and the submit screen, run from the home page against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class CartOrderTest {

	private ShopServer shop;
	private EcommHomePage home;
	private String uid, token;
	/**
	 * Set by submitScreen. receiveResult must be given the same intent the order list started for
	 * its result.
	 */
	private Intent submitIntent;

	/** A registered user, logged in and stored as LoginActivity stores a login. */
	@Before
	public void logIn() throws Exception {
		shop = ShopServer.start();
		home = Robolectric.buildActivity(EcommHomePage.class).setup().get();
		User user = AppRun.logIn("cart@mail.example");
		uid = user.getId();
		token = user.getToken();
	}

	@After
	public void stop() {
		shop.stop();
	}

	/** Taps the view and lets the screen settle, as a user waits between taps. */
	private static void tap(View view) {
		view.performClick();
		// Idling the main looper runs the work posted by the click before the next check reads the
		// screen.
		ShadowLooper.idleMainLooper();
	}

	private static void waitForToast(String text) {
		// String.valueOf turns a missing toast's null into "null", so the poll can run before any
		// toast has appeared.
		AppRun.waitUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	private static String shown(Activity a) {
		return AppRun.texts(a.getWindow().getDecorView());
	}

	/** "My garden" tab, then one of its order buttons: the MyOrderActivity it opens, list loaded. */
	private MyOrderActivity orders(int button) {
		tap(home.findViewById(R.id.ecomm_homepage_comment_rl));
		tap(home.findViewById(button));
		// Builds the order list from the intent the garden button started. A non-null adapter
		// marks the first load as done.
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		AppRun.waitUntil(() -> ((ListView) a.findViewById(R.id.myorder_lv)).getAdapter() != null);
		return a;
	}

	/** The status-0 order on top of the unpaid list, tapped: the MyOrderSubmitActivity it opens. */
	private MyOrderSubmitActivity submitScreen(MyOrderActivity orders) {
		shadowOf((ListView) orders.findViewById(R.id.myorder_lv)).performItemClick(0);
		// The list click starts the submit screen asynchronously, hence the poll before the intent
		// is taken.
		AppRun.waitUntil(() -> shadowOf(orders).peekNextStartedActivity() != null);
		submitIntent = shadowOf(orders).getNextStartedActivity();
		return Robolectric.buildActivity(MyOrderSubmitActivity.class, submitIntent).setup().get();
	}

	@Test
	public void aStoreSentWithoutItsItemListLetsTheOtherItemsBeTicked() {
		AppRun.addToCart(uid, token, 1, 1, "2");
		AppRun.addToCart(uid, token, 2, 5, "1");
		tap(home.findViewById(R.id.ecomm_homepage_product_rl));
		AppRun.waitUntil(() -> shown(home).contains("小白菜"));
		ExpandableListView list = home.findViewById(R.id.ShopCartListview);
		// The second store's item list is set to null in the fragment's static cart list. Ticking
		// the first product, 2 × 2.50, must still give a total of 5.00.
		ShopCartFragment.shopcartList.get(1).setUserShoppingCartItems(null);
		tap(list.getChildAt(1).findViewById(R.id.shopcart_product_CB));
		assertTrue(shown(home), shown(home).contains("￥5.00\n结算"));
	}

	@Test
	public void cartTabDeletesCollectsAndPaysOffTheChosenItems() {
		AppRun.addToCart(uid, token, 1, 1, "2");
		AppRun.addToCart(uid, token, 1, 2, "3");
		AppRun.addToCart(uid, token, 2, 5, "1");
		tap(home.findViewById(R.id.ecomm_homepage_product_rl));
		AppRun.waitUntil(() -> shown(home).contains("小白菜"));
		ExpandableListView list = home.findViewById(R.id.ShopCartListview);
		// Items are grouped by store: two groups, with the first store's two products listed under
		// it.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(shown(home), shown(home).contains("张记鲜蔬\n小白菜\n当天采摘\n状态：可售\n￥2.50\n2.00\n斤\n土豆"));
		tap(home.findViewById(R.id.ShopCartDeleteLL));
		// Deleting with nothing ticked only shows a toast.
		assertEquals("您还没有选中购物车中的商品", ShadowToast.getTextOfLatestToast());

		// Ticking the store ticks both of its products: 2 × 2.50 + 3 × 1.80 = 10.40.
		tap(list.getChildAt(0).findViewById(R.id.shopcart_store_CB));
		assertTrue(shown(home), shown(home).contains("收藏店铺\n￥10.40\n结算"));
		((EditText) list.getChildAt(2).findViewById(R.id.store_product_buy_count)).setText("5");
		// Typing 5 into the second product row updates the total without a tap: 2 × 2.50 + 5 ×
		// 1.80 = 14.00.
		assertTrue(shown(home), shown(home).contains("￥14.00\n结算"));
		// Collecting with the store ticked must leave exactly one favourite store on the server.
		tap(home.findViewById(R.id.ShopCartCollectLL));
		waitForToast("收藏店铺成功");
		assertEquals(1, ((List<?>) DataHandle.getUserFavoriteStore(uid, token, "0", "8").getReData()).size());

		// The row 1 checkbox is tapped and the delete is confirmed in the dialog. Afterwards no
		// row may show the cabbage.
		tap(list.getChildAt(1).findViewById(R.id.shopcart_product_CB));
		tap(home.findViewById(R.id.ShopCartDeleteLL));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("确定要删除选中的商品？"));
		tap(dialog.findViewById(R.id.DeleteShopcartPOk));
		waitForToast("购物车商品删除成功");
		assertFalse(shown(home).contains("小白菜"));

		// Ticking the first store again and paying off creates an unpaid order for the remaining 5
		// units at 1.80, which is 9.00. It then starts the order list for the non_pay type.
		tap(list.getChildAt(0).findViewById(R.id.shopcart_store_CB));
		tap(home.findViewById(R.id.ShopcartPayoffbtn));
		AppRun.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("non_pay", next.getStringExtra("orderType"));
		Order made = ((List<Order>) DataHandle.getOrderListbyStatus(uid, token, "non_pay", "0", "8").getReData()).get(0);
		assertEquals("土豆×5斤", made.getDescription());
		assertEquals(0, new BigDecimal("9").compareTo(made.getNeedPayment()));
	}

	@Test
	public void cartWithoutLoginLeadsToLogin() {
		// Clearing the stored login makes the cart tab show the login prompt, whose header button
		// starts LoginActivity.
		home.getSharedPreferences("userinfo", 0).edit().clear().commit();
		tap(home.findViewById(R.id.ecomm_homepage_product_rl));
		AppRun.waitUntil(() -> shown(home).contains("亲，您还没有登录哦\n登录"));
		tap(home.findViewById(R.id.ShopcartHeaderbtn));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myOrdersListEachTypePageByPageAndDeleteAnUnpaidOne() {
		// Nine unpaid orders, more than one page of eight, plus one order each for the paid,
		// to-comment and stopped lists.
		for (int i = 0; i < 9; i++) {
			AppRun.order(uid, token, 1, 1, 1);
		}
		String paid = AppRun.order(uid, token, 2, 5, 1), done = AppRun.order(uid, token, 4, 8, 1), stopped = AppRun.order(uid, token, 1, 2, 1);
		AppRun.pay(uid, token, paid);
		AppRun.pay(uid, token, done);
		shop.storeUpdatesOrder(done, 4);
		assertEquals("1000", DataHandle.ConfirmRecived(uid, token, done).getReCode());
		shop.storeUpdatesOrder(stopped, 7);
		// Each list row shows the store, the status text, the amount and the item line. Clicking a
		// row opens the detail screen with that order as a serializable extra.
		Object[][] types = { { R.id.garden_order_payed, "已付款订单\n李家肉铺\n商家待确认\n￥22.00\n土猪五花肉×1斤", paid },
				{ R.id.garden_order_non_comment, "待评价订单\n府南果园\n已完成\n￥10.00\n猕猴桃×1斤", done },
				{ R.id.garden_order_stoped, "已结束订单\n张记鲜蔬\n已终止\n￥1.80\n土豆×1斤", stopped } };
		for (Object[] type : types) {
			MyOrderActivity orders = orders((Integer) type[0]);
			assertTrue(shown(orders), shown(orders).contains((String) type[1]));
			shadowOf((ListView) orders.findViewById(R.id.myorder_lv)).performItemClick(0);
			Intent next = shadowOf(orders).getNextStartedActivity();
			assertEquals(MyOrderDetailActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(type[2], ((Order) next.getSerializableExtra("order")).getId());
		}

		MyOrderActivity orders = orders(R.id.garden_order_non_pay);
		assertTrue(shown(orders), shown(orders).startsWith("待付款订单\n全选\n张记鲜蔬\n信息待完善\n￥2.50\n小白菜×1斤"));
		ListView list = orders.findViewById(R.id.myorder_lv);
		// The first page of the unpaid list holds eight rows. A fling followed by five seconds of
		// idle time loads the next page, bringing the count to nine.
		assertEquals(8, list.getCount());
		list.fling(20000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AppRun.waitUntil(() -> list.getCount() == 9);

		// The listener gets the first visible position. Confirming the dialog deletes that order,
		// leaving eight rows on screen and eight on the server, which is read with a page size of
		// 20 so that all of them fit.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), list.getFirstVisiblePosition(), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("确定删除该订单吗？"));
		tap(dialog.findViewById(R.id.ok_logined));
		waitForToast("订单删除成功");
		assertEquals(8, list.getCount());
		assertEquals(8, ((List<?>) DataHandle.getOrderListbyStatus(uid, token, "non_pay", "0", "20").getReData()).size());
	}

	@Test
	public void submitScreenShowsTheOrderAndSavesItForDelivery() {
		// The default address, stored as the address screen stores it when it lists it.
		assertEquals("1000", DataHandle.addUserAddress(uid, token, "13800000002", "玉林北路1号", "张三", "成都", 104.05, 30.63).getReCode());
		// The address screen must finish loading before the order is made. The submit screen then
		// finds the stored default address and fills in phone, recipient and street from it.
		tap(home.findViewById(R.id.ecomm_homepage_comment_rl));
		tap(home.findViewById(R.id.garden_address_rl));
		Activity addresses = Robolectric.buildActivity(MyAddressInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		AppRun.waitUntil(() -> shown(addresses).contains("玉林北路1号"));
		String id = AppRun.order(uid, token, 1, 1, 1);
		MyOrderActivity orders = orders(R.id.garden_order_non_pay);
		MyOrderSubmitActivity submit = submitScreen(orders);
		assertTrue(shown(submit), shown(submit).contains("提交订单\n订单信息\n订单编号：\n" + id + "\n订单状态：\n信息待完善"));
		assertTrue(shown(submit), shown(submit).contains("订单金额：\n￥2.50\n订单说明：\n小白菜×1斤\n商家信息\n商家名称：\n张记鲜蔬"));
		assertTrue(shown(submit), shown(submit).contains("小白菜\n1.00斤\n￥2.50/斤\n收货信息\n到店自提\n送货上门\n代送\n运费：\n￥0.00\n返还运费：\n￥0.00\n"
				+ "买家电话：\n13800000002\n收件人：\n张三\n买家留言："));

		// Each delivery way changes the amount: 7.50 for one, and 10.50 for the other. The second
		// also shows 5.00 freight, 3.00 returned freight, a delivery time and the default street.
		tap(submit.findViewById(R.id.doorservice));
		assertTrue(shown(submit), shown(submit).contains("￥7.50"));
		tap(submit.findViewById(R.id.sendservice));
		assertTrue(shown(submit), shown(submit).contains("订单金额：\n￥10.50"));
		assertTrue(shown(submit), shown(submit).contains("运费：\n￥5.00\n返还运费：\n￥3.00\n买家电话：\n13800000002\n收件人：\n张三\n"
				+ "送货时间：\n09:00-11:00\n送货地址：\n玉林北路1号"));
		((EditText) submit.findViewById(R.id.usercomments)).setText("放门口");
		((EditText) submit.findViewById(R.id.username)).setText("");
		// Save checks the recipient first and then the phone, showing one toast at a time, and
		// sends nothing until both are filled.
		tap(submit.findViewById(R.id.save));
		assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.username)).setText("李四");
		((EditText) submit.findViewById(R.id.userphone)).setText("");
		tap(submit.findViewById(R.id.save));
		assertEquals("买家电话不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.userphone)).setText("13900000003");
		tap(submit.findViewById(R.id.save));
		// A successful save finishes the screen. The server must then hold status 1, transport
		// type 3, the edited fields and a total of 10.50.
		AppRun.waitUntil(submit::isFinishing);
		assertEquals("订单保存成功", ShadowToast.getTextOfLatestToast());

		Order saved = (Order) DataHandle.getOrder(uid, token, id).getReData();
		assertEquals("1 3 李四 13900000003 玉林北路1号 09:00-11:00 放门口", saved.getStatus() + " " + saved.getTransportType() + " "
				+ saved.getUserName() + " " + saved.getPhoneNumber() + " " + saved.getAdress() + " " + saved.getDeliveryTime() + " " + saved.getUserComments());
		assertEquals(0, new BigDecimal("10.5").compareTo(saved.getNeedPayment()));
		// Handing the result back to the order list makes it reload and show the order as awaiting
		// payment at 10.50.
		shadowOf(orders).receiveResult(submitIntent, Activity.RESULT_OK, shadowOf(submit).getResultIntent());
		AppRun.waitUntil(() -> shown(orders).contains("张记鲜蔬\n待付款\n￥10.50"));
	}

	@Test
	public void payForSavesTheOrderAndGoesBackToThePayableList() {
		String id = AppRun.order(uid, token, 2, 5, 1);
		MyOrderSubmitActivity submit = submitScreen(orders(R.id.garden_order_non_pay));
		((EditText) submit.findViewById(R.id.username)).setText("张三");
		((EditText) submit.findViewById(R.id.userphone)).setText("13800000002");
		// Pay-for saves the order just as save does, but finishes with RESULT_OK and its own
		// toast, and the order's status becomes "1".
		tap(submit.findViewById(R.id.payfor));
		AppRun.waitUntil(submit::isFinishing);
		assertEquals("订单保存成功，请付款", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
		assertEquals("1", ((Order) DataHandle.getOrder(uid, token, id).getReData()).getStatus());
	}
}
