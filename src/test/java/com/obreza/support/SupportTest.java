package com.obreza.support;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.obreza.AppTest;
import com.obreza.R;
import com.obreza.TestLogin;
import com.obreza.activities.ParentActivity;
import com.obreza.activities.SetPinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.Backend;
import stub.SupportApi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Complaints, bills, payment history, channel refresh and the PIN, from the drawer. */
public class SupportTest extends AppTest {

    /** Logs the account in and opens a drawer entry of the home screen. */
    private ParentActivity open(String accountNo, int menuId) {
        TestLogin.as(accountNo);
        ParentActivity home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // The menu id is passed as it stands; which screen it opens follows from the app's drawer
        // handling.
        drawer(home, menuId);
        // Runs the work that opening the entry queued on the main thread before the caller looks
        // up views.
        idle();
        return home;
    }

    private static void idle() {
        // idleFor advances Robolectric's clock by 100 ms and runs every main-thread task due by
        // then, including delayed posts within that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Picks a spinner entry as the user does, the selection reaching its listener on layout. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    private static String screen(ParentActivity home) {
        // Gathers all text under the activity's decor view, so an assertion can find a message
        // wherever the layout shows it.
        return texts(home.getWindow().getDecorView());
    }

    @Test
    public void registeredComplaintShowsInTrackComplaints() {
        ParentActivity home = open(TestLogin.ACCOUNT, 1120);
        // The adapter is set only once the query types have been loaded, so spinner counts are
        // safe to read after this wait.
        waitFor(() -> ((Spinner) home.findViewById(R.id.spinnerQuery)).getAdapter() != null);
        Spinner query = home.findViewById(R.id.spinnerQuery), nature = home.findViewById(R.id.spinnerNature);
        assertEquals(3, query.getAdapter().getCount());
        select(query, 0);
        // Choosing query type 0 fills the nature spinner with its two natures, which is why the
        // selection needs the idle first.
        assertEquals(2, nature.getAdapter().getCount());
        select(nature, 1);
        ((EditText) home.findViewById(R.id.edtxtRemarks)).setText("Sports channels blank since morning");
        home.findViewById(R.id.butSubmit).performClick();
        waitFor(() -> screen(home).contains("Complaint registered. Ticket No. WO2001"));

        drawer(home, 1121);
        // The null check is needed because the tracking list view exists only after that screen's
        // layout is in place.
        waitFor(() -> home.findViewById(R.id.listviewTrackComplaints) != null
                && ((ListView) home.findViewById(R.id.listviewTrackComplaints)).getAdapter() != null);
        String tickets = listed(home.findViewById(R.id.listviewTrackComplaints));
        // The new ticket comes first and in progress, its nature is followed by the typed remarks,
        // and the older WO1001 is still listed as resolved.
        assertTrue(tickets, tickets.startsWith("WO2001\nIN PROGRESS"));
        assertTrue(tickets, tickets.contains("No signal on some channels\nSports channels blank since morning"));
        assertTrue(tickets, tickets.contains("WO1001") && tickets.contains("RESOLVED"));
    }

    @Test
    public void complaintNeedsQueryTypeAndNature() {
        ParentActivity home = open(TestLogin.ACCOUNT, 1120);
        waitFor(() -> ((Spinner) home.findViewById(R.id.spinnerQuery)).getAdapter() != null);
        // Submitting with nothing chosen must stop at the query type check.
        home.findViewById(R.id.butSubmit).performClick();
        assertTrue(screen(home).contains("Please select Query Type"));
        select(home.findViewById(R.id.spinnerQuery), 1);
        home.findViewById(R.id.butSubmit).performClick();
        assertTrue(screen(home).contains("Please select Nature of Query"));
        // Backend.LOG has no registration call, so both checks run before any request is sent.
        assertFalse(Backend.LOG.toString().contains("RegisterUserComplaint"));
    }

    @Test
    public void noComplaints() {
        ParentActivity home = open("1000000005", 1121);
        waitFor(() -> screen(home).contains("No Complaints available"));
    }

    @Test
    public void billsListAndOpen() {
        ParentActivity home = open(TestLogin.ACCOUNT, 1124);
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.list)).getAdapter() != null);
        RecyclerView list = home.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        rows(list).get(0).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping a bill opens a view intent whose URL ends with the account number and the bill
        // id.
        assertTrue(view.getDataString(), view.getDataString().endsWith("/ViewBill/1000000001/B2001"));
    }

    @Test
    public void noBills() {
        ParentActivity home = open("1000000002", 1124);
        waitFor(() -> screen(home).contains("No records found"));
    }

    @Test
    public void paymentHistoryOfTheLastYear() {
        ParentActivity home = open(TestLogin.ACCOUNT, 1113);
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.list)).getAdapter() != null);
        RecyclerView list = home.findViewById(R.id.list);
        String rows = listed(list);
        assertTrue(rows, rows.contains("ID: TXN7001") && rows.contains("Transaction Successful"));
        assertTrue(rows, rows.contains("ID: TXN7002") && rows.contains("Transaction Failed"));
        assertFalse(rows, rows.contains("TXN6001"));
        rows(list).get(0).performClick();
        // The receipt link is built from the transaction id and ends in "/true".
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("/ViewReceipt/TXN7001/true"));
    }

    /** A transaction without payment details does not stop the others from being listed. */
    @Test
    public void paymentHistoryWithATransactionWithoutDetails() {
        // The first transaction is an empty object with no paymentdetails, and only the second has
        // details.
        Backend.route("GetPaymentHistory", r -> "{'transactionhistory':{'transaction':[{},{'paymentdetails':{'woitransactionid':'TXN7001',"
                + "'amount':'151','transactionstatus':'Success','transactiondate':'01/15/2026 10:30:00 AM','receipturl':''}}]}}");
        ParentActivity home = open(TestLogin.ACCOUNT, 1113);
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.list)).getAdapter() != null);
        RecyclerView list = home.findViewById(R.id.list);
        // Clicking the first row and then reading the list shows the screen kept working after the
        // entry without details.
        rows(list).get(0).performClick();
        assertTrue(listed(list).contains("ID: TXN7001"));
    }

    @Test
    public void refreshChannelsOnChosenTv() {
        ParentActivity home = open(TestLogin.ACCOUNT, 1123);
        select(home.findViewById(R.id.spinnerVC), 0);
        home.findViewById(R.id.butSubmit).performClick();
        // The confirmation names the device's id, 000123456789, taken from spinner entry 0.
        waitFor(() -> screen(home).contains("Refresh request sent for 000123456789"));
        // Index 1 of each recorded refresh is the device id that was sent.
        assertEquals("000123456789", SupportApi.REFRESHES.get(0)[1]);
    }

    @Test
    public void refreshNeedsADevice() {
        ParentActivity home = open(TestLogin.ACCOUNT, 1123);
        // With no device chosen, submit must stop at validation and record no refresh.
        home.findViewById(R.id.butSubmit).performClick();
        assertTrue(screen(home).contains("Please select MAC ID"));
        assertTrue(SupportApi.REFRESHES.isEmpty());
    }

    /** Opens Set PIN from the drawer and enters the OTP that the backend sent. */
    private SetPinActivity setPinScreen(String accountNo) {
        // This entry starts SetPinActivity through an intent, and Robolectric only records that
        // intent, so the test builds the activity from it.
        Intent started = shadowOf(open(accountNo, 1128)).getNextStartedActivity();
        assertEquals(SetPinActivity.class.getName(), started.getComponent().getClassName());
        SetPinActivity page = Robolectric.buildActivity(SetPinActivity.class, started).setup().get();
        Dialog otp = TestLogin.otpDialog();
        TestLogin.proceed(otp, stub.AccountApi.lastOtp());
        waitFor(() -> !otp.isShowing());
        return page;
    }

    @Test
    public void setPinAfterOtp() {
        SetPinActivity page = setPinScreen(TestLogin.ACCOUNT);
        // This account has no PIN yet (pin is null), so the set-PIN form is the one shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_setPin).getVisibility());
        ((EditText) page.findViewById(R.id.txt_pin_entry)).setText("123");
        page.findViewById(R.id.btn_setPin).performClick();
        // A three-digit PIN is rejected on the device with err_msg_enter_pin, and nothing reaches
        // the backend.
        assertEquals(page.getString(R.string.err_msg_enter_pin), ShadowToast.getTextOfLatestToast());
        assertNull(SupportApi.pin(TestLogin.ACCOUNT));

        ((EditText) page.findViewById(R.id.txt_pin_entry)).setText("482915");
        page.findViewById(R.id.btn_setPin).performClick();
        waitFor(() -> "Your PIN has been set successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("482915", SupportApi.pin(TestLogin.ACCOUNT));
    }

    /** An OTP answer without its details says so instead of ending the app. */
    @Test
    public void setPinOtpAnswerWithoutDetails() {
        Intent started = shadowOf(open(TestLogin.ACCOUNT, 1128)).getNextStartedActivity();
        // The route is replaced before the activity is built, so the OTP request it sends on start
        // gets an answer with no OTPDetails.
        Backend.route("HathwayOTPforRMN", r -> "{'errormsg':'Invalid request'}");
        Robolectric.buildActivity(SetPinActivity.class, started).setup();
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetPinChecksTheOldPin() {
        // Account 1000000005 already has PIN 246810, so the reset form is shown instead.
        SetPinActivity page = setPinScreen("1000000005");
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_resetPin).getVisibility());
        ((EditText) page.findViewById(R.id.txt_pin_old)).setText("111111");
        ((EditText) page.findViewById(R.id.txt_pin_new)).setText("135790");
        page.findViewById(R.id.btn_resetPin).performClick();
        waitFor(() -> "Old PIN is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old PIN leaves the stored PIN unchanged.
        assertEquals("246810", SupportApi.pin("1000000005"));

        ((EditText) page.findViewById(R.id.txt_pin_old)).setText("246810");
        ((EditText) page.findViewById(R.id.txt_pin_new)).setText("135790");
        page.findViewById(R.id.btn_resetPin).performClick();
        waitFor(() -> "Your PIN has been changed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("135790", SupportApi.pin("1000000005"));
    }
}
