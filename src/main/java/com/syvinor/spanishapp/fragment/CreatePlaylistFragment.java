/*
 * Runs the screen that builds a new video playlist or edits an existing one. The left half lists
 * video groups for the selected language in an expandable list, with a delayed search filter. The
 * right half shows the playlist being built in a draggable RecyclerView. Tapping a video appends
 * it to the playlist adapter's list, and that list is handed back to the expandable adapter so
 * both panels stay in step. Saving writes the default favorites list to VideoDataStore and a file;
 * any other list is saved through PlaylistViewModel. After a save, cancel or delete, the screen is
 * replaced by PlaylistFragment2, and dialog answers come back through listener callbacks keyed by
 * request codes.
 */
package com.syvinor.spanishapp.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.category.CategoryExpandableAdapter;
import app.ui.category.MyPlaylistAdapter;
import com.syvinor.spanishapp.model.LanguageConfig;
import activeinternet.dialog.DropDownMenuView;
import base.common.app.drag.PlaylistItemTouchCallback;
import app.notification.OnStartDragListener;
import lib.core.app.listener.ActivityCallbacks;
import lib.core.app.listener.ButtonClickListener;
import app.ui.common.ItemMenuListener;
import kids.shared.app.widget.ExpandableListAdapterWrapper;
import app.log.AppLogger;
import app.resource.ResourceHelper.IconCompoundHelper;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.RoomDb.Playlist;
import com.syvinor.spanishapp.RoomDb.PlaylistViewModel;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomButtonView;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomEditText;
import com.syvinor.spanishapp.customview.CustomPanelView;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.FloatingGroupExpandableListView;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LockedVideoFilter;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.DrawableUtils;
import com.syvinor.spanishapp.utility.GlideImageLoader;
import com.syvinor.spanishapp.utility.PlaylistDataProvider;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.syvinor.spanishapp.utility.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * One class acts as listener for the text fields, buttons, drag helper, dialogs, search results
 * and language drop-down. The activity is captured in onCreate and the arguments are read in
 * onCreateView. Views and sizes are only built in onViewCreated, so callbacks that touch views
 * assume the view already exists.
 */
public class CreatePlaylistFragment extends Fragment implements OnStartDragListener, View.OnTouchListener,
        View.OnClickListener,
        ButtonClickListener,
        ActivityCallbacks,
        DropDownMenuView.DropDownListener,
        CategoryExpandableAdapter.SearchResultListener,
        CustomEditText.EditTextCallback, MyPlaylistAdapter.ManageAdapterCallback,
        CustomDropDownTextView.DropDownCallback {

    private static final String TAG = "CreatePlayListFragment";
    /**
     * Handler bound to the looper of the thread that creates the fragment; it posts and cancels
     * the delayed search runnable, so posting and cancelling go through the same queue.
     */
    private final Handler handler = new Handler();
    private int mSearchFrameHeight, mSearchFrameTopMargin;
    private View viewTop, viewBottom;
    private int mPrimaryColor, mPrimaryLightColor;
    public boolean isPlaylistChanged = false;

    private int mPanelHeight;
    public CustomEditText mPlayListNameET;
    private RelativeLayout mEditTextLytFrame;
    // for managing Download video list and online videos list
    private LinearLayout[] mDownloadOnlineTextLyt;
    private int mPanelLeftMargin, mPanelTopMargin;
    private int mLeftPanelHeight, mLeftPanelWidth;
    private CustomDropDownTextView mCustomDropDownTxt;
    private ImageView mSearchClearImgBtn, mEditImg, mLangPlaylist, mDeleteImage, mTickImage;

    /**
     * Language whose data fills the left panel; it starts as the app's current language and
     * changes only in onItemChanged. Data lookups, flag icons and analytics calls all pass it
     * along.
     */
    private String mSelectedlang = LanguageConfig.getLanguage();

    private List<String> onlineListTitle, offlineListTitle;
    private FloatingGroupExpandableListView mExpandableListView;

    /**
     * True when the downloaded tab is active and false for online. setExpandableListParams sets it
     * to false before the adapter is built, so the screen opens on the online data whatever this
     * initial value is.
     */
    private boolean downloadTab = true;

    /**
     * Download List Components
     */

    private RelativeLayout mLeftView;
    private ImageView mDownLoadedTxtImg, mOnlineTxtImg, dummyView;
    private Drawable mBgDownLoadDrawable, mBgOnlineDrawable;
    private CustomTextView mNoDownloadsText;
    private int mTitleWidth, mTitleHeight;
    private int mExpandableListHeight;
    private RecyclerView recyclerView = null;
    private MyPlaylistAdapter adapter = null;
    private ItemTouchHelper mItemTouchHelper = null;
    private Playlist myListModel;
    private PlaylistViewModel viewModel;
    /**
     * Index of the only group left open while the search is empty, or -1 when none has been opened
     * yet; the expand listener uses it to collapse the previous group.
     */
    private int lastExpandedPosition = -1;
    private boolean isEditable = false;
    /**
     * last_text_edit stores the time of the last accepted keystroke, and delay is how long after
     * it the filter is scheduled; input_finish_checker compares the two.
     */
    private long last_text_edit = 0;
    private long delay = 600;

    /**
     * Runs the search filter once typing has paused. Each change to the search text cancels the
     * pending run, and onAfterTextChanged posts a new one, so only the latest post reaches this
     * body.
     */
    private final Runnable input_finish_checker = new Runnable() {
        public void run() {
            // Filters only if at least delay minus 300 ms has passed since the last edit. Example:
            // an edit at t=1000 posts this for t=1600, and 1600 > 1300 passes. When
            // callSearchMethod posts it with no delay, an edit 100 ms earlier fails the test and
            // nothing is filtered.
            if (System.currentTimeMillis() > (last_text_edit + delay - 300)) {
                if (expandableListAdapter != null) {
                    // The adapter's filter receives the trimmed query, so trailing spaces never
                    // change the result.
                    String query = Objects.requireNonNull(mSearchEditText.getText()).toString().trim();
                    expandableListAdapter.getFilter().filter(query);
                    AppLogger.logDebug(TAG, "mSearchEditText " +
                            mSearchEditText.getText().toString() + ", mSelectedLang : " + mSelectedlang);
                }
            }
        }
    };

    /**
     * True when the arguments held a saved playlist; it switches Save to an update, shows the
     * delete icon and changes the button labels.
     */
    private boolean mIsEdit = false;
    /**
     * Video names the fragment starts with, already stripped of locked videos in edit mode; the
     * same list object is handed to both MyPlaylistAdapter and CategoryExpandableAdapter.
     */
    private ArrayList<String> myPlaylist = new ArrayList<>();

    /**
     * True while animateEditText has lifted the background view by the header height; the keyboard
     * and resume logic read it to decide whether to lower it again.
     */
    private boolean isHeaderUp = false;
    /**
     * Playlist name as first filled in, whether loaded or generated; it is put back when the user
     * leaves the name field blank.
     */
    private String mEditTextString = null;
    /**
     * Set from resultFlag and true when the last search returned nothing; onResume uses it to keep
     * the no-results text visible.
     */
    private boolean isSearchExists = false;
    /**
     * Group title to video names, for downloaded and online videos. LinkedHashMap keeps insertion
     * order, so the title lists built from keySet() match the group order the adapter shows.
     */
    private LinkedHashMap<String, List<String>> offlineList = new LinkedHashMap<>();
    private LinkedHashMap<String, List<String>> onlineList = new LinkedHashMap<>();
    private RelativeLayout mBackgroundView;
    private RelativeLayout mLangTxtLayout;
    private RelativeLayout mSearchRoundBgLyt;
    public CustomEditText mSearchEditText;
    private CustomTextView mPlayListNameTxt, mInfoAddMsg;
    private CategoryExpandableAdapter expandableListAdapter;
    private int mPanelWidth;
    private CategoryActivity categoryActivity;
    private boolean isDefaultList;

    /**
     * Only isDefaultList is stored here; onCreateView reads it back with getBoolean, which also
     * means the fragment needs an arguments bundle.
     */
    public static CreatePlaylistFragment newInstance(boolean isDefaultList){

        CreatePlaylistFragment fragment = new CreatePlaylistFragment();
        Bundle args = new Bundle();
        args.putBoolean("isDefaultList",isDefaultList);
        AppLogger.logDebug("CreatePlaylistFragment"," Argument Param isDefaultList="+isDefaultList);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAfterTextChanged(View view, Editable s) {
        // Only the search field triggers filtering, and text that starts with a space is ignored
        // because onTextChanged clears it. Each accepted change records its time and schedules
        // input_finish_checker after delay.
        if (view.getId() == mSearchEditText.getId()) {
            if (!s.toString().startsWith(" ")) {
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
                // When the query is emptied, every expanded group is collapsed, walking from the
                // last index down to 0.
                if (s.length() == 0) {
                    int groupCount = expandableListAdapter.getGroupCount();
                    for (int i = groupCount - 1; i >= 0; i--) {
                        if (mExpandableListView.isGroupExpanded(i)) {
                            mExpandableListView.collapseGroup(i);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBeforeTextChanged(View v, CharSequence s, int start, int count, int after) {
    }

    public void setListener(ItemMenuListener<View> listener) {

    }

    /**
     * Clears the adapter's current filter first, then re-runs the filter only when the search
     * field has text, so switching tabs keeps any active query applied to the new data.
     */
    private void callSearchMethod() {
        expandableListAdapter.setFilterNull();
        if (!searchEmpty()) {
            // Posting with no delay still goes through the timing check in input_finish_checker,
            // so the filter runs only if the last edit is at least 300 ms old.
            handler.postDelayed(input_finish_checker, 0);
        }
    }

    @Override
    public void onButtonClick(int id) {

        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        // Every button press lowers the raised header and hides the search keyboard before the
        // switch runs.
        animateEditText(mBackgroundView, AppConstants.mMenuHeaderHeight, false);
        switch (id) {
            case R.id.id_cancel_playlist:
                // Unsaved changes reported by the activity lead to a confirmation dialog with code
                // 201810; the Continue answer arrives in OnDialogDownloadBtnClickListener, which
                // leaves the screen. With no changes, the screen is left at once.
                if (categoryActivity != null && categoryActivity.isPlaylistChanged()) {
                    AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, getString(R.string.al_alert_title),
                            "", getString(R.string.al_playlist_unsaved_msg), getString(R.string.cancel_btn),
                            getString(R.string.al_continue_btn),
                             this,
                            201810);
                } else {
                    AppController.getInstance().trackFbEvent("UI_Action", "Cancel Playlist", "Cancel Playlist", "Playlist", true);
                    GoToPlaylistFragment();
                }
                break;

            case R.id.id_create_playlist:

                if (adapter != null) {
                    // A blank name field is refilled from mEditTextString so a playlist is never
                    // saved with an empty name when a starting name exists.
                    if (mPlayListNameET.length() <= 0 && mEditTextString != null) {
                        mPlayListNameET.setText(mEditTextString);
                        mPlayListNameTxt.setText(mEditTextString);
                    }

                    // Edit and create share the same empty-list check: with no videos, a dialog
                    // with code 1029 and no listener is shown and the method returns without
                    // saving or leaving.
                    if (mIsEdit) {
                        if (adapter.mMyPlaylist.size() <= 0) {
                            AppManager.getInstance().getSubscriptionValidation().
                                    setActiveInternetView(categoryActivity, getString(R.string.al_action_take_title),
                                            "", getString(R.string.al_create_playlist_list_validation_msg),
                                            getString(R.string.al_ok_btn), "",
                                            null, 1029);
                            return;
                        }


                        // The default favorites list is recognised by its name matching the
                        // localized favorites title. It is saved to VideoDataStore and to the
                        // favorites id file, and the database is not touched. A failed file write
                        // is only printed, and the screen is still left.
                        if (isDefaultList && Objects.requireNonNull(mPlayListNameET.getText()).
                                toString().equals(getDefaultFavPlaylistTitle())){

                            AppLogger.logDebug("CreatePlaylistFragment", " onSave <>" + adapter.mMyPlaylist.toString());
                            VideoDataStore.getInstance().setFavVideoList(adapter.mMyPlaylist);
                            try {
                                FileManager.getInstance().writeVideoIdArrayFile(adapter.mMyPlaylist.toString(), FileManager.getInstance().mFavVideoIdList);
                                AppLogger.logDebug("CreatePlaylistFragment", " onSaved <>" + adapter.mMyPlaylist.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            // Every other edited playlist is updated in place: new name, video
                            // list, the sub-video flag from isSubVideo and the current time as its
                            // date.
                            isPlaylistChanged = false;
                            myListModel.setListName(Objects.requireNonNull(mPlayListNameET.getText()).toString());
                            myListModel.setVideoListName(adapter.mMyPlaylist);
                            myListModel.setContainsSubVideos(isSubVideo());
                            myListModel.setDate(Calendar.getInstance().getTime());
                            viewModel.update(myListModel);
                        }
                    } else {
                        // Create path: after the empty-list check, two analytics events are sent
                        // and a new Playlist is added with the same fields the update path sets.
                        if (adapter.mMyPlaylist.size() <= 0) {
                            AppManager.getInstance().getSubscriptionValidation().
                                    setActiveInternetView(categoryActivity, getString(R.string.al_action_take_title),
                                            "", getString(R.string.al_create_playlist_list_validation_msg),
                                            getString(R.string.al_ok_btn), "",
                                            null, 1029);
                            return;
                        }
                        AppController.getInstance().trackFbEvent("UI_Action", "Create Playlist", "Create Playlist", "Playlist", true);
                        AppController.getInstance().trackFbEvent("PlayList_Names", Objects.requireNonNull(mPlayListNameET.getText()).toString(), mPlayListNameET.getText().toString(), "Create", mSelectedlang);
                        viewModel.addPlaylist(new Playlist(mPlayListNameET.getText().toString(),
                                adapter.mMyPlaylist, isSubVideo(), Calendar.getInstance().getTime()));
                        AppLogger.logDebug(" ButtonClick", " Size" + adapter.mMyPlaylist.size());
                    }

                    // Reached after a successful edit or create; it is skipped only when the
                    // adapter is null or the empty-list check returned early.
                    GoToPlaylistFragment();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            // The round search button opens the search field; the flag layout opens the language
            // drop-down instead. Both go through showDropDown, which first dismisses any open
            // keyboard.
            case R.id.id_search_round_lyt: {
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                showDropDown(true);
            }
            break;
            case R.id.id_lang_flag_lyt: {
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                showDropDown(false);
            }
            break;
            case R.id.id_edit_img: {

                // The default favorites list keeps its fixed name, so the edit icon does nothing
                // there. setMyPlaylistTitle also hides the icon for that list.
                if (!isDefaultList){

                    SoundPlayer.playSound(R.raw.gamebuttonclicked);
                    mPlayListNameTxt.setVisibility(View.GONE);
                    mPlayListNameET.setVisibility(View.VISIBLE);
                    mTickImage.setVisibility(View.VISIBLE);
                    mEditImg.setVisibility(View.GONE);
                    isEditable();

                }

            }
            break;
            case R.id.id_tick_img: {

                SoundPlayer.playSound(R.raw.gamebuttonclicked);

                isNotEditable();
            }
            break;
            case R.id.id_search_clear_imgbtn: {
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                // Clearing only acts when there is text; emptying the field runs the text
                // callbacks, which collapse groups and reset the icon as well.
                if (Objects.requireNonNull(mSearchEditText.getText()).toString().length() > 0) {
                    mSearchEditText.setText("");
                    mSearchClearImgBtn.setImageDrawable(ContextCompat.getDrawable(AppController.getInstance()
                            .getApplicationContext(), R.drawable.ic_manage_search_active));
                }
            }
            break;

            case R.id.id_downloaded_text_bg:
                // Switching to the downloaded tab only acts when it is not already active. The
                // adapter is refilled with offline groups, the tab backgrounds and colours flip to
                // index 0, and the search is re-run when this language has filtered downloads.
                if (!downloadTab) {

                    SoundPlayer.playSound(R.raw.gamebuttonclicked);
                    downloadTab = true;
                    AppLogger.logDebug("customExpandable", "id_downloaded_text_bg  offlineList " + offlineList + offlineListTitle + " searchEmpty() " + searchEmpty() + " currentPlayList " + adapter.mMyPlaylist.size());
                    expandableListAdapter.RefreshView(offlineListTitle, offlineList, adapter.mMyPlaylist,
                            searchEmpty(), mSelectedlang);
                    mDownLoadedTxtImg.setBackground(mBgDownLoadDrawable);
                    mOnlineTxtImg.setBackground(mBgOnlineDrawable);
                    setNoDownloadsTitle(false);
                    setColorChange(0);
                    if (searchEmpty()) {
                        mExpandableListView.setVisibility(View.VISIBLE);
                    }

                    // With no filtered downloads for the language, the keyboard is hidden and the
                    // list is hidden. setNoDownloadsTitle above has already chosen whether the
                    // empty message shows.
                    if (Objects.requireNonNull(CategoryNameUtils.INSTANCE.getFilterDownload(mSelectedlang)).size() > 0) {
                        callSearchMethod();
                    } else {
                        mSearchEditText.hideKeyboardLogic(-1);
                        mExpandableListView.setVisibility(View.GONE);
                    }


                }
                break;
            case R.id.id_online_text_bg:
                AppLogger.logDebug("customExpandable", "id_online_text_bg  " + downloadTab);
                // Mirror of the downloaded case for the online tab. Here the search button is
                // always shown, and the tab backgrounds are rebuilt with the primary colour on the
                // online side.
                if (downloadTab) {
                    SoundPlayer.playSound(R.raw.gamebuttonclicked);
                    downloadTab = false;

                    expandableListAdapter.RefreshView(onlineListTitle, onlineList, adapter.mMyPlaylist,
                            searchEmpty(), mSelectedlang);
                    if (searchEmpty()) {
                        mExpandableListView.setVisibility(View.VISIBLE);
                    }
                    mNoDownloadsText.setVisibility(View.GONE);
                    mSearchRoundBgLyt.setVisibility(View.VISIBLE);
                    mDownLoadedTxtImg.setBackground(setDownloadDrawableRect(mPrimaryLightColor, (int) (mTitleHeight * 0.5)));
                    mOnlineTxtImg.setBackground(setDownloadDrawableRect(mPrimaryColor, (int) (mTitleHeight * 0.5)));

                    callSearchMethod();
                    setColorChange(1);
                    setNoDownloadsTitle(false);

                }
                break;
            case R.id.id_delete_playlist: {

                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                // Delete first asks for confirmation with code 201812; the positive answer arrives
                // in OnDialogDownloadBtnClickListener, which may add a parental-control check
                // before deleting.
                AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, getString(R.string.al_alert_title),
                        "", getString(R.string.al_delete_playlist_confirm_msg), getString(R.string.cancel_btn),
                        getString(R.string.al_delete_btn), this,
                        201812);

            }
            break;

            // Tapping the activity's background view only dismisses the search keyboard.
            case R.id.id_bg_view:
                if (mSearchEditText != null) {
                    mSearchEditText.hideKeyboardLogic(-1);
                }
                break;

            default:
                break;
        }
    }

    private void onEditButtonClicked() {
        if (isEditable) {
            isNotEditable();
        } else {
            isEditable();
        }
    }

    /**
     * Turns on editing of the name field: cursor and focus, caret moved to the end of the current
     * text, keyboard shown and an editing background set.
     */
    private void isEditable() {
        isEditable = true;
        mPlayListNameET.setCursorVisible(true);
        mPlayListNameET.requestFocus();
        mPlayListNameET.setSelection(Objects.requireNonNull(mPlayListNameET.getText()).length());
        mPlayListNameET.SetShowKeyboard();
        mPlayListNameET.setBackgroundResource(R.drawable.selector_edit_text_background);
    }

    /**
     * Leaves name editing. A blank name is restored from mEditTextString, the result is trimmed
     * into both the field and the label, and the label is shown again while the field is hidden.
     */
    private void isNotEditable() {
        isEditable = false;
        mPlayListNameET.setBackground(null);
        // Trimming is checked first, so a name of only spaces also counts as blank and is replaced
        // by the saved name.
        if (Objects.requireNonNull(mPlayListNameET.getText()).toString().trim().length() <= 0 && mEditTextString != null) {
            mPlayListNameET.setText(mEditTextString);
            mPlayListNameTxt.setText(mEditTextString);
        }
        mPlayListNameET.setText(mPlayListNameET.getText().toString().trim());
        mPlayListNameTxt.setText(mPlayListNameET.getText().toString().trim());
        AppLogger.logDebug("isNotEditable", "onBackPressed 1 isNotEditable " + " mEditTextString " + mEditTextString);
        mTickImage.setColorFilter(mPrimaryColor);
        hideEditKeyBoard(true);
        mPlayListNameET.setCursorVisible(false);
        mPlayListNameTxt.setVisibility(View.VISIBLE);
        mTickImage.setVisibility(View.GONE);
        mEditImg.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the field's space in the layout, so the label and icons
        // do not move when editing ends.
        mPlayListNameET.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the same requested orientation value that onResume sets, after every
        // configuration change.
        categoryActivity.setRequestedOrientation(6);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast to CategoryActivity here, and most of the class uses this field, so the
        // fragment must only be attached to that activity.
        categoryActivity = (CategoryActivity) getActivity();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View mInflatedView = inflater.inflate(R.layout.frag_create_playlist, container, false);
        // The theme colour comes from the current language setup. The light variant is that colour
        // at alpha 70 of 255 blended over white, which gives an opaque tint that is about 27
        // percent primary colour.
        mPrimaryColor = ContextCompat.getColor(categoryActivity,
                LanguageConfig.getInstance().mLangPrimaryColor);
        mPrimaryLightColor = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(
                mPrimaryColor, 70), Color.WHITE);

        isDefaultList = getArguments().getBoolean("isDefaultList");
        AppLogger.logDebug("CreatePlaylistFragment"," Argument Param isDefaultList="+isDefaultList);
        // Loads the edit data before any view is built, because the setup methods in onViewCreated
        // read mIsEdit, myListModel and myPlaylist.
        getMyPlaylistVideos();

        return mInflatedView;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The background view belongs to the activity layout, not this fragment; animateEditText
        // moves it by changing its top margin.
        mBackgroundView = categoryActivity.findViewById(R.id.id_bg_view);
        mBackgroundView.setOnClickListener(this);
        // The order matters. setLeftPanel fills the tab views and the search field, and
        // setRightPanel sets mPanelWidth and mPanelHeight for the recycler and title. Then
        // setRecyclerView creates adapter and the caps, and disableOnlineIfFree uses views made by
        // all of these.
        setLeftPanel(view);
        setRightPanel(view);
        setRecyclerView(view);
        setMyPlaylistTitle(view);
        setButtonLayout(view);
        disableOnlineIfFree();
        // Posted so it runs after the current setup finishes. The top cap shows once there is a
        // video, and the bottom cap only when the rows overflow.
        recyclerView.post(() -> {
            if (myPlaylist.size() >= 1) {
                setTopView(true);
                // Example: mPanelHeight 600 gives a limit of 546; with rowHeight 60, nine videos
                // (540) keep the bottom cap hidden and ten (600) show it.
                if (myPlaylist.size() * adapter.rowHeight > mPanelHeight * 0.91) {
                    setBottomview(true);
                }
            }
        });
    }


    private void getMyPlaylistVideos() {
        // ViewModelProviders.of(activity) scopes the ViewModel to the activity, so this instance
        // is shared with other fragments of CategoryActivity.
        viewModel = ViewModelProviders.of(getActivity()).get(PlaylistViewModel.class);
        Bundle bundle = getArguments();
        String playList = bundle.getString("MyListModel");
        // The playlist arrives as JSON under "MyListModel". When that key is absent or parses to
        // null, the fragment stays in create mode.
        myListModel = CommonUtils.getGsonParser().fromJson(playList, Playlist.class);
        if (myListModel != null) {
            mIsEdit = true;
            myPlaylist.addAll(myListModel.getVideoListName());
            // Locked videos are dropped before display, so a later save writes back only the
            // unlocked entries.
            myPlaylist = LockedVideoFilter.INSTANCE.removeLockedVideos(myPlaylist);
            AppLogger.logDebug("Load Playlist", "id=" + myPlaylist.size());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isPlaylistChanged = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPlaylistChanged = false;
        // A drop-down that is still open would outlive the view, so it is dismissed when the view
        // is destroyed.
        if (mCustomDropDownTxt != null && mCustomDropDownTxt.isDDVisible()){

            AppLogger.logDebug("PlaylistFragment ","onDestroyView mCustomDropDownTxt.isDDVisible() "+mCustomDropDownTxt.isDDVisible());
            mCustomDropDownTxt.dismissDD();

        }
    }

    @Override
    public void onEditTouched(View view) {

        AppLogger.logDebug(TAG, "onEditTouched:: " + (view.getId() == R.id.id_search_edit_text ? "search" : "playlist"));
        // Touching the search field closes any name editing and, after 100 ms, raises the header
        // so the field stays above the keyboard. Touching the name field starts editing unless it
        // is already on.
        if (view.getId() == R.id.id_search_edit_text) {
            isNotEditable();
            new Handler().postDelayed(() -> animateEditText(mBackgroundView, AppConstants.mMenuHeaderHeight, true), 100);
        } else {
            if (!isEditable) {
                isEditable();
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {

    }

    @Override
    public void onItemChanged(int viewId, int position, String spinnerText) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        // The position indexes LanguageConfig.languageIdsList, which must be in the same order as
        // the languageNames string array given to the drop-down in setEditTextParams.
        String id = LanguageConfig.getInstance().languageIdsList[position];
        AppController.getInstance().trackFbEvent("Language_Menu", id, id, "Playlist", true);
        mSelectedlang = LanguageConfig.getInstance().languageIdsList[position];
        AppLogger.logDebug(TAG, " onItemChanged  pos " + position + " s " + spinnerText + " language " + mSelectedlang);
        mCustomDropDownTxt.setDrawableLeft(LanguageConfig.getInstance().getLangFlag(categoryActivity,
                LanguageConfig.getInstance().languageIdsList[position],
                "oval"));
        setCountryIcon(mSelectedlang);
        // Clearing the old query and cancelling the pending filter keeps a search from the
        // previous language from running against the new data.
        if (mSearchEditText.length() > 0) {
            mSearchEditText.setText("");
            handler.removeCallbacks(input_finish_checker);
        }
        if (expandableListAdapter != null) {
            expandableListAdapter.setFilterNull();
        }
        // Reloads both data maps for the new language, then setNoDownloadsTitle(true) shows the
        // list again when the active tab has data.
        refreshExpandableList(mSelectedlang);
        setNoDownloadsTitle(true);
    }

    @Override
    public void onKeyboardHide(int height, int id) {
        if (categoryActivity != null) {
            AppLogger.logDebug(TAG, "onKeyboardHide:: " + height + (id == R.id.id_search_edit_text ? "search" : "playlist"));
            // Any keyboard hide, from either field, runs the same restore path as a back press.
            onDefaultBackPressed();
        }
    }

    @Override
    public void onKeyboardShow(int id, int mKeyboardHeight) {
        AppLogger.logDebug(TAG, "onKeyboardShow");
        // For the search field the keyboard height is passed as is. For the name field the header
        // height is added unless the header is already up, which shrinks the list by the extra
        // amount.
        SetShowKeyboard(id == R.id.id_search_edit_text ? mKeyboardHeight : mKeyboardHeight + (isHeaderUp ? 0 : AppConstants.mMenuHeaderHeight));
    }

    private void SetShowKeyboard(int mKeyboardHeight) {
        AppLogger.logDebug("SetShowKeyboard", "mKeyboardHeight SetShowKeyboard 123");
        // Example: list 731, keyboard 400, header 100, top margin 40 gives a list height of 731 −
        // 400 + 100 + 40 = 471.
        setExpandableParams(mExpandableListHeight - mKeyboardHeight + AppConstants.mMenuHeaderHeight + mPanelTopMargin);
    }

    private void onDefaultBackPressed() {
        AppLogger.logDebug("CreatePlaylist ", " onDefaultBackPressed  isHeaderUp " + isHeaderUp + " isEditable " + isEditable);
        // Closes name editing, gives the list back its full height and lowers the header if it was
        // raised; onKeyboardHide and touch-up on the recycler both call this.
        if (isEditable) {
            isNotEditable();
        }

        setExpandableParams(mExpandableListHeight);
        if (isHeaderUp) {
            animateEditText(mBackgroundView, AppConstants.mMenuHeaderHeight, false);
        }
    }

    @Override
    public void onListItemClicked(int pos) {
        if (mSearchEditText != null) {
            mSearchEditText.hideKeyboardLogic(-1);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSearchEditText != null) {
            mSearchEditText.hideKeyboardLogic(-1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        categoryActivity.setRequestedOrientation(6);
        if (isHeaderUp) {
            isHeaderUp = false;
            animateEditText(mBackgroundView, AppConstants.mMenuHeaderHeight, false);
            hideEditKeyBoard(false);
        }
        // If a search with no results was showing when the screen paused, the no-results text is
        // shown again on return.
        if (mSearchEditText != null && mSearchEditText.length() > 0 && isSearchExists) {
            AppLogger.logDebug("setPlaylistChanged", "  mSearchEditText 1");
            mNoDownloadsText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the playlist adapter to start a drag by hand on the given row, using the
        // helper attached in setRecyclerView.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStateChange(int id, boolean isExpanded) {
        // Opening the language drop-down clears any search text so the query does not apply to the
        // next language; opening and closing are both logged.
        if (isExpanded && mSearchEditText.length() > 0) {
            mSearchEditText.setText("");
        }
        if (isExpanded) {
            AppController.getInstance().trackFbEvent("Language_Menu", "DropDown Open", "DropDown Open", "Playlist", true);
        } else {
            AppController.getInstance().trackFbEvent("Language_Menu", "DropDown Close", "DropDown Close", "Playlist", true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.my_recycler_view) {

            // On finger-up over the playlist, the adapter is refreshed 50 ms later on the main
            // looper, and the layout is restored from any keyboard state.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (adapter != null) {
                        adapter.notifyDataSetChange(mIsEdit);
                    }

                }, 50);
                onDefaultBackPressed();
            }
        }
        // Returning false leaves the touch unconsumed, so the RecyclerView and the drag helper
        // still receive it.
        return false;
    }

    @Override
    public void onTapped(int position) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
    }

    @Override
    public void onTextChanged(View view, CharSequence s, int arg1, int arg2, int arg3) {

        if (view.getId() == mSearchEditText.getId()) {
            // A leading space empties the field, so a query never starts with a blank. The
            // trailing icon switches between clear (text present) and plain search (empty).
            if (s.toString().startsWith(" ")) {
                mSearchEditText.setText("");
            }
            if (s.length() > 0) {
                mSearchClearImgBtn.setImageDrawable(ContextCompat.getDrawable(AppController.getInstance()
                        .getApplicationContext(), R.drawable.ic_playlist_search_clear));
            } else {

                mSearchClearImgBtn.setImageDrawable(ContextCompat.getDrawable(AppController.getInstance()
                        .getApplicationContext(), R.drawable.ic_manage_search_active));
            }
            // Cancels any pending filter run; onAfterTextChanged schedules a fresh one.
            handler.removeCallbacks(input_finish_checker);
        } else if (view.getId() == mPlayListNameET.getId()) {

            // Any change to the name field, including text set by code, marks the playlist as
            // changed.
            isPlaylistChanged = true;
        }
    }

    @Override
    public void OnCancelBtnClickListener(int id) {

    }

    @Override
    public void OnDeleteBtnClickedListener(int delPos) {

        AppLogger.logDebug("setPlaylistChanged", "  setPlaylistChanged 2");
        isPlaylistChanged = true;
        // Out-of-range positions are ignored. After removal, the caps and the empty message are
        // recomputed with the same 91 percent rule used on add and at start.
        if (adapter.mMyPlaylist.size() > delPos) {
            adapter.mMyPlaylist.remove(delPos);
            if (adapter.mMyPlaylist.size() == 0) {
                setTopView(false);
            }
            if (adapter.mMyPlaylist.size() * adapter.rowHeight  > mPanelHeight * 0.91){
                setBottomview(true);
            }else {
                setBottomview(false);
            }

            if (adapter.mMyPlaylist.size() > 0) {
                showAddVideoMsg(false);
            } else {
                showAddVideoMsg(true);
            }
            adapter.notifyItemRemoved(delPos);
            // notifyItemRangeChanged from the removed index lets later rows update their
            // positions. With one row or none left, a full refresh is forced as well.
            adapter.notifyItemRangeChanged(delPos, adapter.getItemCount());
            if (adapter.mMyPlaylist.size() <= 1) {
                adapter.notifyDataSetChanged();
            }
            // The expandable adapter is told about the shortened list so the removed video shows
            // as selectable again.
            expandableListAdapter.RefreshCurrentList(adapter.mMyPlaylist);
            expandableListAdapter.notifyDataSetChanged();


        }
    }

    @Override
    public void OnDialogDownloadBtnClickListener(int id) {
        switch (id) {
            // 201810 is the unsaved-changes dialog from Cancel: the change flag is cleared and the
            // screen is left without saving.
            case 201810:
                isPlaylistChanged = false;
                AppController.getInstance().trackFbEvent("UI_Action", "Cancel Playlist", "Cancel Playlist", "Playlist", true);
                GoToPlaylistFragment();
                break;

            // 201812 is the delete confirmation; deletion goes on through callParentalDialog.
            case 201812:
                callParentalDialog();
                break;
        }
    }

    @Override
    public void OnSubmitBtnClickListener(int id) {


        // 201812 comes back here from the parental-control dialog registered in
        // callParentalDialog; deletion happens only after that dialog submits.
        if (id == 201812) {
            deletePlayList();
            AppController.getInstance().trackFbEvent("UI_Action", "Delete Playlist", "Delete Playlist", "Playlist", true);
            AppController.getInstance().trackFbEvent("PlayList_Names", Objects.requireNonNull(mPlayListNameET.getText()).toString(), mPlayListNameET.getText().toString(), "Delete", mSelectedlang);
            GoToPlaylistFragment();
        }
    }

    private void callParentalDialog() {

        // A stored parental_control value of 0 means no extra check, and the playlist is deleted
        // at once; any other value shows the parental-control dialog first.
        if (PreferenceData.getInstance().getData("parental_control") == 0) {

            deletePlayList();
            AppController.getInstance().trackFbEvent("UI_Action", "Delete Playlist", "Delete Playlist", "Playlist", true);
            GoToPlaylistFragment();

        } else {

            DropDownMenuView fragment = AppManager.getInstance().getParentalControlDialog();

            if (fragment != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ParentalControlType", "ParentalControlType");
                fragment.setArguments(bundle);
                fragment.show(getFragmentManager(), "ParentalControlFragment");
                // The listener and code are registered after show(); the dialog reports back to
                // OnSubmitBtnClickListener with 201812.
                fragment.setDialogListener(this, 201812);
            }
        }
    }

    private void deletePlayList() {

        // The default favorites list is matched by name as in Save. It is emptied in memory and
        // its id file deleted, with failures only printed. Other playlists are removed through the
        // ViewModel only when one was loaded.
        if (isDefaultList && Objects.requireNonNull(mPlayListNameET.getText()).
                toString().equals(getDefaultFavPlaylistTitle())){

            try {
                VideoDataStore.getInstance().getFavVideoList().clear();
                FileManager.getInstance().DeleteVideoIdArrayFile(FileManager.getInstance().mFavVideoIdList);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {

            if (myListModel != null){
                viewModel.deleteItem(myListModel);
            }
        }
    }

    private void GoToPlaylistFragment() {

        // Navigation happens only when the app's current activity is a CategoryActivity; otherwise
        // the call does nothing.
        if (AppController.getInstance().getCurrentActivity() instanceof CategoryActivity) {

            CategoryActivity activity = (CategoryActivity) AppController.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.callFragment(PlaylistFragment2.newInstance(), null);
            }
        }
    }

    private boolean isSubVideo(){
        // Returns true as soon as one playlist video is missing from the non-empty free-video
        // list. Example: free list {a,b}, playlist [a,c] returns true. An empty free list always
        // gives false.
        if (adapter.mMyPlaylist != null) {

            for (int i = 0; i < adapter.mMyPlaylist.size(); i++) {
                 if (!VideoDataStore.getInstance().getTotalFreeVideoList().isEmpty() &&
                        !VideoDataStore.getInstance().getTotalFreeVideoList().
                        contains(adapter.mMyPlaylist.get(i))){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void resultFlag(boolean resultZero) {
        // Runs only while attached, since the search result may arrive after the fragment has
        // left. The argument is true when the filter found nothing, and it is stored in
        // isSearchExists.
        if (isAdded() && getActivity() != null) {
            AppLogger.logDebug("expandable adapter", "resultFlag   resultZero " + " lastExpandedPosition " + lastExpandedPosition);
            AppLogger.logDebug("expandable adapter", "resultFlag   resultZero " + resultZero);
            isSearchExists = resultZero;
            int count = expandableListAdapter.getGroupCount();
            boolean isResultExists = true;

            // With no results, the message names the cause: no downloads for this language on the
            // downloaded tab, an empty online map on the online tab, or otherwise a plain
            // no-results text. The first two also mark that there is nothing to search.
            if (resultZero) {
                if (Objects.requireNonNull(CategoryNameUtils.INSTANCE.getFilterDownload(mSelectedlang)).size() <= 0 && downloadTab) {
                    mNoDownloadsText.setText(categoryActivity.getResources().getString(R.string.playlist_no_downloaded_videos_msg));
                    isResultExists = false;
                } else if (onlineList.size() <= 0 && !downloadTab) {
                    mNoDownloadsText.setText(categoryActivity.getResources().getString(R.string.playlist_no_online_videos_msg));
                    isResultExists = false;
                } else {
                    mNoDownloadsText.setText(categoryActivity.getResources().getString(R.string.search_no_results_msg) + "!");
                }

            } else {

                // With results and an empty query, all groups are collapsed; with a query, every
                // group is expanded so all matches show.
                if (searchEmpty()) {

                    for (int i = count - 1; i >= 0; i--) {
                        if (mExpandableListView.isGroupExpanded(i)) {
                            mExpandableListView.collapseGroup(i);
                        }
                    }

                } else {
                    for (int i = count - 1; i >= 0; i--) {
                        if (!mExpandableListView.isGroupExpanded(i)) {
                            mExpandableListView.expandGroup(i);
                        }
                    }
                }

            }

            // If the search frame is hidden while text is present and results can exist, it is
            // brought back and the language row and round button are hidden.
            if (isResultExists && mEditTextLytFrame.getVisibility() == View.GONE && mSearchEditText.length() > 0) {
                ViewUtils.showHideView(mEditTextLytFrame, true);
                ViewUtils.showHideView(mLangTxtLayout, false);
                ViewUtils.showHideView(mSearchRoundBgLyt, false);
            }
            // The message follows the zero-result flag. On the downloaded tab with no downloads it
            // is forced visible; otherwise the list is shown only when there were results.
            showView(mNoDownloadsText, isSearchExists);
            if (downloadTab && Objects.requireNonNull(CategoryNameUtils.INSTANCE.getFilterDownload(mSelectedlang)).size() == 0) {
                showView(mNoDownloadsText, true);
            } else {
                showView(mExpandableListView, !isSearchExists);
            }
        }
    }

/*=================================== Utility Methods =================================*/

    /**
     * for managing the playlist application menu header
     */
    private void animateEditText(RelativeLayout mBackgroundView, final int barHeight, final boolean isUp) {
        // The window is made untouchable first and cleared again in both branches, so touches are
        // blocked only during this switch.
        if (categoryActivity != null)
            categoryActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (isUp) {
            mSearchEditText.SetShowKeyboard();
            if (categoryActivity != null)
                categoryActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            AppConstants.isPlayListEditTextAnimated = true;
            isHeaderUp = true;
            // Raising sets a negative top margin equal to the bar height on the background view
            // and records the state in both isHeaderUp and the shared AppConstants flag; lowering
            // resets the margin to 0.
            LayoutParamsHelper.INSTANCE.setRelativeParams(mBackgroundView, 0, 0, 0, -barHeight);

        } else {
            mSearchEditText.SetHideKeyboard();
            categoryActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            AppConstants.isPlayListEditTextAnimated = false;
            isHeaderUp = false;
            ((RelativeLayout.LayoutParams) mBackgroundView.getLayoutParams()).topMargin = 0;
        }

    }

    private String getDefaultFavPlaylistTitle() {
        // Builds the resource name playlist_favorites_title and looks it up in the app package;
        // the result is upper-cased so it matches the way the favorites name is compared.
        String mTitle = "Favorites";
        String mPName = "playlist_" + mTitle.toLowerCase() + "_title";
        int mTitleID;

        AppLogger.logDebug("PlaylistFragment ", "mPName " + mPName);
        mTitleID = Objects.requireNonNull(getActivity()).getResources().getIdentifier(mPName, "string",
                AppController.getInstance().getPackageName());
        // getIdentifier returns 0 when no such string exists, so the plain title FAVORITES is used
        // instead.
        if (mTitleID == 0) {
            return mTitle.toUpperCase();
        }
        return getActivity().getString(mTitleID).toUpperCase();
    }


    /**
     * set the searchEditText according to search box height,width and according to search box
     * Ht/Wt left side component set.
     */
    private void setEditTextParams(View view) {

        int mColorWhite = ContextCompat.getColor(categoryActivity, android.R.color.white);
        Drawable mBgEditTextDrawable = DrawableUtils.draw(categoryActivity, mColorWhite, 0, 0, (int) (mSearchFrameHeight * 0.5));

        // The search row takes 92 percent of the left panel width. On small screens with a
        // navigation bar, on Android N or later, it is narrowed to 82 percent for ratios of 1.8 or
        // more and to 76 percent otherwise.
        int frameWidth = (int) (mLeftPanelWidth * 0.92f);
        if ((CommonUtils.getNavBarSize(categoryActivity) > 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                ScreenMetrics.DeviceScreenSize.equals("small")) {
            if (ScreenMetrics.DeviceRatio >= 1.8) {
                frameWidth = (int) (mLeftPanelWidth * 0.82f);
            } else {
                frameWidth = (int) (mLeftPanelWidth * 0.76f);
            }
        } else {
            frameWidth = (int) (mLeftPanelWidth * 0.92f);
        }

        RelativeLayout mEditTextFrameLyt = view.findViewById(R.id.id_search_layout);
        mEditTextFrameLyt.bringToFront();
        LayoutParamsHelper.INSTANCE.setRelativeParams(mEditTextFrameLyt, frameWidth, mSearchFrameHeight,
                0, mSearchFrameTopMargin);

        mLangTxtLayout = view.findViewById(R.id.id_lang_txt_lyt);
        // The language row is as wide as the frame minus a square the size of the frame height,
        // which leaves room for the round search button. Example: frame 828, height 110 gives 828
        // × 0.95 − 110 = 676.
        LayoutParamsHelper.INSTANCE.setRelativeParams(mLangTxtLayout, (int) (frameWidth * 0.95f - mSearchFrameHeight),
                mSearchFrameHeight);
        mLangTxtLayout.setBackground(mBgEditTextDrawable);

        mLangPlaylist = view.findViewById(R.id.id_lang_search_imgbtn);
        mSearchRoundBgLyt = view.findViewById(R.id.id_search_round_lyt);
        mSearchRoundBgLyt.setOnClickListener(this);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mSearchRoundBgLyt, mSearchFrameHeight, mSearchFrameHeight);
        ImageView search_txt_imgbtn = view.findViewById(R.id.id_search_txt_imgbtn);
        ViewUtils.showHideView(search_txt_imgbtn, LanguageConfig.IS_MULTIPLE_LANGUAGE);

        Drawable mBgSearchDrawable = DrawableUtils.cornered(ContextCompat.getColor(categoryActivity, android.R.color.white), mSearchFrameHeight / 2);
        mSearchRoundBgLyt.setBackground(mBgSearchDrawable);

        // Text is 38 percent of the frame height, or 32 percent on large screens.
        int mTextSize = !ScreenMetrics.DeviceScreenSize.equals("large") ? (int) (mSearchFrameHeight * 0.38) : (int) (mSearchFrameHeight * 0.32);
        int spinnerMenuWidth = (int) (frameWidth * 0.95f - mSearchFrameHeight);
        mCustomDropDownTxt = view.findViewById(R.id.id_lang_drop_down_txt);
        LayoutParamsHelper.INSTANCE.setRelativeRightParams(mCustomDropDownTxt, spinnerMenuWidth, mSearchFrameHeight, 0);
        mCustomDropDownTxt.setTag(201826);
        // The drop-down is set up in one chain, with sizes taken from the frame height. Its list
        // comes from the languageNames array, and its selected index and flag come from the
        // position of the current language in languageIdsList.
        mCustomDropDownTxt.setCallback(this)
                .setBgColor(Color.WHITE)
                .setIndicator(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_show_dropdown_arrow))
                .setItemHeight(mSearchFrameHeight)
                .resizeIndicator((int) (mSearchFrameHeight * 0.4f))
                .setIndicatorColor(mPrimaryColor)
                .setItemTextColor(mPrimaryColor)
                .setTextColor(mPrimaryColor)
                .refreshIndicator()
                .setCornerRadius((int) (mSearchFrameHeight * 0.5f))
                .setViewTextSize(0, mTextSize)
                .setTickBgColor(mPrimaryColor)
                .setStrokeWidth(1)
                .setStrokeColor(ColorUtils.setAlphaComponent(mPrimaryColor, 30))
                .setDividerHeight(1)
                .setItemHighlightColor(ColorUtils.setAlphaComponent(mPrimaryColor, 90))
                .setItemBgSelColor(ColorUtils.setAlphaComponent(mPrimaryColor, 90))
                .setDividerColor(ColorUtils.setAlphaComponent(mPrimaryColor, 30))
                .setItemPadding((int) (mSearchFrameHeight * 0.15f)).setViewPadding()
                .setDDList(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.languageNames))),
                        Arrays.asList(LanguageConfig.getInstance().languageIdsList).indexOf(LanguageConfig.getLanguage()))
                .setDrawableLeft(LanguageConfig.getInstance()
                        .getLangFlag(categoryActivity,
                                LanguageConfig.getInstance().languageIdsList[Arrays.asList(
                                        LanguageConfig.getInstance().languageIdsList).indexOf(LanguageConfig.getLanguage())], "oval"))
                .refreshBg()
                .refresh();
        ViewUtils.showHideView(mLangTxtLayout, LanguageConfig.IS_MULTIPLE_LANGUAGE);
        // Offsets the drop-down by minus one frame height.
        mCustomDropDownTxt.setYOffSet(-mSearchFrameHeight);


        Drawable mLangPlayDrawable = ContextCompat.getDrawable(categoryActivity, R.drawable.ic_flag_english_oval);
        int height = (int) (mSearchFrameHeight * 0.75f);
        // The flag is 75 percent of the frame height, and its width keeps the drawable's own
        // aspect ratio.
        int width = (int) (((float) height / mLangPlayDrawable.getIntrinsicHeight()) * mLangPlayDrawable.getIntrinsicWidth());
        LayoutParamsHelper.INSTANCE.setRelativeParams(mLangPlaylist, width, height);

        RelativeLayout lang_flag_lyt = view.findViewById(R.id.id_lang_flag_lyt);
        lang_flag_lyt.setOnClickListener(LanguageConfig.IS_MULTIPLE_LANGUAGE ? this : null);

        Drawable mLangArrowDrawable = ContextCompat.getDrawable(categoryActivity, R.drawable.ic_show_dropdown_arrow);
        int arrowHeight = (int) (mSearchFrameHeight * 0.48f);
        int arrowWidth = (int) (((float) arrowHeight / mLangArrowDrawable.getIntrinsicHeight()) * mLangArrowDrawable.getIntrinsicWidth());

        ImageView mLangArrowBtn = view.findViewById(R.id.id_lang_arrow);
        // the arrow sits right after the flag icon
        LayoutParamsHelper.INSTANCE.setRelativeParams(mLangArrowBtn, arrowWidth, arrowHeight, (int) (width * 1.07), 0);
        // The arrow and the flag's click listener only exist when more than one language is
        // configured.
        mLangArrowBtn.setVisibility(LanguageConfig.IS_MULTIPLE_LANGUAGE ? View.VISIBLE : View.GONE);
        setCountryIcon(LanguageConfig.getLanguage());
        mEditTextLytFrame = view.findViewById(R.id.id_search_txt_lyt);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mEditTextLytFrame, (int) ((spinnerMenuWidth * 0.96)), mSearchFrameHeight);
        LayoutParamsHelper.INSTANCE.addRule(mEditTextLytFrame, RelativeLayout.ALIGN_PARENT_END);
        // With several languages, the row first shows the language selector and the text field
        // stays hidden until the search button is tapped; with one language the text field shows
        // from the start.
        mEditTextLytFrame.setVisibility(LanguageConfig.IS_MULTIPLE_LANGUAGE ? View.GONE : View.VISIBLE);
        mEditTextLytFrame.setBackground(mBgEditTextDrawable);


        mSearchEditText = view.findViewById(R.id.id_search_edit_text);
        mSearchEditText.init(categoryActivity, this);
        mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mSearchEditText.setTextColor(ContextCompat.getColor(categoryActivity, LanguageConfig.getInstance().mLangTxtColor));
        // The field is 80 percent of the row width and is pushed in by 5 percent of that width.
        LayoutParamsHelper.INSTANCE.setRelativeParams(mSearchEditText, (int) ((spinnerMenuWidth) - ((spinnerMenuWidth) * 0.2)),
                (int) (mSearchFrameHeight * 0.9), (int) ((spinnerMenuWidth) - ((spinnerMenuWidth) * 0.95)), 0);

        Drawable mSearchDrawable = ContextCompat.getDrawable(categoryActivity, R.drawable.ic_manage_search_active);
        int mClearSize = (int) (mSearchFrameHeight * 0.9);
        // Both the clear button and the plain search icon use the search drawable scaled to 90
        // percent of the frame height, keeping its aspect ratio.
        int mClearTxtWidth = (int) (((float) mClearSize / mSearchDrawable.getIntrinsicHeight()) * mSearchDrawable.getIntrinsicWidth());
        mSearchClearImgBtn = view.findViewById(R.id.id_search_clear_imgbtn);
        mSearchClearImgBtn.setOnClickListener(this);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mSearchClearImgBtn, mClearTxtWidth, mClearSize, 0, 0,
                (int) ((spinnerMenuWidth) - ((spinnerMenuWidth) * 0.99)), 0);
        mSearchClearImgBtn.setImageDrawable(mSearchDrawable);
        mSearchClearImgBtn.setColorFilter(mPrimaryColor);

        LayoutParamsHelper.INSTANCE.setRelativeParams(search_txt_imgbtn, mClearTxtWidth, mClearSize);
        search_txt_imgbtn.setImageDrawable(mSearchDrawable);
        search_txt_imgbtn.setColorFilter(mPrimaryColor);

    }

    /**
     * set the expandable list view and adding data to view and adapter from global data when load
     * activity
     */
    private void setExpandableListParams(View view) {
        mExpandableListView = view.findViewById(R.id.id_expandable_list_view);
        mExpandableListView.bringToFront();
        // The list height is the panel height minus 1.3 search-frame heights and a 5 percent gap.
        // Example: panel 920 and frame 110 give 920 − (143 + 46) = 731; the top is 86 + 0.12 × 920
        // ≈ 196.
        mExpandableListHeight = (int) (mLeftPanelHeight - ((mSearchFrameHeight * 1.3) + (mLeftPanelHeight * 0.05)));
        int mExpandableListWidth = (int) (mLeftPanelWidth * 0.91);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mExpandableListView, (int) (mExpandableListWidth),
                mExpandableListHeight,
                mPanelLeftMargin, (int) (mSearchFrameTopMargin + (mLeftPanelHeight * 0.12)));

        mExpandableListView.setDividerHeight(0);
        mExpandableListView.setGroupIndicator(null);

        onlineListTitle = new ArrayList<>(onlineList.keySet());
        offlineListTitle = new ArrayList<>(offlineList.keySet());

        // The adapter is first filled with the online data, and the tab visuals are set for index
        // 1 to match.
        downloadTab = false;
        expandableListAdapter = new CategoryExpandableAdapter(categoryActivity, onlineListTitle, onlineList,
                myPlaylist, mExpandableListHeight, mExpandableListWidth, this, mSelectedlang);

        mNoDownloadsText.setVisibility(View.GONE);
        mDownLoadedTxtImg.setBackground(setDownloadDrawableRect(mPrimaryLightColor, (int) (mTitleHeight * 0.5)));
        mOnlineTxtImg.setBackground(setDownloadDrawableRect(mPrimaryColor, (int) (mTitleHeight * 0.5)));
        setColorChange(1);
        // The adapter is wrapped before it reaches the view; onClick and resultFlag still call the
        // inner adapter directly.
        ExpandableListAdapterWrapper wrapper = new ExpandableListAdapterWrapper(expandableListAdapter);

        mExpandableListView.setAdapter(wrapper);

        // Returning false lets the list do its normal expand or collapse after the click sound.
        mExpandableListView.setOnGroupClickListener((expandableListView, view1, groupPosition, l) -> {
            SoundPlayer.playSound(R.raw.gamebuttonclicked);
            AppLogger.logDebug(TAG, "onExpandableGroup Clicked");
            if (searchEmpty()) {
                hideSearchBox();
            }
            return false;
        });

        // With an empty search, only one group stays open: opening another collapses the last one.
        // During a search every match group may stay open.
        mExpandableListView.setOnGroupExpandListener(groupPosition -> {

            if (searchEmpty()) {
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    mExpandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
                hideSearchBox();
            }
        });

        mExpandableListView.setOnChildClickListener((expandableListView, view12, groupPosition, childPosition, l) -> {

            SoundPlayer.playSound(R.raw.gamebuttonclicked);

            // The name is looked up through the adapter's current titles and details, so it
            // follows the active tab and filter. A missing group leaves it null, and a null or
            // already added name is not added, so the playlist never has duplicates.
            String mName = null;
            if (expandableListAdapter.expandableListTitle.size() > groupPosition
                    && expandableListAdapter.expandableListDetail.containsKey(expandableListAdapter.expandableListTitle.get(groupPosition))) {
                mName = expandableListAdapter.expandableListDetail.get(expandableListAdapter.expandableListTitle.get(groupPosition)).get(childPosition);
            }

            //Add val to Playlist ArrayList

            if (!CommonUtils.isNullOrEmpty(mName) && !adapter.mMyPlaylist.contains(mName)) {
                AppLogger.logDebug("setPlaylistChanged", "  setPlaylistChanged 1");
                AppController.getInstance().trackFbEvent("PlayList_Videos", mName, mName, mSelectedlang, "Playlist");
                isPlaylistChanged = true;
                adapter.addItems(mName);
                showAddVideoMsg(false);
                if (adapter.getItemCount() >= 1){
                    setTopView(true);
                }
                if ((adapter.getItemCount() * adapter.rowHeight ) > mPanelHeight * 0.91){
                    setBottomview(true);
                }
                expandableListAdapter.RefreshCurrentList(adapter.mMyPlaylist);
                expandableListAdapter.notifyDataSetChanged();

                // Scrolling only starts past two items; smoothScrollToPosition is given the item
                // count, one past the last index.
                if (adapter.getItemCount() > 2)
                    recyclerView.smoothScrollToPosition(adapter.getItemCount());
            }
            if (searchEmpty()) {
                hideSearchBox();
            }
            return false;
        });

    }

    private void hideSearchBox() {
        // Folds the search field back into the language row and round button, but only with
        // several languages and when the field is not focused.
        if (!mSearchEditText.isFocused && LanguageConfig.IS_MULTIPLE_LANGUAGE) {
            ViewUtils.showHideView(mEditTextLytFrame, false);
            ViewUtils.showHideView(mLangTxtLayout, true);
            ViewUtils.showHideView(mSearchRoundBgLyt, true);
        }
    }

    private void setExpandableParams(int height) {
        AppLogger.logDebug(TAG, "setExpandableParams:: " + height);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mExpandableListView, 0, height);
    }

    private void refreshExpandableList(String language) {

        // The old maps are emptied before they are replaced by fresh data for the language, and
        // the title lists are rebuilt from the new keys.
        if (onlineList.size() > 0) {
            onlineList.clear();
        }
        if (offlineList.size() > 0) {
            offlineList.clear();
        }

        onlineList = PlaylistDataProvider.getData(language);
        offlineList = PlaylistDataProvider.getDownloadList(language);

        onlineListTitle = new ArrayList<>(onlineList.keySet());
        offlineListTitle = new ArrayList<>(offlineList.keySet());

        // The last opened group is collapsed because group indexes in the new data may point to
        // other groups.
        if (lastExpandedPosition != -1) {
            mExpandableListView.collapseGroup(lastExpandedPosition);
        }
        if (expandableListAdapter != null) {
            // The adapter is refilled for whichever tab is active, always as if the search were
            // empty, since onItemChanged clears the query first.
            if (downloadTab) {
                expandableListAdapter.RefreshView(offlineListTitle, offlineList, adapter.mMyPlaylist,
                        true, mSelectedlang);
            } else {
                expandableListAdapter.RefreshView(onlineListTitle, onlineList, adapter.mMyPlaylist, true,
                        mSelectedlang);
            }
        }
    }

    /**
     * set RelativeLayout, ExpandableListView of Download List (Downloaded and Online Videos list)
     */
    private void setDownloadedTextParams(View view) {

        mDownLoadedTxtImg = view.findViewById(R.id.id_downloaded_text_bg);
        mOnlineTxtImg = view.findViewById(R.id.id_online_text_bg);
        dummyView = view.findViewById(R.id.id_dummy_view);

        mDownLoadedTxtImg.setOnClickListener(this);
        mOnlineTxtImg.setOnClickListener(this);

        // Two labels, downloaded and online; index 0 and 1 here are the tab indexes used by
        // setColorChange and disableOnlineIfFree.
        String[] mTextList = {getString(R.string.playlist_tab_downloaded), getString(R.string.playlist_tab_online)};
        mDownloadOnlineTextLyt = new LinearLayout[mTextList.length];

        int[] mTextColor = new int[]{mPrimaryColor, mPrimaryLightColor};
        int[] mDrawables = new int[]{R.drawable.ic_manage_downloaded_active, R.drawable.ic_online_active};

        // Both tab backgrounds use the top-rounded rectangle with a radius of half the title
        // height: downloaded in the primary colour, online in the light tint.
        mBgDownLoadDrawable = setDownloadDrawableRect(mTextColor[0], (int) (mTitleHeight * 0.5));
        mDownLoadedTxtImg.setBackground(mBgDownLoadDrawable);

        mBgOnlineDrawable = setDownloadDrawableRect(mTextColor[1], (int) (mTitleHeight * 0.5));

        // The empty message sits halfway down the left panel, 96 percent wide, with its text at 60
        // percent of the title height.
        LayoutParamsHelper.INSTANCE.setRelativeParams(mNoDownloadsText, (int) (mLeftPanelWidth * 0.96f), 0, 0, (int) (mLeftPanelHeight * 0.5));
        mNoDownloadsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mTitleHeight * 0.6));
        // The tab backgrounds are 1.5 title heights tall and side by side, the online one shifted
        // right by one title width.
        LayoutParamsHelper.INSTANCE.setRelativeParams(mDownLoadedTxtImg, mTitleWidth, (int) (mTitleHeight * 1.5f), mPanelLeftMargin, mPanelTopMargin);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mOnlineTxtImg, mTitleWidth, (int) (mTitleHeight * 1.5f), mPanelLeftMargin + mTitleWidth, mPanelTopMargin);

        Drawable mResizeDrawable = ContextCompat.getDrawable(categoryActivity, R.drawable.ic_manage_downloaded_active);

        int iconHeight = (int) (mTitleHeight * 0.8);
        // Icons are 80 percent of the title height, or 70 percent on devices with a ratio under
        // 1.5; the width keeps the drawable's aspect ratio.
        if (ScreenMetrics.DeviceRatio < 1.5f) {
            iconHeight = (int) (mTitleHeight * 0.7);
        }

        AppLogger.logDebug("checkDownloadedVideos", "  mTextList.length:" + mTextList.length);
        int mHeight = iconHeight, mWidth = 0;
        mWidth = (int) ((float) mHeight / (mResizeDrawable != null ?
                mResizeDrawable.getIntrinsicHeight() : 0) * mResizeDrawable.getIntrinsicWidth());
        for (int i = 0; i < mTextList.length; i++) {
            LinearLayout mTextLyt = new LinearLayout(categoryActivity);
            mTextLyt.setTag(mTextList[i]);
            mTextLyt.setGravity(Gravity.CENTER);
            AppLogger.logDebug("checkDownloadedVideos", "  mTextList.length:" + mTextList[i]);

            mLeftView.addView(mTextLyt);
            mTextLyt.setOrientation(LinearLayout.HORIZONTAL);
            CustomTextView mTextView = new CustomTextView(categoryActivity);
            ImageView mImageView = new ImageView(categoryActivity);
            mImageView.setImageDrawable(ContextCompat.getDrawable(categoryActivity, mDrawables[i]));
            mTextView.setText(mTextList[i]);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mTitleHeight * 0.43));

            // Each label layout takes the image first and the text second; setColorChange depends
            // on that child order.
            if (i == 0) {
                LayoutParamsHelper.INSTANCE.setRelativeParams(mTextLyt, mTitleWidth, mTitleHeight, mPanelLeftMargin, mPanelTopMargin);
            } else {
                LayoutParamsHelper.INSTANCE.setRelativeParams(mTextLyt, mTitleWidth, mTitleHeight, mPanelLeftMargin + mTitleWidth, mPanelTopMargin);
            }

            mTextLyt.addView(mImageView);
            mTextLyt.addView(mTextView);

            mDownloadOnlineTextLyt[i] = mTextLyt;
            LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
            textViewParams.leftMargin = (int) (mTitleWidth * 0.03f);
            textViewParams.height = mTitleHeight / 2;
            // The icon size is applied only after the layout is added, since addView creates the
            // layout params being changed.
            LayoutParamsHelper.INSTANCE.initParams(mImageView, mHeight, mWidth);

            dummyView.setBackground(setDownloadDrawableRect(mPrimaryLightColor, (int) (mTitleHeight * 0.5)));
            // The dummy view spans both tabs at two title widths and carries the light background
            // behind them.
            LayoutParamsHelper.INSTANCE.setRelativeParams(this.dummyView, mTitleWidth * 2, (int) (mTitleHeight * 1.5f), mPanelLeftMargin, mPanelTopMargin);
        }

    }

    /**
     * setNoDownloadsTitle is using for set title if list is zero in online and downloaded List.
     */
    private void setNoDownloadsTitle(boolean isRefreshed) {

        // An empty map for the active tab shows the matching message and hides the search
        // controls. Otherwise the message is hidden, the search button follows the language count,
        // and the list is shown again only when called after a refresh.
        if (onlineList.size() == 0 && !downloadTab) {
            mNoDownloadsText.setVisibility(View.VISIBLE);
            hideSearchIcon();
            mNoDownloadsText.setText(getString(R.string.playlist_no_online_videos_msg));

        } else if (offlineList.size() == 0 && downloadTab) {
            mNoDownloadsText.setVisibility(View.VISIBLE);
            hideSearchIcon();
            mNoDownloadsText.setText(getString(R.string.playlist_no_downloaded_videos_msg));

        } else {
            mNoDownloadsText.setVisibility(View.GONE);

            ViewUtils.showHideView(mSearchRoundBgLyt, LanguageConfig.IS_MULTIPLE_LANGUAGE);
            if (isRefreshed) {
                ViewUtils.showHideView(mExpandableListView, true);
            }
        }
        // Brought to the front so the message is not covered by the expandable list.
        mNoDownloadsText.bringToFront();

    }

    /**
     * sets up the playlist name, edit, tick and delete controls.
     */
    private void setMyPlaylistTitle(View view) {

        try {
            // Element 0 of the size array is used as width and element 1 as height, as in
            // setButtonLayout.
            int[] mResizeEdit = GlideImageLoader.getInstance().getDrawableSize(categoryActivity, R.drawable.ic_myplaylist_edit_active);

            RelativeLayout myplaylistLyt = view.findViewById(R.id.id_myplaylist_layout);

            //name of the playlist
            mPlayListNameTxt = view.findViewById(R.id.playlist_title);
            mPlayListNameTxt.setMaxLines(1);
            mEditImg = view.findViewById(R.id.id_edit_img);
            mTickImage = view.findViewById(R.id.id_tick_img);
            mTickImage.setOnClickListener(this);

            // The default favorites list hides the edit icon, so its name cannot be renamed from
            // here.
            ViewUtils.showHideView(mEditImg, !isDefaultList);
            mEditImg.setOnClickListener(this);

            // Icons are mPanelWidth/13.5 wide, and their height keeps the edit drawable's aspect
            // ratio. Example: panel 896 gives a width of 66.
            int height = (int) ((float) (int) (mPanelWidth / 13.5f) / mResizeEdit[0] * mResizeEdit[1]);
            LayoutParamsHelper.INSTANCE.setRelativeParams(mTickImage, (int) (mPanelWidth / 13.5f), height,
                    (int) (mPanelWidth * 0.05), 0);
            LayoutParamsHelper.INSTANCE.setRelativeParams(mEditImg, (int) (mPanelWidth / 13.5f), height);

            // The delete icon exists only in edit mode; setPlaylistThemeAssets colours it under
            // the same condition.
            if (mIsEdit){
                mDeleteImage = view.findViewById(R.id.id_delete_playlist);
                mDeleteImage.setVisibility(View.VISIBLE);
                mDeleteImage.setOnClickListener(this);
                LayoutParamsHelper.INSTANCE.setRelativeParams(mDeleteImage, (int) (mPanelWidth / 13.5f), height);
            }



            mPlayListNameET = view.findViewById(R.id.id_myplaylist_title);
            mPlayListNameET.init(categoryActivity, this);
            mPlayListNameET.setBackground(null);

            // Edit mode shows the saved name. Create mode generates the first unused default name
            // once the ViewModel's playlist list has a value, and both become mEditTextString.
            if (mIsEdit) {
                mPlayListNameET.setText(myListModel.getListName());
                mPlayListNameTxt.setText(myListModel.getListName());
                mEditTextString = Objects.requireNonNull(mPlayListNameET.getText()).toString();

            } else {
                if (categoryActivity != null && viewModel.getAllPlaylists().getValue() != null) {
                    String getName = getNewPlaylistName(viewModel.getAllPlaylists().getValue());
                    mPlayListNameET.setText(getName);
                    mPlayListNameTxt.setText(getName);
                    mEditTextString = Objects.requireNonNull(mPlayListNameET.getText()).toString();
                }
            }
            // Reset after the name is filled in, because onTextChanged marks any change to this
            // field as a user change.
            isPlaylistChanged = false;
            LayoutParamsHelper.INSTANCE.setRelativeParams(mPlayListNameET, (int) (mPanelWidth * 0.77f), 0);
            mPlayListNameET.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.8f);
            mPlayListNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.8f);

            mPlayListNameTxt.setTypeface(ResourcesCompat.getFont(categoryActivity,
                    R.font.vagroundedblackssibold), Typeface.BOLD);
            mPlayListNameET.setTypeface(ResourcesCompat.getFont(categoryActivity, R.font.vagroundedblackssibold),
                    Typeface.BOLD);

            // The title row is centred in the right half: (half screen width − panel width) / 2.
            // Example: 1000 and 896 give 52.
            LayoutParamsHelper.INSTANCE.setRelativeParams(myplaylistLyt, mPanelWidth, 0,
                    (int) ((ScreenMetrics.Width / 2 - mPanelWidth) / 2), 0);
            mPlayListNameTxt.setMaxWidth((int) (mPanelWidth * 0.80f));
            mPlayListNameTxt.setPadding(0, 0, (int) (mPanelWidth * 0.05f), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * search box visibility gone and visible according to playlist language
     * if language playlist is only one we gone search and language icon other visible
     * language name if language is more than one
     */
    private void hideSearchIcon() {

        // The round search button is always hidden. If the language row is hidden, meaning the
        // text field was open, the row goes back to its default form for the language count.
        mSearchRoundBgLyt.setVisibility(View.GONE);
        if (mLangTxtLayout.getVisibility() == View.GONE) {
            mEditTextLytFrame.setVisibility(View.GONE);
            ViewUtils.showHideView(mEditTextLytFrame, !LanguageConfig.IS_MULTIPLE_LANGUAGE);
            ViewUtils.showHideView(mLangTxtLayout, LanguageConfig.IS_MULTIPLE_LANGUAGE);

        }
    }

    /**
     * setting the right layout height and width and the add-videos message
     */
    private void setRightPanel(View view) {
        RelativeLayout mRightView = view.findViewById(R.id.id_right_view);
        int height = mLeftPanelHeight;
        // The right half starts at half the screen width and shares the left panel's height and
        // top margin.
        LayoutParamsHelper.INSTANCE.setRelativeParams(mRightView, ScreenMetrics.Width / 2,
                height, ScreenMetrics.Width / 2, mPanelTopMargin);


        CustomPanelView mRightPanel = view.findViewById(R.id.id_bg_panel);
        // The panel is the screen width divided by 2.23, so it fits inside the right half. Its
        // height is 66 percent of the row height, and the remaining height holds the title and
        // buttons.
        mPanelWidth = (int) (ScreenMetrics.Width / 2.23f);

        mPanelHeight = (int) (height * 0.66);
        int mColor = ColorUtils.setAlphaComponent(mPrimaryColor, 70);       // Alpha value=70
        mRightPanel.setAttributes(mPanelWidth, mPanelHeight, mColor, Color.WHITE);
        mInfoAddMsg = view.findViewById(R.id.txt_add_msg);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mInfoAddMsg, (int) (mPanelWidth * 0.9), mPanelHeight / 2);
        mInfoAddMsg.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mPanelHeight * 0.075));
        mInfoAddMsg.setTextColor(ContextCompat.getColor(categoryActivity, LanguageConfig.getInstance().mLangTxtColor));

    }

    /**
     * setting the add videoList text command
     */
    private void showAddVideoMsg(boolean isAddVideo) {
        if (isAddVideo) {
            mInfoAddMsg.setVisibility(View.VISIBLE);
        } else {
            mInfoAddMsg.setVisibility(View.GONE);
        }
    }

    /**
     * create layout for playlist view like left side and right side panel
     * set title ,playlist view and all xml component
     */
    private void setLeftPanel(View view) {

        // Data for the current language is loaded here, before setExpandableListParams builds the
        // adapter from these maps.
        onlineList = PlaylistDataProvider.getData(mSelectedlang);
        offlineList = PlaylistDataProvider.getDownloadList(mSelectedlang);

        mLeftView = view.findViewById(R.id.id_left_view);
        mNoDownloadsText = view.findViewById(R.id.id_no_downloaded_videos_txt);
        CustomPanelView mLeftPanel = view.findViewById(R.id.id_left_bg_panel);
        int mWidth = ScreenMetrics.Width / 2;
        int mHeight = ScreenMetrics.Height - AppConstants.mMenuHeaderHeight;

        LayoutParamsHelper.INSTANCE.setRelativeParams(mLeftView, mWidth, mHeight);

        // Example: a 1000×1000 half gives a 900×900 panel with margins of 50 and a title 450 wide
        // and 85 tall (900 / 10.56).
        mLeftPanelWidth = (int) (0.9 * mWidth);
        mLeftPanelHeight = (int) (0.9 * mHeight);
        mPanelLeftMargin = (int) ((mWidth - mLeftPanelWidth) / 2.0);
        mPanelTopMargin = (int) ((mHeight - mLeftPanelHeight) / 2.0);
        mTitleWidth = (int) (mLeftPanelWidth / 2.0f);
        mTitleHeight = (int) (mLeftPanelHeight / 10.56f);

        // The title height is taken away and the panel placed under the title strip, so the first
        // search margin is 50 + 85 + 40 = 175.
        mLeftPanelHeight = mLeftPanelHeight - mTitleHeight;
        LayoutParamsHelper.INSTANCE.setRelativeParams(mLeftPanel, mLeftPanelWidth, mLeftPanelHeight, mPanelLeftMargin,
                (mPanelTopMargin + mTitleHeight));

        mSearchFrameTopMargin = (int) (mPanelTopMargin + mTitleHeight + (mLeftPanelHeight * 0.05f));
        // The panel height and top margin are then recomputed from 92 percent of the height (920,
        // margin 40) and the panel placed again. The search margin and frame height that later
        // setup uses come from these values, while the title size stays from the first pass.
        mLeftPanelHeight = (int) (0.92 * mHeight);
        mPanelTopMargin = (int) ((mHeight - mLeftPanelHeight) / 2.0);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mLeftPanel, mLeftPanelWidth, mLeftPanelHeight,
                mPanelLeftMargin, mPanelTopMargin);

        mSearchFrameTopMargin = (int) (mPanelTopMargin + (mLeftPanelHeight * 0.05f));

        // The search frame is 11 percent of the panel height on devices with a ratio under 1.5 and
        // 12 percent otherwise; for 920 that is 101 or 110.
        if (ScreenMetrics.DeviceRatio < 1.5f) {
            mSearchFrameHeight = (int) (mLeftPanelHeight * 0.11f);
        } else {
            mSearchFrameHeight = (int) (mLeftPanelHeight * 0.12f);
        }

        int mPanelColor = ColorUtils.setAlphaComponent(mPrimaryColor, 70);       // Alpha value=70

        mLeftPanel.setAttributes(mLeftPanelWidth, mLeftPanelHeight, mPanelColor, mPrimaryColor);

        // The tab views must exist before setExpandableListParams, which sets their backgrounds
        // and colours.
        setDownloadedTextParams(view);

        mLeftPanel.bringToFront();
        // The list is built before the search row, though setExpandableListParams reads
        // mSearchFrameHeight, which is already set above.
        setExpandableListParams(view);
        setEditTextParams(view);
    }

    /**
     * Created recycle view for playlist view and
     * ItemTouchHelper for playlist drag and drop view
     */
    private void setRecyclerView(View view) {

        viewTop = view.findViewById(R.id.id_top_head);
        GradientDrawable gd = new GradientDrawable();
        // GradientDrawable radii come in corner pairs from top-left clockwise. This top cap rounds
        // only its top corners by 90 px, and the bottom cap rounds only its bottom ones.
        gd.setCornerRadii(new float[]{90, 90, 90, 90, 0, 0, 0, 0});
        int mColor = ColorUtils.setAlphaComponent(
                ContextCompat.getColor(categoryActivity,
                        LanguageConfig.getInstance().mLangPrimaryColor), 30);
        gd.setColor(mColor);
        viewTop.setBackground(gd);

        LayoutParamsHelper.INSTANCE.setRelativeParams(viewTop, mPanelWidth, (int) (mPanelHeight * 0.04f));


        viewBottom = view.findViewById(R.id.id_bottom_head);
        GradientDrawable gd1 = new GradientDrawable();
        gd1.setCornerRadii(new float[]{0, 0, 0, 0, 90, 90, 90, 90});

        gd1.setColor(mColor);
        viewBottom.setBackground(gd1);

        LayoutParamsHelper.INSTANCE.setRelativeParams(viewBottom, mPanelWidth, (int) (mPanelHeight * 0.04f));

        recyclerView = view.findViewById(R.id.my_recycler_view);
        // The recycler takes 92 percent of the panel height, and the two caps take 4 percent each.
        LayoutParamsHelper.INSTANCE.setRelativeParams(recyclerView, 0, (int) (mPanelHeight * 0.92f));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(categoryActivity));
        recyclerView.setOnTouchListener(this);

        if (myPlaylist.size() > 0) {
            showAddVideoMsg(false);
        } else {
            showAddVideoMsg(true);
        }

        // The adapter is given this fragment as both callbacks and the myPlaylist list. From here
        // on, adapter.mMyPlaylist is the list that is read and changed.
        adapter = new MyPlaylistAdapter(this, this, categoryActivity, myPlaylist);
        recyclerView.setAdapter(adapter);
        // The drag helper moves rows through the adapter; onStartDrag hands rows to it.
        PlaylistItemTouchCallback callback = new PlaylistItemTouchCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

    }

    private void setTopView(boolean visibility){

        if (visibility){
            viewTop.setVisibility(View.VISIBLE);
        }else {
            viewTop.setVisibility(View.GONE);
        }
    }

    private void setBottomview(boolean visibility){

        if (visibility){
            viewBottom.setVisibility(View.VISIBLE);
        }else {
            viewBottom.setVisibility(View.GONE);
        }
    }



    /**
     * setting the playlist button cancel button and create button
     */
    private void setButtonLayout(View view) {
        int[] mResizeDrawableBtn = GlideImageLoader.getInstance().getDrawableSize(categoryActivity, R.drawable.ic_pink_normal);
        // Buttons are the panel width divided by 2.4, with the height set by the button drawable's
        // aspect ratio.
        int w = (int) (mPanelWidth / 2.4f);
        int h = (int) (w / (float) mResizeDrawableBtn[0] * mResizeDrawableBtn[1]);

        RelativeLayout mButtonLayout = view.findViewById(R.id.id_button_layout);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mButtonLayout, mPanelWidth, 0);
        CustomButtonView cancelBtn = view.findViewById(R.id.id_cancel_playlist);
        CustomButtonView createBtn = view.findViewById(R.id.id_create_playlist);
        // In edit mode the second button reads Save; in create mode it uses the create label, not
        // upper-cased.
        if (mIsEdit) {
            cancelBtn.setAttributes(categoryActivity, w, h, this, getResources().getString(R.string.cancel_btn).toUpperCase(),
                    R.array.white_drawable, w * 0.1f);
            createBtn.setAttributes(categoryActivity, w, h, this, getResources().getString(R.string.save_btn).toUpperCase(),
                    R.array.white_drawable, w * 0.1f);
        } else {
            cancelBtn.setAttributes(categoryActivity, w, h, this, getResources().getString(R.string.cancel_btn).toUpperCase(),
                    R.array.white_drawable, w * 0.1f);
            createBtn.setAttributes(categoryActivity, w, h, this, getResources().getString(R.string.playlist_create_btn ),
                    R.array.white_drawable, w * 0.1f);
        }

        cancelBtn.setColorFilter(mPrimaryColor);
        createBtn.setColorFilter(ContextCompat.getColor(categoryActivity,
                LanguageConfig.getInstance().mLangAccentColor));


    }

    /**
     * set the text color when click downloaded video list and online video list.it is using for
     * color active and deactivate.that's enable and disable according to user perception.
     */
    private void setColorChange(int b) {

        // The tab at index b gets white text and icon on its filled background; the other tab gets
        // the primary colour.
        for (int i = 0; i < mDownloadOnlineTextLyt.length; i++) {

            CustomTextView mTextView = (CustomTextView) mDownloadOnlineTextLyt[i].getChildAt(1);
            ImageView mImgView = (ImageView) mDownloadOnlineTextLyt[i].getChildAt(0);

            if (b == i) {
                mTextView.setTextColor(Color.WHITE);
                mImgView.setColorFilter(Color.WHITE);
            } else {
                mTextView.setTextColor(mPrimaryColor);
                mImgView.setColorFilter(mPrimaryColor);
            }
        }

    }

    private void disableOnlineIfFree() {
        // Turns the current tab into an index for setColorChange, then runs the header and
        // empty-message setup.
        int selectedTab = !downloadTab ? 1 : 0;
        ViewUtils.showHideView(dummyView, true);
        setColorChange(selectedTab);
        // checkDownloadedVideos hides the dummy view again, so it ends hidden even though it was
        // shown just above.
        checkDownloadedVideos();
        setNoDownloadsTitle(false);
        // Needs mDeleteImage only in edit mode, which setMyPlaylistTitle creates under the same
        // condition.
        setPlaylistThemeAssets();
    }

    private void setPlaylistThemeAssets() {
        mTickImage.setColorFilter(mPrimaryColor);
        mEditImg.setColorFilter(mPrimaryColor);
        if (mIsEdit) {
            mDeleteImage.setImageDrawable(ContextCompat.getDrawable(categoryActivity,
                    R.drawable.ic_myplaylist_delete_active));
            mDeleteImage.setColorFilter(mPrimaryColor, PorterDuff.Mode.SRC_ATOP);
        }
        mPlayListNameET.setTextColor(mPrimaryColor);
        mPlayListNameTxt.setTextColor(mPrimaryColor);
    }

    /**
     * hides the downloaded and online tab headers.
     */
    private void checkDownloadedVideos() {

        AppLogger.logDebug("checkDownloadedVideos", "  offlineList:" + offlineList.size());
        AppLogger.logDebug("checkDownloadedVideos", "  mSearchEditText 1");

        // Hides both tab labels, their backgrounds and the dummy view, so the tab header is never
        // shown and the tab click handlers cannot be reached from it.
        mDownloadOnlineTextLyt[0].setVisibility(View.GONE);
        mDownloadOnlineTextLyt[1].setVisibility(View.GONE);

        ViewUtils.showHideView(dummyView,false);

        mDownLoadedTxtImg.setVisibility(View.GONE);
        mOnlineTxtImg.setVisibility(View.GONE);
    }

    /**
     * builds the first numbered default playlist name that is not used yet
     */
    private String getNewPlaylistName(List<Playlist> list) {
        // Collects the existing names, then formats the localized default name with 1, 2, 3 and so
        // on until it finds one not yet used. If the names for 1 and 2 exist, the name for 3 is
        // returned.
        if (getContext() != null && list != null) {
            ArrayList<String> listName = new ArrayList<>();
            String reFormat;
            for (Playlist item : list) {
                listName.add(item.getListName());
            }
            int numb = 1;
            do {
                reFormat = String.format(
                        IconCompoundHelper.Companion.getLocalizedString(getContext(), R.string.playlist_default_list_name, ""),
                        numb++);
            } while (listName.contains(reFormat));
            return reFormat;
        }
        // Without a context or a list, an empty name is returned.
        return "";
    }

    private void showDropDown(boolean enableEditText) {
        AppLogger.logDebug(TAG, " showDropDown clicked enableEdiText=" + enableEditText);
        // If either field has focus, the first tap only dismisses its keyboard and returns; a
        // second tap then opens the chosen control.
        if (mSearchEditText.isFocused) {
            mSearchEditText.hideKeyboardLogic(-1);
            return;
        }
        if (mPlayListNameET.isFocused) {
            mPlayListNameET.hideKeyboardLogic(-1);
            return;
        }
        // Search mode shows the text field and focuses it. Language mode opens the drop-down in a
        // post on the background view and shows the language row and round button.
        ViewUtils.showHideView(mEditTextLytFrame, enableEditText);
        boolean showLanguage = false;
        if (!enableEditText) {
            showLanguage = true;
            mBackgroundView.post(() -> mCustomDropDownTxt.showDD());
        } else {
            mSearchEditText.requestFocus();
        }
        ViewUtils.showHideView(mLangTxtLayout, showLanguage);
        ViewUtils.showHideView(mSearchRoundBgLyt, showLanguage);
    }
/*=========================================== Utility Methods ================================================*/

    /**
     * searchEmpty is using for check searchbox size is empty or not.
     */
    private boolean searchEmpty() {
        // Spaces alone count as empty.
        return Objects.requireNonNull(mSearchEditText.getText()).toString().trim().length() == 0;
    }

    private void hideEditKeyBoard(boolean isAnimate) {

        // Only the name field's keyboard is hidden, and only while that field has focus.
        if (mPlayListNameET != null && mPlayListNameET.isFocused) {
            mPlayListNameET.hideKeyboardLogic(-1, isAnimate);
        }
    }

    private void setCountryIcon(String language) {

        AppLogger.logDebug(TAG, "ic_flag_" + language + "_oval");
        // Skipped when the fragment is not attached, since the flag lookup needs the activity.
        if (isAdded() && getActivity() != null) {

            mLangPlaylist.setBackground(ContextCompat.getDrawable(categoryActivity, LanguageConfig.getInstance().
                    getLangFlag(categoryActivity, language, "circle")));

        }
    }
/*=========================================== Drawable ========================================================*/

    /**
     * used for set rect drawable according to color and radius.
     */
    private Drawable setDownloadDrawableRect(int color, int mRadius) {
        // The first four radius entries carry the radius and the last four are zero.
        return DrawableUtils.draw(categoryActivity, color,
                new float[]{mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0});
    }

    /**
     * used for show/hide view according to its Visibility.
     */
    private void showView(View view, boolean isShow) {

        AppLogger.logDebug("showView", "view:" + view.getId() + "  show 1111111::" + isShow);
        // Only switches between GONE and VISIBLE; an INVISIBLE view is left as it is in both
        // directions.
        if (isShow) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
