/*
 * Stand-in for the banner ad service. No ad network is linked into this build: the banner calls
 * show no ad, and the ad area stays empty and collapsed.
 */
package com.mivorio.dev811354.app974106;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBanner {
    private AdBanner() {
    }

    public static void attach(Activity activity, LinearLayout adLayout) {
        collapse(adLayout);
    }

    public static void show(Activity activity, LinearLayout adLayout) {
        collapse(adLayout);
    }

    public static void addBanner(Activity activity, LinearLayout adLayout, AdPlacements.Slot slot) {
        collapse(adLayout);
    }

    public static void update() {
    }

    public static void refresh() {
    }

    private static void collapse(LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
