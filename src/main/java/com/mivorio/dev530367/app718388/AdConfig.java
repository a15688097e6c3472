/*
 * Reads colours from the current theme for the screens to use with their ads.
 */
package com.mivorio.dev530367.app718388;

import android.content.Context;
import android.util.TypedValue;

/**
 * The screens' settings for their ads.
 */
public final class AdConfig {
    private AdConfig() {
    }

    /**
     * The theme's colour.
     */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        // The final true passed to resolveAttribute follows references, so data holds the colour
        // itself rather than a resource id.
        return value.data;
    }
}
