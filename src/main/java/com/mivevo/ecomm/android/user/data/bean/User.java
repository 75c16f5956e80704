/*
 * Represents one user account and profile as a serializable bean: login and contact data, social
 * account handles, profile details, a liveness figure, points and audit dates. Each value lives in
 * a public field with a matching getter and setter that neither checks nor converts it, so direct
 * field writes and setters are interchangeable. All fields are non-transient, so Java
 * serialization writes every one, including password and token.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 用户信息
 */
public class User implements Serializable {

    /**
     * Serialization stream identifier; changing it stops previously serialized User objects from
     * deserializing.
     */
    private static final long serialVersionUID = -5360770838594212638L;

    // 用户名
    public String userName;
    // 编号
    public String id;
    // 密码
    public String password;
    // 真实姓名
    public String realName;
    // 性别
    public String sex;
    // 状态
    public String status;
    // 固定电话
    public String phoneNumber;
    // QQ
    public String qq;
    // E-mail
    public String email;
    // 地址
    public String address;
    // 微信
    public String weixin;
    // 新浪微博
    public String sina;
    // 人人网
    public String renren;
    // 活跃度
    public BigDecimal commLiveness;
    // QQ id
    public String qqId;
    // 新浪微博id
    public String sinaId;
    public String commpay;
    // 生日
    public Date birthday;
    // token
    public String token;
    public String city;
    // 属性createtime
    public Date createtime;
    // 属性operate_time
    public Date operateTime;
    // 属性picturepath
    public String picturePath;
    // 属性comments
    public String comments;
    // 属性interest
    public String interest;
    // 属性school
    public String school;
    // 属性maritalStatus
    public String maritalStatus;
    // 属性profession
    public String profession;
    // 属性checkBridayTime
    public Date checkBridayTime;
    // 属性version_num
    public Long versionNum;
    // 属性point
    public Float point;

    public String getAddress() {
        return this.address;
    }

    /**
     * Returns the stored Date directly, so a caller that changes it alters this User as well.
     */
    public Date getBirthday() {
        return this.birthday;
    }

    public Date getCheckBridayTime() {
        return this.checkBridayTime;
    }

    public String getCity() {
        return this.city;
    }

    /**
     * BigDecimal equals also compares scale, so 1.0 and 1.00 are unequal there. Use compareTo,
     * which returns 0 for them, when comparing liveness values.
     */
    public BigDecimal getCommLiveness() {
        return this.commLiveness;
    }

    public String getComments() {
        return this.comments;
    }

    public String getCommpay() {
        return this.commpay;
    }

    /**
     * createtime and operateTime are separate Dates, and nothing here keeps operateTime at or
     * after createtime.
     */
    public Date getCreatetime() {
        return this.createtime;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * The id is a String here, unlike the Long ids of Store and UserAddress, so comparisons across
     * those types need a conversion.
     */
    public String getId() {
        return this.id;
    }

    public String getInterest() {
        return this.interest;
    }

    public String getMaritalStatus() {
        return this.maritalStatus;
    }

    public Date getOperateTime() {
        return this.operateTime;
    }

    /**
     * Returns the field exactly as stored; this class does no hashing or masking.
     */
    public String getPassword() {
        return this.password;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getPicturePath() {
        return this.picturePath;
    }

    /**
     * Float holds about seven significant digits, so a point total of 16777217 reads back as
     * 16777216. The value may also be null.
     */
    public Float getPoint() {
        return this.point;
    }

    public String getProfession() {
        return this.profession;
    }

    /**
     * qq and qqId are independent strings, as are sina and sinaId; setting one never fills the
     * other.
     */
    public String getQq() {
        return this.qq;
    }

    public String getQqId() {
        return this.qqId;
    }

    public String getRealName() {
        return this.realName;
    }

    public String getRenren() {
        return this.renren;
    }

    public String getSchool() {
        return this.school;
    }

    public String getSex() {
        return this.sex;
    }

    public String getSina() {
        return this.sina;
    }

    public String getSinaId() {
        return this.sinaId;
    }

    public String getStatus() {
        return this.status;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Returns null until a name is set; no trimming or case folding is applied.
     */
    public String getUserName() {
        return this.userName;
    }

    /**
     * Boxed Long that stays null until set; unboxing it into a long throws NullPointerException.
     */
    public Long getVersionNum() {
        return this.versionNum;
    }

    public String getWeixin() {
        return this.weixin;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setCheckBridayTime(Date checkBridayTime) {
        this.checkBridayTime = checkBridayTime;
    }

    /**
     * city is plain text independent of address, so updating one leaves the other unchanged.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setCommLiveness(BigDecimal commLiveness) {
        this.commLiveness = commLiveness;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCommpay(String commpay) {
        this.commpay = commpay;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    /**
     * Accepts null and makes no range check, so negative or fractional points are stored as given.
     */
    public void setPoint(Float point) {
        this.point = point;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRenren(String renren) {
        this.renren = renren;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSina(String sina) {
        this.sina = sina;
    }

    public void setSinaId(String sinaId) {
        this.sinaId = sinaId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersionNum(Long versionNum) {
        this.versionNum = versionNum;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
