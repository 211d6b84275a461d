/*
 * Shows the outcome of a payment gateway round trip, then refreshes the stored account before
 * sending the user back into the app. onCreate reads the gateway's raw "status" extra and derives
 * a local paymentVerified flag from it. It then shows an "InProgress" dialog and posts the raw
 * response to a finish endpoint, whose callback picks "Success" or "Fail" through
 * showPaymentStatus, or falls back to the local flag through showGatewayStatus. The dialog's home
 * button calls loadLoginDetails, whose callback stores fresh login data in saveBasicDetails and
 * restarts at ParentActivity, or goes to LandingPage. State crosses these steps through
 * finishTrnRoot, paymentVerified and the static AppUtils.currentSearch (the amount) and
 * AppUtils.isRefreshing (add-money versus transaction).
 */
package com.obreza.activities;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.GifImageView;
import com.obreza.apphelpers.MessageBar;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.apphelpers.StringEncoder;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.gson.PaymentsJsonObjects;
import com.obreza.logging.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class PaymentResponseActivity extends AppCompatActivity {

    /**
     * Views of the result dialog; they stay null until the first showPaymentStatus call inflates
     * it, and each later call only rewrites their content.
     */
    public TextView headerText;
    public TextView txnIdText;
    public GifImageView resultGif;
    public TextView messageText;
    public TextView subText;
    public TextView amountText;
    public TextView receiptLink;
    public Button homeButton;
    /**
     * Finish-transaction request created in onCreate; onDestroy drops the reference.
     */
    public NetworkWrapper paymentRequest;
    /**
     * Created once by showPaymentStatus and reused, so the InProgress and final states appear in
     * the same dialog.
     */
    private Dialog resultDialog = null;
    private PlanManager planManager;
    private LinearLayout mainLayout;
    private String addMoneyApiKey = "ADD_MONEY_API_KEY_PLACEHOLDER";
    private String transactionApiKey = "TRANSACTION_API_KEY_PLACEHOLDER";
    private String loginApiKey = "LOGIN_API_KEY_PLACEHOLDER";
    private TextView statusText;
    /**
     * Parsed login data: first from the stored LOGIN_RESPONSE in onCreate, later replaced by the
     * fresh answer in loadLoginDetails.
     */
    private LoginJsonObjects.LoginRoot loginRoot;
    /**
     * Parsed finish-transaction answer; null until the callback in onCreate parses it, which is
     * why every read in showPaymentStatus checks it first.
     */
    private PaymentsJsonObjects.FinishTrnRoot finishTrnRoot;
    /**
     * Local verdict from the gateway response, held as the string "true" or "false"; set in
     * onCreate and read by showGatewayStatus.
     */
    String paymentVerified;

    /**
     * Persists the fresh login answer and each basic detail field to preferences, clears the two
     * refresh-pending flags, then restarts the app at ParentActivity. When the flow was an
     * add-money (AppUtils.isRefreshing) and a balance came back, it first shows the new balance in
     * a dialog and navigates only once Ok is pressed.
     */
    private void saveBasicDetails(LoginJsonObjects.Basicdetail basicDetail, String jsonRes) {
        AppUtils.loginRefreshPending = false;
        AppUtils.profileRefreshPending = false;

        AppUtils.storeString(PrefKeys.LOGIN_RESPONSE, jsonRes, this);

        AppUtils.storeString(PrefKeys.USER_ID, basicDetail.userid, this);
        AppUtils.storeString(PrefKeys.ACCOUNT_OBJ, basicDetail.accountobj, this);
        // STATUS here and ACCOUNT_STATUS below both receive basicDetail.status.
        AppUtils.storeString(PrefKeys.STATUS, basicDetail.status, this);
        AppUtils.storeString(PrefKeys.AUTH_STATUS_ID, basicDetail.authenticationstatusid, this);
        AppUtils.storeString(PrefKeys.ACCOUNT_NO, basicDetail.accountno, this);
        AppUtils.storeString(PrefKeys.MOBILE_NUMBER, basicDetail.mobilenumber, this);
        AppUtils.storeString(PrefKeys.EMAIL_ID, basicDetail.emailid, this);
        AppUtils.storeString(PrefKeys.FIRST_NAME, basicDetail.firstname, this);
        AppUtils.storeString(PrefKeys.LAST_NAME, basicDetail.lastname, this);
        AppUtils.storeString(PrefKeys.MIDDLE_NAME, basicDetail.middlename, this);
        AppUtils.storeString(PrefKeys.ADDRESS, basicDetail.address, this);
        AppUtils.storeString(PrefKeys.CITY, basicDetail.city, this);
        AppUtils.storeString(PrefKeys.STATE, basicDetail.state, this);
        AppUtils.storeString(PrefKeys.COUNTRY, basicDetail.country, this);
        AppUtils.storeString(PrefKeys.ZIP, basicDetail.zip, this);
        AppUtils.storeString(PrefKeys.ACCOUNT_STATUS, basicDetail.status, this);
        AppUtils.storeString(PrefKeys.LCO_TYPE, basicDetail.lcotype, this);
        AppUtils.storeString(PrefKeys.ENABLE_PAYMENT, basicDetail.enablepayment, this);
        AppUtils.storeString(PrefKeys.LCO_NAME, basicDetail.lconame, this);
        AppUtils.storeString(PrefKeys.LCO_CITY, basicDetail.lcocity, this);
        AppUtils.storeString(PrefKeys.LCO_CODE, basicDetail.lcocode, this);
        AppUtils.storeString(PrefKeys.APP_VERSION, basicDetail.appversion, this);
        AppUtils.storeString(PrefKeys.APP_DESCRIPTION, basicDetail.appdescription, this);
        AppUtils.storeString(PrefKeys.IS_FORCE_UPDATE, basicDetail.isforceupdate, this);
        // These two login flags are fixed values, not fields from the answer.
        AppUtils.storeString(PrefKeys.RESET_ON_LOGIN_FLAG, "false", this);
        AppUtils.storeString(PrefKeys.SET_ON_LOGIN_FLAG, "true", this);
        AppUtils.storeString(PrefKeys.USER_OPERATOR_ID, basicDetail.useroperatorid, this);

        // isRefreshing is cleared so the balance dialog shows once per add-money flow. A
        // currentbalance that is not a number makes parseDouble throw; the catch in
        // loadLoginDetails then opens LandingPage, after the preferences above are already
        // written.
        if (AppUtils.isRefreshing && basicDetail.currentbalance != null) {
            AppUtils.isRefreshing = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentResponseActivity.this);
            Double num = Double.parseDouble(basicDetail.currentbalance);
            String balanceText = "";
            // The sign is flipped for display: "-150.5" shows as "150.50", "200" as " -200.00" and
            // "0" as "0.00".
            if (num < 0) {
                // negative
                balanceText = String.format("%.2f", num).replace("-", "");
            } else if (num > 0) {
                // positive
                balanceText = " -" + String.format("%.2f", num);
            } else {
                // zero
                balanceText = String.format("%.2f", num);
            }

            builder.setMessage("Updated Wallet Balance: " + balanceText);
            // Navigation happens only in this handler, so the activity stays open until the dialog
            // is answered.
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(PaymentResponseActivity.this, ParentActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every earlier activity from the task, so
                    // Back cannot return to this payment screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    // A failing PlanManager reset is only logged and never blocks the finish that
                    // follows.
                    try {
                        PlanManager.getInstance().reset();
                    } catch (Exception resetEx) {
                        resetEx.printStackTrace();
                    }

                    PaymentResponseActivity.this.finish();
                }
            });

            AlertDialog balanceDialog = builder.create();
            balanceDialog.show();
        } else {
            Intent intent = new Intent(this, ParentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            try {
                PlanManager.getInstance().reset();
            } catch (Exception resetEx) {
                resetEx.printStackTrace();
            }

            PaymentResponseActivity.this.finish();
        }
    }

    /**
     * Re-fetches the account's login details, searching by the stored account number and sending
     * the stored MSISDN, email and auth token. The callback decodes the answer with StringEncoder
     * and passes it to saveBasicDetails when accountdetail.basicdetail is present; an empty
     * answer, a missing basicdetail, a NetworkException or any thrown exception clears the task
     * and opens LandingPage.
     */
    public void loadLoginDetails() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("apikey", loginApiKey);
        headers.put("responseformat", "json");
        headers.put("responselanguage", "english");
        // The context header joins the pre-context string resource with a fixed output date format
        // and the stored MSISDN, separated by semicolons.
        headers.put("context", this.getResources().getString(R.string.HathwayPreContext) + ";outdatetimeformat=dd-MMM-yyyy;msisdn=" + AppUtils.getStoredString(PrefKeys.MSISDN, this));
        headers.put("appversion", String.valueOf(54));
        headers.put("emailid", StringEncoder.encode(AppUtils.getStoredString(PrefKeys.EMAIL_ID, this)));
        headers.put("obrmupdate", StringEncoder.encode("false"));
        headers.put("isrmn", "false");
        headers.put("searchtype", "acctno");
        headers.put("searchid", StringEncoder.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, this)));
        headers.put("mobileNo", StringEncoder.encode(AppUtils.getStoredString(PrefKeys.MSISDN, this)));
        headers.put("authtoken", AppUtils.getStoredString("authToken", this));

        NetworkWrapper loginRequest = new NetworkWrapper(headers, this);
        loginRequest.executeJsonPost(this.getResources().getString(R.string.PostLoginDetails), "0", true, false, this.getResources().getString(R.string.pleasewait), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse result) {
                try {
                    if (result.getError() == null) {
                        // Unlike the finish-transaction answer in onCreate, this response is
                        // decoded before parsing.
                        String jsonRes = StringEncoder.decode(result.getResponse());
                        if (jsonRes != null && jsonRes.length() > 0) {
                            Gson gson = new Gson();
                            loginRoot = gson.fromJson(jsonRes, LoginJsonObjects.LoginRoot.class);

                            // An answer without basicdetail leads to LandingPage instead of saving
                            // anything.
                            if (loginRoot.accountdetail != null && loginRoot.accountdetail.basicdetail != null) {
                                saveBasicDetails(loginRoot.accountdetail.basicdetail, jsonRes);
                            } else {
                                // goto landing page
                                Intent intent = new Intent(PaymentResponseActivity.this, LandingPage.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                                try {
                                    PlanManager.getInstance().reset();
                                } catch (Exception resetEx) {
                                    resetEx.printStackTrace();
                                }

                                PaymentResponseActivity.this.finish();
                            }
                        } else {
                            // goto landing page
                            Intent intent = new Intent(PaymentResponseActivity.this, LandingPage.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                            try {
                                PlanManager.getInstance().reset();
                            } catch (Exception resetEx) {
                                resetEx.printStackTrace();
                            }

                            PaymentResponseActivity.this.finish();
                        }
                    } else {
                        // Errors that are not NetworkException return here without navigating;
                        // since the home button already dismissed the result dialog, the user is
                        // left on this activity's own layout.
                        if (!(result.getError() instanceof NetworkException))
                            return;
                        // goto landing page
                        Intent intent = new Intent(PaymentResponseActivity.this, LandingPage.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        try {
                            PlanManager.getInstance().reset();
                        } catch (Exception resetEx) {
                            resetEx.printStackTrace();
                        }

                        PaymentResponseActivity.this.finish();
                    }
                } catch (Exception e) {
                    // goto landing page
                    Intent intent = new Intent(PaymentResponseActivity.this, LandingPage.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    try {
                        PlanManager.getInstance().reset();
                    } catch (Exception resetEx) {
                        e.printStackTrace();
                    }

                    PaymentResponseActivity.this.finish();
                }
            }
        });
    }

    /**
     * Fills the result dialog for one of three exact, case-sensitive states: "InProgress",
     * "Success" or "Fail"; any other string skips every branch and shows the dialog with its
     * previous content. Each branch parses AppUtils.currentSearch, so it must hold a number; null
     * or non-numeric text throws.
     */
    public void showPaymentStatus(String result) {
        // Inflation, view lookup and listener setup happen on the first call only.
        if (resultDialog == null) {
            resultDialog = new Dialog(PaymentResponseActivity.this);
            resultDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            resultDialog.setContentView(R.layout.paymentresultpopup);
            // Not cancelable, so Back and outside touches do not close it; the home button is the
            // only way out.
            resultDialog.setCancelable(false);
            resultDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            resultDialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

            mainLayout = (LinearLayout) resultDialog.findViewById(R.id.llMainpayment);

            // getLayoutTransition returns null unless the layout declares one, so llMainpayment
            // must animate layout changes; CHANGING animates size changes between states.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            }

            headerText = (TextView) resultDialog.findViewById(R.id.txtvPaymentResultHeader);
            txnIdText = (TextView) resultDialog.findViewById(R.id.txtvPaymentTxnID);
            resultGif = (GifImageView) resultDialog.findViewById(R.id.gifimgvPaymentResult);
            messageText = (TextView) resultDialog.findViewById(R.id.txtvPaymentResultText);
            subText = (TextView) resultDialog.findViewById(R.id.txtvPaymentResultSubText);
            amountText = (TextView) resultDialog.findViewById(R.id.txtvPaymentResultAmt);
            receiptLink = (TextView) resultDialog.findViewById(R.id.txtvPaymentReceiptLink);

            receiptLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // open pdf
                    new MessageBar(PaymentResponseActivity.this, getResources().getColor(R.color.PaymentGreenDark), "Opening PDF...", 1, null, null).show();
                    // receipturl is read from finishTrnRoot at click time and gets "/true"
                    // appended; the link is only made visible in the Success state when that URL
                    // is non-null.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finishTrnRoot.paymentdetail.receipturl + "/true")));
                }
            });

            homeButton = (Button) resultDialog.findViewById(R.id.butHomeAfterPayment);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // home button clickevent
                    try {
                        resultDialog.dismiss();

                        AppUtils.currentSearch = null;

                        loadLoginDetails();
                    } catch (Exception e) {
                        Intent intent = new Intent(PaymentResponseActivity.this, LandingPage.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        try {
                            PlanManager.getInstance().reset();
                        } catch (Exception resetEx) {
                            e.printStackTrace();
                        }

                        PaymentResponseActivity.this.finish();
                    }
                }
            });
        }

        if (result.equals("InProgress")) {
            headerText.setTextColor(getResources().getColor(R.color.PaymentBlueDark));
            headerText.setText("In Progress");
            // The transaction ID shown in every state comes from the stored TRANSACTION_ID; in
            // Success and Fail the response's woitransactionid only decides whether it is shown.
            txnIdText.setText("Transaction ID: " + AppUtils.getStoredString(PrefKeys.TRANSACTION_ID, PaymentResponseActivity.this));
            resultGif.setGifImageResource(R.drawable.progress);
            messageText.setText("Please wait...");
            subText.setText("Your transaction is processing");
            amountText.setBackgroundColor(getResources().getColor(R.color.PaymentBlueLight));
            amountText.setTextColor(getResources().getColor(R.color.PaymentBlueDark));
            // Amounts at or below zero show "₹ 0.00" with a space; positive ones get two decimals,
            // so "250" gives "₹250.00".
            if (Double.parseDouble(AppUtils.currentSearch) > 0) {
                amountText.setText("₹" + String.format("%.2f", Double.parseDouble(AppUtils.currentSearch)));
            } else {
                amountText.setText("₹ 0.00");
            }
            receiptLink.setVisibility(View.INVISIBLE);
            // The home button stays disabled until a final state, so the user cannot leave before
            // the finish answer arrives.
            homeButton.setEnabled(false);
            homeButton.setBackgroundColor(getResources().getColor(R.color.PaymentBlueDark));
        } else if (result.equals("Success")) {
            headerText.setTextColor(getResources().getColor(R.color.PaymentGreenDark));

            // Each text falls back to empty when finishTrnRoot, its paymentdetail or the field is
            // null or empty, which is the case when showGatewayStatus chose this state before any
            // answer was parsed.
            if (finishTrnRoot != null && finishTrnRoot.paymentdetail != null && finishTrnRoot.paymentdetail.transheader != null && !finishTrnRoot.paymentdetail.transheader.equalsIgnoreCase("")) {
                headerText.setText(finishTrnRoot.paymentdetail.transheader);
            } else {
                headerText.setText("");
            }

            if (finishTrnRoot != null && finishTrnRoot.paymentdetail != null && finishTrnRoot.paymentdetail.woitransactionid != null && !finishTrnRoot.paymentdetail.woitransactionid.equalsIgnoreCase("")) {
                txnIdText.setText("Transaction ID: " + AppUtils.getStoredString(PrefKeys.TRANSACTION_ID, PaymentResponseActivity.this));
            } else {
                txnIdText.setText("");
            }

            resultGif.setGifImageResource(R.drawable.success);

            if (finishTrnRoot != null && finishTrnRoot.paymentdetail != null && finishTrnRoot.paymentdetail.msg != null && !finishTrnRoot.paymentdetail.msg.equalsIgnoreCase("")) {
                messageText.setText(finishTrnRoot.paymentdetail.msg);
            } else {
                messageText.setText("");
            }

            if (finishTrnRoot != null && finishTrnRoot.paymentdetail != null && finishTrnRoot.paymentdetail.msgdescription != null && !finishTrnRoot.paymentdetail.msgdescription.equalsIgnoreCase("")) {
                subText.setText(finishTrnRoot.paymentdetail.msgdescription);
            } else {
                subText.setText("");
            }

            amountText.setBackgroundColor(getResources().getColor(R.color.PaymentGreenLight));
            amountText.setTextColor(getResources().getColor(R.color.PaymentGreenDark));
            if (Double.parseDouble(AppUtils.currentSearch) > 0) {
                amountText.setText("₹" + String.format("%.2f", Double.parseDouble(AppUtils.currentSearch)));
            } else {
                amountText.setText("₹ 0.00");
            }

            // Only Success can show the receipt link, and only with a receipturl.
            if (finishTrnRoot != null && finishTrnRoot.paymentdetail != null && finishTrnRoot.paymentdetail.receipturl != null) {
                receiptLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                receiptLink.setVisibility(View.VISIBLE);
            } else {
                receiptLink.setVisibility(View.INVISIBLE);
            }
            homeButton.setEnabled(true);
            homeButton.setBackgroundColor(getResources().getColor(R.color.PaymentGreenDark));
        } else if (result.equals("Fail")) {
            // Fail mirrors Success with red colors, the fail animation and the receipt link kept
            // hidden.
            headerText.setTextColor(getResources().getColor(R.color.PaymentRedDark));

            if (finishTrnRoot != null && finishTrnRoot.paymentdetail != null && finishTrnRoot.paymentdetail.transheader != null && !finishTrnRoot.paymentdetail.transheader.equalsIgnoreCase("")) {
                headerText.setText(finishTrnRoot.paymentdetail.transheader);
            } else {
                headerText.setText("");
            }

            if (finishTrnRoot != null && finishTrnRoot.paymentdetail != null && finishTrnRoot.paymentdetail.woitransactionid != null && !finishTrnRoot.paymentdetail.woitransactionid.equalsIgnoreCase("")) {
                txnIdText.setText("Transaction ID: " + AppUtils.getStoredString(PrefKeys.TRANSACTION_ID, PaymentResponseActivity.this));
            } else {
                txnIdText.setText("");
            }

            resultGif.setGifImageResource(R.drawable.fail);

            if (finishTrnRoot != null && finishTrnRoot.paymentdetail != null && finishTrnRoot.paymentdetail.msg != null && !finishTrnRoot.paymentdetail.msg.equalsIgnoreCase("")) {
                messageText.setText(finishTrnRoot.paymentdetail.msg);
            } else {
                messageText.setText("");
            }
            if (finishTrnRoot != null && finishTrnRoot.paymentdetail != null && finishTrnRoot.paymentdetail.msgdescription != null && !finishTrnRoot.paymentdetail.msgdescription.equalsIgnoreCase("")) {
                subText.setText(finishTrnRoot.paymentdetail.msgdescription);
            } else {
                subText.setText("");
            }

            amountText.setBackgroundColor(getResources().getColor(R.color.PaymentRedLight));
            amountText.setTextColor(getResources().getColor(R.color.PaymentRedDark));
            if (Double.parseDouble(AppUtils.currentSearch) > 0) {
                amountText.setText("₹" + String.format("%.2f", Double.parseDouble(AppUtils.currentSearch)));
            } else {
                amountText.setText("₹ 0.00");
            }
            receiptLink.setVisibility(View.INVISIBLE);
            homeButton.setEnabled(true);
            homeButton.setBackgroundColor(getResources().getColor(R.color.PaymentRedDark));
        }
        // The dialog is shown on the InProgress call and then reused; the final call only updates
        // it.
        if (!resultDialog.isShowing()) {
            resultDialog.show();
        }
    }

    /** Without a readable finish answer, the gateway's own answer decides, and counts once. */
    private void showGatewayStatus() {
        // Example: a verified gateway response with no readable finish answer shows Success, after
        // which the flag reads "false", so a repeated call shows Fail.
        if (paymentVerified.equalsIgnoreCase("true")) {
            paymentVerified = "false";
            showPaymentStatus("Success");
        } else {
            showPaymentStatus("Fail");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_response);

        Bundle b1 = getIntent().getExtras();
        if (b1 != null) {
            String result = b1.getString("status");

            statusText = (TextView) findViewById(R.id.statusMsg);

            // AppUtils.DEFAULT_VALUE names the gateway, compared ignoring case; a name matching
            // none of the four branches leaves paymentVerified unset.
            if (AppUtils.DEFAULT_VALUE.equalsIgnoreCase("billdesk")) {
                try {
                    // Pipe-separated response: field 14 is compared with the stored success code;
                    // a shorter response throws and counts as unverified.
                    String temparr[] = result.split("\\|");
                    String status = temparr[14];
                    if (status.equalsIgnoreCase(AppUtils.getStoredString(PrefKeys.BILLDESK_SUCCESS_CODE, PaymentResponseActivity.this))) {
                        paymentVerified = "true";
                    } else {
                        paymentVerified = "false";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    paymentVerified = "false";
                }
            } else if (AppUtils.DEFAULT_VALUE.equalsIgnoreCase("paytm")) {
                try {
                    // Comma-separated response: field 8 keeps the space that follows each comma,
                    // hence the leading space before "RESPCODE=" joined with the stored response
                    // code.
                    String temparr[] = result.split(",");
                    String respCode = temparr[8];
                    if (respCode.equalsIgnoreCase(" RESPCODE=" + AppUtils.getStoredString(PrefKeys.PAYTM_RESPONSE_CODE, PaymentResponseActivity.this))) {
                        paymentVerified = "true";
                    } else {
                        paymentVerified = "false";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    paymentVerified = "false";
                }
            } else if (AppUtils.DEFAULT_VALUE.equalsIgnoreCase("tpsl")) {
                try {
                    // Pipe-separated response whose first field is key=value; the part after the
                    // first "=" is compared. A first field without "=" throws and counts as
                    // unverified.
                    String temparr[] = result.split("\\|");
                    String statusCode = temparr[0];
                    statusCode = statusCode.split("\\=")[1];
                    // "0300" marks a verified tpsl payment
                    if (statusCode.equals("0300")) {
                        paymentVerified = "true";
                    } else {
                        paymentVerified = "false";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    paymentVerified = "false";
                }
            } else if (AppUtils.DEFAULT_VALUE.equalsIgnoreCase("pgbypass")) {
                // This gateway name marks the payment verified without parsing the response.
                paymentVerified = "true";
            }

            {
                // Requires a stored LOGIN_RESPONSE with accountdetail.basicdetail; without one the
                // chained reads below throw and onCreate fails.
                String flilename = AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, PaymentResponseActivity.this);

                Gson gson = new Gson();
                loginRoot = gson.fromJson(flilename, LoginJsonObjects.LoginRoot.class);

                planManager = PlanManager.getInstance();

                String temp;

                // rmn is used when non-empty, otherwise mobilenumber; the chosen value is appended
                // to the post-context string for the context header.
                if (loginRoot.accountdetail.basicdetail.rmn != null && !loginRoot.accountdetail.basicdetail.rmn.equalsIgnoreCase("")) {
                    temp = loginRoot.accountdetail.basicdetail.rmn;
                } else {
                    temp = loginRoot.accountdetail.basicdetail.mobilenumber;
                }

                // The dialog shows InProgress with the home button disabled while the request
                // runs.
                showPaymentStatus("InProgress");

                HashMap<String, String> headerpaymentrequest = new HashMap<String, String>();
                headerpaymentrequest.put("Content-Type", "application/json");
                headerpaymentrequest.put("responseformat", "json");
                headerpaymentrequest.put("responselanguage", "english");
                headerpaymentrequest.put("userid", AppUtils.getStoredString(PrefKeys.USER_ID, PaymentResponseActivity.this));
                headerpaymentrequest.put("accountno", StringEncoder.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, PaymentResponseActivity.this)));
                headerpaymentrequest.put("email", AppUtils.getStoredString(PrefKeys.EMAIL_ID, PaymentResponseActivity.this));

                headerpaymentrequest.put("context", PaymentResponseActivity.this.getResources().getString(R.string.HathwayPostContext) + temp);
                headerpaymentrequest.put("woitransactionid", StringEncoder.encode(AppUtils.getStoredString(PrefKeys.TRANSACTION_ID, PaymentResponseActivity.this).trim()));
                // The raw gateway response is sent encoded, so the server receives the same text
                // the local check used.
                headerpaymentrequest.put("pgresponse", StringEncoder.encode(result));
                headerpaymentrequest.put("pgname", AppUtils.DEFAULT_VALUE);
                headerpaymentrequest.put("accountobj", AppUtils.getStoredString(PrefKeys.ACCOUNT_OBJ, PaymentResponseActivity.this));

                String requestType = "";

                // isRefreshing selects the add-money endpoint and its "amount" header; otherwise
                // the transaction endpoint takes "totalpaymentamount". Both carry the trimmed
                // currentSearch, encoded.
                if (AppUtils.isRefreshing) {
                    // addmoney
                    headerpaymentrequest.put("apikey", addMoneyApiKey);
                    headerpaymentrequest.put("amount", StringEncoder.encode(AppUtils.currentSearch.trim()));

                    requestType = this.getResources().getString(R.string.PostAddMoneyFinish);
                } else {
                    // transaction
                    headerpaymentrequest.put("apikey", transactionApiKey);
                    headerpaymentrequest.put("totalpaymentamount", StringEncoder.encode(AppUtils.currentSearch.trim()));

                    requestType = this.getResources().getString(R.string.PostFinishTransaction);
                }

                // the api key is masked in the logged copy of the headers
                HashMap<String, String> loggedHeaders = new HashMap<String, String>(headerpaymentrequest);
                loggedHeaders.put("apikey", "***");

                // Each masked header is logged with its key as the tag and its value after a
                // slash.
                Iterator<Map.Entry<String, String>> iter = loggedHeaders.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    Log.d(entry.getKey(), "/" + entry.getValue());
                }

                DebugLog.logError("eclipse val", result);
                DebugLog.logError("eclipse header com tran", loggedHeaders.toString());

                //send to constructor
                paymentRequest = new NetworkWrapper(headerpaymentrequest, AppUtils.getStoredString(PrefKeys.PAYMENT_REQUEST_DATA, this), PaymentResponseActivity.this);

                //get response
                paymentRequest.executeJsonPost(requestType, "0", false, true, "Processing your request", new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse result) {
                        try {
                            if (result.getError() == null) {
                                // Used as received, without the StringEncoder.decode applied to
                                // the login answer.
                                String jsonRes = result.getResponse();
                                DebugLog.logError("eclipse res com tran", jsonRes);

                                if (jsonRes != null && jsonRes.length() > 0) {
                                    Gson gson = new Gson();
                                    finishTrnRoot = gson.fromJson(jsonRes, PaymentsJsonObjects.FinishTrnRoot.class);

                                    try {
                                        // Locale.US keeps a dot as decimal separator, so the
                                        // stored amount parses again in showPaymentStatus;
                                        // "1200.5" becomes "1200.50".
                                        AppUtils.currentSearch = String.format(Locale.US, "%.2f", Double.parseDouble(finishTrnRoot.paymentdetail.amount));
                                    } catch (Exception ex) {
                                        // the previous amount is kept
                                    }

                                    // Only status "1", ignoring case, counts as success. A null
                                    // paymentdetail or status throws into the catch below, which
                                    // falls back to the local verdict.
                                    if (finishTrnRoot.paymentdetail.status.equalsIgnoreCase("1")) {
                                        // success
                                        showPaymentStatus("Success");
                                    } else {
                                        // fail
                                        showPaymentStatus("Fail");
                                    }
                                } else {
                                    // An empty body falls back to the local verdict.
                                    showGatewayStatus();
                                }
                            } else {
                                // A request error falls back to the local verdict too.
                                showGatewayStatus();
                            }
                        } catch (Exception ex) {
                            showGatewayStatus();
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_payment_response, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the activity's reference to the request wrapper.
        if (paymentRequest != null) {
            paymentRequest = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
