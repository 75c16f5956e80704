/*
 * Holds one line of a shopping cart: the product, quantity, unit price, original price and amount
 * due, a status, audit dates, a back-reference to its cart and a checked flag. The accessors only
 * read and write the public fields. Nothing here multiplies number by price, so needPayment keeps
 * whatever value it was given.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Declares Cloneable without overriding clone, so Object.clone stays protected and other classes
 * cannot call item.clone() directly.
 */
public class UserShoppingCartItem implements Serializable, Cloneable {

    private static final long serialVersionUID = -8637193850452258592L;
    // 编号
    public Long id;
    // 商品数量
    public BigDecimal number;
    // 商品单价
    public BigDecimal price;
    // 原价
    public BigDecimal originalPrice;
    // 应付金额
    public BigDecimal needPayment;
    // 状态
    public String status;
    // 属性createtime
    public Date createtime;
    // 属性operate_time
    public Date operateTime;
    // 属性version_num
    public Long versionNum;
    // 店铺商品
    public StoreProduct storeProduct;
    // 购物车
    public UserShoppingCart userShoppingCart;

    /**
     * Boxed Boolean that is null when unset, so Boolean.TRUE.equals(checked) is the null-tolerant
     * test.
     */
    public Boolean checked;

    public Boolean getChecked() {
        return this.checked;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public Long getId() {
        return id;
    }

    public BigDecimal getNeedPayment() {
        return needPayment;
    }

    /**
     * Quantity is a BigDecimal, so it can be fractional; 2 and 2.0 differ under equals, but
     * compareTo returns 0.
     */
    public BigDecimal getNumber() {
        return number;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public StoreProduct getStoreProduct() {
        return storeProduct;
    }

    /**
     * Back-reference to the owning cart. Setting it does not add this item to that cart's list,
     * and setting the cart's list does not fill it in either.
     */
    public UserShoppingCart getUserShoppingCart() {
        return userShoppingCart;
    }

    public Long getVersionNum() {
        return versionNum;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNeedPayment(BigDecimal needPayment) {
        this.needPayment = needPayment;
    }

    public void setNumber(BigDecimal number) {
        this.number = number;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreProduct(StoreProduct storeProduct) {
        this.storeProduct = storeProduct;
    }

    public void setUserShoppingCart(UserShoppingCart userShoppingCart) {
        this.userShoppingCart = userShoppingCart;
    }

    public void setVersionNum(Long versionNum) {
        this.versionNum = versionNum;
    }
}
