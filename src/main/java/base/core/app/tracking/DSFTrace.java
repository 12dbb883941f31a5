package base.core.app.tracking;

/**
 * Named by VideoPlayerFragments only for its player-state listener (PlayerStateListener); it
 * has no members of its own.
 */
public final class DSFTrace {
    private DSFTrace() {
    }
}
