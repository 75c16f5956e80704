/*
 * Describes one saved user address: contact name and phone, address text, city, map coordinates, a
 * default flag, the owning User and an Areas object, plus audit dates. The accessors read and
 * write the public fields without checks.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.util.Date;

public class UserAddress implements Serializable {

    /**
     * Changing this value makes earlier serialized UserAddress data fail to load.
     */
    private static final long serialVersionUID = -8794147100920207222L;

    // 编号
    public Long id;
    // 地址
    public String address;
    // 真实姓名
    public String realName;
    // 定位地址lat
    public Double lat;
    // 定位地址lng
    public Double lng;
    // 固定电话
    public String phoneNumber;
    // 城市
    public String cityName;
    // 状态
    public String status;
    // 是否默认
    public String isDefault;
    // 用户
    public User user;
    // 地区信息
    public Areas areas;
    // 属性operate_time
    public Date operateTime;
    // 属性createtime
    public Date createtime;

    public String getAddress() {
        return this.address;
    }

    /**
     * Reads the field areas under the property name area. JavaBeans introspection therefore sees a
     * property called area, while field-based mapping sees areas, and renaming either side changes
     * which name a mapper uses.
     */
    public Areas getArea() {
        return this.areas;
    }

    public String getCityName() {
        return this.cityName;
    }

    public Date getCreatetime() {
        return this.createtime;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * A string flag rather than a boolean, so callers test it with equals and must treat null as
     * unset.
     */
    public String getIsDefault() {
        return this.isDefault;
    }

    /**
     * Boxed Double; null means no coordinate was set, and unboxing it throws NullPointerException.
     */
    public Double getLat() {
        return this.lat;
    }

    public Double getLng() {
        return this.lng;
    }

    public Date getOperateTime() {
        return this.operateTime;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getRealName() {
        return this.realName;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Returns the shared User reference. Serializing this address also writes that User and all
     * its fields.
     */
    public User getUser() {
        return this.user;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(Areas areas) {
        this.areas = areas;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser(User user) {
        this.user = user;
    }


}
