/*
 * Lets a signed-in user change their password. The save button reads the stored user id and token,
 * checks both fields, shows a loading dialog and calls DataHandle.modifyPwd on a worker thread.
 * The worker keeps the response in modifypasswordCD and posts message 1 with the new password to
 * the main-thread handler, or message 0 on failure. Message 0 only cancels the dialog; message 1
 * runs handlemodifypasswordData, which cancels it, shows the result and, on success, stores the
 * new password through EcommHomePage.WriteUserInfo and closes the screen.
 */
package com.mivevo.ecomm.android.user.activitys.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;

public class ModifyPasswordActivity extends Activity implements
		OnClickListener {
	private TextView HeadTitle;
	private ImageView Back;
	private EditText OldPassword, NewPassword;
	private Button ModifyPassword;
	/**
	 * A new dialog is made for each submission; message 0 cancels whichever one is current.
	 */
	Dialog modifypaswordLoading;
	/**
	 * Written by the worker thread before it posts message 1, so the handler reads it only after
	 * the request has returned.
	 */
	CommonData modifypasswordCD;
	private String userid = "", utoken = "";

	/**
	 * Created while the activity is constructed, so messages are handled on the main thread, where
	 * the dialog and toasts may be touched.
	 */
	public Handler modifypasswordhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (modifypaswordLoading != null) {
						modifypaswordLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					// The new password travels inside the message, so the value stored on success
					// is the one that was sent.
					String NewPassword = (String) msg.obj;
					handlemodifypasswordData(modifypasswordCD, NewPassword);
				} catch (Exception e) {
					// Any failure while handling the response, such as a non-numeric result code,
					// still cancels the dialog.
					modifypasswordhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;

			}
		}

	};

	final void handlemodifypasswordData(CommonData cd, String newPass) {
		// Queued rather than called directly, so the dialog is cancelled after this method
		// returns, whatever the outcome below.
		modifypasswordhandler.sendEmptyMessage(0);
		if (cd == null) {
			ToastUtils.show(getApplicationContext(), R.string.myserverError, 1);
		} else {
			// Integer.valueOf throws on a non-numeric code; the catch in handler case 1 deals with
			// it.
			int reCode = Integer.valueOf(cd.getReCode());
			if (reCode == Constant.Code.OK) {
				Toast.makeText(getApplicationContext(), "密码修改成功！",
						Toast.LENGTH_SHORT).show();
				EcommApplication.hideIme(OldPassword.getWindowToken());
				EcommApplication.hideIme(NewPassword.getWindowToken());
				// Runs only after the server reports OK, so the stored password changes only once
				// the server has accepted it.
				EcommHomePage.WriteUserInfo("", newPass, "", "", "", "", "",
						null, null, null, "", null, null);
				finish();
			} else {
				// The screen stays open with its inputs, so the user can correct them and retry.
				Toast.makeText(getApplicationContext(),
						ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		init();
		initData();
	}

	private void init() {
		HeadTitle = (TextView) findViewById(R.id.title_name);
		Back = (ImageView) findViewById(R.id.title_back);
		Back.setOnClickListener(this);
		OldPassword = (EditText) findViewById(R.id.et_OldPassword);
		NewPassword = (EditText) findViewById(R.id.et_NewPassword);
		ModifyPassword = (Button) findViewById(R.id.bt_modify_save);
		ModifyPassword.setOnClickListener(this);
	}

	private void initData() {
		HeadTitle.setText(R.string.modify_pwd);
	}

	private void modifyPassword(final String userId, final String token,
			final String oldPass, final String newPass) {
		// Shown before the thread starts, so it covers the whole request.
		modifypaswordLoading = GetLoadingWindow.getLoadingDialog(this);
		modifypaswordLoading.show();
		Thread getdata = new Thread() {
			public void run() {
				try {
					modifypasswordCD = DataHandle.modifyPwd(userId, token,
							oldPass, newPass);
					Message m = modifypasswordhandler.obtainMessage(1, newPass);
					modifypasswordhandler.sendMessage(m);
				} catch (Exception e) {
					// If the request throws, modifypasswordCD keeps its earlier value and only the
					// dialog is cancelled, with no toast.
					modifypasswordhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		};
		getdata.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			EcommApplication.hideIme(OldPassword.getWindowToken());
			EcommApplication.hideIme(NewPassword.getWindowToken());
			finish();
			break;
		case R.id.bt_modify_save:
			SharedPreferences user = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			userid = user.getString("userid", "");
			utoken = user.getString("token", "");
			// Without a stored id and token the tap does nothing and shows no message.
			if ("".equals(userid) || "".equals(utoken)) {
				return;
			}

			// Trimmed values are both checked and sent, so a field holding only spaces counts as
			// empty.
			String oldPass = OldPassword.getText().toString().trim();
			String newPass = NewPassword.getText().toString().trim();
			// The old password is checked first, so each tap shows at most one error toast.
			if (TextUtils.isEmpty(oldPass)) {
				ToastUtils.show(getApplicationContext(), "旧密码不能为空", 2);
				OldPassword.setText("");
				OldPassword.requestFocus();
				break;
			} else if (TextUtils.isEmpty(newPass)) {
				ToastUtils.show(getApplicationContext(), "新密码不能为空", 2);
				NewPassword.setText("");
				NewPassword.requestFocus();
				break;
			}
			modifyPassword(userid, utoken, oldPass, newPass);
			break;
		default:
			break;
		}
	}
}
