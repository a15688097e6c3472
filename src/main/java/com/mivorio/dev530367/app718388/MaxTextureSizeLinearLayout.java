/*
 * LinearLayout that records the hardware canvas's maximum bitmap width and height in
 * MaxTextureSize's static fields. Both constructors turn drawing on so that onDraw is called, and
 * onDraw turns it back off after its first pass.
 */
package com.mivorio.dev530367.app718388;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Only hardware-accelerated canvases on API 14 and later report the limits here. On a
        // software canvas the fields are left unchanged, and they are not retried because drawing
        // is switched off below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && canvas.isHardwareAccelerated()) {
            MaxTextureSize.maxWidth = canvas.getMaximumBitmapWidth();
            MaxTextureSize.maxHeight = canvas.getMaximumBitmapHeight();
        }

        // Only the first draw is needed
        setWillNotDraw(true);
    }
}
