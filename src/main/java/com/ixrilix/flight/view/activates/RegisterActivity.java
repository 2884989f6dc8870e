/*
 * Registers a new user from a single form of name, email, phone, password, confirmation, a code
 * and a terms checkbox. The signup button runs Validation.registerValidation first, and only if it
 * passes builds a request map with APIRequest.signUpRequest and posts it through the application's
 * Retrofit service. The JSON reply's "response.status" decides whether the screen closes after its
 * message is shown. Other clicks open the login screen, switch language through Util, or start
 * OtpActivity with the phone number under request code 1. Two terms links are drawn with the inner
 * ColoredUnderlineSpan and open StaticPageActivity with a page slug.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.utils.Validation;

import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Register Activity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by every catch block and by the network failure callback.
     */
    private String TAG = RegisterActivity.class.getSimpleName();
    private TextView txtEnglish, txtArabic, txtLogin;
    private EditText etName, etEmail, etPhone;
    private EditText etPassword, etConfirmPassword;
    private Button btnSignup;
    private Toolbar toolbar;
    private ImageView imgNameIcon, imgEmailIcon, imgPasswordIcon, imgConfirmPasswordIcon, imgPhoneIcon;
    private TextInputLayout textInputName, textInputEmail, textInputPassword, textInputConfirmPassword, textInputPhone;
    private RelativeLayout rrName, rrEmail, rrPassword, rrConfirmPassword, rrPhone;
    private View viewName, viewEmail, viewPhone;
    private CheckBox checkTermsAndPrivacy;
    private Context mContext;
    private TextView mTvT1, mTvT2, mTvT3, mTvT4;
    private TextView mTvVerify, mTvFirstLanguage;
    private RelativeLayout rrFirstLanguage;
    private EditText etCode;
    private ImageView imgArrow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        // mContext must be set before Util.setLanguage and initView, because both take it and the
        // click handlers and callbacks reuse it later.
        mContext = this;
        Util.setLanguage(mContext);
        initView();
    }

    // initialize view
    private void initView() {

        mTvT1 = findViewById(R.id.register_tv_t1);
        mTvT2 = findViewById(R.id.register_tv_t2);
        mTvT3 = findViewById(R.id.register_tv_t3);
        mTvT4 = findViewById(R.id.register_tv_t4);
        mTvVerify = findViewById(R.id.txtVerify);

        rrFirstLanguage = findViewById(R.id.rrFirstLanguage);
        mTvFirstLanguage = findViewById(R.id.txtFirstLanguage);
        imgArrow = findViewById(R.id.imgArrow);

        txtArabic = findViewById(R.id.txtArabic);
        txtEnglish = findViewById(R.id.txtEnglish);
        etCode = findViewById(R.id.etCode);
        txtLogin = findViewById(R.id.txtLogin);
        toolbar = findViewById(R.id.toolbar);

        imgNameIcon = findViewById(R.id.imgNameIcon);
        etName = findViewById(R.id.etName);
        textInputName = findViewById(R.id.textInputName);
        viewName = findViewById(R.id.viewName);
        rrName = findViewById(R.id.rrName);

        imgEmailIcon = findViewById(R.id.imgEmailIcon);
        etEmail = findViewById(R.id.etEmail);
        textInputEmail = findViewById(R.id.textInputEmail);
        viewEmail = findViewById(R.id.viewEmail);
        rrEmail = findViewById(R.id.rrEmail);

        imgPhoneIcon = findViewById(R.id.imgPhoneIcon);
        etPhone = findViewById(R.id.etPhone);
        textInputPhone = findViewById(R.id.textInputPhone);
        viewPhone = findViewById(R.id.viewPhone);

        imgPasswordIcon = findViewById(R.id.imgPasswordIcon);
        etPassword = findViewById(R.id.etPassword);
        textInputPassword = findViewById(R.id.textInputPassword);
        rrPassword = findViewById(R.id.rrPassword);

        imgConfirmPasswordIcon = findViewById(R.id.imgConfirmPasswordIcon);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        textInputConfirmPassword = findViewById(R.id.textInputConfirmPassword);
        rrConfirmPassword = findViewById(R.id.rrConfirmPassword);

        checkTermsAndPrivacy = findViewById(R.id.checkTermsAndPrivacy);

        btnSignup = findViewById(R.id.btnSignup);
        // The activity is the one listener for the signup button, login text, language row and
        // verify text; onClick tells them apart by view id.
        btnSignup.setOnClickListener(this);

        txtLogin.setOnClickListener(this);
        rrFirstLanguage.setOnClickListener(this);
        mTvVerify.setOnClickListener(this);

        // Each line loads the font asset again, and all five views end up with the same face.
        checkTermsAndPrivacy.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans_Regular.ttf"));
        mTvT1.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans_Regular.ttf"));
        mTvT2.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans_Regular.ttf"));
        mTvT3.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans_Regular.ttf"));
        mTvT4.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans_Regular.ttf"));

        String txtT1 = getResources().getString(R.string.t1);
        String txtT2 = getResources().getString(R.string.t2);
        String txtT3 = getResources().getString(R.string.t3);
        String txtT4 = getResources().getString(R.string.t4);

        SpannableString sspT2 = new SpannableString(txtT2);
        SpannableString sspT4 = new SpannableString(txtT4);
        // underline text in the accent color
        int accentColor = getResources().getColor(R.color.colorAccent);
        // The span runs from 0 to the full length, and EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either end from picking up the underline.
        sspT2.setSpan(new ColoredUnderlineSpan(accentColor), 0, sspT2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sspT4.setSpan(new ColoredUnderlineSpan(accentColor), 0, sspT4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The four views read as one sentence, t1 + " " + t2 + " " + t3 + " " + t4, and the
        // padding spaces keep the underlined t2 and t4 from touching the words around them.
        mTvT1.setText(txtT1 + " ");
        mTvT2.setText(sspT2);
        mTvT3.setText(" " + txtT3 + " ");
        mTvT4.setText(sspT4);

        // click listener on text2
        mTvT2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // StaticPageActivity reads which page to show from the "page_slug" extra; the
                // privacy link below sends "privacy-policy" under the same key.
                Intent i = new Intent(getBaseContext(), StaticPageActivity.class);
                i.putExtra("page_slug", "terms-of-use");
                startActivity(i);
            }
        });

        // click listener on text4
        mTvT4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), StaticPageActivity.class);
                i.putExtra("page_slug", "privacy-policy");
                startActivity(i);
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Ids that are not listed fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.btnSignup:
                submit();
                break;
            case R.id.txtLogin:
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.rrFirstLanguage:
                Util.changeLanguage(mContext, mTvFirstLanguage);
                break;
            case R.id.txtVerify:
                // The phone is trimmed before the check, so a field holding only spaces counts as
                // empty and gets an error instead of opening OtpActivity.
                if (etPhone.getText().toString().trim().isEmpty()) {
                    etPhone.setError(getString(R.string.empty_phone));
                } else {
                    // Request code 1 is the value onActivityResult compares requestCode against.
                    startActivityForResult(new Intent(mContext, OtpActivity.class).putExtra("no", etPhone.getText().toString().trim()), 1);
                }
                break;
            default:
                break;
        }
    }

    private void submit() {
        // Nothing is sent unless registerValidation returns true for the whole set of fields, the
        // checkbox and the code.
        if (Validation.registerValidation(etName, etEmail, etPhone, etPassword, etConfirmPassword, checkTermsAndPrivacy, etCode, mContext)) {
            try {
                // Every text value is trimmed before it goes into the map, and the device id and
                // platform "android" are added. An exception while building or queuing the request
                // is only logged, so the press then shows nothing to the user.
                callApiForSignup(APIRequest.signUpRequest(Util.getDeviceId(), "android", etPassword.getText().toString().trim(), etName.getText().toString().trim(), etEmail.getText().toString().trim(), etPhone.getText().toString().trim(),
                        etCode.getText().toString().trim()
                ));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * To restart UI in other language
     */
    public void reStartUI() {
        // The label follows the stored "language" value. A fresh RegisterActivity is then started
        // and this one finished, so onCreate runs again, reapplies Util.setLanguage and rebuilds
        // every view.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            mTvFirstLanguage.setText(mContext.getString(R.string.arabic));
        } else {
            mTvFirstLanguage.setText(mContext.getString(R.string.english));
        }
        startActivity(new Intent(this, RegisterActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label here names the other language: a stored "ar" shows English, and anything else
        // shows Arabic. Only the Arabic branch reapplies Util.setLanguage on resume.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            mTvFirstLanguage.setText(mContext.getString(R.string.english));
            Util.setLanguage(mContext);
        } else {
            mTvFirstLanguage.setText(mContext.getString(R.string.arabic));
        }
    }

    /**
     * Call when click on signUp button
     */
    private void callApiForSignup(Map<String, Object> params){
        // The progress indicator is shown before queuing, and both onResponse and onFailure hide
        // it.
        Util.showProgress(mContext);
        // A new service proxy is created from the application's Retrofit instance on every signup
        // attempt.
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> call = apiService.signupUser(params);
        // Retrofit on Android delivers these callbacks on the main thread, so Toasts and finish()
        // run directly inside them.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Util.hideProgress();
                    // The body is read as a string and must look like
                    // {"response":{"status":…,"message":…}}. A missing "response" object throws
                    // and is only logged.
                    String result = Util.convertRetrofitResponce(response);
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("response");
                    // optBoolean yields false when "status" is absent or not a boolean, so such
                    // replies take the else branch: the message is shown and the form stays open.
                    if (jsonObject.optBoolean("status")) {
                        Toast.makeText(RegisterActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        // On success the activity closes and returns to the screen that started
                        // it.
                        finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure hides the progress indicator and only logs the cause, with
                // no message for the user.
                Util.hideProgress();
                Log.e(TAG, t.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is tested first, so a result code of 1 shows "resultCode" for any request.
        // Only otherwise does a return from request 1 (OtpActivity) show "requestCode".
        if (resultCode == 1) {
            Toast.makeText(getBaseContext(), "resultCode", Toast.LENGTH_LONG).show();
        } else if (requestCode == 1) {
            Toast.makeText(getBaseContext(), "requestCode", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * CharacterStyle plus UpdateAppearance makes the text layout call updateDrawState on the paint
     * for each spanned run when it draws.
     */
    final class ColoredUnderlineSpan extends CharacterStyle implements UpdateAppearance {

        /**
         * ARGB colour read from R.color.colorAccent in initView.
         */
        private final int mColor;

        public ColoredUnderlineSpan(int color) {
            mColor = color;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            try {
                // hidden TextPaint API; falls back to a plain underline if unavailable
                Method m = TextPaint.class.getMethod(
                        "setUnderlineText", Integer.TYPE, Float.TYPE);
                // The method lookup repeats on every draw, passing mColor and 8.0f as the int and
                // float arguments.
                m.invoke(tp, mColor, 8.0f);
            } catch (Exception e) {
                tp.setUnderlineText(true);
            }
        }
    }
}
