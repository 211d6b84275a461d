package com.obreza.logging;

import android.content.Context;

public class RoundUtils {

    /**
     * Rounds up at the first decimal: 2.31 gives 2.4, while 2.3 stays 2.3 (the fraction is first
     * rounded to nine places, so binary error in a value like 1.1 does not round it up). A null
     * val throws NullPointerException on unboxing.
     */
    public static Double roundUpToTenth(Double val, Context context) {
        double fraction = val - Math.floor(val);
        return Math.floor(val) + (Math.ceil(Math.round(fraction * 1e9) / 1e8) / 10);
    }
}
