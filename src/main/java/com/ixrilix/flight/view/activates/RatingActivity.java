/*
 * Lets the user rate a flight with stars and a comment and send this as feedback. The flight
 * details arrive as intent extras: some are shown straight away, and the rest are read when the
 * user submits. Submitting runs Validation.addRating first; only when it passes is the request
 * built and posted. The screen closes only when the server's status is true.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.utils.Validation;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private Button btnTrack;
    private AppCompatRatingBar rating;
    private EditText edtMessage;
    private TextView txtFlightNameAndNumber, txtTime;
    private String TAG = RatingActivity.class.getSimpleName();
    private Context mContext;
    /**
     * Read from the "air_name" extra in initView and sent with the feedback.
     */
    String mAirName;


    /** @desc onCreate for get screen
     * @param savedInstanceState
     * @return null  */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_rating_activity);
        mContext = this;

        initView();
    }


    /** @desc initView for initialized view
     * @return null  */
    private void initView() {

        back = findViewById(R.id.back);
        btnTrack = findViewById(R.id.btnTrack);
        edtMessage = findViewById(R.id.edtMessage);
        rating = findViewById(R.id.rating);
        txtFlightNameAndNumber = findViewById(R.id.txtFlightNameAndNumber);
        txtTime = findViewById(R.id.txtTime);
        back.setOnClickListener(this);
        btnTrack.setOnClickListener(this);
        // These two extras are only displayed; a missing extra gives null and an empty field.
        txtFlightNameAndNumber.setText(getIntent().getStringExtra("flight_name"));
        txtTime.setText(getIntent().getStringExtra("scheduled_time"));
        mAirName=getIntent().getStringExtra("air_name");

        // Turns the back arrow 180 degrees for Arabic; 360 leaves it looking unturned for English.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            back.setRotation(180);
        }else if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("en")) {
            back.setRotation(360);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnTrack:

                // Nothing is sent unless addRating accepts both the comment and the rating bar.
                if (Validation.addRating(edtMessage, rating, mContext)) {
                    try {

                        String cus_id = TripStatusPreferences.getUnit("user_id", mContext);
                        // The trimmed comment goes to the server Base64-encoded by Util, not as
                        // plain text.
                        String comment = Util.convertStringIntoBase64(edtMessage.getText().toString().trim());
                        // The float rating becomes text, so 4 stars is sent as "4.0".
                        String rating1 = String.valueOf(rating.getRating());
                        // Reference and departure time are read from the intent at submit time,
                        // not stored in fields.
                        String flight_ref_no = getIntent().getStringExtra("flight_ref_no");
                        String uToken= TripStatusPreferences.getUnit("remember_token", mContext);
                        String departureTime = getIntent().getStringExtra("dep_time");

                        // Any exception while building the map is logged, and no request goes out.
                        Map<String, Object> map = APIRequest.saveFeedback(cus_id, comment, rating1, flight_ref_no,uToken,"",mAirName,departureTime);
                        callWebserviceAddRating(map);

                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                    }
                }
                break;
        }
    }




    private void callWebserviceAddRating(Map<String, Object> map) {

        Util.showProgress(mContext);
        MyApiEndpointInterface myAPIEndpointInterface = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> api = myAPIEndpointInterface.saveFeedback(map);
        api.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before the try so the dialog closes even when the body cannot be parsed.
                Util.hideProgress();
                try {


                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response))
                            .getJSONObject("response");
                    // Both branches show the server's "message"; only a true status also closes
                    // the screen.
                    if (jsonObject.getBoolean("status")) {
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the dialog; the screen stays open so the user can
                // submit again.
                Util.hideProgress();
            }
        });
    }
}
