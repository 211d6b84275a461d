/*
 * Sends HTTP requests through OkHttp on AsyncTask background threads and hands results to a
 * ResponseCallback on the main thread. Each execute method first passes the URL through
 * AppUtils.backendUrl and may put a stored head end id into it. It then stores the URL, listener,
 * timeout and dialog settings in the wrapper's fields and starts one of the three inner tasks. The
 * tasks read those fields when they run, not when they are created, so a later execute call on the
 * same wrapper replaces the settings of an earlier request that is still running. Results travel
 * as ApiResponse objects that carry either a body with its status code or an error with code -1.
 */
package com.obreza.apphelpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.obreza.R;
import com.obreza.activities.LandingPage;
import com.obreza.activities.PaymentResponseActivity;
import com.obreza.activities.ReviewAndPayPage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkWrapper {

    /**
     * Target of both POST tasks, set by each execute method after rewriting; GetTask takes the
     * same URL from its execute argument instead.
     */
    public String url;
    /**
     * Receives successful results and the offline NetworkException, and is replaced on every
     * execute call.
     */
    public ResponseCallback listener;
    public Activity activity;
    /**
     * Read in onPreExecute: a dialog appears only when this is true and the activity is present
     * and not finishing.
     */
    private boolean showProgress;
    /**
     * Holds only the latest task's dialog: onPreExecute dismisses any earlier one before showing a
     * new one, and deliverResult dismisses it unless the activity is finishing.
     */
    private ProgressDialog progressDialog;
    private String progressMessage;
    /**
     * Passed to ProgressDialog.show; cancelling the dialog finishes the activity, while the
     * running task itself is not cancelled.
     */
    public boolean cancelable;
    /**
     * Parsed from the timeout string, with 0 for null or non-numeric input; only GetTask reads it,
     * and only as the cache-control max age.
     */
    public int timeoutSeconds;
    public String tag = "ASNETWORKWRAPPER";

    /**
     * JsonPostTask sends these as HTTP headers and FormPostTask as form fields; GetTask ignores
     * them, and null counts as an empty map.
     */
    public HashMap<String, String> headers;
    /**
     * JSON body for JsonPostTask; a null passed to a constructor is turned back into "{}" when the
     * request is built.
     */
    private String requestBody = "{}";

    /**
     * Leaves headers null and the body as "{}".
     */
    public NetworkWrapper(Activity activity) {
        this.activity = activity;
    }

    public NetworkWrapper(HashMap<String, String> headers, Activity activity) {
        this.headers = headers;
        this.activity = activity;
    }

    public NetworkWrapper(HashMap<String, String> headers, String json, Activity activity) {
        this.headers = headers;
        this.activity = activity;
        this.requestBody = json;
    }

    /**
     * Same as the previous constructor; calls that pass a PaymentResponseActivity resolve to this
     * more specific overload.
     */
    public NetworkWrapper(HashMap<String, String> headers, String json, PaymentResponseActivity activity) {
        this.headers = headers;
        this.activity = activity;
        this.requestBody = json;
    }



    /**
     * Runs a GET for the URL given to execute: the request is made in doInBackground, and
     * deliverResult runs on the main thread through onPostExecute.
     */
    public class GetTask extends AsyncTask<String, Void, ApiResponse> {

        protected ApiResponse sendRequest(String... params) {
            // A new client per request, with fixed 120-second connect and read timeouts that do
            // not depend on timeoutSeconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();

            // timeoutSeconds only sets the Cache-Control max-age, e.g. "30" gives max-age=30 and a
            // null timeout gives max-age=0.
            Request request = new Request.Builder().cacheControl(new CacheControl.Builder().maxAge(timeoutSeconds, TimeUnit.SECONDS).build()).url(params[0]).build();

            try {
                Response response = client.newCall(request).execute();
                // string() reads the whole body; a non-empty body is wrapped with its status code
                // whatever that code is, so 4xx and 5xx replies with a body still reach the
                // listener as results.
                String result = response.body().string();

                if (result != null && response != null && result.length() > 0) {

                    return new ApiResponse(result, null, response.code());
                } else {

                    // An empty body becomes an EmptyResponseException with code -1.
                    return new ApiResponse(null, new EmptyResponseException(), -1);
                }
            } catch (Exception ex) {

                ex.printStackTrace();
                // Every exception, timeouts and I/O failures included, is returned rather than
                // thrown, so onPostExecute gets an ApiResponse for any failure raised inside the
                // try.
                return new ApiResponse(null, ex, -1);
            }

        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            deliverResult(result);

        }

        protected void deliverResult(ApiResponse result) {

            super.onPostExecute(result);

            if (listener != null) {

                // Only a body reaches the listener; an error from this task shows a generic
                // dialog, and the listener is not called for it.
                if (result.getResponse() != null) {

                    listener.onResult(result);

                } else if (result.getError() != null) {

                    AppUtils.showMessageDialog(activity, "A network error has occurred");
                }

            }
            //dismiss the progress dialog
            if (progressDialog != null && !activity.isFinishing()) {
                // Skipped while the activity is finishing, for example after cancelling the dialog
                // has called finish().
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog != null) {
                // Closes a dialog left by an earlier task on this wrapper, because the field holds
                // only one dialog.
                progressDialog.dismiss();
            }

            // With a null or finishing activity the request still runs, just without a dialog.
            if (activity != null && !activity.isFinishing() && showProgress) {
                progressDialog = null;
                progressDialog = ProgressDialog.show(activity, activity.getString(R.string.progressDialogTitle), progressMessage, true, cancelable, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling leaves the HTTP call running; its result is later delivered
                        // against the finishing activity.
                        activity.finish();
                    }
                });
            }
        }
    }

    /**
     * Posts requestBody as JSON to the url field, with each entry of headers added as a request
     * header.
     */
    public class JsonPostTask extends AsyncTask<String, Void, ApiResponse> {

        protected ApiResponse sendRequest(String... params) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();

            // Uses the field, so the URL passed to execute is only a copy of it.
            Request.Builder builder = new Request.Builder().url(url);

            //add any available headers
            HashMap<String, String> heads = headers;

            // A null map is replaced by an empty one, so the loop below adds nothing.
            if (heads == null) {

                heads = new HashMap<>();
            }

            // The caller's map is only read, so a second request with the same map sends the same
            // headers.
            Iterator headersIterator = heads.entrySet().iterator();

            while (headersIterator.hasNext()) {

                Map.Entry pair = (Map.Entry) headersIterator.next();

                // Keys and values must be non-null: toString on null would throw here, outside the
                // try below, and the exception would leave doInBackground.
                builder.addHeader(pair.getKey().toString(), pair.getValue().toString());
            }

            String json = requestBody;

            if (json == null) {
                json = "{}";
            }

            // Sent with media type application/json; charset=utf-8, so the default body is the two
            // bytes {}.
            Request request = builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();

            try {
                Response response = client.newCall(request).execute();
                String result = response.body().string();

                if (result != null && response != null && result.length() > 0) {

                    return new ApiResponse(result, null, response.code());
                } else {

                    return new ApiResponse(null, new EmptyResponseException(), -1);
                }
            } catch (Exception ex) {

                ex.printStackTrace();
                return new ApiResponse(null, ex, -1);
            }

        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            deliverResult(result);

        }

        protected void deliverResult(ApiResponse result) {

            super.onPostExecute(result);

            if (listener != null) {

                if (result.getResponse() != null) {

                    listener.onResult(result);

                } else if (result.getError() != null) {

                    // For a PaymentResponseActivity or ReviewAndPayPage a failure does not show a
                    // dialog: it opens LandingPage, resets PlanManager and finishes the current
                    // activity.
                    if (activity instanceof PaymentResponseActivity || activity instanceof ReviewAndPayPage) {
                        Intent i = new Intent(activity, LandingPage.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // LandingPage becomes the only one left.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(i);
                        try {
                            // A failure of the reset is logged and ignored, so finish() below
                            // still runs.
                            PlanManager.getInstance().reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        activity.finish();
                    } else {

                        AppUtils.showMessageDialog(activity, "A network error has occurred");
                    }
                }

            }
            //dismiss the progress dialog
            if (progressDialog != null && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (activity != null && !activity.isFinishing() && showProgress) {
                progressDialog = null;
                progressDialog = ProgressDialog.show(activity, activity.getString(R.string.progressDialogTitle), progressMessage, true, cancelable, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }
        }
    }

    /**
     * Posts the headers map as a URL-encoded form body to the url field; requestBody is not used
     * by this task.
     */
    public class FormPostTask extends AsyncTask<String, Void, ApiResponse> {

        protected ApiResponse sendRequest(String... params) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();

            // The entries of headers go to this builder, not onto the request builder. The request
            // is then built from builder.build().
            okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

            //add the map's entries to the builder

            HashMap<String, String> heads = headers;

            if (heads == null) {

                heads = new HashMap<>();
            }

            Iterator headersIterator = heads.entrySet().iterator();

            while (headersIterator.hasNext()) {

                Map.Entry pair = (Map.Entry) headersIterator.next();

                // FormBody encodes each name and value, so the map {a=1, b=2} becomes a body such
                // as a=1&b=2, in the map's iteration order, which HashMap leaves undefined.
                builder.add(pair.getKey().toString(), pair.getValue().toString());
            }

            Request request = new Request.Builder()
                    .url(url)
                        .post(builder.build()).build();

            try {
                Response response = client.newCall(request).execute();
                String result = response.body().string();

                if (result != null && response != null && result.length() > 0) {

                    return new ApiResponse(result, null, response.code());
                } else {

                    return new ApiResponse(null, new EmptyResponseException(), -1);
                }
            } catch (Exception ex) {

                ex.printStackTrace();
                return new ApiResponse(null, ex, -1);
            }

        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            deliverResult(result);

        }

        protected void deliverResult(ApiResponse result) {

            super.onPostExecute(result);

            if (listener != null) {

                if (result.getResponse() != null) {

                    listener.onResult(result);

                } else if (result.getError() != null) {

                    // Same recovery as in JsonPostTask for these two activity types.
                    if (activity instanceof PaymentResponseActivity || activity instanceof ReviewAndPayPage) {
                        Intent i = new Intent(activity, LandingPage.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(i);
                        try {
                            PlanManager.getInstance().reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        activity.finish();
                    } else {

                        AppUtils.showMessageDialog(activity, "A network error has occurred");
                    }
                }

            }
            //dismiss the progress dialog
            if (progressDialog != null && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (activity != null && !activity.isFinishing() && showProgress) {
                progressDialog = null;
                progressDialog = ProgressDialog.show(activity, activity.getString(R.string.progressDialogTitle), progressMessage, true, cancelable, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }
        }
    }

    /**
     * Executes a get request.
     *
     * @param url             The URL to call.
     * @param timeout         Seconds value used for the request's cache control.
     * @param showProgress    Pass in true if you want to show a progress dialog, otherwise false.
     * @param cancelable      Pass in true if the progress dialog can be cancelled using the back key.
     * @param progressMessage The details message for the progress dialog.
     * @param listener        The request listener to return the result to.
     */
    public void executeGet(String url, String timeout, boolean showProgress, boolean cancelable, String progressMessage, ResponseCallback listener) {
        // backendUrl runs first, so the checks below see the final URL.
        url = AppUtils.backendUrl(activity, url);


        // URLs that contain any of these fixed strings keep their head end id; the two POST
        // methods check the same seven strings plus one more.
        if (url.contains("111e164fbf3f3601cc895b7b9e6f7269d05a6355") || url.contains("5b243020a372ffdfdc5507633050e668faa674a3") || url.contains("3c13c8c0aa4c4dc60d407f2cb81d1d1496a8bfbd")
                || url.contains("f9fc4123eeaa0b57b9ec04bb5dc952acaf672f45") || url.contains("6f93dce77a5a5f9cbeff97fcec4e046e9d344086")
                || url.contains("4a3669d650b1f3aa26bd356022e1546980151de3") || url.contains("8eceef4ed8056e15bada60715b2cba3b2bbf724c")) {
            // these URLs keep their head end id unchanged
        }else {
            // Matches on a substring, e.g. ...?headendid=403&x=1 with stored id 77 becomes
            // ...?headendid=77&x=1, and headendid=4031 would likewise become headendid=771.
            if (url.contains("headendid=403")) {                                                         //check if the head end id just has a default value
                // A missing or empty stored id leaves the URL unchanged; the preference is read up
                // to three times here.
                if (AppUtils.getStoredString(PrefKeys.HEADEND_ID, activity) != null && !(AppUtils.getStoredString(PrefKeys.HEADEND_ID, activity)).equalsIgnoreCase("")) {

                    String validHeadEndId = AppUtils.getStoredString(PrefKeys.HEADEND_ID, activity);
                    // replaceAll treats the replacement as a pattern, so a $ or backslash in the
                    // stored id has special meaning.
                    url = url.replaceAll("headendid=403", "headendid=" + validHeadEndId);
                }
            }
        }

        // These fields are read by whichever task runs next on this wrapper.
        this.listener = listener;
        this.url = url;

        try {

            // A null or non-numeric timeout, e.g. "abc", falls back to 0.
            this.timeoutSeconds = timeout != null ? Integer.parseInt(timeout) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            this.timeoutSeconds = 0;
        }

        this.showProgress = showProgress;
        this.cancelable = cancelable;
        this.progressMessage = progressMessage;

        // With a null activity nothing is sent and the listener is never called.
        if (activity != null) {

            if (AppUtils.isNetworkAvailable(activity)) {

                new GetTask().execute(url);

            } else {

                // Offline, the listener is called at once on the calling thread with a
                // NetworkException and code -1, no dialog is shown, and the listener must be
                // non-null here.
                listener.onResult(new ApiResponse(null, new NetworkException(), -1));
            }
        }
    }

    /**
     * Executes a JSON POST request.
     *
     * @param url             The URL to call.
     * @param timeout         Seconds value stored on the wrapper; this request does not use it.
     * @param showProgress    Pass in true if you want to show a progress dialog, otherwise false.
     * @param cancelable      Pass in true if the progress dialog can be cancelled using the back key.
     * @param progressMessage The details message for the progress dialog.
     * @param listener        The request listener to return the result to.
     */
    public void executeJsonPost(String url, String timeout, boolean showProgress, boolean cancelable, String progressMessage, ResponseCallback listener) {
        // Same URL rewriting as executeGet, but with one more string in the exclusion list.
        url = AppUtils.backendUrl(activity, url);

        if (url.contains("111e164fbf3f3601cc895b7b9e6f7269d05a6355") || url.contains("9f4f3b9f0726852ad2f73fb4f7754a7623dbb549") || url.contains("5b243020a372ffdfdc5507633050e668faa674a3") || url.contains("3c13c8c0aa4c4dc60d407f2cb81d1d1496a8bfbd")
                || url.contains("f9fc4123eeaa0b57b9ec04bb5dc952acaf672f45") || url.contains("6f93dce77a5a5f9cbeff97fcec4e046e9d344086") || url.contains("4a3669d650b1f3aa26bd356022e1546980151de3")
                || url.contains("8eceef4ed8056e15bada60715b2cba3b2bbf724c")) {
            // these URLs keep their head end id unchanged
        }else{
            if (url.contains("headendid=403")) {                                                         //check if the head end id just has a default value
                if (AppUtils.getStoredString(PrefKeys.HEADEND_ID, activity) != null && !(AppUtils.getStoredString(PrefKeys.HEADEND_ID, activity)).equalsIgnoreCase("")) {

                    String validHeadEndId = AppUtils.getStoredString(PrefKeys.HEADEND_ID, activity);
                    url = url.replaceAll("headendid=403", "headendid=" + validHeadEndId);
                }
            }
        }

        this.listener = listener;
        this.url = url;

        try {

            // Parsed as in executeGet, though JsonPostTask never reads timeoutSeconds.
            this.timeoutSeconds = timeout != null ? Integer.parseInt(timeout) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            this.timeoutSeconds = 0;
        }

        this.showProgress = showProgress;
        this.cancelable = cancelable;
        this.progressMessage = progressMessage;

        if (activity != null) {

            if (AppUtils.isNetworkAvailable(activity)) {

                // The argument mirrors the url field, which is what the task actually posts to.
                new JsonPostTask().execute(url);
            } else {

                // Offline, the listener is called at once on the calling thread, as in executeGet.
                listener.onResult(new ApiResponse(null, new NetworkException(), -1));
            }
        }
    }

    /**
     * Executes a form POST request.
     * @param url             The URL to call.
     * @param timeout         Seconds value stored on the wrapper; this request does not use it.
     * @param showProgress    Pass in true if you want to show a progress dialog, otherwise false.
     * @param cancelable      Pass in true if the progress dialog can be cancelled using the back key.
     * @param progressMessage The details message for the progress dialog.
     * @param listener        The request listener to return the result to.
     */

    public void executeFormPost(String url, String timeout, boolean showProgress, boolean cancelable, String progressMessage, ResponseCallback listener) {
        // Same URL rewriting and exclusion list as executeJsonPost.
        url = AppUtils.backendUrl(activity, url);

        if (url.contains("111e164fbf3f3601cc895b7b9e6f7269d05a6355") || url.contains("9f4f3b9f0726852ad2f73fb4f7754a7623dbb549") || url.contains("5b243020a372ffdfdc5507633050e668faa674a3") || url.contains("3c13c8c0aa4c4dc60d407f2cb81d1d1496a8bfbd")
                || url.contains("f9fc4123eeaa0b57b9ec04bb5dc952acaf672f45") || url.contains("6f93dce77a5a5f9cbeff97fcec4e046e9d344086") || url.contains("4a3669d650b1f3aa26bd356022e1546980151de3")
                || url.contains("8eceef4ed8056e15bada60715b2cba3b2bbf724c")){
            // these URLs keep their head end id unchanged
        }else{
            if (url.contains("headendid=403")) {                                                         //check if the head end id just has a default value
                if (AppUtils.getStoredString(PrefKeys.HEADEND_ID, activity) != null && !(AppUtils.getStoredString(PrefKeys.HEADEND_ID, activity)).equalsIgnoreCase("")) {

                    String validHeadEndId = AppUtils.getStoredString(PrefKeys.HEADEND_ID, activity);
                    url = url.replaceAll("headendid=403", "headendid=" + validHeadEndId);
                }
            }
        }

        this.listener = listener;
        this.url = url;

        try {

            this.timeoutSeconds = timeout != null ? Integer.parseInt(timeout) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            this.timeoutSeconds = 0;
        }

        this.showProgress = showProgress;
        this.cancelable = cancelable;
        this.progressMessage = progressMessage;

        if (activity != null) {

            if (AppUtils.isNetworkAvailable(activity)) {

                // The form fields come from the headers map given to the constructor, not from
                // anything passed here.
                new FormPostTask().execute(url);
            } else {

                listener.onResult(new ApiResponse(null, new NetworkException(), -1));
            }
        }
    }



}
