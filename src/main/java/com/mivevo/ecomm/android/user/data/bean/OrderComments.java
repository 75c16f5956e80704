/*
 * Serializable holder for one order comment: its rating, text, two timestamps, and the order and
 * user it belongs to.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 订单评论；level 为 1 到 5 的评分
 */
public class OrderComments implements Serializable {

	private static final long serialVersionUID = 2780113128801375560L;

	/**
	 * Boxed Integer, so it can be null; unboxing a null value to int throws NullPointerException.
	 */
	public Integer level;
	public String comments;
	public Date createtime;
	public Date operateTime;
	public Order order;
	public User user;

	public Integer getLevel() {
		return level;
	}

	public String getComments() {
		return comments;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public Order getOrder() {
		return order;
	}

	public User getUser() {
		return user;
	}
}
