/*
 * Runs the sign-in screen. The user's email and password are checked by Validation and sent
 * through the application's Retrofit service, and on success the returned profile fields are saved
 * to TripStatusPreferences before MainActivity opens as a fresh task. A forgot-password tap sends
 * only the email and shows the server's message. A language row switches the app language through
 * Util, and onResume re-applies the language and relabels the row each time the screen returns.
 * Location permission is requested once at creation.
 */
package com.ixrilix.flight.view.activates;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.constants.S;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for every error logged by this activity, including the swallowed exceptions from request
     * building and response parsing.
     */
    private String TAG = LoginActivity.class.getSimpleName();
    /**
     * Assigned to this activity in onCreate, before checkPermission, which needs it; the request
     * and preference helpers below also take it.
     */
    private Context mContext;
    private ImageView imgArrow;
    private TextView txtArabic, txtEnglish, txtSignup, txtForgotPassword;
    private Toolbar toolbar;
    private ImageView imgEmailIcon;
    private EditText etEmail;
    private TextInputLayout textInputEmail;
    private View viewEmail;
    private RelativeLayout rrEmail;
    private ImageView imgPasswordIcon;
    private EditText etPassword;
    private TextInputLayout textInputPassword;
    private RelativeLayout rrPassword;
    private Button btnLogin;
    /**
     * Shows the language the user can switch to, not the current one: "English" when the stored
     * language is "ar", "Arabic" otherwise.
     */
    private TextView mTvFirstLanguage;
    private RelativeLayout rrFirstLanguage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there searches this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        mContext = this;
        initView();
        checkPermission();
    }

    private void checkPermission() {
        // A request is made only when neither location permission is granted, so a user holding
        // just coarse location is not asked for fine; request code 1 is the one matched in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest
                    .permission.ACCESS_FINE_LOCATION}, 1);
        }

    }


    private void initView() {
        imgArrow = findViewById(R.id.imgArrow);
        txtArabic = findViewById(R.id.txtArabic);
        txtEnglish = findViewById(R.id.txtEnglish);
        txtSignup = findViewById(R.id.txtSignup);
        toolbar = findViewById(R.id.toolbar);
        imgEmailIcon = findViewById(R.id.imgEmailIcon);
        etEmail = findViewById(R.id.etEmail);
        textInputEmail = findViewById(R.id.textInputEmail);
        viewEmail = findViewById(R.id.viewEmail);
        rrEmail = findViewById(R.id.rrEmail);
        imgPasswordIcon = findViewById(R.id.imgPasswordIcon);
        etPassword = findViewById(R.id.etPassword);
        textInputPassword = findViewById(R.id.textInputPassword);
        rrPassword = findViewById(R.id.rrPassword);
        btnLogin = findViewById(R.id.btnLogin);
        txtForgotPassword = findViewById(R.id.txtForgotPassword);
        mTvFirstLanguage = findViewById(R.id.txtFirstLanguage);
        rrFirstLanguage = findViewById(R.id.rrFirstLanguage);

        // Only these four views get clicks, and all of them go to onClick, which tells them apart
        // by view id.
        btnLogin.setOnClickListener(this);
        txtSignup.setOnClickListener(this);
        rrFirstLanguage.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSignup:
                // Applies the stored language before the registration screen is built.
                Util.setLanguage(mContext);
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;

            case R.id.btnLogin:
                submit();
                break;

            case R.id.rrFirstLanguage:
                Util.changeLanguage(mContext, mTvFirstLanguage);
                break;

            case R.id.txtForgotPassword:
                // Only the email field is validated here; the password field is ignored for this
                // action.
                if (Validation.forgotPasswordValidation(etEmail, mContext)) {
                    try {
                        // If building the request throws, the exception is logged and no request
                        // is sent.
                        callForgotPasswordAPI(APIRequest.forgotPasswordRequest(etEmail.getText().toString().trim()));
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());

                    }
                }

                break;
        }
    }


    private void submit() {

        // Nothing is sent unless both fields pass validation.
        if (Validation.loginValidation(etEmail, etPassword, mContext)) {
            try {
                Log.e("id", Util.getDeviceId());
                // The body carries the trimmed email and password, the fixed platform string
                // "android", and the device id from Util.
                callLoginAPI(APIRequest.loginRequest(etEmail.getText().toString().trim(), etPassword.getText().toString
                        ().trim(), "android", Util.getDeviceId()));
            } catch (Exception e) {
                Log.e(TAG, e.toString());

            }

        }
    }

    /**
     * Sets the label, then launches a new LoginActivity and finishes this one, so the screen is
     * rebuilt under the current language. The new instance sets the label again in its own
     * onResume.
     */
    public void reStartUI() {
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            mTvFirstLanguage.setText(mContext.getString(R.string.english));
        } else {
            mTvFirstLanguage.setText(mContext.getString(R.string.arabic));
        }
        Log.e("loginLanguage", String.valueOf(S.SELECT_LANGUAGE));
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after RegisterActivity. The
        // comparison ignores case, so a stored "AR" also labels the row English.
        Util.setLanguage(mContext);

        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            mTvFirstLanguage.setText(mContext.getString(R.string.english));
        } else {
            mTvFirstLanguage.setText(mContext.getString(R.string.arabic));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // the location permission result is not acted upon
                break;

            default:
                break;
        }
    }


    /**
     * Shows the progress indicator, creates the endpoint from the application's shared Retrofit
     * instance and enqueues the call asynchronously. Each callback path below hides the indicator.
     */
    private void callLoginAPI(Map<String, Object> map) {
        Util.showProgress(mContext);
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().getRequestQueue().create
                (MyApiEndpointInterface.class);
        Call<ResponseBody> call = apiService.loginUser(map);
        Log.i("URL", call.request().url().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Hidden before parsing, so a malformed body cannot leave the indicator
                    // showing.
                    Util.hideProgress();
                    // The body is expected to hold a "response" object with a boolean "status" and
                    // either "data" or "message". A missing key throws and falls into the catch.
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response));
                    JSONObject object = jsonObject.getJSONObject("response");

                    if (object.getBoolean("status")) {
                        JSONObject jsonObject1 = object.getJSONObject("data");
                        // optString returns an empty string for an absent key, so a missing field
                        // overwrites any previously stored value with "".
                        TripStatusPreferences.setUnit("member_flight_alert", jsonObject1.optString("flight_alert_count"), mContext);
                        TripStatusPreferences.setUnit("member_flight_detail", jsonObject1.optString("flight_details_count"), mContext);
                        TripStatusPreferences.setUnit("member_flight_rating", jsonObject1.optString("flight_rating_count"), mContext);
                        TripStatusPreferences.setUnit("member_flight_status", jsonObject1.optString("flight_status_count"), mContext);
                        TripStatusPreferences.setUnit("member_ship", jsonObject1.optString("is_subscription"), mContext);
                        TripStatusPreferences.setUnit("user_id", jsonObject1.optString("user_id"), mContext);
                        TripStatusPreferences.setUnit("first_name", jsonObject1.optString("first_name"), mContext);
                        TripStatusPreferences.setUnit("email", jsonObject1.optString("email"), mContext);
                        TripStatusPreferences.setUnit("mobile_number", jsonObject1.optString("mobile_number"), mContext);
                        TripStatusPreferences.setUnit("country_code", jsonObject1.optString("country_code"), mContext);
                        TripStatusPreferences.setUnit("remember_token", jsonObject1.optString("remember_token"), mContext);
                        TripStatusPreferences.setUnit("is_notification", jsonObject1.optString("is_notification"), mContext);
                        TripStatusPreferences.setUnit("image", jsonObject1.optString("img"), mContext);

                        // Re-applies the stored language so the main screen opens in it.
                        Util.setLanguage(mContext);
                        Intent intent = new Intent(mContext, MainActivity.class);
                        // CLEAR_TASK with NEW_TASK removes this and any earlier activities from
                        // the task, so Back from MainActivity does not return to the login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // A false status is shown to the user as the server's message, and no
                        // preferences are written.
                        Toast.makeText(LoginActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged. The progress indicator is already hidden, so
                    // the user stays on the screen with no message.
                    Log.e(TAG, e.toString());

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure hides the indicator and logs the error, but shows no toast.
                Util.hideProgress();
                Log.e(TAG, t.toString());

            }
        });
    }

    /**
     * Follows the same request pattern as callLoginAPI, but the response changes no stored state.
     */
    private void callForgotPasswordAPI(Map<String, Object> map) {
        Util.showProgress(mContext);
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().getRequestQueue().create
                (MyApiEndpointInterface.class);
        Call<ResponseBody> call = apiService.forgotPassword(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Util.hideProgress();
                    JSONObject responseObject = new JSONObject(Util.convertRetrofitResponce(response));


                    JSONObject jsonObject = responseObject.getJSONObject("response");
                    // The message is shown whatever the status flag says, so success and failure
                    // look alike apart from the server's text.
                    Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.hideProgress();
                Log.e(TAG, t.toString());

            }
        });
    }


}
