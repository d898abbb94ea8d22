package com.mivorio.dev811354.app974106;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.view.MenuItem;

/**
 * The user's theme choice: with or without the background image.
 */
public final class ThemeResolver {
    static final String KEY_BACKGROUND_IMAGE = "theme_background_image";

    private ThemeResolver() {
    }

    public static int getThemeId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_BACKGROUND_IMAGE, true)
                ? R.style.DetailOverrides_UnpinnedWithBackgroundImage
                : R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Handles the theme item: stores the other choice and recreates the screen in it. Returns
     * false for every other item.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.theme) {
            return false;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.edit()
                .putBoolean(KEY_BACKGROUND_IMAGE, !preferences.getBoolean(KEY_BACKGROUND_IMAGE, true))
                .apply();
        activity.recreate();
        return true;
    }
}
