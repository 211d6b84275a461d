/*
 * Fetches the upcoming airings of the current programme and lists them with
 * ReminderScheduleAdapter, or shows a no-data image and message in their place. onCreateView binds
 * the views, sets the message text and starts fetchNextSchedule. Its callback parses the response
 * and then either calls populateList or hides the list in favour of the empty state. The request
 * depends on AppUtils.programId and AppUtils.scheduleId, which are set outside this class.
 */
package com.obreza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.ReminderScheduleAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.NextScheduleRootObj;

public class ProgramNextScheduleFragment extends Fragment {

	/**
	 * Parsed response; populateList reads its programnextschedule.programme.
	 */
	private NextScheduleRootObj.RootObject schedule;
	
	private RecyclerView recyclerView;
	
	/**
	 * Made visible with noDataMessage, with the list hidden, in each no-data case handled below.
	 */
	private ImageView noDataImage;
	private TextView noDataMessage;
	
	/**
	 * Builds the schedule URL from AppUtils.programId, AppUtils.scheduleId and the stored session id.
	 * AppUtils.scheduleId is set to the loaded programme's schedule id in
	 * ProgramCastFragment.showCastList, so this fetch gives the intended schedule only after that
	 * has run.
	 */
	public void fetchNextSchedule(){
		
		final String nextScheduleUrl= AppUtils.fillPlaceholders(getActivity().getString(R.string.ProgramNextScheduleApi), 
				
				  AppUtils.programId,AppUtils.scheduleId,AppUtils.getStoredString(PrefKeys.sessionId, getActivity()));
		
		new NetworkWrapper(getActivity()).executeGet(nextScheduleUrl, "0", true, false,getActivity().getString(R.string.pleasewait), 
				new ResponseCallback(){
					@Override
					public void onResult(ApiResponse response) {
						try {
							if(response.getError() == null) {
								String result = response.getResponse();
								if(result!=null && result.length()>0){
									Gson gson = new Gson();
									schedule = gson.fromJson(result, NextScheduleRootObj.RootObject.class);
									if(schedule!=null){
										// A parsed reply without programnextschedule shows the
										// empty state with no dialog; a null parse result below
										// shows a dialog as well.
										if(schedule.programnextschedule!=null){
											populateList();
										}
										else{
											recyclerView.setVisibility(View.GONE);
											noDataMessage.setVisibility(View.VISIBLE);
											noDataImage.setVisibility(View.VISIBLE);
										}
									}				
									else{
										
										AppUtils.showMessageDialog(getActivity(), "No data found");
										recyclerView.setVisibility(View.GONE);
										noDataMessage.setVisibility(View.VISIBLE);
										noDataImage.setVisibility(View.VISIBLE);
										
									}
								}
							}
							else
							{
								
								// Errors other than NetworkException leave the views unchanged.
								if(response.getError() instanceof NetworkException){
								
									AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
									
								}
								
							}
						}				
						
						catch(Exception ex) {
							// A parse or view failure falls back to the empty state without a
							// dialog.
							ex.printStackTrace();
							recyclerView.setVisibility(View.GONE);
							noDataMessage.setVisibility(View.VISIBLE);
							noDataImage.setVisibility(View.VISIBLE);
						}	
						
						
						
					}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View rootView= inflater.inflate(R.layout.program_summary_page, container, false);	
		recyclerView = (RecyclerView) rootView.findViewById(R.id.listSummary);
		noDataImage= (ImageView) rootView.findViewById(R.id.imgNoData);
		noDataMessage= (TextView) rootView.findViewById(R.id.txtNoDataMsg);
		// The text is set and all views are bound before the fetch, because the callback changes
		// their visibility.
		noDataMessage.setText("No next schedule is found for this program");
		
		fetchNextSchedule();
	
		return rootView;
		
	}
	
	/**
	 * Called only after schedule.programnextschedule has been found non-null, so only its
	 * programme list can be missing here.
	 */
	private void populateList(){
		
		LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
	    recyclerView.setLayoutManager(llm);
	    try
	    {
	    ReminderScheduleAdapter schedulAdapter= new ReminderScheduleAdapter(getActivity(),
					   	schedule.programnextschedule.programme);
	    recyclerView.setAdapter(schedulAdapter);
	    
	    }
	    catch(Exception ex){
	    	
	    	// If building or attaching the adapter throws, the empty state replaces the list.
	    	recyclerView.setVisibility(View.GONE);
			noDataMessage.setVisibility(View.VISIBLE);
			noDataImage.setVisibility(View.VISIBLE);
	    	ex.printStackTrace();
	    }
	}

}
