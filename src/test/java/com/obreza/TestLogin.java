package com.obreza;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obreza.activities.LandingPage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.AccountApi;

/**
 * Logs a user in for a test through the app's own login screen: LandingPage's LoginFragment with
 * the account no, the account's registered mobile number and e-mail, Go, then the OTP that the
 * stand-in backend sent, Proceed. Afterwards the preferences hold what the app stores on login, so
 * the test can start ParentActivity or any other screen of a logged-in user.
 *
 *     TestLogin.as(TestLogin.ACCOUNT);   // in a test extending AppTest, before building the activity
 *
 * Accounts (stubs/backend/data/accounts.json): 1000000001 two TVs (VC and MAC), payment, bills,
 * wallet and GSTN enabled, plans to renew; 1000000002 payment disabled, plans expired; 1000000003
 * no TV (same mobile as ...02); 1000000004 deactivated (cannot log in); 1000000005 nothing due soon.
 */
public final class TestLogin {
    /** The main test account. */
    public static final String ACCOUNT = "1000000001";

    private TestLogin() {
    }

    public static void as(String accountNo) {
        JsonObject basic = AccountApi.account(accountNo).getAsJsonObject("basicdetail");
        LandingPage page = Robolectric.buildActivity(LandingPage.class).setup().get();
        AppTest.waitFor(() -> page.findViewById(R.id.btnLoginFRMgo) != null);
        ((EditText) page.findViewById(R.id.txtLoginFrmAccountNumber)).setText(accountNo);
        ((EditText) page.findViewById(R.id.txtLoginFRMMobileNo)).setText(basic.get("rmn").getAsString());
        ((EditText) page.findViewById(R.id.txtLoginFRMEmail)).setText(basic.get("emailid").getAsString());
        page.findViewById(R.id.btnLoginFRMgo).performClick();
        proceed(otpDialog(), AccountApi.lastOtp());
        AppTest.waitFor(page::isFinishing);
    }

    /** Waits for an OTP dialog (login's or Set PIN's) to show and returns it. */
    public static Dialog otpDialog() {
        Dialog[] shown = new Dialog[1];
        AppTest.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            shown[0] = d != null && d.isShowing() && d.findViewById(R.id.edtxtOTP) != null ? d : null;
            return shown[0] != null;
        });
        return shown[0];
    }

    /** Types the OTP into the dialog and taps Proceed. */
    public static void proceed(Dialog otpDialog, String otp) {
        ((EditText) otpDialog.findViewById(R.id.edtxtOTP)).setText(otp);
        otpDialog.findViewById(R.id.butProceed).performClick();
        AppTest.waitFor(() -> true);
    }
}
