package lib.core.app.listener;

/**
 * Shows the download progress of a video (its name and percentage) on the host screen.
 */
public interface PublishListener {

    void PublishDialog(String videoName, int progressPercentage);
}
