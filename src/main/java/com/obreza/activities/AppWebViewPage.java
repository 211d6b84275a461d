/*
 * Shows one of several in-app pages, chosen by the "PageHeading" extra, using the "Url" extra
 * either as an asset path or as a web address. onCreate does all the work: it wires up the toolbar
 * and the WebView, then reads the stored login JSON. Only when that JSON holds account basic
 * details does it show a blocking progress dialog and branch on the heading. The terms and license
 * headings render an HTML asset into the scrolling TextView. The plan request and GSTN headings
 * build an HTML form in the WebView that posts itself, and the privacy heading loads the URL
 * directly.
 */
package com.obreza.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.base.BaseActivity;
import com.obreza.gson.LoginJsonObjects;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class AppWebViewPage extends BaseActivity {
    private Toolbar toolbar;
    private WebView webView;
    private TextView textView;
    private LoginJsonObjects.LoginRoot loginRoot;
    private ProgressDialog progressDialog;

    /**
     * These defaults stay in place when the launching intent has no extras, and then none of the
     * heading branches below matches.
     */
    private String pageHeading = "";
    private String pageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appwebviewpage);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The heading selects the branch inside the login check below, compared without case,
            // so it must equal one of the fixed titles apart from case.
            pageHeading = extras.getString("PageHeading");
            pageUrl = extras.getString("Url");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppWebViewPage.this.finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setTitle(pageHeading);

        textView = (TextView) findViewById(R.id.apptxtview);
        textView.setMovementMethod(new ScrollingMovementMethod());

        webView = (WebView) findViewById(R.id.appwebview);
        // JavaScript must stay enabled because the generated request forms submit themselves from
        // the body onload handler.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dismissal is queued on the current thread's looper with zero delay, so it
                // runs after this callback returns. onPageFinished fires for every finished page,
                // including the page a form posts to.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 0);
            }
        });

        // A download started by the page is handed to whatever app handles ACTION_VIEW for that
        // URL, and this screen closes.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(i);
                AppWebViewPage.this.finish();
            }
        });


        // Login details are kept as a JSON string in preferences. If it parses to null, no branch
        // runs and no progress dialog is shown.
        String loginData = AppUtils.getStoredString(PrefKeys.LOGIN_DETAILS, AppWebViewPage.this);
        Gson gson = new Gson();
        loginRoot = gson.fromJson(loginData, LoginJsonObjects.LoginRoot.class);

        if (loginRoot != null && loginRoot.accountdetail != null && loginRoot.accountdetail.basicdetail != null) {
            // The dialog is indeterminate and not cancelable. The asset branch dismisses it
            // itself, while the WebView branches rely on onPageFinished.
            progressDialog = ProgressDialog.show(AppWebViewPage.this, "Please wait", "Loading", true, false);
            if (pageHeading.equalsIgnoreCase("Terms & Conditions") || pageHeading.equalsIgnoreCase("License Notice")) {
                StringBuilder buf = new StringBuilder();
                try {
                    // Here pageUrl is a path inside the app's assets. Lines are appended without
                    // their line breaks, and a read failure is only logged, so whatever was read
                    // before the failure, possibly nothing, is shown.
                    BufferedReader in = new BufferedReader(new InputStreamReader(AppWebViewPage.this.getResources().getAssets().open(pageUrl)));
                    String str;
                    while ((str = in.readLine()) != null) {
                        buf.append(str);
                    }
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    InputStreamReader is = new InputStreamReader(AppWebViewPage.this.getResources().getAssets().open(pageUrl));
                    String encodeType = is.getEncoding();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Html.fromHtml turns the markup into styled text, and the movement method set
                // earlier lets the TextView scroll it.
                textView.setText(Html.fromHtml(buf.toString()));
                textView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                progressDialog.dismiss();
            } else if (pageHeading.equalsIgnoreCase("Online Plan Request Form")) {
                // The posted value is pipe-separated: state|device id of the first service|first
                // middle last name|email|contact number|true. For example, state "KA", device
                // "D1", names "A" "B" "C", email "a@x" and rmn "9" give "KA|D1|A B C|a@x|9|true".
                String frmRequest = loginRoot.accountdetail.basicdetail.state + "|" + loginRoot.accountdetail.services.get(0).devicedetail.deviceid + "|" +
                        loginRoot.accountdetail.basicdetail.firstname + " " + loginRoot.accountdetail.basicdetail.middlename + " " + loginRoot.accountdetail.basicdetail.lastname + "|"
                        + loginRoot.accountdetail.basicdetail.emailid + "|";
                // The registered mobile number is preferred. When it is null or empty, the
                // account's mobile number fills that slot.
                if (loginRoot.accountdetail.basicdetail.rmn != null && !loginRoot.accountdetail.basicdetail.rmn.equalsIgnoreCase("")) {
                    frmRequest += loginRoot.accountdetail.basicdetail.rmn;
                } else {
                    frmRequest += loginRoot.accountdetail.basicdetail.mobilenumber;
                }
                frmRequest = frmRequest + "|" + "true";

                // Auto-submitting form that posts the request details to the page URL
                String webContent = "<html>\n" +
                        "<body onload=\"document.frm1.submit()\">\n" +
                        "   <form action=\"" + TextUtils.htmlEncode(String.valueOf(pageUrl)) + "\" name=\"frm1\" method=\"post\" id=\"onlineformrequest\" >\n" +
                        "       <input type=\"hidden\" name=\"formrequestdetails\" value=\"" + TextUtils.htmlEncode(frmRequest) + "\">\n" +
                        "       <a target=\"_blank\" onclick=\"document.getElementById('onlineformrequest').submit()\">" + "Online Request Form" + "</a>\n" +
                        "</form>\n" +
                        "</body>\n" +
                        "</html>";
                // The UTF-8 bytes are Base64-encoded so that loadData reads characters such as '#'
                // or '%' in the markup as content, and the MIME type names the charset.
                webView.loadData(Base64.encodeToString(webContent.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html; charset=utf-8", "base64");
                textView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else if (pageHeading.equalsIgnoreCase("Update GSTN Details")) {
                // Only the account number is sent, together with a fixed "getCustomerinfo" action
                // field.
                String frmRequest = loginRoot.accountdetail.basicdetail.accountno;
                // Auto-submitting form that posts the account number to the page URL
                String webContent = "<html>\n" +
                        "<body onload=\"document.frm1.submit()\">\n" +
                        "   <form action =\"" + TextUtils.htmlEncode(String.valueOf(pageUrl)) + "\" name=\"frm1\" method=\"post\" id=\"gstrequest\" > " + "\n" +
                        "    <input type=\"hidden\" name=\"accountNumber\" value=\"" + TextUtils.htmlEncode(String.valueOf(frmRequest)) + "\"> " + "\n" +
                        "    <input type=\"hidden\" name=\"action\" value=\"getCustomerinfo\" > " + "\n" +
                        "</form>\n" +
                        "</body>\n" +
                        "</html>";
                // Unlike the plan request form, this markup is passed to loadData without Base64
                // encoding.
                webView.loadData(webContent, "text/html", "UTF-8");
                textView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else if (pageHeading.equalsIgnoreCase("Privacy Policy")) {
                // The privacy page is fetched directly from pageUrl, and the dialog closes when
                // onPageFinished fires.
                webView.loadUrl(pageUrl);
                textView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
