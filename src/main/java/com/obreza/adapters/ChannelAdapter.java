/*
 * Feeds a list view with channels from a genre result, showing each channel's number, logo and
 * favorite marker. getView reuses rows through a holder kept in the view's tag, so the three child
 * lookups happen once per inflated row. Image loading is handed to Picasso with the activity as
 * context.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obreza.R;
import com.obreza.gson.ChannelByGenreRootObj;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

    List<ChannelByGenreRootObj.Channel> channels;
    Activity activity;
    /**
     * Static, so each new adapter overwrites the inflater shared by all instances; it is set in
     * the constructor and read in getView.
     */
    public static LayoutInflater inflater = null;

    public ChannelAdapter(Activity a, List<ChannelByGenreRootObj.Channel> channels) {
        activity = a;
        this.channels = channels;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the slot rather than the channel
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.channel_item, null);
            viewHolder = new ChannelViewHolder();
            viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.imgChannel);
            viewHolder.lcnText = (TextView) convertView.findViewById(R.id.txtLcn);
            viewHolder.favoriteImage= (ImageView) convertView.findViewById(R.id.imgFavChannel);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ChannelViewHolder) convertView.getTag();
        }
        // The channel number gets a "Ch. " prefix, so an lcn of 101 reads "Ch. 101".
        viewHolder.lcnText.setText("Ch. "+channels.get(position).lcn);
        Picasso.with(activity).load(channels.get(position).logofileurl).into(viewHolder.logoImage);

        // Only the string "1", in any case, shows the marker. Both branches set visibility because
        // a recycled row keeps the previous channel's state.
        if(channels.get(position).ischannelfavorite.equalsIgnoreCase("1"))
        {
            viewHolder.favoriteImage.setVisibility(View.VISIBLE);
        }

        else
        {
            viewHolder.favoriteImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ChannelViewHolder
    {
        public TextView lcnText;
        public ImageView logoImage;
        public ImageView favoriteImage;
    }
}
