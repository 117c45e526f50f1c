/*
 * Stands in for the weather API server at http://weatherapi-test.example/api/v1/ (WeatherApiService.BASE_URL),
 * which can't be had here. It serves the two calls the app makes:
 *   POST weather/summary  form fields: area | area_code | geo_from+longitude+latitude | spot | none
 *   POST weather/geo      form fields: lat, lng
 * and answers the envelope {code, err_msg, data} with data shaped like model/bean DailyResponse and GeoInfo.
 * Places come from the data file places.json next to this file; the fifteen days (today first) are worked out
 * from the request time in this machine's time zone (the app's own, as app and stand-in share the machine).
 * A place it does not know gets an error envelope (code != 0, data null).
 * It binds to the address that stubs/hosts gives weatherapi-test.example (jdk.net.hosts.file), port 80.
 */
package stubs.weather;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WeatherStandInServer {
    public static final String HOST = "weatherapi-test.example";
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_PARAMS = 40000;
    public static final int CODE_UNKNOWN_PLACE = 40001;
    private static final int DAYS = 15;
    private static final long HOUR = 3600_000L;
    /** Farthest a coordinate may lie from a place (in degrees) and still be taken as that place. */
    private static final double NEAR_DEGREES = 1.0;

    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class);

    private final List<Map<String, Object>> places;
    private HttpServer server;

    @SuppressWarnings("unchecked")
    public WeatherStandInServer(Path placesFile) throws IOException {
        places = (List<Map<String, Object>>) JSON.fromJson(Files.readString(placesFile));
    }

    /** The data file: stubs/servers/stubs/weather/places.json under the working directory. */
    public static Path defaultPlacesFile() {
        return Paths.get("stubs/servers/stubs/weather/places.json");
    }

    public static WeatherStandInServer startDefault() throws IOException {
        WeatherStandInServer s = new WeatherStandInServer(defaultPlacesFile());
        s.start(new InetSocketAddress(InetAddress.getByName(HOST), 80));
        return s;
    }

    public void start(InetSocketAddress address) throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/api/v1/weather/summary", ex -> handle(ex, true));
        server.createContext("/api/v1/weather/geo", ex -> handle(ex, false));
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        startDefault();
        System.out.println("weather stand-in on http://" + HOST + "/api/v1/");
    }

    private void handle(HttpExchange ex, boolean summary) throws IOException {
        try {
            byte[] body;
            int status = 200;
            if (!"POST".equals(ex.getRequestMethod())) {
                status = 405;
                body = new byte[0];
            } else {
                Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Map<String, Object> envelope = summary ? summary(form, System.currentTimeMillis()) : geo(form);
                body = JSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            }
        } finally {
            ex.close();
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static Map<String, Object> envelope(int code, String errMsg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("err_msg", errMsg);
        m.put("data", data);
        return m;
    }

    // ---- weather/geo ----

    private Map<String, Object> geo(Map<String, String> form) {
        Double lat = parseDouble(form.get("lat"));
        Double lng = parseDouble(form.get("lng"));
        if (lat == null || lng == null) return envelope(CODE_BAD_PARAMS, "lat and lng are required", null);
        Map<String, Object> place = nearest(lat, lng);
        if (place == null) return envelope(CODE_UNKNOWN_PLACE, "no place near " + lat + "," + lng, null);
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("province", place.get("province"));
        g.put("city", place.get("city"));
        g.put("area", place.get("area"));
        g.put("address", place.get("address"));
        List<Double> latLng = new ArrayList<>();
        latLng.add(Double.parseDouble((String) place.get("latitude")));
        latLng.add(Double.parseDouble((String) place.get("longitude")));
        g.put("lat_lng", latLng);
        return envelope(CODE_OK, "", g);
    }

    // ---- weather/summary ----

    private Map<String, Object> summary(Map<String, String> form, long now) {
        Map<String, Object> place;
        String asked;
        if (form.containsKey("area")) {
            asked = form.get("area");
            place = find(p -> asked.equals(p.get("area")) || asked.equals(p.get("city")));
        } else if (form.containsKey("area_code")) {
            asked = form.get("area_code");
            place = find(p -> asked.equals(p.get("area_code")));
        } else if (form.containsKey("geo_from")) {
            Double lng = parseDouble(form.get("longitude"));
            Double lat = parseDouble(form.get("latitude"));
            if (lat == null || lng == null) return envelope(CODE_BAD_PARAMS, "longitude and latitude are required", null);
            asked = lat + "," + lng;
            place = nearest(lat, lng);
        } else if (form.containsKey("spot")) {
            asked = form.get("spot");
            place = find(p -> ((List<?>) p.getOrDefault("spots", new ArrayList<>())).contains(asked));
        } else {
            // No parameter: the caller is located by the server itself; here that is the first place on file.
            asked = "";
            place = places.isEmpty() ? null : places.get(0);
        }
        if (place == null) return envelope(CODE_UNKNOWN_PLACE, "unknown place: " + asked, null);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("city_info", cityInfo(place));
        data.put("daily_data", days(place, now));
        return envelope(CODE_OK, "", data);
    }

    private static Map<String, Object> cityInfo(Map<String, Object> p) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String k : new String[]{"province", "city", "area", "area_id", "area_code", "city_level",
                "longitude", "latitude", "altitude", "timezone"}) {
            c.put(k, p.get(k));
        }
        return c;
    }

    private static List<Object> days(Map<String, Object> p, long now) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = java.time.Instant.ofEpochMilli(now).atZone(zone).toLocalDate();
        List<Object> days = new ArrayList<>();
        for (int d = 0; d < DAYS; d++) {
            LocalDate date = today.plusDays(d);
            long midnight = date.atStartOfDay(zone).toInstant().toEpochMilli();
            int k = (int) Math.floorMod(date.toEpochDay(), 997L);
            days.add(day(p, d, k, midnight));
        }
        return days;
    }

    private static Map<String, Object> day(Map<String, Object> p, int d, int k, long midnight) {
        int swing = num(p, "swing");
        int dayT = num(p, "day_temperature") + Math.floorMod(k * 3, 2 * swing + 1) - swing;
        int nightT = Math.min(num(p, "night_temperature") + Math.floorMod(k * 5, 2 * swing + 1) - swing, dayT - 1);
        String dayWeather = pick(p, "weather", k);
        String nightWeather = pick(p, "weather", k + 1);
        String dayWind = pick(p, "wind", k);
        String nightWind = pick(p, "wind", k + 1);
        String dayPower = pick(p, "wind_power", k);
        String nightPower = pick(p, "wind_power", k + 1);

        Map<String, Object> temperature = new LinkedHashMap<>();
        temperature.put("day_temperature", String.valueOf(dayT));
        temperature.put("night_temperature", String.valueOf(nightT));
        temperature.put("min_temperature", String.valueOf(nightT - 1));
        temperature.put("max_temperature", String.valueOf(dayT + 1));
        Map<String, Object> weather = new LinkedHashMap<>();
        weather.put("day_weather", dayWeather);
        weather.put("night_weather", nightWeather);
        Map<String, Object> wind = new LinkedHashMap<>();
        wind.put("day_wind_direction", dayWind);
        wind.put("night_wind_direction", nightWind);
        wind.put("day_wind_power", dayPower);
        wind.put("night_wind_power", nightPower);
        Map<String, Object> quality = new LinkedHashMap<>();
        quality.put("aqi_detail", aqi(p, ((Number) list(p, "aqi").get(Math.floorMod(k, list(p, "aqi").size()))).intValue()));
        quality.put("humidity", p.get("humidity"));
        quality.put("ultraviolet_rays", p.get("ultraviolet_rays"));
        quality.put("air_press", p.get("air_press"));
        quality.put("sun_begin_end", p.get("sunrise") + "|" + p.get("sunset"));

        List<Object> alarms = new ArrayList<>();
        for (Object o : list(p, "alarms")) {
            @SuppressWarnings("unchecked") Map<String, Object> a = (Map<String, Object>) o;
            if (num(a, "day") != d) continue;
            Map<String, Object> alarm = new LinkedHashMap<>();
            alarm.put("city", p.get("city"));
            alarm.put("issue_content", a.get("issue_content"));
            alarm.put("issue_time", midnight + num(a, "hour") * HOUR);
            alarm.put("province", p.get("province"));
            alarm.put("signal_level", a.get("signal_level"));
            alarm.put("signal_type", a.get("signal_type"));
            alarms.add(alarm);
        }

        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("temperature", temperature);
        summary.put("weather", weather);
        summary.put("wind", wind);
        summary.put("quality", quality);
        summary.put("alarm_list", alarms);
        summary.put("index", list(p, "index"));
        summary.put("health_advice", list(p, "health_advice"));
        summary.put("time", midnight);

        List<Object> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            boolean daytime = h >= 6 && h < 18;
            // Coldest at 04:00, warmest at 14:00.
            double phase = h >= 4 && h <= 14 ? (h - 4) / 10.0 : (h > 14 ? (38 - h) / 14.0 : (4 - h) / 14.0);
            long t = Math.round(nightT + (dayT - nightT) * (1 - Math.cos(Math.PI * phase)) / 2);
            Map<String, Object> hour = new LinkedHashMap<>();
            hour.put("time", midnight + h * HOUR);
            hour.put("belong_date_time", midnight);
            hour.put("temperature", String.valueOf(t));
            hour.put("weather", daytime ? dayWeather : nightWeather);
            hour.put("wind_direction", daytime ? dayWind : nightWind);
            hour.put("wind_power", daytime ? dayPower : nightPower);
            hours.add(hour);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("summary", summary);
        info.put("hour24", hours);
        return info;
    }

    private static Map<String, Object> aqi(Map<String, Object> p, int aqi) {
        String level = aqi <= 50 ? "good" : aqi <= 100 ? "satisfactory" : aqi <= 150 ? "moderate"
                : aqi <= 200 ? "unhealthy" : aqi <= 300 ? "very_poor" : "hazardous";
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("aqi", String.valueOf(aqi));
        a.put("num", String.valueOf(aqi));
        a.put("co", String.format(java.util.Locale.ROOT, "%.1f", aqi / 100.0));
        a.put("so2", String.valueOf(aqi / 6));
        a.put("area", p.get("area"));
        a.put("o3", String.valueOf(aqi / 2 + 10));
        a.put("no2", String.valueOf(aqi / 3));
        a.put("pm2_5", String.valueOf(aqi * 3 / 4));
        a.put("pm10", String.valueOf(aqi * 6 / 5));
        a.put("o3_8h", String.valueOf(aqi / 2));
        a.put("primary_pollutant", aqi > 50 ? "PM2.5" : "");
        a.put("quality", level);
        return a;
    }

    // ---- helpers ----

    private interface PlaceTest {
        boolean test(Map<String, Object> place);
    }

    private Map<String, Object> find(PlaceTest t) {
        for (Map<String, Object> p : places) if (t.test(p)) return p;
        return null;
    }

    private Map<String, Object> nearest(double lat, double lng) {
        Map<String, Object> best = null;
        double bestDist = NEAR_DEGREES;
        for (Map<String, Object> p : places) {
            double dLat = Double.parseDouble((String) p.get("latitude")) - lat;
            double dLng = Double.parseDouble((String) p.get("longitude")) - lng;
            double dist = Math.sqrt(dLat * dLat + dLng * dLng);
            if (dist <= bestDist) {
                best = p;
                bestDist = dist;
            }
        }
        return best;
    }

    private static Double parseDouble(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int num(Map<String, Object> m, String key) {
        return ((Number) m.get(key)).intValue();
    }

    private static List<?> list(Map<String, Object> m, String key) {
        Object o = m.get(key);
        return o == null ? new ArrayList<>() : (List<?>) o;
    }

    private static String pick(Map<String, Object> m, String key, int k) {
        List<?> l = list(m, key);
        return (String) l.get(Math.floorMod(k, l.size()));
    }
}
