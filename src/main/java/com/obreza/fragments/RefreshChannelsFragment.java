/*
 * Lets the user pick one of the account's devices and send a channel-refresh request for it,
 * reporting the server's reply in a red MessageBar. onCreateView logs a screen view to the
 * analytics tracker and calls initViews. initViews reads the stored login details, fills the
 * spinner with device ids plus a trailing extra entry, and wires up the submit button. The submit
 * handler looks up the chosen device's manufacturer, builds the refresh URL from the stored
 * account and session ids, and sends it. Labels and errors say MAC ID when a CISCO device is
 * present, VC No. otherwise.
 */
package com.obreza.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.FilterSpinnerAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.MessageBar;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.gson.RefreshChannels;

import java.util.ArrayList;

public class RefreshChannelsFragment extends Fragment{
	
	private TextView headerText;
	private Spinner vcSpinner;
	private Button submitButton;
	/**
	 * Device ids in service order, followed by one extra entry at the end that serves as the
	 * initial selection.
	 */
	private ArrayList<String> deviceIds;
	/**
	 * Follows the spinner choice; a value containing "Select" means the prompt entry is chosen.
	 */
	String selectedDevice;
	private LoginJsonObjects.LoginRoot loginDetails;
	/**
	 * Becomes "CISCO" if any service's device is from that maker and is never reset here, so one
	 * such device switches the added prompt and the error text to MAC ID.
	 */
	String deviceManufacturer="";
	private RefreshChannels.RootObject refreshResponse;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		
		View rootView= inflater.inflate(R.layout.refresh_channels, container, false);
		
		// Analytics tracking for this screen
		com.google.android.gms.analytics.Tracker t = ((GoogleAnalyticsApp) getActivity().getApplication()).getTracker(
				GoogleAnalyticsApp.TrackerType.APP_TRACKER);

		t.setScreenName("Refresh Channels on TV");

		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		
		initViews(rootView);
		return rootView;
	}
	
	private void initViews(View rootView)
	{
		final String strLoginDetails = AppUtils.getStoredString(PrefKeys.loginDetails, getActivity());
		// The login details are stored as JSON and parsed again each time the view is created.
		loginDetails = new Gson().fromJson(strLoginDetails, LoginJsonObjects.LoginRoot.class);
		
		headerText= (TextView)rootView.findViewById(R.id.txtDeviceTypeHeader);
		vcSpinner= (Spinner)rootView.findViewById(R.id.spinnerVC);
		deviceIds= new ArrayList<String>();
		for(int i=0;i<loginDetails.accountdetail.services.size();i++)
		{
			deviceIds.add(loginDetails.accountdetail.services.get(i).devicedetail.deviceid);
			// The header and prompt are overwritten on each pass, so they follow the last service,
			// while deviceManufacturer stays CISCO once it is set.
			if(loginDetails.accountdetail.services.get(i).devicedetail.devicemanufacturer.equalsIgnoreCase("CISCO"))
			{
				headerText.setText("MAC ID");
				vcSpinner.setPrompt("Select MAC ID");
				deviceManufacturer="CISCO";
			}else{
				headerText.setText("VC No.");
				vcSpinner.setPrompt("Select VC No.");
			
			}
		}
		
		// With several devices a prompt entry is appended. With one device, its id is appended
		// again, e.g. [A] becomes [A, A], so the last entry is still a real device and no choice
		// is required.
		if(deviceIds.size()>1)
				{
						if(!deviceManufacturer.equalsIgnoreCase("cisco"))
						{
							deviceIds.add("Select VC No.");
						}else{
							deviceIds.add("Select MAC ID");
						}
					
				}else{
						deviceIds.add(deviceIds.get(0));
				}
		

		
		if(deviceIds!=null)
		{
			final FilterSpinnerAdapter spinnerAdapter = new FilterSpinnerAdapter(getActivity(), deviceIds,vcSpinner);

			vcSpinner.setAdapter(spinnerAdapter);
			selectedDevice= deviceIds.get(0);
			// Selecting the last entry opens the spinner on the prompt, or on the lone device;
			// after that, the listener overwrites selectedDevice as the spinner reports each
			// selection.
			vcSpinner.setSelection(deviceIds.size()-1);
		
		}
		vcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Sets a shared AppUtils flag on every selection event.
				AppUtils.spinnerSelectionChanged = true;
			   selectedDevice= deviceIds.get(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		submitButton= (Button)rootView.findViewById(R.id.butSubmit);
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The prompt entries are the only items built here that contain "Select", so this
				// stops a submit while the prompt is chosen.
				if(selectedDevice.contains("Select"))
				{
					if(deviceManufacturer.equalsIgnoreCase("cisco"))
					{
						MessageBar errorBar= new MessageBar(getActivity(), Color.RED,
							"Please select MAC ID", 0 , null, null);
					  errorBar.show();
						
					}else{
						
						MessageBar errorBar= new MessageBar(getActivity(), Color.RED,
								"Please select VC No.", 0 , null, null);
						  errorBar.show();
					}
					 
				}
				else{
					// This local shadows the field and holds the selected device's maker. If
					// several services share the id the last match wins, and no match leaves it
					// empty.
					String deviceManufacturer="";
					for(LoginJsonObjects.Service service: loginDetails.accountdetail.services)
					{
						if(selectedDevice.equalsIgnoreCase(service.devicedetail.deviceid))
						{
							deviceManufacturer= service.devicedetail.devicemanufacturer;
						}
					}
					
					String refreshChannelsApi  = null;
					
					try {
						refreshChannelsApi = AppUtils.fillPlaceholders(getString(R.string.RefreshChannels), 
								AppUtils.getStoredString(PrefKeys.accountId, getActivity()),AppUtils.getStoredString(PrefKeys.sessionId, getActivity()),selectedDevice, deviceManufacturer);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					new NetworkWrapper(getActivity()).executeGet(refreshChannelsApi, "0", true, false, getString(R.string.pleasewait), 
					new ResponseCallback(){
						@Override
						public void onResult(ApiResponse response) {
							try
							{
								
								if(response.getError() == null) {
									String result = response.getResponse();
									MessageBar errorBar;
									if(result!=null && result.length()>0)
									{
										Gson gson= new Gson();
										 refreshResponse= gson.fromJson(result, RefreshChannels.RootObject.class);
										 // Shows the message of the first retrackservice entry; a
										 // reply missing any of these fields throws and is handled
										 // by the catch below.
										 errorBar= new MessageBar(getActivity(), Color.RED,
													refreshResponse.retrackservicedetails.retrackservice.get(0).message, 0 , null, null);
									}else{
										errorBar= new MessageBar(getActivity(), Color.RED,
												"Something went wrong! Please try after some time", 0 , null, null);
									}
									errorBar.show();
								  
								} else {
								
									// A failed request shows the same generic text as an empty
									// body or a parse failure.
									MessageBar errorBar= new MessageBar(getActivity(), Color.RED,
											"Something went wrong! Please try after some time", 0 , null, null);
								    errorBar.show();
								
								
								}
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
								MessageBar errorBar= new MessageBar(getActivity(), Color.RED,
										"Something went wrong! Please try after some time", 0 , null, null);
							    errorBar.show();
								
							}
						}
					});
					
				}
				
				
				
			}
		});
		
		
	}

}
