/*
 * Login screen that validates the email and password, signs in on a worker thread and saves the
 * session in the "userinfo" preferences. loginVerify shows a loading dialog and runs userLogin.
 * userLogin stores the reply in loginCD and posts message 1 with the submitted credentials to
 * loginhandler. On success, showLoginData saves the user through WriteUserInfo. It also starts a
 * task that fetches the default address every two seconds until handleDefaultAddressData sees an
 * OK reply. The "from" extra decides where the screen goes afterwards. The static WriteUserInfo
 * relies on userinfoSP, which initData assigns.
 */
package com.mivevo.ecomm.android.user.activitys.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.data.bean.UserAddress;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;
import com.mivevo.ecomm.android.user.tools.PhoneAndEmailVerify;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 登录页面，loginType=1，进入首页；loginType=3，直接finish当前Activity；
 *其他loginType，设置返回结果后finish当前Activity
 */
@SuppressLint("HandlerLeak")
public class LoginActivity<T>  extends Activity implements OnClickListener {
	private TextView HeadTitle;
	private ImageView Back;
	private TextView Register;
	private TextView FindPassword;
	private Button Login;
	EditText Email;
	private EditText Password;
	private TextView EmailBottom;
	private TextView PWBottom;
	private Intent intent;
	Dialog loginLoading;
	CommonData loginCD = null;
	private ScheduledExecutorService defaultses;
	CommonData defaultCD;
	private TextView ShowInfo;
	private Class<T> comeClass;
	/**
	 * Replaced in initData by the "from" extra, which falls back to Constant.LoginFromOther when
	 * the extra is absent.
	 */
	private int loginType = Constant.LoginFromFirst;
    /**
     * Gate checked by the repeating address task on every tick; set true by each Login click and
     * false once an OK address reply has been handled.
     */
    boolean defContinue = true;
    /**
     * Static so the static WriteUserInfo can reach it; it stays null until initData has run.
     */
    private static SharedPreferences userinfoSP;

	public void loginVerify(final String email, final String userpassword) {
		// Checks run in order: empty email, empty password, then email format; only a well-formed
		// address starts the network request.
		if (TextUtils.isEmpty(email)) {
			ToastUtils.show(getApplicationContext(), "邮箱不能为空！", 2);
			Email.setText("");
			Email.requestFocus();
		} else if (TextUtils.isEmpty(userpassword)) {
			ToastUtils.show(getApplicationContext(), "密码不能为空！", 2);
			Password.setText("");
			Password.requestFocus();
		} else if (PhoneAndEmailVerify.isEmail(email)) {
			try {
				loginLoading = GetLoadingWindow.getLoadingDialog(this);
				loginLoading.show();
				new Thread() {
					public void run() {
						try {
							userLogin(email, userpassword);
						} catch (Exception e) {
							// Message 0 only closes the loading dialog, so a login that throws
							// shows no message to the user.
							loginhandler.sendEmptyMessage(0);
							e.printStackTrace();
						}
						super.run();
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			ToastUtils.show(getApplicationContext(), "邮箱格式不正确！\n请重新输入！", 2);
		}
	}

    /**
     * Runs on the worker thread; the reply passes through loginCD, while the credentials travel in
     * the message bundle so showLoginData stores exactly what was submitted.
     */
    final void userLogin(String email,String password) {
    	loginCD = DataHandle.userLogin(email,password);
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("email", email);
		bundle.putString("password", password);
		msg.setData(bundle);
		loginhandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	public Handler loginhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (loginLoading != null) {
						loginLoading.cancel();
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				break;
			case 1:
				try {
					Bundle bundle = msg.getData();
					String email = bundle.getString("email");
					String password = bundle.getString("password");
					showLoginData(loginCD, email, password);
				} catch (Exception e) {
					loginhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}

				break;
			case 2:
				// Message 2 is relayed as message 0 and closes the loading dialog.
				loginhandler.sendEmptyMessage(0);
				break;
			// Message 3 follows each getDefultAddress reply; handling errors are only logged, and
			// since defContinue stays true the next tick fetches again.
			case 3:
				try {
					handleDefaultAddressData(defaultCD);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}

		}
	};

	public static void WriteUserInfo(String UserLoginEmail,
			String UserLoginPwd, String token, String userid, String nickname,
			String city,String address,String defaultaddress,String defaultlng,String defaultlat,
			String imgpath,String defaultname,String defaultphone) {
		Editor UserEditor = userinfoSP.edit();
		// Each value is written only when non-empty, so passing null or "" leaves the stored value
		// untouched.
		if (!TextUtils.isEmpty(UserLoginEmail)) {
			UserEditor.putString("UserLoginEmail", UserLoginEmail);
		}
		if (!TextUtils.isEmpty(UserLoginPwd)) {
			UserEditor.putString("UserLoginPwd", UserLoginPwd);
		}
		if (!TextUtils.isEmpty(token)) {
			UserEditor.putString("token", token);
		}
		if (!TextUtils.isEmpty(userid)) {
			UserEditor.putString("userid", userid);
		}
		if (!TextUtils.isEmpty(nickname)) {
			UserEditor.putString("nickname", nickname);
		}
		if (!TextUtils.isEmpty(city)) {
			UserEditor.putString("city", city);
		}
		// address1 and address2 hold the previous and latest address. For example, stored address2
		// "A" and new "B" give address1 "A" and address2 "B". With no address2 stored yet, both
		// keys get the new value.
		if (!TextUtils.isEmpty(address)) {
			String address2 = userinfoSP.getString("address2", "");
			if(TextUtils.isEmpty(address2)){
				UserEditor.putString("address1", address);
			}else{
				UserEditor.putString("address1", address2);
			}
			UserEditor.putString("address2", address);
		}
		// The default address rotates the same way, and the new coordinates are written as passed,
		// with only defaultaddress checked for emptiness.
		if (!TextUtils.isEmpty(defaultaddress)) {
			String address2 = userinfoSP.getString("defaultaddress2", "");
			String defaultlng2=userinfoSP.getString("defaultlng2", "");
			String defaultlat2=userinfoSP.getString("defaultlat2", "");
			if(TextUtils.isEmpty(address2)){
				UserEditor.putString("defaultaddress1", defaultaddress);
			}else{
				UserEditor.putString("defaultaddress1", address2);
			}
			// The old coordinates move into the lng1/lat1 keys only if both stored lng2 and lat2
			// are non-empty; otherwise the new pair fills both slots.
			if(TextUtils.isEmpty(defaultlng2)||TextUtils.isEmpty(defaultlat2)){
				UserEditor.putString("defaultlng1", defaultlng);
				UserEditor.putString("defaultlat1", defaultlat);
			}else{
				UserEditor.putString("defaultlng1", defaultlng2);
				UserEditor.putString("defaultlat1", defaultlat2);
			}
			UserEditor.putString("defaultaddress2", defaultaddress);
			UserEditor.putString("defaultlng2", defaultlng);
			UserEditor.putString("defaultlat2", defaultlat);
		}
		if (!TextUtils.isEmpty(defaultname)) {
			UserEditor.putString("defaultname", defaultname);
		}
		if (!TextUtils.isEmpty(defaultphone)) {
			UserEditor.putString("defaultphone", defaultphone);
		}
		if (!TextUtils.isEmpty(imgpath)) {
			UserEditor.putString("imgpath", imgpath);
		}
        // FirstLogin gets "false" only when the key is missing, so an existing value is never
        // overwritten here.
        if(userinfoSP.getString("FirstLogin", null)==null){
        	UserEditor.putString("FirstLogin",  "false");// 默认为否
        }
		UserEditor.commit();
	}

    /**
     * Each call starts its own thread, so overlapping requests can finish out of order, and
     * defaultCD holds whichever reply arrived last when message 3 is handled.
     */
    final void getDefultAddress(final String userid,final String token) {
		new Thread() {
			public void run() {
				try {
					defaultCD = DataHandle.getDefultAddress(userid,token);
					loginhandler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	final void handleDefaultAddressData(CommonData data) {
		if(data!=null){
			// A null reply or a non-OK code leaves defContinue true and the executor running, so
			// the lookup repeats on the next tick.
			int code = Integer.valueOf(data.getReCode()).intValue();
		if (code==Constant.Code.OK) {
			UserAddress userAddress=(UserAddress) data.getReData();
            if(userAddress!=null){
            	// Only the default-address arguments are filled; the nulls leave the stored login
            	// fields alone, and lng/lat become strings by concatenation with "".
            	WriteUserInfo(null, null, null,null, null,null, null,userAddress.getAddress(), userAddress.getLng()+"", userAddress.getLat()+"", null, userAddress.getRealName(), userAddress.getPhoneNumber());
            }
            // answered, with or without a default address: the lookup ends
            defContinue=false;
            defaultses.shutdown();
		}}
	}

    public void showLoginData(CommonData data,String email, String password) {
	    // Dismissal is queued first, so the loading dialog closes whatever the reply was.
	    loginhandler.sendEmptyMessage(0);
		if (data == null) {
			ToastUtils.show(getApplicationContext(), 2131099835, 1);
		} else {
			int code = Integer.valueOf(data.getReCode()).intValue();
			if (code == Constant.Code.OK) {
				User user = (User) data.getReData();
				final String token = user.getToken();
				final String id = user.getId();
				// Created only while null, so one activity runs at most one repeating task; it
				// fires immediately, then every two seconds.
				if(defaultses==null){
					defaultses = Executors.newScheduledThreadPool(1);
					defaultses.scheduleAtFixedRate(new Runnable() {
						@Override
						public void run() {
							if (defContinue) {
							  getDefultAddress(id,token);
						    }
						}
					},0, 2, TimeUnit.SECONDS);
				}
				String nickname = user.getUserName();
				String imgpath = user.getPicturePath();
				// A different email clears the whole "userinfo" file before writing, so the
				// previous account's token and addresses do not carry over; the same email keeps
				// them.
				String UserLoginEmail = userinfoSP.getString("UserLoginEmail", "");
				if (!email.equals(UserLoginEmail)) {
					userinfoSP.edit().clear().commit();
				} 
				// defaultaddress is null here, so WriteUserInfo skips the default-address block;
				// the city and address come from Constant.location.
				WriteUserInfo(email, password, token, id,nickname,Constant.location.city,Constant.location.address,null,"" ,"",imgpath,null,null );	
				Toast.makeText(getApplicationContext(),"登录成功", Toast.LENGTH_SHORT).show();					
				// Every successful branch ends in finish(); only the LoginFromFirst case opens
				// another screen.
				if(loginType==Constant.LoginFromFirst){
					intent=new Intent(this,EcommHomePage.class);
				    startActivity(intent);
				}else{
					if(loginType==Constant.LoginFromMore){
						
					}else{
						intent = new Intent(this,comeClass);
					    setResult(Activity.RESULT_OK, intent);
					}
				}
				finish();
			} else {
				Toast.makeText(getApplicationContext(),ErrorCodes.getMsg(data.getReCode()), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void init() {
		HeadTitle = (TextView) findViewById(R.id.HeadTitle);
		Back = (ImageView) findViewById(R.id.Back);
		Back.setOnClickListener(this);
		Register = (TextView) findViewById(R.id.Register);
		Register.setOnClickListener(this);
		FindPassword = (TextView) findViewById(R.id.FindPassword);
		FindPassword.setOnClickListener(this);
		Login = (Button) findViewById(R.id.Login);
		Login.setOnClickListener(this);
		Email = (EditText) findViewById(R.id.Email);
		EmailBottom = (TextView) findViewById(R.id.EmailBottom);
		// The last argument selects the check: 1 validates the email format when focus leaves,
		// while 0 only swaps the underline background.
		Email.setOnFocusChangeListener(new LoginFocusListener(this,EmailBottom,1));
		Password = (EditText) findViewById(R.id.Password);
		PWBottom = (TextView) findViewById(R.id.PWBottom);
		Password.setOnFocusChangeListener(new LoginFocusListener(this,PWBottom,0));
		ShowInfo = (TextView) findViewById(R.id.ShowInfo);
	}

	private void initData() {
		comeClass = (Class<T>) getIntent().getClass();
		loginType=getIntent().getIntExtra("from", Constant.LoginFromOther);
		HeadTitle.setText(2131099654);
		// Must be set before the stored credentials are read below and before any reply is
		// handled, since showLoginData and WriteUserInfo read this static field.
		userinfoSP = getSharedPreferences("userinfo", MODE_PRIVATE);
		String email = userinfoSP.getString("UserLoginEmail", "");
		String password = userinfoSP.getString("UserLoginPwd", "");
		Email.setText(email);
		Password.setText(password);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903048);
		init();
		initData();
	}

	@Override
	protected void onDestroy() {
		if (defaultses != null) {
			// shutdown stops further ticks, but a fetch thread already started still finishes and
			// posts message 3.
			defaultses.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Register:
            intent=new Intent(this,RegisterActivity.class);
            startActivity(intent);
			break;
		case R.id.FindPassword:
	        intent=new Intent(this,FindPasswordActivity.class);
	        startActivity(intent);
			break;
		case R.id.Back:
			EcommApplication.hideIme(Email.getWindowToken());
            EcommApplication.hideIme(Password.getWindowToken());
			finish();
			break;
		case R.id.Login:
			// Re-armed on each attempt so the repeating address task may fetch again after this
			// login.
			defContinue=true;
			ShowInfo.setText("");
			final String email = Email.getText().toString().trim();
			final String userpassword = Password.getText().toString().trim();
			loginVerify(email, userpassword);
			break;

		default:
			break;
		}

	}

	/**
	 * @Description: 自定义的OnFocusChangeListener
	 */
	public static class LoginFocusListener implements OnFocusChangeListener {
		final LoginActivity activity;
		private TextView tv;
		private int type;// 0为密码,1为邮箱

		public LoginFocusListener(final LoginActivity activity, TextView tv, int type) {
			this.activity = activity;
			this.tv = tv;
			this.type=type;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus gain and loss each set a different background on the label under the field;
			// only the email listener also validates the address when focus leaves.
			if (hasFocus) {
				tv.setBackgroundResource(2130837604);
			} else {
				tv.setBackgroundResource(2130837603);
				if (type ==1) {
					  // The text is read from the activity's Email field rather than from v, and
					  // is trimmed before the format check.
					  String Email = activity.Email.getText().toString().trim();
					 if(!PhoneAndEmailVerify.isEmail(Email)){
						  ToastUtils.show(activity.getApplicationContext(), "邮箱格式不正确！\n请重新输入！", 2);
					  }
				}
			}
		}

	}
}
