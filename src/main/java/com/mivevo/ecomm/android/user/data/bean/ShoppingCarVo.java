/*
 * Groups a cart id and a store id with the list of ShoppingCarItemVo lines in a serializable bean
 * whose accessors only read or assign the public fields.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingCarVo   implements Serializable{

	private static final long serialVersionUID = -5919854793804284135L;
	public String shoppingCarId ;

    /**
     * Null until set; setShoppingCarItemVos keeps the caller's list itself, so later edits to that
     * list show here.
     */
    public List<ShoppingCarItemVo> shoppingCarItemVos ;

    /**
     * 门店ID
     */
    public String storeId ;

	public String getShoppingCarId() {
		return shoppingCarId;
	}

	public List<ShoppingCarItemVo> getShoppingCarItemVos() {
		return shoppingCarItemVos;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setShoppingCarId(String shoppingCarId) {
		this.shoppingCarId = shoppingCarId;
	}

	public void setShoppingCarItemVos(
			List<ShoppingCarItemVo> shoppingCarItemVos) {
		this.shoppingCarItemVos = shoppingCarItemVos;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
    
}
