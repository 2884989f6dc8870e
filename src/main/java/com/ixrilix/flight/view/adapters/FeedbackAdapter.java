/*
 * Binds each FeedbackModel in the supplied list to a row_adapter_feedback row in a RecyclerView.
 * onCreateViewHolder inflates the row and MyViewHolder looks up its views once; onBindViewHolder
 * then fills them from the item at the given position. It loads the image with Picasso, decodes
 * the comment through Util, reduces the stored date-time to a date and sets the rating. Tapping a
 * row opens FlightDetailsActivity with the item's reference number and departure value, and
 * getItemCount reports the list size, so the list must not change without the adapter being
 * notified.
 */
package com.ixrilix.flight.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrilix.flight.R;
import com.ixrilix.flight.modal.FeedbackModel;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.activates.FlightDetailsActivity;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.MyViewHolder> {
    private Context mContext;
    private List<FeedbackModel> feedbackModelList;

    /**
     * MyViewHolder finds each of the row's views once when the row is inflated, so binding only
     * sets their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_Images;
        TextView flightName, userName, comments, date,flightNumber;
        RelativeLayout rvFeedback;
        RatingBar ratingbar;

        public MyViewHolder(View view) {
            super(view);
            img_Images = view.findViewById(R.id.flight_img);
            flightName = view.findViewById(R.id.flightName);
            userName = view.findViewById(R.id.userName);
            comments = view.findViewById(R.id.comment);
            date = view.findViewById(R.id.txtDate);
            ratingbar = view.findViewById(R.id.ratingBar1);
            rvFeedback = view.findViewById(R.id.rv_feedback);
            flightNumber = view.findViewById(R.id.flightNumber);
        }
    }

    /**
     * The list is kept as passed, not copied, so later changes the caller makes to it are what
     * getItemCount and onBindViewHolder see.
     */
    public FeedbackAdapter(Context mContext, List<FeedbackModel> feedbackModelList) {
        this.mContext = mContext;
        this.feedbackModelList = feedbackModelList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_adapter_feedback, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // A null or empty URL shows the launcher icon. Any other URL is handed to Picasso, which
        // shows the same icon as a placeholder until the image arrives.
        if (feedbackModelList.get(position).getImgUrl() == null || feedbackModelList.get(position).getImgUrl().equalsIgnoreCase("")) {
            holder.img_Images.setImageResource(R.mipmap.ic_launcher);

        } else {
            Picasso.get().load(feedbackModelList.get(position).getImgUrl()).placeholder(R.mipmap.ic_launcher).into(holder.img_Images);
        }
        // The title joins the flight name and reference number, so name "X" and reference "12"
        // give "X(12)".
        holder.flightName.setText(feedbackModelList.get(position).getFlightName()+"("+feedbackModelList.get(position).getRefNo()+")");
        holder.userName.setText(feedbackModelList.get(position).getUserName());
        holder.flightNumber.setText(feedbackModelList.get(position).getRefNo());


        // Decoding the comment and formatting the date share one try block. Any exception while
        // decoding ends the block before the date is set. Both are emptied first, so a failure
        // leaves no other feedback's text or date in a recycled row.
        holder.comments.setText("");
        holder.date.setText("");
        try{
            holder.comments.setText(Util.convertBase64IntoString(feedbackModelList.get(position).getComment()));
            // The input pattern uses hh, the 1–12 hour field, and the default locale. Only the
            // yyyy-MM-dd part reaches the label, reformatted in English.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");


            Date date1 = df.parse(feedbackModelList.get(position).getDateTime());
            SimpleDateFormat newDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String date = newDate.format(date1);
            holder.date.setText(date);

        }catch (ParseException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        holder.rvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("click","true");

                // The extras carry the item's reference number and departure value under the keys
                // flight_ref_no and departure_time.
                Intent intent = new Intent(mContext, FlightDetailsActivity.class);
                intent.putExtra("flight_ref_no", feedbackModelList.get(position).getRefNo());
                intent.putExtra("departure_time", feedbackModelList.get(position).getDep());
                mContext.startActivity(intent);
            }
        });
        try {
            // The rating goes through Float.valueOf. If that conversion throws, the exception is
            // only logged and setRating is not called.
            holder.ratingbar.setRating(Float.valueOf(feedbackModelList.get(position).getRating()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // There is one row per list element, so an empty list shows no rows.
        return feedbackModelList.size();
    }
}
