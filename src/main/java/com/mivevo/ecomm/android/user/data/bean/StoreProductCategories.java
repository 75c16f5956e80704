/*
 * Serializable wrapper that holds the list of a store's dish categories.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商家的菜品类别
 */
public class StoreProductCategories implements Serializable {

	private static final long serialVersionUID = 4379295342991624778L;

	public List<ProductCategories> categories;

	public List<ProductCategories> getCategories() {
		return categories;
	}
}
