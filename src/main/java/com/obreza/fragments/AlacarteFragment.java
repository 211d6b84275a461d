/*
 * Shows a searchable, filterable expandable list of channel genres for one device position, loaded
 * by a JSON post to a network service. fetchAlacarte builds request headers from stored plan ids
 * and the ids held by PlanManager, parses the reply into an AlacarteRoot, collects its duration
 * months for the options menu and hands the genres to populateGenres, which builds a new
 * AlacarteListAdapter. The search text and three filter choices (language, pack type, broadcaster)
 * live in fields and are reapplied through filterChannels on every rebuild, query change or filter
 * change. The parsed root is also kept in AppUtils.alacarteRoot, which bus events and month menu
 * clicks read to rebuild the list without refetching. The fragment registers on the Otto bus in
 * onCreate and unregisters in onDestroy.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.AlacarteListAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.AnswerEvent;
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
import com.obreza.base.BaseFragment;
import com.obreza.gson.AlacarteJsonObjects;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***********************************************************************************************************************
 * The type Alacarte fragment.
 */
public class AlacarteFragment extends BaseFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener
{

/**
 * Index of the device this list is for, read from the FRAG_POSITION argument and passed to
 * AppUtils, PlanManager and the adapter.
 */
private int position;


private String apiKey = "YOUR_API_KEY";
private PlanManager planManager;
/**
 * Last parsed response; null until a list loads and set back to null when the reply has no genres,
 * which makes the filter button do nothing.
 */
private AlacarteJsonObjects.AlacarteRoot root;


/**
 * Scroll state of the list, saved and restored around a rebuild in answerAvailable.
 */
Parcelable savedListState;
private ExpandableListView genresList;

private SearchView searchView;
/**
 * Distinct durations in the order the service first sent them; onCreateOptionsMenu builds the
 * month submenu from this list.
 */
List<Integer> months = new ArrayList<>();
/**
 * Zero means no month is chosen yet; the first fetched month then replaces it.
 */
private Integer selectedMonth = 0;
/**
 * "Select" is the spinner's first, no-filter entry and is counted as inactive when the filter icon
 * is chosen.
 */
private String selectedLanguage = "Select";
private String selectedPackType = "Select";
private String selectedBroadcaster = "Select";

private ImageView filterButton;

private AlacarteListAdapter adapter;


/*******************************************************************************************************************
 * Instantiates a new Alacarte fragment.
 */
public AlacarteFragment()
{
}


/**
 * Needs a non-null adapter; it is called after each filter call so every genre group that is shown
 * stays open.
 */
private void expandAllGroups()
{
	// Expand all groups
	for (int i = 0; i < adapter.getGroupCount(); i++)
	{
		genresList.expandGroup(i);
	}
}


/**
 * Reads the stored bouquet (type 1) and a-la-carte (type 2) plan ids for this position, removes
 * duplicates, finds ids PlanManager holds that are not yet stored, and posts all of them to the
 * list service.
 */
private void fetchAlacarte()
{

	// The length check keeps the array empty when nothing is stored, since splitting an empty
	// string would give one empty id.
	String[] bouquetPlanPOIDSRaw = new String[]{};
	if (AppUtils.getPlanIds(getActivity(), position, 1).length() > 0)
		bouquetPlanPOIDSRaw = AppUtils.getPlanIds(getActivity(), position, 1).split(",");
	String[] alacartePlanPOIDSRaw = new String[]{};
	if (AppUtils.getPlanIds(getActivity(), position, 2).length() > 0)
		alacartePlanPOIDSRaw = AppUtils.getPlanIds(getActivity(), position, 2).split(",");

	List<String> bouquetPlanPOIDS = new ArrayList<String>();
	List<String> alaCartePlanPOIDS = new ArrayList<String>();

	// Duplicates are dropped while keeping first order, e.g. "A,B,A" gives [A,B].
	for (String s : bouquetPlanPOIDSRaw)
	{
		if (!bouquetPlanPOIDS.contains(s))
		{
			bouquetPlanPOIDS.add(s);
		}
	}
	for (String s : alacartePlanPOIDSRaw)
	{
		if (!alaCartePlanPOIDS.contains(s))
		{
			alaCartePlanPOIDS.add(s);
		}
	}


	List<String> updatedBouquetPlanPOIDS = new ArrayList<>();
	// Ids come from PlanManager only when it holds plans for this position; otherwise the list stays
	// empty and nothing counts as new.
	if (planManager.getBouquetPlans(position) != null)
		updatedBouquetPlanPOIDS = planManager.getBouquetPlanIds(position);
	List<String> updatedAlaCartePlanPOIDS = new ArrayList<>();
	if (planManager.getAlacartePlans(position) != null)
		updatedAlaCartePlanPOIDS = planManager.getAlacartePlanIds(position);

	List<String> newBouquetPlanPOIDS = new ArrayList<>();
	List<String> newAlaCartePlanPOIDS = new ArrayList<>();

	// New ids are those in PlanManager but not among the stored ids for this position, e.g. stored
	// [A,B] and cached [B,C] give [C].
	for (String s : updatedBouquetPlanPOIDS)
	{
		if (!bouquetPlanPOIDS.contains(s))
		{
			newBouquetPlanPOIDS.add(s);
		}
	}
	for (String s : updatedAlaCartePlanPOIDS)
	{
		if (!alaCartePlanPOIDS.contains(s))
		{
			newAlaCartePlanPOIDS.add(s);
		}
	}


	final HashMap<String, String> headers = new HashMap<>();
	headers.put("Content-Type", "application/json");
	headers.put("apikey", apiKey);
	headers.put("responseformat", "json");
	headers.put("responselanguage", "english");
	headers.put("context", getResources().getString(R.string.HathwayPreContext));
	headers.put("cityid", "0");
	headers.put("connectionnumber", AppUtils.getDeviceDetails(getActivity(), position).get(0));
	headers.put("userid", AppUtils.getStoredString(PrefKeys.USER_ID, getActivity()));
	headers.put("accountno", StringEncoder.encode(AppUtils.getStoredString(PrefKeys.ACCOUNT_NUMBER, getActivity())));
	headers.put("devicetype", AppUtils.getDeviceDetails(getActivity(), position).get(6));

	// Stored ids come first and new ids follow, e.g. stored [A,B] and new [C] give "A,B,C".
	headers.put("commaseparatedbouquetplanpoid", TextUtils.join(",", bouquetPlanPOIDS) + "," + TextUtils.join(",", newBouquetPlanPOIDS));
	// Stored a-la-carte ids go out as subscribed and the new ones as selected, so the service can
	// tell them apart.
	headers.put("subscribedalacarte", TextUtils.join(",", alaCartePlanPOIDS));
	headers.put("selectedalacarte", TextUtils.join(",", newAlaCartePlanPOIDS));

	NetworkWrapper task = new NetworkWrapper(headers, getActivity());
	// The reply arrives in the ResponseCallback below; a please-wait message is passed along for
	// the call.
	task.executeJsonPost(getResources().getString(R.string.PostListAlacarte), "0", true, false, getActivity().getString(R.string.pleasewait), new ResponseCallback()
	{
		@Override
		public void onResult(ApiResponse response)
		{
			try
			{
				if (response.getError() == null)
				{
					String jsonRaw = response.getResponse();
					if (jsonRaw != null && jsonRaw.length() > 0)
					{
						Gson gson = new Gson();
						// the service sends isselected as a string, Gson expects a boolean
						jsonRaw = jsonRaw.replace("\"isselected\": \"0\"", "\"isselected\": false");
						// Only the exact form with one space after the colon is rewritten; other
						// spacing stays a string.
						jsonRaw = jsonRaw.replace("\"isselected\": \"1\"", "\"isselected\": true");
						root = gson.fromJson(jsonRaw, AlacarteJsonObjects.AlacarteRoot.class);
						// Rebuilding the options menu lets onCreateOptionsMenu add the months
						// collected just below.
						getActivity().invalidateOptionsMenu();
						if (root != null && root.alacartedetails != null && root.alacartedetails.durationdetails != null && root.alacartedetails.durationdetails.month != null && root.alacartedetails.durationdetails.month.size() > 0)
						{
							// A month that is not a number throws NumberFormatException, which the
							// outer catch handles by hiding the search box and filter button.
							for (String month : root.alacartedetails.durationdetails.month)
							{
								if (!months.contains(Integer.parseInt(month)))
									months.add(Integer.parseInt(month));
							}
							// The first month is taken only when none is chosen, so a user's
							// earlier choice survives a refetch.
							if (selectedMonth == 0)
								selectedMonth = months.get(0);
						}
						if (root != null && root.alacartedetails != null && root.alacartedetails.genres != null && root.alacartedetails.genres.size() > 0)
						{
							// The root is kept globally and in PlanManager so that bus events and
							// month menu clicks can rebuild the list without refetching.
							AppUtils.alacarteRoot = root;
							planManager.setAlacarteRoot(position, AppUtils.alacarteRoot);
							populateGenres(AppUtils.alacarteRoot);
						}
						else
						{
							// With no genres the root is cleared and the search and filter
							// controls are hidden, since there is nothing to search.
							MessageBar mc = new MessageBar(getActivity(), Color.RED, "No Results Found", 0, null, null);
							mc.show();
							root = null;
							searchView.setVisibility(View.GONE);
							filterButton.setVisibility(View.GONE);
						}
					}
				}
				else if (response.getError() instanceof NetworkException)
				{
					// Only NetworkException errors are reported; an error of any other type leaves
					// the screen unchanged.
					AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
					searchView.setVisibility(View.GONE);
					filterButton.setVisibility(View.GONE);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				searchView.setVisibility(View.GONE);
				filterButton.setVisibility(View.GONE);
			}

		}

	});
}


/***********************************************************************************************************************
 * Populate genres.
 *
 * @param root the root
 */
public void populateGenres(AlacarteJsonObjects.AlacarteRoot root)
{
	// The list is detached from the old adapter before a new one is built for the current
	// selectedMonth, which is how a month change reaches the list.
	adapter = null;
	genresList.setAdapter(adapter);
	adapter = new AlacarteListAdapter(getActivity(), selectedMonth, position, root.alacartedetails.genres);
	genresList.setAdapter(adapter);
	searchView.clearFocus();
	expandAllGroups();
	// The current query and filter choices are applied to the new adapter, so a rebuild keeps what
	// the user had narrowed the list to.
	adapter.filterChannels(searchView.getQuery().toString(), selectedLanguage, selectedPackType, selectedBroadcaster);


}


/**
 * Returning false lets the SearchView carry on with its default handling.
 */
@Override
public boolean onQueryTextChange(String newFilter)
{
	// The adapter is null until the first list arrives, which then applies the query itself.
	if (adapter == null)
		return false;
	this.adapter.filterChannels(newFilter, selectedLanguage, selectedPackType, selectedBroadcaster);
	expandAllGroups();
	return false;
}


/**
 * Closing the search clears only the text filter; the spinner choices stay applied.
 */
@Override
public boolean onClose()
{
	if (adapter == null)
		return false;
	this.adapter.filterChannels("", selectedLanguage, selectedPackType, selectedBroadcaster);
	expandAllGroups();
	return false;
}


@Override
public boolean onQueryTextSubmit(String query)
{
	if (adapter == null)
		return false;
	this.adapter.filterChannels(query, selectedLanguage, selectedPackType, selectedBroadcaster);
	expandAllGroups();
	return false;
}


/**
 * Rebuilds the list from the global root when an AnswerEvent arrives, saving the list state and
 * first visible row before and restoring both after, so the user keeps their place. It needs
 * AppUtils.alacarteRoot to be set, since populateGenres reads its genres.
 */
@Subscribe
public void answerAvailable(AnswerEvent event)
{
	Log.i(AppUtils.APP_NAME, "OTTO EVENT Main");
	savedListState = genresList.onSaveInstanceState();
	int index = genresList.getFirstVisiblePosition();
	populateGenres(AppUtils.alacarteRoot);
	genresList.onRestoreInstanceState(savedListState);
	genresList.setSelection(index);
}


/**
 * A cart change is only logged; the list is not rebuilt.
 */
@Subscribe
public void answerAvailable(CartChangedEvent event)
{
	Log.i(AppUtils.APP_NAME, "OTTO EVENT Main");
}


/**
 * Reads the position argument, enables the options menu, takes the shared PlanManager, reports the
 * screen view and registers for bus events; a failing registration is printed and ignored.
 */
@Override
public void onCreate(Bundle b)
{
	super.onCreate(b);
	if (getArguments() != null)
	{
		this.position = getArguments().getInt("FRAG_POSITION");
	}
	setHasOptionsMenu(true);
	this.planManager = PlanManager.getInstance();
	GoogleAnalyticsApp application = (GoogleAnalyticsApp) getActivity().getApplication();
	com.google.android.gms.analytics.Tracker hitTracker = application.getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);

	hitTracker.setScreenName("Alacarte List");
	hitTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

	try
	{
		BusProvider.getBus().register(this);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}


/**
 * Adds one entry per collected month to the submenu of the menu's first item, so the menu must
 * already hold an item with a submenu at index 0. A month of zero is skipped; 1 is labelled "1
 * month" and 3 "3 months".
 */
@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
{
	super.onCreateOptionsMenu(menu, inflater);
	SubMenu monthsSubmenu = menu.getItem(0).getSubMenu();
	for (Integer month : months)
	{
		if (month != 0)
			monthsSubmenu.add(month + (month == 1 ? " month" : " months")).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item)
				{
					// " months" is stripped before " month" because the shorter suffix is part of
					// the longer one: removing " month" from "3 months" would leave "3s" and fail
					// to parse.
					String menuTitle = item.getTitle().toString();
					if (menuTitle.contains(" months"))
						menuTitle = menuTitle.replace(" months", "");
					else if (menuTitle.contains(" month"))
						menuTitle = menuTitle.replace(" month", "");
					selectedMonth = Integer.parseInt(menuTitle);
					// The chosen month is applied by rebuilding from the global root; nothing is
					// refetched.
					if (AppUtils.alacarteRoot != null && AppUtils.alacarteRoot.alacartedetails != null && AppUtils.alacarteRoot.alacartedetails.genres != null && AppUtils.alacarteRoot.alacartedetails.genres.size() > 0)
					{
						populateGenres(AppUtils.alacarteRoot);
					}
					else
					{
						MessageBar mc = new MessageBar(getActivity(), Color.RED, "No channels found", 0, null, null);
						mc.show();
						root = null;
					}
					return false;
				}
			});
	}
}


/**
 * Inflates the search box, filter button and genre list, wires their listeners, then loads the
 * list.
 */
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{


	View alacarteView = inflater.inflate(R.layout.searchtvlist, container, false);
	SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

	searchView = (SearchView) alacarteView.findViewById(R.id.searchViewAlacarte);
	searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
	searchView.setIconifiedByDefault(false);
	searchView.setQueryHint("Search Channels");

	searchView.setOnQueryTextListener(this);
	searchView.setOnCloseListener(this);

	filterButton = (ImageView) alacarteView.findViewById(R.id.imageFilterAlacarte);
	filterButton.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The filters come with the list, so a tap before it has loaded does nothing.
			if (root == null)
				return;
			// A new dialog is built on each tap, filled from the filter lists of the last parsed
			// root.
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.alacartefilterview);
			dialog.setCancelable(true);
			dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;

			final Spinner spinnerLanguage = (Spinner) dialog.findViewById(R.id.spinnerLanguage);
			// Expects the filter lists to be non-null. An empty one leaves its spinner with "Select" only.
			if (root.alacartedetails.filters.language != null)
			{
				List<String> list = new ArrayList<String>();
				list.add("Select");
				list.addAll(root.alacartedetails.filters.language);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerLanguage.setAdapter(dataAdapter);
				// The earlier choice is restored by its position in the list, where "Select" is
				// always index 0.
				spinnerLanguage.setSelection(list.indexOf(selectedLanguage), true);
			}
			final Spinner spinnerType = (Spinner) dialog.findViewById(R.id.spinnerType);
			if (root.alacartedetails.filters.packtype != null)
			{
				List<String> list = new ArrayList<String>();
				list.add("Select");
				list.addAll(root.alacartedetails.filters.packtype);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerType.setAdapter(dataAdapter);
				spinnerType.setSelection(list.indexOf(selectedPackType), true);
			}
			final Spinner spinnerBroadcaster = (Spinner) dialog.findViewById(R.id.spinnerBroadcaster);
			if (root.alacartedetails.filters.broadcaster != null)
			{
				List<String> list = new ArrayList<String>();
				list.add("Select");
				list.addAll(root.alacartedetails.filters.broadcaster);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerBroadcaster.setAdapter(dataAdapter);
				spinnerBroadcaster.setSelection(list.indexOf(selectedBroadcaster), true);
			}
			Button butApplyFilters = (Button) dialog.findViewById(R.id.butApplyFilters);
			butApplyFilters.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					selectedLanguage = spinnerLanguage.getSelectedItem().toString();
					selectedPackType = spinnerType.getSelectedItem().toString();
					selectedBroadcaster = spinnerBroadcaster.getSelectedItem().toString();
					// the filter icon shows how many filters are active
					int filterCount = 3;
					if (selectedLanguage.equalsIgnoreCase("Select"))
						filterCount--;
					if (selectedPackType.equalsIgnoreCase("Select"))
						filterCount--;
					if (selectedBroadcaster.equalsIgnoreCase("Select"))
						filterCount--;
					// The drawable name carries the count, e.g. a language chosen and the other
					// two left at "Select" give 1 and "filter1".
					String filterResource = "filter" + filterCount;
					int filResId = getResources().getIdentifier(filterResource, "drawable", getActivity().getPackageName());
					filterButton.setImageResource(filResId);


					adapter.filterChannels(searchView.getQuery().toString(), selectedLanguage, selectedPackType, selectedBroadcaster);
					expandAllGroups();
					dialog.dismiss();
				}
			});
			Button butRemoveAllFilters = (Button) dialog.findViewById(R.id.butRemoveAllFilters);
			butRemoveAllFilters.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Resetting every spinner to index 0 selects "Select", so the count below ends
					// at 0 and the icon becomes "filter0".
					spinnerLanguage.setSelection(0);
					spinnerType.setSelection(0);
					spinnerBroadcaster.setSelection(0);
					selectedLanguage = spinnerLanguage.getSelectedItem().toString();
					selectedPackType = spinnerType.getSelectedItem().toString();
					selectedBroadcaster = spinnerBroadcaster.getSelectedItem().toString();
					int filterCount = 3;
					if (selectedLanguage.equalsIgnoreCase("Select"))
						filterCount--;
					if (selectedPackType.equalsIgnoreCase("Select"))
						filterCount--;
					if (selectedBroadcaster.equalsIgnoreCase("Select"))
						filterCount--;
					String filterResource = "filter" + filterCount;
					int filResId = getResources().getIdentifier(filterResource, "drawable", getActivity().getPackageName());
					filterButton.setImageResource(filResId);
					adapter.filterChannels(searchView.getQuery().toString(), selectedLanguage, selectedPackType, selectedBroadcaster);
					expandAllGroups();
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	});

	genresList = (ExpandableListView) alacarteView.findViewById(R.id.expandableListGenres);
	genresList.setSaveEnabled(true);
	View emptyElement = alacarteView.findViewById(R.id.emptyElementResults);
	genresList.setEmptyView(emptyElement);
	// Transcript mode is turned off when a group opens or closes, so the list does not jump to its
	// end as rows are added or removed.
	genresList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
	{

		@Override
		public void onGroupExpand(int groupPosition)
		{
			genresList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

		}
	});
	genresList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
	{

		@Override
		public void onGroupCollapse(int groupPosition)
		{
			genresList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

		}
	});
	// The global root is cleared, so the list is fetched afresh each time the view is created.
	AppUtils.alacarteRoot = null; //clear it up
	if (AppUtils.alacarteRoot == null)
		fetchAlacarte();
	else
	{
		root = AppUtils.alacarteRoot;
		getActivity().invalidateOptionsMenu();
		if (root != null && root.alacartedetails != null && root.alacartedetails.durationdetails != null && root.alacartedetails.durationdetails.month != null && root.alacartedetails.durationdetails.month.size() > 0)
		{
			for (String month : root.alacartedetails.durationdetails.month)
			{
				if (!months.contains(Integer.parseInt(month)))
					months.add(Integer.parseInt(month));
			}
			if (selectedMonth == 0)
				selectedMonth = months.get(0);
		}
		populateGenres(AppUtils.alacarteRoot);
	}
	return alacarteView;
}


/**
 * Stores the position as a fragment argument, which onCreate reads back and which Android keeps
 * when it recreates the fragment.
 */
public static AlacarteFragment newInstance(int position) {
    AlacarteFragment fragment = new AlacarteFragment();
    Bundle args = new Bundle();
    args.putInt("FRAG_POSITION", position);
    fragment.setArguments(args);
    return fragment;
}


/**
 * Unregisters from the bus to pair with the registration in onCreate; a failure is printed and
 * ignored.
 */
@Override
public void onDestroy()
{
	super.onDestroy();
	try
	{
		BusProvider.getBus().unregister(this);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}


}
