/*
 * Shows each ImagesModel URL as an image in a row_images_adapter row, loading it with Picasso, and
 * opens ZoomImageActivity with that URL when the image is tapped. MyViewHolder keeps the single
 * ImageView found once per row, and onBindViewHolder sets both its picture and its click listener
 * on each bind.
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

import com.ixrilix.flight.R;
import com.ixrilix.flight.modal.ImagesModel;
import com.ixrilix.flight.view.activates.ZoomImageActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.MyViewHolder> {
    private Context mContext;
    private List<ImagesModel> imagesModalList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_Images;


        public MyViewHolder(View view) {
            super(view);
            img_Images = view.findViewById(R.id.row_images);


        }
    }

    public ImagesAdapter(Context mContext, List<ImagesModel> imagesModalList) {
        this.mContext = mContext;
        this.imagesModalList = imagesModalList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_images_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // The URL is logged on every bind, then loaded with the launcher icon as a placeholder
        // while Picasso fetches it.
        Log.e("imageUrl",imagesModalList.get(position).getImgUrl());
        Picasso.get().load(imagesModalList.get(position).getImgUrl()).placeholder(R.mipmap.ic_launcher).into(holder.img_Images);
        holder.img_Images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom screen receives the same URL under the key img, read from the item at
                // the position given to this bind.
                Intent intent = new Intent(mContext, ZoomImageActivity.class);
                intent.putExtra("img",imagesModalList.get(position).getImgUrl());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return imagesModalList.size();
    }
}
