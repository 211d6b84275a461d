package com.obreza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.activities.ChannelDetailMain;
import com.obreza.activities.TvGuide;
import com.obreza.adapters.TvGuideAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PageChangedEvent;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.ScheduleGridRootObj;

import java.util.List;

/**
 * One page of the TV guide: what the channels of the chosen genre show in one hour, starting at
 * slotDate (yyyyMMddHHmm). The rows are in the order of AppUtils.channelsByGenre, which
 * TvGuideAdapter reads beside them. When its rows are in, the page tells TvGuide through a
 * PageChangedEvent, and TvGuide hides its shared channel column.
 */
public class TvGuideFragment extends Fragment {

	public ListView listView;
	private boolean showChannelSection = false;
	private TvGuideAdapter adapter;
	private List<ScheduleGridRootObj.Channel> channels;

	public static TvGuideFragment newInstance(String slotDate, TvGuide guide, int highlightColor, int index) {
		TvGuideFragment fragment = new TvGuideFragment();
		Bundle args = new Bundle();
		args.putString("slotDate", slotDate);
		args.putInt("highlightColor", highlightColor);
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tv_guide_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// The channel reaches ChannelDetailMain through the same statics SimilarChannelAdapter uses.
				AppUtils.channelName = channels.get(position).channeldisplayname;
				AppUtils.channelId = channels.get(position).channelid;
				startActivity(new Intent(getActivity(), ChannelDetailMain.class));
			}
		});
		if (adapter != null) {
			listView.setAdapter(adapter);
		} else {
			loadGrid();
		}
		return view;
	}

	/** The grid of this page's hour for the channels of the chosen genre (AppUtils.genreChannelCsv). */
	private void loadGrid() {
		String url = AppUtils.fillPlaceholders(getString(R.string.ScheduleForChannelListApi),
				AppUtils.genreChannelCsv, getArguments().getString("slotDate"));
		new NetworkWrapper(getActivity()).executeGet(url, "0", false, false, getString(R.string.pleasewait),
				new ResponseCallback() {
					@Override
					public void onResult(ApiResponse response) {
						try {
							String result = response.getResponse();
							if (response.getError() != null || result == null || result.length() == 0) {
								return;
							}
							ScheduleGridRootObj.ChannelScheduleGridRootObject grid = new Gson().fromJson(result,
									ScheduleGridRootObj.ChannelScheduleGridRootObject.class);
							if (grid == null || grid.scheduleforchannellist == null
									|| grid.scheduleforchannellist.channel == null || getActivity() == null) {
								return;
							}
							channels = grid.scheduleforchannellist.channel;
							adapter = new TvGuideAdapter(channels, getActivity(), getArguments().getInt("highlightColor"), showChannelSection);
							listView.setAdapter(adapter);
							BusProvider.getBus().post(new PageChangedEvent(getArguments().getInt("index")));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public boolean hasAdapter() {
		return listView != null && listView.getAdapter() != null;
	}

	/** Shows this page's own channel logos and numbers (true) or leaves their space blank. */
	public void setShowChannelSection(boolean enabled) {
		showChannelSection = enabled;
		if (adapter != null) {
			adapter.setShowChannelSection(enabled);
		}
	}
}
