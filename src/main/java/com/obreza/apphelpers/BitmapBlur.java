/*
 * Blurs a bitmap with RenderScript's intrinsic blur. The input is scaled to 90% of its size,
 * blurred into a second bitmap, and that bitmap is returned.
 */
package com.obreza.apphelpers;

import android.content.Context;
import android.graphics.Bitmap;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {

    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {

        // A 1000×500 input gives a 900×450 result.
        float scaleFactor = 0.9f;
        // The blur radius is in pixels; the intrinsic accepts values above 0 up to 25.
        float radius = 2.5f;
        Bitmap overlay = Bitmap.createScaledBitmap(
                bitmap,
                Math.round(bitmap.getWidth() * scaleFactor),
                Math.round(bitmap.getHeight() * scaleFactor),
                false);
        Bitmap output = Bitmap.createBitmap(overlay);
// create the render script context
        RenderScript rs = RenderScript.create(context);
// create the blur script and the input and output allocations
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, overlay);
        Allocation allOut = Allocation.createFromBitmap(rs, output);

// set the radius for the blur script
        script.setRadius(radius);
        script.setInput(allIn);
        script.forEach(allOut);
        allOut.copyTo(output);
        // A new RenderScript context is created and destroyed on each call.
        allIn.destroy();
        allOut.destroy();
        script.destroy();
        rs.destroy();

        return output;
    }
}
