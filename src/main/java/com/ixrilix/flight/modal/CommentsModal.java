/*
 * Holds one comment on a flight as text: the feedback, a rating, the flight reference number and
 * name, the airline, and the author's username and profile image. Each field is null until it is
 * set.
 */
package com.ixrilix.flight.modal;

public class CommentsModal {
    String id;
    String user_id;
    /**
     * is_approved and rating are text, not boolean or number. To use rating as a number, a caller
     * must parse it, for example with Integer.parseInt, and handle NumberFormatException on null
     * or non-numeric text.
     */
    String is_approved;
    String feedback;
    String rating;
    String flight_ref_no;
    String flight_name;
    String airlines_name;
    String created;
    String modified;
    String profile_image;
    String username;

    /**
     * Only feedback, modified, profile_image and username have getters. The other fields can be
     * read only from inside this package.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setIs_approved(String is_approved) {
        this.is_approved = is_approved;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setFlight_ref_no(String flight_ref_no) {
        this.flight_ref_no = flight_ref_no;
    }

    public void setFlight_name(String flight_name) {
        this.flight_name = flight_name;
    }

    public void setAirlines_name(String airlines_name) {
        this.airlines_name = airlines_name;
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

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
