/*
 * Shows a shopping cart as a two-level list. Each group is one store's cart, with a checkbox and a
 * label for a stopped or closed store. Each child is a cart item with an image, status, price, an
 * editable count and a checkbox. Rows are filled from the list given to the constructor, while the
 * checkbox listeners and the count watcher write by position into ShopCartFragment.shopcartList.
 * After a change they recompute the store checkboxes, the fragment's select-all checkbox, the
 * total price of checked items and which bottom bar shows, so those static views must be set
 * before any row is clicked or edited.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.bean.Store;
import com.mivevo.ecomm.android.user.data.bean.UserShoppingCart;
import com.mivevo.ecomm.android.user.data.bean.UserShoppingCartItem;
import com.mivevo.ecomm.android.user.fragment.ShopCartFragment;
import com.mivevo.ecomm.android.user.tools.ImageShowUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class ShopCartListAdapter extends BaseExpandableListAdapter{

	/**
	 * Used to inflate rows, read string and format resources, and build ImageShowUtil loaders.
	 */
	Context context;
	/**
	 * Holds one UserShoppingCart per group, indexed by group position; a null list yields zero
	 * groups.
	 */
	private List<UserShoppingCart> list;
	private Intent intent;
	/**
	 * Two-decimal pattern shared by counts and prices, so a count of 2 shows as "2.00" and a price
	 * of 12.5 as "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");    

	public ShopCartListAdapter(Context context, List<UserShoppingCart> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions from getGroupId and getChildId, so they do not follow an item
		// when the list changes.
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Looks up the group's item list by position; the row binding and the group count both go
		// through this same nesting.
		return list.get(groupPosition).getUserShoppingCartItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Reuses a recycled row through its CViewHolder and fills it from the item at these positions.
	 * It then attaches a fresh checkbox listener and, for status "1" only, a new count watcher.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CViewHolder holder = null;
		if (convertView == null) {
			holder = new CViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_product_listitem, null);
			holder.ShopCartProductImage=(ImageView) convertView.findViewById(R.id.store_product_imag);
			holder.ShopCartProductName=(TextView) convertView.findViewById(R.id.store_product_name);
			holder.ShopCartProductStatus=(TextView) convertView.findViewById(R.id.store_product_status);
			holder.ShopCartProductDescription=(TextView) convertView.findViewById(R.id.store_product_description);
			holder.ShopCartProductPrice=(TextView) convertView.findViewById(R.id.store_product_price);
			holder.ShopCartProductCounts=(EditText) convertView.findViewById(R.id.store_product_buy_count);
			holder.ShopCartProductUnit=(TextView) convertView.findViewById(R.id.store_product_unit);
			holder.ShopCartProductCB=(CheckBox) convertView.findViewById(R.id.shopcart_product_CB);
			// Keeping the checkbox unfocusable lets the row itself still receive list clicks.
			holder.ShopCartProductCB.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (CViewHolder) convertView.getTag();
		}
		final EditText counts = holder.ShopCartProductCounts;
		// A recycled row drops the watcher of the item it showed before.
		counts.removeTextChangedListener(holder.CountWatcher);
		holder.CountWatcher = null;
		// Tags the count field with its positions, e.g. group 1 child 3 becomes "1@@3", which
		// CountTextWatcher splits to find the item to update.
		counts.setTag(groupPosition+"@@"+childPosition);
		final CheckBox child=holder.ShopCartProductCB;
		final TextView productStatus=holder.ShopCartProductStatus;
		final UserShoppingCartItem item=(UserShoppingCartItem) getChild(groupPosition, childPosition);
		if (item != null) {
			try {
				holder.ShopCartProductName.setText(item.getStoreProduct().getName());
				String status=item.getStoreProduct().getStatus();//StoreProduct状态 1.可用 2.不可用 
				BigDecimal itemNumber=item.getNumber();//购物车数量
				BigDecimal quantity=item.getStoreProduct().getQuantity();
				// The count is written before the watcher is added at the end of this method, so
				// filling the field on bind does not run the watcher.
				holder.ShopCartProductCounts.setText(df.format(itemNumber));
				// Status "2" means the product is unavailable: image mode 2, struck-through name, a
				// disabled count field, right gravity.
				if ("2".equals(status)) {
					//展示灰色图片
					String storeProductImgUrl=item.getStoreProduct().getDefaultImgUrl();
					if(!TextUtils.isEmpty(storeProductImgUrl)){
						new ImageShowUtil(context, storeProductImgUrl, holder.ShopCartProductImage,2).initPicImg();
					}else{
						holder.ShopCartProductImage.setImageResource(R.drawable.logo);
					}					
					// Unavailable products get the carstore_status format filled with
					// carstore_cansale_no, whatever their count or stock.
					String disable = String.format(
							context.getResources().getString(R.string.carstore_status), 
							context.getResources().getString(R.string.carstore_cansale_no));
					holder.ShopCartProductStatus.setText(disable);
					holder.ShopCartProductName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					holder.ShopCartProductCounts.setBackgroundResource(R.drawable.ecomm_order_comment_gray_bg);
					holder.ShopCartProductCounts.setEnabled(false);
					holder.ShopCartProductCounts.setGravity(Gravity.RIGHT);
				} else {				
					//展示彩色图片
					String storeProductImgUrl=item.getStoreProduct().getDefaultImgUrl();
					if(!TextUtils.isEmpty(storeProductImgUrl)){
						new ImageShowUtil(context, storeProductImgUrl, holder.ShopCartProductImage,1).initPicImg();
					}else{
						holder.ShopCartProductImage.setImageResource(R.drawable.logo);
					}	
					// Setting the flags outright clears any strike-through left on a recycled row.
					holder.ShopCartProductName.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
					holder.ShopCartProductCounts.setBackgroundResource(R.drawable.ecomm_order_comment_edit_bg);
					holder.ShopCartProductCounts.setEnabled(true);
					holder.ShopCartProductCounts.setGravity(Gravity.CENTER);
					// BigDecimal.compareTo returns 1 only when the count exceeds stock: count 5
					// with quantity 3 shows the not-enough text, while count 3 with quantity 3
					// shows available. Scale is ignored, so 3.00 equals 3.
					if(itemNumber.compareTo(quantity)==1){
						String storeNum = String.format(
								context.getResources().getString(R.string.carstore_status), 
								context.getResources().getString(R.string.carstore_storenum_not_enough));
						holder.ShopCartProductStatus.setText(storeNum);
					}else{
						String cansale_yes = String.format(
								context.getResources().getString(R.string.carstore_status), 
								context.getResources().getString(R.string.carstore_cansale_yes));
						holder.ShopCartProductStatus.setText(cansale_yes);
					}	
				}
				holder.ShopCartProductDescription.setText(item.getStoreProduct().getIntro());
				holder.ShopCartProductUnit.setText(item.getStoreProduct().getUnit());
				// The price goes into the store_product_price format after two-decimal formatting.
				String productPrice = String.format(
						context.getResources().getString(R.string.store_product_price), 
						df.format(item.getStoreProduct().getPrice()));
				holder.ShopCartProductPrice.setText(productPrice);
				// The checkbox mirrors the item's stored flag, which the listeners keep updated.
				child.setChecked(item.getChecked());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		convertView.setId(childPosition);
		// A new listener is made on each bind so it carries the positions the recycled row now
		// shows.
		child.setOnClickListener(new ChildCheckListener(child,groupPosition,childPosition));
		// Only status "1" products get a watcher, so only their edits update the stored count, the
		// status text and the total.
		if("1".equals(((UserShoppingCartItem) getChild(groupPosition, childPosition)).getStoreProduct().getStatus())){
			holder.CountWatcher = new CountTextWatcher(item,counts,productStatus);
			counts.addTextChangedListener(holder.CountWatcher);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null item list counts as zero children.
		return list.get(groupPosition).getUserShoppingCartItems()==null ? 0 : list.get(groupPosition).getUserShoppingCartItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Works like getChildView for store headers: it reuses a GViewHolder, shows the store name and
	 * status label, and binds the store checkbox.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final GViewHolder holder;
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_store_listitem, null);
			holder.ShopCartStoreName=(TextView) convertView.findViewById(R.id.shopcart_store_name);
			holder.ShopCartStoreLose=(TextView) convertView.findViewById(R.id.shopcart_store_lose);
			holder.ShopCartStoreCB=(CheckBox) convertView.findViewById(R.id.shopcart_store_CB);
			holder.ShopCartStoreCB.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		final CheckBox group = holder.ShopCartStoreCB;
		final UserShoppingCart item = list.get(groupPosition);
		if (item != null) {
			try {
				Store storeItem = item.getStore();
				holder.ShopCartStoreName.setText(storeItem.getName());
				String storeStatus = storeItem.getStatus();// 店铺状态  7、5已停用 9已打烊
				// The store status picks the label. Any status other than these three constants
				// clears the text and hides the label, so a recycled header does not keep an old
				// one.
				if(Constant.StoreStatus1.STATUS_OVER.equals(storeStatus) || Constant.StoreStatus1.Stop.equals(storeStatus)){
					holder.ShopCartStoreLose.setText("已停用");
					holder.ShopCartStoreLose.setVisibility(View.VISIBLE);
				}else if(Constant.StoreStatus1.STATUS_STOP.equals(storeStatus)){
					holder.ShopCartStoreLose.setText("已打烊");
					holder.ShopCartStoreLose.setVisibility(View.VISIBLE);
				}else{
					holder.ShopCartStoreLose.setText("");
					holder.ShopCartStoreLose.setVisibility(View.GONE);
				}
				group.setChecked(item.getChecked());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		convertView.setId(groupPosition);
		// Re-created on each bind so the listener carries this header's current group position.
		group.setOnClickListener(new GroupCheckListener(group,groupPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Handles a store checkbox click by setting the store and all of its items to the box's new
	 * state.
	 */
	class GroupCheckListener implements OnClickListener{
		private CheckBox checkBox;
		private int groupPosition;
		public GroupCheckListener(CheckBox checkBox,int groupPosition) {
			this.checkBox=checkBox;
			this.groupPosition=groupPosition;
		}
		@Override
		public void onClick(View v) {
			try {
				// By the time onClick runs the checkbox has already toggled, so isChecked is the
				// new state.
				boolean isChecked=checkBox.isChecked();
				ShopCartFragment.shopcartList.get(groupPosition).setChecked(isChecked);
				for(int c=0;c<ShopCartFragment.shopcartList.get(groupPosition).getUserShoppingCartItems().size();c++){
					ShopCartFragment.shopcartList.get(groupPosition).getUserShoppingCartItems().get(c).setChecked(isChecked);
				}
				// The total is recomputed from the updated flags before the list is redrawn and
				// the select-all box is refreshed.
				calculatePri();
				notifyDataSetChanged();
				checkStoreState();
				boolean result = checkCheckedState();
				// True when at least one item is checked: the cart bottom bar shows and the home
				// page bottom bar hides. With nothing checked it is the other way round.
				if(result){
					ShopCartFragment.ShopcartBottomLL.setVisibility(View.VISIBLE);
					EcommHomePage.HomePageBottom.setVisibility(View.GONE);
				}else{
					ShopCartFragment.ShopcartBottomLL.setVisibility(View.GONE);
					EcommHomePage.HomePageBottom.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles an item checkbox click by storing the item's new state and recomputing the state
	 * derived from it.
	 */
	class ChildCheckListener implements OnClickListener{
		private CheckBox checkBox;
		private int groupPosition;
		private int childPosition;
		public ChildCheckListener(CheckBox checkBox,int groupPosition,int childPosition) {
			this.checkBox=checkBox;
			this.groupPosition=groupPosition;
			this.childPosition=childPosition;
		}
		@Override
		public void onClick(View v) {
			boolean isChecked=checkBox.isChecked();
			ShopCartFragment.shopcartList.get(groupPosition).getUserShoppingCartItems().get(childPosition).setChecked(isChecked);
			// Store flags are refreshed first because checkStoreState reads them to set the
			// select-all box.
			checkStoreProductState();
			checkStoreState();
			calculatePri();
			notifyDataSetChanged();
			// Same bottom bar switch as in GroupCheckListener.
			boolean result = checkCheckedState();
			if(result){
				ShopCartFragment.ShopcartBottomLL.setVisibility(View.VISIBLE);
				EcommHomePage.HomePageBottom.setVisibility(View.GONE);
			}else{
				ShopCartFragment.ShopcartBottomLL.setVisibility(View.GONE);
				EcommHomePage.HomePageBottom.setVisibility(View.VISIBLE);
			}
		}
	}

	//判断store内部的全部product是否已选中
	final void checkStoreProductState(){
		// A store counts as checked only when all its items are. A store with no items counts as
		// checked (0 == 0), and so does one whose item list is null.
		for(int s=0;s<ShopCartFragment.shopcartList.size();s++){
			List<UserShoppingCartItem> items=ShopCartFragment.shopcartList.get(s).getUserShoppingCartItems();
			if(items==null) items=Collections.emptyList();
			int checkNum=0;
			for(int c=0;c<items.size();c++){
				if(items.get(c).getChecked()){
					checkNum++;
				}
			}
			// For example, 2 of 3 items checked leaves the store unchecked, and checking the third
			// makes it checked.
			if(checkNum==items.size()){
				ShopCartFragment.shopcartList.get(s).setChecked(true);
			}else{
				ShopCartFragment.shopcartList.get(s).setChecked(false);
			}
		}
	}

	//判断全部store是否已选中
	final void checkStoreState(){
		// Select-all is checked only when every store is: 3 of 4 stores checked unchecks it, and
		// an empty cart (0 == 0) checks it.
		int checkNum=0;
		for(int s=0;s<ShopCartFragment.shopcartList.size();s++){
			boolean isChecked = ShopCartFragment.shopcartList.get(s).getChecked();
			if(isChecked){
				checkNum++;
			}
		}
		if(checkNum==ShopCartFragment.shopcartList.size()){
			ShopCartFragment.shopcartCB.setChecked(true);
		}else{
			ShopCartFragment.shopcartCB.setChecked(false);
		}
	}

	//判断是否全部未选中
	final boolean checkCheckedState(){
		// Returns true at the first checked item it finds; it returns false when no item is
		// checked or the cart is empty.
		boolean checkedState=false;
		for(int s=0;s<ShopCartFragment.shopcartList.size();s++){
			// The inner bound comes from getChildrenCount, which reads this adapter's list, while
			// the flags are read from ShopCartFragment.shopcartList.
			for(int c=0;c<getChildrenCount(s);c++){
				boolean productChecked = ShopCartFragment.shopcartList.get(s).getUserShoppingCartItems().get(c).getChecked();
				if(productChecked){
					checkedState=productChecked;
					break;
				}
			}
			if(checkedState){
				break;
			}
		}
		return checkedState;
	}

	//计算选中商品的总价格
	final void calculatePri(){
		// Sums number times price over checked items only, e.g. 2 × 3.50 plus 1 × 10.00 gives
		// 17.00. This shows as "17.00" in the store_product_price format, and as "0.00" when
		// nothing is checked.
		BigDecimal totalPrice=BigDecimal.ZERO;
		for(int s=0;s<ShopCartFragment.shopcartList.size();s++){
			for(int c=0;c<getChildrenCount(s);c++){
				if(ShopCartFragment.shopcartList.get(s).getUserShoppingCartItems().get(c).getChecked()){
					totalPrice=totalPrice.add(
							ShopCartFragment.shopcartList.get(s).getUserShoppingCartItems().get(c).getNumber().
							multiply(ShopCartFragment.shopcartList.get(s).getUserShoppingCartItems().get(c).getStoreProduct().getPrice()));
				}
			}
		}
		String totalMoney=String.format(
				context.getResources().getString(R.string.store_product_price), 
				df.format(totalPrice));
		// Writes the total into the fragment's static total view.
		ShopCartFragment.ShopcartTotalPrice.setText(totalMoney);
	}

	/**
	 * Watches one row's count field: item is the item the row was bound to, and countEdit's tag
	 * gives the positions to write the new count back to.
	 */
	class CountTextWatcher implements TextWatcher{

		private UserShoppingCartItem item;
		private EditText countEdit;
		private TextView productStatus;

		public CountTextWatcher(UserShoppingCartItem item,EditText countEdit,TextView productStatus) {
			this.item=item;
			this.countEdit=countEdit;
			this.productStatus=productStatus;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				BigDecimal sNumber = null;
				// An empty field counts as 0.
				String editStr = !TextUtils.isEmpty(s)?String.valueOf(s):"0";
				// Text is parsed as a double, so "3" and "3.00" both give 3.0. Text that is not a
				// number throws NumberFormatException, which is logged and ignored.
				sNumber =BigDecimal.valueOf(Double.valueOf(""+editStr).doubleValue());
				// compareTo ignores scale, so typing the same value (e.g. "2" over 2.00) changes
				// nothing; only a different value is stored.
				if(item.getNumber().compareTo(sNumber)!=0){
					String str=countEdit.getTag().toString();
					String[] positions=str.split("@@");
					// "1@@3" splits into group 1 and child 3, the positions set on the field
					// during the last bind.
					int groupPosition=Integer.valueOf(positions[0]);
					int childPosition=Integer.valueOf(positions[1]);
					ShopCartFragment.shopcartList.get(groupPosition).getUserShoppingCartItems().get(childPosition).setNumber(sNumber);
					// Same stock check as on bind: the not-enough text shows only when the new
					// count exceeds the product quantity.
					if(sNumber.compareTo(item.getStoreProduct().getQuantity())==1){
						String productStorageNumNoEnough = String.format(
								context.getResources().getString(R.string.carstore_status), 
								context.getResources().getString(R.string.carstore_storenum_not_enough));
						productStatus.setText(productStorageNumNoEnough);
					}else{
						String productSaleYes = String.format(
								context.getResources().getString(R.string.carstore_status), 
								context.getResources().getString(R.string.carstore_cansale_yes));
						productStatus.setText(productSaleYes);
					}
					// Only the total is refreshed, since the store and select-all checkboxes do
					// not depend on counts.
					calculatePri();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (NotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Only logs the new text.
			Log.i("TAG", "editable--"+editable.toString());
		}
	}

	/**
	 * Caches an item row's views plus the watcher currently on its count field, so a rebind can
	 * remove that watcher before adding another.
	 */
	public class CViewHolder {
		public CheckBox ShopCartProductCB;
		public EditText ShopCartProductCounts;
		public TextView ShopCartProductDescription;
		public ImageView ShopCartProductImage;
		public TextView ShopCartProductName;
		public TextView ShopCartProductPrice;
		public TextView ShopCartProductStatus;
		public TextView ShopCartProductUnit;
		public TextWatcher CountWatcher;
	}

	/**
	 * Caches a store header's views and is stored as the header's tag.
	 */
	public class GViewHolder {
		public CheckBox ShopCartStoreCB;
		public TextView ShopCartStoreLose;
		public TextView ShopCartStoreName;
		public RelativeLayout ShopCartStoreRL;
	}

}
