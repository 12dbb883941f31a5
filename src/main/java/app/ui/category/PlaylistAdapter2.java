/*
 * Feeds a RecyclerView grid of playlist cards, with a fixed "create playlist" tile at position 0
 * and one card per playlist item after it. filterMyPlayList must run to fill the data. It rebuilds
 * two parallel lists: playList holds names and default flags including the tile, and mMyList holds
 * the items without the tile, so adapter position p maps to mMyList index p - 1. Each view holder
 * sizes most of its children from screen metrics and a shared mask drawable, builds its own
 * options popup, and sends every click through one onClick. That handler opens fragments on
 * CategoryActivity, plays the playlist's videos, or hands the menu to the ItemMenuListener. The
 * scratch list temp is shared by filtering, binding and clicks, and each use clears and refills it
 * before reading it.
 */
package app.ui.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.ProgressWheel;
import com.syvinor.spanishapp.fragment.CreatePlaylistFragment;
import com.syvinor.spanishapp.fragment.PlaylistFragment;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LockedVideoFilter;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.DeviceHelper;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.ListInfo;
import com.syvinor.spanishapp.model.PlaylistItem;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.DrawableUtils;
import com.syvinor.spanishapp.utility.GlideImageLoader;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.syvinor.spanishapp.utility.ViewUtils;
import app.log.AppLogger;
import app.resource.ResourceHelper;
import lib.core.app.listener.ActivityCallbacks;
import app.ui.common.ItemMenuListener;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter2 extends RecyclerView.Adapter<PlaylistAdapter2.PlaylistViewHolder> {
    /**
     * Display entries in adapter order; index 0 is always the "createList" placeholder and index i
     * (i >= 1) describes mMyList.get(i - 1), so both lists must be rebuilt together.
     */
    private ArrayList<ListInfo> playList = new ArrayList<ListInfo>();
    private Activity mContext;
    /**
     * Shared scratch buffer for a playlist's video names; filterMyPlayList, onBindViewHolder and
     * onClick each overwrite it, so its contents are only valid right after the caller refilled
     * it.
     */
    private ArrayList<String> temp = new ArrayList<String>();
    /**
     * Playlist items ordered by filterMyPlayList, those with unlocked videos first; it is one
     * shorter than playList because it has no entry for the create tile.
     */
    private ArrayList<PlaylistItem> mMyList = new ArrayList<PlaylistItem>();
    /**
     * Loaded once from the application context when the class loads and shared by every adapter;
     * its intrinsic aspect ratio fixes each card's height and it is the background of every
     * regular card.
     */
    private static Drawable mDrawableVideoPanel = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), R.drawable.playlist_mask);
    /**
     * Only its intrinsic width and height are read, to give the lock button the image's aspect
     * ratio.
     */
    private static Drawable mLockBtnImg = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), R.drawable.selector_playlist_lock_btn);
    /**
     * Receives the holder and list name when a card's menu is requested, or when a card with no
     * playable videos is tapped.
     */
    private ItemMenuListener<View> listFragListener;

    public PlaylistAdapter2(Activity context, ItemMenuListener<View> listener) {
        this.mContext = context;
        this.listFragListener = listener;
    }


    /**
     * Returns true as soon as one id in the list is missing from the downloaded-video list, and
     * false when all are downloaded or the list is empty.
     */
    private boolean isFreeInDownload(ArrayList<String> templist) {
        for (int i = 0; i < templist.size(); i++) {
            boolean isDownloaded = VideoDataStore.getInstance()
                    .getDownloadedVideoList().contains(templist.get(i));
            if (!isDownloaded) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves a localized playlist title by resource name, e.g. "Trending" becomes the string
     * resource "playlist_trending_title"; getIdentifier returns 0 when no such string exists, and
     * then the raw parameter is used, so the result is always upper case.
     */
    private String setDefaultPlaylistTitle(String param) {
        String mTitle = "";
        String playlistValue = "playlist_" + param.toLowerCase() + "_title";
        int resId = mContext.getResources().getIdentifier(playlistValue, "string", AppController.
                getInstance().getPackageName());
        if (resId != 0) {
            mTitle = mContext.getString(resId);
        } else {
            mTitle = param;
        }
        return mTitle.toUpperCase();
    }

    /**
     * Holds one card's views plus its own PopupWindow; the constructor does all sizing once, and
     * binding only toggles visibility, text and images.
     */
    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ActivityCallbacks {
        public Context context;
        public ImageView imageView;
        private RelativeLayout mRecycleLayout, mCreateListLbl;
        public ImageView mPopupTxt;
        public CustomTextView mDownloadTxt, mFavTxt, mMenuTitleTxt, mCancelTxt;
        private ConstraintLayout mRoot2;
        private LinearLayout mTextLayout;
        private TextView mTextName, mTextDesc, mTxtCreateList;
        private ImageView mPanelView, lang_clr_bg, mEditBtn, mLockBtn;
        private ProgressWheel progressWheel;
        private LayoutInflater inflater;
        public PopupWindow popupWindow;
        public int mVideoPanelWidth;
        public int mVideoPanelHeight;
        /**
         * Reset to true on every bind and cleared there for built-in default lists (edit) or lists
         * with no unlocked videos (show), so callers must read them after the current bind.
         */
        public boolean isShowPlaylist = true, isEditPlaylist = true;

        /**
         * Every branch that touches a list reads playList at getAdapterPosition() and mMyList at
         * getAdapterPosition() - 1; the menu actions are only reachable from regular cards, so the
         * index is at least 0 there.
         */
        @Override
        public void onClick(View v) {
            CategoryActivity mBaseActivity = null;
            // The host screen is looked up at click time, and fragment navigation is skipped when
            // the current activity is not a CategoryActivity; sounds and popup dismissal still
            // happen.
            if (AppController.getInstance().getCurrentActivity() instanceof CategoryActivity) {
                mBaseActivity =
                        (CategoryActivity) AppController.getInstance().getCurrentActivity();
            }

            // Popup rows (down_txt, fav_txt, cancel_txt), the menu icon and the edit button have
            // their own cases; the card root, panel and lock button fall through to default.
            switch (v.getId()) {
                case R.id.down_txt:
                    popupWindow.dismiss();
                    SoundPlayer.playSound(R.raw.gamebuttonclicked);

                    if (mBaseActivity != null) {
                        AppController.getInstance().trackFbEvent("UI_Action", "View Playlist",
                                "View Playlist", "Playlist", true);
                        CategoryActivity activity = mBaseActivity;
                        // "View" opens PlaylistFragment with the list's default flag and passes
                        // the item's model to the activity.
                        activity.callFragment(
                                PlaylistFragment.
                                        newInstance(playList.get(getAdapterPosition()).isDefaultList()),
                                mMyList.get(getAdapterPosition() - 1).getMyListModel()
                        );
                        // A second analytics event is sent only for default lists, named after the
                        // playList entry at the same position.
                        if (mMyList != null) {
                            boolean defaultListState = mMyList.get(getAdapterPosition() - 1).isDefaultList();

                            if (defaultListState) {
                                String defaultListName = playList.get(getAdapterPosition()).getmListName();
                                AppController.getInstance().trackFbEvent("Default_Watched_Playlist",
                                        defaultListName, defaultListName,
                                        LanguageConfig.getLanguage(), "Playlist");
                            }
                        }
                    }
                    break;

                // The edit button is hidden in the constructor, so this case only plays the click
                // sound.
                case R.id.list_edit_btn:
                    SoundPlayer.playSound(R.raw.gamebuttonclicked);
                    break;

                case R.id.fav_txt:

                    popupWindow.dismiss();
                    SoundPlayer.playSound(R.raw.gamebuttonclicked);
                    if (mBaseActivity != null) {
                        AppController.getInstance().trackFbEvent("UI_Action", "Edit Playlist",
                                "Edit Playlist", "Playlist", true);
                        AppLogger.logDebug("PlaylistAdapter", " Argument Param isDefaultList `<>" + getAdapterPosition() + ", "
                                + playList.get(getAdapterPosition()).isDefaultList() + ", "
                                + mMyList.get(getAdapterPosition() - 1).getMyListModel().getVideoListName());
                        // "Edit" reuses CreatePlaylistFragment, passing the existing model and its
                        // default flag, unlike the create tile, which passes false and a null
                        // model.
                        mBaseActivity.callFragment(
                                CreatePlaylistFragment.
                                        newInstance(playList.get(getAdapterPosition()).isDefaultList()),
                                mMyList.get(getAdapterPosition() - 1).getMyListModel());
                    }
                    break;

                // The menu icon does not open the popup itself; it hands this holder and the list
                // name to the listener.
                case R.id.pop_up_text:
                    SoundPlayer.playSound(R.raw.gamebuttonclicked);
                    listFragListener.OnItemMenuClicked(this, mMyList.get(getAdapterPosition() - 1).getMyListModel().getListName());
                    break;

                case R.id.cancel_txt:
                    SoundPlayer.playSound(R.raw.gamebuttonclicked);
                    popupWindow.dismiss();
                    break;

                default:
                    SoundPlayer.playSound(R.raw.game_click_game_home);
                    // Position 0 is the create tile, which has no mMyList entry, so it must be
                    // handled before any position - 1 lookup.
                    if (getAdapterPosition() == 0) {
                        if (mBaseActivity != null) {
                            AppController.getInstance().trackFbEvent("UI_Action", "Create New Playlist",
                                    "Create New Playlist", "Playlist", true);
                            CategoryActivity activity = mBaseActivity;
                            activity.callFragment(CreatePlaylistFragment
                                    .newInstance(false), null);

                        }
                    } else {

                        // temp is refilled here because binding other cards may have overwritten
                        // it since this card was bound.
                        temp.clear();
                        temp.addAll(mMyList.get(getAdapterPosition() - 1).getMyListModel().getVideoListName());

                        // A list that is empty, or whose videos are all locked, behaves like a
                        // menu tap instead of starting playback; otherwise its video names start
                        // playing.
                        if (temp.size() <= 0 || LockedVideoFilter.INSTANCE.removeLockedVideos(temp).isEmpty()) {
                            listFragListener.OnItemMenuClicked(this, mMyList.get(getAdapterPosition() - 1).getMyListModel().getListName());

                        } else {
                            if (LockedVideoFilter.INSTANCE.removeLockedVideos(temp).size() > 0)
                                playPopularVideos(temp, mMyList.get(getAdapterPosition() - 1).getMyListModel().getListName());
                        }
                    }
                    break;
            }
        }

        /**
         * Starts the video player with the whole name list in the bundle, its first id as the
         * starting video and the list name formatted for display; an empty or null list shows the
         * "playlist empty" message dialog instead.
         */
        private void playPopularVideos(ArrayList<String> temp, String playListName) {
            if (null != temp && temp.size() > 0) {
                Bundle bundel = new Bundle();
                bundel.putStringArrayList("myPlaylist", temp);
                bundel.putString("videoId", temp.get(0));
                bundel.putString("playingFromKey", String.format
                        (mContext.getString(R.string.txt_string_quotes), playListName));
                bundel.putBoolean("isRecommendedList", false);
                // Only a playlist whose name equals "Hls Playlist" in any case sets the player_hls
                // flag.
                if (playListName.equalsIgnoreCase("Hls Playlist")) {
                    bundel.putBoolean("player_hls", true);
                }
                bundel.putString("player_language", LanguageConfig.getLanguage());
                ActivityNavigator.
                        getInstance().setVideoPlayerActivity(mContext, bundel, false);
            } else {
                // The dialog is raised with request code 1029, which identifies it to the callback
                // methods below.
                AppManager.getInstance().getSubscriptionValidation().setActiveInternetView
                        (mContext, mContext.getString(R.string.al_action_take_title),
                                "", mContext.getString(R.string.al_playlist_empty_msg),
                                mContext.getString(R.string.al_ok_btn),
                                "", null, 1029);
            }
        }

        /**
         * Empty implementations of ActivityCallbacks; dialog cancel and download buttons trigger
         * nothing in this holder.
         */
        @Override
        public void OnCancelBtnClickListener(int requestId) {
        }

        @Override
        public void OnDialogDownloadBtnClickListener(int requestId) {
        }


        /**
         * Private, so holders are only built through onCreateViewHolder.
         */
        private PlaylistViewHolder(View v) {
            super(v);
            context = v.getContext();
            // Three cards per row use 96.8% of a third of the screen width, and devices under 4
            // inches use two per row at 95%; e.g. Width 1080 gives 360 * 0.968 = 348 px.
            mVideoPanelWidth = (int) ((ScreenMetrics.Width / 3) * 0.968f);
            if (ScreenMetrics.DeviceInch < 4.0)
                mVideoPanelWidth = (int) (((float) ScreenMetrics.Width / 2) * 0.950f);

            // Height keeps the mask's aspect ratio, e.g. a 300x400 mask with width 348 gives 348 /
            // 300 * 400 = 464 px.
            mVideoPanelHeight = (int) ((mVideoPanelWidth / (float) mDrawableVideoPanel.getIntrinsicWidth()) * mDrawableVideoPanel.getIntrinsicHeight());

            // For width 348, padding is 11 px and the thumbnail is 348 - 22 = 326 px wide and 326
            // / 1.78 = 183 px high.
            int img_padding = (int) (mVideoPanelWidth * 0.0323f);
            int img_width = (mVideoPanelWidth - (img_padding * 2));
            int img_height = (int) (img_width / 1.78f);

            mRecycleLayout = (RelativeLayout) v.findViewById(R.id.playlist_recycle);
            // This cast works only because the inflated root receives its layout params from the
            // RecyclerView's GridLayoutManager, since onCreateViewHolder inflates against the
            // parent.
            GridLayoutManager.LayoutParams mlp = (GridLayoutManager.LayoutParams) mRecycleLayout.getLayoutParams();
            int margin = (int) (img_height * 0.0212f);
            mlp.setMargins(margin, 0, margin, 0);
            mRecycleLayout.setLayoutParams(mlp);


            //Thumbnail Image
            imageView = (ImageView) v.findViewById(R.id.plist_image_view);
            // Thumbnail sits 7.32% of the panel height from the top, inset by the padding on both
            // sides.
            int top = (int) ((mVideoPanelHeight) * 0.0732f);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(imageView, img_width, img_height,
                    img_padding, top, img_padding);

            //Language Background
            lang_clr_bg = (ImageView) v.findViewById(R.id.lang_clr_bg);
            // The language color layer covers about 94% by 83% of the panel, offset from its
            // top-left corner; it is only visible on the create tile.
            int lang_clr_bg_w = (int) (mVideoPanelWidth * 0.9442f);
            int lang_clr_bg_h = (int) (mVideoPanelHeight * 0.8272f);
            int lang_clr_bg_x = (int) (mVideoPanelWidth * 0.030850f);
            int lang_clr_bg_y = (int) (mVideoPanelHeight * 0.05882f);

            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(lang_clr_bg, lang_clr_bg_w,
                    lang_clr_bg_h, lang_clr_bg_x, lang_clr_bg_y, lang_clr_bg_x);


            mPanelView = (ImageView) v.findViewById(R.id.plist_bg);
            v.setOnClickListener(this);
            mPanelView.setOnClickListener(this);

            //resized mask image as per the screen layout
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mPanelView, mVideoPanelWidth, mVideoPanelHeight);


            // Create List
            mCreateListLbl = (RelativeLayout) v.findViewById(R.id.id_create_list_lyt);
            // Create label spans the thumbnail width and sits at 65.7% of the panel height.
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCreateListLbl, img_width, (int) (mVideoPanelHeight * 0.1450f),
                    img_padding, (int) (mVideoPanelHeight * 0.657f));

            mTxtCreateList = (TextView) v.findViewById(R.id.id_txt_create_list);
            mTxtCreateList.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mVideoPanelHeight * 0.0800f));
            mTxtCreateList.setTextColor(Color.parseColor("#FFFFFF"));

            mLockBtn = (ImageView) v.findViewById(R.id.id_playlist_lock_btn);
            mLockBtn.setOnClickListener(this);
            // Lock button is a quarter of the panel width, with its height taken from the lock
            // drawable's aspect ratio.
            int lockBtnWidth = (int) (mVideoPanelWidth / 4.0f);
            int lockBtnHeight = (int) (lockBtnWidth / (float) (mLockBtnImg.getIntrinsicWidth()) * mLockBtnImg.getIntrinsicHeight());
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mLockBtn, lockBtnWidth, lockBtnHeight, 0,
                    (int) (img_height - (mVideoPanelHeight * 0.6098f)));

            //Edit button
            mEditBtn = (ImageView) v.findViewById(R.id.list_edit_btn);
            mEditBtn.setOnClickListener(this);
            // The edit button stays hidden, and no bind path makes it visible again.
            mEditBtn.setVisibility(View.GONE);
            mEditBtn.setBackground(ResourcesCompat.getDrawable(v.getResources(), R.drawable.selector_playlist_edit_btn, null));
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mEditBtn, (int) (mVideoPanelWidth * 0.14560f), (int) (mVideoPanelWidth * 0.14560f));

            //Progress bar
            progressWheel = v.findViewById(R.id.id_playlist_progress_wheel);

            //##### TEXT LAYOUT PARENT: START ########
            mTextLayout = (LinearLayout) v.findViewById(R.id.textLayout);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mTextLayout, (int) (mVideoPanelWidth * 0.67090f),
                    (int) (mVideoPanelHeight * 0.2439f), (int) (mVideoPanelWidth * 0.080600f),
                    (int) (mVideoPanelHeight * 0.6098f));
            //##### TEXT LAYOUT PARENT: END ########

            //list info text
            int Textinfo = (int) (ScreenMetrics.Height / 27.189f);
            // Card title size is a fixed fraction of screen height in pixels, e.g. Height 1920
            // gives 1920 / 27.189 = 70 px; the description below uses Height / 39, i.e. 49 px.
            mTextName = (TextView) v.findViewById(R.id.txtPlistName);
            mTextName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Textinfo);
            mTextName.setTextColor(Color.parseColor("#ffffff"));


            //list desc text
            Textinfo = (int) (ScreenMetrics.Height / 39f);
            mTextDesc = (TextView) v.findViewById(R.id.txtPlistDesc);
            mTextDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, Textinfo);
            mTextDesc.setTextColor(Color.parseColor("#ffffff"));

            // Each holder owns one popup; it is sized and filled here and is never shown by this
            // class, only dismissed by the popup row clicks.
            popupWindow = new PopupWindow();
            popupWindow.dismiss();

            mPopupTxt = (ImageView) v.findViewById(R.id.pop_up_text);
            mPopupTxt.setOnClickListener(this);
            LayoutParamsHelper.INSTANCE.initParams(mPopupTxt, (int) (mVideoPanelWidth * 0.200f),
                    (int) (mVideoPanelHeight * 0.24390f), (int) (mVideoPanelWidth * 0.080600f),
                    (int) (mVideoPanelHeight * 0.6098f));


            int width;
            int height;
            float textSize;
            int padding;
            inflater = (LayoutInflater) itemView.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View commentView = null;
            // Tablets get a narrow popup (72% of the card) with wrapped height; phones get one
            // 1.25 times the card width and 1.92 times its height, with a title and cancel row.
            if (DeviceHelper.INSTANCE.isTablet()) {
                width = (int) (mVideoPanelWidth * 0.72f);
                popupWindow.setWidth(width);
                popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                if (inflater != null) {
                    commentView = inflater.inflate(R.layout.cate_popup_tab, null);
                }
                textSize = mVideoPanelHeight * 0.0650f;
                // Each row is twice the padding tall and the icon is scaled to padding by padding,
                // e.g. popup width 250 gives padding 27 and rows 54 px high.
                padding = (int) (popupWindow.getWidth() * 0.11);
                height = padding * 2;
            } else {
                width = (int) (mVideoPanelWidth + (mVideoPanelWidth * 0.25f));
                popupWindow.setWidth(width);
                popupWindow.setHeight((int) (mVideoPanelHeight + mVideoPanelHeight * 0.920f));

                if (inflater != null) {
                    commentView = inflater.inflate(R.layout.cat_panel_pop_up, null);
                }
                textSize = mVideoPanelWidth * 0.070f;
                padding = (int) (popupWindow.getWidth() * .09f);
                height = padding * 2;
            }
            // Both layouts must contain down_txt and fav_txt; only the phone layout's title,
            // cancel_txt and root1 are looked up.
            mDownloadTxt = (CustomTextView) commentView.findViewById(R.id.down_txt);
            mFavTxt = (CustomTextView) commentView.findViewById(R.id.fav_txt);

            LayoutParamsHelper.INSTANCE.initParams(mDownloadTxt, popupWindow.getWidth(), height);
            Drawable drawable =
                    ResourceHelper.IconCompoundHelper
                            .getScaledDrawable(
                                    context, R.drawable.ic_show, padding, padding);
            ResourceHelper.IconCompoundHelper
                    .setCompoundDrawables(mDownloadTxt, drawable, null, null, null);

            LayoutParamsHelper.INSTANCE.initParams(mFavTxt, popupWindow.getWidth(), height);
            drawable = ResourceHelper.IconCompoundHelper.getScaledDrawable(
                    context, R.drawable.ic_edit, padding, padding);
            ResourceHelper.IconCompoundHelper.setCompoundDrawables(mFavTxt, drawable, null, null, null);

            mDownloadTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mFavTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // A negative padding equal to the view's right compound padding pulls the label text
            // toward the left icon.
            mDownloadTxt.setCompoundDrawablePadding(-1 * mDownloadTxt.getCompoundPaddingRight());
            mFavTxt.setCompoundDrawablePadding(-1 * mFavTxt.getCompoundPaddingRight());
            mDownloadTxt.setOnClickListener(this);
            mFavTxt.setOnClickListener(this);

            if (!DeviceHelper.INSTANCE.isTablet()) {
                mMenuTitleTxt = (CustomTextView) commentView.findViewById(R.id.title);
                mCancelTxt = (CustomTextView) commentView.findViewById(R.id.cancel_txt);
                mCancelTxt.setOnClickListener(this);

                ViewUtils.showHideView(mMenuTitleTxt, true);
                ViewUtils.showHideView(mCancelTxt, true);

                LayoutParamsHelper.INSTANCE.initParams(mMenuTitleTxt, WindowManager.LayoutParams.WRAP_CONTENT,
                        height);
                LayoutParamsHelper.INSTANCE.initParams(mCancelTxt, width, height);

                mCancelTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                mMenuTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 0.90));

                mRoot2 = (ConstraintLayout) commentView.findViewById(R.id.root1);
                // Phone popups get a white background from DrawableUtils, with its last argument
                // scaled to 3% of the card width.
                mRoot2.setBackground(DrawableUtils.draw(Color.WHITE, 0, 0,
                        (float) (mVideoPanelWidth * 0.03)));
            }

            // Touches outside the popup can reach it; the transparent drawable gives it a
            // background without a visible fill.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // immersive sticky, layout fullscreen, hidden navigation
            commentView.setSystemUiVisibility(5122);

            popupWindow.setContentView(commentView);
            // A non-focusable popup leaves focus and key input with the activity window.
            popupWindow.setFocusable(false);
        }
    }

    /**
     * Replaces both lists from myList: the create entry comes first, then items with at least one
     * unlocked video in input order, then items with none.
     */
    public void filterMyPlayList(ArrayList<PlaylistItem> myList) {
        mMyList.clear();
        playList.clear();

        // The placeholder name "createList" is what onBindViewHolder checks at position 0 to draw
        // the create tile.
        ListInfo makePlaylist = new ListInfo("createList", true);
        playList.add(makePlaylist);

        ArrayList<PlaylistItem> mLockList = new ArrayList<>();
        // temp is reused as the buffer for each item, so its previous contents from binding or
        // clicks are discarded here.
        for (PlaylistItem mPlayItem : myList) {

            temp.clear();
            temp.addAll(mPlayItem.getMyListModel().getVideoListName());
            //Filter Locked Video
            List<String> mLockedVideoList = LockedVideoFilter.INSTANCE.removeLockedVideos(temp);
            if (mLockedVideoList.size() > 0)
                mMyList.add(mPlayItem);
            else
                mLockList.add(mPlayItem);

        }
        // Items with no unlocked videos are appended last; e.g. A (2 unlocked), B (all locked), C
        // (1 unlocked) gives mMyList [A, C, B] and playList [createList, A, C, B].
        mMyList.addAll(mLockList);
        // playList entries are created from mMyList after reordering so that position p and
        // mMyList index p - 1 always refer to the same playlist.
        for (int i = 0; i < mMyList.size(); i++) {

            String listName = mMyList.get(i).getMyListModel().getListName();
            ListInfo mPlaylist = new ListInfo(listName, mMyList.get(i).isDefaultList());
            playList.add(mPlaylist);
        }

        // The whole grid is redrawn because every position may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Includes the create tile, so an empty input still yields one item.
        return playList.size();
    }


    @Override
    public void onBindViewHolder(PlaylistViewHolder vHolder, int position) {
        String mItem = playList.get(position).getmListName();
        boolean isDefaultList = playList.get(position).isDefaultList();
        // Both the position and the placeholder name must match before the create tile is drawn;
        // it shows the language color layer and the create_playlist drawable and hides the card's
        // text, thumbnail, menu and progress views.
        if (position == 0 && mItem.equals("createList")) {
            vHolder.mPopupTxt.setVisibility(View.GONE);
            vHolder.mTextLayout.setVisibility(View.GONE);
            vHolder.imageView.setVisibility(View.GONE);
            vHolder.mPanelView.setBackground(null);
            vHolder.lang_clr_bg.setVisibility(View.VISIBLE);

            int colorId =
                    LanguageConfig.getInstance()
                            .mLangPrimaryColor;
            // mLangPrimaryColor is a color resource id for the current language, resolved here
            // against the activity.
            vHolder.lang_clr_bg.setBackgroundColor(ContextCompat.getColor(mContext, colorId));

            vHolder.mPanelView.setBackground(ContextCompat.getDrawable(AppController.getInstance().
                    getApplicationContext(), R.drawable.create_playlist));
            vHolder.progressWheel.setVisibility(View.GONE);
            vHolder.mEditBtn.setVisibility(View.GONE);
            vHolder.mFavTxt.setVisibility(View.GONE);
            vHolder.mLockBtn.setVisibility(View.GONE);
            vHolder.mCreateListLbl.setVisibility(View.VISIBLE);
            vHolder.mTxtCreateList.setText(mContext.getString(R.string.playlist_create_btn));
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout of regular cards.
            vHolder.mCreateListLbl.setVisibility(View.INVISIBLE);
            if (mMyList.size() > 0) {
                // Views hidden for the create tile are shown again here, because a recycled holder
                // may last have shown that tile.
                vHolder.mPopupTxt.setVisibility(View.VISIBLE);
                vHolder.imageView.setVisibility(View.VISIBLE);
                temp.clear();
                vHolder.lang_clr_bg.setVisibility(View.GONE);
                temp.addAll(mMyList.get(position - 1).getMyListModel().getVideoListName());
                // A list with at least one unlocked video shows the thumbnail of its first listed
                // video and a count that is plural above one, e.g. 3 names give the "videos"
                // string with 3.
                if (temp.size() > 0 && LockedVideoFilter.INSTANCE.removeLockedVideos(temp).size() > 0) {
                    // Load the first video's thumbnail into the Imageview using Glide
                    GlideImageLoader.getInstance().
                            loadImage(VideoDataStore.getInstance().
                                    getVideoThumbUrl(temp.get(0)), vHolder.imageView, vHolder.progressWheel);
                    vHolder.mTextDesc.setText(temp.size() > 1 ?
                            String.format(mContext.getString(R.string.playlist_count_videos),
                                    temp.size()) :
                            String.format(mContext.getString(R.string.playlist_count_video),
                                    temp.size()));
                    vHolder.progressWheel.setVisibility(View.GONE);
                } else {
                    // Empty or fully locked lists show a fixed placeholder image and the singular
                    // count string with the list's full size.
                    GlideImageLoader.getInstance().loadFromResources(mContext, R.drawable.img_playlist_empty, vHolder.imageView);
                    vHolder.progressWheel.setVisibility(View.GONE);
                    vHolder.mTextDesc.setText(String.format(mContext.getString(R.string.playlist_count_video),
                            temp.size()));
                }
                // Both flags are reset on every bind so values left by a previously bound playlist
                // do not carry over.
                vHolder.isEditPlaylist = true;
                vHolder.isShowPlaylist = true;

                AppLogger.logInfo("tester<<0000" + isDefaultList, vHolder.isEditPlaylist + " == " + mItem);

                // Only default lists whose name matches one of the four built-in localized titles
                // (Recommended, Trending, Popular, Classics, all upper case) lose editing;
                // equalsIgnoreCase makes the match case-insensitive.
                if (isDefaultList && (mItem.equalsIgnoreCase(setDefaultPlaylistTitle("Recommended"))
                        || mItem.equalsIgnoreCase(setDefaultPlaylistTitle("Trending"))
                        || mItem.equalsIgnoreCase(setDefaultPlaylistTitle("Popular"))
                        || mItem.equalsIgnoreCase(setDefaultPlaylistTitle("Classics")))
                ) {
                    AppLogger.logInfo("tester<<" + isDefaultList, vHolder.isEditPlaylist + "");
                    vHolder.isEditPlaylist = false;
                }

                vHolder.mTextName.setText(mItem);
                vHolder.mTextLayout.setVisibility(View.VISIBLE);

                // Regular cards share the static mask drawable as their panel background.
                vHolder.mPanelView.setBackground(mDrawableVideoPanel);

                // Hide the playlist when it has no unlocked videos
                if (LockedVideoFilter.INSTANCE.removeLockedVideos(temp).isEmpty()) {
                    vHolder.isShowPlaylist = false;
                }
            }
        }
    }


    @Override
    @NonNull
    public PlaylistViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent without attaching gives the root RecyclerView layout
        // params, which the holder constructor casts to GridLayoutManager.LayoutParams.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playlist_view, viewGroup, false);
        return new PlaylistViewHolder(v);
    }
}
