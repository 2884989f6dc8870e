/*
 * Loads gallery entries once when the view is created and shows those of type "1" as images in a
 * three-column grid. callApi clears mImagesList, sends the gallery request, and on reply fills the
 * list with ImagesModel entries that hold each image URL, then sets a new ImagesAdapter over it.
 * No progress indicator is shown for this request. A reply that arrives after the fragment is
 * detached is dropped.
 */
package com.ixrilix.flight.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.ImagesModel;
import com.ixrilix.flight.network.APIRequest;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.adapters.ImagesAdapter;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImagesFragment extends Fragment {

    private ImagesAdapter adapterImages;
    /**
     * Lives as long as the fragment instance; callApi clears it before each request so a rebuilt
     * view does not show duplicates.
     */
    private ArrayList<ImagesModel> mImagesList = new ArrayList<>();
    private ImageView imgMenuImages;
    private RecyclerView mRvImages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_images, container, false);
        initiateUi(view);

        return view;
    }

    private void initiateUi(View view) {
        mRvImages = view.findViewById(R.id.rv_gallery_images);

        // Three columns filled row by row while scrolling vertically, so seven images make rows of
        // 3, 3 and 1.
        GridLayoutManager gridLayoutManager= new GridLayoutManager(getActivity(),3);

        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvImages.setLayoutManager(gridLayoutManager);

        try {
            // A JSONException while building the request map is printed and no request is sent.
            callApi(APIRequest.gallery());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void callApi(Map<String, Object> galleryImages) {
        Call<ResponseBody> callGalleryImages = TripStatusApplication.getInstance().getRequestQueue().
                create(MyApiEndpointInterface.class).images(galleryImages);
        // Cleared before queuing, so the grid has nothing new to show until the reply comes.
        mImagesList.clear();
        callGalleryImages.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The answer may come after the user has left the screen, with no activity left
                // to show it in.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(Util.convertRetrofitResponce(response)).getJSONObject("response");
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            ImagesModel imagesModel = new ImagesModel();
                            // Only entries of type "1" are images
                            if(jsonObject1.optString("type").equalsIgnoreCase("1")) {
                                // getString throws if a type-1 entry lacks "image", which ends the
                                // loop and skips setting the adapter, so nothing is shown.
                                imagesModel.setImgUrl(jsonObject1.getString("image"));
                                mImagesList.add(imagesModel);
                            }
                        }
                        // Logs how many images passed the type filter.
                        Log.e("imageSize", String.valueOf(mImagesList.size()));
                        // The adapter is built only after filtering, over the finished list.
                        adapterImages = new ImagesAdapter(getActivity(), mImagesList);
                        mRvImages.setAdapter(adapterImages);
                        adapterImages.notifyDataSetChanged();

                    } else {
                        // A false status shows the server's message and leaves the grid without an
                        // adapter.
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

}
