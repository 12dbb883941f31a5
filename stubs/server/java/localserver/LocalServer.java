// Stand-in for the app's server (not reachable here): languageytapirequest.php, the Spotify token bridge and the Spotify Web API calls the app makes, on 127.0.0.1.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data (in dataDir, default stubs/server/data): config.json (the config document, same format as
 * res/raw/data), api.json (config version, new videos by video version, keywords, more apps,
 * trending ids), notifications.json (schedules), spotify.json (users with their authorization
 * codes, playlists), videos/ and images/ (served with Range under /kidsong/videos/ and
 * /kidsong/images/). A "{base}" in a
 * data string becomes this server's base URL. State (device download lists, search statistics,
 * watch counts, tokens, follows) lives in memory for the life of the server; GET reqId=2 gives the
 * search counts per language, GET reqId=3 the total views per video.
 * Start: java stubs/server/java/localserver/LocalServer.java [port] [dataDir]
 */
public final class LocalServer {
    private static final String API = "/kidsong/languageytapirequest.php";
    private static final String BRIDGE = "/kidsong/SpotifyWebAPI/languageapicall.php";
    private static final int PAGE = 100;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Path dataDir;
    private final Map<String, Object> config, api, spotify;
    private final List<Object> notifications;

    private final Map<String, Set<String>> downloads = new HashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> watchCounts = new HashMap<>();
    private final Map<String, Map<String, Long>> searchCounts = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<String, Set<String>> followers = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LocalServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("LocalServer on " + server.baseUrl() + " (data " + server.dataDir.toAbsolutePath() + ")");
    }

    /** Port 0 takes a free port. */
    public static LocalServer start(int port, Path dataDir) throws IOException {
        return new LocalServer(port, dataDir);
    }

    @SuppressWarnings("unchecked")
    private LocalServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        config = (Map<String, Object>) read("config.json");
        api = (Map<String, Object>) read("api.json");
        spotify = (Map<String, Object>) read("spotify.json");
        notifications = (List<Object>) read("notifications.json");
        for (Object playlist : list(spotify.get("playlists")))
            followers.put(str(map(playlist).get("id")), new LinkedHashSet<>(strings(map(playlist).get("followed_by"))));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private Object read(String name) throws IOException {
        return Json.parse(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
    }

    private static final class Reply extends Exception {
        final int status;
        final String body;

        Reply(int status, String body) {
            super(body);
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange);
            System.err.println("LocalServer " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + params.keySet());
            Object answer;
            if (path.equals(API))
                answer = api(exchange.getRequestMethod(), params);
            else if (path.equals(BRIDGE))
                answer = bridge(params);
            else if (path.startsWith("/v1/"))
                answer = spotifyApi(exchange, path);
            else if (path.startsWith("/kidsong/videos/") || path.startsWith("/kidsong/images/")) {
                sendFile(exchange, path);
                return;
            } else
                throw new Reply(404, "{\"status_code\":404}");
            String body;
            synchronized (this) {
                body = answer == null ? "" : Json.write(answer).replace("{base}", base(exchange));
            }
            send(exchange, 200, body);
        } catch (Reply reply) {
            send(exchange, reply.status, reply.body);
        } catch (RuntimeException e) {
            System.err.println("LocalServer 400: " + e);
            send(exchange, 400, "{\"status_code\":400,\"message\":" + Json.write(String.valueOf(e.getMessage())) + "}");
        } finally {
            exchange.close();
        }
    }

    // ---- languageytapirequest.php, by reqId ----

    private synchronized Object api(String method, Map<String, String> params) throws Reply {
        String reqId = params.getOrDefault("reqId", "");
        switch (reqId) {
            case "1":
                return configAnswer(number(params, "version"), number(params, "new_video_version"));
            case "2":
                return method.equals("POST") ? searchStatistics(required(params, "searchData")) : searchCounts;
            case "3":
                return method.equals("POST") ? watchCounts(required(params, "deviceId"), required(params, "watchData")) : totalViews();
            case "5":
                return notificationSchedule(params.get("appLanguage"));
            case "7":
                return trending();
            case "8":
                Set<String> list = downloads.computeIfAbsent(required(params, "deviceId"), k -> new LinkedHashSet<>());
                if (method.equals("POST"))
                    list.add(required(params, "videoId"));
                return new ArrayList<>(list);
            default:
                throw new Reply(404, "{\"status_code\":404,\"message\":\"unknown reqId\"}");
        }
    }

    /**
     * The details of the videos added after the app's video version (api.json "new_videos", entries
     * taken from config.json), the newest of them as "latest_video_id", the most searched keywords.
     * list.flag stays 0: the app gets no new config document, only the new videos.
     */
    private Map<String, Object> configAnswer(double version, double videoVersion) {
        List<Object> details = new ArrayList<>(), latest = new ArrayList<>();
        double newest = 1.0;
        for (Object item : list(api.get("new_videos")))
            newest = Math.max(newest, Double.parseDouble(str(map(item).get("version"))));
        for (Object item : list(api.get("new_videos"))) {
            Map<String, Object> entry = map(item);
            double entryVersion = Double.parseDouble(str(entry.get("version")));
            Map<String, Object> video = findVideo(str(entry.get("language")), str(entry.get("category")), str(entry.get("video")));
            if (video == null)
                continue;
            if (entryVersion == newest)
                latest.add(video.get("YoutubeId"));
            if (entryVersion > videoVersion)
                details.add(object("language", entry.get("language"), "category", entry.get("category"), "video", video));
        }
        List<Object> moreApps = list(api.get("more_apps"));
        Map<String, Object> information = object(
                "version", str(api.get("version")),
                "new_video_version", String.valueOf(newest),
                "list", object("flag", 0, "more_apps_flag", moreApps.isEmpty() ? 0 : 1, "more_apps", moreApps),
                "newvideodetails", details);
        return object("status_code", 200, "latest_video_id", latest, "search_key_words", searchKeywords(),
                "information", information);
    }

    private Map<String, Object> findVideo(String language, String category, String videoId) {
        for (Object item : list(map(config.get(language)).get("Categories"))) {
            if (!category.equals(map(item).get("Name")))
                continue;
            for (Object video : list(map(item).get("Videos")))
                if (videoId.equals(map(video).get("YoutubeId")))
                    return map(video);
        }
        return null;
    }

    /** Per language: the most searched texts first, then the keywords of api.json; at most 10. */
    private Map<String, Object> searchKeywords() {
        Map<String, Object> result = new LinkedHashMap<>();
        Set<String> languages = new LinkedHashSet<>(map(api.get("search_key_words")).keySet());
        languages.addAll(searchCounts.keySet());
        for (String language : languages) {
            Set<String> words = new LinkedHashSet<>();
            searchCounts.getOrDefault(language, Map.of()).entrySet().stream()
                    .sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                    .forEach(e -> words.add(e.getKey()));
            words.addAll(strings(map(api.get("search_key_words")).get(language)));
            result.put(language, new ArrayList<>(words).subList(0, Math.min(10, words.size())));
        }
        return result;
    }

    private Object searchStatistics(String searchData) {
        int counted = 0;
        for (Object item : array(searchData)) {
            Map<String, Object> search = map(item);
            String text = str(search.get("searchString")).trim().toLowerCase();
            if (text.isEmpty())
                continue;
            searchCounts.computeIfAbsent(str(search.get("searchLanguage")), k -> new HashMap<>()).merge(text, 1L, Long::sum);
            counted++;
        }
        return object("status_code", 200, "counted", counted);
    }

    /** A device sends its running totals; they replace what it sent before. */
    private Object watchCounts(String deviceId, String watchData) {
        Map<String, Map<String, Object>> device = watchCounts.computeIfAbsent(deviceId, k -> new HashMap<>());
        int stored = 0;
        for (Object item : array(watchData)) {
            Map<String, Object> row = map(item);
            if (!(row.get("viewCount") instanceof Number))
                throw new IllegalArgumentException("viewCount");
            device.put(str(row.get("videoId")), row);
            stored++;
        }
        return object("status_code", 200, "stored", stored);
    }

    /** The schedules with the messages of the language only (all messages without appLanguage). */
    private Object notificationSchedule(String language) {
        List<Object> result = new ArrayList<>();
        for (Object item : notifications) {
            Map<String, Object> schedule = new LinkedHashMap<>(map(item));
            List<Object> messages = new ArrayList<>();
            for (Object message : list(schedule.get("messages")))
                if (language == null || language.equals(map(message).get("language")))
                    messages.add(message);
            schedule.put("messages", messages);
            if (!messages.isEmpty())
                result.add(schedule);
        }
        return result;
    }

    /** Per video, the sum of the view counts of all devices. */
    private Map<String, Long> totalViews() {
        Map<String, Long> views = new HashMap<>();
        for (Map<String, Map<String, Object>> device : watchCounts.values())
            for (Map.Entry<String, Map<String, Object>> e : device.entrySet())
                views.merge(e.getKey(), ((Number) e.getValue().get("viewCount")).longValue(), Long::sum);
        return views;
    }

    /** The most watched videos of all devices first, then the trending ids of api.json. */
    private Object trending() {
        Set<String> ids = new LinkedHashSet<>();
        totalViews().entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> ids.add(e.getKey()));
        ids.addAll(strings(api.get("TrendingVideoList")));
        return object("TrendingVideoList", new ArrayList<>(ids));
    }

    // ---- Spotify token bridge and Web API ----

    private synchronized Object bridge(Map<String, String> params) throws Reply {
        String user = null;
        if (params.containsKey("code")) {
            for (Object item : list(spotify.get("users")))
                if (params.get("code").equals(map(item).get("code")))
                    user = str(map(item).get("id"));
        } else if (params.containsKey("refresh_token"))
            user = refreshTokens.get(params.get("refresh_token"));
        if (user == null)
            throw new Reply(400, "{\"error\":\"invalid_grant\"}");
        String access = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, user);
        Map<String, Object> answer = object("access_token", access, "token_type", "Bearer", "expires_in", 3600);
        if (params.containsKey("code")) {
            String refresh = UUID.randomUUID().toString().replace("-", "");
            refreshTokens.put(refresh, user);
            answer.put("refresh_token", refresh);
        }
        return answer;
    }

    private static final Pattern PLAYLIST = Pattern.compile("/v1/playlists/([^/]+)(/tracks|/followers|/followers/contains)?");

    private synchronized Object spotifyApi(HttpExchange exchange, String path) throws Reply {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Tokens are looked up only in the in-memory map filled by the bridge and stay valid until
        // the server stops, whatever the 3600-second expires_in said; the Spotify Web API answers
        // 401 once a token has expired.
        String user = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7)) : null;
        if (user == null)
            throw new Reply(401, "{\"error\":{\"status\":401,\"message\":\"Invalid access token\"}}");
        if (path.equals("/v1/me"))
            return object("id", user, "type", "user");
        Matcher matcher = PLAYLIST.matcher(path);
        Map<String, Object> playlist = null;
        for (Object item : matcher.matches() ? list(spotify.get("playlists")) : List.of())
            if (matcher.group(1).equals(map(item).get("id")))
                playlist = map(item);
        if (playlist == null)
            throw new Reply(404, "{\"error\":{\"status\":404,\"message\":\"Not found\"}}");
        String id = matcher.group(1), part = matcher.group(2) == null ? "" : matcher.group(2);
        Set<String> followedBy = followers.get(id);
        String method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        switch (part) {
            case "":
                // The playlist object has only these fields, while Spotify's also holds owner,
                // description, uri, snapshot_id and more.
                return object("id", id, "name", playlist.get("name"), "images", playlist.get("images"),
                        "followers", object("total", ((Number) playlist.get("followers")).longValue() + followedBy.size()),
                        "tracks", page(playlist, id, 0));
            case "/tracks":
                // The limit query parameter is ignored: every page holds up to PAGE (100) tracks,
                // while Spotify honors a smaller limit, so limit=50 still yields 100 items here.
                return page(playlist, id, Integer.parseInt(query.getOrDefault("offset", "0")));
            case "/followers/contains":
                List<Object> answer = new ArrayList<>();
                for (String userId : query.getOrDefault("ids", "").split(","))
                    answer.add(followedBy.contains(userId));
                return answer;
            default:
                // The request body is not read, so the public flag Spotify accepts with a follow
                // has no effect here; the follow only changes the set counted in followers.total.
                if (method.equals("PUT"))
                    followedBy.add(user);
                else if (method.equals("DELETE"))
                    followedBy.remove(user);
                else
                    throw new Reply(405, "{\"error\":{\"status\":405}}");
                return null;
        }
    }

    private Map<String, Object> page(Map<String, Object> playlist, String id, int offset) {
        List<Object> tracks = list(playlist.get("tracks")), items = new ArrayList<>();
        for (int i = offset; i < Math.min(tracks.size(), offset + PAGE); i++)
            items.add(object("track", tracks.get(i)));
        String next = offset + PAGE < tracks.size()
                ? "{base}/v1/playlists/" + id + "/tracks?offset=" + (offset + PAGE) + "&limit=" + PAGE : null;
        return object("items", items, "total", tracks.size(), "offset", offset, "limit", PAGE, "next", next);
    }

    // ---- files with Range ----

    /** /kidsong/videos/<quality>/<name> is videos/<name> (one file serves every quality); /kidsong/images/<name> is images/<name>. */
    private void sendFile(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        String name = parts[parts.length - 1];
        Path dir = dataDir.resolve(parts[2]).normalize(), file = dir.resolve(name).normalize();
        if (!file.getParent().equals(dir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "");
            return;
        }
        long length = Files.size(file), start = 0, end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        if (matcher != null && matcher.matches()) {
            if (matcher.group(1).isEmpty())
                start = Math.max(0, length - Long.parseLong(matcher.group(2)));
            else {
                start = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty())
                    end = Math.min(end, Long.parseLong(matcher.group(2)));
            }
            if (start >= length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "");
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        exchange.sendResponseHeaders(matcher != null && matcher.matches() ? 206 : 200, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            for (long left = count; left > 0; ) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0)
                    break;
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    // ---- helpers ----

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (!exchange.getResponseHeaders().containsKey("Content-Type"))
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0)
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
    }

    private static String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            try (InputStream in = exchange.getRequestBody()) {
                params.putAll(query(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
        return params;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return params;
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty())
            throw new IllegalArgumentException("missing " + name);
        return value;
    }

    private static double number(Map<String, String> params, String name) {
        return Double.parseDouble(required(params, name));
    }

    private static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : Map.of();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : List.of();
    }

    /** A posted JSON array; anything else is a bad request. */
    private static List<Object> array(String json) {
        Object value = Json.parse(json);
        if (!(value instanceof List))
            throw new IllegalArgumentException("array expected");
        return list(value);
    }

    private static List<String> strings(Object value) {
        List<String> result = new ArrayList<>();
        if (value instanceof List)
            for (Object item : (List<?>) value)
                result.add(str(item));
        return result;
    }

    private static String str(Object value) {
        return value == null ? "" : value.toString();
    }

    /** Just enough JSON: objects (ordered), arrays, strings, numbers, true/false/null. */
    static final class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.pos != text.length())
                throw json.error();
            return value;
        }

        private RuntimeException error() {
            return new IllegalArgumentException("bad JSON at " + pos);
        }

        private void space() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
                pos++;
        }

        private boolean take(char c) {
            space();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private Object value() {
            space();
            if (pos >= text.length())
                throw error();
            char c = text.charAt(pos);
            if (take('{')) {
                Map<String, Object> map = new LinkedHashMap<>();
                if (take('}'))
                    return map;
                do {
                    space();
                    String key = string();
                    if (!take(':'))
                        throw error();
                    map.put(key, value());
                } while (take(','));
                if (!take('}'))
                    throw error();
                return map;
            }
            if (take('[')) {
                List<Object> list = new ArrayList<>();
                if (take(']'))
                    return list;
                do
                    list.add(value());
                while (take(','));
                if (!take(']'))
                    throw error();
                return list;
            }
            if (c == '"')
                return string();
            for (String word : new String[]{"true", "false", "null"})
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0)
                pos++;
            String number = text.substring(start, pos);
            if (number.isEmpty())
                throw error();
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            if (pos >= text.length() || text.charAt(pos) != '"')
                throw error();
            StringBuilder out = new StringBuilder();
            for (pos++; pos < text.length(); pos++) {
                char c = text.charAt(pos);
                if (c == '"') {
                    pos++;
                    return out.toString();
                }
                if (c == '\\') {
                    char e = text.charAt(++pos);
                    if (e == 'u') {
                        out.append((char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16));
                        pos += 4;
                    } else
                        out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                } else
                    out.append(c);
            }
            throw error();
        }

        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    out.append(sep);
                    write(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                    sep = ",";
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                String sep = "";
                for (Object item : (List<?>) value) {
                    out.append(sep);
                    write(item, out);
                    sep = ",";
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\')
                        out.append('\\').append(c);
                    else if (c < 0x20)
                        out.append(String.format("\\u%04x", (int) c));
                    else
                        out.append(c);
                }
                out.append('"');
            } else
                out.append(value);
        }
    }
}
