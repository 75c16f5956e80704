/*
 * Represents an order as a serializable bean with public fields and accessors that only read or
 * assign them. It ties a User and a Store to a list of OrderItem lines, each of which can point
 * back at this order, and keeps money values as BigDecimal and times as Date. No method computes
 * anything, so totals such as needPayment are whatever was set, not derived from the items.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 订单
 *
 */
public class Order   implements Serializable
{
	/**
	 * Keep this value fixed while the field layout stays compatible, or stored Order objects fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 7381084643326827618L;
	public String adress ;

    /**
     * Boolean wrapper that is null until set; if (order.getChecked()) then throws
     * NullPointerException, so test against Boolean.TRUE instead.
     */
    public Boolean checked ;

    public Date createtime ;

    public String deliveryTime ;

    public String description ;

    /**
     * Compare money fields with compareTo, not equals: new BigDecimal("2.0").equals(new
     * BigDecimal("2.00")) is false because the scales differ, while compareTo returns 0.
     */
    public BigDecimal freight ;

    /**
     * 订单ID
     */
    public String id ;

    public BigDecimal needPayment ;

   
    public Date operateTime ;

    /**
     * Items may link back to this order through OrderItem.order; Java serialization writes shared
     * objects once, so that cycle does not loop, but a plain recursive walk over both links would.
     */
    public List<OrderItem> orderItems ;

    public BigDecimal originalPrice ;

    public Date payTime ;

    public String phoneNumber ;

    public BigDecimal reFreight ;

    public String status ;

    public String status2 ;

    public String statusInfo ;

    /**
     * Null until set; OrderInfoVo also has its own store reference, and nothing keeps the two
     * equal.
     */
    public Store store ;

    public String storeComments ;

    public Date storeConfirmDeliveryTime ;

    public String transportType ;

    public User user ;

    public String userComments ;

    public String userName ;

	public String getAdress() {
		return adress;
	}

	public Boolean getChecked() {
		return checked;
	}

	/**
	 * Returns the stored Date itself, so calling setTime on the result also changes this order's
	 * value.
	 */
	public Date getCreatetime() {
		return createtime;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public String getDescription() {
		return description;
	}

	public BigDecimal getFreight() {
		return freight;
	}

	public String getId() {
		return id;
	}

	public BigDecimal getNeedPayment() {
		return needPayment;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public List<OrderItem> getOrderItems() {
		return orderItems;
	}

	public BigDecimal getOriginalPrice() {
		return originalPrice;
	}

	public Date getPayTime() {
		return payTime;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public BigDecimal getReFreight() {
		return reFreight;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus2() {
		return status2;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public Store getStore() {
		return store;
	}

	public String getStoreComments() {
		return storeComments;
	}

	public Date getStoreConfirmDeliveryTime() {
		return storeConfirmDeliveryTime;
	}

	public String getTransportType() {
		return transportType;
	}

	public User getUser() {
		return user;
	}

	public String getUserComments() {
		return userComments;
	}

	public String getUserName() {
		return userName;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFreight(BigDecimal freight) {
		this.freight = freight;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNeedPayment(BigDecimal needPayment) {
		this.needPayment = needPayment;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	/**
	 * Keeps the caller's list, not a copy, so later edits to it change this order.
	 */
	public void setOrderItems(List<OrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	public void setOriginalPrice(BigDecimal originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setReFreight(BigDecimal reFreight) {
		this.reFreight = reFreight;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatus2(String status2) {
		this.status2 = status2;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public void setStoreComments(String storeComments) {
		this.storeComments = storeComments;
	}

	public void setStoreConfirmDeliveryTime(Date storeConfirmDeliveryTime) {
		this.storeConfirmDeliveryTime = storeConfirmDeliveryTime;
	}

	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setUserComments(String userComments) {
		this.userComments = userComments;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
    

}
