/*
 * Shows top programmes as cards with name, start time and image, and opens the programme detail
 * screen when a card is tapped. Before starting that screen, the click handler copies the
 * programme's id, its channel id and a reformatted start time into static AppUtils fields. The
 * detail screen and the adapter therefore share state through those fields rather than through the
 * Intent. starttime strings are expected in the pattern yyyy-MM-dd'T'HH:mm:ss for both display and
 * reformatting.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obreza.R;
import com.obreza.activities.ProgramDetailMain;
import com.obreza.apphelpers.AppUtils;
import com.obreza.gson.TopProgramsRoot;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TopProgramsAdapter extends RecyclerView.Adapter {

    List<TopProgramsRoot.Programme> programmes;
    Activity activity;

    public TopProgramsAdapter(Activity activity, List<TopProgramsRoot.Programme> programmes) {
        this.activity = activity;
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
        // The cast relies on createItemViewHolder returning TopProgramsViewHolder.
        bindItem((TopProgramsViewHolder) holder, position);
    }

    public class TopProgramsViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView timeText;
        public ImageView programImage;
        public RelativeLayout itemLayout;

        public TopProgramsViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.txtProgramName);
            timeText = (TextView) itemView.findViewById(R.id.txtTimeString);
            programImage = (ImageView) itemView.findViewById(R.id.imageView5);
            itemLayout= (RelativeLayout) itemView.findViewById(R.id.layoutProgView);

        }
    }

    public void bindItem(final TopProgramsViewHolder viewHolder, final int position) {
        viewHolder.nameText.setText(programmes.get(position).programmename);
        // The pattern string tells AppUtils.formatRelativeDate how to read starttime; it must
        // match the one parsed on click.
        viewHolder.timeText.setText(AppUtils.formatRelativeDate(programmes.get(position).starttime, "yyyy-MM-dd'T'HH:mm:ss"));

        // Picasso loads the image asynchronously into the recycled ImageView, so the card text can
        // appear before the picture.
        Picasso.with(activity).load(programmes.get(position).imagefilepath)
                .into(viewHolder.programImage);

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parsing and formatting both use the default locale and time zone, so the clock
                // fields carry over unchanged. A time part of T20:30:15 ends as the digits 2030
                // after the date digits, with separators and seconds dropped.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    Date date = inputFormat.parse(programmes.get(position).starttime);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMddHHmm");
                    AppUtils.programStartTime = outputFormat.format(date);

                }catch(ParseException e)
                { e.printStackTrace();}
                // This runs even after a failed parse, leaving AppUtils.programStartTime at its previous
                // value.
                AppUtils.programId =programmes.get(position).programid;
                // These fields are written before startActivity so they are in place when the
                // detail screen starts.
                AppUtils.channelId =programmes.get(position).channelid;


                // Uses the adapter's activity as context, so the detail screen opens on top of it.
                activity.startActivity(new Intent(activity, ProgramDetailMain.class));
            }
        });

    }

    public TopProgramsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        try {

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_top_programs, parent, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new TopProgramsViewHolder(v);
    }
}
