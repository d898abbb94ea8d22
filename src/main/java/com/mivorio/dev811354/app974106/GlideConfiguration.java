/*
 * Configures Glide so images decode preferring full 32-bit ARGB_8888 bitmaps, and adds no
 * components of its own.
 */
package com.mivorio.dev811354.app974106;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Customized Glide image loader configuration.
 */
public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // ARGB_8888 keeps alpha and full colour at four bytes per pixel, e.g. 4 MB for a 1000×1000
        // image.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
        // The default components serve every load.
    }
}
