/*
 * Holds a destination airport's code, alternate ident, city and airport name as text, each null
 * until set.
 */
package com.ixrilix.flight.modal;

public class DestinationModal {
    String code;
    String city;
    String alternate_ident;
    String airport_name;

    /**
     * code has a setter but no getter, so it cannot be read back from outside this package.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAlternate_ident() {
        return alternate_ident;
    }

    public void setAlternate_ident(String alternate_ident) {
        this.alternate_ident = alternate_ident;
    }

    public String getAirport_name() {
        return airport_name;
    }

    public void setAirport_name(String airport_name) {
        this.airport_name = airport_name;
    }
}
