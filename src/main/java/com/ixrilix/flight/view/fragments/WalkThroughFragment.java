/*
 * Builds one page of the walkthrough. newInstance stores a page number in the arguments, and
 * onCreateView reads it back to pick the picture, title and description for pages 0 to 3. Each
 * page also has Register and Login buttons. Each button opens its screen and then finishes the
 * host activity. Creating any page stores "first_time" as "no".
 */
package com.ixrilix.flight.view.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilix.flight.R;
import com.ixrilix.flight.utils.TripStatusPreferences;
import com.ixrilix.flight.view.activates.LoginActivity;
import com.ixrilix.flight.view.activates.RegisterActivity;

public class WalkThroughFragment extends Fragment {
    /**
     * Key under which newInstance stores the page number and onCreateView reads it back.
     */
    private static final String ARG_PAGE_NUMBER = "page_number";
    TextView textView, tvDescription;
    ImageView layout, layout1;
    View rootview;
    private Button btnRegister, btnLogin;
    Context mContext;
    /**
     * The page is passed through setArguments rather than a constructor, so the value survives
     * when the system recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public static WalkThroughFragment newInstance(int pageNumber) {
        WalkThroughFragment fragment = new WalkThroughFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_NUMBER, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.walkthroughfragment, container, false);
        // mContext must be set before onClick, which uses it for the preference write and for both
        // intents.
        mContext=getActivity();
        // Views are bound before onClick so that the buttons exist when their listeners are
        // attached.
        finViewbyID();
        onClick();
        final Bundle bundle = getArguments();
        try {
            if (bundle != null) {
                int pageNumber = bundle.getInt(ARG_PAGE_NUMBER);
                // Page numbers outside 0 to 3 match no branch and keep the layout's own image and
                // texts.
                if (pageNumber == 0) {
                    layout.setImageResource(R.drawable.walk_new_4);
                    textView.setText(getResources().getString(R.string.first_text));
                    tvDescription.setText(getResources().getString(R.string.first_text_des));
                }
                if (pageNumber == 1) {
                    layout.setImageResource(R.drawable.walk_new_3);
                    textView.setText(getResources().getString(R.string.second_text));
                    tvDescription.setText(getResources().getString(R.string.second_text_des));

                }
                if (pageNumber == 2) {
                    layout.setImageResource(R.drawable.walk_new_1);
                    textView.setText(getResources().getString(R.string.three_text));
                    tvDescription.setText(getResources().getString(R.string.three_text_des));
                }
                if (pageNumber == 3) {
                    layout.setImageResource(R.drawable.walk_new_2);
                    textView.setText(getResources().getString(R.string.result_text));
                    tvDescription.setText(getResources().getString(R.string.result_text_des));
                }
            } else {
                // With no arguments, only the background is set, behind whatever image and texts
                // the layout already holds.
                layout.setBackgroundResource(R.drawable.walk_new_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootview;
    }
    private void onClick() {
        // This is written when the page view is created, not when a button is tapped, so showing
        // any page stores the value.
        TripStatusPreferences.setUnit("first_time", "no", mContext);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is finished after the new screen starts, so Back from that
                // screen does not return to the walkthrough. The cast holds because mContext comes
                // from getActivity.
                Intent intt = new Intent(mContext, RegisterActivity.class);
                startActivity(intt);
                ((Activity)mContext).finish();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intt = new Intent(mContext, LoginActivity.class);
                startActivity(intt);
                ((Activity)mContext).finish();
            }
        });
    }
    /**
     * Binds the two buttons, the title and description views and the main image that onCreateView
     * and onClick use.
     */
    private void finViewbyID() {
        btnRegister =rootview.findViewById(R.id.btnRegister) ;
        btnLogin =rootview.findViewById(R.id.btnLogin) ;
        textView =rootview.findViewById(R.id.text) ;
        tvDescription =rootview.findViewById(R.id.textDescription) ;
        layout =rootview.findViewById(R.id.layout) ;
    }
}
