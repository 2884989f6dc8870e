/*
 * Renders saved flights as search_result_child_myflight rows and routes taps on them. Each
 * MyFlightModal supplies a segment whose ident, aircraft type, status, origin, destination, filed
 * departure and arrival times and logo URL fill the row, with times, dates and duration shaped
 * through Util and SimpleDateFormat. A tap on the row opens FlightDetailsActivity, while a tap on
 * the notification icon hands the item's id to MyFlightFragment.deleteFlight. Both handlers look
 * up the item by the holder's current adapter position, and the holder, as an inner class, reads
 * the adapter's mContext when it is built.
 */
package com.ixrilix.flight.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrilix.flight.R;
import com.ixrilix.flight.modal.MyFlightModal;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.activates.FlightDetailsActivity;
import com.ixrilix.flight.view.fragments.MyFlightFragment;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Binds saved flights to search_result_child_myflight rows. The fragment is kept so the
 * notification icon can ask it to delete a saved flight.
 */
public class MyFlightAdapter extends RecyclerView.Adapter<MyFlightAdapter.MyViewHlder> {
    private Context mContext;
    private List<MyFlightModal> mMyFlightModalList;
    private MyFlightFragment flightFragment;

    /**
     * The holder handles its own row click. It reads the position at click time through
     * getAdapterPosition(), and ignores a tap while the row has none (being removed, or before layout).
     */
    public class MyViewHlder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgLogo, imgNotification, imgFlight;
        TextView txtFlightNumber, txtCode, txtFlightStatus, sourceCode, destinationCode, sourceAirportName, sourceCityName, destinationAirportName,
                destinationCityName, sourceTime, sourceTimeType, sourceTimeZoneType, destinationTime, destinationTimeType, destinationTimeZoneType, txtDuration,
                txtSourceDate, destinationDate;
        RelativeLayout rrMain;

        public MyViewHlder(View view) {
            super(view);
            imgLogo = view.findViewById(R.id.imgLogo);
            txtFlightNumber = view.findViewById(R.id.txtFlightNumber);
            imgNotification = view.findViewById(R.id.imgNotification);
            txtCode = view.findViewById(R.id.txtCode);
            txtFlightStatus = view.findViewById(R.id.txtFlightStatus);
            sourceCode = view.findViewById(R.id.sourceCode);
            destinationCode = view.findViewById(R.id.destinationCode);
            sourceAirportName = view.findViewById(R.id.sourceAirportName);
            sourceCityName = view.findViewById(R.id.sourceCityName);
            destinationAirportName = view.findViewById(R.id.destinationAirportName);
            destinationCityName = view.findViewById(R.id.destinationCityName);
            sourceTime = view.findViewById(R.id.sourceTime);
            sourceTimeType = view.findViewById(R.id.sourceTimeType);
            sourceTimeZoneType = view.findViewById(R.id.sourceTimeZoneType);
            destinationTime = view.findViewById(R.id.destinationTime);
            destinationTimeType = view.findViewById(R.id.destinationTimeType);
            destinationTimeZoneType = view.findViewById(R.id.destinationTimeZoneType);
            txtDuration = view.findViewById(R.id.txtDuration);
            txtSourceDate = view.findViewById(R.id.txtSourceDate);
            destinationDate = view.findViewById(R.id.destinationDate);
            rrMain = view.findViewById(R.id.rrMain);
            imgFlight = view.findViewById(R.id.img_flight);


            // The language preference is read when the holder is built and must not be null, since
            // equalsIgnoreCase is called on it. "ar" turns the plane icon 180 degrees, "en" sets
            // 360 degrees, which looks the same as none, and any other value leaves the rotation
            // as inflated.
            if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
                imgFlight.setRotation(180);
            } else if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("en")) {
                imgFlight.setRotation(360);
            }
            // The holder itself is the listener, so one listener serves the row for every item it
            // later shows.
            rrMain.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rrMain && getAdapterPosition() != RecyclerView.NO_POSITION) {
                Intent intent = new Intent(mContext, FlightDetailsActivity.class);
                // The extras are the segment's ident under flight_ref_no and the filed departure
                // epoch under departure_time. getAdapterPosition is read again for each of them,
                // at click time.
                intent.putExtra("flight_ref_no", mMyFlightModalList.get(getAdapterPosition()).getSegmentsModal().getIdent());
                intent.putExtra("departure_time",  mMyFlightModalList.get(getAdapterPosition()).getSegmentsModal().getFiledDepartureTimeModal().getEpoch());
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * The fragment reference is used only by the notification icon's handler, to delete a flight.
     */
    public MyFlightAdapter(Context mContext, List<MyFlightModal> mMyFlightModalList, MyFlightFragment flightFragment) {
        this.mContext = mContext;
        this.mMyFlightModalList = mMyFlightModalList;
        this.flightFragment = flightFragment;
    }

    @NonNull
    @Override
    public MyViewHlder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_child_myflight, parent, false);
        return new MyViewHlder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHlder hlder, final int position) {
        // Every lookup below goes through getSegmentsModal(), so each item must carry a non-null
        // segment or binding throws before the row is filled.
        hlder.txtFlightNumber.setText(mMyFlightModalList.get(position).getSegmentsModal().getIdent());
        hlder.txtCode.setText(mMyFlightModalList.get(position).getSegmentsModal().getAircrafttype());
        // Statuses are matched case-insensitively against whole phrases. A status matching none of
        // them is shown as the server sent it.
        if (mMyFlightModalList.get(position).getSegmentsModal().getStatus().equalsIgnoreCase("Scheduled")) {
            // A recognised status is replaced by the matching string resource, read through
            // mContext.
            hlder.txtFlightStatus.setText(mContext.getString(R.string.scheduled));
        }
        else if (mMyFlightModalList.get(position).getSegmentsModal().getStatus().equalsIgnoreCase("Canceled")) {
            hlder.txtFlightStatus.setText(mContext.getString(R.string.cancelled));

        } else if ((mMyFlightModalList.get(position).getSegmentsModal().getStatus().equalsIgnoreCase("Diverted"))) {
            hlder.txtFlightStatus.setText(mContext.getString(R.string.diverted));
        } else if ((mMyFlightModalList.get(position).getSegmentsModal().getStatus().equalsIgnoreCase("Arrived / Gate Arrival"))) {
            hlder.txtFlightStatus.setText(mContext.getString(R.string.arrived_gate));
        } else if ((mMyFlightModalList.get(position).getSegmentsModal().getStatus().equalsIgnoreCase("Arrived"))) {
            hlder.txtFlightStatus.setText(mContext.getString(R.string.arrived));
        } else if ((mMyFlightModalList.get(position).getSegmentsModal().getStatus().equalsIgnoreCase("On The Way! / On Time"))) {
            hlder.txtFlightStatus.setText(mContext.getString(R.string.way));
        } else {
            hlder.txtFlightStatus.setText(mMyFlightModalList.get(position).getSegmentsModal().getStatus());
        }
        // Origin and destination each fill a code, an airport name and a city from their own
        // modal, with the code taken from getAlternate_ident.
        hlder.sourceCode.setText(mMyFlightModalList.get(position).getSegmentsModal().getOriginModal().getAlternate_ident());
        hlder.sourceAirportName.setText(mMyFlightModalList.get(position).getSegmentsModal().getOriginModal().getAirport_name());
        hlder.sourceCityName.setText(mMyFlightModalList.get(position).getSegmentsModal().getOriginModal().getCity());

        hlder.destinationCode.setText(mMyFlightModalList.get(position).getSegmentsModal().getDestinationModal().getAlternate_ident());
        hlder.destinationAirportName.setText(mMyFlightModalList.get(position).getSegmentsModal().getDestinationModal().getAirport_name());
        hlder.destinationCityName.setText(mMyFlightModalList.get(position).getSegmentsModal().getDestinationModal().getCity());
        // Time-zone labels are padded with a space on each side, so a zone "UTC" shows as " UTC ".
        // The departure label is set before the try below and the arrival label after it, so both
        // are set even if the try fails.
        hlder.sourceTimeZoneType.setText(" " + mMyFlightModalList.get(position).getSegmentsModal().getFiledDepartureTimeModal().getTz() + " ");
        try {
            // substring(5, 7) takes the characters at index 5 and 6, so a time like "10:30PM"
            // yields "PM". A shorter string throws, which is logged, and if the departure line
            // throws, the arrival line is skipped too.
            hlder.sourceTimeType.setText(" " + mMyFlightModalList.get(position).getSegmentsModal().getFiledDepartureTimeModal().getTime().substring(5, 7) + " ");
            hlder.destinationTimeType.setText(" " + mMyFlightModalList.get(position).getSegmentsModal().getFiledArrivalTimeModal().getTime().substring(5, 7) + " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        hlder.destinationTimeZoneType.setText(" " + mMyFlightModalList.get(position).getSegmentsModal().getFiledArrivalTimeModal().getTz() + " ");
        // A new listener is set on each bind, replacing the one from the row's previous item.
        hlder.imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes through the fragment using the record id of the row's item at tap
                // time; a tap while the row has no position (being removed, or before layout) is
                // ignored.
                if (hlder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    flightFragment.deleteFlight(mMyFlightModalList.get(hlder.getAdapterPosition()).getId());
                }
            }
        });
        // The duration text comes from Util.getDuration, given the departure epoch first and the
        // arrival epoch second.
        hlder.txtDuration.setText(Util.getDuration(mContext, mMyFlightModalList.get(position).getSegmentsModal().getFiledDepartureTimeModal().getEpoch(),
                mMyFlightModalList.get(position).getSegmentsModal().getFiledArrivalTimeModal().getEpoch()));
        // Both formats use the device's default locale, and hh is the 1–12 hour field.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        SimpleDateFormat soutceFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
        try {
            // Element 1 of the array from Util.getTimeAndDayType is parsed and formatted again
            // with hh:mm, which pads the hour, so "9:05" comes out as "09:05". A value that does
            // not parse throws ParseException, and every later step in this try is skipped.
            Date sourceTime = soutceFormat.parse(Util.getTimeAndDayType(mMyFlightModalList.get(position).getSegmentsModal().getFiledDepartureTimeModal().getTime())[1]);
            Date destinationTime = soutceFormat.parse(Util.getTimeAndDayType(mMyFlightModalList.get(position).getSegmentsModal().getFiledArrivalTimeModal().getTime())[1]);
            String soutceTimeValue = soutceFormat.format(sourceTime);
            hlder.sourceTime.setText(soutceTimeValue);
            String desDateTime = soutceFormat.format(destinationTime);
            hlder.destinationTime.setText(desDateTime);
            // The filed dates go through the same parse-then-format round trip with dd/MM/yyyy,
            // which writes the day and the month with two digits each.
            Date sourceDateDate = dateFormat.parse(mMyFlightModalList.get(position).getSegmentsModal().getFiledDepartureTimeModal().getDate());
            Date destinationDate1 = dateFormat.parse(mMyFlightModalList.get(position).getSegmentsModal().getFiledArrivalTimeModal().getDate());
            String sourceDate1 = dateFormat.format(sourceDateDate);
            hlder.txtSourceDate.setText(sourceDate1);

            String desDate = dateFormat.format(destinationDate1);
            hlder.destinationDate.setText(desDate);
            // The logo is loaded only for a non-null, non-empty URL; otherwise a load still pending
            // for the row's earlier flight is cancelled and the logo cleared. Because it sits inside
            // the try, any earlier failure also skips it.
            if (mMyFlightModalList.get(position).getSegmentsModal().getImgLogo() != null && !mMyFlightModalList.get(position).getSegmentsModal().getImgLogo().equalsIgnoreCase("")) {
                Picasso.get().load(mMyFlightModalList.get(position).getSegmentsModal().getImgLogo()).placeholder(R.mipmap.ic_launcher).into(hlder.imgLogo);
            } else {
                Picasso.get().cancelRequest(hlder.imgLogo);
                hlder.imgLogo.setImageDrawable(null);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // There is one row per saved flight, so an empty list yields no rows.
        return mMyFlightModalList.size();
    }


}
