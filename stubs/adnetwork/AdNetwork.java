package adnetwork;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain stand-in for the ad network's client, not the network itself. It serves no ad unless a
 * test's own call gives it one, and an interstitial closes or fails only when a test says so.
 */
public final class AdNetwork {

    /**
     * Hears what became of a shown interstitial.
     */
    public interface InterstitialListener {
        void onInterstitialClosed();

        void onInterstitialFailed();
    }

    private static final Map<String, View> contentAds = new HashMap<String, View>();
    private static InterstitialListener listener;
    private static int interstitialTiming;
    private static boolean interstitialLoaded;
    private static boolean interstitialShowing;
    private static int interstitialRequests;

    private AdNetwork() {
    }

    /**
     * The ad for the placement, or null when there is none.
     */
    public static View contentAd(String placement) {
        return contentAds.get(placement);
    }

    /**
     * Connects the app's client, which hears the interstitial's reports. A new client starts with
     * nothing served.
     */
    public static void connect(InterstitialListener interstitialListener) {
        listener = interstitialListener;
        contentAds.clear();
        interstitialTiming = 0;
        interstitialLoaded = false;
        interstitialShowing = false;
        interstitialRequests = 0;
    }

    /**
     * When the app is to run its action around an interstitial, as the network's settings say.
     */
    public static int interstitialTiming() {
        return interstitialTiming;
    }

    public static void loadInterstitial() {
        interstitialRequests++;
    }

    public static boolean isInterstitialLoaded() {
        return interstitialLoaded;
    }

    public static boolean isInterstitialReady() {
        return interstitialLoaded && !interstitialShowing;
    }

    public static void showInterstitial(Activity activity) {
        interstitialLoaded = false;
        interstitialShowing = true;
    }

    // What a test gives the network or asks of it

    public static void giveContentAd(String placement, View ad) {
        contentAds.put(placement, ad);
    }

    public static void setInterstitialTiming(int timing) {
        interstitialTiming = timing;
    }

    public static void giveInterstitial() {
        interstitialLoaded = true;
    }

    public static boolean isInterstitialShowing() {
        return interstitialShowing;
    }

    public static void closeInterstitial() {
        interstitialShowing = false;
        listener.onInterstitialClosed();
    }

    public static void failInterstitial() {
        interstitialLoaded = false;
        interstitialShowing = false;
        listener.onInterstitialFailed();
    }

    public static int interstitialRequests() {
        return interstitialRequests;
    }
}
