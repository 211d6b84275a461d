/*
 * Loads a programme's full details and then its cast and crew through two chained GET requests,
 * and shows both in one vertical list. onCreateView binds the RecyclerView and starts
 * fetchProgramDetails. Only a details response that parses with programme details triggers
 * fetchCastDetails, and only a parsed cast response reaches showCastList. Both parsed responses
 * are kept in fields so that showCastList can pass them together to ProgramDetailAdapter. Request
 * inputs come from shared AppUtils statics, and showCastList writes AppUtils.scheduleId and
 * notifies the static detailsHelper.
 */
package com.obreza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.ProgramDetailAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ProgramDetailCallback;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.CastDirectorRootObj;
import com.obreza.gson.ProgramDetailRootObj;

import java.util.List;

public class ProgramCastFragment extends Fragment {

	

	/**
	 * Set by the cast response and null until fetchCastDetails parses one.
	 */
	private CastDirectorRootObj.RootObject castCrew;
	/**
	 * Set by the details response; in this flow showCastList reads it only after it has been
	 * parsed non-null with programmefulldetailsForapp present.
	 */
	private ProgramDetailRootObj.ProgramRootObject program;
	private RecyclerView recyclerView;
	
	/**
	 * Static, so one listener is shared by every instance; it must be assigned before showCastList
	 * runs, because that method calls it without a null check.
	 */
	public static ProgramDetailCallback detailsHelper;
	

    /**
     * Builds the details URL from AppUtils.programId, channelId and programStartTime, the stored
     * session id, a literal "true" and the screen size in pixels, e.g. "1080" and "1920" on a
     * 1080x1920 display, then issues the GET.
     */
    public void fetchProgramDetails(){
		
		String startTime=AppUtils.programStartTime;
		String maxWidth=getActivity().getResources().getDisplayMetrics().widthPixels+"";
		String maxHeight=getActivity().getResources().getDisplayMetrics().heightPixels+"";
		final String programFullDetailsApi= AppUtils.fillPlaceholders(getActivity().getString(R.string.ProgramFullDetailsForAppsApi), 
				
		  AppUtils.programId,AppUtils.channelId,  startTime,AppUtils.getStoredString(PrefKeys.sessionId, getActivity()),"true",maxWidth, maxHeight);
		
		new NetworkWrapper(getActivity()).executeGet(programFullDetailsApi, "0", true, false, getString(R.string.pleasewait), 
				new ResponseCallback(){
					@Override
					public void onResult(ApiResponse response) {
						try {
							if(response.getError() == null) {
								String result = response.getResponse();
								// An empty body, or a parsed reply whose
								// programmefulldetailsForapp is null, ends here and shows no
								// message.
								if(result!=null && result.length()>0){
									Gson gson = new Gson();
									program = gson.fromJson(result, ProgramDetailRootObj.ProgramRootObject.class);
									if(program!=null){
										// Cast details are requested only at this point, so the
										// programme is already loaded when showCastList reads it.
										if(program.programmefulldetailsForapp!=null){
											fetchCastDetails();
											
										}												
									}		
									else{
										
										AppUtils.showMessageDialog(getActivity(), "No data found");
										
										
									}
								}
							}
							else
							{
								
								// Errors other than NetworkException are dropped without a
								// message.
								if(response.getError() instanceof NetworkException){
								
									AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
									
								}
								
							}
						}				
						
						catch(Exception ex) {
							ex.printStackTrace();
							// The dialog is attempted only while the fragment is attached, since
							// getActivity() returns null once it is detached.
							if (isAdded())
								AppUtils.showMessageDialog(getActivity(), "No data found");
						}	
						
						
						
					}
		});
	}
	
	
	/**
	 * Requests cast and crew for AppUtils.programId; it is called from the details callback after
	 * the programme has loaded.
	 */
	public void fetchCastDetails(){
						
		final String castDetailsApi= AppUtils.fillPlaceholders(getActivity().getString(R.string.CastCrewDetailApi), 
				  				AppUtils.programId);
		
		new NetworkWrapper(getActivity()).executeGet(castDetailsApi, "0", true, false, getString(R.string.pleasewait), 
				new ResponseCallback(){
					@Override
					public void onResult(ApiResponse response) {
						try {
							if(response.getError() == null) {
								String result = response.getResponse();
								if(result!=null && result.length()>0){
									Gson gson = new Gson();
									castCrew = gson.fromJson(result, CastDirectorRootObj.RootObject.class);
									if(castCrew!=null){
										
										// the list is shown even without cast and crew data
										showCastList();
										
									}		
									else{
										
										AppUtils.showMessageDialog(getActivity(), "No data found");
										
										
									}
								}
							}
							else
							{
								
								if(response.getError() instanceof NetworkException){
								
									AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
									
								}
								
							}
						}				
						
						catch(Exception ex) {
							ex.printStackTrace();
							if (isAdded())
								AppUtils.showMessageDialog(getActivity(), "No data found");
						}	
						
						
						
					}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// recyclerView must be bound before the fetch starts, because the chained callbacks end in
		// showCastList, which configures it.
		View rootView= inflater.inflate(R.layout.program_summary_page, container, false);		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.listSummary);
		fetchProgramDetails();
		return rootView;
		
	}
	
	public void showCastList(){
		
		detailsHelper.onProgramLoaded(program);
		
		LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(llm);
	    
        // Publishes the schedule id that ProgramNextScheduleFragment places into its request URL.
        AppUtils.scheduleId=program.programmefulldetailsForapp.programme.scheduleid;
	    // With actors and directors both present, the adapter gets both lists. Otherwise the else
	    // branch passes null for each missing part: actors only gives (actors, null), and no
	    // castandcrew gives (null, null).
	    if(castCrew.castandcrew!=null && castCrew.castandcrew.actors!=null && castCrew.castandcrew.directors!=null)
	    {
	    
	    ProgramDetailAdapter detailAdapter=new ProgramDetailAdapter(getActivity(),
	    		                                   program,
	    		                                   castCrew.castandcrew.actors.actor,
	    		                                   castCrew.castandcrew.directors.director);
	    recyclerView.setAdapter(detailAdapter);
	    }
	    else{
	    	
	    	List actors=null;
	    	List<CastDirectorRootObj.Director> directors=null;
	    	
	       if(castCrew.castandcrew!=null)
	       {
	    	   if(castCrew.castandcrew.actors!=null)
	    		   actors=castCrew.castandcrew.actors.actor;
	    	   if(castCrew.castandcrew.directors!=null)
	    		   directors=castCrew.castandcrew.directors.director;
	    	
	       }
	    
	    	
	    	ProgramDetailAdapter detailAdapter=new ProgramDetailAdapter(getActivity(),
                    program,
                    actors,
                    directors);
	    	recyclerView.setAdapter(detailAdapter);
	    }
		
		
	}
	
}
