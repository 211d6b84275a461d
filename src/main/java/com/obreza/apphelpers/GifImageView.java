package com.obreza.apphelpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view for the payment result pictures; it shows the given drawable as it is.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageResource(int resId) {
        setImageResource(resId);
    }
}
