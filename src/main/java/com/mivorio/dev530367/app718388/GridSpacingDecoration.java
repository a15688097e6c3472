/*
 * Gives every grid cell the same pixel inset on all four sides, sized to about one
 * density-independent pixel.
 */
package com.mivorio.dev530367.app718388;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a one-dp gap around each cell of the index grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context) {
        // The density is rounded, so a 2.625 screen gets 3 px per side, and two neighbouring cells
        // end up 6 px apart because each contributes its own inset.
        spacing = Math.round(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
