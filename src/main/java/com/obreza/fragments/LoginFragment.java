/*
 * Drives a subscriber login screen. The user picks an identifier type in a spinner (account
 * number, VC number, MAC ID, VSC or registered mobile number) and fills the matching fields. The
 * Go button first fetches a service status message that can block login. After local validation,
 * the inputs are saved to preferences, an auth token is fetched and stored, and a login-details
 * POST returns an account record whose status id decides whether to stop, ask for confirmation or
 * go straight to an OTP request. The OTP dialog times each entry against a 300-second window and
 * posts the code for checking; a match stores the account fields, marks the user logged in and
 * replaces the activity with ParentActivity. Fields such as loginRoot, msg, otpedt, startDate and
 * otpresendflag carry state between these asynchronous steps, so verifyOtp and the resend button
 * depend on postLogin and requestOtp having run first.
 */
package com.obreza.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.activities.ParentActivity;
import com.obreza.adapters.LoginSpinnerAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.MessageBar;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.apphelpers.StringEncoder;
import com.obreza.gson.GetMultipleAcByRMN;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.gson.UserDetailsMainOBJ;
import com.obreza.logging.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * onCreateView inflates the layout and hands it to bindViews, which wires the help icons, Go
 * button and spinner, so none of the request methods below can run before the view exists.
 */
public class LoginFragment extends androidx.fragment.app.Fragment {
    private LinearLayout serviceMsgLayout;
    private TextView serviceMsgText ;
    private ImageButton dismissServiceMsgButton;
    private Button resendOtpButton;

    /**
     * startDate is set just after an OTP dialog is shown and endDate when Proceed is pressed;
     * their difference decides whether the typed code is still inside the 300-second window.
     */
    Date startDate;
    Date endDate;
    String url = null;
    SimpleDateFormat sdf_sql = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    int otpcount = 0;
    /**
     * msg and otpedt point into the OTP dialog currently open; requestOtp reassigns them for every
     * new dialog, and verifyOtp writes its failure text into msg.
     */
    private TextView msg = null;
    private EditText otpedt = null;
    /**
     * Placed in the OTP request URL. It starts at "0", and the resend button sets it to "1";
     * nothing in this class sets it back, so it stays "1" for later requests from the same
     * fragment instance.
     */
    private String otpresendflag = "0";

    /**
     * apiKey goes into the auth-token and login-details parameter maps, while otpApiKey is sent
     * only with OTP verification.
     */
    private String apiKey = "YOUR_API_KEY";
    private String otpApiKey = "YOUR_OTP_API_KEY";

    private Spinner loginspinner;
    private LoginSpinnerAdapter spinnerAdapter;

    private EditText accountNumberEdit;
    private EditText mobileNoEdit;
    private EditText emailEdit;
    private EditText vscEdit;

    private Button goButton;
    private EditText vcNoEdit;
    private EditText macIdEdit;

    private RelativeLayout accountNumberLayout;
    private RelativeLayout vcNumberLayout;
    private RelativeLayout macIdLayout;
    private RelativeLayout mobileNoLayout;
    private RelativeLayout vscLayout;

    /**
     * Set from the parsed login-details response in postLogin and read later by the status
     * dialogs, the resend button and verifyOtp, so those steps rely on a successful postLogin
     * parse.
     */
    private LoginJsonObjects.LoginRoot loginRoot;

    private ImageView accountHelpIcon;
    private ImageView vcHelpIcon;
    private ImageView macHelpIcon;
    private ImageView vscHelpIcon;

    /**
     * Filled by getAccountTypes; each label's index is both the spinner position and the login
     * type number passed to requestAuthToken and postLogin.
     */
    private ArrayList<String> list;

    /**
     * Holds the most recent parsed service-status reply from the Go button check.
     */
    private UserDetailsMainOBJ.OBRMServicesCheckRootObject servicesCheckRoot;

    /**
     * Builds search parameters for the chosen login type and fetches an auth token by GET. Types 0
     * to 3 read the text field shown for that type; type 4 uses accountNumberStatic, because RMN
     * login takes its account number from a lookup. On success, the raw response is stored under
     * "authToken" and postLogin runs with the same four arguments. A NetworkException shows a
     * dialog, and any other error ends silently.
     */
    private void requestAuthToken(final int logintype, final String accountNumberStatic, final String obrmupdate, final String pRmnOverride) {
        HashMap<String,String> params =  new HashMap<String, String>();
        params.put("Content-Type","application/json");
        params.put("apikey",apiKey);
        params.put("responseformat","json");
        params.put("responselanguage","english");
        params.put("context",getResources().getString(R.string.HathwayPreContext) + ";outdatetimeformat=dd-MMM-yyyy;msisdn=" + mobileNoEdit.getText().toString().trim());

        // Login types match spinner positions: 0 account number, 1 VC, 2 MAC, 3 VSC, 4 looked-up
        // account number with searchtype acctno. Any other value leaves searchid and searchtype
        // out of the map.
        if( logintype == 0 )
        {
            params.put("searchtype","acctno");
            params.put("searchid",accountNumberEdit.getText().toString().trim());
        }
        else if( logintype == 1 )
        {
            params.put("searchtype","vc");
            params.put("searchid",vcNoEdit.getText().toString().trim());
        }
        else if( logintype == 2 )
        {
            params.put("searchtype","mac");
            params.put("searchid",macIdEdit.getText().toString().trim());
        }
        else if( logintype == 3 )
        {
            params.put("searchtype","vsc");
            params.put("searchid",vscEdit.getText().toString().trim());
        }
        else if( logintype == 4 )
        {
            params.put("searchtype","acctno");
            params.put("searchid",accountNumberStatic.trim());
        }

        // The URL placeholders take the searchid value first and then the searchtype, e.g. a typed
        // account number followed by "acctno" for type 0.
        String url = AppUtils.fillPlaceholders(getString(R.string.PostAuthToken),params.get("searchid"), params.get("searchtype"));

        new NetworkWrapper(getActivity()).executeGet(url, "0", true, false, "Please wait", new ResponseCallback() {
            @Override
            public void onResult(ApiResponse res) {
                try {
                    if (res.getError() == null) {
                        // The token is stored rather than passed along because postLogin,
                        // requestOtp and verifyOtp each read it back from storage under the same
                        // "authToken" key.
                        AppUtils.storeString("authToken",res.getResponse(), getContext());
                        postLogin(logintype,accountNumberStatic,obrmupdate,pRmnOverride);
                    }
                    else if (res.getError() instanceof NetworkException) {
                        AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Persists the form values under the login* keys so restoreSavedInputs can refill the form
     * later. The position is stored as text, e.g. 3 becomes "3", which restoreSavedInputs turns
     * back into a number with Integer.parseInt.
     */
    private void saveLoginInputs(int position, String accountNumber, String vcNo, String macId, String mobileNo, String emailId) {
        AppUtils.storeString(PrefKeys.loginType,""+position, getActivity());
        AppUtils.storeString(PrefKeys.loginAccountNo,accountNumber, getActivity());
        AppUtils.storeString(PrefKeys.loginVcNo,vcNo, getActivity());
        AppUtils.storeString(PrefKeys.loginMacId,macId, getActivity());
        AppUtils.storeString(PrefKeys.loginMobileNo,mobileNo, getActivity());
        AppUtils.storeString(PrefKeys.loginEmailId,emailId, getActivity());
    }

    /**
     * The empty Ok handler is enough because an AlertDialog dismisses itself when one of its
     * buttons is pressed.
     */
    public static void showInfoDialog(Context applicationContext, String text) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(applicationContext);
        builder.setMessage(text);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Finds every view in the inflated layout, attaches the help dialogs, the Go button flow and
     * the spinner listener, and then refills saved inputs. restoreSavedInputs must come last
     * because it sets the spinner selection and text on views that have to be looked up first.
     */
    private void bindViews(View view) {

        serviceMsgLayout = (LinearLayout) view.findViewById(R.id.llOBRMServiceMsg);
        serviceMsgText = (TextView) view.findViewById(R.id.txtvOBRMMsg);
        // A TextView only scrolls a marquee ellipsis while it is selected, so this lets a long
        // service message move across the banner.
        serviceMsgText.setSelected(true);
        dismissServiceMsgButton = (ImageButton) view.findViewById(R.id.imgvDismissOBRMMsg);

        accountHelpIcon = (ImageView) view.findViewById(R.id.helpAccountNumberLogin);
        accountHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each help icon opens the same simple info dialog with a hint for its own
                // identifier field.
                showInfoDialog(getActivity(),"You can find your 10 digit account number starting with 1 on your bill/receipt (e.g. 1XXXXXXXXX) on the bill");
            }
        });
        vcHelpIcon = (ImageView) view.findViewById(R.id.helpVCNumberLogin);
        vcHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(getActivity(),"You can find your 12 digit VC number on the reverse of your smart card (e.g. XXXXXXXXXXXX)");
            }
        });
        macHelpIcon = (ImageView) view.findViewById(R.id.helpMACNoLogin);
        macHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(getActivity(),"You can find your MAC ID on the back of your set-top box");
            }
        });
        vscHelpIcon = (ImageView) view.findViewById(R.id.helpVSCLogin);
        vscHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(getActivity(),"You can find your VSC on the back of your set-top box (e.g. N722XXXXXXXX)");
            }
        });
        accountNumberLayout = (RelativeLayout) view.findViewById(R.id.relativelayoutaccountnumber);
        vcNumberLayout = (RelativeLayout) view.findViewById(R.id.relativelayoutvcnumber);
        macIdLayout = (RelativeLayout) view.findViewById(R.id.relativelayoutmacid);
        mobileNoLayout = (RelativeLayout) view.findViewById(R.id.relativelayoutmobileno);
        vscLayout = (RelativeLayout) view.findViewById(R.id.relativelayoutvsc);
        accountNumberEdit = (EditText) view.findViewById(R.id.txtLoginFrmAccountNumber);
        mobileNoEdit = (EditText) view.findViewById(R.id.txtLoginFRMMobileNo);
        emailEdit = (EditText) view.findViewById(R.id.txtLoginFRMEmail);
        vscEdit = (EditText) view.findViewById(R.id.txtLoginFrmVSC);
        vcNoEdit = (EditText) view.findViewById(R.id.txtLoginFrmVCNO);
        macIdEdit = (EditText) view.findViewById(R.id.txtLoginFrmMACID);
        goButton = (Button) view.findViewById(R.id.btnLoginFRMgo);

        // Hidden at start; it appears only when the service check returns a non-empty message.
        serviceMsgLayout.setVisibility(View.GONE);

        // The Go button fetches the service status before validating. An error reply, an empty
        // body or an exception while starting the request all fall through to validateAndSubmit,
        // so login still goes ahead when the check itself fails.
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String serviceCheckUrl = AppUtils.fillPlaceholders(getActivity().getString(R.string.OBRMServicesCheck));
                    new NetworkWrapper(getActivity()).executeGet(serviceCheckUrl, "0", true, false, "Please wait", new ResponseCallback() {
                        @Override
                        public void onResult(ApiResponse res) {

                            if (res.getError() == null) {
                                String jsonString = res.getResponse();

                                if (jsonString != null && jsonString.length() > 0) {
                                    Gson gson = new Gson();
                                    servicesCheckRoot = gson.fromJson(jsonString, UserDetailsMainOBJ.OBRMServicesCheckRootObject.class);
                                    // Every level is null-checked because Gson leaves missing JSON
                                    // members null. When the message is missing or empty, no
                                    // banner is shown and the down flag is not read.
                                    if (servicesCheckRoot != null
                                            && servicesCheckRoot.operatorservicemsgdetails != null
                                            && servicesCheckRoot.operatorservicemsgdetails.operatorservicemsgdetail != null
                                            && servicesCheckRoot.operatorservicemsgdetails.operatorservicemsgdetail.servicemsg != null
                                            && !servicesCheckRoot.operatorservicemsgdetails.operatorservicemsgdetail.servicemsg.equalsIgnoreCase("")) {
                                        serviceMsgLayout.setVisibility(View.VISIBLE);
                                        serviceMsgText.setText(servicesCheckRoot.operatorservicemsgdetails.operatorservicemsgdetail.servicemsg);
                                        dismissServiceMsgButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                serviceMsgLayout.setVisibility(View.GONE);
                                            }
                                        });
                                        // Service is down: do not continue with the login
                                        if (!servicesCheckRoot.operatorservicemsgdetails.operatorservicemsgdetail.isservicedown.equalsIgnoreCase("0")) {
                                            // Any isservicedown value other than "0" (ignoring
                                            // case) stops here with the banner visible; "0" shows
                                            // the banner but continues on to validation.
                                            return;
                                        }
                                    }
                                }
                            }
                            validateAndSubmit();
                        }
                    });
                }
                catch (Exception ex)
                {
                    // If building the URL or starting the request throws, the status check is
                    // skipped and validation runs directly.
                    validateAndSubmit();
                }
            }
        });

        loginspinner = (Spinner) view.findViewById(R.id.loginspinner);
        loginspinner.setFocusable(true);
        spinnerAdapter = new LoginSpinnerAdapter(getActivity());
        // The order of these labels fixes the spinner positions that the selection listener and
        // validateAndSubmit switch on.
        spinnerAdapter.addItems(getAccountTypes());
        loginspinner.setAdapter(spinnerAdapter);
        // Shows only the identifier field for the chosen type. The mobile field stays visible for
        // every type, and the email field is hidden only for position 4, which matches case 4 of
        // validateAndSubmit checking the mobile number alone.
        loginspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) { // Account Number
                    accountNumberLayout.setVisibility(View.VISIBLE);
                    mobileNoLayout.setVisibility(View.VISIBLE);
                    emailEdit.setVisibility(View.VISIBLE);
                    macIdLayout.setVisibility(View.GONE);
                    vcNumberLayout.setVisibility(View.GONE);
                    vscLayout.setVisibility(View.GONE);
                } else if (position == 1) { // VC No.
                    accountNumberLayout.setVisibility(View.GONE);
                    mobileNoLayout.setVisibility(View.VISIBLE);
                    emailEdit.setVisibility(View.VISIBLE);
                    macIdLayout.setVisibility(View.GONE);
                    vcNumberLayout.setVisibility(View.VISIBLE);
                    vscLayout.setVisibility(View.GONE);
                } else if (position == 2) { // Mac ID
                    accountNumberLayout.setVisibility(View.GONE);
                    mobileNoLayout.setVisibility(View.VISIBLE);
                    emailEdit.setVisibility(View.VISIBLE);
                    vscLayout.setVisibility(View.GONE);
                    macIdLayout.setVisibility(View.VISIBLE);
                    vcNumberLayout.setVisibility(View.GONE);
                } else if (position == 3) { // VSC
                    accountNumberLayout.setVisibility(View.GONE);
                    mobileNoLayout.setVisibility(View.VISIBLE);
                    emailEdit.setVisibility(View.VISIBLE);
                    vscLayout.setVisibility(View.VISIBLE);
                    macIdLayout.setVisibility(View.GONE);
                    vcNumberLayout.setVisibility(View.GONE);
                } else if (position == 4) { // RMN
                    accountNumberLayout.setVisibility(View.GONE);
                    mobileNoLayout.setVisibility(View.VISIBLE);
                    emailEdit.setVisibility(View.GONE);
                    vscLayout.setVisibility(View.GONE);
                    macIdLayout.setVisibility(View.GONE);
                    vcNumberLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs after the listener is attached, so the restored selection also switches which
        // fields are visible.
        restoreSavedInputs();
    }

    /**
     * Called after a successful OTP check. It clears AppUtils.loginRefreshPending, stores the full
     * response string and each basic detail under its own key, sets isLoggedIn to "true" and
     * resetOnLoginFlag to "false", then closes this activity and opens ParentActivity. The status
     * value is written under both status and accountStatus.
     */
    private void saveBasicDetails(LoginJsonObjects.Basicdetail basicdetail, String resString) {

        AppUtils.loginRefreshPending = false;

        AppUtils.storeString(PrefKeys.userDetailsResponse, resString, getActivity());

        AppUtils.storeString(PrefKeys.userId, basicdetail.userid, getActivity());
        AppUtils.storeString(PrefKeys.accountObj, basicdetail.accountobj, getActivity());
        AppUtils.storeString(PrefKeys.status, basicdetail.status, getActivity());
        AppUtils.storeString(PrefKeys.authenticationStatusId, basicdetail.authenticationstatusid, getActivity());
        AppUtils.storeString(PrefKeys.accountNo, basicdetail.accountno, getActivity());
        AppUtils.storeString(PrefKeys.mobileNumber, basicdetail.mobilenumber, getActivity());
        AppUtils.storeString(PrefKeys.emailId, basicdetail.emailid, getActivity());
        AppUtils.storeString(PrefKeys.firstName, basicdetail.firstname, getActivity());
        AppUtils.storeString(PrefKeys.lastName, basicdetail.lastname, getActivity());
        AppUtils.storeString(PrefKeys.middleName, basicdetail.middlename, getActivity());
        AppUtils.storeString(PrefKeys.address, basicdetail.address, getActivity());
        AppUtils.storeString(PrefKeys.city, basicdetail.city, getActivity());
        AppUtils.storeString(PrefKeys.state, basicdetail.state, getActivity());
        AppUtils.storeString(PrefKeys.country, basicdetail.country, getActivity());
        AppUtils.storeString(PrefKeys.zip, basicdetail.zip, getActivity());
        AppUtils.storeString(PrefKeys.accountStatus, basicdetail.status, getActivity());
        AppUtils.storeString(PrefKeys.lcoType, basicdetail.lcotype, getActivity());
        AppUtils.storeString(PrefKeys.enablePayment,basicdetail.enablepayment,getActivity());
        AppUtils.storeString(PrefKeys.lcoName, basicdetail.lconame, getActivity());
        AppUtils.storeString(PrefKeys.lcoCity, basicdetail.lcocity, getActivity());
        AppUtils.storeString(PrefKeys.lcoCode, basicdetail.lcocode, getActivity());
        AppUtils.storeString(PrefKeys.appVersion, basicdetail.appversion, getActivity());
        AppUtils.storeString(PrefKeys.appDescription, basicdetail.appdescription, getActivity());
        AppUtils.storeString(PrefKeys.isForceUpdate, basicdetail.isforceupdate, getActivity());
        AppUtils.storeString(PrefKeys.resetOnLoginFlag, "false", getActivity());
        AppUtils.storeString(PrefKeys.isLoggedIn, "true", getActivity());
        AppUtils.storeString(PrefKeys.userOperatorId, basicdetail.useroperatorid, getActivity());
        // An empty stored retainedFlag becomes "false", and any other stored value is written back
        // unchanged. Any exception while reading or comparing it also leaves "false".
        try {
            if (AppUtils.getStoredString(PrefKeys.retainedFlag, getActivity()).equalsIgnoreCase("")) {
                AppUtils.storeString(PrefKeys.retainedFlag, "false", getActivity());
            } else {
                AppUtils.storeString(PrefKeys.retainedFlag, AppUtils.getStoredString(PrefKeys.retainedFlag, getActivity()), getActivity());
            }
        } catch (Exception ex) {
            AppUtils.storeString(PrefKeys.retainedFlag, "false", getActivity());
        }
        // Finishing the login activity as ParentActivity starts means the back button does not
        // return to this screen.
        getActivity().finish();
        getActivity().startActivity(new Intent(getActivity(), ParentActivity.class));
    }

    /**
     * Reads the spinner position and validates that type's fields with AppUtils.validateField. The
     * && chain stops at the first field that fails, so nothing is saved or sent until every field
     * passes. Types 0 to 3 save the form and call requestAuthToken with an empty
     * accountNumberStatic and "false" for both flags; type 4 first looks up the accounts tied to
     * the mobile number.
     */
    private void validateAndSubmit() {
        int position = loginspinner.getSelectedItemPosition();
        switch (position) {
            case 0:
                if (AppUtils.validateField(accountNumberEdit,
                        "Please enter 10 digits Account No starting with 1", false, false, true, false, false, false) &&
                        AppUtils.validateField(mobileNoEdit, "Please enter 10 digits RMN", true, false, false, false, false, false) &&
                        AppUtils.validateField(emailEdit, "Please enter valid Email ID", false, true, false, false, false, false)) {

                    int loginType = 0;

                    // Every field is saved, including hidden ones, so values typed for other types
                    // are restored the next time.
                    saveLoginInputs(loginType,
                            accountNumberEdit.getText().toString().trim(),
                            vcNoEdit.getText().toString().trim(),
                            macIdEdit.getText().toString().trim(),
                            mobileNoEdit.getText().toString().trim(),
                            emailEdit.getText().toString().trim());

                    // The empty accountNumberStatic has no effect for types 0 to 3, because
                    // requestAuthToken and postLogin read the visible field for those types.
                    requestAuthToken(loginType, "", "false","false");

                }
                break;
            case 1:
                // VC login follows the same pattern as case 0, with the VC field checked first,
                // then the mobile and email fields.
                if (AppUtils.validateField(vcNoEdit, "Please enter 12 digits VC No",
                        false, false, false, true, false, false) &&
                        AppUtils.validateField(mobileNoEdit, "Please enter 10 digits RMN",
                                true, false, false, false, false, false) &&
                        AppUtils.validateField(emailEdit, "Please enter valid Email ID",
                                false, true, false, false, false, false)) {

                    int loginType = 1;

                    saveLoginInputs(loginType,
                            accountNumberEdit.getText().toString().trim(),
                            vcNoEdit.getText().toString().trim(),
                            macIdEdit.getText().toString().trim(),
                            mobileNoEdit.getText().toString().trim(),
                            emailEdit.getText().toString().trim());

                    requestAuthToken(loginType, "", "false","false");
                }
                break;
            case 2:
                // MAC login checks the MAC field, then mobile and email, and sends login type 2.
                if (AppUtils.validateField(macIdEdit, "Please enter 17 digits MAC ID", false, false, false, false, true, false) &&
                        AppUtils.validateField(mobileNoEdit, "Please enter 10 digits RMN", true, false, false, false, false, false) &&
                        AppUtils.validateField(emailEdit, "Please enter valid Email ID", false, true, false, false, false, false)) {

                    int loginType = 2;

                    saveLoginInputs(loginType,
                            accountNumberEdit.getText().toString().trim(),
                            vcNoEdit.getText().toString().trim(),
                            macIdEdit.getText().toString().trim(),
                            mobileNoEdit.getText().toString().trim(),
                            emailEdit.getText().toString().trim());

                    requestAuthToken(loginType, "", "false","false");
                }
                break;
            case 3:
                // VSC login checks the VSC field, then mobile and email, and sends login type 3.
                if (AppUtils.validateField(vscEdit, "Please enter 12 digits VSC",false, false, false, false, false, true) &&
                        AppUtils.validateField(mobileNoEdit, "Please enter 10 digits RMN",true, false, false, false, false, false) &&
                        AppUtils.validateField(emailEdit, "Please enter valid Email ID",false, true, false, false, false, false)) {

                    int loginType = 3;

                    saveLoginInputs(loginType,
                            accountNumberEdit.getText().toString().trim(),
                            vcNoEdit.getText().toString().trim(),
                            macIdEdit.getText().toString().trim(),
                            mobileNoEdit.getText().toString().trim(),
                            emailEdit.getText().toString().trim());

                    requestAuthToken(loginType, "", "false","false");
                }
                break;
            case 4:
                // Check for 10 digits Mobile Number
                // If user has multiple accounts, display a DropDown and allow them to choose
                // 1) Call GetMultipleAcByRMN api
                if (AppUtils.validateField(mobileNoEdit, "Please enter 10 digits RMN",true, false, false, false, false, false)) {

                    // Saved before the lookup so the typed mobile number is kept even if no
                    // account is found; it is saved again below once an account is chosen.
                    saveLoginInputs(4,
                            accountNumberEdit.getText().toString().trim(),
                            vcNoEdit.getText().toString().trim(),
                            macIdEdit.getText().toString().trim(),
                            mobileNoEdit.getText().toString().trim(),
                            emailEdit.getText().toString().trim());

                    // The mobile number is encoded with StringEncoder before it goes into the URL,
                    // and the account numbers and addresses in the reply are decoded before use.
                    String requestURL = AppUtils.fillPlaceholders(getActivity().getString(R.string.GetMultipleAcByRMN),
                            StringEncoder.encode(mobileNoEdit.getText().toString().trim()));
                    new NetworkWrapper(getActivity()).executeGet(requestURL, "0", true, false, "Fetching accounts", new ResponseCallback() {
                        @Override
                        public void onResult(ApiResponse res) {
                            try {
                                if(res.getError() == null){
                                    String resString = res.getResponse();
                                    if (resString != null && resString.length() > 0) {
                                        Gson gson = new Gson();
                                        final GetMultipleAcByRMN.RootObject obj = gson.fromJson(resString,GetMultipleAcByRMN.RootObject.class);
                                        // A missing or empty basicdetail list is treated as an
                                        // unknown mobile number and shows a red message bar.
                                        if( obj != null && obj.basicdetails != null && obj.basicdetails.basicdetail != null && obj.basicdetails.basicdetail.size() > 0 ) {
                                            // With exactly one account, login goes ahead with it
                                            // directly. The decoded account number and mobile are
                                            // saved, and VC, MAC and email are saved as empty.
                                            if( obj.basicdetails.basicdetail.size() == 1 ) {

                                                // 2) With the acctno of response of (1) above invoke PostLoginDetails
                                                // call is successfull as normal

                                                saveLoginInputs(4,
                                                        StringEncoder.decode(obj.basicdetails.basicdetail.get(0).accountno.trim()),
                                                        "",
                                                        "",
                                                        mobileNoEdit.getText().toString().trim(),
                                                        "");
                                                // Type 4 passes the decoded account number on;
                                                // postLogin encodes it again before sending.
                                                requestAuthToken(4, StringEncoder.decode(obj.basicdetails.basicdetail.get(0).accountno), "false","false");

                                            } else {

                                                // user has multiple accounts
                                                // so display all in dropdown
                                                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                                                // A one-element array lets the anonymous click
                                                // handler change the choice. It starts at 0 to match
                                                // the item preselected below, so pressing Ok without
                                                // tapping picks the first account.
                                                final int[] index = {0};

                                                // One label per account, in reply order: the account
                                                // number in bold on the first line and the address
                                                // in smaller text on the second.
                                                CharSequence[] labels = new CharSequence[obj.basicdetails.basicdetail.size()];
                                                for(int i=0;i < obj.basicdetails.basicdetail.size(); i++){
                                                    labels[i] = Html.fromHtml("<small><b>Account No.: "+
                                                                StringEncoder.decode(obj.basicdetails.basicdetail.get(i).accountno)+"</b></small>" +
                                                                    "<br/><small><small>Address: "+ StringEncoder.decode(obj.basicdetails.basicdetail.get(i).address)+"</small></small>");
                                                }

                                                alertDialog.setTitle("Select Address");
                                                alertDialog.setSingleChoiceItems(labels, 0, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int idx) {
                                                        index[0] = idx;
                                                    }
                                                });
                                                // Ok saves and logs in with the account at index[0].
                                                // Cancel only closes the dialog, leaving just the
                                                // mobile number saved earlier.
                                                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        saveLoginInputs(4,
                                                                StringEncoder.decode(obj.basicdetails.basicdetail.get(index[0]).accountno.trim()),
                                                                "",
                                                                "",
                                                                mobileNoEdit.getText().toString().trim(),
                                                                "");
                                                        requestAuthToken(4, StringEncoder.decode(obj.basicdetails.basicdetail.get(index[0]).accountno), "false","false");
                                                    }
                                                });
                                                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                });
                                                final androidx.appcompat.app.AlertDialog alert = alertDialog.create();
                                                final ListView lv = alert.getListView();
                                                // Grey dividers, two pixels high, separate the
                                                // two-line account entries in the choice list.
                                                lv.setDivider(new ColorDrawable(Color.LTGRAY));
                                                lv.setDividerHeight(2);
                                                alert.show();
                                            }
                                        } else {
                                            // Also reached when the reply parses to null, so an
                                            // unreadable body gets the same message as an unknown
                                            // number.
                                            new MessageBar(getActivity(), Color.RED, "Invalid Mobile No.", 0, null, null).show();
                                        }
                                    }

                                }else if(res.getError() instanceof NetworkException){
                                    AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                return;
        }
    }

    /**
     * Sends the login-details POST with the stored auth token, the encoded email, mobile and
     * search id, and the obrmupdate and isrmn flags. The reply is decoded, parsed into loginRoot
     * and also published as AppUtils.loginResponse. Status id "6" shows statusmsg and stops, and
     * "5" shows statusmsg with Ok leading to requestOtp. For any other status, a returned rmn that
     * differs from the typed mobile goes through confirmRegisteredNumber first, while a matching
     * rmn requests the OTP directly.
     */
    private void postLogin(final int loginType, final String accountNumberStatic, final String obrmupdate, final String pRmnOverride) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Content-Type", "application/json");
        params.put("apikey", apiKey);
        params.put("responseformat", "json");
        params.put("responselanguage", "english");
        // Same context string as in requestAuthToken, with the trimmed mobile number appended
        // after msisdn=.
        params.put("context", getResources().getString(R.string.HathwayPreContext) + ";outdatetimeformat=dd-MMM-yyyy;msisdn=" + mobileNoEdit.getText().toString().trim());

        // The appversion parameter is always the literal 54, whatever build is installed.
        params.put("appversion",String.valueOf(54));

        params.put("emailid", StringEncoder.encode(emailEdit.getText().toString().trim()));
        // obrmupdate is encoded like the user inputs, while isrmn, apikey and authtoken are sent
        // as they are.
        params.put("obrmupdate", StringEncoder.encode(obrmupdate));
        params.put("mobileNo", StringEncoder.encode(mobileNoEdit.getText().toString().trim()));
        params.put("isrmn",pRmnOverride);
        params.put("authtoken",AppUtils.getStoredString("authToken", getContext()));

        // Same type-to-search mapping as requestAuthToken, except each searchid value is encoded
        // here.
        if (loginType == 0) {
            params.put("searchtype", "acctno");
            params.put("searchid", StringEncoder.encode(accountNumberEdit.getText().toString().trim()));
        } else if (loginType == 1) {
            params.put("searchtype", "vc");
            params.put("searchid", StringEncoder.encode(vcNoEdit.getText().toString().trim()));
        } else if (loginType == 2) {
            params.put("searchtype", "mac");
            params.put("searchid", StringEncoder.encode(macIdEdit.getText().toString().trim()));
        } else if (loginType == 3) {
            params.put("searchtype", "vsc");
            params.put("searchid", StringEncoder.encode(vscEdit.getText().toString().trim()));
        } else if (loginType == 4) {
            params.put("searchtype", "acctno");
            params.put("searchid", StringEncoder.encode(accountNumberStatic.trim()));
        }

        // Prints every parameter to standard output, with apikey and authtoken replaced by "***";
        // the DebugLog call below records only the key names.
        Set set2 = params.entrySet();
        Iterator iterator2 = set2.iterator();
        while(iterator2.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator2.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            // Keep credentials out of the output
            if (key.equals("apikey") || key.equals("authtoken")) {
                value = "***";
            }
            System.out.println(key+"="+value);
        }

        DebugLog.logError("eclipse param userdet", params.keySet().toString());

        new NetworkWrapper(params, getActivity()).executeJsonPost(getResources().getString(R.string.PostLoginDetails), "0", true, false, getActivity().getString(R.string.loginprogressmessage), new ResponseCallback() {

            @Override
            public void onResult(ApiResponse res) {
                try {
                    if (res.getError() == null) {
                        // The whole body is decoded before parsing, and this decoded string is
                        // what saveBasicDetails later stores as the user details response.
                        String resString = StringEncoder.decode(res.getResponse());

                        DebugLog.logError("eclipse resuserdetail", resString);

                        if (resString != null && resString.length() > 0) {

                            Gson gson = new Gson();
                            loginRoot = gson.fromJson(resString, LoginJsonObjects.LoginRoot.class);
                            AppUtils.loginResponse = loginRoot;

                            // A null loginRoot, accountdetail or basicdetail goes to the error
                            // branch below.
                            if (loginRoot != null
                                    && loginRoot.accountdetail != null
                                    && loginRoot.accountdetail.basicdetail != null) {
                                // Status "6" ends the flow with the server's statusmsg; Ok only
                                // closes the dialog.
                                if (loginRoot.accountdetail.basicdetail.authenticationstatusid.equalsIgnoreCase("6")) {
                                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                                    builder.setMessage(loginRoot.accountdetail.basicdetail.statusmsg);
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    androidx.appcompat.app.AlertDialog alertdialog = builder.create();
                                    alertdialog.show();
                                } else {
                                    // Status "5" shows statusmsg first; only Ok continues to the
                                    // OTP request, and Cancel stops the login.
                                    if (loginRoot.accountdetail.basicdetail.authenticationstatusid.equalsIgnoreCase("5")) {
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                                        builder.setMessage(loginRoot.accountdetail.basicdetail.statusmsg);
                                        builder.setPositiveButton("Ok",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        requestOtp(resString, loginRoot.accountdetail.basicdetail.accountno);
                                                    }
                                                });
                                        builder.setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        androidx.appcompat.app.AlertDialog alertdialog2 = builder.create();
                                        alertdialog2.show();
                                    } else {
                                        // The rmn is compared case-insensitively with the trimmed
                                        // mobile field. A different rmn asks whether to adopt the
                                        // typed number before any OTP is sent.
                                        if (!loginRoot.accountdetail.basicdetail.rmn.equalsIgnoreCase(mobileNoEdit.getText().toString().trim())) {
                                            confirmRegisteredNumber(getActivity(),
                                                    loginRoot.accountdetail.basicdetail, resString);
                                        } else {
                                            requestOtp(resString, loginRoot.accountdetail.basicdetail.accountno);
                                        }
                                    }
                                }
                            } else {

                                // A server-supplied accountdetail.msg is shown when present.
                                // Without it, types 0, 1 and 2 get a type-specific
                                // invalid-identifier bar and other types return with no bar. If
                                // loginRoot or accountdetail is null, reading msg throws, and the
                                // catch shows the same type-specific bars.
                                try {
                                    MessageBar mb = null;
                                    if (loginRoot.accountdetail.msg != null) {
                                        mb = new MessageBar(getActivity(), Color.RED, loginRoot.accountdetail.msg,0, null, null);
                                    } else {
                                        if (loginType == 0) {
                                            mb = new MessageBar(getActivity(), Color.RED, "Invalid Account No.",0, null, null);
                                        } else if (loginType == 1) {
                                            mb = new MessageBar(getActivity(), Color.RED, "Invalid VC No.",0, null, null);
                                        } else if (loginType == 2) {
                                            mb = new MessageBar(getActivity(), Color.RED, "Invalid MAC ID.",0, null, null);
                                        } else {
                                            return;
                                        }
                                    }
                                    mb.show();

                                } catch (Exception e) {

                                    MessageBar mb = null;
                                    if (loginType == 0) {
                                        mb = new MessageBar(getActivity(), Color.RED,
                                                "Invalid Account No.",
                                                0, null, null);
                                    } else if (loginType == 1) {
                                        mb = new MessageBar(getActivity(), Color.RED,
                                                "Invalid VC No.",
                                                0, null, null);
                                    } else if (loginType == 2) {
                                        mb = new MessageBar(getActivity(), Color.RED,
                                                "Invalid MAC ID.",
                                                0, null, null);
                                    } else {
                                        return;
                                    }
                                    mb.show();

                                }

                            }
                        }
                    }else if(res.getError() instanceof NetworkException){
                        // Only network errors are reported; other error replies end without a
                        // message.
                        AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Refills the spinner and text fields from the values saveLoginInputs stored, showing null
     * values as empty text. A stored type that is not a number makes parseInt throw, and the empty
     * catch leaves the form at its defaults. Because the position is applied first, a failure on a
     * later field still leaves the earlier ones restored.
     */
    private void restoreSavedInputs() {

        try {
            if (AppUtils.getStoredString(PrefKeys.loginType, getActivity()) != null) {
                int position = Integer.parseInt(AppUtils.getStoredString(PrefKeys.loginType, getActivity()));
                loginspinner.setSelection(position);
                accountNumberEdit.setText(AppUtils.getStoredString(PrefKeys.loginAccountNo, getActivity()) == null ? "" : AppUtils.getStoredString(PrefKeys.loginAccountNo, getActivity()));
                vcNoEdit.setText(AppUtils.getStoredString(PrefKeys.loginVcNo, getActivity()) == null ? "" : AppUtils.getStoredString(PrefKeys.loginVcNo, getActivity()));
                macIdEdit.setText(AppUtils.getStoredString(PrefKeys.loginMacId, getActivity()) == null ? "" : AppUtils.getStoredString(PrefKeys.loginMacId, getActivity()));
                mobileNoEdit.setText(AppUtils.getStoredString(PrefKeys.loginMobileNo, getActivity()) == null ? "" : AppUtils.getStoredString(PrefKeys.loginMobileNo, getActivity()));
                emailEdit.setText(AppUtils.getStoredString(PrefKeys.loginEmailId, getActivity()) == null ? "" : AppUtils.getStoredString(PrefKeys.loginEmailId, getActivity()));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the five spinner labels and keeps them in list. Their order sets the position
     * numbers, so reordering them changes which login type each position sends.
     */
    public List<String> getAccountTypes() {

        list = new ArrayList<String>();
        list.add("Account No");
        list.add("VC No.");
        list.add("Mac ID");
        list.add("VSC");
        list.add("Registered Mobile No.");
        return list;
    }

    /**
     * Asks whether the typed mobile number should become the registered one. Yes requests an OTP
     * for the account from the login response; No only closes the dialog, so login stops there.
     */
    public void confirmRegisteredNumber(Context applicationContext, final LoginJsonObjects.Basicdetail basicdetail, final String resString) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(applicationContext);
        builder.setMessage("Do you want to make this number as your Registered Mobile Number?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestOtp(resString, basicdetail.accountno);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        androidx.appcompat.app.AlertDialog alertdialog = builder.create();
        alertdialog.show();
    }

    /**
     * Posts the entered code with a one-time value, the current time in milliseconds as text, sent
     * as the password, together with the mobile number, the account number from loginRoot and the
     * auth token. The reply's isValidOTP is decoded and split on "|". The first part must equal
     * the sent value, and the second must not be "False", ignoring case. For example, a sent value
     * of "12345" passes with "12345|True" but fails with "12345|False" or "99999|True". Success
     * dismisses the dialog and calls saveBasicDetails.
     */
    public void verifyOtp(final String otp, final Dialog dialog, final String resString) {

        try {
            String value2 = ""+System.currentTimeMillis();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Content-Type", "application/json");
            params.put("apikey", otpApiKey);
            params.put("responseformat", "json");
            params.put("responselanguage", "english");
            params.put("context", getResources().getString(R.string.HathwayPreContext));

            params.put("otpvalue", StringEncoder.encode(otp));
            params.put("password", StringEncoder.encode(value2));
            params.put("mobileNo", StringEncoder.encode(mobileNoEdit.getText().toString().trim()));
            params.put("accountNo", StringEncoder.encode(loginRoot.accountdetail.basicdetail.accountno));
	        params.put("authtoken",AppUtils.getStoredString("authToken", getContext()));

            final String value = value2;

            new NetworkWrapper(params, getActivity()).executeJsonPost(getResources().getString(R.string.HathwayCompareOTP), "0", true, false, getActivity().getString(R.string.loginprogressmessage), new ResponseCallback() {
                @Override
                public void onResult(ApiResponse res) {

                    // An error reply or an empty body leaves the dialog and its message unchanged.
                    if (res.getError() == null) {
                        String otpResponse = res.getResponse();

                        if (otpResponse != null && otpResponse.length() > 0) {
                            Gson gson = new Gson();
                            UserDetailsMainOBJ.OTPResponseObject obj = gson.fromJson(otpResponse, UserDetailsMainOBJ.OTPResponseObject.class);

                            String[] pArrValidOTP = StringEncoder.decode(
                                                obj.isValidOTP).split("\\|");

                            // The echoed value ties the reply to this request, so a reply carrying
                            // a different value counts as a wrong OTP even if the second part is
                            // not "False".
                            if (pArrValidOTP[0].equalsIgnoreCase(value) && !(pArrValidOTP[1].equalsIgnoreCase("False"))) {
                                dialog.dismiss();
                                saveBasicDetails(loginRoot.accountdetail.basicdetail, resString);
                                return;
                            }

                            msg.setText("Wrong OTP!");
                        }
                    }
                }
            });
        } catch (Exception e) {
	        // Any exception while building the request, such as a missing detail in loginRoot, is
	        // reported in the dialog as a wrong OTP.
	        msg.setText("Wrong OTP!");
        }
    }

    /**
     * Requests an OTP by GET for the given account and the typed mobile number, placing
     * otpresendflag and the stored auth token in the URL. When the reply has OTPDetails, it opens
     * a non-cancelable dialog with Proceed, Resend and Cancel buttons and starts the expiry timer.
     * Any other outcome, including an exception, shows the network error dialog.
     */
    public void requestOtp(final String resString, String accountNumber) {
        try {

            String otpUrl = AppUtils.fillPlaceholders(getActivity().getString(R.string.HathwayOTPforRMN),
                    StringEncoder.encode(accountNumber),
                    StringEncoder.encode(mobileNoEdit.getText().toString().trim()),
                    otpresendflag,
                    AppUtils.getStoredString("authToken", getContext()));

            new NetworkWrapper(getActivity()).executeGet(otpUrl, "0", true, false, "Please wait", new ResponseCallback() {
                @Override
                public void onResult(ApiResponse res) {

                    if (res.getError() == null) {
                        String otpResponse = res.getResponse();
                        if (otpResponse != null && otpResponse.length() > 0) {
                            Gson gson = new Gson();
                            UserDetailsMainOBJ.OTPRootObject otpRoot = gson.fromJson(otpResponse, UserDetailsMainOBJ.OTPRootObject.class);

                            if (otpRoot != null && otpRoot.OTPDetails != null) {

                                final Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.otpdialog);
                                dialog.setCancelable(false);
                                dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                                // These fields are replaced for each new dialog, so verifyOtp and
                                // the expiry message always write into the dialog that is
                                // currently open.
                                otpedt = (EditText) dialog.findViewById(R.id.edtxtOTP);
                                msg = (TextView) dialog.findViewById(R.id.txtvwOTPMessage);

                                resendOtpButton = (Button) dialog.findViewById(R.id.butResendOTP);
                                Button butcancel = (Button) dialog.findViewById(R.id.butCancel);

                                // Resend starts enabled in every new dialog and is disabled below
                                // only when the reply's status is "false".
                                resendOtpButton.setEnabled(true);
                                resendOtpButton.setTextColor(getResources().getColor(R.color.reset_enabled));

                                butcancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Cancel only closes the dialog; the saved inputs and
                                        // stored token stay, so Go can start again.
                                        dialog.dismiss();
                                    }
                                });

                                Button butproceed = (Button) dialog.findViewById(R.id.butProceed);
                                butproceed.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Elapsed whole seconds since the dialog was shown decide
                                        // expiry: 299,999 ms gives 299 s and the code is verified,
                                        // while 300,000 ms gives 300 s and shows the expiry
                                        // message instead.
                                        endDate = new Date();
                                        long diff = endDate.getTime() - startDate.getTime();
                                        long secs = TimeUnit.MILLISECONDS.toSeconds(diff);
                                        if (secs < 300) {
                                            verifyOtp(otpedt.getText().toString(), dialog, resString);
                                        } else {
                                            msg.setText("OTP expired. Click Resend OTP!");
                                        }
                                    }
                                });

                                resendOtpButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Resend marks later requests as resends, asks for a fresh
                                        // OTP for the account in loginRoot and closes this dialog.
                                        // The new reply opens a new dialog and restarts the timer.
                                        otpresendflag = "1";
                                        requestOtp(resString, loginRoot.accountdetail.basicdetail.accountno);
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();

                                // Set after show(), so the 300-second window counts from when the
                                // dialog appears.
                                startDate = new Date();

                                // A "false" status still shows the dialog, but with Resend
                                // disabled and the reply's message in the message view.
                                if (otpRoot.OTPDetails.getStatus().equalsIgnoreCase("false")) {

                                    if (resendOtpButton != null) {
                                        resendOtpButton.setEnabled(false);
                                        resendOtpButton.setTextColor(getResources().getColor(R.color.reset_disabled));
                                    }

                                    if (msg != null) {
                                        msg.setText(otpRoot.OTPDetails.getMessage());
                                    }
                                }
                                return;
                            }
                        }
                    }
                    // Reached for an error reply, an empty body or a reply without OTPDetails.
                    AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
                }
            });
        } catch (Exception e) {
            AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
        }
    }

    /**
     * Inflates the login layout, reports a "Login Page" screen view on the app tracker and then
     * binds the views. The cast requires the host application to be a GoogleAnalyticsApp; any
     * other application class makes it throw ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getActivity().getApplication();
        Tracker defaultTracker = application.getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);

        defaultTracker.setScreenName("Login Page");
        defaultTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        bindViews(rootView);
        return rootView;
    }
}
