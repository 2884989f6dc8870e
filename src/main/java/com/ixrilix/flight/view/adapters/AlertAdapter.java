/*
 * Binds a list of flight alerts to RecyclerView rows. Each row shows flight numbers, origin and
 * destination codes, airports and cities, and filed times and dates with AM/PM and time zone. It
 * also shows the duration between estimated departure and arrival, and the airline logo. A tap on
 * a row's delete image passes that alert's id to the AlertsFragment given at construction. The
 * adapter keeps the caller's list by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.ixrilix.flight.view.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilix.flight.R;
import com.ixrilix.flight.modal.AlertModal;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.fragments.AlertsFragment;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.MyViewHolder> {
    private Context mContext;
    private List<AlertModal> mAlertModalList;
    private AlertsFragment alertsFragment;


    /**
     * alertsFragment receives every delete tap, so it must stay valid for as long as rows can be
     * tapped.
     */
    public AlertAdapter(Context mContext, List<AlertModal> mAlertModalList,AlertsFragment alertsFragment) {
        this.mContext = mContext;
        this.mAlertModalList = mAlertModalList;
        this.alertsFragment=alertsFragment;

    }

    @NonNull
    @Override
    public AlertAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlertAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fligth_alert_child, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AlertAdapter.MyViewHolder holder, int position) {

        holder.txtFlightNumber.setText(mAlertModalList.get(position).getFlight_id());
        holder.txtCode.setText(mAlertModalList.get(position).getFlightNumber());
        holder.txtSourceCode.setText(mAlertModalList.get(position).getOriginident());
        holder.txtSourceAirportName.setText(mAlertModalList.get(position).getOriginAirport_name());
        holder.txtSourceCityName.setText(mAlertModalList.get(position).getOriginCity());
        holder.txtDestinationCode.setText(mAlertModalList.get(position).getDesident());
        holder.txtDestinationAirportName.setText(mAlertModalList.get(position).getDesAirport_name());
        holder.txtDestinationCityName.setText(mAlertModalList.get(position).getDesCity());

        // Util computes the duration from the estimated departure and arrival epochs, not from the
        // filed times shown beside it.
        holder.txtDuration.setText(Util.getDifferentBetweenTwoTimeZone(mAlertModalList.get(position).getEstimatedDepartureTimeModal().getEpoch(), mAlertModalList.get(position).getEstimatedArrivalTimeModal().getEpoch(), mContext));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date date = simpleDateFormat.parse(mAlertModalList.get(position).getModified());
            simpleDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Arabic turns the alert icon 180 degrees; English sets 360, which draws as unrotated.
        // Holders are reused, so each bind sets the rotation again for these two languages. Any
        // other language keeps the rotation from the holder's last bind.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            holder.imgAlert.setRotation(180);
        } else if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("en")) {
            holder.imgAlert.setRotation(360);
        }

        try {
            // A null or empty logo skips the load; a load still pending for the holder's earlier
            // alert is cancelled and the logo cleared.
            if (!TextUtils.isEmpty(mAlertModalList.get(position).getImgLogo())) {
                Picasso.get().load(mAlertModalList.get(position).getImgLogo()).placeholder(R.mipmap.ic_launcher).into(holder.imgLogo);
            } else {
                Picasso.get().cancelRequest(holder.imgLogo);
                holder.imgLogo.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The second element of the getTimeAndDayType array is the time shown. Any exception,
            // such as a null time or a shorter array, is printed and leaves the holder's previous
            // text.
            holder.sourceTime.setText(Util.getTimeAndDayType(mAlertModalList.get(position).getFiledDepartureTimeModal().getTime())[1]);
            holder.destinationTime.setText(Util.getTimeAndDayType(mAlertModalList.get(position).getFiledArrivalTimeModal().getTime())[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The filed departure and arrival modals must be non-null for every alert, because these
        // reads are outside any try.
        holder.txtSourceDate.setText(mAlertModalList.get(position).getFiledDepartureTimeModal().getDate());
        holder.destinationDate.setText(mAlertModalList.get(position).getFiledArrivalTimeModal().getDate());


        // Produces text such as "Name(123)", with no space before the parenthesis.
        holder.txtFlightName.setText(mAlertModalList.get(position).getAirlineName() + "(" + mAlertModalList.get(position).getFlightNumber() + ")");

        try {


            // A five-character time such as "09:30" gets a fixed AM label. A longer one takes
            // characters 5 and 6 as its suffix, so "09:30PM" gives "PM". A six-character time
            // makes substring throw, and because both labels share this try, the arrival label is
            // then left unset for this bind.
            if (mAlertModalList.get(position).getFiledDepartureTimeModal().getTime().length() == 5) {
                holder.sourceTimeType.setText(" " + "AM" + " ");
            } else {
                String sourceTimeAmPm = mAlertModalList.get(position).getFiledDepartureTimeModal().getTime().substring(5, 7);
                holder.sourceTimeType.setText(" " + sourceTimeAmPm + " ");
            }

            // The length check and the suffix both read the filed arrival time.
            if (mAlertModalList.get(position).getFiledArrivalTimeModal().getTime().length() == 5) {
                holder.destinationTimeType.setText(" " + "PM" + " ");
            } else {
                String destinationTimeAmPm = mAlertModalList.get(position).getFiledArrivalTimeModal().getTime().substring(5, 7);
                holder.destinationTimeType.setText(" " + destinationTimeAmPm + " ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The departure zone comes from the filed time, the arrival zone from the estimated time.
        holder.sourceTimeZoneType.setText(" " + mAlertModalList.get(position).getFiledDepartureTimeModal().getTz());
        holder.destinationTimeZoneType.setText(" " + mAlertModalList.get(position).getEstimatedArrivalTimeModal().getTz());
    }

    @Override
    public int getItemCount() {
        return mAlertModalList.size();
    }


    /**
     * Caches each row's views once per inflated row. Only imgDelete gets a click listener, and the
     * holder itself handles the tap.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtDate, txtSourceDate, destinationDate, sourceTime, sourceTimeType, sourceTimeZoneType, destinationTime, destinationTimeType, destinationTimeZoneType, txtDuration, txtFlightName, txtFlightNumber, txtCode, txtSourceCode, txtSourceAirportName, txtSourceCityName, txtDestinationCode, txtDestinationAirportName, txtDestinationCityName;
        ImageView imgLogo, imgDelete, imgAlert, imgEdit;

        public MyViewHolder(View view) {
            super(view);
            txtSourceDate = view.findViewById(R.id.txtSourceDate);
            destinationDate = view.findViewById(R.id.destinationDate);

            sourceTime = view.findViewById(R.id.sourceTime);
            sourceTimeType = view.findViewById(R.id.sourceTimeType);
            sourceTimeZoneType = view.findViewById(R.id.sourceTimeZoneType);

            destinationTime = view.findViewById(R.id.destinationTime);
            destinationTimeType = view.findViewById(R.id.destinationTimeType);
            destinationTimeZoneType = view.findViewById(R.id.destinationTimeZoneType);

            txtDuration = view.findViewById(R.id.txtDuration);
            imgLogo = view.findViewById(R.id.imgLogo);

            txtFlightName = view.findViewById(R.id.txtFlightName);
            txtFlightNumber = view.findViewById(R.id.txtFlightNumber);
            txtCode = view.findViewById(R.id.txtCode);
            imgDelete = view.findViewById(R.id.imgDelete);

            txtSourceCode = view.findViewById(R.id.txtSourceCode);
            txtSourceAirportName = view.findViewById(R.id.txtSourceAirportName);
            txtSourceCityName = view.findViewById(R.id.txtSourceCityName);

            txtDestinationCode = view.findViewById(R.id.txtDestinationCode);
            txtDestinationAirportName = view.findViewById(R.id.txtDestinationAirportName);
            txtDestinationCityName = view.findViewById(R.id.txtDestinationCityName);
            imgAlert = view.findViewById(R.id.img_alert_flight);

            imgDelete.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgDelete:
                    // getAdapterPosition returns -1 (NO_POSITION) while the holder is being
                    // removed or before layout; such a tap is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The position is read at tap time, not at bind time, so it follows the
                        // row after inserts or removals above it.
                        alertsFragment.deleteAlert(mAlertModalList.get(getAdapterPosition()).getId());
                    }

                default:
                    break;
            }
        }
    }
}
