/*
 * Bundles an Order with a User, a Store and strings for delivery fees and times in one
 * serializable object; the accessors only read or assign the public fields.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;

public class OrderInfoVo implements Serializable {

	private static final long serialVersionUID = 4898502654455687211L;

	public String instDeliveryFees ;
	/**
	 * Null until set; unboxing it then throws NullPointerException.
	 */
	public Boolean isUpdatePrice ;
	/**
	 * The order may carry its own user and store; this bean's user and store fields are separate
	 * references, and nothing here keeps them the same.
	 */
	public Order order ;
	public Store store ;
	public String storeDeliveryTimes ;
	public User user ;
	public String getInstDeliveryFees() {
		return instDeliveryFees;
	}
	public Boolean getIsUpdatePrice() {
		return isUpdatePrice;
	}
	public Order getOrder() {
		return order;
	}
	public Store getStore() {
		return store;
	}
	public String getStoreDeliveryTimes() {
		return storeDeliveryTimes;
	}
	public User getUser() {
		return user;
	}
	public void setInstDeliveryFees(String instDeliveryFees) {
		this.instDeliveryFees = instDeliveryFees;
	}
	public void setIsUpdatePrice(Boolean isUpdatePrice) {
		this.isUpdatePrice = isUpdatePrice;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	public void setStore(Store store) {
		this.store = store;
	}
	public void setStoreDeliveryTimes(String storeDeliveryTimes) {
		this.storeDeliveryTimes = storeDeliveryTimes;
	}
	public void setUser(User user) {
		this.user = user;
	}
	 
}
