/*
 * Wraps a response as a message text, a return code, an untyped payload and optional paging data,
 * all as public fields behind plain accessors.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;

public class CommonData implements Serializable {
	private static final long serialVersionUID = 9187817441214161097L;
	public String msg ;
	/**
	 * Null when no paging data has been set.
	 */
	public SimplePaginateVo paginatData ;
	public String reCode ;
	/**
	 * Typed as Object, so readers must cast to the expected type, and a wrong cast throws
	 * ClassCastException.
	 */
	public Object reData ;
	public String txt ;
	  
	  public String getMsg() {
		return msg;
	}
	public SimplePaginateVo getPaginatData() {
		return paginatData;
	}
	public String getReCode() {
		return reCode;
	}
	public Object getReData() {
		return reData;
	}
	public String getTxt() {
		return txt;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setPaginatData(SimplePaginateVo paginatData) {
		this.paginatData = paginatData;
	}
	public void setReCode(String reCode) {
		this.reCode = reCode;
	}
	public void setReData(Object reData) {
		this.reData = reData;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
	  
	  
}
