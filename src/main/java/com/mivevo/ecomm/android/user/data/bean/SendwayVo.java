/*
 * Serializable bean with the same three fields as ClassifyVo, a code, an image id and a name,
 * behind accessors that only read or assign them.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;

public class SendwayVo implements Serializable {
	private static final long serialVersionUID = -8677184153909471554L;
	public String code ;
	/**
	 * Null until set; unboxing it then throws NullPointerException.
	 */
	public Integer imgId ;
	  /**
	   * 
	   * 业务中心类型/大件运输/
	   */
	public String name ;;
	  
	  public String getCode() {
		return code;
	}
	public Integer getImgId() {
		return imgId;
	}
	public String getName() {
		return name;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setImgId(Integer imgId) {
		this.imgId = imgId;
	}
	public void setName(String name) {
		this.name = name;
	}
	  
	  
}
