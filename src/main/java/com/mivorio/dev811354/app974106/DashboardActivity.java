/*
 * Base activity for the dashboard screens. On creation it either hides the action bar or works out
 * this screen's position in the dashboard list, then attaches an ad banner when the subclass
 * allows ads. The options menu gets a share item, and taps are routed to a share intent, to
 * ThemeResolver, or to the parent class.
 */
package com.mivorio.dev811354.app974106;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView headerImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) actionBar.hide();
        } else {
            // navIndex stays -1 when it was already set or when no name matches. Each name is
            // compared as the package name plus a dot plus the name, so entries are class names
            // relative to the package.
            if (navIndex == -1) {
                // Find this activity's position among the dashboard activities
                int i = 0;
                String[] dashboardActivities = getDashboardActivityNames();
                String activityClassName = getClass().getName();
                String packageName = getPackageName() + ".";
                for(String c: dashboardActivities) {
                    if(activityClassName.equals(packageName + c)) {
                        navIndex = i;
                        break;
                    }
                    i++;
                }
            }
        }

        if (shouldShowAds()) {
            AdBanner.attach(this, findViewById(R.id.contentAdLayout));
        }
        // AdBanner.update runs whether or not a banner was attached here.
        AdBanner.update();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (headerImage != null) {
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the menu resource is inflated and is always shown
        // as an action.
        MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true when the share item or a ThemeResolver item was handled; other items go to
        // the parent.
        if (item.getItemId() == R.id.share) {
            Intent shareIntent = AdPolicy.createShareIntent(this);
            startActivity(shareIntent);
        } else if (!ThemeResolver.handleMenuItem(this, item)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    protected abstract boolean shouldHideActionBar();
    protected abstract boolean shouldShowAds();

    int navIndex = -1;
}
