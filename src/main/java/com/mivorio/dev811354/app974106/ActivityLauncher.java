package com.mivorio.dev811354.app974106;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the program's interstitial helper, so that every screen change gives it
 * the chance to show an ad first.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        MivorioApplication.getInstance().interstitialHelper.runWhenReady(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
