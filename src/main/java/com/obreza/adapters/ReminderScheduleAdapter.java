/*
 * Lists upcoming programmes, each row showing the name, the channel number, a relative start time,
 * the channel logo and a bell whose colour follows the isreminder flag. Tapping a red bell asks
 * the server to delete the reminder and, on success, clears the flag in place and redraws. Tapping
 * a grey bell parses the row's times and details into adapter fields, records the row and list in
 * AppUtils statics and calls addToCalendar, which passes those fields to
 * AppUtils.addCalendarReminder. reloadProgrammes later takes back whatever list
 * AppUtils.programmeList holds.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.NextScheduleRootObj;
import com.obreza.gson.ResponseRootObj;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReminderScheduleAdapter extends RecyclerView.Adapter<ReminderScheduleAdapter.ScheduleViewHolder> {
    /**
     * Held by reference: deleteReminder changes its entries directly, and reloadProgrammes can
     * swap in AppUtils.programmeList.
     */
    List<NextScheduleRootObj.Programme> programmes;
    Activity activity;
    /**
     * Holds the last parsed delete-reminder response and is only read inside the callback that
     * sets it.
     */
    private ResponseRootObj.RootObject responseRoot;
    /**
     * These are set by the grey-bell click just before addToCalendar reads them; startDate is null
     * after a failed parse, and the other fields keep the values from the last tap that parsed.
     */
    String programName,channelName,channelNumber;
    Date startDate, endDate;

    public ReminderScheduleAdapter(Activity activity, List<NextScheduleRootObj.Programme> programmes){
        this.activity = activity;
        this.programmes = programmes;
    }

    @Override
    public int getItemCount() {
        return programmes.size();
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createScheduleViewHolder(viewGroup, i);
    }

    /**
     * Reformats a "yyyy-MM-dd'T'HH:mm:ss" timestamp into year, month, day, hour and minute digits
     * with no separators, dropping the seconds. Any parse failure is printed and null is returned,
     * so callers must cope with null.
     */
    public String formatScheduleTime(String timeStr) {
        SimpleDateFormat fromSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date e = fromSdf.parse(timeStr);
            SimpleDateFormat toSdf = new SimpleDateFormat("yyyyMMddHHmm");
            return toSdf.format(e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final ScheduleViewHolder programmeViewHolder, final int position) {
        bindScheduleItem(programmeViewHolder, position);

    }

    /**
     * Every field is read through position at bind time, and the click listener captures that same
     * position to reread the list when tapped.
     */
    public void bindScheduleItem(final ScheduleViewHolder programmeViewHolder, final int position){
        programmeViewHolder.programNameText.setText(programmes.get(position).programmename);
        programmeViewHolder.channelText.setText("Ch."+programmes.get(position).lcn);
        programmeViewHolder.timeText.setText(AppUtils.formatRelativeDate(programmes.get(position).starttime, "yyyy-MM-dd'T'HH:mm:ss"));

        // Only the text "1", compared case-insensitively, counts as a set reminder; "0" or any
        // other value shows the grey bell.
        if (programmes.get(position).isreminder.equalsIgnoreCase("1"))
            programmeViewHolder.reminderImage.setImageResource(R.drawable.reminder_red);
        else
            programmeViewHolder.reminderImage.setImageResource(R.drawable.reminder_grey);

        programmeViewHolder.reminderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red bell removes the reminder through the server, while the grey bell
                // gathers the programme details and hands them to the calendar.
                if (programmes.get(position).isreminder.equalsIgnoreCase("1"))
                    deleteReminder(programmes.get(position).reminderid, position);
                else {
                    String channelDate = formatScheduleTime(programmes.get(position).starttime);
                    SimpleDateFormat fromSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    // On a ParseException, startDate is cleared, so addToCalendar shows its error
                    // dialog rather than adding the previous tap's programme.
                    try {
                        startDate=fromSdf.parse(programmes.get(position).starttime);
                        endDate=fromSdf.parse(programmes.get(position).endtime);
                        programName = programmes.get(position).programmename;
                        channelNumber = programmes.get(position).lcn;
                        channelName = programmes.get(position).channeldisplayname;
                    }catch (ParseException e){
                        startDate = null;
                        e.printStackTrace();
                    }
                    // Going by what is assigned, AppUtils.programStart receives the channel id,
                    // programEnd the programme id, and channelNumber the compact start time from
                    // formatScheduleTime, which may be null.
                    AppUtils.programStart=programmes.get(position).channelid;
                    AppUtils.programEnd=programmes.get(position).programid;
                    AppUtils.channelNumber=channelDate;
                    // setReminder marks the row through these once the server confirms.
                    AppUtils.currentProgramDetail = null;
                    AppUtils.programmeList = programmes;
                    AppUtils.programmeIndex = position;
                    addToCalendar();
                }
            }
        });

        // The logo loads asynchronously from logofileurl into the row's ImageView.
        Picasso.with(activity).load(programmes.get(position).logofileurl).into(programmeViewHolder.logoImage);
    }

    /**
     * Sends a GET to the delete-reminder url built from reminderId. A "true" responsestatus resets
     * the row's flag and reminderid to "0" and redraws every row, and any other status shows the
     * server's message. A NetworkException shows a generic dialog, while other errors or an empty
     * body do nothing, and exceptions while parsing are printed and swallowed.
     */
    public void deleteReminder(String reminderId, final int position) {
        String url = AppUtils.fillPlaceholders(activity.getString(R.string.DeleteReminderApi), reminderId);
        new NetworkWrapper(activity).executeGet(
                url,
                "0",
                true,
                false,
                activity.getString(R.string.pleasewait),
                new ResponseCallback() {

                    @Override
                    public void onResult(ApiResponse response) {
                        try {
                            if (response.getError() == null) {
                                String result = response.getResponse();
                                if (result != null && result.length() > 0) {
                                    Gson gson = new Gson();
                                    responseRoot = gson.fromJson(result, ResponseRootObj.RootObject.class);

                                    // A missing body object ends the callback quietly, with no
                                    // dialog.
                                    if (responseRoot == null || responseRoot.response == null) {
                                        return;
                                    }
                                    if (responseRoot.response.responsestatus.equalsIgnoreCase("true")) {
                                        programmes.get(position).isreminder = "0";
                                        programmes.get(position).reminderid = "0";
                                        notifyDataSetChanged();
                                    } else {
                                        AppUtils.showMessageDialog(activity, responseRoot.response.message);
                                    }
                                }
                            } else if (response.getError() instanceof NetworkException) {
                                AppUtils.showMessageDialog(activity, "A network error has occurred");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    public ScheduleViewHolder createScheduleViewHolder(ViewGroup viewGroup, int i) {
        //layout of reminder list item
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.next_schedule_item, viewGroup, false);
        return new ScheduleViewHolder(view);
    }

    /**
     * Takes the list AppUtils.programmeList now holds, which the grey-bell click set to this
     * adapter's list, and redraws every row.
     */
    public void reloadProgrammes(){
        this.programmes = AppUtils.programmeList;
        notifyDataSetChanged();
    }

    /**
     * The catch covers every exception, whether from a missing date or from
     * AppUtils.addCalendarReminder itself. Each one gets the same non-cancellable dialog, whose
     * only button closes it.
     */
    protected void addToCalendar(){
        long startTime  = 0;
        long endTime    = 0;

        try {
            startTime = startDate.getTime();
            endTime = endDate.getTime();
            // Start and end are epoch milliseconds taken from the parsed dates, and the adapter
            // passes itself along with the activity.
            AppUtils.addCalendarReminder(activity, programName, startTime, endTime, channelName, "", channelNumber, activity, this);
        }catch (Exception ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Please check device Setting and Sync Calendar")
                    .setCancelable(false)
                    .setTitle("Calendar Error")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    //view holder class
    public class ScheduleViewHolder extends RecyclerView.ViewHolder{
        public TextView programNameText;
        public ImageView logoImage, reminderImage;
        public TextView channelText, timeText;
        /**
         * The five row views are looked up once per holder, so binding only has to set their
         * content.
         */
        public ScheduleViewHolder(View view){
            super(view);
            programNameText = (TextView)view.findViewById(R.id.textView31);
            channelText = (TextView)view.findViewById(R.id.textView30);
            timeText = (TextView)view.findViewById(R.id.textView33);
            logoImage = (ImageView)view.findViewById(R.id.imgChannel);
            reminderImage = (ImageView)view.findViewById(R.id.imgReminder);
        }
    }
}
