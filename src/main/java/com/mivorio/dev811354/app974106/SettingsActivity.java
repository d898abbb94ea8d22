/*
 * The settings screen. It puts the preference fragment straight into the window content instead of
 * inflating a layout, sets its title, and shows no options menu. Its feature gate always passes.
 */
package com.mivorio.dev811354.app974106;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * The settings screen, opened from the dashboard's options menu.
 */
public class SettingsActivity extends MivorioActivity {
    private static MivorioActivity.MivorioHelper helper = new MivorioActivity.MivorioHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActivity runs setupLayout, which attaches the fragment, and then sets the settings
        // title.
        initActivity();
    }

    @Override
    protected final boolean isFeatureEnabled() {
        // "none" needs no purchase, so this screen never finishes itself.
        return helper.isEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.settings_title);
    }

    @Override
    protected final void setupLayout() {
        // commitNow attaches the fragment synchronously, so it is in place before onCreate
        // returns.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commitNow();
    }

    @Override
    protected final boolean hasCustomMenu() {
        // Returning false makes MivorioActivity.onCreateOptionsMenu show no menu here.
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Settings";
    }

    /**
     * The preferences of res/xml/settings.xml, stored in the default shared preferences.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.settings, rootKey);
        }
    }
}
