/*
 * Holds three private strings behind plain getters and setters. It does not implement
 * Serializable, so Java serialization of it, even as a field of another bean, throws
 * NotSerializableException.
 */
package com.mivevo.ecomm.android.user.data.bean;

public class OrderTN {

	/**
	 * 交易单号
	 */
	private String orderTn;
	
	/**
	 * 交易订单号
	 */
	private String orderNum;
	
	/**
	 * 交易日期
	 */
	private String merDate;

	public String getMerDate() {
		return merDate;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getOrderTn() {
		return orderTn;
	}

	public void setMerDate(String merDate) {
		this.merDate = merDate;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setOrderTn(String orderTn) {
		this.orderTn = orderTn;
	}
	
	
}
