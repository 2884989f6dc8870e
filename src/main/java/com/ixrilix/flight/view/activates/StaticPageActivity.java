/*
 * Shows one static text page, selected by the "page_slug" intent extra. Known slugs are privacy
 * policy, terms of use and about. onCreate sets the title from the slug, requests that page's
 * content from the server and wires the back icon, rotated to suit the stored language. The
 * callback renders the returned "contents" as HTML in the body text, or shows the server's message
 * as a toast.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class StaticPageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView txtTitle, txtData;
    private Context mContext;
    private String page_slug = "";
    private String TAG = StaticPageActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staticpage_activty);
        mContext = this;
        txtTitle = findViewById(R.id.txtTitle);
        txtData = findViewById(R.id.txtData);
        imgBack = findViewById(R.id.imgBack);
        page_slug = getIntent().getStringExtra("page_slug");
        // The switch requires a non-null slug. Slugs other than the three listed leave the title
        // as the layout defines it.
        setTitle(page_slug);//set the title
        try {
            // If building the request fails, the error is logged, the request is never sent, and
            // no progress indicator was shown.
            callAPIForStaticPage(APIRequest.staticRequest(page_slug));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        imgBack.setOnClickListener(this);
        // Arabic turns the back arrow 180 degrees. English uses 360, a full turn, so the arrow
        // points normally. Other values leave it unchanged.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            imgBack.setRotation(180);

        } else if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("en")) {
            imgBack.setRotation(360);
        }
    }

    private void setTitle(String s) {
        switch (s) {
            case "privacy-policy":
                txtTitle.setText(getString(R.string.privacy_policy));
                break;
            case "terms-of-use":
                txtTitle.setText(getString(R.string.terms_service));
                break;
            case "about-us":
                txtTitle.setText(getString(R.string.aboutus));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            finish();
        }
    }

    private void callAPIForStaticPage(Map<String, Object> params) {
        Util.showProgress(StaticPageActivity.this);
        TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class).pagesView(params).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The progress is hidden before parsing, so it goes away even when parsing
                    // then throws.
                    Util.hideProgress();
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response));
                    JSONObject jObis = jsonObject.getJSONObject("response");
                    // When status is true, data.contents holds the page as HTML. When it is false,
                    // the message is shown as a toast.
                    if (jObis.getBoolean("status")) {
                        JSONObject jsonObject1 = jObis.getJSONObject("data");
                        txtData.setText(Util.fromHtml(jsonObject1.getString("contents")));
                    } else {
                        Toast.makeText(StaticPageActivity.this, jObis.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only a log entry is written, and the body text keeps its
                // layout content.
                Util.hideProgress();
                Log.e(TAG, t.toString());
            }
        });
    }
}
