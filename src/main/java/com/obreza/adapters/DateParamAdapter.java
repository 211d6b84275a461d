/*
 * Renders date labels as boxed chips in a RecyclerView. The chip whose index equals
 * AppUtils.selectedDateIndex gets a filled box and white text. It shares that static index with
 * DateFilterAdapter, so a pick made in either list moves the highlight in both once each redraws.
 * Each click stores the row's position and redraws the whole list.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obreza.R;
import com.obreza.apphelpers.AppUtils;

import java.util.List;

public class DateParamAdapter extends RecyclerView.Adapter {

    List<String> items;
    Activity activity;

    public DateParamAdapter(Activity activity, List<String> items) {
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
        // The cast holds because createItemViewHolder returns only DateParamViewHolder.
        bindItem((DateParamViewHolder) holder, position);
    }

    public class DateParamViewHolder extends RecyclerView.ViewHolder {

        public TextView labelText;
        public RelativeLayout itemLayout;

        public DateParamViewHolder(View itemView) {
            super(itemView);

            labelText = (TextView) itemView.findViewById(R.id.txtDateParam);
            itemLayout=(RelativeLayout) itemView.findViewById(R.id.dateFilterItemLayout);
        }
    }

    public void bindItem(DateParamViewHolder viewHolder, final int position) {
        viewHolder.labelText.setText(items.get(position));
        // Background and text color are reset in both branches because a recycled holder keeps the
        // last chip's styling. Selecting index 0 gives row 0 the filled box and white text while
        // every other row gets the outline box.
        if(position == AppUtils.selectedDateIndex)
        {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.rectangular_box_background_filled);
            viewHolder.labelText.setTextColor(activity.getResources().getColor(R.color.white));
        }

        else
        {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.rectangular_box_background);
            viewHolder.labelText.setTextColor(activity.getResources().getColor(R.color.material_blue_grey_800));
        }


        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.selectedDateIndex =position;
                // Redraws all chips so the previously filled one reverts to the outline style.
                notifyDataSetChanged();
            }
        });

    }

    public DateParamViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_filter_item, parent, false);
        return new DateParamViewHolder(v);
    }
}
