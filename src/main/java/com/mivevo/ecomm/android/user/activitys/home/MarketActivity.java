/*
 * Shows a paged list of markets, either nearby ones or ones matching a typed keyword, chosen by
 * the "markettype" extra. onCreate binds the views, then initData picks the mode, reads stored
 * coordinates from the "userinfo" preferences and starts the first request. Each request runs on a
 * new thread through DataHandle, stores the reply in marketCD and posts message 1 to
 * markethandler, which calls showMarketList on the main thread. That method appends rows, updates
 * isHasNext and posts more numbered messages that build or refresh the adapter, or add or remove
 * the empty-state header. Scrolling to the last row fetches the next page, onResume reloads from
 * page zero when the shared Constant address flags are raised, and a dialog offers to set or
 * change the delivery address.
 */
package com.mivevo.ecomm.android.user.activitys.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyAddressInfoActivity;
import com.mivevo.ecomm.android.user.adapter.MarketListAdapter;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.Market;
import com.mivevo.ecomm.android.user.data.bean.SimplePaginateVo;
import com.mivevo.ecomm.android.user.fankutil.MapDistance;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;
import com.mivevo.ecomm.android.user.tools.RefreshMyInfo;
import com.mivevo.ecomm.android.user.tools.TestNet;
import com.mivevo.ecomm.android.user.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

//商家市场页面
public class MarketActivity extends Activity implements OnClickListener {
	private TextView HeadTitle, HeadCity;
	private ImageView Back, MarketAddressEdit, MarketSearch, MarketHeaderImage;
	private EditText MarketAddress;
	private LinearLayout  MarketSearchLL, ChooseAddressLL;
	private RelativeLayout MarketAddressRL;
	ListView MarketListview;
	/**
	 * Inflated once in init; it is added as a list header only to show an empty or error message,
	 * and removed again before real rows are shown.
	 */
	View MarketHeader;
	private Button ChooseAddressBT;
	/**用来输入查询内容**/
	EditText MarketKeyword;
	/**用来显示商家列表**/
	List<Market> marketList = new ArrayList<Market>();
	/**
	 * Holds the keys defaultlng2, defaultlat2, city and defaultaddress2; it is assigned in
	 * initData, so onResume depends on onCreate having run first.
	 */
	SharedPreferences userinfoSP;
	/**分页相关**/
	int currentP = 0;
	int pageSize = 8;
	/**用户地址的经纬度**/
	double delng = 0f, delat = 0f;
	/**城市、市场类型（来自上个页面）**/
	String city = "", markettype = "";
	/**用来判断是否第一次请求分页数据**/
	boolean isListFirst = true, isHasNext = true;
	/**保存商家操作返回的数据**/
	CommonData marketCD;
	/**商家名称、商家描述查询内容**/
	String keywords = "";
	/**市场列表的适配器**/
	MarketListAdapter marketAdapter;
	/**用来显示进度条**/
	Dialog marketLoading;
	/**
	 * One shared field, reused by every navigation in this class.
	 */
	Intent intent;
	/**地址设置**/
	private TextView AddressSetHint;
	private Button AddressSet, Continue;
	/**
	 * Request code that onActivityResult matches for the city picker.
	 */
	public final int CITY_CHOOSE = 3;
	public final String setAddress = "set"; //设置地址 
	public final String changeAddress = "change"; //改变地址
	/**
	 * Picks the dialog text in initaddresschangeDialogLayout and which Constant flag the dialog
	 * buttons change in onClick.
	 */
	String addressType = setAddress;
	//初始化对话框用来设置地址
	private Dialog addresschangeDialog;
	/**
	 * Cleared when the user opens the address screen from here; while it is true, onResume in
	 * nearby mode refreshes both the city and the address views.
	 */
	private boolean NearbyFirst = true;

	/**
	 * All list changes after a request go through these numbers: 0 hides the loading dialog, 1
	 * renders marketCD, 2 builds a new adapter and hooks the listeners, 3 refreshes the adapter, 4
	 * adds the sized empty header and 5 removes it.
	 */
	public Handler markethandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (marketLoading != null)
						marketLoading.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:// 显示商家列表
				try {
					showMarketList(marketCD);
				} catch (Exception e) {
					// A reply that fails to render still hides the loading dialog.
					markethandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			case 2:
				// The adapter wraps the same marketList instance, so later addAll calls plus
				// message 3 are enough to show new pages without rebuilding.
				marketAdapter = new MarketListAdapter(MarketActivity.this,
						marketList);
				MarketListview.setAdapter(marketAdapter);
				MarketListview.setOnItemClickListener(clickListener);
				MarketListview.setOnScrollListener(scrolllistener);
				break;
			case 3:
				// Message 3 can come before any adapter exists, for example on a reset before the
				// first reply.
				if (marketAdapter != null) {
					marketAdapter.notifyDataSetChanged();
				}
				break;
			case 4:
				try {
					// 当adapter适配器没有数据的时候，给头布局设置宽度和高度
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(
							MarketListview.getWidth(),
							MarketListview.getHeight());
					MarketHeader.setLayoutParams(params);
					// showMarketList posts message 4 before message 2, so the header is in place
					// before the new adapter is set.
					MarketListview.addHeaderView(MarketHeader);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				// 当有数据的时候，就删除头布局
				MarketListview.removeHeaderView(MarketHeader);
				break;
			default:
				break;
			}
		}
	};

	public OnItemClickListener clickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			try {
				// With marketList empty the only row can be the empty-state header, whose item is
				// not a Market, so taps are ignored.
				if (marketList.size() > 0) {
					// 获取点击的位置
					Market market = (Market) adapterView
							.getItemAtPosition(position);
					intent = new Intent(MarketActivity.this,
							MyCollectActivity.class);
					intent.putExtra("storetype", "market");
					intent.putExtra("title", market.getName());
					intent.putExtra("marketid", market.getId() + "");
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	OnScrollListener scrolllistener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 当停止滚动，并且滚动到最后一个item的时候,当前页加一
			if (scrollState == SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& isHasNext) {
				// Drops any header and marks the next reply as an append, so showMarketList posts
				// message 3 instead of rebuilding the adapter.
				markethandler.sendEmptyMessage(5);
				isListFirst = false;
				currentP++;
				// Nearby pages use the fields city, delng and delat, while search pages use the
				// current Constant.location values.
				if (!TextUtils.isEmpty(markettype)
						&& "nearby".equals(markettype)) {
					getMarketList("", city, delng,
							delat, currentP, pageSize);
				} else if (!TextUtils.isEmpty(markettype)
						&& "search".equals(markettype)) {
					queryMark(keywords, Constant.location.city,
							Constant.location.jingdu,
							Constant.location.weidu, currentP,
							pageSize);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Shows a new loading dialog, then fetches one nearby page on a new thread; numbers are sent
	 * as strings, so page 1 and size 8 become "1" and "8". marketCD is written on that thread and
	 * read when message 1 is handled, and any exception posts message 0 to hide the dialog.
	 */
	final void getMarketList(final String userAddress, final String cityName,
			final double lng, final double lat, final int page, final int size) {
		marketLoading = GetLoadingWindow.getLoadingDialog(MarketActivity.this);
		marketLoading.show();
		new Thread() {
			public void run() {
				try {
					marketCD = DataHandle.nearbyMark(userAddress, cityName,
							lng + "", lat + "", page + "", size + "");
					markethandler.sendEmptyMessage(1);
				} catch (Exception e) {
					// 隐藏进度条
					markethandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Must run before initData, which uses HeadTitle, MarketSearchLL, MarketAddress and
	 * MarketKeyword.
	 */
	private void init() {
		HeadTitle = (TextView) findViewById(R.id.HeadTitle);
		HeadCity = (TextView) findViewById(R.id.HeadCity);
		// The city picker is wired only if the network is up at creation; otherwise taps on the
		// city do nothing for the life of this screen.
		if(TestNet.isNetworkAvailable(MarketActivity.this)){
			HeadCity.setOnClickListener(this);
		}
		Back = (ImageView) findViewById(R.id.Back);
		Back.setOnClickListener(this);
		MarketAddress = (EditText) findViewById(R.id.MarketAddress);
		MarketAddress.setOnClickListener(this);
		MarketAddressEdit = (ImageView) findViewById(R.id.MarketAddressEdit);
		MarketAddressEdit.setOnClickListener(this);
		MarketAddressRL = (RelativeLayout) findViewById(R.id.MarketAddressRL);
		ChooseAddressLL = (LinearLayout) findViewById(R.id.ChooseAddressLL);
		ChooseAddressBT = (Button) findViewById(R.id.ChooseAddressBT);
		ChooseAddressBT.setOnClickListener(this);		
		MarketSearch = (ImageView) findViewById(R.id.MarketSearch);
		MarketSearch.setOnClickListener(this);
		MarketKeyword = (EditText) findViewById(R.id.MarketKeyword);
		MarketSearchLL = (LinearLayout) findViewById(R.id.MarketSearchLL);
		// Inflated with no parent, so its layout params are set by hand in message 4 and in
		// onWindowFocusChanged.
		MarketHeader = LayoutInflater.from(this)
				.inflate(R.layout.home_empty, null);
		MarketHeaderImage = (ImageView) MarketHeader
				.findViewById(R.id.haveEview_Image);
		MarketHeaderText = (TextView) MarketHeader
				.findViewById(R.id.haveEview_TV);
		MarketListview = (ListView) findViewById(R.id.MarketListview);
	}

	private TextView MarketHeaderText;

	/**
	 * With any markettype other than "nearby" or "search", or no extra at all, no list is
	 * requested here and only the listeners are attached.
	 */
	private void initData() {
		EcommHomePage.homeOnresume = false;
		userinfoSP = getSharedPreferences("userinfo", MODE_PRIVATE);
		// 接受上个界面传过来的数据
		markettype = getIntent().getStringExtra("markettype");
		// 重置地址改变标志
		Constant.AddressChange = false;
		if ("nearby".equals(markettype)) {//附近的市场
			HeadTitle.setText(R.string.MarketTitleNearby);
			MarketSearchLL.setVisibility(LinearLayout.GONE);
			currentP = 0;
			try {
				// A stored value that is not a number throws here and the catch swallows it,
				// leaving zero in whichever coordinate was not yet read.
				delng = Double.valueOf(userinfoSP.getString("defaultlng2", "0.0"));
				delat = Double.valueOf(userinfoSP.getString("defaultlat2", "0.0"));	
				city = userinfoSP.getString("city", "");
				// A zero coordinate means no delivery address location is stored; raising
				// AddressSet lets onResume reload once coordinates exist, and the dialog shows
				// only while AddressSetFirst is still true, which is then cleared.
				if(delng==0f||delat==0f){
					Constant.AddressSet = true;
					if(Constant.AddressSet&&Constant.AddressSetFirst){
						Constant.AddressSetFirst = false;
						addressType = setAddress;
						addressDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
			// The first nearby page uses the current Constant.location coordinates, not the stored
			// ones just read, and those stay in delng and delat for later pages until onResume
			// replaces them.
			delng = Constant.location.jingdu;
			delat = Constant.location.weidu;
			getMarketList("", city, delng, delat, currentP, pageSize);
		} else if ("search".equals(markettype)) {//市场搜索
			HeadTitle.setText(R.string.MarketTitleSearch);
			MarketSearchLL.setVisibility(LinearLayout.VISIBLE);
			currentP = 0;
			try {
				delng = Double.valueOf(userinfoSP.getString("defaultlng2", "0.0"));
				delat = Double.valueOf(userinfoSP.getString("defaultlat2", "0.0"));	
				// Search loads nothing here until stored coordinates exist. The first page then
				// comes from onResume once AddressSet is true and coordinates are stored. Every
				// page of search comes from the search request, as the later pages do.
				if(delng==0f||delat==0f){
					Constant.AddressSet = true;
					if(Constant.AddressSet&&Constant.AddressSetFirst){
						Constant.AddressSetFirst = false;
						addressType = setAddress;
						addressDialog();
					}
				}else{
					queryMark(keywords, Constant.location.city, Constant.location.jingdu,
							Constant.location.weidu, currentP, pageSize);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 当收货地址改变的时候，判断是否提示更改收货地址
		MarketAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This runs on every text change, including the setText calls in onResume. Stored
				// coordinates are reread each time into locals, so the fields that later pages
				// request with keep their values; zero means there is nothing to compare.
				userinfoSP = getSharedPreferences("userinfo", MODE_PRIVATE);
				try {
					double delng = Double.valueOf(userinfoSP.getString("defaultlng2", "0.0"));
					double delat = Double.valueOf(userinfoSP.getString("defaultlat2", "0.0"));
					//收货地址没有经纬度时不处理
					if(delng==0f||delat==0f){
						return;
					}
					// initData clears AddressChange on entry, and onResume clears it before it
					// sets the address text, so this check stays silent in those steps.
					if(Constant.AddressChange){
						Log.i("TAG","distance>>>>>>>>>"+MapDistance.getDistance(delat, delng, Constant.location.weidu.doubleValue(),
								Constant.location.jingdu.doubleValue()));							
						// Distance from the stored address point to the current location is
						// compared with 500; a distance of 620 shows the change dialog and 480
						// does not.
						if(MapDistance.getDistance(delat, delng, Constant.location.weidu,
								Constant.location.jingdu)>500){//距离原来的位置500米以上
							addressType = changeAddress;
							addressDialog();
						}
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Enter acts like the search icon but without its empty-city check; only the ACTION_DOWN
		// of Enter is consumed, so its key-up returns false.
		MarketKeyword.setOnKeyListener(new View.OnKeyListener() {// 监听回车键
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN
								&& KeyEvent.KEYCODE_ENTER == keyCode) {
							try {
								keywords = MarketKeyword.getText().toString().trim();
								isListFirst = true;
								currentP = 0;
								// Emptying the list and detaching the adapter before the request
								// keeps rows of an earlier query from mixing with the new first
								// page.
								marketList.clear();
								markethandler.sendEmptyMessage(3);
								MarketListview.setAdapter(null);
								markethandler.sendEmptyMessage(5);
								queryMark(keywords,
										Constant.location.city,
										Constant.location.jingdu,
										Constant.location.weidu, currentP,
										pageSize);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return true;
						} else {
							return false;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Back:
			EcommApplication.hideIme(MarketKeyword.getWindowToken());
			finish();
			break;
		case R.id.HeadCity:
			intent = new Intent(MarketActivity.this,CityChooseActivity.class);
			// The chosen city comes back through onActivityResult.
			startActivityForResult(intent, CITY_CHOOSE);
			break;
		case R.id.ChooseAddressBT:
		case R.id.MarketAddress:
		case R.id.MarketAddressEdit:
			intent = new Intent(MarketActivity.this,MyAddressInfoActivity.class);
			startActivity(intent);
			// Later onResume calls in nearby mode then take the last branch and set the address
			// text from defaultaddress2 instead of calling refreshCityAndAddress.
			NearbyFirst = false;
			break;
		case R.id.MarketSearch:
			try {	
				// A search needs a city, since the request sends Constant.location.city.
				if(TextUtils.isEmpty(Constant.location.city)){
					ToastUtils.show(getApplicationContext(), "城市不能为空，请右上角选择城市", 2);
					return;
				}
				keywords = MarketKeyword.getText().toString().trim();
				isListFirst = true;
				currentP = 0;
				marketList.clear();
				markethandler.sendEmptyMessage(3);
				MarketListview.setAdapter(null);
				markethandler.sendEmptyMessage(5);
				queryMark(keywords, Constant.location.city,
						Constant.location.jingdu,
						Constant.location.weidu, currentP, pageSize);
			} catch (Exception e) {
				e.printStackTrace();
			}	
			break;
			// Both dialog buttons close the dialog, then set or clear the shared flag that
			// addressType selects.
			case R.id.Dn_Set_DialogAdd:
				addresschangeDialog.cancel();
				if(addressType.equals(setAddress)){
					// With AddressSet raised, onResume reloads page zero on return from the
					// address screen if coordinates were saved by then.
					Constant.AddressSet = true;
				}else{
					// Clearing AddressChange stops the text watcher from offering the dialog until
					// the flag is raised again.
					Constant.AddressChange = false;
				}
				intent = new Intent(MarketActivity.this, MyAddressInfoActivity.class);
				startActivity(intent);				
				break;
			case R.id.Dn_Set_DialogCancel:
				addresschangeDialog.cancel();
				// Continuing keeps the list as loaded; clearing AddressSet means the next onResume
				// does not reload.
				if(addressType.equals(setAddress)){
					Constant.AddressSet = false;
				}else{
					Constant.AddressChange = false;
					Constant.AddressChangeFirst = false;
				}
				break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_activity);
		// Views must be bound before initData reads and wires them.
		init();
		initData();
	}

	/**
	 * Same threading and reply path as getMarketList, but calls DataHandle.queryMark with the
	 * keyword, so both modes share marketCD and showMarketList; an empty keyword is sent as is.
	 */
	final void queryMark(final String keyword, final String cityName,
			final double lng, final double lat, final int page, final int size) {
		marketLoading = GetLoadingWindow.getLoadingDialog(MarketActivity.this);
		marketLoading.show();
		new Thread() {
			public void run() {
				try {
					marketCD = DataHandle.queryMark(keyword, cityName, lng + "",
							lat + "", page + "", size + "");
					markethandler.sendEmptyMessage(1);
				} catch (Exception e) {
					// 隐藏进度条
					markethandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Runs on the main thread from message 1. It hides the loading dialog, then branches on the
	 * reply code: OK appends rows, the token error and any other code show a message in the empty
	 * header and stop paging, and a null reply is treated as a network failure.
	 */
	final void showMarketList(CommonData comdata) {
		markethandler.sendEmptyMessage(0);
		if (comdata != null) {
			// A code that is not a number throws here; the catch in message 1 then hides the
			// loading dialog.
			int reCode = Integer.valueOf(comdata.getReCode());
			if (reCode == Constant.Code.OK) {
				@SuppressWarnings("unchecked")
				List<Market> mList = (List<Market>) comdata.getReData();
				// An empty page adds nothing but still updates isHasNext below.
				if (mList.size() > 0) {
					// 保存起来用来显示
					marketList.addAll(mList);
				}
				SimplePaginateVo spvo = comdata.getPaginatData();
				if (spvo != null) {
					// 保存分页数据相关
					isHasNext = spvo.getHasNext();
				} else {
					// Missing pagination data ends paging.
					isHasNext = false;
				}
				// 当第一次请求时
				if (isListFirst) {
					// An empty first page shows the no-data header over an adapter of the empty
					// list.
					if (marketList.size() == 0) {
						MarketHeaderImage.setImageResource(R.drawable.no_data);
						MarketHeaderText
								.setText("您的附近还没有商家使用菜园子噢，快去推荐他们使用吧");
						// 给adapter设置数据为null
						MarketListview.setAdapter(null);
						// 给listview设置头布局
						markethandler.sendEmptyMessage(4);
					}else{
						markethandler.sendEmptyMessage(5);
					}
					markethandler.sendEmptyMessage(2);
				} else {
					markethandler.sendEmptyMessage(3);
				}
			} else if (ErrorCodes.TOKEN_ERROR.equals(reCode + "")) {
				MarketHeaderImage.setImageResource(R.drawable.no_data);
				MarketHeaderText.setText("请登录");
				isHasNext = false;
				// 给adapter设置数据为null
				MarketListview.setAdapter(null);
				// 给listview设置头布局
				markethandler.sendEmptyMessage(4);
				// 开始设置adapter
				markethandler.sendEmptyMessage(2);
				Toast.makeText(getApplicationContext(),
						R.string.HomeInfoLossLogin, Toast.LENGTH_SHORT).show();
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			} else {
				MarketHeaderImage.setImageResource(R.drawable.no_data);
				// Either coordinate being zero picks the location hint; otherwise the busy message
				// is shown.
				if (delng == 0f || delat == 0f) {
					MarketHeaderText.setText("请设置允许应用获取位置信息");
				} else {
					MarketHeaderText.setText("系统繁忙，稍后再试！");
				}
				isHasNext = false;
				// 给adapter设置数据为null
				MarketListview.setAdapter(null);
				// 给listview设置头布局
				markethandler.sendEmptyMessage(4);
				// 开始设置adapter
				markethandler.sendEmptyMessage(2);
			}
		} else {
			MarketHeaderImage.setImageResource(R.drawable.no_data);
			MarketHeaderText.setText("请检查网络连接");
			isHasNext = false;
			// 给adapter设置数据为null
			MarketListview.setAdapter(null);
			// 给listview设置头布局
			markethandler.sendEmptyMessage(4);
			// 开始设置adapter
			markethandler.sendEmptyMessage(2);
			ToastUtils.show(getApplicationContext(), R.string.LoadDataError,
					1);
		}
	}

	@Override
	protected void onDestroy() {
		EcommApplication.getInstance().removeActivity2();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		try {
			// Read before any reload; absent means null, which TextUtils.isEmpty treats as empty.
			String address = userinfoSP.getString("defaultaddress2", null);
			try {
				// Each flag is cleared before use, so returning to this screen reloads at most
				// once per flag. No reload happens while either coordinate is still zero, and then
				// delng and delat keep the coordinates that the shown pages were loaded with.
				if(Constant.AddressSet){
					Constant.AddressSet = false;
					double lng = Double.valueOf(userinfoSP.getString("defaultlng2", "0.0"));
					double lat = Double.valueOf(userinfoSP.getString("defaultlat2", "0.0"));
					if(lng!=0f&&lat!=0f){
						delng = lng;
						delat = lat;
						isListFirst = true;
						currentP = 0;
						marketList.clear();
						markethandler.sendEmptyMessage(3);
						MarketListview.setAdapter(null);
						markethandler.sendEmptyMessage(5);
						// Search reloads with Constant.location rather than the stored coordinates
						// just copied into delng and delat; nearby uses delng and delat with
						// Constant.location.city.
						if ("search".equals(markettype)) queryMark(keywords, Constant.location.city,
								Constant.location.jingdu, Constant.location.weidu, currentP, pageSize);
						else getMarketList("", Constant.location.city, delng, delat,
								currentP, pageSize);
					}
				}
				if(Constant.AddressChange){
					Constant.AddressChange = false;
					double lng = Double.valueOf(userinfoSP.getString("defaultlng2", "0.0"));
					double lat = Double.valueOf(userinfoSP.getString("defaultlat2", "0.0"));
					if(lng!=0&&lat!=0){
						delng = lng;
						delat = lat;
						isListFirst = true;
						currentP = 0;
						marketList.clear();
						markethandler.sendEmptyMessage(3);
						MarketListview.setAdapter(null);
						markethandler.sendEmptyMessage(5);
						if ("search".equals(markettype)) queryMark(keywords, Constant.location.city,
								Constant.location.jingdu, Constant.location.weidu, currentP, pageSize);
						else getMarketList("", Constant.location.city, delng, delat,
								currentP, pageSize);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//如果收货地址为空，隐藏收货地址栏，显示选择收货地址按钮
			if(TextUtils.isEmpty(address)){
				RefreshMyInfo.refreshCityAndAddress(HeadCity, MarketAddress);
				MarketAddressRL.setVisibility(RelativeLayout.GONE);
				ChooseAddressLL.setVisibility(LinearLayout.VISIBLE);
			}else{
				//附近的商家只在第一次时同时刷新城市和收货地址
				if("nearby".equals(markettype)&&NearbyFirst){
					RefreshMyInfo.refreshCityAndAddress(HeadCity, MarketAddress);					
				}else if("search".equals(markettype)){
					RefreshMyInfo.refreshCity(HeadCity);
					MarketAddress.setText(address);
				}else{
					RefreshMyInfo.refreshCity(HeadCity);
					MarketAddress.setText(address);
				}
				MarketAddressRL.setVisibility(RelativeLayout.VISIBLE);
				ChooseAddressLL.setVisibility(LinearLayout.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the city picker is handled; a null result intent or an empty name changes nothing.
		if (data != null) {
			if (requestCode == CITY_CHOOSE) {
				String cityname = data.getStringExtra("cityname");
				if (!TextUtils.isEmpty(cityname))
					Constant.location.city = cityname;
				if (!TextUtils.isEmpty(cityname))
					HeadCity.setText(cityname);
			}
		}
	}
	
	/**对话框**/
	final void addressDialog(){
		// Builds a new dialog on each call and keeps it in the field that onClick cancels; callers
		// set addressType first, since it picks the text.
		addresschangeDialog = new Dialog(MarketActivity.this,
				R.style.CustomProgressDialog);
		View vcv = LayoutInflater.from(MarketActivity.this).inflate(R.layout.login_register_dialog, null);
		initaddresschangeDialogLayout(vcv);		
		addresschangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addresschangeDialog.setContentView(vcv);
		Window register_dialogWindow = addresschangeDialog.getWindow();
		WindowManager.LayoutParams lp = register_dialogWindow
				.getAttributes();
		register_dialogWindow.setGravity(Gravity.CENTER);

		// Fills the screen with a half dim behind the content.
		lp.width = UIHelper.getScreenWidth(MarketActivity.this);
		lp.height = UIHelper.getScreenHeight(MarketActivity.this);
		lp.dimAmount = 0.5f;
		lp.alpha = 1.0f;
		register_dialogWindow.setAttributes(lp);
		addresschangeDialog.setCanceledOnTouchOutside(false);
		// Neither back nor an outside tap closes it, so one of the two buttons must be pressed.
		addresschangeDialog.setCancelable(false);
		addresschangeDialog.show();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Once the window has focus the list has been laid out, so the header gets the list's real
		// size even if message 4 ran before layout.
		if (hasFocus) {
			// 当adapter适配器没有数据的时候，给头布局设置宽度和高度
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					MarketListview.getWidth(), MarketListview.getHeight());
			MarketHeader.setLayoutParams(params);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Both buttons route to this activity's onClick by their ids; only the hint and the main
	 * button text differ between setting and changing the address.
	 */
	private void initaddresschangeDialogLayout(View vcv) {
		AddressSetHint = (TextView) vcv.findViewById(R.id.Dn_Set_Dialog);
		AddressSet = (Button) vcv.findViewById(R.id.Dn_Set_DialogAdd);
		AddressSet.setOnClickListener(this);
		Continue = (Button) vcv.findViewById(R.id.Dn_Set_DialogCancel);
		Continue.setOnClickListener(this);
		if(addressType.equals(setAddress)){
			AddressSetHint.setText("您的收货地址还未设置噢");
			AddressSet.setText("设置收货地址");
			Continue.setText("继续浏览");
		}else{
			AddressSetHint.setText("您的收货地址与当前地址发生了变化");
			AddressSet.setText("更改收货地址");
			Continue.setText("继续浏览");
		}
	}
}
