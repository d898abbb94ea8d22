package com.mivorio.dev811354.app974106;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The application object. It creates the interstitial helper that every screen change runs
 * through and wires the helper's shared receiver.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    InterstitialHelperBase interstitialHelper;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        interstitialHelper = new InterstitialHelper();
        InterstitialHelperBase.appContext = this;
        InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(this);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The receiver matches the same action that AudioServiceReceiver.onReceive checks.
        InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver,
                new IntentFilter(""));
    }
}
