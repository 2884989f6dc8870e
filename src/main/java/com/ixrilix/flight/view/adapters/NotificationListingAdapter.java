/*
 * Shows notification rows, each with its message and creation date. A tap on a row's delete frame
 * is passed to the hosting NotificationListingActivity as a delete request. That request is built
 * from the stored user id, the remember token and the row's notification id. This class does not
 * change the list when a delete is tapped.
 */
package com.ixrilix.flight.view.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrilix.flight.R;
import com.ixrilix.flight.modal.NotificationLisitngModal;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.NotificationListingActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class NotificationListingAdapter extends RecyclerView.Adapter<NotificationListingAdapter.MyViewHolder> {
    /**
     * The caller's list, held by reference. The row count and every bind read it directly, so
     * changes to it only appear after a notify call on this adapter.
     */
    private List<NotificationLisitngModal> mNotificationListingModalList;
    /**
     * Must be a NotificationListingActivity, because the delete click casts it to one; any other
     * context throws ClassCastException on the first delete tap.
     */
    private Context context;

    public NotificationListingAdapter(Context context, List<NotificationLisitngModal> mNotificationListingModalList) {
        this.context = context;
        this.mNotificationListingModalList = mNotificationListingModalList;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        String message = mNotificationListingModalList.get(position).getMessage();
        holder.txt_notificationtext.setText(message);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            // Parsing and then formatting with the same yyyy-MM-dd pattern keeps only the leading
            // date. parse(String) stops once the pattern is matched, so any time text after the
            // date is dropped, and a single-digit month or day comes out zero-padded.
            String output = df.format(df.parse(mNotificationListingModalList.get(position).getCreated()));
            holder.txt_time.setText(output);
        } catch (ParseException e) {
            // On a ParseException the time view keeps whatever it held, which for a recycled
            // holder is the date of the row it showed before.
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return mNotificationListingModalList.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.notification_listing_child, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_notificationtext, txt_time;
        FrameLayout frameDelete;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_notificationtext = itemView.findViewById(R.id.txt_notificationtext);
            txt_time = itemView.findViewById(R.id.txt_time);
            frameDelete = itemView.findViewById(R.id.frameDelete);
            // Only the delete frame gets a listener; taps elsewhere on the row do nothing here.
            frameDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.frameDelete) {
                // The notification id is looked up at tap time through getAdapterPosition, so it
                // follows the row's current position rather than the one it was bound at.
                try {
                    ((NotificationListingActivity) context).callWebserviceDeleteNotification
                            (APIRequest.notificationDelete(TripStatusPreferences.getUnit
                                    ("user_id", context), TripStatusPreferences.
                                    getUnit("remember_token", context), mNotificationListingModalList.
                                    get(getAdapterPosition()).getId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
