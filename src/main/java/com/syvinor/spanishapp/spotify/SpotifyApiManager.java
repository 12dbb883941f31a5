package com.syvinor.spanishapp.spotify;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.network.WatchCountSender;

/**
 * Calls of the Spotify token bridge and Web API, through the app's one request queue. The answer
 * goes to the listener of the latest call unless removeListener() came first. Error codes: 100 no
 * answer (no connection, timeout), 101 token refused (401/403), 102 any other error status.
 */
public class SpotifyApiManager {
    private static SpotifyApiManager mInstance;
    private SpotifyApiCallback mListener;

    public interface SpotifyApiCallback {
        void OnSuccessResponse(String jsonString, String requestType);

        void OnErrorResponse(int errorCode, String errorMessage);
    }

    public static synchronized SpotifyApiManager getInstance() {
        if (mInstance == null)
            mInstance = new SpotifyApiManager();
        return mInstance;
    }

    public void removeListener() {
        mListener = null;
    }

    /** GET url, with the access token as bearer when there is one. */
    public void getSpotifyAPIData(SpotifyApiCallback listener, String url, String accessToken, String requestType) {
        send(Request.Method.GET, listener, url, accessToken, requestType, null);
    }

    /**
     * Follows the playlist (PUT), or unfollows it (DELETE) when isFollowing. Success hands back the
     * follow state before the call ("true"/"false"), so the caller's new state is its negation.
     */
    public void followPlaylist(SpotifyApiCallback listener, String url, String accessToken, String requestType, boolean isFollowing) {
        send(isFollowing ? Request.Method.DELETE : Request.Method.PUT, listener, url, accessToken, requestType,
                String.valueOf(isFollowing));
    }

    private void send(int method, SpotifyApiCallback listener, String url, final String accessToken, final String requestType,
                      final String successBody) {
        mListener = listener;
        StringRequest request = new StringRequest(method, url, response -> {
            if (mListener != null)
                mListener.OnSuccessResponse(successBody != null ? successBody : response, requestType);
        }, error -> {
            if (mListener != null)
                mListener.OnErrorResponse(errorCode(error), errorMessage(error));
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (accessToken != null)
                    headers.put("Authorization", "Bearer " + accessToken);
                return headers;
            }
        };
        request.setShouldCache(false);
        WatchCountSender.getRequestQueue().add(request);
    }

    private static int errorCode(VolleyError error) {
        if (error.networkResponse == null)
            return 100;
        int status = error.networkResponse.statusCode;
        return status == 401 || status == 403 ? 101 : 102;
    }

    private static String errorMessage(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null)
            return new String(error.networkResponse.data, StandardCharsets.UTF_8);
        return String.valueOf(error);
    }
}
