/*
 * Int codes that the ad network returns through getInterstitialType for when the deferred action
 * runs relative to the interstitial.
 */
package com.mivorio.dev530367.app718388;

/**
 * When InterstitialHelperBase runs the action around an interstitial.
 */
public final class InterstitialTiming {
    public static final int IMMEDIATE = 0;
    public static final int ON_SHOW = 1;
    public static final int ON_DISMISS = 2;
    public static final int ON_DISMISS_OR_FAIL = 3;

    private InterstitialTiming() {
    }
}
