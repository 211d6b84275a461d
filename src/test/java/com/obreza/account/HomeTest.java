/*
 * Drives the logged-in home screen with Robolectric against stub backend data. Each test logs an
 * account in with TestLogin and builds ParentActivity through the open helper. It then reads the
 * rendered text, the navigation drawer's menu, or the activities and dialogs that a drawer item
 * starts. The shared home field holds the activity from the latest open, so renewButton, select,
 * drawerTitles, webView and listed only work after open has run in the same test. Several tests
 * change the AccountApi stub data before calling open, so the screen loads the changed values.
 * waitFor, texts, listed, rows and drawer are inherited, not defined here.
 */
package com.obreza.account;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;
import com.obreza.AppTest;
import com.obreza.R;
import com.obreza.TestLogin;
import com.obreza.activities.AppWebViewPage;
import com.obreza.activities.LandingPage;
import com.obreza.activities.ParentActivity;
import com.obreza.activities.SetPinActivity;
import com.obreza.activities.SplashScreen;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.PrefKeys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

import stub.AccountApi;
import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J05, J06, J30, N02-N07, N12: the home screen of a logged-in user, its drawer and launcher. */
public class HomeTest extends AppTest {
    /**
     * Activity built by the latest open call; every helper below reads from it, so it is null
     * until open runs and is replaced by each further open.
     */
    private ParentActivity home;

    @Test
    public void dashboardShowsTheAccountAndOneCardPerTv() {
        String shown = open(TestLogin.ACCOUNT);
        // Each string only has to appear somewhere in the joined text of content_frame; the
        // assertion message is the string itself, so a failure names the value that did not
        // render.
        for (String s : new String[]{"Asha K Menon", "1000000001", "9876543210", "asha.menon@example.com",
                "TV 1", "VC No: 000123456789", "Network Capacity Fee (1)", "Broadcaster Bouquet (1)", "A-la-carte (1)",
                "TV 2", "MAC ID: AA:BB:CC:00:11:22", "Expires on"})
            assertTrue(s, shown.contains(s));
        assertEquals(View.VISIBLE, renewButton().getVisibility());
        // drawerTitles ends each title with a newline, so the trailing newline makes this match
        // the whole title rather than just a prefix of a longer one.
        assertTrue(drawerTitles().contains("1 (VC No: 000123456789)\n"));
    }

    /** A TV without broadcaster bouquets, or without the service provider's, still gets its card. */
    @Test
    public void tvWithoutABouquetGroupStillGetsItsCard() {
        // The null bouquet groups are set before open so that the screen loads the altered data;
        // the first TV loses one group and the second TV the other.
        java.util.List<com.google.gson.JsonObject> tvs = AccountApi.services(AccountApi.account(TestLogin.ACCOUNT));
        tvs.get(0).add("broadcasterbouquetdetails", com.google.gson.JsonNull.INSTANCE);
        tvs.get(1).add("hathwaybouquetdetails", com.google.gson.JsonNull.INSTANCE);
        String shown = open(TestLogin.ACCOUNT);
        assertTrue(shown, shown.contains("TV 1") && shown.contains("TV 2"));
    }

    @Test
    public void serviceCardOpensThatTvsPlans() {
        open(TestLogin.ACCOUNT);
        // The service card swaps the plan screen into the same activity: the title changes on home
        // and the lists are found through home, and the wait ends once the à-la-carte list exists.
        home.findViewById(R.id.servicefeesLayoutRelativeDashboard).performClick();
        waitFor(() -> home.findViewById(R.id.listAlaCarte) != null);
        assertEquals("TV 1 Subscriptions", home.getTitle().toString());
        assertTrue(listed(R.id.listViewservicefees).contains("NCF Slab 1\nRs. 130"));
        assertTrue(listed(R.id.listViewserviceproviderbouquets).contains("CableCo Value Pack"));
        assertTrue(listed(R.id.listViewserviceproviderbouquets).contains("NCF Slab 1 included"));
        assertTrue(listed(R.id.listViewbroadcasterbouquets).contains("Sunrise Family"));
        String alacarte = listed(R.id.listAlaCarte);
        assertTrue(alacarte.contains("Cinema One HD") && alacarte.contains("Melody") && alacarte.contains("Expired on"));
        // The whole content frame is searched, so this bouquet must be absent from every list on
        // the plan screen, not just one.
        assertFalse(texts(home.findViewById(R.id.content_frame)).contains("CableCo Family Pack"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.butAddAlacarte).getVisibility());
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLanding() {
        open(TestLogin.ACCOUNT);
        // A push token is stored before logout so the last assertion can show that logout keeps it
        // while it clears the login keys.
        AppUtils.storeString("firebaseToken", "token-1", home);
        // Drawer item 1115 is the one that logs out, as the assertions below show; select clears
        // older started intents, so the next started intent comes from this item.
        select(1115);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LandingPage.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK discards the home task, so back cannot return to the logged-out
        // home screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // isLoggedIn is stored as the string false rather than removed, while the account number
        // and login response are removed and read back as null.
        assertEquals("false", AppUtils.getStoredString(PrefKeys.isLoggedIn, app));
        assertNull(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, app));
        assertNull(AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, app));
        assertEquals("token-1", AppUtils.getStoredString("firebaseToken", app));
    }

    /** Without a push token, the home screen of the second login still sends its registration and stays up. */
    @Test
    public void logoutThenLoginAgainReachesHome() {
        open(TestLogin.ACCOUNT);
        select(1115);
        assertTrue(open(TestLogin.ACCOUNT).contains("Asha K Menon"));
        // Backend.LOG records each backend call; waiting for saveNotification shows that the
        // second home screen sent it before the test checks that the activity is still running.
        waitFor(() -> Backend.LOG.contains("saveNotification"));
        assertFalse(home.isFinishing());
        assertEquals("true", AppUtils.getStoredString(PrefKeys.isLoggedIn, app));
    }

    @Test
    public void launcherOpensHomeWhenLoggedIn() {
        TestLogin.as(TestLogin.ACCOUNT);
        // setup runs the launcher through its lifecycle; with a stored login it must start
        // ParentActivity and finish itself so it leaves the back stack.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(ParentActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void paymentDisabledOnlyLetsPacksBeViewed() {
        // As the test name says, payment is disabled for account 1000000002: it shows the promo
        // text, hides renew and offers only the view item for bouquets.
        String shown = open("1000000002");
        assertEquals(View.VISIBLE, home.findViewById(R.id.promoText).getVisibility());
        // texts of the single promo view gives its string followed by one newline, hence the added
        // newline.
        assertEquals(app.getString(R.string.promo_text) + "\n", texts(home.findViewById(R.id.promoText)));
        // Checking only that the button is not VISIBLE accepts both GONE and INVISIBLE.
        assertFalse(renewButton().getVisibility() == View.VISIBLE);
        String drawer = drawerTitles();
        assertTrue(drawer.contains("View CableCo Bouquet") && !drawer.contains("Add CableCo Bouquet"));
        assertFalse(drawer.contains("Payment History"));
        assertTrue(shown.contains("Expired on"));
        home.findViewById(R.id.servicefeesLayoutRelativeDashboard).performClick();
        waitFor(() -> home.findViewById(R.id.butAddAlacarte) != null);
        // The add à-la-carte button exists on the plan screen but is GONE, unlike the visible one
        // that the full account gets in serviceCardOpensThatTvsPlans.
        assertEquals(View.GONE, home.findViewById(R.id.butAddAlacarte).getVisibility());
    }

    @Test
    public void accountWithoutTvHasNoActiveSubscription() {
        String shown = open("1000000003");
        // An account with no TV shows the operator message in place of any TV card.
        assertTrue(shown.contains("No active subscription please call your local cable operator."));
        assertFalse(shown.contains("TV 1"));
    }

    @Test
    public void nothingDueShowsTheNextDueDate() {
        String shown = open("1000000005");
        assertTrue(shown.contains("Next Due on"));
        // With nothing due, the renew row is not VISIBLE and the dashboard shows the next due date
        // instead.
        assertFalse(home.findViewById(R.id.renewLinearLayout).getVisibility() == View.VISIBLE);
    }

    /** The expiry date that the backend sends in English shows on a device set to another language. */
    @Test
    public void expiryShowsOnADeviceInAnotherLanguage() {
        TestLogin.as(TestLogin.ACCOUNT);
        // The device locale is saved here and restored in finally, because Locale.setDefault is
        // JVM-wide and would leak into later tests even when an assertion fails.
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            home = Robolectric.buildActivity(ParentActivity.class).setup().get();
            waitFor(() -> home.findViewById(R.id.txtNameMainActivity) != null);
            assertTrue(texts(home.findViewById(R.id.content_frame)).contains("Expires on"));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void updateDialogShowsOncePerLoginUnlessForced() {
        open("1000000005");
        // recreate builds the activity again within the same login; a count of one shows that the
        // update prompt was not repeated.
        home.recreate();
        waitFor(() -> true);
        assertEquals(1, updateDialogs());

        // Setting isforceupdate to 1 on the stub account makes the prompt forced.
        // ShadowDialog.reset clears the earlier tally, so at least two dialogs across the new open
        // and recreate means the prompt showed both times.
        AccountApi.account("1000000005").getAsJsonObject("basicdetail").addProperty("isforceupdate", "1");
        ShadowDialog.reset();
        open("1000000005");
        home.recreate();
        waitFor(() -> true);
        assertTrue(updateDialogs() >= 2);
    }

    @Test
    public void shareSendsTheShareText() {
        open(TestLogin.ACCOUNT);
        select(1116);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Sharing starts a chooser; its EXTRA_INTENT wraps the ACTION_SEND intent that carries the
        // text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Join me on My CableCo App"));
    }

    @Test
    public void drawerPagesLoadFromThisMachineOrTheAppsAssets() {
        open(TestLogin.ACCOUNT);
        // Every server page is expected under the base_url resource. The privacy policy loads by
        // URL, while the GSTN and plan request pages are HTML given as data that embeds the quoted
        // URL and the account's values.
        String base = app.getString(R.string.base_url);
        assertEquals(base + "Home/PrivacyPolicy", shadowOf(webView(1117)).getLastLoadedUrl());
        String gstn = shadowOf(webView(1125)).getLastLoadData().data;
        assertTrue(gstn.contains("\"" + base + "GstnDetails\"") && gstn.contains("value=\"1000000001\""));
        assertTrue(page(webView(1126)).contains(base + "Digital/OnlinePlanRequestForm"));
        // The plan request value joins state, VC number, full name, email, mobile and a flag,
        // separated by pipes.
        assertTrue(page(webView(1126)).contains("KARNATAKA|000123456789|Asha K Menon|asha.menon@example.com|9876543210|true"));

        select(1118);
        // The terms item starts AppWebViewPage; building it from that intent shows that its text
        // view gets filled.
        AppWebViewPage terms = Robolectric.buildActivity(AppWebViewPage.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertFalse(texts(terms.findViewById(R.id.apptxtview)).isEmpty());

        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().findItem(22131333).getActionView().performClick();
        // The licence link is the action view of menu item 22131333, so its click is performed on
        // that view. It starts AppWebViewPage with Url LicenseNotice.html, which the page shows as
        // text containing License.
        Intent notice = shadowOf(home).getNextStartedActivity();
        assertEquals("LicenseNotice.html", notice.getStringExtra("Url"));
        AppWebViewPage licence = Robolectric.buildActivity(AppWebViewPage.class, notice).setup().get();
        assertTrue(texts(licence.findViewById(R.id.apptxtview)).contains("License"));

        select(1128);
        // Drawer item 1128 starts SetPinActivity.
        assertEquals(SetPinActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A name with an apostrophe reaches the online plan request form whole. */
    @Test
    public void planRequestFormTakesANameWithAnApostrophe() {
        AccountApi.account(TestLogin.ACCOUNT).getAsJsonObject("basicdetail").addProperty("lastname", "D'Souza");
        open(TestLogin.ACCOUNT);
        // The apostrophe must arrive as &#39; inside the quoted value attribute, so the full name
        // is kept and the closing quote and bracket still follow.
        assertTrue(page(webView(1126)).contains("value=\"KARNATAKA|000123456789|Asha K D&#39;Souza|asha.menon@example.com|9876543210|true\">"));
    }

    @Test
    public void dashboardReportsTheLocationOnceAllowed() {
        open(TestLogin.ACCOUNT);
        // The permission is granted on the shadow app first, then the activity's own last request
        // is answered with its request code, so the dashboard takes the granted path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        // simulateLocation feeds a GPS fix to the shadow LocationManager, and the stub records one
        // entry per report.
        shadowOf((LocationManager) home.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        waitFor(() -> AccountApi.LOCATIONS.size() == 1);
        // The entry is account number, longitude, latitude in that order, so 12.9716 and 77.5946
        // join as 1000000001,77.5946,12.9716.
        assertEquals("1000000001,77.5946,12.9716", String.join(",", AccountApi.LOCATIONS.get(0)));
    }

    // ---- helpers ----

    /** Logs the account in, opens home and returns what the screen shows. */
    private String open(String accountNo) {
        TestLogin.as(accountNo);
        home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // setup alone does not guarantee that the dashboard exists, so the helper polls until the
        // name view is present before reading the frame's text.
        waitFor(() -> home.findViewById(R.id.txtNameMainActivity) != null);
        return texts(home.findViewById(R.id.content_frame));
    }

    /** The dashboard's Renew Now (each TV card has one too). */
    private View renewButton() {
        return home.findViewById(R.id.renewLinearLayout).findViewById(R.id.dashboardRenewNow);
    }

    private void select(int itemId) {
        // Clearing earlier started intents makes getNextStartedActivity return the one this
        // selection starts, not one left from login or an earlier item.
        shadowOf(home).clearNextStartedActivities();
        drawer(home, itemId);
        waitFor(() -> true);
    }

    private String drawerTitles() {
        // Collects top-level titles and one level of submenu titles, each ending in a newline;
        // deeper submenus are not visited.
        StringBuilder titles = new StringBuilder();
        android.view.Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            titles.append(menu.getItem(i).getTitle()).append('\n');
            if (menu.getItem(i).hasSubMenu())
                for (int j = 0; j < menu.getItem(i).getSubMenu().size(); j++)
                    titles.append(menu.getItem(i).getSubMenu().getItem(j).getTitle()).append('\n');
        }
        return titles.toString();
    }

    private WebView webView(int itemId) {
        select(itemId);
        // Builds the page activity from the intent that the drawer item started, so tests can
        // inspect what its WebView loaded.
        AppWebViewPage page = Robolectric.buildActivity(AppWebViewPage.class, shadowOf(home).getNextStartedActivity()).setup().get();
        return page.findViewById(R.id.appwebview);
    }

    /** The page a WebView reads from its last loadData: base64 decoded, else the text before a '#' (a data URL's fragment). */
    private static String page(WebView view) {
        ShadowWebView.LoadData data = shadowOf(view).getLastLoadData();
        // Only base64 is decoded, as UTF-8. Any other encoding is split at the first '#', so
        // "<p>x</p>#top" gives "<p>x</p>", and data with no '#' comes back whole.
        return "base64".equals(data.encoding) ? new String(java.util.Base64.getDecoder().decode(data.data), java.nio.charset.StandardCharsets.UTF_8) : data.data.split("#")[0];
    }

    private String listed(int listId) {
        return listed(home.findViewById(listId));
    }

    private static int updateDialogs() {
        // Counts each dialog shown since the last ShadowDialog.reset whose window text carries the
        // update message; other dialogs are ignored.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (texts(d.getWindow().getDecorView()).contains("A new version of the app is available."))
                n++;
        return n;
    }
}
