package com.mivorio.dev811354.app974106;

/**
 * When InterstitialHelperBase runs a pending action, relative to showing the interstitial.
 */
public final class ActionTiming {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_CLOSE = 2;
    public static final int ON_CLOSE_OR_FAILURE = 3;

    private ActionTiming() {
    }
}
