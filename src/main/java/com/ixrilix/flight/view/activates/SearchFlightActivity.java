/*
 * Searches airlines or airports as the user types and returns the picked entry to the caller. The
 * caller's "type" extra chooses the endpoint ("flight" gives airlines, any other value gives
 * airports), is passed to SearchFlightAdapter, and is echoed back in the result. Each text change
 * Base64-encodes the text through Util and queues a request. A reply with status true refills
 * mAirportModalList, which the adapter shares, and then notifies it. The stored "language"
 * preference decides which side the search icon and progress bar appear on and how the back arrow
 * is turned.
 */
package com.ixrilix.flight.view.activates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.AirportModal;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.adapters.SearchFlightAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Search airline/airport activity
 */
public class SearchFlightActivity extends BaseActivity implements View.OnClickListener {
    private EditText edtName;
    /**
     * This is the same list instance handed to the adapter. It is only ever cleared and refilled
     * in place, never reassigned, so notifyDataSetChanged sees the new rows.
     */
    private List<AirportModal> mAirportModalList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SearchFlightAdapter mSearchFlightAdapter;
    private Toolbar toolbar;
    private Context mContext;
    private String TAG = SearchFlightActivity.class.getSimpleName();
    private ImageView imgBack, imgSearchLeft, imgSearchRight;
    /**
     * pb_icd1 is shown for English and pb_icd2 for Arabic while a query is pending.
     */
    private ProgressBar pb_icd1, pb_icd2;// show progress bar

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_search);
        mContext = SearchFlightActivity.this;
        initView();
    }

    /*this method initialize the view*/
    private void initView() {
        imgSearchLeft = findViewById(R.id.img_search_left);
        imgSearchRight = findViewById(R.id.img_search_right);
        imgBack = findViewById(R.id.imgBack);
        toolbar = findViewById(R.id.toolbar);
        edtName = findViewById(R.id.edtName);

        pb_icd1 = findViewById(R.id.pb_icd1);
        pb_icd2 = findViewById(R.id.pb_icd2);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        // The caller must supply the "type" extra, because getSuggestion calls equalsIgnoreCase on
        // it for every query.
        mSearchFlightAdapter = new SearchFlightAdapter(mAirportModalList, getIntent().getStringExtra("type"), mContext);
        recyclerView.setAdapter(mSearchFlightAdapter);

        imgBack.setOnClickListener(this);

        // onTextChanged and afterTextChanged both send the new text, so one edit makes two calls
        // with the same query.
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // If encoding throws JSONException or UnsupportedEncodingException, the stack
                    // trace is printed and that change sends no request.
                    getSuggestion(Util.convertStringIntoBase64(s.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    getSuggestion(Util.convertStringIntoBase64(s.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // For Arabic, the back arrow is turned 180° and the search icon moves to the right. The
        // 360° for English looks the same as no rotation. Any other stored value keeps the
        // layout's defaults.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            imgBack.setRotation(180);
            imgSearchLeft.setVisibility(View.GONE);
            imgSearchRight.setVisibility(View.VISIBLE);
        } else if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("en")) {
            imgBack.setRotation(360);
            imgSearchLeft.setVisibility(View.VISIBLE);
            imgSearchRight.setVisibility(View.GONE);
        }

    }

    /*show suggestion against user search query*/
    private void getSuggestion(String query) throws JSONException {

        // The progress bar on the reading side of the current language is shown. Both bars are
        // hidden when the answer or a failure arrives.
        if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("ar")) {
            pb_icd1.setVisibility(View.GONE);
            pb_icd2.setVisibility(View.VISIBLE);
        } else if (TripStatusPreferences.getUnit("language", mContext).equalsIgnoreCase("en")) {
            pb_icd1.setVisibility(View.VISIBLE);
            pb_icd2.setVisibility(View.GONE);
        }

        /* call started */
        MyApiEndpointInterface apiService = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class);
        Call<ResponseBody> call;
        // The comparison ignores case, so "Flight" also selects the airline search.
        if (getIntent().getStringExtra("type").equalsIgnoreCase("flight")) {
            call = apiService.searchAirlines(APIRequest.searchAirlines(query));
        } else {
            call = apiService.searchAirports(APIRequest.searchAirports(query));
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The bars are hidden before parsing, so they clear even when the reply cannot be
                // parsed.
                pb_icd1.setVisibility(View.GONE);
                pb_icd2.setVisibility(View.GONE);
                try {
                    String result = Util.convertRetrofitResponce(response);
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("response");
                    // getBoolean throws when "status" is missing, and that is only logged. When
                    // status is false, the previous results stay on screen.
                    if (jsonObject.getBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The list is cleared only after "data" has been read as an array, so a
                        // reply without it leaves the old rows. Missing "code" or "name" fields
                        // become empty strings through optString.
                        mAirportModalList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            AirportModal airportModal = new AirportModal();
                            airportModal.setCode(jsonObject1.optString("code"));
                            airportModal.setName(jsonObject1.optString("name"));
                            mAirportModalList.add(airportModal);
                        }
                        // Called once after the whole list is rebuilt, not per item.
                        mSearchFlightAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pb_icd1.setVisibility(View.GONE);
                pb_icd2.setVisibility(View.GONE);
                Log.e(TAG, t.toString());
            }
        });
        /* call ended */
    }

    @Override
    public void onClick(View view) {
        // The toolbar back icon takes the same path as the system back key.
        if (view.getId() == R.id.imgBack) {
            onBackPressed();
        }
    }

    /**
     * Return the selected airport/airline name and code to the caller
     */
    public void returnSelection(String name, String code) {
        hideKeyboard();
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("code", code);
        // The type is echoed back so the receiver can tell an airline pick from an airport pick.
        intent.putExtra("type", getIntent().getStringExtra("type"));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes without setResult, so the caller receives the default
        // RESULT_CANCELED with no data.
        hideKeyboard();
        finish();
    }
}
