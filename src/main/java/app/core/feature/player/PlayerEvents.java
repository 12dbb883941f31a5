package app.core.feature.player;

/**
 * Events of {@link VideoPlayer}.
 */
public final class PlayerEvents {

    private PlayerEvents() {
    }

    /**
     * Told each playback state of the player (ExoPlayer's STATE_IDLE, BUFFERING, READY, ENDED).
     */
    public interface PlayerCallback {

        void OnPlayerStateIdle();

        void OnPlayerStateBuffering();

        void OnPlayerStateReady();

        void OnPlayerStateEnd();
    }
}
