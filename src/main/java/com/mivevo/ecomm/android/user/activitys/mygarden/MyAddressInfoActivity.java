/*
 * Shows the signed-in user's saved addresses in a paged list and lets the user set a default,
 * delete, edit, add, or start a new address from the current location. Each server call runs on
 * its own thread, stores its CommonData result in a field, then posts a numbered message to
 * myaddressinfohandler, which reads that field on the main thread and updates dialogs, the list
 * and toasts. The user id and token read from the "userinfo" preferences go with every call, and
 * when they are empty or the server returns TOKEN_ERROR the login screen opens. Results from the
 * add, edit and login screens come back through onActivityResult, which reloads the list.
 */
package com.mivevo.ecomm.android.user.activitys.mygarden;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.adapter.MyAddressInfoListAdapter;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.SimplePaginateVo;
import com.mivevo.ecomm.android.user.data.bean.UserAddress;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.fragment.MyGardenFragment;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyAddressInfoActivity extends Activity implements View.OnClickListener{
	private TextView HeadTitle;
	private ImageView Back;
	private RelativeLayout LocationRL;
	private RelativeLayout AddNewRL;
	private TextView LocationTV;	
	private ImageView LocationIV;
	private ProgressBar LocationPB;
	ListView AddressInfoListview;
	
	Intent intent;


	//新增和修改地址的请求码
	private final int AddAddressCode = 3;
	private final int ModifyAddressCode = 4;

	/**
	 * Address picked by the last long click; the dialog's delete and modify buttons act on it, and
	 * a successful delete removes list entry apos.
	 */
	UserAddress uaddress;
	private TextView AddressDialogTitle;
	private Button AddressDelete;
	private Button AddressModify;
	private Dialog addressdeletemodifyDialog;
	
	/**
	 * Result slots written by worker threads and read by the handler after the matching message;
	 * each holds only the latest call's result.
	 */
	CommonData myaddressinfoCD;
	Dialog myaddressinfoLoading;
	CommonData deleteaddressCD;
	Dialog deleteaddressLoading;
	CommonData setdefaultaddressCD;

MyAddressInfoListAdapter myaddressinfoAdapter;
	
	/**
	 * Rows behind the adapter; pages are appended here, and delete and set-default change it in
	 * place before message 3 redraws.
	 */
	List<UserAddress> myaddressinfoList = new ArrayList<>();
	/**
	 * While isListFirst is true, a loaded page rebuilds the adapter with message 2; after the
	 * first scroll load it only notifies with message 3. isHasNext comes from the server's paging
	 * data and gates scroll loads.
	 */
	boolean isListFirst = true;
	boolean isHasNext = true;
	
	String userid = "";
	String utoken = "";
	/**
	 * Page index sent to the server, starting at 0, with pageSize rows per request; e.g. after two
	 * scroll loads it is 2.
	 */
	int currentP = 0;
	int pageSize = 8;
	
	/**
	 * Stays -1 until the first long click, then holds the clicked row index.
	 */
	int apos = -1;
	
	/**
	 * Created only when the locate row is tapped, and set back to null by stopLocation.
	 */
	private LocationManagerProxy aMapLocManager = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	String myAddress = "";
	/**
	 * Created with the activity on the main thread, so every case runs there while workers only
	 * post numbers: 0 and 6 close the list and delete loading dialogs, 1, 5 and 7 handle results,
	 * 2 binds a new adapter, 3 redraws, 8 reacts to a location fix.
	 */
	public Handler myaddressinfohandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if(myaddressinfoLoading != null)
						myaddressinfoLoading.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					showmyaddressinfoList(myaddressinfoCD);
				} catch (Exception e) {
					// A failure while handling the page, such as a non-numeric code, still closes
					// the loading dialog and binds the adapter.
					myaddressinfohandler.sendEmptyMessage(0);
					myaddressinfohandler.sendEmptyMessage(2);
					e.printStackTrace();
				}
				break;
			case 2:	
				// Also sent on failures, so the list view gets an adapter and its listeners even
				// when no rows arrived.
				myaddressinfoAdapter = new MyAddressInfoListAdapter(MyAddressInfoActivity.this,myaddressinfoList);
				AddressInfoListview.setAdapter(myaddressinfoAdapter);
				AddressInfoListview.setOnItemClickListener(clickListener);
				AddressInfoListview.setOnItemLongClickListener(longClickListener);
				AddressInfoListview.setOnScrollListener(scrolllistener);
				break;
			case 3:
				if(myaddressinfoAdapter != null)
					myaddressinfoAdapter.notifyDataSetChanged();
				break;
			case 5://设置默认地址
				try {
					// msg.obj carries the address id boxed as a Long by obtainMessage in
					// setDefaultAddress.
					handlesetdefaultaddressData(setdefaultaddressCD,(Long) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				try {
					if(deleteaddressLoading != null)
						deleteaddressLoading.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:
				try {
					// Uses apos as it stands when the result arrives, the row from the last long
					// click.
					handledeleteaddressData(deleteaddressCD,apos);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 8:
				// Fixes missing coordinates or an address are ignored, and updates keep coming
				// until one passes.
				if(Constant.location.jingdu != Constant.location.deFault && Constant.location.weidu != Constant.location.deFault && !TextUtils.isEmpty(myAddress))
				{//定位成功有经度和纬度数据
					changeLocationState(false);
					// Stopping updates here lets the first passing fix open the add screen once,
					// though updates arrive every second.
					stopLocation();
					intent = new Intent(MyAddressInfoActivity.this,AddNewAddressActivity.class);
					// "add2" with the located text marks this launch apart from the "add1" launch
					// in onClick; both return under AddAddressCode.
					intent.putExtra("type", "add2");
					intent.putExtra("myaddress",myAddress);
					startActivityForResult(intent, AddAddressCode);	
				}
				break;
			}
		};
	};
	
	/**
	 * Builds the dialog on first use and reuses the same instance, so its buttons are looked up
	 * and wired only once.
	 */
	final void addressdeletemodifyDialog()
	{
		if(null == addressdeletemodifyDialog)
		{
			addressdeletemodifyDialog = new Dialog(this,R.style.Loading_Dialog_Style);
			View view = LayoutInflater.from(this).inflate(R.layout.address_delete_modify_dialog, null);
			
			initaddressdeletemodifyDialogLayout(view);
			
			addressdeletemodifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			addressdeletemodifyDialog.setContentView(view);
			
			Window windowphotovideoDialog = addressdeletemodifyDialog.getWindow();
			WindowManager.LayoutParams lpphotovideoDialog = windowphotovideoDialog.getAttributes();
			windowphotovideoDialog.setGravity(Gravity.CENTER);
			// Dims what lies behind to half while the dialog itself stays fully opaque.
			lpphotovideoDialog.dimAmount = 0.5f;
			lpphotovideoDialog.alpha = 1.0f;
			windowphotovideoDialog.setAttributes(lpphotovideoDialog);
			
			addressdeletemodifyDialog.setCanceledOnTouchOutside(true);
			addressdeletemodifyDialog.setCancelable(true);
			addressdeletemodifyDialog.show();  
		}
		else
		{
			addressdeletemodifyDialog.show();  
		}
	}
	
	/**
	 * true shows the spinner and waiting text; false shows the icon and myAddress, which is still
	 * empty if no fix supplied an address.
	 */
	final void changeLocationState(boolean flag){
		if(flag){
			LocationTV.setText("正在定位中...");
			LocationIV.setVisibility(View.GONE);
			LocationPB.setVisibility(View.VISIBLE);
		}else{
			LocationTV.setText(myAddress);
			LocationIV.setVisibility(View.VISIBLE);
			LocationPB.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows a loading dialog and calls the server off the main thread; message 7 handles the
	 * result, and when the call throws, message 6 only closes the dialog.
	 */
	private void deleteAddress(final String userId,final String token,final long addressId)
	{
		deleteaddressLoading = GetLoadingWindow.getLoadingDialog(this);
		deleteaddressLoading.show();
		Thread deleteaddressThread = new Thread()
		{
			@Override
			public void run() {
				try {		
					// The id travels as its decimal string, e.g. 42 becomes "42".
					deleteaddressCD = DataHandle.deleteUserAddress(userId, token, addressId+"");								
					myaddressinfohandler.sendEmptyMessage(7);
				} catch (Exception e) 
				{	
					myaddressinfohandler.sendEmptyMessage(6);		
					e.printStackTrace();					
				}
				super.run();
			}		
		};
		deleteaddressThread.start();
	}

	/**
	 * Each call makes a new loading dialog and overwrites the field, so message 0 closes only the
	 * latest one.
	 */
	final void getMyAddressList(final String userId,final String token,final int page,final int rows)
	{
		myaddressinfoLoading = GetLoadingWindow.getLoadingDialog(this);
		myaddressinfoLoading.show();
		Thread myaddressinfoThread = new Thread()
		{
			@Override
			public void run() {
				try {		
					myaddressinfoCD = DataHandle.getUserAddressList(userId, token, page+"", rows+"");
					myaddressinfohandler.sendEmptyMessage(1);		
				} catch (Exception e) 
				{	
					myaddressinfohandler.sendEmptyMessage(0);
					myaddressinfohandler.sendEmptyMessage(2);			
					e.printStackTrace();					
				}
				super.run();
			}		
		};
		myaddressinfoThread.start();
	}

	/**
	 * Message 6 goes first so the loading dialog closes even if parsing the code below throws.
	 */
	final void handledeleteaddressData(CommonData cd,int apos)
	{
		myaddressinfohandler.sendEmptyMessage(6);	
		if(cd == null)
		{
			ToastUtils.show(getApplicationContext(), R.string.network_exception, Toast.LENGTH_LONG);
		}
		else
		{
			// A non-numeric code throws NumberFormatException, which the handler's case 7 catches.
			int recode = Integer.valueOf(cd.getReCode());
			if(recode == Constant.Code.OK)
			{
				//地址删除成功
				myaddressinfoList.remove(apos);
				Toast.makeText(getApplicationContext(), "地址删除成功", Toast.LENGTH_SHORT).show();
				myaddressinfohandler.sendEmptyMessage(3);
			}
			else
			{	
				// The parsed code is compared as its decimal string against TOKEN_ERROR.
				String codestr = recode+"";
				if(ErrorCodes.TOKEN_ERROR.equals(codestr))//用户未登录或已经退出，则跳转到登录界面
				{
					Toast.makeText(getApplicationContext(), R.string.have_logined_out, Toast.LENGTH_SHORT).show();
					//跳转到登录Activity
					intent = new Intent(MyAddressInfoActivity.this,LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
				}
			
			}
		}
	}

	/**
	 * On success sets Constant.AddressChange and re-marks the list in memory so only addressId is
	 * default, with no reload from the server.
	 */
	final void handlesetdefaultaddressData(CommonData cd,long addressId)
	{
		if(cd == null)
		{
			ToastUtils.show(getApplicationContext(), R.string.network_exception, Toast.LENGTH_LONG);
		}
		else
		{
			int recode = Integer.valueOf(cd.getReCode());
			if(recode == Constant.Code.OK)
			{
				//默认地址设置成功
				Constant.AddressChange = true;
				modifydefaultaddress(myaddressinfoList, addressId);
			}
			else
			{	
				String codestr = recode+"";
				if(ErrorCodes.TOKEN_ERROR.equals(codestr))//用户未登录或已经退出，则跳转到登录界面
				{
					Toast.makeText(getApplicationContext(), R.string.have_logined_out, Toast.LENGTH_SHORT).show();
					//跳转到登录Activity
					intent = new Intent(MyAddressInfoActivity.this,LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * On success appends the page's rows and updates isHasNext; the two failure paths other than
	 * TOKEN_ERROR step currentP back for scroll loads.
	 */
	final void showmyaddressinfoList(CommonData cd)
	{
		myaddressinfohandler.sendEmptyMessage(0);	
		if(cd == null)
		{
			// a failed next page is asked for again at the next scroll
			if(!isListFirst) currentP--;
			myaddressinfohandler.sendEmptyMessage(2);
			ToastUtils.show(getApplicationContext(), R.string.network_exception, Toast.LENGTH_LONG);
		}
		else
		{
			int recode = Integer.valueOf(cd.getReCode());
			if(recode == Constant.Code.OK)
			{
				//回传成功
				List<UserAddress> alist = (List<UserAddress>) cd.getReData();
				// getReData is cast without a check; an empty page adds nothing but still updates
				// isHasNext.
				if(alist.size() > 0)
					myaddressinfoList.addAll(alist);
				
				SimplePaginateVo pageVo = cd.getPaginatData();
				if(null != pageVo)
				{
					isHasNext = pageVo.getHasNext();
				}
				else
				{
					// Missing paging data counts as the last page, so scrolling loads no more.
					isHasNext = false;
				}
				
				// The first page binds a new adapter; later pages only notify, since rows were
				// appended to myaddressinfoList.
				if(isListFirst)
				{
					myaddressinfohandler.sendEmptyMessage(2);
				}
				else
				{
					myaddressinfohandler.sendEmptyMessage(3);
				}
			}
			else
			{
				String codestr = recode+"";
				if(ErrorCodes.TOKEN_ERROR.equals(codestr))//用户未登录或已经退出，则跳转到登录界面
				{
					myaddressinfohandler.sendEmptyMessage(2);
					Toast.makeText(getApplicationContext(), R.string.have_logined_out, Toast.LENGTH_SHORT).show();
					//跳转到登录Activity
					intent = new Intent(MyAddressInfoActivity.this,LoginActivity.class);
					// Request code 1 makes onActivityResult fetch page currentP again once login
					// returns data.
					startActivityForResult(intent, 1);
				}
				else
				{
					// Only scroll loads step back; e.g. page 2 failing leaves currentP at 1, so
					// the next scroll to the bottom asks for page 2 again.
					if(!isListFirst) currentP--;
					myaddressinfohandler.sendEmptyMessage(2);
					Toast.makeText(getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
				}			
			}
		}
	}
	
	/**
	 * Finds the views and wires the back, locate and add rows to onClick; it needs setContentView
	 * to have run first.
	 */
	private void init()
	{	
		HeadTitle = (TextView) findViewById(R.id.head_title);
		Back = (ImageView) findViewById(R.id.head_back);
		Back.setOnClickListener(this);
		
		LocationRL = (RelativeLayout) findViewById(R.id.myaddressinfo_location);
		LocationRL.setOnClickListener(this);
		AddNewRL = (RelativeLayout) findViewById(R.id.myaddressinfo_addnew);
		AddNewRL.setOnClickListener(this);
		
		LocationTV = (TextView) findViewById(R.id.myaddressinfo_location_tv);
		LocationIV = (ImageView) findViewById(R.id.myaddressinfo_location_iv);
		LocationPB = (ProgressBar) findViewById(R.id.myaddressinfo_location_pb);
			
		AddressInfoListview = (ListView) findViewById(R.id.myaddress_list);
	}
	
	private void initData()
	{
		HeadTitle.setText(R.string.my_addressinfo);
		
		// Both keys default to an empty string, so a missing key is treated as logged out.
		SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		userid = preferences.getString("userid", "");
		utoken = preferences.getString("token", "");
		if("".equals(userid) || "".equals(utoken))
		{
			//userid和utoken为空，则跳转到登录Activity
			myaddressinfohandler.sendEmptyMessage(2);
			Toast.makeText(getApplicationContext(), R.string.have_logined_out, Toast.LENGTH_SHORT).show();
			//跳转到登录Activity
			intent = new Intent(MyAddressInfoActivity.this,LoginActivity.class);
			startActivityForResult(intent, 1);
		}
		else
		{
			getMyAddressList(userid,utoken,currentP,pageSize);
		}
	}
	
	private void initaddressdeletemodifyDialogLayout(View view)
	{	
		AddressDialogTitle = (TextView) view.findViewById(R.id.address_dialog_title);
		AddressDialogTitle.setText("可以对地址进行以下操作");
		AddressDelete = (Button) view.findViewById(R.id.address_delete);
		AddressDelete.setText(R.string.address_delete);
		AddressDelete.setOnClickListener(this);
		AddressModify = (Button) view.findViewById(R.id.address_modify);	
		AddressModify.setText(R.string.address_modify);
		AddressModify.setOnClickListener(this);
	}
	
	/**
	 * Writes each fix into the shared Constant.location and hands control to the handler through
	 * message 8.
	 */
	public class MyLocationListenner implements AMapLocationListener{

		@Override
		public void onLocationChanged(Location arg0) {
			
		}
		@Override
		public void onLocationChanged(AMapLocation location) {
			if(location != null){
				Constant.location.jingdu = location.getLongitude();//经度
				Constant.location.weidu = location.getLatitude();  //纬度
				
				Bundle extras = location.getExtras();
				if(null!=extras)
				{
					// Address text from the "desc" extra with every space removed; a missing key
					// yields an empty string, which message 8 rejects.
					Constant.location.address = extras.getString("desc", "").replaceAll(" ", "");//地址					
				
					myAddress = Constant.location.address;
				}
				Constant.location.city = location.getCity();//城市
				if(Constant.location.city != null && Constant.location.city.endsWith("市"))
				{
					// Drops only a trailing 市, e.g. a three-character name ending in it keeps its
					// first two characters.
					Constant.location.city = Constant.location.city.substring(0,Constant.location.city.length()-1);//去掉市
				}
				
			
				Log.i("TAG","纬度："+Constant.location.weidu+
						"\n经度："+Constant.location.jingdu+
						"\n高度："+location.getAltitude()+
						"\n精度："+location.getAccuracy()+
						"\n城市："+Constant.location.city+
						"\n地址："+Constant.location.address);
				
				myaddressinfohandler.sendEmptyMessage(8);
			}	
		}
		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {}		
		@Override
		public void onProviderEnabled(String provider) {}			
		@Override
		public void onProviderDisabled(String provider) {}
	}
	
	/**
	 * No loading dialog here; only a call that returns posts message 5, and an exception posts
	 * nothing, leaving the list as it was.
	 */
	final void setDefaultAddress(final String userId,final String token,final long addressId)
	{
		Thread setdefaultaddressThread = new Thread()
		{
			@Override
			public void run() {
				try {		
					setdefaultaddressCD = DataHandle.setDefaultAddress(userId, token, addressId+"");					
					myaddressinfohandler.sendMessage(myaddressinfohandler.obtainMessage(5, addressId));
				} catch (Exception e) 
				{		
					
					e.printStackTrace();					
				}
				super.run();
			}		
		};
		setdefaultaddressThread.start();
	}
	
	/**
	 * Walks every row, setting isDefault "1" on the row whose id equals addressId and "0" on each
	 * other row, then message 3 redraws.
	 */
	private void modifydefaultaddress(List<UserAddress> alist,long addressId)
	{
		long id = 0;
		UserAddress ua = null;
		Iterator<UserAddress> iterator = alist.iterator(); 
		while(iterator.hasNext()){	
			ua = iterator.next();
			id = ua.getId();
			if(addressId == id)
			{
				ua.setIsDefault("1");
				//改变Tab1中地址的相关信息
				if(null!=MyGardenFragment.Address)
				{
					// Also updates the address text in MyGardenFragment when its static view is
					// set.
					MyGardenFragment.Address.setText(ua.getAddress());
				}
			}
			else
			{
				ua.setIsDefault("0");
			}
		}
		myaddressinfohandler.sendEmptyMessage(3);
	}
	
	/**
	 * A single tap asks the server to make the tapped row the default.
	 */
	public AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
	{		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int index, long id) {

			try {
				UserAddress ua = (UserAddress) adapterView.getItemAtPosition(index);
				setDefaultAddress(userid, utoken, ua.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	};
	
	/**
	 * Returning true consumes the long press, so no item click, and no set-default call, follows
	 * it.
	 */
	public AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				int index, long id) {

			try {
				uaddress = (UserAddress) adapterView.getItemAtPosition(index);
				apos = index;
				addressdeletemodifyDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}		
	};
	
	AbsListView.OnScrollListener scrolllistener = new AbsListView.OnScrollListener(){

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when scrolling stops with the last row visible; e.g. 8 rows
			// shown and last visible position 7 equals count minus 1, so page currentP+1 is
			// requested.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE )
			{
				if (view.getLastVisiblePosition() == (view.getCount() - 1) )
				{	
					if(isHasNext)
					{
						// isListFirst never returns to true, so from here on loaded pages only
						// notify the adapter.
						isListFirst = false;
						currentP++;					
						getMyAddressList(userid,utoken,currentP,pageSize);
					}
				}
			}
		}
		
	};
	
	/**
	 * Each call takes a manager and registers myListener; stopLocation removes the listener and
	 * releases the manager.
	 */
	private void setLocationOption(){
		aMapLocManager = LocationManagerProxy.getInstance(this);
		//网络定位，时间间隔1000毫秒，距离间隔10米
		aMapLocManager.requestLocationUpdates("lbs",1000, 10,myListener);
	}
	
	/**
	 * The null check means a second call does nothing, so onDestroy may call it after message 8
	 * already has.
	 */
	final void stopLocation(){
		if(aMapLocManager != null){
			aMapLocManager.removeUpdates(myListener);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
		Log.i("TAG", "已停止");
	}

	@Override
	protected void onDestroy() {
		// a locate that found no address yet stops with the screen
		stopLocation();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A screen that finishes without returning data leaves the list and paging unchanged.
		if(null!=data)
		{
			// Credentials are reread so the reload uses whatever is stored now.
			SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
			userid = preferences.getString("userid", "");
			utoken = preferences.getString("token", "");

			switch (requestCode) {

			case AddAddressCode:	
			case ModifyAddressCode:	
				// After an add or edit, paging restarts at page 0 over an emptied list, so the
				// reload shows the server's current rows.
				currentP = 0;
				myaddressinfoList.clear();
				if("".equals(userid) || "".equals(utoken))
				{
					//userid和utoken为空，则跳转到登录Activity
					myaddressinfohandler.sendEmptyMessage(2);
					Toast.makeText(getApplicationContext(), R.string.have_logined_out, Toast.LENGTH_SHORT).show();
					//跳转到登录Activity
					intent = new Intent(MyAddressInfoActivity.this,LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				else
				{
					getMyAddressList(userid,utoken,currentP,pageSize);
				}
				break;	
			// After login, page currentP is fetched again and appended without clearing the list.
			case 1:
				if("".equals(userid) || "".equals(utoken))
				{
					//userid和utoken为空，则跳转到登录Activity
					myaddressinfohandler.sendEmptyMessage(2);
					Toast.makeText(getApplicationContext(), R.string.have_logined_out, Toast.LENGTH_SHORT).show();
					//跳转到登录Activity
					intent = new Intent(MyAddressInfoActivity.this,LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				else
				{
					getMyAddressList(userid,utoken,currentP,pageSize);
				}
				break;

			default:
				break;
			}
		}		
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {

		case R.id.head_back:
			this.finish();
			break;
		case R.id.myaddressinfo_location:  //定位
			// If starting location throws, the row is restored at once; otherwise the spinner
			// stays until message 8 accepts a fix.
			changeLocationState(true);
			try {
				setLocationOption();
			} catch (Exception e) {
				changeLocationState(false);
				e.printStackTrace();
			}
			
			break;
		case R.id.myaddressinfo_addnew:  //新增地址
			
			intent = new Intent(this, AddNewAddressActivity.class);
			intent.putExtra("type", "add1");
			startActivityForResult(intent, AddAddressCode);
			
			break;
		case R.id.address_delete:  //删除地址
			
			try {
				addressdeletemodifyDialog.cancel();
			} catch (Exception e) {			
				e.printStackTrace();
			}
			
			// Only "0" leads to a delete call; a null or other isDefault value does nothing.
			try {
				String isDefault = uaddress.getIsDefault();
				if("1".equals(isDefault))
				{//默认地址不能删除
					Toast.makeText(getApplicationContext(), "默认地址不能删除", Toast.LENGTH_SHORT).show();
				}
				else if("0".equals(isDefault))
				{//非默认地址
					deleteAddress(userid, utoken, uaddress.getId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.address_modify:  //修改地址
			
			try {
				addressdeletemodifyDialog.cancel();
			} catch (Exception e) {			
				e.printStackTrace();
			}
			
			intent = new Intent(this, AddNewAddressActivity.class);
			intent.putExtra("type", "modify");
			// The long-clicked address goes to the edit screen as an extra, so UserAddress must be
			// Serializable or Parcelable for this putExtra to compile.
			intent.putExtra("useraddress", uaddress);
			startActivityForResult(intent, ModifyAddressCode);	
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * init runs before initData because initData sets the title on the view that init finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_addressinfo_interface);

		init();	
		initData();

	}

}
