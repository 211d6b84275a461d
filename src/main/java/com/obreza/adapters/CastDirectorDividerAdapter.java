/*
 * Builds a short preview list of either actors or directors: criteria "cast" in any case selects
 * actors, and any other value selects directors. getCount caps the number of rows, and getView
 * hides the divider on the last row shown. Rows reuse their views through a holder kept as the
 * view's tag, photos load through Picasso, and each tap starts SearchPage with strSearchCriteria
 * and strSearchText extras.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.obreza.R;
import com.obreza.activities.SearchPage;
import com.obreza.gson.CastDirectorRootObj;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows at most four actors, or at most four directors, with a divider under each item except the
 * last shown. Tapping an item opens SearchPage for that name.
 */
public class CastDirectorDividerAdapter extends BaseAdapter {

    Activity activity;
    List<CastDirectorRootObj.Actor> actors;
    List<CastDirectorRootObj.Director> directors;
    String criteria;

    public CastDirectorDividerAdapter(Activity act, List<CastDirectorRootObj.Actor> actrs, List<CastDirectorRootObj.Director> dirs,String crit) {

        actors = actrs;
        directors = dirs;
        activity = act;
        criteria = crit;

        // Each adapter holds the inflater of its own activity.
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // Any criteria other than "cast" (any case) means directors, capped the same way. For
        // example, 6 actors give 4 rows.
        if(criteria.equalsIgnoreCase("cast")){
            if(actors.size() > 4) return 4;
            else return actors.size();
        }
        else{
            return directors.size() > 4 ? 4 : directors.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the actor or director.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This null initializer runs before the constructor body, so the inflater assigned there is
     * kept.
     */
    public LayoutInflater inflater = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CastDirectorDividerAdapter.CastDirectorDividerHolder holder;

        if(convertView == null) {
            // With a null root, the layout's own layout_ attributes are not applied to the row.
            convertView = inflater.inflate(R.layout.cast_director_item, null);
            holder = new CastDirectorDividerAdapter.CastDirectorDividerHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.textView26);
            holder.dividerView = convertView.findViewById(R.id.deviderView);
            holder.photoView = (CircularImageView) convertView.findViewById(R.id.imageView7);
            holder.layoutView = (LinearLayout) convertView.findViewById(R.id.castDirLayout);

            convertView.setTag(holder);
        }
        else {
            holder = (CastDirectorDividerAdapter.CastDirectorDividerHolder) convertView.getTag();
        }

        // Shown unless this is the last row, as a recycled row may have had it hidden.
        holder.dividerView.setVisibility(View.VISIBLE);
        if(criteria.equalsIgnoreCase("cast")){
            holder.nameView.setText(actors.get(position).castname);
            Picasso.with(activity).load(actors.get(position).castimagefilepath).into(holder.photoView);

            // The divider goes away at position 3 when the list has more than four entries,
            // matching the cap in getCount, and otherwise at the list's last index; for example, 6
            // actors hide it on row 3 and 2 actors hide it on row 1.
            if(actors.size() > 4) {
                if (position == 3)
                    holder.dividerView.setVisibility(View.GONE);
            }
            else if(position == actors.size()-1)
                holder.dividerView.setVisibility(View.GONE);
        }
        else{
            holder.nameView.setText(directors.get(position).castname);
            Picasso.with(activity).load(directors.get(position).castimagefilepath).into(holder.photoView);

            if(directors.size() > 4) {
                if (position == 3)
                    holder.dividerView.setVisibility(View.GONE);
            }
            else if(position == directors.size()-1)
                holder.dividerView.setVisibility(View.GONE);
        }

        holder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends strSearchCriteria as "cast" or "director" and strSearchText as the tapped
                // name.
                Intent intent = new Intent(activity, SearchPage.class);

                String searchText = "";

                if(criteria.equalsIgnoreCase("cast")){
                    holder.nameView.setText(actors.get(position).castname);
                    intent.putExtra("strSearchCriteria", "cast");
                    searchText = actors.get(position).castname;
                }
                else{
                    holder.nameView.setText(directors.get(position).castname);
                    intent.putExtra("strSearchCriteria", "director");
                    searchText = directors.get(position).castname;
                }

                intent.putExtra("strSearchText", searchText);

                activity.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Holds the row's views, divider included, so reused rows skip findViewById.
     */
    public static class CastDirectorDividerHolder {
        public TextView nameView;
        public View dividerView;
        public LinearLayout layoutView;
        CircularImageView photoView;
    }
}
