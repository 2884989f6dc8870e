/*
 * Holds an airport's code and name as plain text, each null until its setter is called.
 */
package com.ixrilix.flight.modal;

public class AirportModal {
    String code;
    String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
