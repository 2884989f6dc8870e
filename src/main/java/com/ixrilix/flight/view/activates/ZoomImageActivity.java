/*
 * Shows the image whose URL arrives in the "img" extra. Picasso loads it with the launcher icon as
 * placeholder, and the back image closes the screen.
 */
package com.ixrilix.flight.view.activates;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ixrilix.flight.R;
import com.squareup.picasso.Picasso;

public class ZoomImageActivity extends AppCompatActivity {
    private ImageView ivImage;
    private ImageView ivBack;
    String mImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        ivImage = findViewById(R.id.img);
        mImageUrl = getIntent().getStringExtra("img");
        ivBack = findViewById(R.id.back);
        // Without the extra nothing is loaded, and the ImageView keeps whatever the layout gives
        // it.
        if (mImageUrl != null) {
            Picasso.get().load(mImageUrl).placeholder(R.mipmap.ic_launcher).into(ivImage);
        }


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
