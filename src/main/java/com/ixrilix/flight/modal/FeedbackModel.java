/*
 * Holds one feedback entry for display: flightName, userName, dateTime, imgUrl, comment, rating,
 * refNo and dep. Each is text with its own getter and setter.
 */
package com.ixrilix.flight.modal;

public class FeedbackModel {
    String flightName;
    String userName;
    /**
     * dateTime is stored as given, with no format check, so any display code shows whatever text
     * was set.
     */
    String dateTime;
    String imgUrl;
    String comment;
    /**
     * rating is text. Converting it with Float.parseFloat throws NullPointerException on null and
     * NumberFormatException on non-numeric text.
     */
    String rating;
    String refNo;
    String dep;

    public String getFlightName() {
        return flightName;
    }

    public void setFlightName(String flightName) {
        this.flightName = flightName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }
}
