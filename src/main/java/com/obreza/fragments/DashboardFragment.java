/*
 * Shows a subscriber's account dashboard (name, account number, contact details, renewal total,
 * plan expiry and a pager of service cards), built from login JSON kept in preferences. bindViews
 * fills the views once per onCreateView, then refreshDashboard recomputes the total from the
 * shared PlanManager singleton and sets the renew layout, button and expiry label.
 * refreshDashboard reruns on each onResume and on each CartChangedEvent from the Otto bus, which
 * the fragment joins in onCreateView and leaves in onDestroyView. Whether renew controls show
 * depends on the static AppUtils.secondaryLco flag set during binding and on the enablepayment
 * field. Once location permission is granted, provider updates go to sendLocation, which sends
 * coordinates to a server and stops listening after a "success" reply.
 */
package com.obreza.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.activities.ReviewAndPayPage;
import com.obreza.adapters.ServiceCardPagerAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.CartChangedEvent;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.customviews.ViewPager;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.logging.DebugLog;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DashboardFragment extends androidx.fragment.app.Fragment implements LocationListener {
    private View rootView;
    private ViewPager viewPager;
    private ServiceCardPagerAdapter servicesAdapter;
    private LoginJsonObjects.LoginRoot loginRoot;
    private TextView nameText;
    private TextView accountNumberText;
    private TextView mobileText;
    private TextView emailText;
    private TextView totalRenewText;
    private TextView promoText;
    /**
     * Renew total read from the stored login data; it stays 0 when that field is null or empty.
     * formatExpiry reads it to choose between the "Next Due on" label and the expiry labels, so it
     * must be set before formatExpiry runs, as bindViews does.
     */
    private double totalRenewAmount = 0;
    /**
     * Number of services in the login data, or 0 when the list is null or empty; the pager gets an
     * adapter only when this is above 0.
     */
    private int servicesCount;
    private PlanManager planManager;
    private RelativeLayout renewLayout;
    private Button renewButton;
    private TextView expiresText, promoDiscountText;
    private ScrollView scrollView;
    /**
     * Set in startLocationUpdates and cleared after a successful send, so the success callback
     * unregisters the listener at most once.
     */
    LocationManager locationManager;

    boolean gpsEnabled ,networkEnabled;


    /**
     * Sums the per-service totals from PlanManager, writes the total and sets renew and expiry
     * visibility. The expiry label's wording, set earlier by formatExpiry, decides whether that
     * label stays shown.
     */
    private void refreshDashboard(){

        // Updates NCF slabs for every service index before the totals below are read from the same
        // PlanManager.
        for (int j = 0; j < planManager.getServices().size(); j++) {
            planManager.updateNcfSlabs(getActivity(), j);
            int count=planManager.getNcfPlans(j).size();
            count+=planManager.getBouquetPlans(j).size();
            count+=planManager.getAlacartePlans(j).size();
        }

        double totalAmount = 0;

        for (int i = 0; i < planManager.getServices().size(); i++) {

            totalAmount  += planManager.getTotalAmount(i);

        }

        // String.format then prints exactly two places, so a rounded total of 150.5 shows as
        // "150.50" after the currency text.
        totalAmount = AppUtils.roundToDecimals(totalAmount, 2);

        totalRenewText.setText(getActivity().getText(R.string.rs) + " " + String.format("%.2f", totalAmount));

        // Renew controls show only when the operator is not secondary; the button additionally
        // needs enablepayment equal to "1".
        if (totalAmount > 0) {
            if(AppUtils.secondaryLco == false) {
                renewLayout.setVisibility(View.VISIBLE);

                if(loginRoot.accountdetail.basicdetail.enablepayment.equalsIgnoreCase("1")){
                    renewButton.setVisibility(View.VISIBLE);
                }
            }


            // "Next" comes from formatExpiry's "Next Due on" label, written only when the stored
            // total was zero or less. A positive cart total hides that label and shows the expiry
            // wording; otherwise only the "Next" label stays visible.
            if (expiresText.getText().toString().contains("Next")) {
                expiresText.setVisibility(View.INVISIBLE);
            } else {
                expiresText.setVisibility(View.VISIBLE);
            }

        } else {
            renewLayout.setVisibility(View.INVISIBLE);
            renewButton.setVisibility(View.INVISIBLE);

            if (!expiresText.getText().toString().contains("Next")) {
                expiresText.setVisibility(View.INVISIBLE);

            } else {
                expiresText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Inflates the layout, reports a "Dashboard" screen view to the analytics tracker, binds
     * views, checks for an app update and asks for location permissions with request code 101,
     * which onRequestPermissionsResult matches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_main, container, false);
        planManager = PlanManager.getInstance();

        com.google.android.gms.analytics.Tracker t = ((GoogleAnalyticsApp) getActivity().getApplication()).getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
        t.setScreenName("Dashboard");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        bindViews(rootView);
        AppUtils.checkForAppUpdate(getActivity());
        requestPermissions(locationPermissions, 101);
        try {
            // Any exception from bus registration is printed and ignored, so the view is still
            // returned.
            BusProvider.getBus().register(this);
        }catch (Exception e ){e.printStackTrace();}

        return rootView;
    }




    /**
     * Looks up every view and wires the pager's touch handling. It then fills account fields from
     * stored login JSON, sets the pager adapter and renew listener, and finally runs
     * refreshDashboard, whose total overrides the stored one.
     */
    private void bindViews(View rootView) {
        nameText = (TextView) rootView.findViewById(R.id.txtNameMainActivity);
        accountNumberText = (TextView) rootView.findViewById(R.id.txtAccountNumberValueMainActivity);
        mobileText = (TextView) rootView.findViewById(R.id.txtMobileValueMainActivity);
        emailText = (TextView) rootView.findViewById(R.id.txtEmailValueMainActivity);
        totalRenewText = (TextView) rootView.findViewById(R.id.txtTotalRenewDashboard);
        expiresText = (TextView) rootView.findViewById(R.id.txtExpiresDashboard);
        renewLayout = (RelativeLayout) rootView.findViewById(R.id.renewLinearLayout);
        renewLayout.setVisibility(View.VISIBLE);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewMain);
        renewButton = (Button) rootView.findViewById(R.id.dashboardRenewNow);
         promoDiscountText = (TextView) rootView.findViewById(R.id.promoDiscountText);
        promoText = (TextView) rootView.findViewById(R.id.promoText);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager1);

        // Decides per gesture whether vertical scrolling or horizontal paging owns the touch. It
        // always returns false, so the pager still receives and handles every event itself.
        viewPager.setOnTouchListener(new android.view.View.OnTouchListener() {
            // Raw screen coordinates captured at ACTION_DOWN; each ACTION_MOVE measures its
            // distance from them.
            int downX, downY;
            // Minimum movement in pixels on one axis before the gesture is assigned to that axis.
            int threshold = 30;



            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // save the X,Y coordinates
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;

                    // Lifting the finger lets both parents intercept again, so the next gesture
                    // starts undecided.
                    case MotionEvent.ACTION_UP:
                        // set to normal and enable parent scroll after done scrolling
                        scrollView.getParent()
                                .requestDisallowInterceptTouchEvent(false);
                        viewPager.getParent()
                                .requestDisallowInterceptTouchEvent(false);

                        break;

                    case MotionEvent.ACTION_MOVE: {
                        int moveX = Math.abs((int) event.getRawX() - downX);
                        int moveY = Math.abs((int) event.getRawY() - downY);

                        // Example: down at (100,100), move to (110,150) gives moveX 10 and moveY
                        // 50. Since 50 > 10 and 50 > 30 it counts as vertical, so the pager's
                        // parent may intercept and the scroll view's parent may not. Movement of
                        // 30 or less on both axes changes nothing.
                        if (moveY > moveX && moveY > threshold) {
                            viewPager.getParent()
                                    .requestDisallowInterceptTouchEvent(false);
                            scrollView.getParent()
                                    .requestDisallowInterceptTouchEvent(true);
                            return false;
                        } else if(moveX > moveY && moveX > threshold){

                            viewPager.getParent()
                                    .requestDisallowInterceptTouchEvent(true);
                            scrollView.getParent()
                                    .requestDisallowInterceptTouchEvent(false);

                        }

                        break;
                    }
                }

                return false;
            }
        });

        // Gson returns null for a null string, in which case all account binding is skipped. The
        // renew listener and refreshDashboard below still run.
        String savedRoot = AppUtils.getStoredString(PrefKeys.LOGIN_DATA, getActivity());
        loginRoot = new Gson().fromJson(savedRoot, LoginJsonObjects.LoginRoot.class);

        if (loginRoot != null && loginRoot.accountdetail != null) {

            if (loginRoot.accountdetail != null && loginRoot.accountdetail.basicdetail != null) {
                nameText.setText(loginRoot.accountdetail.basicdetail.firstname + " " + loginRoot.accountdetail.basicdetail.middlename + " " + loginRoot.accountdetail.basicdetail.lastname);
                accountNumberText.setText(loginRoot.accountdetail.basicdetail.accountno);
                // The rmn number is preferred; mobilenumber is used when rmn is null or empty.
                if (loginRoot.accountdetail.basicdetail.rmn != null && !loginRoot.accountdetail.basicdetail.rmn.equalsIgnoreCase(""))
                    mobileText.setText(loginRoot.accountdetail.basicdetail.rmn);
                else
                    mobileText.setText(loginRoot.accountdetail.basicdetail.mobilenumber);


                if (loginRoot.accountdetail.totalrenewamount != null && !loginRoot.accountdetail.totalrenewamount.equalsIgnoreCase(""))
                {
                    totalRenewAmount = Double.parseDouble(loginRoot.accountdetail.totalrenewamount);

                   totalRenewText.setText(getActivity().getText(R.string.rs) + " " + String.format("%.2f",totalRenewAmount));
                }

                // Initial visibility from the stored total only; the enablepayment branch below
                // and refreshDashboard can override it.
                if (totalRenewAmount <= 0) {
                    renewLayout.setVisibility(View.INVISIBLE);
                    renewButton.setVisibility(View.INVISIBLE);
                } else {
                    renewLayout.setVisibility(View.VISIBLE);
                    renewButton.setVisibility(View.VISIBLE);
                }

                // Static flag shared through AppUtils and read by refreshDashboard and
                // formatExpiry; any lcotype other than "secondary", in any case, clears it.
                if(loginRoot.accountdetail.basicdetail.lcotype.equalsIgnoreCase("secondary")){
                    AppUtils.secondaryLco = true;
                }else if(loginRoot.accountdetail.basicdetail.lcotype.equalsIgnoreCase("Primary")){
                    AppUtils.secondaryLco =false;
                }else {
                    AppUtils.secondaryLco =false;
                }
                // "0" hides renew controls and shows the promo view. "1" shows a no-subscription
                // message only when the services list is null. Any other value shows the renew
                // controls and hides the promo.
                if(loginRoot.accountdetail.basicdetail.enablepayment.equalsIgnoreCase("0"))
                {
                    renewLayout.setVisibility(View.INVISIBLE);
                    renewButton.setVisibility(View.INVISIBLE);
                    promoText.setVisibility(View.VISIBLE);

                } else if (loginRoot.accountdetail.basicdetail.enablepayment.equalsIgnoreCase("1")) {

                    if (loginRoot.accountdetail.services != null) {
                        promoText.setVisibility(View.GONE);
                    } else {
                        promoText.setText("No active subscription please call your local cable operator.");
                        promoText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    promoText.setVisibility(View.GONE);
                    renewLayout.setVisibility(View.VISIBLE);
                    renewButton.setVisibility(View.VISIBLE);
                }


            // formatExpiry also sets renew visibility as a side effect and returns HTML, rendered
            // here by Html.fromHtml; an empty result leaves the label blank.
            if (loginRoot.accountdetail != null && loginRoot.accountdetail.nearestplanexpirydate != null) {
                expiresText.setText(Html.fromHtml(formatExpiry(loginRoot.accountdetail.nearestplanexpirydate)));
            }

            emailText.setText(loginRoot.accountdetail.basicdetail.emailid);
            if (loginRoot.accountdetail.services != null && loginRoot.accountdetail.services.size() > 0)
                servicesCount = loginRoot.accountdetail.services.size();
            else
                servicesCount = 0;


            if (loginRoot.accountdetail.services != null && servicesCount > 0) {
                servicesAdapter = new ServiceCardPagerAdapter(getActivity(), servicesCount, loginRoot.accountdetail.services);
                viewPager.setAdapter(servicesAdapter);


                viewPager.refreshPages();
                viewPager.setCurrentItemInCenter(0);
            }
            }
        }

        // Opens ReviewAndPayPage from the hosting activity.
        renewButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), ReviewAndPayPage.class));

            }
        });

        refreshDashboard();
    }

    /**
     * Builds the HTML expiry label from a date written as day, English three-letter month and
     * four-digit year, separated by hyphens. Empty input or any parse failure yields "". When the
     * stored total is zero or less, the label is always "Next Due on", whatever the date.
     */
    private String formatExpiry(String expiryDate) {
        String planExpiryDate;

        if (!expiryDate.equalsIgnoreCase("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

            try {
                Date currentDate = new Date();
                Date date1 = formatter.parse(expiryDate);
                long diff = date1.getTime() - currentDate.getTime();

                //if expiry is > 365 days we don't show "expired on" or "Next Expires On" else we show the same
                long differenceInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);


                // Also sets renew layout and button visibility here, with the same secondaryLco
                // and enablepayment gates that refreshDashboard uses.
                if(totalRenewAmount<=0) {
                    renewLayout.setVisibility(View.INVISIBLE);
                    renewButton.setVisibility(View.INVISIBLE);
                        planExpiryDate = "<strong>Next Due on</strong><br>" + formatOrdinalDate(expiryDate);
                }
                else{
                    if (AppUtils.secondaryLco == false) {
                        renewLayout.setVisibility(View.VISIBLE);
                        if (loginRoot.accountdetail.basicdetail.enablepayment.equalsIgnoreCase("1")) {
                            renewButton.setVisibility(View.VISIBLE);
                        }
                    }

                    if (date1.compareTo(currentDate) > 0) {
                        // Future dates more than 365 days away get no label; for example, 400 days
                        // ahead returns "".
                        if (differenceInDays > 365)
                            planExpiryDate = "";
                        else
                            planExpiryDate = "<strong>Expires on</strong><br>" + formatOrdinalDate(expiryDate);
                    } else if (date1.compareTo(currentDate) < 0) {
                        // Past dates more than 180 days back get no label; for example, 200 days
                        // ago gives -200, so "" is returned.
                        if (differenceInDays < -180)
                            planExpiryDate = "";
                        else
                            planExpiryDate = "<strong>Expired on</strong><br>" + formatOrdinalDate(expiryDate);
                    } else {
                        // Reached only when the expiry equals the current time to the millisecond.
                        planExpiryDate = "<strong>Expires on</strong><br>" + formatOrdinalDate(expiryDate);
                    }

                }

            } catch (Exception e) {
                planExpiryDate = "";
            }
        } else
            planExpiryDate = "";

        return planExpiryDate;
    }

    /**
     * Sends the coordinates to the server URL built from the sendLatLong template. Error replies
     * are ignored; a "success" reply, in any case, sets PlanManager.enabled and stops location
     * updates.
     */
    private void sendLocation(Location location){
        // A fix at exactly 0,0 only resets the stored last values and logs them; the request below
        // is still sent.
        if (location.getLatitude()==0 && location.getLongitude()==0){
            lastLatitude =0;
            lastLongitude =0;
            DebugLog.logError(" eclipse Location5555 : ",lastLatitude + " , "+ lastLongitude);
        }else{
            DebugLog.logError(" eclipse Location : ", location.getLatitude()+ " , "+ location.getLongitude());
        }

        // Placeholders are filled with the stored account id, then longitude, then latitude, in
        // that order.
        String mUrl = AppUtils.fillPlaceholders(getActivity().getString(R.string.sendLatLong), AppUtils.getStoredString(PrefKeys.ACCOUNT_ID, getActivity()),
                ""+location.getLongitude(),
                ""+location.getLatitude()

        );
        DebugLog.logError("eclipse url::",mUrl);
        NetworkWrapper networkWrapper = new NetworkWrapper(getActivity());
        networkWrapper.executeGet(mUrl, "0", true, false, "Loading...", new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse apiResponse) {
                        if (apiResponse.getError() != null) {


                        } else {

                            String respStr = apiResponse.getResponse();

                            if (null != respStr && respStr.length() > 0) {
                             DebugLog.logError("eclipse latlong res::",respStr);

                                if(respStr.equalsIgnoreCase("success")){
                                    PlanManager.enabled=true;
                                    // location was delivered, so stop listening for updates
                                    if(locationManager!=null){
                                        locationManager.removeUpdates(DashboardFragment.this);
                                        locationManager=null;
                                    }
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Leaving the bus with the view ensures cart events no longer call refreshDashboard on views
     * that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getBus().unregister(this);

    }

    /**
     * Formats a date in the same pattern as an ordinal day plus full month and year, for example
     * "22nd" followed by the month and year. If parsing fails, the current date is used instead.
     */
    public String formatOrdinalDate(String expiraryDate) {
        String datePrefix="";
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        Date dateStr = new Date();
        Date date = dateStr;
        try {
            date = formatter.parse(expiraryDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Indexed by day of month 1 to 31, so index 0 is never read: 1, 21 and 31 get "st", 2 and
        // 22 get "nd", 3 and 23 get "rd".
        String[] suffixes =
                {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th",
                        "th", "th", "th", "th", "th", "th", "th", "th", "th",
                        "th", "th", "st", "nd", "rd", "th", "th", "th", "th",
                        "th", "th", "th", "st"};

        // "dd" keeps a leading zero, so day 3 becomes "03"; Integer.parseInt still yields index 3,
        // giving "03rd".
        String dt = new SimpleDateFormat("dd").format(date);
        String dateStrSuffix = dt + suffixes[Integer.parseInt(dt)];
        DateFormat dateFormat;
        // The leading space separates the ordinal day from the month name.
        dateFormat = new SimpleDateFormat(" MMMM yyyy");
        datePrefix = dateStrSuffix + dateFormat.format(date);

        return datePrefix;

    }

    /**
     * Otto calls this for each posted CartChangedEvent while the fragment is registered, so the
     * total follows cart changes.
     */
    @Subscribe
    public void answerAvailable(CartChangedEvent event) {

        Log.i(AppUtils.APP_NAME, "OTTO EVENT Dashboard");
        refreshDashboard();
    }

    /**
     * Recomputes totals each time the fragment returns, picking up plan changes made on other
     * screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshDashboard();
        AppUtils.checkForAppUpdate(getActivity());


    }


    /**
     * Each update from the registered provider is forwarded to the server.
     */
    public void onLocationChanged(Location location) {
        sendLocation(location);
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }



    /**
     * Coarse location comes first, so the result check below looks only at the coarse grant.
     */
    String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            // Matches the request code passed to requestPermissions in onCreateView; updates start
            // only if the first permission was granted.
            case 101:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startLocationUpdates();
                }
                break;
        }
    }


    /**
     * Written only by sendLocation when a fix is exactly 0,0.
     */
    float lastLatitude = 0, lastLongitude = 0;


    /**
     * Prefers GPS and falls back to the network provider, asking for updates no more than every
     * 60000 ms and after at least 10 m of movement. With neither provider on, or on a
     * SecurityException, it only shows a toast.
     */
    private void startLocationUpdates() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        try {

            if (gpsEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
            } else if (networkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
            }else{


                Toast.makeText(getActivity(), "Can't Get Location", Toast.LENGTH_SHORT).show();
            }



        }



        catch (SecurityException e) {
            Toast.makeText(getActivity(), "Can't Get Location", Toast.LENGTH_SHORT).show();

        }
    }


}
