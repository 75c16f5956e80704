/*
 * Carries one merchant's record as a serializable data holder. Each value sits in a public field
 * and is also reachable through a plain getter and setter pair, so writes through either path
 * change the same field. No method validates, copies or derives anything. Money values use
 * BigDecimal, coordinates use Double and timestamps use Date, and every reference field stays null
 * until something assigns it. A Store can nest a Market, and serializing the Store writes that
 * Market along with it.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Store implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; changing it makes previously serialized
     * Store bytes fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -2154563122094879975L;
    // 编号
    public Long id;
    // 商家名称
    public String name;
    // 商家简介
    public String intro;
    // 状态
    public String status;
    // 固定电话
    public String phoneNumber;
    public String email;
    /**
     * Latitude and longitude are boxed Doubles, so either can be null. Unboxing a null into a
     * double throws NullPointerException, and comparing two Doubles with == compares references
     * rather than values.
     */
    public Double lat;
    public Double lng;
    public String level;
    public String defaultImg;
    // 属性createtime
    public Date createtime;
    // 属性operate_time
    public Date operateTime;
    /**
     * Kept as plain text and, being non-transient, written along with the rest of the object when
     * it is serialized.
     */
    public String token;
    public String bookService;
    // 指定配送服务
    public String deliveryService;
    // 坐席
    public String stall;
    // 开关时间
    public String openingHours;
    // 服务范围
    public String serviceRange;
    // 当日达满S元免运费
    public BigDecimal startFreeMoney;
    // 首重运费
    public BigDecimal freight;
    // 每重加收运费
    public BigDecimal reFreight;
    // 地址
    public String address;
    public String instDeliveryService;
    // 市场
    public Market market;

    public String getAddress() {
        return this.address;
    }

    public String getBookService() {
        return this.bookService;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that mutates it with setTime also
     * changes this Store's value.
     */
    public Date getCreatetime() {
        return this.createtime;
    }

    public String getDefaultImg() {
        return this.defaultImg;
    }

    public String getDeliveryService() {
        return this.deliveryService;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * Money fields are BigDecimal, whose equals also compares scale: 5.0 and 5.00 are unequal
     * under equals but compareTo returns 0, so amount checks should use compareTo. A null amount
     * must be checked before any arithmetic.
     */
    public BigDecimal getFreight() {
        return this.freight;
    }

    public Long getId() {
        return this.id;
    }

    public String getInstDeliveryService() {
        return this.instDeliveryService;
    }

    public String getIntro() {
        return this.intro;
    }

    public Double getLat() {
        return this.lat;
    }

    public String getLevel() {
        return this.level;
    }

    public Double getLng() {
        return this.lng;
    }

    /**
     * Serializing a Store needs a Serializable Market or null here; otherwise writeObject throws
     * NotSerializableException.
     */
    public Market getMarket() {
        return this.market;
    }

    public String getName() {
        return this.name;
    }

    public String getOpeningHours() {
        return this.openingHours;
    }

    public Date getOperateTime() {
        return this.operateTime;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public BigDecimal getReFreight() {
        return this.reFreight;
    }

    public String getServiceRange() {
        return this.serviceRange;
    }

    public String getStall() {
        return this.stall;
    }

    public BigDecimal getStartFreeMoney() {
        return this.startFreeMoney;
    }

    public String getStatus() {
        return this.status;
    }

    public String getToken() {
        return this.token;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBookService(String bookService) {
        this.bookService = bookService;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }

    public void setDeliveryService(String deliveryService) {
        this.deliveryService = deliveryService;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInstDeliveryService(String instDeliveryService) {
        this.instDeliveryService = instDeliveryService;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    /**
     * Stores the reference as given, so this Store and the caller share one Market instance.
     */
    public void setMarket(Market market) {
        this.market = market;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setReFreight(BigDecimal reFreight) {
        this.reFreight = reFreight;
    }

    public void setServiceRange(String serviceRange) {
        this.serviceRange = serviceRange;
    }

    public void setStall(String stall) {
        this.stall = stall;
    }

    public void setStartFreeMoney(BigDecimal startFreeMoney) {
        this.startFreeMoney = startFreeMoney;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
