/*
 * Shows a paged list of the user's orders for the kind named by the "orderType" intent extra, and
 * lets the user open, delete, select and pay for them. Each server call runs on a new thread that
 * stores its CommonData result in a field and posts a numbered message to myorderhandler; the
 * handler then closes the matching loading dialog and applies the result on the main thread.
 * Payment runs in steps: checked orders are collected, getTn fetches a transaction number, the
 * UnionPay plugin is launched, and onActivityResult reads "pay_result", removes paid rows and
 * reports the payment to the backend. User id and token come from the "userinfo"
 * SharedPreferences, and an empty value sends the user to LoginActivity.
 */
package com.mivevo.ecomm.android.user.activitys.mygarden;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.adapter.MyOrderListAdapter;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.Order;
import com.mivevo.ecomm.android.user.data.bean.OrderInfoVo;
import com.mivevo.ecomm.android.user.data.bean.OrderTN;
import com.mivevo.ecomm.android.user.data.bean.SimplePaginateVo;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单界面
 */
public class MyOrderActivity extends Activity implements View.OnClickListener {

	ListView MyOrderListview;
	private ImageView Back;
	private TextView HeadTitle;
	/**
	 * Public static, so this select-all checkbox outlives any one instance of the activity and can
	 * be reached from outside it.
	 */
	public static CheckBox MyOrderCB;
	/** 底部栏 */
	public static LinearLayout MyOrderBottomLL;
	/** 订单合计 */
	public static TextView OrderTotalPrice;
	/** 购买按钮 */
	private Button OrderPayoff;

	/**
	 * Public static list backing the adapter; each loaded page is appended to it, and it is
	 * cleared before a reload from page 0.
	 */
	public static List<Order> myorderList = new ArrayList<Order>();
	MyOrderListAdapter myorderAdapter;
	Dialog myorderLoading;
	Dialog deleteorderLoading;
	Dialog confirmorderLoading;
	Dialog payLoading;
	Intent intent;
	CommonData myorderCD;
	CommonData confirmorderinfoCD;
	CommonData deleteorderCD;
	CommonData payCD;

	String userid = "";
	String utoken = "";
	/**
	 * Zero-based page index sent with each list request; it goes up by one for each
	 * scroll-to-bottom load.
	 */
	int currentP = 0;
	int pageSize = 8;
	/**
	 * True means the next successful load installs a fresh adapter (message 2); false means it
	 * only refreshes the existing one (message 3).
	 */
	boolean isListFirst = true;
	/**
	 * Set from the server's paging data; once false, scrolling to the bottom loads no more pages.
	 */
	boolean isHasNext = true;
	private DecimalFormat df = new DecimalFormat("0.00");
	public static String checkedOrderIds = "";
	/**
	 * List positions of the orders picked for payment, in ascending order; they are removed from
	 * myorderList after a successful payment.
	 */
	public static int[] orderPosStr = new int[] {};
	/** 删除订单对话框 */
	private Dialog deleteorderDialog;
	/** 删除订单对话框确定按钮 */
	private Button DeleteOrderOk;
	/** 删除订单对话框取消按钮 */
	private Button DeleteOrderCancel;
	/** 删除订单 标题 */
	private TextView DeleteOrderDialogTitle;
	/** 支付结果对话框 */
	private Dialog payResultDialog;

	/** 支付结果对话框标题 */
	private TextView PayResultTitle;
	/** 支付结果对话框确定按钮 */
	private Button PayResultOk;
	/** 支付结果对话框取消按钮 */
	private Button PayResultCancel;
	/**
	 * Set by a long click and read when the delete dialog is confirmed; an opos of -1 means no
	 * order has been picked yet.
	 */
	String orderid = "";
	int opos = -1;

	/**
	 * Replaced in initData by the intent extra; it is sent with every list request and passed on
	 * to the detail screen.
	 */
	String orderType = "non_pay";
	/**
	 * Filled from the server's OrderTN reply in handlepayData and kept until onActivityResult
	 * passes them to payInform.
	 */
	public static String orderTN = "";
	public static String merDate = "";
	public static String orderNum = "";

	// 银联支付
	// 商户向银联申请的模式，‚00‛标识银联外网环境，‚01‛标识银联内网环境。
	private String mMode = "00";
	/**
	 * Message codes: 0, 5, 7 and 8 close the list, confirm, delete and pay loading dialogs; 1
	 * shows a list page; 2 installs the adapter and list listeners; 3 refreshes the adapter; 4, 6
	 * and 9 handle the confirm, delete and pay replies.
	 */
	public Handler myorderhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (myorderLoading != null) {
						myorderLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					showMyOrderList(myorderCD);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally closes the loading dialog even when parsing the reply throws.
					myorderhandler.sendEmptyMessage(0);
				}
				break;
			case 2:
				myorderAdapter = new MyOrderListAdapter(MyOrderActivity.this,
						myorderList);
				MyOrderListview.setAdapter(myorderAdapter);
				MyOrderListview.setOnItemClickListener(clickListener);
				MyOrderListview.setOnItemLongClickListener(longClickListener);
				MyOrderListview.setOnScrollListener(scrolllistener);
				break;
			case 3:
				if (myorderAdapter != null) {
					myorderAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				try {
					handleconfirmorderinfoData(confirmorderinfoCD);
				} catch (Exception e) {
					// A failed handler still closes its loading dialog, so the spinner never stays
					// on screen.
					myorderhandler.sendEmptyMessage(5);
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					if (confirmorderLoading != null) {
						confirmorderLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				try {
					handledeleteorderData(deleteorderCD, (Integer) (msg.obj));
				} catch (Exception e) {
					myorderhandler.sendEmptyMessage(7);
					e.printStackTrace();
				}
				break;
			case 7:
				try {
					if (deleteorderLoading != null) {
						deleteorderLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 8:
				try {
					if (payLoading != null) {
						payLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 9:
				try {
					handlepayData(payCD, orderPosStr);
				} catch (Exception e) {
					myorderhandler.sendEmptyMessage(8);
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};
	/** 列表滑到底部时的监听器 */
	AbsListView.OnScrollListener scrolllistener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 当不滚动时
				// 判断滚动到底部
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (isHasNext) {
						isListFirst = false;
						currentP += 1;
						getOrderListbyStatus(userid, utoken, orderType,
								currentP, pageSize);
						// New unchecked rows are about to be appended, so select-all is cleared
						// and the pay bar is hidden to keep the shown total correct.
						MyOrderCB.setChecked(false);
						MyOrderBottomLL.setVisibility(View.GONE);
					}
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	/** listView 元素点击事件 */
	public AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				Order order = (Order) parent.getItemAtPosition(position);
				// Orders still at STATUS_INIT go to order confirmation, whose screen opens for
				// request code 1. All other orders open the detail screen for request code 2, and
				// either return triggers a reload in onActivityResult.
				if (Integer.valueOf(order.getStatus()) == Constant.OrderStatus.STATUS_INIT) {
					// Credentials are read again here into locals that shadow the fields of the
					// same names.
					SharedPreferences sharedPreferences = getSharedPreferences(
							"userinfo", Context.MODE_PRIVATE);
					String userid = sharedPreferences.getString("userid", "");
					String utoken = sharedPreferences.getString("token", "");
					String orderid = order.getId();
					if (!"".equals(userid) && !"".equals(utoken)
							&& !"".equals(orderid)) {
						getConfrimOrderInfo(userid, utoken, orderid);
					}
				} else {
					intent = new Intent(getApplicationContext(),
							MyOrderDetailActivity.class);
					intent.putExtra("order", order);
					intent.putExtra("orderpos", position);
					intent.putExtra("orderType", orderType);
					startActivityForResult(intent, 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/** listView 元素长点击事件 */
	public AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				Order order = (Order) parent.getItemAtPosition(position);
				orderid = order.getId();
				opos = position;
				// Only orders whose status is at most STATUS_WORK may be deleted. The id and
				// position are stored first, so the dialog's OK button knows which order to
				// delete.
				if (Integer.valueOf(order.getStatus()) <= Constant.OrderStatus.STATUS_WORK) {
					deleteOrderDialog();
				} else {
					Toast.makeText(getApplicationContext(), "订单已付款，不能删除", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning true consumes the long press, so onItemClick does not also fire for it.
			return true;
		}

	};

	/**
	 * 控制所有checkbox的状态
	 * 
	 * @param b
	 *            是否全选
	 */
	private void changeallcheckbox(boolean b) {
		// Checking all marks every order, but the total adds up needPayment only for STATUS_WORK
		// orders. For example, two such orders needing 10.5 and 4.25 show "14.75" through the
		// "0.00" format. Unchecking shows 0.00.
		BigDecimal total = BigDecimal.ZERO;
		if (b) {
			for (int i = 0; i < myorderList.size(); i++) {
				Order order = myorderList.get(i);
				order.setChecked(b);
				if (Integer.valueOf(order.getStatus()) == Constant.OrderStatus.STATUS_WORK) {
					total = total.add(order.getNeedPayment());
				}
			}
			String pnPrice = String.format(
					getResources().getString(R.string.monut_price),
					df.format(total));
			OrderTotalPrice.setText(pnPrice);
		} else {
			for (int i = 0; i < myorderList.size(); i++) {
				myorderList.get(i).setChecked(b);
			}
			String pnPrice = String.format(
					getResources().getString(R.string.monut_price),
					df.format(0));
			OrderTotalPrice.setText(pnPrice);
		}
	}

	/**
	 * 删除订单
	 */
	private void deleteOrder(final String userid, final String utoken,
			final String orderid, final int position) {
		// The position is boxed into the message object, so message 6 can remove the matching row.
		// An exception posts 7 to close the dialog.
		deleteorderLoading = GetLoadingWindow.getLoadingDialog(this);
		deleteorderLoading.show();
		new Thread() {
			@Override
			public void run() {
				try {
					deleteorderCD = DataHandle.deleteOrder(userid, utoken,
							orderid);
					myorderhandler.sendMessage(myorderhandler.obtainMessage(6,
							position));
				} catch (Exception e) {
					myorderhandler.sendEmptyMessage(7);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 删除订单对话框
	 */
	final void deleteOrderDialog() {
		// The dialog is built once and reused; its OK and Cancel buttons report back through
		// onClick.
		if (deleteorderDialog == null) {
			deleteorderDialog = new Dialog(this, R.style.translate_dialog);
			LayoutInflater inflater = LayoutInflater.from(this);
			View extend = inflater.inflate(R.layout.dialog_delete_order, null);
			initdeleteorderDialogLayout(extend);// 初始化dialog布局
			deleteorderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			deleteorderDialog.setContentView(extend);
			Window dialogWindow = deleteorderDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.dimAmount = 0.5f;
			lp.alpha = 1.0f;
			dialogWindow.setAttributes(lp);
			deleteorderDialog.setCanceledOnTouchOutside(true);
			deleteorderDialog.setCancelable(true);
			deleteorderDialog.show();
		} else {
			deleteorderDialog.show();
		}
	}

	/**
	 * 获取选中的订单
	 * 
	 * @param orderlist
	 *            订单列表
	 * @return 选中的订单列表
	 */
	private List<Map<String, Object>> getCheckedOrders(List<Order> orderlist) {
		// The id string is reset on each call. Only checked orders whose status string is "1" are
		// kept, and each map holds the order's id and its list index, so the positions come out
		// ascending.
		checkedOrderIds = "";
		List<Map<String, Object>> checkMap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < orderlist.size(); i++) {
			if (orderlist.get(i).getChecked()
					&& "1".equals(orderlist.get(i).getStatus())) {
				if (checkedOrderIds.length() > 0) {
					checkedOrderIds += "@@";
				}
				checkedOrderIds += orderlist.get(i).getId();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("oids", orderlist.get(i).getId());
				map.put("opos", i);
				checkMap.add(map);
			}
		}
		return checkMap;
	}

	/**
	 * 获取订单的确认信息
	 * 
	 * @param userid
	 *            用户id
	 * @param utoken
	 *            密钥
	 * @param orderid
	 *            订单id
	 */
	final void getConfrimOrderInfo(final String userid, final String utoken,
			final String orderid) {
		// The reply is stored in confirmorderinfoCD and handled by message 4. An exception posts
		// 5, which only closes the loading dialog.
		confirmorderLoading = GetLoadingWindow.getLoadingDialog(this);
		confirmorderLoading.show();
		new Thread() {
			@Override
			public void run() {
				try {
					confirmorderinfoCD = DataHandle.getConfrimOrderInfo(userid,
							utoken, orderid);
					myorderhandler.sendEmptyMessage(4);
				} catch (Exception e) {
					myorderhandler.sendEmptyMessage(5);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Requests a transaction number for the "@@"-joined order ids. The reply goes to payCD and
	 * message 9; an exception posts 8 to close the dialog.
	 */
	private void getTn(final String userid, final String utoken,
			final String order_ids) {
		payLoading = GetLoadingWindow.getLoadingDialog(this);
		payLoading.show();
		new Thread() {
			@Override
			public void run() {
				try {
					payCD = DataHandle.getTn(userid, utoken, order_ids);
					myorderhandler.sendEmptyMessage(9);
				} catch (Exception e) {
					myorderhandler.sendEmptyMessage(8);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 获取后台数据之后的处理
	 * 
	 * @param data
	 *            数据对象
	 */
	final void handleconfirmorderinfoData(CommonData data) {
		// The loading dialog is closed first, whatever the outcome. A reCode that is not numeric
		// makes Integer.valueOf throw, and the handler's catch for message 4 then closes the
		// dialog.
		myorderhandler.sendEmptyMessage(5);
		if (data == null) {
			ToastUtils
					.show(getApplicationContext(), R.string.getdataerror, 1);
		} else {
			int resultcode = Integer.valueOf(data.getReCode());
			if (resultcode == Constant.Code.OK) {
				OrderInfoVo orderinfo = (OrderInfoVo) data.getReData();
				intent = new Intent(this, MyOrderSubmitActivity.class);
				intent.putExtra("orderinfo", orderinfo);
				// Request code 1 makes the list reload when the submit screen returns with data.
				startActivityForResult(intent, 1);
			} else {
				if (ErrorCodes.TOKEN_ERROR.equals(resultcode + "")) {
					Toast.makeText(getApplicationContext(),
							R.string.signinagain, Toast.LENGTH_SHORT).show();
					intent = new Intent(this, LoginActivity.class);
					// This route to login is started with FLAG_ACTIVITY_NEW_TASK and not for a
					// result, so no reload follows from it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							ErrorCodes.getMsg(data.getReCode()), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 删除订单之后的处理
	 * 
	 * @param data
	 *            数据对象
	 * @param position
	 *            被删除订单在列表中的位置
	 */
	final void handledeleteorderData(CommonData data, int position) {
		myorderhandler.sendEmptyMessage(7);
		if (data == null) {
			ToastUtils
					.show(getApplicationContext(), R.string.getdataerror, 1);
		} else {
			int resultcode = Integer.valueOf(data.getReCode());
			if (resultcode == Constant.Code.OK) {
				// The row at the position captured on long click is removed, and message 3
				// refreshes the list.
				myorderList.remove(position);
				myorderhandler.sendEmptyMessage(3);
				Toast.makeText(getApplicationContext(), "订单删除成功", Toast.LENGTH_SHORT).show();
			} else {
				if (ErrorCodes.TOKEN_ERROR.equals(resultcode + "")) {
					Toast.makeText(getApplicationContext(),
							R.string.signinagain, Toast.LENGTH_SHORT).show();
					intent = new Intent(this, LoginActivity.class);
					this.startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							ErrorCodes.getMsg(data.getReCode()), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 获得tn之后的处理
	 * 
	 * @param data
	 *            数据对象
	 * @param check
	 *            付款时被选中的订单
	 */
	final void handlepayData(CommonData data, int[] check) {
		myorderhandler.sendEmptyMessage(8);
		if (data == null) {
			Toast.makeText(getApplicationContext(), R.string.getdataerror, Toast.LENGTH_SHORT)
					.show();
		} else {
			int resultcode = Integer.valueOf(data.getReCode());
			if (resultcode == Constant.Code.OK) {
				// The three payment identifiers are stored in static fields so that
				// onActivityResult can report them after the plugin returns. A null OrderTN
				// launches nothing.
				OrderTN tn = (OrderTN) data.getReData();
				if (tn != null) {
					orderTN = tn.getOrderTn();
					merDate = tn.getMerDate();
					orderNum = tn.getOrderNum();
					
					/*************************************************
					 * 步骤2：通过银联工具类启动支付插件
					 ************************************************/
					UPPayAssistEx.startPayByJAR(MyOrderActivity.this,
							PayActivity.class, null, null, orderTN, mMode);
				}
			} else {
				if (ErrorCodes.TOKEN_ERROR.equals(resultcode + "")) {
					Toast.makeText(getApplicationContext(),
							R.string.signinagain, Toast.LENGTH_SHORT).show();
					intent = new Intent(this, LoginActivity.class);
					this.startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							ErrorCodes.getMsg(data.getReCode()), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	 
	 
	/**
	 * 初始化控件
	 */
	private void init() {
		// Must run before initData, which sets HeadTitle and MyOrderCB.
		HeadTitle = (TextView) findViewById(R.id.material_title_tv);
		Back = (ImageView) findViewById(R.id.material_back);
		Back.setOnClickListener(this);
		MyOrderListview = (ListView) findViewById(R.id.myorder_lv);
		MyOrderCB = (CheckBox) findViewById(R.id.selected_all_myorder);
		MyOrderCB.setOnClickListener(this);
		MyOrderBottomLL = (LinearLayout) findViewById(R.id.layout_order_bottom);
		OrderTotalPrice = (TextView) findViewById(R.id.total_price_myorder);
		OrderPayoff = (Button) findViewById(R.id.total_payoff_myorder);
		OrderPayoff.setOnClickListener(this);
	}

	/**
	 * 初始化删除订单对话框的布局
	 * 
	 * @param extend
	 *            对话框布局
	 */
	private void initdeleteorderDialogLayout(View extend) {
		DeleteOrderOk = (Button) extend.findViewById(R.id.ok_logined);
		DeleteOrderOk.setOnClickListener(this);
		DeleteOrderCancel = (Button) extend.findViewById(R.id.cancel_logining);
		DeleteOrderCancel.setOnClickListener(this);
		DeleteOrderDialogTitle = (TextView) extend
				.findViewById(R.id.login_dialog_title);
		DeleteOrderDialogTitle.setText(R.string.is_deleteorder);
	}

	/**
	 * 初始化支付结果对话框的布局
	 * 
	 * @param extend
	 *            对话框布局
	 * @param message
	 *            支付结果提示
	 */
	private void initpayResultDialogLayout(View extend, String message) {
		// The pay result dialog reuses the delete dialog's layout. Its cancel button is hidden, so
		// OK, matched by reference in onClick, is the only way to close it.
		PayResultTitle = (TextView) extend.findViewById(R.id.login_dialog_title);
		PayResultTitle.setText(message);
		PayResultOk = (Button) extend.findViewById(R.id.ok_logined);
		PayResultOk.setOnClickListener(this);
		PayResultCancel = (Button) extend.findViewById(R.id.cancel_logining);
		PayResultCancel.setVisibility(View.GONE);
	}


	/**
	 * Reports the payment on a background thread and does not wait for a reply; failures are only
	 * printed.
	 */
	private void payInform(final String order_ids, final String orderTN,
			final String merDate, final String orderNum) {
		new Thread() {
			@Override
			public void run() {
				try {
					DataHandle.payInform(order_ids, orderTN, merDate, orderNum);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 支付结果对话框
	 */
	private void payResultDialog(String message) {
		// A new dialog is built on each call and made non-cancelable, so only its OK button can
		// close it.
		payResultDialog = new Dialog(this, R.style.translate_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View extend = inflater.inflate(R.layout.dialog_delete_order, null);
		initpayResultDialogLayout(extend, message);// 初始化dialog布局
		payResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		payResultDialog.setContentView(extend);
		Window dialogWindow = payResultDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.dimAmount = 0.5f;
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		payResultDialog.setCanceledOnTouchOutside(false);
		payResultDialog.setCancelable(false);
		payResultDialog.show();
	}

	/**
	 * 获取并显示订单列表
	 */
	final void showMyOrderList(CommonData data) {
		// Even when data is null, message 2 is posted so the list always gets its adapter and
		// listeners.
		myorderhandler.sendEmptyMessage(0);
		if (data == null) {
			ToastUtils
					.show(getApplicationContext(), R.string.getdataerror, 1);
			myorderhandler.sendEmptyMessage(2);
		} else {
			int resultcode = Integer.valueOf(data.getReCode());
			if (resultcode == Constant.Code.OK) {
				// Each page is appended to the shared list and every row is then unchecked. A
				// missing paging object sets isHasNext to false, which stops later scroll loads.
				List<Order> templist = (List<Order>) data.getReData();
				if (templist.size() > 0) {
					myorderList.addAll(templist);
				}
				changeallcheckbox(false);
				SimplePaginateVo paginatData = data.getPaginatData();
				if (paginatData != null) {
					isHasNext = paginatData.getHasNext();
				} else {
					isHasNext = false;
				}
				// The first load installs the adapter and shows a toast if no orders were
				// returned; later pages only notify the adapter.
				if (isListFirst) {
					if (myorderList.size() == 0) {
						ToastUtils.show(getApplicationContext(), "还没有订单哦", 2);
					}
					myorderhandler.sendEmptyMessage(2);
				} else {
					myorderhandler.sendEmptyMessage(3);
				}
			} else {
				if (ErrorCodes.TOKEN_ERROR.equals(resultcode + "")) {
					Toast.makeText(getApplicationContext(),
							R.string.signinagain, Toast.LENGTH_SHORT).show();
					myorderhandler.sendEmptyMessage(2);
					intent = new Intent(this, LoginActivity.class);
					// Request code 1 makes the list reload once login returns with data.
					startActivityForResult(intent, 1);
				} else {
					Toast.makeText(getApplicationContext(),
							ErrorCodes.getMsg(data.getReCode()), Toast.LENGTH_SHORT).show();
					myorderhandler.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * 根据订单状态获取订单信息
	 * 
	 * @param userid
	 *            用户id
	 * @param utoken
	 *            密钥
	 * @param type
	 *            订单类型(non_pay,payed,non_comment,stoped)
	 * @param currentP
	 *            当前页
	 * @param pageSize
	 *            每页条数
	 */
	public void getOrderListbyStatus(final String userid, final String utoken,
			final String type, final int currentP, final int pageSize) {
		// The page and size are sent as strings; for example, page 2 with size 8 sends "2" and
		// "8". The reply goes to myorderCD and message 1, and an exception posts 0 to close the
		// spinner.
		myorderLoading = GetLoadingWindow.getLoadingDialog(this);
		myorderLoading.show();
		new Thread() {
			@Override
			public void run() {
				try {
					myorderCD = DataHandle.getOrderListbyStatus(userid, utoken,
							type, String.valueOf(currentP),
							String.valueOf(pageSize));
					myorderhandler.sendEmptyMessage(1);
				} catch (Exception e) {
					myorderhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		// Only "non_pay" shows the select-all checkbox, since only those orders can be paid here.
		// An extra that matches none of the four types changes no title and makes no request.
		orderType = getIntent().getStringExtra("orderType");
		if ("non_pay".equals(orderType)) {
			HeadTitle.setText(R.string.myorder_no_pay);
			MyOrderCB.setVisibility(View.VISIBLE);
		} else if ("payed".equals(orderType)) {
			HeadTitle.setText(R.string.myorder_payed);
			MyOrderCB.setVisibility(View.GONE);
		} else if ("non_comment".equals(orderType)) {
			HeadTitle.setText(R.string.myorder_non_comment);
			MyOrderCB.setVisibility(View.GONE);
		} else if ("stoped".equals(orderType)) {
			HeadTitle.setText(R.string.myorder_stoped);
			MyOrderCB.setVisibility(View.GONE);
		}
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		userid = sharedPreferences.getString("userid", "");
		utoken = sharedPreferences.getString("token", "");
		// The load resets paging and empties the shared list before fetching page 0 as a first
		// load.
		if (!"".equals(userid) && !"".equals(utoken)) {
			currentP = 0;
			isListFirst = true;
			myorderList.clear();
			if ("non_pay".equals(orderType)) {
				getOrderListbyStatus(userid, utoken, orderType, currentP,
						pageSize);
			} else if ("payed".equals(orderType)) {
				getOrderListbyStatus(userid, utoken, orderType, currentP,
						pageSize);
			} else if ("non_comment".equals(orderType)) {
				getOrderListbyStatus(userid, utoken, orderType, currentP,
						pageSize);
			} else if ("stoped".equals(orderType)) {
				getOrderListbyStatus(userid, utoken, orderType, currentP,
						pageSize);
			}
		} else {
			myorderhandler.sendEmptyMessage(2);
			Toast.makeText(getApplicationContext(), R.string.signinagain, Toast.LENGTH_SHORT)
					.show();
			// Login opens for request code 1, so onActivityResult reloads the list once login
			// returns with data.
			intent = new Intent(this, LoginActivity.class);
			if ("non_pay".equals(orderType)) {
				startActivityForResult(intent, 1);
			} else if ("payed".equals(orderType)) {
				startActivityForResult(intent, 1);
			} else if ("non_comment".equals(orderType)) {
				startActivityForResult(intent, 1);
			} else if ("stoped".equals(orderType)) {
				startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored. Request codes 1 (login or submit) and 2 (detail)
		// reload the list from page 0. Any other code is taken as the payment plugin's result.
		if (data != null) {
			if (requestCode == 1 || requestCode == 2) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userinfo", Context.MODE_PRIVATE);
				userid = sharedPreferences.getString("userid", "");
				utoken = sharedPreferences.getString("token", "");
				if (!"".equals(userid) && !"".equals(utoken)) {
					currentP = 0;
					isListFirst = true;
					myorderList.clear();
					getOrderListbyStatus(userid, utoken, orderType, currentP,
							pageSize);
				} else {
					myorderhandler.sendEmptyMessage(2);
					Toast.makeText(getApplicationContext(),
							R.string.signinagain, Toast.LENGTH_SHORT).show();
					intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, 1);
				}
			} else {
				Log.i("TAG", "orderTN--" + orderTN + "|checkedOrderIds--"
						+ checkedOrderIds);
				String regxStr = "";
				/*
				 * 支付页面返回处理 
				 * 结果说明： 
				 * 当支付控件返回success时，请结合商户后台结果，以商户后台收到银联的支付后台通知消息为准（最大努力推送过程中可能发生商户后台没收到支付后台通知或收到延迟等情况），
				 * 决定商户APP是否提示用户支付成功。或查询商户后台的支付结果 当支付控件返回 fail或 cancel时，以商户后台或商户后台查询后台的支付结果为准，决定是否提示用户。
				 */
				
				//此处的code仅供参考,以最后支付的返回通知为准
				String str = data.getExtras().getString("pay_result");
				// The result string comes from the "pay_result" extra and is compared ignoring
				// case.
				if (str.equalsIgnoreCase("success")) {
					regxStr = "支付成功！";
					String pnPrice = String.format(
							getResources().getString(R.string.monut_price),
							df.format(0));
					// After a successful payment the total is reset, select-all is cleared and the
					// pay bar is hidden.
					OrderTotalPrice.setText(pnPrice);
					MyOrderCB.setChecked(false);
					MyOrderBottomLL.setVisibility(View.GONE);
					// Rows are removed from the highest position down, so earlier removals do not
					// shift later positions. Example: {1,4} removes 4 and then 1.
					for (int i = orderPosStr.length - 1; i >= 0; i--) {
						myorderList.remove(orderPosStr[i]);
					}
					myorderhandler.sendEmptyMessage(3);
					// The payment is reported only when all four identifiers are present.
					if (!(TextUtils.isEmpty(checkedOrderIds))
							&& !(TextUtils.isEmpty(orderTN))
							&& !(TextUtils.isEmpty(merDate))
							&& !(TextUtils.isEmpty(orderNum))) {
						payInform(checkedOrderIds, orderTN, merDate, orderNum);
					}
				} else if (str.equalsIgnoreCase("fail")) {
					regxStr = "支付失败！";
				} else if (str.equalsIgnoreCase("cancel")) {
					regxStr = "您已取消了支付";
				}
				// The dialog opens for every result; a string other than success, fail or cancel
				// gives an empty message.
				payResultDialog(regxStr);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both dialogs inflate the same layout and share button ids, so their OK buttons are told
		// apart by reference before the id switch.
		if (v == DeleteOrderOk) {
			try {
				deleteorderDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!"".equals(userid) && !"".equals(utoken) && !"".equals(orderid)
					&& opos != -1) {
				deleteOrder(userid, utoken, orderid, opos);
			}
		} else if (v == PayResultOk) {
			try {
				payResultDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		switch (v.getId()) {
		case R.id.material_back:// 返回
			finish();
			break;
		case R.id.selected_all_myorder:// 订单全选checkbox
			try {
				boolean isCheck = MyOrderCB.isChecked();
				// Checking or unchecking all updates the total, refreshes the rows and shows or
				// hides the pay bar to match.
				changeallcheckbox(isCheck);
				myorderhandler.sendEmptyMessage(3);
				if (isCheck) {
					MyOrderBottomLL.setVisibility(View.VISIBLE);
				} else {
					MyOrderBottomLL.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.total_payoff_myorder:// 支付按钮
			List<Map<String, Object>> checkedlist = new ArrayList<Map<String, Object>>();
			// getCheckedOrders also rebuilds checkedOrderIds, which getTn sends below.
			checkedlist = getCheckedOrders(myorderList);
			if (checkedlist != null && checkedlist.size() > 0) {
				// Positions are copied from the maps into orderPosStr for removal after payment;
				// each boxed value is turned into a string and parsed back to an int.
				orderPosStr = new int[checkedlist.size()];
				for (int i = 0; i < checkedlist.size(); i++) {
					orderPosStr[i] = Integer.valueOf(checkedlist.get(i)
							.get("opos") + "");
				}
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userinfo", Context.MODE_PRIVATE);
				userid = sharedPreferences.getString("userid", "");
				utoken = sharedPreferences.getString("token", "");
				if (!"".equals(userid) && !"".equals(utoken)) {
					if (!"".equals(checkedOrderIds)) {
						getTn(userid, utoken, checkedOrderIds);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.signinagain, Toast.LENGTH_SHORT).show();
					intent = new Intent(this, LoginActivity.class);
					this.startActivity(intent);
				}
			} else {
				ToastUtils.show(getApplicationContext(), "没有选中的订单", 2);
			}
			break;
		// Only the delete dialog shows a cancel button, since the pay result dialog hides its own.
		case R.id.cancel_logining:// 删除订单取消按钮
			try {
				deleteorderDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		// Views must exist before initData sets the title and checkbox and starts the first load.
		init();
		initData();
	}

	@Override
	protected void onResume() {
		// Refreshes the adapter whenever the screen returns, so changes to the shared static list
		// show; case 3 skips the refresh while no adapter exists yet.
		myorderhandler.sendEmptyMessage(3);
		super.onResume();
	}
}
