/*
 * The launcher screen, which lists the sections named by two string arrays that are paired by
 * index. A tap on an entry, or on the settings menu item, builds an Intent and hands it to
 * ActivityLauncher. The interstitial helper then decides when the screen actually starts.
 */
package com.mivorio.dev811354.app974106;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The launcher: lists the app's sections and opens the one tapped.
 */
public class HomeDashboardActivity extends DashboardActivity {
    /**
     * isEnabled is static, so this instance only serves as a way to reach it.
     */
    private static MivorioActivity.MivorioHelper helper = new MivorioActivity.MivorioHelper();

    @Override
    protected final boolean isFeatureEnabled() {
        // The "none" feature passes the gate without a purchase lookup, so
        // MivorioActivity.onCreate never finishes this screen.
        return helper.isEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        // Class names are relative to the app package, and each one sits at the same index as its
        // title in activity_000_titles.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final boolean hasCustomMenu() {
        // Returning true makes MivorioActivity.onCreateOptionsMenu report that the menu should be
        // shown, which gives access to the settings item handled below.
        return true;
    }

    @Override
    protected final String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected final boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected final boolean shouldShowAds() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            // Settings also goes through ActivityLauncher, so an interstitial may come before it.
            ActivityLauncher.launch(this, new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter takes its item count from the class array, so the title array must be at
        // least as long, or onBindViewHolder indexes past its end.
        return new SectionAdapter(getActivityClasses(), getResources().getStringArray(R.array.activity_000_titles));
    }

    /**
     * One entry a section; a tap opens that section's screen.
     */
    final class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionHolder> {
        private final String[] classes;
        private final String[] titles;

        SectionAdapter(String[] classes, String[] titles) {
            this.classes = classes;
            this.titles = titles;
        }

        @Override
        public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SectionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(SectionHolder holder, int position) {
            ((TextView) holder.itemView).setText(titles[position]);
        }

        @Override
        public int getItemCount() {
            return classes.length;
        }

        final class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            SectionHolder(View view) {
                super(view);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives NO_POSITION while the holder is being removed or the
                // data has changed before a new layout; such a tap is ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Intent intent = new Intent();
                    // The entry is appended to the package name. For example, "Gallery202635"
                    // becomes getPackageName() + ".Gallery202635".
                    intent.setClassName(HomeDashboardActivity.this, getPackageName() + "." + classes[position]);
                    // startActivity runs only when the interstitial helper runs the action, which
                    // can be after the ad closes.
                    ActivityLauncher.launch(HomeDashboardActivity.this, intent);
                }
            }
        }
    }
}
