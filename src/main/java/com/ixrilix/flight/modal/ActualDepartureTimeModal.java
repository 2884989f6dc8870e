/*
 * Holds an actual departure time as an epoch value in string form.
 */
package com.ixrilix.flight.modal;

public class ActualDepartureTimeModal {
    String epoch;

    public String getEpoch() {
        return epoch;
    }

    public void setEpoch(String epoch) {
        this.epoch = epoch;
    }
}
