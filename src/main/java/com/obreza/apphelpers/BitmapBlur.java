package com.obreza.apphelpers;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {

    /**
     * Shrinks the image to 90% (1000×500 becomes 900×450) and blurs the smaller copy with radius
     * 2.5. Output keeps the reduced size.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {

        float scaleFactor = 0.9f;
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
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.g(rs));
        Allocation allIn = Allocation.b(rs, overlay);
        Allocation allOut = Allocation.b(rs, output);

// set the radius for the blur script
        script.setRadius(radius);
        script.a(allIn);
        script.b(allOut);
        allOut.a(output);

        return output;
    }
}
