/*
 * Checks through the package manager whether any activity resolves the two wallpaper intents, and
 * starts the set-wallpaper one.
 */
package com.mivorio.dev530367.app718388;

import android.app.Activity;
import android.content.Intent;

/**
 * Finds the apps that set a wallpaper from the gallery.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether an app takes ACTION_ATTACH_DATA for images.
     */
    public static boolean isChooserSupported() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * Whether an app takes ACTION_SET_WALLPAPER.
     */
    public static boolean hasFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Starts the ACTION_SET_WALLPAPER chooser.
     */
    public static void runFallback(Activity activity) {
        // With no matching app, startActivity throws ActivityNotFoundException, which checking
        // hasFallback first lets a caller avoid.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        // An empty list from queryIntentActivities means no installed activity matches the intent.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
