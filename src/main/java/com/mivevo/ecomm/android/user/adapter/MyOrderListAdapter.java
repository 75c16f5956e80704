/*
 * Binds a list of Order beans to rows of the order-management screen and runs the per-row action
 * for each order's status. A row shows store name, amount, description and creation time, plus a
 * checkbox and an action button whose visibility and label depend on the status. The action button
 * starts one of three background requests: fetch order details for confirmation, fetch a payment
 * TN, or confirm receipt. Each request shows a loading dialog, runs on a new thread, stores its
 * CommonData result in a field and posts to myorderadapterhandler, which handles the result on the
 * UI thread. Checkbox clicks update static selection state on MyOrderActivity and recompute its
 * select-all box, total price and bottom bar.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyOrderActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyOrderSubmitActivity;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.Order;
import com.mivevo.ecomm.android.user.data.bean.OrderInfoVo;
import com.mivevo.ecomm.android.user.data.bean.OrderTN;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Title: MyOrderListAdapter
 * 
 * Description: 订单管理适配器
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class MyOrderListAdapter extends BaseAdapter {
	/** 上下文 **/
	MyOrderActivity context;
	/** 适配数据 **/
	List<Order> list;
	/** 时间格式化类 **/
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.UK);
	/** 金额格式化类 **/
	public DecimalFormat df = new DecimalFormat("0.00");
	/** 意图 **/
	private Intent intent;
	/** TN数据 **/
	CommonData payCD;
	/** 获取待支付订单loading页面 **/
	Dialog payLoading;
	/** 确认收货loading页面 **/
	Dialog affirmtakeoverLoading;
	/** 底单CommonData **/
	CommonData confirmorderinfoCD;
	/** 订单状态loading页面 **/
	Dialog confirmorderLoading;
	/** 确认收货CommonData **/
	CommonData affirmtakeoverCD;
	/** 银联支付模式 **/
	private String mMode = "00";
	/**
	 * 消息传递处理
	 */
	public Handler myorderadapterhandler = new Handler() {
		// Messages come in pairs: 0/1 for order confirmation, 2/3 for confirm receipt, 4/5 for
		// payment. The even case cancels that flow's loading dialog, and the odd case processes
		// the stored result. If processing throws, the odd case sends its even partner so the
		// dialog is still dismissed.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (confirmorderLoading != null) {
						confirmorderLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					// 处理数据
					handleconfirmorderinfoData(confirmorderinfoCD);
				} catch (Exception e) {
					myorderadapterhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					if (affirmtakeoverLoading != null) {
						affirmtakeoverLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					// The bundle keys "type" and "pos" must match the ones affirmTakeOver puts
					// into the message; a missing "pos" would read as 0.
					Bundle bundle = msg.getData();
					String type = bundle.getString("type");
					int height = bundle.getInt("pos");
					// 处理数据
					handleaffirmtakeoverData(affirmtakeoverCD, height, type);
				} catch (Exception e) {
					myorderadapterhandler.sendEmptyMessage(2);
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					if (payLoading != null) {
						payLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				// msg.obj holds the list position boxed by obtainMessage(5, height) in getTn; it
				// is turned into a string and parsed back to an int.
				try {
					// 处理数据
					handlepayData(payCD,
							Integer.valueOf(msg.obj + ""));
				} catch (Exception e) {
					myorderadapterhandler.sendEmptyMessage(4);
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            适配数据
	 */
	public MyOrderListAdapter(MyOrderActivity context, List<Order> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list view shows nothing instead of
		// throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids change when orders are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated and its widgets looked up only when no recycled view is offered;
		// otherwise the holder cached in the view's tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myorder_item, null);
			// 商户名
			holder.OrderStoreName = (TextView) convertView
					.findViewById(R.id.OrderStoreName);
			// 订单选择
			holder.OrderCheck = (CheckBox) convertView
					.findViewById(R.id.OrderCheck);
			// 订单金额
			holder.OrderTotalPrice = (TextView) convertView
					.findViewById(R.id.OrderTotalPrice);
			// 订单状态
			holder.OrderStatus = (TextView) convertView
					.findViewById(R.id.OrderStatus);
			// 订单说明
			holder.OrderIntro = (TextView) convertView
					.findViewById(R.id.OrderIntro);
			// 订单日期
			holder.OrderTime = (TextView) convertView
					.findViewById(R.id.OrderTime);
			// 订单操作
			holder.OrderOkPay = (Button) convertView
					.findViewById(R.id.OrderOkPay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 订单选择
		final CheckBox OrderCheck = holder.OrderCheck;
		// 订单操作
		final Button OrderOkPay = holder.OrderOkPay;
		Order ld = list.get(position);
		// Any exception while binding, such as a non-numeric status or a missing store, is printed
		// and swallowed, so the row is still returned with whatever was set before the failure.
		try {
			// 首页商户名
			holder.OrderStoreName.setText(ld.getStore().getName());
			// 订单金额
			String price = String.format(
					context.getResources().getString(R.string.order_price),
					df.format(ld.getNeedPayment()));
			holder.OrderTotalPrice.setText(price);
			// 订单说明
			holder.OrderIntro.setText(ld.getDescription());
			// 订单日期
			Date now = ld.getCreatetime();
			holder.OrderTime.setText(sdf.format(now));
			// The status arrives as a string and is parsed to an int for comparison with the
			// Constant.OrderStatus codes; the same parse is repeated in the click handler and the
			// selection helpers.
			int status = Integer.valueOf(ld.getStatus()); // 订单状态
			String type = ld.getTransportType(); // 配送类型
			// 待确认
			if (status == Constant.OrderStatus.STATUS_INIT) {
				// 选择checkbox
				OrderCheck.setVisibility(View.GONE);
				// 支付按钮显示
				OrderOkPay.setVisibility(View.VISIBLE);
				// 文本
				OrderOkPay.setText(R.string.confirm_order);
				// 图片
				OrderOkPay.setBackgroundResource(R.drawable.confirmorder);
			}
			// 待付款
			else if (status == Constant.OrderStatus.STATUS_WORK) {
				// Only awaiting-payment orders get a visible checkbox, matching calculatePri,
				// checkOrderState and checkCheckedState, which count only that status.
				OrderCheck.setVisibility(View.VISIBLE);
				// 支付按钮显示
				OrderOkPay.setVisibility(View.VISIBLE);
				OrderOkPay.setText(R.string.to_be_paid);
				OrderOkPay.setBackgroundResource(R.drawable.pay);
			}
			// 待收货
			else if (status == Constant.OrderStatus.STATUS_STORE_DELIVER) {
				// 选择checkbox
				OrderCheck.setVisibility(View.GONE);
				// 支付按钮显示
				OrderOkPay.setVisibility(View.VISIBLE);
				// For orders awaiting delivery, the label depends on the transport type: self
				// pickup shows the pick-up text, and every other type shows the receive text.
				if (Constant.DeliverWay.TRANSPORT_TYPE_SELF.equals(type)) // 提货
				{
					OrderOkPay.setText(R.string.take_place);
				} else {
					OrderOkPay.setText(R.string.to_be_tasted);
				}
				OrderOkPay.setBackgroundResource(R.drawable.confirmorder);
			}
			// 其余状态
			else {
				// 选择checkbox
				OrderCheck.setVisibility(View.GONE);
				// 支付按钮显示
				OrderOkPay.setVisibility(View.GONE);
			}
			// 订单状态
			holder.OrderStatus.setText(Constant.OrderStatus
					.getStatusInfo(
							Integer.valueOf(ld.getStatus()), type));
			// 选择状态
			OrderCheck.setChecked(ld.getChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
		convertView.setId(position);
		// 按钮点击事件监听
		OrderCheck.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				try {
					boolean flag = OrderCheck.isChecked();
					// 选择当前项目
					MyOrderActivity.myorderList.get(position).setChecked(
							flag);
					// 更新全选状态
					checkOrderState();
					// 计算总费用
					calculatePri();
					notifyDataSetChanged();
					if (checkCheckedState()) {
						MyOrderActivity.MyOrderBottomLL
								.setVisibility(View.VISIBLE);
					} else {
						MyOrderActivity.MyOrderBottomLL
								.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		OrderOkPay
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						try {
							// Status and transport type are read again at click time rather than
							// captured at bind time, so a local status change from
							// handleaffirmtakeoverData is seen without rebinding.
							int status = Integer
									.valueOf(list.get(position)
											.getStatus());
							String type = (list.get(position)
									.getTransportType());
							SharedPreferences preferences = context
									.getSharedPreferences("userinfo",
											Context.MODE_PRIVATE);
							// 用户id
							String id = preferences.getString("userid", "");
							// 用户token
							String token = preferences.getString("token", "");
							// 订单id
							String orid = list.get(position).getId();
							// A missing user id or token (empty-string defaults from the
							// "userinfo" preferences) or an empty order id makes the click do
							// nothing.
							if ("".equals(id) || "".equals(token)
									|| "".equals(orid)) {
							} else {
								// Only the three actionable statuses start a request; for any
								// other status the click is ignored, which matches the hidden
								// button.
								if (status == Constant.OrderStatus.STATUS_INIT) // 待确认
								{
									getConfrimOrderInfo(id, token, orid); // 获取底单
								}
								// 待付款
								else if (status == Constant.OrderStatus.STATUS_WORK) {
									getTn(id, token, orid, position);
								}
								// 待提货
								else if (status == Constant.OrderStatus.STATUS_STORE_DELIVER) {
									affirmTakeOver(id, token, orid, position,
											type);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		return convertView;
	}

	// Holds one row's widgets so that findViewById runs only once per inflated view.
	public class ViewHolder {
		/** 店铺名称 **/
		public TextView OrderStoreName;
		/** 订单选择状态 **/
		public CheckBox OrderCheck;
		/** 订单金额 **/
		public TextView OrderTotalPrice;
		/** 订单状态 **/
		public TextView OrderStatus;
		/** 订单描述说明 **/
		public TextView OrderIntro;
		/** 订单日期 **/
		public TextView OrderTime;
		/** 相关操作 **/
		public Button OrderOkPay;
	}

	/**
	 * 获取TN，发起支付
	 * 
	 * @param id
	 *            用户id
	 * @param token
	 *            token
	 * @param orderid
	 *            订单id
	 * @param height
	 *            列表位置
	 */
	final void getTn(final String id, final String token, final String orderid,
			final int height) {
		// The dialog is created and shown on the calling UI thread before the worker starts. payCD
		// is assigned before message 5 is sent, so the handler reads the finished result. A failed
		// request sends only message 4, which closes the dialog without any toast.
		payLoading = GetLoadingWindow.getLoadingDialog(context);
		payLoading.show();
		new Thread() {
			public void run() {
				try {
					payCD = DataHandle.getTn(id, token, orderid); // 获取TN数据
					// obtainMessage(5, height) boxes the position into msg.obj for case 5 to read
					// back.
					myorderadapterhandler.sendMessage(myorderadapterhandler
							.obtainMessage(5, height));
				} catch (Exception e) {
					myorderadapterhandler.sendEmptyMessage(4);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 获取TN后续操作 <p> 
	 * 如果成功，开启支付。失败，弹出提示
	 * @param cd 返回CommonData数据
	 */
	final void handlepayData(CommonData cd, int height) {
		// The loading dialog is dismissed first, whatever the outcome.
		myorderadapterhandler.sendEmptyMessage(4);
		if (cd == null) {
			Toast.makeText(
					context.getApplicationContext(),
					R.string.network_err,
					Toast.LENGTH_SHORT).show();
		} else {
			// The return code string is parsed to an int, then compared with Constant.Code.OK as
			// an int and with the ErrorCodes constants as a string via recode + "".
			int recode = Integer.valueOf(cd.getReCode()); // 返回码
			if (recode == Constant.Code.OK) // 请求成功
			{
				OrderTN data = (OrderTN) cd.getReData(); // 获取返回数据
				if (data == null) {
				} else {
					// The TN, merchant date and order number are kept in MyOrderActivity's static
					// fields. The payment activity is then launched through
					// UPPayAssistEx.startPayByJAR with the TN and mMode.
					MyOrderActivity.orderTN = data.getOrderTn();
					MyOrderActivity.merDate = data.getMerDate();
					MyOrderActivity.orderNum = data.getOrderNum();
					UPPayAssistEx.startPayByJAR(context, PayActivity.class,
							null, null, MyOrderActivity.orderTN, mMode);
				}
				// On an OK code the paid position and order id are recorded on MyOrderActivity,
				// even when the returned data is null and no payment was started.
				MyOrderActivity.orderPosStr = new int[1];
				MyOrderActivity.orderPosStr[0] = height;
				MyOrderActivity.checkedOrderIds = list.get(height).getId();
			} else if (ErrorCodes.TOKEN_ERROR.equals(recode + "")) // 登录过期
			{
				Toast.makeText(
						context.getApplicationContext(),
						R.string.user_info_err,
						Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is set on the login intent; the same token-expiry
				// handling appears in all three result handlers.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			else if (ErrorCodes.Price_Modified.equals(recode + ""))
			{
				// 获取异常码信息
				String errcode = ErrorCodes.getMsg(cd.getReCode());
				Toast.makeText(context.getApplicationContext(),
						errcode, Toast.LENGTH_SHORT).show();
				// When the server reports a changed price, the message is shown and the activity
				// reloads its data through initData.
				context.initData();
			}
			else // 其他异常
			{
				// 获取异常码信息
				String errcode = ErrorCodes.getMsg(cd.getReCode());
				Toast.makeText(context.getApplicationContext(),
						errcode, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 计算订单总费用
	 */
	final void calculatePri() {
		// The total is the BigDecimal sum of getNeedPayment over orders that are both checked and
		// awaiting payment, formatted with df into the order_price string. For example, checked
		// awaiting orders of 12.5 and 3 plus a checked order of another status give 15.5, shown as
		// "15.50". An empty list shows "0.00".
		BigDecimal price = BigDecimal.ZERO;
		for (int i = 0; i < MyOrderActivity.myorderList.size(); i++) {
			boolean flag = MyOrderActivity.myorderList.get(i).getChecked();
			int status = Integer.valueOf(MyOrderActivity.myorderList.get(i)
					.getStatus());
			if (flag && status == Constant.OrderStatus.STATUS_WORK) // 已选中的待付款订单
			{
				price = price.add(MyOrderActivity.myorderList.get(i)
						.getNeedPayment());
			}
		}
		String total = String.format(context.getResources().getString(
				R.string.order_price), df.format(price));
		MyOrderActivity.OrderTotalPrice.setText(total);
	}

	/**
	 * 根据待付款订单的选择情况更新全选状态
	 */
	final void checkOrderState() {
		// checked counts awaiting-payment orders and good counts those also selected; select-all
		// is ticked only when every awaiting-payment order is selected. For example, 3 awaiting
		// with 2 selected clears it. With no awaiting orders, 0 < 0 is false, so the box is
		// ticked.
		int checked = 0;
		int good = 0;
		for (int i = 0; i < MyOrderActivity.myorderList.size(); i++) {
			int status = Integer.valueOf(MyOrderActivity.myorderList.get(i)
					.getStatus());
			boolean flag = MyOrderActivity.myorderList.get(i).getChecked();
			if (status == Constant.OrderStatus.STATUS_WORK) {
				checked++;
			}
			if (status == Constant.OrderStatus.STATUS_WORK && flag) {
				good++;
			}
		}
		if (good < checked) {
			MyOrderActivity.MyOrderCB.setChecked(false);
		} else {
			MyOrderActivity.MyOrderCB.setChecked(true);
		}
	}

	/**
	 * 检查是否有选中的待付款订单 <p> 
	 * 用于判断是否显示底部总额外层数据块，false 隐藏，true 显示
	 * @return 有选中的待付款订单true,否则false
	 */
	final boolean checkCheckedState() {
		// Stops at the first selected awaiting-payment order and returns true; an empty list, or
		// one with only other statuses selected, returns false.
		boolean checked = false;
		for (int i = 0; i < MyOrderActivity.myorderList.size(); i++) {
			int status = Integer.valueOf(MyOrderActivity.myorderList.get(i)
					.getStatus());
			boolean isChecked = MyOrderActivity.myorderList.get(i).getChecked();
			if (status == Constant.OrderStatus.STATUS_WORK && isChecked) {
				checked = isChecked;
				break;
			}
		}
		return checked;
	}

	/**
	 * 获取订单数据
	 * 
	 * @param userid
	 * 
	 * @param token
	 * 
	 * @param orderid
	 */
	final void getConfrimOrderInfo(final String userid, final String token,
			final String orderid) {
		// Follows the same dialog, worker-thread and handler pattern as getTn, using messages 0
		// and 1 and the confirmorderinfoCD field.
		confirmorderLoading = GetLoadingWindow.getLoadingDialog(context);
		confirmorderLoading.show();
		new Thread() {
			public void run() {
				try {
					confirmorderinfoCD = DataHandle.getConfrimOrderInfo(
							userid, token, orderid);
					myorderadapterhandler.sendEmptyMessage(1);
				} catch (Exception e) {
					myorderadapterhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 获取订单数据后，后续操作 <p> 
	 * 如果成功，进入订单详情页面。失败，弹出提示
	 * @param cd
	 *            返回CommonData数据
	 */
	final void handleconfirmorderinfoData(CommonData cd) {
		// The confirm-order dialog is dismissed before the result is inspected.
		myorderadapterhandler.sendEmptyMessage(0);
		if (cd == null) {
			Toast.makeText(
					context.getApplicationContext(),
					R.string.network_err,
					Toast.LENGTH_SHORT).show();
		} else {
			int recode = Integer.valueOf(cd.getReCode()); // 返回码
			if (recode == Constant.Code.OK) // 请求成功
			{
				// On success the returned OrderInfoVo goes to MyOrderSubmitActivity under the
				// "orderinfo" extra, and that activity is started for a result with request code
				// 1.
				OrderInfoVo OrderInfo = (OrderInfoVo) cd.getReData();
				intent = new Intent(context, MyOrderSubmitActivity.class);
				intent.putExtra("orderinfo", OrderInfo);
				context.startActivityForResult(intent,1);
			} else if (ErrorCodes.TOKEN_ERROR.equals(recode + "")) // 登录过期
			{
				Toast.makeText(
						context.getApplicationContext(),
						R.string.user_info_err,
						Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else // 其他异常
			{
				// 获取异常码信息
				String errcode = ErrorCodes.getMsg(cd.getReCode());
				Toast.makeText(context.getApplicationContext(),
						errcode, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 确认取货
	 * 
	 * @param userid
	 * 
	 * @param token
	 * 
	 * @param orderid
	 * 
	 * @param pos
	 *            列表位置
	 */
	final void affirmTakeOver(final String userid, final String token,
			final String orderid, final int pos, final String type) {
		// A Bundle is used here because two values, the transport type and the list position, must
		// travel to case 3.
		affirmtakeoverLoading = GetLoadingWindow.getLoadingDialog(context);
		affirmtakeoverLoading.show();
		new Thread() {
			public void run() {
				try {
					affirmtakeoverCD = DataHandle.ConfirmRecived(userid,
							token, orderid);
					Message msg = new Message();
					msg.what = 3;
					Bundle bundle = new Bundle();

					bundle.putString("type", type);
					bundle.putInt("pos", pos);
					msg.setData(bundle);
					myorderadapterhandler.sendMessage(msg);
				} catch (Exception e) {
					myorderadapterhandler.sendEmptyMessage(2);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 确认提货或者确认收货后续处理 <p> 
	 * 如果成功，重绘当前页面。失败，弹出提示
	 * @param cd
	 *            CommonData返回数据
	 * @param sheight
	 *            传递位置
	 */
	final void handleaffirmtakeoverData(CommonData cd, int sheight,
			String type) {
		// The take-over dialog is dismissed before the result is inspected.
		myorderadapterhandler.sendEmptyMessage(2);
		if (cd == null) {
			Toast.makeText(
					context.getApplicationContext(),
					R.string.network_err,
					Toast.LENGTH_SHORT).show();
		} else {
			int recode = Integer.valueOf(cd.getReCode()); // 返回码
			if (recode == Constant.Code.OK) // 请求成功
			{
				// The toast text depends on the transport type: self-pickup orders confirm pickup,
				// and all others confirm receipt.
				if (Constant.DeliverWay.TRANSPORT_TYPE_SELF.equals(type)) {
					Toast.makeText(context.getApplicationContext(),
							"已确认提货", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context.getApplicationContext(),
							"已确认收货", Toast.LENGTH_SHORT).show();
				}
				// The order's status is set to "6" in the local list and the list is redrawn from
				// it without another request; getView and the click handler then act on that
				// value.
				list.get(sheight).setStatus("6");
				this.notifyDataSetChanged();
			} else if (ErrorCodes.TOKEN_ERROR.equals(recode + "")) // 登录过期
			{
				Toast.makeText(
						context.getApplicationContext(),
						R.string.user_info_err,
						Toast.LENGTH_SHORT).show();
				intent = new Intent(context, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else // 其他异常
			{
				// 获取异常码信息
				String errcode = ErrorCodes.getMsg(cd.getReCode());
				Toast.makeText(context.getApplicationContext(),
						errcode, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
