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

/**
 * Spinner adapter for complaint nature details. It works like the query type adapter but keys its
 * collapsed colour on AppUtils.natureDropDownOpened.
 */
public class NatureDetailSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	private Context context;
	private List<ComplaintQueryRoot.Querynaturedetail> natureDetails;
	private Spinner spinner;
	private TextView label;

	public NatureDetailSpinnerAdapter(Context context, List<ComplaintQueryRoot.Querynaturedetail> natureDetails, Spinner spinner) {
		this.context = context;
		this.natureDetails = natureDetails;
		this.spinner = spinner;
	}

	// Below Methods Used When Collapsed
	@Override
	public int getCount() {
		// The final entry is left out of the count, so it can never be chosen. An empty list
		// yields -1.
		return natureDetails.size() -1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// Returns a Custom View for the current row
	public View getView(int position, View convertView, ViewGroup parent) {
		View myView = LayoutInflater.from(context).inflate(
				R.layout.simple_list_item, null);

		label = (TextView) myView.findViewById(R.id.text1);
		label.setText(natureDetails.get(position).querynaturename);

		// natureDropDownOpened is set only by getDropDownView below, so the collapsed text keeps the
		// spinnerQuery colour until the dropdown has been opened once.
		if (!AppUtils.natureDropDownOpened) {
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
		// Opening the dropdown switches every later collapsed render to spinnerSeleted. Nothing in
		// this adapter sets the static flag back to false.
		AppUtils.natureDropDownOpened = true;
		label.setText(natureDetails.get(position).querynaturename);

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
