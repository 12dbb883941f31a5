// Stand-in for the Spotify Auth SDK (not served by any registry): its login screen; with no Spotify login host here it closes at once as cancelled.
package com.spotify.sdk.android.auth;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
