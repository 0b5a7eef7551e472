/*
 * Gives a ViewPager a fixed array of page views that are already inflated. Each page is attached
 * when the pager asks for it and detached when the pager drops it, and the view itself serves as
 * the page key.
 */
package com.evrolix.mybaby.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The baby album's two pages: photos, then videos.
 */
class AlbumPagerAdapter extends PagerAdapter {
    private final View[] pages;

    AlbumPagerAdapter(View... pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages[position]);
        // The view is also the key object, and isViewFromObject matches it by identity.
        return pages[position];
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
