/*
 * Shows the details of one bouquet, passed as JSON in the "PackObject" extra: its channel count, a
 * list of price tenures, and its channels grouped by genre, fetched from the server. onCreate
 * records an analytics screen view, registers with the event bus, decodes the extras, and then
 * calls setupViews, which needs the bouquet already decoded. setupViews fills the tenure list at
 * once and sends a GET request. The request's callback installs the genre adapter, expands every
 * group and sets the expandable list's height by measuring its rows. onDestroy unregisters from
 * the bus.
 */
package com.obreza.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.GenreExpandableListAdapter;
import com.obreza.adapters.PackPriceAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.CartChangedEvent;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.base.BaseActivity;
import com.obreza.gson.BouquetsJsonObjects;
import com.squareup.otto.Subscribe;

public class BouquetChannels extends BaseActivity {
    private Toolbar toolbar;
    private ExpandableListView genreListView;
    private ListView tenuresList;
    private ScrollView mainScrollView;
    private TextView channelDetailsText, discountText;
    /**
     * Decoded from the "PackObject" extra in onCreate. setupViews and measureGroupList dereference
     * it, so it must be set before setupViews runs.
     */
    BouquetsJsonObjects.Bouquet bouquet = null;
    private PlanManager planManager;
    private PackPriceAdapter tenuresAdapter;
    private int serviceId;
    private String bouquetType;
    private BouquetsJsonObjects.BouquetchannelsRoot channelsRoot;
    private GenreExpandableListAdapter genreAdapter;

    private void setupViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BouquetChannels.this.finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setTitle(bouquet.getBouquetname());

        mainScrollView = (ScrollView) findViewById(R.id.scrollViewMain);
        // Fill-viewport lets the scroll view's content stretch to the screen height when it is
        // shorter than the screen.
        mainScrollView.setFillViewport(true);

        tenuresList = (ListView) findViewById(R.id.listviewtenures);

        channelDetailsText = (TextView) findViewById(R.id.txtvChannelDetails);
        channelDetailsText.setText("Total Channels:" + bouquet.getChannelcount());

        genreListView = (ExpandableListView) findViewById(R.id.expandableListGenres);

        discountText = (TextView) findViewById(R.id.txtvDiscount);
        discountText.setVisibility(View.GONE);

        // Service id, bouquet type, the bouquet and its tenures go to the price adapter, and the
        // last argument is null.
        tenuresAdapter = new PackPriceAdapter(BouquetChannels.this, serviceId, bouquetType, bouquet, bouquet.tenures, null);
        tenuresList.setAdapter(tenuresAdapter);


        // Each tenure row is allotted 70 dp, and adding 0.5 before the int cast rounds to the
        // nearest pixel. At density 2.0 a row is 140 px (140.5 truncated), so three tenures get
        // 420 px.
        final float scale = BouquetChannels.this.getResources().getDisplayMetrics().density;
        int pixels = (int) (70 * scale + 0.5f);
        ViewGroup.LayoutParams expListParam = tenuresList.getLayoutParams();
        expListParam.height = pixels * bouquet.tenures.size();
        tenuresList.setLayoutParams(expListParam);
        tenuresList.requestLayout();

        // The bouquet's planmasterid fills the placeholder in the GetBouquetChannels URL template.
        String url = AppUtils.fillPlaceholders(getString(R.string.GetBouquetChannels), new String[]{bouquet.planmasterid});
        new NetworkWrapper(BouquetChannels.this).executeGet(url, "0", true, false, "Please wait..", new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                try {
                    // On an error, only a NetworkException shows a dialog. Other errors, and
                    // exceptions while parsing or binding, are only logged.
                    if (response.getError() == null) {
                        String jsonString = response.getResponse();
                        if (jsonString != null && jsonString.length() > 0) {
                            Gson gson = new Gson();
                            channelsRoot = gson.fromJson(jsonString, BouquetsJsonObjects.BouquetchannelsRoot.class);
                            if (channelsRoot != null && channelsRoot.bouquetchannelslist != null) {
                                // The adapter and click handler are installed only when at least
                                // one genre exists, otherwise the genre list stays empty.
                                if (channelsRoot.bouquetchannelslist.genrelist != null && channelsRoot.bouquetchannelslist.genrelist.size() > 0) {
                                    genreAdapter = new GenreExpandableListAdapter(BouquetChannels.this, channelsRoot.bouquetchannelslist.genrelist);
                                    genreListView.setAdapter(genreAdapter);
                                    genreListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                        @Override
                                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                                    int groupPosition, long id) {
                                            // The height is computed before the list toggles the
                                            // clicked group, and returning false lets the list
                                            // perform the normal expand or collapse.
                                            measureGroupList(parent, groupPosition);
                                            return false;
                                        }
                                    });
                                    expandAllGroups();
                                }
                            }
                        }
                    } else {
                        if (response.getError() instanceof NetworkException) {
                            AppUtils.showMessageDialog(BouquetChannels.this, "A network error has occurred");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Sizes the list to its groups plus the children that will be shown once the clicked group toggles
    private void measureGroupList(ExpandableListView listView, int groupPosition) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Rows are measured at exactly the list's current width with unconstrained height, so
        // wrapped text reports its full height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += groupItem.getMeasuredHeight();
            // For example, with groups 0 and 1 expanded and group 1 clicked, only group 0's
            // children are added, because group 1 is about to collapse.
            if ((listView.isGroupExpanded(i) && i != groupPosition)
                    || (!listView.isGroupExpanded(i) && i == groupPosition)) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // One divider per group is added, and child dividers are not counted.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount()));

        // A total under 10 px is replaced by 200 px.
        if (height < 10)
            height = 200;
        // The channel count, parsed as an integer, is added as extra pixels along with a fixed
        // 250. For example, 800 measured plus 120 channels gives 1170 px. parseInt throws on a
        // non-numeric count.
        params.height = height + Integer.parseInt(bouquet.getChannelcount()) + 250;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    /**
     * Called from the request callback once the adapter is set.
     */
    private void expandAllGroups() {
        int count = genreAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            genreListView.expandGroup(i);
        }

        // Passing count as the group position matches no group index, so the measurement covers
        // exactly the expanded groups, which after the loop is all of them.
        measureGroupList(genreListView, count);
    }

    @Subscribe
    public void answerAvailable(CartChangedEvent event) {
        Log.i(AppUtils.APP_NAME, "OTTO EVENT Main");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bouquetchannels);
        planManager = PlanManager.getInstance();
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        Tracker mTracker = application.getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
        mTracker.setScreenName("Addons Details");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        try {
            // Registration failures are logged and not rethrown, so the screen still opens.
            BusProvider.getBus().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String serializedString = extras.getString("PackObject");
            Gson gson = new Gson();
            bouquet = gson.fromJson(serializedString, BouquetsJsonObjects.Bouquet.class);
            serviceId = extras.getInt("ServiceID");
            bouquetType = extras.getString("BouquetType");
        }
        // Runs last because it reads the bouquet, service id and bouquet type decoded above.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            BusProvider.getBus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
