/*
 * Lists genre names in a RecyclerView and marks the one whose index equals the static
 * AppUtils.selectedGenreIndex with an icon and a highlight color. Tapping a genre writes its
 * position into that field and refreshes the list, so other code reading the field sees the choice
 * without holding this adapter. Row views come from genre_list_item and are recycled through
 * GenreViewHolder.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obreza.R;
import com.obreza.apphelpers.AppUtils;
import com.obreza.gson.HybridGenreRoot;

import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter {

    List<HybridGenreRoot.Channelgenre> genres;
    Activity activity;

    public GenreAdapter(Activity activity, List<HybridGenreRoot.Channelgenre> genres) {
        this.activity = activity;
        this.genres = genres;
    }

    @Override
    public int getItemCount() {
        return this.genres.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast matches createItemViewHolder, the only source of holders here.
        bindItem((GenreViewHolder) holder, position);
    }

    public class GenreViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public RelativeLayout itemLayout;
        public ImageView selectedIcon;

        public GenreViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.txtGenreName);
            itemLayout= (RelativeLayout) itemView.findViewById(R.id.genrelayout);
            selectedIcon=(ImageView) itemView.findViewById(R.id.imgSelected);
        }
    }

    public void bindItem(GenreViewHolder viewHolder, final int position) {

        // Selection is compared by position, not by genre, so if the genres list is replaced the
        // stored index points at whatever entry now sits there. Both branches reset icon and color
        // for recycled rows.
        if(AppUtils.selectedGenreIndex ==position)
        {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            viewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.text_selected));
        }
        else {

            viewHolder.selectedIcon.setVisibility(View.GONE);
            viewHolder.nameText.setTextColor(activity.getResources().getColor(R.color.black));
        }

        // HybridCategoryName is the label shown; the selection state above does not depend on it.
        viewHolder.nameText.setText(genres.get(position).HybridCategoryName);




        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, and rebinding installs a fresh listener.
                AppUtils.selectedGenreIndex =position;
                notifyDataSetChanged();
            }
        });

    }

    public GenreViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.genre_list_item, parent, false);
        return new GenreViewHolder(v);
    }
}
