/*
 * Holds one filed arrival time as six text fields: epoch, tz, dow, time, date and localtime. Each
 * is set on its own, with no conversion between them.
 */
package com.ixrilix.flight.modal;

public class FiledArrivalTimeModal {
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

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public void setDow(String dow) {
        this.dow = dow;
    }

    /**
     * time is raw text. Util.getTimeAndDayType reads from index 5, so a value shorter than five
     * characters makes it throw StringIndexOutOfBoundsException.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLocaltime(String localtime) {
        this.localtime = localtime;
    }
}
