/*
 * Writes error-level log messages only while the package-level debugEnabled flag is true.
 */
package com.obreza.logging;

import android.util.Log;

public class DebugLog {

    static boolean debugEnabled;

    public static void logError(String tag, String message) {
        if (debugEnabled) {
            try {
                Log.e(tag, message);
            } catch (Exception e) {

            }

        }
    }

}
