/*
 * Glide module whose options hook sets the preferred bitmap decode format; registerComponents adds
 * nothing, so Glide's default loaders stay in place.
 */
package com.mivorio.dev530367.app718388;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

/**
 * Makes Glide decode images as ARGB_8888.
 */
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {

        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
