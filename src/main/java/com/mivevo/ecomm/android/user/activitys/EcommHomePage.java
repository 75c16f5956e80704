/*
 * Runs the app's main screen: a bottom bar of five tab cells whose clicks swap five fragments in
 * one container, plus the work done at startup. onCreate binds the bar views and clears the
 * upload-image cache. It auto-logs in with stored credentials on a worker thread, starts location
 * updates, reports an app visit, sets up push notifications and registers a broadcast receiver,
 * then shows tab 1. Worker threads and library callbacks hand results back through one Handler.
 * Its codes 0 to 4 close the loading dialog, apply a login result, store a located city and
 * address, and set push tags or an alias. The "userinfo" preferences, written through the static
 * WriteUserInfo, hold credentials, push records and a two-slot history of addresses.
 */
package com.mivevo.ecomm.android.user.activitys;

import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.fragment.HelperFragment;
import com.mivevo.ecomm.android.user.fragment.HomeFragment;
import com.mivevo.ecomm.android.user.fragment.MoreFragment;
import com.mivevo.ecomm.android.user.fragment.MyGardenFragment;
import com.mivevo.ecomm.android.user.fragment.ShopCartFragment;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.push.ExampleUtil;
import com.mivevo.ecomm.android.user.tools.FileService;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;

import java.util.LinkedHashSet;
import java.util.Set;

public class EcommHomePage extends FragmentActivity implements View.OnClickListener
{
	// 主界面底部
	public static RelativeLayout HomePageBottom;

	private RelativeLayout HomeRL;
	private ImageView HomeIV;
	/**
	 * The badge views are static so they can be reached without the activity instance; this class
	 * only binds them in init.
	 */
	public static TextView HomeCounts;
	private TextView HomeTV;

	private RelativeLayout OrderRL;
	private ImageView OrderIV;
	public static TextView OrderCounts;
	private TextView OrderTV;

	private RelativeLayout ProductRL;
	private ImageView ProductIV;
	public static TextView ProductCounts;

	private TextView ProductTV;

	private RelativeLayout CommentRL;
	private ImageView CommentIV;
	public static TextView CommentCounts;
	private TextView CommentTV;

	private RelativeLayout MoreRL;
	private ImageView MoreIV;
	public static TextView MoreCounts;
	private TextView MoreTV;

	/**
	 * Root of external storage with a trailing slash; initData appends the upload-picture folder
	 * to it.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/";

	private FragmentManager fragmentManager;

	/**
	 * Each flag is set true by setTabSelected whenever its tab is shown, new or reused; this class
	 * does not reset them.
	 */
	public static boolean homeRefresh = false;
	public static boolean helperRefresh = false;
	public static boolean shopcartRefresh = false;
	public static boolean gardenRefresh = false;

	private HomeFragment homeFragment;
	private HelperFragment helperFragment;
	private ShopCartFragment shopCartFragment;
	private MyGardenFragment myGardenFragment;
	private MoreFragment moreFragment;

	/**
	 * Current tab, 1 to 5. It is static and starts at 1. obtainFragmentTransaction compares the
	 * next tab with it to choose the slide direction, and onKeyDown reads it to find out whether
	 * the cart is showing.
	 */
	public static int table = 1;

	private Intent intent;

	/**
	 * Static because WriteUserInfo is static; it is assigned in initData, so WriteUserInfo depends
	 * on initData having run first.
	 */
	private static SharedPreferences userinfoSP;
	private static SharedPreferences usersysteminfoSP;

	Dialog loginLoading;

	public static boolean homeOnresume = true;// 是否刷新首页信息

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * Action that the receiver from registerMessageReceiver listens for; the keys below name the
	 * intent extras it reads.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecomm_main_activity);

		// init must come before setTabSelected, which restyles the views it binds; initData
		// assigns userinfoSP, which the login path and WriteUserInfo use.
		init();
		initData();
		initJPush();
		registerMessageReceiver();

		// Assigned before setTabSelected, whose obtainFragmentTransaction begins the transaction
		// from it; if table still holds 1, the first show gets no slide animation.
		fragmentManager = getSupportFragmentManager();
		setTabSelected(1);
	}

	private void AutoLogin(String email, String pwd)
	{
		// The dialog is shown on the main thread and is closed by handler message 0, sent from
		// showLoginData or when the login thread throws.
		loginLoading = GetLoadingWindow.getLoadingDialog(EcommHomePage.this);
		loginLoading.show();
		// 自动登录进行提示
		new LoginThread(email, pwd).start();
	}

	private class LoginThread extends Thread
	{
		private final String email;
		private final String password;

		LoginThread(String email, String pwd)
		{
			this.email = email;
			this.password = pwd;
		}

		@Override
		public void run()
		{
			try
			{
				// 提交用户名及密码信息，向后台申请登录
				userLogin(email, password);
			}
			catch (Exception e)
			{
				// Closes the dialog when the login call throws, because message 1 is then not
				// sent.
				homepagehandler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			super.run();
		}
	}

	/**
	 * Written on the login thread and read on the main thread by handler case 1; the message is
	 * posted only after the assignment.
	 */
	CommonData loginCD = null;

	/**
	 * Runs on the worker thread. It stores the server result in loginCD and posts message 1
	 * carrying the email and password, so showLoginData runs on the main thread.
	 */
	final void userLogin(String email, String pwd)
	{
		loginCD = DataHandle.userLogin(email, pwd);
		Message msg = new Message();
		msg.what = 1;
		Bundle bd = new Bundle();
		bd.putString("email", email);
		bd.putString("password", pwd);
		msg.setData(bd);
		homepagehandler.sendMessage(msg);
	}

	/**
	 * An argument that is null or empty leaves its stored key untouched, so callers pass null or
	 * empty values for fields they are not updating. Address and default address keep two slots:
	 * slot 2 is the latest value and slot 1 the one before it. Example: with address2 = A stored,
	 * a new address B gives address1 = A and address2 = B; with no address2 stored yet, both
	 * become B.
	 */
	public static void WriteUserInfo(String email, String pwd, String token, String userid, String nickname,
			String city, String address, String defaultaddress, String defaultlng, String defaultlat, String imgpath,
			String getname, String getphone)
	{
		SharedPreferences.Editor ed = userinfoSP.edit();
		if (!TextUtils.isEmpty(email))
		{
			ed.putString("UserLoginEmail", email);
		}

		if (!TextUtils.isEmpty(pwd))
		{
			ed.putString("UserLoginPwd", pwd);
		}

		if (!TextUtils.isEmpty(token))
		{
			ed.putString("token", token);
		}

		if (!TextUtils.isEmpty(userid))
		{
			ed.putString("userid", userid);
		}

		if (!TextUtils.isEmpty(nickname))
		{
			ed.putString("nickname", nickname);
		}

		if (!TextUtils.isEmpty(city))
		{
			ed.putString("city", city);
		}

		if (!TextUtils.isEmpty(address))
		{
			String address2 = userinfoSP.getString("address2", "");
			if (TextUtils.isEmpty(address2))
			{
				ed.putString("address1", address);
			}
			else
			{
				ed.putString("address1", address2);
			}

			ed.putString("address2", address);
		}

		// The coordinates move with the default address. Slot 1 gets the previous lng/lat only if
		// both were stored, and the new ones otherwise.
		if (!TextUtils.isEmpty(defaultaddress))
		{
			String defaultaddress2 = userinfoSP.getString("defaultaddress2", "");
			String defaultlng2 = userinfoSP.getString("defaultlng2", "");
			String defaultlat2 = userinfoSP.getString("defaultlat2", "");
			if (TextUtils.isEmpty(defaultaddress2))
			{
				ed.putString("defaultaddress1", defaultaddress);
			}
			else
			{
				ed.putString("defaultaddress1", defaultaddress2);
			}

			if (!TextUtils.isEmpty(defaultlng2) && !TextUtils.isEmpty(defaultlat2))
			{
				ed.putString("defaultlng1", defaultlng2);
				ed.putString("defaultlat1", defaultlat2);
			}
			else
			{
				ed.putString("defaultlng1", defaultlng);
				ed.putString("defaultlat1", defaultlat);
			}

			ed.putString("defaultaddress2", defaultaddress);
			ed.putString("defaultlng2", defaultlng);
			ed.putString("defaultlat2", defaultlat);
		}

		if (!TextUtils.isEmpty(getname))
		{
			ed.putString("defaultname", getname);
		}

		if (!TextUtils.isEmpty(getphone))
		{
			ed.putString("defaultphone", getphone);
		}

		if (!TextUtils.isEmpty(imgpath))
		{
			ed.putString("imgpath", imgpath);
		}

		// Only set when the key is absent, so it becomes "false" the first time any info is saved;
		// initData auto-logs in only when it is "false" or absent.
		if (userinfoSP.getString("FirstLogin", null) == null)
		{
			ed.putString("FirstLogin", "false");
		}

		ed.commit();
	}

	private void visitAPP()
	{
		// The access report runs off the main thread and its result is not read.
		new VisitThread().start();
	}

	private class VisitThread extends Thread
	{
		@Override
		public void run()
		{
			DataHandle.userAccess();
			super.run();
		}
	}

	/**
	 * Built with the activity on the main thread, so its messages run there; worker threads and
	 * callbacks use it to reach views and preferences.
	 */
	public Handler homepagehandler = new HomePageHandler(this);

	class HomePageHandler extends Handler
	{
		final EcommHomePage homePage;

		HomePageHandler(EcommHomePage homePage)
		{
			super();
			this.homePage = homePage;
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				try
				{
					if (homePage.loginLoading != null)
					{
						homePage.loginLoading.cancel();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case 1:
				try
				{

					Bundle data = msg.getData();
					String email = data.getString("email");
					String password = data.getString("password");
					// Any failure here, such as a non-numeric result code in showLoginData, is
					// caught and closes the dialog through message 0.
					homePage.showLoginData(homePage.loginCD, email, password);
				}
				catch (Exception e)
				{
					homePage.homepagehandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			case 2:// 执行到该步说明地区服务已选中
				// Saves only once both coordinates differ from the default value. Each fix that
				// passes this check shifts the address history, since WriteUserInfo moves the
				// stored address2 into address1.
				if (Constant.location.jingdu != Constant.location.deFault
						&& Constant.location.weidu != Constant.location.deFault)
				{
					// 存储地区选中信息
					WriteUserInfo("", "", "", "", "", Constant.location.city, Constant.location.address, null, null,
							null, "", null, null);
				}
				break;
			case 3:// JPush-tags设置
				// Sent by setTagOrAlias, and sent again a minute later by TagsCallback after a
				// timeout; the alias argument is null so only tags are given.
				JPushInterface.setAliasAndTags(homePage.getApplicationContext(), null, (Set<String>) msg.obj,
						homePage.mTagsCallback);
				break;
			case 4:// JPush-alias设置
				// Same path for the alias, which AliasCallback resends after a timeout.
				JPushInterface.setAliasAndTags(homePage.getApplicationContext(), (String) msg.obj, null,
						homePage.mAliasCallback);
				break;
			default:
				break;
			}
		}
	}

	private void init()
	{
		// Only the RelativeLayout cells get this activity as click listener; onClick maps each to
		// a tab from 1 to 5.
		HomeRL = (RelativeLayout) findViewById(R.id.ecomm_homepage_home_rl);
		HomeRL.setOnClickListener(this);
		HomePageBottom = (RelativeLayout) findViewById(R.id.ecomm_home_rl_bottom);
		HomeIV = (ImageView) findViewById(R.id.ecomm_homepage_home_iv);
		HomeCounts = (TextView) findViewById(R.id.ecomm_homepage_home_counts);
		HomeTV = (TextView) findViewById(R.id.ecomm_homepage_home_tv);

		OrderRL = (RelativeLayout) findViewById(R.id.ecomm_homepage_order_rl);
		OrderRL.setOnClickListener(this);
		OrderIV = (ImageView) findViewById(R.id.ecomm_homepage_order_iv);
		OrderCounts = (TextView) findViewById(R.id.ecomm_homepage_order_counts);
		OrderTV = (TextView) findViewById(R.id.ecomm_homepage_order_tv);

		ProductRL = (RelativeLayout) findViewById(R.id.ecomm_homepage_product_rl);
		ProductRL.setOnClickListener(this);
		ProductIV = (ImageView) findViewById(R.id.ecomm_homepage_product_iv);
		ProductCounts = (TextView) findViewById(R.id.ecomm_homepage_product_counts);
		ProductTV = (TextView) findViewById(R.id.ecomm_homepage_product_tv);

		CommentRL = (RelativeLayout) findViewById(R.id.ecomm_homepage_comment_rl);
		CommentRL.setOnClickListener(this);
		CommentIV = (ImageView) findViewById(R.id.ecomm_homepage_comment_iv);
		CommentCounts = (TextView) findViewById(R.id.ecomm_homepage_comment_counts);
		CommentTV = (TextView) findViewById(R.id.ecomm_homepage_comment_tv);

		MoreRL = (RelativeLayout) findViewById(R.id.ecomm_homepage_more_rl);
		MoreRL.setOnClickListener(this);
		MoreIV = (ImageView) findViewById(R.id.ecomm_homepage_more_iv);
		MoreCounts = (TextView) findViewById(R.id.ecomm_homepage_more_counts);
		MoreTV = (TextView) findViewById(R.id.ecomm_homepage_more_tv);
	}

	private void initData()
	{
		// 进入应用时，删除上传图片的缓存文件夹
		String picpath = SDPATH + "EcommUser/uploadpic";
		FileService.deleteDir(picpath);
		// 清除ProductAddSPC的静态数据
		Constant.ProductAddSPC = null;

		userinfoSP = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Auto-login needs both a stored email and a stored password, with FirstLogin either
		// "false" or absent.
		String FirstLogin = userinfoSP.getString("FirstLogin", null);
		String UserEmail = userinfoSP.getString("UserLoginEmail", null);
		String UserPwd = userinfoSP.getString("UserLoginPwd", null);
		if (UserEmail != null && UserPwd != null)
		{
			if ("false".equals(FirstLogin) || FirstLogin == null)
			{
				// 自动登录
				AutoLogin(UserEmail, UserPwd);
			}
		}

		// 启动定位
		setLocationOption();
		visitAPP();
	}

	private void initJPush()
	{
		// 初始化推送
		JPushInterface.init(getApplicationContext());
		// The sound setting defaults to true when it was never saved; it is copied to
		// Constant.SystemSound before the notification style is built.
		usersysteminfoSP = getSharedPreferences("usersysteminfo", MODE_PRIVATE);
		Constant.SystemSound = usersysteminfoSP.getBoolean("systemsound", true);
		setStyleBasic(EcommHomePage.this, Constant.SystemSound);
	}

	/**
	 * Registers the basic notification builder under id 1. It is public and static so it can be
	 * called again with another sound setting.
	 */
	public static void setStyleBasic(Context context, boolean issound)
	{
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
		builder.statusBarDrawable = R.drawable.ic_launcher;// 设置通知的图标。
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  // 设置为点击后自动消失
		if (issound)
		{
			builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;  // 设置为声音/震动提醒
		}
		else
		{
			builder.notificationDefaults = Notification.DEFAULT_VIBRATE;  // 设置为震动提醒
		}
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	// 自定义推送消息样式
	@SuppressWarnings("unused")
	private void setStyleCustom(Context context)
	{
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context,
				R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(2, builder);
	}

	/**
	 * Tags the device with a fixed tag and sets its alias to "user" plus the stored user id,
	 * recording both under pushTag and pushAlias. The tag string is split on commas. If any piece
	 * fails validation, the method returns before committing, so no tag or alias is sent and
	 * nothing is saved. Example: userid 42 gives alias user42.
	 */
	private void setTagOrAlias()
	{
		SharedPreferences.Editor ed = userinfoSP.edit();
		String jpushAlias = userinfoSP.getString("userid", null);
		String jpushTag = "2";
		ed.putString("pushTag", jpushTag);
		String aliasTagStr = jpushTag;
		// 检查 tag 的有效性
		String[] sArray = aliasTagStr.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray)
		{
			if (!ExampleUtil.isValidTagAndAlias(sTagItme))
			{
				return;
			}
			tagSet.add(sTagItme);
		}
		// 调用JPush API设置Tag
		homepagehandler.sendMessage(homepagehandler.obtainMessage(3, tagSet));
		// 检查 alias 的有效性
		if (jpushAlias != null)
		{
			// Skipped when no user id is stored, so pushAlias is then left as it was.
			String aliasStr = "user" + jpushAlias;
			ed.putString("pushAlias", aliasStr);
			if (ExampleUtil.isValidTagAndAlias(aliasStr))
			{
				Log.i("TAG", "pushAlias--" + aliasStr);
				// 调用JPush API设置Alias
				homepagehandler.sendMessage(homepagehandler.obtainMessage(4, aliasStr));
			}
		}
		// Committed after both messages are queued; the handler sets them on the main thread
		// afterwards.
		ed.commit();
	}

	// 跳转页面
	public void setTabSelected(int table)
	{
		// 将五个layout背景都设置为白色
		HomeRL.setBackgroundResource(R.drawable.ecomm_layout_white_frame_blue);
		HomeIV.setImageResource(R.drawable.ecomm_home_unselected);
		HomeTV.setTextColor(getResources().getColor(R.color.ecomm_basic_font));

		OrderRL.setBackgroundResource(R.drawable.ecomm_layout_white_frame_blue);
		OrderIV.setImageResource(R.drawable.ecomm_order_unselected);
		OrderTV.setTextColor(getResources().getColor(R.color.ecomm_basic_font));

		ProductRL.setBackgroundResource(R.drawable.ecomm_layout_white_frame_blue);
		ProductIV.setImageResource(R.drawable.ecomm_product_unselected);
		ProductTV.setTextColor(getResources().getColor(R.color.ecomm_basic_font));

		CommentRL.setBackgroundResource(R.drawable.ecomm_layout_white_frame_blue);
		CommentIV.setImageResource(R.drawable.ecomm_comment_unselected);
		CommentTV.setTextColor(getResources().getColor(R.color.ecomm_basic_font));

		MoreRL.setBackgroundResource(R.drawable.ecomm_layout_white_frame_blue);
		MoreIV.setImageResource(R.drawable.ecomm_more_unselected);
		MoreTV.setTextColor(getResources().getColor(R.color.ecomm_basic_font));

		// Built before table is updated so the animation compares the new tab with the old one.
		// Every created fragment is paused and hidden, and then only the chosen one is resumed and
		// shown.
		FragmentTransaction transaction = obtainFragmentTransaction(table);
		// 5个fragment都执行onPause
		onPauseFragments();
		hideFragments(transaction);

		// A value outside 1 to 5 leaves every cell unselected and every fragment hidden, yet it is
		// still stored in table.
		switch (table)
		{
		case 1:
			HomeRL.setBackgroundResource(R.drawable.ecomm_layout_blue_frame);
			HomeIV.setImageResource(R.drawable.ecomm_home_blue);
			HomeTV.setTextColor(getResources().getColor(R.color.ecomm_tabs_font));
			homeRefresh = true;
			// Each fragment is created and added on its first visit only. Later visits reuse the
			// instance and call onResume by hand, because hide and show only change visibility and
			// do not drive the fragment lifecycle.
			if (homeFragment != null)
			{
				// 执行onresume和show
				if (homeFragment.isAdded())
					homeFragment.onResume();
				transaction.show(homeFragment);
			}
			else
			{
				homeFragment = new HomeFragment();
				transaction.add(R.id.ecomm_main_body_fl, homeFragment);
			}
			break;
		case 2:
			OrderRL.setBackgroundResource(R.drawable.ecomm_layout_blue_frame);
			OrderIV.setImageResource(R.drawable.ecomm_order_blue);
			OrderTV.setTextColor(getResources().getColor(R.color.ecomm_tabs_font));
			helperRefresh = true;
			if (helperFragment != null)
			{
				// 执行onresume和show
				if (helperFragment.isAdded())
					helperFragment.onResume();
				transaction.show(helperFragment);
			}
			else
			{
				helperFragment = new HelperFragment();
				transaction.add(R.id.ecomm_main_body_fl, helperFragment);
			}
			break;
		case 3:
			ProductRL.setBackgroundResource(R.drawable.ecomm_layout_blue_frame);
			ProductIV.setImageResource(R.drawable.ecomm_product_blue);
			ProductTV.setTextColor(getResources().getColor(R.color.ecomm_tabs_font));
			shopcartRefresh = true;
			if (shopCartFragment != null)
			{
				// 执行onresume和show
				if (shopCartFragment.isAdded())
					shopCartFragment.onResume();
				transaction.show(shopCartFragment);
			}
			else
			{
				shopCartFragment = new ShopCartFragment();
				transaction.add(R.id.ecomm_main_body_fl, shopCartFragment);
			}
			break;
		case 4:
			CommentRL.setBackgroundResource(R.drawable.ecomm_layout_blue_frame);
			CommentIV.setImageResource(R.drawable.ecomm_comment_blue);
			CommentTV.setTextColor(getResources().getColor(R.color.ecomm_tabs_font));
			gardenRefresh = true;
			if (myGardenFragment != null)
			{
				// 执行onresume和show
				if (myGardenFragment.isAdded())
					myGardenFragment.onResume();
				transaction.show(myGardenFragment);
			}
			else
			{
				myGardenFragment = new MyGardenFragment();
				transaction.add(R.id.ecomm_main_body_fl, myGardenFragment);
			}
			break;
		case 5:
			MoreRL.setBackgroundResource(R.drawable.ecomm_layout_blue_frame);
			MoreIV.setImageResource(R.drawable.ecomm_more_blue);
			MoreTV.setTextColor(getResources().getColor(R.color.ecomm_tabs_font));
			// Unlike tabs 1 to 4, tab 5 sets no refresh flag.
			if (moreFragment != null)
			{
				// 执行onresume和show
				if (moreFragment.isAdded())
					moreFragment.onResume();
				transaction.show(moreFragment);
			}
			else
			{
				moreFragment = new MoreFragment();
				transaction.add(R.id.ecomm_main_body_fl, moreFragment);
			}
			break;
		}

		transaction.commit();
		EcommHomePage.table = table;
	}

	// 跳转动画
	private FragmentTransaction obtainFragmentTransaction(int index)
	{
		// Example: going from tab 2 to tab 4 uses the right-in/right-out pair and going from 4 to
		// 2 the left pair; the same index gets no custom animation.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (index > table)// 右进左出
		{
			transaction.setCustomAnimations(R.anim.ecomm_activity_animate_right_in, R.anim.ecomm_activity_animate_right_out);
		}
		else if (index < table)// 左进右出
		{
			transaction.setCustomAnimations(R.anim.ecomm_activity_animate_left_in, R.anim.ecomm_activity_animate_left_out);
		}
		return transaction;
	}

	// 已创建的fragment都执行onPause
	private void onPauseFragments()
	{
		// Pauses every created fragment, including the one about to be shown, which setTabSelected
		// then resumes.
		if (homeFragment != null)
		{
			homeFragment.onPause();
		}
		if (helperFragment != null)
		{
			helperFragment.onPause();
		}
		if (shopCartFragment != null)
		{
			shopCartFragment.onPause();
		}
		if (myGardenFragment != null)
		{
			myGardenFragment.onPause();
		}
		if (moreFragment != null)
		{
			moreFragment.onPause();
		}
	}

	/**
	 * Hides are only queued on the caller's transaction; a show of the same fragment later in that
	 * transaction leaves it visible once it is committed.
	 */
	public void hideFragments(FragmentTransaction transaction)
	{
		if (homeFragment != null)
		{
			transaction.hide(homeFragment);
		}
		if (helperFragment != null)
		{
			transaction.hide(helperFragment);
		}
		if (shopCartFragment != null)
		{
			transaction.hide(shopCartFragment);
		}
		if (myGardenFragment != null)
		{
			transaction.hide(myGardenFragment);
		}
		if (moreFragment != null)
		{
			transaction.hide(moreFragment);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 设置选中特定的按钮
		case R.id.ecomm_homepage_home_rl:// 首页
			setTabSelected(1);
			break;
		case R.id.ecomm_homepage_order_rl:// 订单
			setTabSelected(2);
			break;
		case R.id.ecomm_homepage_product_rl:// 商品
			setTabSelected(3);
			break;
		case R.id.ecomm_homepage_comment_rl:// 评论
			setTabSelected(4);
			break;
		case R.id.ecomm_homepage_more_rl:// 更多
			setTabSelected(5);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts at 0, so the first back press always shows the hint, since the current time minus 0
	 * exceeds 2000 ms.
	 */
	private long exitTime = 0;// 记录用户两次退出时的时间间隔

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed in every branch. On the cart tab with the bottom bar gone, it first
		// leaves selection mode. It restores the bar, hides the cart's bottom panel, unchecks
		// select-all and every item, and sends message 3 to the cart's handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (table == 3)
			{
				if (HomePageBottom.getVisibility() == View.GONE)
				{// 当显示时按返回键隐藏多选项
					if (shopCartFragment != null)
					{
						HomePageBottom.setVisibility(View.VISIBLE);
						ShopCartFragment.ShopcartBottomLL.setVisibility(View.GONE);
						ShopCartFragment.shopcartCB.setChecked(false);
						shopCartFragment.changeallcheckbox(false);
						shopCartFragment.shopcarthandler.sendEmptyMessage(3);
					}
				}
				else
				{// 没有多选项时退出系统
					// A press within 2000 ms of the recorded one exits the application and
					// finishes. Otherwise it shows the hint and records the time. Example: presses
					// at t=10000 and t=11500 exit, while with 10000 and 12500 the second press
					// only shows the hint again.
					if ((System.currentTimeMillis() - exitTime) > 2000)
					{ // 如果两次按下的时间间隔大于2秒，则不退出
						Toast.makeText(getApplicationContext(), "再按一次退出菜园子", Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis(); // 更新时间
					}
					else
					{
						EcommApplication.getInstance().SystemExit();
						finish();
					}
				}
			}
			else
			{// 当不是在购物车页面进行返回时退出系统
				if ((System.currentTimeMillis() - exitTime) > 2000)
				{ // 如果两次按下的时间间隔大于2秒，则不退出
					Toast.makeText(getApplicationContext(), "再按一次退出菜园子", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis(); // 更新时间
				}
				else
				{
					EcommApplication.getInstance().SystemExit();
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// --------------------------- 定位-----------------------------------

	private LocationManagerProxy aMapLocManager = null;
	public MyLocationListenner myListener = new MyLocationListenner(this);

	// 注册定位监听器
	private void setLocationOption()
	{
		// Requests fixes from the "lbs" provider with a 10 m minimum distance; the registration
		// lasts until stopLocation runs in onDestroy.
		aMapLocManager = LocationManagerProxy.getInstance(EcommHomePage.this);
		// 定位的最短时间间隔为30000ms
		aMapLocManager.requestLocationUpdates("lbs", 30000, 10, myListener);
	}

	/**
	 * Only the AMapLocation overload does work. It copies each fix into the shared
	 * Constant.location fields and posts message 2, so the city and address are saved on the main
	 * thread.
	 */
	public class MyLocationListenner implements AMapLocationListener
	{
		final EcommHomePage homePage;

		public MyLocationListenner(EcommHomePage page)
		{
			this.homePage = page;
		}

		@Override
		public void onLocationChanged(Location location)
		{

		}

		@Override
		public void onLocationChanged(AMapLocation location)
		{
			if (location != null)
			{
				Constant.location.jingdu = location.getLongitude();
				Constant.location.weidu = location.getLatitude();
				Bundle locBundle = location.getExtras();
				if (locBundle != null)
				{
					// The description extra, with its spaces removed, becomes the address; without
					// extras the previous address stays.
					Constant.location.address = locBundle.getString("desc", "").replaceAll(" ", "");
				}

				Constant.location.city = location.getCity();
				// A city name ending in 市 has that last character removed; a null city stays null.
				if (Constant.location.city != null && Constant.location.city.endsWith("市"))
				{
					Constant.location.city = Constant.location.city.substring(0, Constant.location.city.length() - 1);
				}

				Log.i("TAG", "纬度：" + Constant.location.weidu + "\n经度：" + Constant.location.jingdu + "\n高度："
						+ location.getAltitude() + "\n精度：" + location.getAccuracy() + "\n城市：" + Constant.location.city + "\n地址："
						+ Constant.location.address);

				homePage.homepagehandler.sendEmptyMessage(2);
			}
		}

		@Override
		public void onProviderDisabled(String provider)
		{

		}

		@Override
		public void onProviderEnabled(String provider)
		{

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{

		}
	}

	private void stopLocation()
	{
		// Unregisters the listener before releasing the manager; the field is then nulled so a
		// repeated call only logs.
		if (aMapLocManager != null)
		{
			aMapLocManager.removeUpdates(myListener);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
		Log.i("TAG", "已停止");
	}

	// ---------------------极光推送------------------

	public void showLoginData(CommonData cd, String email, String pwd)
	{
		// Closes the loading dialog first, whatever the outcome; a null result does nothing else.
		homepagehandler.sendEmptyMessage(0);
		if (cd != null)
		{
			// The result code is a string parsed as an integer; a non-numeric code throws, and
			// handler case 1 catches it.
			if (Integer.valueOf(cd.getReCode()) == Constant.Code.OK)
			{
				// 获取用户数据
				User user = (User) cd.getReData();
				userinfoSP = getSharedPreferences("userinfo", MODE_PRIVATE);
				// 提交登录信息
				String token = user.getToken();
				String userid = user.getId();
				String nickname = user.getUserName();
				String imgpath = user.getPicturePath();
				// 如果前一个用户和当前用户名不一致则清除用户信息
				if (!email.equals(userinfoSP.getString("UserLoginEmail", "")))
				{
					// Logging in with a different email wipes all stored user info, including the
					// address history and push records, before the new login is written.
					userinfoSP.edit().clear().commit();
				}
				// The current location's city and address are stored with the login, so the
				// address history also advances.
				WriteUserInfo(email, pwd, token, userid, nickname, Constant.location.city,
						Constant.location.address, null, null, null, imgpath, null, null);
				// 调用JPush极光推送
				setTagOrAlias();
			}
			else
			{
				// 提示信息
				Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 极光推送
	final TagAliasCallback mAliasCallback = new AliasCallback(this);
	final TagAliasCallback mTagsCallback = new TagsCallback(this);

	/**
	 * On code 6002 the tags are sent again through message 3 after 60 seconds if the network is
	 * up. This repeats for as long as timeouts recur, and other codes are only logged.
	 */
	class TagsCallback implements TagAliasCallback
	{
		final EcommHomePage homePage;

		TagsCallback(EcommHomePage homePage)
		{
			this.homePage = homePage;
		}

		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags)
		{
			switch (responseCode)
			{
			case 0:
				Log.i("TAG", "Set tag and alias success");
				break;
			case 6002:
				Log.i("TAG", "Failed to set alias and tags due to timeout. Try again after 60s.");
				if (ExampleUtil.isConnected(homePage.getApplicationContext()))
				{
					homepagehandler.sendMessageDelayed(homepagehandler.obtainMessage(3, tags),
							1000 * 60);
				}
				else
				{
					Log.i("TAG", "No network");
				}
				break;
			default:
				Log.e("TAG", "Failed with errorCode = " + responseCode);
			}
		}
	}

	/**
	 * Mirrors TagsCallback for the alias, retrying through message 4.
	 */
	class AliasCallback implements TagAliasCallback
	{
		final EcommHomePage homePage;

		AliasCallback(EcommHomePage homePage)
		{
			this.homePage = homePage;
		}

		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags)
		{
			switch (responseCode)
			{
			case 0:
				Log.i("TAG", "Set tag and alias success");
				break;
			case 6002:
				Log.i("TAG", "Failed to set alias and tags due to timeout. Try again after 60s.");
				if (ExampleUtil.isConnected(homePage.getApplicationContext()))
				{
					homepagehandler.sendMessageDelayed(homepagehandler.obtainMessage(4, alias),
							1000 * 60);
				}
				else
				{
					Log.i("TAG", "No network");
				}
				break;
			default:
				Log.e("TAG", "Failed with errorCode = " + responseCode);
			}
		}
	}

	// for receive customer msg from jpush server
	public class MessageReceiver extends BroadcastReceiver
	{
		final EcommHomePage homePage;

		public MessageReceiver(EcommHomePage homePage)
		{
			this.homePage = homePage;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Toasts the message, with the extras added when present; other actions are ignored.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction()))
			{
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + message + "\n");
				if (!ExampleUtil.isEmpty(extras))
				{
					showMsg.append("extras : " + extras + "\n");
				}
				Toast.makeText(homePage.getApplicationContext(), showMsg.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * True between onResume and onPause; static so it can be read without the activity instance.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onResume()
	{
		isForeground = true;
		// The push library is told about resume and pause alongside the activity lifecycle.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		isForeground = false;
		JPushInterface.onPause(this);
		super.onPause();
	}

	public void registerMessageReceiver()
	{
		mMessageReceiver = new MessageReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Registered in onCreate at the highest filter priority for MESSAGE_RECEIVED_ACTION only;
		// onDestroy unregisters it, and a failure there is only printed.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			unregisterReceiver(mMessageReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Removes the location listener so updates stop reaching this activity after it is
		// destroyed.
		stopLocation();
		super.onDestroy();
	}
}
