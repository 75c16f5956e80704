/*
 * Sends one remote action per static method and returns the server's answer as a CommonData. Each
 * method builds a fresh HashMap, puts the action name under "doAction", and adds each argument
 * under its own key only when TextUtils.isEmpty reports it as neither null nor zero length. It
 * then posts the map, UTF-8 encoded, to AppRootUrl joined with one of UserHtm, StoreHtm or
 * MallHtm, passing a bean class that differs by action to ManagerUtil.sendPostRequest. Any
 * Exception from that call is printed and swallowed, so every method returns null on failure. The
 * class keeps no fields, so calls are independent and need no order.
 */
package com.mivevo.ecomm.android.user.manager;

import android.text.TextUtils;

import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.bean.Advertisement;
import com.mivevo.ecomm.android.user.data.bean.Areas;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.Helper;
import com.mivevo.ecomm.android.user.data.bean.HelperCategory;
import com.mivevo.ecomm.android.user.data.bean.Market;
import com.mivevo.ecomm.android.user.data.bean.Order;
import com.mivevo.ecomm.android.user.data.bean.OrderComments;
import com.mivevo.ecomm.android.user.data.bean.OrderInfoVo;
import com.mivevo.ecomm.android.user.data.bean.OrderSubmitInfoVo;
import com.mivevo.ecomm.android.user.data.bean.OrderTN;
import com.mivevo.ecomm.android.user.data.bean.ProductCategories;
import com.mivevo.ecomm.android.user.data.bean.SiteMessage;
import com.mivevo.ecomm.android.user.data.bean.Store;
import com.mivevo.ecomm.android.user.data.bean.StoreMallProfile;
import com.mivevo.ecomm.android.user.data.bean.StoreProduct;
import com.mivevo.ecomm.android.user.data.bean.SystemParam;
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.data.bean.UserAddress;
import com.mivevo.ecomm.android.user.data.bean.UserShoppingCart;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance or static state; every method is static and allocates its own parameter map, so
 * nothing here is shared between concurrent calls.
 */
public class DataHandle{

    /**
     * Posts ConfirmRecived, with that exact spelling, along with userId, token and orderId to
     * UserHtm, handing over Order.class. The server receives the literal string, so renaming it
     * here changes the action requested.
     */
    public static CommonData ConfirmRecived(String userId,String token,String orderId){	
    	
    	CommonData data=null;
    	Map<String,String> param=new HashMap<String, String>();
    	
		// doAction is put before any check and without a condition, so even a call whose arguments
		// are all empty still names its action.
		param.put("doAction", "ConfirmRecived");
			
			// An empty or null userId leaves the "userId" key out of the map entirely rather than
			// sending an empty value; the same rule applies to every optional argument in this
			// class.
			if(!TextUtils.isEmpty(userId))
				param.put("userId", userId);
			
			if(!TextUtils.isEmpty(token))
				param.put("token", token);
			
			if(!TextUtils.isEmpty(orderId))
				param.put("orderId", orderId);
						
		// Only an Exception thrown by sendPostRequest lands here. data then keeps its initial
		// null, so callers must null-check the result rather than expect an exception.
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Order.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * The cart content travels as one shoppingInfo string, so any structure inside it must already
	 * be encoded by the caller. storeId and city are optional keys like the credentials.
	 */
	public static CommonData addShoppingCart(String userId,String token,String storeId,String shoppingInfo,String city){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();		
			
		param.put("doAction", "addShoppingCart");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(storeId))
			param.put("storeId", storeId);
		
		if(!TextUtils.isEmpty(shoppingInfo))
			param.put("shoppingInfo", shoppingInfo);
		
		if(!TextUtils.isEmpty(city))
			param.put("city", city);
	
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Store.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * The coordinates are doubles turned into strings by concatenation, so lat 31.25 is sent as
	 * "31.25". The signature takes lng before lat, so positional callers must keep that order.
	 */
	public static CommonData addUserAddress(String userId,String token, String phoneNumber,String address,String realName,String cityName,double lng,double lat){
		
		CommonData data=null;
		Map<String, String> param=new HashMap<String, String>();
		
		param.put("doAction", "addUserAddress");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(phoneNumber))
			param.put("phoneNumber", phoneNumber);
		
		if(!TextUtils.isEmpty(address))
			param.put("address", address);
		
		if(!TextUtils.isEmpty(realName))
			param.put("realName", realName);
		
		if(!TextUtils.isEmpty(cityName))
			param.put("cityName", cityName);
		
		// A coordinate equal to 0, including -0.0, is treated as unset and its key is omitted. Any
		// other value, such as 0.5, is sent.
		if(lat!=0)
			param.put("lat", lat+"");
		
		if(lng!=0)
			param.put("lng", lng+"");
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, UserAddress.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * storeIds is forwarded as a single string under a plural key. How several ids are joined
	 * inside it is left to the caller. Contrast removeUserStoreFavoriteStore, which sends a
	 * singular storeId.
	 */
	public static CommonData addUserStoreFavorite(String userId,String token, String storeIds){
		
		CommonData data=null;
		Map<String, String> param=new HashMap<String, String>();
		
		param.put("doAction", "addUserStoreFavorite");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(storeIds))
			param.put("storeIds", storeIds);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Store.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * type selects both the action and the key that receives containText. For example, type 2 with
	 * "bob" yields doAction=checkUserName and userName=bob. Type 1 maps to checkEmail/email and
	 * type 3 to checkPhoneNumber/phoneNumber.
	 */
	public static CommonData checkEmailNameNumber(int type, String containText){
		
		CommonData data=null;
		
		Map<String,String> param=new HashMap<String, String>();
		
		switch (type) {
		case 1:
			param.put("doAction", "checkEmail");
			if(!TextUtils.isEmpty(containText))
				param.put("email", containText);
			break;
		case 2:
			param.put("doAction", "checkUserName");
			if(!TextUtils.isEmpty(containText))
				param.put("userName", containText);
			break;
		case 3:
			param.put("doAction", "checkPhoneNumber");
			if(!TextUtils.isEmpty(containText))
				param.put("phoneNumber", containText);
			break;

		// For any type other than 1, 2 or 3, nothing is put into the map, so the request is still
		// posted but carries no entries, not even doAction.
		default:
			break;
		}
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, User.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	
	/**
	 * Carries only doAction, with no credentials, and hands over SystemParam.class.
	 */
	public static CommonData checkUpdate(){
		
		CommonData data=null;
		
		Map<String,String> param=new HashMap<String, String>();
		param.put("doAction","checkUpdate");
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, SystemParam.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Sends the cart as one shoppingInfo string plus credentials and hands over Order.class.
	 * Unlike addShoppingCart, it adds no storeId or city.
	 */
	public static CommonData createOrder(String userId,String token,String shoppingInfo){
		
		CommonData data=null;
		
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "createOrder");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(shoppingInfo))
			param.put("shoppingInfo", shoppingInfo);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Order.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	
	
	/**
	 * Uses the same three keys and Order.class as getOrder and ConfirmRecived. Only the doAction
	 * value tells these requests apart, so the action string is the sole thing deciding whether an
	 * order is read, confirmed or deleted.
	 */
	public static CommonData deleteOrder(String userId,String token,String orderId){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		param.put("doAction", "deleteOrder");
				
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(orderId))
			param.put("orderId", orderId);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Order.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;		
	}
	
	
	
	/**
	 * The address to delete is named by addressId next to the credentials. UserAddress.class is
	 * handed over, as in the other address calls.
	 */
	public static CommonData deleteUserAddress(String userId,String token,String addressId){
		
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "deleteUserAddress");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
						
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(addressId))
			param.put("addressId", addressId);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, UserAddress.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;		
	}
	

	/**
	 * Builds the same map as addUserAddress, with the same zero-coordinate rule, and additionally
	 * puts addressId. This method's signature also takes lng before lat.
	 */
	public static CommonData editUserAddress(String userId,String token, String phoneNumber,String address,String realName,String cityName,double lng,double lat, String addressId){
		
		CommonData data=null;
		Map<String, String> param=new HashMap<String, String>();
		
		param.put("doAction", "editUserAddress");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(phoneNumber))
			param.put("phoneNumber", phoneNumber);
		
		if(!TextUtils.isEmpty(address))
			param.put("address", address);
		
		if(!TextUtils.isEmpty(realName))
			param.put("realName", realName);
		
		if(!TextUtils.isEmpty(cityName))
			param.put("cityName", cityName);
		
		if(lat!=0)
			param.put("lat", lat+"");
		
		if(lng!=0)
			param.put("lng", lng+"");
		if(!TextUtils.isEmpty(addressId))
			param.put("addressId", addressId);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, UserAddress.class ,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Sends only the email, with no userId or token, so it can be called before the user is logged
	 * in.
	 */
	public static CommonData forgetPwd(String email){
		
		CommonData data=null;
		Map<String, String> param=new HashMap<String, String>();
		
		param.put("doAction", "forgetPwd");
		
		if(!TextUtils.isEmpty(email))
			param.put("email", email);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, User.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
		
	}
	
	/**
	 * Takes no arguments; the posted map holds just doAction, and Advertisement.class is handed
	 * over.
	 */
	public static CommonData getAdvertisement(){
		
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getAdvertisement");

		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Advertisement.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Posts to StoreHtm rather than UserHtm; getStoreMallProfile, getStoreProductCategories and
	 * getStores do the same. Both paths are appended to the same AppRootUrl.
	 */
	public static CommonData getAllProductCategories(){
		
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		param.put("doAction", "getAllProductCategories");
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.StoreHtm, param, ProductCategories.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	
	/**
	 * Paging values are strings forwarded unchanged, with no numeric check. An empty currentPage
	 * or pageSize is simply left out of the request.
	 */
	public static CommonData getAllUserCitys(String currentPage, String pageSize){
		CommonData data=null;
		Map<String, String> param=new HashMap<String, String>();
		
		param.put("doAction", "getAllUserCitys");
		
		if(!TextUtils.isEmpty(currentPage))
			param.put("currentPage", currentPage);
		
		if(!TextUtils.isEmpty(pageSize))
			param.put("pageSize", pageSize);

		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Areas.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	
	/**
	 * Filters comments by storeId alongside credentials and paging, handing over
	 * OrderComments.class. getUserCommentsList sends the same keys minus storeId.
	 */
	public static CommonData getCommentsList(String userId, String token, String storeId, String currentPage, String pageSize ){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getCommentsList");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
				
		if(!TextUtils.isEmpty(storeId))
			param.put("storeId", storeId);
		
		if(!TextUtils.isEmpty(currentPage))
			param.put("currentPage", currentPage);
		
		if(!TextUtils.isEmpty(pageSize))
			param.put("pageSize", pageSize);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, OrderComments.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	
	/**
	 * The doAction keeps the spelling getConfrimOrderInfo. OrderInfoVo.class is the class handed
	 * over for this order lookup.
	 */
	public static CommonData getConfrimOrderInfo(String userId,String token,String orderId){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		param.put("doAction", "getConfrimOrderInfo");
						
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(orderId))
			param.put("orderId", orderId);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, OrderInfoVo.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	
	
	/**
	 * The action string is spelled getDefultAddress. setDefaultAddress further down sends
	 * applyDefultAddress with the same spelling, so both must match what the server expects.
	 */
	public static CommonData getDefultAddress(String userId,String token){
		
		CommonData data=null;
		
		Map<String,String> param=new HashMap<String, String>();
		param.put("doAction", "getDefultAddress");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId",userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, UserAddress.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return data;
	}
	
	
	/**
	 * All five filters are optional, and no user credentials are sent. Omitting helperType, kw or
	 * code sends the request with fewer keys, not with empty ones.
	 */
	public static CommonData getHelper(String helperType, String kw, String code, String currentPage, String pageSize){
		
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getHelper");
		
		if(!TextUtils.isEmpty(helperType))
			param.put("helperType", helperType);
		
		if(!TextUtils.isEmpty(kw))
			param.put("kw", kw);

		if(!TextUtils.isEmpty(code))
			param.put("code", code);
		
		if(!TextUtils.isEmpty(currentPage))
			param.put("currentPage", currentPage);
					
		if(!TextUtils.isEmpty(pageSize))
			param.put("pageSize", pageSize);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Helper.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
		
	}
	
	
	/**
	 * Takes no arguments; only doAction is posted, and HelperCategory.class is handed over.
	 */
	public static CommonData getHelperCookCategorys(){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction","getHelperCookCategorys");
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, HelperCategory.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Reads one order by orderId with credentials, handing over Order.class like the other order
	 * calls.
	 */
	public static CommonData getOrder(String userId,String token,String orderId){
		
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getOrder");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token",token);
		
		if(!TextUtils.isEmpty(orderId))
			param.put("orderId", orderId);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Order.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;

	}
	
	
	/**
	 * Puts the same keys as getOrderListbyStatus: credentials, type and paging. The two requests
	 * differ only in their doAction string.
	 */
	public static CommonData getOrderList(String userId, String token, String type, String currentPage, String pageSize){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getOrderList");
				
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(type))
			param.put("type", type);
		
		if(!TextUtils.isEmpty(currentPage))
			param.put("currentPage", currentPage);
		
		if(!TextUtils.isEmpty(pageSize))
			param.put("pageSize", pageSize);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Order.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Identical to getOrderList except for the doAction value getOrderListbyStatus.
	 */
	public static CommonData getOrderListbyStatus(String userId,String token,String type, String currentPage, String pageSize){
		
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		param.put("doAction", "getOrderListbyStatus");

		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(type))
			param.put("type", type);
		
		if(!TextUtils.isEmpty(currentPage))
			param.put("currentPage", currentPage);
		
		if(!TextUtils.isEmpty(pageSize))
			param.put("pageSize", pageSize);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Order.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Filters by storeId and status rather than type, but is still posted to UserHtm with
	 * Order.class.
	 */
	public static CommonData getOrderLists(String userId, String token, String storeId, String status, String currentPage, String pageSize  ){
		
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		param.put("doAction", "getOrderLists");
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		if(!TextUtils.isEmpty(storeId))
			param.put("storeId", storeId);
		if(!TextUtils.isEmpty(status))
			param.put("status", status);
		if(!TextUtils.isEmpty(currentPage))
			param.put("currentPage", currentPage);
		if(!TextUtils.isEmpty(pageSize))
			param.put("pageSize", pageSize);
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Order.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	
	/**
	 * Posted to UserHtm, not StoreHtm, even though it lists store products. StoreProduct.class is
	 * handed over, and classify and kw narrow the list when non-empty.
	 */
	public static CommonData getProducts(String userId,String token,String storeId,String classify,String kw,String currentPage,String pageSize){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction","getProducts");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(storeId))
			param.put("storeId", storeId);
		
		if(!TextUtils.isEmpty(classify))
			param.put("classify", classify);
		
		if(!TextUtils.isEmpty(kw))
			param.put("kw", kw);
		
		if(!TextUtils.isEmpty(currentPage))
			param.put("currentPage", currentPage);
		
		if(!TextUtils.isEmpty(pageSize))
			param.put("pageSize", pageSize);
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, StoreProduct.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Pages through the user's cart with credentials and paging keys, handing over
	 * UserShoppingCart.class.
	 */
	public static CommonData getShoppingCartList(String userId,String token,String currentPage,String pageSize){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getShoppingCartList");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(currentPage))
			param.put("currentPage", currentPage);
		
		if(!TextUtils.isEmpty(pageSize))
			param.put("pageSize", pageSize);

		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, UserShoppingCart.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Fetches a single message by siteMessageId. The message list, count and removal calls below
	 * also hand over SiteMessage.class.
	 */
	public static CommonData getSiteMessage(String userId,String token,String siteMessageId){
		
		CommonData data=null;
		
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getSiteMessage");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);

		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(siteMessageId))
			param.put("siteMessageId", siteMessageId);

		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, SiteMessage.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Like getSiteMessage, but it sends paging keys instead of a siteMessageId.
	 */
	public static CommonData getSiteMessageList(String userId,String token,String currentPage,String pageSize){
		
		CommonData data=null;
		
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getSiteMessageList"); 
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);

		if(!TextUtils.isEmpty(currentPage))
			param.put("currentPage", currentPage);
		
		if(!TextUtils.isEmpty(pageSize))
			param.put("pageSize", pageSize);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, SiteMessage.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	
	/**
	 * Unlike most methods here, the signature order is userId, storeId, token. Positional callers
	 * must pass storeId second, not token.
	 */
	public static CommonData getStoreMallProfile(String userId, String storeId,String token){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getStoreMallProfile");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(storeId))
			param.put("storeId", storeId);
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.StoreHtm, param, StoreMallProfile.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Sends only storeId, with no credentials, to UserHtm and hands over Store.class.
	 */
	public static CommonData getStoreOrderDoneCount(String storeId){
		
		CommonData data=null;
		
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getStoreOrderDoneCount");
		
		if(!TextUtils.isEmpty(storeId))
			param.put("storeId", storeId);
	
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Store.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return data;
		
	}
	
	
	
	/**
	 * Hands over StoreMallProfile.class, the same class as getStoreMallProfile, and posts to
	 * StoreHtm with storeId as its only key.
	 */
	public static CommonData getStoreProductCategories(String storeId){
		CommonData data=null;
		
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getStoreProductCategories");
		
		if(!TextUtils.isEmpty(storeId))
			param.put("storeId", storeId);
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.StoreHtm, param, StoreMallProfile.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	
	/**
	 * Sends no user credentials. Each of marketId, classify, sendway, kw and the paging values is
	 * included only when non-empty.
	 */
	public static CommonData getStores(String marketId,String classify,String sendway,String kw,String currentPage,String pageSize){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction","getStores");
		
		if(!TextUtils.isEmpty(marketId))
			param.put("marketId", marketId);
		
		if(!TextUtils.isEmpty(classify))
			param.put("classify", classify);
		
		if(!TextUtils.isEmpty(sendway))
			param.put("sendway", sendway);
		
		if(!TextUtils.isEmpty(kw))
			param.put("kw", kw);
		
		if(!TextUtils.isEmpty(currentPage))
			param.put("currentPage", currentPage);
		
		if(!TextUtils.isEmpty(pageSize))
			param.put("pageSize", pageSize);

		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.StoreHtm, param, Store.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Requests the tn value for an order and hands over OrderTN.class, the same class payInform
	 * uses.
	 */
	public static CommonData getTn(String userId,String token,String orderId){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getTn");
	
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);

		if(!TextUtils.isEmpty(token))
			param.put("token", token);

		if(!TextUtils.isEmpty(orderId))
			param.put("orderId", orderId);

		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, OrderTN.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	
	/**
	 * Lists the user's addresses page by page, handing over UserAddress.class.
	 */
	public static CommonData getUserAddressList(String userId,String token,String currentPage,String pageSize){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getUserAddressList");
	
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(currentPage))
			param.put("currentPage", currentPage);

		if(!TextUtils.isEmpty(pageSize))
			param.put("pageSize", pageSize);

		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, UserAddress.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
		
		
	}
	
	
	/**
	 * Sends the same keys as getCommentsList without storeId, so it covers the current user's
	 * comments rather than one store's.
	 */
	public static CommonData getUserCommentsList(String userId,String token,String currentPage, String pageSize){
	
		CommonData data=null;
		
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "getUserCommentsList");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);

		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(currentPage))
			param.put("currentPage", currentPage);
		
		if(!TextUtils.isEmpty(pageSize))
			param.put("pageSize", pageSize);

		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, OrderComments.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
		
	}
	
	
	
	/**
	 * Shares its keys and Store.class with getUserViewedStore; only the doAction string differs.
	 */
	public static CommonData getUserFavoriteStore(String userId,String token,String currentPage, String pageSize){
		
		CommonData data = null;
		
		Map<String , String> param = new HashMap<String, String>();
		
		param.put("doAction", "getUserFavoriteStore");
		
		if (! TextUtils.isEmpty(userId))
				param.put("userId", userId);
		
		if (! TextUtils.isEmpty(token)) 
				param.put("token", token);
		
		if( !TextUtils.isEmpty(currentPage)) 
				param.put("currentPage", currentPage) ;
		
		if(! TextUtils.isEmpty(pageSize)) 
				param.put("pageSize", pageSize);
		
		try {
			data = ManagerUtil.sendPostRequest(Constant.path.AppRootUrl + Constant.path.UserHtm, param, Store.class, "UTF-8");	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	
	/**
	 * Sends only credentials and hands over SiteMessage.class.
	 */
	public static CommonData getUserSiteMessageCount(String userId, String token){
	
		CommonData data = null;
		Map<String, String> param = new HashMap<String, String>();
		
		param.put("doAction", "getUserSiteMessageCount");
				
		if (! TextUtils.isEmpty(userId)) 
				param.put("userId", userId);
		
		if (! TextUtils.isEmpty(token)) 
				param.put("token", token);
	
		try {
			data = ManagerUtil.sendPostRequest(Constant.path.AppRootUrl + Constant.path.UserHtm, param, SiteMessage.class, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * Identical in keys and class to getUserFavoriteStore, except for the doAction value
	 * getUserViewedStore.
	 */
	public static CommonData getUserViewedStore(String userId,String token,String currentPage, String pageSize){
		CommonData data = null;
		
		Map<String , String> param = new HashMap<String, String>();
		
		param.put("doAction", "getUserViewedStore");
		
		if (! TextUtils.isEmpty(userId))
				param.put("userId", userId);
		
		if (! TextUtils.isEmpty(token)) 
				param.put("token", token);
		
		if( !TextUtils.isEmpty(currentPage)) 
				param.put("currentPage", currentPage) ;
		
		if(! TextUtils.isEmpty(pageSize)) 
				param.put("pageSize", pageSize);
		
		try {
			data = ManagerUtil.sendPostRequest(Constant.path.AppRootUrl + Constant.path.UserHtm, param, Store.class, "UTF-8");	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	
	
	/**
	 * No local check compares pwd with oldPwd or rejects empty values. An empty one is just left
	 * out of the map, and the request is still sent.
	 */
	public static CommonData modifyPwd(String userId,String token,String oldPwd,String pwd){
		
		CommonData data=null;
		
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "modifyPwd");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);

		if(!TextUtils.isEmpty(token))
			param.put("token", token);

		if(!TextUtils.isEmpty(oldPwd))
			param.put("oldPwd", oldPwd);
		
		if(!TextUtils.isEmpty(pwd))
			param.put("pwd", pwd);

		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, User.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * The new image is referenced by the url string only. This call sends no file content.
	 */
	public static CommonData modifyUserImg(String userId,String token,String url){
		
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		param.put("doAction", "modifyUserImg");
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		if(!TextUtils.isEmpty(url))
			param.put("url", url);
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, User.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;	
	}

	/**
	 * The new name goes under the key newUserName, and User.class is handed over, as in the other
	 * account calls.
	 */
	public static CommonData modifyUserName(String userId,String token,String newUserName){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		param.put("doAction", "modifyUserName");
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		if(!TextUtils.isEmpty(newUserName))
			param.put("newUserName", newUserName);
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, User.class,"UTF-8");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Coordinates arrive here as strings, not doubles, and the request goes to MallHtm with
	 * Market.class.
	 */
	public static CommonData nearbyMark(String userAddress,String city,String lng, String lat, String currentPage, String pageSize){
	
		CommonData data=null;
		Map<String , String> param=new HashMap<String, String>();
	
		param.put("doAction", "nearbyMark");
	
		if(! TextUtils.isEmpty(userAddress)) param.put("userAddress", userAddress);
	
		if( ! TextUtils.isEmpty(city)) param.put("city", city);
	
		// A coordinate is skipped when it is empty or exactly the text "0.0". Because this is a
		// string comparison, "0" or "0.00" is still sent; "0.0" is what Double.toString gives for
		// a zero double.
		if(!TextUtils.isEmpty(lng) && !"0.0".equals(lng))	param.put("lng", lng);
	
		if(!TextUtils.isEmpty(lat) && !"0.0".equals(lat))	param.put("lat", lat);
	
		if(! TextUtils.isEmpty(currentPage)) 	param.put("currentPage", currentPage);
	
		if(! TextUtils.isEmpty(pageSize)) 	param.put("pageSize", pageSize);

		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.MallHtm, param, Market.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;

	}
	
	
	/**
	 * Sends no userId or token; the payment is identified by orderId, tn, merDate and orderNum.
	 * The call goes to UserHtm and hands over OrderTN.class.
	 */
	public static CommonData payInform(String orderId, String tn, String merDate, String orderNum){
		
		CommonData data=null;
		Map<String , String> param=new HashMap<String, String>();
		param.put("doAction", "payInform");
		
		if(! TextUtils.isEmpty(orderId))
			param.put("orderId", orderId);
		
		if(! TextUtils.isEmpty(tn))
			param.put("tn", tn);
		
		if(! TextUtils.isEmpty(merDate))
			param.put("merDate", merDate);
		
		if(! TextUtils.isEmpty(orderNum))
			param.put("orderNum", orderNum);

		try {
			data = ManagerUtil.sendPostRequest(Constant.path.AppRootUrl + Constant.path.UserHtm, param, OrderTN.class, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Works like nearbyMark, with the same "0.0" coordinate rule and MallHtm endpoint, but
	 * searches by kw instead of userAddress.
	 */
	public static CommonData queryMark(String kw, String city, String lng, String lat, String currentPage, String pageSize){
	
		CommonData data=null;
		Map<String, String> param=new HashMap<String, String>();
		param.put("doAction", "queryMark");
	
		if(! TextUtils.isEmpty(kw)) param.put("kw", kw);
	
		if(! TextUtils.isEmpty(city)) param.put("city", city);
	
		if(!TextUtils.isEmpty(lng) && !"0.0".equals(lng)) param.put("lng", lng);
	
		if(!TextUtils.isEmpty(lat) && !"0.0".equals(lat)) param.put("lat", lat);
	
		if(! TextUtils.isEmpty(currentPage)) param.put("currentPage", currentPage);
	
		if(! TextUtils.isEmpty(pageSize)) param.put("pageSize", pageSize);

		try {
			data = ManagerUtil.sendPostRequest(Constant.path.AppRootUrl + Constant.path.MallHtm, param, Market.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	
	
	/**
	 * Item ids go as one string under shoppingCartItemsIds. Store.class is handed over, not the
	 * cart class.
	 */
	public static CommonData removeShoppingCartItem(String userId,String token,String shoppingCartItemsIds ){
		CommonData data=null;
		Map<String, String> param=new HashMap<String, String>();
	
		param.put("doAction", "removeShoppingCartItem");
	
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
	
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
	
		if(!TextUtils.isEmpty(shoppingCartItemsIds))
			param.put("shoppingCartItemsIds", shoppingCartItemsIds);
	
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Store.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;					

	}
	
	/**
	 * Deletes by siteMessageId with credentials, reusing the keys of getSiteMessage.
	 */
	public static CommonData removeSiteMessage(String userId, String token, String siteMessageId){
		CommonData data = null;
	
		Map<String, String> param = new HashMap<String, String>();
		param.put("doAction", "removeSiteMessage");
	
		if (! TextUtils.isEmpty(userId)) 
					param.put("userId", userId);
		
		if (! TextUtils.isEmpty(token)) 
					param.put("token", token);
		
		if (! TextUtils.isEmpty(siteMessageId)) 
					param.put("siteMessageId", siteMessageId);
	
		try {
			data = ManagerUtil.sendPostRequest(Constant.path.AppRootUrl + Constant.path.UserHtm, param, SiteMessage.class, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}
	
	
	/**
	 * Takes a single storeId, while addUserStoreFavorite sends storeIds; the key names differ
	 * between adding and removing.
	 */
	public static CommonData removeUserStoreFavoriteStore(String userId,String token,String storeId){
		
		CommonData data=null;
		
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "removeUserStoreFavoriteStore");
		
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);

		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		
		if(!TextUtils.isEmpty(storeId))
			param.put("storeId", storeId);

		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, Store.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * The message text goes under the key comments, and User.class is handed over.
	 */
	public static CommonData sendBoardMessage(String userId,String token,String comments){
		
		CommonData data = null;
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("doAction", "sendBoardMessage");
		
		if(!TextUtils.isEmpty(userId)) 
			param.put("userId", userId);
		
		if(!TextUtils.isEmpty(token)) 
			param.put("token", token);
		
		if(!TextUtils.isEmpty(comments)) 
			param.put("comments", comments);
		
		try {
			data = ManagerUtil.sendPostRequest(Constant.path.AppRootUrl + Constant.path.UserHtm, param, User.class, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return data;
	}
	
	
	
	/**
	 * The method name says setDefaultAddress, but the doAction sent is applyDefultAddress.
	 */
	public static CommonData setDefaultAddress(String userId,String token,String addressId){
		
		CommonData data=null;
		
		Map<String,String> param=new HashMap<String, String>();
		param.put("doAction", "applyDefultAddress");
		if(!TextUtils.isEmpty(userId))
			param.put("userId", userId);
		if(!TextUtils.isEmpty(token))
			param.put("token", token);
		if(!TextUtils.isEmpty(addressId))
			param.put("addressId", addressId);
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, UserAddress.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Sends doAction submitComments, plural, unlike the method name. level and comments are free
	 * strings with no local range check.
	 */
	public static CommonData submitComment(String userId,String token,String orderId,String level,String comments){
		CommonData data = null;
		Map<String, String> param = new HashMap<String, String>();
		param.put("doAction", "submitComments");
		if (! TextUtils.isEmpty(userId))
			param.put("userId", userId);
		if (! TextUtils.isEmpty(token))
			param.put("token", token);
		if (! TextUtils.isEmpty(orderId))
			param.put("orderId", orderId);
		if (! TextUtils.isEmpty(level))
			param.put("level", level);
		if (! TextUtils.isEmpty(comments))
			param.put("comments", comments);
		try {
			data = ManagerUtil.sendPostRequest(Constant.path.AppRootUrl + Constant.path.UserHtm, param, User.class, "UTF-8");
		} catch (Exception e ) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	
	
	/**
	 * Both the action and the key keep their spellings: doAction is sumbitOrder, and the payload
	 * key is orderSumitInfo. OrderSubmitInfoVo.class is handed over.
	 */
	public static CommonData sumbitOrder(String userId,String token,String orderSumitInfo){
	
		CommonData data = null;
		
		Map<String, String> param = new HashMap<String, String>();
		
		param.put("doAction", "sumbitOrder");
		
		if (! TextUtils.isEmpty(userId)) 
				param.put("userId", userId);
		
		if (! TextUtils.isEmpty(token)) 
				param.put("token", token);
		
		if(! TextUtils.isEmpty(orderSumitInfo)) 
				param.put("orderSumitInfo", orderSumitInfo);
	
		try {
			data = ManagerUtil.sendPostRequest(Constant.path.AppRootUrl + Constant.path.UserHtm, param, OrderSubmitInfoVo.class, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	/**
	 * Takes no arguments; only doAction is posted, and User.class is handed over.
	 */
	public static CommonData userAccess(){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		param.put("doAction", "userAccess");
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, User.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Sends doAction "login", not the method name, with email and pwd; either key is omitted when
	 * empty.
	 */
	public static CommonData userLogin(String email, String pwd){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		
		param.put("doAction", "login");
		if(!TextUtils.isEmpty(email))
			param.put("email", email);
		if(!TextUtils.isEmpty(pwd))
			param.put("pwd", pwd);
		
		try {
			data=ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, param, User.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
	
	/**
	 * Sends doAction "register" with email, pwd and phoneNumber. Each is optional locally, so
	 * missing-field checks are left to the server's answer.
	 */
	public static CommonData userRegister(String email,String pwd,String phoneNumber){
		CommonData data=null;
		Map<String,String> param=new HashMap<String, String>();
		param.put("doAction", "register");
		if(!TextUtils.isEmpty(email))
			param.put("email", email);
		if(!TextUtils.isEmpty(pwd))
			param.put("pwd", pwd);
		if(!TextUtils.isEmpty(phoneNumber))
			param.put("phoneNumber", phoneNumber);
		try {
			data = ManagerUtil.sendPostRequest(Constant.path.AppRootUrl+Constant.path.UserHtm, 
																			param, User.class,"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
}
