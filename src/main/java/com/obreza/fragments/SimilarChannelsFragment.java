/*
 * Requests the channels similar to AppUtils.channelId when the view is created and lists them
 * vertically through SimilarChannelAdapter. If the parsed answer holds no channels, the list is
 * hidden and the no-data image and message are shown instead.
 */
package com.obreza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.SimilarChannelAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.SimilarChannelRootObj;

/**
 * "SIMILAR CHANNELS" tab of ChannelDetailMain: channels like the one shown (AppUtils.channelId
 * holds its id), each with what it shows now and next.
 */
public class SimilarChannelsFragment extends Fragment {

    private RecyclerView channelList;
    private ImageView noDataImage;
    private TextView noDataMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the programme summary layout, and only its list and no-data views are looked up.
        View view = inflater.inflate(R.layout.program_summary_page, container, false);
        channelList = view.findViewById(R.id.listSummary);
        noDataImage = view.findViewById(R.id.imgNoData);
        noDataMessage = view.findViewById(R.id.txtNoDataMsg);
        loadSimilarChannels();
        return view;
    }

    private void loadSimilarChannels() {
        String url = AppUtils.fillPlaceholders(getString(R.string.SimilarChannelsApi), AppUtils.channelId);
        new NetworkWrapper(getActivity()).executeGet(url, "0", false, false, getString(R.string.pleasewait), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                try {
                    if (response.getError() == null) {
                        String json = response.getResponse();
                        // An empty body returns before any view changes, so neither rows nor the
                        // no-data message appear.
                        if (json == null || json.length() == 0) {
                            return;
                        }
                        SimilarChannelRootObj.RootObject similar = new Gson().fromJson(json, SimilarChannelRootObj.RootObject.class);
                        // Each level of the parsed tree is null when the JSON lacks that key, so
                        // every level is checked before the channel list is used.
                        if (similar != null && similar.SimilarChannelsWithNowNext != null
                                && similar.SimilarChannelsWithNowNext.channel != null
                                && !similar.SimilarChannelsWithNowNext.channel.isEmpty()) {
                            // The layout manager is set only when there are rows to show.
                            channelList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            channelList.setAdapter(new SimilarChannelAdapter(getActivity(), similar.SimilarChannelsWithNowNext.channel));
                        } else {
                            channelList.setVisibility(View.GONE);
                            noDataMessage.setVisibility(View.VISIBLE);
                            noDataMessage.setText("No similar channels are found for this channel");
                            noDataImage.setVisibility(View.VISIBLE);
                        }
                    } else if (response.getError() instanceof NetworkException) {
                        AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
