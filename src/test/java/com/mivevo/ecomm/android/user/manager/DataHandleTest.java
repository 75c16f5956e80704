package com.mivevo.ecomm.android.user.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivevo.ecomm.android.user.AppRun;
import com.mivevo.ecomm.android.user.data.bean.Advertisement;
import com.mivevo.ecomm.android.user.data.bean.Areas;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.Helper;
import com.mivevo.ecomm.android.user.data.bean.HelperCategory;
import com.mivevo.ecomm.android.user.data.bean.Market;
import com.mivevo.ecomm.android.user.data.bean.Order;
import com.mivevo.ecomm.android.user.data.bean.OrderComments;
import com.mivevo.ecomm.android.user.data.bean.OrderInfoVo;
import com.mivevo.ecomm.android.user.data.bean.SiteMessage;
import com.mivevo.ecomm.android.user.data.bean.Store;
import com.mivevo.ecomm.android.user.data.bean.StoreMallProfile;
import com.mivevo.ecomm.android.user.data.bean.StoreProduct;
import com.mivevo.ecomm.android.user.data.bean.SystemParam;
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.data.bean.UserAddress;
import com.mivevo.ecomm.android.user.data.bean.UserShoppingCart;
import com.mivevo.ecomm.android.user.data.bean.UserShoppingCartItem;
import com.mivevo.ecomm.android.user.shop.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/** DataHandle's calls as the screens make them, against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class DataHandleTest {

	private ShopServer shop;
	private String uid, token;

	@Before
	public void register() throws IOException {
		shop = ShopServer.start();
		User user = (User) DataHandle.userRegister("cook@mail.example", "secret1", "13800000001").getReData();
		uid = user.getId();
		token = user.getToken();
	}

	@After
	public void stop() {
		shop.stop();
	}

	@Test
	public void account() {
		User user = (User) DataHandle.userLogin("cook@mail.example", "secret1").getReData();
		assertEquals(uid, user.getId());
		assertEquals(token, user.getToken());
		assertEquals("1000", DataHandle.modifyPwd(uid, token, "secret1", "secret2").getReCode());
		assertEquals("1000", DataHandle.userLogin("cook@mail.example", "secret2").getReCode());
		assertEquals("1000", DataHandle.forgetPwd("cook@mail.example").getReCode());
	}

	@Test
	public void wrongPasswordAndBadToken() {
		assertEquals("1011", DataHandle.userLogin("cook@mail.example", "secret9").getReCode());
		assertEquals("1010", DataHandle.getShoppingCartList(uid, "stale", "0", "8").getReCode());
	}

	@Test
	public void addresses() {
		UserAddress home = (UserAddress) DataHandle.addUserAddress(uid, token, "13800000001", "玉林北路1号", "张三", "成都市", 104.058, 30.637).getReData();
		UserAddress work = (UserAddress) DataHandle.addUserAddress(uid, token, "13800000002", "府南街2号", "李四", "成都市", 104.065, 30.68).getReData();
		assertEquals("1000", DataHandle.setDefaultAddress(uid, token, work.getId() + "").getReCode());
		UserAddress def = (UserAddress) DataHandle.getDefultAddress(uid, token).getReData();
		assertEquals("府南街2号", def.getAddress());
		assertEquals(30.68, def.getLat(), 1e-9);
		DataHandle.editUserAddress(uid, token, "", "玉林北路3号", "", "", 0, 0, home.getId() + "");
		DataHandle.deleteUserAddress(uid, token, work.getId() + "");
		List<UserAddress> list = (List<UserAddress>) DataHandle.getUserAddressList(uid, token, "0", "8").getReData();
		assertEquals(1, list.size());
		assertEquals("玉林北路3号", list.get(0).getAddress());
		assertEquals("张三", list.get(0).getRealName());
	}

	@Test
	public void marketsAndStores() {
		assertEquals("成都市", ((List<Areas>) DataHandle.getAllUserCitys("", "").getReData()).get(0).getName());
		CommonData near = DataHandle.nearbyMark("", "成都市", "104.0652", "30.6805", "0", "1");
		assertEquals("府南农贸市场", ((List<Market>) near.getReData()).get(0).getName());
		assertTrue(near.getPaginatData().getHasNext());
		List<Market> found = (List<Market>) DataHandle.queryMark("玉林", "成都市", "104.0652", "30.6805", "0", "8").getReData();
		assertEquals("玉林菜市场", found.get(0).getName());
		assertTrue(Integer.valueOf(found.get(0).getDistance()) > 1000);
		List<Store> stores = (List<Store>) DataHandle.getStores("1", "meat", "delivery", null, "0", "8").getReData();
		assertEquals(Collections.singletonList("李家肉铺"), stores.stream().map(Store::getName).collect(java.util.stream.Collectors.toList()));
		DataHandle.addUserStoreFavorite(uid, token, "2@@4");
		StoreMallProfile profile = (StoreMallProfile) DataHandle.getStoreMallProfile(uid, "2", token).getReData();
		assertEquals("1", profile.getIsCollected());
		assertEquals("成都市", profile.getStore().getMarket().getArea().getName());
		assertEquals("meat", profile.getStoreProductCategories().getCategories().get(0).getCode());
		assertEquals("李家肉铺", ((List<Store>) DataHandle.getUserViewedStore(uid, token, "0", "8").getReData()).get(0).getName());
		DataHandle.removeUserStoreFavoriteStore(uid, token, "2");
		assertEquals("府南果园", ((List<Store>) DataHandle.getUserFavoriteStore(uid, token, "0", "8").getReData()).get(0).getName());
	}

	@Test
	public void productsAndCart() {
		assertEquals(3, ((List<StoreProduct>) DataHandle.getProducts(uid, token, "1", "vegetable", null, "0", "8").getReData()).size());
		List<StoreProduct> leaf = (List<StoreProduct>) DataHandle.getProducts(uid, token, "1", "vegetable_leaf", null, "0", "8").getReData();
		assertEquals("小白菜", leaf.get(0).getName());
		AppRun.addToCart(uid, token, 1, leaf.get(0).getId(), "2");
		AppRun.addToCart(uid, token, 1, leaf.get(0).getId(), "1.5");
		UserShoppingCart cart = ((List<UserShoppingCart>) DataHandle.getShoppingCartList(uid, token, "0", "8").getReData()).get(0);
		UserShoppingCartItem item = cart.getUserShoppingCartItems().get(0);
		assertEquals("张记鲜蔬", cart.getStore().getName());
		assertEquals(0, new BigDecimal("3.5").compareTo(item.getNumber()));
		assertEquals("1000", DataHandle.removeShoppingCartItem(uid, token, item.getId() + "").getReCode());
		assertTrue(((List<UserShoppingCart>) DataHandle.getShoppingCartList(uid, token, "0", "8").getReData()).isEmpty());
	}

	@Test
	public void ordersAndPayment() {
		String orderId = AppRun.order(uid, token, 1, 1, 3);
		Order unpaid = ((List<Order>) DataHandle.getOrderListbyStatus(uid, token, "non_pay", "0", "8").getReData()).get(0);
		assertEquals("0", unpaid.getStatus());
		OrderInfoVo info = (OrderInfoVo) DataHandle.getConfrimOrderInfo(uid, token, orderId).getReData();
		assertEquals("09:00-11:00@@15:00-17:00", info.getStoreDeliveryTimes());
		AppRun.pay(uid, token, orderId);
		Order paid = (Order) DataHandle.getOrder(uid, token, orderId).getReData();
		assertEquals("2", paid.getStatus());
		// 3 × 2.50, with the store's freight of 5.00 below its free-delivery sum of 30
		assertEquals(0, new BigDecimal("12.5").compareTo(paid.getNeedPayment()));
		assertEquals("玉林北路1号", paid.getAdress());
		assertEquals(paid.getId(), ((List<Order>) DataHandle.getOrderListbyStatus(uid, token, "payed", "0", "8").getReData()).get(0).getId());
	}

	@Test
	public void comments() {
		String orderId = AppRun.order(uid, token, 1, 1, 3);
		AppRun.pay(uid, token, orderId);
		shop.storeUpdatesOrder(orderId, 4);
		assertEquals("1000", DataHandle.ConfirmRecived(uid, token, orderId).getReCode());
		assertEquals("1000", DataHandle.submitComment(uid, token, orderId, "4", "新鲜").getReCode());
		assertEquals("1017", DataHandle.submitComment(uid, token, orderId, "5", "again").getReCode());
		OrderComments comment = ((List<OrderComments>) DataHandle.getCommentsList("", "", "1", "0", "8").getReData()).get(0);
		assertEquals(4, (int) comment.getLevel());
		assertEquals(orderId, comment.getOrder().getId());
		assertEquals("新鲜", ((List<OrderComments>) DataHandle.getUserCommentsList(uid, token, "0", "8").getReData()).get(0).getComments());
		assertEquals("1", DataHandle.getStoreOrderDoneCount("1").getReData());
	}

	@Test
	public void siteMessages() {
		AppRun.order(uid, token, 1, 1, 3);
		SiteMessage first = ((List<SiteMessage>) DataHandle.getSiteMessageList(uid, token, "0", "8").getReData()).get(0);
		assertEquals("0", first.getAlreadyRead());
		assertEquals("1", DataHandle.getUserSiteMessageCount(uid, token).getReData());
		assertEquals("1", ((SiteMessage) DataHandle.getSiteMessage(uid, token, first.getId() + "").getReData()).getAlreadyRead());
		assertEquals("1000", DataHandle.removeSiteMessage(uid, token, first.getId() + "").getReCode());
		assertTrue(((List<SiteMessage>) DataHandle.getSiteMessageList(uid, token, "0", "8").getReData()).isEmpty());
		assertEquals("1000", DataHandle.sendBoardMessage(uid, token, "希望多些水果").getReCode());
	}

	@Test
	public void helperAndAdvertisements() {
		Advertisement ad = ((List<Advertisement>) DataHandle.getAdvertisement().getReData()).get(0);
		assertEquals("1", ad.getType());
		assertFalse(ad.getAdvertisements().isEmpty());
		assertEquals("sichuan", ((List<HelperCategory>) DataHandle.getHelperCookCategorys().getReData()).get(0).getCode());
		CommonData cd = DataHandle.getHelper("1", null, "sichuan", "0", "1");
		Helper helper = ((List<Helper>) cd.getReData()).get(0);
		assertEquals("回锅肉", helper.getTitle());
		assertEquals("川菜", helper.getHelperCategory().getName());
		assertFalse(helper.getHelperItem().isEmpty());
		assertTrue(cd.getPaginatData().getHasNext());
		assertTrue(((SystemParam) DataHandle.checkUpdate().getReData()).getVersionNum() > 1);
	}
}
