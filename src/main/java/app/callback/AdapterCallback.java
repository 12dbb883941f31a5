package app.callback;

/**
 * Click on a list item, by adapter position.
 */
public interface AdapterCallback {

    void onListItemClicked(int position);
}
