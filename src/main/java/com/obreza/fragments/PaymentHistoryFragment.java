/*
 * Shows the user's payments from the last 365 days in a vertical list. onCreateView inflates the
 * layout and reports a screen view to the analytics tracker. It then builds the request URL from
 * the stored user id and a date range, and starts a GET whose callback later fills the list or
 * swaps it for an empty-state message. The callback works through the view references kept in
 * fields, because it runs after onCreateView has already returned the unfilled layout.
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
import com.obreza.adapters.TransactionListAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.PaymentsJsonObjects;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PaymentHistoryFragment extends Fragment {

	private RecyclerView transactionList;
	private RecyclerView.Adapter transactionAdapter;
	private RecyclerView.LayoutManager layoutManager;
	private View rootView;
	private PaymentsJsonObjects.PaymentHistoryRoot paymentHistory;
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

		// Tells RecyclerView that adapter changes will not alter its own size, so it can skip
		// remeasuring the list bounds when rows change.
		transactionList.setHasFixedSize(true);

		// use a linear layout manager
		layoutManager = new LinearLayoutManager(getActivity());
		transactionList.setLayoutManager(layoutManager);

		// Both ends use the 12-digit yyyyMMddHHmm form. The end is now, and the start is the same
		// minute 365 days earlier, so across a leap day the range begins one day after the same
		// calendar date a year back.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		Calendar calendar = Calendar.getInstance();
		String endDate = dateFormat.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, -365);
		String startDate = dateFormat.format(calendar.getTime());
		
		// Placeholders are filled in the order user id, start, end; the template string resource
		// decides where each value lands in the URL.
		final String historyUrl = AppUtils.fillPlaceholders(getActivity().getString(R.string.GetPaymentHistory),
				AppUtils.getStoredString(PrefKeys.USER_ID,getActivity()),
				startDate,
				endDate);

		NetworkWrapper networkWrapper = new NetworkWrapper(getActivity());

		networkWrapper.executeGet(historyUrl, "0", true, false, "Loading...", new ResponseCallback() {

			@Override
			public void onResult(ApiResponse res) {

				// No error means the JSON is in getResponse(). An error, a network error
				// included, leaves the screen unchanged and shows no message.
				if (res.getError() == null) {

					String jsonResult = res.getResponse();
					// Null or empty text leaves the screen exactly as inflated, with no message.
					if (jsonResult != null && jsonResult.length() > 0) {
						Gson gson = new Gson();
						paymentHistory = gson.fromJson(jsonResult, PaymentsJsonObjects.PaymentHistoryRoot.class);
						
						// The list shows only when the parsed history holds at least one
						// transaction; a missing section or an empty list both lead to the "No
						// records found" text.
						if (paymentHistory.transactionhistory != null 
								&& paymentHistory.transactionhistory.transaction != null && paymentHistory.transactionhistory.transaction.size() > 0) 
						{
							emptyMessage.setVisibility(View.GONE);
							transactionList.setVisibility(View.VISIBLE);
							// A new adapter is built for each response, holding the parsed
							// transaction list.
							transactionAdapter = new TransactionListAdapter(paymentHistory.transactionhistory.transaction, getActivity());
							transactionList.setAdapter(transactionAdapter);
						} 
						else 
						{	emptyMessage.setText("No records found");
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
