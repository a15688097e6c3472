/*
 * Delivers a finished image load to its ImageView only if the view still wants that asset.
 */
package com.mivorio.dev530367.app718388;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image on its view while the view's tag still names that asset.
 */
public class ImageLoadCallback {
    private final ImageView view;
    private final String assetPath;

    public ImageLoadCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onDrawableLoaded(BitmapDrawable drawable) {
        // The caller tags the view with the wanted path before loading. A view retagged for
        // another path, or already served (tag null), ignores this result.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so a later delivery for the same path is
            // skipped.
            view.setTag(null);
        }
    }
}
