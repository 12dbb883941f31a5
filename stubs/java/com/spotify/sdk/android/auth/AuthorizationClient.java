// Stand-in for the Spotify Auth SDK (not served by any registry): sign-in needs Spotify's login host, absent here, so the login screen answers "cancelled"; a RESULT_OK carrying LoginActivity.EXTRA_CODE is read as a granted code.
package com.spotify.sdk.android.auth;

import android.app.Activity;
import android.content.Intent;

public class AuthorizationClient {

    private AuthorizationClient() {
    }

    public static void openLoginActivity(Activity activity, int requestCode, AuthorizationRequest request) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public static AuthorizationResponse getResponse(int resultCode, Intent data) {
        String code = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra(LoginActivity.EXTRA_CODE) : null;
        return new AuthorizationResponse(code != null ? AuthorizationResponse.Type.CODE : AuthorizationResponse.Type.EMPTY, code);
    }
}
