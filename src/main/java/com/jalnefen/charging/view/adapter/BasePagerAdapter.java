/*
 * Supplies a fixed number of blank pages to a pager: each page is a new empty View added to the
 * container and removed again when the pager destroys it, so the pager gets page positions without
 * any content.
 */
package com.jalnefen.charging.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class BasePagerAdapter extends PagerAdapter {
    private int pagers = 0;

    public BasePagerAdapter(int pagers) {
        this.pagers = pagers;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pagers;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = new View(container.getContext());
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
