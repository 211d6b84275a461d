/*
 * Lists payment transactions as cards in a RecyclerView, each showing amount, a formatted date
 * with an ordinal day, status and transaction id. Payment details may be null; every read of them
 * is guarded, with "0", an empty id or the current time used in their place. A status of "Success"
 * shows the success icon and keeps the amount, view and taxes texts visible, while any other
 * status hides them. Tapping a card opens its receipt URL, with "/true" appended, through an
 * ACTION_VIEW intent.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obreza.R;
import com.obreza.apphelpers.MessageBar;
import com.obreza.gson.PaymentsJsonObjects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.TransactionViewHolder> {

    private List<PaymentsJsonObjects.Transaction> transactions;
    private Activity activity;
    private Context context;

    /**
     * The same Activity fills both fields: as context it starts intents and reads strings and
     * colours, and as activity it hosts the message bars.
     */
    public TransactionListAdapter(List<PaymentsJsonObjects.Transaction> transactions, Activity activity) {
        this.transactions = transactions;
        this.context = activity;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tranactionslistresultitem, parent, false);
        return new TransactionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TransactionViewHolder holder, final int position) {

        holder.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Missing payment details or an empty receipt URL make the tap do nothing.
                if (transactions.get(position).paymentdetails != null && !transactions.get(position).paymentdetails.receipturl.equalsIgnoreCase("")) {
                    try {
                        new MessageBar(activity, Color.RED, "Downloading PDF... ", Toast.LENGTH_SHORT, null, null).show();
                        // The "Downloading PDF..." bar is shown before the intent starts; if
                        // startActivity throws, the "Viewer not installed" bar follows it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(transactions.get(position).paymentdetails.receipturl + "/true")));
                    } catch (Exception e) {
                        new MessageBar(activity, Color.RED, "Viewer not installed on your device.", Toast.LENGTH_SHORT, null, null).show();
                    }
                }
            }
        });

        // The amount is reset to "0" first because holders are recycled. Without this, a row with
        // an empty or null amount (or no payment details) would keep the previous row's figure.
        holder.amountText.setText(context.getString(R.string.rs) + " " + "0");
        // Only a non-null, non-empty amount replaces the default, and it is shown as given after
        // the currency string and a space.
        if (transactions.get(position).paymentdetails != null && (transactions.get(position).paymentdetails.amount != null) && !transactions.get(position).paymentdetails.amount.equals("")) {
            holder.amountText.setText(context.getString(R.string.rs) + " " + transactions.get(position).paymentdetails.amount);
        }

        String dateTime = transactions.get(position).paymentdetails != null ? transactions.get(position).paymentdetails.transactiondate : "";
        // Expected input is month/day/year followed by a 12-hour time with seconds and an AM/PM
        // marker.
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");

        // If parsing fails (as for the "" of a transaction without payment details), the current
        // time is displayed instead of the transaction time.
        Date dateObj = new Date();
        try {
            dateObj = inputFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Indexed directly by day of month 1 to 31, with index 0 unused: day 22 gives "nd", day 11
        // gives "th", and day 31 gives "st".
        String[] suffix = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "st"}; // st,nd,rd,th
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        String date = dayFormat.format(dateObj);
        // dayFormat always yields two digits, so day 3 becomes "03", parses to 3 and reads "03rd".
        date += suffix[Integer.parseInt(date)];
        date += new SimpleDateFormat(" MMMM, yyyy, hh:mm a").format(dateObj);
        // The AM/PM text of pattern "a" depends on the default locale; lower-case "am" and "pm"
        // are raised so the row ends in AM or PM either way.
        holder.dateText.setText((date.replace("am", "AM")).replace("pm", "PM"));

        if ((transactions.get(position).paymentdetails != null)
                && (transactions.get(position).paymentdetails.transactionstatus != null)) {
            // Only "Success", in any case, counts as successful; any other non-null status, even
            // an empty one, is shown as failed.
            if (transactions.get(position).paymentdetails.transactionstatus.equalsIgnoreCase("Success")) {

                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.trn_sucess);
                holder.statusText.setText("Transaction Successful");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.PaymentBlueDark));
                holder.amountText.setVisibility(View.VISIBLE);
                holder.viewText.setVisibility(View.VISIBLE);
                holder.taxesText.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.trn_failed);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.failed_color));
                holder.statusText.setText("Transaction Failed");
                // INVISIBLE rather than GONE keeps a failed card the same size and layout as a
                // successful one.
                holder.amountText.setVisibility(View.INVISIBLE);
                holder.viewText.setVisibility(View.INVISIBLE);
                holder.taxesText.setVisibility(View.INVISIBLE);
            }
        }

        // Without payment details the row shows just "ID: ".
        holder.idText.setText("ID: " + (transactions.get(position).paymentdetails != null ? transactions.get(position).paymentdetails.woitransactionid : ""));
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView amountText;
        public TextView taxesText;
        public TextView viewText;
        public TextView idText;
        public TextView statusText;
        public CardView card;
        public ImageView statusIcon;

        /**
         * Each view is looked up once when the holder is made; the inflated root is the card
         * itself.
         */
        public TransactionViewHolder(View v) {
            super(v);
            dateText = (TextView) v.findViewById(R.id.txtvDate);
            amountText = (TextView) v.findViewById(R.id.txtvAmt);
            taxesText = (TextView) v.findViewById(R.id.txtvwTaxes);
            viewText = (TextView) v.findViewById(R.id.txtvView);
            idText = (TextView) v.findViewById(R.id.txtvID);
            statusText = (TextView) v.findViewById(R.id.txtTransactionStatus);
            card = (CardView) v;
            statusIcon = (ImageView) v.findViewById(R.id.imgTrnFail);
        }
    }
}
