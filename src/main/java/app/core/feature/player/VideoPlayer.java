/*
 * Keeps one ExoPlayer bound to the given PlayerView, with the on-screen controls turned off. The
 * constructor creates the player. setVideoSourcePath loads a clip and starts it. releasePlayer
 * frees the player and unbinds the view, and a later setVideoSourcePath builds a new one. The
 * player reports its state changes to this object, which passes them to the callback when one is
 * set.
 */
package app.core.feature.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

/**
 * Plays one local clip (e.g. "asset:///introvideo.mp4") in a PlayerView, once or looped, and tells
 * the playback states to a {@link PlayerEvents.PlayerCallback}.
 */
public class VideoPlayer implements Player.Listener {

    private final Context mContext;
    private final PlayerView mPlayerView;
    /**
     * Null between releasePlayer and the next setVideoSourcePath, so getExoPlayer can return null.
     */
    private ExoPlayer mExoPlayer;
    private PlayerEvents.PlayerCallback mCallback;

    public VideoPlayer(Context context, PlayerView playerView) {
        mContext = context;
        mPlayerView = playerView;
        mPlayerView.setUseController(false);
        createPlayer();
    }

    private void createPlayer() {
        mExoPlayer = new ExoPlayer.Builder(mContext).build();
        // Registering this object is what makes onPlaybackStateChanged run.
        mExoPlayer.addListener(this);
        mPlayerView.setPlayer(mExoPlayer);
    }

    public ExoPlayer getExoPlayer() {
        return mExoPlayer;
    }

    public void setCallBackListener(PlayerEvents.PlayerCallback callback) {
        mCallback = callback;
    }

    /**
     * Starts the clip at path from its beginning; with loop it repeats until released.
     */
    public void setVideoSourcePath(Context context, String path, boolean loop) {
        // Rebuilds the player after a release, so the same object can play again.
        if (mExoPlayer == null) {
            createPlayer();
        }
        // DefaultDataSource resolves asset, file and network URIs alike.
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(context))
                .createMediaSource(MediaItem.fromUri(Uri.parse(path)));
        // With one item, REPEAT_MODE_ALL loops it and the player never reaches STATE_ENDED; with
        // REPEAT_MODE_OFF it ends once, firing OnPlayerStateEnd.
        mExoPlayer.setRepeatMode(loop ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        // Replaces any clip already loaded and starts from position zero.
        mExoPlayer.setMediaSource(source);
        mExoPlayer.prepare();
        mExoPlayer.setPlayWhenReady(true);
    }

    public void releasePlayer() {
        if (mExoPlayer != null) {
            // Detaches the listener before releasing, then clears the field and unbinds the view
            // so the dead player is not used again.
            mExoPlayer.removeListener(this);
            mExoPlayer.release();
            mExoPlayer = null;
            mPlayerView.setPlayer(null);
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Without a callback, state changes are dropped.
        if (mCallback == null) {
            return;
        }
        switch (playbackState) {
            case Player.STATE_IDLE:
                mCallback.OnPlayerStateIdle();
                break;
            case Player.STATE_BUFFERING:
                mCallback.OnPlayerStateBuffering();
                break;
            case Player.STATE_READY:
                mCallback.OnPlayerStateReady();
                break;
            case Player.STATE_ENDED:
                mCallback.OnPlayerStateEnd();
                break;
        }
    }
}
