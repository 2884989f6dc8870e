/*
 * Lists airports for a search screen and hands the tapped airport's name and code back to
 * SearchFlightActivity. The type string given to the constructor fixes the label style for every
 * row: "flight" shows the name alone, and anything else shows name and code.
 */
package com.ixrilix.flight.view.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrilix.flight.R;
import com.ixrilix.flight.modal.AirportModal;
import com.ixrilix.flight.view.activates.SearchFlightActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchFlightAdapter extends RecyclerView.Adapter<SearchFlightAdapter.MyViewHolder> {

    private Context mContext;
    private List<AirportModal> mAirportModalList = new ArrayList<>();
    /**
     * Must not be null, since onBindViewHolder calls equalsIgnoreCase on it; the constructor
     * always overwrites this empty default.
     */
    private String type = "";

    public SearchFlightAdapter(List<AirportModal> mAirportModalList, String type, Context mContext) {
        this.mAirportModalList = mAirportModalList;
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (type.equalsIgnoreCase("flight")) {
            holder.txtName.setText(mAirportModalList.get(position).getName());
        } else {
            // For example, name X and code Y are shown as "X/Y".
            holder.txtName.setText(mAirportModalList.get(position).getName() +
                    "/" + mAirportModalList.get(position).getCode());
        }

        // A fresh listener is set on every bind. It reads the position at tap time, so a row that
        // has moved still returns its own airport.
        holder.llName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With any other host context the tap is ignored.
                if (mContext instanceof SearchFlightActivity) {
                    ((SearchFlightActivity) mContext).returnSelection(mAirportModalList.
                            get(holder.getAdapterPosition()).getName(), mAirportModalList.
                            get(holder.getAdapterPosition()).getCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAirportModalList.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.flight_search_child, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        LinearLayout llName;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            llName = itemView.findViewById(R.id.llName);

        }


    }

}
