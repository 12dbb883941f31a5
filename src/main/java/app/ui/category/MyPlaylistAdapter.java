/*
 * Shows an ordered list of playlist keys as rows, each with a display name looked up in
 * VideoDataStore, a drag handle and a close button. Touching down on a row's drag handle sets the
 * adapter-wide IsDragging flag and hands the holder to the drag-start listener, and each
 * onItemMove swaps two entries of mMyPlaylist in place. A later notifyDataSetChange call clears
 * the flag, marks the activity's playlist as changed and rebinds every row. Delete taps and row
 * taps are passed to the callback as the holder's current adapter position; the adapter never
 * removes entries itself. Each holder sizes its row from ScreenMetrics.Width and the close icon's
 * drawable size, and writes the resulting height into rowHeight.
 */
package app.ui.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.AdapterCallback;
import app.log.AppLogger;
import app.notification.ItemTouchAdapter;
import app.notification.ItemTouchViewHolder;
import app.notification.OnStartDragListener;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.GlideImageLoader;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;

import java.util.ArrayList;
import java.util.Collections;

public class MyPlaylistAdapter extends RecyclerView.Adapter<MyPlaylistAdapter.MyPlaylistViewHolder> implements ItemTouchAdapter {

    private OnStartDragListener mDragStartListener;
    private Activity mCategoryActivity;
    /**
     * The adapter's own list, filled by copying the constructor argument, so later changes to the
     * caller's list are not reflected here.
     */
    public ArrayList<String> mMyPlaylist = new ArrayList<>();
    /**
     * Overwritten by every holder that is created, so it holds the height computed by the most
     * recent one.
     */
    public int rowHeight;
    private ManageAdapterCallback mManageAdapterCallback;
    /**
     * Shared by all rows, so the one-second delete debounce is adapter-wide: a close tap on any
     * row is ignored within 1000 ms of an accepted tap on any other row.
     */
    private long mLastClickTime;
    private boolean IsDragging=false;

    public MyPlaylistAdapter(OnStartDragListener dragStartListener, ManageAdapterCallback managePlaylistCallback, Activity categoryActivity,
                             ArrayList<String> myPlaylist) {
        mDragStartListener = dragStartListener;
        mManageAdapterCallback = managePlaylistCallback;
        mCategoryActivity = categoryActivity;
        // A null list throws here; an empty list just leaves mMyPlaylist empty.
        if (myPlaylist.size() >0){
            mMyPlaylist.addAll(myPlaylist);
        }
        AppLogger.logDebug("MyPlaylistAdapter","mMyPlaylist:"+myPlaylist);
    }
    /**
     * Appends without checking for duplicates and rebinds all rows rather than inserting one.
     */
    public void addItems(String playlistName) {
        mMyPlaylist.add(playlistName);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mMyPlaylist.size();
    }

    /**
     * Acts only if a drag started since the last call, so calling it repeatedly reports at most
     * one change per drag. The cast requires the activity passed to the constructor to be a
     * CategoryActivity.
     */
    public void notifyDataSetChange(boolean hasListChanged) {
        if (IsDragging){
            IsDragging=false;
            ((CategoryActivity) mCategoryActivity).setPlaylistChanged(true);
            notifyDataSetChanged();
        }
    }
    @Override
    public void onItemDismiss(int position) {
        AppLogger.logDebug("MyPlaylistAdapter","onItemDismiss position:"+position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        AppLogger.logDebug("MyPlaylistAdapter","onItemMove fromPosition:"+fromPosition +" toPosition:"+toPosition);
        // Swaps the two entries in place, then tells the RecyclerView the row moved so only that
        // change is animated instead of rebinding all rows.
        Collections.swap(mMyPlaylist, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return false;
    }

    @NonNull
    @Override
    public MyPlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_myplaylist, parent, false);
        return new MyPlaylistViewHolder(itemView,parent.getContext() );
    }

    @Override
    public void onBindViewHolder(@NonNull final MyPlaylistViewHolder holder, int position) {
        AppLogger.logDebug("onBindViewHolder","mMyPlaylist position: "+ mMyPlaylist.get(position));
        // The title is only set for keys the store knows. A holder bound to an unknown key gets
        // an empty title.
        if (VideoDataStore.getInstance().getVideoPropertyKeyValid(mMyPlaylist.get(position))) {
            holder.mTitle.setText(VideoDataStore.getInstance().getVideoPropertyList(mMyPlaylist.get(position)).getmDisplayName());
        } else {
            holder.mTitle.setText("");
        }
        // With one row or none there is nothing to reorder, so the handle is hidden; it is set
        // both ways because holders are recycled and may carry the other state.
        if (mMyPlaylist.size() <=1)
            holder.mDrag.setVisibility(View.GONE);
         else
            holder.mDrag.setVisibility(View.VISIBLE);

        // Listeners are attached on every bind and read holder.getAdapterPosition() at click time,
        // so a row that was dragged reports its current position rather than the one it was bound
        // at.
        holder.mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                // The sound plays before this check, so ignored taps still click. elapsedRealtime
                // is monotonic, so wall-clock changes don't affect it. Example: accepted tap at
                // 5000 ms, next at 5600 gives 600 < 1000 and is ignored; one at 6200 gives 1200
                // and is passed on.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                AppLogger.logDebug("onBindViewHolder","position:"+holder.getAdapterPosition());
                // The position may be RecyclerView.NO_POSITION (-1) while the adapter's data is
                // being updated; it is passed on unchanged.
                mManageAdapterCallback.OnDeleteBtnClickedListener(holder.getAdapterPosition());
            }
        });
        holder.mDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mManageAdapterCallback!=null) {
                    mManageAdapterCallback.onListItemClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Adds the delete callback to AdapterCallback, which supplies onListItemClicked.
     */
    public interface ManageAdapterCallback extends AdapterCallback {
        void OnDeleteBtnClickedListener(int position);
    }

    public class MyPlaylistViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder, View.OnTouchListener {
        private CustomTextView mTitle;
        private ImageView mClose,mDrag;
        private int mPanelWidth,mIconWidth,mIconHeight;
        private Context mContext;
        private View itemView,mListContentPanel;
        private RelativeLayout mListPanel;

        private void Initialize(){
            mListPanel =itemView.findViewById(R.id.id_list_panel);
            LinearLayout mPlaylistPanel = itemView.findViewById(R.id.playlistPanel);
            mTitle = itemView.findViewById(R.id.id_video_title);
            mDrag = itemView.findViewById(R.id.id_drag);
            itemView.findViewById(R.id.id_drag).setOnTouchListener(this);

            mClose = itemView.findViewById(R.id.id_close);
            // Example: a 1080 px wide screen gives 1080/2.23 = 484.3, so 484. mIconWidth is then
            // 484/12.33 = 39.25, so 39.
            mPanelWidth = (int)(ScreenMetrics.Width/2.23f);
            int[] iconSize=GlideImageLoader.getInstance().getDrawableSize(mContext,R.drawable.ic_myplaylist_close_active);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mPlaylistPanel,mPanelWidth);
            mIconWidth= (int)(mPanelWidth/12.33f);
            // Keeps the close icon's aspect ratio; with a 48x36 drawable, 39/48*36 = 29.25 gives
            // 29, and setPanelSize then makes the row 29*1.6 = 46.4, so 46 px tall.
            mIconHeight=(int)(((float) mIconWidth /iconSize[0])*iconSize[1]);

            int mPrimaryColor=ContextCompat.getColor( mContext,LanguageConfig.getInstance().mLangPrimaryColor);
            int mGreyColor=androidx.core.graphics.ColorUtils.setAlphaComponent(mPrimaryColor,10);
            androidx.core.graphics.ColorUtils.compositeColors(mGreyColor,Color.WHITE);
            mListContentPanel=itemView.findViewById(R.id.id_list_content_panel);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mListContentPanel,mPanelWidth);
            // Tints the content panel with the language's primary color at alpha 30 out of 255.
            mListContentPanel.setBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(ContextCompat.getColor(mContext, LanguageConfig.getInstance().mLangPrimaryColor),30));

        }

        private void setIcons() {
            LayoutParamsHelper.INSTANCE.setLinearLayoutParams(mDrag, mIconWidth, mIconHeight, (int)(mPanelWidth * 0.03f), 0, (int)(mPanelWidth * 0.03f));
            LayoutParamsHelper.INSTANCE.setLinearLayoutParams(mClose,mIconWidth, mIconHeight, (int)(mPanelWidth * 0.03f), 0,(int) (mPanelWidth * 0.03f));
        }

        private void setPanelSize(){
            rowHeight=(int)(mIconHeight*1.6f);
            ((RecyclerView.LayoutParams) mListPanel.getLayoutParams()).height = rowHeight;
            LayoutParamsHelper.INSTANCE.setLinearLayoutParams(mListPanel,0,rowHeight);
        }

        private void setPlaylistThemeAssets() {
            int mColor=ContextCompat.getColor( mContext,LanguageConfig.getInstance().mLangTxtColor);
            // SRC_ATOP keeps each icon's shape but paints it in the language text color, matching
            // the title.
            mDrag.setImageDrawable(ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(),
                    R.drawable.ic_myplaylist_drag_normal));
            mDrag.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
            mClose.setImageDrawable(ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(),
                    R.drawable.ic_myplaylist_close_normal));
            mClose.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
            mTitle.setTextColor(mColor);
        }

        private void setTitle() {
            LayoutParamsHelper.INSTANCE.setLinearLayoutParams(mTitle,(int)(mPanelWidth/1.35f));
            // The title size follows the icon height: a 29 px icon gives 29*0.6 = 17.4 px text.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,mIconHeight*0.6f);
            AppLogger.logDebug("MyPlaylistAdapter","  mTitleParam.width:"+(int)(mPanelWidth/1.35f));
        }

        @Override
        public void onItemSelected() {
        }
        @Override
        public void onItemClear() {
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching down on the drag handle starts a drag of this row
            if (v.getId()==R.id.id_drag && event.getAction() == MotionEvent.ACTION_DOWN) {
                // Set before starting the drag so the next notifyDataSetChange reports the
                // reordering.
                IsDragging=true;
                mDragStartListener.onStartDrag(this);
                return true;
            }
            return false;
        }

        /**
         * The call order matters: Initialize computes mPanelWidth, mIconWidth and mIconHeight,
         * which setPanelSize, setIcons and setTitle all read.
         */
        private MyPlaylistViewHolder(View itemView, Context context) {
            super(itemView);
            this.itemView=itemView;
            mContext=context;
            Initialize();
            setPanelSize();
            setIcons();
            setTitle();
            setPlaylistThemeAssets();

        }
    }

}
