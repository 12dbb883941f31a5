/*
 * Displays a playlist's keys as rows with a rounded thumbnail, the video's display name and a drag
 * handle, and lets the user reorder them by dragging. Touching down on a handle passes the holder
 * to the drag-start listener; each onItemMove swaps two entries in mMyPlaylist and sets both the
 * static PlaylistFragment.isShuffled flag and the local isDragged flag. shuffleEnd sends an
 * analytics event if a move happened since the last call and clears the local flag.
 * refreshShuffleList replaces the contents wholesale. mTextColor is assigned by the owner and
 * applied on each bind, while row sizes are fixed per holder from ScreenMetrics.
 */
package app.ui.category;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLogger;
import app.notification.ItemTouchAdapter;
import app.notification.ItemTouchViewHolder;
import app.notification.OnStartDragListener;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.ProgressWheel;
import com.syvinor.spanishapp.fragment.PlaylistFragment;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.GlideImageLoader;
import com.syvinor.spanishapp.utility.ScreenMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> implements ItemTouchAdapter {


    private OnStartDragListener mDragStartListener;
    public ArrayList<String> mMyPlaylist = new ArrayList<>();
    @ColorInt
    public int mTextColor=0 ;
    private boolean isDragged = false;

    public PlaylistAdapter(OnStartDragListener dragStartListener, List<String> playList) {
        mDragStartListener = dragStartListener;
        // A null list throws here; the entries are copied into the adapter's own list.
        mMyPlaylist.addAll(playList);
    }


    @Override
    public int getItemCount() {
        return mMyPlaylist.size();
    }

    @Override
    public void onItemDismiss(int position) {


    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mMyPlaylist, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Static, so the fragment sees that the order changed even though the adapter holds no
        // reference to it.
        PlaylistFragment.isShuffled=true;
        isDragged = true;
        return false;
    }

    public void refreshShuffleList(List<String> playList){
        mMyPlaylist.clear();
        mMyPlaylist.addAll(playList);
        notifyDataSetChanged();
    }

    /**
     * Sends at most one event per drag session: the flag is cleared here and only set again by a
     * later move.
     */
    public void shuffleEnd() {
        if (isDragged){
            isDragged = false;
            AppController.getInstance().trackFbEvent("UI_Action", "Shuffle Single Videos", "Shuffle Single Videos", "Playlist",true);
        }
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_itemlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PlaylistViewHolder holder, int position) {

        try {
            final String key = mMyPlaylist.get(position);
            // Clearing first means that if the lookup on the next line throws, the recycled holder
            // shows an empty title instead of the previous row's name.
            holder.mVideoNameText.setText("");
            holder.mVideoNameText.setText(VideoDataStore.getInstance().getVideoPropertyList(key).getmDisplayName());

            if (mMyPlaylist.size() <=1)
                holder.mDrag.setVisibility(View.GONE);
             else
                holder.mDrag.setVisibility(View.VISIBLE);


                // The corner radius is 18% of the thumbnail width, e.g. 116 px wide gives 20.88,
                // so 20 px.
                GlideImageLoader.getInstance().loadRoundedImageCorner(VideoDataStore.getInstance().getVideoThumbUrl(key), holder.mThumbImg, holder.mProgressWheel, (int) (holder.mThumbParentWidth * 0.18f));

                holder.mVideoNameText.setTextColor(mTextColor);
                holder.mDrag.setColorFilter(mTextColor);
        } catch (Exception e) {
            e.printStackTrace();
            holder.mDrag.setVisibility(mMyPlaylist.size() <= 1 ? View.GONE : View.VISIBLE);
            holder.mVideoNameText.setTextColor(mTextColor);
            holder.mDrag.setColorFilter(mTextColor);
        }

    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder, View.OnTouchListener {

        private RelativeLayout mThumbParent, mManageListLyt;
        private ImageView mThumbImg;
        private ImageView mDrag;
        private ProgressWheel mProgressWheel;
        private CustomTextView mVideoNameText;
        private int mThumbParentWidth,mThumbParentHeight;
        private double mManageListLytWidth;
        private int mManageListLytHeight;


        private void setListLayout() {
            AppLogger.logDebug("mManageListLytWidth","mManageListLytWidth"+mManageListLytWidth);	
            // The cast requires this view's params to be RecyclerView.LayoutParams;
            // setLayoutParams is needed so the new margins take effect.
            ViewGroup.MarginLayoutParams manageLytParam = (RecyclerView.LayoutParams)  mManageListLyt.getLayoutParams();
            manageLytParam.topMargin = (int) (mThumbParentHeight * 0.02f);
            manageLytParam.bottomMargin = (int) (mThumbParentHeight * 0.02f);

            mManageListLyt.setLayoutParams(manageLytParam);
        }

        private void setThumbParent() {
            // Margins: left 2% of the list width, top 2% of the list height, bottom 2% of the
            // thumbnail height.
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mThumbParent, mThumbParentWidth, mThumbParentHeight, (int) (mManageListLytWidth * 0.02),(int)(mManageListLytHeight * 0.02),0, (int) (mThumbParentHeight * 0.02));
        }



        private void setTextVideoTitleLength() {
            mVideoNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (mManageListLytWidth * 0.019f));

            // The title spans 75% of the list width with side margins of 18% of the thumbnail
            // width.
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mVideoNameText, (int) (mManageListLytWidth * 0.75), 0, (int) (mThumbParentWidth * 0.18), 0, (int) (mThumbParentWidth * 0.18));

        }

        private void setDragButton() {
            // The handle is a square half the thumbnail width, e.g. 116/2 = 58 px.
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mDrag, mThumbParentWidth / 2, mThumbParentWidth / 2, (int) (mThumbParentWidth * 0.15), 0, (int) (mThumbParentWidth * 0.06));
        }

        private void setPlaylistThemeAssets(Context context) {
            mDrag.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_myplaylist_drag_normal));
        }

        private PlaylistViewHolder(View itemView) {
            super(itemView);
            AppLogger.logDebug("mManageListLytWidth","mManageListLytWidth"+mManageListLytWidth);
            mManageListLyt = itemView.findViewById(R.id.id_playlist_manage_list);
            mThumbParent = itemView.findViewById(R.id.id_playlist_thumb_parent);
            mThumbImg = itemView.findViewById(R.id.id_playlist_thumb_img);
            mProgressWheel = itemView.findViewById(R.id.id_playlist_progress_wheel);
            mVideoNameText = itemView.findViewById(R.id.id_playlist_video_text);
            mDrag = itemView.findViewById(R.id.id_playlist_video_length);
            // Only the handle gets the touch listener, so onTouch needs no view-id check to start
            // a drag.
            itemView.findViewById(R.id.id_playlist_video_length).setOnTouchListener(this);

            // Example with a 1280x720 screen: height 720/1.6 = 450; width 1280/1.1 = 1163.6, cast
            // to 1163; thumbnail width 1163*0.10 = 116.3, so 116; thumbnail height 116/1.77 =
            // 65.5, so 65; title text 1163*0.019 = 22.1 px.
            mManageListLytHeight = (int)(ScreenMetrics.Height /1.6f);
            mManageListLytWidth = (int)(ScreenMetrics.Width/1.1f);

            mThumbParentWidth = (int) (mManageListLytWidth * 0.10f);
            mThumbParentHeight = (int) (mThumbParentWidth / 1.77f);


            setListLayout();
            setThumbParent();
            setTextVideoTitleLength();
            setDragButton();
            setPlaylistThemeAssets(itemView.getContext());

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any finger going down on the handle starts a drag at once, without waiting for a
            // long press; consuming it keeps the row from also handling the touch.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDragStartListener.onStartDrag(this);
                return true;
            }
            return false;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }


}
