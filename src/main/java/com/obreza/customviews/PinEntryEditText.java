package com.obreza.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field in which a PIN is typed.
 */
public class PinEntryEditText extends EditText {

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
