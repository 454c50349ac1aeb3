/*
 * Wraps ViewPager so both touch entry points give up when paging is disabled. The pager then
 * neither intercepts nor consumes drags, and touches go to its children or back to its parent.
 */
package com.bridatro.weatherradarmaps.ui.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; pages still change through setCurrentItem.
 */
public class NonSwipeViewPager extends ViewPager {
    /**
     * Starts true, so the pager acts like a plain ViewPager until setPagingEnabled(false).
     */
    private boolean pagingEnabled = true;

    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so when paging is off the super handler is never called and no
        // drag state starts.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
