/*
 * Checks that the MaxTextureSizeLinearLayout at the root of a content screen copies the largest
 * bitmap width and height into MaxTextureSize's static fields only when it is drawn on a
 * hardware-accelerated canvas. A plain bitmap-backed canvas leaves them at 2048, while an
 * anonymous Canvas that reports acceleration and 8192 by 4096 sets them.
 */
package com.mivorio.dev530367.app718388;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The root of the content screens records the GPU's largest bitmap on a hardware canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxTextureSizeTest {
    @After
    public void textureSizeAsBefore() {
        // The fields are static and outlive a test, so they are put back to 2048 after each one;
        // the first assertions rely on them starting there.
        MaxTextureSize.maxWidth = 2048;
        MaxTextureSize.maxHeight = 2048;
    }

    @Test
    public void aHardwareCanvasRecordsItsSizeAndASoftwareOneLeavesIt() {
        MivorioActivity content = Robolectric.buildActivity(Gallery118379_Content.class).setup().get();
        // The root is found as the pager's parent, so the cast holds only while the pager sits
        // directly inside that layout.
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) content.findViewById(R.id.pager).getParent();

        root.onDraw(new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals(2048, MaxTextureSize.maxWidth);
        assertEquals(2048, MaxTextureSize.maxHeight);

        // The width and height differ so that a swap of the two would fail the assertions below.
        root.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 8192;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 4096;
            }
        });
        assertEquals(8192, MaxTextureSize.maxWidth);
        assertEquals(4096, MaxTextureSize.maxHeight);
    }
}
