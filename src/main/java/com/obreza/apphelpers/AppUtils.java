/*
 * Static helpers and process-wide state shared by the app's screens: an encrypted preference
 * store, parsing of the stored login profile, date and URL formatting, field validation, dialogs,
 * device checks and a crash reset handler. Whichever of getStoredString or storeString runs first
 * creates the preference store, and later calls reuse it. getPlanIds and getDeviceDetails re-parse
 * the profile JSON stored under PrefKeys.LOGIN_DATA on every call. Setting a reminder runs in
 * order: addCalendarReminder lets the user pick a calendar and writes the event, then setReminder
 * registers it with the backend using the static programStart, programEnd and channelNumber
 * fields, which must be set beforehand. On success setReminder marks either currentProgramDetail
 * or the programmeList entry at programmeIndex and reloads the matching adapter.
 */
package com.obreza.apphelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.encryptedprefs.EncryptedPreferences;
import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.activities.LandingPage;
import com.obreza.adapters.ProgramDetailAdapter;
import com.obreza.adapters.ReminderScheduleAdapter;
import com.obreza.gson.AlacarteJsonObjects;
import com.obreza.gson.BouquetsJsonObjects;
import com.obreza.gson.CastDirectorRootObj;
import com.obreza.gson.ChannelByGenreRootObj;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.gson.NextScheduleRootObj;
import com.obreza.gson.ProgramDetailRootObj;
import com.obreza.gson.ResponseRootObj;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every member is static, so values one screen writes here stay visible to every other screen
 * until they are overwritten or the process ends.
 */
public class AppUtils {

    /**
     * setReminder reads programStart, programEnd and channelNumber to fill its request URL.
     * PREFS_FILE_NAME names the preferences file that the encrypted store uses and that
     * crashHandler clears.
     */
    public static String channelId, APP_NAME = "TV COMPANION", channelName, programId, scheduleId, programStartTime, programStart, programEnd, channelNumber, PREFS_FILE_NAME = "HATHWAYPREFRENCES", PREFS_KEY = "PREFS_SECRET_PLACEHOLDER", DEFAULT_VALUE = "default", currentSearch, genreChannelCsv = "", selectedPeriod = "";
    /**
     * programmeIndex selects the programmeList entry that setReminder marks when no program detail
     * is open.
     */
    public static int programmeIndex, selectedTab, selectedChannel, selectedGenre, selectedPosition, selectedRow, selectedColumn;
    public static boolean isLoading, isRefreshing, focusAlacarte = false, isBusy = false, isPaused = false, isFirstRun = true, isUpdating = false, isSearching = false, isFiltered = false, queryTypeChosen = false, reviewPayOpened = false, natureDropDownOpened = false, flagDone2 = false;
    public static int selectedDateIndex, selectedGenreIndex;
    public static boolean spinnerSelectionChanged, loginRefreshPending, profileRefreshPending, secondaryLco, restrictPackTypeSelection, tvGuideOpened, plansChanged;
    /**
     * Created on the first getStoredString or storeString call from the context passed there, then
     * shared by all later calls.
     */
    public static SharedPreferences prefs;
    public static LoginJsonObjects.LoginRoot loginResponse;
    public static Button button;
    public static BouquetsJsonObjects.BouquetsRoot bouquetsRoot, broadcasterBouquetsRoot;
    public static AlacarteJsonObjects.AlacarteRoot alacarteRoot;
    public static Context appContext;
    /**
     * Holds the last dialog from showMessageDialog; while it is still showing, new messages are
     * dropped rather than stacked.
     */
    public static AlertDialog currentDialog;
    public static Dialog progressDialog = null;
    /**
     * When this is non-null, setReminder updates it and casts its adapter argument to
     * ProgramDetailAdapter. When it is null, setReminder updates programmeList and casts to
     * ReminderScheduleAdapter instead.
     */
    public static ProgramDetailRootObj.ProgramRootObject currentProgramDetail;
    public static List<NextScheduleRootObj.Programme> programmeList;
    public static List<CastDirectorRootObj.Director> directors;
    public static List<CastDirectorRootObj.Actor> actors;
    public static List<ChannelByGenreRootObj.Channel> channelsByGenre;
    public static ViewPager viewPager;
    public static ListView listView;
    public static List<String> recentItems = new ArrayList<>();
    public static int counter = 0;
    /**
     * On any uncaught exception, wipes the preferences except the stored "firebaseToken" value,
     * relaunches the landing page in a fresh task and ends the process. It reads appContext, so
     * that field must be set before a crash can be handled.
     */
    public static Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            // Don't lose the firebase token stored in the shared preferences
            String firebaseToken = AppUtils.getStoredString("firebaseToken", AppUtils.appContext);

            // Clear all the preferences to restart a fresh version.
            AppUtils.appContext.getSharedPreferences(AppUtils.PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();

            // Return the firebase token to the shared preferences
            AppUtils.storeString("firebaseToken", firebaseToken, AppUtils.appContext);
            // Written after the clear, so the restarted app finds the token flagged as not
            // updated. storeString commits synchronously, so both values reach disk before the
            // process is killed below.
            AppUtils.storeString("isTokenUpdated", "false", AppUtils.appContext);

            Log.e("TestApplication", "Uncaught exception is: ", e);

            // Launch the landing page again
            Intent intent = new Intent(AppUtils.appContext, LandingPage.class);
            // NEW_TASK is needed to start an activity from a plain application context. CLEAR_TASK
            // drops the activities of the crashed run, and NO_HISTORY keeps the landing page off
            // the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppUtils.appContext.startActivity(intent);
            // Ending the process means the static fields here start empty again instead of
            // carrying state over from the crashed run.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    };

    // Returns the rounded value of value upto a decimal of places
    public static double roundToDecimals(double value, int places) {
        // Scales by 10^places, rounds to the nearest long with ties toward positive infinity, and
        // scales back. For example, 1.25 with places 1 becomes 12.5, rounds to 13 and gives 1.3.
        // Negative places throws before value is changed, so the catch returns the input
        // unchanged.
        try
        {
            if (places < 0) throw new IllegalArgumentException();

            long factor = (long) Math.pow(10, places);
            value = value * factor;
            long temp = Math.round(value);
            return (double) temp / factor;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Converts density-independent pixels to physical pixels without rounding: 16 dp at density
     * 2.0 gives 32.0 px.
     */
    public static float dpToPixels(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.density);
        return px;
    }

    // Get the comma separated plan ids of a service from the stored profile, according to the selected plan type
    public static String getPlanIds(Context context, int servicePosition, int planType) {
        // Read profile from prefs
        String response = AppUtils.getStoredString(PrefKeys.LOGIN_DATA, context);
        // Re-reads and parses the stored profile on each call. If nothing is stored, Gson returns
        // null and every branch below yields an empty string.
        LoginJsonObjects.LoginRoot profileObj = new Gson().fromJson(response, LoginJsonObjects.LoginRoot.class);
        String planids = "";

        // planType 0 reads the NCF plans, 1 reads both bouquet lists and 2 reads the a-la-carte
        // plans; any other value returns "". Only the service whose index equals servicePosition
        // is read, so an out-of-range position also gives "".
        switch (planType) {
            case 0: // NCF
                if (profileObj != null && profileObj.accountdetail != null && profileObj.accountdetail.services != null && profileObj.accountdetail.services.size() > 0) {

                    for (int i = 0; i < profileObj.accountdetail.services.size(); i++) {
                        if (i == servicePosition) {

                            if (profileObj.accountdetail.services.get(i).ncfdetails != null && profileObj.accountdetail.services.get(i).ncfdetails.plan != null && profileObj.accountdetail.services.get(i).ncfdetails.plan.size() > 0) {
                                for (LoginJsonObjects.Plan plan : profileObj.accountdetail.services.get(i).ncfdetails.plan) {
                                    // Each id is prepended along with a trailing comma, so the
                                    // list comes out reversed. Plans A then B give "A," then
                                    // "B,A,", and the trim below leaves "B,A".
                                    planids = plan.planpoid + "," + planids;
                                }
                                if (planids.length() > 0)
                                    planids = planids.substring(0, planids.length() - 1);
                            }
                        }
                    }
                }
                break;
            case 1: // Hathway and broadcaster bouquets
                if (profileObj != null && profileObj.accountdetail != null && profileObj.accountdetail.services != null && profileObj.accountdetail.services.size() > 0) {

                    for (int i = 0; i < profileObj.accountdetail.services.size(); i++) {
                        if (i == servicePosition) {


                            // For type 1, both lists feed the same string and the trailing comma
                            // is trimmed once after both. Bouquet plans P1, P2 and broadcaster
                            // plan Q1 give "P2,P1," then "Q1,P2,P1,", trimmed to "Q1,P2,P1".
                            if (profileObj.accountdetail.services.get(i).hathwaybouquetdetails != null && profileObj.accountdetail.services.get(i).hathwaybouquetdetails.plan != null && profileObj.accountdetail.services.get(i).hathwaybouquetdetails.plan.size() > 0) {
                                for (LoginJsonObjects.Plan plan : profileObj.accountdetail.services.get(i).hathwaybouquetdetails.plan) {
                                    planids = plan.planpoid + "," + planids;
                                }
                            }

                            if (profileObj.accountdetail.services.get(i).broadcasterbouquetdetails != null && profileObj.accountdetail.services.get(i).broadcasterbouquetdetails.plan != null && profileObj.accountdetail.services.get(i).broadcasterbouquetdetails.plan.size() > 0) {
                                for (LoginJsonObjects.Plan plan : profileObj.accountdetail.services.get(i).broadcasterbouquetdetails.plan) {
                                    planids = plan.planpoid + "," + planids;
                                }
                            }

                            if (planids.length() > 0)
                                planids = planids.substring(0, planids.length() - 1);
                        }
                    }
                }
                break;
            case 2: // A LA CARTE
                if (profileObj != null && profileObj.accountdetail != null && profileObj.accountdetail.services != null && profileObj.accountdetail.services.size() > 0) {

                    for (int i = 0; i < profileObj.accountdetail.services.size(); i++) {
                        if (i == servicePosition) {

                            if (profileObj.accountdetail.services.get(i).alacartedetails != null && profileObj.accountdetail.services.get(i).alacartedetails.plan != null && profileObj.accountdetail.services.get(i).alacartedetails.plan.size() > 0) {
                                for (LoginJsonObjects.Plan plan : profileObj.accountdetail.services.get(i).alacartedetails.plan) {
                                    planids = plan.planpoid + "," + planids;
                                }
                                if (planids.length() > 0)
                                    planids = planids.substring(0, planids.length() - 1);
                            }
                        }
                    }
                }
        }
        return planids;
    }

    // Return the stored value of key from the shared preference
    public static String getStoredString(String key, Context context){
        if(prefs == null)
        {
            prefs = new EncryptedPreferences(context, PREFS_KEY, PREFS_FILE_NAME);
        }
        // Missing keys come back as null, so callers must null-check before dereferencing the
        // value.
        String value = prefs.getString(key, null);
        if(value == "" || value == null)
        {
            return null;
        } else {
            return value;
        }
    }

    // Format date into accepted format
    public static String formatRelativeDate(String date, String format){
        try {
            // Parse the date to formatted date object
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            // The pattern is parsed in the default locale and time zone. Any parse failure goes to
            // the catch, which returns the input text unchanged.
            Date channelDate = formatter.parse(date);
            Date current = new Date();

            // Formatted date string to return from the function
            String time;

            // The difference in days from the current date to the channel date
            int dayDate = org.joda.time.Days.daysBetween(new org.joda.time.DateTime(current).toLocalDate(), new org.joda.time.DateTime(channelDate).toLocalDate()).getDays();

            // If channel date is Today
            if (dayDate == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                time = "Today" + " " + sdf.format(channelDate);
            }
            // If channel date is for tomorrow
            else if(dayDate == 1) {
                // For example, a show at 18:30 on the next day becomes "Tomorrow 6:30 PM".
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                time = "Tomorrow" + " " + sdf.format(channelDate);
            }
            // For any other date
            else {
                // Any other day, whether past or more than one day ahead, shows weekday, time, day
                // and month, with names from the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE h:mm a, d MMM");
                time = sdf.format(channelDate);
            }

            // return the formatted date string
            return time;
        } catch(Exception e){
            return date;
        }
    }

    // Fill the PLACEHOLDER tokens of the string in order
    public static String fillPlaceholders(String str, String... placeholderString){
        // Replaces one token per argument, left to right: "a=PLACEHOLDER&b=PLACEHOLDER" with "1"
        // and "2" gives "a=1&b=2". Null arguments insert nothing, extra tokens stay in place and
        // extra arguments are ignored.
        for(int i = 0; i < placeholderString.length; i++){
            str = str.replaceFirst("PLACEHOLDER", placeholderString[i] == null ? "" : placeholderString[i]);
        }
        return str;
    }

    // URL templates are paths relative to the backend's base address, the one setting R.string.base_url.
    public static String backendUrl(Context context, String url) {
        // Any text containing "://" is treated as already absolute and returned as is. Otherwise
        // the base_url value is prefixed, so "path/x" becomes that value followed by "path/x".
        return url.contains("://") ? url : context.getString(R.string.base_url) + url;
    }

    // Get the stored details of device of associated with selected service
    public static ArrayList<String> getDeviceDetails(Context context, int selectedService){
        String response = AppUtils.getStoredString(PrefKeys.LOGIN_DATA, context);
        ArrayList<String> deviceAccountDetails;
        deviceAccountDetails = new ArrayList<>();
        // Like getPlanIds, re-reads the stored profile on each call. No profile, or no service at
        // selectedService, yields an empty list.
        LoginJsonObjects.LoginRoot profileObj = new Gson().fromJson(response, LoginJsonObjects.LoginRoot.class);

        if (profileObj != null && profileObj.accountdetail != null && profileObj.accountdetail.services != null && profileObj.accountdetail.services.size() > 0) {

            for (int i = 0; i < profileObj.accountdetail.services.size(); i++) {
                if (i == selectedService){
                    // Adds seven entries in a fixed order: ismainconnection, serviceid,
                    // serviceaccountobj, servicepoid, devicemanufacturer, deviceid, devicetype.
                    // Null fields are stored as "", but the service's devicedetail itself must be
                    // non-null.
                    deviceAccountDetails.add(profileObj.accountdetail.services.get(i).devicedetail.ismainconnection == null ? "" : profileObj.accountdetail.services.get(i).devicedetail.ismainconnection);
                    deviceAccountDetails.add(profileObj.accountdetail.services.get(i).devicedetail.serviceid == null ? "" : profileObj.accountdetail.services.get(i).devicedetail.serviceid);
                    deviceAccountDetails.add(profileObj.accountdetail.services.get(i).devicedetail.serviceaccountobj == null ? "" : profileObj.accountdetail.services.get(i).devicedetail.serviceaccountobj);
                    deviceAccountDetails.add(profileObj.accountdetail.services.get(i).devicedetail.servicepoid == null ? "" : profileObj.accountdetail.services.get(i).devicedetail.servicepoid);
                    deviceAccountDetails.add(profileObj.accountdetail.services.get(i).devicedetail.devicemanufacturer == null ? "" : profileObj.accountdetail.services.get(i).devicedetail.devicemanufacturer);
                    deviceAccountDetails.add(profileObj.accountdetail.services.get(i).devicedetail.deviceid == null ? "" : profileObj.accountdetail.services.get(i).devicedetail.deviceid);
                    deviceAccountDetails.add(profileObj.accountdetail.services.get(i).devicedetail.devicetype == null ? "" : profileObj.accountdetail.services.get(i).devicedetail.devicetype);
                    break;
                }
            }

        }
        return deviceAccountDetails;
    }

    // Set the reminder on the server, then mark the programme and reload the program detail or reminder list
    public static void setReminder(final Activity context, final Object object){
        // The SetReminderApi template must hold its PLACEHOLDER tokens in this order: API key,
        // programme start, programme end, channel number.
        String URL = fillPlaceholders(context.getString(R.string.SetReminderApi), AppUtils.getStoredString(PrefKeys.API_KEY, context), AppUtils.programStart, AppUtils.programEnd, AppUtils.channelNumber);
        NetworkWrapper wrapper = new NetworkWrapper(context);
        wrapper.executeGet(URL, "0", true, false, context.getString(R.string.pleasewait), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                try {
                    // Only network errors are reported to the user; any other error ends the
                    // callback without a message.
                    if (response.getError() == null) {

                        String responseString = response.getResponse();

                        if(responseString != null && responseString.length() > 0) {
                            ResponseRootObj.RootObject responseObj = new Gson().fromJson(responseString, com.obreza.gson.ResponseRootObj.RootObject.class);
                            if (responseObj != null && responseObj.response != null) {

                                // A status other than "true" shows the server's message instead of
                                // marking the programme.
                                if(responseObj.response.responsestatus.equalsIgnoreCase("true")){

                                    // The object cast must match the branch: a
                                    // ProgramDetailAdapter here, a ReminderScheduleAdapter below.
                                    // A mismatched cast, or a programmeIndex outside
                                    // programmeList, throws. The catch at the end only logs it,
                                    // leaving the screen unchanged.
                                    if(currentProgramDetail != null) {
                                        currentProgramDetail.programmefulldetailsForapp.programme.isreminder = "1";
                                        currentProgramDetail.programmefulldetailsForapp.programme.reminderid = responseObj.response.reminderid;
                                        ((ProgramDetailAdapter) object).reloadProgram();

                                    } else {
                                        programmeList.get(programmeIndex).isreminder = "1";
                                        programmeList.get(programmeIndex).reminderid = responseObj.response.reminderid;
                                        ((ReminderScheduleAdapter) object).reloadProgrammes();
                                    }

                                } else {
                                    showMessageDialog(context, responseObj.response.message);
                                }
                            }

                        }

                    } else if (response.getError() instanceof NetworkException) {
                        showMessageDialog(context, "A network error has occurred");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    // Set the app locale to the assigned locale
    public static void setAppLocale(Context context, String lang)
    {
        // Sets both the JVM default locale, which the SimpleDateFormat instances in
        // formatRelativeDate pick up, and the locale that the given context's resources use to
        // resolve strings.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }


    /**
     * Lets the user choose a device calendar and writes the programme there as an event with a
     * 15-minute alert. It then calls setReminder with activity and object to register the reminder
     * with the backend. If the query returns no calendars, no dialog appears and nothing is
     * written.
     */
    public static void addCalendarReminder(final Context context, final String title, final long startMillis, final long endMillis, final String location, final String description, String channelNumber, final Activity activity, final Object object)
    {
        final ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;

        if(Integer.parseInt(Build.VERSION.SDK) < 8)
        {
            System.out.println("else.................");
            cursor = cr.query(Uri.parse("content://calendar/calendars"), new String[]{"_id", "displayname"}, null, null, null);
        }
        if(Integer.parseInt(Build.VERSION.SDK) > 13)
        {
            // From API 14 the calendar name column is calendar_displayName.
            cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"), new String[]{"_id", "calendar_displayName"}, null, null, null);
        }
        else
        {
            System.out.println("if.................");
            // Lower API levels read the older displayname column under the same authority.
            cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"), new String[]{"_id", "displayname"}, null, null, null);
        }

        if(cursor.moveToFirst())
        {
            cursor.getColumnNames();
            // calendarNames and ids are filled from the same rows, so the dialog's "which" index selects
            // the matching calendar id.
            String[] calendarNames = new String[cursor.getCount()];
            final int[] ids = new int[cursor.getCount()];


            for(int i=0; i<calendarNames.length; i++){

                // Column 0 is _id and column 1 is the display name, as projected in the query.
                ids[i] = cursor.getInt(0);
                calendarNames[i] = cursor.getString(1);

                cursor.moveToNext();

            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {


                }
            });

            // Add the event with a reminder to the chosen calendar
            builder.setSingleChoiceItems(calendarNames, -1, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {


                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.CALENDAR_ID, ids[which]);
                    values.put(CalendarContract.Events.TITLE, title);
                    values.put(CalendarContract.Events.DTSTART, startMillis);
                    values.put(CalendarContract.Events.HAS_ALARM, 1);

                    values.put(CalendarContract.Events.DTEND, endMillis);

                    // Appends the channel unless it is null or "0": location "Sports" with channel
                    // "42" becomes "Sports (Ch. 42)".
                    if(channelNumber == null || channelNumber.equalsIgnoreCase("0")){
                        values.put(CalendarContract.Events.EVENT_LOCATION, location);
                    } else {
                        values.put(CalendarContract.Events.EVENT_LOCATION, location + " (Ch. " + channelNumber + ")");
                    }


                    if(Integer.parseInt(Build.VERSION.SDK)  > 13){
                        // The event is stored in the device's default time zone id.
                        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    }
                    values.put(CalendarContract.Events.DESCRIPTION, description);

                    Uri uri = null;


                    if(Integer.parseInt(Build.VERSION.SDK) < 8){
                        uri =  cr.insert(Uri.parse("content://calendar/events"), values);
                    } else if(Integer.parseInt(Build.VERSION.SDK) > 13){
                        uri =  cr.insert(Uri.parse("content://com.android.calendar/events"), values);
                    } else {
                        uri =  cr.insert(Uri.parse("content://com.android.calendar/events"), values);
                    }

                    if (uri != null) {
                        // The inserted event's id is the last segment of the returned URI, so
                        // ".../events/57" gives 57.
                        long eventID = Long.parseLong(uri.getLastPathSegment());
                        ContentValues reminderValues = new ContentValues();
                        reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
                        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                        // The alert fires 15 minutes before DTSTART.
                        reminderValues.put(CalendarContract.Reminders.MINUTES, 15);
                        if(Integer.parseInt(Build.VERSION.SDK) < 8){
                            cr.insert(Uri.parse("content://calendar/reminders"), reminderValues);
                        } else {
                            cr.insert(Uri.parse("content://com.android.calendar/reminders"), reminderValues);
                        }
                    }

                    Toast toast = Toast.makeText(context, "Reminder successfully set.", Toast.LENGTH_LONG);
                    toast.show();

                    // Registers the reminder with the backend after the calendar write. The
                    // programme is marked on screen only when that server call reports success.
                    AppUtils.setReminder((Activity) activity, object);

                    // Closes the picker after the first choice, so one tap writes one event.
                    dialog.cancel();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
        // The dialog's listener uses only the copied arrays, so it still works after the cursor is
        // closed here.
        cursor.close();
    }

    // This function store the value to key into the app preferences
    public static void storeString(String key, String value, Context context){
        if(prefs == null)
        {
            prefs = new EncryptedPreferences(context, PREFS_KEY, PREFS_FILE_NAME);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk when this returns; crashHandler
        // depends on that before killing the process.
        editor.commit();
    }

    public static boolean isDeviceRooted() {
        // Returns true at the first check that succeeds, so canRunSuCommand's process launch runs
        // only when the other two checks find nothing.
        return isTestBuild() || hasSuperuserBinary() || canRunSuCommand();
    }

    /**
     * Checks if system build tags contain test-keys
     * @return true if it has it, false otherwise
     */
    private static boolean isTestBuild(){
        String tag = Build.TAGS;
        return tag != null && tag.contains("test-keys");
    }

    /**
     * Tries to check few common superuser binary locations
     * @return true if it finds one, false otherwise
     */
    private static boolean hasSuperuserBinary() {
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su"
        };

        for(String path : paths){
            // Only existence is tested; a file at any listed path counts.
            if(new File(path).exists())
                return true;
        }

        return false;
    }

    /**
     * Tries to run a command to see if result is according to expectations
     * @return true if it is root, false otherwise
     */
    private static boolean canRunSuCommand(){
        Process process =  null;
        try {
            // Any line of output from "which su" means an su binary was found on the PATH.
            // Exceptions, including a missing which binary, count as not rooted.
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return (in.readLine() != null);
        } catch (Throwable t) {
            return false;
        } finally {
            // The child process is destroyed on every path, including the early return.
            if(process != null)
                process.destroy();
        }
    }

    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network. A connected network
        // does not prove the backend is reachable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * Input is trimmed first, and empty text always fails. After that, only the first true flag
     * decides, in the order phone, email, startsWithOne, vcNo, macId, vsc. With no flag set,
     * any non-empty text passes.
     */
    public static boolean validateField(EditText myEtText, String FIELD_MSG, boolean phone, boolean email, boolean startsWithOne, boolean vcNo, boolean macId, boolean vsc){

        String etText = myEtText.getText().toString().trim();

        if (etText.length() <= 0){

            // setError shows FIELD_MSG on the field; each passing path below clears it again with
            // setError(null).
            myEtText.setError(FIELD_MSG);
            return false;

        } else {

            if(phone){

                // Needs exactly 10 characters that also match the PHONE pattern. "9876543210"
                // passes, while "98765 43210" fails on its 11-character length.
                if(etText.length() == 10 && android.util.Patterns.PHONE.matcher(etText).matches()){
                    myEtText.setError(null);
                    return true;
                } else {
                    myEtText.setError(FIELD_MSG);
                    return false;
                }

            } else if(email){

                if (android.util.Patterns.EMAIL_ADDRESS.matcher(etText).matches()) {
                    myEtText.setError(null);
                    return true;
                } else {
                    myEtText.setError(FIELD_MSG);
                    return false;
                }
            } else if(startsWithOne) {

                // Only length and first character are checked, so "1234567890" passes whatever the
                // other nine characters are.
                if (etText.length() == 10 && etText.startsWith("1")){
                    myEtText.setError(null);
                    return true;
                } else {
                    myEtText.setError(FIELD_MSG);
                    return false;
                }
            } else if(vcNo) {
                // Twelve characters of any kind pass.
                if (etText.length() == 12){
                    myEtText.setError(null);
                    return true;
                } else {
                    myEtText.setError(FIELD_MSG);
                    return false;
                }
            } else if(macId) {
                // Seventeen characters pass, the length of six hex pairs joined by five separators
                // such as "AA:BB:CC:DD:EE:FF"; only the length is tested.
                if (etText.length() == 17){
                    myEtText.setError(null);
                    return true;
                } else {
                    myEtText.setError(FIELD_MSG);
                    return false;
                }

            } else if(vsc) {
                // vsc also accepts exactly 12 characters.
                if (etText.length() == 12){
                    myEtText.setError(null);
                    return true;
                } else {
                    myEtText.setError(FIELD_MSG);
                    return false;
                }

            } else {

                if (phone == false && email == false){
                    myEtText.setError(null);
                    return true;
                } else {
                    return false;
                }

            }

        }

    }

    //  Check the stored latest version for a forced or optional update and show the corresponding dialog to the user
    public static void checkForAppUpdate(final Context context){
        try {
            // A missing or non-numeric LATEST_VERSION_CODE makes parseInt throw, and the catch at
            // the end swallows it, so no dialog appears. Otherwise a dialog is considered only
            // when the stored code exceeds 54.
            if (Integer.parseInt(AppUtils.getStoredString(PrefKeys.LATEST_VERSION_CODE, context)) > 54) {

                // A FORCE_UPDATE of "1" shows a dialog that back press and outside taps cannot
                // dismiss, with Update as its only button.
                if (AppUtils.getStoredString(PrefKeys.FORCE_UPDATE, context).equalsIgnoreCase("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Decide whether dialog shows on back press/touch outside of dialog area, setting true results in dismissing of dialog
                    builder.setCancelable(false);
                    builder.setMessage(AppUtils.getStoredString(PrefKeys.UPDATE_MESSAGE, context));
                    builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                // Opens the store app through a market URI. If no app handles it,
                                // it falls back to the store's web page.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }


                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                } else if (AppUtils.getStoredString(PrefKeys.UPDATE_SHOWN, context) != null && AppUtils.getStoredString(PrefKeys.UPDATE_SHOWN, context).equalsIgnoreCase("false")){

                    // The optional prompt appears only while UPDATE_SHOWN is "false", and the flag
                    // is set to "true" before showing. It therefore appears once, until something
                    // stores "false" again.
                    AppUtils.storeString(PrefKeys.UPDATE_SHOWN, "true", context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Decide whether dialog shows on back press/touch outside of dialog area, setting true results in dismissing of dialog
                    builder.setCancelable(true);
                    builder.setMessage(AppUtils.getStoredString(PrefKeys.UPDATE_MESSAGE, context));
                    builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }


                        }
                    });
                    AlertDialog dialog = builder.create();

                    dialog.show();

                }

            }

        } catch (NumberFormatException e){

            e.printStackTrace();

        }
    }


    public static void showMessageDialog(final Context context, String message){

        // A dialog already on screen wins, and this message is dropped rather than queued.
        if(currentDialog != null && currentDialog.isShowing()){

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            // Ok only dismisses the dialog.
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // Kept so the next call can check whether this dialog is still showing.
            currentDialog = builder.create();
            currentDialog.show();

        }


    }

}
