/*
 * Stand-in for the banner ad service's placements (see AdBanner): the slots a banner can fill.
 */
package com.mivorio.dev811354.app974106;

public final class AdPlacements {
    private AdPlacements() {
    }

    public enum Slot {
        CONTENT
    }
}
