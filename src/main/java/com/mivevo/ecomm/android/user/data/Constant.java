/*
 * Holds app-wide constants and shared mutable state. The constants cover login-origin codes,
 * storage names and relative cache paths, operation names and server URLs, and order, store and
 * product codes. The state is held in static lists and flags for advertisements, categories,
 * cities, the current location and address changes, which any screen reads and writes directly.
 * The helper methods turn codes into drawable resources or Chinese display text and fall back to a
 * default when no code matches.
 */
package com.mivevo.ecomm.android.user.data;

import com.amap.api.maps2d.model.LatLng;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.data.bean.Advertisement;
import com.mivevo.ecomm.android.user.data.bean.Areas;
import com.mivevo.ecomm.android.user.data.bean.ProductCategories;
import com.mivevo.ecomm.android.user.data.bean.StoreProduct;
import com.mivevo.ecomm.android.user.data.bean.StoreProductCategories;

import java.util.ArrayList;
import java.util.List;

public class Constant {
	public final static int LoginFromFirst = 1;
	public final static int LoginFromOther = 2;
	public final static int LoginFromMore = 3;

	public final static String EcommEncoding = "UTF-8";
	public final static String EcommSeparator = "@@";
	public static boolean SystemSound = true;
	/**
	 * These shared lists start empty rather than null, so they can be iterated before any data is
	 * put in them.
	 */
	public static List<Advertisement> upadvertismentList = new ArrayList<Advertisement>();
	public static List<Advertisement> downadvertismentList = new ArrayList<Advertisement>();
	public static List<ProductCategories> allPCList = new ArrayList<ProductCategories>();
	/**
	 * Unlike the fields around it this starts null, so readers must check it before use.
	 */
	public static StoreProductCategories ProductAddSPC = null;
	public static StoreProduct addsp = new StoreProduct();

	public final static String AddressInfo = "addressinfo";
	public final static String UserInfo = "userinfo";
	public static List<Areas> cityList = new ArrayList<Areas>();

	public static boolean AddressChange = false;
	public static boolean AddressChangeFirst = true;
	public static boolean AddressSet = false;
	public static boolean AddressSetFirst = true;

	public final static String LOC_APK_PATH = "EcommUser";
	/**
	 * Resolves to EcommUser/imageCaches/ with a trailing slash, so a file name can be appended
	 * directly. The upload path below has no trailing slash, and both are relative paths.
	 */
	public final static String LOC_IMG_PATH = LOC_APK_PATH +"/"+ "imageCaches/";
	public final static String Suffix = ".jpg";

	/**
	 * 上传的图片
	 */
	public final static String LOC_UP_IMG_PATH =LOC_APK_PATH + "/"
			+ "uploadpic";

	public final static String AD_FILENAME = "adcachefile";

	public final static String UserSystemInfo = "usersysteminfo";

	/**
	 * 获取分类图片
	 * 
	 * @param code
	 * @return
	 */
	public static int getProductClassifyImage(String code) {
		// Returns classify_all when the code matches none of the ProductClassifyCode values. That
		// includes null, because equals is called on the constant. Matching is exact and
		// case-sensitive: meat gives classify_meat, but Meat falls back to classify_all.
		int returnValue = R.drawable.classify_all;
		if (ProductClassifyCode.all.equals(code)) {
			returnValue = R.drawable.classify_all;
		} else if (ProductClassifyCode.sales.equals(code)) {
			returnValue = R.drawable.classify_sales;
		} else if (ProductClassifyCode.vegetable.equals(code)) {
			returnValue = R.drawable.classify_vegetable;
		} else if (ProductClassifyCode.meat.equals(code)) {
			returnValue = R.drawable.classify_meat;
		} else if (ProductClassifyCode.aquatic_product.equals(code)) {
			returnValue = R.drawable.classify_aquatic_product;
		} else if (ProductClassifyCode.fruits.equals(code)) {
			returnValue = R.drawable.classify_fruits;
		} else if (ProductClassifyCode.grocery.equals(code)) {
			returnValue = R.drawable.classify_grocery;
		} else if (ProductClassifyCode.others.equals(code)) {
			returnValue = R.drawable.classify_others;
		}
		return returnValue;
	}

	/**
	 * 商家状态
	 * 
	 * @param status
	 * @return
	 */
	public static String getStoreStatus(String status) {
		// Only three statuses produce text: 5 and 7 both give 商家已停用, and 9 gives 店铺打烊，暂不营业. The
		// statuses 0, 1 and 10, null and any other value give an empty string.
		String result = "";
		if (StoreStatus1.STATUS_INIT.equals(status)) {
			result = "";
		} else if (StoreStatus1.STATUS_WORK.equals(status)) {
			result = "";
		} else if (StoreStatus1.Stop.equals(status)) {
			result = "商家已停用";
		} else if (StoreStatus1.STATUS_DEL.equals(status)) {
			result = "";
		} else if (StoreStatus1.STATUS_STOP.equals(status)) {
			result = "店铺打烊，暂不营业";
		} else if (StoreStatus1.STATUS_OVER.equals(status)) {
			result = "商家已停用";
		}
		return result;
	}

	public static class Code {
		
		/**
		 * Integer codes, separate from the string codes in ErrorCodes even where the digits match,
		 * as ERROR 1001 does with ErrorCodes.EMAIL_ERROR.
		 */
		public static final int OK = 1000;

		public static final int ERROR = 1001;
	}

	public static class DeliverWay {

		/**
		 * String forms of the same 1, 2, 3 transport types that OrderStatus holds as ints;
		 * getStatusInfo compares its sendway argument against TRANSPORT_TYPE_SELF here.
		 */
		public static final String TRANSPORT_TYPE_SELF = "1";

		public static final String TRANSPORT_TYPE_DELIVERY = "2";

		public static final String TRANSPORT_TYPE_OTHER_DELIVERY = "3";

	}

	public static class OrderStatus {

		/**
		 * Order states 0 to 7, each given a label by getStatusInfo.
		 */
		public final static int STATUS_INIT = 0;

		public final static int STATUS_WORK = 1;

		public final static int STATUS_PAY = 2;

		public final static int STATUS_STORE_COMFRIM = 3;

		public final static int STATUS_STORE_DELIVER = 4;

		public final static int STATUS_USER_COMFRIM = 5;

		public final static int STATUS_END = 6;

		public final static int STATUS_Finality = 7;

		public final static int TRANSPORT_TYPE_SELF = 1;

		public final static int TRANSPORT_TYPE_DELIVERY = 2;

		public final static int TRANSPORT_TYPE_OTHER_DELIVERY = 3;

		/**
		 * A second status series with gaps: only 0, 1, 6, 8 and 9 are defined, and getStatusInfo
		 * does not read them.
		 */
		public final static int STATUS2_INIT = 0;

		public final static int STATUS2_WAIT_PAY = 1;

		public final static int STATUS2_END = 6;

		public final static int STATUS2_HAS_PAY = 8;

		public final static int STATUS2_NO_PAY = 9;

		/**
		 * sendway matters only for states 3 and 4, and only through an exact match with the string
		 * 1. State 3 with 1 gives 订单已打包, while with 2, 3 or null it gives 商家待送货. State 4 splits
		 * the same way between 待确认提货 and 待确认收货. Any status outside 0 to 7 returns an empty string.
		 */
		public static String getStatusInfo(int status, String sendway) {
			String returnValue = "";
			switch (status) {
				case STATUS_INIT:
					returnValue = "信息待完善";
					break;
				case STATUS_WORK:
					returnValue = "待付款";
					break;
				case STATUS_PAY:
					returnValue = "商家待确认";
					break;
				case STATUS_STORE_COMFRIM:
					if (DeliverWay.TRANSPORT_TYPE_SELF.equals(sendway)) {
						returnValue = "订单已打包";
					} else {
						returnValue = "商家待送货";
					}
					break;
				case STATUS_STORE_DELIVER:
					if (DeliverWay.TRANSPORT_TYPE_SELF.equals(sendway)) {
						returnValue = "待确认提货";
					} else {
						returnValue = "待确认收货";
					}
					break;
				case STATUS_USER_COMFRIM:
					returnValue = "已确认";
					break;
				case STATUS_END:
					returnValue = "已完成";
					break;
				case STATUS_Finality:
					returnValue = "已终止";
					break;
			}
			return returnValue;
		}

		/**
		 * 1 gives 自提, 2 gives 送货上门 and 3 gives 送货上门加代送; any other value gives an empty string.
		 */
		public static String getTransportWay(int type) {
			String returnValue = "";
			switch (type) {
				case TRANSPORT_TYPE_SELF:
					returnValue = "自提";
					break;
				case TRANSPORT_TYPE_DELIVERY:
					returnValue = "送货上门";
					break;
				case TRANSPORT_TYPE_OTHER_DELIVERY:
					returnValue = "送货上门加代送";
					break;
			}
			return returnValue;
		}
	}

	/**
	 * The codes getProductClassifyImage recognises; any code not listed here gets the classify_all
	 * image.
	 */
	public static class ProductClassifyCode {

		public final static String all = "all";

		public final static String sales = "sales";

		public final static String vegetable = "vegetable";

		public final static String meat = "meat";

		public final static String aquatic_product = "aquatic_product";

		public final static String fruits = "fruits";

		public final static String grocery = "grocery";

		public final static String others = "others";
	}

	public static class ProductsStatus {

		public final static int STATUS_PUTAWAY = 1;

		public final static int STATUS_SOLDOUT = 2;
	}

	/**
	 * Text codes for delivery choices, separate from the numeric 1, 2, 3 forms in DeliverWay and
	 * OrderStatus.
	 */
	public static class StoreSendwayCode {

		public final static String all = "all";

		public final static String delivery = "delivery";

		public final static String self = "self";

		public final static String otherdelivery = "otherdelivery";

	}

	/**
	 * Store states as strings. The fields are not final and getStoreStatus reads them on each
	 * call, so reassigning one changes which input it matches.
	 */
	public static class StoreStatus1 {
		/**
		 * 初始化
		 */
		public static String STATUS_INIT = "0";
		/**
		 * 营业
		 */
		public static String STATUS_WORK = "1";
		/**
		 * 关闭
		 */
		public static String Stop = "5";
		/**
		 * 已删除
		 */
		public static String STATUS_DEL = "10";
		
		/**
		 * 歇业
		 */
		public static String STATUS_STOP = "9";
		
		/**
		 * 停用
		 */
		public static String STATUS_OVER = "7";
		
	}

	public static class location {

		/**
		 * Shared current position: weidu and jingdu start at 0.0, and city and address start
		 * empty, until something assigns them.
		 */
		public static Double deFault = 0.0;
		public static Double weidu = 0.0;
		public static Double jingdu = 0.0;
		public static String city = "";
		public static String address = "";
		
		/**
		 * LatLng takes the latitude first, then the longitude.
		 */
		public static final LatLng CHENGDU = new LatLng(
				30.679879, 104.064855);
	}

	/**
	 * Each operation name's value equals its field name, so changing a value changes the
	 * identifier seen by every caller, even if the field keeps its name.
	 */
	public static class path {

		public static final String Type = "doAction";
		public static final String userAccess = "userAccess";
		public static final String getProducts = "getProducts";
		public static final String getUserAddressList = "getUserAddressList";
		public static final String getUserFavoriteStore = "getUserFavoriteStore";
		public static final String getUserViewedStore = "getUserViewedStore";
		public static final String login = "login";
		public static final String forgetPwd = "forgetPwd";
		public static final String register = "register";
		public static final String getAdvertisement = "getAdvertisement";
		public static final String getAllProductCategories = "getAllProductCategories";
		public static final String getStoreProductCategories = "getStoreProductCategories";
		public static final String getStores = "getStores";
		public static final String editUserAddress = "editUserAddress";
		public static final String checkUpdate = "checkUpdate";
		public static final String getCommentsList = "getCommentsList";
		public static final String submitComments = "submitComments";

		/**
		 * 获取订单列表
		 */
		public static final String getOrderLists = "getOrderLists";
		public static final String getOrderList = "getOrderList";
		public static final String getOrderListbyStatus = "getOrderListbyStatus";

		public static final String getOrder = "getOrder";
		public static final String addShoppingCart = "addShoppingCart";
		public static final String getShoppingCartList = "getShoppingCartList";
		public static final String deleteOrder = "deleteOrder";
		public static final String createOrder = "createOrder";
		public static final String ConfirmRecived = "ConfirmRecived";
		public static final String addUserAddress = "addUserAddress";
		public static final String modifyUserImg = "modifyUserImg";
		public static final String sendBoardMessage = "sendBoardMessage";
		public static final String addUserStoreFavorite = "addUserStoreFavorite";
		public static final String removeUserStoreFavoriteStore = "removeUserStoreFavoriteStore";
		public static final String payInform = "payInform";
		public static final String getHelper = "getHelper";
		public static final String getSiteMessageList = "getSiteMessageList";
		public static final String removeSiteMessage = "removeSiteMessage";
		public static final String getSiteMessage = "getSiteMessage";
		public static final String getUserCommentsList = "getUserCommentsList";
		public static final String nearbyMark = "nearbyMark";
		public static final String queryMark = "queryMark";
		public static final String deleteUserAddress = "deleteUserAddress";
		public static final String getDefultAddress = "getDefultAddress";
		public static final String applyDefultAddress = "applyDefultAddress";
		public static final String getStoreMallProfile = "getStoreMallProfile";
		public static final String getUserSiteMessageCount = "getUserSiteMessageCount";
		public static final String removeShoppingCartItem = "removeShoppingCartItem";
		public static final String getAllUserCitys = "getAllUserCitys";
		public static final String getTn = "getTn";
		public static final String modifyPwd = "modifyPwd";
		public static final String checkUserName = "checkUserName";
		public static final String checkEmail = "checkEmail";
		public static final String checkPhoneNumber = "checkPhoneNumber";
		public static final String modifyUserName = "modifyUserName";
		public static final String getHelperCookCategorys = "getHelperCookCategorys";
		public static final String getStoreOrderDoneCount = "getStoreOrderDoneCount";
		public static final String getConfrimOrderInfo = "getConfrimOrderInfo";
		public static final String sumbitOrder = "sumbitOrder";

		public static final int TypeEmail = 1;
		public static final int TypeUserName = 2;
		public static final int TypePhoneNumber = 3;

		/**
		 * AppRootUrl, IMGRootUrl and UpLoadUrl are built from apkdownloadUrl once, when the class
		 * initialises, so reassigning apkdownloadUrl later leaves them unchanged.
		 */
		public static String apkdownloadUrl = "https://www.shop.example";
		/**
		 * Ends with a slash, so appending UserHtm would give apkdownloadUrl followed by
		 * /gateway/mall/user.htm.
		 */
		public static String AppRootUrl = apkdownloadUrl + "/gateway/mall/";
		public static String UserHtm = "user.htm";
		public static String StoreHtm = "store.htm";
		public static String MallHtm = "mall.htm";
		public static String IMGRootUrl = apkdownloadUrl;
		/**
		 * A path fragment starting with a slash, unlike the absolute UpLoadUrl below.
		 */
		public static String UpLoad = "/uploadfile";
		public static final String UpLoadUrl = apkdownloadUrl + "/up/uploadFile"; // 数据上传接口
	}

}
