/*
 * Builds one card per TV from PlanManager's plan lists and keeps the total and the Pay button in
 * step with the check boxes. Pay then runs two JSON posts in order: the duplicate check, whose
 * answer picks the gateway, and the initiation, whose transaction id is stored. Both posts send
 * the same header map, rebuilt each time from the stored login response and preferences. The
 * PlanManager singleton holds the cart and per-TV availability, which the check boxes, the total
 * and the final sync all share. The gateway and amount travel onward in static AppUtils fields.
 */
package com.obreza.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.apphelpers.StringEncoder;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.gson.PaymentsJsonObjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Review & Pay: the cart of every TV (service) with its plans and subtotal, a check box per TV
 * to leave it out of this payment, and the total. Pay checks for a duplicate transaction,
 * initiates one with the gateway the backend names and hands off to PaymentGatewayActivity.
 */
public class ReviewAndPayPage extends AppCompatActivity {

    /**
     * Sent as the "apikey" header of both payment posts.
     */
    private String transactionApiKey = "TRANSACTION_API_KEY_PLACEHOLDER";
    /**
     * Parsed once in onCreate from the stored login response; the TV labels and the context header
     * both read from it.
     */
    private LoginJsonObjects.LoginRoot loginRoot;
    /**
     * Written by showTotal, so it must be bound before the first setTvCartState call in the card
     * loop.
     */
    private TextView totalText;
    /**
     * Passed to every check-box listener so each toggle can enable or disable Pay.
     */
    private Button payButton;

    /**
     * A TV's check box: an unchecked TV is made unavailable in PlanManager, so its plans leave the
     * total and the payment request.
     */
    public static void setTvCartState(ReviewAndPayPage page, Button button, int index, View view, String label, CompoundButton buttonView, boolean isChecked) {
        // PlanManager keeps the flag per service index, the same index total() walks, so the
        // change shows up in the very next total.
        PlanManager.getInstance().setAvailable(index, isChecked);
        // Only the view passed in is dimmed; from onCreate that is the plan list, so the check box
        // itself stays at full strength.
        view.setAlpha(isChecked ? 1f : 0.4f);
        buttonView.setText(isChecked ? label : label + " (not in this payment)");
        page.showTotal(button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_and_pay_page);
        setTitle("Review & Pay");

        loginRoot = new Gson().fromJson(AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, this), LoginJsonObjects.LoginRoot.class);
        PlanManager planManager = PlanManager.getInstance();
        // Loads plans only when PlanManager holds none yet; an already loaded instance keeps its
        // cart and availability flags across visits to this page.
        if (planManager.getServices() == null) {
            planManager.load(this);
        }

        totalText = (TextView) findViewById(R.id.txtMainTotal);
        payButton = (Button) findViewById(R.id.butProceed);
        LinearLayout tvList = (LinearLayout) findViewById(R.id.llTvCarts);

        // The index i is shared by PlanManager's services, the availability flags and loginRoot's
        // service list, so all three are read in the same order.
        for (int i = 0; i < planManager.getServices().size(); i++) {
            PlanManager.ServicePlans service = planManager.getServices().get(i);
            // A TV's plans are listed NCF first, then bouquets, then à la carte; the new ArrayList
            // copy keeps addAll from touching the service's own lists.
            List<LoginJsonObjects.Planexpirydetail> plans = new ArrayList<>(service.getNcfPlans());
            plans.addAll(service.getBouquetPlans());
            plans.addAll(service.getAlacartePlans());
            // A TV without plans gets no card but keeps its number: with three TVs and nothing on
            // the second, the cards read TV 1 and TV 3.
            if (plans.isEmpty()) {
                continue;
            }

            View item = getLayoutInflater().inflate(R.layout.review_and_pay_tv_item, tvList, false);
            LinearLayout planList = (LinearLayout) item.findViewById(R.id.llPlans);
            for (LoginJsonObjects.Planexpirydetail plan : plans) {
                TextView row = new TextView(this);
                row.setText(plan.planname + "  " + getString(R.string.rs) + " " + format(planAmount(plan)));
                planList.addView(row);
            }
            ((TextView) item.findViewById(R.id.txtSubTotalCh)).setText("Sub Total: " + getString(R.string.rs) + " " + format(service.getTotalAmount()));

            String label = "TV " + (i + 1) + ": " + loginRoot.accountdetail.services.get(i).devicedetail.deviceid;
            CheckBox checkBox = (CheckBox) item.findViewById(R.id.chkTv);
            // The stored flag is applied before the listener is attached, so setChecked does not
            // fire it. setTvCartState is then called by hand to style the card and store the flag.
            checkBox.setChecked(planManager.isAvailable(i));
            setTvCartState(this, payButton, i, planList, label, checkBox, checkBox.isChecked());
            checkBox.setOnCheckedChangeListener(new CartStateCheckListener(this, payButton, i, planList, label));
            tvList.addView(item);
        }

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDuplicateTransaction();
            }
        });
        // Runs once more after the loop so the total and the Pay state are set even when no TV got
        // a card.
        showTotal(payButton);
    }

    /**
     * A plan's shown amount is the decoded price, plus the ET amount only when that is above zero,
     * plus the discount as it stands. A price decoding to "100" with etamount "18" and discount
     * "-10" gives 108.0. A null or empty etamount or discount is skipped; any other non-numeric
     * value throws.
     */
    private static double planAmount(LoginJsonObjects.Planexpirydetail plan) {
        double amount = Double.parseDouble(StringEncoder.decode(plan.price));
        if (plan.etamount != null && !plan.etamount.equals("") && Double.parseDouble(plan.etamount) > 0) {
            amount += Double.parseDouble(plan.etamount);
        }
        if (plan.discount != null && !plan.discount.equals("")) {
            amount += Double.parseDouble(plan.discount);
        }
        return amount;
    }

    /**
     * Rounds to two places, then prints with Locale.US so the separator is always a dot: 108.5
     * becomes "108.50".
     */
    private static String format(double amount) {
        return String.format(Locale.US, "%.2f", AppUtils.roundToDecimals(amount, 2));
    }

    /**
     * Adds PlanManager's amount for every service index, including TVs that got no card, and
     * rounds the sum to two places.
     */
    private double total() {
        double total = 0;
        for (int i = 0; i < PlanManager.getInstance().getServices().size(); i++) {
            total += PlanManager.getInstance().getTotalAmount(i);
        }
        return AppUtils.roundToDecimals(total, 2);
    }

    void showTotal(Button button) {
        double total = total();
        totalText.setText("Total: " + getString(R.string.rs) + " " + format(total));
        // Pay is enabled only for a total above zero.
        button.setEnabled(total > 0);
    }

    /**
     * Rebuilt on every call, so totalpaymentamount reflects the check boxes at the moment of each
     * post.
     */
    private HashMap<String, String> paymentHeaders() {
        LoginJsonObjects.Basicdetail basicdetail = loginRoot.accountdetail.basicdetail;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("apikey", transactionApiKey);
        headers.put("responseformat", "json");
        headers.put("responselanguage", "english");
        // The context ends with rmn when that is non-empty, else with the account's mobile number.
        headers.put("context", getString(R.string.HathwayPostContext) + (basicdetail.rmn != null && !basicdetail.rmn.equals("") ? basicdetail.rmn : basicdetail.mobilenumber));
        headers.put("userid", AppUtils.getStoredString(PrefKeys.USER_ID, this));
        // The account number and the total go encoded through StringEncoder; the other values are
        // sent as stored.
        headers.put("accountno", StringEncoder.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, this)));
        headers.put("accountobj", AppUtils.getStoredString(PrefKeys.ACCOUNT_OBJ, this));
        headers.put("totalpaymentamount", StringEncoder.encode(format(total())));
        return headers;
    }

    private void checkDuplicateTransaction() {
        // This is the first of the two posts. A body that fails to parse leaves root null and
        // leads to the error dialog instead of throwing.
        new NetworkWrapper(paymentHeaders(), this).executeJsonPost(getString(R.string.PostCheckDuplicateTransaction), "0", true, false, getString(R.string.pleasewait), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                PaymentsJsonObjects.ChkDupTrnRoot root = null;
                try {
                    root = new Gson().fromJson(response.getResponse(), PaymentsJsonObjects.ChkDupTrnRoot.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                final PaymentsJsonObjects.Checkduplicatetransaction check = root == null ? null : root.checkduplicatetransaction;
                // Only an initiatestatusid of "1" goes on; otherwise the server's message is shown
                // if it sent one, else a generic one.
                if (check == null || !"1".equals(check.initiatestatusid)) {
                    AppUtils.showMessageDialog(ReviewAndPayPage.this, check != null && check.initiatestatusmsg != null ? check.initiatestatusmsg : "Something went wrong, please try again later!");
                    return;
                }
                // Unless the answer sets ispgbypass to "1", at least one gateway name is required.
                if (!"1".equals(check.ispgbypass) && (check.paymentgateway == null || check.paymentgateway.paymentgatewayname == null || check.paymentgateway.paymentgatewayname.isEmpty())) {
                    AppUtils.showMessageDialog(ReviewAndPayPage.this, "No payment gateway is available, please try again later!");
                    return;
                }
                // The first listed gateway is taken; a bypass becomes "pgbypass", the value
                // PaymentGatewayActivity checks to skip calling a gateway.
                final String gateway = "1".equals(check.ispgbypass) ? "pgbypass" : check.paymentgateway.paymentgatewayname.get(0);

                // A non-empty duplicate id means a payment is already open. Yes starts another
                // one, while No only closes the dialog and the page stays as it is.
                if (check.duplicatetransactionid != null && !check.duplicatetransactionid.equals("")) {
                    new AlertDialog.Builder(ReviewAndPayPage.this)
                            .setMessage("A payment of this amount is already in progress (Transaction ID: " + check.duplicatetransactionid + "). Do you want to pay again?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    initiateTransaction(gateway);
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                } else {
                    initiateTransaction(gateway);
                }
            }
        });
    }

    /**
     * This is the second post, sending the same headers plus the chosen gateway as "pgname".
     */
    private void initiateTransaction(final String gateway) {
        HashMap<String, String> headers = paymentHeaders();
        headers.put("pgname", gateway);
        new NetworkWrapper(headers, this).executeJsonPost(getString(R.string.PostInitiateTransaction), "0", true, false, getString(R.string.pleasewait), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                PaymentsJsonObjects.InitiateTrnRoot root = null;
                try {
                    root = new Gson().fromJson(response.getResponse(), PaymentsJsonObjects.InitiateTrnRoot.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                PaymentsJsonObjects.Transactiondetails details = root == null ? null : root.transactiondetails;
                // Nothing is stored or started unless the status is "1" and a transaction id came
                // back.
                if (details == null || !"1".equals(details.initiatestatusid) || details.transactionid == null) {
                    AppUtils.showMessageDialog(ReviewAndPayPage.this, details != null && details.initiatestatusmsg != null ? details.initiatestatusmsg : "Something went wrong, please try again later!");
                    return;
                }

                // The gateway and the amount reach PaymentGatewayActivity through static AppUtils
                // fields, so they are set before it starts. The amount is the same two-place
                // string sent as totalpaymentamount.
                AppUtils.isRefreshing = false;
                AppUtils.DEFAULT_VALUE = gateway;
                AppUtils.currentSearch = format(total());
                AppUtils.storeString(PrefKeys.TRANSACTION_ID, details.transactionid, ReviewAndPayPage.this);
                // The cart of the checked TVs is the body PaymentResponseActivity sends to finish
                // the transaction. syncServicePlans leaves the cart's prices as they were, so a
                // payment left before its answer keeps the cart.
                PlanManager.getInstance().syncServicePlans(ReviewAndPayPage.this, loginRoot, null, 0);
                AppUtils.storeString(PrefKeys.PAYMENT_REQUEST_DATA, AppUtils.getStoredString(PrefKeys.CART, ReviewAndPayPage.this), ReviewAndPayPage.this);
                startActivity(new Intent(ReviewAndPayPage.this, PaymentGatewayActivity.class));
                // Finishing takes this page off the back stack, so back navigation from the
                // payment screens does not reopen it.
                finish();
            }
        });
    }
}
