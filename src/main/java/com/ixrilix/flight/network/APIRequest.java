/*
 * Builds the request payloads for the flight-status backend, one static method per server action,
 * with no state of its own between calls. Each method fills a fresh JSONObject with the caller's
 * strings under fixed snake_case keys and usually adds SELECT_LANGUAGE under "language". It then
 * converts the object into a Map<String, Object> through ConvertJsonToMap, which fits the @Body
 * Map parameters declared in MyApiEndpointInterface. userEditProfile instead returns an OkHttp
 * RequestBody holding the JSON text. getNearestFlight also reads TripStatusApplication.location,
 * so that location must exist before it is called.
 */
package com.ixrilix.flight.network;

import com.ixrilix.flight.TripStatusApplication;
import com.ixrilix.flight.utils.ConvertJsonToMap;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import static com.ixrilix.flight.constants.S.SELECT_LANGUAGE;

/**
 * With org.json, put(key, null) removes the key rather than storing null, so any null argument
 * simply leaves that field out of the payload. Each method declares JSONException because put can
 * throw it, for example for a non-finite double.
 */
public class APIRequest {

    /**
     * The wire keys are fixed by the put calls, not by the parameter names: fname goes out as
     * first_name and isd_code as country_code. Renaming a parameter is harmless, but editing a key
     * string changes what the server receives.
     */
    public static Map<String, Object> signUpRequest(String deviceID, String devicetype, String password, String fname, String mail, String mobnum, String isd_code) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("device_id", deviceID);
        myData.put("device_type", devicetype);
        myData.put("password", password);
        myData.put("first_name", fname);
        myData.put("email", mail);
        myData.put("mobile_number", mobnum);
        myData.put("country_code", isd_code);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * The payload carries only the mobile number and the language, with no device or user
     * identifiers.
     */
    public static Map<String, Object> firstOtp(String mobile_number) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("mobile_number", mobile_number);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * The parameter order here (email, password, type, id) differs from signUpRequest (id, type,
     * ...). Callers passing positional strings must follow each signature exactly, since every
     * argument is a String and a swap will still compile.
     */
    public static Map<String, Object> loginRequest(String email, String password, String devicetype, String deviceID) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("email", email);
        myData.put("password", password);
        myData.put("device_type", devicetype);
        myData.put("device_id", deviceID);
        myData.put("email", email);
        myData.put("language", SELECT_LANGUAGE);

        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * type is forwarded verbatim; this method does not check or map it.
     */
    public static Map<String, Object> memberShipDetailCount(String user_id, String type) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("type", type);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * The single argument is sent as user_id.
     */
    public static Map<String, Object> fetchCouponStatus(String args) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", args);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * The language being saved is not a parameter; it is whatever SELECT_LANGUAGE holds when this
     * builder runs.
     */
    public static Map<String, Object> updateLanguageRequest(String user_id, String remember_token) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    public static Map<String, Object> forgotPasswordRequest(String email) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("email", email);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * The payload is built from an empty JSONObject, with no language key, so the converted map
     * carries no fields.
     */
    public static Map<String, Object> checkStatusRequest() throws JSONException {
        JSONObject myData = new JSONObject();
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * Unlike most builders here, this payload has no language and no remember_token, only user_id.
     */
    public static Map<String, Object> logoutRequest(String user_id) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    public static Map<String, Object> staticRequest(String page_slug) throws JSONException {
        JSONObject myData = new JSONObject();
        // The comparison ignores case, so "en" or "EN" both send the three-letter "eng", while any
        // other value such as "fr" is sent unchanged. A null SELECT_LANGUAGE would throw a
        // NullPointerException on this call.
        if (SELECT_LANGUAGE.equalsIgnoreCase("en")) {
            myData.put("page_slug", page_slug);
            myData.put("language", "eng");
        } else {
            myData.put("page_slug", page_slug);
            myData.put("language", SELECT_LANGUAGE);
        }
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * Both passwords are sent as plain fields, and nothing here compares them or checks their
     * format.
     */
    public static Map<String, Object> changePasswordRequest(String old_password, String new_password, String user_id, String remember_token) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("old_password", old_password);
        myData.put("new_password", new_password);
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * is_notification is sent as the String given, with no conversion to a boolean or number.
     */
    public static Map<String, Object> notificationStatusRequest(String remember_token, String is_notification, String user_id) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("is_notification", is_notification);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * Unlike the other builders, this one skips ConvertJsonToMap and returns an OkHttp
     * RequestBody.
     */
    public static RequestBody userEditProfile(String remember_token, String first_name, String country_code, String mobile_number, String user_id) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("first_name", first_name);
        myData.put("country_code", country_code);
        myData.put("mobile_number", mobile_number);
        myData.put("language", SELECT_LANGUAGE);
        // The body content is the JSON text of myData, labelled with the parsed media type. OkHttp
        // encodes a String body as UTF-8 when the media type names no charset.
        RequestBody convertedObject = RequestBody.create(MediaType.parse("multipart/form-data"), myData.toString());
        return convertedObject;
    }


    public static Map<String, Object> searchAirports(String airport_name) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("airport_name", airport_name);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    public static Map<String, Object> searchAirlines(String airline_name) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("airline_name", airline_name);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * All four filters are always put. A null filter drops its key, while an empty string is still
     * sent as a present value.
     */
    public static Map<String, Object> searchFlights(String origin, String destination, String airline, String flightno) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("origin", origin);
        myData.put("destination", destination);
        myData.put("airline", airline);
        myData.put("flightno", flightno);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * rating and departure_time are passed through as strings in whatever format the caller
     * supplies.
     */
    public static Map<String, Object> saveFeedback(String user_id, String feedback, String rating, String flight_ref_no, String remember_token, String flight_name, String airlines_name, String departure_time) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("feedback", feedback);
        myData.put("rating", rating);
        myData.put("flight_ref_no", flight_ref_no);
        myData.put("remember_token", remember_token);
        myData.put("flight_name", flight_name);
        myData.put("airlines_name", airlines_name);
        myData.put("departure_time", departure_time);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    public static Map<String, Object> showComments(String user_id, String flight_ref_no) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("flight_ref_no", flight_ref_no);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    public static Map<String, Object> purchaseApi(String user_id, String transaction_id) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        // The amount is fixed in code and is not taken from the caller, so every payload from this
        // method carries the same amount whatever transaction_id is.
        myData.put("amount", "$10");
        myData.put("transaction_id", transaction_id);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    public static Map<String, Object> couponCodeApi(String user_id, String coupon_code) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("coupon_code", coupon_code);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * flight_data is stored as a String value. If the caller passes JSON text, it travels as one
     * quoted string inside the payload, not as a nested object.
     */
    public static Map<String, Object> saveFlights(String user_id, String flight_id, String remember_token, String flight_data) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("flight_id", flight_id);
        myData.put("remember_token", remember_token);
        myData.put("flight_data", flight_data);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * The one identifier is sent under both keys. For example, flightDetails("ABC123", t) yields
     * ident = "ABC123" and faFlightID = "ABC123", together with departure_time = t.
     */
    public static Map<String, Object> flightDetails(String flight_ident, String departure_time) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("ident", flight_ident);
        myData.put("departure_time", departure_time);
        myData.put("faFlightID", flight_ident);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * Here ident and faFlightID come from separate arguments and can differ. departure_time is
     * always sent blank, never omitted, because a present empty string is not removed the way null
     * is.
     */
    public static Map<String, Object> flightDetailsRadar(String ident, String faFlightID) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("ident", ident);
        myData.put("departure_time", "");
        myData.put("faFlightID", faFlightID);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    public static Map<String, Object> showSavedFlights(String user_id, String remember_token) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * This builder takes fourteen positional String parameters, so a swapped argument compiles
     * silently. Each value is copied to the key of the same name; the position of language among
     * the puts does not matter because JSON keys are unordered.
     */
    public static Map<String, Object> saveAlertDetails(String user_id, String remember_token, String type, String flight_id, String email, String friend_email, String start_date, String end_date, String alert_option,String origin,String destination,String aircrafttype,String flight_image,String airline_name) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("type", type);
        myData.put("flight_id", flight_id);
        myData.put("email", email);
        myData.put("friend_email", friend_email);
        myData.put("start_date", start_date);
        myData.put("end_date", end_date);
        myData.put("alert_option", alert_option);
        myData.put("origin", origin);
        myData.put("destination", destination);
        myData.put("aircrafttype", aircrafttype);
        myData.put("flight_image", flight_image);
        myData.put("language", SELECT_LANGUAGE);
        myData.put("airline_name", airline_name);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    public static Map<String, Object> showAlerts(String user_id, String remember_token) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * An alert is identified by alert_id together with the user's id and token.
     */
    public static Map<String, Object> deleteAlertDetails(String alert_id, String user_id, String remember_token) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("alert_id", alert_id);
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * This has the same shape as deleteAlertDetails but keys the record by flight_id.
     */
    public static Map<String, Object> deleteFlightDetails(String flight_id, String user_id, String remember_token) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("flight_id", flight_id);
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * The sender is identified only by the name and email fields; no user_id or remember_token is
     * sent.
     */
    public static Map<String, Object> contactUs(String name, String email, String subject, String message) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("name", name);
        myData.put("email", email);
        myData.put("subject", subject);
        myData.put("message", message);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * notificationClearAll and nearByFlight build the same fields (user_id, remember_token,
     * language), as do showAlerts and showSavedFlights. Only the endpoint the map is sent to tells
     * them apart.
     */
    public static Map<String, Object> notificationListing(String user_id, String remember_token) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    public static Map<String, Object> notificationClearAll(String user_id, String remember_token) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * not_id names the notification to remove, alongside the user's credentials.
     */
    public static Map<String, Object> notificationDelete(String user_id, String remember_token, String not_id) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("not_id", not_id);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    public static Map<String, Object> nearByFlight(String user_id, String remember_token) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("user_id", user_id);
        myData.put("remember_token", remember_token);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    public static Map<String, Object> getFlightTrack(String flightno) throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("flightno", flightno);
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * gallery and showAllComments send only the language, so their payloads are identical.
     */
    public static Map<String, Object> gallery() throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    public static Map<String, Object> showAllComments() throws JSONException {
        JSONObject myData = new JSONObject();
        myData.put("language", SELECT_LANGUAGE);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }

    /**
     * The position comes from shared application state, not from parameters. It is the only
     * builder whose payload holds numbers rather than caller-supplied strings.
     */
    public static Map<String, Object> getNearestFlight() throws JSONException {
        JSONObject myData = new JSONObject();
        // TripStatusApplication.location must be set before this call, because a null location
        // throws a NullPointerException here. A NaN or infinite coordinate makes put throw a
        // JSONException.
        myData.put("latitude", TripStatusApplication.location.getLatitude());
        myData.put("longitude", TripStatusApplication.location.getLongitude());
        myData.put("language", SELECT_LANGUAGE);
        // zoomAmount is stored as the integer 20, a JSON number rather than a string, whatever the
        // caller's context.
        myData.put("zoomAmount", 20);
        Map<String, Object> convertedObject = new ConvertJsonToMap().jsonToMap(myData);
        return convertedObject;
    }
}
