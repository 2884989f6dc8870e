/*
 * Shows the signed-in user's notifications in a list and lets them clear all of them. The list is
 * fetched from the server on every resume. A clear-all or delete request that reports success is
 * followed by a fresh fetch, so the screen always shows what the server returned last. Every
 * request is built from the "user_id" and "remember_token" preferences, and shows the progress
 * dialog until its callback hides it. The activity owns mNotificationLisitngModalList and hands
 * that same list to the adapter, so the callbacks refill it in place.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.NotificationLisitngModal;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.adapters.NotificationListingAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by every error log in the network callbacks.
     */
    private String TAG = NotificationListingActivity.class.getSimpleName();
    private ImageView imgBack;
    /**
     * Set to this activity in onCreate; preference reads, adapters and toasts all go through it.
     */
    private Context mContext;
    private TextView txtClearAll;
    private NotificationListingAdapter mNotificationListingAdapter;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter, so clearing and refilling it changes the rows once
     * notifyDataSetChanged runs.
     */
    private List<NotificationLisitngModal> mNotificationLisitngModalList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_listing);
        mContext = this;
        // The views and adapter must exist before onResume starts the first fetch, because its
        // callback writes to them.
        initView();
    }

    /* @desc initView use for initilization view
     * @param null
     * @return null  */
    private void initView() {

        imgBack = findViewById(R.id.imgBack);
        txtClearAll = findViewById(R.id.txtClearAll);
        // Starts empty, so the screen shows no rows until the first listing response arrives.
        mNotificationLisitngModalList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        mNotificationListingAdapter = new NotificationListingAdapter(mContext, mNotificationLisitngModalList);
        recyclerView.setAdapter(mNotificationListingAdapter);
        imgBack.setOnClickListener(this);
        txtClearAll.setOnClickListener(this);

        // For Arabic the back arrow is turned 180 degrees so it points the other way; 360 looks
        // the same as no turn but undoes an earlier 180.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            imgBack.setRotation(180);
        } else if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("en")) {
            imgBack.setRotation(360);
        }
    }

    @Override
    public void onClick(View view) {

        // Both listeners are this activity, so the view id decides the action.
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;

            case R.id.txtClearAll:
                try {
                    // If building the request map throws JSONException, the trace is printed and
                    // no request is sent.
                    Map<String, Object> map = APIRequest.notificationClearAll(TripStatusPreferences.getUnit("user_id", mContext), TripStatusPreferences.getUnit("remember_token", mContext));
                    callWebserviceClearAllNotification(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    /**
     * Sends a delete request built by the caller; on success it reloads the list instead of
     * removing a row locally.
     */
    public void callWebserviceDeleteNotification(Map<String, Object> map) {

        // Each network method shows the dialog before enqueueing, and both callbacks hide it.
        Util.showProgress(mContext);
        MyApiEndpointInterface myAPIEndpointInterface = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> api = myAPIEndpointInterface.deleteNotification(map);
        api.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    // Hidden before parsing so that a malformed body, caught below, does not leave
                    // the dialog up.
                    Util.hideProgress();
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response))
                            .getJSONObject("response");

                    // The body must be an object holding a "response" object with a boolean
                    // "status"; anything else throws and is only logged.
                    if (jsonObject.getBoolean("status")) {
                        try {
                            Map<String, Object> map = APIRequest.notificationListing(TripStatusPreferences.getUnit("user_id", mContext), TripStatusPreferences.getUnit("remember_token", mContext));
                            callWebserviceNotificaitonListing(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // On a false status the server's "message" text is shown and the list
                        // stays unchanged.
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors are only logged, with no message to the user.
                Util.hideProgress();
                Log.e(TAG, t.toString());
            }
        });
    }

    /* @desc callWebserviceClearAllNotification use for clear all notifications api calling
     * @param map
     * @return null  */
    private void callWebserviceClearAllNotification(Map<String, Object> map) {

        // Same request pattern as the delete call, but against the clear-notifications endpoint.
        Util.showProgress(mContext);
        MyApiEndpointInterface myAPIEndpointInterface = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> api = myAPIEndpointInterface.clearNotifications(map);
        api.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    Util.hideProgress();
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response))
                            .getJSONObject("response");

                    if (jsonObject.getBoolean("status")) {

                        // Hidden right away; the reload that follows sets it again from the new
                        // list size.
                        txtClearAll.setVisibility(View.GONE);
                        try {
                            Map<String, Object> map = APIRequest.notificationListing(TripStatusPreferences.getUnit("user_id", mContext), TripStatusPreferences.getUnit("remember_token", mContext));
                            callWebserviceNotificaitonListing(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Shown after the reload has only been queued, so the toast appears before
                        // the new list arrives.
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.hideProgress();
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * Runs after onCreate and on every return to this screen, so the list is refreshed each time
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            Map<String, Object> map = APIRequest.notificationListing(TripStatusPreferences.getUnit("user_id", mContext), TripStatusPreferences.getUnit("remember_token", mContext));
            callWebserviceNotificaitonListing(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* @desc callWebserviceNotificaitonListing use for notification listing api calling
     * @param map
     * @return null  */
    private void callWebserviceNotificaitonListing(Map<String, Object> map) {

        // Loads the list; both onResume and the clear and delete callbacks end up here.
        Util.showProgress(mContext);
        MyApiEndpointInterface myAPIEndpointInterface = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> api = myAPIEndpointInterface.getNotification(map);
        api.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    Util.hideProgress();
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response))
                            .getJSONObject("response");
                    // Cleared before status is checked, so a false status leaves an empty list and
                    // the Clear All control hidden.
                    mNotificationLisitngModalList.clear();
                    if (jsonObject.getBoolean("status")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            NotificationLisitngModal notificationLisitngModal = new NotificationLisitngModal();
                            // optString gives an empty string for a missing key, so an item with
                            // fields missing still becomes a row. For example, a "data" array of 3
                            // objects gives 3 models.
                            notificationLisitngModal.setId(jsonObject1.optString("id"));
                            notificationLisitngModal.setNotification_type(jsonObject1.optString("notification_type"));
                            notificationLisitngModal.setMessage(jsonObject1.optString("message"));
                            notificationLisitngModal.setName(jsonObject1.optString("name"));
                            notificationLisitngModal.setIs_read(jsonObject1.optString("is_read"));
                            notificationLisitngModal.setCreated(jsonObject1.optString("created"));
                            mNotificationLisitngModalList.add(notificationLisitngModal);
                        }

                        Log.e("notificationSize", String.valueOf(mNotificationLisitngModalList.size()));

                        // A new adapter is made over the same list only when there are rows; an
                        // empty result keeps the current adapter.
                        if (mNotificationLisitngModalList.size() > 0) {
                            mNotificationListingAdapter = new NotificationListingAdapter(mContext, mNotificationLisitngModalList);
                            recyclerView.setAdapter(mNotificationListingAdapter);
                        }

                        // Needed in both branches so the adapter redraws after the list was
                        // cleared and refilled.
                        mNotificationListingAdapter.notifyDataSetChanged();

                    } else {
                        mNotificationListingAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                    // The control is shown only when rows exist; for example, 3 rows shows it and
                    // 0 rows hides it.
                    if (mNotificationLisitngModalList.size() == 0) {
                        txtClearAll.setVisibility(View.GONE);
                    } else {
                        txtClearAll.setVisibility(View.VISIBLE);
                    }

                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The list is left as it was, and Clear All keeps its last visibility.
                Util.hideProgress();
                Log.e(TAG, t.toString());
            }
        });
    }
}
