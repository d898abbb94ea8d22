/*
 * Tests the interstitial flow, the audio receiver and the purchase gate. ScriptedInterstitial
 * replaces the real helper with fixed answers and logs the order of "show" and "action". The tests
 * use it both inside a running dashboard and directly, through runWhenReady and the closed and
 * failed callbacks. The receiver test sends broadcasts synchronously and checks the static pending
 * item and awaiting flag. The last test builds screens with and without a purchase recorded in
 * PurchaseStore.
 */
package com.mivorio.dev811354.app974106;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The interstitial flow that every screen change runs through, its audio receiver, the purchase gate. */
public class AdFlowTest extends AppTestSupport {

    /** An interstitial whose show succeeds or fails as told, logging the order of events. */
    static class ScriptedInterstitial extends InterstitialHelperBase {
        /**
         * Holds the entries in the order they happened, so a test can compare the whole sequence
         * as one string.
         */
        final List<String> log = new ArrayList<>();
        /**
         * One of the ActionTiming values, returned from getState.
         */
        final int state;
        /**
         * Drives canShowOn, isPreloaded and tryShow all together, so the ad either looks fully
         * ready and shows, or fails.
         */
        final boolean shows;

        ScriptedInterstitial(int state, boolean shows) {
            this.state = state;
            this.shows = shows;
        }

        Runnable action() {
            return () -> log.add("action");
        }

        @Override protected boolean canShowOn(Activity activity) { return shows; }
        @Override protected void load() { }
        @Override protected boolean isPreloaded() { return shows; }
        @Override protected boolean isLoading() { return false; }
        @Override protected int getState() { return state; }

        @Override
        protected boolean tryShow() {
            log.add("show");
            return shows;
        }
    }

    @Test
    public void aScreenChangeWaitsUntilTheInterstitialCloses() {
        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ScriptedInterstitial ad = new ScriptedInterstitial(ActionTiming.ON_CLOSE, true);
        // The helper is swapped after setup, so only the click below goes through the scripted ad.
        MivorioApplication.getInstance().interstitialHelper = ad;

        ((RecyclerView) home.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // While the ad is open, the start of the next screen is held back.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Closing runs the held action, which starts the first section.
        ad.onInterstitialClosed();
        assertEquals(Gallery202635.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void runWhenReadyRunsTheActionAtTheTimingItsStateGives() {
        // A failed show runs the action at once, whatever the timing.
        ScriptedInterstitial failed = new ScriptedInterstitial(ActionTiming.ON_CLOSE, false);
        // A failed show makes runWhenReady return false; a successful one returns true, as the
        // next case checks.
        assertFalse(failed.runWhenReady(failed.action()));
        assertEquals("[show, action]", failed.log.toString());

        ScriptedInterstitial before = new ScriptedInterstitial(ActionTiming.BEFORE_SHOW, true);
        assertTrue(before.runWhenReady(before.action()));
        assertEquals("[action, show]", before.log.toString());

        ScriptedInterstitial after = new ScriptedInterstitial(ActionTiming.AFTER_SHOW, true);
        after.runWhenReady(after.action());
        assertEquals("[show, action]", after.log.toString());

        // ON_CLOSE ignores a failure and runs once on close.
        ScriptedInterstitial onClose = new ScriptedInterstitial(ActionTiming.ON_CLOSE, true);
        onClose.runWhenReady(onClose.action());
        // Under ON_CLOSE a failure does not release the action.
        onClose.onInterstitialFailed();
        assertEquals("[show]", onClose.log.toString());
        onClose.onInterstitialClosed();
        // A second close adds nothing, because the action is held only once.
        onClose.onInterstitialClosed();
        assertEquals("[show, action]", onClose.log.toString());

        ScriptedInterstitial either = new ScriptedInterstitial(ActionTiming.ON_CLOSE_OR_FAILURE, true);
        either.runWhenReady(either.action());
        // Under ON_CLOSE_OR_FAILURE the failure alone runs the action.
        either.onInterstitialFailed();
        assertEquals("[show, action]", either.log.toString());
    }

    /** A playback broadcast as the audio service sends it: its state, and the item it carries. */
    private static Intent playback(final String state, final AudioItem item) {
        // Both getters ignore the extra's name and return the given state and item, so the test
        // does not depend on which keys the receiver reads.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return state;
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    @Test
    public void audioReceiverKeepsOnePausedItemOnlyWhileOneIsAwaited() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // Two separate instances, made from empty parcels, so that assertSame can tell them apart.
        AudioItem first = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        AudioItem second = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        // These fields are static and outlive a single test, so they are reset first.
        InterstitialHelperBase.pendingAudioItem = null;

        InterstitialHelperBase.awaitingAudioItem = false;
        // When no item is awaited, a pause stores nothing.
        broadcasts.sendBroadcastSync(playback("Paused", first));
        assertNull(InterstitialHelperBase.pendingAudioItem);

        InterstitialHelperBase.awaitingAudioItem = true;
        // Only a pause stores an item; playing does not.
        broadcasts.sendBroadcastSync(playback("Playing", first));
        assertNull(InterstitialHelperBase.pendingAudioItem);
        broadcasts.sendBroadcastSync(playback("Paused", first));
        // The first pause has already stored the first item and cleared the awaiting flag, so this
        // pause is ignored.
        broadcasts.sendBroadcastSync(playback("Paused", second));
        assertSame(first, InterstitialHelperBase.pendingAudioItem);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
    }

    /** A screen behind a feature that must be bought. */
    public static class PremiumScreen extends MivorioActivity {
        /**
         * Any feature other than "none" is looked up in PurchaseStore.
         */
        @Override protected boolean isFeatureEnabled() { return MivorioHelper.isEnabled(this, "premium"); }
        @Override public String[] getActivityClasses() { return new String[0]; }
        @Override protected String getActivityTitle() { return "Premium"; }
        @Override protected void setupLayout() { }
        @Override protected boolean hasCustomMenu() { return false; }
        @Override protected String getScreenName() { return "Premium"; }
    }

    @Test
    public void aScreenRunsOnlyWhenItsFeatureIsFreeOrBought() {
        Activity free = Robolectric.buildActivity(HomeDashboardActivity.class).setup().get();
        assertFalse(free.isFinishing());
        // MivorioActivity.onCreate finishes a screen whose gate fails.
        assertTrue(Robolectric.buildActivity(PremiumScreen.class).setup().get().isFinishing());

        PurchaseStore.setPurchased("premium", true);
        try {
            assertFalse(Robolectric.buildActivity(PremiumScreen.class).setup().get().isFinishing());
        } finally {
            // The purchase is reset in finally so later tests see the feature unbought, even if
            // the assertion fails.
            PurchaseStore.setPurchased("premium", false);
        }
    }
}
