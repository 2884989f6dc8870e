/*
 * Holds one tracking point as text: timestamp, latitude, longitude, groundspeed, altitude,
 * altitude_status, update_type and altitude_change.
 */
package com.ixrilix.flight.modal;

public class TrackModal {
    String timestamp;
    /**
     * latitude and longitude are text with setters only. Double.parseDouble on them throws
     * NullPointerException on null and NumberFormatException on non-numeric text.
     */
    String latitude;
    String longitude;
    String groundspeed;
    String altitude;
    String altitude_status;
    String update_type;
    String altitude_change;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getGroundspeed() {
        return groundspeed;
    }

    public void setGroundspeed(String groundspeed) {
        this.groundspeed = groundspeed;
    }

    /**
     * Returns altitude as the raw text that was set, not as a number.
     */
    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setAltitude_status(String altitude_status) {
        this.altitude_status = altitude_status;
    }

    public void setUpdate_type(String update_type) {
        this.update_type = update_type;
    }

    public void setAltitude_change(String altitude_change) {
        this.altitude_change = altitude_change;
    }
}
