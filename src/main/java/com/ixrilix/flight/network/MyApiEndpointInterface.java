/*
 * Declares the Retrofit service for the flight-status backend. Each method binds a path, resolved
 * against the base URL of the Retrofit instance that creates it, to a Call<ResponseBody>, so
 * callers parse the raw response body themselves. Most endpoints are POSTs whose Map<String,
 * Object> body is serialized by the registered converter and matches the maps that APIRequest
 * builds. Profile editing uses multipart form parts, and news is a bodiless GET.
 */
package com.ixrilix.flight.network;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit.create generates the implementation, and nothing is sent until a returned Call is
 * executed or enqueued.
 */
public interface MyApiEndpointInterface {

    @POST("otp_verification")
    Call<ResponseBody> firstOtp(@Body Map<String, Object> otpVerification);

    @POST("signup")
    Call<ResponseBody> signupUser(@Body Map<String, Object> signup);

    @POST("login")
    Call<ResponseBody> loginUser(@Body Map<String, Object> login);

    @POST("add_count")
    Call<ResponseBody> memberShip(@Body Map<String, Object> login);

    @POST("coupon_code_details")
    Call<ResponseBody> fetchCouponStatus(@Body Map<String, Object> login);

    @POST("update_language")
    Call<ResponseBody> updateLanguage(@Body Map<String, Object> login);

    @POST("forgot_password")
    Call<ResponseBody> forgotPassword(@Body Map<String, Object> forgotPassword);

    /**
     * This endpoint can receive an empty map, as checkStatusRequest produces.
     */
    @POST("url_ssl")
    Call<ResponseBody> checkStatus(@Body Map<String, Object> urlCheck);

    @POST("logout")
    Call<ResponseBody> logout(@Body Map<String, Object> logout);

    @POST("pages_view")
    Call<ResponseBody> pagesView(@Body Map<String, Object> pagesView);

    @POST("change_password")
    Call<ResponseBody> changePassword(@Body Map<String, Object> changePassword);

    @POST("notification_status")
    Call<ResponseBody> notificationStatus(@Body Map<String, Object> notificationStatus);

    @Multipart
    @POST("user_edit_profile")
    Call<ResponseBody> userEditProfile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part multipart);

    @POST("search_airports")
    Call<ResponseBody> searchAirports(@Body Map<String, Object> search);

    @POST("search_airlines")
    Call<ResponseBody> searchAirlines(@Body Map<String, Object> search);

    @POST("search_flights")
    Call<ResponseBody> searchFlights(@Body Map<String, Object> search);

    @POST("save_feedback")
    Call<ResponseBody> saveFeedback(@Body Map<String, Object> save_feedback);

    @POST("show_comments")
    Call<ResponseBody> showComments(@Body Map<String, Object> showComments);

    /**
     * This overload hits the same path without a file part, and Java picks between the two
     * overloads by argument count.
     */
    @Multipart
    @POST("user_edit_profile")
    Call<ResponseBody> userEditProfile(@PartMap Map<String, RequestBody> params);

    @POST("add_user_subscription")
    Call<ResponseBody> purchaseapi(@Body Map<String, Object> params);

    @POST("aaply_coupon")
    Call<ResponseBody> couponCode(@Body Map<String, Object> params);

    @POST("save_flights")
    Call<ResponseBody> saveFlights(@Body Map<String, Object> saveFlights);

    @POST("show_saved_flights")
    Call<ResponseBody> showSavedFlights(@Body Map<String, Object> showSavedFlights);

    @POST("delete_my_flights")
    Call<ResponseBody> deleteFlights(@Body Map<String, Object> deleteFlights);

    @POST("save_alert_details")
    Call<ResponseBody> saveAlertDetails(@Body Map<String, Object> saveAlertDetails);

    @POST("show_alerts")
    Call<ResponseBody> showAlerts(@Body Map<String, Object> showAlerts);

    @POST("delete_alert_details")
    Call<ResponseBody> deleteAlertDetails(@Body Map<String, Object> deleteAlertDetails);

    @POST("flight_details")
    Call<ResponseBody> flightDetails(@Body Map<String, Object> flightDetails);

    @POST("contact_us")
    Call<ResponseBody> contactUs(@Body Map<String, Object> contactUs);

    @POST("get_notification")
    Call<ResponseBody> getNotification(@Body Map<String, Object> getNotification);

    @POST("nearby_flights")
    Call<ResponseBody> nearByFlight(@Body Map<String, Object> nearByFlight);

    /**
     * This is the only GET here; it sends no body and so no language field.
     */
    @GET("news")
    Call<ResponseBody> news();

    @POST("read_notification")
    Call<ResponseBody> readNotification(@Body Map<String, Object> readNotification);

    @POST("clear_notifications")
    Call<ResponseBody> clearNotifications(@Body Map<String, Object> clearNotifications);

    @POST("delete_notification")
    Call<ResponseBody> deleteNotification(@Body Map<String, Object> deleteNotification);

    @POST("get_flight_track")
    Call<ResponseBody> getFlightTrack(@Body Map<String, Object> getFlightTrack);

    @POST("gallery")
    Call<ResponseBody> images(@Body Map<String, Object> images);

    @POST("show_all_comments")
    Call<ResponseBody> showAllComments(@Body Map<String, Object> showAllComments);
}
