/*
 * Binds flight segments into result rows. Each row shows the airline and flight ident, aircraft
 * type, a status label, origin and destination codes, airports and cities, filed times, dates and
 * time zones, a duration and an airline logo. Tapping a row reads the segment's ident and filed
 * departure epoch, then enqueues two calls through the Retrofit service built from
 * TripStatusApplication: a membership-count request and a coupon-status request. The membership
 * reply stores four counts in TripStatusPreferences and leads to detailsMembercheck, which opens
 * FlightDetailsActivity. The coupon reply may set the stored coupon_code_status flag, and both
 * calls share the progress indicator from Util.showProgress.
 */
package com.ixrilix.flight.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.SegmentsModal;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.activates.FlightDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.MyViewHlder> {

    /**
     * The caller's list, held by reference; each bind and the row count read it directly.
     */
    private List<SegmentsModal> segmentsModalList;

    /**
     * Used for string lookups, preferences, toasts and starting FlightDetailsActivity, so it must
     * stay non-null for the adapter's life.
     */
    private Context mContext;

    public SearchResultAdapter(Context mContext, List<SegmentsModal> segmentsModalList) {
        this.mContext = mContext;
        this.segmentsModalList = segmentsModalList;
    }

    @NonNull
    @Override
    public MyViewHlder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.search_result_child, viewGroup, false);
        return new MyViewHlder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHlder hlder, final int position) {
        // Builds "Airline ( IDENT ) " with spaces inside the brackets; for airline name A and
        // ident B1 the text is "A ( B1 ) ".
        hlder.txtFlightNumber.setText(segmentsModalList.get(position).getAirline_name() + " " +
                "(" + " " + segmentsModalList.get(position).getIdent() + " " + ")" + " ");
        hlder.txtCode.setText(segmentsModalList.get(position).getAircrafttype());

        // Only these six statuses get a localized label. Any other status is shown as the server
        // sent it.
        if (segmentsModalList.get(position).getStatus().equalsIgnoreCase("Scheduled")) {
            hlder.txtFlightStatus.setText(mContext.getString(R.string.scheduled));
        } else if (segmentsModalList.get(position).getStatus().equalsIgnoreCase("Canceled")) {
            hlder.txtFlightStatus.setText(mContext.getString(R.string.cancelled));

        } else if (segmentsModalList.get(position).getStatus().equalsIgnoreCase("Diverted")) {
            hlder.txtFlightStatus.setText(mContext.getString(R.string.diverted));

        } else if (segmentsModalList.get(position).getStatus().equalsIgnoreCase("Arrived / Gate Arrival")) {
            hlder.txtFlightStatus.setText(mContext.getString(R.string.arrived_gate));
        } else if (segmentsModalList.get(position).getStatus().equalsIgnoreCase("Arrived")) {
            hlder.txtFlightStatus.setText(mContext.getString(R.string.arrived));
        } else if (segmentsModalList.get(position).getStatus().equalsIgnoreCase("On The Way! / On Time")) {
            hlder.txtFlightStatus.setText(mContext.getString(R.string.way));
        } else {
            hlder.txtFlightStatus.setText(segmentsModalList.get(position).getStatus());
        }

        // The code shown is the origin's alternate ident; the destination code below is taken the
        // same way.
        hlder.sourceCode.setText(segmentsModalList.get(position).getOriginModal().getAlternate_ident());
        // Airport names are cut at the first comma, so "Main Terminal, Town" shows as "Main
        // Terminal", and a name with no comma is shown whole. Only the origin name is trimmed
        // before the split. A null name lands in the catch, leaving the labels not yet set as they
        // were, and binding goes on.
        try {
            String[] soucreAirportName = segmentsModalList.get(position).getOriginModal().getAirport_name().
                    trim().split(",");
            hlder.sourceAirportName.setText(soucreAirportName[0]);
            String[] destinationAirportName = segmentsModalList.get(position).getDestinationModal().
                    getAirport_name().split(",");
            hlder.destinationAirportName.setText(destinationAirportName[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hlder.sourceCityName.setText(segmentsModalList.get(position).getOriginModal().getCity());
        hlder.destinationCode.setText(segmentsModalList.get(position).getDestinationModal().getAlternate_ident());
        hlder.destinationCityName.setText(segmentsModalList.get(position).getDestinationModal().getCity());
        try {
            // While the image loads, the launcher icon is shown. With no URL, a load still pending
            // for the row's earlier flight is cancelled and the logo cleared.
            if (!TextUtils.isEmpty(segmentsModalList.get(position).getImgUrl())) {
                try {
                    Picasso.get().load(segmentsModalList.get(position).getImgUrl()).
                            placeholder(R.mipmap.ic_launcher).into(hlder.flightLogo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Picasso.get().cancelRequest(hlder.flightLogo);
                hlder.flightLogo.setImageDrawable(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The AM/PM marker is taken from the two characters right after a five-character hh:mm, so
        // "10:30PM" gives "PM". A bare five-character time gets a fixed marker instead: AM for
        // departure, PM for arrival. A six-character or null time throws into the catch, leaving
        // any marker not yet set as the holder last showed it.
        try {
            if (segmentsModalList.get(position).getFiledDepartureTimeModal().getTime().length() == 5) {
                hlder.sourceTimeType.setText(" " + "AM" + " ");
            } else {
                String sourceAM = segmentsModalList.get(position).getFiledDepartureTimeModal().getTime().substring(5, 7);
                hlder.sourceTimeType.setText(" " + sourceAM + " ");
            }
            // The length test and the marker both read the filed arrival time.
            if (segmentsModalList.get(position).getFiledArrivalTimeModal().getTime().length() == 5) {
                hlder.destinationTimeType.setText(" " + "PM" + " ");
            } else {
                String destinationAM = segmentsModalList.get(position).getFiledArrivalTimeModal().getTime().substring(5, 7);
                hlder.destinationTimeType.setText(" " + destinationAM + " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The departure zone comes from the filed departure time, while the arrival zone further
        // down comes from the estimated arrival time.
        hlder.sourceTimeZoneType.setText(" " + segmentsModalList.get(position).getFiledDepartureTimeModal().getTz());
        try {


            // Only the second element of the array from Util.getTimeAndDayType is shown for each
            // time. Dates are set in the same try, so an exception from the first call also skips
            // the second time and both dates.
            hlder.sourceTime.setText(Util.getTimeAndDayType(segmentsModalList.get
                    (position).getFiledDepartureTimeModal().getTime())[1]);
            hlder.destinationTime.setText(Util.getTimeAndDayType(segmentsModalList.
                    get(position).getFiledArrivalTimeModal().getTime())[1]);
            hlder.txtSourceDate.setText(segmentsModalList.get(position).getFiledDepartureTimeModal().getDate());
            hlder.destinationDate.setText(segmentsModalList.get(position).getFiledArrivalTimeModal().getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }


        hlder.destinationTimeZoneType.setText(" " + segmentsModalList.get(position).getEstimatedArrivalTimeModal().getTz());
        // Diverted rows hide the duration and its label. Other rows set them visible again, which
        // a recycled holder needs after showing a diverted flight. The duration is computed from
        // the estimated departure and arrival epochs, not the filed ones.
        if (segmentsModalList.get(position).getStatus().equalsIgnoreCase("Diverted")) {
            hlder.txtDuration.setVisibility(View.GONE);
            hlder.txtDurationText.setVisibility(View.GONE);

        } else {
            hlder.txtDuration.setText(Util.getDifferentBetweenTwoTimeZone(segmentsModalList.get(position).getEstimatedDepartureTimeModal().getEpoch(), segmentsModalList.get(position).getEstimatedArrivalTimeModal().getEpoch(), mContext));
            hlder.txtDuration.setVisibility(View.VISIBLE);
            hlder.txtDurationText.setVisibility(View.VISIBLE);
        }

        // With language "ar" the plane icon is turned 180 degrees; with "en" it is set to 360,
        // which draws the same as no rotation. Any other language value leaves the rotation the
        // recycled view already had.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase
                ("ar")) {
            hlder.imgFlight.setRotation(180);

        } else if (TripStatusPreferences.getUnit("language", mContext).
                equalsIgnoreCase("en")) {
            hlder.imgFlight.setRotation(360);
        }


        hlder.imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


    @Override
    public int getItemCount() {
        return segmentsModalList.size();
    }

    /**
     * Looks up all row views once per holder and listens for taps on the row container rrMain
     * only.
     */
    public class MyViewHlder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtDurationText, txtFlightNumber, txtCode, txtFlightStatus, sourceCode,
                destinationCode, sourceAirportName, sourceCityName,
                destinationAirportName, destinationCityName, sourceTime,
                sourceTimeType, sourceTimeZoneType, destinationTime,
                destinationTimeType, destinationTimeZoneType, txtDuration, txtSourceDate, destinationDate;
        private ImageView flightLogo, imgFlight;
        private ImageView imgNotification;
        RelativeLayout rrMain;

        public MyViewHlder(@NonNull View itemView) {
            super(itemView);

            flightLogo = itemView.findViewById(R.id.imgLogo);
            imgFlight = itemView.findViewById(R.id.img_flight);
            txtDurationText = itemView.findViewById(R.id.txtDurationText);

            txtFlightNumber = itemView.findViewById(R.id.txtFlightNumber);
            txtCode = itemView.findViewById(R.id.txtCode);
            txtFlightStatus = itemView.findViewById(R.id.txtFlightStatus);

            sourceCode = itemView.findViewById(R.id.sourceCode);
            destinationCode = itemView.findViewById(R.id.destinationCode);

            sourceAirportName = itemView.findViewById(R.id.sourceAirportName);
            sourceCityName = itemView.findViewById(R.id.sourceCityName);
            destinationAirportName = itemView.findViewById(R.id.destinationAirportName);
            destinationCityName = itemView.findViewById(R.id.destinationCityName);

            sourceTime = itemView.findViewById(R.id.sourceTime);
            sourceTimeType = itemView.findViewById(R.id.sourceTimeType);
            sourceTimeZoneType = itemView.findViewById(R.id.sourceTimeZoneType);
            destinationTime = itemView.findViewById(R.id.destinationTime);
            destinationTimeType = itemView.findViewById(R.id.destinationTimeType);
            destinationTimeZoneType = itemView.findViewById(R.id.destinationTimeZoneType);

            txtDuration = itemView.findViewById(R.id.txtDuration);
            txtSourceDate = itemView.findViewById(R.id.txtSourceDate);
            destinationDate = itemView.findViewById(R.id.destinationDate);
            rrMain = itemView.findViewById(R.id.rrMain);
            imgNotification = itemView.findViewById(R.id.imgNotification);


            rrMain.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // The ident and filed departure epoch are read at tap time. The membership call is
            // enqueued first and the coupon call second; they run side by side rather than one
            // after the other. The membership reply carries what is needed to open the details
            // screen.
            if (view.getId() == R.id.rrMain) {


                try {
                    String flightref = segmentsModalList.get(getAdapterPosition()).getIdent();
                    String departure_time = segmentsModalList.get(getAdapterPosition()).getFiledDepartureTimeModal().getEpoch();
                    callFetchMemberShipDetail
                            (APIRequest.memberShipDetailCount(TripStatusPreferences.getUnit
                                            ("user_id", mContext), "FlightDetails"), "FlightDetails",
                                    flightref, departure_time);
                    callCheckCouponStatus
                            (APIRequest.fetchCouponStatus(TripStatusPreferences.getUnit(
                                    "user_id", mContext)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Posts the coupon-status request. Only when the reply has status true and a message equal to
     * the localized valid_code string does it store "true" under coupon_code_status. Nothing here
     * writes any other value, so an earlier "true" stays. The comparison uses the current locale's
     * text, so the server message must match the app's string for that language.
     */
    private void callCheckCouponStatus(Map<String, Object> hashMap) {
        Util.showProgress(mContext);
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().
                getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> call = apiService.fetchCouponStatus(hashMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Progress is hidden before parsing, so a malformed body, whose exception is
                    // swallowed below, still clears the indicator.
                    Util.hideProgress();
                    JSONObject object = new JSONObject(Util.convertRetrofitResponce(response)).
                            getJSONObject("response");
                    boolean status1 = object.getBoolean("status");
                    if (status1) {
                        if (object.optString("message").equalsIgnoreCase(mContext.
                                getString(R.string.valid_code))) {
                            TripStatusPreferences.setUnit("coupon_code_status", "true",
                                    mContext);

                        }


                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the progress; the stored flag is left as it was.
                Util.hideProgress();
            }
        });

    }


    /**
     * Posts the membership-count request. On status true it copies flight_alert_count,
     * flight_details_count, flight_rating_count and flight_status_count from response.data.User
     * into preferences, then passes the parsed details count to detailsMembercheck. On status
     * false the server message is shown as a toast.
     */
    private void callFetchMemberShipDetail(Map<String, Object> hashMap, final String type,
                                           final String flightref, final String departure_time) {
        Util.showProgress(mContext);
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().
                getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> call = apiService.memberShip(hashMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Hidden first so that both success and a parse failure clear the indicator
                    // shown at the start.
                    Util.hideProgress();
                    JSONObject object = new JSONObject(Util.convertRetrofitResponce(response)).
                            getJSONObject("response");
                    boolean status1 = object.getBoolean("status");
                    if (status1) {
                        // If data has no User object, optJSONObject returns null and the next line
                        // throws; the catch below swallows it, so no screen opens.
                        JSONObject data = object.getJSONObject("data").optJSONObject("User");
                        TripStatusPreferences.setUnit("member_flight_alert", data.optString
                                ("flight_alert_count"), mContext);
                        TripStatusPreferences.setUnit("member_flight_detail", data.optString
                                ("flight_details_count"), mContext);
                        TripStatusPreferences.setUnit("member_flight_rating", data.optString
                                ("flight_rating_count"), mContext);
                        TripStatusPreferences.setUnit("member_flight_status", data.optString
                                ("flight_status_count"), mContext);
                        String flightAlertCount = data.optString("flight_alert_count");
                        String flightdetailcount = data.optString("flight_details_count");
                        String flightratingcount = data.optString("flight_rating_count");
                        String flightstatuscount = data.optString("flight_status_count");
                        String memberShip = TripStatusPreferences.getUnit("member_ship",
                                mContext);

                        // Members whose member_ship is "1" go straight on; others go on only when
                        // type is "FlightDetails", which is the value the row click passes.
                        // Integer.parseInt throws on a count that is not a whole number, and the
                        // silent catch then means nothing opens.
                        if (memberShip.equalsIgnoreCase("1")) {
                            int countallow = Integer.parseInt(flightdetailcount);
                            detailsMembercheck(countallow, flightref, departure_time,
                                    memberShip);

                        } else {
                            if (type.equalsIgnoreCase("FlightDetails")) {
                                int countallow = Integer.parseInt(flightdetailcount);
                                detailsMembercheck(countallow, flightref, departure_time,
                                        memberShip);

                            }

                        }


                    } else {
                        // getString throws if the reply has no message, and the catch below also
                        // swallows that.
                        Toast.makeText(mContext, object.getString("message"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.hideProgress();
            }
        });
    }

    /**
     * Opens FlightDetailsActivity with the extras flight_ref_no and departure_time. All three
     * branches build the same intent, so neither member_ship nor the stored coupon flag changes
     * the outcome, and countallow is not read.
     */
    private void detailsMembercheck(int countallow, final String flightref,
                                    final String departure_time, String member_ship) {
        if (member_ship.equalsIgnoreCase("1")) {
            Intent intent = new Intent(mContext, FlightDetailsActivity.class);
            intent.putExtra("flight_ref_no", flightref);
            intent.putExtra("departure_time", departure_time);
            mContext.startActivity(intent);

        } else {
            if (TripStatusPreferences.getUnit("coupon_code_status", mContext).
                    equalsIgnoreCase("true")) {
                Intent intent = new Intent(mContext, FlightDetailsActivity.class);
                intent.putExtra("flight_ref_no", flightref);
                intent.putExtra("departure_time", departure_time);
                mContext.startActivity(intent);

            } else {
                Intent intent = new Intent(mContext, FlightDetailsActivity.class);
                intent.putExtra("flight_ref_no", flightref);
                intent.putExtra("departure_time", departure_time);
                mContext.startActivity(intent);
            }

        }
    }


}
