/*
 * Contact form screen: name and email are prefilled from saved preferences each time the screen
 * starts, and the user adds a subject and a message. The submit button validates all four fields
 * before sending them. callWebserviceForContactUs posts the trimmed values asynchronously with
 * Retrofit and keeps a progress indicator up until a reply or failure arrives. It shows the
 * server's message and closes the screen only when the reply reports status true.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.utils.Validation;
import com.ixrilix.flight.utils.customclasses.custombutton.ButtonExtraBold;
import com.ixrilix.flight.utils.customclasses.customedittext.EditTextExtraRegular;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ContactsActivity  extends BaseActivity implements View.OnClickListener {

    private String TAG= ContactsActivity.class.getSimpleName();

    private Context mContext;

    private Toolbar toolbar;

    private EditTextExtraRegular edtName,edtEmail,edtSubject,edtMessage;
    private ImageView imgBack;
    private View view;
    private ButtonExtraBold btnTrack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);
        // mContext has to be set before initView, because initView reads the saved language
        // through it.
        mContext=this;
        initView();

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // This runs on every onStart, so edits the user made to name or email are replaced by the
        // saved values when they come back. Subject and message are left untouched.
        edtName.setText(TripStatusPreferences.getUnit("first_name",mContext));
        // Moves the cursor to the end of the prefilled text; a saved five-letter name puts the
        // cursor at position 5.
        edtName.setSelection(edtName.getText().length());

        edtEmail.setText(TripStatusPreferences.getUnit("email",mContext));
        edtEmail.setSelection(edtEmail.getText().length());

    }

    private void initView() {


       imgBack=findViewById(R.id.imgBack);
       toolbar=findViewById(R.id.toolbar);

        edtName=findViewById(R.id.edtName);
        edtEmail=findViewById(R.id.edtEmail);
        edtSubject=findViewById(R.id.edtSubject);
        edtMessage=findViewById(R.id.edtMessage);
        btnTrack=findViewById(R.id.btnTrack);
        btnTrack.setOnClickListener(this);

       imgBack.setOnClickListener(this);

        // Mirror the back arrow for right-to-left language
        if (TripStatusPreferences.getUnit("language",mContext).equalsIgnoreCase("ar")) {

            // Mirrors the arrow horizontally; for English, 360 degrees looks the same as no
            // rotation.
            imgBack.setRotation(180);
        }
        else if (TripStatusPreferences.getUnit("language",mContext).equalsIgnoreCase("en"))
        {
            imgBack.setRotation(360);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.imgBack:
                finish();
                break;
            case R.id.btnTrack:
                // hideKeyboard runs on every submit tap, before validation, whether or not the
                // form passes.
                hideKeyboard();
                // Nothing is sent unless Validation.contactUs returns true for all four fields.
                if (Validation.contactUs(edtName,edtEmail,edtSubject,edtMessage, mContext))
                {
                    try {

                        // The request is built only from the four trimmed form values; no user id
                        // or token is added. If building it throws JSONException, the exception is
                        // only printed and no call is made.
                        callWebserviceForContactUs(APIRequest.contactUs(edtName.getText().toString().trim(),edtEmail.getText().toString().trim(),edtSubject.getText().toString().trim(),edtMessage.getText().toString().trim()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }

    }

    private void callWebserviceForContactUs(Map<String, Object> request)
    {
        // Shown before the call is queued; both callbacks hide it.
        Util.showProgress(mContext);

        // A fresh service proxy is created from the application's shared Retrofit client for each
        // submission.
        MyApiEndpointInterface apiService = TripStatusApplication.	getInstance().getRequestQueue().create(MyApiEndpointInterface.class);

        Call<ResponseBody> call = apiService.contactUs(request);

        call.enqueue(new retrofit2.Callback<ResponseBody>(){

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // Hidden before parsing, so a malformed reply still clears the progress indicator.
                Util.hideProgress();
                try
                {
                    // The body must look like {"response":{"status":bool,"message":string}}; a
                    // missing key throws into the catch below.
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response));
                    JSONObject responseJsonObject = jsonObject.getJSONObject("response");

                    if (responseJsonObject.getBoolean("status"))
                    {

                        Toast.makeText(mContext, responseJsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        // The screen closes only on success; otherwise the form keeps its text so
                        // the user can try again.
                        finish();

                    }
                    else
                    {
                        Toast.makeText(mContext, responseJsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    // Parse and key errors are only logged, so the user sees no message in that
                    // case.
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable thrw)
            {
                Util.hideProgress();
                // A network failure only hides the progress indicator and logs the error; no toast
                // is shown.
                Log.e(TAG, thrw.toString());
            }
        });
    }


}
