/*
 * Shows every feedback comment from the server in a vertical list. The request is started from
 * initiateUi each time the view is built; the reply fills mFeedbackList with FeedbackModel
 * entries, and a new FeedbackAdapter is then built over that list and set on the RecyclerView.
 * Every field is read with optString, so an entry with missing keys still appears with empty text.
 * The menu icon asks the hosting MainActivity to open its drawer.
 */
package com.ixrilix.flight.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.FeedbackModel;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.adapters.FeedbackAdapter;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends Fragment {

    private FeedbackAdapter adapterFeedback;
    /**
     * Created with the fragment instance and kept across view re-creation; callApi clears it
     * before each request so entries are not added twice.
     */
    private ArrayList<FeedbackModel> mFeedbackList = new ArrayList<>();
    private ImageView imgMenuFeedback;
    private RecyclerView mRvFeedback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        initiateUi(view);
        return view;
    }

    private void initiateUi(View view) {
        imgMenuFeedback = view.findViewById(R.id.menuFeedback);
        mRvFeedback = view.findViewById(R.id.rv_feedback);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvFeedback.setLayoutManager(linearLayoutManager);

        try {
            // The request is sent once per view creation; a JSONException while building the map
            // is printed and nothing is requested.
            callApi(APIRequest.showAllComments());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        imgMenuFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openDrawer();
            }
        });

    }

    private void callApi(Map<String, Object> commentsAPI) {
        // The progress shown here is hidden on both response and failure.
        Util.showProgress(getActivity());
        Call<ResponseBody> callFeedback = TripStatusApplication.getInstance().getRequestQueue().
                create(MyApiEndpointInterface.class).showAllComments(commentsAPI);
        // Cleared before the request is queued, so the list stays empty until the reply arrives.
        mFeedbackList.clear();
        callFeedback.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.hideProgress();
                try {
                    // The body must hold a "response" object with a boolean "status"; a parse
                    // error goes to the catch, which only prints the trace.
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response)).getJSONObject("response");
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            FeedbackModel model = new FeedbackModel();
                            // optString turns a missing key into "", so one incomplete entry never
                            // stops the loop.
                            model.setFlightName(jsonObject1.optString("airlines_name"));
                            model.setUserName(jsonObject1.optString("username"));
                            model.setDateTime(jsonObject1.optString("created"));
                            model.setImgUrl(jsonObject1.optString("profile_image"));
                            model.setComment(jsonObject1.optString("feedback"));
                            model.setRating(jsonObject1.optString("rating"));
                            model.setRefNo(jsonObject1.optString("flight_ref_no"));
                            model.setDep(jsonObject1.optString("departure_time"));
                            mFeedbackList.add(model);
                        }
                        // A new adapter is created for each reply instead of reusing one, and it
                        // is set only after the list is fully filled.
                        adapterFeedback = new FeedbackAdapter(getActivity(), mFeedbackList);
                        mRvFeedback.setAdapter(adapterFeedback);
                        adapterFeedback.notifyDataSetChanged();
                    } else {
                        // A false status shows the server's message and sets no adapter, so the
                        // list stays blank.
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.hideProgress();

            }
        });
    }
}
