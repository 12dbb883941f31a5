// Stand-in for the Spotify Auth SDK (not served by any registry): its login screen; with no Spotify login host here it closes at once as cancelled.
package com.spotify.sdk.android.auth;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {

    /** The authorization code in a RESULT_OK of this screen. */
    public static final String EXTRA_CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
