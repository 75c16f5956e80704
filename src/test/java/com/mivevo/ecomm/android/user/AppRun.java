package com.mivevo.ecomm.android.user;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.bean.Order;
import com.mivevo.ecomm.android.user.data.bean.OrderSubmitInfoVo;
import com.mivevo.ecomm.android.user.data.bean.OrderTN;
import com.mivevo.ecomm.android.user.data.bean.ShoppingCarItemVo;
import com.mivevo.ecomm.android.user.data.bean.ShoppingCarVo;
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.data.bean.UserShoppingCart;
import com.mivevo.ecomm.android.user.manager.DataHandle;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app's screens under Robolectric: waits for answers and reads what a screen shows. */
public final class AppRun {

	/** As the cart screen sets up its Gson: dates as "yyyy-MM-dd HH:mm:ss", no HTML escaping. */
	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();

	private AppRun() {
	}

	/** Registers a user, logs in and stores the login as LoginActivity stores one. */
	public static User logIn(String email) {
		DataHandle.userRegister(email, "secret1", "13800000009");
		User user = (User) DataHandle.userLogin(email, "secret1").getReData();
		EcommHomePage.WriteUserInfo(email, "secret1", user.getToken(), user.getId(), user.getUserName(),
				Constant.location.city, Constant.location.address, null, "", "", user.getPicturePath(), null, null);
		return user;
	}

	/** As the store page adds a product to the cart. */
	public static void addToCart(String uid, String token, long storeId, long productId, String quantity) {
		ShoppingCarItemVo item = new ShoppingCarItemVo();
		item.setProudctId(productId + "");
		item.setQuantity(new BigDecimal(quantity));
		ShoppingCarVo cart = new ShoppingCarVo();
		cart.setStoreId(storeId + "");
		cart.setShoppingCarItemVos(Collections.singletonList(item));
		assertEquals("1000", DataHandle.addShoppingCart(uid, token, storeId + "", GSON.toJson(cart), "成都市").getReCode());
	}

	/** The product put in the empty cart and settled up as the cart screen does (createOrder): the order's id. */
	@SuppressWarnings("unchecked")
	public static String order(String uid, String token, long storeId, long productId, int quantity) {
		addToCart(uid, token, storeId, productId, quantity + "");
		List<UserShoppingCart> carts = (List<UserShoppingCart>) DataHandle.getShoppingCartList(uid, token, "0", "8").getReData();
		carts.get(0).getUserShoppingCartItems().get(0).setChecked(true);
		return ((List<Order>) DataHandle.createOrder(uid, token, GSON.toJson(carts)).getReData()).get(0).getId();
	}

	/** Saved for delivery as the submit screen saves it (sumbitOrder), then paid through getTn and payInform. */
	public static void pay(String uid, String token, String orderId) {
		OrderSubmitInfoVo submit = new OrderSubmitInfoVo();
		submit.setOrderId(orderId);
		submit.setTransportType("2");
		submit.setDeliveryTime("09:00-11:00");
		submit.setAddress("玉林北路1号");
		submit.setPhoneNumber("13800000002");
		submit.setUserName("张三");
		assertEquals("1000", DataHandle.sumbitOrder(uid, token, GSON.toJson(submit)).getReCode());
		OrderTN tn = (OrderTN) DataHandle.getTn(uid, token, orderId).getReData();
		assertEquals("1000", DataHandle.payInform(orderId, tn.getOrderTn(), tn.getMerDate(), tn.getOrderNum()).getReCode());
	}

	/** Lets the main looper run until the condition holds (requests answer on other threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not show the result in time");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Scrolls the list to its last row and lets it come to rest there, as a user's fling ends. */
	public static void scrollToEnd(ListView rows) {
		rows.setSelection(rows.getCount() - 1);
		waitUntil(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(rows, "mOnScrollListener"))
				.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Scrolls to the end while nothing listens at the shop's address, so the next page fails with
	 * the screen's failure toast; then, the shop back, scrolls again: the list ends with count rows.
	 */
	public static void nextPageFailsThenLoads(ListView rows, String failure, int count) {
		String root = Constant.path.AppRootUrl;
		Constant.path.AppRootUrl = "http://127.0.0.1:1/";
		scrollToEnd(rows);
		waitUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
		Constant.path.AppRootUrl = root;
		scrollToEnd(rows);
		waitUntil(() -> rows.getAdapter().getCount() == count);
	}

	/** The texts of every shown TextView under the view, one a line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Draws the view into a PNG file. */
	public static void screenshot(View view, String file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
