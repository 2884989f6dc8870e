/*
 * Holds one flight segment. It has identity fields, status flags, filed figures, delays, progress,
 * aircraft type, airline name and two images. It also has origin and destination objects and six
 * time objects covering filed, estimated and actual departure and arrival. Every value is text or
 * an object reference set through its setter. Nothing is parsed, checked or derived here, and
 * getters return the stored references.
 */
package com.ixrilix.flight.modal;

public class SegmentsModal {
    String ident;
    String faFlightID;
    String airline;
    String airline_iata;
    String flightnumber;
    String tailnumber;
    String type;
    /**
     * blocked, diverted and cancelled are text, not booleans, so any test on them is a string
     * comparison. Null means the value was never set.
     */
    String blocked;
    String diverted;
    String cancelled;
    /**
     * filed_ete, filed_airspeed_kts and distance_filed have setters only. Outside this package
     * they can be written but not read.
     */
    String filed_ete;
    String filed_airspeed_kts;
    String distance_filed;
    /**
     * departure_delay and arrival_delay are stored raw, with no unit or sign rule applied here.
     */
    String departure_delay;
    String arrival_delay;
    /**
     * status is returned exactly as set, with no mapping to a fixed set of values.
     */
    String status;
    /**
     * progress_percent is text. Integer.parseInt on it throws NumberFormatException on null, empty
     * or decimal text such as 42.5.
     */
    String progress_percent;
    String aircrafttype;
    String full_aircrafttype;
    String adhoc;
    String airline_name;
    /**
     * imgUrl and imgLogo are separate fields, each with its own getter, so setting one leaves the
     * other unchanged.
     */
    String imgUrl;
    String imgLogo;
    /**
     * originModal and destinationModal stay null until set, so calling getCity or getAirport_name
     * on them needs a null check first.
     */
    OriginModal originModal;
    DestinationModal destinationModal;
    FiledDepartureTimeModal filedDepartureTimeModal;
    EstimatedDepartureTimeModal estimatedDepartureTimeModal;
    /**
     * The actual departure and arrival objects have setters but no getters, unlike the filed and
     * estimated ones. Code outside this package cannot read them back.
     */
    ActualDepartureTimeModal actualDepartureTimeModal;
    FiledArrivalTimeModal filedArrivalTimeModal;
    EstimatedArrivalTimeModal estimatedArrivalTimeModal;
    ActualArrivalTimeModal actualArrivalTimeModal;

    /**
     * Returns ident exactly as set, with no trimming or case change.
     */
    public String getIdent() {
        return ident;
    }

    public void setIdent(String ident) {
        this.ident = ident;
    }

    public void setFaFlightID(String faFlightID) {
        this.faFlightID = faFlightID;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setAirline_iata(String airline_iata) {
        this.airline_iata = airline_iata;
    }

    public void setFlightnumber(String flightnumber) {
        this.flightnumber = flightnumber;
    }

    public void setTailnumber(String tailnumber) {
        this.tailnumber = tailnumber;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public void setDiverted(String diverted) {
        this.diverted = diverted;
    }

    public void setCancelled(String cancelled) {
        this.cancelled = cancelled;
    }

    public void setFiled_ete(String filed_ete) {
        this.filed_ete = filed_ete;
    }

    public void setFiled_airspeed_kts(String filed_airspeed_kts) {
        this.filed_airspeed_kts = filed_airspeed_kts;
    }

    public void setDistance_filed(String distance_filed) {
        this.distance_filed = distance_filed;
    }

    public void setDeparture_delay(String departure_delay) {
        this.departure_delay = departure_delay;
    }

    public void setArrival_delay(String arrival_delay) {
        this.arrival_delay = arrival_delay;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProgress_percent(String progress_percent) {
        this.progress_percent = progress_percent;
    }

    public String getAircrafttype() {
        return aircrafttype;
    }

    public void setAircrafttype(String aircrafttype) {
        this.aircrafttype = aircrafttype;
    }

    public void setFull_aircrafttype(String full_aircrafttype) {
        this.full_aircrafttype = full_aircrafttype;
    }

    public void setAdhoc(String adhoc) {
        this.adhoc = adhoc;
    }

    public String getAirline_name() {
        return airline_name;
    }

    public void setAirline_name(String airline_name) {
        this.airline_name = airline_name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgLogo() {
        return imgLogo;
    }

    public void setImgLogo(String imgLogo) {
        this.imgLogo = imgLogo;
    }

    /**
     * Returns the stored OriginModal itself, so changes made through it show up in this segment.
     */
    public OriginModal getOriginModal() {
        return originModal;
    }

    public void setOriginModal(OriginModal originModal) {
        this.originModal = originModal;
    }

    public DestinationModal getDestinationModal() {
        return destinationModal;
    }

    public void setDestinationModal(DestinationModal destinationModal) {
        this.destinationModal = destinationModal;
    }

    public FiledDepartureTimeModal getFiledDepartureTimeModal() {
        return filedDepartureTimeModal;
    }

    public void setFiledDepartureTimeModal(FiledDepartureTimeModal filedDepartureTimeModal) {
        this.filedDepartureTimeModal = filedDepartureTimeModal;
    }

    public EstimatedDepartureTimeModal getEstimatedDepartureTimeModal() {
        return estimatedDepartureTimeModal;
    }

    public void setEstimatedDepartureTimeModal(EstimatedDepartureTimeModal estimatedDepartureTimeModal) {
        this.estimatedDepartureTimeModal = estimatedDepartureTimeModal;
    }

    public void setActualDepartureTimeModal(ActualDepartureTimeModal actualDepartureTimeModal) {
        this.actualDepartureTimeModal = actualDepartureTimeModal;
    }

    public FiledArrivalTimeModal getFiledArrivalTimeModal() {
        return filedArrivalTimeModal;
    }

    public void setFiledArrivalTimeModal(FiledArrivalTimeModal filedArrivalTimeModal) {
        this.filedArrivalTimeModal = filedArrivalTimeModal;
    }

    public EstimatedArrivalTimeModal getEstimatedArrivalTimeModal() {
        return estimatedArrivalTimeModal;
    }

    public void setEstimatedArrivalTimeModal(EstimatedArrivalTimeModal estimatedArrivalTimeModal) {
        this.estimatedArrivalTimeModal = estimatedArrivalTimeModal;
    }

    public void setActualArrivalTimeModal(ActualArrivalTimeModal actualArrivalTimeModal) {
        this.actualArrivalTimeModal = actualArrivalTimeModal;
    }
}
