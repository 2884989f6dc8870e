/*
 * Shows the gallery's videos in a three-column grid. initiateUi sets up the grid, requests the
 * gallery at once through callApi, and wires the menu icon to open the host's drawer. callApi
 * clears the list and enqueues the request. On a successful reply it fills mVideosList with only
 * the video entries and attaches a new VideosAdapter over that list.
 */
package com.ixrilix.flight.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.VideosModel;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.adapters.VideosAdapter;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideosFragment extends Fragment {

    private ImageView imgMenuVideos;
    private RecyclerView mRvVieos;
    /**
     * The adapter is given this same list object. It is cleared before each request and refilled
     * in the callback.
     */
    private ArrayList<VideosModel> mVideosList = new ArrayList<>();
    private VideosAdapter adapterVideos;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        initiateUi(view);
        return view;
    }

    private void initiateUi(View view) {
        imgMenuVideos = view.findViewById(R.id.menuVideos);
        //set recyclerView for perform videos//

        mRvVieos = view.findViewById(R.id.rv_gallery_videos);
        // Three columns in a vertical grid: seven videos fill two rows of three and a third row
        // holding one.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvVieos.setLayoutManager(layoutManager);
        try {
            // If APIRequest.gallery throws JSONException while building the params, the trace is
            // printed, no request is sent and the grid stays empty.
            callApi(APIRequest.gallery());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cast assumes MainActivity hosts this fragment.
        imgMenuVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openDrawer();
            }
        });

    }


    //Api For VIdeo Data//
    private void callApi(Map<String, Object> params) {
        Util.showProgress(getActivity());
        Call<ResponseBody> call = TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class).images(params);
        // The list is cleared before the call is enqueued, so a repeat call starts empty instead
        // of adding duplicates.
        mVideosList.clear();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Util.hideProgress();
                try {
                    JSONObject mJsonObject;
                    // A missing "response", "status" or "data" key, or bad JSON, goes to the
                    // catch. If that happens partway through the loop, no adapter is set, so this
                    // reply shows nothing.
                    mJsonObject = new JSONObject(Util.convertRetrofitResponce(response)).getJSONObject("response");
                    boolean status = mJsonObject.getBoolean("status");
                    if (status) {
                        JSONArray jsonArray;
                        jsonArray = mJsonObject.getJSONArray("data");
                        // Example: five entries with types 1, 2, 2, 1, 2 add three models, which
                        // fill one row of the grid.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            VideosModel videosModel = new VideosModel();
                            // type "2" marks video entries in the gallery response
                            if (jsonObject.optString("type").equalsIgnoreCase("2")) {
                                videosModel.setVideoImageUrl(jsonObject.optString("video_image"));
                                videosModel.setVideoLinkUrl(jsonObject.optString("link"));
                                mVideosList.add(videosModel);
                            }
                        }
                        // Each successful reply sets a fresh adapter over the same list.
                        adapterVideos = new VideosAdapter(getActivity(), mVideosList);
                        mRvVieos.setAdapter(adapterVideos);
                        adapterVideos.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), mJsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the progress dialog is hidden and nothing else happens: no message is
                // shown and the list stays empty after the earlier clear.
                Util.hideProgress();
            }
        });
    }
}
