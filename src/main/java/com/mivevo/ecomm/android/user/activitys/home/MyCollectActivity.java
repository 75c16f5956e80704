/*
 * Shows one paged list of stores, chosen by the "storetype" extra: "collect" (the user's favourite
 * stores, which can be deleted with a long press), "myscaned" (stores the user has viewed) or
 * "market" (a market's stores, filtered by category, delivery method and keyword). Each list or
 * delete request runs DataHandle on a new background thread. The worker stores its CommonData in a
 * shared field and posts a numbered message to mycollecthandler, which runs every UI step on the
 * main thread. Paging state decides whether a result replaces the adapter or is appended to it. A
 * status header view replaces the list when it is empty or a request fails.
 */
package com.mivevo.ecomm.android.user.activitys.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.adapter.Classify1ListAdapter;
import com.mivevo.ecomm.android.user.adapter.MyCollectListAdapter;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.ClassifyVo;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.SendwayVo;
import com.mivevo.ecomm.android.user.data.bean.SimplePaginateVo;
import com.mivevo.ecomm.android.user.data.bean.Store;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;
import com.mivevo.ecomm.android.user.tools.RefreshMyInfo;
import com.mivevo.ecomm.android.user.tools.TestNet;
import com.mivevo.ecomm.android.user.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/* 收藏。市场商家 */
public class MyCollectActivity extends Activity implements OnClickListener{
	 private TextView HeadTitle,HeadCity;
	    private ImageView Back;
	   private RelativeLayout ClassifyRL;
	   TextView Classify;
	   private RelativeLayout SendwayRL;
	   private TextView Sendway;
	   EditText KeyWords;
	    private ImageView Search;// 搜索
	    private LinearLayout MycollectSearchLL,ClassifyDialog2ListLL; 
	    
	    ListView MyCollectListview;
	    View CollectHeader;
		private ImageView CollectHeaderImage;
		private TextView CollectHeaderText;
	    ListView Classify1Listview;
	    ListView Classify2Listview;

	    private RelativeLayout ClassifyScreen1RL;

	    //删除收藏 确认 或取 
	  	private Button DeleteCollectOk,DeleteCollectCancel;
	  		
	  	/**
	  	 * Filled by worker threads and read by the handler once message 10 or 4 arrives, so each
	  	 * result is only valid until the next request of the same kind.
	  	 */
	  	CommonData allcategoriesCD,deletecollectCD;
	    Classify1ListAdapter classify1Adapter,classify2Adapter;
	    Dialog classifyDialog;    
	    Intent intent;
	    
	    String keywords = "";
		/**
		 * Remembers the last first-level category choice so that the first row of the second-level
		 * list can restore it.
		 */
		String classify1code = "all";//显示在分类textview上的
		String classify1name = "分类";
		int classify1imageid = 0;
		String marketid = "";
		List<ClassifyVo> classify1List = new ArrayList<ClassifyVo>();
		List<ClassifyVo> classify2List = new ArrayList<ClassifyVo>();
		private List<SendwayVo> sendwayList = new ArrayList<SendwayVo>();
		
		/**
		 * Category and delivery filters sent with market requests; "all" is the default for both
		 * and stays until the user picks an entry.
		 */
		String classifyCode = "all";
	    String sendwayCode = "all";
	    /**
	     * A new popup is built each time the delivery-method bar is tapped; this field holds the
	     * latest one so it can be dismissed.
	     */
	    private PopupWindow sendwayPopupWindow = null;
	    private RelativeLayout SendwayScreenRL;
	    private TextView SendwayAll,SendwaySelf,SendwayDelivery,SendwayOhterDelivery;
	    
	    /**
	     * Written by whichever loader thread finished last and consumed by handler message 1; all
	     * three list kinds share it.
	     */
	    CommonData mycollectCD;//我的收藏
	    MyCollectListAdapter mycollectAdapter; 
	    Dialog mycolectLoading;
	    /**
	     * Holds every page loaded so far; pages are appended, and the list is only emptied when a
	     * filter, search or delete restarts at page 0.
	     */
	    List<Store> mycollectList = new ArrayList<Store>();
	    /**
	     * Zero-based page index sent as a string; the scroll listener increments it and every
	     * restart resets it to 0.
	     */
	    int currentP = 0;
	    int pageSize = 8;
	    /**
	     * sid 0 and spos -1 mean no store is selected for deletion; the delete confirm button
	     * checks both before sending a request.
	     */
	    long sid = 0;
	    int spos = -1;
	    /**
	     * True while the next result is page 0 and must install a fresh adapter (message 2); false
	     * for later pages, which are only appended and followed by a notify (message 3).
	     */
	    boolean isListFirst = true;
	    /**
	     * Taken from the paginate data of each successful answer and set false on any failure, so
	     * a failed page stops further scroll loading.
	     */
	    boolean isHasNext = true;
	    
	    String userid = "",utoken = "",storetype = "";
	    /**
	     * Request code for the city picker; onActivityResult checks the literal 3 for it.
	     */
	    public final int CITY_CHOOSE = 3;
	    
	    Dialog deletecolectLoading;
	    private Dialog deletecollectDialog;
	    /**
	     * Created with the no-argument Handler constructor while the activity is being built, so
	     * it runs on the main thread, and worker threads use it to reach the views. Message
	     * numbers: 0 and 5 close the list and delete loading dialogs, 1 and 4 handle list and
	     * delete results, 2 and 3 rebuild or refresh the adapter, 8, 9 and 10 feed the category
	     * lists, and 11 and 12 add or remove the status header.
	     */
	    public Handler mycollecthandler =  new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// A failing cancel is caught, so closing the dialog can never crash the handler.
				case 0:
					try {					
						if(mycolectLoading != null){
							mycolectLoading.cancel();
						 }
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// If showing the result throws, for example on a non-numeric result code, message
				// 0 still closes the loading dialog.
				case 1:
					try {
						showMyCollectData( mycollectCD );
					} catch (Exception e) {
						mycollecthandler.sendEmptyMessage(0);
						e.printStackTrace();
					}
					break;
				case 2:
					// A new adapter is wrapped around the same mycollectList, so later appends
					// only need notifyDataSetChanged (message 3).
					mycollectAdapter = new MyCollectListAdapter(MyCollectActivity.this, mycollectList);
					MyCollectListview.setAdapter( mycollectAdapter );					
					MyCollectListview.setOnItemClickListener( clickListener );
					
					// Long-press deletion is offered only for favourites; market and viewed-store
					// lists get click and scroll listeners only.
					if("collect".equals(storetype)){
						MyCollectListview.setOnItemLongClickListener( longClickListener );
					}
					MyCollectListview.setOnScrollListener( scrolllistener );
					break;
				case 3:
					if(mycollectAdapter != null){
						mycollectAdapter.notifyDataSetChanged();
					}
					break;
				// The position comes from the Bundle that deleteCollectStore attaches to the
				// message.
				case 4:
					try {
						 int pos = msg.getData().getInt("pos");
						handledeletecollectData(deletecollectCD,pos);
					} catch (Exception e) {
						mycollecthandler.sendEmptyMessage(5);
						e.printStackTrace();
					}
					break;
				case 5:
					try {					
						if(deletecolectLoading != null){
							deletecolectLoading.cancel();
						 }
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Builds the first-level category list adapter over classify1List; it is sent only
				// the first time the category dialog opens.
				case 8:
					classify1Adapter = new Classify1ListAdapter(MyCollectActivity.this, classify1List);
					Classify1Listview.setAdapter( classify1Adapter );
					Classify1Listview.setOnItemClickListener( clickListener1 );
					break;
				case 9:
					classify2Adapter = new Classify1ListAdapter(MyCollectActivity.this, classify2List);
					Classify2Listview.setAdapter( classify2Adapter );
					Classify2Listview.setOnItemClickListener( clickListener2 );	
					break;
				// Categories arrive from getAllProductCategories; a parse failure is only logged,
				// so classify1List stays empty until a later tap retries.
				case 10:
					try {
						getallcategories( allcategoriesCD );
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 11:
					try {
						// Sizes the status header to the list's current width and height so the
						// message fills the whole list area.
						AbsListView.LayoutParams param = new AbsListView.LayoutParams( MyCollectListview.getWidth(),MyCollectListview.getHeight());
						CollectHeader.setLayoutParams( param );	
						
						// Message 11 is always sent before message 2, so the header is added while
						// the old adapter is detached and before message 2 sets a new adapter.
						// Keep that order when adding new paths that show the status header.
						// a header left by an earlier answer is taken off first, so it shows once
						MyCollectListview.removeHeaderView( CollectHeader );
						MyCollectListview.addHeaderView( CollectHeader );
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Sent before any load that can append rows, so a stale empty or error header
				// never sits above real data.
				case 12:
					MyCollectListview.removeHeaderView( CollectHeader );
					break;
				default:
					break;
				}
			};
		};
		/**
		 * Opens the store page for a tapped row, passing the Store object as the "store" extra.
		 */
		public OnItemClickListener clickListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				try {	
					// When the list is empty the only row is the status header, so this check
					// keeps a header tap from opening a store.
					if( mycollectList.size() > 0){		
						Store site = (Store) parent.getItemAtPosition(position);
						intent = new Intent( MyCollectActivity.this,StoreHomeActivty.class );
						intent.putExtra("store",site);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}					
			}
		};
		/**
		 * Only attached in "collect" mode. It records the pressed store's id and row position,
		 * then asks for confirmation; returning true stops a normal click from also firing.
		 */
		public OnItemLongClickListener longClickListener =  new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				try {
					Store site = (Store) parent.getItemAtPosition(position);
					sid = site.getId();
					spos = position;
					deleteMycollectDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}		
		};
		/**
		 * Loads the next page once scrolling stops with the last row visible. For example, after 8
		 * rows the count is 8, so at last visible position 7 with isHasNext true, currentP goes
		 * from 0 to 1 and page 1 is requested for the active store type.
		 */
		OnScrollListener scrolllistener = new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if( isHasNext ){
						mycollecthandler.sendEmptyMessage(12);
						// Marks later results as appended pages, so showMyCollectData notifies the
						// adapter instead of replacing it.
						isListFirst = false;
						
						currentP++;

						if("collect".equals(storetype)){
							getMycollectList( userid, utoken, currentP, pageSize );
						}else if("market".equals(storetype)){
							getStoreListByMark( marketid,classifyCode,sendwayCode,keywords, currentP, pageSize );
						}else if("myscaned".equals(storetype)){
							getMyScanedList( userid, utoken, currentP, pageSize );
						}
						
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		};
		
	 /**
	  * Request code 1 comes from the login screen opened for favourites, 2 from login for viewed
	  * stores, and 3 from the city picker. A null data Intent is ignored for all three.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 
			// Credentials are read again because the login screen may have just written new ones.
			SharedPreferences senduserinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
			userid = senduserinfo.getString("userid", "");
			utoken = senduserinfo.getString("token", "");
			
		 // Reloads with the current currentP value. If the credentials are still missing, it opens
		 // login again with the same request code.
		 if ( data !=null && requestCode == 1) {
			 MycollectSearchLL.setVisibility(View.GONE);
			 if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(utoken)) {
				 getMycollectList( userid, utoken,currentP,pageSize );
	         } else {
	          Toast.makeText(getApplicationContext(), R.string.login_wrong_info, Toast.LENGTH_SHORT).show();
	          intent = new Intent(MyCollectActivity.this, LoginActivity.class);
	          startActivityForResult( intent, 1);
	         }
	    } else if (data !=null &&requestCode == 2) {
	    	MycollectSearchLL.setVisibility(View.GONE);
	    	if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(utoken)) {
				 getMyScanedList(userid, utoken, currentP,pageSize);
			} else {
				  Toast.makeText(getApplicationContext(), R.string.login_wrong_info, Toast.LENGTH_SHORT).show();
			      intent = new Intent(MyCollectActivity.this, LoginActivity.class);
			      startActivityForResult( intent, 2);
			}
	    } else if ( data !=null && requestCode == 3) {
	    	// An empty or missing city name leaves both the shared location and the label
	    	// unchanged.
	    	String cityname = data.getStringExtra("cityname");
	    	if(!TextUtils.isEmpty( cityname )){
	    		Constant.location.city = cityname ;
	    	}
	    	if(!TextUtils.isEmpty( cityname )){
	    		HeadCity.setText( cityname );
	    	}				
		}
	};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_collect);		
		// init must run first because initData reads the views it looks up.
		init();
		initData();
	}
	
	private void init() {
		HeadTitle = (TextView) findViewById(R.id.head_title);
		HeadCity = (TextView) findViewById(R.id.head_city);
		// The city label only becomes clickable if the network is up when the screen is created;
		// it is not checked again later.
		if(TestNet.isNetworkAvailable(this)){
			HeadCity.setOnClickListener(this);
		}
		Back = (ImageView) findViewById(R.id.back);
		Back.setOnClickListener(this);
		
		ClassifyRL = (RelativeLayout) findViewById(R.id.collect_classify_rl);
		ClassifyRL.setOnClickListener(this);
		Classify = (TextView) findViewById(R.id.collect_classify);
		
		SendwayRL = (RelativeLayout) findViewById(R.id.collect_sendway_rl);
		SendwayRL.setOnClickListener(this);
		Sendway = (TextView) findViewById(R.id.collect_sendway);
		KeyWords = (EditText) findViewById(R.id.mycollect_search_et);	
		Search = (ImageView) findViewById(R.id.mycollect_search_iv);	
		Search.setOnClickListener(this);
		MycollectSearchLL = (LinearLayout) findViewById(R.id.shop_collect_search_ll);

		MyCollectListview = (ListView) findViewById(R.id.my_collect_list);
		// The status header is inflated once and reused; handler messages 11 and 12 attach it to
		// the list and take it off again.
		CollectHeader = LayoutInflater.from(this).inflate(R.layout.loading_header, null);
		CollectHeaderImage = (ImageView) CollectHeader.findViewById(R.id.loading_header_image);
		CollectHeaderText = (TextView) CollectHeader.findViewById(R.id.loading_header_text);
		
		
	}
	private void initData() {
		// Registers with the application's activity tracking; onDestroy undoes it with
		// removeActivity2.
		EcommHomePage.homeOnresume = false;
		EcommApplication.getInstance().clearActivity2();
		EcommApplication.getInstance().AddActivity2(MyCollectActivity.this);
		
		// A missing or unknown storetype matches none of the branches below, so nothing is loaded.
		storetype = getIntent().getStringExtra("storetype");
		
		String title = getIntent().getStringExtra("title");
		HeadTitle.setText( title );
		SharedPreferences senduserinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
		userid = senduserinfo.getString("userid", "");
		utoken = senduserinfo.getString("token", "");
		
		// Every initial load starts at page 0 with isListFirst still true, so its result builds a
		// fresh adapter.
		currentP = 0;
		if("collect".equals(storetype)){
			HeadCity.setVisibility(View.INVISIBLE);//隐藏城市			
			MycollectSearchLL.setVisibility(View.GONE);
			
			if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(utoken)) {
				 getMycollectList(userid, utoken, currentP,pageSize);
	        } else {
	          Toast.makeText(getApplicationContext(), R.string.login_wrong_info, Toast.LENGTH_SHORT).show();
	          intent = new Intent(MyCollectActivity.this, LoginActivity.class);
	          startActivityForResult( intent, 1);
	        }

		}else if("market".equals(storetype)){
			HeadCity.setVisibility(View.VISIBLE);//显示城市
			RefreshMyInfo.refreshCity( HeadCity );
			MycollectSearchLL.setVisibility(View.VISIBLE);			
		    String id = getIntent().getStringExtra("marketid");
		    // Without a market id the search bar is shown but no request is sent until the user
		    // filters or searches.
		    if(!TextUtils.isEmpty( id )){
		    	marketid = id;
		    	
		    	getStoreListByMark( marketid,classifyCode,sendwayCode,keywords, currentP, pageSize );	    	
		    }
		}else if("myscaned".equals(storetype)){
			HeadCity.setVisibility(View.INVISIBLE);//隐藏城市
			MycollectSearchLL.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(utoken)) {
				 getMyScanedList( userid, utoken,currentP,pageSize );
	        } else {
	          Toast.makeText(getApplicationContext(), R.string.login_wrong_info, Toast.LENGTH_SHORT).show();
	          intent = new Intent(MyCollectActivity.this, LoginActivity.class);
	          startActivityForResult( intent, 2);
	        }
			
		}
		
		/*搜索*/
	    KeyWords.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns true only for Enter on key down, so other keys still reach the EditText
				// normally.
				boolean reg = false;
				
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						try {		
							 // Same reset as getStores: take the trimmed keyword, go back to page
							 // 0, empty the list, detach the adapter and header, then request the
							 // market stores.
							 keywords = KeyWords.getText().toString().trim();
							 isListFirst = true;
							 currentP = 0;
							 mycollectList.clear();
							 mycollecthandler.sendEmptyMessage(3);
							 MyCollectListview.setAdapter( null);
							 mycollecthandler.sendEmptyMessage(12);
							 
							 getStoreListByMark( marketid,classifyCode,sendwayCode,keywords, currentP, pageSize );
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						reg = true;
						break;
					}
				}
				return reg;
			}
		});
	}
	
	/**
	 * Passes the city label to RefreshMyInfo.refreshCity on every resume, including the return
	 * from the city picker.
	 */
	@Override
	protected void onResume() {
		try {
			RefreshMyInfo.refreshCity( HeadCity );
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		EcommApplication.getInstance().removeActivity2();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back:
			// Closes the soft keyboard before finishing so it does not stay open over the previous
			// screen.
			EcommApplication.hideIme(KeyWords.getWindowToken());
			finish();
			break; 
		case R.id.head_city:
	  		intent = new Intent(MyCollectActivity.this, CityChooseActivity.class);//数据传递和intent启动 
	  		startActivityForResult( intent, CITY_CHOOSE);
	  		break;
			
		case R.id.collect_classify_rl:
			// With cached categories in Constant.allPCList, getClassifyList fills the list at once
			// and the dialog opens on this tap. Otherwise they are fetched in the background and
			// the dialog opens only on a later tap.
			if (classify1List.size() == 0) {
				getClassifyList();
			}
			if (classify1List.size() > 0) {
				classifyDialog();
				if (classify1Adapter == null) {
					mycollecthandler.sendEmptyMessage(8);
				}
			}

			break;
    case R.id.collect_sendway_rl:
			
			// The four delivery methods are added once. After that the size check skips the call,
			// so the list never holds duplicates.
			if (sendwayList.size() == 0) {
				getSendwayList();
			}
			if (sendwayList.size() > 0) {
				// Dismisses any popup that is showing, then builds a new one anchored below the
				// tapped bar.
				getPopupWindow();
				initPopupWindow();
				sendwayPopupWindow.showAsDropDown(v);
			}

			break;
	   /*pupupWindows*/
	case R.id.shop_search_screen_rl:
		 // Tapping the popup's own background area only dismisses it.
		 getPopupWindow();
			break;
    case R.id.sendway_all:
	 	 getPopupWindow();
		 // The fixed indices 0 to 3 match the order getSendwayList adds the methods in, and the
		 // size check keeps them in range. Each choice sets the filter and label, then reloads
		 // from page 0.
		 if(sendwayList.size() == 4){
	 		sendwayCode = sendwayList.get(0).getCode();
	 		Sendway.setText(sendwayList.get(0).getName());
	 	}
		 getStores();
			break;
	case R.id.sendway_self:
		 getPopupWindow();
		 if(sendwayList.size() == 4){
	 		sendwayCode = sendwayList.get(1).getCode();
	 		Sendway.setText(sendwayList.get(1).getName());
	 	}
		 getStores();
		 break;
	case R.id.sendway_delivery:
		 getPopupWindow();
		 if(sendwayList.size() == 4){
	 		sendwayCode = sendwayList.get(2).getCode();
	 		Sendway.setText(sendwayList.get(2).getName());
	 	}
		 getStores();
		 break;
	case R.id.sendway_otherdelivery:
	    getPopupWindow();
		 if(sendwayList.size() == 4){
	 		sendwayCode = sendwayList.get(3).getCode();
	 		Sendway.setText(sendwayList.get(3).getName());
	 	}
		 getStores();
			break;
	// Reloads the market list from page 0 with the typed keyword, like pressing Enter.
	case R.id.mycollect_search_iv:
			getStores();
			break;
	case R.id.dialog_del_product_collectok:
			deletecollectDialog.cancel();
			// Sends the delete only when the user is logged in and a store was chosen by a long
			// press.
			if(!"".equals( userid ) && !"".equals(utoken) && sid != 0 && spos != -1 ){
				 deleteCollectStore( userid, utoken,sid,spos);
			}
			break;
	case R.id.dialog_del_product_collectcancel:
			deletecollectDialog.cancel();
			break;
	// The full-screen backdrop of the category dialog closes the dialog when it is tapped.
	case R.id.dialog_pp_classify1_screen:
			if( classifyDialog.isShowing() ){
				classifyDialog.cancel();
			}
			break;

		}
	}
	//删除收藏的店铺对话框
	 final void deleteMycollectDialog() {
			// The dialog is built once with dim and centring settings and reused for later long
			// presses. Its buttons report to onClick.
			if (deletecollectDialog == null) {
				deletecollectDialog = new Dialog(MyCollectActivity.this, R.style.MyDialogStyle2);
				View contentView = LayoutInflater.from(MyCollectActivity.this).inflate(R.layout.dialog_del_product_collect, null);
				initdeletecollectDialogLayout(contentView);
				deletecollectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				deletecollectDialog.setContentView(contentView);
				Window dialogWindow = deletecollectDialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.CENTER);
				lp.dimAmount = 0.5f;
				lp.alpha = 1.0f;// 透明度
				dialogWindow.setAttributes(lp);
				deletecollectDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
				deletecollectDialog.setCancelable(true);
				deletecollectDialog.show();
			} else {
				deletecollectDialog.show();
			}
		}
	 private void initdeletecollectDialogLayout(View contentView) {
		 DeleteCollectOk = (Button) contentView.findViewById(R.id.dialog_del_product_collectok);
		 DeleteCollectOk.setOnClickListener(this);
		 DeleteCollectCancel = (Button) contentView.findViewById(R.id.dialog_del_product_collectcancel);
		 DeleteCollectCancel.setOnClickListener(this);
	 }
	 /**
	  * Sets up the category dialog content: a 75%-transparent backdrop that closes on tap, and a
	  * list panel placed under the search bar.
	  */
	 private void initdeleteproductDialogLayout(View contentView) {
		
		 ClassifyScreen1RL = (RelativeLayout) contentView.findViewById(R.id.dialog_pp_classify1_screen);
		 ClassifyScreen1RL.setOnClickListener(this);
		 ClassifyScreen1RL.setBackgroundColor(getResources().getColor( R.color.bgcolor_transparent_75));
		 
		 ClassifyDialog2ListLL = (LinearLayout) contentView.findViewById(R.id.dialog_pp_classify1_llist);
		  RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ClassifyDialog2ListLL.getLayoutParams();
		  // The top margin equals the search bar's bottom edge in pixels, so the panel starts just
		  // below the filter row.
		  param.setMargins(0, MycollectSearchLL.getBottom(), 0 ,0);
		  // Integer division halves the width from the layout, for example 400 becomes 200.
		  param.width = param.width/2;
		  param.height = param.height;
		  ClassifyDialog2ListLL.setLayoutParams( param );		  
		  
		  Classify1Listview = (ListView) contentView.findViewById(R.id.dialog_pp_classify1_list);
		  Classify2Listview = (ListView) contentView.findViewById(R.id.dialog_pp_classify2_list);		
		  // Only the first-level list is visible at first.
		  Classify2Listview.setVisibility(View.GONE);

	}
	/**
	 * Built once, sized to the whole screen and reused. Touches outside do not cancel it, but the
	 * back key does.
	 */
	private void classifyDialog() {
		if (classifyDialog == null) {
			classifyDialog = new Dialog(MyCollectActivity.this, R.style.MyDialogStyle2);
			View contentView = LayoutInflater.from(MyCollectActivity.this).inflate(R.layout.dialog_popup_classify_lv1_lv2, null);
			initdeleteproductDialogLayout(contentView);
			classifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			classifyDialog.setContentView(contentView);
			Window dialogWindow = classifyDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = UIHelper.getScreenWidth(MyCollectActivity.this);
			lp.height = UIHelper.getScreenHeight(MyCollectActivity.this);
			lp.dimAmount = 0.5f;
			lp.alpha = 1.0f;// 透明度
			dialogWindow.setAttributes(lp);
			classifyDialog.setCanceledOnTouchOutside(false);
			classifyDialog.setCancelable(true);
			classifyDialog.show();
		} else {
			classifyDialog.show();
		}
	}

	//获取收藏列表
	final void getMycollectList(final String userid,final String utoken, final int currentPage,final int pageSize) {
		// A new loading dialog is made for each request and replaces the old reference; message 0
		// cancels the current one.
		mycolectLoading = GetLoadingWindow.getLoadingDialog(MyCollectActivity.this);
		mycolectLoading.show();
		new Thread() {
			@Override
			public void run() {
				try {	
					// Page index and page size are sent as strings. The result goes into the
					// shared mycollectCD field before message 1 is posted, so the handler reads
					// the finished value.
					mycollectCD =  DataHandle.getUserFavoriteStore(userid, utoken, String.valueOf(currentPage), String.valueOf(pageSize));
					mycollecthandler.sendEmptyMessage(1);						
				} catch (Exception e) {
					// On an exception only the loading dialog is closed; the list and paging state
					// stay as they were.
					mycollecthandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	
	/**
	 * Deletes one favourite store on a background thread, then sends the answer and row position
	 * to the main thread as message 4.
	 */
	private void deleteCollectStore(final String userid, final String utoken,final long sid, final int spos) {
		deletecolectLoading = GetLoadingWindow.getLoadingDialog(MyCollectActivity.this);
		deletecolectLoading.show();
		new Thread() {
			@Override
			public void run() {
				try {	
					deletecollectCD =  DataHandle.removeUserStoreFavoriteStore( userid, utoken, String.valueOf( sid ));
					Message msg = new Message();
					msg.what = 4;
					Bundle b = new Bundle();
					b.putInt("pos", spos);
					msg.setData(b);
					mycollecthandler.sendMessage(msg);
							
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs on success and failure alike, so the delete loading dialog is always
					// closed even when no message 4 is sent.
					mycollecthandler.sendEmptyMessage(5);
				}
				
				super.run();
			}
		}.start();
	}
	/**
	 * Handles the delete answer on the main thread. It closes the loading dialog, reports a
	 * missing answer, and on success clears the list and reloads page 0. A token error opens the
	 * login screen, and any other code shows its message from ErrorCodes.
	 */
	final void handledeletecollectData(CommonData cd,int spos) {
		mycollecthandler.sendEmptyMessage(5);
		if (null == cd) {
			ToastUtils.show(getApplicationContext(), R.string.data_is_null, 1);
		} else {
			int code = Integer.valueOf(cd.getReCode());
			if(code == Constant.Code.OK ){
				
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
				// Clearing before the reload keeps the first page from being appended to the rows
				// already shown.
				mycollectList.clear();
				currentP = 0;
				getMycollectList( userid, utoken, currentP,pageSize );	
				
			} else if(ErrorCodes.TOKEN_ERROR.equals( String.valueOf(code))){
				 Toast.makeText(getApplicationContext(), R.string.login_wrong_info, Toast.LENGTH_SHORT).show();
		          intent = new Intent(MyCollectActivity.this, LoginActivity.class);
		          startActivity(intent);		
			} else {
				Toast.makeText(getApplicationContext(), ErrorCodes.getMsg( cd.getReCode() ), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Turns a list answer into UI state. Failures show the status header and set isHasNext false
	 * to stop paging. Success appends the page, then either installs the adapter (first page) or
	 * notifies it (later pages).
	 */
	final void showMyCollectData(CommonData cd) {
		mycollecthandler.sendEmptyMessage(0);
		// A null answer shows a network hint. The adapter is detached before message 11 adds the
		// header, and message 2 then installs a new adapter.
		if (null == cd) {
			CollectHeaderImage.setImageResource(2130837601);
			CollectHeaderText.setText("请检查网络连接");
			isHasNext = false;
			MyCollectListview.setAdapter( null);
			mycollecthandler.sendEmptyMessage(11);
			mycollecthandler.sendEmptyMessage(2);
			ToastUtils.show(getApplicationContext(), R.string.data_is_null, 1);
		} else {
			// reCode is parsed as an integer, so a non-numeric code throws; the handler's catch in
			// message 1 then closes the loading dialog.
			int code = Integer.valueOf(cd.getReCode());
			if(code == Constant.Code.OK ){ 
				@SuppressWarnings("unchecked")
				List<Store> temp = (List<Store>) cd.getReData();
				if(temp.size() > 0){
					mycollectList.addAll( temp );
				}
				// Without paginate data the list counts as complete and scrolling requests no more
				// pages.
				SimplePaginateVo simplePaginateVo = cd.getPaginatData();
				if(simplePaginateVo != null){
					isHasNext =simplePaginateVo.getHasNext();
				}else{
					isHasNext = false;
				}				
				if(isListFirst){
					// An empty first page shows a "no stores yet" header in place of rows. A
					// non-empty one removes any header left by an earlier answer.
					if( mycollectList.size() == 0){
						CollectHeaderImage.setImageResource(2130837601);
						CollectHeaderText.setText("还没有商家哦");
						MyCollectListview.setAdapter( null);
						mycollecthandler.sendEmptyMessage(11);
					}else{
						mycollecthandler.sendEmptyMessage(12);
					}
					mycollecthandler.sendEmptyMessage(2);
				}else{
					// Later pages were already appended to mycollectList, so notifying the adapter
					// is enough.
					mycollecthandler.sendEmptyMessage(3);
				}				
			} else if(ErrorCodes.TOKEN_ERROR.equals( String.valueOf(code))){
				// A token error shows a "please log in" header and opens login. Favourites and
				// viewed stores use request codes 1 and 2 so onActivityResult reloads them; market
				// mode just starts login.
				CollectHeaderImage.setImageResource(2130837601);
				CollectHeaderText.setText("请登录");
				isHasNext = false;
				MyCollectListview.setAdapter( null);
				mycollecthandler.sendEmptyMessage(11);
				mycollecthandler.sendEmptyMessage(2);
				Toast.makeText(getApplicationContext(), R.string.login_wrong_info, Toast.LENGTH_SHORT).show();
		          intent = new Intent(MyCollectActivity.this, LoginActivity.class);
		          if("collect".equals( storetype)){		        	  
		        	  startActivityForResult( intent, 1);
		          }else if("market".equals( storetype)){
		        	 startActivity(intent);
		          }else if("myscaned".equals( storetype)){		        	  
		        	  startActivityForResult( intent, 2);
		          }
			      			
			}else {	
				// Any other result code shows a "system busy" header and stops paging.
				CollectHeaderImage.setImageResource(2130837601);
				CollectHeaderText.setText("系统繁忙，稍后再试！");
				isHasNext = false;
				MyCollectListview.setAdapter( null);
				mycollecthandler.sendEmptyMessage(11);
				mycollecthandler.sendEmptyMessage(2);
				
			}
		}
	}
	
	//市场店铺列表
	final void getStoreListByMark(final String markid,final String classify,final String sendWay,final String searchWord,final int currentPage,final int pageSize) {
		// Same request pattern as getMycollectList, but with market id, category, delivery method
		// and keyword filters.
		mycolectLoading = GetLoadingWindow.getLoadingDialog(MyCollectActivity.this);
		mycolectLoading.show();
		new Thread() {
			
			@Override
			public void run() {
				try {	
					mycollectCD =  DataHandle.getStores( markid, classify, sendWay, searchWord, String.valueOf(currentPage), String.valueOf(pageSize));
					mycollecthandler.sendEmptyMessage(1);						
				} catch (Exception e) {
					mycollecthandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	//我的足迹列表
	final void getMyScanedList(final String userid,final String utoken, final int currentPage,final int pageSize) {
		mycolectLoading = GetLoadingWindow.getLoadingDialog(MyCollectActivity.this);
		mycolectLoading.show();
		new Thread() {
			
			@Override
			public void run() {
				try {	
					// Same request pattern as getMycollectList, for the stores the user has
					// viewed.
					mycollectCD =  DataHandle.getUserViewedStore(userid, utoken, String.valueOf(currentPage), String.valueOf(pageSize) );
					mycollecthandler.sendEmptyMessage(1);						
				} catch (Exception e) {
					mycollecthandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	/**
	 * Restarts the market list with the current filters. It resets paging to page 0, empties the
	 * list, refreshes and detaches the adapter, removes the header, then requests page 0.
	 */
	final void getStores(){
		try {		
			 keywords = KeyWords.getText().toString().trim();
			 isListFirst = true;
			 currentP = 0;
			 mycollectList.clear();
			 mycollecthandler.sendEmptyMessage(3);
			 // Detaching the adapter lets the next result add the header (message 11) before
			 // message 2 sets the new adapter.
			 MyCollectListview.setAdapter( null);
			 mycollecthandler.sendEmptyMessage(12);
			 
			 getStoreListByMark( marketid,classifyCode,sendwayCode,keywords, currentP, pageSize );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getClassifyList() {		
		// Builds classify1List from the shared category cache: a synthetic "all" entry first, then
		// one entry per cached category, with its image from Constant.getProductClassifyImage.
		if (Constant.allPCList.size() > 0) {
			classify1List.clear();

			ClassifyVo cvo = new ClassifyVo();
			cvo.setImgId(2130837654);
			cvo.setName( getResources().getString(2131099751));
			cvo.setCode("all");
			classify1List.add( cvo );
			for (int i = 0; i < Constant.allPCList.size(); i++) {
				ClassifyVo cvo1 = new ClassifyVo();
				String code = Constant.allPCList.get(i).getCode();
				cvo1.setImgId(Constant.getProductClassifyImage(code));
				cvo1.setName(Constant.allPCList.get(i).getName());
				cvo1.setCode( code );
				classify1List.add( cvo1 );
			}
		} else {
			// On an empty cache the categories are fetched. getallcategories then fills the cache
			// and calls this method again to build the list.
			getAllProductCategories();
		}
	}
	private void getAllProductCategories() {
		new Thread() {

			@Override
			public void run() {
				try {
					allcategoriesCD = DataHandle.getAllProductCategories();
					mycollecthandler.sendEmptyMessage(10);
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}    
	/**
	 * Handles a first-level category tap. It resets the backgrounds of the rows, closes the
	 * dialog, records the choice as both the active filter and the remembered level-1 choice,
	 * updates the label and icon, then reloads the market list from page 0.
	 */
	public OnItemClickListener clickListener1 = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// getChildAt only returns rows that are on screen, so positions past them give
				// null and are skipped.
				for (int i = 0; i < parent.getCount(); i++) {
					View v = parent.getChildAt(i);
					if (v != null) {
						v.setBackgroundResource(R.drawable.user_grid_bg);
					}
				}
				classifyDialog.cancel();
				// Row 0 is the synthetic "all" entry; its label comes from a separate string
				// resource instead of the entry's name.
				if (position == 0) {
					ClassifyVo cvo = (ClassifyVo) parent.getItemAtPosition(position);
					classifyCode = cvo.getCode();
					classify1code = cvo.getCode();
					classify1name = cvo.getName();
					classify1imageid = cvo.getImgId();

					Classify.setText( getResources().getString(2131099750));
					setCompound( Classify,cvo.getImgId());
				} else if (position > 0) {
					ClassifyVo cvo = (ClassifyVo) parent.getItemAtPosition(position);
					classifyCode = cvo.getCode();
					classify1code = cvo.getCode();
					classify1name = cvo.getName();
					classify1imageid = cvo.getImgId();

					Classify.setText(classify1name);
					setCompound( Classify, cvo.getImgId());
				}
				getStores();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles a second-level tap. Row 0 restores the remembered level-1 selection, and other rows
	 * set their own code with a fixed icon. No reload is started here.
	 */
	public OnItemClickListener clickListener2 = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
			try {
				classifyDialog.cancel();
				if (position == 0) {

					Classify.setText(classify1name);
					classifyCode = classify1code;
					setCompound( Classify, classify1imageid );
				} else {
					ClassifyVo cvo = (ClassifyVo) parent.getItemAtPosition(position);
					classifyCode = cvo.getCode();
					Classify.setText(cvo.getName());
					setCompound( Classify, 2130837654);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * setCompoundDrawables draws with the drawable's existing bounds, so the bounds are first set
	 * to its minimum size or the icon would not show.
	 */
	final void setCompound(TextView tv,int imageID){ 
		 Drawable drawable= getResources().getDrawable(imageID);
		 drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		 tv.setCompoundDrawables(drawable, null, null,null);
	  }

	/**
	 * Only a successful answer replaces the shared category cache and rebuilds classify1List; a
	 * null answer or an error code leaves both unchanged.
	 */
	final void getallcategories(CommonData cd) {
		if (null != cd) {
			int code = Integer.valueOf(cd.getReCode());
			if (code == Constant.Code.OK) {
				Constant.allPCList = (List) cd.getReData();
				getClassifyList();
			}
		}
	}
	/**
	 * Adds the four delivery methods in a fixed order: all, self pick-up, delivery, and other
	 * delivery. onClick relies on this order through indices 0 to 3.
	 */
	private void getSendwayList() { /*发货方式*/
		SendwayVo vo = new SendwayVo();
		vo.setImgId(R.drawable.m_radio_selected);
		vo.setName("全部");
		vo.setCode("all");
		sendwayList.add( vo );
		SendwayVo vo1 = new SendwayVo();
		vo1.setImgId(R.drawable.m_radio_selected);
		vo1.setName("自提");
		vo1.setCode("self");
		sendwayList.add( vo1 );
		SendwayVo vo2 = new SendwayVo();
		vo2.setImgId(R.drawable.m_radio_selected);
		vo2.setName("可配送");
		vo2.setCode("delivery");
		sendwayList.add( vo2 );
		SendwayVo vo3 = new SendwayVo();
		vo3.setImgId(R.drawable.m_radio_selected);
		vo3.setName("可代送");
		vo3.setCode("otherdelivery");
		sendwayList.add( vo3 );
	
	}
	
	
	/**
	 * Inflates a new popup layout and connects its four method rows to onClick. This also points
	 * SendwayRL at the popup's background view in place of the original filter bar.
	 */
	private void initPopupWindow() {
		
		View popupwindView = getLayoutInflater().inflate(R.layout.shop_search_screen, null, false);
		popupwindView.setBackgroundColor(getResources().getColor( R.color.bgcolor));
		
		SendwayRL = (RelativeLayout) popupwindView.findViewById(R.id.shop_search_screen_rl);//发货方式
		SendwayRL.setOnClickListener(this);
		
		SendwayAll = (TextView) popupwindView.findViewById(R.id.sendway_all);
		SendwayAll.setOnClickListener(this);
		SendwaySelf = (TextView) popupwindView.findViewById(R.id.sendway_self);
		SendwaySelf.setOnClickListener(this);
		SendwayDelivery = (TextView) popupwindView.findViewById(R.id.sendway_delivery);
		SendwayDelivery.setOnClickListener(this);
		SendwayOhterDelivery = (TextView) popupwindView.findViewById(R.id.sendway_otherdelivery);
		SendwayOhterDelivery.setOnClickListener(this);
		
		
		initpoputwindow(popupwindView);
	}
	/**
	 * Only dismisses the popup; the PopupWindow object is kept until the next build replaces it.
	 */
	private void getPopupWindow() {
		if (null != sendwayPopupWindow && sendwayPopupWindow.isShowing()) {
			sendwayPopupWindow.dismiss();
		}
	}
	
	
	/**
	 * The popup is as wide as the screen and fills the remaining height. It is focusable and
	 * touchable outside, and the empty BitmapDrawable background lets outside touches close it.
	 */
	private void initpoputwindow(View view) {
		sendwayPopupWindow = new PopupWindow(view, UIHelper.getScreenWidth(MyCollectActivity.this), LayoutParams.MATCH_PARENT, true);
		sendwayPopupWindow.setOutsideTouchable(true);
		sendwayPopupWindow.setFocusable(true);
		sendwayPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sendwayPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
	}
	
}
