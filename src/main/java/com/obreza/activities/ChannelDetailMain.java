/*
 * Shows one channel's details in a collapsing app bar above three tabbed fragments, and fills the
 * header only once the schedule tab reports its data. setupToolbar binds the views and installs
 * two handlers: a static schedule callback on ChannelScheduleFragment, and a Picasso target that
 * blurs the loaded logo into the header. The callback reveals the hidden main content, fills the
 * channel text fields and wires the favorite toggle. Scrolling the app bar turns the collapse
 * fraction into fades on the shared titleView. A favorite toggle calls the favorite API, and on
 * success it updates the icon and the cached schedule flag and posts a FavoriteChangedEvent on the
 * bus.
 */
package com.obreza.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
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
import com.obreza.apphelpers.BitmapBlur;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.FavoriteChangedEvent;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.apphelpers.ScheduleCallback;
import com.obreza.fragments.ChannelScheduleFragment;
import com.obreza.fragments.TopProgramsFragment;
import com.obreza.fragments.SimilarChannelsFragment;
import com.obreza.gson.ResponseRootObj;
import com.obreza.gson.ScheduleRootObj;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class ChannelDetailMain extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    private ImageView headerImage;
    private ImageView logoImage;
    private CoordinatorLayout mainContent;
    TextView titleView,channelNameView,channelLcnView,genreView,priceView;
    Button buyButton;
    /**
     * Records whether updateTitleAlpha last faded titleView in. It starts false to match the
     * instant fade-out in onCreate.
     */
    private boolean titleShown = false;
    /**
     * Plays the same role for updateToolbarTitleAlpha. The two flags guard separate fades on the
     * same titleView, so each method animates only when its own threshold is crossed.
     */
    private boolean toolbarTitleVisible = true;
    private ImageView favoriteIcon;
    /**
     * Set by the schedule callback. The favorite click listener and updateFavorite read and
     * rewrite channel 0's isfav here. That listener is installed inside the same callback, so this
     * is non-null before any toggle.
     */
    private ScheduleRootObj.RootObject schedule;
    private ResponseRootObj.RootObject favoriteResponse;
    /**
     * The callback reads this field when it runs. setupToolbar assigns it only after creating the
     * callback.
     */
    private Target bitmapTarget;
    AppBarLayout appBarLayout;
    String svnNote = "Svn changes are made";


    /**
     * Blanks the collapsing layout's own title so only titleView shows the channel name.
     */
    private void initCollapsingToolbar() {
        collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        collapsingToolbar.setTitle("");
    }




    /**
     * Fades titleView in once the collapse fraction reaches 0.9, and out once it drops below.
     * Example: at 0.95 with titleShown false it fades in; at 0.97 nothing restarts; at 0.6 it
     * fades out.
     */
    private void updateTitleAlpha(float percentage) {
        if (percentage >= 0.9f) {
            if (!titleShown) {
                fadeView(titleView, 200, View.VISIBLE);
                titleShown = true;
            }
        } else if (titleShown) {
            fadeView(titleView, 200, View.INVISIBLE);
            titleShown = false;
        }
    }

    // fades the view in for VISIBLE, out for any other value
    public static void fadeView(View view, long duration, int visibility) {
        AlphaAnimation anim = null;
        if (visibility == View.VISIBLE)
            anim = new AlphaAnimation(0.0f, 1.0f);
        else
            anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(duration);
        // Keeps the end alpha after the animation finishes. Without it the view snaps back to full
        // opacity. The view's visibility property is never changed.
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }


    /**
     * Tab order and titles follow the order of addFragment calls, and the adapter pairs each
     * fragment with its title by index.
     */
    private void setupViewPager(ViewPager viewPager) {
        ChannelPagerAdapter adapter
                = new ChannelPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ChannelScheduleFragment(), "CHANNEL SCHEDULE");
        adapter.addFragment(new TopProgramsFragment(), "TOP PROGRAMS");
        adapter.addFragment(new SimilarChannelsFragment(), "SIMILAR CHANNELS");

        viewPager.setAdapter(adapter);
    }

    private void setupTabs() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Fades titleView out below 0.4 and in at 0.4 or above. Trace from fully expanded: at 0.0 it
     * fades out, at 0.5 this method fades it in, and at 0.95 updateTitleAlpha fades it in again.
     * Scrolling back to 0.5, updateTitleAlpha fades it out. So between 0.4 and 0.9 the title's
     * state depends on scroll direction.
     */
    private void updateToolbarTitleAlpha(float percentage) {
        if (percentage < 0.4f) {
            if (toolbarTitleVisible) {
                fadeView(titleView, 200, View.INVISIBLE);
                toolbarTitleVisible = false;
            }
        } else {
            if (!toolbarTitleVisible) {
                fadeView(titleView, 200, View.VISIBLE);
                toolbarTitleVisible = true;
            }
        }
    }

    /**
     * Must run before the offset listener is added and before the title fade in onCreate, because
     * it finds appBarLayout and titleView.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Tangled");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("TabbedCoordinatorLayout");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mainContent = (CoordinatorLayout) findViewById(R.id.htab_maincontent);
        // Kept hidden until onScheduleReceived has data to show.
        mainContent.setVisibility(View.INVISIBLE);
        appBarLayout = (AppBarLayout) findViewById(R.id.htab_appbar);
        titleView = (TextView) findViewById(R.id.main_textview_title);
        headerImage = (ImageView) findViewById(R.id.htab_header);
        logoImage= (ImageView) findViewById(R.id.imageView);
        channelNameView= (TextView) findViewById(R.id.txtChannelName);
        channelLcnView= (TextView) findViewById(R.id.txtChannelLcn);
        genreView= (TextView) findViewById(R.id.txtGenreSubgenre);
        priceView= (TextView) findViewById(R.id.txtPrice);
        favoriteIcon= (ImageView) findViewById(R.id.imageView3);
        buyButton=(Button)findViewById(R.id.btnBuy);

        // The static field means the fragment reports to whichever activity assigned it last.
        ChannelScheduleFragment.scheduleListener = new ScheduleCallback() {
            @Override
            public void onScheduleReceived(ScheduleRootObj.RootObject scheduleRootObj) {
                schedule = scheduleRootObj;
                mainContent.setVisibility(View.VISIBLE);
                // Every header field comes from the first channel in the schedule. An empty
                // channel list throws here.
                titleView.setText(scheduleRootObj.Schedule.channel.get(0).channeldisplayname);
                channelNameView.setText(scheduleRootObj.Schedule.channel.get(0).channeldisplayname);
                // Concatenating with an empty string turns lcn into text, whatever its type.
                channelLcnView.setText(""+scheduleRootObj.Schedule.channel.get(0).lcn);
                genreView.setText(scheduleRootObj.Schedule.channel.get(0).channelgenre);

                // load logo image
                Picasso.with(ChannelDetailMain.this).load(scheduleRootObj.Schedule.channel.get(0).channellogourl).into(logoImage);

                // load bitmap target
                Picasso.with(ChannelDetailMain.this).load(scheduleRootObj.Schedule.channel.get(0).channellogourl).into(bitmapTarget);

                // Only the string "1" (any case) counts as a favorite. Any other value, "0"
                // included, shows the unselected icon.
                if(schedule.Schedule.channel.get(0).isfav.equalsIgnoreCase("1"))
                {
                    favoriteIcon.setImageResource(R.drawable.channel_icon_favorite);
                }
                else
                {
                    favoriteIcon.setImageResource(R.drawable.channel_icon_select_fav);
                }
                favoriteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads isfav at click time, not at binding time. After updateFavorite
                        // rewrites it, the next click sends the opposite request. Example: isfav
                        // "1" sends "false"; on success isfav becomes "0", and the next click
                        // sends "true".
                        if(schedule.Schedule.channel.get(0).isfav.equalsIgnoreCase("1")){
                            updateFavorite("false", schedule.Schedule.channel.get(0).channelid);
                        }else {
                            updateFavorite("true", schedule.Schedule.channel.get(0).channelid);
                         }
                    }
                });
            }
        };

       // Receives the same logo URL as logoImage. onPrepareLoad and onBitmapFailed do nothing, so
       // a failed load leaves the header image unchanged.
       bitmapTarget = new Target() {
              @Override
              public void onBitmapFailed(Drawable errorDrawable) {
              }

              @Override
              public void onPrepareLoad(Drawable placeHolderDrawable) {
              }

              @Override
              public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

                  // The header background becomes a blurred copy of the channel logo.
                  Bitmap b = BitmapBlur.blurBitmap(ChannelDetailMain.this, bitmap);
                  headerImage.setImageBitmap(b);
              }
          };
    }







    CollapsingToolbarLayout collapsingToolbar;


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        int maxScroll = appBarLayout.getTotalScrollRange();
        // verticalOffset is 0 when fully expanded and minus the scroll range when collapsed.
        // Example: an offset of -150 with a range of 300 gives 0.5. A zero range gives NaN, which
        // fails every comparison: the toolbar method takes its fade-in branch and updateTitleAlpha
        // takes its fade-out branch.
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

        Log.i("Offsetvalue", "maxScroll= " +maxScroll+ " percentage value= "+percentage);
        updateToolbarTitleAlpha(percentage);
        updateTitleAlpha(percentage);


    }

    /**
     * value is "true" or "false". It is sent together with the stored user id and channelID as a
     * GET, and the local state changes only when the server answers with responsestatus "true".
     */
    public void updateFavorite(final String value, final String channelID) {


        String url = AppUtils.fillPlaceholders(getString(R.string.ChannelfavoriteApi),  AppUtils.getStoredString(PrefKeys.USER_ID,ChannelDetailMain.this),channelID, value);

        NetworkWrapper wrapper = new NetworkWrapper(ChannelDetailMain.this);
        wrapper.executeGet(url, "0", true, false,
                getString(R.string.pleasewait), new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse r) {
                        try {

                            if (r.getError() == null) {
                                String result = r.getResponse();
                                if (result != null && result.length() > 0) {
                                    Gson gson = new Gson();
                                    favoriteResponse = gson.fromJson(result, ResponseRootObj.RootObject.class);
                                    // A null root shows "No data found". A root with a null
                                    // response object ends silently.
                                    if (favoriteResponse != null) {
                                        if (favoriteResponse.response != null) {
                                            if (favoriteResponse.response.responsestatus.equalsIgnoreCase("true")) {
                                                if (value.equalsIgnoreCase("true")) {
                                                    favoriteIcon.setImageResource(R.drawable.channel_icon_favorite);
                                                    // Updating the cached flag is what makes the next
                                                    // icon click send the opposite request.
                                                    schedule.Schedule.channel.get(0).isfav="1";
                                                    try {
                                                        // A failure while posting is only printed, so the
                                                        // icon and flag stay updated.
                                                        BusProvider.getBus().post(new FavoriteChangedEvent(true, channelID));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    favoriteIcon.setImageResource(R.drawable.channel_icon_select_fav);
                                                    schedule.Schedule.channel.get(0).isfav="0";
                                                    try {
                                                        BusProvider.getBus().post(new FavoriteChangedEvent(false, channelID));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                AppUtils.showMessageDialog(ChannelDetailMain.this, "Error setting favorite");
                                            }
                                        }
                                    } else {
                                        AppUtils.showMessageDialog(ChannelDetailMain.this, "No data found");
                                    }
                                }
                            } else if (r.getError() instanceof NetworkException) {
                                AppUtils.showMessageDialog(ChannelDetailMain.this, "A network error has occurred");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_detail_main);

        // Sends a "Channel Details" screen-view hit each time the activity is created.
        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
        t.setScreenName("Channel Details");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        setupToolbar();
        appBarLayout.addOnOffsetChangedListener(this);
        // Zero duration hides the title immediately through alpha, matching titleShown starting
        // false.
        fadeView(titleView,0,View.INVISIBLE);
        try
        {
            // If registration fails, the trace is printed and the activity runs without receiving
            // bus events.
            BusProvider.getBus().register(this);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Runs after setupToolbar, so scheduleListener is already assigned when the schedule
        // fragment is created.
        setupTabs();
        initCollapsingToolbar();
    }


    /**
     * Keeps two parallel lists that addFragment keeps the same length. getItem and getPageTitle
     * index both with the same position. All three fragments are created up front and held here.
     */
    static class ChannelPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
