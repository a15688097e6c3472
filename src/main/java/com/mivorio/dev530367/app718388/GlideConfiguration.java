package com.mivorio.dev530367.app718388;

import com.bumptech.glide.GlideBuilder;

/**
 * Makes Glide decode images as ARGB_8888.
 */
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {

    @Override
    public final void a(GlideBuilder builder) {

        // PREFER_ARGB_8888 keeps full colour at four bytes per pixel.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
