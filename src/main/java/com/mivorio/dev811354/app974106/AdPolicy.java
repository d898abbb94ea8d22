package com.mivorio.dev811354.app974106;

import android.content.Context;
import android.content.Intent;
import android.support.v7.preference.PreferenceManager;

/**
 * Settings that bound what the app offers around its ads and sharing.
 */
public final class AdPolicy {
    /** Restricted mode switches off setting photos as the wallpaper. */
    static final String KEY_RESTRICTED = "restricted_mode";

    private AdPolicy() {
    }

    public static boolean isRestricted() {
        return PreferenceManager.getDefaultSharedPreferences(MivorioApplication.getInstance())
                .getBoolean(KEY_RESTRICTED, false);
    }

    /**
     * A chooser that shares the app itself: its name and its store address.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
                context.getString(R.string.app_name), context.getPackageName()));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
