/*
 * Shows a selectable list of date labels in a RecyclerView. The entry whose index equals
 * AppUtils.selectedDateIndex gets an icon and the selected text color. Selection lives in that
 * static field rather than in the adapter, so DateParamAdapter, which reads and writes the same
 * field, sees the same choice. Clicking a row stores its position and rebinds every row so the old
 * mark is cleared.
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

import java.util.List;

public class DateFilterAdapter extends RecyclerView.Adapter {

    List<String> items;
    Activity activity;

    public DateFilterAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only produces DateFilterViewHolder instances.
        bindItem((DateFilterViewHolder) holder, position);
    }

    public class DateFilterViewHolder extends RecyclerView.ViewHolder {

        public ImageView selectedIcon;
        public TextView dateText;
        public RelativeLayout itemLayout;

        public DateFilterViewHolder(View itemView) {
            super(itemView);

            dateText=(TextView) itemView.findViewById(R.id.txtDateTime);
            selectedIcon= (ImageView) itemView.findViewById(R.id.imgSelected);
            itemLayout= (RelativeLayout) itemView.findViewById(R.id.channelDateFilterLayout);
        }
    }

    public void bindItem(DateFilterViewHolder viewHolder, final int position) {
        viewHolder.dateText.setText(items.get(position));
        // Both branches set icon and color since holders are recycled; with index 2 selected, row
        // 2 shows the icon and rows 0, 1 and 3 hide it.
        if(AppUtils.selectedDateIndex ==position)
        {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            viewHolder.dateText.setTextColor(activity.getResources().getColor(R.color.text_selected));
        }
        else
        {
            viewHolder.selectedIcon.setVisibility(View.GONE);
            viewHolder.dateText.setTextColor(activity.getResources().getColor(R.color.text_unselected));
        }


        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time; a later rebind replaces this
                // listener with one for the new position.
                AppUtils.selectedDateIndex =(position);
                // A full refresh is used rather than two item updates, so the adapter need not
                // remember the previous selection.
                notifyDataSetChanged();
            }
        });

    }

    public DateFilterViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_datefilter_item, parent, false);
        return new DateFilterViewHolder(v);
    }
}
