/*
 * Shows the signed-in user's flight alerts and lets the user delete one or go create a new one.
 * Every onResume reloads the list through the show-alerts call, which is built from the stored
 * user_id and remember_token. The reply is parsed into AlertModal objects, each carrying four
 * nested time models, and they go into the list that initView handed to AlertAdapter, so the
 * fragment and adapter read the same list. The public deleteAlert sends the delete call and, on
 * success, reloads through the same path. Two of the buttons cast the host to MainActivity, so the
 * fragment must live inside MainActivity.
 */
package com.ixrilix.flight.view.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.AlertModal;
import com.ixrilix.flight.modal.EstimatedArrivalTimeModal;
import com.ixrilix.flight.modal.EstimatedDepartureTimeModal;
import com.ixrilix.flight.modal.FiledArrivalTimeModal;
import com.ixrilix.flight.modal.FiledDepartureTimeModal;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.activates.SetAlertActivity;
import com.ixrilix.flight.view.adapters.AlertAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertsFragment extends Fragment implements View.OnClickListener {


    /**
     * Log tag used for parse and network errors.
     */
    private String TAG = AlertsFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private AlertAdapter mAlertAdapter;
    /**
     * Holds the year, month and day picked through the date listener below.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Created once in initView and given to AlertAdapter; each show-alerts reply clears and
     * refills this same list before notifying the adapter.
     */
    private List<AlertModal> mAlertModalList;
    private Button btnTrack1;
    private ImageView imgAdd, menu;
    /**
     * Empty-state layout, shown in place of the list when no alerts are loaded.
     */
    private LinearLayout llNewAlert;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initView(view);
        return view;
    }

    /**
     * The list must exist before the adapter is built, because the adapter receives it here; the
     * adapter also receives this fragment as its third argument.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        imgAdd = view.findViewById(R.id.imgAdd);
        llNewAlert = view.findViewById(R.id.llNewAlert);
        mAlertModalList = new ArrayList<>();
        mAlertAdapter = new AlertAdapter(getActivity(), mAlertModalList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAlertAdapter);
        btnTrack1 = view.findViewById(R.id.btnTrack1);
        menu = view.findViewById(R.id.menu);
        btnTrack1.setOnClickListener(this);
        menu.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
    }

    /**
     * Copies a picked date into myCalendar; monthOfYear is zero-based as DatePicker gives it, so
     * January arrives as 0.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        }

    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTrack1:
                Log.e("fragment", "new");
                startActivity(new Intent(getActivity(), SetAlertActivity.class));
                break;
            case R.id.imgAdd:
                ((MainActivity) getActivity()).startHomeFragment();
                break;
            case R.id.menu:
                ((MainActivity) getActivity()).openDrawer();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the fragment, so coming back from SetAlertActivity fetches the
        // list again.
        callAPI();
    }

    //Show Alert API
    private void callAPI() {
        try {
            callWebserviceForShowAlertListing(APIRequest.showAlerts(TripStatusPreferences.getUnit("user_id", getActivity()),
                    TripStatusPreferences.getUnit("remember_token", getActivity())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void callWebserviceForShowAlertListing(Map<String, Object> map) {
        // The progress indicator is hidden in both onResponse and onFailure, so every request
        // started here closes it.
        Util.showProgress(getContext());
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().getRequestQueue().
                create(MyApiEndpointInterface.class);
        apiService.showAlerts(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.hideProgress();
                try {
                    // The body must hold a top-level "response" object; any parse error or missing
                    // key jumps to the catch below, which only logs.
                    JSONObject object = new JSONObject(Util.convertRetrofitResponce(response)).getJSONObject("response");
                    // The list is cleared before status is checked, so a false status leaves it
                    // empty and the empty state is shown. The adapter is told at once, so the rows
                    // follow the list even when an incomplete alert below ends the loop.
                    mAlertModalList.clear();
                    mAlertAdapter.notifyDataSetChanged();
                    // A false status skips parsing, leaving the list empty and leading to the
                    // empty state.
                    if (object.getBoolean("status")) {
                        JSONArray mJsonArrayData = object.getJSONArray("data");
                        for (int i = 0; i < mJsonArrayData.length(); i++) {
                            JSONObject mJsonObjectData = mJsonArrayData.getJSONObject(i);
                            AlertModal mAlertModal = new AlertModal();
                            // getString throws on a missing key, so the required fields, the
                            // nested flight_details objects and each time object must be present;
                            // the first incomplete alert ends the loop and skips everything after
                            // it, including the visibility block.
                            mAlertModal.setId(mJsonObjectData.getString("id"));
                            mAlertModal.setAirlineName(mJsonObjectData.getString("airline_name"));
                            mAlertModal.setUser_id(mJsonObjectData.getString("user_id"));
                            mAlertModal.setFlight_id(mJsonObjectData.getString("flight_id"));
                            mAlertModal.setType(mJsonObjectData.getString("type"));
                            mAlertModal.setStart_date(mJsonObjectData.getString("start_date"));
                            mAlertModal.setEnd_date(mJsonObjectData.getString("end_date"));
                            mAlertModal.setAlert_option(mJsonObjectData.getString("alert_option"));
                            mAlertModal.setCreated(mJsonObjectData.getString("created"));
                            mAlertModal.setModified(mJsonObjectData.getString("modified"));
                            mAlertModal.setEmail(mJsonObjectData.getString("email"));
                            mAlertModal.setFriend_email(mJsonObjectData.getString("friend_email"));

                            // Origin and destination both live under flight_details and each needs
                            // alternate_ident, airport_name and city.
                            JSONObject mJsonObjectFlightDetail = mJsonObjectData.getJSONObject("flight_details");
                            JSONObject mJsonObjectOrigin = mJsonObjectFlightDetail.getJSONObject("origin");
                            mAlertModal.setOriginident(mJsonObjectOrigin.getString("alternate_ident"));
                            mAlertModal.setOriginAirport_name(mJsonObjectOrigin.getString("airport_name"));
                            mAlertModal.setOriginCity(mJsonObjectOrigin.getString("city"));

                            JSONObject mJsonObjectDestination = mJsonObjectFlightDetail.getJSONObject("destination");
                            mAlertModal.setDesident(mJsonObjectDestination.getString("alternate_ident"));
                            mAlertModal.setDesAirport_name(mJsonObjectDestination.getString("airport_name"));
                            mAlertModal.setDesCity(mJsonObjectDestination.getString("city"));

                            // flight_image is read from the alert itself rather than
                            // flight_details; optString yields "" when it is absent.
                            mAlertModal.setImgLogo(mJsonObjectData.optString("flight_image"));
                            mAlertModal.setFlightNumber(mJsonObjectFlightDetail.getString("flightnumber"));

                            // Of the estimated departure fields only epoch is required; the rest
                            // use optString and become "" when missing.
                            EstimatedDepartureTimeModal mEstimatedDeparture = new EstimatedDepartureTimeModal();
                            JSONObject  mJsonObjectEstimatedDepartureTime=mJsonObjectFlightDetail.getJSONObject("estimated_departure_time");
                            mEstimatedDeparture.setEpoch(mJsonObjectEstimatedDepartureTime.getString("epoch"));
                            mEstimatedDeparture.setTz(mJsonObjectEstimatedDepartureTime.optString("tz"));
                            mEstimatedDeparture.setDow(mJsonObjectEstimatedDepartureTime.optString("dow"));
                            mEstimatedDeparture.setTime(mJsonObjectEstimatedDepartureTime.optString("time"));
                            mEstimatedDeparture.setDate(mJsonObjectEstimatedDepartureTime.optString("date"));
                            mEstimatedDeparture.setLocaltime(mJsonObjectEstimatedDepartureTime.optString("localtime"));
                            mAlertModal.setEstimatedDepartureTimeModal(mEstimatedDeparture);

                            // Every estimated arrival field is optional, epoch included; only the
                            // object itself must exist.
                            EstimatedArrivalTimeModal mEstimatedArrivalTimeModal=new EstimatedArrivalTimeModal();
                            JSONObject mObjectEstimatedArrivalTime = mJsonObjectFlightDetail.getJSONObject("estimated_arrival_time");
                            mEstimatedArrivalTimeModal.setEpoch(mObjectEstimatedArrivalTime.optString("epoch"));
                            mEstimatedArrivalTimeModal.setTz(mObjectEstimatedArrivalTime.optString("tz"));
                            mEstimatedArrivalTimeModal.setDow(mObjectEstimatedArrivalTime.optString("dow"));
                            mEstimatedArrivalTimeModal.setTime(mObjectEstimatedArrivalTime.optString("time"));
                            mEstimatedArrivalTimeModal.setDate(mObjectEstimatedArrivalTime.optString("date"));
                            mEstimatedArrivalTimeModal.setLocaltime(mObjectEstimatedArrivalTime.optString("localtime"));
                            mAlertModal.setEstimatedArrivalTimeModal(mEstimatedArrivalTimeModal);


                            // The filed departure time reads no "dow" field, unlike the other
                            // three time models.
                            FiledDepartureTimeModal mFiledDepartureTimeModal=new FiledDepartureTimeModal();
                            JSONObject  mObjectfiled_departure_time = mJsonObjectFlightDetail.getJSONObject("filed_departure_time");
                            mFiledDepartureTimeModal.setEpoch(mObjectfiled_departure_time.optString("epoch"));
                            mFiledDepartureTimeModal.setTz(mObjectfiled_departure_time.optString("tz"));
                            mFiledDepartureTimeModal.setTime(mObjectfiled_departure_time.optString("time"));
                            mFiledDepartureTimeModal.setDate(mObjectfiled_departure_time.optString("date"));
                            mFiledDepartureTimeModal.setLocaltime(mObjectfiled_departure_time.optString("localtime"));
                            mAlertModal.setFiledDepartureTimeModal(mFiledDepartureTimeModal);


                            FiledArrivalTimeModal mFiledArrivalTimeModal=new FiledArrivalTimeModal();
                            JSONObject mObjectfiled_arrival_time = mJsonObjectFlightDetail.getJSONObject("filed_arrival_time");
                            mFiledArrivalTimeModal.setEpoch(mObjectfiled_arrival_time.optString("epoch"));
                            mFiledArrivalTimeModal.setTz(mObjectfiled_arrival_time.optString("tz"));
                            mFiledArrivalTimeModal.setDow(mObjectfiled_arrival_time.optString("dow"));
                            mFiledArrivalTimeModal.setTime(mObjectfiled_arrival_time.optString("time"));
                            mFiledArrivalTimeModal.setDate(mObjectfiled_arrival_time.optString("date"));
                            mFiledArrivalTimeModal.setLocaltime(mObjectfiled_arrival_time.optString("localtime"));
                            mAlertModal.setFiledArrivalTimeModal(mFiledArrivalTimeModal);
                            // Alerts are added in the order of the "data" array, which sets their
                            // order in the list.
                            mAlertModalList.add(mAlertModal);
                        }
                        // Second notification, after the whole array is parsed, so the adapter
                        // sees every added alert.
                        mAlertAdapter.notifyDataSetChanged();


                    }

                    // With no alerts, the empty-state layout replaces the list and the add icon is
                    // hidden as well; otherwise the list and add icon show.
                    if (mAlertModalList.size() == 0) {
                        llNewAlert.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        imgAdd.setVisibility(View.GONE);
                    } else {

                        llNewAlert.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        imgAdd.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.hideProgress();
                Log.e(TAG, t.toString());
            }
        });
    }


    //delete  Alert APi
    public void deleteAlert(String alert_id) {
        try {
            callWebserviceForDeleteAlert(APIRequest.deleteAlertDetails(alert_id,
                    TripStatusPreferences.getUnit("user_id", getActivity()),
                    TripStatusPreferences.getUnit("remember_token", getActivity())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void callWebserviceForDeleteAlert(Map<String, Object> map) {
        Util.showProgress(getContext());
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().getRequestQueue().
                create(MyApiEndpointInterface.class);
        apiService.deleteAlertDetails(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.hideProgress();
                try {
                    JSONObject object = new JSONObject(Util.convertRetrofitResponce(response)).getJSONObject("response");

                    // Both outcomes show the server's message; only a true status reloads the
                    // list, which shows the progress indicator again.
                    if (object.getBoolean("status")) {
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        callAPI();
                    } else {
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.hideProgress();
                Log.e(TAG, t.toString());
            }
        });
    }

}
