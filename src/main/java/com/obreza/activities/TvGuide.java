/*
 * Shows an hour-by-hour TV guide: a pager with one page per hour slot of the chosen day, beside a
 * shared channel column. On creation it builds seven day parameters and labels, requests the genre
 * list, builds today's hour labels and slot start times, then requests channels for all genres.
 * That channel response fills the column and rebuilds the pager. The genre and date dialog
 * recomputes the slots and repeats the channel request. Page callbacks, a bus event and the zoom
 * transformer use canHandleIdle and static AppUtils fields to decide whether the shared column or
 * each page's own channel section is visible.
 */
package com.obreza.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.ChannelAdapter;
import com.obreza.adapters.DateParamAdapter;
import com.obreza.adapters.FragmentListPagerAdapter;
import com.obreza.adapters.GenreAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import java.text.SimpleDateFormat;
import com.obreza.apphelpers.FavoriteChangedEvent;
import com.obreza.apphelpers.GoogleAnalyticsApp;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PageChangedEvent;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.base.BaseActivity;
import com.obreza.fragments.TvGuideFragment;
import com.obreza.gson.BasePackJson;
import com.obreza.gson.ChannelByGenreRootObj;
import com.obreza.gson.HybridGenreRoot;
import com.squareup.otto.Subscribe;

import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class TvGuide extends BaseActivity implements ViewPager.OnPageChangeListener {
	Timer pageIdleTimer;
	private TextView nowTimeView, nextTimeView, dateGenreTitleView;
	ListView channelListView;
	/**
	 * Display labels such as "9:00 PM", one per pager page, in the same order as slotDates.
	 */
	private ArrayList<String> timeSlotLabels;
	private String currentSlotLabel;
	private FragmentListPagerAdapter pagerAdapter;
	private RelativeLayout genreSelectorLayout, overlayLayout;
	private ChannelAdapter channelAdapter;
	private PlanManager planManager;

	/**
	 * Set by buildTimeSlots; buildFragments and buildDateSlots both loop up to it, so the time
	 * slots must be built before either runs.
	 */
	private int slotCount;
	protected ArrayList<String> slotDates; // start time of every pager page
	protected String selectedDateParam; // date parameter of the chosen day
	/**
	 * Decides whether the first slot starts at the current minute or every slot starts on the
	 * hour; it must be set before buildDateSlots runs.
	 */
	protected boolean isTodaySelected = false;

	String todayHourParam;
	/**
	 * Parameters for the days after today, each at midnight in yyyyMMdd0000 form, while
	 * todayHourParam keeps the current hour.
	 */
	String tomorrowParam, dayTwoParam, dayThreeParam, dayFourParam,
			dayFiveParam, daySixParam;
	String todayLabel, tomorrowLabel, dayTwoLabel, dayThreeLabel,
			dayFourLabel, dayFiveLabel, daySixLabel;
	private ProgressBar progressBar;

	/**
	 * Shared by the page transformer and the scroll-state handler: the transformer clears it after
	 * hiding the current page's channel section, and the idle state sets it back to true.
	 */
	public boolean canHandleIdle = true;
	public boolean dataReady = false;

	public boolean filterDirty = false;
	/**
	 * The last parsed channel response; showChannels reads its channel details.
	 */
	private ChannelByGenreRootObj.ScheduledChannelsRootObject channelsResponse;
	private HybridGenreRoot.GenreRootObject genresResponse;
	BasePackJson.Pack currentPack = null;

	/**
	 * Seven entries with index 0 for today, filled by setupDateParams and indexed by
	 * AppUtils.selectedDateIndex; dateLabels holds the matching labels in the same order.
	 */
	ArrayList<String> dateParams = new ArrayList<String>();
	ArrayList<String> dateLabels = new ArrayList<String>();
	String dateTimePattern = "yyyyMMddHHmm";

	TvGuideFragment currentPageFragment = null;

	/**
	 * Stays empty until the genre response arrives, after which it holds the server's genres with
	 * a prepended "All" entry at index 0.
	 */
	List<HybridGenreRoot.Channelgenre> genreList = new ArrayList<HybridGenreRoot.Channelgenre>();

	/**
	 * Builds one label for each hour from the calendar's hour up to 11 PM, and sets slotCount to
	 * that number.
	 */
	private void buildTimeSlots(Calendar cal) {
		currentSlotLabel = "";
		cal.get(Calendar.AM_PM);
		timeSlotLabels = new ArrayList<String>();
		int hour24 = cal.get(Calendar.HOUR_OF_DAY);

		// The calendar is not changed inside the loop, so the bound stays fixed. At 21:xx it gives
		// 3 labels: "9:00 PM", "10:00 PM" and "11:00 PM".
		for (int i = 0; i < countRemainingHours(cal); i++) {
			// Decide about the hour component & append to label
			int hour12hr = (hour24 % 12);
			// A remainder of 0 means noon or midnight, and both are shown as 12.
			currentSlotLabel = (hour12hr == 0) ? "12:00 "
					: hour12hr + ":00 ";
			currentSlotLabel = hour24 >= 12 ? currentSlotLabel + "PM"
					: currentSlotLabel + "AM";
			hour24++;

			timeSlotLabels.add(currentSlotLabel);
		}

		slotCount = timeSlotLabels.size();
	}

	/**
	 * Counts the hours left in the day including the current one: 24 at midnight and 1 at 23:xx,
	 * so the slot list is never empty.
	 */
	private int countRemainingHours(Calendar cal) {
		return 24 - cal.get(Calendar.HOUR_OF_DAY);
	}

	private Toolbar toolbar;

	/**
	 * Finds the views, builds the date parameters, starts both network requests and prepares
	 * today's slots. The pager itself is built later, when the channel response arrives.
	 */
	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		setTitle("TV Guide");

		// Stored statically so callbacks, fragments and the transformer all reach the same pager
		// and shared channel column.
		AppUtils.viewPager = (ViewPager) findViewById(R.id.paging);
		dateGenreTitleView = (TextView) findViewById(R.id.txtDateGenreTitle);
		nextTimeView = (TextView) findViewById(R.id.txtNextTime);
		nowTimeView = (TextView) findViewById(R.id.txtNowTime);
		channelListView = (ListView) findViewById(R.id.channel_list);
		// The shared column starts hidden and is shown when a drag begins.
		channelListView.setVisibility(View.GONE);
		AppUtils.listView = channelListView;

		genreSelectorLayout = (RelativeLayout) findViewById(R.id.genreSelector);
		genreSelectorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGenreFilterDialog();
			}
		});

		//prepare date slots and setup initial pager data
		setupDateParams();
		// Runs asynchronously, so the dialog shows no genres until this answers.
		loadGenres();
		isTodaySelected = true;
		// selectedDateParam and slotDates on the next lines depend on the slotCount and
		// isTodaySelected set here.
		buildTimeSlots(new GregorianCalendar());
		selectedDateParam = dateParams.get(0);
		slotDates = buildDateSlots(selectedDateParam);
		// The pager is built only when this response arrives, through showChannels.
		loadChannelsByGenre("All"); // initially all genres
		dateGenreTitleView.setText("All, Today");
	} // end func

	private List<Fragment> pageFragments = new ArrayList<Fragment>();

	/**
	 * Creates one fragment per slot, each given its slot start time, this activity, a color and
	 * its page index; the list size equals slotCount.
	 */
	private List<Fragment> buildFragments() {
		List<Fragment> fList = new ArrayList<Fragment>();
		for (int i = 0; i < slotCount; i++) {
			if (isTodaySelected) {
				fList.add(TvGuideFragment.newInstance(
						slotDates.get(i), this,
						R.color.PaymentBlueDark, i));
			} else if (!isTodaySelected) {
				fList.add(TvGuideFragment.newInstance(
						slotDates.get(i), this,
						R.color.PaymentBlueDark, i));
			}
		}
		return fList;
	}

	///////////////////////
	// NETWORK REQUESTS
	// ///////////////////

	public void loadGenres() {
		// Fetches the genre list into genreList; on a network error it shows a message and hides
		// the progress bar.
		String queryGenreList = AppUtils
				.fillPlaceholders(getString(R.string.HathwayGetAllGenresList));

		new NetworkWrapper(this).executeGet(queryGenreList, "0", false, false,
				getString(R.string.pleasewait), new ResponseCallback() {
					@Override
					public void onResult(ApiResponse response) {
						try {
							if (response.getError() == null) {
								String apiResponse = response.getResponse();
								if (apiResponse != null
										&& apiResponse.length() > 0) {
									Gson gson = new Gson();
									genresResponse = gson.fromJson(
											apiResponse, HybridGenreRoot.GenreRootObject.class);
									if (genresResponse != null
											&& genresResponse.getchannelgenre != null) {
										// A placeholder "All" genre with empty ids goes first, so
										// index 0 matches the selectedGenreIndex of 0 set in
										// onCreate.
										HybridGenreRoot root = new HybridGenreRoot();
										HybridGenreRoot.Channelgenre allGenre = root.new Channelgenre();
										allGenre.genreimagepath = "";
										allGenre.Hybridcategoryid = "";
										allGenre.HybridCategoryName = "All";

										genreList = genresResponse.getchannelgenre.channelgenre;
										genreList.add(0, allGenre);
									}
								}
							} else if (response.getError() instanceof NetworkException) {
								AppUtils.showMessageDialog(TvGuide.this,
										"A network error has occurred");
								progressBar.setVisibility(View.INVISIBLE);
							}

						} catch (Exception e) {
							e.printStackTrace();
							progressBar.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	@Override
	public void onPageSelected(int adapterPosition) {
		try {
			// The fragment is looked up by the pager's current item, not by the position argument.
			TvGuideFragment current = (TvGuideFragment) pageFragments
					.get(AppUtils.viewPager.getCurrentItem());
			current.setShowChannelSection(true);

			Log.i("pagerScrolled", "page selected");
			// Copies the shared column's scroll state (first visible row and that row's pixel top)
			// into the page's own list so their rows line up.
			int position = AppUtils.listView.getFirstVisiblePosition();
			View view = AppUtils.listView.getChildAt(0);
			int top = (view == null) ? 0 : view.getTop();
			current.listView.setSelectionFromTop(position, top);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The last page has no next slot, so midnight follows. With labels 9, 10 and 11 PM,
			// page 2 shows "11:00 PM" and then "12:00 AM".
			if (adapterPosition < timeSlotLabels.size() - 1) {
				nowTimeView.setText(timeSlotLabels.get(adapterPosition));
				nextTimeView
						.setText(timeSlotLabels.get(adapterPosition + 1));
			} else {
				nowTimeView.setText(timeSlotLabels.get(adapterPosition));
				nextTimeView.setText("12:00 AM");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Requests the channels for a genre name, with the stored channel-list parameter filled into
	 * the query. The name is "All" on first load and may be empty when it comes from the dialog.
	 */
	public void loadChannelsByGenre(String selectedGenre) {
		String queryChannelsByGenre = getString(R.string.HathwayChannelListByGerne);

		String channelListParam = AppUtils.getStoredString(PrefKeys.CHANNEL_LIST_PARAM, this);

		String query = AppUtils.fillPlaceholders(queryChannelsByGenre,
				selectedGenre, channelListParam);

		new NetworkWrapper(this).executeGet(query, "0", false, false,
				getString(R.string.pleasewait), new ResponseCallback() {
					@Override
					public void onResult(ApiResponse response) {
						try {
							if (response.getError() == null) {
								String apiResponse = response.getResponse();
								if (apiResponse != null
										&& apiResponse.length() > 0) {
									Gson gson = new Gson();
									channelsResponse = gson.fromJson(
											apiResponse,
											ChannelByGenreRootObj.ScheduledChannelsRootObject.class);
									if (channelsResponse != null
											&& channelsResponse.scheduledchannelsbychannelgenreforheadend != null) {
										// Stored statically before showChannels rebuilds the
										// pager.
										AppUtils.genreChannelCsv = channelsResponse.scheduledchannelsbychannelgenreforheadend.channellist.channelcsv;
										showChannels();
									}

								}

							} else if (response.getError() instanceof NetworkException) {
								AppUtils.showMessageDialog(TvGuide.this,
										"A network error has occurred");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The notifier handles fragment page refresh for programs to suit a
	 * particular time-frame
	 * */
	@Subscribe
	public void answerAvailable(PageChangedEvent event) {
		Log.i("pagerScrolled", "Notifier received");
		try {
			// Only events for the current page or one of its direct neighbors are handled. The
			// current page's channel section is shown, and the shared column hides once that page
			// has an adapter; without an adapter nothing more changes.
			int currentlySelected = AppUtils.viewPager.getCurrentItem();
			if ((event.position == currentlySelected)
					|| (event.position == (currentlySelected + 1))
					|| (event.position == currentlySelected - 1)) {
				Log.i("pagerScrolled", "Notifier called");
				TvGuideFragment current = (TvGuideFragment) pageFragments
						.get(AppUtils.viewPager.getCurrentItem());
				current.setShowChannelSection(true);
				Log.i("pagerScrolled", "Notifier executed");

				if (currentlySelected == 0
						|| currentlySelected == slotDates
								.size() - 1) {
					if (current.hasAdapter()) {
						channelListView.setVisibility(View.GONE);
						Log.i("pagerScrolled",
								"Notifier from data set true");
					} else {
						return;
					}
				} else {
					if (current.hasAdapter()) {
						channelListView.setVisibility(View.GONE);
						Log.i("pagerScrolled",
								"Notifier from data set flase other pages");
					} else {
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the start parameter into slotCount time strings, one per hour. For today at 21:37 it
	 * gives "…2137", "…2200" and "…2300"; for another day it gives "…0000" through "…2300".
	 */
	public ArrayList<String> buildDateSlots(String startDate) {
		ArrayList<String> slots = new ArrayList<String>();
		try {
			Calendar cale = Calendar.getInstance();
			SimpleDateFormat dfmt = new SimpleDateFormat("yyyyMMddHHmm");
			java.util.Date currentHour = dfmt.parse(startDate);

			for (int i = 0; i < slotCount; i++) {
				if (isTodaySelected) {
					// Today's first page covers the time from the current minute onward, while
					// each later slot starts on the hour.
					if (i == 0) {
						Date initial = new GregorianCalendar().getTime();
						slots.add(new SimpleDateFormat("yyyyMMddHHmm")
								.format(initial));
						cale.setTime(currentHour);
						cale.add(Calendar.HOUR, 1);
					} else {
						slots.add(new SimpleDateFormat("yyyyMMddHH00", Locale.US)
								.format(currentHour));
						cale.setTime(currentHour);
						cale.add(Calendar.HOUR, 1);
					}

				} else if (!isTodaySelected) {
					slots.add(new SimpleDateFormat("yyyyMMddHH00", Locale.US)
							.format(currentHour));
					cale.setTime(currentHour);
					cale.add(Calendar.HOUR, 1);
				}
				// Each pass moves one hour on from the parsed start, so the slots stay
				// consecutive.
				currentHour = cale.getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return slots;
	}

	/**
	 * Replaces the shared channel list with the new response, attaches it to the column, and
	 * rebuilds the pager.
	 */
	public void showChannels() {
		if (AppUtils.channelsByGenre != null) {
			// Empties the previous genre's list before the static reference is replaced, so any
			// holder of the old list sees no stale rows.
			AppUtils.channelsByGenre.clear();
		}
		AppUtils.channelsByGenre = channelsResponse.scheduledchannelsbychannelgenreforheadend.channeldetails.channels;
		channelAdapter = new ChannelAdapter(this,
				AppUtils.channelsByGenre);
		channelListView.setAdapter(channelAdapter);
		setupPager();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// A drag shows the shared column, and the idle state hands the channels back to the
		// current page's own section.
		Log.i("Tag pager", "page state changed");
		// When a drag starts the shared column is shown so channels stay
		// visible while pages move.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			try {
				channelListView.setVisibility(View.VISIBLE);
				// On the last page, that page's own channel section is also hidden while dragging,
				// leaving only the shared column.
				if (AppUtils.viewPager.getCurrentItem() == slotDates
						.size() - 1) {
					TvGuideFragment current = (TvGuideFragment) pageFragments
							.get(AppUtils.viewPager.getCurrentItem());
					current.setShowChannelSection(false);
				}
				Log.i("pagerScrolled", "page scrolling");
				if (pageIdleTimer != null) {
					pageIdleTimer.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Back at rest, the current page's own channel section is shown again.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			try {
				Log.i("pagerScrolled", "page idle");
				TvGuideFragment current = (TvGuideFragment) pageFragments
						.get(AppUtils.viewPager.getCurrentItem());
				current.setShowChannelSection(true);
				// On the first and last pages, the shared column hides as soon as the page has
				// data.
				if (AppUtils.viewPager.getCurrentItem() == 0
						|| AppUtils.viewPager.getCurrentItem() == slotDates
								.size() - 1) {

					if (current.hasAdapter()) {
						Log.i("pagerScrolled",
								"idle data scrolling from data set true");
						channelListView.setVisibility(View.GONE);
					}

				} else {
					// On middle pages it hides only after the transformer has cleared
					// canHandleIdle during this scroll.
					if (!canHandleIdle && current.hasAdapter()) {
						Log.i("pagerScrolled",
								"idle state pager moved right on data set");
						channelListView.setVisibility(View.GONE);
					}
				}

				// Re-arms the transformer for the next scroll.
				canHandleIdle = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends seven days starting today to dateParams and dateLabels. It appends rather than
	 * replaces, so calling it a second time would add seven more entries.
	 */
	public void setupDateParams() {
		Calendar calendar = new GregorianCalendar();
		Format todayHrTimeFormat = new SimpleDateFormat(
				"yyyyMMddHH00");
		Format otherDateTimeFormat = new SimpleDateFormat(
				"yyyyMMdd0000");

		java.util.Date today = calendar.getTime();
		SimpleDateFormat labelTimeFormat = new SimpleDateFormat(
				"EE, dd MMM");
		todayLabel = labelTimeFormat.format(today);
		System.out.println("displayToday----:" + todayLabel);
		todayHourParam = todayHrTimeFormat.format(today); // plus
															// current
															// hour
		System.out.println("parameter today----:" + todayHourParam);

		// Each add moves one more day ahead, and Calendar rolls over month and year ends.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		java.util.Date tomorrow = calendar.getTime();

		tomorrowLabel = labelTimeFormat.format(tomorrow);
		System.out.println("displayTomorrow-----" + tomorrowLabel);
		tomorrowParam = otherDateTimeFormat.format(tomorrow);
		System.out.println("parameter Tomorrow----:" + tomorrowParam);

		calendar.add(Calendar.DAY_OF_MONTH, 1);
		java.util.Date dayTwo = calendar.getTime();
		dayTwoLabel = labelTimeFormat.format(dayTwo);
		dayTwoParam = otherDateTimeFormat.format(dayTwo);

		calendar.add(Calendar.DAY_OF_MONTH, 1);
		java.util.Date dayThree = calendar.getTime();
		dayThreeLabel = labelTimeFormat.format(dayThree);
		dayThreeParam = otherDateTimeFormat.format(dayThree);

		// fifth day
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		java.util.Date dayFour = calendar.getTime();
		dayFourLabel = labelTimeFormat.format(dayFour);
		dayFourParam = otherDateTimeFormat.format(dayFour);

		// sixth day
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		java.util.Date dayFive = calendar.getTime();
		dayFiveLabel = labelTimeFormat.format(dayFive);
		dayFiveParam = otherDateTimeFormat.format(dayFive);

		// seventh day
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		java.util.Date daySix = calendar.getTime();
		daySixLabel = labelTimeFormat.format(daySix);
		System.out.println("displayFive 5---" + daySixLabel);
		daySixParam = otherDateTimeFormat.format(daySix);
		System.out.println("date new parameter 5---" + daySixParam);

		// Labels and parameters share their indexes, so date index i from the dialog maps to
		// dateParams.get(i).
		dateLabels.add("Today");
		dateLabels.add("Tomorrow");
		dateLabels.add(dayTwoLabel);
		dateLabels.add(dayThreeLabel);
		dateLabels.add(dayFourLabel);
		dateLabels.add(dayFiveLabel);
		dateLabels.add(daySixLabel);

		dateParams.add(todayHourParam);
		dateParams.add(tomorrowParam);
		dateParams.add(dayTwoParam);
		dateParams.add(dayThreeParam);
		dateParams.add(dayFourParam);
		dateParams.add(dayFiveParam);
		dateParams.add(daySixParam);
	} // end func

	// time pager setup for custom user entry for every new genre
	// selection..
	public void setupPager() {
		// Builds one fragment per current slot, so the slot lists must already match the selected
		// day.
		pageFragments = buildFragments();
		if (AppUtils.viewPager != null) {
			// Clears the old page views before the new adapter takes over.
			AppUtils.viewPager.removeAllViews();
		}

		pagerAdapter = new FragmentListPagerAdapter(
				getSupportFragmentManager(), pageFragments);

		AppUtils.viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		AppUtils.viewPager.setCurrentItem(0);
		AppUtils.viewPager.setOffscreenPageLimit(0);
		// Removing the listener first keeps a single registration, since the pager is rebuilt on
		// every genre or date change.
		AppUtils.viewPager.removeOnPageChangeListener(this);
		AppUtils.viewPager.addOnPageChangeListener(this);
		AppUtils.viewPager.setPageTransformer(true,
				new ZoomOutPageTransformer());

		// buildTimeSlots always yields at least one label, so index 0 exists.
		nowTimeView.setText(timeSlotLabels.get(0));
		// the last slot of the day is followed by midnight
		nextTimeView.setText(timeSlotLabels.size() > 1 ? timeSlotLabels
				.get(1) : "12:00 AM");
	}

	/**
	 * Opens a dialog with a horizontal list of the seven date labels and a vertical genre list.
	 * Done applies the selected indexes stored in AppUtils.
	 */
	public void showGenreFilterDialog() {
		final Dialog dialog = new Dialog(TvGuide.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.genre_date_filter_tvguide);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		Button btnDone = (Button) dialog.findViewById(R.id.btnDone);

		LinearLayoutManager dateLayoutManager = new LinearLayoutManager(
				TvGuide.this, LinearLayoutManager.HORIZONTAL, false);
		LinearLayoutManager genreLayoutManager = new LinearLayoutManager(
				TvGuide.this, LinearLayoutManager.VERTICAL, false);

		RecyclerView dateRecycler = (RecyclerView) dialog.findViewById(R.id.list_dates);
		dateRecycler.setLayoutManager(dateLayoutManager);
		RecyclerView genreRecycler = (RecyclerView) dialog.findViewById(R.id.list_genres);
		genreRecycler.setLayoutManager(genreLayoutManager);

		DateParamAdapter dateAdapter = new DateParamAdapter(this, dateLabels);
		dateRecycler.setAdapter(dateAdapter);

		GenreAdapter genreAdapter = new GenreAdapter(this, genreList);
		genreRecycler.setAdapter(genreAdapter);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without network nothing changes, and the dialog stays open behind an error
				// message.
				if (AppUtils.isNetworkAvailable(TvGuide.this)) {
					String chosenGenre = "";
					// If either index is negative or no genre list came in, the genre name stays empty
					// and is sent as is.
					if (AppUtils.selectedGenreIndex >= 0 && AppUtils.selectedGenreIndex < genreList.size()
							&& AppUtils.selectedDateIndex >= 0) {
						chosenGenre = genreList
								.get(AppUtils.selectedGenreIndex).HybridCategoryName;
					}
					if (dateParams.get(AppUtils.selectedDateIndex) != null) {
						// Today is recomputed from the current hour, with its first slot at the
						// current minute; any other day gets 24 hourly slots from midnight.
						if (AppUtils.selectedDateIndex == 0) { // is index of today
							isTodaySelected = true;
							selectedDateParam = dateParams.get(0);
							// build time slots based on now
							buildTimeSlots(new GregorianCalendar());
						} else {
							isTodaySelected = false;
							selectedDateParam = dateParams
									.get(AppUtils.selectedDateIndex);

							Calendar calendar = new GregorianCalendar();
							// set up a whole day, no remaining hour subtracted
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							buildTimeSlots(calendar);
						}
						// isTodaySelected and slotCount are set above, and buildDateSlots relies
						// on both.
						slotDates = buildDateSlots(selectedDateParam);
						// For example, the title becomes "All, Tomorrow".
						dateGenreTitleView.setText(chosenGenre + ", "
								+ dateLabels.get(AppUtils.selectedDateIndex));
					}
					// The pager itself is rebuilt only when this request answers.
					loadChannelsByGenre(chosenGenre);
					dialog.dismiss();
				} else {
					AppUtils.showMessageDialog(TvGuide.this,
							"A network error has occurred");
				}
			}
		}); // end on click listener

		dialog.show();
	}

	/**
	 * Shrinks and fades pages while they slide. A page pushed past the right edge also hands the
	 * channels to the shared column.
	 */
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();
			try {

				if (position < -1) { // [-Infinity,-1)
					// This page is way off-screen to the left.
					view.setAlpha(0);
				} else if (position <= 1) { // [-1,1]
					float MIN_SCALE = 0.85f;
					// Position 0 gives scale 1, position 0.1 gives 0.9, and from 0.15 outward the
					// scale stays at 0.85.
					float scaleFactor = Math.max(MIN_SCALE,
							1 - Math.abs(position));
					float vertMargin = pageHeight * (1 - scaleFactor) / 2;
					float horzMargin = pageWidth * (1 - scaleFactor) / 2;
					// Pulls the shrunken page back toward the center: a left page shifts right and
					// a right page shifts left.
					if (position < 0) {
						view.setTranslationX(horzMargin - vertMargin / 2);
					} else {
						view.setTranslationX(-horzMargin + vertMargin / 2);
					}

					// Scale the page down (between MIN_SCALE and 1)
					view.setScaleX(scaleFactor);
					view.setScaleY(scaleFactor);

					// Maps scale 0.85–1 onto alpha 0.5–1; scale 0.9 gives (0.05 / 0.15) × 0.5 +
					// 0.5 ≈ 0.67.
					float alpha = (scaleFactor - MIN_SCALE)
							/ (1 - MIN_SCALE) * 0.5f
							+ 0.5f; // alpha 0.5-1
					view.setAlpha(alpha);

				} else { // (1,+Infinity]
					view.setAlpha(0);

					// Runs once per scroll: the current page's channel section is hidden and
					// canHandleIdle is cleared until the idle state resets it.
					if (canHandleIdle) {
						Log.i("pagerScrolled", "going right");
						try {
							TvGuideFragment current = (TvGuideFragment) pageFragments
									.get(AppUtils.viewPager
											.getCurrentItem());
							current.setShowChannelSection(false);
							canHandleIdle = false;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} // end transformPage
	}// end class

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvguide_page);
		planManager = PlanManager.getInstance();

		GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
		Tracker mTracker = application
				.getTracker(GoogleAnalyticsApp.TrackerType.APP_TRACKER);
		mTracker.setScreenName("TV Guide");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		AppUtils.tvGuideOpened = true;
		// Resets the dialog selection to index 0, meaning Today and the prepended "All" genre.
		AppUtils.selectedGenreIndex = 0;
		AppUtils.selectedDateIndex = 0;

		try {
			// Registered before initViews starts the requests; onDestroy unregisters.
			BusProvider.getBus().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();

		overlayLayout = (RelativeLayout) findViewById(R.id.rlOverlay);
		overlayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overlayLayout.setVisibility(View.INVISIBLE);
				AppUtils.storeString(PrefKeys.TV_GUIDE_OVERLAY_SHOWN, "true", TvGuide.this);
			}
		});
		try {
			// The hint overlay shows when the stored flag is empty or not "true", and the flag is
			// then stored as "true", so the overlay appears once. A stored "true" hides it and
			// returns early.
			if (TextUtils.isEmpty(AppUtils.getStoredString(PrefKeys.TV_GUIDE_OVERLAY_SHOWN,
					TvGuide.this))) {
				overlayLayout.setVisibility(View.VISIBLE);
			} else if (Boolean.parseBoolean(AppUtils.getStoredString(
					PrefKeys.TV_GUIDE_OVERLAY_SHOWN, TvGuide.this))) {
				overlayLayout.setVisibility(View.INVISIBLE);
				AppUtils.storeString(PrefKeys.TV_GUIDE_OVERLAY_SHOWN, AppUtils
						.getStoredString(PrefKeys.TV_GUIDE_OVERLAY_SHOWN, TvGuide.this),
						TvGuide.this);
				return;
			} else {
				overlayLayout.setVisibility(View.VISIBLE);
			}
			AppUtils.storeString(PrefKeys.TV_GUIDE_OVERLAY_SHOWN, "true", TvGuide.this);
		} catch (Exception e) {
			// On any error the overlay is hidden and marked as shown.
			overlayLayout.setVisibility(View.INVISIBLE);
			AppUtils.storeString(PrefKeys.TV_GUIDE_OVERLAY_SHOWN, "true", TvGuide.this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Pairs with the registration in onCreate, so the bus stops calling this destroyed
			// activity.
			BusProvider.getBus().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// //////////////////////////////////////////////////////////////
	// ////// BUS RESPONSES
	// ///////////////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////

	@Subscribe
	public void updateFavUnFavPrograms(FavoriteChangedEvent event) {
		// Sets the favorite flag to "1" or "0" on each channel whose id matches
		// case-insensitively, and refreshes the adapter so the column redraws.
		for (int j = 0; j < AppUtils.channelsByGenre.size(); j++) {
			if (AppUtils.channelsByGenre.get(j).channelid
					.equalsIgnoreCase(event.channelId)) {
				if (event.isFavorite)
					AppUtils.channelsByGenre.get(j).ischannelfavorite = "1";
				else
					AppUtils.channelsByGenre.get(j).ischannelfavorite = "0";
				channelAdapter.notifyDataSetChanged();
			}
		}
	}
}// end tvguide activity
