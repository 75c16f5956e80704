/*
 * Serializable bean holding a code, an image id and a name; its accessors only read or assign the
 * public fields.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;

public class ClassifyVo implements Serializable {

	private static final long serialVersionUID = 4099529501910000313L;
	public String code ;
	/**
	 * Null until set; unboxing it to int then throws NullPointerException.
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
