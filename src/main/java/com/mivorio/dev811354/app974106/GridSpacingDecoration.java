/*
 * Spaces grid cells evenly by giving every cell the same inset on all four sides, so neighbouring
 * cells together make one full gap.
 */
package com.mivorio.dev811354.app974106;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even spacing between grid cells: each cell gets half the gap on every side.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    /**
     * Converts dp to pixels, then halves and rounds. For example, 8dp at density 2.0 is 16px, so
     * each side gets 8px. Two neighbours then sum to the full 16px, and the outer edges keep only
     * 8px.
     */
    public GridSpacingDecoration(Context context, float dp) {
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
