/*
 * Fetches the programs similar to the one whose id is in AppUtils.programId and lists them
 * vertically, or shows a no-data image and message instead. onCreateView binds the list, image and
 * message views and then starts the request. The response callback parses the JSON into
 * similarData, a field that showSimilarPrograms then reads to build the adapter. The views must be
 * bound before loadSimilarPrograms runs, because the callback and showSimilarPrograms use them.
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
import com.obreza.adapters.SimilarProgramAdapter;
import com.obreza.apphelpers.ApiResponse;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.NetworkException;
import com.obreza.apphelpers.NetworkWrapper;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.apphelpers.ResponseCallback;
import com.obreza.gson.SimilarProgramsRootObj;

public class SimilarProgramsFragment extends Fragment {

    private RecyclerView summaryList;
    private ImageView noDataImage;
    private TextView noDataMessage;
    /**
     * Holds the last parsed response. It is written by the network callback and read only by
     * showSimilarPrograms.
     */
    private SimilarProgramsRootObj.RootObject similarData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.program_summary_page, container, false);
        summaryList = view.findViewById(R.id.listSummary);
        noDataImage = view.findViewById(R.id.imgNoData);
        noDataMessage = view.findViewById(R.id.txtNoDataMsg);
        // A new request is issued each time the view is created. The previous similarData is
        // replaced only once a response parses.
        loadSimilarPrograms();
        return view;
    }

    private void showSimilarPrograms() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        summaryList.setLayoutManager(layoutManager);
        // Any exception while building or attaching the adapter falls back to the same no-data
        // state that the callback uses.
        try{
            // The only caller has already checked that similarData and programnextschedule are
            // non-null.
            SimilarProgramAdapter  similarProgramAdapter = new SimilarProgramAdapter(getActivity(), similarData.programnextschedule.simillarprogram);
            summaryList.setAdapter(similarProgramAdapter);
        }
        catch (Exception e){
            summaryList.setVisibility(View.GONE);
            noDataMessage.setVisibility(View.VISIBLE);
            noDataMessage.setText("No similar programs are found for this program");
            noDataImage.setVisibility(View.VISIBLE);
        }
    }

    public void loadSimilarPrograms() {
        // The stored auth token is filled into the API URL template along with AppUtils.programId.
        String authToken = AppUtils.getStoredString(PrefKeys.AUTH_TOKEN, getActivity());
        String url = AppUtils.fillPlaceholders(getActivity().getString(R.string.SimilarProgramsApi), AppUtils.programId, authToken);
        // The result, whether success or error, comes back through onResult. The "please wait"
        // string is passed for display while the request runs.
        new NetworkWrapper(getActivity()).executeGet(url, "0", true, false, getActivity().getString(R.string.pleasewait), new ResponseCallback() {
            @Override
            public void onResult(ApiResponse response) {
                try {
                    if (response.getError() == null) {
                        String json = response.getResponse();
                        // A null or empty body with no error changes nothing, so the list keeps
                        // whatever state it had.
                        if(json!=null && json.length()>0){
                            Gson gson = new Gson();
                            similarData = gson.fromJson(json, SimilarProgramsRootObj.RootObject.class);
                            if (similarData!=null) {
                                if(similarData.programnextschedule!=null)
                                    showSimilarPrograms();
                                else {
                                    summaryList.setVisibility(View.GONE);
                                    noDataMessage.setVisibility(View.VISIBLE);
                                    noDataMessage.setText("No similar programs are found for this program");
                                    noDataImage.setVisibility(View.VISIBLE);
                                }
                            }
                            else{
                                // Reached when Gson returns null for the body. The user gets a
                                // dialog as well as the inline no-data state.
                                AppUtils.showMessageDialog(getActivity(), "No data found");
                                summaryList.setVisibility(View.GONE);
                                noDataMessage.setVisibility(View.VISIBLE);
                                noDataMessage.setText("No similar programs are found for this program");
                                noDataImage.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Only a NetworkException produces a dialog. Any other error leaves the
                        // views unchanged.
                        if (response.getError() instanceof NetworkException) {
                            AppUtils.showMessageDialog(getActivity(), "A network error has occurred");
                        }
                    }
                } catch (Exception e) {
                    // This also catches parse failures, such as malformed JSON rejected by Gson,
                    // and shows the no-data state.
                    e.printStackTrace();
                    summaryList.setVisibility(View.GONE);
                    noDataMessage.setVisibility(View.VISIBLE);
                    noDataMessage.setText("No similar programs are found for this program");
                    noDataImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
