/*
 * Shows one saved playlist as a reorderable, shuffleable list with a header holding back, shuffle
 * and play-all controls. The playlist is stored in memory and, under one condition, saved back.
 * onCreateView decodes the Playlist from JSON arguments and drops locked videos. It then sizes the
 * header pieces from ScreenMetrics, builds the adapter and its drag helper, and applies theme
 * colours last. Sizing runs in a set order because each step reads fields set by earlier ones.
 * updateMyPlayListDb runs on pause, on back and on play-all, and saves only while the static
 * isShuffled flag is true.
 */
package com.syvinor.spanishapp.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.category.PlaylistAdapter;
import app.notification.OnStartDragListener;
import base.common.app.drag.PlaylistItemTouchCallback;
import com.syvinor.spanishapp.model.LanguageConfig;
import lib.core.app.listener.ButtonClickListener;
import base.common.app.listener.PlaylistActionListener;
import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.RoomDb.Playlist;
import com.syvinor.spanishapp.RoomDb.PlaylistViewModel;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.customview.CustomButtonView;
import com.syvinor.spanishapp.customview.CustomPanelView;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LockedVideoFilter;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class PlaylistFragment extends Fragment implements View.OnClickListener,
        ButtonClickListener, PlaylistActionListener, OnStartDragListener, View.OnTouchListener {
    /**
     * Static, so it is shared by every instance; this class only reads it and resets it to false
     * once a save has run.
     */
    public static boolean isShuffled = false;
    private RecyclerView mRecyclerListView;
    /**
     * Guards play-all so the player is launched once per visit; onResume clears it again.
     */
    private boolean isDoubleTapped = false;
    private PlaylistViewModel viewModel;
    private boolean isDefaultList;
    private Playlist myListModel;
    private View mPlayListView;
    private CustomButtonView mCustomButtonView;
    /**
     * Visible video ids after locked ones are removed; it can be replaced by a new list reference
     * each time locked videos are filtered out.
     */
    private ArrayList<String> myFavPlaylist = new ArrayList<>();
    private ImageView mOrderBtn, mShuffleBtn;
    /**
     * Cached pixel sizes. onCreateView sets the list sizes first, favoriteTextLayout then sets the
     * header sizes, and the later sizing methods read both.
     */
    private int mFavoriteTextLayoutWidth, mFavoriteTextLayoutHeight, mRecyclerListViewWidth,
            mRecyclerListViewHeight;
    /**
     * Width of the order/shuffle/play-all group, set by setOrderShuffleBtn before the three
     * buttons are sized from it.
     */
    private int mRelativeLayoutWidth;
    private CustomTextView mCustomTextView;
    /**
     * Null until setAdapterList runs, so onStartDrag relies on the view having been created.
     */
    private ItemTouchHelper mItemTouchHelper = null;
    private PlaylistAdapter mPlayListManageListAdapter;

    public PlaylistFragment() {
    }

    /**
     * size and position the title bar layout
     */
    private void favoriteTextLayout() {
        // Header is full screen width and 17% of screen height. At 1920x1080 that is 1920x183,
        // with side offsets of (1920-1745)/2 = 87 and a top offset of 21.
        RelativeLayout mFavoriteTextLayout = mPlayListView.findViewById(R.id.id_favourite_text_lyt);
        mFavoriteTextLayoutWidth = ScreenMetrics.Width;
        mFavoriteTextLayoutHeight = (int) (ScreenMetrics.Height * 0.17);

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mFavoriteTextLayout,
                mFavoriteTextLayoutWidth, mFavoriteTextLayoutHeight,
                (ScreenMetrics.Width - mRecyclerListViewWidth) / 2, (int) (ScreenMetrics.Height * 0.02), (ScreenMetrics.Width - mRecyclerListViewWidth) / 2);


    }

    /**
     * Only isDefaultList is stored here; onCreateView also reads a "MyListModel" JSON string from
     * the same arguments bundle.
     */
    public static PlaylistFragment newInstance(boolean isDefaultList) {
        PlaylistFragment fragment = new PlaylistFragment();

        Bundle args = new Bundle();
        args.putBoolean("isDefaultList", isDefaultList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * colour based on theme
     *
     * @param isPrimaryColour true to also update the adapter's text colour
     */
    private void refreshTheme(boolean isPrimaryColour) {
        // Colours come from the current LanguageConfig resource ids, so calling this again
        // re-applies whatever language theme is active.
        int primaryColour = ContextCompat.getColor(Objects.requireNonNull(getActivity()), LanguageConfig.getInstance().mLangPrimaryColor);
        int txtColour = ContextCompat.getColor(getActivity(), LanguageConfig.getInstance().mLangTxtColor);
        ImageView backBtn = mPlayListView.findViewById(R.id.id_playlist_back_btn_img);
        CustomPanelView colorView = mPlayListView.findViewById(R.id.id_playlist_bottom_color_view);

        mCustomButtonView.setColorFilter(ContextCompat.getColor(getActivity(), LanguageConfig.getInstance().mLangAccentColor));
        mOrderBtn.setColorFilter(primaryColour);
        mShuffleBtn.setColorFilter(primaryColour);
        mCustomTextView.setTextColor(primaryColour);
        backBtn.setColorFilter(primaryColour);
        // The bottom panel tints the primary colour with alpha 70 of 255 and is slightly shorter
        // than the list, for example 675/1.01 = 668 px.
        colorView.setAttributes(mRecyclerListViewWidth, (int) (mRecyclerListViewHeight / 1.01), ColorUtils.setAlphaComponent(primaryColour, 70), Color.WHITE);
        // The flag only controls whether the adapter text colour is updated; onCreateView passes
        // false because setAdapterList has just set that colour.
        if (isPrimaryColour) {
            if (mPlayListManageListAdapter != null) {
                mPlayListManageListAdapter.mTextColor = txtColour;

            }
        }
        // Rebuilds the visible list from the model: clear, copy and filter, then hand the possibly
        // new list to the adapter. This needs setAdapterList to have run first.
        if (myListModel.getVideoListName() != null) {
            myFavPlaylist.clear();
            myFavPlaylist.addAll(myListModel.getVideoListName());
            myFavPlaylist = LockedVideoFilter.INSTANCE.removeLockedVideos(myFavPlaylist);
        }
        mPlayListManageListAdapter.refreshShuffleList(myFavPlaylist);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setAdapterList() {
        mRecyclerListView = mPlayListView.findViewById(R.id.id_playlist_recycler_list);
        AppLogger.logDebug("mRecyclerListViewWidth"+mRecyclerListViewHeight,"mRecyclerListViewWidth"+mRecyclerListViewWidth);

        // The list view is laid out larger than the cached sizes. At 1920x1080 it gets 1745/0.9 =
        // 1938 by 675/1.1 = 613.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mRecyclerListView,(int) (mRecyclerListViewWidth/0.9f),(int)(mRecyclerListViewHeight/1.1));

        mRecyclerListView.setHasFixedSize(true);
        mRecyclerListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Lets onTouch see finger lifts on the list.
        mRecyclerListView.setOnTouchListener(this);

        // The adapter receives this fragment and the filtered id list. Play-all and saving later
        // read the adapter's mMyPlaylist, not myFavPlaylist.
        mPlayListManageListAdapter = new PlaylistAdapter(this, myFavPlaylist);
        mPlayListManageListAdapter.mTextColor = ContextCompat.getColor(Objects.requireNonNull(getActivity()), LanguageConfig.getInstance().mLangTxtColor);
        mRecyclerListView.setAdapter(mPlayListManageListAdapter);


        // Drag-to-reorder is handled by an ItemTouchHelper wrapping a callback built on the same
        // adapter.
        PlaylistItemTouchCallback playlistItemTouchCallback = new PlaylistItemTouchCallback(mPlayListManageListAdapter);
        mItemTouchHelper = new ItemTouchHelper(playlistItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerListView);

    }

    /**
     * Has no body; the bottom panel is sized in refreshTheme instead.
     */
    private void setCustomPanelParams() {
    }

    private void setBackBtn() {
        ImageView mPlayListBackButton = mPlayListView.findViewById(R.id.id_playlist_back_btn_img);
        Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                R.drawable.playlist_back_normal);
        // Width is header width / 27.42, so 70 px at 1920. Height keeps the drawable's aspect
        // ratio: a 100x50 drawable gives 70/100*50 = 35.
        int drawableWidth = (int) (mFavoriteTextLayoutWidth / 27.42);
        int drawableHeight = (int) (((float) drawableWidth / drawable.getIntrinsicWidth()) *
                drawable.getIntrinsicHeight());
        mPlayListBackButton.setImageDrawable(drawable);
        mPlayListBackButton.setOnClickListener(this);
        LayoutParamsHelper.INSTANCE
                .setRelativeLayoutParams(mPlayListBackButton, drawableWidth, drawableHeight);
    }

    private void setClickableBack() {
        RelativeLayout mBackClickLayout = mPlayListView.findViewById(R.id.id_backbtn_click_lyt);
        // The tappable back area is 10% of screen width by the full header height (192x183 at
        // 1920x1080), which is larger than the arrow image.
        int mBackClickLayoutWidth = (int) (ScreenMetrics.Width * 0.1);
        int mBackClickLayoutHeight = mFavoriteTextLayoutHeight;
        mBackClickLayout.setOnClickListener(this);
        LayoutParamsHelper.INSTANCE
                .setRelativeLayoutParams(mBackClickLayout, mBackClickLayoutWidth, mBackClickLayoutHeight,(ScreenMetrics.Width - mRecyclerListViewWidth) / 2);
    }

    private void setOrderBtn() {
        mOrderBtn = mPlayListView.findViewById(R.id.id_oder_btn);
        Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                R.drawable.ic_playlist_repeat);
        // One seventh of the group width, for example 576/7 = 82 px, with height scaled by the
        // drawable's aspect ratio.
        int drawableWidth = mRelativeLayoutWidth / 7;
        int drawableHeight = (int) (((float) drawableWidth / drawable.getIntrinsicWidth()) *
                drawable.getIntrinsicHeight());
        mOrderBtn.setBackground(drawable);
        LayoutParamsHelper.INSTANCE
                .setRelativeLayoutParams(mOrderBtn, drawableWidth, drawableHeight);
    }

    private void setOrderShuffleBtn() {
        RelativeLayout playAllLayout = mPlayListView.findViewById(R.id.id_oder_shuffle_lyt);
        // Must run after favoriteTextLayout. The group is 30% of header width (576 at 1920), and
        // the three buttons are sized from it in the calls below.
        mRelativeLayoutWidth = (int) (mFavoriteTextLayoutWidth * 0.3f);
        int mRelativeLayoutHeight = mFavoriteTextLayoutHeight;
        LayoutParamsHelper.INSTANCE
                .setRelativeLayoutParams(playAllLayout, mRelativeLayoutWidth, mRelativeLayoutHeight);
        setOrderBtn();
        setShuffleBtn();
        setPlayAllBtn();
    }

    private void setPlayAllBtn() {
        mCustomButtonView = mPlayListView.findViewById(R.id.playlist_play_all);
        Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                R.drawable.white_button_normal);
        // Play-all is 576/1.77 = 325 px wide at 1920. The null checks keep the ternaries from
        // dereferencing a missing drawable.
        int drawableWidth = (int) (mRelativeLayoutWidth / 1.77);
        int drawableHeight = (int) (((float) drawableWidth / (drawable != null ? drawable.getIntrinsicWidth() : 0)) *
                (drawable != null ? drawable.getIntrinsicHeight() : 0));
        // Passes this fragment as the button listener, so taps on the button arrive in
        // onButtonClick.
        mCustomButtonView.setAttributes(getActivity(), drawableWidth, drawableHeight, this, getString(R.string.play_all_btn),
                R.array.white_drawable, (drawableWidth * 0.1f));
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCustomButtonView, drawableWidth, drawableHeight);
    }

    private void setPlaylistText() {
        mCustomTextView = mPlayListView.findViewById(R.id.id_my_favourite_text);
        String listName = myListModel.getListName();
        // The four built-in list names are matched case-insensitively and mapped to a resource
        // name; "Trending" becomes "playlist_trending_title". Any other name is shown unchanged.
        if (listName.equalsIgnoreCase("Recommended") || listName.equalsIgnoreCase("Trending")
                || listName.equalsIgnoreCase("Popular") || listName.equalsIgnoreCase("Classics")) {
            String titleString = "playlist_" + listName.toLowerCase() + "_title";
            int stringResourceID = Objects.requireNonNull(getActivity()).getResources().getIdentifier(titleString, "string", AppController.getInstance().getPackageName());
            mCustomTextView.setText(getActivity().getString(stringResourceID));
        } else {
            mCustomTextView.setText(myListModel.getListName());
        }
        // refreshTheme runs later in onCreateView and replaces this colour with the primary
        // colour.
        mCustomTextView.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()),
                R.color.color_playlist_bg));
        // Pixel size scaled to header width: 1920 * 0.021 = 40.32 px.
        mCustomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mFavoriteTextLayoutWidth * 0.021f);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCustomTextView,
                (int) (mFavoriteTextLayoutWidth * 0.56), 0, (int) (mFavoriteTextLayoutWidth * 0.01));
    }

    private void setShuffleBtn() {
        mShuffleBtn = mPlayListView.findViewById(R.id.id_shuffle_btn);
        Drawable drawable = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()),
                R.drawable.ic_shuffle_active);
        int drawableWidth = mRelativeLayoutWidth / 7;
        int drawableHeight = (int) (((float) drawableWidth / drawable.getIntrinsicWidth()) *
                drawable.getIntrinsicHeight());
        mShuffleBtn.setImageDrawable(drawable);
        mShuffleBtn.setOnClickListener(this);
        // Shuffle is the same size as the order button, with 2% of screen width (38 px at 1920)
        // given in the third margin slot.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mShuffleBtn,
                drawableWidth, drawableHeight, 0, 0,
                (int) (ScreenMetrics.Width * .02), 0);
    }

    @Override
    public void onButtonClick(int iTag) {
        // Saves before launching, so a pending reorder is stored even if the list turns out to be
        // empty.
        updateMyPlayListDb();
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        // Nothing launches when the list is empty or a launch is already pending; the sound and
        // save above still happen.
        if (!isDoubleTapped && !mPlayListManageListAdapter.mMyPlaylist.isEmpty()) {
            isDoubleTapped = true;
            AppController.getInstance().trackFbEvent("UI_Action",
                    "Play All Videos",
                    "Play All Videos",
                    "Playlist", true);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("myPlaylist", mPlayListManageListAdapter.mMyPlaylist);
            // Playback starts at the first id of the adapter's current order, so a shuffle or drag
            // changes the starting video.
            bundle.putString("videoId", mPlayListManageListAdapter.mMyPlaylist.get(0));
            bundle.putString("playingFromKey",
                    String.format(getString(R.string.txt_string_quotes),
                            getString(R.string.menu_playlist)));
            bundle.putBoolean("isRecommendedList", false);
            bundle.putString("player_language", LanguageConfig.getLanguage());
            ActivityNavigator.getInstance().setVideoPlayerActivity(getActivity(), bundle, false);
        }
    }

    @Override
    public void onClick(View v) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        switch (v.getId()) {
            case R.id.id_backbtn_click_lyt:
                // Navigates to the playlists overview only when the current activity is a
                // CategoryActivity. The save below runs either way.
                if (AppController.getInstance().getCurrentActivity() instanceof CategoryActivity) {
                    CategoryActivity categoryActivity =
                            (CategoryActivity) AppController.getInstance().getCurrentActivity();
                    if (categoryActivity != null) {
                        categoryActivity.callFragment(MyPlaylistsFragment.newInstance(), null);
                    }
                }
                updateMyPlayListDb();
                break;
            case R.id.id_playlist_back_btn_img:
                // the back arrow itself does not navigate
                break;
            case R.id.id_shuffle_btn:
                // Shuffling needs at least two entries. The 1 ms dim to 0.85 alpha runs first, and
                // the shuffle happens in its end action.
                if (myFavPlaylist != null && myFavPlaylist.size() > 1) {
                    mRecyclerListView.animate().alpha(0.85f).setDuration(1).withEndAction(
                            () -> {
                                mRecyclerListView.animate().alpha(1.0f);
                                // Shuffles myFavPlaylist in place; the adapter only shows the new
                                // order after refreshShuffleList.
                                Collections.shuffle(myFavPlaylist);
                                AppController.getInstance().trackFbEvent("UI_Action",
                                        "Shuffle All Videos",
                                        "Shuffle All Videos",
                                        "Playlist", true);
                                mPlayListManageListAdapter.refreshShuffleList(myFavPlaylist);
                                mRecyclerListView.scrollToPosition(0);
                            }
                    ).start();
                }

                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the host activity's window fullscreen before the view is built.
        Objects.requireNonNull(getActivity()).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppController.getInstance().getDeviceMetrics();

    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mPlayListView = inflater.inflate(R.layout.activity_playlist_fragment,
                container, false);
        // List sizes are set before any header sizing because the header offsets depend on them.
        // At 1920x1080 they are 1745x675.
        mRecyclerListViewWidth = (int) (ScreenMetrics.Width/1.1);
        mRecyclerListViewHeight = (int) (ScreenMetrics.Height/1.6);
        String myListModelJson = getArguments().getString("MyListModel");
        // The playlist arrives as a Gson-serialised Playlist under "MyListModel".
        myListModel = CommonUtils.getGsonParser().fromJson(myListModelJson, Playlist.class);
        AppLogger.logDebug("Fav Param List", "id=");
        // The view model is scoped to the activity, so it is shared with other fragments of that
        // activity.
        viewModel = ViewModelProviders.of(getActivity()).get(PlaylistViewModel.class);
        AppLogger.logDebug("Fav Param List", "id=");
        myFavPlaylist.addAll(myListModel.getVideoListName());
        myFavPlaylist = LockedVideoFilter.INSTANCE.removeLockedVideos(myFavPlaylist);
        isDefaultList = getArguments().getBoolean("isDefaultList");
        // Order matters: header size, back arrow, title, button group, back hit area, list and
        // adapter, then theme.
        favoriteTextLayout();
        setBackBtn();
        setPlaylistText();
        setOrderShuffleBtn();
        setClickableBack();
        setCustomPanelParams();
        setAdapterList();
        refreshTheme(false);
        return mPlayListView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen saves any pending reorder.
        updateMyPlayListDb();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables play-all after returning from the player.
        isDoubleTapped = false;

    }

    @Override
    public void OnDeleteBtnClickedListener(int iTag) {

    }

    @Override
    public void OnManagePlayClickedListener(int iTag) {

    }

    @Override
    public void OnInfoBtnClickedListener(int iTag) {

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts a manual drag on the given row through the helper built in setAdapterList.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.id_playlist_recycler_list) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    // After a finger lift on the list, tells the adapter shuffleEnd 50 ms later on
                    // the main thread, once the touch handling in progress has finished.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> mPlayListManageListAdapter.shuffleEnd(), 50);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and the
        // drag helper still sees it.
        return false;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * update playlist in db
     */
    public void updateMyPlayListDb(){
        // Does nothing unless isShuffled is true, and clears it first so one change is saved once.
        if (isShuffled) {
            isShuffled = false;
            // The default Favorites list (name matched case-insensitively) is kept in
            // VideoDataStore and a file, not in the Room view model.
            if (isDefaultList && (myListModel.getListName().toUpperCase()).equals(("Favorites").toUpperCase())) {

                AppLogger.logDebug("CreatePlaylistFragment", " onSave <>" + mPlayListManageListAdapter.mMyPlaylist.toString());
                VideoDataStore.getInstance().setFavVideoList(mPlayListManageListAdapter.mMyPlaylist);
                try {

                    // The file receives the list's toString form, for example "[id1, id2]". Any
                    // exception is printed and ignored, so the in-memory favorites above stay
                    // updated even if the write fails.
                    FileManager.getInstance().writeVideoIdArrayFile(mPlayListManageListAdapter.mMyPlaylist.toString(), FileManager.getInstance().mFavVideoIdList);
                    AppLogger.logDebug("CreatePlaylistFragment", " onSaved <>" + mPlayListManageListAdapter.mMyPlaylist.size());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Other playlists get the current time as their date and the adapter's order as
                // their videos, then are saved through the view model.
                myListModel.setDate(Calendar.getInstance().getTime());
                myListModel.setVideoListName(mPlayListManageListAdapter.mMyPlaylist);
                viewModel.update(myListModel);
            }
        }
    }
}
