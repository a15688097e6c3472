/*
 * Mutable global bounds that ImageCache reads for each new load. A change affects only loads
 * started afterwards, and cached bitmaps keep their size.
 */
package com.mivorio.dev530367.app718388;

/**
 * The largest bitmap that the GPU draws. It starts at a size every GPU takes, until
 * MaxTextureSizeLinearLayout records the real one.
 */
public final class MaxTextureSize {
    public static int maxWidth = 2048;
    public static int maxHeight = 2048;

    private MaxTextureSize() {
    }
}
