package app.core.main.listener;

/**
 * Click on an item of a video list, by adapter position.
 */
public interface SubmitActionListener {

    void onListItemClicked(int position);
}
