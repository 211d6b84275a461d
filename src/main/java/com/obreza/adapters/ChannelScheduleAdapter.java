/*
 * Binds one channel's programmes to cards in a RecyclerView and opens ProgramDetailMain for a
 * tapped card. onCreateViewHolder and onBindViewHolder only forward to createItemViewHolder and
 * bindItem, which do the work. A tap passes the programme's start time and id, and the adapter's
 * single channel id, through static AppUtils fields rather than Intent extras.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obreza.R;
import com.obreza.activities.ProgramDetailMain;
import com.obreza.apphelpers.AppUtils;
import com.obreza.gson.ScheduleRootObj;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter listing programmes for one channel. The channelId passed in is used for every row.
 */
public class ChannelScheduleAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference as passed; getItemCount and every bind read it directly, so it must not be
     * null.
     */
    List<ScheduleRootObj.Programme> programmes;
    Activity activity;
    /**
     * Copied into AppUtils.channelId on each tap; a null here is passed on as null.
     */
    String channelId=null;

    public ChannelScheduleAdapter(Activity activity, List<ScheduleRootObj.Programme> programmes,String channelId) {
        this.activity = activity;
        this.channelId=channelId;
        this.programmes = programmes;
    }

    @Override
    public int getItemCount() {
        return this.programmes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createItemViewHolder is the only source of this adapter's
        // holders.
        bindItem((SimilarProgramViewHolder) holder, position);
    }

    /**
     * Looks up the row's views once, so each bind only sets text, images, visibility and the click
     * listener.
     */
    public class SimilarProgramViewHolder extends RecyclerView.ViewHolder {

        public TextView genreText;
        public TextView hiddenIcon;
        public TextView timeText;
        public ImageView programImage;
        public ImageView channelLogo;
        public TextView titleText;
        public CardView card;

        public SimilarProgramViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.textView34);
            // This adapter only ever hides this view, on every bind.
            hiddenIcon = (TextView) itemView.findViewById(R.id.textView37);
            timeText = (TextView) itemView.findViewById(R.id.textView36);
            genreText = (TextView) itemView.findViewById(R.id.textView35);
            programImage = (ImageView) itemView.findViewById(R.id.imgProgram);
            channelLogo = (ImageView) itemView.findViewById(R.id.imgChannel);
            card= (CardView) itemView.findViewById(R.id.cardlayoutItem);

        }
    }

    /**
     * Reads the programme at this position for title, relative start time and the genre pair; a
     * null genre or subgenre prints as "null".
     */
    public void bindItem(final SimilarProgramViewHolder viewHolder, final int position) {
        viewHolder.titleText.setText(programmes.get(position).title);
        // Start times arrive as "yyyy-MM-dd'T'HH:mm:ss", the same pattern the click handler
        // parses.
        viewHolder.timeText.setText(AppUtils.formatRelativeDate(programmes.get(position).start,"yyyy-MM-dd'T'HH:mm:ss"));
        viewHolder.genreText.setText(programmes.get(position).genre+" | "+programmes.get(position).subgenre);

        // Picasso loads the programme image asynchronously into the recycled view.
        Picasso.with(activity).load(programmes.get(position).programmeurl).into(viewHolder.programImage);

        // Both are hidden on every bind because all rows belong to the same channel.
        viewHolder.channelLogo.setVisibility(View.GONE);
        viewHolder.hiddenIcon.setVisibility(View.GONE);
        // A new listener is set on each bind, replacing the one left from the row's previous
        // position.
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rewrites the start time as 12 digits: year, month, day, hour, minute. Seconds
                // are dropped.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    Date date = inputFormat.parse(programmes.get(position).start);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMddHHmm");
                    AppUtils.programStartTime = outputFormat.format(date);

                }catch(Exception e)
                { e.printStackTrace();}
                // This also runs when parsing failed. AppUtils.programStartTime then keeps whatever
                // value it held before.
                AppUtils.programId =programmes.get(position).programmeid;
                AppUtils.channelId =channelId;
                // ProgramDetailMain reads its input from these AppUtils fields, so they are set
                // before the activity starts.
                activity.startActivity(new Intent(activity, ProgramDetailMain.class));
            }
        });
    }

    /**
     * Every row uses the same layout; viewType is ignored.
     */
    public SimilarProgramViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_program_item, parent, false);
        return new SimilarProgramViewHolder(v);
    }
}
