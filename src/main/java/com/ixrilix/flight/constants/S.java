/*
 * String constants shared across the app: keys for stored or sent values such as user id, token,
 * email, name and language, tags naming screens and tabs, media category labels, and the
 * web-service root in HTTP and HTTPS form. Nearly all are final; SELECT_LANGUAGE is not, so it
 * acts as shared static state.
 */
package com.ixrilix.flight.constants;

/**
 * This class is used to define String.
 */
public class S {

    /**
     * Not final: it holds a default language value that other code can overwrite, and every reader
     * sees the latest assignment.
     */
    public static String SELECT_LANGUAGE = "eng";
    public static final String ALERT = "Alert";
    public static final String PROFILE = "Profile";
    public static final String COUNTRY_CODE = "country_code";
    public static final String EMAIL = "email";
    public static final String MOBILE_NUMBER = "mobile_number";
    public static final String FIRST_TIME="first_time";
    public static final String DEVICE_TYPE = "android";
    public static final String ADD_FIRST_TIME="add_first_time";
    /**
     * Two-letter language codes, unlike the three-letter default held in SELECT_LANGUAGE.
     */
    public static final String ENGLISH_CODE = "en";
    public static final String ARABIC_CODE = "ar";
    public static final String LANGUAGE = "language";
    public static final String NEWS = "news";
    public static final String PLANS = "plans";
    public static final String SETTINGS = "settings";


    public static final String MEDIA = "media";
    public static final String VIDEOS = "videos";
    public static final String IMAGES = "images";
    public static final String IMAGE = "image";

    public static final String HOMEFRAGMENT ="HomeFragment";
    public static final String MYFLIGHT = "MyFlight";
    public static final String MEMBER_SHIP ="member_ship";
    public static final String FlIGHTRADAR = "FlightRadar";

    public static final String MEMBER_FLIGHT_ALERT = "member_flight_alert";
    public static final String MEMBER_FLIGHT_RATING = "member_flight_rating";
    public static final String MEMBER_FLIGHT_STATUS = "member_flight_status";
    public static final String MEMBER_FLIGHT_DETAIL = "member_flight_detail";


    //All Apis
    public static final String BASE_URL = "http://www.travelapp.example/web_services/";
    /**
     * Same service root as BASE_URL but over HTTPS; both end in a slash so endpoint names can be
     * appended directly.
     */
    public static final String BASE_URL_S = "https://www.travelapp.example/web_services/";

    public static final String FEEDBACK = "feedback";

    public static final String CHECK_STATUS_URL = "check_status_url";

    public static final String NAME = "first_name";


    /***Notification****/
    public static final String IS_NOTIFICATION = "is_notification";


    public static final String REMEMBER_TOKEN = "remember_token";
    public static final String COUPON_CODE_STATUS = "coupon_code_status";

    public static final String USER_ID = "user_id";


}
