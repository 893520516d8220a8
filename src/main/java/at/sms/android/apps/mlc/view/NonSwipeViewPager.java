/*
 * Lets its owner turn user swiping off. While swipeable is false, both touch hooks report the
 * event as unhandled, and the && short-circuits so ViewPager never sees it; setCurrentItem still
 * changes pages.
 */
package at.sms.android.apps.mlc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes while not swipeable; setCurrentItem still moves it.
 */
public class NonSwipeViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes normally until setSwipeable(false) is called.
     */
    private boolean swipeable = true;

    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable && super.onTouchEvent(event);
    }
}
