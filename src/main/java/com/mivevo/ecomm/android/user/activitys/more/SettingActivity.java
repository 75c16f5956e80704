/*
 * Runs a settings screen with four controls: an auto-login checkbox, a sound switch, a clear-cache
 * row with a confirmation dialog, and a link to the password screen. Two private SharedPreferences
 * files supply the starting values, and the static Constant.SystemSound holds the sound flag while
 * the screen is open. onDestroy writes the flag and the FirstLogin string back. All rows, the
 * header back icon and both dialog buttons send their clicks to the one onClick, which branches on
 * the view id.
 */
package com.mivevo.ecomm.android.user.activitys.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.tools.FileService;
import com.mivevo.ecomm.android.user.widgets.MySlipSwitch;

import java.io.File;

public class SettingActivity extends Activity implements OnClickListener {

	private SharedPreferences userinfoSP;
	private SharedPreferences usersysteminfoSP;
	private ImageView Back;
	private TextView HeadTitle;
	private MySlipSwitch SoundMS;
	private RelativeLayout ModifyPasswordRL;
	private RelativeLayout FirstLoginRL;
	private CheckBox AutoLoginCB;
	private RelativeLayout ClearCacheRL;
	private RelativeLayout SoundSBRL;
	private Intent intent;
	private Dialog clearcacheDialog = null;
	private Button ClearCacheOk, ClearCacheCancel;
	private TextView ClearCacheDialogTitle;
	
	/**
	 * Holds "true" or "false" as text; the checkbox always shows the opposite, so a checked box
	 * stores "false".
	 */
	String FirstLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinglayout);
		// init must run first, because initData writes to the views that init looks up.
		init();
		initData();
	}
	
	@Override
	public void onDestroy() {
		
		// Relies on initData having set both preference objects; both values are saved only here,
		// when the screen is destroyed.
		WriteUserInfo1(FirstLogin);
		WriteUserSystemInfo1(Constant.SystemSound);
		super.onDestroy();
	}

	private void WriteUserInfo1(String FirstLogin) {

		Editor mEditor = userinfoSP.edit();

		// A null or empty value skips the put, but commit still runs, so the stored entry is left
		// as it was.
		if (!TextUtils.isEmpty(FirstLogin)) {
			mEditor.putString("FirstLogin", FirstLogin);
		}
		// Used for content submission
		mEditor.commit();
	}

	private void WriteUserSystemInfo1(Boolean SystemSound) {

		Editor mEditor = usersysteminfoSP.edit();

		// A null flag leaves the stored "systemsound" entry unchanged.
		if (SystemSound != null) {
			mEditor.putBoolean("systemsound", SystemSound);
		}

		// Used for content submission
		mEditor.commit();
	}
	
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settinglayout_first_login:
			// Example: "true" becomes "false" and the box becomes checked. The checkbox listener
			// then sets FirstLogin to !true, which is "false" again, so both stay in step.
			FirstLogin = String.valueOf(!Boolean.valueOf(FirstLogin));
			AutoLoginCB.setChecked(Boolean.valueOf(FirstLogin) ? false : true);
			break;
		case R.id.settinglayout_soundsb:
			// Saves the switch state from before the flip into the shared flag, then sets the
			// opposite state and redraws the switch.
			Constant.SystemSound = SoundMS.getSwitchState();
			SoundMS.setSwitchState(Constant.SystemSound? false : true);
			SoundMS.invalidate();
			break;
		case R.id.settinglayout_clearcache:
			try {
				clearCacheDialog();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.headview_img:
			finish();
			break;
		case R.id.logout_ok_btn:
			try {
				// Closes the dialog first, so it is gone even if clearing the cache throws.
				clearcacheDialog.cancel();
				clearAppCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.logout_cancel_btn:
			try {
				clearcacheDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.settinglayout_modifypwd:
			intent = new Intent(SettingActivity.this,
					ModifyPasswordActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	
	/**
	 * A missing app folder is skipped. Any exception skips the toast and leaves the files already
	 * deleted removed.
	 */
	private void clearAppCache() {
		try {
			File cacheDir = this.getApplication().getCacheDir();
			File[] files = cacheDir.listFiles();
			long size = 0;
			// Reads the length before deleting, because a deleted file reports 0. Only deletions
			// that succeed add to the total, so a folder that is not empty fails and adds nothing.
			for (File file : files) {
				long l = file.length();
				if (file.delete()) {
					size += l;
				}
			}
			File cacheDir2 = new File(EcommHomePage.SDPATH+ "EcommUser");
			if (cacheDir2.isDirectory()) {
				for (File file : cacheDir2.listFiles()) {
					long l = file.length();
					// Files ending in .apk and subfolders are kept out of this loop.
					if (!file.getPath().endsWith(".apk") && file.isFile()
							&& file.delete()) {
						size += l;
					}
				}
				// Adds whatever count FileService.deleteDir2 returns for the same folder.
				size += FileService.deleteDir2(new File(EcommHomePage.SDPATH
						+ "EcommUser"));
			}
			// Example: 5,242,880 bytes gives 5,242,880 / 1024 = 5120, which is not below 1024,
			// then 5,242,880 / 1,048,576 = 5, so the text is "5MB".
			String len = getLen(size);

			Toast.makeText(getApplicationContext(), "共清除缓存" + len,
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the dialog once and keeps it; later calls only show it again.
	 */
	private void clearCacheDialog() {
		if (clearcacheDialog == null) {
			clearcacheDialog = new Dialog(this, R.style.MyDialogStyleBottom);
			View logoutviw = LayoutInflater.from(this).inflate(
					R.layout.logoutdialog, null);
			initlogoutDialogLayout(logoutviw);
			clearcacheDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			clearcacheDialog.setContentView(logoutviw);
			Window w = clearcacheDialog.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			w.setGravity(Gravity.CENTER);
			// Dims the screen behind the dialog by half; the dialog itself stays fully opaque.
			lp.dimAmount = 0.5f;
			lp.alpha = 1f;
			w.setAttributes(lp);

			clearcacheDialog.setCanceledOnTouchOutside(true);
			clearcacheDialog.setCancelable(true);
			clearcacheDialog.show();
		} else {
			clearcacheDialog.show();
		}

	}
	
	private String getLen(long size) {
		String ByteUnit = "B";
		String KBUnit = "KB";
		String MBUnit = "MB";
		String GBUnit = "GB";
		String TBUnit = "TB";
		// Integer division drops the remainder, so 1536 bytes shows "1KB". Totals of 1024 TB or
		// more return an empty string.
		long K = 1024l, M = K * K, G = M * K, T = G * K;
		if (size < K) {
			return size + ByteUnit;
		} else if (size / K < K) {
			return size / K + KBUnit;
		} else if (size / M < K) {
			return size / M + MBUnit;
		} else if (size / G < K) {
			return size / G + GBUnit;
		} else if (size / T < K) {
			return size / T + TBUnit;
		} else {
			return "";
		}
	}
	

	/**
	 * Checked on every resume, so the password row follows a login or logout made on another
	 * screen. The row shows only when both the saved password and the token are non-empty.
	 */
	@Override
	protected void onResume() {
		try {
			String UserLoginPwd = userinfoSP.getString("UserLoginPwd", "");
			String Token = userinfoSP.getString("token", "");
			if (TextUtils.isEmpty(UserLoginPwd) || TextUtils.isEmpty(Token)) {
				ModifyPasswordRL.setVisibility(View.GONE);
			} else {
				ModifyPasswordRL.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	/**
	 * Messages sent here are received and ignored.
	 */
	public Handler sethandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}

	};
	
	private void init() {
		HeadTitle = (TextView)findViewById(R.id.headview_title_tv);
		Back = (ImageView)findViewById(R.id.headview_img);
		Back.setOnClickListener(this);
		
		FirstLoginRL = (RelativeLayout)findViewById(R.id.settinglayout_first_login);
		FirstLoginRL.setOnClickListener(this);
		AutoLoginCB = (CheckBox)findViewById(R.id.settinglayout_first_login_cb);
		// Keeps FirstLogin the opposite of the checkbox, also when the user taps the box directly
		// rather than its row.
		AutoLoginCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FirstLogin = String.valueOf(!isChecked);
			}
		});
		
		ClearCacheRL = (RelativeLayout)findViewById(R.id.settinglayout_clearcache);
		ClearCacheRL.setOnClickListener(this);
		
		ModifyPasswordRL = (RelativeLayout)findViewById(R.id.settinglayout_modifypwd);
		ModifyPasswordRL.setOnClickListener(this);
		
		SoundSBRL = (RelativeLayout)findViewById(R.id.settinglayout_soundsb);
		SoundSBRL.setOnClickListener(this);
		SoundMS = (MySlipSwitch)findViewById(R.id.settinglayout_soundsb_ms);

		SoundMS.setImageResource(R.drawable.setting_btn_on,R.drawable.setting_btn_off,R.drawable.setting_btn_spot,R.drawable.setting_btn_spot);
		// Applies the new sound state to the shared flag and passes it to
		// EcommHomePage.setStyleBasic at once. The stored preference is still only written in
		// onDestroy.
		SoundMS.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
			
			// ON OFF监听
			@Override
			public void onSwitched(boolean isSwitchOn) {
				Constant.SystemSound = isSwitchOn;
				EcommHomePage.setStyleBasic(SettingActivity.this, Constant.SystemSound);
			}
		});
		
	}
	
	private void initData() {
		HeadTitle.setText(R.string.settingcontext);
		
		userinfoSP = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		usersysteminfoSP = getSharedPreferences("usersysteminfo", Context.MODE_PRIVATE);
		// With no stored value, the default "true" leaves the checkbox unchecked.
		FirstLogin = userinfoSP.getString("FirstLogin", "true");
		AutoLoginCB.setChecked(Boolean.valueOf(FirstLogin) ? false : true);
		
		// Sound defaults to on when nothing has been stored yet.
		Constant.SystemSound = usersysteminfoSP.getBoolean("systemsound", true);
		SoundMS.setSwitchState(Constant.SystemSound);
	}

	/**
	 * The dialog reuses the logoutdialog layout, and its two buttons are handled by the
	 * logout_ok_btn and logout_cancel_btn cases in onClick. Only the title text is changed to the
	 * clear-cache wording.
	 */
	private void initlogoutDialogLayout(View view) {

		ClearCacheOk = (Button) view.findViewById(R.id.logout_ok_btn);
		ClearCacheOk.setOnClickListener(this);

		ClearCacheCancel = (Button) view.findViewById(R.id.logout_cancel_btn);
		ClearCacheCancel.setOnClickListener(this);

		ClearCacheDialogTitle = (TextView) view
				.findViewById(R.id.logout_dialogtitle);

		ClearCacheDialogTitle.setText(R.string.clearcache_dialogtitle);
	}

}
