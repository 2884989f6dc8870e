/*
 * Holds one estimated departure time as six text fields. Each is set on its own, and none is
 * derived from another.
 */
package com.ixrilix.flight.modal;

public class EstimatedDepartureTimeModal {
    String epoch;
    String tz;
    String dow;
    String time;
    String date;
    String localtime;

    public String getEpoch() {
        return epoch;
    }

    public void setEpoch(String epoch) {
        this.epoch = epoch;
    }

    /**
     * Only epoch has a getter here. The other five fields can be read only from inside this
     * package.
     */
    public void setTz(String tz) {
        this.tz = tz;
    }

    public void setDow(String dow) {
        this.dow = dow;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLocaltime(String localtime) {
        this.localtime = localtime;
    }
}
