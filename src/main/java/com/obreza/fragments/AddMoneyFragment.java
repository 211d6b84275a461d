/*
 * Reads the stored login answer once per view creation to show the balance and keep the account's
 * basic details. Both buttons pass the typed amount through amount(), which sets an error and
 * stops the action on bad input. Submit sends an add-money initiate request built from those
 * details and the stored account values. Only a reply with initiatestatusid "1" and a transaction
 * id leads on to PaymentGatewayActivity; any other reply shows a message. The QR button skips the
 * request and opens QrCodeGenerationActivity.
 */
package com.obreza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.activities.PaymentGatewayActivity;
import com.obreza.activities.QrCodeGenerationActivity;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.apphelpers.StringEncoder;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.gson.PaymentTokenMain;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * "Add Money to Wallet": shows the wallet balance and tops it up with the entered amount through
 * the account's wallet gateway (PaymentGatewayActivity, then PaymentResponseActivity with
 * PostAddMoneyFinish), or shows a QR code of the account and amount to pay by scanning.
 */
public class AddMoneyFragment extends Fragment {

    /**
     * Sent as the apikey header of the initiate request.
     */
    private String addMoneyApiKey = "ADD_MONEY_API_KEY_PLACEHOLDER";
    /**
     * Set in onCreateView; initiateAddMoney reads its wallet gateways and mobile numbers, so it
     * relies on the view having been created.
     */
    private LoginJsonObjects.Basicdetail basicdetail;
    private EditText amountEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_money_fragment, container, false);
        // The balance shown comes from the last stored login answer, not from a fresh request.
        LoginJsonObjects.LoginRoot loginRoot = new Gson().fromJson(AppUtils.getStoredString(PrefKeys.LOGIN_RESPONSE, getActivity()), LoginJsonObjects.LoginRoot.class);
        basicdetail = loginRoot.accountdetail.basicdetail;

        // The backend keeps money in the wallet as a negative balance (see PaymentResponseActivity).
        double balance = basicdetail.currentbalance == null ? 0 : 0 - Double.parseDouble(basicdetail.currentbalance);
        ((TextView) view.findViewById(R.id.txtvBalance)).setText("Wallet Balance: " + getString(R.string.rs) + " " + String.format(Locale.US, "%.2f", balance));
        amountEdit = (EditText) view.findViewById(R.id.edtxtAmount);

        view.findViewById(R.id.butSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amount();
                if (amount != null) {
                    initiateAddMoney(amount);
                }
            }
        });
        // The QR path sends no request; the stored account number is passed as it is, and the
        // amount is passed already formatted.
        view.findViewById(R.id.butQrCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amount();
                if (amount != null) {
                    Intent intent = new Intent(getActivity(), QrCodeGenerationActivity.class);
                    intent.putExtra("acc_no", AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, getActivity()));
                    intent.putExtra("amount", amount);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /** The entered amount with two decimals, or null (and an error on the field) when it is not above zero. */
    private String amount() {
        try {
            // " 150 " gives "150.00"; "0", "-5", "abc" and an empty field all fall through to the
            // error.
            double amount = Double.parseDouble(amountEdit.getText().toString().trim());
            if (amount > 0) {
                // Locale.US keeps a dot as the decimal separator whatever the device's locale.
                return String.format(Locale.US, "%.2f", amount);
            }
        } catch (NumberFormatException ex) {
            // not a number
        }
        amountEdit.setError("Enter a valid amount");
        return null;
    }

    private void initiateAddMoney(final String amount) {
        List<String> gateways = basicdetail.walletdetails == null ? null : basicdetail.walletdetails.paymentgatwayname;
        // Only the first gateway in the list is ever used.
        if (gateways == null || gateways.isEmpty()) {
            AppUtils.showMessageDialog(getActivity(), "No payment gateway is available, please try again later!");
            return;
        }
        final String gateway = gateways.get(0);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("apikey", addMoneyApiKey);
        headers.put("responseformat", "json");
        headers.put("responselanguage", "english");
        // The context header is the resource string followed by the registered mobile number,
        // falling back to mobilenumber when rmn is null or empty.
        headers.put("context", getString(R.string.HathwayPostContext) + (basicdetail.rmn != null && !basicdetail.rmn.equals("") ? basicdetail.rmn : basicdetail.mobilenumber));
        headers.put("userid", AppUtils.getStoredString(PrefKeys.USER_ID, getActivity()));
        // The account number and amount are Base64-encoded, while userid and accountobj are sent
        // as they were stored.
        headers.put("accountno", StringEncoder.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, getActivity())));
        headers.put("accountobj", AppUtils.getStoredString(PrefKeys.ACCOUNT_OBJ, getActivity()));
        headers.put("amount", StringEncoder.encode(amount));
        headers.put("pgname", gateway);

        new NetworkWrapper(headers, getActivity()).executeJsonPost(getString(R.string.PostAddMoneyInitiate), "0", true, false, getString(R.string.pleasewait), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                PaymentTokenMain.RootObject root = null;
                try {
                    // A reply that cannot be parsed leaves root null, which leads to the generic
                    // error message below.
                    root = new Gson().fromJson(response.getResponse(), PaymentTokenMain.RootObject.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                PaymentTokenMain.Transactiondetails details = root == null ? null : root.transactiondetails;
                if (details == null || !"1".equals(details.initiatestatusid) || details.transactionid == null) {
                    // The server's own status message is shown when one is present.
                    AppUtils.showMessageDialog(getActivity(), details != null && details.initiatestatusmsg != null ? details.initiatestatusmsg : "Something went wrong, please try again later!");
                    return;
                }

                // These values are set before startActivity: the gateway name and amount go into
                // AppUtils static fields, the transaction id goes into preferences, and the stored
                // payment request data is reset to an empty JSON object.
                AppUtils.isRefreshing = true;
                AppUtils.DEFAULT_VALUE = gateway;
                AppUtils.currentSearch = amount;
                AppUtils.storeString(PrefKeys.TRANSACTION_ID, details.transactionid, getActivity());
                AppUtils.storeString(PrefKeys.PAYMENT_REQUEST_DATA, "{}", getActivity());
                startActivity(new Intent(getActivity(), PaymentGatewayActivity.class));
            }
        });
    }
}
