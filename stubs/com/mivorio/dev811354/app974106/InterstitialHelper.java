/*
 * Stand-in for the interstitial ad service. No ad network is linked into this build: no ad is
 * ever loaded or shown, so runWhenReady runs every action at once.
 */
package com.mivorio.dev811354.app974106;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean canShowOn(Activity activity) {
        return false;
    }

    @Override
    protected void load() {
    }

    @Override
    protected boolean isPreloaded() {
        return false;
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected int getState() {
        return ActionTiming.ON_CLOSE_OR_FAILURE;
    }

    @Override
    protected boolean tryShow() {
        return false;
    }
}
