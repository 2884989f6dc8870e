/*
 * Holds one map marker: latitude, longtitude, source, destination, ident, flightId, groundSpeed,
 * altitude, bearing and a list of MarkerNewData points. Numbers default to zero, and the strings
 * and list default to null, until set.
 */
package com.ixrilix.flight.modal;

import java.util.ArrayList;

public class MarkerData {
    /**
     * latitude and longtitude default to 0.0, so an unset marker reads as the point 0,0 instead of
     * failing.
     */
    double latitude;
    double longtitude;
    String source;
    String ident;
    String destination;
    int groundSpeed;
    int altitude;
    String flightId;
    /**
     * bearing defaults to 0, and nothing here limits it to a range such as 0 to 360.
     */
    float bearing;
    ArrayList<MarkerNewData> markerNewDataArrayLat;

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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public int getGroundSpeed() {
        return groundSpeed;
    }

    public void setGroundSpeed(int groundSpeed) {
        this.groundSpeed = groundSpeed;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public String getFlightId() {
        return flightId;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /**
     * Returns the stored list itself, not a copy, so adding points through it changes this marker.
     * It is null until its setter runs.
     */
    public ArrayList<MarkerNewData> getMarkerNewDataArrayLat() {
        return markerNewDataArrayLat;
    }

    public void setMarkerNewDataArrayLat(ArrayList<MarkerNewData> markerNewDataArrayLat) {
        this.markerNewDataArrayLat = markerNewDataArrayLat;
    }
}
