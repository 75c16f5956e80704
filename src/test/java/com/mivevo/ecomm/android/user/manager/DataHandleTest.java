/*
 * Calls DataHandle's static methods directly against a ShopServer, with no activity, checking each
 * answer's code or data. A user registered first supplies the id and token that the later calls
 * pass, so the calls depend on running in this order; the last call passes a wrong token on
 * purpose.
 */
package com.mivevo.ecomm.android.user.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivevo.ecomm.android.user.AppRun;
import com.mivevo.ecomm.android.user.data.bean.Order;
import com.mivevo.ecomm.android.user.data.bean.StoreMallProfile;
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.shop.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

/** The DataHandle calls that no screen makes, and the answer to a bad token, against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class DataHandleTest {

	private ShopServer shop;

	@Before
	public void start() throws IOException {
		shop = ShopServer.start();
	}

	@After
	public void stop() {
		shop.stop();
	}

	@Test
	public void callsNoScreenMakesAnswerFromTheirOwnInputAndAStaleTokenIsRefused() {
		User user = (User) DataHandle.userRegister("cook@mail.example", "secret1", "13800000001").getReData();
		String uid = user.getId(), token = user.getToken();
		// With kind 1 the registered email gives 1001 and an unused one 1000; kind 3 with the
		// registered phone gives 1002.
		assertEquals("1001", DataHandle.checkEmailNameNumber(1, "cook@mail.example").getReCode());
		assertEquals("1000", DataHandle.checkEmailNameNumber(1, "new@mail.example").getReCode());
		assertEquals("1002", DataHandle.checkEmailNameNumber(3, "13800000001").getReCode());
		assertEquals("老饕", ((User) DataHandle.modifyUserName(uid, token, "老饕").getReData()).getUserName());
		// The new name is taken once set, so kind 2 now answers 1005.
		assertEquals("1005", DataHandle.checkEmailNameNumber(2, "老饕").getReCode());
		assertEquals("/user/cook.jpg", ((User) DataHandle.modifyUserImg(uid, token, "/user/cook.jpg").getReData()).getPicturePath());

		String orderId = AppRun.order(uid, token, 1, 1, 3);
		// The order just placed is the first unpaid one, and no paid order exists yet.
		assertEquals(orderId, ((List<Order>) DataHandle.getOrderList(uid, token, "non_pay", "0", "8").getReData()).get(0).getId());
		assertTrue(((List<Order>) DataHandle.getOrderList(uid, token, "payed", "0", "8").getReData()).isEmpty());

		StoreMallProfile profile = (StoreMallProfile) DataHandle.getStoreProductCategories("2").getReData();
		assertEquals("李家肉铺", profile.getStore().getName());
		assertEquals("meat", profile.getStoreProductCategories().getCategories().get(0).getCode());

		// A token other than the one issued is answered with code 1010 instead of data.
		assertEquals("1010", DataHandle.getShoppingCartList(uid, "stale", "0", "8").getReCode());
	}
}
