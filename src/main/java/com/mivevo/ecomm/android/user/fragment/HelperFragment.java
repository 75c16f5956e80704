/*
 * Shows a four-tab help screen in which each tab is a list page inside a ViewPager, filled page by
 * page from DataHandle.getHelper. Each request runs on a new worker thread that stores its
 * CommonData in a per-tab field and posts a message code to helperhandler; the handler's show
 * methods then append the rows and either build the tab's adapter or refresh it. Per-tab state is
 * a page counter, a first-load flag, a has-next flag and the accumulated row list. A scroll
 * listener requests the next page when a list is scrolled to its bottom, and a search or a spinner
 * choice resets the current tab and fetches it again. A sliding cursor image and the tab text
 * colours follow the selected page.
 */
package com.mivevo.ecomm.android.user.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.adapter.HelperMenuListAdapter;
import com.mivevo.ecomm.android.user.adapter.StoreHomeViewPagerAdapter;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.Helper;
import com.mivevo.ecomm.android.user.data.bean.HelperCategory;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心Fragment
 */
public class HelperFragment extends Fragment implements OnClickListener{

	private PopupWindow searchPopupWindow = null;
	/**
	 * Search text shared by every tab: once set by searchOK it is sent with each later request on
	 * any tab, including next-page loads.
	 */
	private String keyword = "";
	/**
	 * Classification code chosen in the spinner; getMenus sends it only with menu-tab requests,
	 * and an empty code is the spinner's placeholder entry.
	 */
	String helperclassifycode = "";
	private TextView t1, t2, t3, t4;
	private ImageView ivCursor;
	int offset = 0;
	int ivCursorWidth;
	/**
	 * Left margin that centres the cursor inside one tab: (tabWidth - ivCursorWidth) / 2.
	 */
	private int offsetX;
	/**
	 * Screen width divided by the number of pages, so with four pages each tab is a quarter of the
	 * screen.
	 */
	private int tabWidth;
	/**
	 * Index of the selected tab; startAnim updates it and searchOK uses it to choose which tab to
	 * reset.
	 */
	private int currIndex = 0;
	private List<View> listViews; 
	ViewPager mPager;
	CommonData menuCD = null;
	CommonData commonCD = null;
	CommonData nutritionCD = null;
	CommonData errorCD = null;
	CommonData allhelpercategoriesCD = null;
	/**
	 * Rows accumulated across pages for each tab; the adapters are built on these same lists, so
	 * appending and then notifying shows the new rows.
	 */
	List<Helper> menuList = new ArrayList<Helper>();
	List<Helper> commonList = new ArrayList<Helper>();
	List<Helper> nutritionList = new ArrayList<Helper>();
	List<Helper> errorList = new ArrayList<Helper>();
	Dialog helperLoading;
	/**
	 * True until a tab's first successful load; the show methods use it to choose between creating
	 * the adapter and notifying it, and onPageSelected uses it to fetch a tab only once.
	 */
	boolean isMenuListFirst = true;
	boolean isCommonListFirst = true;
	boolean isNutritionListFirst = true;
	boolean isErrorListFirst = true;
	/**
	 * Copied from the pagination data of each response; while false the scroll listener stops
	 * requesting more pages.
	 */
	boolean isMenuHasNext = true;
	boolean isCommonHasNext = true;
	boolean isNutritionHasNext = true;
	boolean isErrorHasNext = true;
	/**
	 * Zero-based page counters, one per tab, each with a page size of 8; they are reset to 0 by
	 * initData and searchOK and incremented by ScrollListener.
	 */
	int currentP0 = 0;
	private int pageSize0 = 8;
	int currentP1 = 0;
	private int pageSize1 = 8;
	int currentP2 = 0;
	private int pageSize2 = 8;
	int currentP3 = 0;
	private int pageSize3 = 8;
	/**
	 * Static, so the categories loaded once are reused by later instances; index i of the two
	 * arrays below describes the same spinner entry.
	 */
	public static List<HelperCategory> helperClassifyList = new ArrayList<HelperCategory>();
	public static String[] helperClassifyString = new String[] {};
	public static String[] helperClassifyCode = new String[] {};
	ListView MenuListview;
	ListView CommonListview;
	ListView NutritionListview;
	ListView ErrorListview;
	HelperMenuListAdapter menuAdapter;
	HelperMenuListAdapter commonAdapter;
	HelperMenuListAdapter nutritionAdapter;
	HelperMenuListAdapter errorAdapter;
	private View MenuView;
	private View CommonView;
	private View NutritionView;
	private View ErrorView;
	
	
	/**
	 * Tab types sent to the server as strings ("1" to "4") and used to route each response to its
	 * tab.
	 */
	public final int Type_Menu = 1;
	public final int Type_Common = 2;
	public final int Type_Nutrition = 3;
	public final int Type_Error = 4;
	
	
	private RelativeLayout HeadRL;//头部
	private TextView HeadTitle;//头部标题
	private RelativeLayout SearchRL;//搜索
	private TextView SearchTitle;//搜索标题
	private Spinner SearchClassifySR;//分类
	private RelativeLayout SearchClassifyRL;//分类
	private EditText SearchContent;//搜索内容
	private Button SearchOk;//搜索按钮
	private ImageView HelperSearch;//帮助搜索
	RelativeLayout SearchClassifyRL1;//分类
	private Spinner SearchClassifySR1;//分类
	private EditText SearchContent1;//搜索内容
	private Button SearchOk1;//搜索按钮
	private ArrayAdapter<String> helperClassifyAdapter;
	private Intent intent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_fragment_helper,container, false);
		// init must run before initData, because initData sets the header text and starts a load
		// that needs the views found in init.
		init(view);
		initData();
		return view;
	}

	private void init(View view){
		HeadRL = (RelativeLayout)view.findViewById(R.id.fragment_helper_head);
		HeadRL.setOnClickListener(HelperFragment.this);
		HeadTitle = (TextView)view.findViewById(R.id.fragment_helper_text);
		SearchClassifyRL1 = (RelativeLayout)view.findViewById(R.id.search_classify_ll);
		SearchClassifySR1 = (Spinner)view.findViewById(R.id.fragment_helper_search_classify_spinner);
		SearchContent1 = (EditText)view.findViewById(R.id.search_content_et);
		SearchOk1 = (Button)view.findViewById(R.id.search_ok_btn);
		SearchOk1.setOnClickListener(HelperFragment.this);
		
		// InitImageView must come after InitViewPager, since it divides the screen width by
		// listViews.size() and would fail before listViews exists.
		InitTextView(view);
		InitViewPager(view);
		InitImageView();
	}

	private void initData(){
		HeadTitle.setText(R.string.fragment_helper_head);
		currentP0 = 0;
		currentP1 = 0;
		currentP2 = 0;
		currentP3 = 0;
		// Only the menu tab loads at creation; the other tabs load when first selected in
		// onPageSelected.
		getMenus(Type_Menu);
	} 

	private void InitTextView(View view) {
		t1 = (TextView) view.findViewById(R.id.a_helper_tab_text1);
		t2 = (TextView) view.findViewById(R.id.a_helper_tab_text2);
		t3 = (TextView) view.findViewById(R.id.a_helper_tab_text3);
		t4 = (TextView) view.findViewById(R.id.a_helper_tab_text4);

		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));

		ivCursor = (ImageView) view.findViewById(R.id.a_helper_tab_cursor);
	}

	private void InitImageView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;// 获取分辨率宽度
		// The cursor width is taken from the bitmap's own pixel width and is clamped below so it
		// never exceeds one tab.
		ivCursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.a_helper_tab_cursor).getWidth();
		tabWidth = screenWidth / listViews.size();

		if (ivCursorWidth > tabWidth) {
			ivCursor.getLayoutParams().width = tabWidth;
			ivCursorWidth = tabWidth;
		}

		// Example: a 1080-pixel screen with four pages gives tabWidth 270; a 100-pixel cursor
		// gives offsetX (270 - 100) / 2 = 85.
		offsetX = (tabWidth - ivCursorWidth) / 2;
		Animation animation = new TranslateAnimation(0f, offsetX, 0, 0);
		currIndex = 0;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		// A 1 ms translation with fill-after just places the cursor at offsetX under the first tab
		// without a visible slide.
		animation.setDuration(1);
		ivCursor.startAnimation(animation);
		
		changeTabColor(currIndex);
	}

	/**
	 * Lets a click on a tab title switch the pager to that page; the page-change listener then
	 * does the loading and the cursor movement.
	 */
	public class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);			
		}
	}

	private void InitViewPager(View view) {
		mPager = (ViewPager) view.findViewById(R.id.a_helper_viewpager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getActivity().getLayoutInflater();

		MenuView = mInflater.inflate(R.layout.a_listview, null);
		MenuListview = (ListView) MenuView.findViewById(R.id.a_listview);
		CommonView = mInflater.inflate(R.layout.a_listview, null);
		CommonListview = (ListView) CommonView.findViewById(R.id.a_listview);
		NutritionView = mInflater.inflate(R.layout.a_listview, null);
		NutritionListview = (ListView) NutritionView.findViewById(R.id.a_listview);
		ErrorView = mInflater.inflate(R.layout.a_listview, null);
		ErrorListview = (ListView) ErrorView.findViewById(R.id.a_listview);
		
		// The order of adding fixes the page index: 0 menu, 1 common, 2 nutrition, 3 error,
		// matching the tab titles, the ScrollListener indexes and the switches on currIndex.
		listViews.add(MenuView);
		listViews.add(CommonView);
		listViews.add(NutritionView);
		listViews.add(ErrorView);

		mPager.setAdapter(new StoreHomeViewPagerAdapter(listViews));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		int one = offset * 2 + ivCursorWidth;
		int two = one * 2;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * The cursor animation must start before anything else, because startAnim reads the old
		 * currIndex as its start position and then overwrites it.
		 */
		public void onPageSelected(int position) {
			startAnim(position);
			changeTabColor(position);
			switch (position) {
			case 0:
				// A tab is fetched again only while its first flag is still set, so a failed first
				// load is retried the next time the tab is selected.
				if (isMenuListFirst) {
					getMenus(Type_Menu);
				}
				// Message 16 shows the classification bar for the menu tab; message 17 hides it
				// for every other tab, matching getMenus, which sends a code only for menus.
				helperhandler.sendEmptyMessage(16);
				break;
			case 1:
				if (isCommonListFirst) {
					getMenus(Type_Common);
				}
				helperhandler.sendEmptyMessage(17);
				break;
			case 2:
				if (isNutritionListFirst) {
					getMenus(Type_Nutrition);
				}
				helperhandler.sendEmptyMessage(17);
				break;
			case 3:
				if (isErrorListFirst) {
					getMenus(Type_Error);
				}
				helperhandler.sendEmptyMessage(17);
				break;
			}
		}

	}

	final void getMenus(int type){
		try {
			switch (type) {
			// Only the menu request carries the chosen classification code. The other tabs request
			// with an empty code and keep the chosen one for the menu tab.
			case Type_Menu:
				//菜谱
				getHelperList(Type_Menu, keyword, helperclassifycode, currentP0, pageSize0);
				break;
			case Type_Common:
				//小常识
				getHelperList(Type_Common, keyword, "", currentP1, pageSize1);
				break;
			case Type_Nutrition:
				//营养搭配
				getHelperList(Type_Nutrition, keyword, "", currentP2, pageSize2);
				break;
			case Type_Error:
				//错误搭配
				getHelperList(Type_Error, keyword, "", currentP3, pageSize3);
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void getallhelpercategories(CommonData cd){
		// The categories are used only when the response carries the OK code; a null or failed
		// response leaves the static arrays as they were.
		if(cd != null && Integer.valueOf(cd.getReCode()).intValue() == Constant.Code.OK){
			
			helperClassifyList = (List<HelperCategory>) cd.getReData();
			try {
				getHelperClassifyList(helperClassifyList);
				createStarSpinner();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private void getHelperClassifyList(List<HelperCategory> helperClassifyList){
		// With a null or empty list the arrays keep their earlier contents, which may still be
		// empty.
		if(helperClassifyList != null && helperClassifyList.size() > 0){
			// The arrays get one extra slot for the placeholder entry at index 0, whose code is
			// empty so it means no filter. Example: three categories give arrays of length 4, with
			// category i stored at index i+1.
			helperClassifyString = new String[helperClassifyList.size()+1];
			helperClassifyCode = new String[helperClassifyList.size()+1];
			helperClassifyString[0] = "分类";
			helperClassifyCode[0] = "";
			for(int i=0; i<helperClassifyList.size();i++){
				helperClassifyString[i+1] = helperClassifyList.get(i).getName();
				helperClassifyCode[i+1] = helperClassifyList.get(i).getCode();
			}
		}
	}
	
	private void getHelperCookCategorys(){
		// The category fetch runs off the main thread, and its result reaches the UI through
		// message 15; if the fetch throws, nothing is posted and no spinner is built.
		Thread thread = new Thread(){
			public void run() {
				try {
					allhelpercategoriesCD = DataHandle.getHelperCookCategorys();
					helperhandler.sendEmptyMessage(15);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			};
		};
		thread.start();
	}
	
	private void getHelperList(final int type, final String searchkey, final String classifycode, final int page, final int pageSize){
		// The loading dialog is shown on the calling thread before the worker starts; every path
		// through the handler cancels it through message 0.
		helperLoading = GetLoadingWindow.getLoadingDialog(getActivity());
		helperLoading.show();
		Thread thread = new Thread(){
			public void run() {
				try {
					switch (type) {
					// Each type writes its own result field and posts its own code (1, 6, 9, 12),
					// so the handler reads the data for the right tab.
					case Type_Menu:
						//菜谱
						menuCD = DataHandle.getHelper(String.valueOf(type), searchkey, classifycode, String.valueOf(page), String.valueOf(pageSize));
						helperhandler.sendEmptyMessage(1);
						break;
					case Type_Common:
						//小常识
						commonCD = DataHandle.getHelper(String.valueOf(type), searchkey, classifycode, String.valueOf(page), String.valueOf(pageSize));
						helperhandler.sendEmptyMessage(6);
						break;
					case Type_Nutrition:
						//营养
						nutritionCD = DataHandle.getHelper(String.valueOf(type), searchkey, classifycode, String.valueOf(page), String.valueOf(pageSize));
						helperhandler.sendEmptyMessage(9);
						break;
					case Type_Error:
						//错误搭配
						errorCD = DataHandle.getHelper(String.valueOf(type), searchkey, classifycode, String.valueOf(page), String.valueOf(pageSize));
						helperhandler.sendEmptyMessage(12);
						break;
					}
					
				} catch (Exception e) {
					// On an exception only the dialog is closed: no toast is shown, and the tab's
					// flags and page counter stay as they were.
					helperhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				
			};
		};
		thread.start();
	}
	
	/*
	 * 搜索
	 */
	final void searchOK() {
		// Only the current tab is cleared and reloaded; the other tabs keep rows fetched with the
		// old keyword until they are searched.
		keyword = SearchContent1.getText().toString().trim();
		switch (currIndex) {
		case 0:
			menuList.clear();
			// Setting the first flag again makes the response build a fresh adapter instead of
			// notifying the old one.
			isMenuListFirst = true;
			currentP0 = 0;
			getMenus(Type_Menu);
			break;
		case 1:
			commonList.clear();
			isCommonListFirst = true;
			currentP1 = 0;
			getMenus(Type_Common);
			break;
		case 2:
			nutritionList.clear();
			isNutritionListFirst = true;
			currentP2 = 0;
			getMenus(Type_Nutrition);
			break;
		case 3:
			errorList.clear();
			isErrorListFirst = true;
			currentP3 = 0;
			getMenus(Type_Error);
			break;
		}
		
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * messages posted from the worker threads are handled on that thread, where views may be
	 * touched.
	 */
	public Handler helperhandler = new Handler(){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				try {
					if (helperLoading != null) {
						helperLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
			// Codes come in groups per tab: 1/6/9/12 handle a response, 2/7/10/13 build the
			// adapter and scroll listener, and 3/8/11/14 refresh an existing adapter.
			case 1:
				try {
					showMenuList(menuCD);
				} catch (Exception e) {
					helperhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			case 2:
				// The adapter wraps menuList itself, so later appends to that list appear after
				// message 3 calls notifyDataSetChanged.
				menuAdapter = new HelperMenuListAdapter(getActivity(), menuList, "菜谱");
				MenuListview.setAdapter(menuAdapter);
				MenuListview.setOnScrollListener(new ScrollListener(0));
				break;
			case 3:
				if(menuAdapter != null){
					menuAdapter.notifyDataSetChanged();
				}
				break;
			case 6:
				try {
					showCommonList(commonCD);
				} catch (Exception e) {
					helperhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			case 7:
				commonAdapter = new HelperMenuListAdapter(getActivity(), commonList, "小常识");
				CommonListview.setAdapter(commonAdapter);
				CommonListview.setOnScrollListener(new ScrollListener(1));
				break;
			case 8:
				if(commonAdapter != null){
					commonAdapter.notifyDataSetChanged();
				}
				break;
			case 9:
				try {
					showNutritionList(nutritionCD);
				} catch (Exception e) {
					helperhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			case 10:
				nutritionAdapter = new HelperMenuListAdapter(getActivity(), nutritionList, "营养搭配");
				NutritionListview.setAdapter(nutritionAdapter);
				NutritionListview.setOnScrollListener(new ScrollListener(2));
				break;
			case 11:
				if(nutritionAdapter != null){
					nutritionAdapter.notifyDataSetChanged();
				}
				break;
			case 12:
				try {
					showErrorList(errorCD);
				} catch (Exception e) {
					helperhandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;
			case 13:
				errorAdapter = new HelperMenuListAdapter(getActivity(), errorList, "错误搭配");
				ErrorListview.setAdapter(errorAdapter);
				ErrorListview.setOnScrollListener(new ScrollListener(3));
				break;
			case 14:
				if(errorAdapter != null){
					errorAdapter.notifyDataSetChanged();
				}
				break;
			// Message 15 arrives after the category thread has stored its result in
			// allhelpercategoriesCD.
			case 15:
				try {
					getallhelpercategories(allhelpercategoriesCD);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				break;
			case 16:
				if(SearchClassifyRL1 != null){
					SearchClassifyRL1.setVisibility(View.VISIBLE);
				}
				break;
			case 17:
				if(SearchClassifyRL1 != null){
					SearchClassifyRL1.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	final void showMenuList(CommonData cd) {
		// The dialog is closed first, so it goes away whether the data turns out null, failed or
		// good.
		helperhandler.sendEmptyMessage(0);
		// A null result shows the network message and leaves isMenuListFirst set, so the tab is
		// fetched again when it is next selected.
		if (cd == null) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.net_message, Toast.LENGTH_SHORT).show();
		} else {
			if (Integer.valueOf(cd.getReCode()).intValue() == Constant.Code.OK) {
				List<Helper> llhs = (List<Helper>) cd.getReData();
				// An empty page adds no rows but still updates the has-next flag below.
				if (llhs.size() > 0) {
					menuList.addAll(llhs);
				}
				isMenuHasNext = cd.getPaginatData().getHasNext();
				// The flag is cleared only after a successful response, so the adapter is created
				// once per reset and later pages only notify it.
				if (isMenuListFirst) {
					helperhandler.sendEmptyMessage(2);
					isMenuListFirst = false;
				} else {
					helperhandler.sendEmptyMessage(3);
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Same steps as showMenuList, applied to the common tab's list and flags with codes 7 and 8.
	 */
	final void showCommonList(CommonData cd) {
		helperhandler.sendEmptyMessage(0);
		if (cd == null) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.net_message, Toast.LENGTH_SHORT).show();
		} else {
			if (Integer.valueOf(cd.getReCode()).intValue() == Constant.Code.OK) {
				List<Helper> llhs = (List<Helper>) cd.getReData();
				if (llhs.size() > 0) {
					commonList.addAll(llhs);
				}
				isCommonHasNext = cd.getPaginatData().getHasNext();
				if (isCommonListFirst) {
					helperhandler.sendEmptyMessage(7);
					isCommonListFirst = false;
				} else {
					helperhandler.sendEmptyMessage(8);
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Same steps as showMenuList, applied to the nutrition tab's list and flags with codes 10 and
	 * 11.
	 */
	final void showNutritionList(CommonData cd) {
		helperhandler.sendEmptyMessage(0);
		if (cd == null) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.net_message, Toast.LENGTH_SHORT).show();
		} else {
			if (Integer.valueOf(cd.getReCode()).intValue() == Constant.Code.OK) {
				List<Helper> llhs = (List<Helper>) cd.getReData();
				if (llhs.size() > 0) {
					nutritionList.addAll(llhs);
				}
				isNutritionHasNext = cd.getPaginatData().getHasNext();
				if (isNutritionListFirst) {
					helperhandler.sendEmptyMessage(10);
					isNutritionListFirst = false;
				} else {
					helperhandler.sendEmptyMessage(11);
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Same steps as showMenuList, applied to the error tab's list and flags with codes 13 and 14.
	 */
	final void showErrorList(CommonData cd) {
		helperhandler.sendEmptyMessage(0);
		if (cd == null) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.net_message, Toast.LENGTH_SHORT).show();
		} else {
			if (Integer.valueOf(cd.getReCode()).intValue() == Constant.Code.OK) {
				List<Helper> llhs = (List<Helper>) cd.getReData();
				if (llhs.size() > 0) {
					errorList.addAll(llhs);
				}
				isErrorHasNext = cd.getPaginatData().getHasNext();
				if (isErrorListFirst) {
					helperhandler.sendEmptyMessage(13);
					isErrorListFirst = false;
				} else {
					helperhandler.sendEmptyMessage(14);
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onResume() {
		// The category work runs only while EcommHomePage.table equals 2.
		if(EcommHomePage.table == 2 ){
			// The arrays are static and stay empty until a category load fills them. After that,
			// they are shared by every instance: later resumes skip the fetch, and a new instance
			// or a new view fills its spinner from them.
			if(helperClassifyString.length == 0 || helperClassifyCode.length == 0){
				getHelperCookCategorys();
			}else if(SearchClassifySR1.getAdapter() == null){
				createStarSpinner();
			}
		}
		super.onResume();
	}
	
	/**
	 * Set until the spinner's first selection callback, which fires when the adapter is set; that
	 * first callback only records the code and does not search.
	 */
	boolean srFirst = true;
	public void createStarSpinner(){
		// The switch has only a default branch, so the spinner is built the same way for every
		// tab.
		switch (currIndex) {
		default:
			helperClassifyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, helperClassifyString);
	        helperClassifyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        SearchClassifySR1.setAdapter(helperClassifyAdapter);
	        SearchClassifySR1.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onNothingSelected(AdapterView<?> arg0) { }
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					try {
						// The position indexes the parallel static arrays, so position 0 picks the
						// placeholder and an empty code.
						helperclassifycode = helperClassifyCode[position];
						if(srFirst){
							srFirst = false;
						}else{
							// Every later selection reruns the search on the current tab with the
							// newly chosen code.
							searchOK();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	        });
	        // Selects the placeholder entry, so the filter starts empty.
	        SearchClassifySR1.setSelection(0);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_ok_btn:
			searchOK();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Requests the next page of one tab; dex is the page index set when the adapter was built (0
	 * to 3).
	 */
	public class ScrollListener implements OnScrollListener{
		public int dex;
		public ScrollListener(int d){
			dex = d;
		}
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		}
		
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires only when scrolling has stopped with the last row visible; an earlier fling
			// that ends above the bottom loads nothing.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
				try {
					
					switch (dex) {
					case 0:
						if (isMenuHasNext) {
							// The counter moves up before the request, so the fetch asks for the
							// next page; it is not moved back if that fetch fails.
							currentP0++;
							getMenus(Type_Menu);
						}
						break;
					case 1:
						if (isCommonHasNext) {
							currentP1++;
							getMenus(Type_Common);
						}
						break;
					case 2:
						if (isNutritionHasNext) {
							currentP2++;
							getMenus(Type_Nutrition);
						}
						break;
					case 3:
						if (isErrorHasNext) {
							currentP3++;
							getMenus(Type_Error);
						}
						break;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
			

	}
	
	public void startAnim(int index){
		// The slide starts at the old tab's slot and ends at the new one. Example: with tabWidth
		// 270 and offsetX 85, going from tab 0 to tab 2 moves from 85 to 625 pixels over 350 ms.
		Animation animation = new TranslateAnimation(tabWidth*currIndex+offsetX, tabWidth*index+offsetX, 0,0);
		currIndex = index;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(350);
		ivCursor.startAnimation(animation);		
	}
	
	final void changeTabColor(int index){
		// All four titles are first set back to light grey, so only the selected title ends up
		// white; an index outside 0 to 3 leaves them all grey.
		t1.setTextColor(getResources().getColor(R.color.grey_Light));
		t2.setTextColor(getResources().getColor(R.color.grey_Light));
		t3.setTextColor(getResources().getColor(R.color.grey_Light));
		t4.setTextColor(getResources().getColor(R.color.grey_Light));
		
		switch (index) {
		case 0:
			t1.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			t2.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			t3.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			t4.setTextColor(getResources().getColor(R.color.white));
			break;
	}
	}

}
