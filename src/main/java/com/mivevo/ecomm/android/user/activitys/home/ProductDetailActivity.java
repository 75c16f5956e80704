/*
 * Shows one store product received through the Intent and lets the user pick a quantity, with the
 * total price kept in step with the quantity field. Before adding to the cart it reads the saved
 * delivery coordinates and checks distances, which can lead to an address prompt or a confirm
 * dialog. The cart is sent from a worker thread. The result comes back to the UI thread through
 * productdetailhandler, which dismisses the loading dialog and updates the views. The dialogs
 * share onClick with the screen's own views, and the affirmType field decides what the confirm
 * dialog says and does.
 */
package com.mivevo.ecomm.android.user.activitys.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyAddressInfoActivity;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant.location;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.ShoppingCarItemVo;
import com.mivevo.ecomm.android.user.data.bean.ShoppingCarVo;
import com.mivevo.ecomm.android.user.data.bean.StoreProduct;
import com.mivevo.ecomm.android.user.fankutil.MapDistance;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;
import com.mivevo.ecomm.android.user.tools.ImageShowUtil;
import com.mivevo.ecomm.android.user.tools.UIHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductDetailActivity extends Activity implements OnClickListener {
	private Intent intent;
	private TextView HeadTitle;
	private ImageView Back;
	private ImageView ProductImage2;
	private TextView ProductName;
	private TextView ProductOldPrice;
	private TextView ProductNewPrice;
	private TextView ProductDescription;
	private Button ProductAddinShopcart;
	private LinearLayout ProductAddinLL;
	private RelativeLayout ProductBuyScreen;
	private LinearLayout ProductBuyCountsLL;
	private RelativeLayout ProductDetailRL;
	private LinearLayout ProductDetailCountsLL;
	private TextView ProductDetailReduce;
	EditText ProductDetailCounts;
	private TextView ProductDetailAdd;
	private TextView ProductDetailQuantity;
	TextView ProductDetailTotalPrice;
	private Button ProductBuy;
	StoreProduct storeProduct;
	/**
	 * Formats to two decimals with US symbols, so the separator is always a dot. The strings it
	 * produces, such as "2.00", can then be parsed back with Double.valueOf in the quantity and
	 * total code.
	 */
	DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
	private long storeid = 0;
	/**
	 * Used only in addIn to serialize the ShoppingCarVo. Dates use the given pattern, and
	 * characters such as '<' or '=' are written literally instead of as unicode escapes.
	 */
	private Gson gson = new GsonBuilder().setDateFormat(
			"yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();// 解决toJson时字符串乱码
	/**
	 * The worker thread in addinShopCart writes addinshopcartCD before sending message 1, and the
	 * handler reads it on the UI thread. addinshopcartLoading is the dialog shown for the length
	 * of that request.
	 */
	Dialog addinshopcartLoading;
	CommonData addinshopcartCD;

	private Dialog affirmBuyDialog;
	private TextView AffirmTitle;
	private Button AffirmBuyOk;
	private Button AffirmBuyCancel;
	private final String Type_Market = "market";
	private final String Type_Current = "current";
	/**
	 * Type_Market makes the confirm dialog offer an address change, and OK opens
	 * MyAddressInfoActivity. Type_Current asks whether to buy anyway, and OK calls addIn.
	 */
	private String affirmType = Type_Market;
	private Dialog addresschangeDialog;
	private TextView AddressSetHint;
	private Button AddressSet;
	private Button Continue;

	/** 设置handler */
	public Handler productdetailhandler = new Handler() {

		// Message 0 only dismisses the loading dialog. Message 1 processes the stored server
		// result, and if that processing throws, it still sends 0 so the loading dialog does not
		// stay on screen.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				try {
					if (addinshopcartLoading != null) {
						addinshopcartLoading.cancel();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 1:
				try {
					handleaddinshopcartData(addinshopcartCD);
				} catch (Exception e) {
					productdetailhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;

			}
		};
	};

	/**
	 * init must run before initData, because initData writes into the views that init looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		init();
		initData();
	}

	private void init() {

		HeadTitle = (TextView) findViewById(R.id.headtitle);
		Back = (ImageView) findViewById(R.id.back);
		Back.setOnClickListener(this);
		ProductImage2 = (ImageView) findViewById(R.id.product_image2);
		ProductName = (TextView) findViewById(R.id.product_name);
		ProductNewPrice = (TextView) findViewById(R.id.product_newprice);
		ProductOldPrice = (TextView) findViewById(R.id.product_oldprice);
		ProductDescription = (TextView) findViewById(R.id.product_description);
		ProductAddinShopcart = (Button) findViewById(R.id.btn_product_addinshopcart);
		ProductAddinShopcart.setOnClickListener(this);
		ProductAddinLL = (LinearLayout) findViewById(R.id.addin_ll);

		ProductBuyScreen = (RelativeLayout) findViewById(R.id.buy_screen);
		ProductBuyScreen.setOnClickListener(this);
		ProductBuyCountsLL = (LinearLayout) findViewById(R.id.buy_counts_ll);
		ProductBuyCountsLL.setOnClickListener(this);

		// Looks up the same ids as ProductBuyScreen and ProductBuyCountsLL, so these fields refer
		// to the same views, and clicks still reach the buy_screen case in onClick.
		ProductDetailRL = (RelativeLayout) findViewById(R.id.buy_screen);
		ProductDetailRL.setOnClickListener(this);
		ProductDetailCountsLL = (LinearLayout) findViewById(R.id.buy_counts_ll);
		ProductDetailCountsLL.setOnClickListener(this);
		ProductDetailReduce = (TextView) findViewById(R.id.product_detail_remove);
		ProductDetailReduce.setOnClickListener(this);
		ProductDetailCounts = (EditText) findViewById(R.id.product_detail_counts);
		ProductDetailAdd = (TextView) findViewById(R.id.product_detail_add);
		ProductDetailAdd.setOnClickListener(this);
		ProductDetailQuantity = (TextView) findViewById(R.id.product_detail_quantity);
		ProductDetailTotalPrice = (TextView) findViewById(R.id.product_detail_totalprice);
		
	}

	private void initData() {
		EcommApplication.getInstance().AddActivity2(this);
		HeadTitle.setText(R.string.product_details);
		// 从Intent获取菜品和店铺id
		storeProduct = (StoreProduct) getIntent().getSerializableExtra(
				"storeproduct");
		// Defaults to 0 when the extra is missing. addIn then skips the server call because it
		// requires a non-zero storeid.
		storeid = getIntent().getLongExtra("storeid", 0);
		// Any exception here, for example a missing storeproduct extra, is printed and leaves the
		// header views unfilled. Both prices are shown as the formatted price followed by "/" and
		// the unit.
		try {
			// 获取菜品图片
			String pid2 = storeProduct.getDefaultImgUrl();
			new ImageShowUtil(this, pid2, ProductImage2).initPicImg();
			ProductName.setText(storeProduct.getName());
			String unit = storeProduct.getUnit();
			String newprice = String.format(
					getResources().getString(R.string.product_price),
					df.format(storeProduct.getPrice()));
			String oldprice = String.format(
					getResources().getString(R.string.product_price),
					df.format(storeProduct.getOriginalPrice()));
			// 新价格
			ProductNewPrice.setText(newprice + "/" + unit);
			ProductOldPrice.setText(oldprice + "/" + unit);
			ProductOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			ProductDescription.setText(storeProduct.getIntro());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 库存及总价显示
		try {
			String unit = storeProduct.getUnit();
			String quantity = String.format(getResources().getString(R.string.product_quantity),
					df.format(storeProduct.getQuantity()));
			ProductDetailQuantity.setText(quantity + unit);
			// The total starts at zero. The formatted number is wrapped first in the product_price
			// string and then in total_price, the same nesting used everywhere the total is shown.
			String total = String.format(getResources().getString(R.string.total_price),
									String.format(getResources().getString(R.string.product_price), 
												df.format(BigDecimal.ZERO)));
			ProductDetailTotalPrice.setText(total);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//添加EditText的TextWatcher
		ProductDetailCounts.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (!TextUtils.isEmpty(s)) {
						BigDecimal currentCount = BigDecimal.valueOf(Double.parseDouble(s.toString()));
						BigDecimal maxCount = storeProduct.getQuantity();
						if (currentCount.compareTo(maxCount) == 1) {
							String newtotal = String.format(getResources().getString(R.string.product_price), 
									df.format(storeProduct.getPrice().multiply(maxCount)));
							String total = String.format(getResources().getString(R.string.total_price), newtotal);
							ProductDetailTotalPrice.setText(total);
							ProductDetailCounts.setText(df.format(maxCount));
						}else {
							String newtotal = String.format(getResources().getString(R.string.product_price), 
									df.format(storeProduct.getPrice().multiply(currentCount)));
							String total = String.format(getResources().getString(R.string.total_price), newtotal);
							ProductDetailTotalPrice.setText(total);
						}
						
					}else {
						String total = String.format(getResources().getString(R.string.total_price),
								String.format(getResources().getString(R.string.product_price), 
											df.format(BigDecimal.ZERO)));
						ProductDetailTotalPrice.setText(total);
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				} catch (Resources.NotFoundException e1) {
					e1.printStackTrace();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// 隐藏软件盘
			EcommApplication.hideIme(ProductDetailCounts.getWindowToken());
			finish();
			break;
		case R.id.btn_product_addinshopcart:

			// The first tap only reveals the quantity panel. A tap while the panel is visible runs
			// the address and distance checks before adding.
			if (ProductAddinLL.getVisibility() == View.VISIBLE) {
				try {
					SharedPreferences userinfos = getSharedPreferences(
							"userinfo", MODE_PRIVATE);
					// Coordinates are stored as strings with "0.0" as the default. A zero latitude
					// or longitude is taken to mean no delivery address is set.
					double defaultlat2 = Double.valueOf(userinfos.getString(
							"defaultlat2", "0.0"));
					double defaultlng2 = Double.valueOf(userinfos.getString(
							"defaultlng2", "0.0"));
					//收货地址经纬度为0时提示设置地址
					if (defaultlng2 == 0 || defaultlat2 == 0) {
						addressDialog();
						return;
					}
					double distanceBetweenMarketandAddress = MapDistance
							.getDistance(defaultlat2, defaultlng2, storeProduct
									.getStore().getMarket().getLat(),
									storeProduct.getStore().getMarket()
											.getLng());

					// 2500 is compared directly with the value MapDistance.getDistance returns for
					// the delivery address and the product's market.
					if (distanceBetweenMarketandAddress > 2500) {
						affirmType = Type_Market;
						affirmBuyDialog();

					} else {
						// Compares the delivery address with location.weidu and location.jingdu,
						// passed in the same argument positions as the address latitude and
						// longitude. The confirm prompt appears only while
						// StoreHomeActivty.AffirmBuy is true, and setAffirmBuyData clears that
						// flag once the prompt has been prepared.
						double distanceBetweenHomeandMarket = MapDistance
								.getDistance(location.weidu, location.jingdu,
										defaultlat2, defaultlng2);

						if (distanceBetweenHomeandMarket > 2500
								&& StoreHomeActivty.AffirmBuy == true) {
							affirmType = Type_Current;
							affirmBuyDialog();

						} else {
							addIn();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ProductAddinLL.setVisibility(View.VISIBLE);
			}
			break;
		
		case R.id.product_detail_add:
			try {
				// With zero or negative stock, neither button changes the count.
				if (storeProduct.getQuantity().compareTo(BigDecimal.ZERO) <= 0) {
					ToastUtils.show(getApplicationContext(), "菜品没有库存，不能购买", 2);
					return;
				}
				
				String count_pre = ProductDetailCounts.getText().toString().trim();
				
				String count_curr = null;
				// An empty field becomes 1.00, and otherwise one is added, so "2.50" becomes
				// "3.50". Setting the text also fires the watcher, which caps the count at the
				// stock and recomputes the total.
				if (TextUtils.isEmpty(count_pre)) {
					count_curr = df.format(BigDecimal.ONE);
				}else {
					BigDecimal count_curr_bd = BigDecimal.valueOf(Double.valueOf(count_pre));
					count_curr = df.format(count_curr_bd.add(BigDecimal.ONE));
				}
				
				//总数
				String newtotal = String.format(getResources().getString(R.string.product_price), 
						df.format(storeProduct.getPrice().multiply(BigDecimal.valueOf(Double.valueOf(count_curr)))));
				String total = String.format(getResources().getString(R.string.total_price), newtotal);
				ProductDetailTotalPrice.setText(total);
				ProductDetailCounts.setText(count_curr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.product_detail_remove:
			try {
				if (storeProduct.getQuantity().compareTo(BigDecimal.ZERO) <= 0) {
					ToastUtils.show(getApplicationContext(), "菜品没有库存，不能购买", 2);
					return;
				}
				String count_pre = ProductDetailCounts.getText().toString().trim();
				String count_curr = null;
				// Subtracts one only when the count is above 1, otherwise it sets 0. So "3.00"
				// becomes "2.00", while "1.00" and "0.50" both become "0.00". The count never goes
				// negative.
				if (TextUtils.isEmpty(count_pre)) {
					count_curr = df.format(BigDecimal.ZERO);
				}else {
					BigDecimal count_curr_bd = BigDecimal.valueOf(Double.valueOf(count_pre));
					if (count_curr_bd.compareTo(BigDecimal.ONE) == 1) {
						count_curr = df.format(count_curr_bd.subtract(BigDecimal.ONE));
					}else {
						count_curr = df.format(BigDecimal.ZERO);
					}
				}
				
				
				//总数
				String newtotal = String.format(getResources().getString(R.string.product_price), 
						df.format(storeProduct.getPrice().multiply(BigDecimal.valueOf(Double.valueOf(count_curr)))));
				String total = String.format(getResources().getString(R.string.total_price), newtotal);
				ProductDetailTotalPrice.setText(total);
				ProductDetailCounts.setText(count_curr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.buy_screen:
			// Tapping the backdrop closes the quantity panel without adding anything.
			ProductAddinLL.setVisibility(View.GONE);
			//隐藏软件盘
			EcommApplication.hideIme(ProductDetailCounts.getWindowToken());
			break;
		case R.id.affirm_ok:

			try {
				affirmBuyDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// affirmType was set in the add-to-cart branch just before affirmBuyDialog was shown,
			// so it matches the text the user saw.
			if (Type_Market.equals(affirmType)) {
				// 跳转到编辑地址页面
				intent = new Intent(ProductDetailActivity.this,
						MyAddressInfoActivity.class);
				startActivity(intent);
			} else if (Type_Current.equals(affirmType)) {
				//确定购买，加入购物车
				try {
					addIn();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;

		case R.id.affirm_cancel:
			try {
				affirmBuyDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.address_set:
			// This activity registered itself with AddActivity2 in initData, so finishActivity2 is
			// called before opening the address page.
			addresschangeDialog.cancel();
			// 关闭当前所有的Activity
			EcommApplication.getInstance().finishActivity2();
			intent = new Intent(ProductDetailActivity.this,
					MyAddressInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.address_continue:
			addresschangeDialog.cancel();

			break;

		}

	}
	
	private void addIn() {
		// The count is rounded to two decimals through df before it is used, so "1.239" becomes
		// "1.24". Empty or non-numeric text throws out of addIn, and both callers in onClick catch
		// it.
		String count = ProductDetailCounts.getText().toString().trim();
		BigDecimal count_bd = BigDecimal.valueOf(Double.valueOf(df.format(Double.valueOf(count))));
		if(count_bd.compareTo(BigDecimal.ZERO) == 1){
		SharedPreferences userinfos = ProductDetailActivity.this
				.getSharedPreferences("userinfo", MODE_PRIVATE);
		String userId = userinfos.getString("userid", "");
		String accessToken = userinfos.getString("token", "");
		String cityname = userinfos.getString("city", "");

		// 菜品ID
		long pId = storeProduct.getId();
		// 要加入到购物车的商品数量
		BigDecimal quantity = count_bd;
		// 购物车对象项
		ShoppingCarItemVo shoppingCarItemVo = new ShoppingCarItemVo();
		shoppingCarItemVo.setProudctId(pId + "");
		shoppingCarItemVo.setQuantity(quantity);

		List<ShoppingCarItemVo> shoppingCarItemVos = new ArrayList<ShoppingCarItemVo>();
		shoppingCarItemVos.add(shoppingCarItemVo);

		ShoppingCarVo cart = new ShoppingCarVo();
		cart.setStoreId(storeid + "");
		cart.setShoppingCarItemVos(shoppingCarItemVos);

		String cartjson = gson.toJson(cart);

		// When userId or token is missing, or storeid is 0, nothing is sent and no message is
		// shown.
		if (!"".equals(userId) && !"".equals(accessToken) && storeid !=0 && !"".equals(cartjson)) {
			addinShopCart(userId,
					accessToken, storeid, cartjson, cityname);
		}
		}else {
			ToastUtils.show(getApplicationContext(), "商品数量不能为0", 2);
		}
		
	}

	/**
	 * The loading dialog is shown on the UI thread before the thread starts. If the request
	 * throws, only message 0 is sent, so the dialog closes but the user gets no toast.
	 */
	private void addinShopCart(final String userId, final String accessToken,
			final long storeid, final String cartjson, final String cityname) {
		addinshopcartLoading = GetLoadingWindow.getLoadingDialog(this);
		addinshopcartLoading.show();
		new Thread() {
			public void run() {
				try {

					addinshopcartCD = DataHandle.addShoppingCart(userId,
							accessToken, storeid + "", cartjson,
							cityname);

					productdetailhandler.sendEmptyMessage(1);
				} catch (Exception e) {
					productdetailhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 重新设置收货地址 */
	private void addressDialog() {
		// Built once and reused afterwards. Its window is sized to the full screen, and because it
		// cannot be cancelled by touch or back, only the set-address and continue buttons close
		// it.
		if (addresschangeDialog == null) {
			addresschangeDialog = new Dialog(this, R.style.Dialog);
			LayoutInflater factory = LayoutInflater.from(this);
			View myView = factory.inflate(R.layout.address_change_dialog, null);

			initaddresschangeDialogLayout(myView);

			addresschangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			addresschangeDialog.setContentView(myView);
			// 获得窗口
			Window dialogWindow = addresschangeDialog.getWindow();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			/*
			 * 对话框大小设为屏幕大小
			 */
			params.width = UIHelper.getScreenWidth(this);
			params.height = UIHelper.getScreenHeight(this);
			params.dimAmount = 0.5f;

			params.alpha = 1.0f;
			dialogWindow.setAttributes(params);

			addresschangeDialog.setCanceledOnTouchOutside(false);
			addresschangeDialog.setCancelable(false);
			addresschangeDialog.show();
		} else {
			addresschangeDialog.show();
		}
	}

	/** 确认购买对话框 */
	private void affirmBuyDialog() {
		// Built once. Later calls only refresh the texts for the current affirmType before showing
		// it again.
		if (affirmBuyDialog == null) {
			affirmBuyDialog = new Dialog(this, R.style.Dialog);
			LayoutInflater factory = LayoutInflater.from(this);
			View myView = factory.inflate(R.layout.affirm_buy_dialog, null);

			initaffirmBuyDialogLayout(myView);

			affirmBuyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			affirmBuyDialog.setContentView(myView);
			// 获得窗口
			Window dialogWindow = affirmBuyDialog.getWindow();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			params.dimAmount = 0.5f;

			params.alpha = 1.0f;
			dialogWindow.setAttributes(params);

			affirmBuyDialog.setCanceledOnTouchOutside(false);
			affirmBuyDialog.setCancelable(false);

			setAffirmBuyData();

			affirmBuyDialog.show();
		} else {
			// read before setAffirmBuyData clears it
			boolean affirmBuy = StoreHomeActivty.AffirmBuy;
			setAffirmBuyData();
			if (Type_Market.equals(affirmType)) {
				affirmBuyDialog.show();
			} else if (Type_Current.equals(affirmType) && affirmBuy == true) {
				affirmBuyDialog.show();
			}
		}
	}


	final void handleaddinshopcartData(CommonData cd) {
		// The message only queues the dismissal, and the handler runs it after this method
		// returns. A null result means the request produced nothing, so a network message is
		// shown.
		productdetailhandler.sendEmptyMessage(0);
		if (cd == null) {
			ToastUtils.show(getApplicationContext(),
					R.string.network_notavailable, 1);
		} else {
			// reCode is parsed as an int. A non-numeric code throws, and the handler's message 1
			// case catches it. OK is compared as an int, while the error codes are compared with
			// the code as a string.
			int code = Integer.valueOf(cd.getReCode());
			if (code == Constant.Code.OK) {
				Toast.makeText(getApplicationContext(), "加入购物车成功",
						Toast.LENGTH_SHORT).show();
				// Sets the EcommHomePage.shopcartRefresh flag after a successful add.
				EcommHomePage.shopcartRefresh = true;
				// 初始化部分控件
				try {
					ProductAddinLL.setVisibility(View.GONE);
			        // Resetting the count also fires the watcher, which sets the total to zero as
			        // well.
			        ProductDetailCounts.setText("0.00");
					String unit = storeProduct.getUnit();
					String quantity = String.format(
							getResources().getString(R.string.product_quantity),
							df.format(storeProduct.getQuantity()));
					ProductDetailQuantity.setText(quantity + unit);
					String total = String.format(
							getResources().getString(R.string.total_price), String
									.format(getResources().getString(
											R.string.product_price), df
											.format(BigDecimal.ZERO)));
					ProductDetailTotalPrice.setText(total);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (ErrorCodes.TOKEN_ERROR.equals(code + "")) {// 未登录
				Toast.makeText(getApplicationContext(), R.string.token_invalid,
						Toast.LENGTH_SHORT).show();
				intent = new Intent(ProductDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else if (ErrorCodes.GOODS_ALREADY_SOLDOUT.equals(code + "")) {
				Toast.makeText(getApplicationContext(),
						ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT)
						.show();
				// A sold-out or deleted product closes this screen after the toast.
				this.finish();
			} else if (ErrorCodes.GOODS_ALREADY_DELETE.equals(code + "")) {
				Toast.makeText(getApplicationContext(),
						ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT)
						.show();
				this.finish();
			} else {
				Toast.makeText(getApplicationContext(),
						ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	/** 初始化地址设置Dialog布局 */
	private void initaddresschangeDialogLayout(View myView) {
		AddressSetHint = (TextView) myView.findViewById(R.id.address_set_hint);
		AddressSet = (Button) myView.findViewById(R.id.address_set);
		AddressSet.setOnClickListener(this);
		Continue = (Button) myView.findViewById(R.id.address_continue);
		Continue.setOnClickListener(this);

		// The hint and button texts are fixed here instead of coming from the layout.
		AddressSetHint.setText("您的收货地址还未设置噢");
		AddressSet.setText("设置收货地址");
		Continue.setText("继续浏览");
	}

	/** 初始化确认购买Dialog布局 */
	private void initaffirmBuyDialogLayout(View myView) {
		AffirmTitle = (TextView) myView.findViewById(R.id.affirm_title);
		AffirmBuyOk = (Button) myView.findViewById(R.id.affirm_ok);
		AffirmBuyOk.setOnClickListener(this);
		AffirmBuyCancel = (Button) myView.findViewById(R.id.affirm_cancel);
		AffirmBuyCancel.setOnClickListener(this);

	}

	/**
	 * Fills the confirm dialog for the current affirmType. For Type_Current it also resets
	 * StoreHomeActivty.AffirmBuy, so onClick's far-from-address check does not pick Type_Current
	 * again until that flag is set back to true.
	 */
	private void setAffirmBuyData() {
		if (Type_Market.equals(affirmType)) {
			AffirmTitle.setText("当前收货地址不在此菜市场附近哦！");
			AffirmBuyOk.setText("更改收货地址");
			AffirmBuyCancel.setText("继续浏览");
		} else if (Type_Current.equals(affirmType)) {
			AffirmTitle.setText("您不在收货地址附近哦！确认购买吗？");
			AffirmBuyOk.setText(R.string.sure_add_cart);
			AffirmBuyCancel.setText(R.string.cancel_add_cart);
			StoreHomeActivty.AffirmBuy = false;
		}

	}

}
