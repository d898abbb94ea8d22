/*
 * Stand-in for the in-app billing service. No store is linked into this build, so nothing is
 * bought: every feature answers unpaid. Only a test's own call to setPurchased changes that.
 */
package com.mivorio.dev811354.app974106;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class PurchaseStore {
    private static final Set<String> purchased = new HashSet<>();

    private PurchaseStore() {
    }

    public static boolean isPurchased(Activity activity, String feature) {
        return purchased.contains(feature);
    }

    /** For tests only. */
    static void setPurchased(String feature, boolean owned) {
        if (owned) {
            purchased.add(feature);
        } else {
            purchased.remove(feature);
        }
    }
}
