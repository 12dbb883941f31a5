/*
 * A single-button play bar fragment. onStart connects the Spotify App Remote once, and the
 * connection callbacks either keep the remote or, on failure, reset the bar and close a visible
 * SpotifyFragment. A tap chooses pause, resume or start from two local flags. These flags change
 * only through this class's own calls, never from the Spotify player's reported state. Every
 * playback call returns, or does nothing, until onConnected has supplied a remote.
 */
package com.syvinor.spanishapp.spotify

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.spotify.android.appremote.api.ConnectionParams
import com.spotify.android.appremote.api.Connector
import com.spotify.android.appremote.api.SpotifyAppRemote
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.utility.SpotifyDataHolder

/**
 * The music panel's play bar. Playback runs in the Spotify app through the App Remote; when no
 * remote can be connected the panel is closed with the "connect failed" message (error 100 of
 * SpotifyFragment, handled by HomeActivity).
 */
class SpotifyAudioController : Fragment(), Connector.ConnectionListener {

    /**
     * Null until onConnected, and again after onFailure or disconnectSpotify.
     */
    var spotifyAppRemote: SpotifyAppRemote? = null
    /**
     * Decides whether a tap pauses or resumes; it reflects what this bar last asked for, not what
     * Spotify reports.
     */
    var isPlayerStatePlaying = false
    private var playPauseButton: ImageButton? = null
    /**
     * Set by refresh; resume works only after a track has started, and onDisconnected clears it.
     */
    private var trackStarted = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        val button = ImageButton(requireContext())
        button.background = null
        // The first tap with no track started plays the row in
        // SpotifyFragment.SPOTIFY_PLAYING_TRACK_URI_POS; later taps alternate between pause and
        // resume.
        button.setOnClickListener {
            if (isPlayerStatePlaying) pauseSpotify()
            else if (trackStarted) resumeSpotify()
            else refresh(SpotifyFragment.SPOTIFY_PLAYING_TRACK_URI_POS)
        }
        root.addView(button, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        playPauseButton = button
        updateIcon()
        return root
    }

    override fun onStart() {
        super.onStart()
        // Connects only while no remote is held, so a stop and start keeps an existing connection;
        // after disconnectSpotify the next onStart connects again.
        if (spotifyAppRemote == null) {
            val params = ConnectionParams.Builder(SpotifyLoginActivity.CLIENT_ID)
                .setRedirectUri(SpotifyLoginActivity.REDIRECT_URI)
                .showAuthView(false)
                .build()
            SpotifyAppRemote.connect(requireContext(), params, this)
        }
    }

    override fun onConnected(appRemote: SpotifyAppRemote) {
        spotifyAppRemote = appRemote
    }

    override fun onFailure(error: Throwable) {
        spotifyAppRemote = null
        onDisconnected()
        // Only a visible SpotifyFragment under the same fragment manager is told error 100 and
        // closed through a back press.
        val fragment = parentFragmentManager.findFragmentByTag(SpotifyFragment.TAG) as? SpotifyFragment
        if (fragment != null && fragment.isVisible) {
            fragment.setErrorCode(100)
            activity?.onBackPressed()
        }
    }

    private fun updateIcon() {
        playPauseButton?.setImageResource(if (isPlayerStatePlaying) R.drawable.ic_vp_pause_normal else android.R.drawable.ic_media_play)
    }

    /**
     * Plays the playlist's track at pos (a tap in SpotifyFragment's list).
     */
    fun refresh(pos: Int) {
        val remote = spotifyAppRemote ?: return
        // Shared static, so a new track adapter highlights this row and the first tap after a
        // disconnect starts it again.
        SpotifyFragment.SPOTIFY_PLAYING_TRACK_URI_POS = pos
        // Falls back from the held playlistURI to one built from its ID, then to
        // DEFAULT_PLAYLIST_ID; for example, with a null URI and ID "abc" this gives
        // "spotify:playlist:abc".
        val playlistUri = SpotifyDataHolder.spotifyData?.playlistURI
            ?: "spotify:playlist:" + (SpotifyDataHolder.spotifyData?.ID ?: DEFAULT_PLAYLIST_ID)
        remote.playerApi.skipToIndex(playlistUri, pos)
        trackStarted = true
        // Set right after the request, without waiting for Spotify to confirm it.
        isPlayerStatePlaying = true
        updateIcon()
    }

    fun pauseSpotify() {
        spotifyAppRemote?.playerApi?.pause()
        // Cleared even when no remote is held.
        isPlayerStatePlaying = false
        updateIcon()
    }

    fun resumeSpotify() {
        val remote = spotifyAppRemote ?: return
        if (!trackStarted) return
        remote.playerApi.resume()
        isPlayerStatePlaying = true
        updateIcon()
    }

    /** The bar while the playlist panel is open (true) or minimised to the home screen (false). */
    fun playlistScreenController(isPlaylistScreen: Boolean) {
        // The view is null before onCreateView or after it is destroyed, and then nothing changes.
        view?.setBackgroundColor(if (isPlaylistScreen) ContextCompat.getColor(requireContext(), R.color.clr_spotify_bg) else Color.TRANSPARENT)
    }

    fun homeScreenController() {
        playlistScreenController(false)
    }

    /** The remote is gone: nothing plays any more. */
    fun onDisconnected() {
        isPlayerStatePlaying = false
        trackStarted = false
        updateIcon()
    }

    fun disconnectSpotify() {
        // The flags stay as they were; only onDisconnected or onFailure resets them.
        SpotifyAppRemote.disconnect(spotifyAppRemote)
        spotifyAppRemote = null
    }

    companion object {
        const val TAG = "SpotifyAudioController"
        private const val DEFAULT_PLAYLIST_ID = "5uZqyHm5dvolfecFPtFkNw"
    }
}
