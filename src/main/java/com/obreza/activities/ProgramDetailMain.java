/*
 * Shows one programme's details under a collapsing app bar with three tabs, and lets the user
 * toggle it as a favourite. onCreate inflates the layout, logs a screen view, runs initToolbar to
 * find the views and hide the content, registers for app-bar offsets, then builds the tabs.
 * initToolbar also puts a callback in the static ProgramCastFragment.detailsHelper; when it
 * receives the loaded programme it stores it in programDetail, shows the content and fills the
 * header. Tapping the heart calls addRemoveFavorite, which on success flips both the icon and
 * programDetail's isfavorite. The next tap therefore sends the opposite request. App-bar scrolling
 * fades the title view in and out through two threshold checks.
 */
package com.obreza.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ProgramDetailCallback;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.fragments.ProgramCastFragment;
import com.obreza.fragments.ProgramNextScheduleFragment;
import com.obreza.fragments.SimilarProgramsFragment;
import com.obreza.gson.ProgramDetailRootObj;
import com.obreza.gson.ResponseRootObj;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProgramDetailMain extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Assigned in initCollapsingToolbar, which onCreate runs last.
     */
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Assigned in initToolbar; onCreate registers this activity as its offset listener only after
     * that call.
     */
    AppBarLayout appBarLayout;
    TextView titleView, titleText, yearText;
    RatingBar ratingBar;
    String changeNote = "Svn changes are made";
    private CoordinatorLayout mainContent;
    /**
     * Tracks whether the 0.9 collapse fade-in has run, so the fade starts only when the threshold
     * is crossed, not on every offset event.
     */
    private boolean toolbarTitleShown = false;
    /**
     * Starts true to match the view's initial state for the 0.4 check; it is separate from
     * toolbarTitleShown even though both checks animate titleView.
     */
    private boolean titleVisible = true;
    /**
     * Null until the detailsHelper callback fires; the favourite listener and addRemoveFavorite
     * read and update its isfavorite through this field.
     */
    private ProgramDetailRootObj.ProgramRootObject programDetail;
    private ImageView favoriteIcon;
    /**
     * Holds the last parsed favourite response; it is overwritten on each successful reply.
     */
    private ResponseRootObj.RootObject favoriteResponse;

    private void initCollapsingToolbar() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        // An empty title keeps the collapsing layout from drawing a title of its own over the
        // header.
        collapsingToolbar.setTitle("");
    }

    /**
     * percentage is the fraction of the app bar scrolled away (0 expanded, 1 fully collapsed). At
     * 0.9 or more the title fades in once, and below 0.9 it fades out once if it had been shown.
     * NaN, from a zero scroll range, compares false and takes the fade-out branch.
     */
    private void updateToolbarTitle(float percentage) {
        float collapseThreshold = 0.9F;
        if (percentage >= collapseThreshold) {
            if (!toolbarTitleShown) {
                fadeView(titleView, 200L, View.VISIBLE);
                toolbarTitleShown = true;
            }
        } else if (toolbarTitleShown) {
            fadeView(titleView, 200L, View.INVISIBLE);
            toolbarTitleShown = false;
        }
    }

    /**
     * Animates only the drawn alpha from 0 to 1 or from 1 to 0, and leaves the view's visibility
     * property unchanged. Any visibility other than VISIBLE fades out. setFillAfter keeps the
     * final alpha after the animation ends, so a duration of 0 hides the view at once.
     */
    public static void fadeView(View view, long duration, int visibility) {
        AlphaAnimation alphaAnimation;

        if (visibility == View.VISIBLE) {
            alphaAnimation = new AlphaAnimation(0, 1);
        } else {
            alphaAnimation = new AlphaAnimation(1, 0);
        }

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Tabs appear in the order the fragments are added: SUMMARY, SIMILAR PROGRAMS, SCHEDULE.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ProgramCastFragment(), "SUMMARY");
        adapter.addFragment(new SimilarProgramsFragment(), "SIMILAR PROGRAMS");
        adapter.addFragment(new ProgramNextScheduleFragment(), "SCHEDULE");
        // All fragments are added before setAdapter, because the pager reads getCount here and the
        // adapter never calls notifyDataSetChanged.
        viewPager.setAdapter(adapter);
    }

    private void setupTabs() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        // Builds one tab per adapter page and takes the labels from getPageTitle, so tabs and
        // pages stay in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Fades titleView out when less than 40% of the app bar is scrolled away and back in at 40% or
     * more. The flag limits each fade to the moment the threshold is crossed. Example: moving from
     * 0.3 to 0.5 triggers one fade-in, and further moves up to 0.8 trigger nothing.
     */
    private void updateTitleVisibility(float percentage) {
        float appearThreshold = 0.4F;
        if (percentage < appearThreshold) {
            if (titleVisible) {
                fadeView(titleView, 200L, View.INVISIBLE);
                titleVisible = false;
            }
        } else {
            if (!titleVisible) {
                fadeView(titleView, 200L, View.VISIBLE);
                titleVisible = true;
            }
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Tangled");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(); // close this activity and return to preview activity (if there is any)
            }
        });
        // The action bar wraps this same toolbar, so this replaces the title set on the toolbar
        // above.
        getSupportActionBar().setTitle("TabbedCoordinatorLayout");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainContent = (CoordinatorLayout) findViewById(R.id.htab_maincontent);
        // The content stays hidden until the detailsHelper callback has programme data to show.
        mainContent.setVisibility(View.INVISIBLE);

        appBarLayout = (AppBarLayout) findViewById(R.id.htab_appbar);
        titleView = (TextView) findViewById(R.id.main_textview_title);
        titleText = (TextView) findViewById(R.id.txtvTitle);
        yearText = (TextView) findViewById(R.id.txtvProdYear);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        favoriteIcon = (ImageView) findViewById(R.id.imgfav);


        // Final so the anonymous callback below can load the programme image into it.
        final ImageView header = (ImageView) findViewById(R.id.htab_header);

        // Static field on the fragment class, so it holds the latest instance of this activity. It
        // is assigned here, before onCreate runs setupTabs to create the fragments.
        ProgramCastFragment.detailsHelper = new ProgramDetailCallback() {
            @Override
            public void onProgramLoaded(ProgramDetailRootObj.ProgramRootObject programDetail) {
                // Stored on the activity so later taps read the isfavorite value that
                // addRemoveFavorite keeps up to date, not this parameter.
                ProgramDetailMain.this.programDetail = programDetail;
                mainContent.setVisibility(View.VISIBLE);
                // Picasso loads the image from the programme's image path asynchronously into the
                // header.
                Picasso.with(ProgramDetailMain.this).load(programDetail.programmefulldetailsForapp.programme.imagefilepath).into(header);
                titleText.setText(programDetail.programmefulldetailsForapp.programme.programmename);
        // The year is hidden when it is null, "0" or empty; the null check comes first so the
        // string comparisons cannot throw. Otherwise a value such as "2015" is shown as "(2015)".
        if(programDetail.programmefulldetailsForapp.programme.productionyear == null ||
                programDetail.programmefulldetailsForapp.programme.productionyear.equalsIgnoreCase("0") || programDetail.programmefulldetailsForapp.programme.productionyear.equalsIgnoreCase("")){
            yearText.setVisibility(View.INVISIBLE);
        }
        else{
            yearText.setText("("+ programDetail.programmefulldetailsForapp.programme.productionyear  + ")");
        }

                // rating is a numeric string such as "3.5"; a programme without one shows no stars.
                // parseFloat throws on other text, and the updates after it would then not run.
                ratingBar.setRating(TextUtils.isEmpty(programDetail.programmefulldetailsForapp.programme.rating) ? 0 : Float.parseFloat(programDetail.programmefulldetailsForapp.programme.rating));
                titleView.setText(programDetail.programmefulldetailsForapp.programme.programmename);
                // "1" means the programme is a favourite, so it gets the filled heart; any other
                // value gets the outline.
                if (ProgramDetailMain.this.programDetail.programmefulldetailsForapp.programme.isfavorite.equalsIgnoreCase("1")) {
                    favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                } else {
                    favoriteIcon.setImageResource(R.drawable.ic_favorite_border_white);
                }


                // Reads isfavorite on every tap: "1" sends like="false" to remove the favourite,
                // and anything else sends like="true" to add it.
                favoriteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ProgramDetailMain.this.programDetail.programmefulldetailsForapp.programme.isfavorite.equalsIgnoreCase("1")) {
                            addRemoveFavorite("false", ProgramDetailMain.this.programDetail.programmefulldetailsForapp.programme.programid);
                        } else {
                            addRemoveFavorite("true", ProgramDetailMain.this.programDetail.programmefulldetailsForapp.programme.programid);
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // getTotalScrollRange is the full distance the app bar can collapse; it becomes the
        // divisor below.
        final int maxScroll = appBarLayout.getTotalScrollRange();
        // verticalOffset is zero or negative while collapsing, so abs gives the distance scrolled.
        // Example: range 400 and offset -360 give 0.9, which shows the toolbar title.
        final float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

        updateTitleVisibility(percentage);
        updateToolbarTitle(percentage);
    }

    /**
     * Adapter of Tab ViewPager.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, not a new fragment, so each page keeps the fragment
            // created in setupViewPager.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws IndexOutOfBoundsException for any position outside 0 to getCount()-1.
            return titles.get(position);
        }
    }

    /**
     * like is "true" to add a favourite and "false" to remove it. The result is applied to the
     * icon and to programDetail only after the server confirms it.
     */
    public void addRemoveFavorite(final String like, String programid) {
        String url = " http://services.whatsonindia.com/UserStar/UserStarHost.svc/addRemoveFavouriateProgram?apikey=YOUR_API_KEY &responseformat=json&responselanguage=english&pageno=1&userid=1234567&programmeid=" + programid + "&like=" + like + "&dubbedlanguageid=10000000000040000&context=applicationname=AndroidApp;headendid=403;msisdn=0;custid=0";
        // Fills the ProgramFavoriteApi string resource with the stored user id, the programme id
        // and like, in that order.
        String addRemoveFavoriteUrl =  AppUtils.fillPlaceholders(getResources().getString(R.string.ProgramFavoriteApi),AppUtils.getStoredString(PrefKeys.USER_ID,this),programid,like);
        NetworkWrapper networkWrapper = new NetworkWrapper(this);
        // The request is asynchronous; the UI changes happen only inside onResult.
        networkWrapper.executeGet(addRemoveFavoriteUrl, "0", true, false, getString(R.string.pleasewait), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse apiResponse) {
                try {
                    // Only a null error counts as success. An error that is not a NetworkException
                    // is ignored without a message.
                    if (apiResponse.getError() == null) {
                        String strJSONResponse = apiResponse.getResponse();
                        // A null or empty body produces no update and no message.
                        if (strJSONResponse != null && strJSONResponse.length() > 0) {
                            Gson gson = new Gson();
                            favoriteResponse = gson.fromJson(strJSONResponse, ResponseRootObj.RootObject.class);
                            if (favoriteResponse != null) {
                                // A reply without a response object is dropped without a message.
                                if (favoriteResponse.response == null) {
                                    return;
                                }
                                // Only a responsestatus of "true" (case-insensitive) changes the
                                // icon. Updating isfavorite keeps the click listener's next
                                // request the opposite of this one.
                                if (favoriteResponse.response.responsestatus.equalsIgnoreCase("true")) {
                                    if (like.equalsIgnoreCase("true")) {
                                        favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                                        programDetail.programmefulldetailsForapp.programme.isfavorite = "1";
                                    } else {
                                        favoriteIcon.setImageResource(R.drawable.ic_favorite_border_white);
                                        programDetail.programmefulldetailsForapp.programme.isfavorite = "0";
                                    }
                                } else {
                                    AppUtils.showMessageDialog(ProgramDetailMain.this, "Error setting favorite");
                                }
                            } else {
                                AppUtils.showMessageDialog(ProgramDetailMain.this, "No data found");
                            }
                        }
                    } else if (apiResponse.getError() instanceof NetworkException) {
                        AppUtils.showMessageDialog(ProgramDetailMain.this, "A network error has occurred");
                    }
                } catch (Exception nex) {
                    nex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.program_detail_main);
        // The cast requires the manifest's application class to be GoogleAnalyticsApp; otherwise
        // it throws a ClassCastException.
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        Tracker mTracker = application.getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
        mTracker.setScreenName("Program Details");
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        // Must run before the two lines below, because it assigns appBarLayout and titleView.
        initToolbar();

        appBarLayout.addOnOffsetChangedListener(this);

        // A zero-length fade hides the title at once, before any offset event arrives.
        fadeView(titleView, 0, View.INVISIBLE);
        setupTabs();
        initCollapsingToolbar();
    }

}
