/*
 * Describes one line of an order: a StoreProduct with its quantity, price and amounts, plus a link
 * back to the owning Order. The accessors only read or assign the public fields, and nothing
 * computes needPayment from price and quantity.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class OrderItem implements Serializable {   
	
	private static final long serialVersionUID = -5424674711409858500L;

  public Date createtime ;

  /**
   * Null until set; unboxing it to long then throws NullPointerException.
   */
  public Long id ;

  public BigDecimal needPayment ;

  public Date operateTime ;

  /**
   * Link back to the owning order; together with Order.orderItems it forms a cycle, so code that
   * walks both directions must stop at one of them.
   */
  public Order order ;

  public BigDecimal originalPrice ;

  /**
   * Compare with compareTo, because equals treats 7.5 and 7.50 as different values when their
   * scales differ.
   */
  public BigDecimal price ;

  /**
   * 商品数量
   */
  public BigDecimal quantity ;


  public String status ;

  public StoreProduct storeProduct ;

public Date getCreatetime() {
	return createtime;
}

public Long getId() {
	return id;
}

public BigDecimal getNeedPayment() {
	return needPayment;
}

public Date getOperateTime() {
	return operateTime;
}

public Order getOrder() {
	return order;
}

public BigDecimal getOriginalPrice() {
	return originalPrice;
}

public BigDecimal getPrice() {
	return price;
}

public BigDecimal getQuantity() {
	return quantity;
}

public String getStatus() {
	return status;
}

public StoreProduct getStoreProduct() {
	return storeProduct;
}

public void setCreatetime(Date createtime) {
	this.createtime = createtime;
}

public void setId(Long id) {
	this.id = id;
}

public void setNeedPayment(BigDecimal needPayment) {
	this.needPayment = needPayment;
}

public void setOperateTime(Date operateTime) {
	this.operateTime = operateTime;
}

public void setOrder(Order order) {
	this.order = order;
}

public void setOriginalPrice(BigDecimal originalPrice) {
	this.originalPrice = originalPrice;
}

public void setPrice(BigDecimal price) {
	this.price = price;
}

public void setQuantity(BigDecimal quantity) {
	this.quantity = quantity;
}

public void setStatus(String status) {
	this.status = status;
}

public void setStoreProduct(StoreProduct storeProduct) {
	this.storeProduct = storeProduct;
}
 

}
