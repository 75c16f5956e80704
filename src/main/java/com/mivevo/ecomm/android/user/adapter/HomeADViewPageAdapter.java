/*
 * Pages a fixed list of ready-made Views in a ViewPager. instantiateItem adds the view for a
 * position to the pager and returns that same view as the page's key object, so isViewFromObject
 * is a plain identity check, and destroyItem removes the view again.
 */
package com.mivevo.ecomm.android.user.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class HomeADViewPageAdapter extends PagerAdapter {

    private List<View> listviews;

    public HomeADViewPageAdapter(List<View> listviews) {
        this.listviews = listviews;
    }

    @Override
    public void destroyItem(View collection, int position, Object arg2) {
        ((ViewPager) collection).removeView(listviews.get(position));
    }

    @Override
    public void finishUpdate(View arg0) {

    }

    @Override
    public int getCount() {
        return listviews != null ? listviews.size() : 0;
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        ((ViewPager) collection).addView(listviews.get(position), 0);
        return listviews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

}
