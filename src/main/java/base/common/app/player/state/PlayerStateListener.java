package base.common.app.player.state;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Playback progress of the player screen: the cast receiver's progress (onProgressUpdated) and
 * the watched time of the local player.
 */
public interface PlayerStateListener extends RemoteMediaClient.ProgressListener {

    void updateWatchDuration(long time);
}
