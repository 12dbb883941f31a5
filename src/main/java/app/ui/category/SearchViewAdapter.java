/*
 * Shows a list of strings in a RecyclerView and reports the tapped row's displayed text through
 * UserSearchClick. addItem replaces the whole list and sets the mode: in search mode each entry is
 * a key whose display name is looked up in VideoDataStore, otherwise the string itself is shown.
 * Text size and row height are fixed at construction and applied once to each holder as it is
 * created.
 */
package app.ui.category;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.model.VideoDataStore;

import java.util.ArrayList;

/**
 *
 * Adapters for holding recyclerview rows data.
 *
 */

public class SearchViewAdapter extends RecyclerView.Adapter<SearchViewAdapter.SearchViewHolder> {
    private final String tag = "SearchViewAdapter";
    private ArrayList<String> searchList = new ArrayList<>();
    private UserSearchClick userSearchClick;
    private int textSize;
    private Context context;
    private int mCatSearchRowHeight;
    /**
     * Applies to every row until the next addItem call.
     */
    private boolean isSearch;

    /**
     * constructor initializing called userSearchClick clickListener.
     */
    public SearchViewAdapter(Context context, UserSearchClick userSearchClickCallback,
                             int defaultTextSize, int recyclerRowHeight) {
        userSearchClick = userSearchClickCallback;
        textSize = defaultTextSize;
        this.context = context;
        mCatSearchRowHeight = recyclerRowHeight;
    }

    /**
     * addItem() replaces the items shown in the recyclerview rows.
     */
    public void addItem(ArrayList<String> mStringList, boolean isSearch) {
        this.isSearch = isSearch;
        // The list is replaced, not appended to; a null argument throws at addAll after the old
        // entries are cleared.
        if (searchList.size() > 0)
            searchList.clear();
        searchList.addAll(mStringList);
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return searchList.size();
    }

    @NonNull
    @Override
    public SearchViewAdapter.SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, so the row's theme
        // comes from that context.
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_items, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewAdapter.SearchViewHolder holder, int position) {
        AppLogger.logDebug(tag,"searchList.get(position) "+searchList.get(position)+", "+VideoDataStore.getInstance().getVideoPropertyList(searchList.get(position)));
        if (searchList.size() > 0) {
            if (isSearch) {
                // An unknown key in search mode shows an empty row.
                if (VideoDataStore.getInstance().getVideoPropertyKeyValid(searchList.get(position)))
                    holder.textView.setText(VideoDataStore.getInstance().getVideoPropertyList(searchList.get(position)).getmDisplayName());
                else
                    holder.textView.setText("");
            }
            else
                holder.textView.setText(searchList.get(position));
        }
    }

    /**
     * SearchViewHolder() holds variables and object of view.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.subject_text_view);
            // Rows use 90% of the default size, truncated: a size of 41 gives 36.9, so 36 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSize * 0.9f));
            itemView.setOnClickListener(this);
            LayoutParamsHelper.INSTANCE.setLinearLayoutParams(textView, 0, mCatSearchRowHeight);

        }

        @Override
        public void onClick(View v) {
            // Sends the text as shown, so in search mode the callback gets the display name, not
            // the key, and an unknown key sends an empty string.
            userSearchClick.userSearchTextClicked(textView.getText().toString());

        }
    }

    /**
     * Implemented by the owner to receive the text of the tapped row.
     */
    public interface UserSearchClick {
        void userSearchTextClicked(String text);
    }
}
