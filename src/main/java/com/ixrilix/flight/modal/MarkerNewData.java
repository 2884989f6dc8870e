/*
 * Holds one point as latitude and longtitude doubles, both 0.0 until set.
 */
package com.ixrilix.flight.modal;

public class MarkerNewData {
    double latitude;
    double longtitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }
}
