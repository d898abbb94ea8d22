package com.mivorio.dev811354.app974106;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    /** A page view held for the current page; the activity clears it when another is selected. */
    View cachedView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPage(int page, boolean smoothScroll) {
        setCurrentItem(page, smoothScroll);
    }
}
