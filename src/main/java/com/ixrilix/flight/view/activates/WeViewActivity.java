/*
 * Plays a YouTube video whose id arrives in the "link" extra. The id is HTML-escaped into an embed
 * iframe and loaded into a WebView with JavaScript on; the back image closes the screen.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixrilix.flight.R;
import com.ixrilix.flight.utils.TripStatusPreferences;

public class WeViewActivity extends AppCompatActivity {

    private Context mContext;
    private WebView webView;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_view);
        mContext = this;
        initiateUi();
    }

    private void initiateUi() {
        back = findViewById(R.id.back);
        webView = findViewById(R.id.wv_video);
        // Both the Arabic and English branches set the back icon to 360 degrees, which draws the
        // same as no rotation; other languages leave it unchanged.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            back.setRotation(360);
        } else if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("en")) {
            back.setRotation(360);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        try {
            // A missing extra becomes the text "null" through String.valueOf, so the iframe still
            // loads with that id instead of throwing.
            String link = getIntent().getStringExtra("link");
            webView.setWebChromeClient(new WebChromeClient() {
            });

            // htmlEncode escapes quotes and angle brackets, so a quote in the value stays inside
            // the src attribute.
            String template = "<html><body><iframe class=\"youtube-player\" type=\"text/html\" width=\"420\" height=\"315\" src=\"https://www.youtube.com/embed/" + TextUtils.htmlEncode(String.valueOf(link)) + "\" frameborder=\"0\"></body></html>";


            WebSettings settings = webView.getSettings();
            // The YouTube embed player needs JavaScript to run.
            settings.setJavaScriptEnabled(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            webView.loadData(template, "text/html", "null");
        } catch (NullPointerException e) {

        }

    }


}
