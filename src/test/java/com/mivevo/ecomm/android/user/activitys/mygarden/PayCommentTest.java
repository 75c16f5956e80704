/*
 * Exercises payment, the order detail screen, pick-up confirmation and comments through the garden
 * tab, with a ShopServer started before each test and stopped after it. The helpers build data
 * directly through DataHandle. unpaidOrder submits an order, delivered pays it and has the store
 * move it on, and status reads the order back from the server. Screens are reached by following
 * started intents with follow, and pay hands the payment activity's result back to the detail
 * screen.
 */
package com.mivevo.ecomm.android.user.activitys.mygarden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.mivevo.ecomm.android.user.AppRun;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.data.bean.Order;
import com.mivevo.ecomm.android.user.data.bean.OrderSubmitInfoVo;
import com.mivevo.ecomm.android.user.data.bean.OrderTN;
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.shop.ShopServer;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay, order detail and comments, run from the home page's garden tab against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayCommentTest {

	private ShopServer shop;
	private EcommHomePage home;
	private String uid, token;

	@Before
	public void logIn() throws Exception {
		shop = ShopServer.start();
		home = Robolectric.buildActivity(EcommHomePage.class).setup().get();
		User user = AppRun.logIn("pay@mail.example");
		uid = user.getId();
		token = user.getToken();
	}

	@After
	public void stop() {
		shop.stop();
	}

	/** Two jin of cabbage ordered for pick-up as the store page, the cart and the submit screen send it: unpaid. */
	private String unpaidOrder() {
		String id = AppRun.order(uid, token, 1, 1, 2);
		OrderSubmitInfoVo info = new OrderSubmitInfoVo();
		info.setOrderId(id);
		info.setPhoneNumber("13800000003");
		info.setUserName("王小二");
		info.setUserComments("");
		info.setDeliveryTime("");
		info.setTransportType("1");
		// The submit call must return reCode 1000. The empty comments and delivery time, with
		// transport type "1", are what the Javadoc above calls pick-up.
		assertEquals("1000", DataHandle.sumbitOrder(uid, token, new Gson().toJson(info)).getReCode());
		return id;
	}

	/** The order paid as the pay screens do it and moved on by the store until it waits for pick-up. */
	private void delivered(String id) {
		// Fetches the payment ticket for the order and reports the payment with that ticket's
		// number, date and order number. The store then updates the order twice, to 3 and then to
		// 4.
		OrderTN tn = (OrderTN) DataHandle.getTn(uid, token, id).getReData();
		DataHandle.payInform(id, tn.getOrderTn(), tn.getMerDate(), tn.getOrderNum());
		shop.storeUpdatesOrder(id, 3);
		shop.storeUpdatesOrder(id, 4);
	}

	private String status(String id) {
		return ((Order) DataHandle.getOrder(uid, token, id).getReData()).getStatus();
	}

	private static String texts(Activity a) {
		return AppRun.texts(a.getWindow().getDecorView());
	}

	/**
	 * Checks that the intent targets the expected class before building it. A wrong screen then
	 * fails on the class name instead of on a cast.
	 */
	private static <T extends Activity> T follow(Intent next, Class<T> cls) {
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Opens the first order of the garden tab's list behind the button. */
	private MyOrderDetailActivity detail(int button) {
		home.findViewById(R.id.ecomm_homepage_comment_rl).performClick();
		// The garden fragment fills in after the tab click, so the test polls for the button.
		AppRun.waitUntil(() -> home.findViewById(button) != null);
		home.findViewById(button).performClick();
		MyOrderActivity list = follow(shadowOf(home).getNextStartedActivity(), MyOrderActivity.class);
		ListView lv = list.findViewById(R.id.myorder_lv);
		AppRun.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		// Clicks row 0 using a fresh view from the adapter, not a laid-out child of the list.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		return follow(shadowOf(list).getNextStartedActivity(), MyOrderDetailActivity.class);
	}

	/** Taps pay, lets UnionPay's stand-in answer, hands its result back and reads the result dialog. */
	private String pay(MyOrderDetailActivity d) {
		d.findViewById(R.id.order_pay).performClick();
		// Payment starts asynchronously, so the test polls for the for-result intent. The payment
		// activity is built from that intent, and its result code and data are handed back to the
		// detail screen.
		AppRun.waitUntil(() -> shadowOf(d).peekNextStartedActivityForResult() != null);
		Intent plugin = shadowOf(d).getNextStartedActivityForResult().intent;
		Activity p = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
		shadowOf(d).receiveResult(plugin, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		return AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void payAnswersUnpaidUntilTheTestSetsSuccessThenTheOrderLeavesTheUnpaidList() {
		String id = unpaidOrder();
		MyOrderDetailActivity d = detail(R.id.garden_order_non_pay);
		assertTrue(texts(d).contains("待付款\n"));
		// With no answer set, the payment reports a cancel and the order stays at status "1".
		// After answerNext("success") the status becomes "2", MyOrderActivity's static list
		// empties and the pay area is hidden.
		assertTrue(pay(d).startsWith("您已取消了支付"));
		assertEquals("1", status(id));

		PayActivity.answerNext("success");
		assertTrue(pay(d).startsWith("支付成功！"));
		AppRun.waitUntil(() -> "2".equals(status(id)));
		assertEquals(0, MyOrderActivity.myorderList.size());
		assertEquals(View.GONE, d.findViewById(R.id.order_pay_ll).getVisibility());
	}

	@Test
	public void detailShowsTheOrderAndConfirmsPickUp() {
		String id = unpaidOrder();
		delivered(id);
		MyOrderDetailActivity d = detail(R.id.garden_order_payed);
		String shown = texts(d);
		// The detail screen must show the id, the pick-up status text, the total 2 × 2.50 = 5.00,
		// the item line, the pick-up way and the buyer, ending with the confirm button's text.
		assertTrue(shown, shown.contains(id + "\n订单状态：\n待确认提货\n") && shown.contains("￥5.00\n订单说明：\n小白菜×2斤\n")
				&& shown.contains("小白菜\n2.00斤\n￥2.50/斤\n") && shown.contains("配送方式：\n自提\n") && shown.endsWith("王小二\n买家留言：\n确认提货\n"));
		// Confirming pick-up finishes the screen, shows a toast and moves the order to status "6".
		d.findViewById(R.id.order_affirm).performClick();
		AppRun.waitUntil(d::isFinishing);
		assertEquals("已确认提货", ShadowToast.getTextOfLatestToast());
		assertEquals("6", status(id));
	}

	@Test
	public void commentRefusesAnEmptyTextThenShowsUnderMyCommentsWithItsIconAndAmount() {
		String id = unpaidOrder();
		delivered(id);
		// Confirming receipt directly is what puts the order into the list behind the to-comment
		// button.
		DataHandle.ConfirmRecived(uid, token, id);
		MyOrderDetailActivity d = detail(R.id.garden_order_non_comment);
		d.findViewById(R.id.order_comment).performClick();
		MyOrderCommentActivity c = follow(shadowOf(d).getNextStartedActivity(), MyOrderCommentActivity.class);
		// An empty comment is refused with a toast before anything is sent.
		c.findViewById(R.id.submit_comment_btn).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((RatingBar) c.findViewById(R.id.comment_rate_rb)).setRating(3.5f);
		((EditText) c.findViewById(R.id.comment_content_et)).setText("菜很新鲜");
		// The 3.5 rating set here comes back as 4 on the row in the comments list.
		c.findViewById(R.id.submit_comment_btn).performClick();
		AppRun.waitUntil(c::isFinishing);
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.garden_comments_rl).performClick();
		ListView lv = follow(shadowOf(home).getNextStartedActivity(), MyCommentsActivity.class).findViewById(R.id.my_comments_list);
		AppRun.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(AppRun.texts(row).startsWith("订单金额：￥5.00\n菜很新鲜\n"));
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.CommentLevel_rb)).getRating(), 0f);
		// the icon of levels 3-4
		assertEquals(0x7f02000c, shadowOf(((ImageView) row.findViewById(R.id.ComentType_iv)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void myCommentsPageOnScrollAndAFailedPageLoadsAtTheNextScroll() {
		// Each of the nine orders is moved on, confirmed and commented, giving nine comments. The
		// first page holds eight, and the ninth arrives only after one failed scroll that shows
		// the opera_fail text.
		for (int i = 1; i <= 9; i++) {
			String id = AppRun.order(uid, token, 1, 1, 1);
			shop.storeUpdatesOrder(id, 4);
			DataHandle.ConfirmRecived(uid, token, id);
			DataHandle.submitComment(uid, token, id, "5", "第" + i + "条");
		}
		home.findViewById(R.id.ecomm_homepage_comment_rl).performClick();
		AppRun.waitUntil(() -> home.findViewById(R.id.garden_comments_rl) != null);
		home.findViewById(R.id.garden_comments_rl).performClick();
		MyCommentsActivity comments = follow(shadowOf(home).getNextStartedActivity(), MyCommentsActivity.class);
		ListView lv = comments.findViewById(R.id.my_comments_list);
		AppRun.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 8);
		AppRun.nextPageFailsThenLoads(lv, comments.getString(R.string.opera_fail), 9);
	}
}
