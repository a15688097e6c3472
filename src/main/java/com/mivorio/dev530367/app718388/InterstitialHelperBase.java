/*
 * Runs a caller's action around an interstitial ad, with the moment it runs chosen by the subclass
 * through getInterstitialType. showInterstitial stores the action; it runs immediately for
 * IMMEDIATE, when a loaded ad exists for ON_SHOW, and right away whenever no ad is loaded. For
 * ON_DISMISS, and for ON_DISMISS_OR_FAIL, it waits for onAdDismissed, and ON_DISMISS_OR_FAIL also
 * accepts onAdFailed. runPendingAction clears the action after running it, so each stored action
 * runs at most once, and AdLoader.reload follows each run.
 */
package com.mivorio.dev530367.app718388;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null &&
                    "".equals(intent.getAction())) {

                String command = intent.getStringExtra("");
                AudioPlayerService.Command commandEnum = AudioPlayerService.Command.valueOf(command);

                switch (commandEnum) {
                    case Paused:
                        // Record the paused item once if a pause was expected

                        if (audioWasPaused) {
                            currentAudioItem = intent.getParcelableExtra("");
                            audioWasPaused = false;
                        }

                        break;

                    default:
                        break;
                }
            }
        }
    }

    static Context appContext = null;
    static boolean audioWasPaused;
    static AudioItem currentAudioItem;
    static AudioServiceReceiver audioReceiver;

    boolean interstitialEnabled = true;

    // The action to run around the interstitial
    private Runnable pendingAction = null;

    /**
     * Nulling the action after running it keeps a later callback from running it a second time.
     */
    private void runPendingAction() {

        if (pendingAction != null) {

            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract int getInterstitialType();

    protected abstract boolean canShowInterstitial(Activity activity);

    protected abstract void loadAd();

    protected abstract boolean isAdLoaded();

    protected abstract boolean isAdReady();

    protected void onAdClosed() {
    }

    protected final void onAdDismissed() {

        if (getInterstitialType() == InterstitialTiming.ON_DISMISS
                || getInterstitialType() == InterstitialTiming.ON_DISMISS_OR_FAIL) {

            runPendingAction();
        }

        AdLoader.reload();
    }

    protected final void onAdFailed() {

        if (getInterstitialType() == InterstitialTiming.ON_DISMISS_OR_FAIL) {

            runPendingAction();
        }

        AdLoader.reload();
    }

    /**
     * Returns true only when an ad was loaded. For example, with ON_DISMISS and a loaded ad, it
     * returns true and the action waits for onAdDismissed; with no ad loaded, the action runs now
     * and the method returns false.
     */
    public final boolean showInterstitial(Runnable actionRunnable) {

        boolean interstitialTriggered = false;

        pendingAction = actionRunnable;

        if (getInterstitialType() == InterstitialTiming.IMMEDIATE) {

            runPendingAction();
            AdLoader.reload();
        }

        if (isAdLoaded()) {

            interstitialTriggered = true;

            if (getInterstitialType() == InterstitialTiming.ON_SHOW)
            {
                runPendingAction();
                AdLoader.reload();
            }
        }

        if (!interstitialTriggered) {

            runPendingAction();

            AdLoader.reload();
        }

        return interstitialTriggered;
    }

}
