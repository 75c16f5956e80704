/*
 * Serializable holder for one picture-and-text section of an advertisement's detail.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;

/**
 * 广告详情中的一段：图片与文字
 */
public class AdvertisementItem implements Serializable {

	private static final long serialVersionUID = 2312658250272143271L;

	public String picPath;
	public String content;

	public String getPicPath() {
		return picPath;
	}

	public String getContent() {
		return content;
	}
}
