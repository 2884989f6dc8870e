/*
 * Holds a saved flight: id, user_id, flight_id, the raw flight_data text and a SegmentsModal.
 */
package com.ixrilix.flight.modal;

public class MyFlightModal {
    String id;
    String user_id;
    String flight_id;
    /**
     * flight_data and segmentsModal are set separately. Setting one does not update the other, so
     * the two can disagree.
     */
    String flight_data;
    SegmentsModal segmentsModal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setFlight_id(String flight_id) {
        this.flight_id = flight_id;
    }

    public void setFlight_data(String flight_data) {
        this.flight_data = flight_data;
    }

    public SegmentsModal getSegmentsModal() {
        return segmentsModal;
    }

    public void setSegmentsModal(SegmentsModal segmentsModal) {
        this.segmentsModal = segmentsModal;
    }
}
