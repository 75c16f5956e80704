/*
 * Serializable holder for one picture-and-text section of a cooking-helper entry.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;

/**
 * 烹饪助手详情中的一段：图片与文字
 */
public class HelperItem implements Serializable {

	private static final long serialVersionUID = -3804115959117061670L;

	public String picPath;
	public String content;

	public String getPicPath() {
		return picPath;
	}

	public String getContent() {
		return content;
	}
}
