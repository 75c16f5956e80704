/*
 * Collects a contact name, phone number, city and street address, then saves them on the server as
 * a new or edited address. The "type" extra read at start ("add1", "add2" or "modify") decides how
 * the form is prefilled and which server call runs. Saving validates the fields, caches name and
 * phone per user, and opens the map screen. Only when that screen returns non-zero coordinates
 * does onActivityResult start a background thread. That thread stores its CommonData in a field
 * and posts a message, so the main-thread handler can close the loading dialog and act on the
 * result code.
 */
package com.mivevo.ecomm.android.user.activitys.mygarden;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.home.CityChooseActivity;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.UserAddress;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.map.EcommMapActivity;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;

/**
 * 添加新地址
 */
public class AddNewAddressActivity extends Activity implements View.OnClickListener {
	private RelativeLayout AddNewAddressRL; // 添加新地址界面
	private TextView HeadTitle; // 标题栏
	private ImageView Back; // 返回按钮
	private Button SaveAddressInfo; // 保存按钮
	private EditText LinkMan; // 联系人
	private EditText PhoneNumber; // 电话号码
	private TextView City; // 地级市
	private EditText Address; // 地址

	/**
	 * Replaced in initData by the "type" extra. If the extra is missing it becomes null, so no
	 * prefill branch and no submit branch in onActivityResult runs.
	 */
	private String type = "add1";
	private Intent intent;
	/**
	 * Only replaced in modify mode, by the "useraddress" extra; its id becomes the addressId sent
	 * to the server.
	 */
	private UserAddress uAddress = new UserAddress();
	/**
	 * Filled from the "userinfo" preferences at the start of each onActivityResult, not at
	 * creation.
	 */
	private String userid = "";
	private String utoken = "";

	/**
	 * Set from the form on each save or back click; onActivityResult sends these stored values
	 * rather than reading the views again.
	 */
	private String linkman = "";
	private String phonenumber = "";
	private String city = "";
	private String address = "";

	/**
	 * Request code for the map screen; onActivityResult only submits the address for this code.
	 */
	private final int AddressCode = 5; // 地址返回码

	public final int CITY_CHOOSE = 3; // 选择城市返回码

	/**
	 * Shared by both server calls; each call stores a new dialog, and message 0 cancels whichever
	 * is stored.
	 */
	Dialog addressLoading;

	/**
	 * Written by the worker thread just before it posts message 1 (or 2 for modifyaddaddressCD);
	 * the handler then reads it on the main thread.
	 */
	CommonData addaddressCD;
	CommonData modifyaddaddressCD;
	// 添加地址
	private void addUserAddress(final String userId, final String token,
			final String phoneNumber, final String address,
			final String realName, final String cityName, final double lat,
			final double lng) {
		addressLoading = GetLoadingWindow.getLoadingDialog(AddNewAddressActivity.this);
		addressLoading.show();

		// Runs the network call off the main thread. On success it posts 1 so handleAddAddressData
		// reads addaddressCD; on any exception it posts 0, which only closes the dialog and shows
		// nothing to the user.
		new Thread() {
			@Override
			public void run() {
				try {
					// The coordinates go to DataHandle as lng then lat, the opposite of this
					// method's own parameter order (lat, lng).
					addaddressCD = DataHandle.addUserAddress(userId, token,
							phoneNumber, address, realName, cityName, lng, lat);

					myaddressinfohandler.sendEmptyMessage(1);
				} catch (Exception e) {
					myaddressinfohandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	// 修改地址
	private void modifyUserAddress(final String userId, final String token,
			final String phoneNumber, final String address,
			final String realName, final String cityName, final double lat,
			final double lng, final String addressId) {
		addressLoading = GetLoadingWindow.getLoadingDialog(AddNewAddressActivity.this);
		addressLoading.show();
		
		// Same pattern as addUserAddress, posting 2 on success so handleModifyAddressData reads
		// modifyaddaddressCD.
		new Thread() {
			@Override
			public void run() {
				try {
					modifyaddaddressCD = DataHandle.editUserAddress(userId,
							token, phoneNumber, address, realName, cityName,
							lng, lat, addressId);
					
					myaddressinfohandler.sendEmptyMessage(2);
				} catch (Exception e) {
					myaddressinfohandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views. 0 closes the loading dialog, 1 handles an add result, 2 handles a modify
	 * result.
	 */
	public Handler myaddressinfohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if(addressLoading != null)
					{
						addressLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 1:
				try {
					// If the result cannot be processed, for example when Integer.valueOf throws
					// on a non-numeric code, message 0 is posted so the dialog still closes.
					handleAddAddressData(addaddressCD);
				} catch (Exception e) {
					myaddressinfohandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;

			case 2:
				try {
					handleModifyAddressData(modifyaddaddressCD);
				} catch (Exception e) {
					myaddressinfohandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	// 处理添加地址数据
	final void handleAddAddressData(CommonData cd) {
		// Queues the dialog dismissal first, so it closes whichever branch follows.
		myaddressinfohandler.sendEmptyMessage(0);
		if (cd == null) {
			ToastUtils.show(getApplicationContext(),
					R.string.network_exception, 1);
		} else {
			// The code string is parsed to compare with Constant.Code.OK, then turned back into a
			// string to match ErrorCodes.TOKEN_ERROR.
			int recode = Integer.valueOf(cd.getReCode());
			if (recode == Constant.Code.OK) {
				Toast.makeText(getApplicationContext(), "新增地址成功", Toast.LENGTH_SHORT)
						.show();
				intent = new Intent(AddNewAddressActivity.this,
						MyAddressInfoActivity.class);
				// Returns RESULT_OK to the screen that started this one for a result, then closes
				// this one.
				setResult(RESULT_OK, intent);
				finish();
			} else if (ErrorCodes.TOKEN_ERROR.equals(recode + "")) {
				Toast.makeText(getApplicationContext(), R.string.userinfo_back, Toast.LENGTH_SHORT)
						.show();
				intent = new Intent(AddNewAddressActivity.this,
						LoginActivity.class);
				// Opens the login screen but leaves this screen open under it.
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT)
						.show();
			}

		}
	}
	// 处理修改地址数据
	final void handleModifyAddressData(CommonData cd) {
		// Same flow as handleAddAddressData; only the success text differs.
		myaddressinfohandler.sendEmptyMessage(0);
		if (cd == null) {
			ToastUtils.show(getApplicationContext(),
					R.string.network_exception, 1);
		} else {
			int recode = Integer.valueOf(cd.getReCode());
			if (recode == Constant.Code.OK) {
				Toast.makeText(getApplicationContext(), "修改地址成功", Toast.LENGTH_SHORT)
						.show();
				intent = new Intent(AddNewAddressActivity.this,
						MyAddressInfoActivity.class);
				setResult(RESULT_OK, intent);
				finish();
			} else if (ErrorCodes.TOKEN_ERROR.equals(recode + "")) {
				Toast.makeText(getApplicationContext(), R.string.userinfo_back, Toast.LENGTH_SHORT)
						.show();
				intent = new Intent(AddNewAddressActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	private SharedPreferences AddressInfoSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_address);
		init();
		initData();
	}

	private void init() {
		AddNewAddressRL = (RelativeLayout) this
				.findViewById(R.id.addnewaddress_return);
		HeadTitle = (TextView) this.findViewById(R.id.headtitle_tv);
		Back = (ImageView) this.findViewById(R.id.headtitle_back);
		Back.setOnClickListener(this);
		SaveAddressInfo = (Button) this.findViewById(R.id.saveaddressinfo);
		SaveAddressInfo.setOnClickListener(this);
		LinkMan = (EditText) this.findViewById(R.id.linkman_edittext);
		PhoneNumber = (EditText) this
				.findViewById(R.id.phonenumber_edittext);
		City = (TextView) this.findViewById(R.id.city);
		City.setOnClickListener(this);
		Address = (EditText) this.findViewById(R.id.address_edittext);
	}

	private void initData() {
		// Without a "type" extra this is null and the title and fields stay as the layout defines
		// them.
		type = getIntent().getStringExtra("type");

		if ("add1".equals(type)) {
			HeadTitle.setText(R.string.addnewaddress);
			try {
				getAddressCacheInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("add2".equals(type)) {
			HeadTitle.setText(R.string.addnewaddress);
			try {
				getAddressCacheInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The "add2" mode keeps the cached name, phone and city but takes the address text
			// from the "myaddress" extra.
			address = getIntent().getStringExtra("myaddress");
			Address.setText(address);
		} else if ("modify".equals(type)) {
			uAddress = (UserAddress) getIntent().getSerializableExtra(
					"useraddress");
			HeadTitle.setText(R.string.modifyaddress);
			try {
				setData(uAddress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null address leaves all four views untouched.
	 */
	private void setData(UserAddress UAddress) {
		if (UAddress != null) {
			LinkMan.setText(UAddress.getRealName());
			PhoneNumber.setText(UAddress.getPhoneNumber());
			City.setText(UAddress.getCityName());
			Address.setText(UAddress.getAddress());
		}
	}

	private void setAddressCacheInfo(String linkman, String phonenumber) {
		SharedPreferences sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		String user_id = sp.getString("userid",null);
		// Without a logged-in user id nothing is cached. With id "42" the values go to preferences
		// file "addressinfo42", so each user keeps their own contact.
		if(!TextUtils.isEmpty(user_id)){
			AddressInfoSP = getSharedPreferences("addressinfo"+user_id,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = AddressInfoSP.edit();
			editor.putString("name", linkman);
			editor.putString("phone", phonenumber);
			editor.commit();
		}
	}

	private void getAddressCacheInfo() {
		SharedPreferences sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		String user_id = sp.getString("userid",null);
		if(!TextUtils.isEmpty(user_id)){
			AddressInfoSP = getSharedPreferences("addressinfo"+user_id,
					Activity.MODE_PRIVATE);
			// Missing keys give empty strings, so on a first visit the name and phone fields show
			// empty.
			String name = AddressInfoSP.getString("name", "");
			String phone = AddressInfoSP.getString("phone", "");

			LinkMan.setText(name);
			PhoneNumber.setText(phone);

			// Only overwrites the city view when a located city is known.
			if (!TextUtils.isEmpty(Constant.location.city)) {
				City.setText(Constant.location.city);
			}
		}
	}

	/**
	 * Checks the fields in order and stops at the first failure. An empty field shows a toast, is
	 * cleared and gets focus; the city view is cleared but not focused. Returns true only when all
	 * four are non-empty and the phone has exactly 11 characters. For example, "1380013800" (10
	 * characters) fails with the digit-count toast.
	 */
	private boolean verifyinfo(String linkman, String phonenumber, String city,
			String address) {
		boolean tag = false;
		if (TextUtils.isEmpty(linkman)) {

			ToastUtils.show(getApplicationContext(), "联系人不能为空！",
					2);
			LinkMan.setText("");
			LinkMan.requestFocus();
		} else if (TextUtils.isEmpty(phonenumber)) {

			ToastUtils.show(getApplicationContext(), "手机号码不能为空！",
					2);
			PhoneNumber.setText("");
			PhoneNumber.requestFocus();
		} else if (TextUtils.isEmpty(city)) {

			ToastUtils.show(getApplicationContext(), "城市不能为空！",
					2);
			City.setText("");
		} else if (TextUtils.isEmpty(address)) {

			ToastUtils.show(getApplicationContext(), "地址不能为空！",
					2);
			Address.setText("");
			Address.requestFocus();
		} else {
			if (phonenumber.length() == 11) {
				tag = true;
			} else {

				ToastUtils.show(getApplicationContext(),
						"手机号位数不正确！" + "\n" + "请重新输入！",
						2);
			}
		}

		return tag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Credentials are read again each time a result comes back; missing ones become empty
		// strings and are sent as such.
		SharedPreferences sp = getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);
		userid = sp.getString("userid", "");
		utoken = sp.getString("token", "");
		// A result with no data intent does nothing.
		if (intent != null && requestCode == AddressCode) {
			double lat = intent.getDoubleExtra("lat", 0);
			double lng = intent.getDoubleExtra("lng", 0);
			String ress = intent.getStringExtra("address");
			// Both coordinates must be non-zero. If either is 0 the point counts as no location
			// and nothing is sent.
			if (lat != 0 && lng != 0) {
				// A non-empty address returned by the map replaces the typed one; otherwise the
				// address stored at the save click is kept.
				if (!TextUtils.isEmpty(ress)) {
					this.address = ress;
					Address.setText(ress);
				}
				if ("add1".equals(type)) {
					addUserAddress(userid, utoken, phonenumber, this.address,
							linkman, city, lat, lng);
				} else if ("add2".equals(type)) {
					// The "add2" mode sends the stored device location from Constant.location
					// instead of the coordinates the map returned.
					addUserAddress(userid, utoken, phonenumber, this.address,
							linkman, city, Constant.location.weidu,
							Constant.location.jingdu);
				} else if ("modify".equals(type)) {
					// The numeric id is turned into a string for the edit call.
					modifyUserAddress(userid, utoken, phonenumber, this.address,
							linkman, city, lat, lng, uAddress.getId() + "");
				}
			}
		} else if (intent != null && requestCode == CITY_CHOOSE) {
			// Despite the variable name, this holds the city name shown in the view.
			String cityid = intent.getStringExtra("cityname");
			if (!TextUtils.isEmpty(cityid)) {
				City.setText(cityid);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headtitle_back:
			try {
				// 隐藏软键盘处理
				EcommApplication.hideIme(LinkMan.getWindowToken());
				EcommApplication.hideIme(PhoneNumber.getWindowToken());
				EcommApplication.hideIme(Address.getWindowToken());
				// Back still caches the current name and phone, so they prefill the next add form
				// even when nothing was saved.
				linkman = LinkMan.getText().toString().trim();
				phonenumber = PhoneNumber.getText().toString().trim();

				try {
					setAddressCacheInfo(linkman, phonenumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs even if hiding the keyboard or caching threw, because both steps sit inside try
			// blocks.
			finish();
			break;
		case R.id.saveaddressinfo:

			linkman = LinkMan.getText().toString().trim();
			phonenumber = PhoneNumber.getText().toString().trim();
			city = City.getText().toString().trim();
			address = Address.getText().toString().trim();
			if (verifyinfo(linkman, phonenumber, city, address)) {
				try {
					// Caching happens before the server call, so name and phone are remembered
					// even if saving later fails.
					setAddressCacheInfo(linkman, phonenumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent = new Intent(AddNewAddressActivity.this,
						EcommMapActivity.class);
				// The map screen gets the mode, typed address and city, and reports back under
				// AddressCode.
				intent.putExtra("from", type);
				intent.putExtra("address", address);
				intent.putExtra("city", city);
				startActivityForResult(intent, AddressCode);
			}
			break;
		case R.id.city:
			intent = new Intent(AddNewAddressActivity.this,
					CityChooseActivity.class);
			// The chosen city comes back under CITY_CHOOSE in onActivityResult.
			startActivityForResult(intent, CITY_CHOOSE);
			break;
		default:
			break;
		}
	}

}
