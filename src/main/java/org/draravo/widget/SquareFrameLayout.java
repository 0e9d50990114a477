package org.draravo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Replacement for {@link android.widget.FrameLayout}
 * that forces a square aspect ratio.
 */

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A single spec is passed for both dimensions, so the measured width and height always come
     * out equal.
     */
    @Override
    public void onMeasure(final int widthSpec, final int heightSpec) {
        // Simple case, width and height are both exact values or exact percentages of parent.
        // Choose the larger of the two.
        // Note: no attempt is made to correct exact sizes that exceed parent.
        // Sizes are compared; an UNSPECIFIED spec sets no bound, so it never wins over the other.
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(widthSpec) > MeasureSpec.getSize(heightSpec)) {
            super.onMeasure(widthSpec, widthSpec);
        } else {
            super.onMeasure(heightSpec, heightSpec);
        }

    }

}
