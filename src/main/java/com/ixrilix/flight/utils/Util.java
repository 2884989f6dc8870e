package com.ixrilix.flight.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.constants.S;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.view.activates.LoginActivity;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.activates.RegisterActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Util {

    private static final String TAG = Util.class.getSimpleName();
    private static MyProgressDialog progressDialog;

    /**
     * Shows one progress dialog at a time; a dialog still showing is closed first.
     */
    public static void showProgress(Context context) {
        hideProgress();
        progressDialog = new MyProgressDialog(context);
        progressDialog.show();
    }

    public static void hideProgress() {
        dismissPrograssDialog(progressDialog);
        progressDialog = null;
    }

    public static void dismissPrograssDialog(MyProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The body text, or the error body text when the response is not successful; empty when it
     * cannot be read.
     */
    public static String convertRetrofitResponce(Response<ResponseBody> response) {
        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
        try {
            return body.string();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return "";
        }
    }

    /**
     * Applies the stored "language" ("ar", otherwise English) to the resources and to
     * S.SELECT_LANGUAGE, which then holds "ar" or "en".
     */
    public static void setLanguage(Context context) {
        S.SELECT_LANGUAGE = TripStatusPreferences.getUnit(S.LANGUAGE, context).equalsIgnoreCase(S.ARABIC_CODE)
                ? S.ARABIC_CODE : S.ENGLISH_CODE;
        Locale locale = new Locale(S.SELECT_LANGUAGE);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void changeLanguage(Context context, TextView textView) {
        changeLanguage(context, textView, "");
    }

    /**
     * Switches between Arabic and English and rebuilds the screen in the new language. The label
     * names the language a further tap switches to. From "Search" (the home screen) the new
     * language is also posted for the signed-in user and MainActivity restarts.
     */
    public static void changeLanguage(Context context, TextView textView, String screen) {
        boolean arabic = !TripStatusPreferences.getUnit(S.LANGUAGE, context).equalsIgnoreCase(S.ARABIC_CODE);
        TripStatusPreferences.setUnit(S.LANGUAGE, arabic ? S.ARABIC_CODE : S.ENGLISH_CODE, context);
        setLanguage(context);
        textView.setText(arabic ? R.string.english : R.string.arabic);
        if (context instanceof LoginActivity) {
            ((LoginActivity) context).reStartUI();
        } else if (context instanceof RegisterActivity) {
            ((RegisterActivity) context).reStartUI();
        } else if (screen.equals("Search")) {
            updateLanguage(context);
            context.startActivity(new Intent(context, MainActivity.class));
            ((Activity) context).finish();
        }
    }

    private static void updateLanguage(Context context) {
        try {
            TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class)
                    .updateLanguage(APIRequest.updateLanguageRequest(TripStatusPreferences.getUnit(S.USER_ID, context),
                            TripStatusPreferences.getUnit(S.REMEMBER_TOKEN, context)))
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e(TAG, t.toString());
                        }
                    });
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * The push token, sent as device_id with login and signup.
     */
    public static String getDeviceId() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String convertStringIntoBase64(String text) throws UnsupportedEncodingException {
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    public static String convertBase64IntoString(String base64) throws UnsupportedEncodingException {
        return new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8");
    }

    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * A "yyyy-MM-dd" date as milliseconds at the start of that day.
     */
    public static long convertStringIntoMilisecond(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
    }

    /**
     * The time between two epochs given in seconds as text, e.g. "2h 30m"; empty when either is
     * not a number.
     */
    public static String getDifferentBetweenTwoTimeZone(String startEpoch, String endEpoch, Context context) {
        try {
            long minutes = (Long.parseLong(endEpoch) - Long.parseLong(startEpoch)) / 60;
            return context.getString(R.string.duration_format, minutes / 60, minutes % 60);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * As getDifferentBetweenTwoTimeZone: the time between two epochs in seconds.
     */
    public static String getDuration(Context context, String startEpoch, String endEpoch) {
        return getDifferentBetweenTwoTimeZone(startEpoch, endEpoch, context);
    }

    /**
     * Splits a server time such as "09:30PM" into {"PM", "09:30"}: the day part, then the clock
     * time.
     */
    public static String[] getTimeAndDayType(String time) {
        return new String[]{time.substring(5).trim(), time.substring(0, 5)};
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Decodes the image behind a picked or captured Uri; null when it cannot be read.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * The file path behind a Uri: a media content Uri's DATA column, else the Uri's path.
     */
    public static String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    public static String getUniqueImageName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }
}
