/*
 * Loads news items from the server and shows them in a vertical list, choosing Arabic or default
 * titles and details from the stored language setting. onCreateView binds the views and adapter
 * first and then starts one asynchronous request. The callback refills the list shared with the
 * adapter and notifies the adapter once. A false status shows the server's message, and the menu
 * view opens the drawer of the hosting MainActivity.
 */
package com.ixrilix.flight.view.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrilix.flight.R;
import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.modal.NewsModal;
import com.ixrilix.flight.network.MyApiEndpointInterface;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.utils.Util;
import com.ixrilix.flight.view.activates.MainActivity;
import com.ixrilix.flight.view.adapters.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Created with the fragment and passed to every adapter built in initView. Each response
     * refills it in place.
     */
    private List<NewsModal> newsModalList = new ArrayList<>();
    private NewsAdapter mNewsAdapter;
    private ImageView menu;
    private String TAG = NewsFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment, container, false);

        // initView runs first so the adapter exists before the callback notifies it. Each new view
        // starts a fresh request.
        initView(view);
        callWebserviceNews();
        return view;
    }

    private void callWebserviceNews() {
        // Both callbacks hide this progress first, so every path after enqueue clears it.
        Util.showProgress(getActivity());
        TripStatusApplication.getInstance().getRequestQueue().create(MyApiEndpointInterface.class)
                .news()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Util.hideProgress();
                        try {
                            JSONObject object = new JSONObject(Util.convertRetrofitResponce(response)).getJSONObject("response");
                            // Entries are read with optString, so missing fields give default text
                            // instead of failing.
                            if (object.getBoolean("status")) {
                                try {
                                    // A missing data array throws before the clear below, so the
                                    // previous items remain.
                                    JSONArray array = object.getJSONArray("data");
                                    // A recreated view fetches again, so the items of the last
                                    // fetch go first.
                                    newsModalList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        NewsModal newsModal = new NewsModal();
                                        newsModal.setId(jsonObject.optString("id"));
                                        newsModal.setSlug(jsonObject.optString("slug"));
                                        newsModal.setImage(jsonObject.optString("image"));
                                        newsModal.setCreated(jsonObject.optString("created"));
                                        newsModal.setModified(jsonObject.optString("modified"));
                                        // Arabic UI shows the Arabic title and details
                                        if (TripStatusPreferences.getUnit("language", getActivity()).equalsIgnoreCase("ar")) {
                                            newsModal.setTitle(jsonObject.optString("ara_title"));
                                            newsModal.setDetails(jsonObject.optString("ara_details"));
                                        } else {
                                            newsModal.setTitle(jsonObject.optString("title"));
                                            newsModal.setDetails(jsonObject.optString("details"));
                                        }
                                        newsModalList.add(newsModal);
                                    }

                                    // One notify after the loop covers the cleared list and all
                                    // appended items.
                                    mNewsAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    // Reached when an entry in data is not an object, after the
                                    // clear. The list then holds only the earlier entries, and the
                                    // notify above is skipped.
                                    Log.e(TAG, e.toString());
                                }

                            } else {
                                // getString makes message required; without it, the outer catch
                                // logs the error and nothing is shown.
                                Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failure only hides the progress, with no log or message. The list
                        // keeps its previous items.
                        Util.hideProgress();
                    }
                });
    }


    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        menu = view.findViewById(R.id.menu);

        mNewsAdapter = new NewsAdapter(getActivity(), newsModalList);
        // The one-argument LinearLayoutManager lays items out vertically, top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(mNewsAdapter);

        menu.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu:
                ((MainActivity) getActivity()).openDrawer();
                break;
        }
    }
}
