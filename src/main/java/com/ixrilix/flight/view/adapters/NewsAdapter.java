/*
 * Lists NewsModal items as news_child rows, each showing a Picasso-loaded picture, the title, the
 * details rendered from HTML, and the modified date cut down to year, month and day. Tapping a row
 * opens NewsDetailActivity with the raw details and the image URL, taken from the item at the
 * position bound in onBindViewHolder.
 */
package com.ixrilix.flight.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrilix.flight.R;
import com.ixrilix.flight.modal.NewsModal;
import com.ixrilix.flight.view.activates.NewsDetailActivity;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {
    private Context mContext;
    private List<NewsModal> newsModalList;

    /**
     * MyViewHolder looks up the row's five views once, so binding only sets their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView user_profile_pic_iv;
        TextView userName, txtDate, txtDestination;
        RelativeLayout rvNews;

        public MyViewHolder(View view) {
            super(view);
            rvNews = view.findViewById(R.id.rv_news);
            txtDate = view.findViewById(R.id.txtDate);
            txtDestination = view.findViewById(R.id.txtDestination);
            userName = view.findViewById(R.id.userName);
            user_profile_pic_iv = view.findViewById(R.id.user_profile_pic_iv);


        }
    }

    /**
     * The list is kept by reference, so getItemCount and binding see whatever it holds when
     * RecyclerView asks.
     */
    public NewsAdapter(Context mContext, List<NewsModal> newsModalList) {
        this.mContext = mContext;
        this.newsModalList = newsModalList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_child, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // TextUtils.isEmpty covers both null and "". In that case a load still pending for the
        // row's earlier item is cancelled and the view is cleared.
        if (!TextUtils.isEmpty(newsModalList.get(position).getImage())) {
            Picasso.get().load(newsModalList.get(position).getImage()).placeholder(R.mipmap.ic_launcher).into(holder.user_profile_pic_iv);
        } else {
            Picasso.get().cancelRequest(holder.user_profile_pic_iv);
            holder.user_profile_pic_iv.setImageDrawable(null);
        }
        // Html.fromHtml turns the details markup into styled text, so tags are rendered rather
        // than shown.
        holder.txtDestination.setText(Html.fromHtml(newsModalList.get(position).getDetails()));
        holder.txtDestination.setText(Html.fromHtml(newsModalList.get(position).getDetails()));
        // The title fills the view held as userName.
        holder.userName.setText(newsModalList.get(position).getTitle());
        // Parsing and formatting with the same "yyyy-MM-dd" pattern keeps only the date.
        // parse(String) stops once the pattern is matched, so any trailing time is ignored. A date
        // that does not parse leaves the label empty.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date parsedDate = inputFormat.parse(newsModalList.get(position).getModified());
            String modifiedDate = inputFormat.format(parsedDate);
            holder.txtDate.setText(modifiedDate);

        } catch (ParseException e) {
            holder.txtDate.setText("");
            e.printStackTrace();
        }

        // The listener is replaced on each bind and reads the list at the captured position when
        // the row is tapped.
        holder.rvNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                // The detail screen gets the details string unrendered under the key detail, and
                // the image URL under img, which is passed even when it is empty.
                intent.putExtra("detail", newsModalList.get(position).getDetails());
                intent.putExtra("img", newsModalList.get(position).getImage());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // There is one row per news item, so an empty list shows none.
        return newsModalList.size();
    }
}
