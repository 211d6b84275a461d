/*
 * Lists the user's notifications fetched by form POST, lets the user clear them all, and opens the
 * URL stored in a tapped row's tag. fetchNotifications serves both the get and update endpoints. A
 * successful get fills the list, shows the clear control, then calls itself once with the update
 * endpoint, whose response is parsed but changes nothing on screen. deleteNotifications empties
 * the list on success. The activity is the click listener for both the clear control and the
 * adapter's rows.
 */
package com.obreza.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obreza.R;
import com.obreza.adapters.NotificationListAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.CryptoUtils;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.MessageBar;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.gson.NotificationData;

import java.util.ArrayList;
import java.util.HashMap;

public class Notification extends AppCompatActivity implements View.OnClickListener {

    ListView notificationList;
    NotificationListAdapter notificationAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout clearLayout;
    private Toolbar toolbar;
    private NotificationData notificationData;
    private LoginJsonObjects.LoginRoot loginRoot;


    /**
     * which is the endpoint string, and it also selects how the response is handled.
     */
    private void fetchNotifications(final String which) {

        // One timestamp feeds both the encoded password field and the hash, so the two agree for a
        // given request.
        long currentTime = System.currentTimeMillis();

        String url = AppUtils.fillPlaceholders(which);

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("account_no", CryptoUtils.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, Notification.this)));
        postData.put("password", CryptoUtils.encode(""+currentTime));
        // The hash covers account number, device token, registered mobile number and timestamp,
        // joined in that order. The empty-string prefixes force string concatenation. Changing the
        // order changes the hash.
        postData.put("hash", CryptoUtils.hash(""+ AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, Notification.this)+""+AppUtils.getStoredString("firebaseToken", Notification.this)+""+AppUtils.getStoredString(PrefKeys.REGISTERED_MOBILE_NO, Notification.this)+""+currentTime));
        postData.put("registered_mobile_no",CryptoUtils.encode(AppUtils.getStoredString(PrefKeys.REGISTERED_MOBILE_NO,Notification.this)));
        postData.put("login_device", "mobile");
        postData.put("device_id",  CryptoUtils.encode(AppUtils.getStoredString("firebaseToken", Notification.this)));
        postData.put("device_type", "android");
        postData.put("use", "1");
        NetworkWrapper wrapper = new NetworkWrapper(postData, "", Notification.this);
        wrapper.executeFormPost(url, "0", true, false,
                getString(R.string.pleasewait), new ResponseCallback() {
                    @Override
                    public void onResult(final ApiResponse r) {
                        try {
                            if (r.getError() == null) {
                                String result = r.getResponse();
                                if (result != null && result.length() > 0) {

                                    Gson gson=new Gson();
                                    notificationData = gson.fromJson(result, NotificationData.class);

                                    // For the get endpoint, any status other than "failure" counts
                                    // as success. A non-null status is required here.
                                    if (which.equalsIgnoreCase(getString(R.string.getNotification))&&!notificationData.status.equalsIgnoreCase("failure")){
                                        notificationAdapter = new NotificationListAdapter(Notification.this, notificationData.data, Notification.this);
                                        notificationList.setAdapter(notificationAdapter);
                                        clearLayout.setVisibility(View.VISIBLE);
                                        // The chain stops after one extra request as long as the
                                        // update string differs from the get string. In that case
                                        // neither branch matches the update response.
                                        fetchNotifications(getString(R.string.updateNotification));
                                    } else if (which.equalsIgnoreCase(getString(R.string.getNotification))){
                                        new MessageBar(Notification.this, Color.RED, "No Notification available", 0, null, null).show();
                                        clearLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else if (r.getError() instanceof NetworkException) {
                                AppUtils.showMessageDialog(Notification.this, "A network error has occurred");
                            }
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                            AppUtils.showMessageDialog(Notification.this, "A network error has occurred");
                        }
                    }
                });
    }

    /**
     * The hash here covers only the account number.
     */
    private void deleteNotifications() {

        String url = AppUtils.fillPlaceholders(getString(R.string.deleteNotification));

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("account_no", CryptoUtils.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, Notification.this)));
        postData.put("hash", CryptoUtils.hash(""+ AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, Notification.this)));

        NetworkWrapper wrapper = new NetworkWrapper(postData, "", Notification.this);
        wrapper.executeFormPost(url, "0", true, false,
                getString(R.string.pleasewait), new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse r) {
                        try {
                            if (r.getError() == null) {
                                String result = r.getResponse();
                                if (result != null && result.length() > 0) {

                                    Gson gson=new Gson();
                                    notificationData = gson.fromJson(result, NotificationData.class);

                                    // On "success", the list gets a fresh empty adapter and the
                                    // clear control is hidden. Any other status leaves the list
                                    // unchanged with no message.
                                    if (notificationData.status.equalsIgnoreCase("success")){
                                        notificationAdapter = new NotificationListAdapter(Notification.this, new ArrayList<>(), Notification.this);
                                        notificationList.setAdapter(notificationAdapter);
                                        clearLayout.setVisibility(View.GONE);
                                    }

                                }
                            }
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                            AppUtils.showMessageDialog(Notification.this, "A network error has occurred");
                        }
                    }
                });
    }

    /**
     * Stops the pull-to-refresh spinner as soon as the request is started, not when the response
     * arrives.
     */
    private void refreshNotifications() {
        fetchNotifications(getString(R.string.getNotification));
        refreshLayout.setRefreshing(false);
    }
    public void initViews() {
        notificationList=(ListView) findViewById(R.id.listviewTrackComplaints);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        clearLayout = (RelativeLayout) findViewById(R.id.rlClear);
        clearLayout.setOnClickListener(this);
        // Pull-to-refresh reruns the same get endpoint as the first load below.
        refreshLayout.setOnRefreshListener(() -> Notification.this.refreshNotifications());
        fetchNotifications(getString(R.string.getNotification));
    }

    @Override
    public void onBackPressed() {
        // Returns result code 2, the same code the toolbar navigation returns.
        setResult(2);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Rows built by the adapter have other ids, so they fall to the default branch.
        switch (view.getId()){
            case R.id.rlClear:
                deleteNotifications();
                break;
            default:
                // Rows without a tag do nothing. A tag is turned into a string, parsed as a URI
                // and opened with ACTION_VIEW.
                if (view.getTag() != null) {
                    String fileUrl = String.valueOf(view.getTag());
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl)));
                    } catch (ActivityNotFoundException e) {
                        // No Activity found to handle Intent
                        new MessageBar(Notification.this, Color.RED, "Viewer not installed on your device.", 0, null, null).show();
                    }
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(
                GoogleAnalyticsApp.TrackerType.APP_TRACKER);
        t.setScreenName("Track Complaints");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Notifications");

        String  currentUser = AppUtils.getStoredString(
                PrefKeys.LOGIN_DATA,Notification.this);
        Gson gson = new Gson();
        // The stored login JSON is parsed before initViews starts the first fetch.
        loginRoot = gson.fromJson(currentUser, LoginJsonObjects.LoginRoot.class);
        initViews();



    }


}
