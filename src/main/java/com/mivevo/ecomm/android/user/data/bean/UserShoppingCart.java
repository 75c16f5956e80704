/*
 * Models one per-store shopping cart: buyer and store references, price and freight totals,
 * payment and status data, the list of cart items, and a checked flag. The accessors mirror the
 * public fields, and clone gives a field-by-field copy. No method here computes needPayment or
 * originalPrice from the items, so those totals hold whatever was set.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class UserShoppingCart implements Serializable, Cloneable {

    /**
     * Changing this value breaks reading carts serialized with the current value.
     */
    private static final long serialVersionUID = -39269107998401266L;

    // 编号
    public Long id;
    // 手机号
    public String phoneNumber;
    // 买家信息
    public String userComments;
    // 卖家信息
    public String storeComments;
    // 原价
    public BigDecimal originalPrice;
    // 应付金额
    public BigDecimal needPayment;
    // 运费
    public BigDecimal freight;
    // 状态
    public String status;
    // 收货人地址
    public String adress;
    // 配送方式
    public String transportType;
    // 支付时间
    public Date payTime;

    public Date operateTime;
    // 属性createtime
    public Date createtime;
    // 属性version_num
    public Long versionNum;
    // 用户
    public User user;
    // 商店
    public Store store;
    // 购物车子项目
    public List<UserShoppingCartItem> userShoppingCartItems;

    /**
     * Boxed Boolean, so it can be null. Using it directly in an if throws NullPointerException
     * when unset, while Boolean.TRUE.equals(checked) treats null as false.
     */
    public Boolean checked;

    /**
     * Relies on Object.clone, which copies each field as is. The copy shares the same User, Store
     * and item List, so adding an item to the copy's list also adds it to the original's. Because
     * the class implements Cloneable, Object.clone does not throw the declared
     * CloneNotSupportedException here.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The field and accessors use the spelling adress, so a mapper keyed on the property or field
     * name expects adress, not address.
     */
    public String getAdress() {
        return this.adress;
    }

    public Boolean getChecked() {
        return checked;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    public Long getId() {
        return id;
    }

    public BigDecimal getNeedPayment() {
        return needPayment;
    }

    public Date getOperateTime() {
        return operateTime;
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

    public String getStatus() {
        return status;
    }

    public Store getStore() {
        return store;
    }

    public String getStoreComments() {
        return storeComments;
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

    /**
     * Returns the live list, not a copy. Its items can point back to this cart, and Java
     * serialization handles that cycle by writing each object once.
     */
    public List<UserShoppingCartItem> getUserShoppingCartItems() {
        return userShoppingCartItems;
    }

    public Long getVersionNum() {
        return versionNum;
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

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNeedPayment(BigDecimal needPayment) {
        this.needPayment = needPayment;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void setStoreComments(String storeComments) {
        this.storeComments = storeComments;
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

    public void setUserShoppingCartItems(
            List<UserShoppingCartItem> userShoppingCartItems) {
        this.userShoppingCartItems = userShoppingCartItems;
    }

    public void setVersionNum(Long versionNum) {
        this.versionNum = versionNum;
    }

}
