/*
 * Shows the signed-in user's shopping cart as an expandable list grouped by store, and lets the
 * user select items, delete them, add their stores to favorites, or submit them as an order. Each
 * server call runs on a new worker thread. That thread stores its CommonData result in a field and
 * posts a numbered message; shopcarthandler then closes the matching loading dialog and passes
 * that field to a show or handle method. The cart lives in the static shopcartList, which the
 * adapter is built over and which check-all, id collection and local deletion all walk. The cart
 * is fetched in onResume only when EcommHomePage.shopcartRefresh is set, and actions that leave
 * this screen set that flag so the cart is fetched again on return.
 */
package com.mivevo.ecomm.android.user.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.home.MarketActivity;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyOrderActivity;
import com.mivevo.ecomm.android.user.adapter.ShopCartListAdapter;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.UserShoppingCart;
import com.mivevo.ecomm.android.user.data.bean.UserShoppingCartItem;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the title bar, bottom-bar actions, the placeholder header
 * button and the delete dialog buttons, which onClick tells apart by view id.
 */
public class ShopCartFragment extends Fragment implements OnClickListener{
	private RelativeLayout HeadRL;
	private TextView HeadTitle;
	/**
	 * These three views are static, so they are reachable without an instance; init reassigns them
	 * each time the layout is inflated.
	 */
	public static LinearLayout ShopcartBottomLL;
	public static CheckBox shopcartCB;
	public static TextView ShopcartTotalPrice;
	private LinearLayout ShopCartDeleteLL,ShopCartCollectLL;
	private Button ShopCartPayoff;
	/**
	 * Either "buy" (empty cart, header button opens the market) or "login" (not signed in, header
	 * button opens login); it is set whenever the placeholder header is configured.
	 */
	private String shopCartStatus = "buy";
	private Intent intent;//意图对象
	ExpandableListView ShopCartListview;
	/**
	 * Static cart data that the adapter from message 2 is built over; each list response clears
	 * and refills it, and the selection flags live on its stores and items.
	 */
	public static List<UserShoppingCart> shopcartList = new ArrayList<UserShoppingCart>();
	ShopCartListAdapter shopcartAdapter;//购物车列表的适配器
	/**
	 * Order payload holding only checked items that pass the store, status and stock checks;
	 * getRealShopcart rebuilds it on each payoff click.
	 */
	private List<UserShoppingCart> realshopcartList = new ArrayList<UserShoppingCart>();
	private Button ShopcartBuy;//购物车为空或未登录时显示的按钮
	View ShopcartHeader;
	private ImageView ShopcartHeaderImage;
	private TextView ShopcartHeaderText;
	
	//Dialog 删除购物车的商品
	private Dialog deleteshopcartproductDialog;
	private TextView DeleteShopcartTitle;
	private Button DeleteShopcartPOk,DeleteShopcartPCancel;
	
	//判断用户是否登录
	private String userid = "";
	/**
	 * Read from the "userinfo" preferences in getShoppingCart; the user counts as signed in only
	 * when this value and userid are both non-empty, and each server action repeats that check.
	 */
	private String utoken = "";
	
	//购物车列表变量
	private int currentP = 0;
	/**
	 * Page index and size sent with the list request; getShoppingCart resets the page to 0 before
	 * each fetch.
	 */
	private int pageSize = 8;
	/**
	 * isListFirst decides whether a list response rebuilds the adapter and header or only notifies
	 * the adapter; isHasNext keeps the server's hasNext flag.
	 */
	private boolean isListFirst = true;
	private boolean isHasNext = true;
	
	//选中的购物车商品ids
		private String shopcartitemid = "";
	
	//LOADING窗口
	Dialog shopcartLoading;
	//数据接口对象
	CommonData shopcartlistCD;  //购物车列表数据
	/**
	 * Each worker thread writes its response into one of these fields before posting its message,
	 * and the matching handler case reads the same field back.
	 */
	CommonData shopcartdeleteCD;  //购物车商品删除数据
	CommonData shopcartcollectCD;  //加入收藏状态数据
	CommonData shopcartpayoffCD;  //购物车结算数据
	
	//Gson
	Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();
	
	//LOADING窗口
	Dialog shopcartdeleteLoading,shopcartcollectLoading,shopcartpayoffLoading;	
	
	//数据格式化
	private DecimalFormat df=new DecimalFormat("0.00"); 
	
    private final long refreshTime = 60000L;
    private long lastTime3 = 0;
	
	@Override
	public void onResume() {
		// Runs only when the shared refresh flag is set. The flag is cleared first, so one resume
		// triggers one fetch. The check-all box and bottom bar are reset because the old selection
		// no longer applies. handleShopcartPayoffData also calls this method directly to force a
		// reload.
		try {
			if(EcommHomePage.shopcartRefresh){
				EcommHomePage.shopcartRefresh = false ;
				shopcartCB.setChecked(false);
				EcommHomePage.HomePageBottom.setVisibility(View.VISIBLE);
				ShopcartBottomLL.setVisibility(View.GONE);
				//重新获取购物车数据
				getShoppingCart();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Only wires the views and sets the title; the cart itself is fetched from onResume once
		// the refresh flag is set.
		View v = inflater.inflate(R.layout.ecomm_education_shopcart_shopcart, container, false);
		init(v);
		initData();
		return v;
	}
	
	@SuppressWarnings("deprecation")
	private void init(View v){  
		
		HeadRL = (RelativeLayout)v.findViewById(R.id.PurchaseCarTitle);
		HeadRL.setOnClickListener(this);
		HeadTitle = (TextView)v.findViewById(R.id.ShopCartTv9);
		
		ShopcartBottomLL = (LinearLayout)v.findViewById(R.id.ShopcartBottomLL);
		
		shopcartCB = (CheckBox) v.findViewById(R.id.ShopCartAllCB);
		
		// This is a click listener, not a check-change listener, so calling setChecked elsewhere
		// does not run it. Checking marks every store and item and shows the summed total, then
		// swaps the home bottom bar for the cart action bar. Unchecking clears all flags, zeroes
		// the total and swaps the bars back.
		shopcartCB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					boolean shopcarCBChecked = shopcartCB.isChecked();
					changeallcheckbox(shopcarCBChecked);
					shopcarthandler.sendEmptyMessage(3);
					if(shopcarCBChecked){
						EcommHomePage.HomePageBottom.setVisibility(View.GONE);
						ShopcartBottomLL.setVisibility(View.VISIBLE);
					}else{
						EcommHomePage.HomePageBottom.setVisibility(View.VISIBLE);
						ShopcartBottomLL.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		ShopcartTotalPrice = (TextView) v.findViewById(R.id.ShopCartTotalPrice);
		ShopCartDeleteLL = (LinearLayout) v.findViewById(R.id.ShopCartDeleteLL);
		ShopCartDeleteLL.setOnClickListener(this);
		ShopCartCollectLL = (LinearLayout) v.findViewById(R.id.ShopCartCollectLL);
		ShopCartCollectLL.setOnClickListener(this);
		ShopCartPayoff = (Button) v.findViewById(R.id.ShopcartPayoffbtn);
		ShopCartPayoff.setOnClickListener(this);
		
		// Placeholder header for the empty, signed-out and failed states. Message 10 adds it and
		// 11 removes it; its image, text and button are set by whoever queues message 10.
		ShopcartHeader = LayoutInflater.from(getActivity()).inflate(R.layout.ecomm_education_shopcart_header,null);
		ShopcartHeaderImage = (ImageView)ShopcartHeader.findViewById(R.id.ShopcartHeaderImg);
		ShopcartHeaderText = (TextView)ShopcartHeader.findViewById(R.id.ShopcartHeaderTv);
		ShopcartBuy = (Button)ShopcartHeader.findViewById(R.id.ShopcartHeaderbtn);
		ShopcartBuy.setOnClickListener(this);
		ShopCartListview = (ExpandableListView) v.findViewById(R.id.ShopCartListview);
		
		
		// Initial fill-parent size only; message 10 replaces it with the list's measured width and
		// height when the header is added.
		AbsListView.LayoutParams ShopcartHeaderParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		ShopcartHeader.setLayoutParams(ShopcartHeaderParams);
	}
	
	private void initData(){
		
		HeadTitle.setText(R.string.ecomm_education_shopcart_shopcartheadtitle);
	}
	
	private void getShoppingCart(){
		
		
		// Zeroes the total label before fetching, because each reload drops the selection.
		String x = String.format(getResources().getString(R.string.ecomm_education_market_itemtotalprice), df.format(BigDecimal.ZERO));
		ShopcartTotalPrice.setText(x);
				
		//判断是否已登录
		FragmentActivity activity = this.getActivity();
		SharedPreferences sharedPreferences = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userid = sharedPreferences.getString("userid","");
		utoken = sharedPreferences.getString("token","");
		// Signed in: reset paging and clear the payoff list, queue header removal and an adapter
		// rebuild over the current list, then fetch page 0.
		if(!"".equals(userid)&&!"".equals(utoken)){
			//重置变量
			currentP = 0;
			isListFirst = true;
			isHasNext = true;
			//初始化realshopcartList
			realshopcartList.clear();
			//移除header
			shopcarthandler.sendEmptyMessage(11);
			shopcarthandler.sendEmptyMessage(2);
			//获取购物车列表
			getShoppingCartList(userid,utoken,currentP,pageSize);
		}else{
			// Signed out: messages 11, 10 and 2 are queued in that order, so the header is
			// removed, re-added at full list size and the adapter rebuilt. Queued messages run
			// after this method returns, so the login text, the "login" status and the cleared
			// list set below are already in place when they run.
			shopcarthandler.sendEmptyMessage(11);
			shopcarthandler.sendEmptyMessage(10);
			shopcarthandler.sendEmptyMessage(2);
			shopCartStatus = "login";
			ShopcartHeaderImage.setImageResource(R.drawable.ecomm_search_empty);
			ShopcartHeaderText.setText("亲，您还没有登录哦");
			ShopcartBuy.setVisibility(View.VISIBLE);
			ShopcartBuy.setText("登录");
			shopcartAdapter = null;
			ShopCartListview.setAdapter(shopcartAdapter);
			shopcartList.clear();
			shopcarthandler.sendEmptyMessage(2);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ShopCartDeleteLL:
			try {
				// Captures the checked item ids now. The dialog's OK button deletes exactly this
				// string, so selection changes made before pressing OK are not picked up.
				shopcartitemid = getCheckedProductIds(shopcartList);
				if(!TextUtils.isEmpty(shopcartitemid)){
					deleteShopcartProductDialog();
				}else{
					Toast.makeText(getActivity().getApplicationContext(), "您还没有选中购物车中的商品", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ShopCartCollectLL:
			try {
				// Collects ids of stores that have at least one checked item; when signed out
				// nothing is sent and no message is shown.
				String collectstoreids = getCheckedStoreIds(shopcartList);
				if(!TextUtils.isEmpty(collectstoreids)){
					if(!"".equals(userid)&&!"".equals(utoken)){
						addInCollect(userid,utoken,collectstoreids);
					}
				}else{
					Toast.makeText(getActivity().getApplicationContext(), "您还没有选中购物车中的商品", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ShopcartPayoffbtn:
			try {
				// getRealShopcart returns an empty list when nothing is checked, and also when a
				// checked item fails a check (it shows its own toast in that case). An empty cart
				// gets a toast here; a non-empty cart with nothing checked gets none.
				realshopcartList = getRealShopcart(shopcartList);
				if(realshopcartList.size()>0){
					shopcartitemid = getCheckedProductIds(shopcartList);
					if(!"".equals(userid)&&!"".equals(utoken)){
						payoffProduct(userid,utoken,realshopcartList,shopcartitemid);
					}else{
						Toast.makeText(getActivity().getApplicationContext(), R.string.ecomm_student_need_land, Toast.LENGTH_SHORT).show();
						intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
						startActivity(intent);
					}
				}else{
					if(shopcartList.size()==0){
						Toast.makeText(getActivity().getApplicationContext(), "购物车中无商品，去买菜吧", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.ShopcartHeaderbtn:
			try {
				//购物车为空或未登录时的按钮
				lastTime3 = 0;
				
				shopcartCB.setChecked(false);
				
				EcommHomePage.HomePageBottom.setVisibility(View.VISIBLE);
				ShopcartBottomLL.setVisibility(View.GONE);
				if("buy".equals(shopCartStatus)){
					
					EcommHomePage.shopcartRefresh = true;
					
					intent = new Intent(getActivity(), MarketActivity.class);
					intent.putExtra("markettype", "nearby");
					startActivity(intent);
				}else if("login".equals(shopCartStatus)){
							
						EcommHomePage.shopcartRefresh = true;
						
						intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
						startActivityForResult(intent, 1);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.DeleteShopcartPOk:
			try {
				// The dialog closes first; the delete then uses the ids that were captured when
				// the delete bar was clicked.
				deleteshopcartproductDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(shopcartitemid)){
				if(!"".equals(userid)&&!"".equals(utoken)){
					shopcartProductDelete(userid,utoken,shopcartitemid);
				}
			}else{
				Toast.makeText(getActivity().getApplicationContext(), "您还没有选中购物车中的商品", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.DeleteShopcartPCancel:
			try {
				deleteshopcartproductDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	private void deleteShopcartProductDialog(){
		// Built once on first use and then reused, so its buttons keep routing to this fragment's
		// onClick; the window is centered and the backdrop is dimmed to half.
		if (deleteshopcartproductDialog == null) {
			deleteshopcartproductDialog = new Dialog(getActivity(), R.style.MyDialogLight);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.ecomm_education_shopcart_deletepro, null);
			initdeleteshopcartproductDialogLayout(view);
			deleteshopcartproductDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			deleteshopcartproductDialog.setContentView(view);
			Window window = deleteshopcartproductDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			lp.dimAmount = 0.5f;//设置昏暗度为0.5 
			lp.alpha = 1.0f;
			window.setAttributes(lp);
			deleteshopcartproductDialog.setCanceledOnTouchOutside(true);
			deleteshopcartproductDialog.setCancelable(true);
			deleteshopcartproductDialog.show();		
		} else {
			deleteshopcartproductDialog.show();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initdeleteshopcartproductDialogLayout(View v){
		DeleteShopcartTitle = (TextView) v.findViewById(R.id.DeleteShopcartTitle);
		DeleteShopcartTitle.setText("确定要删除选中的商品？");
		DeleteShopcartPOk = (Button) v.findViewById(R.id.DeleteShopcartPOk);
		DeleteShopcartPOk.setOnClickListener(this);
		DeleteShopcartPCancel = (Button) v.findViewById(R.id.DeleteShopcartPCancel);
		DeleteShopcartPCancel.setOnClickListener(this);
	}
	
	//购物车列表
	private void getShoppingCartList(final String userid,final String token,int page,int pagesize){
		// Shows a loading dialog, then fetches on a new thread. Success posts message 1, which
		// shows the data. Any exception posts message 0, which only closes the dialog and shows
		// the user no message. Page and size are sent as strings.
		shopcartLoading = GetLoadingWindow.getLoadingDialog(getActivity());
		shopcartLoading.show();
		final int p = page;
		final int  ps = pagesize;
		new Thread() {
			public void run() {
				try {
					shopcartlistCD = DataHandle.getShoppingCartList(userid, token, p+"", ps+"");
					shopcarthandler.sendEmptyMessage(1);
				} catch (Exception e) {
					shopcarthandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	
	//删除购物车商品
	private void shopcartProductDelete(final String userid,final String token,final String pid) {
		// The id string travels in the message bundle under "shopcartitemid", so the handler
		// removes locally the same ids the server was asked to delete. An exception posts message
		// 7, which only closes the dialog.
		shopcartdeleteLoading = GetLoadingWindow.getLoadingDialog(getActivity());
		shopcartdeleteLoading.show();
		new Thread() {
			public void run() {
				try {
					shopcartdeleteCD= DataHandle.removeShoppingCartItem(userid, token, pid);
					
					Message msg = new Message();
					msg.what = 6;
					Bundle b = new Bundle();
					b.putString("shopcartitemid", pid);
					msg.setData(b);
					shopcarthandler.sendMessage(msg);
					
				} catch (Exception e) {
					shopcarthandler.sendEmptyMessage(7);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}		
	
	//获取购物车商品列表
	final void showShopcartListData(CommonData cd){
		// Closes the list loading dialog first. A null response, a token error and any other
		// non-OK code each blank the list, set the header text and queue the full-size placeholder
		// header.
		shopcarthandler.sendEmptyMessage(0);
		if (cd == null) {
			ShopcartHeaderImage.setImageResource(R.drawable.ecomm_search_empty);
			ShopcartHeaderText.setText("请检查网络连接");
			shopcartList.clear();
			ShopcartBuy.setVisibility(View.GONE);
			shopcartAdapter = null;
			ShopCartListview.setAdapter(shopcartAdapter);
			shopcarthandler.sendEmptyMessage(10);
			shopcarthandler.sendEmptyMessage(2);
			Toast.makeText(getActivity().getApplicationContext(),R.string.ecomm_noresponse_message,Toast.LENGTH_SHORT).show();
		}else{
			shopcartList.clear();
			// Integer.valueOf throws on a non-numeric code; case 1 catches it and closes the
			// loading dialog again.
			int recode_int = Integer.valueOf(cd.getReCode());
			if(recode_int == Constant.Code.OK){
				List<UserShoppingCart> listdata = (List<UserShoppingCart>) cd.getReData();
				if(listdata.size()>0){
					// On OK the list is replaced, not appended, and every selection flag is then
					// cleared.
					shopcartList.addAll(listdata);
				}
				
				//刷新CB状态
				changeallcheckbox(false);
				
				isHasNext = cd.getPaginatData().getHasNext();
				
				// On the first page, an empty cart configures the "buy" placeholder and queues
				// header insertion, while a non-empty cart drops the header. Message 2's work is
				// then run at once through a direct handleMessage call, so the adapter is rebuilt
				// before this method returns, while the queued message 10 runs afterwards.
				if(isListFirst){
					if(shopcartList.size()==0){
						//购物车无商品
						shopCartStatus = "buy";
						ShopcartHeaderImage.setImageResource(R.drawable.ecomm_search_empty);
						ShopcartHeaderText.setText("亲，购物车还是空的！");
						ShopcartBuy.setVisibility(View.VISIBLE);
						ShopcartBuy.setText("去买菜吧");
						shopcartAdapter = null;
						ShopCartListview.setAdapter(shopcartAdapter);
						
						shopcarthandler.sendEmptyMessage(10);
					}else{
						//购物车有商品，移除header
						shopcarthandler.handleMessage(shopcarthandler.obtainMessage(11));
					}
					shopcarthandler.handleMessage(shopcarthandler.obtainMessage(2));
				}else{
					shopcarthandler.sendEmptyMessage(3);
				}
			}else if(ErrorCodes.TOKEN_ERROR.equals(recode_int+"")){
				shopCartStatus = "login";
				ShopcartHeaderImage.setImageResource(R.drawable.ecomm_search_empty);
				ShopcartHeaderText.setText("亲，您还没有登录哦");
				ShopcartBuy.setVisibility(View.VISIBLE);
				ShopcartBuy.setText("登录");
				shopcartAdapter = null;
				ShopCartListview.setAdapter(shopcartAdapter);
				shopcartList.clear();
				shopcarthandler.sendEmptyMessage(10);
				shopcarthandler.sendEmptyMessage(2);
				Toast.makeText(getActivity().getApplicationContext(),R.string.ecomm_student_need_land,Toast.LENGTH_SHORT).show();
			}else{
				ShopcartHeaderImage.setImageResource(R.drawable.ecomm_search_empty);
				ShopcartHeaderText.setText("");
				ShopcartBuy.setVisibility(View.GONE);
				shopcartAdapter = null;
				ShopCartListview.setAdapter(shopcartAdapter);
				shopcartList.clear();
				shopcarthandler.sendEmptyMessage(10);
				shopcarthandler.sendEmptyMessage(2);
				Toast.makeText(getActivity().getApplicationContext(),ErrorCodes.getMsg(cd.getReCode()),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//收藏店铺
	private void addInCollect(final String userid,final String token,final String storeids) {
		// Posts message 4 with the result in shopcartcollectCD, or message 5 on exception, which
		// only closes the dialog.
		shopcartcollectLoading = GetLoadingWindow.getLoadingDialog(getActivity());
		shopcartcollectLoading.show();
		new Thread() {
			public void run() {
				try {
					shopcartcollectCD= DataHandle.addUserStoreFavorite(userid, token, storeids);
					shopcarthandler.sendEmptyMessage(4);
					
				} catch (Exception e) {
					shopcarthandler.sendEmptyMessage(5);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	
	//订单结算
	private void payoffProduct(final String userid,final String token,final List<UserShoppingCart> list,final String pid) {
		// Sends the filtered carts as Gson JSON, with dates written as yyyy-MM-dd HH:mm:ss and
		// HTML characters left unescaped. The checked item ids travel in the bundle under
		// "shopcartitemid2".
		shopcartpayoffLoading = GetLoadingWindow.getLoadingDialog(getActivity());
		shopcartpayoffLoading.show();
		new Thread() {
			public void run() {
				try {
					shopcartpayoffCD= DataHandle.createOrder(userid, token, gson.toJson(list));
					Message msg = new Message();
					msg.what = 8;
					Bundle b = new Bundle();
					b.putString("shopcartitemid2", pid);
					msg.setData(b);
					shopcarthandler.sendMessage(msg);
					
				} catch (Exception e) {
					shopcarthandler.sendEmptyMessage(9);
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}
	
	
	//处理删除购物车商品返回 的 Data
	final void handleShopcartDeleteData(CommonData cd,String pid){
		// Closes the delete dialog before anything else. On OK the removed items are dropped
		// locally instead of refetched: deleteProduct runs first, then deleteStore, which depends
		// on that order. setChecked(false) does not fire the check-all click listener, so it
		// changes only the box itself.
		shopcarthandler.sendEmptyMessage(7);
		if (cd == null) {
			Toast.makeText(getActivity().getApplicationContext(),R.string.ecomm_noresponse_message,Toast.LENGTH_SHORT).show();
		}else{
			int recode_int = Integer.valueOf(cd.getReCode());
			if(recode_int == Constant.Code.OK){
				deleteProduct(pid);
				deleteStore();
				//刷新CB状态
				shopcartCB.setChecked(false);
				
				EcommHomePage.HomePageBottom.setVisibility(View.VISIBLE);
				ShopcartBottomLL.setVisibility(View.GONE);
				
				shopcarthandler.sendEmptyMessage(3);
				Toast.makeText(getActivity().getApplicationContext(),"购物车商品删除成功",Toast.LENGTH_SHORT).show();
			}else if(ErrorCodes.TOKEN_ERROR.equals(recode_int+"")){
				Toast.makeText(getActivity().getApplicationContext(),R.string.ecomm_student_need_land,Toast.LENGTH_SHORT).show();
				intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getActivity().getApplicationContext(),ErrorCodes.getMsg(cd.getReCode()),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//处理收藏店铺返回
	final void handleShopcartCollectData(CommonData cd){
		// On OK the selection is cleared explicitly with changeallcheckbox(false), because
		// unticking the box alone does not run its listener; the adapter is then notified so the
		// item boxes redraw.
		shopcarthandler.sendEmptyMessage(5);
		if (cd == null) {
			Toast.makeText(getActivity().getApplicationContext(),R.string.ecomm_noresponse_message,Toast.LENGTH_SHORT).show();
		} else {
			int recode_int = Integer.valueOf(cd.getReCode());
			if(recode_int == Constant.Code.OK){
				//刷新CB状态
				shopcartCB.setChecked(false);
				
				changeallcheckbox(false);
				shopcarthandler.sendEmptyMessage(3);
				EcommHomePage.HomePageBottom.setVisibility(View.VISIBLE);
				ShopcartBottomLL.setVisibility(View.GONE);
				Toast.makeText(getActivity().getApplicationContext(), "收藏店铺成功", Toast.LENGTH_SHORT).show();
			}else if(ErrorCodes.TOKEN_ERROR.equals(recode_int+"")){
				Toast.makeText(getActivity().getApplicationContext(),R.string.ecomm_student_need_land,Toast.LENGTH_SHORT).show();
				intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getActivity().getApplicationContext(),ErrorCodes.getMsg(cd.getReCode()),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//处理订单结算
	final void handleShopcartPayoffData(CommonData cd,String pid){
		// On OK the refresh flag is set before the unpaid-orders screen opens (orderType
		// "non_pay"), so the cart is fetched again when the user returns. For OVER_CONTRACAT or
		// CLOSE_STORTE the flag is set and onResume is called directly, which reloads the cart at
		// once.
		shopcarthandler.sendEmptyMessage(9);
		if (cd == null) {
			Toast.makeText(getActivity().getApplicationContext(),R.string.ecomm_noresponse_message,Toast.LENGTH_SHORT).show();
		} else {
			int recode_int = Integer.valueOf(cd.getReCode());
			if(recode_int == Constant.Code.OK){
				Toast.makeText(getActivity().getApplicationContext(),"选中商品结算成功",Toast.LENGTH_SHORT).show();
				EcommHomePage.shopcartRefresh = true;
				
				intent = new Intent(getActivity().getApplicationContext(),MyOrderActivity.class);
				intent.putExtra("orderType", "non_pay");
				startActivity(intent);
				
			}else if(ErrorCodes.TOKEN_ERROR.equals(recode_int+"")){
				Toast.makeText(getActivity().getApplicationContext(),R.string.ecomm_student_need_land,Toast.LENGTH_SHORT).show();
				intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}else if(ErrorCodes.OVER_CONTRACAT.equals(recode_int+"")||ErrorCodes.CLOSE_STORTE.equals(recode_int+"")){
				Toast.makeText(getActivity().getApplicationContext(),"选择的商品中,有的商家已停用",Toast.LENGTH_LONG).show();
				EcommHomePage.shopcartRefresh = true;
				//重新获取购物车数据
				onResume();
			}else{
				Toast.makeText(getActivity().getApplicationContext(),ErrorCodes.getMsg(cd.getReCode()),Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Builds the order payload from clones of each store group; setUserShoppingCartItems is
	 * applied to the clones, not to the entries of the input list.
	 */
	private List<UserShoppingCart> getRealShopcart(List<UserShoppingCart> listdata) throws CloneNotSupportedException{
		List<UserShoppingCart> tmpList = listdata;
		
		//复制购物车列表
		List<UserShoppingCart> oList = new ArrayList<UserShoppingCart>();
		for (int i = 0; i < tmpList.size(); i++) {
			UserShoppingCart uscs = (UserShoppingCart) tmpList.get(i).clone();
			oList.add(uscs);
		}
		
		List<UserShoppingCart> tmList = new ArrayList<UserShoppingCart>();
		boolean boolflg = false;
		for (int j = 0; j < oList.size(); j++) {
			UserShoppingCart uscsfe = oList.get(j);
			List<UserShoppingCartItem> uscilist = oList.get(j).getUserShoppingCartItems();
			List<UserShoppingCartItem> tmpuscilist = new ArrayList<UserShoppingCartItem>();
			for(int k = 0 ; k < uscilist.size(); k++){
				UserShoppingCartItem uscis = uscilist.get(k);
				// Each checked item must pass three checks in this order: its store's status is
				// neither STATUS_OVER nor STATUS_STOP, its product status is not "2", and its
				// count does not exceed stock. The first failure shows a toast and breaks out of
				// the item loop.
				if(uscis.getChecked()){
					String status = uscilist.get(k).getStoreProduct().getStatus();
					BigDecimal min = uscilist.get(k).getNumber(); 
					BigDecimal max = uscilist.get(k).getStoreProduct().getQuantity();
					
					//对商品的店铺进行判断
					//7、9: 商家已停用
					if(Constant.StoreStatus1.STATUS_OVER.equals(uscsfe.getStore().getStatus())
							||Constant.StoreStatus1.STATUS_STOP.equals(uscsfe.getStore().getStatus())){
						Toast.makeText(getActivity().getApplicationContext(), "您勾选了已停用商家("+uscsfe.getStore().getName()+")中的商品\n请重新选择", Toast.LENGTH_LONG).show();
						boolflg = true;
						break;
					}
					
					//对商品的状态进行判断
					if("2".equals(status)){
						Toast.makeText(getActivity().getApplicationContext(), "您勾选了已下架的商品\n请重新选择", Toast.LENGTH_LONG).show();
						boolflg = true;
						break;
					}
					//判断库存
					if(min.compareTo(max)==1){
						Toast.makeText(getActivity().getApplicationContext(), "您勾选了库存不足的商品\n请重新选择", Toast.LENGTH_LONG).show();
						boolflg = true;
						break;
					}
					tmpuscilist.add(uscis);
				}
			}
			// A failure also stops the store loop, and the result is cleared below, so a single
			// bad item blocks the whole order.
			if(boolflg){
				break;
			}
			// Each clone keeps only its passing checked items; a store with none of its items
			// checked is left out of the payload.
			uscsfe.setUserShoppingCartItems(tmpuscilist);
			if (uscsfe.getUserShoppingCartItems().size()>0) {
				tmList.add(uscsfe);
			}
		}
		if(boolflg){
			tmList.clear();
		}
		
		return tmList;
	}

	public void changeallcheckbox(boolean ischeck){
		// Sets every store and item flag to ischeck. When true, the total is the sum of price
		// times count over all items, formatted to two decimals: 12.50 × 2 plus 3.00 × 1 shows
		// "28.00". When false, the label shows zero.
		BigDecimal sh = BigDecimal.ZERO;
		if(ischeck){
			for(int i=0;i<shopcartList.size();i++){
				shopcartList.get(i).setChecked(ischeck);
				for(int j=0;j<shopcartList.get(i).getUserShoppingCartItems().size();j++){
					shopcartList.get(i).getUserShoppingCartItems().get(j).setChecked(ischeck);
					UserShoppingCartItem p = shopcartList.get(i).getUserShoppingCartItems().get(j);
					sh = sh.add(p.getStoreProduct().getPrice().multiply(p.getNumber()));
				}
			}
			String x = String.format(getResources().getString(R.string.ecomm_education_market_itemtotalprice), df.format(sh));
			ShopcartTotalPrice.setText(x);
		}else{
			for(int i=0;i<shopcartList.size();i++){
				shopcartList.get(i).setChecked(ischeck);
				for(int j=0;j<shopcartList.get(i).getUserShoppingCartItems().size();j++){
					shopcartList.get(i).getUserShoppingCartItems().get(j).setChecked(ischeck);
				}
			}
			String x = String.format(getResources().getString(R.string.ecomm_education_market_itemtotalprice), df.format(0L));
			ShopcartTotalPrice.setText(x);
		}
	}
	
	private void deleteProduct(String idnums) {
		if(!TextUtils.isEmpty(idnums)){
			String [] ids = idnums.split("@@");
			for(int i=shopcartList.size()-1;i>=0;i--){
				List<UserShoppingCartItem> it = shopcartList.get(i).getUserShoppingCartItems();
				for (int j = it.size()-1; j >= 0; j--) {
					if(find(ids, it.get(j).getId()+"")){
						shopcartList.get(i).getUserShoppingCartItems().remove(j);
					}
				}
			}
		}
		
	}
	
	/**
	 * Linear scan with exact string comparison; it keeps scanning after a match, which does not
	 * change the result.
	 */
	private boolean find(String[] ids,String id){
		boolean isin = false;
		for(int i = 0 ; i < ids.length ; i++ ){
			if(id.equals(ids[i])){
				isin = true;
			}
		}
		return isin;
	}
	
	/**
	 * Must run after deleteProduct: it drops stores left with no items. If the cart is then empty,
	 * it shows the empty-cart header with status "buy". It always rebuilds the adapter at once
	 * (message 2's work), so no layout sees the shrunk list through the old adapter.
	 */
	private void deleteStore() {
		for (int i = shopcartList.size() - 1; i >= 0; i--) {
			if (shopcartList.get(i).getUserShoppingCartItems().size() == 0) {
				shopcartList.remove(i);
			}
		}
		
		if (shopcartList.size() == 0) {
			//购物车无商品
			shopCartStatus = "buy";
			ShopcartHeaderImage.setImageResource(R.drawable.ecomm_search_empty);
			ShopcartHeaderText.setText("亲，购物车还是空的！");
			ShopcartBuy.setVisibility(View.VISIBLE);
			ShopcartBuy.setText("去买菜吧");
			shopcartAdapter = null;
			ShopCartListview.setAdapter(shopcartAdapter);
			
			shopcarthandler.sendEmptyMessage(10);
		}
		shopcarthandler.handleMessage(shopcarthandler.obtainMessage(2));
	}
	
	
	
	/*group的字符串拼接*@@分割*/
	private String getCheckedStoreIds(List<UserShoppingCart> cartlist){
		
		// Adds a store's id once if the store has at least one checked item, however many it has.
		// Each id gets a "@@" prefix and the first prefix is cut off below. Example: stores 3 and
		// 7 give "@@3@@7", returned as "3@@7"; a null list or no checked items returns an empty
		// string.
		String checkedStoreIds = "";
		
		if(cartlist != null){
			for(int i = 0 ;i< cartlist.size(); i++){
				List<UserShoppingCartItem> checkitems = cartlist.get(i).getUserShoppingCartItems();
				int countNum = 0;
				for(int j = 0 ; j< checkitems.size(); j++){
					if(checkitems.get(j).getChecked()){
						countNum++;
					}
				}
				if(countNum>0){
					checkedStoreIds += ("@@"+cartlist.get(i).getStore().getId());
				}
				
			}
		}
		if(!TextUtils.isEmpty(checkedStoreIds)&&checkedStoreIds.length()>"@@".length()){
			checkedStoreIds = checkedStoreIds.substring("@@".length(), checkedStoreIds.length());
		}
		return checkedStoreIds;
	}
	
	
	//获取ids
	/*child的字符串拼接*@@分割*/
	private String getCheckedProductIds(List<UserShoppingCart> cartlist){
		
		// Joins ids the same way but per checked item, so checked items 5 and 9 yield "5@@9";
		// deleteProduct splits this same format.
		String checkedProductIds = "";
		
		if(cartlist != null){
			for(int i = 0 ;i< cartlist.size(); i++){
				List<UserShoppingCartItem> checkitems = cartlist.get(i).getUserShoppingCartItems();
				for(int j = 0 ; j< checkitems.size(); j++){
					if(checkitems.get(j).getChecked()){
						checkedProductIds += ("@@"+checkitems.get(j).getId());
					}
				}
			}
		}
		
		if(!TextUtils.isEmpty(checkedProductIds)&&checkedProductIds.length()>"@@".length()){
			checkedProductIds = checkedProductIds.substring("@@".length(), checkedProductIds.length());
		}
		return checkedProductIds;
	}
	
	//购物车列表线程处理
	public Handler shopcarthandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (shopcartLoading != null) {
						shopcartLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 1:
				try {
					showShopcartListData(shopcartlistCD);
				} catch (Exception e) {
					shopcarthandler.sendEmptyMessage(0);//取消Loading
					e.printStackTrace();
				}
				break;
			case 2:
				// Builds a new adapter over the shared list and expands every group, since an
				// expandable list shows items only under expanded groups.
				shopcartAdapter = new ShopCartListAdapter(getActivity(),shopcartList);
				ShopCartListview.setAdapter(shopcartAdapter);
				ShopCartListview.requestFocusFromTouch();
				//默认展开所有Group
				for(int i = 0 ; i < shopcartList.size() ; i++ ){
					ShopCartListview.expandGroup(i);
				}
				break;
			case 3:
				// Does nothing when no adapter exists, as after the cart was blanked.
				if(shopcartAdapter==null){
				}else{
					shopcartAdapter.notifyDataSetChanged();
				}
				break;
				
			case 4:
				try {
					handleShopcartCollectData(shopcartcollectCD);
				} catch (Exception e) {
					shopcarthandler.sendEmptyMessage(5);//取消Loading
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					if (shopcartcollectLoading != null) {
						shopcartcollectLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 6:
				try {
					Bundle b = msg.getData();
					String itemids = b.getString("shopcartitemid");
					handleShopcartDeleteData(shopcartdeleteCD,itemids);
				} catch (Exception e) {
					shopcarthandler.sendEmptyMessage(7);//取消Loading
					e.printStackTrace();
				}
				break;
			case 7:
				try {
					if (shopcartdeleteLoading != null) {
						shopcartdeleteLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 8:
				try {
					Bundle b = msg.getData();
					String itemids = b.getString("shopcartitemid2");
					handleShopcartPayoffData(shopcartpayoffCD,itemids);
				} catch (Exception e) {
					shopcarthandler.sendEmptyMessage(9);//取消Loading
					e.printStackTrace();
				}
				break;
			case 9:
				try {
					if (shopcartpayoffLoading != null) {
						shopcartpayoffLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case 10:
				try {
					//购物车列表无商品时添加占满列表的header
					AbsListView.LayoutParams ShopcartHeaderParams = new AbsListView.LayoutParams(ShopCartListview.getWidth(),ShopCartListview.getHeight());
					ShopcartHeader.setLayoutParams(ShopcartHeaderParams);
					ShopCartListview.addHeaderView(ShopcartHeader);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 11:
				// ListView's removeHeaderView returns false and changes nothing when the header is
				// not attached, so this message can run in any state.
				ShopCartListview.removeHeaderView(ShopcartHeader);
				break;
			case 12:
				ToastUtils.show(getActivity().getApplicationContext(), "123", 2);
				break;
			}
		}
	};
	
	//---------------商品只能展开一个---------------
	/**
	 * 实现效果：当点击展开某个组时，其它的组自动关闭。
	 * **/
	private OnGroupExpandListener groupexpandListener = new OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			for (int i = 0, count = shopcartAdapter.getGroupCount(); i < count; i++) {
				if (groupPosition != i) {// 关闭其他分组
					if (ShopCartListview.isGroupExpanded(groupPosition)) {
						ShopCartListview.collapseGroup(i);
					}
				}
			}
			ShopCartListview.setSelection(groupPosition);
		}
	};
}
