package com.syvinor.spanishapp.spotify

import android.content.Intent
import android.os.Bundle
import com.spotify.sdk.android.auth.AuthorizationClient
import com.spotify.sdk.android.auth.AuthorizationRequest
import com.spotify.sdk.android.auth.AuthorizationResponse
import com.syvinor.spanishapp.activity.AppBaseActivity

/**
 * Spotify sign-in (request 20201 of HomeActivity): asks for an authorization code and returns it
 * as RESULT_OK with the extra "accessCode"; SpotifyFragment swaps it for tokens on the app's token
 * server. Any other outcome returns RESULT_CANCELED.
 */
class SpotifyLoginActivity : AppBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val request = AuthorizationRequest.Builder(CLIENT_ID, AuthorizationResponse.Type.CODE, REDIRECT_URI)
                .setScopes(SCOPES)
                .build()
            AuthorizationClient.openLoginActivity(this, REQUEST_CODE, request)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE) return
        val response = AuthorizationClient.getResponse(resultCode, data)
        if (response.type == AuthorizationResponse.Type.CODE) {
            setResult(RESULT_OK, Intent().putExtra("accessCode", response.code))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        /** The app's Spotify client id, the one the token server is registered with (not in the sources). */
        const val CLIENT_ID = ""
        const val REDIRECT_URI = "com.syvinor.spanishapp://spotify-callback"
        private const val REQUEST_CODE = 1337
        // Profile, playlist follow/unfollow, and playback through the Spotify app.
        private val SCOPES = arrayOf("user-read-private", "playlist-modify-public", "playlist-modify-private", "app-remote-control")
    }
}
