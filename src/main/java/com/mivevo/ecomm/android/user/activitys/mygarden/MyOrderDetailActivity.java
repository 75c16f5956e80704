/*
 * Shows one order's details and lets the signed-in user pay for it, confirm pickup or receipt, or
 * go on to review it, depending on its status. The order comes either as a serialized Order in the
 * launching intent or, when opened from a push notification, as an id in the push payload that is
 * fetched from the server. Network calls run on throwaway threads that store their CommonData
 * result in a field and post a message code to myorderdetailhandler, which does all UI work on the
 * main thread. Payment hands the fetched transaction number to the UPPayAssistEx plugin, and the
 * outcome comes back through onActivityResult.
 */
package com.mivevo.ecomm.android.user.activitys.mygarden;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.Order;
import com.mivevo.ecomm.android.user.data.bean.OrderItem;
import com.mivevo.ecomm.android.user.data.bean.OrderTN;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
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

import org.json.JSONObject;

/**
 * 订单详情
 *
 * 可支付,可评价,可确认提货/收货
 *
 */
public class MyOrderDetailActivity extends Activity implements
        View.OnClickListener {
    private TextView HeadTitle;
    private ImageView Back;

    private TextView OrderNumber;
    private TextView OrderStatus1;
    private TextView OrderTime;
    private TextView OrderTotalPrice;
    private TextView OrderIntro;

    private TextView StoreName;
    private TextView StorePhone;
    private TextView StoreAddress;
    private TextView StoreFreight;
    private TextView StoreReFreight;

    private TextView UserPhone;
    private TextView UserName;
    private TextView UserComments;
    private TextView DeliveryGoodsTime;
    private TextView DeliveryAddress;
    private LinearLayout OrderProductListLL;
    private LinearLayout UserAddressLL;//配送地址

    private LinearLayout DeliverTimeLL;
    private TextView DeliverWay;// 配送方式
    private TextView DeliverTimeLine;
    private TextView UserAddressLine;
    /**
     * Holds the order's transport type as read in showOrderInfo; it is parsed with Integer.valueOf
     * to pick the delivery-way label, so it must hold a numeric string.
     */
    public String deliverway = "1";

    private RelativeLayout OrderPayLL;
    private Button OrderPay;
    private Button OrderComment;
    private Button OrderAffirm;

    /**
     * Id of the signed-in user, read from the "userinfo" preferences; an empty value hides every
     * action button in showOrderStatus.
     */
    private String userid = "";
    /**
     * Id of the user who owns the displayed order; confirm and review buttons appear only when it
     * equals userid.
     */
    private String userid1 = "";
    private String orderid = "";
    private String utoken = "";
    /**
     * Index of this order in MyOrderActivity.myorderList, passed in as "orderpos"; stays -1 when
     * opened from a push, so the list updates that use it throw and are caught.
     */
    private int opos = -1;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.US);
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * One loading dialog per request kind, so each request's cancel message (0, 2 or 4) closes
     * only its own dialog.
     */
    Dialog affirmtakeoverLoading, payLoading, myorderdetailLoading;

    /**
     * Written by the worker threads and read by the handler after the matching message arrives;
     * each is overwritten by the next request of its kind.
     */
    CommonData affirmtakeoverCD, payCD, orderdetailCD;

    private Intent intent;

    private String orderTN = "", merDate = "", orderNum = "";//银联支付的orderTN
    private String mMode = "00";//银联支付模式(00--生产环境,01--测试环境)
    private String orderType = "";//获取上一个界面传递过来的orderType
    private String cfrom = "";//获取上一个界面传递过来的from

    /**
     * Views of the payment result dialog, bound anew each time payResultDialog builds it.
     */
    private TextView PayResultTitle;
    private Button PayResultOk, PayResultCancel;
    private Dialog payResultDialog;

    /**
     * Starts as "1" and is replaced from the order; handleaffirmtakeoverData compares it with the
     * self-pickup constant to choose the toast text.
     */
    private String transType = "1";//获取上一个界面传递过来的TransportType

    /**
     * Created in a field initializer with no Looper argument, so it binds to the thread that
     * constructs the activity (the main thread) and every case below may touch views.
     */
    public Handler myorderdetailhandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 0, 2 and 4 close the detail, confirm and pay loading dialogs; 1, 3 and 5
            // process the detail, confirm and pay responses; 6 renders an Order carried in
            // msg.obj.
            switch (msg.what) {
                case 0:
                    try {
                        // 刷新 取消LoadingDialog
                        if (myorderdetailLoading != null) {
                            myorderdetailLoading.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        showOrderDetailData(orderdetailCD);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when showOrderDetailData throws, so the detail loading dialog
                        // never stays open after a response.
                        myorderdetailhandler.sendEmptyMessage(0);
                    }
                    break;
                case 2:
                    try {
                        if (affirmtakeoverLoading != null)
                            affirmtakeoverLoading.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        // The position was boxed as an Integer by obtainMessage(3, pos);
                        // concatenating with "" and parsing turns it back into an int, e.g. -1
                        // becomes "-1" and then -1.
                        handleaffirmtakeoverData(affirmtakeoverCD,
                                Integer.valueOf(msg.obj + ""));
                    } catch (Exception e) {
                        // A parse or UI failure while handling the response still closes the
                        // confirm loading dialog.
                        myorderdetailhandler.sendEmptyMessage(2);
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        if (payLoading != null)
                            payLoading.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        // Same unboxing as case 3; any exception also closes the pay loading
                        // dialog.
                        handlepayData(payCD, Integer.valueOf(msg.obj + ""));
                    } catch (Exception e) {
                        myorderdetailhandler.sendEmptyMessage(4);
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        showOrderInfo((Order) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 确认提货/收货
     */
    private void affirmTakeOver(final String userid, final String utoken,
                                final String orderid, final int pos) {
        // Shows the loading dialog on the calling thread before the request starts, then confirms
        // receipt on a worker thread and posts message 3 with pos, or message 2 if the call
        // throws.
        affirmtakeoverLoading = GetLoadingWindow
                .getLoadingDialog(MyOrderDetailActivity.this);
        affirmtakeoverLoading.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    affirmtakeoverCD = DataHandle.ConfirmRecived(userid,
                            utoken, orderid);
                    myorderdetailhandler.sendMessage(myorderdetailhandler
                            .obtainMessage(3, pos));
                } catch (Exception e) {
                    myorderdetailhandler.sendEmptyMessage(2);
                    e.printStackTrace();
                }
                super.run();
            }

        }.start();
    }

    /**
     * Runs on the main thread through message 3; it closes the loading dialog first so every
     * branch below, including a thrown exception, leaves no dialog open.
     */
    final void handleaffirmtakeoverData(CommonData cd, int pos) {
        myorderdetailhandler.sendEmptyMessage(2);
        if (cd == null) {
            ToastUtils.show(getApplicationContext(), R.string.net_err, 1);
        } else {
            // The response code arrives as a string; a non-numeric value throws here and the
            // handler's catch closes the dialog.
            int reCode = Integer.valueOf(cd.getReCode());
            if (reCode == Constant.Code.OK) {
                if (Constant.DeliverWay.TRANSPORT_TYPE_SELF.equals(transType)) {
                    Toast.makeText(getApplicationContext(),
                            "已确认提货",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "已确认收货",
                            Toast.LENGTH_SHORT).show();
                }

                // An order opened from a push has no row in MyOrderActivity's list, so the shared
                // status update is skipped; otherwise row pos gets status "6", the same status
                // that later shows the review button.
                if (!"push".equals(cfrom)) {
                    try {
                        MyOrderActivity.myorderList.get(pos).setStatus(
                                "6");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Switches the buttons to the review-only state before the activity finishes.
                OrderPay.setVisibility(View.GONE);
                OrderAffirm.setVisibility(View.GONE);
                OrderComment.setVisibility(View.VISIBLE);
                OrderPayLL.setVisibility(View.VISIBLE);
                this.finish();
            } else if (ErrorCodes.TOKEN_ERROR.equals(reCode + "")) { // 1010 请重新登录
                Toast.makeText(getApplicationContext(), R.string.please_login, Toast.LENGTH_SHORT)
                        .show();
                // The new-task flag starts the login screen without a result request, so returning
                // from it does not reload this order.
                intent = new Intent(MyOrderDetailActivity.this,
                        LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(),
                        ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取tn号跳转到银联付款
     */
    private void getTn(final String userid, final String utoken,
                       final String orderid, final int pos) {
        // Fetches the payment transaction number on a worker thread and posts message 5 with pos,
        // or message 4 if the call throws; the loading dialog is shown first on the calling
        // thread.
        payLoading = GetLoadingWindow.getLoadingDialog(this);
        payLoading.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    payCD = DataHandle.getTn(userid, utoken, orderid);
                    myorderdetailhandler.sendMessage(myorderdetailhandler
                            .obtainMessage(5, pos));
                } catch (Exception e) {
                    myorderdetailhandler.sendEmptyMessage(4);
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    /**
     * Runs on the main thread through message 5 and closes the pay loading dialog before examining
     * the response.
     */
    final void handlepayData(CommonData cd, int pos) {
        myorderdetailhandler.sendEmptyMessage(4);
        if (cd == null) {
            ToastUtils.show(getApplicationContext(), R.string.net_err, 1);
        } else {
            int reCode = Integer.valueOf(cd.getReCode());
            if (reCode == Constant.Code.OK) {
                // The three values are stored in fields because onActivityResult needs them later
                // to report a successful payment through payInform.
                OrderTN reData = (OrderTN) cd.getReData();
                if (reData != null) {
                    //调用银联支付
                    orderTN = reData.getOrderTn();
                    merDate = reData.getMerDate();
                    orderNum = reData.getOrderNum();
                    // Opens the payment plugin with the transaction number and mMode; its result
                    // is delivered to onActivityResult with a request code other than 1, which is
                    // how that method recognizes a payment return.
                    UPPayAssistEx.startPayByJAR(MyOrderDetailActivity.this, PayActivity.class,
                            null, null, orderTN, mMode);
                }
            } else if (ErrorCodes.TOKEN_ERROR.equals(reCode + "")) { // 1010 请重新登录
                Toast.makeText(getApplicationContext(), R.string.please_login, Toast.LENGTH_SHORT)
                        .show();
                intent = new Intent(MyOrderDetailActivity.this,
                        LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (ErrorCodes.Price_Modified.equals(reCode + "")) {
                Toast.makeText(getApplicationContext(),
                        ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
                // Only when the caller passed orderType "non_pay" does the activity return
                // RESULT_OK and close; in other cases it stays open after the toast.
                if ("non_pay".equals(orderType)) {
                    // 回到订单列表 刷新数据
                    intent = new Intent(this, MyOrderActivity.class);
                    this.setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds every view used later and registers this activity as click listener for the back icon,
     * store phone and the three action buttons; it must run after setContentView and before
     * initData.
     */
    private void init() {
        HeadTitle = (TextView) findViewById(R.id.common_bar_title); // 自定义头部bar
        Back = (ImageView) findViewById(R.id.common_bar_back);
        Back.setOnClickListener(this);

        OrderNumber = (TextView) findViewById(R.id.order_number);
        OrderStatus1 = (TextView) findViewById(R.id.order_status);
        OrderTime = (TextView) findViewById(R.id.order_time);
        OrderTotalPrice = (TextView) findViewById(R.id.order_totalprice);
        OrderIntro = (TextView) findViewById(R.id.order_intro);

        StoreName = (TextView) findViewById(R.id.store_name);
        StorePhone = (TextView) findViewById(R.id.store_phone);
        StorePhone.setOnClickListener(this);
        StoreAddress = (TextView) findViewById(R.id.store_address);
        StoreFreight = (TextView) findViewById(R.id.store_freight);
        StoreReFreight = (TextView) findViewById(R.id.store_refreight);

        UserPhone = (TextView) findViewById(R.id.user_phone);// 用户电话
        UserName = (TextView) findViewById(R.id.user_name);// 用户姓名
        UserComments = (TextView) findViewById(R.id.user_comments);// 其他要求

        DeliveryGoodsTime = (TextView) findViewById(R.id.delivery_goods_time);// 配送到货时间
        DeliveryAddress = (TextView) findViewById(R.id.delivery_address);// 配送地址

        OrderProductListLL = (LinearLayout) findViewById(R.id.order_product_ll);

        DeliverWay = (TextView) findViewById(R.id.delivery_way);// 配送方式
        DeliverTimeLL = (LinearLayout) findViewById(R.id.delivery_time_ll);// 配送到货时间
        UserAddressLL = (LinearLayout) findViewById(R.id.user_address_ll);// 用户地址（配送地址）
        DeliverTimeLine = (TextView) findViewById(R.id.delivery_time_line);// 配送到货时间
        UserAddressLine = (TextView) findViewById(R.id.user_address_line);// 配送地址线

        OrderPayLL = (RelativeLayout) findViewById(R.id.order_pay_ll);
        OrderComment = (Button) findViewById(R.id.order_comment);
        OrderComment.setOnClickListener(this);
        OrderPay = (Button) findViewById(R.id.order_pay);
        OrderPay.setOnClickListener(this);
        OrderAffirm = (Button) findViewById(R.id.order_affirm);
        OrderAffirm.setOnClickListener(this);

    }

    // 获取上一个界面传递过来的数据
    private void initData() {
        // Everything after the title sits in one try, so a malformed push payload or a missing
        // order extra is only logged and leaves the screen unfilled.
        HeadTitle.setText(R.string.order_detail);
        try {
            cfrom = getIntent().getStringExtra("from");
            orderType = getIntent().getStringExtra("orderType");

            SharedPreferences sp = getSharedPreferences("userinfo",
                    MODE_PRIVATE);
            userid = sp.getString("userid", ""); // userid --- string
            utoken = sp.getString("token", "");

            // A push launch carries only the order id inside a JSON string extra, so the full
            // order has to be downloaded.
            if ("push".equals(cfrom)) {
                Bundle bundle = getIntent().getExtras();
                JSONObject json = new JSONObject(
                        bundle.getString("cn.jpush.android.EXTRA"));
                orderid = json.getString("orderId");

                if (!"".equals(orderid)) {
                    if (!"".equals(userid) && !"".equals(utoken)) {
                        // 获取订单详情
                        getOrderDetail(userid + "", utoken, orderid);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.please_login, Toast.LENGTH_SHORT)
                                .show();
                        intent = new Intent(this, LoginActivity.class);
                        // Request code 1 marks a login return, so onActivityResult re-reads the
                        // credentials and loads this order.
                        startActivityForResult(intent, 1);
                    }
                }

            } else {
                // A launch from the order list carries the whole Order, so it is rendered at once
                // with no network call.
                Order order = (Order) getIntent().getSerializableExtra("order");
                transType = order.getTransportType();
                userid1 = order.getUser().getId();
                opos = getIntent().getIntExtra("orderpos",
                        -1);

                orderid = order.getId();
                if (order != null) {
                    try {
                        showOrderInfo(order);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the result dialog's views; the cancel button is hidden, so OK (handled in onClick) is
     * the only way to close it.
     */
    private void initpayResultDialogLayout(View view, String result) {
        PayResultTitle = (TextView) view
                .findViewById(R.id.pay_result_dialog_title);
        PayResultTitle.setText(result);

        PayResultOk = (Button) view
                .findViewById(R.id.pay_result_dialog_ok);
        PayResultOk.setOnClickListener(this);

        PayResultCancel = (Button) view
                .findViewById(R.id.pay_result_dialog_cancel);
        PayResultCancel.setVisibility(View.GONE);
    }

    /**
     * Reports a successful payment to the server on a worker thread; the response is ignored and
     * failures are only logged.
     */
    private void payInform(final String orderid, final String orderTN,
                           final String merDate, final String orderNum) {
        new Thread() {

            @Override
            public void run() {
                try {
                    DataHandle.payInform(orderid, orderTN, merDate, orderNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.run();
            }

        }.start();
    }

    /**
     * Builds a centered, non-cancelable dialog that dims the screen behind it to half, so the user
     * must press OK to dismiss it.
     */
    private void payResultDialog(String result) {
        payResultDialog = new Dialog(this, R.style.PopShowLocationDialogStyle);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_pay_result, null);
        initpayResultDialogLayout(view, result);

        payResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        payResultDialog.setContentView(view);
        Window window = payResultDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.dimAmount = 0.5f;
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        payResultDialog.setCanceledOnTouchOutside(false);
        payResultDialog.setCancelable(false);
        payResultDialog.show();
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail(final String userid, final String utoken,
                                final String orderid) {
        // Shows the loading dialog, downloads the order on a worker thread, then posts message 1
        // to process the result or message 0 to just close the dialog if the call throws.
        myorderdetailLoading = GetLoadingWindow
                .getLoadingDialog(this);
        myorderdetailLoading.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    orderdetailCD = DataHandle.getOrder(userid,
                            utoken, orderid);
                    myorderdetailhandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    myorderdetailhandler.sendEmptyMessage(0);
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();
    }

    /**
     * Runs through message 1; on success it posts the Order as message 6 instead of rendering it
     * directly, so rendering errors are caught by case 6.
     */
    final void showOrderDetailData(CommonData cd) {
        myorderdetailhandler.sendEmptyMessage(0);
        if (cd == null) {
            ToastUtils.show(getApplicationContext(), R.string.net_err, 1);
        } else {
            int reCode = Integer.valueOf(cd.getReCode());
            if (reCode == Constant.Code.OK) {
                Order reData = (Order) cd.getReData();
                myorderdetailhandler.sendMessage(myorderdetailhandler
                        .obtainMessage(6, reData));
            } else if (ErrorCodes.TOKEN_ERROR.equals(reCode + "")) { // 1010 请重新登录
                Toast.makeText(getApplicationContext(), R.string.please_login, Toast.LENGTH_SHORT)
                        .show();
                intent = new Intent(MyOrderDetailActivity.this,
                        LoginActivity.class);
                // Unlike the pay and confirm paths, this one waits for a login result so the order
                // can be fetched again with fresh credentials.
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(getApplicationContext(),
                        ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Also refreshes userid1 and transType from the order, because the fetch path only learns them
     * here and showOrderStatus depends on userid1.
     */
    final void showOrderInfo(Order order) {
        userid1 = order.getUser().getId();
        transType = order.getTransportType();
        OrderNumber.setText(order.getId());
        Date date = order.getCreatetime();
        OrderTime.setText(sdf.format(date));// 订单时间
        // Amounts are formatted with df into the R.string.price pattern; df's "0.00" turns 12.5
        // into "12.50".
        OrderTotalPrice.setText(String.format(getResources().getString(R.string.price),
                df.format(order.getNeedPayment())));
        OrderIntro.setText(order.getDescription());// 订单介绍
        StoreName.setText(order.getStore().getName());
        StorePhone.setText(order.getStore().getPhoneNumber());
        StoreAddress.setText(order.getStore().getAddress());

        List<OrderItem> productlist = order.getOrderItems();
        if (productlist != null) {
            getProductList(productlist);
        }

        UserPhone.setText(order.getPhoneNumber());
        UserName.setText(order.getUserName());
        UserComments.setText(order.getUserComments());

        String periodOfDelivery = order.getDeliveryTime();// 配送时间
        DeliveryGoodsTime.setText(periodOfDelivery);
        DeliveryAddress.setText(order.getAdress());// 配送地址

        // 默认隐藏配送时间和配送地址
        DeliverTimeLL.setVisibility(View.GONE);
        DeliverTimeLine.setVisibility(View.GONE);
        UserAddressLL.setVisibility(View.GONE);
        UserAddressLine.setVisibility(View.GONE);

        // The time and address rows start hidden and are shown only for orders that are not
        // self-pickup.
        deliverway = order.getTransportType();
        if (Constant.DeliverWay.TRANSPORT_TYPE_SELF.equals(deliverway)) {
            DeliverTimeLL.setVisibility(View.GONE);
            DeliverTimeLine.setVisibility(View.GONE);
            UserAddressLL.setVisibility(View.GONE);
            UserAddressLine.setVisibility(View.GONE);
        } else {
            DeliverTimeLL.setVisibility(View.VISIBLE);
            DeliverTimeLine.setVisibility(View.VISIBLE);
            UserAddressLL.setVisibility(View.VISIBLE);
            UserAddressLine.setVisibility(View.VISIBLE);
        }
        // Integer.valueOf throws on a null or non-numeric transport type, which aborts the rest of
        // this method; the caller's catch swallows it.
        DeliverWay.setText(Constant.OrderStatus.getTransportWay(Integer.valueOf(deliverway)));// 配送方式

        // A missing freight or refund freight is shown as zero, formatted as "0.00".
        StoreFreight.setText(order.getFreight() == null ? String.format(getResources().getString(R.string.price),
                df.format(BigDecimal.ZERO)) : String.format(getResources().getString(R.string.price), df.format(order.getFreight())));// 运费
        StoreReFreight.setText(order.getReFreight() == null ? String.format(getResources().getString(R.string.price),
                df.format(BigDecimal.ZERO)) : String.format(getResources().getString(R.string.price), df.format(order.getReFreight())));// 返还运费

        String stat = order.getStatus();
        String transporttype = order.getTransportType();
        // The button layout is set first; for status "4" on the owner's own order the lines below
        // then label the confirm button as pickup or receipt based on the transport type.
        showOrderStatus(stat);
        OrderStatus1.setText(Constant.OrderStatus.getStatusInfo(
                Integer.valueOf(order.getStatus()), transporttype));
        if (("4").equals(stat)
                && !TextUtils.isEmpty(userid)
                && userid.equals(userid1)) {
            if (Constant.DeliverWay.TRANSPORT_TYPE_SELF.equals(transporttype)) // 到店自提
            {
                OrderAffirm.setText(R.string.affirm_zt);
            } else {
                OrderAffirm.setText(R.string.affirm_ps);
            }
        }
    }

    /**
     * 商品列表
     */
    @SuppressLint("InflateParams")
    private void getProductList(List<OrderItem> orderitems) {
        View OrderProductListHead;
        View OrderProductListItem;

        // An empty list leaves the container untouched; otherwise old rows are removed first so
        // repeat calls, such as a reload after login, do not duplicate them.
        int size = orderitems.size();
        if (size > 0) {
            OrderProductListLL.removeAllViews();
            OrderProductListHead = LayoutInflater
                    .from(MyOrderDetailActivity.this).inflate(
                            R.layout.listitem_order_product_head, null);// 加载商品列表头

            OrderProductListLL.addView(OrderProductListHead);
            for (int i = 0; i < size; i++) {
                OrderProductListItem = LayoutInflater
                        .from(MyOrderDetailActivity.this)
                        .inflate(
                                R.layout.listitem_order_product_list, null);

                ((TextView) OrderProductListItem

                        .findViewById(R.id.order_product_title)).setText(orderitems.get(i).getStoreProduct().getName());// 商品名字
                // The unit is appended both to the quantity and to the unit price, e.g. quantity 2
                // with unit "kg" shows "2.00kg" and the price ends in "/kg".
                String productunit = orderitems.get(i).getStoreProduct().getUnit();
                ((TextView) OrderProductListItem

                        .findViewById(R.id.order_product_num)).setText(
                        df.format(orderitems.get(i).getQuantity()) +

                                productunit);// 商品数量
                TextView textview = ((TextView) OrderProductListItem
                        .findViewById(R.id.order_product_price));
                String tvstring = String.format(getResources().getString(R.string.price),
                        df.format(orderitems.get(i).getStoreProduct().getPrice()));
                textview.setText(tvstring + "/" + productunit);// 商品价格

                OrderProductListLL.addView(OrderProductListItem);
            }
        }
    }

    /**
     * 根据订单状态，显示或隐藏付款、评价、确认提货/收货按钮
     *
     * @param orderStatus 订单状态
     */
    private void showOrderStatus(String orderStatus) {
        // Status strings are matched in order: no signed-in user hides all buttons; "1" shows pay
        // for any signed-in user; "6" and "4" show review and confirm only when the viewer owns
        // the order; any other status hides the bar.
        Log.i("TAG", "stat--" + orderStatus);
        Log.i("TAG", "userid--" + userid + "|userid1--" + userid1);
        if (TextUtils.isEmpty(userid)) {
            OrderPay.setVisibility(View.GONE);
            OrderComment.setVisibility(View.GONE);
            OrderAffirm.setVisibility(View.GONE);
            OrderPayLL.setVisibility(View.GONE);
        } else if ("1".equals(orderStatus)) {
            // Pay is offered without the owner check that the confirm and review branches apply.
            OrderPay.setVisibility(View.VISIBLE);
            OrderComment.setVisibility(View.GONE);
            OrderAffirm.setVisibility(View.GONE);
            OrderPayLL.setVisibility(View.VISIBLE);
        } else if ("6".equals(orderStatus)
                && !TextUtils.isEmpty(userid) && userid.equals(userid1)) {
            OrderPay.setVisibility(View.GONE);
            OrderAffirm.setVisibility(View.GONE);
            OrderComment.setVisibility(View.VISIBLE);
            OrderPayLL.setVisibility(View.VISIBLE);
        } else if ("4".equals(orderStatus)
                && !TextUtils.isEmpty(userid) && userid.equals(userid1)) {
            OrderPay.setVisibility(View.GONE);
            OrderAffirm.setVisibility(View.VISIBLE);
            OrderComment.setVisibility(View.GONE);
            OrderPayLL.setVisibility(View.VISIBLE);
        } else {
            // Any other status, including "2" passed after a successful payment, leaves no action
            // button.
            OrderPay.setVisibility(View.GONE);
            OrderComment.setVisibility(View.GONE);
            OrderAffirm.setVisibility(View.GONE);
            OrderPayLL.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be set before init looks up views, and init must run before initData fills
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail);

        init();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored, so the user backing out of login or payment without a
        // result leaves the screen as it was.
        if (data != null) {
            if (requestCode == 1) { // 登录返回
                SharedPreferences sp = getSharedPreferences("userinfo",
                        MODE_PRIVATE);
                userid = sp.getString("userid", ""); // userid --- string
                utoken = sp.getString("token", "");
                // Reloads only when an order id is already known; if the credentials are still
                // empty the login screen is opened again with the same request code.
                if (!"".equals(orderid)) {
                    if (!"".equals(userid) && !"".equals(utoken)) {
                        // 获取订单详情
                        getOrderDetail(userid + "", utoken, orderid);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.please_login, Toast.LENGTH_SHORT)
                                .show();
                        intent = new Intent(this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
            } else {
                Log.i("TAG", "orderTN--" + orderTN + "|orderid--"
                        + orderid);
                String str = "";

                // Any request code other than 1 is treated as the payment plugin's return, which
                // reports "success", "fail" or "cancel" under the "pay_result" key.
                String results = data.getExtras().getString("pay_result");
                if (results.equalsIgnoreCase("success")) {
                    // Passing status "2" hides the pay button so the order cannot be paid twice
                    // from this screen.
                    showOrderStatus("2");
                    //支付成功更新
                    if (!TextUtils.isEmpty(orderid) && !TextUtils.isEmpty(orderTN)
                            && !TextUtils.isEmpty(merDate) && !TextUtils.isEmpty(orderNum))
                        payInform(orderid, orderTN, merDate, orderNum);
                    str = "支付成功！";
                    // The paid order is marked "2" and then removed from the shared list at opos;
                    // with opos -1 or a stale index the exception is caught and the list stays as
                    // it was.
                    try {
                        MyOrderActivity.myorderList.get(opos).setStatus(
                                "2");
                        MyOrderActivity.myorderList.remove(opos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (results.equalsIgnoreCase("fail")) {
                    str = "支付失败！";
                } else if (results.equalsIgnoreCase("cancel")) {
                    str = "您已取消了支付";
                }

                // The message is shown even when the result string matched none of the three
                // values, in which case the dialog title is empty.
                payResultDialog(str);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All click targets on this screen and on the payment result dialog share this single
        // dispatcher keyed by view id.
        switch (v.getId()) {
            case R.id.common_bar_back:
                finish();
                break;
            case R.id.store_phone:
                // Dials the number shown in the store phone field, trimmed; an empty field shows a
                // toast instead of opening the dialer.
                String tel = StorePhone.getText().toString().trim();
                if (!TextUtils.isEmpty(tel)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + tel));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    ToastUtils.show(getApplicationContext(), "该商家暂无电话号码", 2);
                }
                break;
            case R.id.order_pay: // 去付款
                // Pay and confirm both need credentials and an order id; if any is empty the user
                // is sent to login without a result request, so the order is not reloaded
                // afterwards.
                if ("".equals(userid) || "".equals(utoken) || "".equals(orderid)) {
                    Toast.makeText(getApplicationContext(), R.string.please_login, Toast.LENGTH_SHORT)
                            .show();
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    getTn(userid, utoken, orderid, opos);
                }
                break;
            case R.id.order_affirm: // 确认提货/收货
                if ("".equals(userid) || "".equals(utoken) || "".equals(orderid)) {
                    Toast.makeText(getApplicationContext(), R.string.please_login, Toast.LENGTH_SHORT)
                            .show();
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    affirmTakeOver(userid, utoken, orderid, opos);

                }
                break;
            case R.id.order_comment:
                // Opens the review screen with the order id only when one is known.
                if (!TextUtils.isEmpty(orderid)) {
                    // 待评论
                    intent = new Intent(this, MyOrderCommentActivity.class);
                    intent.putExtra("orderid", orderid);
                    startActivity(intent);
                }
                break;
            // Closing the result dialog inside a try keeps a click with no dialog built yet from
            // crashing the screen.
            case R.id.pay_result_dialog_ok:
                try {
                    payResultDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
