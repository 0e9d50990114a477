/*
 * A ViewPager whose height is set exactly to its tallest child's natural height, never below
 * minHeight. Each child is measured at the pager's width with unbounded height before the pager
 * measures itself.
 */
package org.draravo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose height is that of its tallest child, but at least minHeight.
 */

public class WrapViewPager extends ViewPager {

    private int minHeight;


    public WrapViewPager(Context context) {
        super(context);
    }

    public WrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray arr = context.obtainStyledAttributes(attrs, new int[]{
                        android.R.attr.minHeight});
        // Read from android:minHeight in pixels, with 500 when the attribute is absent. The
        // one-argument constructor skips this, so there the floor stays 0.
        minHeight = arr.getDimensionPixelSize(0, 500);
        arr.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxChildHeight = minHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified height lets each child report its natural height instead of one
            // limited by the parent.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > maxChildHeight) maxChildHeight = h;
        }

        // Exact mode makes the pager use this height whatever its parent offered.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
