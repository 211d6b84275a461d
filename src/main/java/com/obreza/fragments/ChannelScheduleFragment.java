/*
 * Shows a channel's programme schedule for one day, chosen from seven days starting today.
 * onCreateView builds the parallel date lists once through setupDates, sets the title and calls
 * loadSchedule for today. Tapping the date label opens showDateFilter, whose Done button loads the
 * day at AppUtils.selectedDateIndex. loadSchedule fetches that day's schedule into the schedule
 * field and passes it to showChannelList, which hands it to scheduleListener and fills the
 * RecyclerView from the first channel.
 */
package com.obreza.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.DateFilterAdapter;
import com.obreza.adapters.ChannelScheduleAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.apphelpers.ScheduleCallback;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.gson.ScheduleRootObj;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class ChannelScheduleFragment extends Fragment
{
	/**
	 * This is static and set outside this class. It must be non-null before a schedule arrives;
	 * otherwise showChannelList throws, and the callback's catch shows "No data found".
	 */
	public static ScheduleCallback scheduleListener;
	private ScheduleRootObj.RootObject schedule;
	private RecyclerView scheduleList;
	private RelativeLayout dateFilterLabel;

	//-- dates parameters ----
	String todayParam, tomorrowParam, dayTwoParam, dayThreeParam, dayFourParam, dayFiveParam;
	String displayToday, displayTomorrow, displayDayTwo, displayDayThree, displayDayFour, displayDayFive;
	TextView dateTitle;
	String daySixParam;
	String displayDaySix;
	/**
	 * Parses the yyyyMMddHHmm API strings back into dates in loadSchedule. It is created in
	 * onCreateView, so loadSchedule must not run before that.
	 */
	private SimpleDateFormat dateParser;
	/**
	 * paramList and displayList are parallel: index i holds the API start time and the label for
	 * the same day, with 0 for today and 6 for six days later.
	 */
	ArrayList<String> paramList = new ArrayList<String>();
	ArrayList<String> displayList = new ArrayList<String>();

	/**
	 * Only the first channel of the parsed schedule is shown. With an empty channel list, get(0)
	 * throws, and loadSchedule's callback catch reports "No data found".
	 */
	private void showChannelList()
	{
		scheduleListener.onScheduleReceived(schedule);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		scheduleList.setLayoutManager(mLayoutManager);

		ChannelScheduleAdapter adapter = new ChannelScheduleAdapter(getActivity(), schedule.Schedule.channel.get(0).programme,
				schedule.Schedule.channel.get(0).channelid);
		scheduleList.setAdapter(adapter);

	}

	public void setupDates()
	{
		GregorianCalendar cal1 = new GregorianCalendar();

		/*********** API Parameter Formats ***********/
		Format formatter = new SimpleDateFormat("yyyyMMddHH00");
		// Today's parameter keeps the current hour with the minutes zeroed, so at 14:37 it ends in
		// 1400. Every later day uses this format and ends in 0000.
		Format formatter2 = new SimpleDateFormat("yyyyMMdd0000");
		Date d1 = cal1.getTime();
		/*********** Display/Shown Date Format ***********/

		SimpleDateFormat formatDisplay = new SimpleDateFormat("EE, dd MMM");
		displayToday = formatDisplay.format(d1);
		System.out.println("displayToday----:" + displayToday);

		/*********** API Parameter Formats ***********/
		todayParam = formatter.format(d1);
		System.out.println("parameter today----:" + todayParam);


		// Each add moves cal1 one more day forward, so d2 to d7 fall one to six days after today.
		// GregorianCalendar carries month and year rollovers.
		cal1.add(java.util.Calendar.DATE, 1);
		Date d2 = cal1.getTime();
		displayTomorrow = formatDisplay.format(d2);
		System.out.println("displayTomorrow-----" + displayTomorrow);

		/*********** API Parameter Formats ***********/
		tomorrowParam = formatter2.format(d2);
		System.out.println("parameter Tomorrow----:" + tomorrowParam);

		cal1.add(java.util.Calendar.DATE, 1);
		Date d3 = cal1.getTime();
		displayDayTwo = formatDisplay.format(d3);
		/*********** API Parameter Formats ***********/
		dayTwoParam = formatter2.format(d3);

		cal1.add(java.util.Calendar.DATE, 1);
		Date d4 = cal1.getTime();
		displayDayThree = formatDisplay.format(d4);
		/*********** API Parameter Formats ***********/
		dayThreeParam = formatter2.format(d4);

		cal1.add(java.util.Calendar.DATE, 1);
		Date d5 = cal1.getTime();
		displayDayFour = formatDisplay.format(d5);
		/*********** API Parameter Formats ***********/
		dayFourParam = formatter2.format(d5);

		cal1.add(java.util.Calendar.DATE, 1);
		Date d6 = cal1.getTime();
		displayDayFive = formatDisplay.format(d6);
		/*********** API Parameter Formats ***********/
		dayFiveParam = formatter2.format(d6);

		cal1.add(java.util.Calendar.DATE, 1);
		Date d7 = cal1.getTime();
		displayDaySix = formatDisplay.format(d7);
		System.out.println("displayFive 5---" + displayDaySix);
		/*********** API Parameter Formats ***********/
		daySixParam = formatter2.format(d7);
		System.out.println("date new parameter 5---" + daySixParam);

		// display dates
		displayList.add("Today");
		displayList.add("Tomorrow");
		displayList.add(displayDayTwo);
		displayList.add(displayDayThree);
		displayList.add(displayDayFour);
		displayList.add(displayDayFive);
		displayList.add(displayDaySix);

		// parameters
		paramList.add(todayParam); // 0
		paramList.add(tomorrowParam); // 1
		paramList.add(dayTwoParam); // 2
		paramList.add(dayThreeParam); // 3
		paramList.add(dayFourParam); // 4
		paramList.add(dayFiveParam); // 5
		paramList.add(daySixParam); //6

	}

	public void loadSchedule(final String fromDate)
	{
		String toDate = "";
		try
		{
			GregorianCalendar cal2 = new GregorianCalendar();
			// fromDate is parsed back and reformatted with a literal 2359, so toDate is the last
			// minute of the same day. A fromDate ending 1400 gives a toDate with the same yyyyMMdd
			// ending 2359. If parsing fails, toDate stays empty and the request is still sent.
			cal2.setTime(dateParser.parse(fromDate));
			cal2.add(java.util.Calendar.DATE, 0);
			Date d8 = cal2.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd2359");
			toDate = sdf.format(d8);

		} catch (ParseException e)
		{
			e.printStackTrace();
		}


		String userKey = AppUtils.getStoredString(PrefKeys.USER_DETAILS, getActivity());

		// The stored user details must parse to an account with at least one service. This runs
		// outside the callback's try, so a missing value throws here.
		LoginJsonObjects.LoginRoot user = new Gson().fromJson(userKey, LoginJsonObjects.LoginRoot.class);

		// The arguments must follow the placeholder order of the ChannelScheduleApi string:
		// channel name, account id, from, to, then device id.
		String url = AppUtils.fillPlaceholders(getActivity().getString(R.string.ChannelScheduleApi),
				AppUtils.channelName,
				AppUtils.getStoredString(PrefKeys.ACCOUNT_ID, getActivity()),
				fromDate, toDate,
				user.accountdetail.services.get(0).devicedetail.deviceid);

		NetworkWrapper wrapper = new NetworkWrapper(getActivity());
		wrapper.executeGet(url, "0", true, false, getActivity().getString(R.string.pleasewait),
				new ResponseCallback()
				{
					@Override
					public void onResult(ApiResponse response)
					{
						try
						{
							// Only a NetworkException error reaches the user. Other errors, an
							// empty body or a schedule without a Schedule section leave the list
							// as it was.
							if (response.getError() == null)
							{
								String object = response.getResponse();

								if (object != null && object.length() > 0)
								{
									Gson gson = new Gson();
									schedule = gson.fromJson(object, ScheduleRootObj.RootObject.class);

									if (schedule != null)
									{
										if (schedule.Schedule != null)
										{
											showChannelList();
										}
									} else
									{
										AppUtils.showMessageDialog(getActivity(), "No data found");
									}

								}
							} else if (response.getError() instanceof NetworkException)
							{
								AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
							}

						} catch (Exception ex)
						{
							ex.printStackTrace();
							// The callback can arrive after the fragment is detached, when
							// getActivity returns null, so the dialog is shown only while the
							// fragment is added.
							if (isAdded())
								AppUtils.showMessageDialog(getActivity(), "No data found");
						}

					}
				});

	}

	/**
	 * Done reads the chosen day from AppUtils.selectedDateIndex; this class itself only resets
	 * that value to 0 in onCreateView.
	 */
	public void showDateFilter()
	{
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.channel_date_filter_popup);

		// The window attributes are changed before show(), so the popup spans the full width and
		// wraps its height.
		dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnDone = (Button) dialog.findViewById(R.id.btnDone);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

		RecyclerView list = (RecyclerView) dialog.findViewById(R.id.list_dates);
		list.setLayoutManager(mLayoutManager);
		list.setAdapter(new DateFilterAdapter(getActivity(), displayList));


		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});


		btnDone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// When offline, the dialog stays open and shows an error, so the user can try
				// again.
				boolean online = AppUtils.isNetworkAvailable(getActivity());
				if (online)
				{
					// AppUtils.selectedDateIndex indexes both lists, so it must be between 0 and 6.
					if (paramList.get(AppUtils.selectedDateIndex) != null)
					{
						// The title changes right away, before the new schedule has arrived.
						loadSchedule(paramList.get(AppUtils.selectedDateIndex));

						dateTitle.setText("Schedule for " + displayList.get(AppUtils.selectedDateIndex));
						dialog.dismiss();
					}

					dialog.dismiss();
				} else
				{
					AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
				}

			}
		});

		dialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.channel_schedule_fragment, container, false);

		scheduleList = (RecyclerView) v.findViewById(R.id.listSummary);
		dateFilterLabel = (RelativeLayout) v.findViewById(R.id.dateFilterLabel);
		dateTitle = (TextView) v.findViewById(R.id.txtDateTitle);
		dateParser = new SimpleDateFormat("yyyyMMddHHmm");

		// The index is reset so a newly created view and the dialog both start at today, matching
		// the load of index 0 below.
		AppUtils.selectedDateIndex = 0;

		// Load current day schedule

		if(paramList.size() <= 0 && displayList.size() <= 0)
		{
			// The lists belong to the fragment instance and outlive its view. Filling them only
			// when they are empty stops a recreated view from appending another seven days.
			setupDates();
		}


		dateFilterLabel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showDateFilter();
			}
		});

		dateTitle.setText("Schedule for " + displayList.get(0));

		loadSchedule(paramList.get(0));


		return v;
	}
}
