/*
 * Lists either the cast or the directors of a program, using the actors and directors lists held
 * statically in AppUtils. onCreate records an analytics screen view, sets up the toolbar, reads
 * the "type" and "programname" extras, and passes the type to loadListing, which picks the
 * adapter.
 */
package com.obreza.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obreza.R;
import com.obreza.adapters.CastDirectorAdapter;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.base.BaseActivity;

public class CastDirectorPage extends BaseActivity {
    private ListView resultList;
    private Toolbar toolbar;
    TextView castTypeText;

    private void setupViews() {
        resultList = (ListView) findViewById(R.id.searchResultList);
        castTypeText = (TextView) findViewById(R.id.txtCastType);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastDirectorPage.this.finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is cleared here, and onCreate then sets the program name through the action
        // bar.
        toolbar.setTitle("");
    }

    /**
     * Any type other than "cast", compared without case, shows directors. The adapter receives
     * only the relevant list, with the other passed as null. castType must be non-null.
     */
    public void loadListing(String castType) {
        if (castType.equalsIgnoreCase("cast")) {
            CastDirectorAdapter adapter = new CastDirectorAdapter(this, AppUtils.actors, null, "cast");
            resultList.setAdapter(adapter);
        } else {
            CastDirectorAdapter adapter = new CastDirectorAdapter(this, null, AppUtils.directors, "director");
            resultList.setAdapter(adapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_director_page);
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        Tracker mTracker = application.getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
        mTracker.setScreenName("Cast / Director Listing");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        setupViews();
        Bundle b = getIntent().getExtras();
        String programName, casttype;
        // The extras bundle is dereferenced directly, so the launching intent must carry extras.
        casttype = b.getString("type");
        programName = b.getString("programname");
        getSupportActionBar().setTitle(programName);
        loadListing(casttype);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister failures are logged rather than rethrown.
        try {
            BusProvider.getBus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
