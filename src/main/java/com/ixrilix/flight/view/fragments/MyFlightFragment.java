/*
 * Shows the user's saved flights in a vertical list and deletes a saved flight through the server.
 * onCreateView binds the views and then posts the stored user_id and remember_token to the
 * saved-flights endpoint. The asynchronous reply is parsed into MyFlightModal objects, each
 * holding a SegmentsModal built from a nested JSON string, and these are appended to one list
 * shared with the adapter. deleteFlight posts a serial with the same credentials and, on a true
 * status, requests the saved flights again, so the list is rebuilt from the server rather than
 * edited locally. The menu and track views hand control to the hosting MainActivity.
 */
package com.ixrilix.flight.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.ActualArrivalTimeModal;
import com.ixrilix.flight.modal.ActualDepartureTimeModal;
import com.ixrilix.flight.modal.DestinationModal;
import com.ixrilix.flight.modal.EstimatedArrivalTimeModal;
import com.ixrilix.flight.modal.EstimatedDepartureTimeModal;
import com.ixrilix.flight.modal.FiledArrivalTimeModal;
import com.ixrilix.flight.modal.FiledDepartureTimeModal;
import com.ixrilix.flight.modal.MyFlightModal;
import com.ixrilix.flight.modal.OriginModal;
import com.ixrilix.flight.modal.SegmentsModal;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.adapters.MyFlightAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself, so both header views share the single onClick switch
 * below.
 */
public class MyFlightFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayout flightLayout;
    private ImageView imgMenu;
    private Button btnTrack;
    /**
     * Created once with the fragment and handed to the adapter in initView. Responses clear and
     * refill this same object rather than replacing it, so the reference the adapter received is
     * the one being filled.
     */
    private List<MyFlightModal> mMyFlightModalList = new ArrayList<>();
    private MyFlightAdapter myFlightAdapter;
    private String TAG= MyFlightFragment.class.getSimpleName();


    /**
     * The framework recreates fragments through an empty public constructor, so no arguments can
     * be passed here.
     */
    public MyFlightFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.my_flight_fragment, container, false);

        // initView must run before the request, so the adapter exists when the callback calls
        // notifyDataSetChanged on it.
        initView(view);

        try {
            // Both values come from stored preferences. Any exception while building the map is
            // only logged, so no request is sent and the list stays empty.
            Map<String, Object> data = APIRequest.showSavedFlights(TripStatusPreferences.getUnit("user_id", getActivity()),
                    TripStatusPreferences.getUnit("remember_token", getActivity()));
            callWebserviceShowFlight(data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return view;
    }


    private void initView(View view) {
        flightLayout=view.findViewById(R.id.llFlight);
        imgMenu=view.findViewById(R.id.imgMenu);
        btnTrack=view.findViewById(R.id.btnTrack);
        recyclerView = view.findViewById(R.id.recyclerView);

        // The adapter receives the shared list and this fragment. The list starts empty, so rows
        // appear only after a response fills it and notifies the adapter.
        myFlightAdapter = new MyFlightAdapter(getContext(), mMyFlightModalList, MyFlightFragment.this);
        // Vertical and not reversed, so the first flight in the response sits at the top.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(myFlightAdapter);

        imgMenu.setOnClickListener(this);
        btnTrack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both cases cast the host to MainActivity, so hosting this fragment in any other activity
        // fails with a ClassCastException on click.
        switch (view.getId()) {
            case R.id.imgMenu:
                ((MainActivity) getActivity()).openDrawer();
                break;
            case R.id.btnTrack:
                ((MainActivity) getActivity()).startHomeFragment();
                break;
        }
    }

    /**
     * Builds the delete request from serial plus the stored user_id and remember_token. If
     * building fails, the stack trace is printed and no request is made. The list is not touched
     * here; it changes only when the follow-up reload answers.
     */
    public void deleteFlight(String serial) {
        try {
            Map<String, Object> data = APIRequest.deleteFlightDetails(serial, TripStatusPreferences.getUnit("user_id", getActivity()),
                    TripStatusPreferences.getUnit("remember_token", getActivity()));
            callWebserviceForDeleteFlight(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues the saved-flights request asynchronously. Retrofit on Android delivers onResponse and
     * onFailure on the main thread, so the callbacks can touch views and the adapter directly.
     * Both callbacks hide the progress shown here before doing anything else.
     */
    private void callWebserviceShowFlight(Map<String, Object> data) {
        Util.showProgress(getContext());
        TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class)
                .showSavedFlights(data)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> currentResponse) {
                        Util.hideProgress();
                        try {
                            // Util.convertRetrofitResponce supplies the body as a JSON string, and
                            // only its response object is used. A malformed body or a missing
                            // response key jumps to the catch below before the list is cleared.
                            JSONObject object = new JSONObject(Util.convertRetrofitResponce(currentResponse)).
                                    getJSONObject("response");

                            // Cleared before the status check, so a false status also leaves the
                            // list empty. The adapter is told at once, so the rows follow the list
                            // even when an incomplete entry below ends the loop.
                            mMyFlightModalList.clear();
                            myFlightAdapter.notifyDataSetChanged();
                            // The status flag chooses between parsing data and showing the
                            // server's message.
                            if (object.getBoolean("status")) {

                                JSONArray jsonArray = object.getJSONArray("data");
                                // Each entry must carry every key read below with getString or
                                // getJSONObject, or the loop ends with a JSONException. For
                                // example, with three entries whose second lacks origin, the first
                                // modal stays in the list, the third is never read, and the catch
                                // at the end logs the error.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    MyFlightModal modal = new MyFlightModal();
                                    modal.setId(jsonObject.getString("id"));
                                    modal.setUser_id(jsonObject.getString("user_id"));
                                    modal.setFlight_id(jsonObject.getString("flight_id"));
                                    // flight_data is kept raw on the modal and is also parsed
                                    // below into the structured SegmentsModal.
                                    modal.setFlight_data(jsonObject.getString("flight_data"));

                                    // flight_data holds the flight details as a JSON string
                                    JSONObject object1 = new JSONObject(jsonObject.getString("flight_data"));


                                    SegmentsModal segmentsModal = new SegmentsModal();
                                    // getString also accepts numeric or boolean JSON values and
                                    // returns them as text. Fields such as progress_percent or
                                    // cancelled are therefore stored as strings whatever their
                                    // JSON type.
                                    segmentsModal.setIdent(object1.getString("ident"));
                                    segmentsModal.setFaFlightID(object1.getString("faFlightID"));
                                    segmentsModal.setAirline(object1.getString("airline"));
                                    segmentsModal.setAirline_iata(object1.getString("airline_iata"));
                                    segmentsModal.setFlightnumber(object1.getString("flightnumber"));
                                    segmentsModal.setType(object1.getString("type"));
                                    segmentsModal.setBlocked(object1.getString("blocked"));
                                    segmentsModal.setDiverted(object1.getString("diverted"));
                                    segmentsModal.setCancelled(object1.getString("cancelled"));
                                    segmentsModal.setFiled_ete(object1.getString("filed_ete"));
                                    segmentsModal.setFiled_airspeed_kts(object1.getString("filed_airspeed_kts"));
                                    segmentsModal.setDistance_filed(object1.getString("distance_filed"));
                                    segmentsModal.setDeparture_delay(object1.getString("departure_delay"));
                                    segmentsModal.setArrival_delay(object1.getString("arrival_delay"));
                                    segmentsModal.setStatus(object1.getString("status"));
                                    segmentsModal.setProgress_percent(object1.getString("progress_percent"));
                                    segmentsModal.setAircrafttype(object1.getString("aircrafttype"));
                                    segmentsModal.setFull_aircrafttype(object1.getString("full_aircrafttype"));
                                    segmentsModal.setAdhoc(object1.getString("adhoc"));
                                    // img is the only field of an entry read with optString, so a
                                    // flight without it does not stop parsing.
                                    segmentsModal.setImgLogo(object1.optString("img"));

                                    // origin and destination are required nested objects with the
                                    // same four keys. getJSONObject throws if either is absent or
                                    // is not an object.
                                    OriginModal originModal = new OriginModal();
                                    JSONObject object2 = object1.getJSONObject("origin");
                                    originModal.setCode(object2.getString("code"));
                                    originModal.setCity(object2.getString("city"));
                                    originModal.setAlternate_ident(object2.getString("alternate_ident"));
                                    originModal.setAirport_name(object2.getString("airport_name"));
                                    segmentsModal.setOriginModal(originModal);

                                    DestinationModal destinationModal = new DestinationModal();
                                    JSONObject object3 = object1.getJSONObject("destination");
                                    destinationModal.setCode(object3.getString("code"));
                                    destinationModal.setCity(object3.getString("city"));
                                    destinationModal.setAlternate_ident(object3.getString("alternate_ident"));
                                    destinationModal.setAirport_name(object3.getString("airport_name"));
                                    segmentsModal.setDestinationModal(destinationModal);

                                    // The six time blocks are all required nested objects. Filed
                                    // departure has no dow, while estimated departure, filed
                                    // arrival and estimated arrival each read one.
                                    FiledDepartureTimeModal filedDepartureTimeModal = new FiledDepartureTimeModal();
                                    JSONObject object4 = object1.getJSONObject("filed_departure_time");
                                    filedDepartureTimeModal.setEpoch(object4.getString("epoch"));
                                    filedDepartureTimeModal.setTz(object4.getString("tz"));
                                    filedDepartureTimeModal.setTime(object4.getString("time"));
                                    filedDepartureTimeModal.setDate(object4.getString("date"));
                                    filedDepartureTimeModal.setLocaltime(object4.getString("localtime"));
                                    segmentsModal.setFiledDepartureTimeModal(filedDepartureTimeModal);

                                    EstimatedDepartureTimeModal estimatedDepartureTimeModal = new EstimatedDepartureTimeModal();
                                    JSONObject object5 = object1.getJSONObject("estimated_departure_time");
                                    estimatedDepartureTimeModal.setEpoch(object5.getString("epoch"));
                                    estimatedDepartureTimeModal.setTz(object5.getString("tz"));
                                    estimatedDepartureTimeModal.setDow(object5.getString("dow"));
                                    estimatedDepartureTimeModal.setTime(object5.getString("time"));
                                    estimatedDepartureTimeModal.setDate(object5.getString("date"));
                                    estimatedDepartureTimeModal.setLocaltime(object5.getString("localtime"));
                                    segmentsModal.setEstimatedDepartureTimeModal(estimatedDepartureTimeModal);

                                    // Actual departure and actual arrival keep only epoch, but
                                    // their objects must still be present.
                                    ActualDepartureTimeModal actualDepartureTimeModal = new ActualDepartureTimeModal();
                                    JSONObject object6 = object1.getJSONObject("actual_departure_time");
                                    actualDepartureTimeModal.setEpoch(object6.getString("epoch"));
                                    segmentsModal.setActualDepartureTimeModal(actualDepartureTimeModal);

                                    FiledArrivalTimeModal filedArrivalTimeModal = new FiledArrivalTimeModal();
                                    JSONObject object7 = object1.getJSONObject("filed_arrival_time");
                                    filedArrivalTimeModal.setEpoch(object7.getString("epoch"));
                                    filedArrivalTimeModal.setTz(object7.getString("tz"));
                                    filedArrivalTimeModal.setDow(object7.getString("dow"));
                                    filedArrivalTimeModal.setTime(object7.getString("time"));
                                    filedArrivalTimeModal.setDate(object7.getString("date"));
                                    filedArrivalTimeModal.setLocaltime(object7.getString("localtime"));
                                    segmentsModal.setFiledArrivalTimeModal(filedArrivalTimeModal);

                                    EstimatedArrivalTimeModal estimatedArrivalTimeModal = new EstimatedArrivalTimeModal();
                                    JSONObject object8 = object1.getJSONObject("estimated_arrival_time");
                                    estimatedArrivalTimeModal.setEpoch(object8.getString("epoch"));
                                    estimatedArrivalTimeModal.setTz(object8.getString("tz"));
                                    estimatedArrivalTimeModal.setDow(object8.getString("dow"));
                                    estimatedArrivalTimeModal.setTime(object8.getString("time"));
                                    estimatedArrivalTimeModal.setDate(object8.getString("date"));
                                    estimatedArrivalTimeModal.setLocaltime(object8.getString("localtime"));
                                    segmentsModal.setEstimatedArrivalTimeModal(estimatedArrivalTimeModal);

                                    ActualArrivalTimeModal actualArrivalTimeModal = new ActualArrivalTimeModal();
                                    JSONObject object9 = object1.getJSONObject("actual_arrival_time");
                                    actualArrivalTimeModal.setEpoch(object9.getString("epoch"));
                                    segmentsModal.setActualArrivalTimeModal(actualArrivalTimeModal);

                                    // The modal is added only after every nested part has parsed,
                                    // so the list never holds a half-built flight.
                                    modal.setSegmentsModal(segmentsModal);
                                    mMyFlightModalList.add(modal);
                                }
                                // Tells the adapter about all appended flights in one call.
                                myFlightAdapter.notifyDataSetChanged();
                            } else {

                                // The list was cleared before the status check, so its size is
                                // zero here. This branch therefore hides recyclerView and shows
                                // flightLayout. Visibility is set only on a false status.
                                if (mMyFlightModalList.size() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    flightLayout.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    flightLayout.setVisibility(View.GONE);
                                }

                                // message is read with getString, so a false status without it
                                // throws here. The toast is then skipped, but the visibility
                                // change above has already been applied.
                                Toast.makeText(getContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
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


    /**
     * Follows the same request and callback pattern as callWebserviceShowFlight, but calls the
     * deleteFlights endpoint.
     */
    private void callWebserviceForDeleteFlight(Map<String, Object> data) {
        Util.showProgress(getContext());
        TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class)
                .deleteFlights(data)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> currentResponse) {
                        Util.hideProgress();
                        try {
                            JSONObject object = new JSONObject(Util.convertRetrofitResponce(currentResponse)).
                                    getJSONObject("response");
                            // Both outcomes toast the server's message; only a true status
                            // triggers a reload.
                            if (object.getBoolean("status")) {
                                Toast.makeText(getContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                                // reload the saved flights after a successful delete
                                Map<String, Object> data = APIRequest.showSavedFlights(TripStatusPreferences.getUnit("user_id", getActivity()),
                                        TripStatusPreferences.getUnit("remember_token", getActivity()));
                                // The reload shows its own progress right after this callback hid
                                // the delete progress. When it answers, it replaces the whole
                                // list.
                                callWebserviceShowFlight(data);
                            } else {
                                Toast.makeText(getContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On failure no reload happens, so the list shown stays as it was.
                        Util.hideProgress();
                        Log.e(TAG, t.toString());
                    }
                });
    }
}
