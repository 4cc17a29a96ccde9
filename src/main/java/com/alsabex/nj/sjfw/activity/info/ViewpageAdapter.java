/*
 * Each page is a view that is handed in whole, and the same object serves as the page's key.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of ready-made views, one page per view.
 */
public class ViewpageAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<View>();

    public void setViews(ArrayList<View> views) {
        // Keeps the given list itself. notifyDataSetChanged makes the pager read getCount again.
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity test is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Taking the view out lets instantiateItem add the same view again later.
        container.removeView((View) object);
    }
}
