/*
 * Loads the top-rated programmes for the coming week and shows them in a two-column grid.
 * onCreateView inflates the schedule layout, hides its date filter row and calls loadSchedule.
 * loadSchedule builds the URL from a date window, the stored region id and AppUtils.channelName,
 * then starts a GET. The callback parses the JSON into the topPrograms field and only then calls
 * populateList, which reads that field, so populateList relies on the parse having set it with a
 * non-null programme section.
 */
package com.obreza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.TopProgramsAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.TopProgramsRoot;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class TopProgramsFragment extends Fragment {
    private TopProgramsRoot.RootObject topPrograms;
    private RecyclerView programList;
    private RelativeLayout dateFilterLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.channel_schedule_fragment, container, false);

        dateFilterLabel = (RelativeLayout) rootView.findViewById(R.id.dateFilterLabel);
        // This screen takes no date choice from the user; the window is fixed in loadSchedule.
        dateFilterLabel.setVisibility(View.GONE);

        programList = (RecyclerView) rootView.findViewById(R.id.listSummary);

        loadSchedule();

        return rootView;
    }

    /**
     * Layout manager and adapter are both set here, so the grid stays empty until a response has
     * been parsed.
     */
    private void populateList() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        programList.setLayoutManager(layoutManager);

        TopProgramsAdapter adapter = new TopProgramsAdapter(getActivity(), topPrograms.topratedprogrammes.programme);

        programList.setAdapter(adapter);
    }

    public void loadSchedule() {

        GregorianCalendar calendar = new GregorianCalendar();
        // The digits 00 are not pattern letters, so SimpleDateFormat copies them as text and the
        // start is the top of the current hour: a time of 14:37 gives a string ending in 1400.
        Format dFormatter = new SimpleDateFormat("yyyyMMddHH00");

        String dateFrom = dFormatter.format(calendar.getTime());

        // Moving seven days ahead and writing 2359 as literal text makes the window end at the
        // last minute of the seventh day from now, a span of a little over seven days.
        calendar.add(GregorianCalendar.DAY_OF_MONTH, 7);

        String dateTo = new SimpleDateFormat("yyyyMMdd2359").format(calendar.getTime());


        // Argument order is start, end, region id, channel name, matching the placeholders of the
        // template string.
        String url = AppUtils.fillPlaceholders(getActivity().getString(R.string.ChannelTopProgramApi), dateFrom, dateTo, AppUtils.getStoredString(PrefKeys.REGION_ID, getActivity()), AppUtils.channelName);
        NetworkWrapper networkWrapper = new NetworkWrapper(getActivity());

        networkWrapper.executeGet(url, "0", true, false, getActivity().getString(R.string.pleasewait), new ResponseCallback() {

            @Override
            public void onResult(ApiResponse response) {
                try {

                    // No error means success, and the JSON text arrives through getResponse().
                    // Null or empty text returns without any message.
                    if (response.getError() == null) {
                        String jsonResult = response.getResponse();
                        if (jsonResult == null || jsonResult.length() <= 0)
                            return;

                        Gson gson = new Gson();


                        topPrograms = gson.fromJson(jsonResult, TopProgramsRoot.RootObject.class);


                        // A parsed root with no topratedprogrammes section shows neither the grid
                        // nor a message.
                        if (topPrograms != null && topPrograms.topratedprogrammes != null) {
                            populateList();
                        } else if (topPrograms == null) {

                            AppUtils.showMessageDialog(getActivity(), "No data found");
                        }


                    } else if (response.getError() instanceof NetworkException) {
                        AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
                        return;
                    } else {
                        return;
                    }


                }
                catch (Exception e) {

                    // A failure while parsing or filling the list shows "No data found" while
                    // the screen is still shown.
                    e.printStackTrace();
                    // getActivity returns null once the fragment is detached, so this check keeps
                    // the dialog from being built without an activity.
                    if (isAdded())
                        AppUtils.showMessageDialog(getActivity(), "No data found");
                }

            }
        });


    }

}
