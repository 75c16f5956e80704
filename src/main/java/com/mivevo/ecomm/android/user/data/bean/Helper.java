/*
 * Serializable holder for one cooking-helper entry: its title, text, picture, type, category and
 * the picture-and-text sections of its detail.
 */
package com.mivevo.ecomm.android.user.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 烹饪助手条目（菜谱、常识等）
 */
public class Helper implements Serializable {

	private static final long serialVersionUID = -1049312710902728495L;

	public String title;
	public String content;
	public String picPath;
	public String type;
	public HelperCategory helperCategory;
	/**
	 * Each entry is one section, and each section pairs one picture path with its text.
	 */
	public List<HelperItem> helperItem;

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

	public HelperCategory getHelperCategory() {
		return helperCategory;
	}

	public List<HelperItem> getHelperItem() {
		return helperItem;
	}
}
