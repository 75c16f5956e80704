/*
 * Screen that asks for an email address and requests a password reset for it. The field is
 * prefilled from the "userinfo" preferences. A valid address makes forgetPwd show a loading dialog
 * and call DataHandle.forgetPwd on a new thread. The worker stores the reply in findpasswordCD and
 * posts message 1, or message 0 on an exception, to findpasswordhandler. On the main thread,
 * handlefindpasswordData then either opens a one-button confirmation dialog whose button closes
 * the screen, or shows a toast.
 */
package com.mivevo.ecomm.android.user.activitys.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;
import com.mivevo.ecomm.android.user.tools.PhoneAndEmailVerify;

/**
 * @Description: 找回密码的activity
 */
public class FindPasswordActivity extends Activity implements OnClickListener{
	private TextView HeadTitle;
	private ImageView Back;
	private Button FindOk;
	private EditText Email;
	private Button FindpasswordOk;
	private Button FindpasswordCancel;
	private TextView FindpasswordPrompt;
	private Dialog findpasswordokDialog;
	CommonData findpasswordCD;
	Dialog findpasswordLoading;
	
	//使用弹出窗口显示
	private void findPasswordDialog() {
		// The dialog is built once and kept in findpasswordokDialog, so later calls only show it
		// again with the layout and click listener already set up.
		if (findpasswordokDialog == null) {
			findpasswordokDialog = new Dialog(this, 2131165186);
			View v = LayoutInflater.from(this.getApplicationContext()).inflate(2130903072, null);
			initfindpasswordDialogLayout(v);
			findpasswordokDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			findpasswordokDialog.setContentView(v);
			Window windowV = findpasswordokDialog.getWindow();
			WindowManager.LayoutParams lp = windowV.getAttributes();
			windowV.setGravity(Gravity.CENTER);
			lp.dimAmount=0.5f;// 背景暗度
			lp.alpha=1f;// 透明度
			windowV.setAttributes(lp);
			// Outside touches and the back key both leave the dialog open, so its OK button, which
			// finishes the activity, is the only way to leave it.
			findpasswordokDialog.setCanceledOnTouchOutside(false);
	        findpasswordokDialog.setCancelable(false);
			findpasswordokDialog.show();
		} else
			findpasswordokDialog.show();
	}

	
	private void forgetPwd(final String email) {
		findpasswordLoading = GetLoadingWindow.getLoadingDialog(this);
		findpasswordLoading.show();
		// The request runs off the main thread, and the reply reaches the handler only through the
		// findpasswordCD field, which is read after message 1 arrives.
		new Thread() {
			public void run() {
				try {
					findpasswordCD = DataHandle.forgetPwd(email);
					findpasswordhandler.sendEmptyMessage(1);
				} catch (Exception e) {
					// Message 0 only dismisses the loading dialog, so a request that throws ends
					// without any toast.
					findpasswordhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();

	}

	@SuppressLint("HandlerLeak")
	public Handler findpasswordhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (findpasswordLoading != null) {
						findpasswordLoading.cancel();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Message 1 is posted only after findpasswordCD was assigned; if handling the reply
			// throws, message 0 is posted so the loading dialog still closes.
			case 1:
				try {
					handlefindpasswordData(findpasswordCD);
				} catch (Exception e) {
					findpasswordhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
	
	final void handlefindpasswordData(CommonData data) {
		// Dismissal is queued as message 0 before the reply is inspected, so the loading dialog
		// closes on every outcome, just after this method returns.
		findpasswordhandler.sendEmptyMessage(0);
		if (data == null) {
			ToastUtils.show(getApplicationContext(), 2131099835, 1);
		} else {
			// The reply code is a string parsed to int here; a non-numeric code throws, and the
			// handler's catch then posts message 0.
			int code = Integer.valueOf(data.getReCode()).intValue();
			switch (code) {
			case Constant.Code.OK:
			    findPasswordDialog();
			    break;
		    default:
			    Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(data.getReCode()), Toast.LENGTH_SHORT).show();
			    break;
			}
		}
	}
	
	private void init() {
		HeadTitle = (TextView) findViewById(R.id.HeadTitle);
		Back = (ImageView) findViewById(R.id.Back);
		Back.setOnClickListener(this);
		Email = (EditText) findViewById(R.id.Email);
		FindOk = (Button) findViewById(R.id.FindOk);
		FindOk.setOnClickListener(this);
	}
	
	private void initData() {
		HeadTitle.setText(2131099658);
		// Uses the same "userinfo" file and "UserLoginEmail" key that the login screen writes,
		// giving an empty field when nothing is stored.
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		String email = sp.getString("UserLoginEmail", "");
		Email.setText(email);
	}
	private void initfindpasswordDialogLayout(View v) {
		FindpasswordPrompt = (TextView) v
		.findViewById(R.id.entitycard_prompt);
		FindpasswordPrompt.setText(2131099659);
		FindpasswordOk = (Button) v
				.findViewById(R.id.entitycard_ok);
		FindpasswordOk.setOnClickListener(this);
		FindpasswordCancel = (Button) v.findViewById(R.id.entitycard_cancel);
		// The shared dialog layout also has a cancel button, hidden here so only OK remains.
		FindpasswordCancel.setVisibility(View.GONE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903043);
		init();
		initData();
	}
	@Override
	public void onClick(View v) {
		// entitycard_ok reaches this listener from the confirmation dialog's view, because
		// initfindpasswordDialogLayout registers this activity on it.
		switch (v.getId()) {
		case R.id.Back:
			EcommApplication.hideIme(Email.getWindowToken());
			finish();
			break;
		case R.id.FindOk:
			try {
				String email = Email.getText().toString().trim();
				// The input is trimmed first, so spaces alone count as empty, and the field is
				// cleared and refocused before the user retries.
				if (TextUtils.isEmpty(email)) {
					ToastUtils.show(getApplicationContext(), "请输入邮箱地址！", 2);
					Email.setText("");
					Email.requestFocus();
				} else if(PhoneAndEmailVerify.isEmail(email)){
					forgetPwd(email);
				}else{
					ToastUtils.show(getApplicationContext(), "邮箱格式不正确！\n请重新输入！", 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.entitycard_ok:
			if (findpasswordokDialog != null) {
				findpasswordokDialog.cancel();
			}
			EcommApplication.hideIme(Email.getWindowToken());
			finish();
			break;
		default:
			break;	
		}
		
	}

}
