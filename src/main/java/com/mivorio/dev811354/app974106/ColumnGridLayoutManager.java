package com.mivorio.dev811354.app974106;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A ColumnGridLayoutManager adjusts the span count set on it based on the width
 * of the list and a target column width
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Held weakly so the manager never keeps a RecyclerView alive. It is cleared on detach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int requestedSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A count set from outside becomes the baseline. The computed counts from attach and
        // SpanCountUpdater go to super directly, so they never replace it.
        requestedSpanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        super.setSpanCount(calculateSpanCount(requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    protected final int calculateSpanCount(int spanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        // When not attached, the input is returned unchanged.
        if (recyclerView == null) {
            return spanCount;
        }

        if (recyclerView.getWidth() == 0) {
            // We don't have a width yet; recalculate once layout is done.
            ViewTreeObserver observer = recyclerView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return spanCount;
        }

        Context c = recyclerView.getContext();
        if (ColumnSettings.isAdaptive(c)) {
            // Determine span count based on a target column width
            int bestSpanCount = spanCount;
            int maxSpan = 9;
            // Per-column target width. A baseline of 0 throws ArithmeticException. Example: target
            // 1200 and baseline 2 give 600. A 1000px list scores 100 at span 2 and 267 at span 3,
            // so the loop stops and 2 is kept.
            final int columnWidth = ColumnSettings.getTargetWidth(c) / spanCount;
            int minWidthDiff = Integer.MAX_VALUE;
            int listWidth = recyclerView.getWidth();
            int lastWidthDiff = Integer.MAX_VALUE;
            // Tries at most nine counts, starting at the baseline. The result is never below the
            // baseline.
            for(int span = spanCount; span < spanCount + maxSpan; span++) {
                int widthDiff = Math.abs((listWidth / span) - columnWidth);
                if (widthDiff < minWidthDiff) {
                    bestSpanCount = span;
                    minWidthDiff = widthDiff;
                } else if (widthDiff > lastWidthDiff) {
                    // The difference grew from the previously checked smaller next span count,
                    // so we can stop here
                    break;
                }
                lastWidthDiff = widthDiff;
            }
            return bestSpanCount;
        } else {
            // Make no adjustments for fixed columns
            return spanCount;
        }
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView rv) {
            recyclerView = rv;
        }

        @Override
        public final void onGlobalLayout() {
            // Removes itself first, so each scheduled recalculation runs once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Use the old deprecated method in older versions of the Android SDK
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(requestedSpanCount));
        }
    }
}
