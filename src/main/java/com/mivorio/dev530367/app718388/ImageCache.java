/*
 * Caches decoded asset bitmaps in memory, keyed by asset path. A hit returns at once. A miss
 * starts a Glide load from the app's assets, bounded by the size held in MaxTextureSize, and the
 * result is stored and then handed to the caller's callback. One instance lives on the
 * application, and getInstance reaches it through the application context.
 */
package com.mivorio.dev530367.app718388;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Keeps the decoded asset images. Glide decodes them, no larger than MaxTextureSize.
 */
public class ImageCache {
    private final Context context;

    // An eighth of the heap, counted in bytes
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    // For example, a 100x100 ARGB_8888 bitmap counts 40,000 bytes.
                    return drawable.getBitmap().getByteCount();
                }
            };

    ImageCache(Context context) {
        this.context = context;
    }

    public static ImageCache getInstance(Context context) {
        // Works only once MivorioApplication.onCreate has set the field, and otherwise returns
        // null.
        return ((MivorioApplication) context.getApplicationContext()).imageCache;
    }

    /**
     * Returns the cached drawable of the asset, or null after starting a load whose drawable
     * reaches the callback.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // atMost keeps the decoded bitmap within the current MaxTextureSize bounds, read at
            // the moment the load starts.
            Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().atMost()
                    .into(new SimpleTarget<Bitmap>(MaxTextureSize.maxWidth, MaxTextureSize.maxHeight) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                            // The drawable is stored before the callback runs, so a repeat request
                            // for the same path, even one made from the callback, hits the cache.
                            // Two misses for one path made before the first load finishes start
                            // two loads, and the later put replaces the earlier entry.
                            drawables.put(assetPath, loaded);
                            callback.onDrawableLoaded(loaded);
                        }
                    });
        }
        // This is null on every miss, even when Glide delivers before returning; in that case the
        // callback has already been given the drawable.
        return drawable;
    }
}
