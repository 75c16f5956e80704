/*
 * Serializable holder for one market: its id, name, address, link, distance from the user,
 * coordinates and area.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;

/**
 * 市场；distance 为到用户的距离（米）
 */
public class Market implements Serializable {

	private static final long serialVersionUID = -2087377942558624863L;

	public Long id;
	public String name;
	public String address;
	public String url;
	/**
	 * Kept as a string, so sorting markets by distance needs the text parsed to a number first.
	 */
	public String distance;
	/**
	 * lat and lng are boxed Doubles and can be null; unboxing a null value throws.
	 */
	public Double lat;
	public Double lng;
	public Areas area;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getUrl() {
		return url;
	}

	public String getDistance() {
		return distance;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	public Areas getArea() {
		return area;
	}
}
