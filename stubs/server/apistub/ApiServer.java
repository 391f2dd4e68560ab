/*
 * Stand-in for the radio's API server, which can't be had here. It serves every endpoint of
 * ru.cysaria.comedy.service.API at the address API.BASE names, answering from api-data.json beside
 * this file and from each request. Replies are the JSON shapes the service.json classes read:
 * {"status":1,"errorCode":0,"result":...} on success, {"status":0,"errorCode":N,"errorMsg":...}
 * with ServiceProvider's error codes otherwise.
 *
 * On air: each station plays its "rotation" of tracks over and over, counted from the Unix epoch,
 * so the stream, the playing track, the history and a search all agree with each other.
 * Synchronization of favourites takes the POST field "data" as a JSON array of ids, such as
 * "[202,203]", which becomes the user's whole list.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import ru.cysaria.comedy.service.API;
import ru.cysaria.comedy.service.CTags;
import ru.cysaria.comedy.service.ServiceProvider;

public class ApiServer {

    private static final long DAY = 24 * 60 * 60;
    private static final int SEARCH_PAGE = 10;
    private static ApiServer running;

    private final String base;
    private final String basePath;
    private final Random random = new Random();
    private JsonObject data;
    private Map<String, JsonObject> users;
    private Map<Long, Map<Long, Boolean>> favouriteStations;
    private Map<Long, Map<Long, Long>> favouriteTracks;
    private List<Long> deliveredPush;
    private Map<String, List<Map<String, String>>> received;

    /**
     * Starts the server once per process, at API.BASE, and returns it.
     */
    public static synchronized ApiServer start() throws IOException {
        if (running == null) {
            running = new ApiServer(API.BASE);
        }
        return running;
    }

    private ApiServer(String base) throws IOException {
        this.base = base;
        URI uri = URI.create(base);
        basePath = uri.getPath();
        reset();
        HttpServer http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext(basePath, this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Loads the data file again and forgets users, favourites, deliveries and posts made since.
     */
    public synchronized void reset() throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(
                Paths.get(System.getProperty("basedir", "."), "stubs/server/apistub/api-data.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        users = new LinkedHashMap<>();
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("login").getAsString(), u.getAsJsonObject());
        }
        favouriteStations = new HashMap<>();
        favouriteTracks = new HashMap<>();
        deliveredPush = new ArrayList<>();
        received = new HashMap<>();
    }

    /**
     * What was posted to stat_heard, send_message, feedback or poll_track, one map per request.
     */
    public synchronized List<Map<String, String>> received(String endpoint) {
        return new ArrayList<>(received.getOrDefault(endpoint, new ArrayList<>()));
    }

    public synchronized int heardCount(long stationId) {
        int count = 0;
        for (Map<String, String> stat : received("stat_heard")) {
            if (String.valueOf(stationId).equals(stat.get("station_id"))) count++;
        }
        return count;
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code) {
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(basePath.length());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (endpoint.equals("image")) {
                body = image(params);
                type = "image/png";
            } else {
                JsonObject reply;
                try {
                    synchronized (this) {
                        reply = answer(endpoint, params);
                    }
                } catch (Failure f) {
                    reply = new JsonObject();
                    reply.addProperty("status", 0);
                    reply.addProperty("errorCode", f.code);
                    reply.addProperty("errorMsg", "error " + f.code);
                }
                body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
                status = reply == null ? 404 : 200;
            }
        } catch (Failure f) {
            body = new byte[0];
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String text(Map<String, String> params, String name) throws Failure {
        String value = params.get(name);
        if (value == null || value.isEmpty()) throw new Failure(ServiceProvider.INVALID_PARAMS_FORMAT);
        return value;
    }

    private static long number(Map<String, String> params, String name) throws Failure {
        try {
            return Long.parseLong(text(params, name));
        } catch (NumberFormatException e) {
            throw new Failure(ServiceProvider.INVALID_PARAMS_FORMAT);
        }
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("errorCode", ServiceProvider.NO_ERROR);
        if (result != null) reply.add("result", result);
        return reply;
    }

    /**
     * A page of list as the reply's result, with allcount the whole list's size.
     */
    private static JsonObject page(JsonArray list, Map<String, String> params) throws Failure {
        int offset = (int) number(params, "offset");
        int count = (int) number(params, "count");
        JsonArray part = new JsonArray();
        for (int i = Math.max(offset, 0); i < list.size() && part.size() < count; i++) part.add(list.get(i));
        JsonObject reply = ok(part);
        reply.addProperty("allcount", list.size());
        return reply;
    }

    private JsonObject answer(String endpoint, Map<String, String> params) throws Failure {
        switch (endpoint) {
            case "groups":
                return ok(data.getAsJsonArray("groups"));
            case "stations": {
                long group = number(params, "group_id");
                JsonArray list = new JsonArray();
                for (JsonElement s : data.getAsJsonArray("stations")) {
                    if (s.getAsJsonObject().get("group_id").getAsLong() == group) list.add(stationBean(s.getAsJsonObject()));
                }
                if (list.size() == 0) throw new Failure(ServiceProvider.DATA_NOT_FOUND);
                return page(list, params);
            }
            case "recommended": {
                JsonArray list = new JsonArray();
                for (JsonElement id : station(number(params, "station_id")).getAsJsonArray("recommended")) {
                    list.add(stationBean(station(id.getAsLong())));
                }
                return page(list, params);
            }
            case "broadcast_stations": {
                JsonArray list = new JsonArray();
                for (JsonElement s : data.getAsJsonArray("stations")) {
                    if (s.getAsJsonObject().get("broadcast").getAsBoolean()) list.add(stationBean(s.getAsJsonObject()));
                }
                JsonObject reply = ok(list);
                reply.addProperty("allcount", list.size());
                return reply;
            }
            case "about_station": {
                JsonObject s = station(number(params, "station_id"));
                JsonObject full = stationBean(s);
                for (String field : new String[] {"short_desc", "desc", "editor"}) full.add(field, s.get(field));
                JsonArray result = new JsonArray();
                result.add(full);
                return ok(result);
            }
            case "authorization":
                return ok(userBean(authorize(text(params, "login"), text(params, "passw"))));
            case "check_authorization":
                user(params);
                return ok(null);
            case "fav_station_add": {
                Map<Long, Boolean> favourites = favouriteStations(user(params));
                long id = number(params, "station_id");
                station(id);
                if (favourites.containsKey(id)) throw new Failure(ServiceProvider.STATION_ALREADY_IN_FAVOURITES);
                favourites.put(id, true);
                return ok(null);
            }
            case "fav_station_delete":
                if (favouriteStations(user(params)).remove(number(params, "station_id")) == null) {
                    throw new Failure(ServiceProvider.DATA_NOT_DELETED);
                }
                return ok(null);
            case "fav_stations": {
                JsonArray list = new JsonArray();
                for (long id : favouriteStations(user(params)).keySet()) list.add(stationBean(station(id)));
                return page(list, params);
            }
            case "fav_stations_sync":
                synchronize(favouriteStations(user(params)), params, "stations", id -> true);
                return ok(null);
            case "fav_track_add": {
                Map<Long, Long> favourites = favouriteTracks(user(params));
                long id = number(params, "track_id");
                long stationId = number(params, "station_id");
                track(id);
                if (favourites.containsKey(id)) throw new Failure(ServiceProvider.STATION_ALREADY_IN_FAVOURITES);
                favourites.put(id, stationId);
                return ok(null);
            }
            case "fav_track_delete":
                if (favouriteTracks(user(params)).remove(number(params, "track_id")) == null) {
                    throw new Failure(ServiceProvider.DATA_NOT_DELETED);
                }
                return ok(null);
            case "fav_tracks": {
                JsonArray list = new JsonArray();
                for (Map.Entry<Long, Long> e : favouriteTracks(user(params)).entrySet()) {
                    list.add(trackBean(track(e.getKey()), e.getValue()));
                }
                return page(list, params);
            }
            case "fav_tracks_sync": {
                Map<Long, Long> favourites = favouriteTracks(user(params));
                synchronize(favourites, params, "tracks", id -> favourites.getOrDefault(id, stationPlaying(id)));
                return ok(null);
            }
            case "stream":
                return stream(station(number(params, "station_id")), number(params, "quality"));
            case "playing_track": {
                JsonObject s = station(number(params, "station_id"));
                return ok(playingBean(s, playAt(s, System.currentTimeMillis() / 1000), "1".equals(params.get("short"))));
            }
            case "history":
                return history(station(number(params, "station_id")), params);
            case "history_search":
                return search(station(number(params, "station_id")), params);
            case "charts": {
                JsonArray list = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("charts")) {
                    JsonObject chart = new JsonObject();
                    chart.add("uid", c.getAsJsonObject().get("uid"));
                    chart.add("title", c.getAsJsonObject().get("title"));
                    chart.addProperty("counttrack", c.getAsJsonObject().getAsJsonArray("tracks").size());
                    list.add(chart);
                }
                return ok(list);
            }
            case "chart": {
                JsonObject chart = find("charts", "uid", number(params, "uid"));
                if (chart == null) throw new Failure(ServiceProvider.DATA_NOT_FOUND);
                JsonArray list = new JsonArray();
                for (JsonElement id : chart.getAsJsonArray("tracks")) list.add(trackInfo(track(id.getAsLong()), false));
                return ok(list);
            }
            case "group_texts":
                return ok(texts(text(params, "parent")));
            case "list_texts":
                if (!params.containsKey("count") && !params.containsKey("offset")) return ok(texts(text(params, "parent")));
                return page(texts(text(params, "parent")), params);
            case "rand_image":
                return randomImage(text(params, "device"), "1".equals(params.get("default")));
            case "push": {
                JsonArray list = new JsonArray();
                for (JsonElement p : data.getAsJsonArray("push")) {
                    long uid = p.getAsJsonObject().get("uid").getAsLong();
                    if (!deliveredPush.contains(uid)) {
                        deliveredPush.add(uid);
                        list.add(p);
                    }
                }
                return ok(list);
            }
            case "stat_heard":
                return store(endpoint, params, "station_id", "device_id");
            case "send_message":
                return store(endpoint, params, "station_id", "subject", "data");
            case "feedback":
                return store(endpoint, params, "name", "number", "brand", "model", "message");
            case "poll_track":
                return store(endpoint, params, "station_id", "track_id", "typychannel", "bal");
            default:
                return null;
        }
    }

    private JsonObject store(String endpoint, Map<String, String> params, String... fields) throws Failure {
        for (String field : fields) text(params, field);
        received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(params);
        return ok(null);
    }

    private JsonObject find(String list, String key, long id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject station(long id) throws Failure {
        JsonObject s = find("stations", "id", id);
        if (s == null) throw new Failure(ServiceProvider.DATA_NOT_FOUND);
        return s;
    }

    private JsonObject track(long id) throws Failure {
        JsonObject t = find("tracks", "id", id);
        if (t == null) throw new Failure(ServiceProvider.DATA_NOT_FOUND);
        return t;
    }

    private static JsonObject stationBean(JsonObject s) {
        JsonObject bean = new JsonObject();
        for (String field : new String[] {"id", "name", "name_eng", "group_id"}) bean.add(field, s.get(field));
        return bean;
    }

    private long stationPlaying(long trackId) {
        for (JsonElement s : data.getAsJsonArray("stations")) {
            for (JsonElement t : s.getAsJsonObject().getAsJsonArray("rotation")) {
                if (t.getAsLong() == trackId) return s.getAsJsonObject().get("id").getAsLong();
            }
        }
        return 0;
    }

    private String sample(JsonObject track) {
        return base + "samples/" + track.get("id").getAsLong() + ".mp3";
    }

    private JsonObject trackBean(JsonObject track, long stationId) {
        JsonObject bean = new JsonObject();
        bean.add("id", track.get("id"));
        bean.addProperty("name", track.get("executor_title").getAsString() + " - " + track.get("title").getAsString());
        bean.addProperty("url", sample(track));
        bean.addProperty("sample", sample(track));
        bean.addProperty("stationId", stationId);
        return bean;
    }

    private static String minutes(long seconds) {
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A track as PlayingTrackBean reads it; the short form leaves out album, duration text and
     * keywords.
     */
    private JsonObject trackInfo(JsonObject track, boolean isShort) {
        JsonObject bean = new JsonObject();
        bean.add("uid", track.get("id"));
        bean.addProperty("id", track.get("id").getAsString());
        bean.add("title", track.get("title"));
        bean.add("track_title", track.get("title"));
        bean.add("executor_title", track.get("executor_title"));
        bean.add("duration_sec", track.get("duration_sec"));
        bean.addProperty("sample", sample(track));
        if (!isShort) {
            bean.add("album_title", track.get("album_title"));
            bean.addProperty("duration", minutes(track.get("duration_sec").getAsLong()));
            bean.addProperty("keywords", track.get("executor_title").getAsString() + ", " + track.get("title").getAsString());
        }
        return bean;
    }

    // On air: play n of a station is the (n mod length)-th track of its rotation, starting at cycle
    // (n div length) plus the durations before it.

    private JsonObject trackOf(JsonObject station, long n) {
        JsonArray rotation = station.getAsJsonArray("rotation");
        return find("tracks", "id", rotation.get((int) Math.floorMod(n, (long) rotation.size())).getAsLong());
    }

    private long duration(JsonObject station, long n) {
        return trackOf(station, n).get("duration_sec").getAsLong();
    }

    private long cycle(JsonObject station) {
        long cycle = 0;
        for (int i = 0; i < station.getAsJsonArray("rotation").size(); i++) cycle += duration(station, i);
        return cycle;
    }

    private long start(JsonObject station, long n) {
        int length = station.getAsJsonArray("rotation").size();
        long start = Math.floorDiv(n, (long) length) * cycle(station);
        for (int i = 0; i < Math.floorMod(n, (long) length); i++) start += duration(station, i);
        return start;
    }

    /**
     * The number of the play that is on air at the given Unix time.
     */
    private long playAt(JsonObject station, long time) {
        int length = station.getAsJsonArray("rotation").size();
        long n = Math.floorDiv(time, cycle(station)) * length;
        while (start(station, n + 1) <= time) n++;
        return n;
    }

    private JsonObject playingBean(JsonObject station, long n, boolean isShort) {
        JsonObject bean = trackInfo(trackOf(station, n), isShort);
        bean.addProperty("start_time", start(station, n));
        if (!isShort) bean.addProperty("finish_time", start(station, n + 1));
        return bean;
    }

    private JsonObject historyBean(JsonObject station, long n) {
        JsonObject track = trackOf(station, n);
        JsonObject bean = trackBean(track, station.get("id").getAsLong());
        bean.addProperty("duration", minutes(track.get("duration_sec").getAsLong()));
        bean.addProperty("time", start(station, n));
        bean.addProperty("last_time", start(station, n));
        return bean;
    }

    /**
     * The plays of the last day before the one on air, newest first.
     */
    private JsonObject history(JsonObject station, Map<String, String> params) throws Failure {
        long now = System.currentTimeMillis() / 1000;
        long current = playAt(station, now);
        JsonArray list = new JsonArray();
        for (long n = current - 1; start(station, n) >= now - DAY; n--) list.add(historyBean(station, n));
        return page(list, params);
    }

    /**
     * The play on air at the given moment (local time, month one-based) and the next ones (ASC)
     * or the ones before (DESC).
     */
    private JsonObject search(JsonObject station, Map<String, String> params) throws Failure {
        int month = (int) number(params, "month");
        String order = text(params, "order");
        if (month < 1 || month > 12 || !(order.equals("ASC") || order.equals("DESC"))) {
            throw new Failure(ServiceProvider.INVALID_PARAMS_FORMAT);
        }
        Calendar moment = Calendar.getInstance();
        moment.clear();
        moment.set((int) number(params, "year"), month - 1, (int) number(params, "day"),
                (int) number(params, "hour"), (int) number(params, "min"));
        long n = playAt(station, moment.getTimeInMillis() / 1000);
        int step = order.equals("ASC") ? 1 : -1;
        JsonArray list = new JsonArray();
        for (int i = 0; i < SEARCH_PAGE; i++) list.add(historyBean(station, n + i * step));
        return ok(list);
    }

    private JsonObject stream(JsonObject station, long quality) throws Failure {
        JsonElement bitrate = data.getAsJsonObject("bitrates").get(String.valueOf(quality));
        if (bitrate == null) throw new Failure(ServiceProvider.INVALID_PARAMS_FORMAT);
        // A station may serve its low quality from other servers than its high one.
        JsonArray servers = station.getAsJsonArray(quality == CTags.LOW_QUALITY && station.has("low_servers") ? "low_servers" : "servers");
        if (servers.size() == 0) throw new Failure(ServiceProvider.DATA_NOT_FOUND);
        JsonArray playlist = new JsonArray();
        for (JsonElement server : servers) {
            JsonObject url = new JsonObject();
            url.addProperty("url", server.getAsString() + "station" + station.get("id").getAsLong() + "_" + bitrate.getAsInt() + ".mp3");
            url.add("bitrate", bitrate);
            playlist.add(url);
        }
        JsonObject stream = new JsonObject();
        stream.addProperty("token", UUID.randomUUID().toString());
        stream.add("playlist", playlist);
        return ok(stream);
    }

    private JsonObject authorize(String login, String password) throws Failure {
        JsonObject user = users.get(login);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", users.size() + 1);
            user.addProperty("login", login);
            user.addProperty("passw", password);
            user.addProperty("authkey", UUID.randomUUID().toString().replace("-", ""));
            users.put(login, user);
        } else if (!user.get("passw").getAsString().equals(password)) {
            throw new Failure(ServiceProvider.INVALID_ACCOUNT_DATA);
        }
        return user;
    }

    private static JsonObject userBean(JsonObject user) {
        JsonObject bean = new JsonObject();
        for (String field : new String[] {"id", "login", "email", "authkey"}) {
            if (user.has(field)) bean.add(field, user.get(field));
        }
        return bean;
    }

    /**
     * The id of the user that user_id and authkey name, or USER_NOT_AUTHORIZED.
     */
    private long user(Map<String, String> params) throws Failure {
        long id = number(params, "user_id");
        String key = text(params, "authkey");
        for (JsonObject user : users.values()) {
            if (user.get("id").getAsLong() == id && user.get("authkey").getAsString().equals(key)) return id;
        }
        throw new Failure(ServiceProvider.USER_NOT_AUTHORIZED);
    }

    private Map<Long, Boolean> favouriteStations(long userId) {
        return favouriteStations.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private Map<Long, Long> favouriteTracks(long userId) {
        return favouriteTracks.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    /**
     * The ids in POST field data, all of them found in the data's list, become the whole of
     * favourites, each with the value it gives.
     */
    private <V> void synchronize(Map<Long, V> favourites, Map<String, String> params, String list,
            java.util.function.LongFunction<V> value) throws Failure {
        Map<Long, V> synced = new LinkedHashMap<>();
        for (long id : ids(params)) {
            if (find(list, "id", id) == null) throw new Failure(ServiceProvider.DATA_NOT_SYNCHRONIZED);
            synced.put(id, value.apply(id));
        }
        favourites.clear();
        favourites.putAll(synced);
    }

    private static List<Long> ids(Map<String, String> params) throws Failure {
        List<Long> ids = new ArrayList<>();
        try {
            for (JsonElement id : JsonParser.parseString(text(params, "data")).getAsJsonArray()) ids.add(id.getAsLong());
        } catch (RuntimeException e) {
            throw new Failure(ServiceProvider.INVALID_PARAMS_FORMAT);
        }
        return ids;
    }

    private JsonArray texts(String parent) {
        JsonArray list = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("texts")) {
            if (t.getAsJsonObject().get("parent").getAsString().equals(parent)) list.add(t);
        }
        return list;
    }

    /**
     * A random image of the default or the fun set, sized for the device; an unknown device gets
     * no image.
     */
    private JsonObject randomImage(String device, boolean isDefault) {
        JsonObject reply = new JsonObject();
        if (data.getAsJsonObject("devices").has(device)) {
            String set = isDefault ? "default" : "fun";
            JsonObject image = new JsonObject();
            image.addProperty("image", base + "image?set=" + set + "&n="
                    + random.nextInt(data.getAsJsonObject("images").getAsJsonArray(set).size()) + "&device=" + device);
            reply.add("result", image);
        }
        return reply;
    }

    /**
     * A plain PNG in the colour the data gives for that image, at the device's size.
     */
    private byte[] image(Map<String, String> params) throws Failure, IOException {
        JsonArray colours = data.getAsJsonObject("images").getAsJsonArray(text(params, "set"));
        JsonArray size = data.getAsJsonObject("devices").getAsJsonArray(text(params, "device"));
        int n = (int) number(params, "n");
        if (colours == null || size == null || n < 0 || n >= colours.size()) throw new Failure(ServiceProvider.DATA_NOT_FOUND);
        BufferedImage picture = new BufferedImage(size.get(0).getAsInt(), size.get(1).getAsInt(), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(Color.decode(colours.get(n).getAsString()));
        g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return png.toByteArray();
    }
}
