/*
 * Lists either actors or directors in a ListView, each with a name and a photo that Picasso loads
 * from castimagefilepath, and opens SearchPage for the tapped name. criteria chooses the list:
 * "cast" in any case means actors and any other value means directors, and getCount, getView and
 * the click handler all follow that choice. Rows reuse their views through a holder stored as the
 * view's tag.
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

public class CastDirectorAdapter extends BaseAdapter {

    Activity activity;
    List<CastDirectorRootObj.Actor> actors;
    List<CastDirectorRootObj.Director> directors;
    String criteria;

    public CastDirectorAdapter(Activity act, List<CastDirectorRootObj.Actor> actrs, List<CastDirectorRootObj.Director> dirs,String crit) {

        actors = actrs;
        directors = dirs;
        activity = act;
        criteria = crit;

        // Each adapter holds the inflater of its own activity.
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // Counts every entry of the chosen list; the list for the other criteria is not read here.
        if(criteria.equalsIgnoreCase("cast"))
            return actors.size();
        else
            return directors.size();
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

        final CastDirectorHolder holder;

        if(convertView == null) {
            // With a null root, the layout's own layout_ attributes are not applied to the row.
            convertView = inflater.inflate(R.layout.cast_director_item, null);
            holder = new CastDirectorHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.textView26);
            holder.layoutView = (LinearLayout) convertView.findViewById(R.id.castDirLayout);
            holder.photoView = (CircularImageView) convertView.findViewById(R.id.imageView7);

            convertView.setTag(holder);
        }
        else {
            holder = (CastDirectorHolder) convertView.getTag();
        }

        if(criteria.equalsIgnoreCase("cast")){
            holder.nameView.setText(actors.get(position).castname);
            // A reused row gets a fresh Picasso request for the photo at its current position.
            Picasso.with(activity).load(actors.get(position).castimagefilepath).into(holder.photoView);
        }
        else{
            holder.nameView.setText(directors.get(position).castname);
            Picasso.with(activity).load(directors.get(position).castimagefilepath).into(holder.photoView);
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
     * Holds the row's views so reused rows skip findViewById.
     */
    public static class CastDirectorHolder {
        public TextView nameView;
        public LinearLayout layoutView;
        CircularImageView photoView;
    }
}
