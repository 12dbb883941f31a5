/*
 * Keeps a lazy singleton together with a static Volley queue that outlives it. Each public request
 * method adds its reqId and parameters to the URL or the form body. Each then hands the request to
 * send, which makes a StringRequest, or in PlistZibRequest to a custom request that unzips the
 * body. Both paths end in enqueue, which applies the caller's timeout, turns off caching and adds
 * the request to the shared queue. On a response, an optional handler runs first and then the
 * callback, and a failure in the handler turns the result into OnErrorResponse.
 */
package app.network;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountDatabase;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountObject;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.manager.FileManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.AppLogger;
import app.notification.VideoListUpdater;

/**
 * The app's requests to its server (languageytapirequest.php, multiplexed by reqId). Every request,
 * SpotifyApiManager's included, goes through the one queue of getRequestQueue(); its HurlStack maps
 * the server hosts named in the code (and the player's bandwidth probe host) onto the base URL set in serverBaseUrl or the system property
 * "app.server.base" (e.g. http://127.0.0.1:8080). With neither set, URLs go out unchanged.
 * Results come back on the main thread to the VolleyCallback with the caller's request code.
 */
public class WatchCountSender {
    private static final String TAG = "WatchCountSender";
    public static final String SERVER_BASE_PROPERTY = "app.server.base";
    /**
     * Volatile because rewriteUrl reads it on the queue's network threads; when set, it takes
     * precedence over the system property.
     */
    public static volatile String serverBaseUrl;
    /**
     * Matches the scheme and one of the listed hosts at the very start of the URL, only when a
     * "/", a "?" or the end of the URL follows, so a longer host name that merely begins with one
     * of these does not match.
     */
    private static final Pattern SERVER_HOSTS = Pattern.compile(
            "^https?://(?:(?:api|videoapp|kidsapp|videoapi|spotify-bridge|api\\.spotify)\\.example|www\\.google\\.com)(?=[/?]|$)");
    /**
     * This fixed URL also goes through rewriteUrl, like every other request.
     */
    private static final String WATCH_COUNT_URL = "https://api.example/kidsong/languageytapirequest.php?reqId=3";
    private static final int DOWNLOAD_LIST_REQUEST_CODE = 8;

    private static WatchCountSender mInstance;
    /**
     * Static, so setClearInstance leaves it and any requests already queued in place.
     */
    private static RequestQueue mRequestQueue;

    public interface VolleyCallback {
        void OnSuccessResponse(String response, int requestCode);

        void OnErrorResponse(int requestCode);

        /** Timeout in ms for this caller's requests; 0 keeps Volley's default. */
        int OnTimeOutResponse();
    }

    public static synchronized WatchCountSender getInstance() {
        if (mInstance == null)
            mInstance = new WatchCountSender();
        return mInstance;
    }

    /** Drops this sender; the queue and the requests already sent stay. */
    public void setClearInstance() {
        synchronized (WatchCountSender.class) {
            mInstance = null;
        }
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(AppController.getInstance(), new HurlStack(WatchCountSender::rewriteUrl));
        return mRequestQueue;
    }

    public static String rewriteUrl(String url) {
        // Read on every call; a null or empty base leaves all URLs untouched.
        String base = serverBaseUrl != null ? serverBaseUrl : System.getProperty(SERVER_BASE_PROPERTY);
        if (base == null || base.isEmpty())
            return url;
        Matcher matcher = SERVER_HOSTS.matcher(url);
        return matcher.lookingAt() ? base.replaceAll("/+$", "") + url.substring(matcher.end()) : url;
    }

    /** Config API: the stored config version and video version go to the server (reqId 1). */
    public void StringRequest(String url, String version, String videoVersion, VolleyCallback callback, int requestCode) {
        // reqId is appended directly, so url must already end in "?" or "&"; both version values
        // are URL-encoded.
        send(Request.Method.GET, url + "reqId=1&version=" + encode(version) + "&new_video_version=" + encode(videoVersion),
                null, null, callback, requestCode);
    }

    public void YoutubeStringRequest(String url, VolleyCallback callback, int requestCode) {
        send(Request.Method.GET, url, null, null, callback, requestCode);
    }

    public void VolleyGetMethod(String url, VolleyCallback callback, int requestCode) {
        send(Request.Method.GET, url, null, null, callback, requestCode);
    }

    /** Search statistics: the JSON array of {searchString, searchResult, searchLanguage} (reqId 2). */
    public void StringSearchRequest(String url, JSONArray searchData, VolleyCallback callback, int requestCode) {
        Map<String, String> params = new HashMap<>();
        params.put("searchData", searchData.toString());
        // The params go in the POST form body, with the array sent as one JSON string.
        send(Request.Method.POST, url + "reqId=2", params, null, callback, requestCode);
    }

    /**
     * Asks which videos this device has downloaded (reqId 8). The returned id array becomes the free
     * download list (memory and file) before the callback gets request code 8. An empty deviceId
     * means this device's ANDROID_ID.
     */
    public void DownloadListDeviceBasedGetRequest(final Context context, String url, String deviceId, VolleyCallback callback) {
        // The handler parses the id array before the callback runs. If parsing fails, send reports
        // OnErrorResponse with code 8 instead of success.
        send(Request.Method.GET, url + "reqId=8&deviceId=" + encode(deviceId(context, deviceId)), null,
                response -> {
                    ArrayList<String> videoIds = new ArrayList<>();
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++)
                        videoIds.add(array.getString(i));
                    VideoListUpdater.INSTANCE.updateAnyDownloadVideoList(context, "", videoIds);
                }, callback, DOWNLOAD_LIST_REQUEST_CODE);
    }

    /** Reports one started download of this device (reqId 8); nobody waits for the answer. */
    public void DownloadListDeviceBasedPostRequest(String url, String deviceId, String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId(AppController.getInstance(), deviceId));
        params.put("videoId", videoId);
        // No handler, no callback and code 0, so the default timeout applies and failures are only
        // logged.
        send(Request.Method.POST, url + "reqId=8", params, null, null, 0);
    }

    /** Sends this device's totals from the local watch count table (reqId 3). */
    public void sendWatchCountToServer() {
        // Room does not query on the main thread.
        new Thread(() -> {
            try {
                // Runs on its own thread because of the database query.
                List<WatchCountObject> rows = WatchCountDatabase.getINSTANCE().daoWatchCount().fetchAllVideos();
                // With an empty table nothing is sent.
                if (rows.isEmpty())
                    return;
                JSONArray watchData = new JSONArray();
                for (WatchCountObject row : rows) {
                    watchData.put(new JSONObject()
                            .put("videoId", row.getVideoId())
                            .put("viewCount", row.getViewCount())
                            .put("songWatchedDuration", row.getSongWatchedDuration())
                            .put("optimizedVideoWatchCount", row.getOptimizedVideoWatchCount()));
                }
                Map<String, String> params = new HashMap<>();
                params.put("deviceId", deviceId(AppController.getInstance(), ""));
                params.put("watchData", watchData.toString());
                // Adding to the Volley queue from this background thread is allowed. No callback
                // is given, so the outcome is only logged.
                send(Request.Method.POST, WATCH_COUNT_URL, params, null, null, 0);
            } catch (Exception e) {
                AppLogger.logError(TAG, "sendWatchCountToServer", e);
            }
        }, "watch-count-upload").start();
    }

    /** Downloads the zipped config document and stores its first file as the plist file. */
    public void PlistZibRequest(String url, final VolleyCallback callback, final int requestCode) {
        Request<String> request = new Request<String>(Request.Method.GET, url, error -> deliverError(callback, requestCode, error)) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // parseNetworkResponse runs on a network thread, so unzipping and writing the file
                // happen off the main thread and before delivery.
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.data))) {
                    ZipEntry entry = zip.getNextEntry();
                    // Directory entries are skipped and the first file entry is used; any later
                    // entries are ignored.
                    while (entry != null && entry.isDirectory())
                        entry = zip.getNextEntry();
                    // A zip with no file entries becomes a ParseError, which reaches the callback
                    // as OnErrorResponse.
                    if (entry == null)
                        return Response.error(new ParseError(response));
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the entry, which stops the loop.
                    for (int n; (n = zip.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                    String document = out.toString(StandardCharsets.UTF_8.name());
                    // The file is written before success is delivered, and any exception here also
                    // becomes a ParseError.
                    FileManager.getInstance().writePlistFile(AppController.getInstance(), document, FileManager.getInstance().mPlistFileName);
                    // The cache headers are parsed, but enqueue turns caching off for every
                    // request.
                    return Response.success(document, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(String response) {
                if (callback != null)
                    callback.OnSuccessResponse(response, requestCode);
            }
        };
        enqueue(request, callback);
    }

    /**
     * Lets a handler throw parse errors, which send turns into OnErrorResponse.
     */
    private interface ResponseHandler {
        void handle(String response) throws Exception;
    }

    private void send(int method, String url, final Map<String, String> params, final ResponseHandler handler,
                      final VolleyCallback callback, final int requestCode) {
        StringRequest request = new StringRequest(method, url, response -> {
            try {
                // The handler runs before the callback; if it throws, success is never reported
                // for that response.
                if (handler != null)
                    handler.handle(response);
            } catch (Exception e) {
                AppLogger.logError(TAG, "response " + requestCode, e);
                if (callback != null)
                    callback.OnErrorResponse(requestCode);
                return;
            }
            if (callback != null)
                callback.OnSuccessResponse(response, requestCode);
        }, error -> deliverError(callback, requestCode, error)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        enqueue(request, callback);
    }

    private static void deliverError(VolleyCallback callback, int requestCode, Exception error) {
        AppLogger.logDebug(TAG, "error " + requestCode + " " + error);
        if (callback != null)
            callback.OnErrorResponse(requestCode);
    }

    private static void enqueue(Request<?> request, VolleyCallback callback) {
        // A positive value from the callback, e.g. 10000, becomes a 10-second initial timeout with
        // Volley's default retries and backoff. Zero, a negative value or no callback keeps
        // Volley's default policy.
        int timeout = callback != null ? callback.OnTimeOutResponse() : 0;
        if (timeout > 0)
            request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With caching off, every call reaches the server.
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    private static String deviceId(Context context, String deviceId) {
        // An explicit id wins. Otherwise ANDROID_ID is used, and "" when that is null.
        if (deviceId != null && !deviceId.isEmpty())
            return deviceId;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    private static String encode(String value) {
        try {
            // If encoding throws, the raw value is returned.
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
