package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its methods; SDK 35's
 * android-all lacks it, and WallpaperManager can't load without it. An empty class lets it load.
 */
public final class WallpaperDescription {
}
