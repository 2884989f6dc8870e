/*
 * Shows flight search results for either one airline flight number or a source-to-destination
 * route, chosen by the "type" intent extra. onCreate reads the extras for that mode, wires the
 * list and header views, and applies the stored language to the icons and backgrounds. It then
 * calls callWebserviceGetAllList with the matching request parameters. The response callback
 * reverses the returned data array and turns each item into a SegmentsModal with nested origin,
 * destination and six time objects. It appends them to mSegmentsModalList, fills the header from
 * the first row and refreshes the adapter; the progress indicator is hidden on every path out of
 * the callbacks.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.ixrilix.flight.modal.OriginModal;
import com.ixrilix.flight.modal.SegmentsModal;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.adapters.SearchResultAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgBack, imgBackground, imgBackground1, imgFlightSearch;
    private Context mContext;
    private RecyclerView recyclerView;
    private RelativeLayout layoutHeader;
    private SearchResultAdapter searchResultAdapter;
    private TextView sourceCode,sourceName, destinationCode, destinationName;
    /**
     * Only airline mode sets txtFlightNumber and airline, from the "flightno" and "airline"
     * extras; they become the airline and flight number fields of the search.
     */
    private String txtFlightNumber, airline, airlines_name, mType;
    /**
     * Route mode fills these from the intent. In airline mode they keep their empty-string
     * defaults, so the header codes start blank until the response sets them.
     */
    private String destination = "", source = "", destination_name = "", source_name = "";
    private String TAG = SearchResultActivity.class.getSimpleName();
    /**
     * Backing rows for the list. It is handed to the adapter in onCreate and appended to in place
     * by the response handler, which then calls notifyDataSetChanged. Rows are only ever added
     * here, never removed.
     */
    private List<SegmentsModal> mSegmentsModalList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_activity);
        mContext = this;
        // The "type" extra must be present. A missing one throws here, and it is read again
        // further down.
        if(getIntent().getStringExtra("type").equalsIgnoreCase("airline")){
            txtFlightNumber = getIntent().getStringExtra("flightno");
            airline = getIntent().getStringExtra("airline");
        }else {
            // Route mode: the two airport codes become both the search parameters and the header
            // codes. The two name extras are only stored in fields.
            destination = getIntent().getStringExtra("destination");
            destination_name = getIntent().getStringExtra("destination_name");
            source_name = getIntent().getStringExtra("source_name");
            source = getIntent().getStringExtra("source");
        }

        layoutHeader = findViewById(R.id.layout_header);
        imgBackground = findViewById(R.id.img_background);
        imgBackground1 = findViewById(R.id.img_background1);
        imgFlightSearch = findViewById(R.id.img_flight_search);
        recyclerView = findViewById(R.id.recyclerView);
        sourceCode = findViewById(R.id.sourceCode);
        sourceName = findViewById(R.id.sourceName);
        destinationCode = findViewById(R.id.destinationCode);
        destinationName = findViewById(R.id.destinationName);
        // The adapter is built on the same list instance that the callback later fills, and it is
        // created before any request is sent.
        searchResultAdapter = new SearchResultAdapter(this, mSegmentsModalList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(searchResultAdapter);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        // Arabic turns both icons 180 degrees and shows the alternate background. English uses 360
        // degrees, a full turn, so the icons keep their normal orientation, and the default
        // background is shown. Any other stored value leaves the layout's defaults.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            imgBack.setRotation(180);
            imgFlightSearch.setRotation(180);
            imgBackground1.setVisibility(View.VISIBLE);
            imgBackground.setVisibility(View.GONE);
        } else if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("en")) {
            imgBack.setRotation(360);
            imgFlightSearch.setRotation(360);
            imgBackground1.setVisibility(View.GONE);
            imgBackground.setVisibility(View.VISIBLE);
        }

        // The header codes get the route codes here. In airline mode these are empty and the
        // header is hidden, and the callback later sets the codes from the first result.
        try {
            sourceCode.setText(source);
            destinationCode.setText(destination);
            if(getIntent().getStringExtra("type").equalsIgnoreCase("airline")){
                mType = "airline";
                layoutHeader.setVisibility(View.GONE);
                // Airline search: empty source and destination, plus the airline code and flight
                // number.
                callWebserviceGetAllList(APIRequest.searchFlights("", "", airline, txtFlightNumber));
            }else {
                layoutHeader.setVisibility(View.VISIBLE);
                // Route search: source and destination codes, with empty airline and flight
                // number.
                callWebserviceGetAllList(APIRequest.searchFlights(source, destination, "",""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Only the back icon registers this listener, so a tap on it finishes the activity and returns
     * to the previous screen.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            finish();
        }
    }

    /**
     * Sends the search asynchronously through the Retrofit service held by TripStatusApplication,
     * using the map that APIRequest.searchFlights built for the chosen mode. On Android, Retrofit
     * delivers these callbacks on the main thread, so they can update views and create a Handler
     * directly.
     */
    private void callWebserviceGetAllList(Map<String, Object> params) {
        Util.showProgress( SearchResultActivity.this);
        TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class).searchFlights(params)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // The body is read as text and parsed. A body without a "response"
                            // object throws a JSONException and ends in the catch block at the
                            // bottom.
                            JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response));
                            JSONObject object = jsonObject.getJSONObject("response");
                            // When status is true, "data" holds the flights. When it is false, a
                            // "message" is read and shown instead.
                            if (object.getBoolean("status")) {
                                // "data" must be an array. Any other type throws here before any
                                // row is added.
                                JSONArray dataarray = object.getJSONArray("data");
                                JSONArray jsonArray = new JSONArray();
                                // Both modes copy the items into a list and reverse it, so the
                                // last item the server sent becomes the first row, and the header
                                // later reads that row. For example, data [A, B, C] is listed as
                                // C, B, A.
                                if(getIntent().getStringExtra("type").equalsIgnoreCase("airline")){
                                    List<JSONObject> list = new ArrayList<>();
                                    if (dataarray != null) {
                                        for (int i=0;i<dataarray.length();i++){
                                            list.add(dataarray.getJSONObject(i));
                                        }
                                    }
                                    Collections.reverse(list);
                                    jsonArray = new JSONArray(list);
                                }else {
                                    List<JSONObject> list = new ArrayList<>();
                                    if (dataarray != null) {
                                        for (int i=0;i<dataarray.length();i++){
                                            list.add(dataarray.getJSONObject(i));
                                        }
                                    }
                                    Collections.reverse(list);
                                    jsonArray = new JSONArray(list);
                                }

                                // Scalar fields use optString, so a missing key gives an empty
                                // string. Nested objects are read with getJSONObject, which throws
                                // when the key is missing and stops the loop at that item, while
                                // earlier items stay in the list.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    SegmentsModal segmentsModal = new SegmentsModal();
                                    JSONObject jobj = jsonArray.getJSONObject(i);
                                    segmentsModal.setIdent(jobj.optString("ident"));
                                    segmentsModal.setFaFlightID(jobj.optString("faFlightID"));
                                    segmentsModal.setAirline(jobj.optString("airline"));
                                    segmentsModal.setAirline_iata(jobj.optString("airline_iata"));
                                    segmentsModal.setFlightnumber(jobj.optString("flightnumber"));
                                    segmentsModal.setTailnumber(jobj.optString("tailnumber"));
                                    segmentsModal.setType(jobj.optString("type"));
                                    segmentsModal.setBlocked(jobj.optString("blocked"));
                                    segmentsModal.setDiverted(jobj.optString("diverted"));
                                    segmentsModal.setCancelled(jobj.optString("cancelled"));
                                    segmentsModal.setFiled_ete(jobj.optString("filed_ete"));
                                    segmentsModal.setFiled_airspeed_kts(jobj.optString("filed_airspeed_kts"));
                                    segmentsModal.setDistance_filed(jobj.optString("distance_filed"));
                                    segmentsModal.setDeparture_delay(jobj.optString("departure_delay"));
                                    segmentsModal.setArrival_delay(jobj.optString("arrival_delay"));
                                    segmentsModal.setStatus(jobj.optString("status"));
                                    segmentsModal.setProgress_percent(jobj.optString("progress_percent"));
                                    segmentsModal.setAircrafttype(jobj.optString("aircrafttype"));
                                    segmentsModal.setFull_aircrafttype(jobj.optString("full_aircrafttype"));
                                    segmentsModal.setAdhoc(jobj.optString("adhoc"));
                                    segmentsModal.setAirline_name(jobj.optString("airline_name"));
                                    segmentsModal.setImgUrl(jobj.optString("img"));

                                    OriginModal originModal = new OriginModal();
                                    JSONObject jsonObject1 = jobj.getJSONObject("origin");
                                    originModal.setCode(jsonObject1.optString("code"));
                                    originModal.setCity(jsonObject1.optString("city"));
                                    originModal.setAlternate_ident(jsonObject1.optString("alternate_ident"));
                                    originModal.setAirport_name(jsonObject1.optString("airport_name"));
                                    segmentsModal.setOriginModal(originModal);

                                    DestinationModal destinationModal = new DestinationModal();
                                    JSONObject jsonObject2 = jobj.getJSONObject("destination");
                                    destinationModal.setCode(jsonObject2.optString("code"));
                                    destinationModal.setCity(jsonObject2.optString("city"));
                                    destinationModal.setAlternate_ident(jsonObject2.optString("alternate_ident"));
                                    destinationModal.setAirport_name(jsonObject2.optString("airport_name"));
                                    segmentsModal.setDestinationModal(destinationModal);

                                    FiledDepartureTimeModal filedDepartureTimeModal = new FiledDepartureTimeModal();
                                    JSONObject jsonObject3 = jobj.getJSONObject("filed_departure_time");
                                    filedDepartureTimeModal.setEpoch(jsonObject3.optString("epoch"));
                                    filedDepartureTimeModal.setTz(jsonObject3.optString("tz"));
                                    filedDepartureTimeModal.setTime(jsonObject3.optString("time"));
                                    filedDepartureTimeModal.setDate(jsonObject3.optString("date"));
                                    filedDepartureTimeModal.setLocaltime(jsonObject3.optString("localtime"));
                                    segmentsModal.setFiledDepartureTimeModal(filedDepartureTimeModal);

                                    EstimatedDepartureTimeModal estimatedDepartureTimeModal = new EstimatedDepartureTimeModal();
                                    JSONObject jsonObject4 = jobj.getJSONObject("estimated_departure_time");
                                    // Unlike the other time fields, the estimated departure epoch
                                    // is read with getString, so an item that lacks it throws and
                                    // ends parsing at that item.
                                    estimatedDepartureTimeModal.setEpoch(jsonObject4.getString("epoch"));
                                    estimatedDepartureTimeModal.setTz(jsonObject4.optString("tz"));
                                    estimatedDepartureTimeModal.setDow(jsonObject4.optString("dow"));
                                    estimatedDepartureTimeModal.setTime(jsonObject4.optString("time"));
                                    estimatedDepartureTimeModal.setDate(jsonObject4.optString("date"));
                                    estimatedDepartureTimeModal.setLocaltime(jsonObject4.optString("localtime"));
                                    segmentsModal.setEstimatedDepartureTimeModal(estimatedDepartureTimeModal);

                                    ActualDepartureTimeModal actualDepartureTimeModal = new ActualDepartureTimeModal();
                                    // Actual departure and actual arrival keep only the epoch; any
                                    // other keys in those objects are not read.
                                    JSONObject jsonObject5 = jobj.getJSONObject("actual_departure_time");
                                    actualDepartureTimeModal.setEpoch(jsonObject5.optString("epoch"));
                                    segmentsModal.setActualDepartureTimeModal(actualDepartureTimeModal);

                                    FiledArrivalTimeModal filedArrivalTimeModal = new FiledArrivalTimeModal();
                                    JSONObject jsonObject6 = jobj.getJSONObject("filed_arrival_time");
                                    filedArrivalTimeModal.setEpoch(jsonObject6.optString("epoch"));
                                    filedArrivalTimeModal.setTz(jsonObject6.optString("tz"));
                                    filedArrivalTimeModal.setDow(jsonObject6.optString("dow"));
                                    filedArrivalTimeModal.setTime(jsonObject6.optString("time"));
                                    filedArrivalTimeModal.setDate(jsonObject6.optString("date"));
                                    filedArrivalTimeModal.setLocaltime(jsonObject6.optString("localtime"));
                                    segmentsModal.setFiledArrivalTimeModal(filedArrivalTimeModal);

                                    EstimatedArrivalTimeModal estimatedArrivalTimeModal = new EstimatedArrivalTimeModal();
                                    JSONObject jsonObject7 = jobj.getJSONObject("estimated_arrival_time");
                                    estimatedArrivalTimeModal.setEpoch(jsonObject7.optString("epoch"));
                                    estimatedArrivalTimeModal.setTz(jsonObject7.optString("tz"));
                                    estimatedArrivalTimeModal.setDow(jsonObject7.optString("dow"));
                                    estimatedArrivalTimeModal.setTime(jsonObject7.optString("time"));
                                    estimatedArrivalTimeModal.setDate(jsonObject7.optString("date"));
                                    estimatedArrivalTimeModal.setLocaltime(jsonObject7.optString("localtime"));
                                    segmentsModal.setEstimatedArrivalTimeModal(estimatedArrivalTimeModal);

                                    ActualArrivalTimeModal actualArrivalTimeModal = new ActualArrivalTimeModal();
                                    JSONObject jsonObject8 = jobj.getJSONObject("actual_arrival_time");
                                    actualArrivalTimeModal.setEpoch(jsonObject8.optString("epoch"));
                                    segmentsModal.setActualArrivalTimeModal(actualArrivalTimeModal);

                                    // A row is added only after all its nested objects have
                                    // parsed, so an item that fails partway never leaves a
                                    // half-filled row.
                                    mSegmentsModalList.add(segmentsModal);
                                }
                                // The header labels use the first row, which is the last item of
                                // the server's list. With an empty data array, get(0) throws and
                                // control goes to the catch block, which hides the progress and
                                // refreshes the list as it stands.
                                sourceName.setText(getResources().getString(R.string.from) +" : "+mSegmentsModalList.get(0).getOriginModal().getCity());
                                destinationName.setText(getResources().getString(R.string.to)+" : "+mSegmentsModalList.get(0).getDestinationModal().getCity());
                                // In airline mode the intent gave no airport codes, so the codes
                                // come from the alternate_ident of the first row's origin and
                                // destination.
                                if(getIntent().getStringExtra("type").equalsIgnoreCase("airline")){
                                    sourceCode.setText(mSegmentsModalList.get(0).getOriginModal().getAlternate_ident());
                                    destinationCode.setText(mSegmentsModalList.get(0).getDestinationModal().getAlternate_ident());
                                    sourceName.setText(getResources().getString(R.string.from) +" : "+mSegmentsModalList.get(0).getOriginModal().getCity());
                                    destinationName.setText(getResources().getString(R.string.to)+" : "+mSegmentsModalList.get(0).getDestinationModal().getCity());
                                }
                                searchResultAdapter.notifyDataSetChanged();
                                // The progress is hidden 2000 ms after the refresh rather than at
                                // once. The no-argument Handler posts to the looper of the thread
                                // it is created on, which here is the main thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Util.hideProgress();
                                    }
                                }, 2000);
                            }else {
                                Util.hideProgress();
                                // When the message text is the literal word "null", a localized
                                // string is shown in its place.
                                if (object.getString("message").equalsIgnoreCase("null")) {
                                    Toast.makeText(mContext, getResources().getString(R.string.null_message), Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or index failure lands here. It clears the progress, shows
                            // the rows parsed so far and logs, with no message to the user.
                            Util.hideProgress();
                            searchResultAdapter.notifyDataSetChanged();
                            Log.e(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only hides the progress. The list stays as it was and
                        // no message is shown.
                        Util.hideProgress();
                    }
                });
    }
}
