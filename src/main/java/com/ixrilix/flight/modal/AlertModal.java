/*
 * Holds one flight alert as text fields plus four time objects for filed and estimated departure
 * and arrival. Every field starts null and changes only through its setter. Nothing here checks or
 * converts a value, so dates, ids and emails stay exactly as given. Getters return the stored
 * references, so a caller changing a returned time object changes this alert's object too.
 */
package com.ixrilix.flight.modal;

public class AlertModal {
    String id;
    String airlineName;
    /**
     * user_id, type, start_date, end_date, alert_option, created, email and friend_email have
     * setters but no getters. Code outside this package can write them but not read them back.
     */
    String user_id;
    String flight_id;
    String type;
    /**
     * start_date and end_date are free text with no format enforced.
     * Util.convertStringIntoMilisecond expects yyyy-MM-dd and throws ParseException on text that
     * does not match.
     */
    String start_date;
    String end_date;
    String alert_option;
    String created;
    String modified;
    String email;
    String friend_email;
    String originident;
    /**
     * Origin data comes in three forms: ident, airport name and city. The des fields below mirror
     * them for the destination.
     */
    String originAirport_name;
    String originCity;
    String desident;
    String desAirport_name;
    String desCity;
    String imgLogo;
    String flightNumber;
    /**
     * The four time objects are separate instances, so setting the estimated departure leaves the
     * filed one unchanged. Comparing planned and estimated times needs both to be set.
     */
    EstimatedDepartureTimeModal estimatedDepartureTimeModal;
    EstimatedArrivalTimeModal estimatedArrivalTimeModal;
    FiledDepartureTimeModal filedDepartureTimeModal;
    FiledArrivalTimeModal filedArrivalTimeModal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFlight_id() {
        return flight_id;
    }

    public void setFlight_id(String flight_id) {
        this.flight_id = flight_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setAlert_option(String alert_option) {
        this.alert_option = alert_option;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFriend_email(String friend_email) {
        this.friend_email = friend_email;
    }

    /**
     * Returns the origin ident exactly as set, with no trimming or case change.
     */
    public String getOriginident() {
        return originident;
    }

    public void setOriginident(String originident) {
        this.originident = originident;
    }

    public String getOriginAirport_name() {
        return originAirport_name;
    }

    public void setOriginAirport_name(String originAirport_name) {
        this.originAirport_name = originAirport_name;
    }

    public String getOriginCity() {
        return originCity;
    }

    public void setOriginCity(String originCity) {
        this.originCity = originCity;
    }

    public String getDesident() {
        return desident;
    }

    public void setDesident(String desident) {
        this.desident = desident;
    }

    public String getDesAirport_name() {
        return desAirport_name;
    }

    public void setDesAirport_name(String desAirport_name) {
        this.desAirport_name = desAirport_name;
    }

    public String getDesCity() {
        return desCity;
    }

    public void setDesCity(String desCity) {
        this.desCity = desCity;
    }

    public String getImgLogo() {
        return imgLogo;
    }

    public void setImgLogo(String imgLogo) {
        this.imgLogo = imgLogo;
    }

    /**
     * flightNumber is text, so leading zeros such as 007 are kept as given.
     */
    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    /**
     * Returns null until setEstimatedDepartureTimeModal runs, so a caller reading getEpoch from it
     * must check for null first.
     */
    public EstimatedDepartureTimeModal getEstimatedDepartureTimeModal() {
        return estimatedDepartureTimeModal;
    }

    public void setEstimatedDepartureTimeModal(EstimatedDepartureTimeModal estimatedDepartureTimeModal) {
        this.estimatedDepartureTimeModal = estimatedDepartureTimeModal;
    }

    public EstimatedArrivalTimeModal getEstimatedArrivalTimeModal() {
        return estimatedArrivalTimeModal;
    }

    public void setEstimatedArrivalTimeModal(EstimatedArrivalTimeModal estimatedArrivalTimeModal) {
        this.estimatedArrivalTimeModal = estimatedArrivalTimeModal;
    }

    public FiledDepartureTimeModal getFiledDepartureTimeModal() {
        return filedDepartureTimeModal;
    }

    public void setFiledDepartureTimeModal(FiledDepartureTimeModal filedDepartureTimeModal) {
        this.filedDepartureTimeModal = filedDepartureTimeModal;
    }

    public FiledArrivalTimeModal getFiledArrivalTimeModal() {
        return filedArrivalTimeModal;
    }

    public void setFiledArrivalTimeModal(FiledArrivalTimeModal filedArrivalTimeModal) {
        this.filedArrivalTimeModal = filedArrivalTimeModal;
    }
}
