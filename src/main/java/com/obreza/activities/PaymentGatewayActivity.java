package com.obreza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obreza.R;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;

import java.util.HashMap;

/**
 * Hand-off to the payment gateway chosen for the transaction (AppUtils.DEFAULT_VALUE): posts the
 * transaction id and amount to the gateway and passes its raw answer to PaymentResponseActivity
 * as "status". With "pgbypass" no gateway is called.
 */
public class PaymentGatewayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_gateway_activity);

        String transactionId = AppUtils.getStoredString(PrefKeys.TRANSACTION_ID, this);
        ((TextView) findViewById(R.id.txtvStatus)).setText("Paying " + getString(R.string.rs) + " " + AppUtils.currentSearch
                + " through " + AppUtils.DEFAULT_VALUE + "\nTransaction ID: " + transactionId);
        // The gateways' success codes that PaymentResponseActivity compares their answers with.
        AppUtils.storeString(PrefKeys.BILLDESK_SUCCESS_CODE, "0300", this);
        AppUtils.storeString(PrefKeys.PAYTM_RESPONSE_CODE, "01", this);

        if (AppUtils.DEFAULT_VALUE.equalsIgnoreCase("pgbypass")) {
            showResponse("");
            return;
        }

        HashMap<String, String> fields = new HashMap<>();
        fields.put("pg", AppUtils.DEFAULT_VALUE);
        fields.put("txnid", transactionId);
        fields.put("amount", AppUtils.currentSearch);
        new NetworkWrapper(fields, this).executeFormPost(getString(R.string.PaymentGateway), "0", true, false, "Redirecting to the payment gateway", new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                if (!isFinishing()) {
                    showResponse(response.getResponse());
                }
            }
        });
    }

    /** Leaving the gateway cancels the payment: it ends, unanswered, in PaymentResponseActivity. */
    @Override
    public void onBackPressed() {
        showResponse("");
    }

    private void showResponse(String gatewayResponse) {
        Intent intent = new Intent(this, PaymentResponseActivity.class);
        intent.putExtra("status", gatewayResponse);
        startActivity(intent);
        finish();
    }
}
