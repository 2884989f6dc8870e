/*
 * Shows the app's settings screen: rows that open static pages, contacts, the notification list
 * and change-password screens, a label with the installed version name, and a switch that turns
 * notifications on or off on the server. onCreateView inflates the layout and hands it to
 * initView, which binds the views, sets arrow rotation from the stored language and sets the
 * switch from the stored "is_notification" value before it attaches any listeners. Row taps go to
 * onClick. Switch flips go to onCheckedChanged, which sends the request through
 * callChangeNotificationStatusAPI; its callback either saves the new value or puts the switch
 * back.
 */
package com.ixrilix.flight.view.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.activates.ChangePasswordActivity;
import com.ixrilix.flight.view.activates.ContactsActivity;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.activates.NotificationListingActivity;
import com.ixrilix.flight.view.activates.StaticPageActivity;

import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click and checked-change listener, so the rows and the switch all pass
 * through the two callbacks below, which tell them apart by view id.
 */
public class Settings extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View view;
    private ImageView menu;
    private Toolbar toolbar;
    private RelativeLayout rrTerms, rrPrivacy, rrAvailability, rrChangePassword, rrAboutus, rrContactUS, rrNotification,
            rChangeLanguage, rrAppVersion;
    private ImageView imgOne, imgTwo, imgThree, imgFour, imgFive, imgSix;
    /**
     * Log tag for the error lines written when building the notification request or reading its
     * reply fails.
     */
    private String TAG = Settings.class.getSimpleName();
    private TextView txtVersion, txtNotification;
    private Switch switchNotification;

    /**
     * Empty public constructor, which the framework uses to recreate the fragment.
     */
    public Settings() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onClick(final View view) {
        // Ids without a case here, such as the availability and change-language rows or the
        // notification label, reach default and do nothing.
        switch (view.getId()) {
            case R.id.rrAboutus:
                Intent about = new Intent(getContext(), StaticPageActivity.class);
                // Three rows open StaticPageActivity, and the "page_slug" extra is the only thing
                // that differs between them.
                about.putExtra("page_slug", "about-us");
                startActivity(about);
                break;
            case R.id.rrChangePassword:
                Intent changePassword = new Intent(getContext(), ChangePasswordActivity.class);
                changePassword.putExtra("page_slug", "privacy-policy");
                startActivity(changePassword);
                break;
            case R.id.rrContactUS:
                Intent contact = new Intent(getContext(), ContactsActivity.class);
                startActivity(contact);
                break;
            case R.id.rrNotification:
                startActivity(new Intent(getContext(), NotificationListingActivity.class));
                break;
            case R.id.rrPrivacy:
                Intent privacy = new Intent(getContext(), StaticPageActivity.class);
                privacy.putExtra("page_slug", "privacy-policy");
                startActivity(privacy);
                break;
            case R.id.rrTerms:
                Intent terms = new Intent(getContext(), StaticPageActivity.class);
                terms.putExtra("page_slug", "terms-of-use");
                startActivity(terms);
                break;
            case R.id.menu:
                ((MainActivity) getActivity()).openDrawer();
                break;
            default:
                break;
        }
    }

    /**
     * Binds the views, fills in their state and wires listeners last. The switch must be set from
     * preferences before its listener is attached, so that this initial setChecked does not send a
     * request.
     */
    private void initView(View view) {
        txtVersion = view.findViewById(R.id.txtVersion);
        txtNotification = view.findViewById(R.id.txtNotification);
        switchNotification = view.findViewById(R.id.switchNotification);
        menu = view.findViewById(R.id.menu);
        toolbar = view.findViewById(R.id.toolbar);
        rrTerms = view.findViewById(R.id.rrTerms);
        rrPrivacy = view.findViewById(R.id.rrPrivacy);
        rrAvailability = view.findViewById(R.id.rrAvailability);
        rrChangePassword = view.findViewById(R.id.rrChangePassword);
        rrNotification = view.findViewById(R.id.rrNotification);
        rChangeLanguage = view.findViewById(R.id.rChangeLanguage);
        rrAppVersion = view.findViewById(R.id.rrAppVersion);
        rrContactUS = view.findViewById(R.id.rrContactUS);
        rrAboutus = view.findViewById(R.id.rrAboutus);
        imgOne = view.findViewById(R.id.img_one);
        imgTwo = view.findViewById(R.id.img_two);
        imgThree = view.findViewById(R.id.img_three);
        imgFour = view.findViewById(R.id.img_four);
        imgFive = view.findViewById(R.id.img_five);
        imgSix = view.findViewById(R.id.img_six);

        try {
            // Flag 0 asks for no extra package data, since only versionName is read. If the lookup
            // fails, the trace is printed and the label keeps its layout text.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            txtVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Arrows are mirrored for right-to-left Arabic layout
        if (TripStatusPreferences.getUnit("language", getActivity()).equalsIgnoreCase("ar")) {
            imgOne.setRotation(180);
            imgTwo.setRotation(180);
            imgThree.setRotation(180);
            imgFour.setRotation(180);
            imgFive.setRotation(180);
            imgSix.setRotation(180);

        } else if (TripStatusPreferences.getUnit("language", getActivity()).equalsIgnoreCase("en")) {
            // 360 degrees is a full turn, so arrows for English look unrotated; for any other
            // language the rotation is left as the layout sets it.
            imgOne.setRotation(360);
            imgTwo.setRotation(360);
            imgThree.setRotation(360);
            imgFour.setRotation(360);
            imgFive.setRotation(360);
            imgSix.setRotation(360);
        }

        // Only "0", in any case, turns the switch off; any other stored value, such as "1", shows
        // it on.
        if (TripStatusPreferences.getUnit("is_notification", getContext()).equalsIgnoreCase("0")) {
            switchNotification.setChecked(false);
        } else {
            switchNotification.setChecked(true);
        }

        // These calls come after the switch is set above; doing them first would fire
        // onCheckedChanged and call the server each time the view is created.
        rrTerms.setOnClickListener(this);
        rrPrivacy.setOnClickListener(this);
        rrAvailability.setOnClickListener(this);
        rrChangePassword.setOnClickListener(this);
        rrNotification.setOnClickListener(this);
        rChangeLanguage.setOnClickListener(this);
        rrContactUS.setOnClickListener(this);
        rrAboutus.setOnClickListener(this);
        menu.setOnClickListener(this);
        txtNotification.setOnClickListener(this);
        switchNotification.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        switch (compoundButton.getId()) {
            case R.id.switchNotification:
                try {
                    if (isChecked) {
                        Map<String, Object> params = APIRequest.
                                notificationStatusRequest(TripStatusPreferences.getUnit("remember_token", Objects.requireNonNull(getContext()))
                                        , "on", TripStatusPreferences.getUnit("user_id", getContext()));
                        callChangeNotificationStatusAPI(params, true);
                    } else {
                        Map<String, Object> params = APIRequest.
                                notificationStatusRequest(TripStatusPreferences.getUnit("remember_token", Objects.requireNonNull(getContext()))
                                        , "off", TripStatusPreferences.getUnit("user_id", getContext()));
                        callChangeNotificationStatusAPI(params,false);
                    }
                } catch (Exception e) {
                    // If building the request fails, for example when requireNonNull finds no
                    // context, the error is only logged: nothing is sent and the switch stays
                    // where the user moved it.
                    Log.e(TAG, e.toString());
                }
                break;
        }
    }

    /**
     * Shows a progress dialog, then posts the new state; Retrofit runs the callback on the main
     * thread, so it can touch the switch directly. status is the position the user moved the
     * switch to.
     */
    private void callChangeNotificationStatusAPI(Map<String, Object> params, final boolean status) {
        Util.showProgress(getContext());
        TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class)
                .notificationStatus(params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Util.hideProgress();
                        try {
                            // The body is read as a "response" object holding "status" and
                            // "message". A missing key or bad JSON goes to the catch below, which
                            // only logs, so the switch stays moved and the preference keeps its
                            // old value.
                            JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response)).getJSONObject("response");
                            if (jsonObject.getBoolean("status")) {
                                Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                                // The switch already shows status, and setChecked notifies
                                // listeners only when the value changes, so this does not send the
                                // request again; the preference records the confirmed state.
                                if (status) {
                                    switchNotification.setChecked(true);
                                    TripStatusPreferences.setUnit("is_notification","1",getActivity());
                                } else {
                                    switchNotification.setChecked(false);
                                    TripStatusPreferences.setUnit("is_notification","0",getActivity());
                                }
                            } else {
                                Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                // The server kept the old state, so the switch goes back to it
                                // without sending another request.
                                switchNotification.setOnCheckedChangeListener(null);
                                switchNotification.setChecked(!status);
                                switchNotification.setOnCheckedChangeListener(Settings.this);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure leaves the stored preference untouched, and the
                        // switch goes back to it without sending another request.
                        Util.hideProgress();
                        Log.e(TAG, t.toString());
                        switchNotification.setOnCheckedChangeListener(null);
                        switchNotification.setChecked(!status);
                        switchNotification.setOnCheckedChangeListener(Settings.this);
                    }
                });
    }

}
