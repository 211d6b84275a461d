/*
 * Drives LandingPage's login form and contact tab with Robolectric against stub backend data.
 * submit fills the account, mobile and email fields and presses go. The tests then answer the OTP
 * dialog through TestLogin's otpDialog and proceed, using the stub's last issued OTP, and check
 * which activity starts and what is stored in preferences. The page field holds the activity from
 * the latest open. calls reads Backend.LOG to give the order of login requests, so a test can show
 * that a refused login never reached the OTP request.
 */
package com.obreza.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obreza.AppTest;
import com.obreza.R;
import com.obreza.activities.LandingPage;
import com.obreza.activities.ParentActivity;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.fragments.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stub.AccountApi;
import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.obreza.TestLogin.otpDialog;
import static com.obreza.TestLogin.proceed;
import static org.robolectric.Shadows.shadowOf;

/** J01-J04 and J25: LandingPage's login (service check, account lookup, OTP) and contact tabs. */
public class LoginTest extends AppTest {
    /**
     * LandingPage built by open; type, submit and the waits all read from it, so open must run
     * first.
     */
    private LandingPage page;

    @Test
    public void accountNoAndOtpLogInToHome() {
        submit("1000000001", "9876543210", "asha.menon@example.com");
        proceed(otpDialog(), AccountApi.lastOtp());
        waitFor(page::isFinishing);

        assertEquals(ParentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Exact order: service check, token, account lookup, OTP request, OTP compare. calls
        // strips query strings and the contact tab's request, so only login requests are compared.
        assertEquals(Arrays.asList("OBRMServicesCheck", "PostAuthToken", "PostLoginDetails", "HathwayOTPforRMN", "HathwayCompareOTP"), calls());
        assertEquals("true", AppUtils.getStoredString(PrefKeys.isLoggedIn, app));
        assertEquals("1000000001", AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, app));
        assertEquals("9876543210", AppUtils.getStoredString(PrefKeys.MOBILE_NO, app));
        assertTrue(AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, app).contains("\"deviceid\":\"AA:BB:CC:00:11:22\""));
    }

    /** A number that is not the account's is registered after the user confirms it and its OTP. */
    @Test
    public void macIdWithANewMobileNumberRegistersIt() {
        open();
        ((Spinner) page.findViewById(R.id.loginspinner)).setSelection(2);
        type(R.id.txtLoginFrmMACID, "AA:BB:CC:00:11:22");
        // This mobile number differs from the account's registered one, which raises the confirm
        // dialog.
        type(R.id.txtLoginFRMMobileNo, "9123456780");
        type(R.id.txtLoginFRMEmail, "asha.menon@example.com");
        page.findViewById(R.id.btnLoginFRMgo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Registered Mobile Number?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog otp = otpDialog();
        assertTrue(otp.findViewById(R.id.butResendOTP).isEnabled());
        proceed(otp, AccountApi.lastOtp());
        waitFor(page::isFinishing);
        assertEquals(ParentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1000000001", AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, app));
        // The stub account's rmn now holds the new number, showing that the registration reached
        // the backend.
        assertEquals("9123456780", AccountApi.account("1000000001").getAsJsonObject("basicdetail").get("rmn").getAsString());
    }

    @Test
    public void otpMustMatchAndBeFresh() throws Exception {
        submit("1000000001", "9876543210", "asha.menon@example.com");
        Dialog first = otpDialog();
        String otp = AccountApi.lastOtp();

        // Only the first digit is changed, 1 to 2 and any other digit to 1, so the wrong OTP keeps
        // its length; for example 4821 becomes 1821.
        proceed(first, (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1));
        waitFor(() -> "Wrong OTP!".equals(message(first)));

        // startDate is private in LoginFragment, so reflection moves it to 301 seconds before now
        // to make the entered OTP count as stale.
        Field started = LoginFragment.class.getDeclaredField("startDate");
        started.setAccessible(true);
        started.set(loginFragment(), new Date(System.currentTimeMillis() - 301_000));
        int calls = calls().size();
        proceed(first, otp);
        assertEquals("OTP expired. Click Resend OTP!", message(first));
        // The call count does not change, so the expiry is decided on the device and no compare
        // request is sent.
        assertEquals(calls, calls().size());

        // Three resends make new OTPs; the fourth is refused and the resend button turns off.
        Dialog last = first;
        for (int i = 0; i < 4; i++) {
            last.findViewById(R.id.butResendOTP).performClick();
            // The dialog is looked up again after each click, so the next click goes to the one
            // now shown.
            last = otpDialog();
        }
        assertFalse(last.findViewById(R.id.butResendOTP).isEnabled());
        assertTrue(message(last).contains("resend limit"));
        // The resends produced a new OTP, and that OTP still logs in after the resend button is
        // off.
        assertNotEquals(otp, AccountApi.lastOtp());
        proceed(last, AccountApi.lastOtp());
        waitFor(page::isFinishing);
    }

    @Test
    public void serviceDownStopsLogin() {
        // serviceDown makes the stub's service check report maintenance; the log then holds only
        // that check.
        AccountApi.serviceDown = true;
        submit("1000000001", "9876543210", "asha.menon@example.com");
        waitFor(() -> texts(page.findViewById(R.id.llOBRMServiceMsg)).contains("under maintenance"));
        assertEquals(Arrays.asList("OBRMServicesCheck"), calls());
    }

    /** An OTP request that the backend fails leaves the user on the login screen, not logged in. */
    @Test
    public void failedOtpRequestDoesNotLogIn() {
        // Backend.route replaces the handler for one resource; throwing here makes the OTP request
        // fail.
        Backend.route("HathwayOTPforRMN", r -> { throw new IllegalStateException("OTP service down"); });
        submit("1000000001", "9876543210", "asha.menon@example.com");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("A network error has occurred"));
        assertFalse(page.isFinishing());
        // assertNotEquals passes whether isLoggedIn is missing or false.
        assertNotEquals("true", AppUtils.getStoredString(PrefKeys.isLoggedIn, app));
    }

    @Test
    public void unknownOrDeactivatedAccountIsRefused() {
        // An account number the stub does not know is refused inline, before any OTP request.
        submit("1999999999", "9876543210", "someone@example.com");
        waitFor(() -> texts(page.findViewById(android.R.id.content)).contains("Invalid Account No."));

        // The form keeps the earlier email; only the account and mobile fields change, for the
        // account the dialog reports as deactivated.
        type(R.id.txtLoginFrmAccountNumber, "1000000004");
        type(R.id.txtLoginFRMMobileNo, "9876543212");
        page.findViewById(R.id.btnLoginFRMgo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("deactivated"));
        assertFalse(calls().contains("HathwayOTPforRMN"));
    }

    @Test
    public void mobileNumberListsItsAccountsToChooseFrom() {
        open();
        ((Spinner) page.findViewById(R.id.loginspinner)).setSelection(4);
        type(R.id.txtLoginFRMMobileNo, "9000000000");
        page.findViewById(R.id.btnLoginFRMgo).performClick();
        waitFor(() -> texts(page.findViewById(android.R.id.content)).contains("Invalid Mobile No."));

        type(R.id.txtLoginFRMMobileNo, "9876543211");
        page.findViewById(R.id.btnLoginFRMgo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = choose.getListView();
        // Number 9876543211 has two stub accounts, each row showing its account number and
        // address.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("Account No.: 1000000002"));
        assertTrue(list.getAdapter().getItem(1).toString().contains("Address: 7 Beach Road, Besant Nagar, Chennai"));
        // The second row is picked before confirming; the stored account number 1000000003, not
        // the first row's 1000000002, shows that the choice was kept.
        list.performItemClick(null, 1, 1);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        proceed(otpDialog(), AccountApi.lastOtp());
        waitFor(page::isFinishing);
        assertEquals("1000000003", AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, app));
    }

    /** J25 and N15: the contact tab lists the cities with their numbers; a number opens the dialer. */
    @Test
    public void contactTabListsCitiesWithNumbers() {
        open();
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(1);
        ListView list = page.findViewById(R.id.contactUsListView);
        waitFor(() -> list.getAdapter() != null);
        // Each string must occur exactly once: split with limit -1 keeps trailing empty pieces, so
        // one occurrence gives two pieces even at the end, and a repeat gives three and fails.
        String shown = listed(list);
        assertEquals(3, list.getAdapter().getCount());
        for (String s : new String[]{"BENGALURU", "080-40001000", "1800-200-1000", "080-40001001", "080-40002000", "CHENNAI", "044-30002009", "PUNE", "1800-200-3000"})
            assertEquals(s, 1, shown.split(s, -1).length - 1);
        assertFalse(shown.contains("KOLKATA"));

        // The first number in the first city's row; the dialer intent must carry tel: plus exactly
        // that text.
        TextView number = (TextView) ((ViewGroup) rows(list).get(0).findViewById(R.id.llCityNos)).getChildAt(0);
        number.performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number.getText(), dial.getDataString());
    }

    /** The contact tab chosen as the screen opens loads its list once the tab's view is made. */
    @Test
    public void contactTabChosenAsTheScreenOpens() {
        // The pager moves to the contact tab after create but before start, so the contact
        // fragment's view is made while that tab is already current.
        ActivityController<LandingPage> opening = Robolectric.buildActivity(LandingPage.class).create();
        ((ViewPager) opening.get().findViewById(R.id.pager)).setCurrentItem(1);
        page = opening.start().resume().visible().get();
        waitFor(() -> page.findViewById(R.id.contactUsListView) != null
                && ((ListView) page.findViewById(R.id.contactUsListView)).getAdapter() != null);
        assertEquals(3, ((ListView) page.findViewById(R.id.contactUsListView)).getAdapter().getCount());
    }

    // ---- the login form ----

    private void open() {
        page = Robolectric.buildActivity(LandingPage.class).setup().get();
        // The go button's presence marks the login fragment's view as made.
        waitFor(() -> page.findViewById(R.id.btnLoginFRMgo) != null);
    }

    private void submit(String accountNo, String mobile, String email) {
        open();
        type(R.id.txtLoginFrmAccountNumber, accountNo);
        type(R.id.txtLoginFRMMobileNo, mobile);
        type(R.id.txtLoginFRMEmail, email);
        page.findViewById(R.id.btnLoginFRMgo).performClick();
    }

    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.txtvwOTPMessage)).getText().toString();
    }

    /**
     * Finds the LoginFragment among the page's fragments so that its private state can be set;
     * fails the test if none is attached.
     */
    private Fragment loginFragment() {
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (f instanceof LoginFragment)
                return f;
        throw new AssertionError("no login fragment");
    }

    /** The backend resources called so far, in order. */
    private static List<String> calls() {
        List<String> names = new ArrayList<>();
        // Copying under Backend.LOG's lock keeps the loop from reading the list while a call is
        // being appended.
        synchronized (Backend.LOG) {
            for (String call : Backend.LOG)
                names.add(call.split("\\?")[0]);
        }
        // List.remove(Object) drops only the first match.
        names.remove("UserHathwayContact"); // the contact tab loads beside the login tab
        return names;
    }
}
