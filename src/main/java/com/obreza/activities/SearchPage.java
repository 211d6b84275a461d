/*
 * Search screen that sends a query, a criteria value and a sort name to the SearchApi endpoint and
 * lists the returned programmes. A search starts either from the intent extras, when onCreate
 * finds both of them, or when the user submits the SearchView. searchQuery and searchCriteria keep
 * the last request, so the sort dialog can repeat it with another sort. The sort choice lives in
 * the static AppUtils.selectedDateIndex, which onCreate resets to 0 and DateFilterAdapter is
 * handed the same list for. Results are parsed with Gson, and showResults builds a new adapter
 * each time.
 */
package com.obreza.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.DateFilterAdapter;
import com.obreza.adapters.SearchProgramAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.base.BaseActivity;
import com.obreza.gson.SearchRootObject;

import java.util.ArrayList;
import java.util.List;

public class SearchPage extends BaseActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private SearchView searchView;
    private List<String> sortOptions;
    private TextView sortTypeText;
    private RecyclerView resultList;
    private SearchRootObject.RootObject searchResult;
    /**
     * searchQuery and searchCriteria hold the last request for the sort dialog. searchText is the
     * preset query from the extras, and all three start empty so the preset check in setupViews
     * works when no extras are given.
     */
    private String searchQuery = "", searchCriteria = "", searchText = "";
    private RelativeLayout filterLayout;
    private Toolbar toolbar;

    /**
     * setBackground below needs API 16; the annotation only silences the lint check for it.
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    private void setupViews() {
        // Index 0 is "Relevance" and index 1 is "Date". AppUtils.selectedDateIndex indexes this list
        // everywhere, so it must stay 0 or 1.
        sortOptions = new ArrayList<String>();
        sortOptions.add("Relevance");
        sortOptions.add("Date");

        filterLayout = (RelativeLayout) findViewById(R.id.searchFilter);
        // Stays hidden until showResults makes it visible, so sorting can only be picked after a
        // result list exists.
        filterLayout.setVisibility(View.INVISIBLE);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });
        sortTypeText = (TextView) findViewById(R.id.txtSortType);
        resultList = (RecyclerView) findViewById(R.id.searchResultList);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) findViewById(R.id.searchView);
        // search_src_text is the AppCompat SearchView's inner text field, restyled here with the
        // app's own background.
        EditText searchField = (EditText) searchView.findViewById(R.id.search_src_text);
        searchField.setBackground(getResources().getDrawable(R.drawable.txt_box_drawable));
        searchField.setPadding(5, 0, 0, 0);
        // Takes the searchable configuration declared for this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Keeps the field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set after setSupportActionBar so it replaces the navigation listener the action bar
        // installs.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // close this activity and return to preview activity (if there is any)
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Search");

        // A preset search runs only when both intent extras are non-empty. It always sorts by
        // Relevance, matching selectedDateIndex reset to 0 in onCreate.
        if (!((searchCriteria.equalsIgnoreCase(""))) && !((searchText.equalsIgnoreCase("")))) {
            searchView.setQuery(searchText,false);
            searchQuery = searchText;
            search(searchText, searchCriteria, "Relevance");
            // With the index at 0 this reads "Sorted by Relevance".
            sortTypeText.setText("Sorted by "+  sortOptions.get(AppUtils.selectedDateIndex));
        }
    }

    public void search(String query, String assetmodel, String sortType) {
        // Fills the SearchApi template with the query, the criteria, the sort name and the stored
        // user id, in that order.
        String url =
                AppUtils.fillPlaceholders(getString(R.string.SearchApi),query,assetmodel,sortType, AppUtils.getStoredString(PrefKeys.USER_ID,this));

        NetworkWrapper networkWrapper = new NetworkWrapper(this);
        networkWrapper.executeGet(url, "0", true, false, getString(R.string.pleasewait), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse apiResponse) {
                try {
                    // Only a null error counts as success; errors that are not NetworkException
                    // produce no message.
                    if (apiResponse.getError() == null) {
                        String strJSONResponse = apiResponse.getResponse();
                        if (strJSONResponse != null && strJSONResponse.length() > 0) {
                            Gson gson = new Gson();
                            searchResult = gson.fromJson(strJSONResponse, SearchRootObject.RootObject.class);
                            if (searchResult != null) {
                                // A parsed reply without Search is reported as no result. An empty
                                // body or a null parse shows nothing.
                                if (searchResult.Search != null) {
                                    showResults();
                                } else {
                                    AppUtils.showMessageDialog(SearchPage.this, "No result found");
                                }
                            }
                        }
                    } else if (apiResponse.getError() instanceof NetworkException) {
                        AppUtils.showMessageDialog(SearchPage.this, "A network error has occurred");
                    }
                } catch (Exception nex) {
                    nex.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Only an exactly empty string is rejected; a query of spaces is still sent.
        if (!query.equalsIgnoreCase("")) {
            searchQuery = query;
            // A typed query always uses "freetext", replacing any criteria that came from the
            // intent extras.
            searchCriteria = "freetext";
            // Uses the currently selected sort, so a query typed after choosing Date is sorted by
            // date.
            search(searchQuery, searchCriteria, sortOptions.get(AppUtils.selectedDateIndex));
            sortTypeText.setText("Sorted by " + sortOptions.get(AppUtils.selectedDateIndex));
            // Drops focus from the search field once the request is sent.
            searchView.clearFocus();
        } else {
            AppUtils.showMessageDialog(SearchPage.this, "Please enter valid text to search");
        }
        // Returning false leaves SearchView free to run its default submit action as well.
        return false;
    }

    public void showFilterDialog() {
        // The dialog lists sortOptions through DateFilterAdapter. Done re-runs the last search
        // with the entry at AppUtils.selectedDateIndex.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.search_filter_popup);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);

        LinearLayoutManager layoutManager = new LinearLayoutManager(SearchPage.this, LinearLayoutManager.VERTICAL, false);
        RecyclerView dateList = (RecyclerView) dialog.findViewById(R.id.list_dates);
        dateList.setLayoutManager(layoutManager);
        DateFilterAdapter dateFilterAdapter = new DateFilterAdapter(SearchPage.this, sortOptions);
        dateList.setAdapter(dateFilterAdapter);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog checks connectivity before searching again; when offline it stays
                // open and shows an error.
                if (AppUtils.isNetworkAvailable(SearchPage.this)) {
                    if (sortOptions.get(AppUtils.selectedDateIndex) != null) {
                        search(searchQuery, searchCriteria, sortOptions.get(AppUtils.selectedDateIndex));
                        // The label reads "starttime" for Date and "Relevance" otherwise, unlike
                        // the "Sorted by Date" text shown after typing a query.
                        sortTypeText.setText("Sorted by " + (sortOptions.get(AppUtils.selectedDateIndex).equals("Date") ? "starttime" : "Relevance"));
                        dialog.dismiss();
                    }
                    dialog.dismiss();
                } else {
                    AppUtils.showMessageDialog(SearchPage.this, "A network error has occurred");
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    public void showResults() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(SearchPage.this, LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        // A new adapter over searchResult.Search.Programme replaces the previous list on every
        // successful search.
        SearchProgramAdapter similarProgramAdapter = new SearchProgramAdapter(SearchPage.this, searchResult.Search.Programme);
        resultList.setAdapter(similarProgramAdapter);
        filterLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_page);
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        Tracker mTracker = application.getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
        mTracker.setScreenName("Search");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The index is static, so it would keep the last screen's sort choice; resetting it makes
        // each visit start at Relevance.
        AppUtils.selectedDateIndex = 0;
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // These keys feed the preset search in setupViews, which runs only when both
                // values are non-empty.
                searchCriteria = bundle.getString("strSearchCriteria");
                searchText = bundle.getString("strSearchText");
            }
        } catch (Exception ex) {
            // A failure while reading the extras finishes the activity, but setupViews below still
            // runs in this call.
            finish();
        }
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is printed and does not stop the activity from
            // being destroyed.
            BusProvider.getBus().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
