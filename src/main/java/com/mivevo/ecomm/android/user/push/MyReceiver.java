/*
 * Receives JPush broadcasts and acts on two of the actions. A custom message is passed on as a
 * local broadcast carrying the message and its extras, but only while the home page is in the
 * foreground; otherwise it is dropped. An opened notification starts MyOrderDetailActivity with
 * all of the push extras and a "from" value of "push".
 */
package com.mivevo.ecomm.android.user.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyOrderDetailActivity;

/**
 * @Description: 极光推送接收器：首页在前台时把自定义消息转给首页显示；用户点开通知时打开订单详情
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("TAG", "JPush--" + intent.getAction());
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 自定义消息只在首页前台时显示
			if (EcommHomePage.isForeground) {
				// Rebroadcast under the home page's own action and keys; the home page's receiver
				// picks it up there.
				Intent msgIntent = new Intent(EcommHomePage.MESSAGE_RECEIVED_ACTION);
				msgIntent.putExtra(EcommHomePage.KEY_MESSAGE,
						intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
				msgIntent.putExtra(EcommHomePage.KEY_EXTRAS,
						intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
				context.sendBroadcast(msgIntent);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 打开通知：订单详情从推送的附加字段中读取订单号
			Intent detail = new Intent(context, MyOrderDetailActivity.class);
			// Copies every extra of the push intent, including the extras that carry the order
			// number.
			detail.putExtras(intent);
			detail.putExtra("from", "push");
			// NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP
			// removes any detail page already stacked above an earlier copy of it.
			detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(detail);
		}
	}
}
