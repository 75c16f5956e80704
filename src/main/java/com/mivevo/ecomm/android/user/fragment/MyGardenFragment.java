/*
 * Builds the "my garden" tab. It shows either a login entry or the user's name and default
 * address, a badge with the unread site-message count, and rows that open the order, address,
 * comment, bill, message and browsed-shop pages. onResume reads the login state from the userinfo
 * preferences into userid and utoken. When EcommHomePage.gardenRefresh is set, onResume also
 * starts getSiteMessageCount on a worker thread. That thread stores the reply in
 * sitemessagecountCD and posts message 1 to gardenhandler, which shows the count on the main
 * thread.
 */
package com.mivevo.ecomm.android.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.home.MyCollectActivity;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyAddressInfoActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyBillActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyCommentsActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyOrderActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.SiteMessageActivity;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.manager.DataHandle;

/**
 * @description 我的菜园：用户信息、订单、地址、评论、账单、站内消息和浏览过的店铺
 */
public class MyGardenFragment extends Fragment implements OnClickListener {

	private TextView HeadTitle;
	private RelativeLayout LoginRL;// 未登录时的登录入口
	private LinearLayout UserInfoLL;// 已登录时的用户信息
	private TextView UserName;
	// 默认地址，MyAddressInfoActivity设置默认地址后直接改写
	public static TextView Address;

	/**
	 * The four order tabs; each one opens MyOrderActivity with its own orderType.
	 */
	private TextView NonPay, Payed, NonComment, Stoped;
	private RelativeLayout AddressRL, CommentsRL, BillRL, SiteMessageRL, ScanedRL;
	private TextView SiteMessageCount;// 未读站内消息数

	/**
	 * Reused by every click handler; each click assigns it a new Intent before starting the
	 * activity.
	 */
	private Intent intent;
	/**
	 * Filled by showUserInfo on each resume; empty strings mean the user is logged out.
	 */
	private String userid = "";
	private String utoken = "";
	/**
	 * Set by the worker thread before it posts message 1, and read by the handler.
	 */
	CommonData sitemessagecountCD;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		View v = inflater.inflate(R.layout.mygarden_frame_layout, container, false);
		init(v);
		// Only the title is set here. The login state is filled in onResume, so it also picks up a
		// login or logout made on another screen.
		initData();
		return v;
	}

	private void init(View v) {
		HeadTitle = (TextView) v.findViewById(R.id.garden_head_title);
		LoginRL = (RelativeLayout) v.findViewById(R.id.garden_login_rl);
		LoginRL.setOnClickListener(this);
		UserInfoLL = (LinearLayout) v.findViewById(R.id.garden_userinfo_ll);
		UserName = (TextView) v.findViewById(R.id.garden_username);
		Address = (TextView) v.findViewById(R.id.garden_address);

		NonPay = (TextView) v.findViewById(R.id.garden_order_non_pay);
		NonPay.setOnClickListener(this);
		Payed = (TextView) v.findViewById(R.id.garden_order_payed);
		Payed.setOnClickListener(this);
		NonComment = (TextView) v.findViewById(R.id.garden_order_non_comment);
		NonComment.setOnClickListener(this);
		Stoped = (TextView) v.findViewById(R.id.garden_order_stoped);
		Stoped.setOnClickListener(this);

		AddressRL = (RelativeLayout) v.findViewById(R.id.garden_address_rl);
		AddressRL.setOnClickListener(this);
		CommentsRL = (RelativeLayout) v.findViewById(R.id.garden_comments_rl);
		CommentsRL.setOnClickListener(this);
		BillRL = (RelativeLayout) v.findViewById(R.id.garden_bill_rl);
		BillRL.setOnClickListener(this);
		SiteMessageRL = (RelativeLayout) v.findViewById(R.id.garden_sitemessage_rl);
		SiteMessageRL.setOnClickListener(this);
		SiteMessageCount = (TextView) v.findViewById(R.id.garden_sitemessage_count);
		ScanedRL = (RelativeLayout) v.findViewById(R.id.garden_scaned_rl);
		ScanedRL.setOnClickListener(this);
	}

	private void initData() {
		HeadTitle.setText(R.string.ecomm_tab_mygarden);
	}

	/**
	 * 按userinfo中的登录信息显示用户名和默认地址，未登录时显示登录入口
	 */
	private void showUserInfo() {
		// The same userinfo preference file supplies the id, token, nickname, login email and
		// default address read below.
		SharedPreferences sp = getActivity().getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		userid = sp.getString("userid", "");
		utoken = sp.getString("token", "");
		// The user counts as logged in only when both the id and the token are present.
		if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(utoken)) {
			LoginRL.setVisibility(View.VISIBLE);
			UserInfoLL.setVisibility(View.GONE);
			// The unread badge is hidden on logout, so a count from the last account is not left
			// on screen.
			SiteMessageCount.setVisibility(View.GONE);
		} else {
			LoginRL.setVisibility(View.GONE);
			UserInfoLL.setVisibility(View.VISIBLE);
			String nickname = sp.getString("nickname", "");
			// Shows the nickname, or the login email when no nickname is saved.
			UserName.setText(TextUtils.isEmpty(nickname) ? sp.getString("UserLoginEmail", "") : nickname);
			Address.setText(sp.getString("defaultaddress2", ""));
		}
	}

	// 获取未读站内消息数
	final void getSiteMessageCount(final String userid, final String utoken) {
		// The request runs off the main thread, and its result goes back through gardenhandler.
		new Thread() {
			@Override
			public void run() {
				try {
					sitemessagecountCD = DataHandle.getUserSiteMessageCount(userid, utoken);
					// If the request throws, no message is posted, so the badge keeps whatever it
					// showed before.
					gardenhandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	public Handler gardenhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// If conversion fails, for example when reData is not an integer, the badge is
					// hidden.
					showSiteMessageCount(sitemessagecountCD);
				} catch (Exception e) {
					SiteMessageCount.setVisibility(View.GONE);
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 返回成功时reData为未读数，大于0时显示
	 */
	final void showSiteMessageCount(CommonData cd) {
		int count = 0;
		if (cd != null && "1000".equals(cd.getReCode()) && cd.getReData() != null) {
			// reData is read through its text. For example, "3" gives a count of 3 and the badge
			// shows "3", while "0" leaves count at 0 and the badge hidden.
			count = Integer.valueOf(cd.getReData().toString());
		}
		if (count > 0) {
			SiteMessageCount.setText(count + "");
			SiteMessageCount.setVisibility(View.VISIBLE);
		} else {
			SiteMessageCount.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		try {
			showUserInfo();
			// 首次显示、切换到本页或站内消息已读后刷新未读数
			if (EcommHomePage.gardenRefresh) {
				// The flag is cleared before the request, so later resumes skip the query until a
				// click handler or another screen sets the flag again.
				EcommHomePage.gardenRefresh = false;
				// A logged-out user gets no request, and showUserInfo has already hidden the
				// badge.
				if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(utoken)) {
					getSiteMessageCount(userid, utoken);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// super.onResume runs after the refresh, and also after an exception has been caught and
		// printed.
		super.onResume();
	}

	private void showOrders(String orderType) {
		intent = new Intent(getActivity().getApplicationContext(), MyOrderActivity.class);
		// One of "non_pay", "payed", "non_comment" or "stoped", chosen by the tab that was tapped.
		intent.putExtra("orderType", orderType);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.garden_login_rl:
			// 登录后回到本页时刷新未读数
			EcommHomePage.gardenRefresh = true;
			intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
			// Tells LoginActivity which entry point opened it.
			intent.putExtra("from", Constant.LoginFromMore);
			startActivity(intent);
			break;
		case R.id.garden_order_non_pay:
			showOrders("non_pay");
			break;
		case R.id.garden_order_payed:
			showOrders("payed");
			break;
		case R.id.garden_order_non_comment:
			showOrders("non_comment");
			break;
		case R.id.garden_order_stoped:
			showOrders("stoped");
			break;
		case R.id.garden_address_rl:
			intent = new Intent(getActivity().getApplicationContext(), MyAddressInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.garden_comments_rl:
			intent = new Intent(getActivity().getApplicationContext(), MyCommentsActivity.class);
			startActivity(intent);
			break;
		case R.id.garden_bill_rl:
			intent = new Intent(getActivity().getApplicationContext(), MyBillActivity.class);
			startActivity(intent);
			break;
		case R.id.garden_sitemessage_rl:
			intent = new Intent(getActivity().getApplicationContext(), SiteMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.garden_scaned_rl:
			intent = new Intent(getActivity().getApplicationContext(), MyCollectActivity.class);
			// MyCollectActivity is reused for browsed shops: the "myscaned" store type selects the
			// list, and the title extra names the page.
			intent.putExtra("storetype", "myscaned");
			intent.putExtra("title", getResources().getString(R.string.garden_my_scaned));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
