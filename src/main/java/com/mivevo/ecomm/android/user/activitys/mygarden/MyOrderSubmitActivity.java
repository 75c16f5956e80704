/*
 * Shows an order passed in through the intent ("orderinfo") for the buyer to confirm and submits
 * it to the server. setData fills the store, item and contact views, and the radio group's
 * listener changes the delivery way, the visible fields and the total through changePrice. A save
 * or pay click checks the input with verifyInfo, builds an OrderSubmitInfoVo and posts it on a
 * background thread in saveOrder. The result comes back to the main thread through
 * myordersubmithandler as message 1 and is handled in handleOrderSubmitData. When isPay is set,
 * that success path goes on through OrderPayoff and message 3 to handleOrderPayData, which handles
 * the same stored submit result again.
 */
package com.mivevo.ecomm.android.user.activitys.mygarden;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.OrderInfoVo;
import com.mivevo.ecomm.android.user.data.bean.OrderItem;
import com.mivevo.ecomm.android.user.data.bean.OrderSubmitInfoVo;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyOrderSubmitActivity extends Activity implements
		OnClickListener {

	private TextView HeadTitle;
	private ImageView Back;
	private TextView OrderNumber;
	private TextView OrderStatus;
	private TextView OrderTime;
	private TextView OrderTotalPrice;
	private TextView OrderIntro;

	private TextView StoreName;
	private TextView StorePhone;
	private TextView StoreAddress;

	private EditText UserPhone;
	private EditText UserName;
	private EditText UserAddress;
	private EditText UserComments;
	LinearLayout DeliverTimeLL;
	LinearLayout UserAddressLL;
	TextView DeliverTimeLine;
	TextView UserAddressLine;
	private Spinner DeliverGoodsTime;
	private LinearLayout OrderProductListLL;

	private TextView StoreFreight;
	private TextView StoreReFreight;
	
	private RadioGroup DeliverWayRG;
	private RadioButton TakeTheirRB;
	private RadioButton DeliveryRB;
	private RadioButton HelpSendRB;
	
	private Button OrderSave;
	private Button OrderPay;

	private Intent intent;
	private SharedPreferences userinfoSP;
	private String userid = "";
	private String utoken = "";
	private String adds0 = "";

	public String deliverway = "1"; // 送货方式 1代表客户自己拿,2 代表配送，3 代表代送

	OrderInfoVo orderInfo;
	CommonData ordersubmitCD;
	Dialog ordersubmitLoading;
	Dialog orderpayLoading;
	/**
	 * Minimum order amount from the store, read in setData; changePrice compares the total with it
	 * to decide which fees apply.
	 */
	private BigDecimal startDeliveryFree;

	private ArrayAdapter<String> deliveryTimeAdapter;
	String deliveryTime = "";
	/**
	 * Delivery time choices split from the store's "@@"-separated string; it stays an empty array
	 * when the store sends none.
	 */
	String[] deliveryString = new String[] {};
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.US);
	private DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * Serializes the submit object in saveOrder; dates in it are written in this pattern.
	 */
	Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
			.disableHtmlEscaping().create();

	/**
	 * Set on each save or pay click to tell handleOrderSubmitData whether a successful save should
	 * go on to the pay step.
	 */
	private boolean isPay = false;

	/**
	 * No new request is made here: it shows the pay loading dialog and posts message 3, so
	 * handleOrderPayData works on the ordersubmitCD left by the last submit.
	 */
	private void OrderPayoff() {
		orderpayLoading = GetLoadingWindow.getLoadingDialog(this);
		orderpayLoading.show();
		new Thread() {
			@Override
			public void run() {
				myordersubmithandler.sendEmptyMessage(3);
				super.run();
			}
		}.start();
	}

	/**
	 * Created on the main thread when the activity is built, so messages from the worker threads
	 * run here on the UI thread. Codes: 1 handles the submit result, 0 closes the submit dialog, 3
	 * handles the pay step, 2 closes the pay dialog. An exception in 1 or 3 falls back to the
	 * matching close code, so the dialog does not stay open.
	 */
	public Handler myordersubmithandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					handleOrderSubmitData(ordersubmitCD);
				} catch (Exception e) {
					myordersubmithandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			case 0:
				try {
					if (ordersubmitLoading != null) {
						ordersubmitLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 3:
				try {
					handleOrderPayData(ordersubmitCD);
				} catch (Exception e) {
					myordersubmithandler.sendEmptyMessage(2);
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					if (orderpayLoading != null) {
						orderpayLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		};
	};

	/**
	 * 修改总价格
	 */
	final void changePrice(BigDecimal freight,BigDecimal reFreight) {
		// Example with needPayment 20, freight 5, reFreight 3 and a minimum of 30: 20+5 is below
		// 30, so the total is 20+5+3 = 28. With needPayment 40, 45 is not below 30, so freight is
		// dropped and the total is 40+3 = 43.
		BigDecimal needPayment = orderInfo.getOrder().getNeedPayment();
		BigDecimal totalMoney = needPayment.add(freight);
		// 起送费小于基础价格使用
		if(totalMoney.compareTo(startDeliveryFree) == -1){
			totalMoney = needPayment.add(freight.add(reFreight));
		}else{
			totalMoney = needPayment.add(reFreight);
		}
		// Only the total shown on screen changes; the submitted order carries only the transport
		// type, not this amount.
		OrderTotalPrice.setText(String.format(getResources().getString(
				R.string.m), df.format(totalMoney)));
		StoreFreight.setText(String.format(getResources().getString(
				R.string.m), df.format(freight)));
		StoreReFreight.setText(String.format(getResources().getString(
				R.string.m), df.format(reFreight)));
	}

	/**
	 * 初始化订单商品列表
	 * 
	 * @param list
	 */
	private void getProductList(List<OrderItem> list) {
		// An empty list leaves the container as it is. Otherwise its old views are removed and a
		// header row is added before one row per item, so a repeat call does not stack rows.
		if (list.size() > 0) {
			OrderProductListLL.removeAllViews();
			View itemTitle = LayoutInflater.from(this).inflate(
					R.layout.ecommapp_shoppingcartlist_item_title, null);
			OrderProductListLL.addView(itemTitle);
			for (int i = 0; i < list.size(); i++) {
				View convertView = LayoutInflater.from(this).inflate(
						R.layout.ecommapp_orderlist_item, null);
				((TextView) convertView
						.findViewById(R.id.pro_prename))
						.setText(list.get(i).getStoreProduct().getName());
				String unit = list.get(i).getStoreProduct().getUnit();

				// The quantity is shown with two decimals and the unit appended, e.g. 1.5 with
				// unit kg gives "1.50kg". The price below is shown per unit in the same way.
				String sh = df.format(list.get(i).getQuantity());
				((TextView) convertView
						.findViewById(R.id.pro_premount)).setText(sh + unit);
				TextView pro_prespace = (TextView) convertView
						.findViewById(R.id.pro_preprice);
				String format = String.format(
						getResources().getString(R.string.m),df.format(list.get(i).getStoreProduct()
								.getPrice()));
				pro_prespace.setText(format + "/" + unit);

				OrderProductListLL.addView(convertView);
			}
		}
	}

	/**
	 * 处理订单支付请求返回的数据
	 */
	final void handleOrderPayData(CommonData datas) {
		// The pay dialog is closed first, by a queued message, so it goes away on every branch
		// below, including a null result.
		myordersubmithandler.sendEmptyMessage(2);
		if (datas == null) {
			ToastUtils.show(getApplicationContext(), R.string.connect_failed, 1);
		} else {
			// The return code is text; a non-numeric code throws, and the handler's catch then
			// only closes the dialog.
			int recode = Integer.valueOf(datas.getReCode());
			if (recode == Constant.Code.OK) {
				Toast.makeText(getApplicationContext(), "订单保存成功，请付款", Toast.LENGTH_SHORT).show();
				intent = new Intent(MyOrderSubmitActivity.this,
						MyOrderActivity.class);
				setResult(RESULT_OK, intent);
				finish();
			} else if (ErrorCodes.TOKEN_ERROR.equals(String.valueOf(recode))) {
				Toast.makeText(getApplicationContext(), R.string.pleaselogin, Toast.LENGTH_SHORT).show();
				intent = new Intent(MyOrderSubmitActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(datas.getReCode()), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 处理订单提交请求返回的数据
	 */
	final void handleOrderSubmitData(CommonData datas) {
		// Closes the submit dialog on every outcome. On success with isPay set, OrderPayoff opens
		// the pay dialog next.
		myordersubmithandler.sendEmptyMessage(0);
		if (datas == null) {
			ToastUtils.show(getApplicationContext(), R.string.connect_failed, 1);
		} else {
			int recode = Integer.valueOf(datas.getReCode());
			if (recode == Constant.Code.OK) {
				if (isPay) {
					OrderPayoff();
				} else {
					Toast.makeText(getApplicationContext(), "订单保存成功", Toast.LENGTH_SHORT).show();
					intent = new Intent(MyOrderSubmitActivity.this,
							MyOrderActivity.class);
					// RESULT_OK tells the calling screen that the order was saved and its list can
					// be refreshed.
					setResult(RESULT_OK, intent);
					finish();
				}
			} else if (ErrorCodes.TOKEN_ERROR.equals(String.valueOf(recode))) {
				Toast.makeText(getApplicationContext(), R.string.pleaselogin, Toast.LENGTH_SHORT).show();
				intent = new Intent(MyOrderSubmitActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(datas.getReCode()), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/* 初始化一些主键及赋值 */
	private void init() {
		// Only looks up the views and sets the click listeners; it must run after setContentView
		// and before setData, which writes into these views.
		HeadTitle = (TextView) findViewById(R.id.middle);
		Back = (ImageView) findViewById(R.id.back);
		Back.setOnClickListener(this);
		OrderNumber = (TextView) findViewById(R.id.ordernumber);
		OrderStatus = (TextView) findViewById(R.id.orderstatus);
		OrderTime = (TextView) findViewById(R.id.ordertime);
		OrderTotalPrice = (TextView) findViewById(R.id.totalprice);
		OrderIntro = (TextView) findViewById(R.id.orderintro);

		StoreName = (TextView) findViewById(R.id.storename);
		StorePhone = (TextView) findViewById(R.id.storephone);
		StorePhone.setOnClickListener(this);
		StoreAddress = (TextView) findViewById(R.id.storeaddress);
		StoreFreight = (TextView) findViewById(R.id.storefreight);
		StoreReFreight = (TextView) findViewById(R.id.storerefreight);

		UserPhone = (EditText) findViewById(R.id.userphone);
		UserName = (EditText) findViewById(R.id.username);
		UserAddress = (EditText) findViewById(R.id.useraddress);
		UserComments = (EditText) findViewById(R.id.usercomments);
		DeliverTimeLL = (LinearLayout) findViewById(R.id.livertimeLL2);
		UserAddressLL = (LinearLayout) findViewById(R.id.addressLL);
		DeliverTimeLine = (TextView) findViewById(R.id.deliverline);
		UserAddressLine = (TextView) findViewById(R.id.addressline);
		DeliverGoodsTime = (Spinner) findViewById(R.id.livertimesp);
		OrderProductListLL = (LinearLayout) findViewById(R.id.selectproductlist);
		
		DeliverWayRG = (RadioGroup) findViewById(R.id.deliverway);
		TakeTheirRB = (RadioButton) findViewById(R.id.takethier);
		DeliveryRB = (RadioButton) findViewById(R.id.doorservice);
		HelpSendRB = (RadioButton) findViewById(R.id.sendservice);

		OrderSave = (Button) findViewById(R.id.save);
		OrderSave.setOnClickListener(this);
		OrderPay = (Button) findViewById(R.id.payfor);
		OrderPay.setOnClickListener(this);
	}

	/* 为初始化的各主键赋值 */
	private void initData() {
		HeadTitle.setText(R.string.savebuypre);
		// A missing extra gives null. setData then throws, the catch below absorbs it, and the
		// screen stays mostly empty.
		orderInfo = (OrderInfoVo) getIntent().getSerializableExtra("orderinfo");
		try {
			setData(orderInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络请求提交订单
	 * 
	 * @param userid
	 * @param utoken
	 * @param orderSubmitInfo
	 */
	private void saveOrder(final String userid, final String utoken,
			final OrderSubmitInfoVo orderSubmitInfo) {
		ordersubmitLoading = GetLoadingWindow.getLoadingDialog(this);
		ordersubmitLoading.show();
		new Thread() {
			@Override
			public void run() {
				ordersubmitCD = DataHandle.sumbitOrder(userid, utoken,
						gson.toJson(orderSubmitInfo));
				myordersubmithandler.sendEmptyMessage(1);
				super.run();
			}
		}.start();
	}

	/**
	 * 为订单界面各部件赋值
	 * 
	 * @param orderInfos
	 */
	private void setData(OrderInfoVo orderInfos) {
		// Read first because the fee logic in changePrice depends on it and can run as soon as the
		// listener is attached further down.
		this.startDeliveryFree = orderInfos.getStore().getStartFreeMoney();
		if(orderInfos.getIsUpdatePrice()){
			Toast.makeText(getApplicationContext(), "商品价格已更新！", Toast.LENGTH_SHORT).show(); 
		}
		OrderNumber.setText(orderInfos.getOrder().getId());
		OrderStatus
				.setText(Constant.OrderStatus.getStatusInfo(Integer
						.valueOf(orderInfos.getOrder().getStatus()), orderInfos
						.getOrder().getTransportType()));
		Date date = orderInfos.getOrder().getCreatetime();
				
		OrderTime.setText(sdf.format(date));
		String totalprice = String.format(getResources().getString(R.string.m),df.format(orderInfos.getOrder().getNeedPayment()));
		OrderTotalPrice.setText(totalprice);
		OrderIntro.setText(orderInfos.getOrder().getDescription());
		StoreName.setText(orderInfos.getStore().getName());
		StorePhone.setText(orderInfos.getStore().getPhoneNumber());
		StoreAddress.setText(orderInfos.getStore().getAddress());
		List<OrderItem> rows = orderInfos.getOrder().getOrderItems();
		if (rows != null) {
			getProductList(rows);
		}

		// Contact fields are filled in advance from the defaults saved in the "userinfo"
		// preferences; a missing key gives null, which leaves the field empty.
		userinfoSP = getSharedPreferences("userinfo", MODE_PRIVATE);
		String phone = userinfoSP.getString("defaultphone", null);
		String username = userinfoSP.getString("defaultname", null);
		// Also kept in adds0, because a pick-up order submits this saved address instead of the
		// edited field.
		adds0 = userinfoSP.getString("defaultaddress2", null);
		UserPhone.setText(phone);
		UserName.setText(username);
		UserAddress.setText(adds0);
		UserComments.setText(orderInfos.getOrder().getUserComments());
		String storedeliverytimes = orderInfos.getStoreDeliveryTimes();
		// The time and address rows start hidden, matching the default pick-up way, until the
		// radio listener shows them.
		DeliverTimeLL.setVisibility(View.GONE);
		DeliverTimeLine.setVisibility(View.GONE);
		UserAddressLL.setVisibility(View.GONE);
		UserAddressLine.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(storedeliverytimes)) {

			// Example: "9:00-11:00@@14:00-16:00" gives two spinner entries.
			deliveryString = storedeliverytimes.split("@@");
			if(deliveryString.length > 0){
				createDeliverySpinner();
			}
		}

		// Both fee labels start at zero; changePrice replaces them when a delivery way is chosen.
		String freight = String.format(getResources().getString(R.string.m),df.format(BigDecimal.ZERO));
		StoreFreight.setText(freight);
		String reFreight = String.format(getResources().getString(R.string.m),df.format(BigDecimal.ZERO));
		StoreReFreight.setText(reFreight);
		
		// The listener is attached only after the views and the minimum are set, since any change
		// of choice reads them.
		DeliverWayRG.setOnCheckedChangeListener(checkedChangeListener);
		
		// A bookService of "1" hides the pick-up option. For the two services below, "0" shows the
		// option and any other value hides it. An empty value leaves the layout's default
		// visibility.
		String booking = orderInfos.getStore().getBookService();
		if (!TextUtils.isEmpty(booking)) {
			if ("1".equals(booking)) {
				TakeTheirRB.setVisibility(View.GONE);
			} else {
				TakeTheirRB.setVisibility(View.VISIBLE);
			}
		}
		// 商家是否开通送货服务
		String delivery = orderInfos.getStore().getDeliveryService();
		if (!TextUtils.isEmpty(delivery)) {
			if ("0".equals(delivery)) {
				DeliveryRB.setVisibility(View.VISIBLE);
			} else {
				DeliveryRB.setVisibility(View.GONE);
			}
		}
		// 商家是否开通代送服务
		String sendhelp = orderInfos.getStore().getInstDeliveryService();
		if (!TextUtils.isEmpty(sendhelp)) {
			if ("0".equals(sendhelp)) {
				HelpSendRB.setVisibility(View.VISIBLE);
			} else {
				HelpSendRB.setVisibility(View.GONE);
			}
		}
	}
	public RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener(){    
		@Override 
		public void onCheckedChanged(RadioGroup group, int checkedId) { 
			 try {
				 // Both fees are read on each change. Pick-up charges neither, delivery adds only
				 // freight, and the helper way passes both into changePrice.
				 BigDecimal freight = orderInfo.getStore().getFreight();
				 BigDecimal reFreight = orderInfo.getStore().getReFreight();
				 switch (group.getCheckedRadioButtonId()) {
					case R.id.takethier:
						deliverway = "1";
						// 设置费用
						changePrice(BigDecimal.ZERO,BigDecimal.ZERO);
						DeliverTimeLL.setVisibility(View.GONE);
						DeliverTimeLine.setVisibility(View.GONE);
						UserAddressLL.setVisibility(View.GONE);
						UserAddressLine.setVisibility(View.GONE);
						break;
					case R.id.doorservice:
						deliverway = "2";
						changePrice(freight,BigDecimal.ZERO);
						DeliverTimeLL.setVisibility(View.VISIBLE);
						DeliverTimeLine.setVisibility(View.VISIBLE);
						UserAddressLL.setVisibility(View.VISIBLE);
						UserAddressLine.setVisibility(View.VISIBLE);
						break;
					case R.id.sendservice:
						deliverway = "3";
						changePrice(freight,reFreight);
						DeliverTimeLL.setVisibility(View.VISIBLE);
						DeliverTimeLine.setVisibility(View.VISIBLE);
						UserAddressLL.setVisibility(View.VISIBLE);
						UserAddressLine.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
			} catch (Exception e){
				e.printStackTrace();
			}

		}
	};

	/**
	 * Runs the checks in order and stops at the first failure, which shows one toast and, for
	 * empty fields, clears the field and moves focus to it. The phone must be exactly 11
	 * characters after trimming. The address is needed for every way except pick-up ("1").
	 */
	private boolean verifyInfo(String username, String address, String phone, String comments) {
		boolean isok = false;
		if(TextUtils.isEmpty(comments)&& deliverway == "3"){
			UserComments.setText("");
			UserComments.requestFocus();
			Toast.makeText(getApplicationContext(), "代送方式下买家留言不能为空", Toast.LENGTH_SHORT).show();
		}else  if (TextUtils.isEmpty(phone)) {
			UserPhone.setText("");
			UserPhone.requestFocus();
			Toast.makeText(getApplicationContext(), "买家电话不能为空", Toast.LENGTH_SHORT).show();
		} else if (phone.length() != 11) {
			Toast.makeText(getApplicationContext(), "买家电话位数不对", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(username)){
			UserName.setText("");
			UserName.requestFocus();
			Toast.makeText(getApplicationContext(), "收件人不能为空", Toast.LENGTH_SHORT).show();
		} else if (deliverway != "1" && TextUtils.isEmpty(address)) {
			UserAddress.setText("");
			UserAddress.requestFocus();
			Toast.makeText(getApplicationContext(), "送货地址不能为空", Toast.LENGTH_SHORT).show();
		} else {
			isok = true;
		}
		return isok;
	}
	
	/**
	 * 创建配送时间列表
	 */
	public void createDeliverySpinner() {
		// The spinner shows the parsed time strings; deliveryTime is set only through the
		// selection callback, so it stays empty if the spinner is never built.
		deliveryTimeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, deliveryString);
		deliveryTimeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		DeliverGoodsTime.setAdapter(deliveryTimeAdapter);
		// Selecting position 0 usually makes the spinner report the first entry, which gives
		// deliveryTime a default.
		DeliverGoodsTime.setSelection(0);
		DeliverGoodsTime
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						deliveryTime = deliveryString[position];
					}

					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Hides the keyboard for each field that could have it open before leaving.
			EcommApplication.hideIme(UserPhone.getWindowToken());
			EcommApplication.hideIme(UserName.getWindowToken());
			EcommApplication.hideIme(UserComments.getWindowToken());
			finish();
			break;
		case R.id.payfor:
		case R.id.save:
			// 提交订单信息到后台保存；"去付款"保存后回到订单列表付款
			isPay = v.getId() == R.id.payfor;
			try {
				String orderId = orderInfo.getOrder().getId();
				String phoneNumber = UserPhone.getText().toString().trim();
				String userComments = UserComments.getText().toString().trim();
				String userName = UserName.getText().toString().trim();
				String deliverAddress = UserAddress.getText().toString().trim();
				boolean isok = verifyInfo(userName,deliverAddress,phoneNumber,userComments);
				if(isok){
					// Delivery and helper orders need a chosen time. When the store sent no times,
					// deliveryTime stays empty and those ways cannot be submitted.
					if (deliverway != "1"&&TextUtils.isEmpty(deliveryTime)) {
						ToastUtils.show(getApplicationContext(), "送货时间不能为空！", 2);
					} else {
						SharedPreferences shareSP = getSharedPreferences("userinfo", MODE_PRIVATE);
						// The login state is read again at click time; an empty id or token leads
						// to the login screen instead of a request.
						userid = shareSP.getString("userid", "");
						utoken = shareSP.getString("token", "");
						OrderSubmitInfoVo orderSubmitInfo = new OrderSubmitInfoVo();
						orderSubmitInfo.setOrderId(orderId);
						// Pick-up sends an empty time and the saved default address, whatever is
						// typed in the address field.
						if(deliverway == "1"){
							orderSubmitInfo.setDeliveryTime("");
							orderSubmitInfo.setAddress(adds0);
						}else{
							orderSubmitInfo.setDeliveryTime(deliveryTime);
							orderSubmitInfo.setAddress(deliverAddress);
						}
						orderSubmitInfo.setPhoneNumber(phoneNumber);
						orderSubmitInfo.setUserName(userName);
						orderSubmitInfo.setUserComments(userComments);
						orderSubmitInfo.setTransportType(deliverway);
						if (!"".equals(userid) && !"".equals(utoken)) {
							saveOrder(userid, utoken, orderSubmitInfo);
						} else {
							Toast.makeText(getApplicationContext(), R.string.pleaselogin, Toast.LENGTH_SHORT).show();
							intent = new Intent(MyOrderSubmitActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					}
				}
			} catch (Exception error) {
				// Any exception while building the request posts code 0, so a submit dialog that
				// was already shown is closed.
				myordersubmithandler.sendEmptyMessage(0);
				error.printStackTrace();
			}

			break;
		case R.id.storephone:
			String storeNB = StorePhone.getText().toString().trim();
			if (!TextUtils.isEmpty(storeNB)) {
				// Opens the dialer with the number filled in; the user still has to place the
				// call.
				Intent intent = new Intent("android.intent.action.DIAL", Uri
						.parse("tel:" + storeNB));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				ToastUtils.show(getApplicationContext(), "该商家暂无电话号码", 2);
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_submit);
		// init must come before initData, since setData writes into the views that init looks up.
		init();
		initData();
	}

}
