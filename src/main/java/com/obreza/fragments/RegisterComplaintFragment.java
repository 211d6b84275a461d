/*
 * Loads the query types for the stored user id as soon as the view is created and fills the query
 * spinner with them. Picking a real query type rebuilds the nature spinner from that type's nature
 * details. Submit checks type, nature and remarks in that order, then sends all three with the
 * user id in one GET request. The two listeners and submitComplaint share selectedType and
 * selectedNature, and the prompt entry always sits last in each list, so any position below size -
 * 1 is a real entry.
 */
package com.obreza.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obreza.R;
import com.obreza.adapters.NatureDetailSpinnerAdapter;
import com.obreza.adapters.QueryTypeSpinnerAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.MessageBar;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.ComplaintQueryRoot;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Files a complaint for the stored user: a query type and its nature (both from the backend's
 * query type list) and remarks. Each spinner ends with a "Select ..." entry that its adapter does
 * not offer, selected until the user picks a real one.
 */
public class RegisterComplaintFragment extends Fragment {

	private Spinner querySpinner, natureSpinner;
	private EditText remarksText;
	private List<ComplaintQueryRoot.Querytype> queryTypes = new ArrayList<>();
	private List<ComplaintQueryRoot.Querynaturedetail> natureDetails = new ArrayList<>();
	/**
	 * Stays null until the user picks a real query type, and submitComplaint refuses to send while
	 * it or selectedNature is null.
	 */
	private ComplaintQueryRoot.Querytype selectedType;
	private ComplaintQueryRoot.Querynaturedetail selectedNature;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.register_complaint, container, false);
		querySpinner = (Spinner) rootView.findViewById(R.id.spinnerQuery);
		natureSpinner = (Spinner) rootView.findViewById(R.id.spinnerNature);
		remarksText = (EditText) rootView.findViewById(R.id.edtxtRemarks);
		Button submitButton = (Button) rootView.findViewById(R.id.butSubmit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitComplaint();
			}
		});
		// Both AppUtils flags start false each time the view is created, and the query listener
		// sets queryTypeChosen once a real type is picked.
		AppUtils.queryTypeChosen = false;
		AppUtils.natureDropDownOpened = false;
		loadQueryTypes();
		return rootView;
	}

	private void loadQueryTypes() {
		String url = AppUtils.fillPlaceholders(getString(R.string.GetComplaintQueryTypes),
				AppUtils.getStoredString(PrefKeys.USER_ID, getActivity()));
		new NetworkWrapper(getActivity()).executeGet(url, "0", true, false, getString(R.string.pleasewait), new ResponseCallback() {
			@Override
			public void onResult(ApiResponse response) {
				try {
					// Only a NetworkException raises a dialog, and any other error leaves the
					// screen unchanged.
					if (response.getError() == null) {
						ComplaintQueryRoot.QueryTypeRoot root = new Gson().fromJson(response.getResponse(), ComplaintQueryRoot.QueryTypeRoot.class);
						// An empty list counts as a failure, so the spinner never holds only its
						// prompt.
						if (root != null && root.querytypedetails != null && root.querytypedetails.querytype != null
								&& root.querytypedetails.querytype.size() > 0) {
							showQueryTypes(root.querytypedetails.querytype);
						} else {
							new MessageBar(getActivity(), Color.RED, "Something went wrong! Please try after some time", 0, null, null).show();
						}
					} else if (response.getError() instanceof NetworkException) {
						AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
				}
			}
		});
	}

	private void showQueryTypes(List<ComplaintQueryRoot.Querytype> types) {
		// Copies the list so that adding the prompt leaves the parsed response's list as it was.
		queryTypes = new ArrayList<>(types);
		// Querytype is an inner class, so the prompt needs an enclosing ComplaintQueryRoot
		// instance.
		ComplaintQueryRoot.Querytype prompt = new ComplaintQueryRoot().new Querytype();
		prompt.queryname = "Select Query Type";
		queryTypes.add(prompt);
		querySpinner.setAdapter(new QueryTypeSpinnerAdapter(getActivity(), queryTypes, querySpinner));
		// Selecting the last index shows the prompt. For example, with 3 types the list has 4
		// entries and index 3 is the prompt.
		querySpinner.setSelection(queryTypes.size() - 1);
		querySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The identity check skips a reselection of the current type, so its nature
				// spinner and chosen nature are not reset. The selection of the prompt made by
				// setSelection reaches this listener too and is ignored: with 3 types, position 3
				// changes nothing.
				if (position < queryTypes.size() - 1 && queryTypes.get(position) != selectedType) {
					AppUtils.queryTypeChosen = true;
					selectedType = queryTypes.get(position);
					showNatureDetails(selectedType);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void showNatureDetails(ComplaintQueryRoot.Querytype type) {
		// A type without nature details still gets a spinner holding only the prompt, so submit
		// then stops at "Please select Nature of Query".
		natureDetails = new ArrayList<>();
		if (type.querynaturedetails != null && type.querynaturedetails.querynaturedetail != null)
			natureDetails.addAll(type.querynaturedetails.querynaturedetail);
		ComplaintQueryRoot.Querynaturedetail prompt = new ComplaintQueryRoot().new Querynaturedetail();
		prompt.querynaturename = "Select Nature of Query";
		natureDetails.add(prompt);
		// Cleared so that a nature of the previously chosen type cannot be sent with the new type.
		selectedNature = null;
		natureSpinner.setAdapter(new NatureDetailSpinnerAdapter(getActivity(), natureDetails, natureSpinner));
		natureSpinner.setSelection(natureDetails.size() - 1);
		natureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The prompt position maps to null, which submit reports as a missing nature.
				selectedNature = position < natureDetails.size() - 1 ? natureDetails.get(position) : null;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void submitComplaint() {
		String remarks = remarksText.getText().toString().trim();
		// Only the first missing item is reported. Remarks made only of spaces count as empty
		// after trim.
		String error = selectedType == null ? "Please select Query Type"
				: selectedNature == null ? "Please select Nature of Query"
				: remarks.length() == 0 ? "Please enter remarks" : null;
		if (error != null) {
			new MessageBar(getActivity(), Color.RED, error, 0, null, null).show();
			return;
		}
		String url;
		try {
			// Fills the placeholders with user id, query id, nature typeid and remarks, in that
			// order. Remarks are URL-encoded, so "no signal" is sent as "no+signal".
			url = AppUtils.fillPlaceholders(getString(R.string.RegisterUserComplaint),
					AppUtils.getStoredString(PrefKeys.USER_ID, getActivity()), selectedType.queryid,
					selectedNature.typeid, URLEncoder.encode(remarks, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			return;
		}
		new NetworkWrapper(getActivity()).executeGet(url, "0", true, false, getString(R.string.pleasewait), new ResponseCallback() {
			@Override
			public void onResult(ApiResponse response) {
				try {
					if (response.getError() == null) {
						ComplaintQueryRoot.RegisterComplaintRoot root = new Gson().fromJson(response.getResponse(), ComplaintQueryRoot.RegisterComplaintRoot.class);
						// Success needs at least one ticket, and the first ticket's status must
						// equal "success" ignoring case. That ticket's workorder_id is shown as
						// the ticket number.
						if (root != null && root.ticketdetails != null && root.ticketdetails.ticket != null && root.ticketdetails.ticket.size() > 0
								&& "success".equalsIgnoreCase(root.ticketdetails.ticket.get(0).status)) {
							// Remarks are cleared only on success, and both spinners keep their
							// selections.
							remarksText.getText().clear();
							new MessageBar(getActivity(), getResources().getColor(R.color.hathwaydarkblue),
									"Complaint registered. Ticket No. " + root.ticketdetails.ticket.get(0).workorder_id, 1, null, null).show();
						} else {
							new MessageBar(getActivity(), Color.RED, "Something went wrong! Please try after some time", 0, null, null).show();
						}
					} else if (response.getError() instanceof NetworkException) {
						AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
				}
			}
		});
	}
}
