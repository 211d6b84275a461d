/*
 * Backs a spinner with a list of strings, inflating a fresh simple_list_item row for both the
 * closed view and each dropdown entry. The dropdown highlights the spinner's currently selected
 * row and shows the others in black. The closed view's colour depends on whether the spinner is
 * the VC spinner. getItem returns null and getItemId returns 0, so a selection has to be read by
 * position.
 */
package com.obreza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obreza.R;

import java.util.ArrayList;

public class SpinnerTextAdapter extends BaseAdapter implements SpinnerAdapter {

    private Context context;
    private ArrayList<String> items;
    private TextView itemTextView;
    private Spinner spinner;
    boolean isVcSpinner=false;
    private LinearLayout containerLayout;

    public SpinnerTextAdapter(Context context, ArrayList<String> items, Spinner spinner) {
        this.context = context;
        this.items = items;
        this.spinner = spinner;
        // The spinner's id is checked once, here, to decide which colour the closed view uses.
        if(spinner.getId()==R.id.spinnerVC) {
            isVcSpinner=true;
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.simple_list_item, null);
        itemTextView = (TextView) itemView.findViewById(R.id.text1);
        containerLayout=(LinearLayout)itemView.findViewById(R.id.dropDownContainer);

        itemTextView.setText(items.get(position));
        // The selected position comes from the spinner given to the constructor, so the highlight
        // follows the current selection each time the dropdown rows are built.
        if(position==spinner.getSelectedItemPosition()) {
            itemTextView.setTextColor(context.getResources().getColor(R.color.hathwaydarkblue));
        }else {
            itemTextView.setTextColor(context.getResources().getColor(R.color.black));
        }
        return itemView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.simple_list_item, null);
        itemTextView = (TextView) itemView.findViewById(R.id.text1);
        itemTextView.setText(items.get(position));
        if (!isVcSpinner) {
            itemTextView.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            itemTextView.setTextColor(context.getResources().getColor(R.color.spinnerQuery));
        }
        return itemView;
    }
}
