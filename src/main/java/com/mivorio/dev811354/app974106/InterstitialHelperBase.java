package com.mivorio.dev811354.app974106;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Shared functionality for common interstitial show requests.
 */
public abstract class InterstitialHelperBase {
    
    boolean loaded = true;

    /**
     * Action to run once the interstitial flow allows it.
     */
    private Runnable pendingAction;

    /**
     * Audio item received from the last paused broadcast while awaiting one.
     */
    static AudioItem pendingAudioItem;

    /**
     * Whether the next paused broadcast should supply {@link #pendingAudioItem}.
     */
    static boolean awaitingAudioItem;

    static Context appContext;

    static LocalBroadcastManager broadcastManager;

    /**
     * These static fields are shared by every subclass and instance.
     */
    static AudioServiceReceiver audioReceiver;

    /**
     * Receives playback state broadcasts.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {

        /**
         * Stores the broadcast audio item when paused and one is awaited.
         * @param context
         *      A context object.
         * @param intent
         *      Intent being broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && "".equals(intent.getAction())) {
                final String payload = intent.getStringExtra("");
                final AudioPlayer.PlaybackState notification = AudioPlayer.PlaybackState.valueOf(payload);

                switch (notification) {
                    case Preparing:
                    case Stopped:
                    case Playing:
                        break;

                    // Only a Paused broadcast is acted on. It consumes the wait, so one item is
                    // captured each time awaitingAudioItem is set.
                    case Paused:
                        if (awaitingAudioItem) {
                            pendingAudioItem = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Runs the specified action at the point given by {@link #getState()}: before showing,
     * right after showing, or once the interstitial closes or fails.
     * @param runnable
     *      Action to invoke.
     * @return
     *      True if the ad is being shown; otherwise false and the action is
     *      executed directly.
     */
    public final boolean runWhenReady(Runnable runnable) {
        // Any earlier action still waiting for close or failure is overwritten. Under BEFORE_SHOW
        // the action runs and is cleared before tryShow, so the second call after a failed show
        // does nothing.
        pendingAction = runnable;
        if (getState() == ActionTiming.BEFORE_SHOW) {
            runPendingAction();
            AdBanner.refresh();
        }
        final boolean result = tryShow();

        // If showing failed then the action must be run now.
        if (result == false || getState() == ActionTiming.AFTER_SHOW) {
            runPendingAction();
            AdBanner.refresh();
        }

        return result;
    }

    /**
     * Runs the pending action if it exists; otherwise does nothing.
     */
    private void runPendingAction() {
        // Clearing after run keeps each action to at most one run. If run() throws, the action
        // stays pending.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Invoked when the interstitial has been closed.
     */
    protected final void onInterstitialClosed() {
        // ON_CLOSE ignores failures, while ON_CLOSE_OR_FAILURE runs the action on either event.
        // The banner refreshes in every case.
        if (getState() == ActionTiming.ON_CLOSE || getState() == ActionTiming.ON_CLOSE_OR_FAILURE) {
            runPendingAction();
        }
        AdBanner.refresh();
    }

    /**
     * Invoked when the interstitial has failed.
     */
    protected final void onInterstitialFailed() {
        if (getState() == ActionTiming.ON_CLOSE_OR_FAILURE) {
            runPendingAction();
        }

        AdBanner.refresh();
    }


    protected void onInterstitialDismissed() {

    }

    public String getPlacementId() {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean canShowOn(final Activity activity);

    protected void onActivityStarted(final Activity activity) {
        // Default behavior is no action.
    }

    protected void onActivityStopped(final Activity activity) {
        // Default behavior is no action.
    }

    protected abstract void load();

    protected abstract boolean isPreloaded();

    protected abstract boolean isLoading();

    /**
     * Returns when the pending action is run, as one of the {@link ActionTiming} values.
     */
    protected abstract int getState();

    /**
     * Displays the ad.
     * @return
     *      Value indicating whether the ad is being shown.
     */
    protected abstract boolean tryShow();

}
