package com.obreza.apphelpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obreza.R;

import java.util.HashMap;

/**
 * Application subclass that also receives the lifecycle callbacks of every activity; it registers
 * itself in attachBaseContext, so no separate registration is needed.
 */
public class GoogleAnalyticsApp extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     *
     * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
     * storing them all in Application object helps ensure that they are created only once per
     * application instance.
     */
    public enum TrackerType { APP_TRACKER,GLOBAL_TRACKER,ECOMMERCE_TRACKER }

    /**
     * we can have more then one Tracker instance e.g: one global tracker instance and one
     * E-Commerce tracker instance
     */
    public HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();
    /**
     * Public and static, so any code can change it.
     */
    public static int instanceCount = 0;
    private long lastPausedTime;

    /**
     * Returns the tracker for the given type, creating it on first use. The app tracker is built
     * from its tracking id, every other type from the e-commerce tracker configuration.
     * @param trackerId the type of tracker wanted
     * @return the tracker for that type
     */
    public synchronized Tracker getTracker(TrackerType trackerId) {
        /**
         * First checking id contained in tracker or not if not then it will create a tracker and will
         * add to tracker
         */
        if (trackers.containsKey(trackerId)==false){
            // Initializing Google Analytics
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;

            // Only APP_TRACKER uses the tracking id. GLOBAL_TRACKER and ECOMMERCE_TRACKER both use
            // the same xml config, but each is stored under its own key, so they are separate
            // Tracker instances.
            if (trackerId == TrackerType.APP_TRACKER) {
                t = analytics.newTracker("UA-00000000-0");
                trackers.put(trackerId, t);

            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
                trackers.put(trackerId, t);
            }
        }
        // The method is synchronized, so two threads asking for the same type cannot both create a
        // tracker.
        return trackers.get(trackerId);
    }

    @Override
    protected void attachBaseContext(android.content.Context base) {
        // MultiDex.install has to run here, before onCreate and before any class from a secondary
        // dex file is loaded.
        super.attachBaseContext(base);
        // This class works hand in hand with Application class to provide multidex functionality
        MultiDex.install(this);

        // Instance of Activity Life Cycle Callback interface is registered here
        registerActivityLifecycleCallbacks(this);
    }

    // Remembers when an activity was last paused
    @Override
    public void onActivityPaused(Activity activity) {
        // Wall-clock milliseconds of the most recent pause of any activity.
        lastPausedTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
