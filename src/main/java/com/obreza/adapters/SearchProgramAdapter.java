/*
 * Binds search results to cards in a RecyclerView and opens ProgramDetailMain for a tapped result.
 * The framework callbacks only forward to inflateViewHolder and bindProgramItem. A tap hands the
 * programme's start time, programme id and channel id to ProgramDetailMain through static AppUtils
 * fields, each row using its own channel id.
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
import com.obreza.gson.SearchRootObject;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists the programmes a search found. Each row shows the title, channel number, time, channel
 * logo and programme image.
 */
public class SearchProgramAdapter extends RecyclerView.Adapter  {
    Activity activity;
    /**
     * Held by reference as passed; getItemCount reads its size on every call.
     */
    List<SearchRootObject.Programme> programmes;

    public SearchProgramAdapter(Activity activity,List<SearchRootObject.Programme> programmes)
    {
        this.activity=activity;
        this.programmes=programmes;
    }

    @Override
    public int getItemCount() {
        return programmes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because inflateViewHolder builds every holder of this adapter.
        bindProgramItem((SimilarProgramViewHolder) holder,i);
    }

    public void bindProgramItem(SimilarProgramViewHolder holder,final int position)
    {
        // Every field is read from programmes at the bound position. The click handler captures
        // that same position.
        holder.titleText.setText(programmes.get(position).programmename);
        // Prefixes the channel number, so an lcn of 105 shows as "Ch.105".
        holder.lcnText.setText("Ch." + programmes.get(position).lcn);
        holder.timeText.setText(programmes.get(position).timestring);
        // A tap stores the programme in static AppUtils fields and opens ProgramDetailMain on it.
        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start time is expected in this pattern and stored as twelve digits, with
                // seconds dropped.
                SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    // If the start time fails to parse, AppUtils.programStartTime keeps its earlier value,
                    // but the two ids below are still set.
                    Date startDate = inSdf.parse(programmes.get(position).StartTime);
                    SimpleDateFormat outputFormat=new SimpleDateFormat("yyyyMMddHHmm");
                    AppUtils.programStartTime=outputFormat.format(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                AppUtils.programId=programmes.get(position).ProgrammeID;
                AppUtils.channelId =programmes.get(position).ChannelID;
                activity.startActivity(new Intent(activity, ProgramDetailMain.class));
            }
        });
        // The channel logo comes from LogoFileURL and the programme image from imagefilepath, both
        // loaded by Picasso into this holder's views.
        Picasso.with(activity).load(programmes.get(position).LogoFileURL).into(holder.channelImage);
        Picasso.with(activity).load(programmes.get(position).imagefilepath).into(holder.programImage);
    }

    /**
     * Uses the same card layout as the channel schedule list; viewType is ignored.
     */
    public SimilarProgramViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_program_item, parent, false);
        return new SimilarProgramViewHolder(view);
    }

    /**
     * Resolves the card's views once per holder. The layout's ids are generic, so the field names
     * tell which text each view carries in search results.
     */
    public class SimilarProgramViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView channelImage;
        public TextView titleText;
        public TextView lcnText;
        public TextView timeText;
        public TextView extraText;
        public ImageView programImage;
        public CardView itemCard;


        public SimilarProgramViewHolder(View itemView) {
            super(itemView);

            titleText=itemView.findViewById(R.id.textView34);
            lcnText=itemView.findViewById(R.id.textView37);
            timeText=itemView.findViewById(R.id.textView36);
            extraText=itemView.findViewById(R.id.textView35);
            programImage=itemView.findViewById(R.id.imgProgram);
            channelImage=itemView.findViewById(R.id.imgChannel);
            itemCard=itemView.findViewById(R.id.cardlayoutItem);
        }
    }
}
