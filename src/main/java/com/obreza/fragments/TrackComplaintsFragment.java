/*
 * Fetches the signed-in user's complaint tickets and lists their status. onCreateView inflates the
 * layout, reports a screen view to analytics and passes the new view to loadComplaints.
 * loadComplaints finds the ListView in that view, builds the URL from the stored user id and
 * starts a GET. The callback parses the JSON and either attaches a TicketStatusAdapter or shows a
 * red message bar when no ticket comes back.
 */
package com.obreza.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obreza.R;
import com.obreza.adapters.TicketStatusAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.MessageBar;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.ComplaintQueryRoot;

public class TrackComplaintsFragment extends Fragment {

	private ComplaintQueryRoot.TrackComplaintsRootObject complaintsRoot;
	ListView complaintsList;
	TicketStatusAdapter complaintsAdapter ;
	
	
	/**
	 * Expects the inflated layout that contains listviewTrackComplaints. The list field is set
	 * here, before the request, so the callback can attach the adapter to it later.
	 */
	public void loadComplaints(View view)
	{
		
	complaintsList=(ListView)view.findViewById(R.id.listviewTrackComplaints);
		
		String url = AppUtils.fillPlaceholders(getActivity().getString(R.string.TrackUserComplaint), AppUtils.getStoredString(PrefKeys.USER_ID,getActivity()));
		NetworkWrapper networkWrapper = new NetworkWrapper(getActivity());

		networkWrapper.executeGet(url, "0", true, false, getString(R.string.pleasewait), new ResponseCallback() {
			
			
			@Override
			public void onResult(ApiResponse response) {

				
				try {

					// No error means the JSON is in getResponse(). Null or empty text shows nothing
					// at all.
					if (response.getError() == null)
					{
						String jsonResult = response.getResponse();
						
						if (jsonResult != null && jsonResult.length() > 0)
						{
							Gson gson = new Gson();
							complaintsRoot = gson.fromJson(jsonResult, ComplaintQueryRoot.TrackComplaintsRootObject.class);
							
							// Every level of the parsed tree is null-checked, so a null parse
							// result, a missing section or an empty ticket list all reach the
							// message bar instead of throwing.
							if (complaintsRoot != null && complaintsRoot.ticketstatusdetails!=null && complaintsRoot.ticketstatusdetails.ticketstatus !=null && complaintsRoot.ticketstatusdetails.ticketstatus.size()>0)
							{

									complaintsAdapter=new TicketStatusAdapter(getActivity(), complaintsRoot.ticketstatusdetails.ticketstatus);
								complaintsList.setAdapter(complaintsAdapter);
								
							}
							
							
							else
							{
								MessageBar messageBar = new MessageBar(getActivity(), Color.RED, "No Complaints available", 0, null, null);
								messageBar.show();
								
								}
						
						}
					}
					else if (response.getError() instanceof NetworkException)
					{
						AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
						return;
					}
					
					
				} catch (JsonSyntaxException e) {
					
					e.printStackTrace();
					AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
				}
				
				
			}
		});

	}
	
	
	
	
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.track_complaints, container,
				false);
		
		com.google.android.gms.analytics.Tracker tracker = ((GoogleAnalyticsApp) getActivity().getApplication()).getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
		tracker.setScreenName("Track Complaints");
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		
		loadComplaints(view);
		
		return view;
	}


}
