/*
 * Builds the news detail screen in onCreate: it fills the text view from the intent's "detail"
 * extra and loads the picture only when an "img" URL is given. It then turns the back arrow to
 * suit the stored "language" preference, and the arrow closes the screen.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilix.flight.R;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.squareup.picasso.Picasso;

/**
 * One news item: the HTML of the "detail" extra and the image URL of the "img" extra.
 */
public class NewsDetailActivity extends BaseActivity {

    private Context mContext;
    private ImageView back, imgNews;
    private TextView txtDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_activity);
        // Kept only so the preference reads below have a Context; it is the activity itself.
        mContext = this;
        back = findViewById(R.id.back);
        imgNews = findViewById(R.id.imgNews);
        txtDetail = findViewById(R.id.txtDetail);

        txtDetail.setText(Util.fromHtml(getIntent().getStringExtra("detail")));
        // An empty URL would make Picasso throw, so the image view then keeps the icon.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("img"))) {
            // While Picasso fetches the URL, the launcher icon fills the view, and it stays there
            // if the load fails.
            Picasso.get().load(getIntent().getStringExtra("img")).placeholder(R.mipmap.ic_launcher).into(imgNews);
        }

        // For "ar" the arrow is turned 180 degrees so it points the other way for right-to-left
        // reading. For "en", 360 degrees looks the same as no turn. Any other value leaves the
        // rotation set by the layout.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            back.setRotation(180);
        } else if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("en")) {
            back.setRotation(360);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity returns to whichever screen started it.
                finish();
            }
        });
    }
}
