/*
 * Serves a fixed list of ready-made page views to a ViewPager. instantiateItem adds the view at
 * the position to the container and returns that same view as the page key, which is why
 * isViewFromObject only compares identity. destroyItem removes the view again.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class StoreHomeViewPagerAdapter extends PagerAdapter {

	public List<View> mListViews;

	public StoreHomeViewPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;//构造方法，参数是我们的页卡，这样比较方便。
	}

	/**
	 * 销毁预加载以外的view对象, 会把需要销毁的对象的索引传入
	 */
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	public void finishUpdate(View container) {
	}

	// 返回页卡的数量
	public int getCount() {
		return mListViews != null ? mListViews.size() : 0;
	}

	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	// 判断是否由对象生成界面
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Returning null, together with the empty restoreState, means the pager keeps no state for
	 * this adapter.
	 */
	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View container) {
	}

}
