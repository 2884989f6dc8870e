// Stand-in for Google Maps' BitmapDescriptor: a marker image, which the stand-in map never draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
