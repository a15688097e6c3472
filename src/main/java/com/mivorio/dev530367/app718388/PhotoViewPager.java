/*
 * A plain ViewPager that also carries one page-change listener for the content screens to hold and
 * clear.
 */
package com.mivorio.dev530367.app718388;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The content screens' pager of photos.
 */
public class PhotoViewPager extends ViewPager {
    // The content screens clear it when a page is selected.
    ViewPager.OnPageChangeListener pageChangeListener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
