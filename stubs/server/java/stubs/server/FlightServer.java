// Stands in for the app's web service (<base>/web_services/<path>): users, flights, alerts, comments, news and media, kept in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static stubs.server.Flights.obj;

/**
 * Serves an in-memory copy of the app's web service over HTTP on a loopback port, for users,
 * flights, alerts, comments, notifications, news and media. Each request enters exchange(), which
 * sends "/images/" paths to image() and "/web_services/" paths to answer(). answer() turns a JSON
 * or multipart body into one request object, and route() switches on the path and builds a
 * {"response": {...}} envelope. A handler refuses by throwing Refusal, which becomes status false
 * with its message. All the maps, lists and the id counter are shared between worker threads and
 * only touched while holding this object's monitor, both in exchange() and in the synchronized
 * image(). Call start() first, then baseUrl() for the client, and stop() when done.
 */
public class FlightServer {

    private static class User {
        /**
         * token stays null until login and is cleared by logout, so auth() refuses any user who is
         * not logged in; image is a key into the images map, not a URL.
         */
        String id, firstName, email, password, mobile, countryCode, language, token, image;
        String isNotification = "1";
        /**
         * Raised one at a time by add_count and reported as text by counts().
         */
        int alertCount, detailsCount, ratingCount, statusCount;
    }

    /** Thrown by a handler to answer status false with this message. */
    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private final HttpServer http;
    /**
     * Four daemon threads, so requests can overlap (hence the shared monitor) and an unstopped
     * server does not keep the JVM running.
     */
    private final ExecutorService workers = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "flight-server");
        t.setDaemon(true);
        return t;
    });
    private final Flights flights = new Flights();
    /**
     * Keyed by the id text; insertion order means byEmail() scans users in signup order.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<JsonObject> savedFlights = new ArrayList<>();
    private final List<JsonObject> alerts = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    /**
     * Holds both uploaded profile pictures and PNGs generated on first request, keyed by file
     * name.
     */
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * One counter for user ids, row ids and upload names alike, so every id handed out is distinct
     * across all tables; the first is "1".
     */
    private int lastId;

    private FlightServer() throws IOException {
        // Port 0 lets the system choose a free port, which baseUrl() later reads back.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single root context, so exchange() does its own prefix routing and answers 404 itself.
        http.createContext("/", this::exchange);
        http.setExecutor(workers);
        http.start();
    }

    /** Starts the server on a free loopback port. */
    public static FlightServer start() {
        // Set before any request can reach image(), so drawing the fallback PNGs needs no display.
        System.setProperty("java.awt.headless", "true");
        try {
            return new FlightServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        // Ends in a slash so the client can append a service path such as "login" directly.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/web_services/";
    }

    public void stop() {
        // A zero delay closes open exchanges at once; shutdownNow then interrupts the worker
        // threads.
        http.stop(0);
        workers.shutdownNow();
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        // Image URLs in answers are built from the Host the client used, so they resolve from the
        // client's side; without that header the loopback address and real port are used.
        String imageBase = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/images/";
        // The whole body is read before routing, as multipart parsing needs all of it.
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/images/")) {
            String name = path.substring("/images/".length());
            out = image(name);
            // The type follows only the name's extension; a name that is neither uploaded nor
            // ".png" gives null from image() and so a 404.
            type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (path.startsWith("/web_services/")) {
            JsonObject answer;
            // route() reads and changes the shared tables; holding this monitor, which image()
            // also uses, keeps concurrent requests from interleaving.
            synchronized (this) {
                answer = answer(path.substring("/web_services/".length()), ex.getRequestHeaders().getFirst("Content-Type"), body, imageBase);
            }
            // An unknown service path yields null from route() and so a 404 rather than a JSON
            // error.
            out = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) {
            // A length of -1 sends headers with no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, String contentType, byte[] body, String imageBase) {
        try {
            JsonObject q = new JsonObject();
            byte[] upload = null;
            // In multipart requests the "data" part holds the JSON fields and the "image" part the
            // raw upload; without a "data" part q stays empty and need() refuses.
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                Map<String, byte[]> parts = multipart(contentType, body);
                if (parts.containsKey("data")) {
                    q = JsonParser.parseString(new String(parts.get("data"), StandardCharsets.UTF_8)).getAsJsonObject();
                }
                upload = parts.get("image");
            } else if (body.length > 0) {
                q = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            return route(path, q, upload, imageBase);
        } catch (Refusal r) {
            return envelope(false, r.getMessage(), null);
        } catch (RuntimeException e) {
            return envelope(false, "Bad request: " + e.getMessage(), null);
        }
    }

    private JsonObject route(String path, JsonObject q, byte[] upload, String img) {
        // Read once so every time computed within one answer agrees.
        long now = Instant.now().getEpochSecond();
        User u;
        switch (path) {
            case "url_ssl":
                // Answers a bare status 1 and message with no data field, unlike the other
                // services.
                return obj("response", obj("status", 1, "message", "OK"));
            case "signup":
                need(q, "first_name", "email", "password", "mobile_number", "country_code");
                if (byEmail(s(q, "email")) != null) {
                    throw new Refusal("This e-mail address is already registered.");
                }
                u = new User();
                u.id = nextId();
                u.firstName = s(q, "first_name");
                u.email = s(q, "email");
                u.password = s(q, "password");
                u.mobile = s(q, "mobile_number");
                u.countryCode = s(q, "country_code");
                u.language = s(q, "language");
                users.put(u.id, u);
                // Signup issues no token, so the new user must call login before any authenticated
                // service.
                return ok("Registration successful. Please log in.", null);
            case "login":
                need(q, "email", "password");
                u = byEmail(s(q, "email"));
                if (u == null || !u.password.equals(s(q, "password"))) {
                    throw new Refusal("Invalid e-mail address or password.");
                }
                // 16 random bytes printed as 32 hex digits; BigInteger(1, …) keeps the value
                // positive and %032x pads leading zero bytes, so the token is always 32
                // characters. Each login replaces the token, ending any earlier session.
                byte[] token = new byte[16];
                random.nextBytes(token);
                u.token = String.format("%032x", new BigInteger(1, token));
                if (q.has("language")) {
                    u.language = s(q, "language");
                }
                return ok("Login successful.", profile(u, img, true));
            case "forgot_password":
                need(q, "email");
                // Only checks that the address is registered; nothing is sent.
                if (byEmail(s(q, "email")) == null) {
                    throw new Refusal("No account uses this e-mail address.");
                }
                return ok("A link to reset your password has been sent to " + s(q, "email") + ".", null);
            case "otp_verification":
                need(q, "mobile_number");
                // No code is made or stored; any number is accepted.
                return ok("A verification code has been sent to " + s(q, "mobile_number") + ".", null);
            case "logout":
                // Logout needs no remember_token, only an existing user_id.
                need(q, "user_id");
                u = users.get(s(q, "user_id"));
                if (u == null) {
                    throw new Refusal("User not found.");
                }
                u.token = null;
                return ok("Logged out successfully.", null);
            case "update_language":
                u = auth(q, "language");
                u.language = s(q, "language");
                return ok("Language updated.", null);
            case "change_password":
                u = auth(q, "old_password", "new_password");
                if (!u.password.equals(s(q, "old_password"))) {
                    throw new Refusal("Old password is incorrect.");
                }
                u.password = s(q, "new_password");
                return ok("Password changed successfully.", null);
            case "notification_status":
                u = auth(q, "is_notification");
                // Only "on" in any case switches notifications on; "ON" gives "1", while "1" or
                // "true" give "0".
                u.isNotification = "on".equalsIgnoreCase(s(q, "is_notification")) ? "1" : "0";
                return ok("1".equals(u.isNotification) ? "Notifications turned on." : "Notifications turned off.", null);
            case "user_edit_profile":
                u = auth(q, "first_name", "country_code", "mobile_number");
                u.firstName = s(q, "first_name");
                u.countryCode = s(q, "country_code");
                u.mobile = s(q, "mobile_number");
                // An empty upload keeps the current picture. The first two bytes are compared with
                // the start of the PNG signature; anything else is named ".jpg". A one-byte upload
                // reads past its end and answers Bad request.
                if (upload != null && upload.length > 0) {
                    boolean png = upload[0] == (byte) 0x89 && upload[1] == 'P';
                    // A fresh id in each name gives every upload a new URL; earlier pictures stay
                    // in the map.
                    u.image = "user-" + u.id + "-" + nextId() + (png ? ".png" : ".jpg");
                    images.put(u.image, upload);
                }
                return ok("Profile updated successfully.", profile(u, img, false));
            case "add_count":
                need(q, "user_id", "type");
                u = users.get(s(q, "user_id"));
                if (u == null) {
                    throw new Refusal("User not found.");
                }
                // Matched by substring in this order, so "flight_details" counts as details and
                // "detail_alert" also counts as details, never alert.
                String type = s(q, "type").toLowerCase();
                if (type.contains("detail")) {
                    u.detailsCount++;
                } else if (type.contains("alert")) {
                    u.alertCount++;
                } else if (type.contains("rating")) {
                    u.ratingCount++;
                } else if (type.contains("status")) {
                    u.statusCount++;
                } else {
                    throw new Refusal("Unknown type.");
                }
                return ok("Count updated.", obj("User", counts(u, new JsonObject())));
            case "coupon_code_details":
                need(q, "user_id");
                // After checking user_id, every request is refused: no coupon is ever valid.
                throw new Refusal("No valid coupon code.");
            case "pages_view":
                need(q, "page_slug");
                // A missing "pages" object would throw and answer Bad request; an unknown slug
                // gives a Refusal.
                JsonObject page = flights.data.getAsJsonObject("pages").getAsJsonObject(s(q, "page_slug"));
                if (page == null) {
                    throw new Refusal("Page not found.");
                }
                // Only "ar" picks the Arabic text; any other or missing language gets "eng".
                return ok("Page found.", obj("contents", page.get("ar".equalsIgnoreCase(s(q, "language")) ? "ar" : "eng")));
            case "contact_us":
                need(q, "name", "email", "subject", "message");
                return ok("Thank you for contacting us. We will get back to you soon.", null);
            case "search_airports":
                need(q, "airport_name");
                // The search text arrives Base64-encoded and is decoded before matching.
                return found(searchAirports(decode(s(q, "airport_name"))), "No airports found.");
            case "search_airlines":
                need(q, "airline_name");
                return found(searchAirlines(decode(s(q, "airline_name"))), "No airlines found.");
            case "search_flights":
                return found(searchFlights(q, now, img), "No flights found.");
            case "flight_details": {
                need(q, "ident");
                // A non-empty faFlightID is preferred to the ident; flight() uses only the part
                // before its first dash.
                Flights.Flight f = flight(def(s(q, "faFlightID"), s(q, "ident")));
                // Without a faFlightID epoch, departure_time is used, and without either the
                // latest departure.
                long dep = departure(f, s(q, "faFlightID"), s(q, "departure_time"), now);
                JsonObject data = Flights.json(f, dep, now, img);
                data.add("origin_weather", Flights.weather(f.from, now));
                data.add("destination_weather", Flights.weather(f.to, now));
                return ok("Flight found.", data);
            }
            case "get_flight_track": {
                need(q, "flightno");
                Flights.Flight f = flight(s(q, "flightno"));
                long dep = departure(f, s(q, "flightno"), null, now);
                // A departure later than now is refused, so only departed flights have a track.
                if (dep > now) {
                    throw new Refusal("This flight has not departed yet.");
                }
                return ok("Track found.", Flights.track(f, dep, now));
            }
            case "nearby_flights": {
                need(q, "latitude", "longitude");
                // zoomAmount defaults to 20 and is scaled by 100, so the default passes 2000 to
                // nearby().
                double zoom = q.has("zoomAmount") ? q.get("zoomAmount").getAsDouble() : 20;
                JsonArray near = flights.nearby(q.get("latitude").getAsDouble(), q.get("longitude").getAsDouble(), zoom * 100, now);
                return found(near, "No flights found nearby.");
            }
            case "save_flights":
                u = auth(q, "flight_id", "flight_data");
                // flight_data is stored as the text sent and returned unchanged by
                // show_saved_flights.
                savedFlights.add(obj("id", nextId(), "user_id", u.id, "flight_id", s(q, "flight_id"), "flight_data", s(q, "flight_data")));
                return ok("Flight saved to My Flights.", null);
            case "show_saved_flights":
                u = auth(q);
                return found(rowsOf(savedFlights, u), "No saved flights found.");
            case "delete_my_flights":
                u = auth(q, "flight_id");
                // The row must match both the given id and the caller, so one user cannot delete
                // another's row.
                remove(savedFlights, u, s(q, "flight_id"), "Saved flight not found.");
                return ok("Flight removed from My Flights.", null);
            case "save_alert_details": {
                u = auth(q, "flight_id", "type", "start_date");
                Flights.Flight f = flight(s(q, "flight_id"));
                String created = dateTime(now);
                // flight_id is stored as the canonical ident, not as sent, so show_alerts can find
                // the flight again; blank optional fields fall back to values from the flight, and
                // the image defaults to "airline-<code>.png" under the image base.
                JsonObject alert = obj("id", nextId(), "airline_name", def(s(q, "airline_name"), f.airline.get("name").getAsString()),
                        "user_id", u.id, "flight_id", f.ident, "type", s(q, "type"), "start_date", s(q, "start_date"),
                        "end_date", def(s(q, "end_date"), ""), "alert_option", def(s(q, "alert_option"), ""),
                        "created", created, "modified", created, "email", def(s(q, "email"), ""),
                        "friend_email", def(s(q, "friend_email"), ""), "flight_image", def(s(q, "flight_image"), img + "airline-" + f.airline.get("code").getAsString() + ".png"),
                        "origin", def(s(q, "origin"), f.from.code), "destination", def(s(q, "destination"), f.to.code),
                        "aircrafttype", def(s(q, "aircrafttype"), f.type));
                alerts.add(alert);
                // Each alert also adds an unread notification, read as "Alert set for flight
                // <ident> (<origin> - <destination>) from <start_date>", with " to <end_date>"
                // only when an end date was given.
                notifications.add(obj("id", nextId(), "user_id", u.id, "notification_type", "alert",
                        "message", "Alert set for flight " + f.ident + " (" + f.from.code + " - " + f.to.code + ") from " + s(q, "start_date")
                                + (def(s(q, "end_date"), "").isEmpty() ? "" : " to " + s(q, "end_date")) + ".",
                        "name", alert.get("airline_name").getAsString(), "is_read", "0", "created", created));
                return ok("Alert saved.", null);
            }
            case "show_alerts": {
                u = auth(q);
                JsonArray rows = rowsOf(alerts, u);
                for (JsonElement e : rows) {
                    JsonObject row = e.getAsJsonObject();
                    // rowsOf() returns copies, so adding flight_details here never changes the
                    // stored alerts.
                    Flights.Flight f = flights.byIdent(row.get("flight_id").getAsString());
                    row.add("flight_details", Flights.json(f, alertDeparture(f, row.get("start_date").getAsString(), now), now, img));
                }
                return found(rows, "No alerts found.");
            }
            case "delete_alert_details":
                u = auth(q, "alert_id");
                remove(alerts, u, s(q, "alert_id"), "Alert not found.");
                return ok("Alert deleted.", null);
            case "save_feedback": {
                u = auth(q, "feedback", "rating", "flight_ref_no");
                // The flight need not exist; without it the airline name defaults to blank.
                Flights.Flight f = flights.byIdent(s(q, "flight_ref_no"));
                String created = dateTime(now);
                // Every comment is stored as already approved.
                comments.add(obj("id", nextId(), "user_id", u.id, "is_approved", "1", "feedback", s(q, "feedback"),
                        "rating", s(q, "rating"), "flight_ref_no", s(q, "flight_ref_no"),
                        "flight_name", def(s(q, "flight_name"), s(q, "flight_ref_no")),
                        "airlines_name", def(s(q, "airlines_name"), f != null ? f.airline.get("name").getAsString() : ""),
                        "departure_time", def(s(q, "departure_time"), ""), "created", created, "modified", created));
                return ok("Thank you for your feedback.", null);
            }
            case "show_comments": {
                need(q, "flight_ref_no");
                JsonArray rows = new JsonArray();
                for (JsonObject c : comments) {
                    // flight_ref_no is compared without regard to case.
                    if (c.get("flight_ref_no").getAsString().equalsIgnoreCase(s(q, "flight_ref_no"))) {
                        rows.add(withAuthor(c, img));
                    }
                }
                return found(rows, "No comments yet for this flight.");
            }
            case "show_all_comments": {
                JsonArray rows = new JsonArray();
                // Walks the list backwards so the newest comment comes first.
                for (int i = comments.size() - 1; i >= 0; i--) {
                    rows.add(withAuthor(comments.get(i), img));
                }
                return found(rows, "No comments yet.");
            }
            case "get_notification": {
                u = auth(q);
                JsonArray rows = rowsOf(notifications, u);
                return found(rows, "No notifications.");
            }
            case "delete_notification":
                u = auth(q, "not_id");
                remove(notifications, u, s(q, "not_id"), "Notification not found.");
                return ok("Notification deleted.", null);
            case "clear_notifications":
                u = auth(q);
                String id = u.id;
                // The id is copied to a local because u is reassigned in this method and cannot be
                // captured by the lambda.
                notifications.removeIf(n -> n.get("user_id").getAsString().equals(id));
                return ok("All notifications cleared.", null);
            case "news": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : flights.data.getAsJsonArray("news")) {
                    // Copied so the image prefix is added to the answer only; changing the shared
                    // data would prefix it again on every request.
                    JsonObject n = e.getAsJsonObject().deepCopy();
                    n.addProperty("image", img + n.get("image").getAsString());
                    rows.add(n);
                }
                return found(rows, "No news.");
            }
            case "gallery": {
                JsonArray rows = new JsonArray();
                for (JsonElement e : flights.data.getAsJsonArray("gallery")) {
                    JsonObject g = e.getAsJsonObject().deepCopy();
                    // A gallery item carries either "image" or "video_image"; whichever is present
                    // gets the URL prefix.
                    String key = g.has("image") ? "image" : "video_image";
                    g.addProperty(key, img + g.get(key).getAsString());
                    rows.add(g);
                }
                return found(rows, "No media.");
            }
            default:
                // Signals an unknown path; exchange() answers it with a 404.
                return null;
        }
    }

    private static JsonObject envelope(boolean status, String message, JsonElement data) {
        JsonObject r = obj("status", status, "message", message, "data", data);
        return obj("response", r);
    }

    private static JsonObject ok(String message, JsonElement data) {
        return envelope(true, message, data);
    }

    /**
     * An empty result is a refusal, so clients see status false with the given message rather than
     * an empty list; three rows give "3 found.".
     */
    private static JsonObject found(JsonArray rows, String noneMessage) {
        if (rows.size() == 0) {
            throw new Refusal(noneMessage);
        }
        return ok(rows.size() + " found.", rows);
    }

    /** A request value as text, or null when the key is missing or null. */
    private static String s(JsonObject q, String key) {
        JsonElement e = q.get(key);
        // Numbers and booleans come back as text (5 gives "5"); an object or array makes
        // getAsString throw, which answers Bad request.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String def(String value, String otherwise) {
        // An empty string counts as missing here, though need() accepts it.
        return value == null || value.isEmpty() ? otherwise : value;
    }

    private static void need(JsonObject q, String... keys) {
        for (String k : keys) {
            // Only missing or JSON null keys are refused; an empty string passes.
            if (s(q, k) == null) {
                throw new Refusal("Missing " + k + ".");
            }
        }
    }

    /** The user whose user_id and remember_token the request carries, after checking the other keys it needs. */
    private User auth(JsonObject q, String... keys) {
        // Presence of user_id and remember_token is checked first, then the service's own keys,
        // then the token itself, so a missing key is reported before an expired session.
        need(q, "user_id", "remember_token");
        need(q, keys);
        User u = users.get(s(q, "user_id"));
        if (u == null || u.token == null || !u.token.equals(s(q, "remember_token"))) {
            throw new Refusal("Your session has expired. Please log in again.");
        }
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            // A linear scan; callers run need() on "email" first, so email is not null here.
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private String nextId() {
        // Not atomic by itself; every caller runs under the server's monitor.
        return String.valueOf(++lastId);
    }

    private static String dateTime(long epoch) {
        // Timestamps are always in UTC regardless of airport.
        return Instant.ofEpochSecond(epoch).atZone(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static JsonObject counts(User u, JsonObject o) {
        // Counts are sent as strings, as the other profile fields are.
        o.addProperty("flight_alert_count", String.valueOf(u.alertCount));
        o.addProperty("flight_details_count", String.valueOf(u.detailsCount));
        o.addProperty("flight_rating_count", String.valueOf(u.ratingCount));
        o.addProperty("flight_status_count", String.valueOf(u.statusCount));
        return o;
    }

    private static String imageUrl(User u, String img) {
        // A user without a picture gets an empty string, never null.
        return u.image == null ? "" : img + u.image;
    }

    private static JsonObject profile(User u, String img, boolean login) {
        JsonObject p = obj("user_id", u.id, "first_name", u.firstName, "email", u.email, "mobile_number", u.mobile,
                "country_code", u.countryCode);
        // The login form adds the token, notification flag, a fixed subscription "0", the picture
        // URL (possibly empty) and the four counts; the edit-profile form adds the picture only
        // when one is set.
        if (login) {
            p.addProperty("remember_token", u.token);
            p.addProperty("is_notification", u.isNotification);
            p.addProperty("is_subscription", "0");
            p.addProperty("img", imageUrl(u, img));
            counts(u, p);
        } else if (u.image != null) {
            p.addProperty("img", imageUrl(u, img));
        }
        return p;
    }

    private JsonObject withAuthor(JsonObject comment, String img) {
        // A comment whose author is unknown keeps blank username and picture instead of failing.
        User author = users.get(comment.get("user_id").getAsString());
        JsonObject c = comment.deepCopy();
        c.addProperty("username", author != null ? author.firstName : "");
        c.addProperty("profile_image", author != null ? imageUrl(author, img) : "");
        return c;
    }

    private static JsonArray rowsOf(List<JsonObject> table, User u) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : table) {
            if (row.get("user_id").getAsString().equals(u.id)) {
                rows.add(row.deepCopy());
            }
        }
        return rows;
    }

    private static void remove(List<JsonObject> table, User u, String id, String notFound) {
        // removeIf returns false when no row matched, which becomes the given refusal; ids are
        // compared as text.
        if (!table.removeIf(r -> r.get("id").getAsString().equals(id) && r.get("user_id").getAsString().equals(u.id))) {
            throw new Refusal(notFound);
        }
    }

    /** The scheduled flight named by an ident or a faFlightID ("IDENT-departure"). */
    private Flights.Flight flight(String identOrId) {
        // "XY12-86400" looks up "XY12"; a plain ident has no dash and is used whole.
        Flights.Flight f = identOrId == null ? null : flights.byIdent(identOrId.split("-")[0]);
        if (f == null) {
            throw new Refusal("Flight not found.");
        }
        return f;
    }

    /** The departure a faFlightID or a departure epoch names; without either, the latest one. */
    private static long departure(Flights.Flight f, String faFlightId, String departureTime, long now) {
        // The part after the first dash of a faFlightID wins over departure_time: "XY12-86400"
        // yields "86400".
        String epoch = faFlightId != null && faFlightId.contains("-") ? faFlightId.substring(faFlightId.indexOf('-') + 1) : departureTime;
        if (epoch == null || epoch.isEmpty()) {
            return Flights.lastDeparture(f, now);
        }
        try {
            long dep = Long.parseLong(epoch.trim());
            // A number that is not one of this flight's departures is refused the same way as text
            // that does not parse.
            if (Flights.isDeparture(f, dep)) {
                return dep;
            }
        } catch (NumberFormatException e) {
            // falls through to the refusal
        }
        throw new Refusal("Flight not found.");
    }

    /**
     * The departure on an alert's start date (yyyy-MM-dd, the local date at the origin airport),
     * or the next one if that does not parse.
     */
    private static long alertDeparture(Flights.Flight f, String startDate, long now) {
        try {
            long day = LocalDate.parse(startDate.trim()).toEpochDay();
            // Starts at UTC midnight of the date plus depMinute minutes, then shifts by whole days
            // until the origin's local date matches. For day 100, depMinute 30 and an origin at
            // UTC-5, the first guess is 19:30 local on day 99, so one day is added, giving 19:30
            // local on day 100.
            long dep = day * 86400L + f.depMinute * 60L;
            return dep + (day - Instant.ofEpochSecond(dep).atZone(f.from.zone).toLocalDate().toEpochDay()) * 86400L;
        } catch (RuntimeException e) {
            // A missing or unparsable date falls back to one day after the latest departure.
            return Flights.lastDeparture(f, now) + 86400L;
        }
    }

    private JsonArray searchAirports(String text) {
        JsonArray rows = new JsonArray();
        for (Flights.Airport a : flights.airports.values()) {
            // Case-insensitive substring match over name, city, IATA-style code and ICAO code; an
            // empty text matches every airport.
            if (contains(text, a.name, a.city, a.code, a.icao)) {
                rows.add(obj("code", a.code, "name", a.name));
            }
        }
        return rows;
    }

    private JsonArray searchAirlines(String text) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : flights.data.getAsJsonArray("airlines")) {
            JsonObject a = e.getAsJsonObject();
            if (contains(text, a.get("name").getAsString(), a.get("code").getAsString(), a.get("iata").getAsString())) {
                rows.add(obj("code", a.get("code").getAsString(), "name", a.get("name").getAsString()));
            }
        }
        return rows;
    }

    private static boolean contains(String text, String... fields) {
        for (String field : fields) {
            if (field.toLowerCase().contains(text.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** Route search (origin, destination) or airline + flight number; each match's latest and next departures. */
    private JsonArray searchFlights(JsonObject q, long now, String img) {
        String origin = def(s(q, "origin"), ""), destination = def(s(q, "destination"), "");
        String airline = def(s(q, "airline"), ""), number = def(s(q, "flightno"), "");
        // When both route and airline fields are given, the route search is used.
        boolean byRoute = !origin.isEmpty() && !destination.isEmpty();
        if (!byRoute && (airline.isEmpty() || number.isEmpty())) {
            throw new Refusal("Choose origin and destination, or airline and flight number.");
        }
        JsonArray rows = new JsonArray();
        for (Flights.Flight f : flights.flights) {
            boolean match = byRoute
                    ? Flights.sameAirport(f.from, origin) && Flights.sameAirport(f.to, destination)
                    : f.airline == flights.airline(airline) && (f.number.equalsIgnoreCase(number) || f == flights.byIdent(number));
            if (match) {
                long last = Flights.lastDeparture(f, now);
                rows.add(Flights.json(f, last, now, img));
                // Each matching flight gives two rows: its latest departure and the one a day
                // later.
                rows.add(Flights.json(f, last + 86400L, now, img));
            }
        }
        return rows;
    }

    private static String decode(String base64) {
        // The MIME decoder tolerates line breaks inside the Base64 text.
        return new String(Base64.getMimeDecoder().decode(base64.trim()), StandardCharsets.UTF_8).trim();
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            return parts;
        }
        // ISO-8859-1 maps each byte to one char and back, so binary image bytes survive the
        // splitting and substring unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        // The preamble and the closing "--" piece have no header end or no name and are skipped.
        for (String part : text.split(Pattern.quote("--" + b.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (name.find()) {
                // Drops the CRLF that precedes the next boundary, so it is not part of the value.
                int end = part.endsWith("\r\n") ? part.length() - 2 : part.length();
                parts.put(name.group(1), part.substring(headEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    /** An uploaded picture, or a 64x64 PNG of one colour chosen from the name. */
    private synchronized byte[] image(String name) {
        // Only missing ".png" names are drawn; a missing ".jpg" stays null and gets a 404. A drawn
        // image is cached, so later requests return the same bytes.
        if (!images.containsKey(name) && name.endsWith(".png")) {
            BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            // The hue is the low 16 bits of the name's hash divided by 65536, a value in [0, 1),
            // so the same name always gets the same colour.
            g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.75f));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(picture, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            images.put(name, png.toByteArray());
        }
        return images.get(name);
    }
}
