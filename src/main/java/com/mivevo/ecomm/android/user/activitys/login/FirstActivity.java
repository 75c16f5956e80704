/*
 * Splash screen that moves to EcommHomePage three seconds after creation, or sooner when its
 * background is tapped. initData schedules one goNext call on a single-thread executor. goNext
 * starts the home page, finishes this activity and shuts that executor down, so a tap drops the
 * pending timer. While it shows, the back key is swallowed, and JPush gets the pause and resume
 * events.
 */
package com.mivevo.ecomm.android.user.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 启动页面，3秒后，自动进入首页界面
 */

public class FirstActivity extends InstrumentedActivity implements OnClickListener {
	private RelativeLayout FirstBackgroundRL;
	private Intent intent;
	private ScheduledExecutorService ses;

	final void goNext() {
		intent = new Intent(this, EcommHomePage.class);
		startActivity(intent);
		finish();
		// After a tap this cancels the still-pending timed task; when the timed task itself is
		// running, nothing else is queued and the pool simply ends.
		ses.shutdownNow();
	}

	private void init() {
		FirstBackgroundRL = (RelativeLayout) findViewById(R.id.FirstBackgroundRL);
		FirstBackgroundRL.setOnClickListener(this);
	}

	private void initData() {
		ses = Executors.newScheduledThreadPool(1);
		ses.schedule(new Runnable() {

			@Override
			public void run() {
				goNext();
			}
		}, 3, TimeUnit.SECONDS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.FirstBackgroundRL:
			goNext();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903044);
		init();
		initData();
	}

	@Override
	protected void onDestroy() {
		try {
			// Guards the lifecycle teardown so any failure while stopping the timer is only
			// logged.
			ses.shutdownNow();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user on the splash until the timer or a tap moves on.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		  JPushInterface.onPause(this);
		  super.onPause();
	}

	protected void onResume() {
	    JPushInterface.onResume(this);
	    super.onResume();
	}
	

}
