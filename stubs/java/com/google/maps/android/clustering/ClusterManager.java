// Stand-in for the Maps utility library's ClusterManager: groups the items added to it (the app adds none).
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener {

    private final MarkerCollection clusterMarkers = new MarkerCollection();

    public ClusterManager(Context context, GoogleMap map) {
    }

    /**
     * The markers drawn for clusters: none, as no item is ever added.
     */
    public MarkerCollection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    /**
     * Without items there is nothing to group or draw.
     */
    public void cluster() {
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    /**
     * No marker is a cluster marker, so the map goes on to its default (the info window).
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    public static class MarkerCollection {

        private final List<Marker> markers = new ArrayList<>();

        public Collection<Marker> getMarkers() {
            return markers;
        }
    }
}
