package lib.core.app.listener;

/**
 * Click of a custom button view; the int is the id of the clicked view.
 */
public interface ButtonClickListener {

    void onButtonClick(int id);
}
