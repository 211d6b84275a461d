/*
 * Feeds a Spinner with complaint query type names, inflating the simple_list_item layout for both
 * the collapsed selection and each dropdown row. The collapsed text colour follows the shared flag
 * AppUtils.queryTypeChosen, which this adapter only reads. Dropdown rows paint the spinner's
 * selected position in a highlight colour and all others black.
 */
package com.obreza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.obreza.R;
import com.obreza.apphelpers.AppUtils;
import com.obreza.gson.ComplaintQueryRoot;

import java.util.List;

public class QueryTypeSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	private Context context;
	private List<ComplaintQueryRoot.Querytype> queryTypes;
	private Spinner spinner;
	/**
	 * Holds only the TextView of the most recently built row; each getView or getDropDownView call
	 * replaces it.
	 */
	private TextView label;

	public QueryTypeSpinnerAdapter(Context context, List<ComplaintQueryRoot.Querytype> queryTypes, Spinner spinner) {
		this.context = context;
		this.queryTypes = queryTypes;
		this.spinner = spinner;
	}

	// Below Methods Used When Collapsed
	@Override
	public int getCount() {
		// The last entry of the list is left out, so a list of five query types offers rows 0 to
		// 3.
		return queryTypes.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is given back; a caller must look up the chosen type in its own
		// list by the spinner's position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// Returns a Custom View for the current row
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View myView = LayoutInflater.from(context).inflate(
				R.layout.simple_list_item, null);

		label = (TextView) myView.findViewById(R.id.text1);
		label.setText(queryTypes.get(position).queryname);
		// The collapsed text colour follows the shared AppUtils.queryTypeChosen: spinnerQuery while it
		// is false, spinnerSeleted once it is true.
		if (!AppUtils.queryTypeChosen) {
			label.setTextColor(context.getResources().getColor(
					R.color.spinnerQuery));
		} else {
			label.setTextColor(context.getResources().getColor(
					R.color.spinnerSeleted));
		}
		return myView;
	}

	// Below Methods used Only when Expanded
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View myView = LayoutInflater.from(context).inflate(
				R.layout.simple_list_item, null);
		label = (TextView) myView.findViewById(R.id.text1);
		label.setText(queryTypes.get(position).queryname);

		// Highlights the selected item
		if (position == spinner.getSelectedItemPosition()) {

			label.setTextColor(context.getResources().getColor(
					R.color.hathwaydarkblue));
		} else {
			label.setTextColor(context.getResources()
					.getColor(R.color.black));
		}
		return myView;
	}

}
