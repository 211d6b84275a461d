/*
 * Robolectric tests drive the payment screens end to end against stub backend and gateway classes:
 * Review & Pay or the wallet's Add Money screen, then PaymentGatewayActivity, then
 * PaymentResponseActivity, ending with checks on the result dialog and on the stub's stored
 * account. The helpers chain in order: reviewAndPay or addMoney logs in and opens the screen, and
 * pay, handOff and response follow each started intent by building the next activity. They share
 * the application shadow's queue of started intents, which started consumes and drain empties, so
 * an older start is never mistaken for a newer one. Unless PaymentGateway.payNextAs(true) is
 * called first, the gateway leaves the payment unpaid.
 */
package com.obreza.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obreza.AppTest;
import com.obreza.R;
import com.obreza.TestLogin;
import com.obreza.activities.ParentActivity;
import com.obreza.activities.PaymentGatewayActivity;
import com.obreza.activities.PaymentResponseActivity;
import com.obreza.activities.QrCodeGenerationActivity;
import com.obreza.activities.ReviewAndPayPage;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.gson.LoginJsonObjects;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.AccountApi;
import stub.Backend;
import stub.PaymentApi;
import stub.PaymentGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13-J16, N09: review & pay, the gateway hand-off, the payment response, wallet top-up, QR code. */
public class PaymentTest extends AppTest {
    /**
     * Last ParentActivity built; reviewAndPay logs in only while it is still null, so a second
     * call in one test keeps the existing login.
     */
    private ParentActivity home;
    /**
     * Set by response() so a test can check that this screen finishes after the home button is
     * pressed.
     */
    private PaymentResponseActivity response;

    @Test
    public void reviewAndPayListsTheCartPerTvWithItsTotal() {
        ReviewAndPayPage page = reviewAndPay();
        String shown = texts(page.findViewById(android.R.id.content));
        // The test account's cart has one TV with the Rs. 150 pack and the Rs. 1 Melody channel,
        // so both Sub Total and Total are 150 + 1 = 151.00.
        for (String s : new String[]{"TV 1: 000123456789", "CableCo Value Pack  Rs. 150.00", "Melody  Rs. 1.00",
                "Sub Total: Rs. 151.00", "Total: Rs. 151.00"})
            assertTrue(s, shown.contains(s));
        assertFalse(shown.contains("TV 2"));

        ((CheckBox) page.findViewById(R.id.chkTv)).setChecked(false);
        // Unchecking the only TV removes all its plans from the sum, leaving 0.00, and with
        // nothing to pay Proceed must be disabled.
        assertTrue(texts(page.findViewById(android.R.id.content)).contains("Total: Rs. 0.00"));
        assertFalse(page.findViewById(R.id.butProceed).isEnabled());
    }

    @Test
    public void paymentTheGatewayLeavesUnpaidEndsInFailureAndBuysNothing() {
        Dialog result = pay(reviewAndPay());
        assertEquals("Transaction Failed", text(result, R.id.txtvPaymentResultHeader));
        assertEquals("Payment not received", text(result, R.id.txtvPaymentResultText));
        assertEquals("₹151.00", text(result, R.id.txtvPaymentResultAmt));
        // The transaction id the app stored in preferences looks up the stub's record, which must
        // be marked failed.
        assertEquals("failed", PaymentApi.transaction(AppUtils.getStoredString(PrefKeys.TRANSACTION_ID, app)).get("status").getAsString());
        // Melody keeps the stub's -5 days left, so the failed payment renewed nothing.
        assertEquals(-5, plan("alacartedetails", "Melody").get("daysleft").getAsInt());
    }

    /** Where the locale writes a decimal comma, the backend's answer still ends in its result. */
    @Test
    public void paymentEndsInItsResultWhereTheLocaleWritesADecimalComma() {
        ReviewAndPayPage page = reviewAndPay();
        java.util.Locale locale = java.util.Locale.getDefault();
        // The German locale writes 151.00 as 151,00; the finally block restores the old default so
        // later tests in the same JVM are not affected.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            assertEquals("Transaction Failed", text(pay(page), R.id.txtvPaymentResultHeader));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void paidRenewalRecordsThePlansAndReloadsTheProfile() {
        PaymentGateway.payNextAs(true);
        Dialog result = pay(reviewAndPay());
        assertEquals("Transaction Successful", text(result, R.id.txtvPaymentResultHeader));
        // After a paid renewal the stub's Melody entry moves from -5 to 30 days left and the pack
        // to 40.
        assertEquals(30, plan("alacartedetails", "Melody").get("daysleft").getAsInt());
        assertEquals(40, plan("hathwaybouquetdetails", "CableCo Value Pack").get("daysleft").getAsInt());

        // Drains the earlier starts so the next intent read is the one the receipt link opens.
        drain();
        result.findViewById(R.id.txtvPaymentReceiptLink).performClick();
        String txn = AppUtils.getStoredString(PrefKeys.TRANSACTION_ID, app);
        // With a stored transaction id of TXN1 the link opens base_url + "ViewReceipt/TXN1/true".
        assertEquals(app.getString(R.string.base_url) + "ViewReceipt/" + txn + "/true", shadowOf(app).getNextStartedActivity().getDataString());

        result.findViewById(R.id.butHomeAfterPayment).performClick();
        started(ParentActivity.class);
        assertTrue(response.isFinishing());
        // Home reloads the profile into LOGIN_RESPONSE; the renewed pack must no longer be listed
        // among the first TV's due plans.
        LoginJsonObjects.LoginRoot profile = new Gson().fromJson(AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, app), LoginJsonObjects.LoginRoot.class);
        for (LoginJsonObjects.Planexpirydetail due : profile.accountdetail.services.get(0).planexpirydetails)
            assertFalse(due.planname.equals("CableCo Value Pack"));
    }

    @Test
    public void openUnfinishedPaymentIsConfirmedBeforePayingAgain() {
        ReviewAndPayPage first = reviewAndPay();
        first.findViewById(R.id.butProceed).performClick();
        // The gateway intent is matched but its activity is never built, so this payment stays
        // open.
        started(PaymentGatewayActivity.class);

        ReviewAndPayPage second = Robolectric.buildActivity(ReviewAndPayPage.class).setup().get();
        // Clears the first flow's starts so the null check below sees only what the dialog buttons
        // start.
        drain();
        second.findViewById(R.id.butProceed).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(confirm, android.R.id.message).contains("already in progress"));
        // The negative button must start nothing; the positive one must go on to the gateway.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        started(PaymentGatewayActivity.class);
    }

    /** Back on the processing screen, before the answer, leaves the cart as it was. */
    @Test
    public void paymentLeftOnTheProcessingScreenKeepsTheCart() {
        reviewAndPay().findViewById(R.id.butProceed).performClick();
        // The gateway screen is built so it hands off to PaymentResponseActivity, where back is
        // pressed before any answer is shown.
        Robolectric.buildActivity(PaymentGatewayActivity.class, started(PaymentGatewayActivity.class)).setup();
        Robolectric.buildActivity(PaymentResponseActivity.class, started(PaymentResponseActivity.class)).setup().get().onBackPressed();
        ReviewAndPayPage again = Robolectric.buildActivity(ReviewAndPayPage.class).setup().get();
        // A fresh Review & Pay still sums to 151.00, so the cart was not cleared.
        assertTrue(texts(again.findViewById(android.R.id.content)).contains("Total: Rs. 151.00"));
    }

    @Test
    public void walletTopUpLeftUnpaidLeavesTheBalance() {
        Activity parent = addMoney("200");
        // The drawer screen shows the stub balance as Rs. 150.00 before submitting.
        assertTrue(texts(parent.findViewById(R.id.content_frame)).contains("Wallet Balance: Rs. 150.00"));
        parent.findViewById(R.id.butSubmit).performClick();
        Dialog result = handOff();
        assertEquals("Transaction Failed", text(result, R.id.txtvPaymentResultHeader));
        // The stub stores the balance with the opposite sign to the screen (-150.00 for Rs.
        // 150.00); an unpaid top-up leaves it unchanged.
        assertEquals("-150.00", AccountApi.account(TestLogin.ACCOUNT).getAsJsonObject("basicdetail").get("currentbalance").getAsString());
    }

    @Test
    public void paidWalletTopUpCreditsTheWalletAndShowsTheNewBalance() {
        PaymentGateway.payNextAs(true);
        Activity parent = addMoney("200");
        parent.findViewById(R.id.butSubmit).performClick();
        Dialog result = handOff();
        assertEquals("Money added to your wallet", text(result, R.id.txtvPaymentResultText));
        // A paid top-up of 200 moves the stored figure from -150.00 to -350.00.
        assertEquals("-350.00", AccountApi.account(TestLogin.ACCOUNT).getAsJsonObject("basicdetail").get("currentbalance").getAsString());

        result.findViewById(R.id.butHomeAfterPayment).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The follow-up dialog shows 150 + 200 = 350.00.
        assertEquals("Updated Wallet Balance: 350.00", text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void topUpAmountMustBeAboveZero() {
        Activity parent = addMoney("0");
        // Drains earlier starts so the null check below proves that submitting 0 started nothing.
        drain();
        parent.findViewById(R.id.butSubmit).performClick();
        waitFor(() -> true);
        // A zero amount is refused with an error on the field itself.
        assertEquals("Enter a valid amount", ((EditText) parent.findViewById(R.id.edtxtAmount)).getError().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void qrScreenShowsACodeOfTheAccountAndAmount() throws Exception {
        Activity parent = addMoney("250");
        parent.findViewById(R.id.butQrCode).performClick();
        Intent intent = started(QrCodeGenerationActivity.class);
        QrCodeGenerationActivity qr = Robolectric.buildActivity(QrCodeGenerationActivity.class, intent).setup().get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.idIVQrcode)).getDrawable()).getBitmap();
        // Copies the bitmap into one ARGB int per pixel, the input RGBLuminanceSource expects
        // before binarizing and decoding.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded text is the qr_code string filled with the account and the amount written
        // with two decimals, so 250 becomes 250.00.
        assertEquals(AppUtils.fillPlaceholders(app.getString(R.string.qr_code), TestLogin.ACCOUNT, "250.00"), decoded);
    }

    /** When the backend's answer cannot be read, PaymentResponseActivity judges the gateway's own answer. */
    @Test
    public void withoutTheFinishAnswerEachGatewaysOwnAnswerDecides() {
        TestLogin.as(TestLogin.ACCOUNT);
        // Every finish call answers with an error, so each result below must come from the
        // gateway's own answer.
        Backend.route("PostFinishTransaction", r -> "{\"error\":\"timeout\"}");
        // Three gateways times paid and unpaid give six runs, each needing its own result.
        for (String gateway : new String[]{"billdesk", "paytm", "tpsl"})
            for (boolean paid : new boolean[]{true, false}) {
                PaymentGateway.payNextAs(paid);
                // These static values are set again on every pass so nothing from the previous run
                // carries over.
                AppUtils.isRefreshing = false;
                AppUtils.DEFAULT_VALUE = gateway;
                AppUtils.currentSearch = "151.00";
                AppUtils.storeString(PrefKeys.TRANSACTION_ID, "TXN1", app);
                // Clears the previous pass's dialog so response() waits for this pass's result,
                // not the last one.
                ShadowDialog.reset();
                Robolectric.buildActivity(PaymentGatewayActivity.class).setup();
                Dialog result = response();
                // The message names the gateway and outcome, so a failure shows which of the six
                // runs broke.
                assertEquals(gateway + " " + paid, paid, resultIsSuccess(result));
            }
    }

    // ---- helpers ----

    /** Logs in, opens home and Review & Pay from the dashboard's Renew Now. */
    private ReviewAndPayPage reviewAndPay() {
        if (home == null) {
            TestLogin.as(TestLogin.ACCOUNT);
        }
        home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // Waits until the dashboard's renew section exists, since clicking earlier would find no
        // view.
        waitFor(() -> home.findViewById(R.id.renewLinearLayout) != null);
        home.findViewById(R.id.renewLinearLayout).findViewById(R.id.dashboardRenewNow).performClick();
        // Review & Pay is built from the intent Renew Now actually started, keeping its extras.
        return Robolectric.buildActivity(ReviewAndPayPage.class, started(ReviewAndPayPage.class)).setup().get();
    }

    /** Pays on Review & Pay and follows the hand-off to the payment result. */
    private Dialog pay(ReviewAndPayPage page) {
        page.findViewById(R.id.butProceed).performClick();
        return handOff();
    }

    private Dialog handOff() {
        Robolectric.buildActivity(PaymentGatewayActivity.class, started(PaymentGatewayActivity.class)).setup();
        return response();
    }

    /** Follows the gateway screen to PaymentResponseActivity and waits for the final result. */
    private Dialog response() {
        response = Robolectric.buildActivity(PaymentResponseActivity.class, started(PaymentResponseActivity.class)).setup().get();
        // Matches only a dialog whose home button exists and is enabled, so an earlier progress
        // dialog is not returned as the result.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.butHomeAfterPayment) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.butHomeAfterPayment).isEnabled());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the app to start an activity of the class (earlier starts are skipped). */
    private Intent started(Class<?> activity) {
        // A one-element array lets the lambda hand back the intent it finds.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Pops queued intents until one names the class; intents before it are discarded and
            // later ones stay queued. The loop stops at the first match, and waitFor repeats it
            // while none has matched.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName()))
                    found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The empty loop body pops every queued start until the queue is empty.
     */
    private void drain() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    private boolean resultIsSuccess(Dialog result) {
        // Success is judged by the header's colour being PaymentGreenDark, not by its wording, so
        // every gateway's success text counts the same.
        return ((TextView) result.findViewById(R.id.txtvPaymentResultHeader)).getCurrentTextColor() == app.getResources().getColor(R.color.PaymentGreenDark);
    }

    /** Logs in, opens home and the drawer's Add Money to Wallet, and types the amount. */
    private Activity addMoney(String amount) {
        TestLogin.as(TestLogin.ACCOUNT);
        home = Robolectric.buildActivity(ParentActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.navigation_view) != null);
        drawer(home, 1127);
        // The amount field appears only once the chosen drawer screen has loaded.
        waitFor(() -> home.findViewById(R.id.edtxtAmount) != null);
        ((EditText) home.findViewById(R.id.edtxtAmount)).setText(amount);
        return home;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A subscribed plan of the test account's first TV in the backend. */
    private static JsonObject plan(String group, String name) {
        // Index 0 is the test account's first TV; group is a key such as alacartedetails whose
        // plan array is searched by planname.
        JsonObject service = AccountApi.services(AccountApi.account(TestLogin.ACCOUNT)).get(0);
        for (com.google.gson.JsonElement p : service.getAsJsonObject(group).getAsJsonArray("plan"))
            if (p.getAsJsonObject().get("planname").getAsString().equals(name))
                return p.getAsJsonObject();
        // Returns null when no plan in the group has that name.
        return null;
    }
}
