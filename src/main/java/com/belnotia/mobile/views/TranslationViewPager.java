/*
 * A `ViewPager` that can be locked. While `swipeable` is false, every touch and scroll check
 * returns false without calling the parent class, so the pager neither consumes nor intercepts
 * gestures.
 */
package com.belnotia.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TranslationViewPager extends ViewPager {

    public TranslationViewPager(Context context) {
        super(context);
    }

    public TranslationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private boolean swipeable = true;

    public boolean getSwipeable() {
        return swipeable;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so the parent class never sees the event while locked.
        return swipeable && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeable && super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reporting no scroll lets ancestors and children handle drags while locked.
        return swipeable && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return swipeable && super.canScrollVertically(direction);
    }

}
