// Stands in for the flight data behind the app's web service: airports, airlines, a daily schedule, and the status, positions and tracks computed from it.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads airports, airlines and a daily timetable from the bundled flight-data.json once, at
 * construction, and derives every reply from that data and the time asked about. Each flight
 * repeats every day at the same UTC minute: lastDeparture picks the run, progress turns elapsed
 * time into a fraction of the block time, and position moves the aircraft along the great circle
 * by that fraction. Status, altitude, speed, tracks and nearby traffic all come from that same
 * fraction. None of the values come from live observation.
 */
class Flights {

    static class Airport {
        String code, icao, name, city;
        double lat, lng;
        ZoneId zone;
        JsonObject weather;
    }

    static class Flight {
        String ident, number, type, aircraft;
        JsonObject airline;
        Airport from, to;
        int depMinute, minutes;
    }

    final JsonObject data;
    final Map<String, Airport> airports = new LinkedHashMap<>();
    final List<Flight> flights = new ArrayList<>();

    Flights() {
        try (Reader r = new InputStreamReader(Flights.class.getResourceAsStream("flight-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("flight-data.json not readable", e);
        }
        for (JsonElement e : data.getAsJsonArray("airports")) {
            JsonObject o = e.getAsJsonObject();
            Airport a = new Airport();
            a.code = o.get("code").getAsString();
            a.icao = o.get("icao").getAsString();
            a.name = o.get("name").getAsString();
            a.city = o.get("city").getAsString();
            a.lat = o.get("lat").getAsDouble();
            a.lng = o.get("lng").getAsDouble();
            a.zone = ZoneId.of(o.get("tz").getAsString());
            a.weather = o.getAsJsonObject("weather");
            airports.put(a.code, a);
        }
        for (JsonElement e : data.getAsJsonArray("flights")) {
            JsonObject o = e.getAsJsonObject();
            Flight f = new Flight();
            f.airline = airline(o.get("airline").getAsString());
            f.number = o.get("number").getAsString();
            f.ident = f.airline.get("code").getAsString() + f.number;
            f.from = airports.get(o.get("from").getAsString());
            f.to = airports.get(o.get("to").getAsString());
            String[] hm = o.get("dep").getAsString().split(":");
            f.depMinute = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
            f.minutes = o.get("minutes").getAsInt();
            f.type = o.get("type").getAsString();
            f.aircraft = o.get("aircraft").getAsString();
            flights.add(f);
        }
    }

    JsonObject airline(String code) {
        for (JsonElement e : data.getAsJsonArray("airlines")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("code").getAsString().equalsIgnoreCase(code) || o.get("iata").getAsString().equalsIgnoreCase(code)) {
                return o;
            }
        }
        return null;
    }

    Flight byIdent(String ident) {
        for (Flight f : flights) {
            if (f.ident.equalsIgnoreCase(ident) || (f.airline.get("iata").getAsString() + f.number).equalsIgnoreCase(ident)) {
                return f;
            }
        }
        return null;
    }

    static boolean sameAirport(Airport a, String code) {
        return a.code.equalsIgnoreCase(code) || a.icao.equalsIgnoreCase(code);
    }

    /** The latest departure of this daily flight at or before t (epoch seconds). */
    static long lastDeparture(Flight f, long t) {
        long dep = Math.floorDiv(t, 86400L) * 86400L + f.depMinute * 60L;
        return dep > t ? dep - 86400L : dep;
    }

    static boolean isDeparture(Flight f, long dep) {
        return Math.floorMod(dep - f.depMinute * 60L, 86400L) == 0;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static double distanceKm(Flight f) {
        return distanceKm(f.from.lat, f.from.lng, f.to.lat, f.to.lng);
    }

    /** Point at fraction k of the great circle from the origin to the destination: {lat, lng}. */
    static double[] position(Flight f, double k) {
        double la1 = Math.toRadians(f.from.lat), lo1 = Math.toRadians(f.from.lng);
        double la2 = Math.toRadians(f.to.lat), lo2 = Math.toRadians(f.to.lng);
        double d = distanceKm(f) / 6371;
        double a = Math.sin((1 - k) * d) / Math.sin(d), b = Math.sin(k * d) / Math.sin(d);
        double x = a * Math.cos(la1) * Math.cos(lo1) + b * Math.cos(la2) * Math.cos(lo2);
        double y = a * Math.cos(la1) * Math.sin(lo1) + b * Math.cos(la2) * Math.sin(lo2);
        double z = a * Math.sin(la1) + b * Math.sin(la2);
        return new double[]{round4(Math.toDegrees(Math.atan2(z, Math.hypot(x, y)))), round4(Math.toDegrees(Math.atan2(y, x)))};
    }

    static double round4(double v) {
        return Math.round(v * 10000) / 10000.0;
    }

    static double progress(Flight f, long dep, long t) {
        return Math.max(0, Math.min(1, (t - dep) / (f.minutes * 60.0)));
    }

    static int cruiseLevel(Flight f) {
        return f.minutes < 120 ? 330 : f.minutes < 300 ? 370 : 390;
    }

    static int cruiseKnots(Flight f) {
        return (int) Math.round(distanceKm(f) / 1.852 / (f.minutes / 60.0) * 1.1);
    }

    /** Climb over the first 20 minutes, cruise, descend over the last 25: {altitude in hundreds of feet, knots}. */
    static int[] altitudeAndSpeed(Flight f, long dep, long t) {
        double m = (t - dep) / 60.0;
        double k = Math.max(0, Math.min(1, Math.min(m / 20, (f.minutes - m) / 25)));
        return new int[]{(int) Math.round(cruiseLevel(f) * k), (int) Math.round(cruiseKnots(f) * (0.5 + 0.5 * k))};
    }

    static String altitudeChange(Flight f, long dep, long t) {
        double m = (t - dep) / 60.0;
        return m < 20 ? "C" : f.minutes - m < 25 ? "D" : "-";
    }

    static String status(Flight f, long dep, long now) {
        if (now < dep) {
            return "Scheduled";
        }
        return now < dep + f.minutes * 60L ? "On The Way! / On Time" : "Arrived";
    }

    static JsonObject time(long epoch, Airport a) {
        ZonedDateTime z = Instant.ofEpochSecond(epoch).atZone(a.zone);
        return obj("epoch", String.valueOf(epoch),
                "tz", z.format(DateTimeFormatter.ofPattern("z", Locale.ENGLISH)),
                "dow", z.format(DateTimeFormatter.ofPattern("EEEE", Locale.ENGLISH)),
                "time", z.format(DateTimeFormatter.ofPattern("hh:mma", Locale.ENGLISH)),
                "date", z.format(DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH)),
                "localtime", String.valueOf(epoch + z.getOffset().getTotalSeconds()));
    }

    static JsonObject airportJson(Airport a) {
        return obj("code", a.icao, "city", a.city, "alternate_ident", a.code, "airport_name", a.name);
    }

    /** The flight departing at dep, as the app's parsers read it, seen at time now. */
    static JsonObject json(Flight f, long dep, long now, String images) {
        long arr = dep + f.minutes * 60L;
        // Every flight is reported with zero delays, never diverted or cancelled, with an empty
        // tail number, and with estimated times equal to filed ones, whereas live flight data
        // carries each flight's own values for these.
        return obj("ident", f.ident, "faFlightID", f.ident + "-" + dep,
                "airline", f.airline.get("code").getAsString(), "airline_iata", f.airline.get("iata").getAsString(),
                "flightnumber", f.number, "tailnumber", "", "type", "Form_Airline",
                "blocked", false, "diverted", false, "cancelled", false,
                "filed_ete", String.format("%02d:%02d:00", f.minutes / 60, f.minutes % 60),
                "filed_airspeed_kts", cruiseKnots(f), "distance_filed", Math.round(distanceKm(f) / 1.609344),
                "departure_delay", 0, "arrival_delay", 0,
                "status", status(f, dep, now), "progress_percent", (int) Math.round(progress(f, dep, now) * 100),
                "aircrafttype", f.type, "full_aircrafttype", f.aircraft, "adhoc", false,
                "airline_name", f.airline.get("name").getAsString(),
                "img", images + "airline-" + f.airline.get("code").getAsString() + ".png",
                "origin", airportJson(f.from), "destination", airportJson(f.to),
                "filed_departure_time", time(dep, f.from), "estimated_departure_time", time(dep, f.from),
                "actual_departure_time", obj("epoch", String.valueOf(now >= dep ? dep : 0)),
                "filed_arrival_time", time(arr, f.to), "estimated_arrival_time", time(arr, f.to),
                "actual_arrival_time", obj("epoch", String.valueOf(now >= arr ? arr : 0)));
    }

    /** The airport's weather from the data file, observed at the last half hour, with a METAR-like raw text. */
    static JsonObject weather(Airport a, long now) {
        long observed = now - Math.floorMod(now, 1800L);
        JsonObject w = a.weather.deepCopy();
        w.addProperty("airport", a.icao);
        w.addProperty("latitude", a.lat);
        w.addProperty("longitude", a.lng);
        w.addProperty("time", String.valueOf(observed));
        int gust = w.get("wind_speed_gust").getAsInt(), cloud = w.get("cloud_altitude").getAsInt();
        w.addProperty("raw_data", String.format(Locale.ENGLISH, "%s %s %03d%02d%sKT %sSM %s%s %s/%s Q%s", a.icao,
                Instant.ofEpochSecond(observed).atZone(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("ddHHmm'Z'")),
                w.get("wind_direction").getAsInt(), w.get("wind_speed").getAsInt(), gust > 0 ? "G" + gust : "",
                w.get("visibility").getAsString(), w.get("cloud_type").getAsString(), cloud > 0 ? String.format("%03d", cloud / 100) : "",
                metarTemp(w.get("temp_air").getAsInt()), metarTemp(w.get("temp_dewpoint").getAsInt()), w.get("pressure").getAsString()));
        return w;
    }

    static String metarTemp(int t) {
        return (t < 0 ? "M" : "") + String.format("%02d", Math.abs(t));
    }

    static JsonObject trackPoint(Flight f, long dep, long t) {
        double[] p = position(f, progress(f, dep, t));
        int[] as = altitudeAndSpeed(f, dep, t);
        return obj("timestamp", String.valueOf(t), "latitude", p[0], "longitude", p[1], "groundspeed", as[1],
                "altitude", as[0], "altitude_status", "-", "update_type", "TZ", "altitude_change", altitudeChange(f, dep, t));
    }

    /** Points every five minutes from departure up to now (or the arrival), the last one at that moment. */
    static JsonArray track(Flight f, long dep, long now) {
        long end = Math.min(now, dep + f.minutes * 60L);
        JsonArray points = new JsonArray();
        for (long t = dep; t < end; t += 300) {
            points.add(trackPoint(f, dep, t));
        }
        points.add(trackPoint(f, dep, end));
        return points;
    }

    /** Flights in the air within radiusKm of the point, each with the positions ahead of it as its path. */
    JsonArray nearby(double lat, double lng, double radiusKm, long now) {
        JsonArray found = new JsonArray();
        for (Flight f : flights) {
            long dep = lastDeparture(f, now), arr = dep + f.minutes * 60L;
            double[] p = position(f, progress(f, dep, now));
            if (now >= arr || distanceKm(lat, lng, p[0], p[1]) > radiusKm) {
                continue;
            }
            JsonArray path = new JsonArray();
            for (int i = 1; i <= 5; i++) {
                double[] q = position(f, progress(f, dep, Math.min(arr, now + i * 120L)));
                path.add(obj("lat", q[0], "lng", q[1]));
            }
            int[] as = altitudeAndSpeed(f, dep, now);
            found.add(obj("latitude", p[0], "longitude", p[1], "origin", f.from.code, "destination", f.to.code,
                    "ident", f.ident, "groundspeed", as[1], "altitude", as[0], "faFlightID", f.ident + "-" + dep, "path", path));
        }
        return found;
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }
}
