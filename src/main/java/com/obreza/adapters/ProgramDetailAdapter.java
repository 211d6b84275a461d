/*
 * Shows one TV programme's full details as the only row of a RecyclerView, filling its times,
 * channel, genres, synopsis, logo and cast and director lists into one inflated layout. Binding
 * also chooses between an air-time progress bar with a check-in icon and a reminder icon, by
 * comparing the device clock with the parsed start and end. Tapping the reminder icon either
 * passes the programme to AppUtils.addCalendarReminder through addToCalendar, or calls the
 * delete-reminder API and rebinds on success. The programme detail and the actor and director
 * lists are shared with other screens through static AppUtils fields, and addToCalendar relies on
 * fields set by the latest bind.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.activities.CastDirectorPage;
import com.obreza.activities.SearchPage;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.ListViewUtils;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.CastDirectorRootObj;
import com.obreza.gson.ProgramDetailRootObj;
import com.obreza.gson.ResponseRootObj;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProgramDetailAdapter extends RecyclerView.Adapter{

    Activity activity;
    /**
     * synopsis, programName, channelName and lcn are copied from the programme during binding and
     * read later by addToCalendar. The optional ones keep their previous value when the
     * programme's field is null.
     */
    String synopsis;
    String programName;
    /**
     * Set only when bindProgramItem parses a non-null start time. Until then startTime and endTime
     * are null, and addToCalendar falls into its error dialog.
     */
    Date startTime,endTime,currentTime;
    String lcn;
    String channelName;
    /**
     * Replaced by reloadProgram. After a successful delete, its isreminder and reminderid are
     * reset in place.
     */
    private ProgramDetailRootObj.ProgramRootObject programDetail;
    /**
     * Holds the last parsed delete-reminder reply.
     */
    private ResponseRootObj.RootObject reminderResponse;
    /**
     * Either list may be null, which hides its card in bindProgramItem.
     */
    private List<CastDirectorRootObj.Actor> actors;
    private List<CastDirectorRootObj.Director> directors;

    public ProgramDetailAdapter(Activity activity, ProgramDetailRootObj.ProgramRootObject programDetail, List<CastDirectorRootObj.Actor> actors, List<CastDirectorRootObj.Director> directors)
    {
        this.activity=activity;
        this.programDetail=programDetail;
        this.actors=actors;
        this.directors=directors;
    }

    @Override
    public int getItemCount() {
        // The whole detail page is a single row, so position is ignored throughout.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        // Every row uses the same layout, so the view type is not used.
        return inflateViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a ProgramDetailViewHolder.
        bindProgramItem((ProgramDetailViewHolder) holder,position);
    }

    public void bindProgramItem(ProgramDetailViewHolder holder, final int position)
    {
        // The full lists reach CastDirectorPage through static AppUtils fields rather than the
        // Intent. Only the type and the programme name go as extras.
        holder.viewAllCastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.actors=actors;
                Intent viewAllIntent=new Intent(activity, CastDirectorPage.class);
                viewAllIntent.putExtra("type","cast");
                viewAllIntent.putExtra("programname",programDetail.programmefulldetailsForapp.programme.programmename);
                activity.startActivity(viewAllIntent);
            }
        });

        holder.viewAllDirectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.directors=directors;
                Intent viewAllIntent=new Intent(activity, CastDirectorPage.class);
                viewAllIntent.putExtra("type","director");
                viewAllIntent.putExtra("programname",programDetail.programmefulldetailsForapp.programme.programmename);
                activity.startActivity(viewAllIntent);
            }
        });
        // Each optional text is set only when present, so a missing value leaves whatever the
        // layout or an earlier bind put there.
        if(programDetail.programmefulldetailsForapp.programme.durationinstring!=null)
        {
            holder.durationText.setText("("+programDetail.programmefulldetailsForapp.programme.durationinstring+")");
        }
        holder.timeText.setText(programDetail.programmefulldetailsForapp.programme.timestring);
        programName=programDetail.programmefulldetailsForapp.programme.programmename;
        if(programDetail.programmefulldetailsForapp.programme.channeldisplayname!=null)
        {
            channelName=programDetail.programmefulldetailsForapp.programme.channeldisplayname;
            holder.channelText.setText(programDetail.programmefulldetailsForapp.programme.channeldisplayname);
        }
        if(programDetail.programmefulldetailsForapp.programme.lcn!=null)
        {
            lcn=programDetail.programmefulldetailsForapp.programme.lcn;
            holder.lcnText.setText("(Ch."+programDetail.programmefulldetailsForapp.programme.lcn+")");
        }
        if(programDetail.programmefulldetailsForapp.programme.genre!=null)
        {
            holder.genreText.setText(programDetail.programmefulldetailsForapp.programme.genre);
            // A tap on genre or subgenre opens SearchPage with criteria "category" or
            // "subcategory" and the tapped value as search text.
            holder.genreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent catIntent=new Intent(activity,SearchPage.class);
                    catIntent.putExtra("strSearchCriteria","category");
                    catIntent.putExtra("strSearchText",programDetail.programmefulldetailsForapp.programme.genre);
                    activity.startActivity(catIntent);
                }
            });
        }
        if(programDetail.programmefulldetailsForapp.programme.subgenre!=null)
        {
            holder.subgenreText.setText(programDetail.programmefulldetailsForapp.programme.subgenre);
            holder.subgenreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent catIntent=new Intent(activity,SearchPage.class);
                    catIntent.putExtra("strSearchCriteria","subcategory");
                    catIntent.putExtra("strSearchText",programDetail.programmefulldetailsForapp.programme.subgenre);
                    activity.startActivity(catIntent);
                }
            });
        }
        if(programDetail.programmefulldetailsForapp.programme.synopsis!=null)
        {
            synopsis=programDetail.programmefulldetailsForapp.programme.synopsis;
            holder.synopsisText.setText(programDetail.programmefulldetailsForapp.programme.synopsis);
        }
        // Episode text comes first. Otherwise the production year is shown in parentheses, e.g.
        // "(2019)", and a null, "0" or empty year makes the view invisible while keeping its
        // space.
        if(programDetail.programmefulldetailsForapp.programme.episodetext!=null) {
            holder.seasonEpisodesText.setText(programDetail.programmefulldetailsForapp.programme.episodetext.toString());
        }
        else if(programDetail.programmefulldetailsForapp.programme.productionyear==null || programDetail.programmefulldetailsForapp.programme.productionyear.equalsIgnoreCase("0") || programDetail.programmefulldetailsForapp.programme.productionyear.equalsIgnoreCase("")) {
            holder.seasonEpisodesText.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.seasonEpisodesText.setText("("+programDetail.programmefulldetailsForapp.programme.productionyear+")");
        }
        Picasso.with(activity).load(programDetail.programmefulldetailsForapp.programme.logofileurl).into(holder.logoImage);
        // The pattern has no zone, so times are read in the device's default time zone and
        // compared with the device clock.
        SimpleDateFormat inSdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            // A null start time skips the progress, reminder and check-in setup entirely.
            if (programDetail.programmefulldetailsForapp.programme.starttime != null) {
            Calendar c = Calendar.getInstance();
            currentTime = c.getTime();
            long currentTimeL=c.getTimeInMillis();
                startTime = inSdf.parse(programDetail.programmefulldetailsForapp.programme.starttime);
                endTime = inSdf.parse(programDetail.programmefulldetailsForapp.programme.endtime);
                final SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMddHHmm");
                final String formattedStartTime= outputFormat.format(startTime);
                // Programmes not on air show the reminder icon; a running one shows its progress and check-in
                if(!(currentTime.compareTo(startTime) > 0 && currentTime.compareTo(endTime) < 0)) {
                    // Both ends of the on-air test are strict, so at exactly the start or end time
                    // the programme counts as not on air and keeps the reminder icon.
                    holder.progressBar.setProgress(0);
                    // Only "1" shows the red icon and any other value shows grey. A null
                    // isreminder throws NullPointerException, which is caught below.
                    if(programDetail.programmefulldetailsForapp.programme.isreminder.equalsIgnoreCase("1")) {
                        holder.reminderImage.setImageResource(R.drawable.reminder_red);
                    }
                    else
                    {
                        holder.reminderImage.setImageResource(R.drawable.reminder_grey);
                    }
                    holder.reminderImage.setVisibility(View.VISIBLE);
                    holder.checkinImage.setVisibility(View.GONE);
                }
                else
                {
                    // Elapsed whole minutes over the duration give the percentage. Thirty minutes
                    // into a 120-minute programme gives 30 / 120.0 * 100 = 25. The long is divided
                    // as a double, and the int cast then truncates.
                    long diff = currentTimeL-startTime.getTime();
                    long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                    // Read only for a programme on air, so a missing or non-numeric duration leaves the
                    // reminder of any other programme working.
                    double durationMinute=Double.parseDouble(programDetail.programmefulldetailsForapp.programme.durationinminutes);
                    double progressPercentage=diffMinutes/durationMinute*100;
                    holder.progressBar.setProgress((int) progressPercentage);
                    holder.checkinImage.setVisibility(View.VISIBLE);
                    holder.reminderImage.setVisibility(View.GONE);
                }
                // The listener is set after either branch. If the duration parse throws for an
                // on-air programme, it is skipped, but the reminder icon is hidden in that case.
                holder.reminderImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only "0" adds a reminder, and any other value deletes the one in
                        // reminderid. Before adding, the programme detail, its channel and
                        // programme ids and the start time formatted as yyyyMMddHHmm are stored in
                        // static AppUtils fields for the calendar step.
                        if(programDetail.programmefulldetailsForapp.programme.isreminder.equalsIgnoreCase("0")) {
                            AppUtils.currentProgramDetail = programDetail;
                            AppUtils.programStart = programDetail.programmefulldetailsForapp.programme.channelid;
                            AppUtils.programEnd = programDetail.programmefulldetailsForapp.programme.programid;
                            AppUtils.channelNumber = formattedStartTime;
                            addToCalendar();
                        }
                        else
                        {
                            deleteReminder(programDetail.programmefulldetailsForapp.programme.reminderid);
                        }
                    }
                });
            }
        } catch (ParseException | NumberFormatException | NullPointerException e) {
            // Parse, number and null failures are only logged, so binding goes on to the cast and
            // director lists.
            e.printStackTrace();
        }
        // A null list hides its card. Otherwise CastDirectorDividerAdapter fills the list in
        // "cast" or "director" mode, and ListViewUtils resizes it to its content. View all appears
        // only for more than four entries: five actors show it, four hide it.
        if(actors!=null)
        {
            CastDirectorDividerAdapter castAdapter=new CastDirectorDividerAdapter(activity,actors,directors,"cast");
            holder.castList.setAdapter(castAdapter);
            ListViewUtils.resizeListView(holder.castList,activity);
            if(actors.size()>4) {
                holder.viewAllCastButton.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.viewAllCastButton.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.castCard.setVisibility(View.GONE);
        }
        if(directors!=null)
        {
            CastDirectorDividerAdapter directorAdapter=new CastDirectorDividerAdapter(activity,actors,directors,"director");
            holder.directorList.setAdapter(directorAdapter);
            ListViewUtils.resizeListView(holder.directorList,activity);
            if(directors.size()>4) {
                holder.viewAllDirectorButton.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.viewAllDirectorButton.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.directorCard.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a GET to the DeleteReminderApi string with reminderID filled into its placeholder, and
     * handles the reply in the callback.
     */
    public void deleteReminder(final String reminderID)
    {
        String url=AppUtils.fillPlaceholders(activity.getString(R.string.DeleteReminderApi),new String[]{reminderID});
        NetworkWrapper networkWrapper = new NetworkWrapper(activity);
        networkWrapper.executeGet(url, "0", true, false, activity.getString(R.string.pleasewait), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse apiResponse) {
                try {
                    // An error other than NetworkException, or an empty reply, is dropped without
                    // any message.
                    if (apiResponse.getError() == null) {

                        String data = apiResponse.getResponse();

                        if (data != null && data.length() > 0) {
                            Gson deleteGson=new Gson();
                            reminderResponse=deleteGson.fromJson(data,ResponseRootObj.RootObject.class);
                            if(reminderResponse != null && reminderResponse.response != null) {
                                // On a "true" status the programme is marked as having no reminder
                                // and the row is rebound. That turns the icon grey and makes the
                                // next tap add a reminder. Any other status shows the server's
                                // message.
                                if(reminderResponse.response.responsestatus.equalsIgnoreCase("true")) {
                                    programDetail.programmefulldetailsForapp.programme.isreminder="0";
                                    programDetail.programmefulldetailsForapp.programme.reminderid="0";
                                    notifyDataSetChanged();
                                }
                                else
                                {
                                    AppUtils.showMessageDialog(activity, reminderResponse.response.message);
                                }
                            }

                        }
                    } else if (apiResponse.getError() instanceof NetworkException) {
                        AppUtils.showMessageDialog(activity, "A network error has occurred");
                    }
                } catch (Exception ex)
                {
                    // Any failure while reading the reply, such as a null responsestatus, is only
                    // logged.
                    ex.printStackTrace();
                }
            }
        });
    }

    public ProgramDetailViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_summary_item, parent, false);
        return new ProgramDetailViewHolder(view);
    }

    /**
     * Looks each view up once by id, so binding does not search the layout again.
     */
    public class ProgramDetailViewHolder extends RecyclerView.ViewHolder
    {
        public Button viewAllCastButton;
        public Button viewAllDirectorButton;
        public TextView durationText;
        public TextView timeText;
        public TextView channelText;
        public TextView lcnText;
        public TextView seasonEpisodesText;
        public TextView synopsisText;
        public TextView genreText;
        public TextView subgenreText;
        public ImageView logoImage;
        public ImageView reminderImage;
        public ImageView checkinImage;
        public ProgressBar progressBar;
        public ListView castList;
        public ListView directorList;
        public CardView directorCard;
        public CardView castCard;


        public ProgramDetailViewHolder(View itemView) {
            super(itemView);

            viewAllCastButton=itemView.findViewById(R.id.btnViewAllCast);
            viewAllDirectorButton=itemView.findViewById(R.id.btnViewAllDirector);
            durationText=itemView.findViewById(R.id.textView19);
            timeText=itemView.findViewById(R.id.textView18);
            channelText=itemView.findViewById(R.id.textView22);
            lcnText=itemView.findViewById(R.id.textView23);
            seasonEpisodesText=itemView.findViewById(R.id.txtSeasonEpisodes);
            synopsisText=itemView.findViewById(R.id.txtSysnopsis);
            genreText=itemView.findViewById(R.id.textView24);
            subgenreText=itemView.findViewById(R.id.textView25);
            logoImage=itemView.findViewById(R.id.imageView6);
            reminderImage =itemView.findViewById(R.id.imgReminder);
            checkinImage =itemView.findViewById(R.id.imgCheckin);
            progressBar=itemView.findViewById(R.id.progressBar2);
            castList=itemView.findViewById(R.id.castList);
            directorList=itemView.findViewById(R.id.directorList);
            directorCard=itemView.findViewById(R.id.cardDirector);
            castCard=itemView.findViewById(R.id.cardCast);
        }
    }

    /**
     * Rebinds from the static AppUtils.currentProgramDetail, the same field the reminder tap sets
     * before addToCalendar. The shown programme becomes whatever that shared object holds when
     * this is called.
     */
    public void reloadProgram()
    {
        programDetail=AppUtils.currentProgramDetail;
        notifyDataSetChanged();
    }

    /**
     * Uses the times and texts left by the last bind. Any exception, including null times when no
     * start time was parsed, shows a non-cancelable Calendar Error dialog whose single OK button
     * closes it.
     */
    protected void addToCalendar() {
        try {
            long timestart = startTime.getTime();
            long timeend = endTime.getTime();

            AppUtils.addCalendarReminder(activity, programName, timestart, timeend, channelName, synopsis, lcn, activity,this);
        } catch (Exception ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Please check device Setting and Sync Calendar")
                    .setCancelable(false)
                    .setTitle("Calendar Error")
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = builder.create();

            alertDialog.show();
        }
    }
}
