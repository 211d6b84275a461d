/*
 * Drives the app's Firebase messaging service and screens under Robolectric to check push
 * handling. A received message must post a system notification whose text and tap target depend on
 * whether someone is logged in, and it must show the unread marker (rlRead) on the home screen. A
 * push token handed to the service is registered only once a home screen starts, which flips the
 * stored "isTokenUpdated" flag. The bell's list is checked for its rows, marking read, clearing,
 * the empty case and the offline error dialog. Tests share state through stored strings,
 * NotificationApi's recorded tokens and notifications, and the dialog counts that settle compares
 * against.
 */
package com.obreza.support;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.obreza.AppTest;
import com.obreza.R;
import com.obreza.TestLogin;
import com.obreza.activities.Notification;
import com.obreza.activities.ParentActivity;
import com.obreza.activities.SplashScreen;
import com.obreza.apphelpers.AppUtils;
import com.obreza.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.NotificationApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, token registration, the unread dot and the notification list. */
public class NotificationsTest extends AppTest {

    /**
     * Each call builds and creates a new service, so no instance survives between calls.
     */
    private MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Logs in and hands the app a push token, as Firebase does on first start. */
    private void loginWithToken(String accountNo) {
        TestLogin.as(accountNo);
        // The token is named after the account so that a test can find it later in
        // NotificationApi.TOKENS.
        service().onNewToken("token-" + accountNo);
    }

    private static String text(android.app.Notification n) {
        // String.valueOf turns a missing text into "null" instead of throwing, so a failing
        // assertion prints a readable value.
        return String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
    }

    @Test
    public void pushMessageShowsNotificationAndUnreadDot() {
        TestLogin.as(TestLogin.ACCOUNT);
        ParentActivity home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // This precondition holds before any push, so the later VISIBLE check can only pass if the
        // message showed the marker.
        assertEquals(View.GONE, home.findViewById(R.id.rlRead).getVisibility());
        Bundle data = new Bundle();
        data.putString("title", "Plan renewed");
        // The message is sent percent-encoded while the shown text is expected with spaces, so the
        // service must decode it ("%20" becomes " ").
        data.putString("message", "Your%20Value%20Pack%20is%20active");
        service().onMessageReceived(new RemoteMessage(data));
        // Runs whatever the service posted to the main thread, including the marker update, before
        // anything is asserted.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your Value Pack is active", text(shown));
        // When logged in, tapping the notification must open the Notification list activity.
        assertEquals(Notification.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlRead).getVisibility());
    }

    @Test
    public void pushWhenLoggedOutOpensSplash() {
        Bundle data = new Bundle();
        // An empty bundle with nobody logged in must still post a notification, with the fallback
        // text and a tap target of the splash screen.
        service().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("You Have One New Notification", text(shown));
        assertEquals(SplashScreen.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenIsRegisteredAndUnreadShown() {
        loginWithToken(TestLogin.ACCOUNT);
        // The flag is still "false" right after onNewToken, so the service only keeps the token;
        // the home screen sends it.
        assertEquals("false", AppUtils.getStoredString("isTokenUpdated", app));
        Robolectric.buildActivity(ParentActivity.class).setup();
        waitFor(() -> "true".equals(AppUtils.getStoredString("isTokenUpdated", app)));
        assertTrue(NotificationApi.TOKENS.get(TestLogin.ACCOUNT).contains("token-" + TestLogin.ACCOUNT));

        // Marks how many dialogs were shown so far, so settle waits only on dialogs that the
        // second home screen opens.
        int shown = ShadowDialog.getShownDialogs().size();
        // The token is registered by now, and this second home screen's unread check must show the
        // marker for an account that has notifications.
        ParentActivity next = Robolectric.buildActivity(ParentActivity.class).setup().get();
        settle(shown);
        assertEquals(View.VISIBLE, next.findViewById(R.id.rlRead).getVisibility());
    }

    /** Logs in with a push token and opens the bell's Notification screen once its list is in. */
    private Notification openList() {
        loginWithToken(TestLogin.ACCOUNT);
        Notification page = Robolectric.buildActivity(Notification.class).setup().get();
        // An adapter on the list means the list answer has arrived and been handled.
        waitFor(() -> ((ListView) page.findViewById(R.id.listviewTrackComplaints)).getAdapter() != null);
        return page;
    }

    @Test
    public void listShowsNotificationsAndMarksThemRead() {
        Notification page = openList();
        List<View> rows = rows(page.findViewById(R.id.listviewTrackComplaints));
        assertEquals(2, rows.size());
        assertTrue(texts(rows.get(0)).startsWith("Your plan expires in 10 days."));
        assertTrue(texts(rows.get(1)).startsWith("New sports channels added"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlClear).getVisibility());
        rows.get(1).findViewById(R.id.card_vw).performClick();
        // The second notification carries a link, which must open at base_url +
        // "Home/PrivacyPolicy".
        assertEquals(app.getString(R.string.base_url) + "Home/PrivacyPolicy", shadowOf(page).getNextStartedActivity().getDataString());
        waitFor(() -> {
            for (JsonElement n : NotificationApi.notifications(TestLogin.ACCOUNT))
                if (n.getAsJsonObject().get("is_read").getAsInt() == 0) return false;
            return true;
        });
    }

    @Test
    public void clearEmptiesTheList() {
        Notification page = openList();
        ListView list = page.findViewById(R.id.listviewTrackComplaints);
        page.findViewById(R.id.rlClear).performClick();
        // The list view was captured before the click, and its adapter must drop to zero rows once
        // the clear answer is handled.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.GONE, page.findViewById(R.id.rlClear).getVisibility());
        // Clearing empties the backend's store too, not just the screen.
        assertEquals(0, NotificationApi.notifications(TestLogin.ACCOUNT).size());
    }

    @Test
    public void noNotifications() {
        loginWithToken("1000000002");
        Notification page = Robolectric.buildActivity(Notification.class).setup().get();
        waitFor(() -> texts(page.getWindow().getDecorView()).contains("No Notification available"));
        assertEquals(View.GONE, page.findViewById(R.id.rlClear).getVisibility());

        // Stores the token as already registered, so this home screen starts in the same state as
        // the second screen of newTokenIsRegisteredAndUnreadShown.
        AppUtils.storeString("isTokenUpdated", "true", app);
        int shown = ShadowDialog.getShownDialogs().size();
        ParentActivity home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        settle(shown);
        assertEquals(View.GONE, home.findViewById(R.id.rlRead).getVisibility());
    }

    @Test
    public void listWithoutANetworkSaysSo() {
        loginWithToken(TestLogin.ACCOUNT);
        // Reset so the assertion sees the dialog this screen opens, not one left by an earlier
        // step.
        AppUtils.currentDialog = null;
        // With no active network info, the connectivity check reports the device as offline.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Notification.class).setup();
        // The error dialog appears during setup itself, so no waitFor is needed.
        assertTrue(AppUtils.currentDialog.isShowing());
        assertEquals("A network error has occurred", ((android.widget.TextView) AppUtils.currentDialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Waits until the progress dialogs shown since the mark are gone, i.e. their answers were handled. */
    private static void settle(int mark) {
        // skip(mark) ignores dialogs from before the mark; noneMatch on an empty stream is true,
        // so settle returns at once if no new dialog was shown.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().skip(mark).noneMatch(Dialog::isShowing));
    }
}
