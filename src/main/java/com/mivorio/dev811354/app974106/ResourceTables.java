package com.mivorio.dev811354.app974106;

/**
 * Attribute tables read by index in the custom views.
 */
final class ResourceTables {
    private ResourceTables() {
    }

    static final class Styleable {
        /** 0 scale mode flags, 1 height ratio, 2 parent id, 3 width ratio. */
        static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}
