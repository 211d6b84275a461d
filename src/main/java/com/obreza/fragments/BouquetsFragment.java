/*
 * Shows a searchable, filterable list of broadcaster bouquets for one device slot, loaded by a
 * JSON POST. onCreateView binds the views and starts fetchBouquets, which sends the slot's
 * connection details with the bouquet ids already subscribed and the ones newly picked. The reply
 * callback turns it into a BouquetsRoot, collects the offered durations into months, stores the
 * root through keep() and passes it to showBouquets(). showBouquets sorts the bouquets for the
 * selected month, builds a fresh adapter and reapplies the current search text and broadcaster
 * filter, which the search callbacks and the filter dialog also apply. The options menu offers one
 * item per duration, and an Otto AnswerEvent redraws the list from the kept root; bus registration
 * spans onCreate to onDestroy.
 */
package com.obreza.fragments;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.BouquetListAdapter;
import com.obreza.apphelpers.AnswerEvent;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BouquetComparator;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.CartChangedEvent;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.MessageBar;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.apphelpers.StringEncoder;
import com.obreza.gson.BouquetsJsonObjects;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BouquetsFragment extends androidx.fragment.app.Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
	/**
	 * Device slot index taken from the arguments; it keys the plan ids, the device details and the
	 * PlanManager lookups.
	 */
	int position;
	private String addonType;
	SearchView searchView;
	ImageView filterImage;
	RecyclerView packsList;
	private RecyclerView.LayoutManager layoutManager;
	TextView emptyText;
	PlanManager planManager;
	BouquetListAdapter adapter;
	private String apiKey = "YOUR_API_KEY";
	/**
	 * Distinct durations in months, in the order received; the first one becomes the default
	 * selection, and a 0 entry gets no menu item.
	 */
	List<Integer> months = new ArrayList<Integer>();
	/**
	 * 0 means no duration chosen yet; a fetch only sets the default while this is still 0, so a
	 * duration picked from the menu survives a later fetch.
	 */
	Integer selectedMonth = 0;
	private BouquetsJsonObjects.BouquetsRoot bouquetsRoot;
	/**
	 * Text of the chosen spinner entry; "Select" means no broadcaster filter. Every adapter.filter
	 * call passes it together with the search text.
	 */
	private String selectedFilter = "Select";
	
	/**
	 * The two argument keys written here are the ones onCreate reads back.
	 */
	public static BouquetsFragment newInstance(int position, String addonType) {
		
		BouquetsFragment frag = new BouquetsFragment();
		Bundle args = new Bundle();
		args.putInt("FRAG_POSITION", position);
		args.putString("ADDON_TYPE", addonType);
		frag.setArguments(args);
		return frag;
	}
	
	private void bindViews(View root) {
		// The views bound here are used by showBouquets and by every callback, so this must run
		// before any fetch starts.
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);	
		searchView=(SearchView)root.findViewById(R.id.searchViewBouquets);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint("Search Bouquets");
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
		
		packsList = (RecyclerView) root.findViewById(R.id.listPacks);
		packsList.setHasFixedSize(true);
		// use a linear layout manager		
		emptyText = (TextView) root.findViewById(R.id.emptyElementComingSoon);
		layoutManager = new LinearLayoutManager(getActivity());
		packsList.setLayoutManager(layoutManager);
		
		filterImage=(ImageView)root.findViewById(R.id.imageFilterBouquets);
		filterImage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The filter comes with the list, so a tap before it has loaded does nothing.
				if (bouquetsRoot == null)
					return;
				final Dialog dialog = new Dialog(getActivity());
        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		dialog.setContentView(R.layout.bouquetsfilterview);
        		dialog.setCancelable(true);
        		
        		dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        		dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        		
        		final Spinner spinner=(Spinner)dialog.findViewById(R.id.spinnerBroadcaster);
        		
        		// "Select" is always entry 0, so index 0 of the spinner means no broadcaster
        		// filter; an empty list leaves "Select" only.
        		if(bouquetsRoot.bouquetdetails.filters.broadcaster!=null) 
        		{
	        		List<String> list = new ArrayList<String>();
	        		list.add("Select");
	        		list.addAll(bouquetsRoot.bouquetdetails.filters.broadcaster);
	        		ArrayAdapter<String> adb = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list);
	        		adb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        		spinner.setAdapter(adb);
	        		
	        		// Puts the spinner back on the broadcaster that was last applied, so reopening
	        		// the dialog shows the current filter.
	        		int pos = list.indexOf(selectedFilter);
	        		spinner.setSelection(pos, true);
        		}
        		
        		Button butApplyFilters=(Button)dialog.findViewById(R.id.butApplyFilters);
        		butApplyFilters.setOnClickListener(new View.OnClickListener() {				
    				@Override
    				public void onClick(View v) {
    					// The icon is found by name: "filter0" when "Select" is chosen, "filter1"
    					// when a broadcaster is chosen. The adapter gets the current query too, so
    					// search and broadcaster filter narrow the list together.
    					selectedFilter = spinner.getSelectedItem().toString();
    					int number=1;
    					if(selectedFilter.equalsIgnoreCase("Select")) {
    						number = 0;
    					}
    					else {
    						number = 1;
    					}    					
    					filterImage.setImageResource(getResources().getIdentifier("filter"+number, "drawable", getActivity().getPackageName()));
    					adapter.filter(searchView.getQuery().toString(), selectedFilter);
    					dialog.dismiss();
    				}
    			});
			
    			Button butRemoveAllFilters=(Button)dialog.findViewById(R.id.butRemoveAllFilters);
    			butRemoveAllFilters.setOnClickListener(new View.OnClickListener() {				
    				@Override
    				public void onClick(View v) {
    					// Index 0 is "Select", so this clears the broadcaster filter, shows
    					// filter0 and refilters by the search text alone.
    					spinner.setSelection(0);
    					selectedFilter = spinner.getSelectedItem().toString();
    					int number = 1;
    					if(selectedFilter.equalsIgnoreCase("Select")) {
    						number = 0;
    					}
    					else {
    						number = 1;
    					}
    					filterImage.setImageResource(getResources().getIdentifier("filter"+number, "drawable", getActivity().getPackageName()));
    					adapter.filter(searchView.getQuery().toString(), selectedFilter);
    					dialog.dismiss();
    				}
    			});
        		
        		dialog.show();
        	}			
		});
	}
	
	/**
	 * getPlanIds returns comma-separated ids, type 1 for subscribed bouquets and type 2 for à la
	 * carte; the length check keeps an empty string from splitting into one empty id.
	 */
	private void fetchBouquets() {
		String[] subscribedboqIds=new String[0];
		if(AppUtils.getPlanIds(getActivity(), position, 1).length()>0) {
			subscribedboqIds= AppUtils.getPlanIds(getActivity(), position, 1).split(",");
		}
		
		String[] alacarteIds=new String[0];
		if(AppUtils.getPlanIds(getActivity(), position, 2).length()>0) {
			alacarteIds= AppUtils.getPlanIds(getActivity(), position, 2).split(",");
		}
		
		List<String> subscribedboqIdsList = new ArrayList<>();
		List<String> alacarteIdsList = new ArrayList<>();
		
		// Removes duplicate ids and keeps the first order, e.g. "5,7,5" gives [5, 7].
		for (String s : subscribedboqIds) {
			if (!subscribedboqIdsList.contains(s)){
				subscribedboqIdsList.add(s);
			}
		}
		for (String s : alacarteIds) {
			if (!alacarteIdsList.contains(s)){
				alacarteIdsList.add(s);
			}
		}
		
		List<String> boqsIds =new ArrayList<>();
		if(planManager.getBouquetPlans(position)!=null) {
			boqsIds=planManager.getBouquetPlanIds(position);
		}	
		
		List<String> alacartesIds =new ArrayList<>();
		if(planManager.getAlacartePlans(position)!=null) {
			alacartesIds=planManager.getAlacartePlanIds(position);
		}	
		
		List<String> finalBoqList = new ArrayList<>();
		List<String> finalAlacarteList = new ArrayList<>();
		
		// Picked ids are this slot's PlanManager bouquet plans minus those already subscribed,
		// e.g. picked [5, 8] with subscribed [5, 7] sends selectedbouquet "8".
		for (String s : boqsIds) {
			if (!subscribedboqIdsList.contains(s)){
				finalBoqList.add(s);
			}
		}
		for (String s : alacartesIds) {
			if (!alacarteIdsList.contains(s)){
				finalAlacarteList.add(s);
			}
		}
		
		HashMap<String, String> params = new HashMap<String, String>();					
		params.put("Content-Type", "application/json");
		params.put("apikey", apiKey);
		params.put("responseformat", "json");
		params.put("responselanguage", "english");
		params.put("context", getResources().getString(R.string.HathwayPreContext));
		params.put("cityid", "0");
		// Entry 0 of the device details is the connection number and entry 6 the device type.
		params.put("connectionnumber", AppUtils.getDeviceDetails(getActivity(), position).get(0));
		params.put("userid", AppUtils.getStoredString(PrefKeys.USER_ID, getActivity()));
		// The stored account number goes through StringEncoder before it is sent.
		params.put("accountno",StringEncoder.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NO, getActivity())));
		params.put("devicetype", AppUtils.getDeviceDetails(getActivity(), position).get(6));
		params.put("subscribedbouquet", TextUtils.join(",", subscribedboqIdsList));
		params.put("selectedbouquet", TextUtils.join(",", finalBoqList));		
		params.put("bouquettype", bouquetType());
		NetworkWrapper networkWrapper = new NetworkWrapper(params, getActivity());
		// Posts to the URL held in the PostListBouquets resource while showing the please-wait
		// text; the callback handles both the reply and a failed call.
		networkWrapper.executeJsonPost(getResources().getString(R.string.PostListBouquets), "0", true, false, getActivity().getString(R.string.pleasewait), new ResponseCallback() {					
			@Override
			public void onResult(ApiResponse mResponse) {
				try {
					if (mResponse.getError() == null) {
						String response = mResponse.getResponse();
						if (response != null && response.length() > 0) {
							Gson gson = new Gson();
							
							// the server sends "isselected" as "0"/"1" strings; map them to booleans
							response = response.replace("\"isselected\": \"0\"", "\"isselected\": false");
							response = response.replace("\"isselected\": \"1\"", "\"isselected\": true");
							bouquetsRoot = gson.fromJson(response, BouquetsJsonObjects.BouquetsRoot.class);							
							
							// Makes onCreateOptionsMenu rebuild the duration submenu from the
							// months gathered below.
							getActivity().invalidateOptionsMenu();
							if(bouquetsRoot!=null 
									&& bouquetsRoot.bouquetdetails!=null
									&& bouquetsRoot.bouquetdetails.durationdetails!=null
									&& bouquetsRoot.bouquetdetails.durationdetails.month!=null 
									&& bouquetsRoot.bouquetdetails.durationdetails.month.size()>0) {
								// Each duration is parsed and added once, e.g. ["1","3","1"] gives
								// [1, 3] and a default month of 1. A non-numeric entry throws
								// NumberFormatException, which the outer catch prints.
								for (String string : bouquetsRoot.bouquetdetails.durationdetails.month) {
									if(!months.contains(Integer.parseInt(string)))
										months.add(Integer.parseInt(string));
								}
								if(selectedMonth==0) {
									selectedMonth = months.get(0);
								}									
							}
							if(bouquetsRoot!=null 
									&& bouquetsRoot.bouquetdetails!=null
									&& bouquetsRoot.bouquetdetails.bouquets!=null 
									&& bouquetsRoot.bouquetdetails.bouquets.size()>0) {
								
								// Stored first so showBouquets reads the same kept root that later
								// bus events and menu clicks read.
								keep(bouquetsRoot);
								
								showBouquets(kept());
								
									
							}
							else {
								// A reply with no bouquets hides the list, search box and filter
								// icon and shows the base-pack message.
								packsList.setVisibility(View.GONE);
								searchView.setVisibility(View.GONE);
								filterImage.setVisibility(View.GONE);
								emptyText.setVisibility(View.VISIBLE);
								emptyText.setText("Please select/change base pack to view & add Broadcaster Bouquet");
							}
						}
					} else if (mResponse.getError() instanceof NetworkException) {
						// Only a NetworkException shows a dialog; any other error leaves the
						// screen unchanged without a message.
						AppUtils.showMessageDialog(
								getActivity(),
								"A network error has occurred");
					}
				} catch (Exception e) {
					// Any failure while parsing or updating the views is printed and the views
					// stay as they were.
					e.printStackTrace();
				}
			}
		});
	}
	
	/** The bouquettype asked of PostListBouquets; ServiceProviderBouquetsFragment asks for the service provider's. */
	String bouquetType() {
		return "broadcaster";
	}

	/** Keeps a fetched list where the adapters, the menu and the bus event read it. */
	void keep(BouquetsJsonObjects.BouquetsRoot root) {
		// Writes the static AppUtils.bouquetsRoot shared across screens, then hands the same root
		// to PlanManager for this slot.
		AppUtils.bouquetsRoot = root;
		planManager.setBroadcasterBouquet(position, root);
	}

	/**
	 * Reads the static field, so it returns whatever root the latest keep() call stored.
	 */
	BouquetsJsonObjects.BouquetsRoot kept() {
		return AppUtils.bouquetsRoot;
	}

	public void showBouquets(BouquetsJsonObjects.BouquetsRoot bouquetsRoot) {
		// Sorting in place reorders the kept root's own list by BouquetComparator for the selected
		// month.
		List boquetList = bouquetsRoot.bouquetdetails.bouquets;
		Collections.sort(boquetList, new BouquetComparator(selectedMonth));
		if(boquetList.isEmpty()) {
			packsList.setVisibility(View.GONE);
			searchView.setVisibility(View.GONE);
			filterImage.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText("Please select/change base pack to view & add Broadcaster Bouquet");
		}
		else {
			// A new adapter is built on each call with the current month; the filter is applied
			// after attaching, so the search text and broadcaster filter carry over to the redrawn
			// list.
			adapter=new BouquetListAdapter(getActivity(), boquetList, position, selectedMonth);
			adapter.notifyDataSetChanged();
			packsList.setAdapter(adapter);
			packsList.setVisibility(View.VISIBLE);
			searchView.setVisibility(View.VISIBLE);
			filterImage.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			adapter.filter(searchView.getQuery().toString(), selectedFilter);
		}
		
	}
	
	@Override
	public boolean onClose() {
		// Closing the search clears only the text; the broadcaster filter stays.
		if(adapter!=null)
			adapter.filter("", selectedFilter);
		// Returning false leaves SearchView to do its default close handling.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Filtering happens on every change as well, so submit only reapplies the same query.
		if(query!=null && adapter!=null)
			adapter.filter(query,selectedFilter);
		return false;
	}
	
	@Subscribe
    public void answerAvailable(AnswerEvent event) {
        Log.i(AppUtils.APP_NAME, "OTTO EVENT Main");		
		
		// The layout state is saved before showBouquets swaps the adapter and restored after it,
		// so the list keeps its scroll position.
		Parcelable state = packsList.getLayoutManager().onSaveInstanceState();
		packsList.getVerticalScrollbarPosition();
		
		// Expects the kept root to be set by an earlier successful fetch.
		showBouquets(kept());
		
		packsList.getLayoutManager().onRestoreInstanceState(state);
    }
	
	@Subscribe
    public void answerAvailable(CartChangedEvent event) {
        // Cart changes are only logged; the list is not redrawn.
        Log.i(AppUtils.APP_NAME, "OTTO EVENT Main");	
    }

	@Override
	public boolean onQueryTextChange(String newText) {
		if(newText!=null && adapter!=null)
			adapter.filter(newText,selectedFilter);
		return false;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the slot stays 0 and addonType stays null.
            position = getArguments().getInt("FRAG_POSITION");
            addonType = getArguments().getString("ADDON_TYPE");
        }
        setHasOptionsMenu(true);
        
        // fetchBouquets reads planManager, so this must be set before onCreateView starts the
        // fetch.
        planManager = PlanManager.getInstance();
        
        // Analytics tracking for this screen
        com.google.android.gms.analytics.Tracker t = ((GoogleAnalyticsApp) getActivity().getApplication()).getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
        t.setScreenName("Broadcaster Bouquet");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        
        try {
			// Registering makes Otto deliver events to the @Subscribe methods; a registration
			// failure is only printed.
			BusProvider.getBus().register(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Expects the menu's first item to have a submenu; each nonzero duration adds an entry
		// labelled "1 month" or "N months".
		MenuItem item1 = menu.getItem(0);
		SubMenu subMenu1 = item1.getSubMenu();
		for (final Integer st : months) {
			if(st!=0)
				subMenu1.add(st+((st==1)? " month":" months")).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// The label is turned back into a number by removing its suffix, e.g. "3
						// months" gives 3; " months" is checked first because " month" is
						// contained in it.
						String itemname = item.getTitle().toString();
						if(itemname.contains(" months"))
							itemname=itemname.replace(" months", "");
						else if(itemname.contains(" month"))
							itemname=itemname.replace(" month", "");
						
						selectedMonth = Integer.parseInt(itemname);
						if(kept()!=null 
								&& kept().bouquetdetails!=null
								&& kept().bouquetdetails.bouquets!=null 
								&& kept().bouquetdetails.bouquets.size()>0) {
							showBouquets(kept());
						}
						else {
							// With no kept bouquets a red bar is shown and the local root is
							// cleared, so later taps on the filter icon do nothing.
							new MessageBar(getActivity(), Color.RED, "No bouquets found", 0, null, null).show();
							bouquetsRoot=null;
						}						
						return false;
					}
				});
		}
		
	}

	@Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		
        final View root = layoutInflater.inflate(R.layout.listviewpacks, container, false);
        
        bindViews(root);
		
		AppUtils.bouquetsRoot=null;
		
		if(AppUtils.bouquetsRoot==null) {
			// The fetch starts only after bindViews, so its callback finds every view bound.
			fetchBouquets();
		}
		else {
			
			bouquetsRoot=AppUtils.bouquetsRoot;
			
			if(bouquetsRoot!=null 
					&& bouquetsRoot.bouquetdetails!=null
					&& bouquetsRoot.bouquetdetails.durationdetails!=null
					&& bouquetsRoot.bouquetdetails.durationdetails.month.size()>0) {
				for (String string : bouquetsRoot.bouquetdetails.durationdetails.month) {
					if(!months.contains(Integer.parseInt(string)))
						months.add(Integer.parseInt(string));
				}
				if(selectedMonth==0)
					selectedMonth = months.get(0);
				
			}
			
			getActivity().invalidateOptionsMenu();
			if(bouquetsRoot!=null 
					&& bouquetsRoot.bouquetdetails!=null
					&& bouquetsRoot.bouquetdetails.bouquets!=null 
					&& bouquetsRoot.bouquetdetails.bouquets.size()>0) {
				
				showBouquets(AppUtils.bouquetsRoot);
			}
			else {
				new MessageBar(getActivity(), Color.RED, "Coming Soon", 0, null, null).show();
			}
			
		}
        
        return root;
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Matches the registration in onCreate so the bus stops delivering events to this
			// fragment.
			BusProvider.getBus().unregister(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
