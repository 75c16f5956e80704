/*
 * Builds the home screen: a header with a city picker, shortcut buttons, an auto-rotating top ad
 * carousel with indicator dots, and a list of lower ads. On resume, getAD either polls the server
 * every 2 seconds or, when offline, reads a cached JSON file. Both paths split the ads by type
 * into the static lists in Constant and rebuild the views through showAllAdvertisement. A
 * background thread moves the carousel forward every 3 seconds by posting page indexes to
 * adhandler. The lifecycle and touch callbacks flip the volatile isContinue flag to pause and
 * resume that rotation.
 */
package com.mivevo.ecomm.android.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.helper.HelperMenuDetailActivity;
import com.mivevo.ecomm.android.user.activitys.home.CityChooseActivity;
import com.mivevo.ecomm.android.user.activitys.home.MarketActivity;
import com.mivevo.ecomm.android.user.activitys.home.MyCollectActivity;
import com.mivevo.ecomm.android.user.adapter.HomeADViewPageAdapter;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.Constant.location;
import com.mivevo.ecomm.android.user.data.bean.Advertisement;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.CacheFileUtil;
import com.mivevo.ecomm.android.user.tools.ImageShowUtil;
import com.mivevo.ecomm.android.user.tools.RefreshMyInfo;
import com.mivevo.ecomm.android.user.tools.TestNet;
import com.mivevo.ecomm.android.user.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description 主页
 *              <p/>
 */
public class HomeFragment extends Fragment implements OnClickListener {

	private LinearLayout HeadRL;
	private TextView HeadCity;
	private ImageView Back;
	private TextView HeadTitle;
	ViewPager HomePageVP;// 轮播广告
	/**
	 * Indicator dots, one per carousel page; its length is the wrap-around bound used by
	 * whatOption.
	 */
	ImageView[] circleImage = null;
	private LinearLayout HomeCircles;// 轮播圆圈
	private LinearLayout HomeMiddleLL;// 轮播上点击按钮
	private LinearLayout AD2LL;// 下方广告
	private LinearLayout NearbyMarket;// 附近商场
	private LinearLayout MyFavorite;// 我的收藏
	private LinearLayout Search;// 搜索
	/**
	 * Reused by every navigation in this fragment; it holds only the most recently built intent.
	 */
	Intent intent;
	// 广告切换的索引
	AtomicInteger adIndex = new AtomicInteger(0);
	/**
	 * Carousel image views, one per type "1" ad. showAllAdvertisement rebuilds it, and addCircles
	 * sizes the dot array from it.
	 */
	List<View> adList = new ArrayList<View>();
	// 定时循环开关
	volatile boolean isContinue = true;

	CommonData advertisementCD;// 广告数据对象
	HomeADViewPageAdapter homeADAdapter = null;
	/**
	 * The carousel rotation thread; null means none is running for the current view.
	 */
	private Thread adThread = null;
	// 广告内容
	private ScheduledExecutorService adses;
	// 定时时间控制广告是否需要定时刷新
	boolean adContinue = true;
	/**
	 * The same instance writes and reads the ad cache file, so both sides use one date format.
	 */
	private Gson gson = new GsonBuilder()
			.setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping()
			.create();
	/**
	 * Request code for the city picker, matched again in onActivityResult.
	 */
	public final int CITY_CHOOSE = 3;

	private void init(View view) {
		HeadRL = (LinearLayout) view.findViewById(R.id.head_relativeLayout);
		HeadRL.setOnClickListener(this);
		HeadTitle = (TextView) view.findViewById(R.id.head_title);
		Back = (ImageView) view.findViewById(R.id.head_back);
		Back.setVisibility(View.INVISIBLE);
		HeadCity = (TextView) view.findViewById(R.id.head_city);
		// The city label becomes clickable only if the network is up when the view is built; it
		// stays unclickable until the view is recreated.
		if (TestNet.isNetworkAvailable(getActivity())) {
			HeadCity.setOnClickListener(this);
		}
		HomePageVP = (ViewPager) view.findViewById(R.id.home_ad_vp);
		// 轮播圆圈
		HomeCircles = (LinearLayout) view.findViewById(R.id.home_ad_circles);
		HomeMiddleLL = (LinearLayout) view.findViewById(R.id.home_middle);
		LinearLayout.LayoutParams params = (LayoutParams) HomeMiddleLL
				.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		// The middle button strip is fixed at one fifth of the screen height, e.g. 1920 px gives
		// 384 px.
		params.height = UIHelper.getScreenHeight(getActivity()) / 5;
		HomeMiddleLL.setLayoutParams(params);
		// 附近商场
		NearbyMarket = (LinearLayout) view.findViewById(R.id.home_nearby);
		NearbyMarket.setOnClickListener(this);
		// 我的收藏
		MyFavorite = (LinearLayout) view.findViewById(R.id.home_myfavorite);
		MyFavorite.setOnClickListener(this);
		// 搜索
		Search = (LinearLayout) view.findViewById(R.id.home_search);
		Search.setOnClickListener(this);

		AD2LL = (LinearLayout) view.findViewById(R.id.home_ad_2);
	}

	/**
	 *
	 * <p>Title: </p>
	 * <p>Description: 初始化值</p>
	 */
	private void initData() {
		HeadTitle.setText(R.string.app_name);
	}

	/**
	 *
	 * <p>Title: </p>
	 * <p>Description: 滑动监听</p>
	 */
	OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the rotation index in step with manual swipes, so auto-advance continues from
			// the page the user left.
			adIndex.getAndSet(position);
			// Needs a dot for every page position; the selected page's dot is lit and every other
			// dot is reset.
			circleImage[position].setImageResource(R.drawable.android_point_y);
			for (int i = 0; i < circleImage.length; i++) {
				if (position != i) {
					circleImage[i].setImageResource(R.drawable.android_point_n);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 *
	 * <p>Title: </p>
	 * <p>Description: 添加轮播圆圈</p>
	 */
	private void addCircles() {
		HomeCircles.removeAllViews();
		// The array is sized to adList so that dot i matches page i.
		circleImage = new ImageView[adList.size()];
		for (int i = 0; i < adList.size(); i++) {
			ImageView iv_circle = new ImageView(getActivity());
			// Sizes here are raw pixels, not dp.
			iv_circle.setLayoutParams(new LayoutParams(20, 20));
			iv_circle.setPadding(5, 5, 5, 5);
			circleImage[i] = iv_circle;
			if (i == 0) {
				circleImage[i].setImageResource(R.drawable.android_point_y);
			} else {
				circleImage[i].setImageResource(R.drawable.android_point_n);
			}
			HomeCircles.addView(circleImage[i]);
		}
		// Attaching the adapter is queued as message 2, so it runs on a later pass of the
		// handler's looper, after this rebuild returns.
		homehandler.sendEmptyMessage(2);
		HomePageVP.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN and MOVE pause rotation; UP and any other action, such as CANCEL, resume
				// it. Returning false lets the ViewPager still handle the swipe.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
		HomePageVP.setCurrentItem(0);
		// Only one rotation thread is started per view; later rebuilds reuse it, because it reads
		// the shared adIndex and circleImage on every pass.
		if (adThread == null) {
			adThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// ends once onDestroyView interrupts it
					while (!Thread.currentThread().isInterrupted()) {
						if (isContinue) {
							// The message's what field carries the page index; adhandler applies
							// it on the handler's thread.
							adhandler.sendEmptyMessage(adIndex.get());
							whatOption();
						}
					}
				}
			});
			adThread.start();
		}

	}

	/**
	 *
	 * <p>Title: </p>
	 * <p>Description: 获取广告</p>
	 */
	private void getAD() {
		// Loads only when both static lists are empty; if either already holds ads, this call
		// changes nothing.
		if (Constant.upadvertismentList.size() == 0
				&& Constant.downadvertismentList.size() == 0) {
			if (TestNet.isNetworkAvailable(getActivity())) {
				// At most one polling executor per fragment; it fires immediately and then every 2
				// seconds.
				if (adses == null) {
					adses = Executors.newScheduledThreadPool(1);
					adses.scheduleAtFixedRate(new Runnable() {
						@Override
						public void run() {
							// Once a successful reply clears adContinue, ticks do nothing until
							// onResume sets it again.
							if (adContinue)
								getAdvertisement();
						}
					}, 0, 2, TimeUnit.SECONDS);
				}
			} else {
				List<Advertisement> adlist = null;
				// Reads the same directory and file name that showAdvertisement writes to.
				String adjson = CacheFileUtil.readFile(getActivity(),
						EcommHomePage.SDPATH + "EcommUser" + "/" + "adcachefile");
				adlist = gson.fromJson(adjson,
						new TypeToken<List<Advertisement>>() {
						}.getType());
				// The lists are replaced only when the cache yields entries. Type "1" goes to the
				// carousel, type "2" to the lower list, and any other type is dropped.
				if (adlist != null && adlist.size() > 0) {
					Constant.upadvertismentList.clear();
					Constant.downadvertismentList.clear();
					for (int i = 0; i < adlist.size(); i++) {
						String type = adlist.get(i).getType();
						if ("1".equals(type)) {
							Constant.upadvertismentList.add(adlist.get(i));
						} else if ("2".equals(type)) {
							Constant.downadvertismentList.add(adlist.get(i));
						}
					}
				}
				// Runs even when the cache is empty or unreadable, which rebuilds the views from
				// whatever the static lists hold.
				showAllAdvertisement();
			}
		}
	}

	/**
	 *
	 * <p>Title: </p>
	 * <p>Description: 获取广告数据</p>
	 */
	final void getAdvertisement() {
		new Thread() {
			public void run() {
				try {
					// The network call runs off the UI thread; the result reaches the UI thread
					// in message 1, so each reply is shown as it came.
					advertisementCD = DataHandle.getAdvertisement();
					// Message 1 carries the reply as obj; homehandler unpacks it and passes it to
					// showAdvertisement.
					homehandler.sendMessage(homehandler.obtainMessage(1, advertisementCD));
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			};
		}.start();

	}

	public Handler homehandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message codes: 1 shows a server reply, 2 attaches the carousel adapter, 3 refreshes
			// it.
			switch (msg.what) {
			case 1:
				try {
					showAdvertisement((CommonData) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				homeADAdapter = new HomeADViewPageAdapter(adList);
				HomePageVP.setAdapter(homeADAdapter);
				HomePageVP.setOnPageChangeListener(pageChangeListener);
				break;
			case 3:
				try {
					if (homeADAdapter != null)
						homeADAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	public Handler adhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// what is the target page index, and true animates the scroll.
			HomePageVP.setCurrentItem(msg.what, true);
			super.handleMessage(msg);
		}

		;
	};

	final void whatOption() {
		// Wraps the index: with 3 ads, 2 becomes 3, which exceeds 2, so 3 is subtracted and it
		// becomes 0.
		adIndex.incrementAndGet();
		if (adIndex.get() > circleImage.length - 1) {
			adIndex.getAndAdd(-circleImage.length);
		}
		try {
			// This sleep sets the rotation period and runs on the rotation thread, not the UI
			// thread.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			// keeps the interrupt, so the rotation thread ends
			Thread.currentThread().interrupt();
			e.printStackTrace();
		}
	}

	/**
	 *
	 * <p>Title: </p>
	 * <p>Description: 显示广告信息</p>
	 * @param comdata
	 */
	final void showAdvertisement(CommonData comdata) {
		if (comdata != null) {
			// A non-numeric code throws here, and homehandler's case 1 catches and logs it.
			int CheckstoreOrderStatus = Integer.valueOf(comdata
					.getReCode());
			if (CheckstoreOrderStatus == Constant.Code.OK) {
				// Cleared before the list check, so an OK reply with no ads still stops polling.
				adContinue = false;
				List<Advertisement> adlist = (List<Advertisement>) comdata.getReData();
				if (adlist != null && adlist.size() > 0) {
					try {
						// Saves the reply for offline use before splitting it; a write failure is
						// logged and display still goes on.
						CacheFileUtil.writeFile(getActivity(),
								EcommHomePage.SDPATH + "EcommUser", "adcachefile",
								gson.toJson(adlist));
					} catch (Exception e) {
						e.printStackTrace();
					}
					Constant.upadvertismentList.clear();
					Constant.downadvertismentList.clear();
					for (int i = 0; i < adlist.size(); i++) {
						String type = adlist.get(i).getType();
						if ("1".equals(type)) {
							Constant.upadvertismentList.add(adlist.get(i));
						} else if ("2".equals(type)) {
							Constant.downadvertismentList.add(adlist.get(i));
						}
					}
				}
				showAllAdvertisement();
			}

		}

	}

	private void showAllAdvertisement() {
		// Clearing first keeps repeated calls from stacking duplicate pages.
		adList.clear();
		HomePageVP.removeAllViews();
		HomePageVP.invalidate();
		for (int i = 0; i < Constant.upadvertismentList.size(); i++) {
			final Advertisement advertisement = Constant.upadvertismentList
					.get(i);
			ImageView ADPicIV = new ImageView(getActivity());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ADPicIV.setLayoutParams(params);
			ADPicIV.setScaleType(ScaleType.FIT_XY);
			String url = advertisement.getPicPath();
			ImageShowUtil imageShowUtil = new ImageShowUtil(getActivity()
					.getApplicationContext(), url, ADPicIV, 1);
			imageShowUtil.initPicImg();

			ADPicIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click passes the ad captured for this page as the "ad" extra.
					intent = new Intent(getActivity()
							.getApplicationContext(),
							HelperMenuDetailActivity.class);
					intent.putExtra("type", "advertisement");
					intent.putExtra("adtitle", advertisement.getTitle());
					intent.putExtra("ad", advertisement);
					startActivity(intent);
				}
			});
			adList.add(ADPicIV);
		}
		// Must run after adList is filled, because the dots and the adapter are built from it.
		addCircles();

		// The lower list is rebuilt from scratch on each call.
		AD2LL.removeAllViews();
		for (int i = 0; i < Constant.downadvertismentList.size(); i++) {
			final Advertisement advertisement = Constant.downadvertismentList
					.get(i);
			String ad2type = advertisement.getType1();
			View view_ad2 = LayoutInflater.from(getActivity()).inflate(
					R.layout.index_ad_item, null);
			ImageView big = (ImageView) view_ad2
					.findViewById(R.id.index_ad_big);
			RelativeLayout relativeLayout = (RelativeLayout) view_ad2
					.findViewById(R.id.index_ad_relativeLayout);
			ImageView small = (ImageView) view_ad2
					.findViewById(R.id.index_ad_small);
			TextView TitleTV = (TextView) view_ad2
					.findViewById(R.id.ad_big_name);
			TextView ContentTV = (TextView) view_ad2
					.findViewById(R.id.ad_big_title);
			String url = advertisement.getPicPath();
			TitleTV.setText(advertisement.getTitle());
			ContentTV.setText(advertisement.getContent());

			// Sub-type "2" uses the small-image layout; every other value uses the big image sized
			// to the width.
			if ("2".equals(ad2type)) {
				ImageShowUtil imageShowUtil = new ImageShowUtil(getActivity()
						.getApplicationContext(), url, small);
				imageShowUtil.initPicImg();
				big.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.VISIBLE);
			} else {
				// The width is the screen width minus 30 dp and 2 px, and the height keeps a
				// 640:280 ratio. E.g. 1080 px with dip2px giving 90 yields 988 × 432.
				float screen = UIHelper.getScreenWidth(getActivity())
						- UIHelper.dip2px(getActivity(), 30) - 2;
				float screenB = screen * 280 / 640;
				RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams((int) screen,
						(int) (screenB));
				big.setLayoutParams(adParams);
				big.invalidate();
				ImageShowUtil imageShowUtil = new ImageShowUtil(getActivity()
						.getApplicationContext(), url, big);
				imageShowUtil.initPicImg();
				big.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
			}
			view_ad2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					intent = new Intent(getActivity()
							.getApplicationContext(),
							HelperMenuDetailActivity.class);
					intent.putExtra("type", "advertisement");
					intent.putExtra("adtitle", advertisement.getTitle());
					intent.putExtra("ad", advertisement);
					startActivity(intent);
				}
			});
			AD2LL.addView(view_ad2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.logined_menu_home_fragment,
				container, false);
		init(view);
		initData();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, such as a cancelled pick, is ignored.
		if (data == null) {
			return;
		}
		switch (requestCode) {
			case CITY_CHOOSE:
				String cityName = data.getStringExtra("cityname");
				// An empty or missing name leaves both the global location.city and the label
				// unchanged.
				if (!TextUtils.isEmpty(cityName)) {
					location.city = cityName;
				}
				if (!TextUtils.isEmpty(cityName)) {
					HeadCity.setText(cityName);
				}
				break;

			default:
				break;
		}

	}

	private long lastTime1 = 0;
	private final long refreshTime = 30000;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_city:
			// The chosen city comes back through onActivityResult under CITY_CHOOSE.
			intent = new Intent(getActivity(), CityChooseActivity.class);
			startActivityForResult(intent, CITY_CHOOSE);
			break;
		case R.id.home_nearby:
			intent = new Intent(getActivity().getApplicationContext(),
					MarketActivity.class);
			intent.putExtra("markettype", "nearby");
			startActivity(intent);
			break;
		// 我的收藏
		case R.id.home_myfavorite:

			intent = new Intent(getActivity().getApplicationContext(),
					MyCollectActivity.class);

			intent.putExtra("storetype", "collect");
			intent.putExtra("title", getResources().getString(R.string.MyFavorite));
			startActivity(intent);
			break;
		// 搜索
		case R.id.home_search:
			intent = new Intent(getActivity().getApplicationContext(),
					MarketActivity.class);
			intent.putExtra("markettype", "search");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Stops rotation sends and shuts down the polling executor; a tick that is already running
		// may still finish.
		isContinue = false;
		if (adses != null) {
			adses.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		try {
			isContinue = false;
			// The interrupt ends the rotation loop, or wakes the sleep in whatOption, which
			// restores the flag so the loop still exits.
			if (adThread != null && adThread.isAlive()) {
				adThread.interrupt();
			}
			adThread.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// a new view starts its own rotation thread
		adThread = null;
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		isContinue = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		// Restarts rotation; the rotation thread reads this flag before every step.
		isContinue = true;
		try {
			RefreshMyInfo.refreshCity(HeadCity);
			// On later resumes, when table is 1, the lists are emptied and polling is re-enabled
			// so getAD fetches fresh ads. homeOnresume is set just below, so the first resume
			// skips this.
			if (EcommHomePage.table == 1 && EcommHomePage.homeOnresume) {
				Constant.upadvertismentList.clear();
				Constant.downadvertismentList.clear();
				adContinue = true;
			}
			EcommHomePage.homeOnresume = true;
			getAD();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		// Rotation runs while the fragment is started and pauses in onStop.
		isContinue = true;
		super.onStart();
	}

	@Override
	public void onStop() {
		isContinue = false;
		super.onStop();
	}

}
