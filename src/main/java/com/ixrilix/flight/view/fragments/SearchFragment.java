/*
 * Runs the search screen, which offers two searches that both open SearchResultActivity: by
 * airline and flight number (type "airline"), or by route between two airports (type "search").
 * Tapping the airline, from or to row opens SearchFlightActivity with a "type" extra.
 * onActivityResult then writes the returned name and code into the matching fields or into
 * flightCode. The fragment also loads a banner ad that is shown only after it loads and follows
 * the fragment's resume, pause and destroy. It also sets a language label from the "language"
 * preference.
 */
package com.ixrilix.flight.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixrilix.flight.R;
import com.ixrilix.flight.constants.I;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.utils.Validation;
import com.ixrilix.flight.utils.customclasses.customtextview.TextViewExtraRegular;
import com.ixrilix.flight.utils.customclasses.customtextview.TextViewSemibold;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.activates.SearchFlightActivity;
import com.ixrilix.flight.view.activates.SearchResultActivity;

public class SearchFragment extends Fragment implements View.OnClickListener {
    /**
     * Banner ad view, looked up in initView; onResume, onPause and onDestroy resume, pause and
     * destroy it.
     */
    private AdView mAdView;
    private TextView txtArabic;
    private TextView txtEnglish;
    private TextView mTvFirstLanguage;
    private RelativeLayout rrOtherLanguage, rrFirstLanguage;
    private ImageView imgArrow;
    private ImageView arrow, flightup, below_flightup, flightdown_below, flightdown;
    private Toolbar toolbar;
    private View view;
    private Button btnTrack, btnSearch;
    private TextViewExtraRegular txtDestination;
    private TextViewSemibold txtSearchTitle;
    private TextView txtSource, txtFlightName, txtTOName, txtTOCode;
    private View viewFrom, viewFrom_below;
    private LinearLayout llTo, llFrom, llFlight, llTrack, llToBelow;
    private EditText txtFlightNumber;
    /**
     * Airline code from the flight picker; it stays "" until a flight is picked and is sent as the
     * "airline" extra.
     */
    private String flightCode = "";
    private String TAG = SearchFragment.class.getSimpleName();
    private ScrollView frame_layout;
    private Handler handler;
    private ImageView menu;
    InterstitialAd mInterstitialAd;
    private ImageView below_arrow;
    private Switch switchNotification;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_activity, container, false);
        initView(view);
        // inItAdView uses mAdView, so it must run after initView has looked the view up.
        inItAdView();

        return view;
    }

    private void initView(View view) {
        frame_layout = view.findViewById(R.id.scrollView);
        imgArrow = view.findViewById(R.id.imgArrow);
        txtArabic = view.findViewById(R.id.txtArabic);
        txtEnglish = view.findViewById(R.id.txtEnglish);
        mTvFirstLanguage = view.findViewById(R.id.txtFirstLanguage);
        rrOtherLanguage = view.findViewById(R.id.layout_language);
        rrFirstLanguage = view.findViewById(R.id.rrFirstLanguage);
        btnTrack = view.findViewById(R.id.btnTrack);
        btnSearch = view.findViewById(R.id.btnSearch);
        txtTOName = view.findViewById(R.id.txtTOName);
        txtTOCode = view.findViewById(R.id.txtTOCode);
        toolbar = view.findViewById(R.id.toolbar);
        menu = view.findViewById(R.id.menu);
        txtSearchTitle = view.findViewById(R.id.txtSearchTitle);
        flightup = view.findViewById(R.id.flightup);
        txtSource = view.findViewById(R.id.txtSource);
        txtDestination = view.findViewById(R.id.txtDestination);
        viewFrom = view.findViewById(R.id.viewFrom);
        flightdown = view.findViewById(R.id.flightdown);
        llTo = view.findViewById(R.id.llTo);
        llFrom = view.findViewById(R.id.llFrom);
        arrow = view.findViewById(R.id.arrow);
        below_flightup = view.findViewById(R.id.below_flightup);
        txtFlightName = view.findViewById(R.id.txtFlightName);
        llFlight = view.findViewById(R.id.llFlight);
        viewFrom_below = view.findViewById(R.id.viewFrom_below);
        flightdown_below = view.findViewById(R.id.flightdown_below);
        txtFlightNumber = view.findViewById(R.id.txtFlightNumber);
        llToBelow = view.findViewById(R.id.llToBelow);
        below_arrow = view.findViewById(R.id.below_arrow);
        btnSearch = view.findViewById(R.id.btnSearch);
        llTrack = view.findViewById(R.id.llTrack);
        mAdView = view.findViewById(R.id.adView);
        TripStatusPreferences.getUnit("add_first_time", getActivity());

        btnSearch.setOnClickListener(this);
        menu.setOnClickListener(this);
        llTo.setOnClickListener(this);
        llFrom.setOnClickListener(this);
        llFlight.setOnClickListener(this);

        btnSearch.setOnClickListener(this);
        btnTrack.setOnClickListener(this);

        rrFirstLanguage.setOnClickListener(this);
        rrOtherLanguage.setOnClickListener(this);
        boolean isProAddEnable = TripStatusPreferences.getUnit("member_ship", getActivity()).equalsIgnoreCase("1");

    }

    private void showInterstitial() {
        // Shows the interstitial only once it has finished loading; otherwise the call does
        // nothing.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                // The airline name and flight number fields are validated, but the airline sent is
                // flightCode, which comes from the picker and not from the visible name text.
                if (Validation.searchFlightValidation(txtFlightName, txtFlightNumber, getActivity())) {
                    try {
                        Intent intent = new Intent(getContext(), SearchResultActivity.class);
                        intent.putExtra("type", "airline");
                        intent.putExtra("airline", flightCode);
                        intent.putExtra("flightno", txtFlightNumber.getText().toString().trim());
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                break;
            case R.id.btnTrack:
                // For route search, the "from" picker writes the origin airport code into
                // txtDestination, so that field is sent as "source", while txtTOCode holds the
                // destination code.
                if (Validation.searchValidation(txtSource, txtTOName, getActivity())) {
                    try {
                        Intent intent = new Intent(getContext(), SearchResultActivity.class);
                        intent.putExtra("type", "search");
                        intent.putExtra("destination", txtTOCode.getText().toString());
                        intent.putExtra("source", txtDestination.getText().toString());
                        intent.putExtra("destination_name", txtTOName.getText().toString());
                        intent.putExtra("source_name", txtSource.getText().toString());
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                break;
            // All three pickers share request code I.SEARCH_ACTIVITY; the "type" extra returned with
            // the result tells onActivityResult which field to fill.
            case R.id.llTo: {
                Intent intent = new Intent(getActivity(), SearchFlightActivity.class);
                intent.putExtra("type", "to");
                getActivity().startActivityForResult(intent, I.SEARCH_ACTIVITY);
            }
            break;
            case R.id.llFrom: {
                Intent intent = new Intent(getActivity(), SearchFlightActivity.class);
                intent.putExtra("type", "from");
                getActivity().startActivityForResult(intent, I.SEARCH_ACTIVITY);
            }
            break;
            case R.id.llFlight: {
                Intent intent = new Intent(getActivity(), SearchFlightActivity.class);
                intent.putExtra("type", "flight");
                getActivity().startActivityForResult(intent, I.SEARCH_ACTIVITY);
            }
            break;
            case R.id.menu:
                ((MainActivity) getActivity()).openDrawer();
                break;
            // Changing the language goes through Util.changeLanguage with the "Search" tag;
            // onResume also sets the label from the stored language.
            case R.id.rrFirstLanguage:
                Util.changeLanguage(getActivity(), mTvFirstLanguage, "Search");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles any result that carries an Intent, and the "type" extra chooses the fields.
        // "flight" fills the airline name and flightCode, "from" fills the origin name and code,
        // and any other value fills the destination name and code.
        if (requestCode == I.SEARCH_ACTIVITY && data != null) {
            String type = data.getStringExtra("type");
            if (type.equalsIgnoreCase("flight")) {
                txtFlightName.setText(data.getStringExtra("name"));
                flightCode = data.getStringExtra("code");
            } else if (type.equalsIgnoreCase("from")) {
                txtSource.setText(data.getStringExtra("name"));
                txtDestination.setText(data.getStringExtra("code"));
            } else {
                txtTOName.setText(data.getStringExtra("name"));
                txtTOCode.setText(data.getStringExtra("code"));
            }
        }
    }

    private void languageDialog() {
        // Toggles the language panel. Each call also attaches new click listeners to the two
        // language entries, replacing the earlier ones.
        if (rrOtherLanguage.getVisibility() == View.VISIBLE) {
            rrOtherLanguage.setVerticalGravity(View.GONE);
            imgArrow.setRotation(180);
        } else {
            rrOtherLanguage.setVisibility(View.VISIBLE);
            imgArrow.setRotation(180);
        }
        // Tapping either entry hides the panel, turns the arrow back to 360 degrees and shows the
        // chosen language's name in the label.
        txtEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgArrow.setRotation(360);
                rrOtherLanguage.setVisibility(View.GONE);
                mTvFirstLanguage.setText(getResources().getString(R.string.english));
            }
        });
        txtArabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgArrow.setRotation(360);
                rrOtherLanguage.setVisibility(View.GONE);
                mTvFirstLanguage.setText(getResources().getString(R.string.arabic));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is resumed here and paused in onPause, so it follows the fragment's
        // visibility; the null check covers a fragment whose view was never created.
        if (mAdView != null) {
            mAdView.resume();
        }
        // With "ar" stored, the label shows English, and otherwise Arabic, so it names the
        // language the user can switch to.
        if (TripStatusPreferences.getUnit("language", getActivity()).equalsIgnoreCase("ar")) {
            mTvFirstLanguage.setText(getActivity().getString(R.string.english));
        } else {
            mTvFirstLanguage.setText(getActivity().getString(R.string.arabic));
        }
    }

    public void reStartUI() {
        // Unlike onResume, this shows the name of the stored language itself.
        if (TripStatusPreferences.getUnit("language", getActivity()).equalsIgnoreCase("ar")) {
            mTvFirstLanguage.setText(getActivity().getString(R.string.arabic));
        } else {
            mTvFirstLanguage.setText(getActivity().getString(R.string.english));
        }
    }

    private void inItAdView() {
        // addTestDevice marks that one device to receive test ads; other devices get normal ad
        // requests.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                setAdMobView();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        mAdView.loadAd(adRequest);
    }

    private void setAdMobView() {
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and destroyed before super.onDestroy; the null
        // checks skip this when onCreateView never ran.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
