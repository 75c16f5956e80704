/*
 * Bundles what a store's mall page shows: the Store, its category data, a collected flag, and two
 * lists of comments and orders, each paired with its own SimplePaginateVo. The accessors only read
 * and write the public fields.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.util.List;

public class StoreMallProfile implements Serializable{

    private static final long serialVersionUID = 2897902991083946484L;

    /**
     * 商家信息
     */
    public Store store;

    /**
     * 商家分类
     */
    public StoreProductCategories storeProductCategories;

    /**
     * Held as text rather than a boolean, so callers test it with equals and must allow for null.
     */
    public String isCollected;

    /**
     * Paginated by userCommentsPaginate. The list and its page data are set separately, and
     * nothing in this class keeps them consistent.
     */
    public List<OrderComments> userComments;

    /**
     * 页面信息
     */
    public SimplePaginateVo userCommentsPaginate;

    /**
     * Paired with orderPaginate in the same way, and null until set.
     */
    public List<Order> order;

    /**
     * 页面信息
     */
    public SimplePaginateVo orderPaginate;

    public Store getStore() {
        return store;
    }

    public StoreProductCategories getStoreProductCategories() {
        return storeProductCategories;
    }

    public String getIsCollected() {
        return isCollected;
    }

    public List<OrderComments> getUserComments() {
        return userComments;
    }

    public SimplePaginateVo getUserCommentsPaginate() {
        return userCommentsPaginate;
    }

    public List<Order> getOrder() {
        return order;
    }

    public SimplePaginateVo getOrderPaginate() {
        return orderPaginate;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public void setStoreProductCategories(StoreProductCategories storeProductCategories) {
        this.storeProductCategories = storeProductCategories;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    public void setUserComments(List<OrderComments> userComments) {
        this.userComments = userComments;
    }

    public void setUserCommentsPaginate(SimplePaginateVo userCommentsPaginate) {
        this.userCommentsPaginate = userCommentsPaginate;
    }

    public void setOrder(List<Order> order) {
        this.order = order;
    }

    public void setOrderPaginate(SimplePaginateVo orderPaginate) {
        this.orderPaginate = orderPaginate;
    }
}
