package shared.core.app.view;

/**
 * Holder of the category item click listener; the home screen implements it, and no screen of
 * the app shows this view itself.
 */
public class CategoryView {

    public interface ItemClickListener {
        void OnItemClick(int position);
    }
}
