/*
 * Shows the bill screen: onCreate binds the title and back button, then sets the title text;
 * tapping back closes the screen.
 */
package com.mivevo.ecomm.android.user.activitys.mygarden;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;

/**
 * 账单界面
 */
public class MyBillActivity extends Activity implements View.OnClickListener {

	private TextView HeadTilte; // 标题栏
	private ImageView Back; // 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bill);
		init();
		initData();
	}

	private void init() {
		HeadTilte = (TextView) this.findViewById(R.id.headtitle_tv);
		Back = (ImageView) this.findViewById(R.id.headtitle_back);
		// Back is the only view wired to this listener.
		Back.setOnClickListener(this);
	}

	private void initData() {
		HeadTilte.setText(R.string.mybill);
	}

	/**
	 * Handles no message types; every message falls to the empty default.
	 */
	public Handler mybillhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headtitle_back:
			// Closes the screen without setting a result.
			finish();
			break;
		default:
			break;
		}
	}

}
