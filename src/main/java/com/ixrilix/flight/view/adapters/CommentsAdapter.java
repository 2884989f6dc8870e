/*
 * Binds comments to RecyclerView rows: the Base64-decoded feedback text, the modified date reduced
 * to yyyy-MM-dd, the username, and a profile picture loaded by Picasso. The list is kept by
 * reference, so the adapter sees only changes the caller makes to that same list.
 */
package com.ixrilix.flight.view.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrilix.flight.R;
import com.ixrilix.flight.modal.CommentsModal;
import com.ixrilix.flight.utils.Util;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {
    private Context mContext;
    private List<CommentsModal> mCommentsModalList;


    public CommentsAdapter(Context mContext, List<CommentsModal> mCommentsModalList) {
        this.mContext = mContext;
        this.mCommentsModalList = mCommentsModalList;
    }

    @NonNull
    @Override
    public CommentsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, since RecyclerView attaches it
        // itself.
        return new CommentsAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_listing_child, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentsAdapter.MyViewHolder holder, int position) {
        try {
            // Util decodes the Base64-encoded feedback before display. If decoding throws
            // UnsupportedEncodingException, the text view keeps what the recycled holder last
            // showed.
            holder.txtFeedback.setText(Util.convertBase64IntoString(mCommentsModalList.get(position).getFeedback()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Uses the default locale. parse reads only the leading date and ignores trailing text, so
        // a "yyyy-MM-dd HH:mm:ss" value is shown as just its date part. Only ParseException is
        // caught, and it leaves the date empty.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String convertDate = null;
        try {
            Date date = simpleDateFormat.parse(mCommentsModalList.get(position).getModified());
            convertDate = simpleDateFormat.format(date);
            holder.txtDate.setText(convertDate);
        } catch (ParseException e) {
            holder.txtDate.setText("");
            e.printStackTrace();
        }

        holder.userName.setText(mCommentsModalList.get(position).getUsername());

        // A null or empty URL skips the load; a load still pending for the holder's earlier comment
        // is cancelled and the picture cleared.
        if (!TextUtils.isEmpty(mCommentsModalList.get(position).getProfile_image())) {
            Picasso.get().load(mCommentsModalList.get(position).getProfile_image()).placeholder(R.mipmap.ic_launcher).into(holder.user_profile_pic_iv);

        } else {
            Picasso.get().cancelRequest(holder.user_profile_pic_iv);
            holder.user_profile_pic_iv.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size at call time, so the caller must notify the adapter
        // after changing the list.
        return mCommentsModalList.size();
    }


    /**
     * Holds the row's picture, name, feedback and date views, looked up once per inflated row and
     * reused on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView user_profile_pic_iv;
        TextView txtDate, userName, txtFeedback;

        public MyViewHolder(View view) {
            super(view);
            user_profile_pic_iv = view.findViewById(R.id.user_profile_pic_iv);
            userName = view.findViewById(R.id.userName);
            txtFeedback = view.findViewById(R.id.txtFeedback);
            txtDate = view.findViewById(R.id.txtDate);
        }
    }
}
