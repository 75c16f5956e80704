/*
 * Holds one configuration parameter record for Java serialization. It has a name, type labels, two
 * free-text values, a key code, a status, a version and audit dates. Getters and setters only
 * mirror the public fields, and two static strings sit alongside the instance data.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.util.Date;

public class SystemParam implements Serializable {

    /**
     * Changing this value makes earlier serialized SystemParam data unreadable.
     */
    private static final long serialVersionUID = 9110741801685921364L;

    // 属性id
    public Long id;
    // 属性name
    public String name;
    // 属性commonType
    public String commonType;
    // 属性type
    public String type;
    // 属性param
    public String param;
    // 属性param2
    public String param2;
    // 属性comments
    public String comments;
    // 属性keyCode
    public String keyCode;
    // 属性status
    public String status;
    // 属性operate_time
    public Date operateTime;
    // 属性createtime
    public Date createtime;
    // 属性version_num
    public Long versionNum;
    /**
     * Primitive int, so an unset value reads as 0 rather than null, unlike the boxed fields above.
     */
    public int fileLength;


    /**
     * Static fields are shared by all instances and are not written to the serialized form of a
     * SystemParam.
     */
    public static String TYPE_WEB_SITE = "WEB_SITE";
    public static String TYPE_WEB_SEARCH = "WEB_SEARCH";

    public String getComments() {
        return comments;
    }

    public String getCommonType() {
        return commonType;
    }

    /**
     * Returns the Date instance itself, so mutating it changes this record.
     */
    public Date getCreatetime() {
        return createtime;
    }

    public int getFileLength() {
        return fileLength;
    }

    public Long getId() {
        return id;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public String getName() {
        return name;
    }

    public Date getOperateTime() {
        return operateTime;
    }

    /**
     * param and param2 are separate free-form strings; nothing here parses or checks them.
     */
    public String getParam() {
        return param;
    }

    public String getParam2() {
        return param2;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    /**
     * Boxed Long that stays null until set; unboxing a null throws NullPointerException.
     */
    public Long getVersionNum() {
        return versionNum;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCommonType(String commonType) {
        this.commonType = commonType;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersionNum(Long versionNum) {
        this.versionNum = versionNum;
    }
}
