package app.base.core.listener;

/**
 * Click on an item of a list: the clicked view's id, the item position and the item.
 */
public interface ItemClickListener<T> {

    void onItemClick(int id, int position, T item);
}
