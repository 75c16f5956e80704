/*
 * Groups an order id with address, delivery time, contact name and phone, transport type and
 * comments. All are strings in a serializable bean whose accessors only read or assign the public
 * fields.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;

public class OrderSubmitInfoVo implements Serializable {

	private static final long serialVersionUID = 960858166065622668L;
	
	/**
	 * Spelled address here but adress in Order, so copying between the two must map the names by
	 * hand.
	 */
	public String address ;

   
	/**
	 * Kept as a String, unlike the Date fields in other beans, so its format is whatever the
	 * setter was given; nothing here parses or checks it.
	 */
	public String deliveryTime ;

  
	  public String orderId ;
    public String phoneNumber ;
    public String transportType ;
    public String userComments ;
    public String userName ;

  	public String getAddress() {
		return address;
	}
  	public String getDeliveryTime() {
		return deliveryTime;
	}
  	public String getOrderId() {
		return orderId;
	}
  	public String getPhoneNumber() {
		return phoneNumber;
	}
  	public String getTransportType() {
		return transportType;
	}
  	public String getUserComments() {
		return userComments;
	}
  	public String getUserName() {
		return userName;
	}
  	public void setAddress(String address) {
		this.address = address;
	}
  	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
  	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
  	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
  	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}
  	public void setUserComments(String userComments) {
		this.userComments = userComments;
	}
  	public void setUserName(String userName) {
		this.userName = userName;
	}  
  
 

}
