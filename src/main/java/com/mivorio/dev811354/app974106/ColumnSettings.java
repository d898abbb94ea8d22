package com.mivorio.dev811354.app974106;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

/**
 * Column settings for the dashboard's ColumnGridLayoutManager.
 */
public final class ColumnSettings {
    /** The settings screen's checkbox; its default there is true too. */
    static final String KEY_ADAPTIVE = "adaptive_columns";

    private ColumnSettings() {
    }

    public static boolean isAdaptive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ADAPTIVE, true);
    }

    /**
     * The width, in pixels, that a row aims at across the baseline number of columns.
     */
    public static int getTargetWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.column_target_width);
    }
}
