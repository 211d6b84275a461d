/*
 * Stand-in for Google Analytics' Tracker (an outside tracking service, not rebuilt here). It
 * records and sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
