/*
 * Backs a list of store products where each row shows price, stock and an editable quantity, and
 * sends the chosen quantity to the shopping cart. Before a row's cart button sends anything,
 * getView checks the saved delivery coordinates against the market and against the device's
 * current location, and may open the address dialog or the confirm dialog instead. Requests run on
 * a background thread that stores the result in a shared field and posts to addinshopcarthandler,
 * which closes the loading dialog and applies the result to the row. The fields ppos, currentET
 * and affirmType carry the pending row from the cart button through the confirm dialog to addIn.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.home.ProductDetailActivity;
import com.mivevo.ecomm.android.user.activitys.home.StoreHomeActivty;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.activitys.mygarden.MyAddressInfoActivity;
import com.mivevo.ecomm.android.user.application.EcommApplication;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.ErrorCodes;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.data.bean.ProductCategories;
import com.mivevo.ecomm.android.user.data.bean.ShoppingCarItemVo;
import com.mivevo.ecomm.android.user.data.bean.ShoppingCarVo;
import com.mivevo.ecomm.android.user.data.bean.StoreProduct;
import com.mivevo.ecomm.android.user.fankutil.MapDistance;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.GetLoadingWindow;
import com.mivevo.ecomm.android.user.tools.ImageShowUtil;
import com.mivevo.ecomm.android.user.tools.UIHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StoreHomeProductListAdapter extends BaseAdapter implements OnClickListener {
	Context context;
	List<StoreProduct> list;
	/**
	 * Zero here blocks every cart request, because addIn sends only when storeid is nonzero.
	 */
	long storeid=0;
	/**
	 * The quantity field of the row whose request is pending. The confirm dialog's OK button and
	 * the result handler reset or read this field.
	 */
	EditText currentET;
	Intent intent;
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();
	/**
	 * Written by the request thread and read by the handler once message 1 arrives, so the handler
	 * always sees the latest request's result.
	 */
	CommonData addinshopcartCD ;
	Dialog addinshopcartLoading;
	private Button Continue,AddressSet;
	private Dialog addresschangeDialog;
	private Button AffirmBuyOk,AffirmBuyCancel;
	private Dialog affirmBuyDialog;
	/**
	 * The US symbols keep the decimal separator as '.', so the formatted text parses back with
	 * Double.valueOf in addIn and the row buttons.
	 */
	DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
	private TextView AddressSetHint,AffirmTitle;
	/**
	 * The list position of the pending row; -1 means none, and handleaddinshopcartData sets it
	 * back to -1 after removing a deleted product.
	 */
	int ppos=-1;
	private final String Type_Market = "market";
	private final String Type_Current = "current";
	/**
	 * Selects both the confirm dialog's texts in setAffirmBuyData and what its OK button does in
	 * onClick.
	 */
	String affirmType=Type_Market;
	
	public StoreHomeProductListAdapter(Context context ,List<StoreProduct> list,long storeid) {
		this.context=context;
		this.list=list;
		this.storeid=storeid;
	}
	
	/**
	 * Built with no Looper argument, so messages run on the thread that created the adapter.
	 * Message 0 only closes the loading dialog. Message 1 carries the row position in obj, and its
	 * result sits in addinshopcartCD.
	 */
	public Handler addinshopcarthandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if(addinshopcartLoading!=null){
					addinshopcartLoading.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					// The position comes back as a boxed Integer and is read through its string
					// form; any failure while handling the result still closes the loading dialog.
					handleaddinshopcartData(addinshopcartCD,currentET,Integer.valueOf(msg.obj+""));
				} catch (Exception e) {
					addinshopcarthandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Rounds the typed amount to two decimals through df before comparing, e.g. "2.456" becomes
	 * 2.46. Empty text makes Double.valueOf throw, and the exception goes to the caller. When the
	 * user id or token is missing, no request is sent and no message is shown.
	 */
	final void addIn(EditText currentET,int ppos){
		String productcount = currentET.getText().toString().trim();		
		BigDecimal quantity = BigDecimal.valueOf(Double.valueOf(df.format(Double.valueOf(productcount))));
		if(quantity.compareTo(BigDecimal.ZERO)==1){
		SharedPreferences userinfo = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String userid = userinfo.getString("userid", "");
		String utoken = userinfo.getString("token", "");
		String city = userinfo.getString("city", "");
		long productid = list.get(ppos).getId();
		 ShoppingCarItemVo shoppingCarItemVo = new ShoppingCarItemVo();
		 shoppingCarItemVo.setProudctId(productid+"");
		 shoppingCarItemVo.setQuantity(quantity);
		 List<ShoppingCarItemVo>  shoppingCarItemVos = new ArrayList<ShoppingCarItemVo>();
		 shoppingCarItemVos.add(shoppingCarItemVo );
		 ShoppingCarVo shoppingCarVo = new ShoppingCarVo();
		 shoppingCarVo.setStoreId(storeid+"");
		 shoppingCarVo.setShoppingCarItemVos(shoppingCarItemVos );
		 // The body holds one store with a single item: this product and the rounded quantity.
		 String shoppingInfo = gson.toJson(shoppingCarVo );
		 this.ppos=ppos;
		if(!"".equals(userid)&&!"".equals(utoken)&&storeid!=0&&!"".equals(shoppingInfo)&&this.ppos!=-1){
			this.currentET=currentET;
		addinShopCart(userid,utoken,storeid,shoppingInfo,this.ppos,city);
			}
		}else{
			ToastUtils.show(context.getApplicationContext(),"商品数量不能为0",2);
		}

	}
	/**
	 * The dialog is built once and reused. It fills the screen and ignores both back and outside
	 * touches, so only its two buttons close it.
	 */
	final void addressDialog(){
		if (addresschangeDialog==null) {
			addresschangeDialog = new Dialog(context,R.style.Mydialog);
			View view =  LayoutInflater.from(context).inflate(R.layout.addresschange_dialog, null);
			initaddresschangeDialogLayout(view);
			addresschangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			addresschangeDialog.setContentView(view);
			Window dialogWindow = addresschangeDialog.getWindow();
			LayoutParams lp = dialogWindow.getAttributes();
		    dialogWindow.setGravity(Gravity.CENTER);
		    lp.width = UIHelper.getScreenWidth(context);
		    lp.height = UIHelper.getScreenHeight(context);
		    lp.dimAmount=0.5f;
		    lp.alpha = 1f;
		    dialogWindow.setAttributes(lp);
		    addresschangeDialog.setCanceledOnTouchOutside(false);
		    addresschangeDialog.setCancelable(false);
		    addresschangeDialog.show();
		}else {
			addresschangeDialog.show();
		}
	}
	
	/**
	 * The first call always shows the dialog. Later calls always show it for the market case, but
	 * show the current-location case only when StoreHomeActivty.AffirmBuy was true on entry.
	 */
	final void affirmBuyDialog(){
		if (affirmBuyDialog==null) {
			affirmBuyDialog = new Dialog(context,R.style.Mydialog);
			View view =  LayoutInflater.from(context).inflate(R.layout.affirmbuy_dialog, null);
			initaffirmBuyDialogLayout(view);
			affirmBuyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			affirmBuyDialog.setContentView(view);
			Window dialogWindow = affirmBuyDialog.getWindow();
			LayoutParams lp = dialogWindow.getAttributes();
		    dialogWindow.setGravity(Gravity.CENTER);
		    lp.dimAmount=0.5f;
		    lp.alpha = 1f;
		    dialogWindow.setAttributes(lp);
		    affirmBuyDialog.setCanceledOnTouchOutside(false);
		    affirmBuyDialog.setCancelable(false);
		    setAffirmBuyData();
		    affirmBuyDialog.show();
		}else {
			// read before setAffirmBuyData clears it
			boolean affirmBuy = StoreHomeActivty.AffirmBuy;
			setAffirmBuyData();
			if(Type_Market.equals(affirmType)){
			affirmBuyDialog.show();
			}else if(Type_Current.equals(affirmType)){
				if(affirmBuy){
					affirmBuyDialog.show();
				}
			}
		}
	}
	
	/**
	 * Closes the loading dialog first, then acts on the result code. Success and a sold-out
	 * product both reset the row to "0", and success also sets EcommHomePage.shopcartRefresh. A
	 * token error opens the login screen. A deleted product is removed from the list at ppos and
	 * the list is redrawn. A non-numeric code makes Integer.valueOf throw, which the handler
	 * catches.
	 */
	final void handleaddinshopcartData(CommonData cd,EditText currentET,int ppos){
	addinshopcarthandler.sendEmptyMessage(0);
	if(cd==null){
		Toast.makeText(context.getApplicationContext(), R.string.data_get_error,Toast.LENGTH_SHORT).show();
	}else{
		int code = Integer.valueOf(cd.getReCode());
		if(code==Constant.Code.OK){
			if(currentET!=null){
			currentET.setText("0");
			}
			EcommHomePage.shopcartRefresh=true;
			Toast.makeText(context.getApplicationContext(), "加入购物车成功",Toast.LENGTH_SHORT).show();
		}else if(ErrorCodes.TOKEN_ERROR.equals(code+"")){
			Toast.makeText(context.getApplicationContext(), R.string.relogin,Toast.LENGTH_SHORT).show();
			intent =new Intent(context,LoginActivity.class);
			context.startActivity(intent);
		}else if(ErrorCodes.GOODS_ALREADY_SOLDOUT.equals(code+"")){
			if(currentET!=null){
			currentET.setText("0");
			}
			Toast.makeText(context.getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()),Toast.LENGTH_SHORT).show();
		}else if(ErrorCodes.GOODS_ALREADY_DELETE.equals(code+"")){
			if(currentET!=null){
			currentET.setText("0");
			}
			list.remove(ppos);
			notifyDataSetChanged();
			this.ppos=-1;
			Toast.makeText(context.getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()),Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(context.getApplicationContext(), ErrorCodes.getMsg(cd.getReCode()),Toast.LENGTH_SHORT).show();
		}
	}
}
	
	/**
	 * Both buttons route to this adapter's onClick, where the view id picks the action.
	 */
	private void initaddresschangeDialogLayout(View view){
		AddressSetHint = (TextView) view.findViewById(R.id.AddressSetHint);
		AddressSet = (Button) view.findViewById(R.id.AddressSet);
		AddressSet.setOnClickListener(this);
		Continue = (Button) view.findViewById(R.id.Continue);
		Continue.setOnClickListener(this);
		AddressSetHint.setText("您的收货地址还未设置噢");
		AddressSet.setText("设置收货地址");
		Continue.setText("继续浏览");
	}
	
	private void initaffirmBuyDialogLayout(View view){
		AffirmTitle = (TextView) view.findViewById(R.id.AffirmTitle);
		AffirmBuyOk= (Button) view.findViewById(R.id.AffirmBuyOk);
		AffirmBuyOk.setOnClickListener(this);
		AffirmBuyCancel = (Button) view.findViewById(R.id.AffirmBuyCancel);
		AffirmBuyCancel.setOnClickListener(this);
	}
	
	/**
	 * Needs initaffirmBuyDialogLayout to have run first, since it writes to the dialog's views.
	 * The current-location case also clears StoreHomeActivty.AffirmBuy. Later cart clicks then
	 * skip that prompt and add directly, until something sets the flag true again.
	 */
	private void setAffirmBuyData(){
		if(Type_Market.equals(affirmType)){
			AffirmTitle.setText("当前收货地址不在此菜市场附近哦！");
			AffirmBuyOk.setText("更改收货地址");
			AffirmBuyCancel.setText("继续浏览");
		}else if(Type_Current.equals(affirmType)){
			AffirmTitle.setText("您不在收货地址附近哦！确认购买吗？");
			AffirmBuyOk.setText(R.string.affirmbuy);
			AffirmBuyCancel.setText(R.string.chooseagain);
			StoreHomeActivty.AffirmBuy=false;
		}
	}
	
	
/**
 * Shows a new loading dialog, then calls DataHandle.addShoppingCart off the main thread. On
 * success it posts message 1 with pos. On an exception it posts only message 0, so the row is left
 * unchanged.
 */
public void addinShopCart(final String userid,final String utoken,final long storeid,final String shoppingInfo,final int pos,final String city) {
	addinshopcartLoading=GetLoadingWindow.getLoadingDialog(context);
	addinshopcartLoading.show();
	new Thread() {
		@Override
		public void run() {
			try {
				addinshopcartCD  = DataHandle.addShoppingCart(userid, utoken, storeid+"", shoppingInfo,city);
				addinshopcarthandler.sendMessage(addinshopcarthandler.obtainMessage(1,pos));
			} catch (Exception e) {
				addinshopcarthandler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			super.run();
		}
	}.start();
}
	
	@Override
	public int getCount() {
		return list != null ? list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; items carry no stable id here.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder  holder;
		if(convertView==null){
		holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.mygarden_store_home_product_list_item, null);
		holder.ProductImage = (ImageView)convertView.findViewById(R.id.ProductImage);
		holder.AddinShopcartImage = (ImageView)convertView.findViewById(R.id.AddinShopcartImage);
		holder.ProductClassify = (TextView)convertView.findViewById(R.id.ProductClassify);
		holder.ProductName = (TextView)convertView.findViewById(R.id.ProductName);
		holder.ProductCounts = (EditText)convertView.findViewById(R.id.ProductCounts);
		holder.ProductReduce = (TextView)convertView.findViewById(R.id.ProductReduce);
		holder.ProductAdd = (TextView)convertView.findViewById(R.id.ProductAdd);
		holder.ProductNewPrice = (TextView)convertView.findViewById(R.id.ProductNewPrice);
		holder.ProductOldPrice = (TextView)convertView.findViewById(R.id.ProductOldPrice);
		holder.ProductQuantity = (TextView)convertView.findViewById(R.id.ProductQuantity);	
		holder.ProductDescription = (TextView)convertView.findViewById(R.id.ProductDescription);
		convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		StoreProduct product = list.get(position);
		final EditText productCounts= holder.ProductCounts;
		// A recycled row drops the watcher of the row it showed before.
		productCounts.removeTextChangedListener(holder.CountsWatcher);
		productCounts.setTag(position);
		holder.ProductCounts.setText("0");
		try {
			String imageurl = product.getDefaultImgUrl();
			if(!TextUtils.isEmpty(imageurl)){
		   new ImageShowUtil(context, imageurl,holder.ProductImage).initPicImg();
			}else {
			holder.ProductImage.setImageResource(R.drawable.category_icon_default);
			}
			holder.ProductName.setText(product.getName());
			// A product without categories throws here. The catch below then leaves the names,
			// prices and stock as the recycled row last showed them.
			ProductCategories categories = product.getProductCategories();
			ProductCategories categories2 = categories.getProductCategories();
			// A category name is shown only when it equals the "all" string resource, checked
			// first on the category and then on its parent; in every other case the label is
			// blank.
			if(context.getResources().getString(R.string.all).equals(categories.getName())){
				holder.ProductClassify.setText(categories.getName());
			}else if(categories2!=null&&context.getResources().getString(R.string.all).equals(categories2.getName())){
				holder.ProductClassify.setText(categories2.getName());
			}else{
				holder.ProductClassify.setText("");
			}
			String unit = product.getUnit();
			String newprice=String.format(context.getResources().getString(R.string.priceandcurrency), df.format(product.getPrice()));
			String oldprice=String.format(context.getResources().getString(R.string.priceandcurrency), df.format(product.getOriginalPrice()));
			holder.ProductNewPrice.setText(newprice+"/"+unit);
			holder.ProductOldPrice.setText(oldprice+"/"+unit);
			 BigDecimal quantity = product.getQuantity();
			 holder.ProductQuantity.setText("库存："+quantity+unit);
			// The strike-through flag goes on the old price's paint, so the original price shows
			// crossed out.
			holder.ProductOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.ProductDescription.setText(product.getIntro());
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// Tags the row view with its position as its id.
		convertView.setId(position);
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					intent = new Intent(context,ProductDetailActivity.class);
					intent.putExtra("storeproduct", (Serializable)list.get(position));
					intent.putExtra("storeid", storeid);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		productCounts.addTextChangedListener(holder.CountsWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if(!TextUtils.isEmpty(s)){
					// Caps the typed amount at stock, e.g. with stock 5, typing 7 becomes "5.00".
					// The setText fires this watcher again, but the value, cut to two decimals,
					// is then at most stock, so it stops.
					BigDecimal newQuantity= BigDecimal.valueOf(Double.parseDouble(s.toString())) ;
					int tag = Integer.valueOf(productCounts.getTag().toString());
    			    StoreProduct product=list.get(tag);
        		    BigDecimal quantity = product.getQuantity();
        		    if(newQuantity.compareTo(quantity)==1){
        		    	productCounts.setText(df.format(quantity.setScale(2, RoundingMode.DOWN)));
        		    }
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}	
			}	
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {	
			}	
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		holder.ProductReduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Stock at or below zero blocks the change with a toast; this check uses the
					// list entry at the row's captured position.
					if(list.get(position).getQuantity().compareTo(BigDecimal.ZERO)<=0){
						ToastUtils.show(context.getApplicationContext(),"菜品没有库存，不能购买",2);
					}else{
					String productcount = productCounts.getText().toString().trim();
					BigDecimal productquantity=BigDecimal.ZERO ;
					if(TextUtils.isEmpty(productcount)){
						productquantity = BigDecimal.ZERO;
					}else {
						productquantity = BigDecimal.valueOf(Double.valueOf(productcount));
						// Subtracts one only when the amount is above one, otherwise drops to
						// zero. For example "1.50" gives "0.50", while "1.00" and "0.80" give
						// "0.00".
						if(productquantity.compareTo(BigDecimal.ONE)==1){
							productquantity = productquantity.subtract(BigDecimal.ONE);
						}else {
							productquantity = BigDecimal.ZERO;	
						}
					}
					productCounts.setText(df.format(productquantity));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		holder.ProductAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(list.get(position).getQuantity().compareTo(BigDecimal.ZERO)<=0){
						ToastUtils.show(context.getApplicationContext(),"菜品没有库存，不能购买",2);
					}else{
					String productcount = productCounts.getText().toString().trim();
					BigDecimal productquantity=BigDecimal.ZERO ;
					if(TextUtils.isEmpty(productcount)){
						// An empty field becomes 1, otherwise one is added, e.g. "2.50" gives
						// "3.50". The watcher then caps the new text at stock.
						productquantity = BigDecimal.ONE;
					}else {
						productquantity = BigDecimal.valueOf(Double.valueOf(productcount));
						productquantity = productquantity.add(BigDecimal.ONE);
					}
				productCounts.setText(df.format(productquantity));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		});
		holder.AddinShopcartImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
						try {
							SharedPreferences userinfo = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
						    // Saved delivery coordinates come from preferences and default to zero
						    // when missing. Either one at zero means no address is set, so the
						    // address dialog opens instead.
						    double selflt = Double.valueOf(userinfo.getString("defaultlat2", "0.0"));
						    double selflg = Double.valueOf(userinfo.getString("defaultlng2", "0.0"));
						    if(selflg ==0||selflt==0){
						    	addressDialog();
						    }else{
						    double marketlt = list.get(position).getStore().getMarket().getLat();
						    double marketlg = list.get(position).getStore().getMarket().getLng();
						    Log.i("TAG","lat0-"+selflt+"|lng0-"+selflg+"|lat1-"+marketlt+"|lng1-"+marketlg+"|all-"+MapDistance.getDistance(selflt, selflg, marketlt, marketlg));
						    // delivery address too far from the market
						    if(MapDistance.getDistance(selflt, selflg, marketlt, marketlg)>2500.0){
						    	 affirmType=Type_Market;
							     affirmBuyDialog();
						    }else{
						    	double currentlt = Constant.location.weidu;
							    double currentlg = Constant.location.jingdu;
						    	// The second check compares the device's current location with the
						    	// saved address, and applies only while StoreHomeActivty.AffirmBuy
						    	// is true. The pending row is stored so the OK button can call
						    	// addIn later.
						    	if(MapDistance.getDistance(currentlt, currentlg, selflt, selflg)>2500.0&&StoreHomeActivty.AffirmBuy){
						    		affirmType=Type_Current;
							    	ppos=position;
							    	currentET= productCounts;
							    	affirmBuyDialog();
						    	}else {
						 		   addIn(productCounts,position);   
						    	}
						    }
						  }     
						} catch (Exception e) {
							e.printStackTrace();
						}		
					}
		});
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// Handles only the buttons of the two dialogs built by this adapter. Row clicks use their
		// own listeners set in getView.
		switch (v.getId()) {
		case R.id.AddressSet:
			addresschangeDialog.cancel();
			// Calls finishActivity2 on the application before opening the address screen.
			EcommApplication.getInstance().finishActivity2();
			intent = new Intent(context,MyAddressInfoActivity.class);
			context.startActivity(intent);
			break;
		case R.id.Continue:
			addresschangeDialog.cancel();
			break;
		case R.id.AffirmBuyOk:
			try {
				affirmBuyDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// In the market case OK opens the address screen. In the current-location case it
			// sends the row stored by the cart click, and any exception from addIn, such as an
			// empty quantity, is caught here.
			if(Type_Market.equals(affirmType)){
			intent= new Intent(context,MyAddressInfoActivity.class);
			context.startActivity(intent);
			}else if(Type_Current.equals(affirmType)){
			try {
				addIn(currentET, ppos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			break;
		case R.id.AffirmBuyCancel:
			try {
				affirmBuyDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}		
	}
	
	/**
	 * CountsWatcher keeps the watcher attached to this row's EditText, so getView can remove it
	 * before adding the one for the new position.
	 */
	public class ViewHolder{
		 public ImageView ProductImage,AddinShopcartImage;
		 public TextView ProductClassify,ProductName,ProductReduce,ProductAdd,ProductNewPrice,ProductOldPrice,ProductQuantity,ProductDescription;
		 public EditText ProductCounts;
		 public TextWatcher CountsWatcher;
	}

}
