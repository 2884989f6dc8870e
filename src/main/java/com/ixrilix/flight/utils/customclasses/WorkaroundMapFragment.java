/*
 * onCreateView takes the map view built by the superclass and lays a full-size transparent
 * TouchableWrapper over it. The wrapper calls the listener given to setListener on each touch down
 * and touch up, then lets the event continue to the map. setListener has to be called before the
 * first touch arrives, since dispatch calls mListener directly.
 */
package com.ixrilix.flight.utils.customclasses;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A {@link com.google.android.gms.maps.SupportMapFragment} overlaid with a transparent
 * layer that reports touch down and up events to a listener.
 */

public class WorkaroundMapFragment extends SupportMapFragment {

  private OnTouchListener mListener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, parent, savedInstanceState);

    TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
    int color = getResources().getColor(android.R.color.transparent);
    frameLayout.setBackgroundColor(color);

    // The cast relies on the superclass returning a ViewGroup, which lets the wrapper be added as
    // a child on top of the map.
    ViewGroup parentLayout = (ViewGroup) view;
    parentLayout.addView(frameLayout, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    return view;
  }

  public void setListener(OnTouchListener listener) {
    mListener = listener;
  }
  public class TouchableWrapper extends FrameLayout {
    public TouchableWrapper(Context context) {
      super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
      // Only down and up reach the listener, so a tap fires it twice; move and cancel events pass
      // through unreported.
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          mListener.onTouch();
          break;

        case MotionEvent.ACTION_UP:
          // Map is released
          mListener.onTouch();
          break;
      }

      // Default dispatch leaves the event unconsumed by this empty layer, so the map beneath still
      // gets it for panning and zooming.
      return super.dispatchTouchEvent(event);
    }
  }

  public interface OnTouchListener {
    void onTouch();
  }
}
