/*
 * Supplies string entries to a Spinner, with one layout for the closed spinner and another for its
 * dropdown rows. Items start empty and grow only through addItems. Both view methods read text
 * through itemAt, which turns an out-of-range position into an empty string instead of an
 * exception.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obreza.R;

import java.util.ArrayList;
import java.util.List;

public class LoginSpinnerAdapter extends BaseAdapter {

    private List<String> items = new ArrayList<>();
    Activity activity;

    public LoginSpinnerAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Appends in order and keeps duplicates; it does not call notifyDataSetChanged itself.
     */
    public void addItems(List<String> items) { this.items.addAll(items); }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    private String itemAt(int i) {
        if (i >= 0 && i < items.size()) {
            return items.get(i);
        } else {
            return "";
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The tag records which layout a view was inflated from, so a recycled closed-spinner view
        // is not reused as a dropdown row, and the reverse.
        if (convertView == null || (!convertView.getTag().toString().equals("DROPDOWN"))) {
            convertView = activity.getLayoutInflater().inflate(R.layout.login_spinner_item_dropdown, parent, false);
            convertView.setTag("DROPDOWN");
        }

        // Both layouts are expected to hold a TextView with the platform id text1.
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);

        String textAtPosition = itemAt(position);

        textView.setText(textAtPosition);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null || (!convertView.getTag().toString().equals("NON_DROPDOWN"))) {
            convertView = activity.getLayoutInflater().inflate(R.layout.login_spinner, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);

        String textAtPosition = itemAt(position);

        textView.setText(textAtPosition);

        return convertView;
    }
}
