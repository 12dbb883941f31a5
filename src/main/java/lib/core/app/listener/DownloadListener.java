/*
 * Callbacks through which one video download reports its course, keyed by video id: a start,
 * repeated progress with the percentage and downloaded size as ready-made strings, and then
 * completion, a cancel or one of several failure callbacks, each named for its problem. Start,
 * progress and completion also carry the list row's CategoryViewHolder, and the failure and cancel
 * callbacks carry no holder.
 */
package lib.core.app.listener;

import app.tasks.VideoDownloadTask;
import app.ui.category.CategoryAdapter;

/**
 * Progress and outcome of one VideoDownloadTask, reported for its video id.
 */
public interface DownloadListener {

    void onDownloadingStart(String videoId, CategoryAdapter.CategoryViewHolder viewHolder);

    void OnUpdatingProgressBar(String progress, String downloadedSize, String videoId, CategoryAdapter.CategoryViewHolder viewHolder);

    void onDownloaded(VideoDownloadTask videoDownloadTask, String videoId, String videoDisplayName, CategoryAdapter.CategoryViewHolder viewHolder);

    void onNoSpaceException(String videoId, long remainingSpace);

    void onFileNotFound(String videoId);

    void onNumberFormatException(String videoId);

    void onConnectionTimeOut(String videoId);

    void onUnknownHostException(String videoId);

    void onSSLException(String videoId);

    void onSocketException(String videoId);

    void onCancel(String videoId);
}
