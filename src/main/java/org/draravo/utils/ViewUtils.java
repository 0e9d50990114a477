package org.draravo.utils;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Colour and animation helpers for views.
 */
public class ViewUtils {

    /**
     * Multiplies red, green and blue by the factor and keeps alpha. A factor of 0.8 turns
     * #FF8040 into #CC6633.
     */
    public static int darkenColor(int color, float factor) {
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor),
                (int) (Color.blue(color) * factor));
    }

    /**
     * Spins the view one full turn around its centre, starting at fromDegrees.
     */
    public static void doViewRotation(View view, float fromDegrees, int durationMillis) {
        RotateAnimation rotation = new RotateAnimation(fromDegrees, fromDegrees + 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(durationMillis);
        view.startAnimation(rotation);
    }
}
