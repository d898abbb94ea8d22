package com.mivorio.dev811354.app974106;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Customized Glide image loader configuration.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public final void a(f_2 builder) {
        // Prefers ARGB_8888 at 4 bytes per pixel; a 1080x1920 image takes about 8.3 MB.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
