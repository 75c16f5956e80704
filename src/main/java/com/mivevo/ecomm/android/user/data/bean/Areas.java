/*
 * Holds one node of an area tree as a serializable bean with public fields and getters and setters
 * that only read or assign them. Each area can point up to its parent and down to its sonArea
 * list, so a filled tree is a graph with cycles. Java serialization writes each shared object
 * once, so that cycle does not make it loop.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Areas implements Serializable {  
   
	/**
	 * Keep this value fixed while the fields stay compatible; a changed value makes Java
	 * serialization reject earlier written Areas objects with an InvalidClassException.
	 */
	private static final long serialVersionUID = -58395886730856220L;
  public String code ;

  public Date createtime ;

  public Long id ;

  public String name ;

  public Date operateTime ;

  public Areas parent ;

  public List<Areas> sonArea ;
  
  public String  sortLetters ;
  
  public String spell ;

  public String status ;

  public String type ;

	public String getCode() {
		return code;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public Areas getParent() {
		return parent;
	}

	public List<Areas> getSonArea() {
		return sonArea;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public String getSpell() {
		return spell;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public void setParent(Areas parent) {
		this.parent = parent;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes to that list show through this
	 * area.
	 */
	public void setSonArea(List<Areas> sonArea) {
		this.sonArea = sonArea;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}
  
  
 

}
