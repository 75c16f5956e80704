/*
 * Models one node of a category tree for helpers: helperCategory links to a parent, sonCategories
 * to child nodes and helpers to the Helper entries the node groups. All fields are public and each
 * accessor only reads or assigns one, so nothing checks that a parent's child list and a child's
 * parent link agree. Code that moves a node must update both sides.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class HelperCategory implements Serializable {  
	private static final long serialVersionUID = 1479769632790773812L;
	public String code ;

  public Date createtime ;

  public String description ;

  /**
   * Parent node, or null at a root; set it together with the parent's sonCategories so both
   * directions match.
   */
  public HelperCategory helperCategory ;

  public List<Helper> helpers ;

  public Long id ;

  public String level ;

  public String name ;

  public Date operateTime ;

  /**
   * Stored by reference, not copied, so edits to the passed list show through here.
   */
  public List<HelperCategory> sonCategories ;

  public String status ;

	public String getCode() {
		return code;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public String getDescription() {
		return description;
	}

	public HelperCategory getHelperCategory() {
		return helperCategory;
	}

	public List<Helper> getHelpers() {
		return helpers;
	}

	public Long getId() {
		return id;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public List<HelperCategory> getSonCategories() {
		return sonCategories;
	}

	public String getStatus() {
		return status;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHelperCategory(HelperCategory helperCategory) {
		this.helperCategory = helperCategory;
	}

	public void setHelpers(List<Helper> helpers) {
		this.helpers = helpers;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public void setSonCategories(List<HelperCategory> sonCategories) {
		this.sonCategories = sonCategories;
	}

	public void setStatus(String status) {
		this.status = status;
	}  
  
 

}
