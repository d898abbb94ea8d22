package com.mivorio.dev811354.app974106;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.LinearLayout;

/**
 * Base for every screen: applies the chosen theme, keeps a screen whose feature is not enabled
 * from running, and sets up the layout and title.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be in place before the window is made.
        setTheme(getThemeId());
        super.onCreate(savedInstanceState);
        if (!isFeatureEnabled()) {
            finish();
        }
    }

    /**
     * Sets up the screen's layout and title. Subclasses call it from onCreate before looking up
     * their views.
     */
    protected void initActivity() {
        setupLayout();
        setTitle(getActivityTitle());
    }

    protected int getThemeId() {
        return ThemeResolver.getThemeId(this);
    }

    /**
     * Clears the banner area; subclasses then add their banner again.
     */
    public void reloadAd() {
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        if (adLayout != null) {
            adLayout.removeAllViews();
        }
    }

    /**
     * The options menu is shown only on screens that have one of their own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return hasCustomMenu();
    }

    protected abstract boolean isFeatureEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setupLayout();

    protected abstract boolean hasCustomMenu();

    protected abstract String getScreenName();

    public static class MivorioHelper {
        /**
         * A purchase gate: the feature "none" needs no purchase; any other one must have been
         * bought in the store.
         */
        public static boolean isEnabled(Activity activity, String feature) {
            return "none".equals(feature) || PurchaseStore.isPurchased(activity, feature);
        }
    }
}
