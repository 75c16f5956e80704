/*
 * Before each test, start() launches ShopServer, sets Constant.location to a city and coordinates
 * equal to those that login saves, sets StoreHomeActivty.AffirmBuy and builds EcommHomePage.
 * stop() then shuts the server down. The helpers log in through AppRun and follow each started
 * intent with next(). They also walk from home to the nearby markets, to a market's stores and to
 * a store's page, and read the cart back through DataHandle. Each test drives clicks and list
 * taps, waits with AppRun.waitUntil for replies that arrive on other threads, and compares the
 * visible texts, the dialogs and the toasts.
 */
package com.mivevo.ecomm.android.user.activitys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mivevo.ecomm.android.user.AppRun;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.bean.StoreProduct;
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.data.bean.UserShoppingCart;
import com.mivevo.ecomm.android.user.data.bean.UserShoppingCartItem;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.shop.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

/** Stores of a market and favourites, a store's page and a product's page, from the home page. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private ShopServer shop;
	private Activity home;
	/**
	 * login fills these, and cart() and the direct DataHandle calls use them, so a test must call
	 * login before either of those.
	 */
	private String uid, token;

	@Before
	public void start() throws Exception {
		shop = ShopServer.start();
		Constant.location.city = "成都市";
		Constant.location.weidu = 30.6372;
		Constant.location.jingdu = 104.0581;
		// AffirmBuy is static and would carry over from an earlier test, so each test sets it
		// again before the home page is built.
		StoreHomeActivty.AffirmBuy = true;
		home = Robolectric.buildActivity(EcommHomePage.class).setup().get();
	}

	@After
	public void stop() {
		shop.stop();
	}

	/** Registers, logs in and keeps the user (and a default address, when given) as LoginActivity does. */
	private void login(String lng, String lat) {
		User u = AppRun.logIn("li@shop.cn");
		uid = u.getId();
		token = u.getToken();
		// A null lng also passes a null address, so login(null, null) leaves the user without a
		// default address; the adding-to-cart test needs that for its first dialog.
		EcommHomePage.WriteUserInfo(null, null, null, null, null, null, null, lng == null ? null : "玉林北路1号", lng, lat, null, "李四", "13800000000");
	}

	private static String shown(Activity a) {
		return AppRun.texts(a.getWindow().getDecorView());
	}

	private static String dialog() {
		// Reads the texts of the dialog that was created most recently, so it must run right after
		// the action that opens the expected dialog.
		return AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the intent off the queue, so each call of next matches the
		// next activity that was started, in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Home → nearby markets → the nearest market's stores. */
	private MyCollectActivity marketStores() {
		home.findViewById(R.id.home_nearby).performClick();
		MarketActivity markets = next(home, MarketActivity.class);
		ListView list = markets.findViewById(R.id.MarketListview);
		AppRun.waitUntil(() -> list.getChildCount() > 0);
		// Taps the first row of the market list once it has loaded; the stores screen is started
		// from that tap.
		list.performItemClick(list.getChildAt(0), 0, 0);
		MyCollectActivity stores = next(markets, MyCollectActivity.class);
		// A store name that appears further down the first page is used as the sign that the whole
		// list has arrived.
		AppRun.waitUntil(() -> shown(stores).contains("王姐水产"));
		return stores;
	}

	/** ... → the market's first store, 张记鲜蔬. */
	private StoreHomeActivty firstStore() {
		MyCollectActivity stores = marketStores();
		// Position 0 with a null view calls the list's item handler without a row view and opens
		// the market's first store.
		stores.MyCollectListview.performItemClick(null, 0, 0);
		StoreHomeActivty store = next(stores, StoreHomeActivty.class);
		// Waits for product rows because callers read getChildAt(0) right away.
		AppRun.waitUntil(() -> store.ProductListview.getChildCount() > 0);
		return store;
	}

	private String cart() {
		StringBuilder sb = new StringBuilder();
		// Asks for the first page of carts ("0", "8") and joins each item as name×number.
		// stripTrailingZeros makes 2.00 read "2", and an empty cart gives "".
		for (Object c : (List<?>) DataHandle.getShoppingCartList(uid, token, "0", "8").getReData())
			for (UserShoppingCartItem i : ((UserShoppingCart) c).getUserShoppingCartItems())
				sb.append(i.getStoreProduct().getName()).append('×').append(i.getNumber().stripTrailingZeros().toPlainString());
		return sb.toString();
	}

	private void addToCart(View row) {
		// Clears earlier toasts so that a toast left from a previous add cannot satisfy a wait for
		// the success toast.
		ShadowToast.reset();
		row.findViewById(R.id.AddinShopcartImage).performClick();
	}

	@Test
	public void marketStoresFilterByCategorySendWayAndKeyword() {
		login("104.0581", "30.6372");
		MyCollectActivity stores = marketStores();
		// Checks the market header, the two filter labels and the stores of the first page in
		// their order.
		assertTrue(shown(stores).contains("玉林菜市场\n成都市\n分类\n发货方式\n张记鲜蔬\nA区12号\n李家肉铺\nB区3号\n王姐水产\n"));
		View classify = stores.findViewById(R.id.collect_classify_rl);
		classify.performClick(); // fetches the categories; the popup opens on the next tap
		// classify1List is filled by the reply, and only then does the next tap open the popup.
		AppRun.waitUntil(() -> stores.classify1List.size() > 0);
		classify.performClick();
		ListView categories = stores.Classify1Listview;
		AppRun.waitUntil(() -> categories.getChildCount() > 0);
		assertTrue(AppRun.texts(categories).startsWith("全部\n蔬菜\n肉类\n"));
		// Position 2 is the third row, 肉类, as the startsWith check above shows; after the tap only
		// the matching store stays listed.
		categories.performItemClick(null, 2, 0);
		AppRun.waitUntil(() -> shown(stores).contains("肉类\n发货方式\n李家肉铺\nB区3号\n"));
		assertFalse(shown(stores).contains("张记鲜蔬"));
		// Position 0, 全部, lifts the category filter, so the full list comes back.
		categories.performItemClick(null, 0, 0);
		AppRun.waitUntil(() -> shown(stores).contains("王姐水产"));
		stores.findViewById(R.id.collect_sendway_rl).performClick();
		// The send-way options are in the popup window that opened last, not in the activity, so
		// the option is found through the application's shadow.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sendway_otherdelivery).performClick();
		// endsWith makes sure the delivery filter left exactly one store after the 可代送 label.
		AppRun.waitUntil(() -> shown(stores).endsWith("分类\n可代送\n张记鲜蔬\nA区12号\n"));
		stores.KeyWords.setText("海鲜");
		stores.findViewById(R.id.mycollect_search_iv).performClick();
		// A keyword that matches no store leaves only the empty-list text.
		AppRun.waitUntil(() -> shown(stores).endsWith("可代送\n还没有商家哦\n"));
	}

	@Test
	public void favouritesNeedLoginListAndRemoveOneAndViewedStoresShow() {
		login("104.0581", "30.6372");
		// Only the token is replaced; the other stored fields are passed as null.
		EcommHomePage.WriteUserInfo(null, null, "stale", null, null, null, null, null, null, null, null, null, null);
		home.findViewById(R.id.home_myfavorite).performClick();
		MyCollectActivity empty = next(home, MyCollectActivity.class);
		AppRun.waitUntil(() -> shown(empty).equals("我的收藏\n请登录\n")); // the shop refuses the stale token
		// The screen asks for LoginActivity for a result instead of starting it plainly, which is
		// why the for-result queue is read here.
		IntentForResult toLogin = shadowOf(empty).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		// The fresh login stores a valid token before the result arrives, so the reload that
		// RESULT_OK triggers can succeed.
		login("104.0581", "30.6372");
		shadowOf(empty).receiveResult(toLogin.intent, Activity.RESULT_OK, new Intent());
		AppRun.waitUntil(() -> shown(empty).equals("我的收藏\n还没有商家哦\n"));
		assertEquals(1, empty.MyCollectListview.getHeaderViewsCount()); // the status header once, not twice

		DataHandle.addUserStoreFavorite(uid, token, "2");
		DataHandle.addUserStoreFavorite(uid, token, "4");
		// A new MyCollectActivity is opened so that its first load already includes both
		// favourites added above.
		home.findViewById(R.id.home_myfavorite).performClick();
		MyCollectActivity favourites = next(home, MyCollectActivity.class);
		AppRun.waitUntil(() -> shown(favourites).equals("我的收藏\n府南果园\n1号铺\n李家肉铺\nB区3号\n"));
		ListView list = favourites.MyCollectListview;
		// The long-click listener is called directly with the first row; its confirmation dialog
		// is checked next.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertEquals("确定取消收藏该商家吗？\n取消\n确定\n", dialog());
		// Confirming removes the first favourite, so one store stays.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_del_product_collectok).performClick();
		AppRun.waitUntil(() -> shown(favourites).equals("我的收藏\n李家肉铺\nB区3号\n"));

		DataHandle.getStoreMallProfile(uid, "1", token); // as the store page does when it opens
		home.findViewById(R.id.ecomm_homepage_comment_rl).performClick();
		// The comment tab's page appears only after the click is handled, so the test waits for
		// the view before clicking it.
		AppRun.waitUntil(() -> home.findViewById(R.id.garden_scaned_rl) != null);
		home.findViewById(R.id.garden_scaned_rl).performClick();
		MyCollectActivity viewed = next(home, MyCollectActivity.class);
		AppRun.waitUntil(() -> shown(viewed).equals("浏览过的店铺\n张记鲜蔬\nA区12号\n"));
	}

	@Test
	public void storePageShowsProfileCommentsOrdersProductsAndCollectsAndSells() {
		login("104.0581", "30.6372");
		// A done and commented order at 张记鲜蔬, made through the app's own calls.
		String order = AppRun.order(uid, token, 1, 2, 3);
		// ShopServer moves the order on, so that ConfirmRecived and submitComment are accepted for
		// it.
		shop.storeUpdatesOrder(order, 4);
		DataHandle.ConfirmRecived(uid, token, order);
		DataHandle.submitComment(uid, token, order, "5", "菜很新鲜");

		StoreHomeActivty store = firstStore();
		store.findViewById(R.id.text2).performClick();
		store.findViewById(R.id.text4).performClick(); // before the comments answer
		// Waits for both tabs: the comment list gets an adapter and the order list gets rows.
		AppRun.waitUntil(() -> store.CommentListview.getAdapter() != null && store.OrderListview.getChildCount() > 0);
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown.isShowing()); // no loading dialog is left over the page
		String s = shown(store);
		// s is passed as the assertion message, so a failed check prints the whole page text.
		for (String part : new String[] { "张记鲜蔬\nA区12号\n", "已完成订单：1单\n张记鲜蔬\n", "土豆×3斤\n所在市场：\n玉林菜市场\n",
				"营业时间：\n每天07:00-20:00\n服务方式：\n自提、送货上门、代送其他商家商品\n", "共1条评论\n", "菜很新鲜\n" })
			assertTrue(s, s.contains(part));

		store.findViewById(R.id.storehome_collect_store).performClick();
		// Waits for the toast, because collecting is answered on another thread.
		AppRun.waitUntil(() -> "店铺收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		store.findViewById(R.id.text1).performClick();
		store.findViewById(R.id.storehome_classify_rl).performClick();
		AppRun.waitUntil(() -> store.Classify1Listview.getChildCount() > 0);
		assertEquals("全部\n蔬菜\n", AppRun.texts(store.Classify1Listview));
		// Choosing the first-level category at position 1, 蔬菜, fills the second-level list.
		store.Classify1Listview.performItemClick(null, 1, 0);
		AppRun.waitUntil(() -> store.Classify2Listview.getChildCount() > 0);
		assertEquals("全部\n叶菜\n根茎\n", AppRun.texts(store.Classify2Listview));
		// Position 2 is 根茎, so the products are filtered to that sub-category.
		store.Classify2Listview.performItemClick(null, 2, 0);
		AppRun.waitUntil(() -> shown(store).contains("土豆\n黄心土豆\n￥1.80/斤\n"));
		assertEquals(2, store.ProductListview.getAdapter().getCount()); // 土豆, 胡萝卜
		View row = store.ProductListview.getChildAt(0);
		// Two presses of ProductAdd raise the row's count to 2, which cart() then reads back as
		// ×2.
		row.findViewById(R.id.ProductAdd).performClick();
		row.findViewById(R.id.ProductAdd).performClick();
		addToCart(row);
		AppRun.waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("土豆×2", cart());
		// a stock of three decimals caps a typed amount at its two-decimal floor
		ReflectionHelpers.setField(store.ProductListview.getItemAtPosition(0), "quantity", new BigDecimal("1.235"));
		EditText counts = row.findViewById(R.id.ProductCounts);
		counts.setText("2");
		assertEquals("1.23", counts.getText().toString());

		store.SearchKeywords.setText("胡萝卜");
		store.findViewById(R.id.storehome_search).performClick();
		// The search by name leaves a single product, shown as out of stock.
		AppRun.waitUntil(() -> shown(store).contains("胡萝卜\n暂时缺货\n"));
		assertEquals(1, store.ProductListview.getAdapter().getCount());
	}

	@Test
	public void addingToCartWantsAnAddressNearTheMarketAndTheStoresCity() {
		// With no default address saved, the first add brings up the set-address dialog.
		login(null, null);
		StoreHomeActivty store = firstStore();
		View row = store.ProductListview.getChildAt(0);
		row.findViewById(R.id.ProductAdd).performClick();
		addToCart(row);
		assertEquals("您的收货地址还未设置噢\n设置收货地址\n继续浏览\n", dialog());
		// Continue closes the dialog without adding anything.
		ShadowDialog.getLatestDialog().findViewById(R.id.Continue).performClick();

		// The saved address now has coordinates that lead to the not-near-this-market dialog.
		EcommHomePage.WriteUserInfo(null, null, null, null, null, null, null, "解放碑", "106.5772", "29.5578", null, null, null);
		addToCart(row);
		assertEquals("当前收货地址不在此菜市场附近哦！\n更改收货地址\n继续浏览\n", dialog());
		// AffirmBuyCancel closes it, again without adding anything.
		ShadowDialog.getLatestDialog().findViewById(R.id.AffirmBuyCancel).performClick();

		EcommHomePage.WriteUserInfo(null, null, null, null, null, null, null, "玉林北路1号", "104.0581", "30.6372", null, null, null);
		Constant.location.jingdu = 104.2; // the user is away from that address
		addToCart(row);
		assertEquals("您不在收货地址附近哦！确认购买吗？\n确认购买\n重新选择\n", dialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Confirming sends the add, and the cart then holds one 小白菜.
		ShadowDialog.getLatestDialog().findViewById(R.id.AffirmBuyOk).performClick();
		AppRun.waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("小白菜×1", cart());

		// Only the stored city changes, so the next add goes to the shop with a different city.
		EcommHomePage.WriteUserInfo(null, null, null, null, null, "重庆市", null, null, null, null, null, null, null);
		row.findViewById(R.id.ProductAdd).performClick();
		addToCart(row); // asked once only: straight to the shop, which refuses another city
		AppRun.waitUntil(() -> "您的位置与商家不在同一个城市\n不能进行购买".equals(ShadowToast.getTextOfLatestToast()));
		// The refused add leaves the cart as it was.
		assertEquals("小白菜×1", cart());
	}

	@Test
	public void productPageShowsPriceAndPutsTheChosenQuantityInTheCart() {
		Locale.setDefault(Locale.GERMANY); // a decimal comma: the quantity still reads and adds
		login("104.0581", "30.6372");
		StoreHomeActivty store = firstStore();
		// Clicking the first product row starts ProductDetailActivity.
		store.ProductListview.getChildAt(0).performClick();
		ProductDetailActivity product = next(store, ProductDetailActivity.class);
		// Checks the page texts before the quantity panel is opened.
		assertEquals("商品详情\n加入购物车\n小白菜\n￥2.50/斤\n￥3.00/斤\n当天采摘\n", shown(product));
		View add = product.findViewById(R.id.btn_product_addinshopcart);
		add.performClick(); // opens the quantity panel
		add.performClick(); // an empty quantity: nothing is sent
		// Nothing was sent, so the cart is still empty.
		assertEquals("", cart());
		product.findViewById(R.id.product_detail_add).performClick();
		product.findViewById(R.id.product_detail_add).performClick();
		// Two presses of product_detail_add give 2.00, and the total is 2 × 2.50 = 5.00.
		assertTrue(shown(product).endsWith("－\n2.00\n＋\n库存：50.00斤\n合计：￥5.00\n"));
		add.performClick();
		AppRun.waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("小白菜×2", cart());
		// The same texts as before the panel opened, so the panel is hidden again after the add.
		assertEquals("商品详情\n加入购物车\n小白菜\n￥2.50/斤\n￥3.00/斤\n当天采摘\n", shown(product));
		Locale.setDefault(Locale.CHINA);
	}
}
