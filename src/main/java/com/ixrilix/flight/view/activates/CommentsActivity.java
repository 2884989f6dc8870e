/*
 * Shows the comments for one flight in a vertical RecyclerView. onCreate attaches an adapter over
 * mCommentsModalList while it is still empty. onStart requests the comments every time the screen
 * becomes visible, using the saved user_id and the flight_ref_no extra from the launching Intent.
 * When the reply arrives, the list is cleared, refilled from the response's data array and the
 * adapter is notified. If the reply reports status false, the server's message is shown as a toast
 * instead.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.CommentsModal;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.adapters.CommentsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CommentsActivity extends BaseActivity implements View.OnClickListener {

    private String TAG=CommentsActivity.class.getSimpleName();

    private Context mContext;

    private ImageView back;
    private RecyclerView recyclerView;

    private CommentsAdapter commentsAdapter;

    /**
     * Filled in place by clearing and adding, never reassigned; each change is followed by
     * notifyDataSetChanged on the adapter built over it.
     */
    private List<CommentsModal> mCommentsModalList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_listing);
        // Set before the adapter, layout manager and preference reads below, all of which use it.
        mContext = this;

        back= findViewById(R.id.back);
        recyclerView=findViewById(R.id.recyclerView);

        // Built with the list still empty; rows appear only after the first reply fills it.
        commentsAdapter=new CommentsAdapter(mContext,mCommentsModalList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(commentsAdapter);

        back.setOnClickListener(this);

        // Mirror the back arrow for right-to-left language
        if (TripStatusPreferences.getUnit("language",mContext).equalsIgnoreCase("ar")) {

            // Mirrors the arrow horizontally; for English the arrow is set to 360 degrees, which
            // looks the same as no rotation.
            back.setRotation(180);
        }
        else if (TripStatusPreferences.getUnit("language",mContext).equalsIgnoreCase("en"))
        {
            back.setRotation(360);
        }

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        try
        {
            // Because this runs on every onStart, returning to the screen fetches the comments
            // again. If the flight_ref_no extra is absent, getStringExtra gives null and that null
            // goes into the request. Any exception while building or sending the request is only
            // logged.
            callWebserviceShowComments(APIRequest.showComments(TripStatusPreferences.getUnit("user_id", mContext),getIntent().getStringExtra("flight_ref_no")));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.back:
                finish();
                break;
        }
    }

    private void callWebserviceShowComments(Map<String, Object> req) {

        // Stays visible until one of the two callbacks hides it.
        Util.showProgress(mContext);
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);

        Call<ResponseBody> call = apiService.showComments(req);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before parsing, so a bad reply still clears the progress indicator.
                Util.hideProgress();

                try {

                    // The list is cleared before the reply is parsed, so rows from an earlier
                    // fetch are dropped even when this reply reports status false or fails to
                    // parse. In those cases the list is left empty.
                    mCommentsModalList.clear();
                    commentsAdapter.notifyDataSetChanged();
                    // The body must look like {"response":{"status":bool,"data":[...]}}, with a
                    // "message" read instead when status is false.
                    JSONObject mJsonObject = new JSONObject(Util.convertRetrofitResponce(response));
                    JSONObject infJsonObject = mJsonObject.getJSONObject("response");

                    if (infJsonObject.getBoolean("status")) {

                        JSONArray mJSONArray = infJsonObject.getJSONArray("data");

                        // Each array element becomes one row. Every field is read with getString,
                        // so a missing key throws and ends the loop early. For example, if the
                        // third element has no "rating", the first two rows stay on screen and the
                        // error is logged.
                        for (int k = 0; k < mJSONArray.length(); k++) {

                            JSONObject jsonObject = mJSONArray.getJSONObject(k);
                            CommentsModal mModal=new CommentsModal();
                            mModal.setId(jsonObject.getString("id"));
                            mModal.setUser_id(jsonObject.getString("user_id"));
                            mModal.setIs_approved(jsonObject.getString("is_approved"));
                            mModal.setFeedback(jsonObject.getString("feedback"));
                            mModal.setRating(jsonObject.getString("rating"));
                            mModal.setFlight_ref_no(jsonObject.getString("flight_ref_no"));
                            mModal.setFlight_name(jsonObject.getString("flight_name"));
                            mModal.setAirlines_name(jsonObject.getString("airlines_name"));
                            mModal.setCreated(jsonObject.getString("created"));
                            mModal.setModified(jsonObject.getString("modified"));
                            mModal.setProfile_image(jsonObject.getString("profile_image"));
                            mModal.setUsername(jsonObject.getString("username"));
                            mCommentsModalList.add(mModal);

                            // The adapter is notified after each add, so rows added before a later
                            // element fails to parse are already shown.
                            commentsAdapter.notifyDataSetChanged();

                        }
                    }
                    else
                    {
                        // The list was already cleared above, so the screen shows no rows next to
                        // this message.
                        Toast.makeText(mContext,infJsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                    }

                }
                catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable thrw) {
                // On network failure only the progress indicator is hidden; nothing is logged. The
                // list keeps its previous rows, because the clear happens only in onResponse.
                Util.hideProgress();

            }
        });

    }


}
