/*
 * Sends free text to the server in one of two modes chosen by the "type" intent extra: "advice" or
 * "msgboard". The modes differ only in title, hint and success toast. Submitting checks the text
 * and the stored user id and token, then shows a loading dialog and calls
 * DataHandle.sendBoardMessage on a worker thread. The worker stores the response in msgboardCD and
 * posts MSGBOARD, or DATAERROR on failure, to a main-thread handler. handlemsgboardData then
 * cancels the dialog and reports success (closing the screen), a token error (opening
 * LoginActivity) or another server error.
 */
package com.mivevo.ecomm.android.user.activitys.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;

public class MsgBoardActivity extends Activity implements OnClickListener {

	private TextView HeadTilte;
	private ImageView Back;
	private EditText MsgContent;
	private Button Submit;
	Dialog msgboardLoading;
	CommonData msgboardCD;
	private Intent intent;
	/**
	 * Stays empty when the extra is missing or empty; with any type other than the two known ones,
	 * submitting does nothing.
	 */
	private String type = "";
	private String userid = "", utoken = "";
	/**
	 * DATAERROR (0) only cancels the loading dialog; MSGBOARD (1) processes the stored response.
	 */
	private static final int DATAERROR = 0;
	private static final int MSGBOARD = DATAERROR + 1;

	public Handler msgboardhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATAERROR:
				try {
					if (msgboardLoading != null) {
						msgboardLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSGBOARD:
				try {
					// msgboardCD was assigned by the worker before it posted MSGBOARD, so it holds
					// this request's response.
					handlemsgboardData(msgboardCD);
				} catch (Exception e) {
					msgboardhandler.sendEmptyMessage(DATAERROR);
					e.printStackTrace();
				}
				break;
			}
		}

	};

	final void handlemsgboardData(CommonData cd) {
		// Queued, so the dialog is cancelled after this method returns on every path below.
		msgboardhandler.sendEmptyMessage(DATAERROR);
		if (cd == null) {
			ToastUtils.show(getApplicationContext(), R.string.myserverError, 1);
		} else {
			// A non-numeric code throws here and is caught in the MSGBOARD case, which still
			// cancels the dialog.
			int reCode = Integer.valueOf(cd.getReCode());
			if (reCode == Constant.Code.OK) {
				if ("advice".equals(type)) {
					Toast.makeText(getApplicationContext(), "意见提交成功",
							Toast.LENGTH_SHORT).show();
				} else if ("msgboard".equals(type)) {
					Toast.makeText(getApplicationContext(), "留言提交成功",
							Toast.LENGTH_SHORT).show();
				}
				finish();
			} else if (ErrorCodes.TOKEN_ERROR.equals(reCode + "")) {
				Toast.makeText(getApplicationContext(), R.string.login_again,
						Toast.LENGTH_SHORT).show();
				// This screen is not finished, so coming back from login returns to it.
				intent = new Intent(MsgBoardActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgboard);
		init();
		initData();
	}

	private void init() {
		HeadTilte = (TextView) findViewById(R.id.title_name);
		Back = (ImageView) findViewById(R.id.title_back);
		Back.setOnClickListener(this);
		MsgContent = (EditText) findViewById(R.id.et_MsgContent);
		Submit = (Button) findViewById(R.id.bt_msg_submit);
		Submit.setOnClickListener(this);
	}

	private void initData() {
		String Temptype = getIntent().getStringExtra("type");
		if (!TextUtils.isEmpty(Temptype)) {
			type = Temptype;
		}
		if ("advice".equals(type)) {
			HeadTilte.setText(R.string.advice);
			MsgContent.setHint(R.string.advice_content_tip);
		} else if ("msgboard".equals(type)) {
			HeadTilte.setText(R.string.msgboard);
			MsgContent.setHint(R.string.msgboard_content_tip);
		}
	}

	private void submitMsg(final String userId, final String token,
			final String msg) {
		// Shown before the worker starts, so it stays up for the whole request.
		msgboardLoading = GetLoadingWindow.getLoadingDialog(this);
		msgboardLoading.show();
		Thread getdata = new Thread() {
			public void run() {
				try {
					msgboardCD = DataHandle.sendBoardMessage(userId, token, msg);
					// The message carries no data; it only signals that msgboardCD is ready.
					msgboardhandler.sendEmptyMessage(MSGBOARD);
				} catch (Exception e) {
					// A thrown request only cancels the dialog, with no toast.
					msgboardhandler.sendEmptyMessage(DATAERROR);
					e.printStackTrace();
				}
				super.run();
			}
		};
		getdata.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			EcommApplication.hideIme(MsgContent.getWindowToken());
			finish();
			break;
		case R.id.bt_msg_submit:
			// Trimmed first, so text made only of spaces is rejected as empty.
			String msg = MsgContent.getText().toString().trim();
			if (TextUtils.isEmpty(msg)) {
				ToastUtils.show(getApplicationContext(), "内容不能为空", 2);
				MsgContent.setText("");
				MsgContent.requestFocus();
				break;
			}
			// Login is checked only after the content passes, so empty text never leads to the
			// login redirect.
			SharedPreferences user = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			userid = user.getString("userid", "");
			utoken = user.getString("token", "");
			if ("".equals(userid) || "".equals(utoken)) {
				Toast.makeText(getApplicationContext(), R.string.login_again,
						Toast.LENGTH_SHORT).show();
				intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				break;
			}
			// message-board entries and advice are both sent as board messages
			if ("msgboard".equals(type) || "advice".equals(type)) {
				submitMsg(userid, utoken, msg);
			}
			break;
		default:
			break;
		}
	}
}
