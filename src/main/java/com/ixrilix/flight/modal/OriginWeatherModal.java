/*
 * Plain bean holding one weather report for an origin airport. Each field is a String with a
 * getter and setter, and no value is parsed, checked or converted, so numbers such as pressure,
 * temperature, visibility and wind speed stay in the caller's textual form. Fields are null until
 * set. The field set is identical to DestinationWeatherModal, so both can be filled by the same
 * steps.
 */
package com.ixrilix.flight.modal;

public class OriginWeatherModal {
    /**
     * Package-private fields, so classes in the same package can access them directly, bypassing
     * the accessors.
     */
    String airport;
    String time;
    String cloud_friendly;
    String cloud_altitude;
    String cloud_type;
    String pressure;
    String temp_air;
    String temp_dewpoint;
    /**
     * No range check: a relative humidity value is stored exactly as the text passed in.
     */
    String temp_relhum;
    String visibility;
    String wind_friendly;
    String wind_direction;
    /**
     * Speed and gust are separate; the gust may remain null while wind_speed is set.
     */
    String wind_speed;
    String wind_speed_gust;
    /**
     * Independent of the split-out fields above; updating raw_data does not update or clear them.
     */
    String raw_data;
    String conditions;

    public String getAirport() {
        return airport;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCloud_friendly() {
        return cloud_friendly;
    }

    public void setCloud_friendly(String cloud_friendly) {
        this.cloud_friendly = cloud_friendly;
    }

    public String getCloud_altitude() {
        return cloud_altitude;
    }

    public void setCloud_altitude(String cloud_altitude) {
        this.cloud_altitude = cloud_altitude;
    }

    public String getCloud_type() {
        return cloud_type;
    }

    public void setCloud_type(String cloud_type) {
        this.cloud_type = cloud_type;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getTemp_air() {
        return temp_air;
    }

    public void setTemp_air(String temp_air) {
        this.temp_air = temp_air;
    }

    public String getTemp_dewpoint() {
        return temp_dewpoint;
    }

    public void setTemp_dewpoint(String temp_dewpoint) {
        this.temp_dewpoint = temp_dewpoint;
    }

    public String getTemp_relhum() {
        return temp_relhum;
    }

    public void setTemp_relhum(String temp_relhum) {
        this.temp_relhum = temp_relhum;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getWind_friendly() {
        return wind_friendly;
    }

    public void setWind_friendly(String wind_friendly) {
        this.wind_friendly = wind_friendly;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public void setWind_direction(String wind_direction) {
        this.wind_direction = wind_direction;
    }

    public String getWind_speed() {
        return wind_speed;
    }

    public void setWind_speed(String wind_speed) {
        this.wind_speed = wind_speed;
    }

    public String getWind_speed_gust() {
        return wind_speed_gust;
    }

    public void setWind_speed_gust(String wind_speed_gust) {
        this.wind_speed_gust = wind_speed_gust;
    }

    public String getRaw_data() {
        return raw_data;
    }

    public void setRaw_data(String raw_data) {
        this.raw_data = raw_data;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }
}
