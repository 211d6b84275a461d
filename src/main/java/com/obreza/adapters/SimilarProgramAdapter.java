/*
 * A RecyclerView adapter for similar programmes; each row shows the title, channel number, a
 * relative start time, the genre and subgenre, the channel logo and the programme image.
 * onCreateViewHolder and onBindViewHolder hand off to createProgramViewHolder and bindProgram. A
 * card tap writes the programme's start time, programme id and channel id into AppUtils statics
 * and then starts ProgramDetailMain. The list is held by reference, so the caller must keep it in
 * step with any change notifications.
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
import com.obreza.gson.SimilarProgramsRootObj;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SimilarProgramAdapter extends RecyclerView.Adapter<SimilarProgramAdapter.ProgramViewHolder> {
    Activity activity;
    List<SimilarProgramsRootObj.Simillarprogram> programs;

    public SimilarProgramAdapter(Activity activity, List<SimilarProgramsRootObj.Simillarprogram> programs) {
        this.activity = activity;
        this.programs = programs;
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createProgramViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder programViewHolder, int i) {
        bindProgram(programViewHolder, i);
    }

    public void bindProgram(ProgramViewHolder holder, final int position){
        holder.titleText.setText(programs.get(position).programmename);
        holder.channelNumberText.setText("Ch."+programs.get(position).lcn);
        // The raw StartTime is given to AppUtils.formatRelativeDate together with its pattern,
        // yyyy-MM-dd'T'HH:mm:ss, and that method decides the shown wording.
        holder.timeText.setText(AppUtils.formatRelativeDate(programs.get(position).StartTime, "yyyy-MM-dd'T'HH:mm:ss"));
        // For example, "Drama | Crime". A null genre or subgenre prints as the word null through
        // string concatenation.
        holder.genreText.setText(programs.get(position).genre+" | "+programs.get(position).subgenre);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // StartTime is reformatted only at tap time, from yyyy-MM-dd'T'HH:mm:ss to
                // yyyyMMddHHmm, dropping seconds. On a parse failure AppUtils.programStartTime keeps its
                // previous value.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    Date s = sdf.parse(programs.get(position).StartTime);
                    sdf = new SimpleDateFormat("yyyyMMddHHmm");
                    AppUtils.programStartTime = sdf.format(s);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The ids are set even when the start time failed to parse, so the detail screen
                // may pair them with an older start time.
                AppUtils.programId = programs.get(position).programid;
                AppUtils.channelId = programs.get(position).channelid;
                activity.startActivity(new Intent(activity, ProgramDetailMain.class));

            }
        });
        // Logo and programme image load separately; either can fail without affecting the other.
        Picasso.with(activity).load(programs.get(position).logofileurl).into(holder.channelLogo);
        Picasso.with(activity).load(programs.get(position).imagefilepath).into(holder.programImage);
    }

    public ProgramViewHolder createProgramViewHolder(ViewGroup viewGroup, int i){
        // The view is inflated against the parent without being attached, so the parent's layout
        // params apply while RecyclerView does the attaching.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.similar_program_item, viewGroup, false);
        return new ProgramViewHolder(view);
    }

    public class ProgramViewHolder extends RecyclerView.ViewHolder{
        public TextView titleText, channelNumberText, timeText, genreText;
        public ImageView programImage, channelLogo;
        public CardView cardView;
        public ProgramViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView34);
            channelNumberText = itemView.findViewById(R.id.textView37);
            timeText = itemView.findViewById(R.id.textView36);
            genreText = itemView.findViewById(R.id.textView35);
            programImage = itemView.findViewById(R.id.imgProgram);
            channelLogo = itemView.findViewById(R.id.imgChannel);
            cardView = itemView.findViewById(R.id.cardlayoutItem);
        }
    }
}
