package com.s1.lib.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds state drawables for the SDK's buttons.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    /** Shows pressed while the view is pressed, normal otherwise. */
    public static Drawable newSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        // Pressed must be added first, because the first matching state wins and the empty set
        // matches every state.
        selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
        selector.addState(new int[] {}, normal);
        return selector;
    }
}
