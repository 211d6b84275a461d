/*
 * A RecyclerView adapter that lists similar channels, showing each channel's name, number and logo
 * and the start time and title of its current and next programme. onCreateViewHolder and
 * onBindViewHolder hand off to createChannelViewHolder and bindChannel. Tapping a card stores the
 * channel's display name and id in AppUtils statics and then starts ChannelDetailMain. The
 * constructor keeps the caller's list by reference.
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
import com.obreza.activities.ChannelDetailMain;
import com.obreza.apphelpers.AppUtils;
import com.obreza.gson.SimilarChannelRootObj;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SimilarChannelAdapter  extends RecyclerView.Adapter<SimilarChannelAdapter.ChannelViewHolder> {
    Activity activity;
    List<SimilarChannelRootObj.Channel> channels;

    public SimilarChannelAdapter(Activity activity, List<SimilarChannelRootObj.Channel> channels) {
        this.activity = activity;
        this.channels = channels;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createChannelViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder channelViewHolder, int i) {
        bindChannel(channelViewHolder, i);
    }

    /**
     * Each channel needs at least one programme entry: index 0 is now, index 1 (if any) is next.
     */
    public void bindChannel(ChannelViewHolder holder, final int position) {
        holder.channelNameText.setText(channels.get(position).channeldisplayname);
        holder.channelNumberText.setText("Ch."+ channels.get(position).lcn);
        Picasso.with(activity).load(channels.get(position).channellogourl).into(holder.logoImage);
        SimpleDateFormat sdf1, sdf;
        // Start strings are parsed as yyyyMMddHHmm and shown as 12-hour time with an AM/PM marker.
        // For example, a start ending in 1930 shows as 07:30 PM. Both formats use the default time
        // zone, so no shift occurs between parsing and formatting.
        sdf1 = new SimpleDateFormat("yyyyMMddHHmm");
        sdf = new SimpleDateFormat("hh:mm aa");
        // The click listener is set before the start times parse, so a failure still leaves this
        // channel's listener; the times are cleared first, so a failed one shows no recycled time.
        holder.nowTimeText.setText("");
        holder.nextTimeText.setText("");
        try {
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener reads channels at tap time, using the position captured when
                    // the row was bound.
                    AppUtils.channelName = channels.get(position).channeldisplayname;
                    AppUtils.channelId = channels.get(position).channelid;
                    activity.startActivity(new Intent(activity, ChannelDetailMain.class));
                }
            });
            Date nowtime = sdf1.parse(channels.get(position).programme.get(0).start);
            holder.nowTimeText.setText(sdf.format(nowtime));
            // With a single programme entry, get(1) throws here after the now time is already set,
            // and the catch leaves the next time blank.
            nowtime = sdf1.parse(channels.get(position).programme.get(1).start);
            holder.nextTimeText.setText(sdf.format(nowtime));

        }catch (Exception e){
            e.printStackTrace();
        }

        holder.nowProgramText.setText(channels.get(position).programme.get(0).title);
        // The next title falls back to an empty string when there is only one entry; the now title
        // is set outside the try, so it is read even when time parsing fails.
        holder.nextProgramText.setText(channels.get(position).programme.size() > 1 ? channels.get(position).programme.get(1).title : "");
    }

    public ChannelViewHolder createChannelViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated against the parent without being attached, so the parent's layout
        // params apply while RecyclerView does the attaching.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.similar_channel_item, viewGroup, false);
        return new ChannelViewHolder(view);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder{
        public TextView channelNameText, channelNumberText, nowTimeText, nowProgramText,
                nextTimeText, nextProgramText;
        public ImageView logoImage;
        public CardView cardView;
        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelNameText = itemView.findViewById(R.id.textView31);
            channelNumberText = itemView.findViewById(R.id.textView30);
            logoImage = itemView.findViewById(R.id.imgChannel);
            nowTimeText = itemView.findViewById(R.id.txtNowTime);
            nowProgramText = itemView.findViewById(R.id.txtNowProg);
            nextTimeText = itemView.findViewById(R.id.txtNextTime);
            nextProgramText = itemView.findViewById(R.id.txtNextProg);
            cardView = itemView.findViewById(R.id.cardTimeString);
        }
    }

}
