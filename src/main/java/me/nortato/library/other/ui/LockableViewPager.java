/*
 * ViewPager whose touch handling is switched off by one flag, which covers both intercepting
 * swipes from pages and handling them itself.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off. While paging is off, swipes do not move it; pages
 * can still be set from code.
 */
public class LockableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off, touches pass on to the page's children, and setCurrentItem from code is
        // unaffected because it does not go through these methods.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
