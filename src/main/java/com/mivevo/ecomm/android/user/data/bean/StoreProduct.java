/*
 * Serializable holder for one of a store's dishes: its name, intro, unit, image, sale status,
 * prices, quantity, category and store.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商家的菜品；status 1 可售，2 不可售
 */
public class StoreProduct implements Serializable {

	private static final long serialVersionUID = -4052865342591894164L;

	public Long id;
	public String name;
	public String intro;
	public String unit;
	public String defaultImgUrl;
	/**
	 * A string code, so it must be compared with "1" or "2" as text.
	 */
	public String status;
	/**
	 * Prices are BigDecimal and should be compared with compareTo, because equals also compares
	 * scale and treats 1.0 and 1.00 as different.
	 */
	public BigDecimal price;
	public BigDecimal originalPrice;
	public BigDecimal quantity;
	public ProductCategories productCategories;
	public Store store;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public String getUnit() {
		return unit;
	}

	public String getDefaultImgUrl() {
		return defaultImgUrl;
	}

	public String getStatus() {
		return status;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public BigDecimal getOriginalPrice() {
		return originalPrice;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public ProductCategories getProductCategories() {
		return productCategories;
	}

	public Store getStore() {
		return store;
	}
}
