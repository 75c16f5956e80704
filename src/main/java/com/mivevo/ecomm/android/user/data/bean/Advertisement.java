/*
 * Serializable holder for one advertisement: a title, text, a picture path, two type codes and the
 * picture-and-text sections of its detail.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告：type 1 为顶部轮播，2 为下方列表；type1 为 2 时显示小图
 */
public class Advertisement implements Serializable {

	private static final long serialVersionUID = 2221206887163585843L;

	public String title;
	public String content;
	public String picPath;
	/**
	 * type and type1 are strings, so they must be compared with "1" or "2" as strings, not as
	 * numbers.
	 */
	public String type;
	public String type1;
	/**
	 * May be null when the advertisement has no detail sections.
	 */
	public List<AdvertisementItem> advertisements;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getType() {
		return type;
	}

	public String getType1() {
		return type1;
	}

	public List<AdvertisementItem> getAdvertisements() {
		return advertisements;
	}
}
