// Stand-in for the Spotify Auth SDK (not served by any registry): what the sign-in asks for.
package com.spotify.sdk.android.auth;

public class AuthorizationRequest {

    private AuthorizationRequest() {
    }

    public static class Builder {

        public Builder(String clientId, AuthorizationResponse.Type responseType, String redirectUri) {
        }

        public Builder setScopes(String[] scopes) {
            return this;
        }

        public AuthorizationRequest build() {
            return new AuthorizationRequest();
        }
    }
}
