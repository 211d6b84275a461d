package com.obreza.logging;

import android.content.Context;

public class RoundUtils {

    /**
     * Rounds up at the first decimal: 2.31 gives 2.4, while 2.3 stays 2.3. A null val throws
     * NullPointerException on unboxing.
     */
    public static Double roundUpToTenth(Double val, Context context) {
        double inputNumber = val - Math.floor(val);
        Double currentVal = Math.floor(val) + (Math.ceil(inputNumber * 10) / 10);
        return currentVal;
    }
}
