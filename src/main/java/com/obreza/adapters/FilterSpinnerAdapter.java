/*
 * Supplies strings to a Spinner and inflates a fresh simple_list_item row for both the closed view
 * and each drop-down row. The count is one less than the list size, so the final string never
 * appears as an option. Drop-down rows highlight the spinner's current selection, and the closed
 * view's text colour depends on which spinner it serves and on the shared
 * AppUtils.spinnerSelectionChanged flag.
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
import com.obreza.apphelpers.AppUtils;

import java.util.ArrayList;

public class FilterSpinnerAdapter extends BaseAdapter implements
SpinnerAdapter {
	private ArrayList<String> items;
	private Context context;
	private TextView textView;
	private LinearLayout container;
	private Spinner spinner;
	/**
	 * Fixed in the constructor from the spinner's id.
	 */
	boolean colourBySelection = false;

	public FilterSpinnerAdapter(Context context, ArrayList<String> items,Spinner spinner) {
		this.context = context;
		this.items = items;
		this.spinner = spinner;
		// Only spinnerVC and spinnerQuery colour the closed view by AppUtils.spinnerSelectionChanged;
		// any other spinner shows white text.
		if(spinner.getId() == R.id.spinnerVC || spinner.getId() == R.id.spinnerQuery)
			colourBySelection = true;
	}

	@Override
	public int getCount() {
		// For example, five strings give positions 0 to 3, and the fifth string is never shown.
		return items.size()-1;
	}

	@Override
	public Object getItem(int position) {
		// Spinner.getSelectedItem() reads this method, so it returns null with this adapter; the
		// selected text must be read from the list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds a drop-down row; the spinner's current selection is highlighted.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call. textView and container
		// are overwritten each time, so they refer only to the last row built.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.simple_list_item, null);
		textView = (TextView) convertView.findViewById(R.id.text1);
		container = (LinearLayout) convertView
				.findViewById(R.id.dropDownContainer);
		textView.setText(items.get(position));

		// The row whose position matches the spinner's current selection is highlighted.
		if (position == spinner.getSelectedItemPosition()) {
			textView.setTextColor(context.getResources().getColor(R.color.hathwaydarkblue));
		} else {
			textView.setTextColor(context.getResources().getColor(R.color.black));
		}

		return convertView;
	}

	/**
	 * Builds the view shown in the closed spinner.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.simple_list_item, null);
		textView = (TextView) convertView.findViewById(R.id.text1);
		textView.setText(items.get(position));
		// Spinners outside the two ids always get white text; those two switch colour once the
		// shared flag is set.
		if(!colourBySelection)
			textView.setTextColor(context.getResources().getColor(R.color.white));
		else if(!AppUtils.spinnerSelectionChanged)
			textView.setTextColor(context.getResources().getColor(R.color.spinnerQuery));
		else
			textView.setTextColor(context.getResources().getColor(R.color.spinnerSeleted));
		return convertView;
	}

}
