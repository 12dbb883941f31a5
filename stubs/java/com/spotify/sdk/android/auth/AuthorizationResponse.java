// Stand-in for the Spotify Auth SDK (not served by any registry): the sign-in result.
package com.spotify.sdk.android.auth;

public class AuthorizationResponse {

    public enum Type {
        CODE,
        EMPTY
    }

    private final Type mType;
    private final String mCode;

    AuthorizationResponse(Type type, String code) {
        mType = type;
        mCode = code;
    }

    public Type getType() {
        return mType;
    }

    public String getCode() {
        return mCode;
    }
}
