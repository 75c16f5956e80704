/*
 * Registers a new account from an email, a password and a phone number, and closes the page once
 * the server accepts it. A tap on the confirm button trims the three fields and passes them to
 * registerVerify, which checks them in order and then calls userRegister. userRegister shows a
 * loading dialog and runs the request on a worker thread. That thread stores the reply in
 * registerCD and posts message 1 to registerhandler on the main thread, or message 0 if the
 * request throws. Message 1 runs handleRegisterData, and message 0 only closes the dialog.
 */
package com.mivevo.ecomm.android.user.activitys.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;
import com.mivevo.ecomm.android.user.tools.PhoneAndEmailVerify;

/**
 * @Description: 注册页面，注册成功后回到登录页面
 */
public class RegisterActivity extends Activity implements OnClickListener {
	private TextView HeadTitle;
	private ImageView Back;
	private EditText Email;
	private EditText Password;
	private EditText Phone;
	private Button RegisterOk;
	/**
	 * Written by the worker thread before it posts message 1, and read by the handler when that
	 * message arrives.
	 */
	CommonData registerCD;
	Dialog registerLoading;

	private void userRegister(final String email, final String password, final String phone) {
		registerLoading = GetLoadingWindow.getLoadingDialog(this);
		registerLoading.show();
		new Thread() {
			public void run() {
				try {
					registerCD = DataHandle.userRegister(email, password, phone);
					// Posted only after registerCD is set. If the request throws, this is skipped
					// and 0 is posted instead, which closes the dialog without any message to the
					// user.
					registerhandler.sendEmptyMessage(1);
				} catch (Exception e) {
					registerhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	public Handler registerhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (registerLoading != null) {
						registerLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					handleRegisterData(registerCD);
				} catch (Exception e) {
					// If showing the result throws, message 0 still closes the loading dialog.
					registerhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	final void handleRegisterData(CommonData data) {
		// Queues the dialog close first, so that every branch below leaves the dialog closed.
		registerhandler.sendEmptyMessage(0);
		if (data == null) {
			ToastUtils.show(getApplicationContext(), R.string.request_failed, 1);
		} else if ("1000".equals(data.getReCode())) {
			Toast.makeText(getApplicationContext(), "注册成功，请登录", Toast.LENGTH_SHORT).show();
			// Hides the soft keyboard of the input fields before the page closes.
			EcommApplication.hideIme(Email.getWindowToken());
			finish();
		} else {
			Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(data.getReCode()), Toast.LENGTH_SHORT).show();
		}
	}

	private void registerVerify(String email, String password, String phone) {
		if (TextUtils.isEmpty(email)) {
			ToastUtils.show(getApplicationContext(), "邮箱不能为空！", 2);
			// The value was trimmed, so a field holding only spaces arrives here empty; clearing
			// the field removes those spaces.
			Email.setText("");
			Email.requestFocus();
		} else if (!PhoneAndEmailVerify.isEmail(email)) {
			ToastUtils.show(getApplicationContext(), "邮箱格式不正确！\n请重新输入！", 2);
			// A badly formed email is left in the field so the user can correct it.
			Email.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.show(getApplicationContext(), "密码不能为空！", 2);
			Password.setText("");
			Password.requestFocus();
		} else {
			// The phone number is passed on without any check, whether or not it is empty.
			userRegister(email, password, phone);
		}
	}

	private void init() {
		HeadTitle = (TextView) findViewById(R.id.HeadTitle);
		Back = (ImageView) findViewById(R.id.Back);
		Back.setOnClickListener(this);
		Email = (EditText) findViewById(R.id.Email);
		Password = (EditText) findViewById(R.id.Password);
		Phone = (EditText) findViewById(R.id.Phone);
		RegisterOk = (Button) findViewById(R.id.RegisterOk);
		RegisterOk.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
		HeadTitle.setText(R.string.register_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Back:
			// Hides the keyboard before closing, the same as after a successful registration.
			EcommApplication.hideIme(Email.getWindowToken());
			finish();
			break;
		case R.id.RegisterOk:
			registerVerify(Email.getText().toString().trim(), Password.getText().toString().trim(),
					Phone.getText().toString().trim());
			break;
		default:
			break;
		}
	}
}
