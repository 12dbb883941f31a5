package com.syvinor.spanishapp.youtube

import android.content.Context
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.syvinor.spanishapp.R

/**
 * The YouTube player's own UI (custom_player_ui): a play/pause button; a tap on the panel enters or
 * leaves full screen, where the activity hides or shows its controls. It tells the playing second
 * to the activity (watch time) and passes it the full-screen changes.
 */
class CustomPlayerUiController(
    private val context: Context,
    private val customPlayerUi: View,
    private val youTubePlayer: YouTubePlayer,
    private val youTubePlayerView: YouTubePlayerView,
    private val activity: YTPlayerActivity
) : AbstractYouTubePlayerListener() {

    private val playerTracker = YouTubePlayerTracker()
    private val playPauseButton = customPlayerUi.findViewById<View>(R.id.play_pause_button) as ImageButton

    init {
        youTubePlayer.addListener(playerTracker)
        youTubePlayerView.addFullScreenListener(activity)
        // The activity entered full screen before this listener was added: it is told so now.
        if (youTubePlayerView.isFullScreen()) activity.onYouTubePlayerEnterFullScreen()
        playPauseButton.setOnClickListener {
            if (playerTracker.state == PlayerConstants.PlayerState.PLAYING) youTubePlayer.pause() else youTubePlayer.play()
        }
        customPlayerUi.setOnClickListener { youTubePlayerView.toggleFullScreen() }
    }

    fun getPlayerTracker(): YouTubePlayerTracker = playerTracker

    /**
     * While the player is locked, taps on the panel do nothing.
     */
    fun panelClickEnable(enable: Boolean) {
        customPlayerUi.isClickable = enable
        playPauseButton.isEnabled = enable
        playPauseButton.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * A new video is being loaded: the button shows "playing" again.
     */
    fun resetProgress() {
        setIcon(R.drawable.ic_vp_pause_normal)
    }

    private fun setIcon(resId: Int) {
        playPauseButton.background = ContextCompat.getDrawable(context, resId)
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        when (state) {
            PlayerConstants.PlayerState.PLAYING, PlayerConstants.PlayerState.BUFFERING -> setIcon(R.drawable.ic_vp_pause_normal)
            PlayerConstants.PlayerState.PAUSED, PlayerConstants.PlayerState.ENDED -> setIcon(android.R.drawable.ic_media_play)
            else -> {}
        }
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        activity.updateWatchDuration(second)
    }
}
