/*
 * Serializable cart line holding an item id, a product id and a BigDecimal quantity behind plain
 * accessors.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class ShoppingCarItemVo  implements Serializable {

	private static final long serialVersionUID = 5067198888361933780L;
	public String proudctId ;

    /**
     * 商品数量
     */
    public BigDecimal quantity ;

    public String ShoppingCarItemId ;

  	public String getProudctId() {
		return proudctId;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public String getShoppingCarItemId() {
		return ShoppingCarItemId;
	}

	public void setProudctId(String proudctId) {
		this.proudctId = proudctId;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public void setShoppingCarItemId(String shoppingCarItemId) {
		// Needs no this prefix because the parameter starts lowercase and the field uppercase; if
		// the two names were made the same, this line would assign the parameter to itself.
		ShoppingCarItemId = shoppingCarItemId;
	}
  
  
}
