/*
 * Models one node of a product category tree: productCategories points to the parent, parentId
 * also names a parent by id, sonCategories lists children and storeProduct lists the products in
 * the category. The accessors only read or assign the public fields, so the parent reference,
 * parentId and each child list are independent, and code that changes one must update the others.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 商品类别
 *
 */
public class ProductCategories   implements Serializable
{
	private static final long serialVersionUID = 5034156202715566052L;
	/**
     * 类别编码
     */
	public String code ;

   
	public Date createtime ;

   
	public String description ;

	public Long id ;

    /**
     * 类别编码等级
     */
	public String level ;

	public String name ;


	public Date operateTime ;

    
	/**
	 * Kept apart from productCategories; either one can be null while the other is set, so readers
	 * should not assume both are present.
	 */
	public Long parentId ;

   
	public ProductCategories productCategories ;

    
	/**
	 * Null until set, not an empty list, so iterate over it only after a null check.
	 */
	public List<ProductCategories> sonCategories ;

    
	public String status ;

  
	/**
	 * Stored by reference, so edits to the passed list show through this category.
	 */
	public List<StoreProduct> storeProduct ;

	public String getCode() {
		return code;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public String getDescription() {
		return description;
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

	public Long getParentId() {
		return parentId;
	}

	public ProductCategories getProductCategories() {
		return productCategories;
	}

	public List<ProductCategories> getSonCategories() {
		return sonCategories;
	}

	public String getStatus() {
		return status;
	}

	public List<StoreProduct> getStoreProduct() {
		return storeProduct;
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

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public void setProductCategories(ProductCategories productCategories) {
		this.productCategories = productCategories;
	}

	public void setSonCategories(List<ProductCategories> sonCategories) {
		this.sonCategories = sonCategories;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStoreProduct(List<StoreProduct> storeProduct) {
		this.storeProduct = storeProduct;
	}
    

}
