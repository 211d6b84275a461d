/*
 * Resolves the manifest's launcher activity, builds it, then follows each activity it starts, for
 * at most five hops, printing every screen's visible texts. With no user logged in, the chain must
 * end on LandingPage showing Login and Contact.
 */
package com.obreza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, from the manifest's launcher, and prints what each screen shows.
 * README: mvn -B test -Dtest=LaunchAppTest
 */
public class LaunchAppTest extends AppTest {

    @Test
    public void launcherOpensLoginWhenNobodyIsLoggedIn() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one launcher activity must be declared. Its class name is then set on the intent
        // so activityClass can load it.
        assertEquals(1, launchers.size());
        main.setClassName(app, launchers.get(0).activityInfo.name);

        Activity screen = Robolectric.buildActivity(activityClass(main), main).setup().get();
        String shown = "";
        // Each hop idles the main looper for up to five seconds so posted or delayed work can
        // start the next activity. A hop that starts no activity ends the loop.
        for (int hops = 0; hops < 5; hops++) {
            shown = texts(screen.getWindow().getDecorView());
            System.out.println("== " + screen.getClass().getSimpleName() + "\n" + shown);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        assertNotNull(screen);
        assertEquals("LandingPage", screen.getClass().getSimpleName());
        // shown holds the last screen's texts, so a failed assertion prints them.
        assertTrue(shown, shown.contains("Login\n") && shown.contains("Contact\n"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
