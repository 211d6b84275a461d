/*
 * Screen that puts PIN setup behind a one-time code. On creation it reads the stored login
 * response, shows either the set-PIN form or the change-PIN form depending on the account's PIN
 * flag, and requests a code for the stored account. The code is entered in a non-cancelable
 * dialog: proceed verifies it if pressed within five minutes of sending, resend asks again in
 * resend mode, and cancel closes the screen. The PIN forms send GET requests built from string
 * templates filled with the stored account and mobile numbers, and show the server's message in a
 * toast. The dialog views, the code mode and the send time are kept in fields shared between these
 * callbacks.
 */
package com.obreza.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.apphelpers.StringEncoder;
import com.obreza.base.BaseActivity;
import com.obreza.customviews.PinEntryEditText;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.gson.MpinResponse;
import com.obreza.gson.UserDetailsMainOBJ;
import com.obreza.logging.DebugLog;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SetPinActivity extends BaseActivity implements View.OnClickListener {
    PinEntryEditText pinEntry, oldPinEntry, newPinEntry;
    Button setPinButton, resetPinButton;
    LinearLayout setPinLayout, resetPinLayout;
    private Toolbar toolbar;
    private Button resendOtpButton;
    private LoginJsonObjects.LoginRoot loginData;
    /**
     * Mode passed with each code request: it starts at "0" and becomes "1" once resend is pressed,
     * and stays "1" for later requests from this screen.
     */
    private String otpMode = "0";
    /**
     * Views of the most recent code dialog; null until the first dialog is built, and replaced
     * each time a new dialog is built.
     */
    private TextView otpMessageView = null;
    private EditText otpInput = null;
    /**
     * Sent as the apikey header when a code is verified.
     */
    private String apiKey = "YOUR_API_KEY";
    /**
     * otpSentTime is set when a code dialog is shown and otpClickTime when proceed is pressed; the
     * gap between them decides expiry.
     */
    Date otpSentTime, otpClickTime;

    /**
     * Initialize views
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.setTitle(getString(R.string.set_pin_small));
        pinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        oldPinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_old);
        newPinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_new);
        setPinButton = (Button) findViewById(R.id.btn_setPin);
        resetPinButton = (Button) findViewById(R.id.btn_resetPin);
        resetPinLayout = (LinearLayout) findViewById(R.id.ll_resetPin);
        setPinLayout = (LinearLayout) findViewById(R.id.ll_setPin);
        setPinButton.setOnClickListener(this);
        resetPinButton.setOnClickListener(this);
        // A stored flag of "true", in any letter case, shows the change form with old and new PIN
        // fields; any other value shows the first-time set form. This needs loginData, which
        // onCreate parses before calling here.
        if (loginData.accountdetail.basicdetail.isMPIN.equalsIgnoreCase("true")) {
            setPinLayout.setVisibility(View.GONE);
            resetPinLayout.setVisibility(View.VISIBLE);
        } else {
            setPinLayout.setVisibility(View.VISIBLE);
            resetPinLayout.setVisibility(View.GONE);
        }
    }

    private void resetPin(String oldPin, String newPin) {
        String accountNo = AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, SetPinActivity.this);
        String mobileNo = AppUtils.getStoredString(PrefKeys.MOBILE_NO, SetPinActivity.this);
        // Placeholders are filled in this order: account, mobile, old PIN, new PIN. The template
        // text decides where each value goes.
        String reqStr = AppUtils.fillPlaceholders(SetPinActivity.this.getString(R.string.resetMPin), accountNo, mobileNo, oldPin, newPin);
        DebugLog.logError("eclipse data::", accountNo + " " + mobileNo);
        // On a parsed response both PIN fields are cleared and the server's own message is shown,
        // whatever it says. A network failure shows a dialog, and any other error gives no
        // feedback.
        new NetworkWrapper(SetPinActivity.this).executeGet(reqStr, "0", true, false, "Please wait", new ResponseCallback() {
            @Override
            public void onResult(ApiResponse result) {
                try {
                    if (result.getError() == null) {
                        String responseJson = result.getResponse();
                        DebugLog.logError("eclipse res::", responseJson);
                        MpinResponse res = new Gson().fromJson(responseJson, MpinResponse.class);
                        if (res != null) {
                            oldPinEntry.getText().clear();
                            newPinEntry.getText().clear();
                            Toast.makeText(SetPinActivity.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(SetPinActivity.this, getString(R.string.err_msg), Toast.LENGTH_SHORT).show();
                    } else if (result.getError() instanceof NetworkException)
                        AppUtils.showMessageDialog(SetPinActivity.this, "A network error has occurred");
                } catch (Exception e) {
                    // Parsing or UI failures are only printed here; unlike setPin, no toast
                    // follows.
                    e.printStackTrace();
                }
            }
        });

    }

    private void setPin(String pin) {
        String accountNo = AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, SetPinActivity.this);
        String mobileNo = AppUtils.getStoredString(PrefKeys.MOBILE_NO, SetPinActivity.this);
        // Uses the same template scheme as resetPin, with the single PIN as the third value.
        String reqStr = AppUtils.fillPlaceholders(SetPinActivity.this.getString(R.string.setMPin), accountNo, mobileNo, pin);
        DebugLog.logError("eclipse data::", accountNo + " " + mobileNo);
        new NetworkWrapper(SetPinActivity.this).executeGet(reqStr, "0", true, false, "Please wait", new ResponseCallback() {
            @Override
            public void onResult(ApiResponse result) {
                try {
                    if (result.getError() == null) {
                        String responseJson = result.getResponse();
                        DebugLog.logError("eclipse res::", responseJson);
                        MpinResponse res = new Gson().fromJson(responseJson, MpinResponse.class);
                        if (res != null) {
                            // Only the one entry field is cleared, so a repeat attempt starts
                            // empty.
                            pinEntry.getText().clear();
                            Toast.makeText(SetPinActivity.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(SetPinActivity.this, getString(R.string.err_msg), Toast.LENGTH_SHORT).show();
                    } else if (result.getError() instanceof NetworkException)
                        AppUtils.showMessageDialog(SetPinActivity.this, "A network error has occurred");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SetPinActivity.this, getString(R.string.err_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void requestOtp(String accountNumber) {
        try {
            // The account and mobile numbers are encoded before they go into the template; the
            // auth token is read under a literal key and inserted unchanged.
            String accountNoEncrypt = StringEncoder.encode(accountNumber);
            String mobileNumEncrypt = StringEncoder.encode(AppUtils.getStoredString(PrefKeys.MOBILE_NO, SetPinActivity.this));
            String authToken = AppUtils.getStoredString("authToken", SetPinActivity.this);

            String dataStringOTP = SetPinActivity.this.getString(R.string.HathwayOTPforRMN);

            // Placeholders are filled in this order: encoded account, encoded mobile, current
            // mode, auth token.
            dataStringOTP = AppUtils.fillPlaceholders(dataStringOTP, accountNoEncrypt, mobileNumEncrypt, otpMode, authToken);

            new NetworkWrapper(SetPinActivity.this).executeGet(dataStringOTP, "0", true, false, "Please wait", new ResponseCallback() {
                @Override
                public void onResult(ApiResponse result) {
                    if (result.getError() == null) {
                        String strJson = result.getResponse();
                        if (strJson != null && strJson.length() > 0) {
                            UserDetailsMainOBJ.OTPRootObject otpobject = new Gson().fromJson(strJson, UserDetailsMainOBJ.OTPRootObject.class);
                            // A dialog is built only when the body is non-empty and parses with
                            // code details; each of the three failure branches shows the same
                            // toast.
                            if (otpobject != null && otpobject.OTPDetails != null) {
                                final Dialog dialog;
                                dialog = new Dialog(SetPinActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.otpdialog);
                                // The dialog is not cancelable, so the back key cannot close it.
                                // The user must verify, resend or cancel, and cancel ends the
                                // whole screen.
                                dialog.setCancelable(false);
                                dialog.getWindow().getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
                                dialog.getWindow().getAttributes().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                // These views are kept in fields because verifyOtp and its
                                // callback write to the message view after this method has
                                // returned.
                                otpInput = (EditText) dialog.findViewById(R.id.edtxtOTP);
                                otpMessageView = (TextView) dialog.findViewById(R.id.txtvwOTPMessage);
                                resendOtpButton = (Button) dialog.findViewById(R.id.butResendOTP);
                                Button btnCancel = (Button) dialog.findViewById(R.id.butCancel);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SetPinActivity.this.finish();
                                    }
                                });
                                // Resend starts enabled; it is disabled below only when the server
                                // reports a false status.
                                resendOtpButton.setEnabled(true);
                                resendOtpButton.setTextColor(getResources().getColor(R.color.reset_enabled));
                                Button proceedButton = (Button) dialog.findViewById(R.id.butProceed);

                                proceedButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        otpClickTime = new Date();
                                        // Elapsed time is truncated to whole seconds. A click
                                        // 299.9 s after sending gives 299 and still verifies. A
                                        // click at 300 s or later shows the expiry text and leaves
                                        // the dialog open.
                                        long timeDiff = otpClickTime.getTime() - otpSentTime.getTime();
                                        long diffInSec = TimeUnit.MILLISECONDS.toSeconds(timeDiff);
                                        if (diffInSec < 300)
                                            verifyOtp(otpInput.getText().toString(), dialog);
                                        else
                                            otpMessageView.setText("OTP expired. Click Resend OTP!");
                                    }
                                });

                                resendOtpButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Later requests use mode "1", and the account comes from
                                        // the parsed login data, not the stored ACCOUNT_NO that
                                        // onCreate uses. The current dialog is dismissed; the new
                                        // response builds a fresh dialog and replaces the view
                                        // fields.
                                        otpMode = "1";
                                        requestOtp(loginData.accountdetail.basicdetail.accountno);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                // A proceed click is handled after this callback finishes, so the
                                // send time is set by the time it is read.
                                otpSentTime = new Date();
                                // A "false" status still shows the dialog, but disables resend,
                                // gives it the disabled color and puts the server's message in the
                                // message view.
                                if (otpobject.OTPDetails.getStatus().equalsIgnoreCase("false")) {
                                    if (resendOtpButton != null) {
                                        resendOtpButton.setEnabled(false);
                                        resendOtpButton.setTextColor(getResources().getColor(R.color.reset_disabled));
                                    }
                                    if (otpMessageView != null)
                                        otpMessageView.setText(otpobject.OTPDetails.getMessage());

                                }

                            } else
                                Toast.makeText(SetPinActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(SetPinActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(SetPinActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception exception) {
            // Failures while encoding the numbers or building the request end here with the
            // generic toast.
            Toast.makeText(SetPinActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

    }

    public void verifyOtp(String otp, final Dialog dialog) {
        try {
            // The current time in milliseconds serves as a one-off value. It is sent encoded as
            // the password header and must come back as the first part of the decoded reply, which
            // ties the reply to this request.
            final String encryptedPassword = "" + System.currentTimeMillis();
            HashMap<String, String> requestHeaders = new HashMap<String, String>();
            // All inputs travel as headers of a JSON POST. The code, the one-off value and the
            // mobile and account numbers are encoded, while the auth token is sent as stored.
            requestHeaders.put("Content-Type", "application/json");
            requestHeaders.put("apikey", apiKey);
            requestHeaders.put("responseformat", "json");
            requestHeaders.put("responselanguage", "english");
            requestHeaders.put("context", getResources().getString(R.string.HathwayPreContext));
            requestHeaders.put("otpvalue", StringEncoder.encode(otp));
            requestHeaders.put("password", StringEncoder.encode(encryptedPassword));
            requestHeaders.put("mobileNo", StringEncoder.encode(AppUtils.getStoredString(PrefKeys.MOBILE_NO, SetPinActivity.this)));
            requestHeaders.put("accountNo", StringEncoder.encode(loginData.accountdetail.basicdetail.accountno));
            requestHeaders.put("authtoken", AppUtils.getStoredString("authToken", SetPinActivity.this));


            new NetworkWrapper(requestHeaders, SetPinActivity.this).executeJsonPost(getResources().getString(R.string.HathwayCompareOTP), "0", true, false, getString(R.string.loginprogressmessage), new ResponseCallback() {
                @Override
                public void onResult(ApiResponse result) {
                    if (result.getError() == null) {
                        String strJson = result.getResponse();
                        if (strJson != null && strJson.length() > 0) {
                            Gson gson = new Gson();

                            UserDetailsMainOBJ.OTPResponseObject otpobject = gson.fromJson(strJson, UserDetailsMainOBJ.OTPResponseObject.class);
                            String isvalid = StringEncoder.decode(otpobject.isValidOTP);
                            // The decoded validity string is split on a literal pipe, escaped
                            // because split takes a regex. Example: if the sent value was 123, a
                            // decoded "123|True" accepts the code and closes the dialog, while
                            // "123|false" or "456|True" shows the wrong-code message.
                            String[] simplestring = isvalid.split("\\|");
                            if (simplestring[0].equalsIgnoreCase(encryptedPassword) && !simplestring[1].equalsIgnoreCase("False")) {
                                // OTP verified

                                dialog.dismiss();
                            } else
                                otpMessageView.setText("Wrong OTP!");
                        }
                    }
                }
            });
        } catch (Exception exception) {
            // Encoding or request-building failures are reported as a wrong code in the current
            // dialog.
            otpMessageView.setText("Wrong OTP!");
        }
    }

    @Override
    public void onClick(View v) {
        // Each button needs exactly six characters in every field it reads. A five-digit PIN, or a
        // correct new PIN with a short old one, only gets the prompt toast.
        switch (v.getId()) {
            case R.id.btn_setPin:
                if (pinEntry.getText().length() == 6)
                    setPin(pinEntry.getText().toString());
                else
                    Toast.makeText(this, getString(R.string.err_msg_enter_pin), Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_resetPin:
                if (oldPinEntry.getText().length() == 6 && newPinEntry.getText().length() == 6)
                    resetPin(oldPinEntry.getText().toString(), newPinEntry.getText().toString());
                else
                    Toast.makeText(this, getString(R.string.err_msg_enter_pin), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin);
        // Login data must be parsed before initViews, which reads the PIN flag from it, and before
        // any resend, which reads the account number from it.
        String loginRes = AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, SetPinActivity.this);
        loginData = new Gson().fromJson(loginRes, LoginJsonObjects.LoginRoot.class);
        initViews();
        // A code is requested on every creation, so the code dialog covers the PIN forms once the
        // response arrives.
        requestOtp(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, SetPinActivity.this));

    }
}
