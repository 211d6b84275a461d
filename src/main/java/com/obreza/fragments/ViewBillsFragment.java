/*
 * Lists the user's bills in a vertical RecyclerView, or shows an empty-state text when the account
 * reports none. onCreateView inflates the transactions layout, reports a screen view, builds the
 * bill URL from the stored user id and starts a GET. The callback logs the URL and raw response,
 * parses the JSON into the viewBills field and then picks between the list and the message. It
 * changes the view fields set before the request, after onCreateView has returned.
 */
package com.obreza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.BillListAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.TransactionResultJson;
import com.obreza.logging.DebugLog;

import java.util.ArrayList;

public class ViewBillsFragment extends Fragment {
	 
	private RecyclerView transactionList;
	private RecyclerView.Adapter transactionAdapter;
	private RecyclerView.LayoutManager layoutManager;
	private View rootView;
	private TransactionResultJson.ViewBillsRootObject viewBills;
	private TextView emptyMessage;

	ArrayList<String> items = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_transactionslist, container, false);
		
		com.google.android.gms.analytics.Tracker tracker = ((GoogleAnalyticsApp) getActivity().getApplication()).getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
		tracker.setScreenName("Transaction Details");
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		
		transactionList = (RecyclerView) rootView.findViewById(R.id.list);
		emptyMessage = (TextView) rootView.findViewById(R.id.emptyElementComingSoon);

		transactionList.setHasFixedSize(true);

		// use a linear layout manager
		layoutManager = new LinearLayoutManager(getActivity());
		transactionList.setLayoutManager(layoutManager);

		// Declared final so the callback can write the URL beside the response in its log line.
		final String billUrl = AppUtils.fillPlaceholders(getActivity().getString(R.string.HathwayViewBills),
				AppUtils.getStoredString(PrefKeys.USER_ID,getActivity()));
		NetworkWrapper networkWrapper = new NetworkWrapper(getActivity());

		networkWrapper.executeGet(billUrl, "0", true, false, "Loading...", new ResponseCallback() {
			
			@Override
			public void onResult(ApiResponse res) {
				Gson gson;
				// An error, a network error included, ends here with no message and no
				// change to the screen.
				if (res.getError() == null) {

					String jsonResult = res.getResponse();
					// Writes the URL and the full response text to the log before any check, so a
					// null response appears there as the text null.
					DebugLog.logError("eclipse bill url:string",billUrl+" "+ jsonResult);
					if (jsonResult != null && jsonResult.length() > 0) {
						 gson = new Gson();
						viewBills = gson.fromJson(jsonResult, TransactionResultJson.ViewBillsRootObject.class);
						// Bills show only when hasbill equals "1" and the bill list has at least
						// one entry; "0", a missing flag or an empty list all give the "No records
						// found" text.
						if (viewBills.billdetails != null && viewBills.billdetails.hasbill != null 
								&& viewBills.billdetails.hasbill.equalsIgnoreCase("1") 
								&& viewBills.billdetails.billlist != null && viewBills.billdetails.billlist.size() > 0) {
							emptyMessage.setVisibility(View.GONE);
							transactionList.setVisibility(View.VISIBLE);
							// The adapter receives the whole parsed root, not just the bill list.
							transactionAdapter = new BillListAdapter(viewBills, getActivity());
							transactionList.setAdapter(transactionAdapter);
						} else {
							emptyMessage.setText("No records found");
							emptyMessage.setVisibility(View.VISIBLE);
							transactionList.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		return rootView;
	}
}
