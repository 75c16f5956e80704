/*
 * Groups a store's dashboard counters with its Store record for serialization; the accessors
 * simply read and write the public fields.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;

public class StoreProfile implements Serializable {

    /**
     * Changing this value breaks loading of earlier serialized StoreProfile data.
     */
    private static final long serialVersionUID = 417107199077683330L;

    // 待处理订单数
    public Integer waitDoOrderNumber;

    // 商品总数
    public Integer goodsNum;

    // 商品上架
    public Integer upGoodsNum;

    // 商家评论数
    public Integer commentNum;

    // 商家新订单数
    public Integer newOrderNumber;

    // 商家信息
    public Store store;

    /**
     * All counters are boxed Integers that stay null until set. Unboxing one into an int, as in
     * count + 1, throws NullPointerException, so callers should null-check first.
     */
    public Integer getCommentNum() {
        return this.commentNum;
    }

    public Integer getGoodsNum() {
        return this.goodsNum;
    }

    public Integer getNewOrderNumber() {
        return this.newOrderNumber;
    }

    /**
     * Returns the same Store reference that was set; no copy is made.
     */
    public Store getStore() {
        return this.store;
    }

    public Integer getUpGoodsNum() {
        return this.upGoodsNum;
    }

    public Integer getWaitDoOrderNumber() {
        return this.waitDoOrderNumber;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }

    public void setGoodsNum(Integer goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setNewOrderNumber(Integer newOrderNumber) {
        this.newOrderNumber = newOrderNumber;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void setUpGoodsNum(Integer upGoodsNum) {
        this.upGoodsNum = upGoodsNum;
    }

    public void setWaitDoOrderNumber(Integer waitDoOrderNumber) {
        this.waitDoOrderNumber = waitDoOrderNumber;
    }
}
