/*
 * Shows bills as cards in a RecyclerView, each labelled with its bill date, and opens a bill's URL
 * in an outside viewer when its card is tapped. Every count, bind and tap reads the nested
 * billdetails.billlist of the root object given at construction, by position. A tap on a card with
 * a non-empty URL shows a red "Downloading PDF..." bar and then calls openBillPdf, which fires an
 * ACTION_VIEW intent for that URL.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obreza.R;
import com.obreza.apphelpers.MessageBar;
import com.obreza.gson.TransactionResultJson;

public class BillListAdapter extends RecyclerView.Adapter<BillListAdapter.BillViewHolder> {

    private TransactionResultJson.ViewBillsRootObject bills;

    private Activity activity;
    private Context context;

    /**
     * The same Activity fills both fields: as context it starts the viewer intent, and as activity
     * it hosts the message bars.
     */
    public BillListAdapter(TransactionResultJson.ViewBillsRootObject bills, Activity activity) {
        this.bills = bills;
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the nested bill list, so the root object and its
        // billdetails must be non-null once the adapter is attached.
        return (bills.billdetails.billlist.size());
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewbillsitem, parent, false);
        return new BillViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final BillViewHolder holder, final int position) {

        holder.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A card whose URL is the empty string ignores taps: no bar appears and no intent
                // is sent.
                if (!bills.billdetails.billlist.get(position).billurl.equalsIgnoreCase("")) {

                    try {
                        new MessageBar(activity, Color.RED, "Downloading PDF... ", Toast.LENGTH_SHORT, null, null).show();
                        // openBillPdf catches its own launch failure and shows the viewer message
                        // itself.
                        openBillPdf(position);
                    } catch (Exception e) {
                        new MessageBar(activity, Color.RED, "Viewer not installed on your device.", Toast.LENGTH_SHORT, null, null).show();
                    }

                }
            }
        });

        holder.dateText.setText(bills.billdetails.billlist.get(position).billdate);
    }

    public void openBillPdf(int pos) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bills.billdetails.billlist.get(pos).billurl));
            context.startActivity(intent);
        } catch (Exception e) {
            new MessageBar(activity, Color.RED, "Viewer not installed on your device.", Toast.LENGTH_SHORT, null, null).show();
        }
    }

    /**
     * ViewHolder class
     *
     */
    public class BillViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public CardView card;

        public BillViewHolder(View v) {
            super(v);
            dateText = (TextView) v.findViewById(R.id.txtvID);
            // The inflated item root is itself the CardView, so the whole card is the tap target.
            card = (CardView) v;
        }
    }

}
