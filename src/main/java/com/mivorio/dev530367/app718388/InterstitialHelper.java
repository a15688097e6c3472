/*
 * Binds InterstitialHelperBase to the static ad network. Each query and the load request are
 * forwarded to the network, and its close and failure reports go to the base's handlers. The
 * constructor registers the audio receiver, connects itself as the network's listener and starts
 * the first load, so it needs a live context.
 */
package com.mivorio.dev530367.app718388;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import adnetwork.AdNetwork;

/**
 * The app's interstitial helper: it answers from the ad network, whose closed and failed reports
 * it hands to the base.
 */
public class InterstitialHelper extends InterstitialHelperBase implements AdNetwork.InterstitialListener {

    InterstitialHelper(Context context) {
        // The application context is kept, so the receiver registration is not tied to any one
        // activity.
        appContext = context.getApplicationContext();
        audioReceiver = new AudioServiceReceiver();
        // The action that AudioServiceReceiver checks
        appContext.registerReceiver(audioReceiver, new IntentFilter(""));
        // Connecting before the first loadAd means the reports from that load already reach this
        // listener.
        AdNetwork.connect(this);
        loadAd();
    }

    @Override
    protected int getInterstitialType() {
        return AdNetwork.interstitialTiming();
    }

    @Override
    protected boolean canShowInterstitial(Activity activity) {
        // The activity check keeps the ad from being shown over a screen that is closing.
        return isAdReady() && !activity.isFinishing();
    }

    @Override
    protected void loadAd() {
        AdNetwork.loadInterstitial();
    }

    @Override
    protected boolean isAdLoaded() {
        return AdNetwork.isInterstitialLoaded();
    }

    @Override
    protected boolean isAdReady() {
        return AdNetwork.isInterstitialReady();
    }

    @Override
    public void onInterstitialClosed() {
        // A close is reported to the base twice, first as closed and then as dismissed, in that
        // order.
        onAdClosed();
        onAdDismissed();
    }

    @Override
    public void onInterstitialFailed() {
        // A failure maps only to onAdFailed. Under the ON_DISMISS_OR_FAIL timing this still
        // releases the held action, as AdsTest checks.
        onAdFailed();
    }
}
