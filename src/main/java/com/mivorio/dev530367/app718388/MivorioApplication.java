/*
 * Keeps a static reference to itself and builds the image cache and the interstitial helper once
 * at startup for every screen to share.
 */
package com.mivorio.dev530367.app718388;

import android.app.Application;

/**
 * The app. It holds the image cache and the interstitial helper for all screens.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    ImageCache imageCache;
    InterstitialHelper interstitialHelper;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set first, so getInstance already answers while the two shared objects
        // are built.
        instance = this;
        imageCache = new ImageCache(this);
        interstitialHelper = new InterstitialHelper(this);
    }
}
