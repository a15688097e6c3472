/*
 * Asks the platform's WallpaperManager whether this device forbids or lacks wallpaper setting.
 */
package com.mivorio.dev530367.app718388;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True when this device can't set a wallpaper. Devices before API 24 can't tell, and are taken
     * to allow it.
     */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // The SDK check comes first, so the manager's support checks run only on API 24 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && (!manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed());
    }
}
