/*
 * Shows video entries as thumbnail images in a RecyclerView and opens a video page when one is
 * tapped. Each row loads its image from the entry's image URL through Picasso, or shows the
 * launcher icon when that URL is null or empty. Tapping the image takes a video id out of the
 * entry's link and passes it to WeViewActivity as the extra "link". The constructor keeps the
 * caller's list reference, so the item count follows whatever that list holds.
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
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.modal.VideosModel;
import com.ixrilix.flight.view.activates.WeViewActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.MyViewHolder> {

    /**
     * Context used to start WeViewActivity and to show the error toast, so it must be able to
     * start activities.
     */
    private Context mContext;
    private List<VideosModel> videosModalList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_Images;

        public MyViewHolder(View view) {
            super(view);

            img_Images = view.findViewById(R.id.row_images);

        }
    }


    public VideosAdapter(Context mContext, List<VideosModel> videosModels) {
        this.mContext = mContext;
        this.videosModalList = videosModels;
    }

    @Override
    @NonNull
    public VideosAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_videos_adapter, parent, false);

        return new VideosAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VideosAdapter.MyViewHolder holder, int position) {

        // Null is tested first so equalsIgnoreCase is never called on null; a null or empty URL
        // shows the launcher icon and skips Picasso.
        if (videosModalList.get(position).getVideoImageUrl() == null || videosModalList.get(position).getVideoImageUrl().equalsIgnoreCase("")) {
            holder.img_Images.setImageResource(R.mipmap.ic_launcher);
        } else {
            String sUrl = videosModalList.get(position).getVideoImageUrl();
            // Strips "watch?v=" from the image URL before loading, e.g. "a/watch?v=xyz" becomes
            // "a/xyz".
            sUrl = sUrl.replace("watch?v=", "");
            // The launcher icon stays as a placeholder while Picasso loads the image into this
            // holder.
            Picasso.get().load(sUrl).placeholder(R.mipmap.ic_launcher).into(holder.img_Images);
        }

        // A new listener is set on every bind, replacing the one left from the row's earlier
        // position; it uses the position passed to this bind.
        holder.img_Images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Take the video id: the part after the last "/" or "=", once query parameters
                    // other than "v" (a start time, a share tag) are dropped
                    String link = videosModalList.get(position).getVideoLinkUrl();
                    // "a/watch?v=xyz&t=42s" becomes "a/watch?v/xyz", and the slice then gives "xyz".
                    // With no "/" or "=" at all, lastIndexOf is -1 and the whole string is kept.
                    link = link.replaceAll("[?&](?!v=)[^&]*", "").replace("=", "/");
                    String videoId = link.substring(link.lastIndexOf("/") + 1);
                    Log.e("link", videoId);
                    Intent mIntent = new Intent(mContext, WeViewActivity.class);
                    mIntent.putExtra("link", videoId);
                    mContext.startActivity(mIntent);
                } catch (Exception e) {
                    // Any exception ends here, e.g. a null link failing in replaceAll, or
                    // startActivity finding nothing to open.
                    Toast.makeText(mContext, "No Supportable Player", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read from the shared list each time, so the caller must notify the adapter after
        // changing that list.
        return videosModalList.size();
    }
}
