/*
 * Password change screen: initView binds three password fields, a submit button and a back arrow.
 * onClick validates the fields and builds a request from the old and new passwords plus the saved
 * user_id and remember_token. callWebserviceForChangePassword posts that request asynchronously
 * with Retrofit and keeps a progress indicator up until a reply or failure arrives. The screen
 * closes only when the reply reports status true.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private String TAG=ChangePasswordActivity.class.getSimpleName();

    private Context mContext;

    private Button btnSignup;

    private EditText etOldPassword,etConfirmPassword,etPassword;

    private ImageView imgBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword_activity);
        // mContext has to be set before initView, because initView reads the saved language
        // through it.
        mContext=this;
        initView();

    }

    private void initView() {

        etOldPassword=findViewById(R.id.etOldPassword);
        etConfirmPassword=findViewById(R.id.etConfirmPassword);
        etPassword=findViewById(R.id.etPassword);

        btnSignup=findViewById(R.id.btnSignup);
        imgBack=findViewById(R.id.imgBack);

        btnSignup.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        // Mirror the back arrow for right-to-left language
        if (TripStatusPreferences.getUnit("language",mContext).equalsIgnoreCase("ar")) {

            imgBack.setRotation(180);
        }
        else if (TripStatusPreferences.getUnit("language",mContext).equalsIgnoreCase("en"))
        {
            // A 360-degree rotation looks the same as none, so English shows the arrow in its
            // normal direction; any other language value leaves the rotation the layout gives.
            imgBack.setRotation(360);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btnSignup:
                // Nothing is sent unless changePasswordValidation returns true for all three
                // fields.
                if (Validation.changePasswordValidation(etOldPassword,etPassword,etConfirmPassword,mContext)) {

                        try {

                            // Both passwords are trimmed, so surrounding spaces are never sent. If
                            // building the request throws JSONException, the exception is only
                            // printed and callWebserviceForChangePassword is never called.
                            callWebserviceForChangePassword(APIRequest.changePasswordRequest(etOldPassword.getText().toString().trim(),etPassword.getText().toString().trim(),TripStatusPreferences.getUnit("user_id", mContext),TripStatusPreferences.getUnit("remember_token", mContext)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                }

                break;
            case R.id.imgBack:
                finish();
                break;
        }
    }

    private void callWebserviceForChangePassword(Map<String, Object> request)
    {
        // Shown before the call is queued; both callbacks hide it, so every finished call removes
        // it.
        Util.showProgress(mContext);

        // A fresh service proxy is created from the application's shared Retrofit client each time
        // a request is sent.
        MyApiEndpointInterface apiService = TripStatusApplication.	getInstance().getRequestQueue().create(MyApiEndpointInterface.class);

        Call<ResponseBody> call = apiService.changePassword(request);

        call.enqueue(new retrofit2.Callback<ResponseBody>(){

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    // Hidden first, before any parsing, so a malformed reply still clears the
                    // progress indicator.
                    Util.hideProgress();
                    // The body must look like {"response":{"status":bool,"message":string}}; a
                    // missing key throws and lands in the catch below.
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response));
                    JSONObject responseJsonObject = jsonObject.getJSONObject("response");

                    if (responseJsonObject.getBoolean("status"))
                    {

                        Toast.makeText(ChangePasswordActivity.this, responseJsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        // The screen closes only on success; on status false the toast shows and
                        // the typed passwords stay for another try.
                        finish();

                    }
                    else
                    {
                        Toast.makeText(ChangePasswordActivity.this, responseJsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    // Any parse or key error is only logged, so the user gets no message in that
                    // case.
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable thrw)
            {
                // A network failure hides the progress indicator and logs the error; no toast is
                // shown.
                Util.hideProgress();
                Log.e(TAG, thrw.toString());

            }
        });
    }
}
