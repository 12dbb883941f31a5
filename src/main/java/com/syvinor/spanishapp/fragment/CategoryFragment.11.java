package com.syvinor.spanishapp.fragment;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLogger;
import app.tasks.VideoDownloadTask;
import app.ui.category.SearchViewAdapter;
import activeinternet.dialog.DropDownMenuView;
import lib.core.app.anim.AnimationHelper;
import lib.core.app.language.AppLanguage;
import lib.core.app.listener.ActivityCallbacks;
import lib.core.app.listener.ButtonClickListener;
import lib.core.app.listener.CategoryEventListener;
import lib.core.app.listener.DownloadListener;
import lib.core.app.listener.PlayListListener;
import lib.core.app.network.WatchCountSender;
import lib.core.app.network.callback.RequestCallback;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomButtonView;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomEditText;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.RippleBackground;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.ThreadUtility;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.SearchEntry;
import com.syvinor.spanishapp.utility.SearchHistory;
import com.syvinor.spanishapp.utility.ViewUtils;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment holding the category bar, search field, and the downloaded / in-progress lists. It
 * listens for playback, download, search, drop-down and dialog events.
 */
public class CategoryFragment extends AppBaseFragment implements
        PlayListListener, DownloadListener, ActivityCallbacks,
        View.OnClickListener, View.OnTouchListener,
        WatchCountSender.VolleyCallback, CategoryEventListener,
        RequestCallback, SearchViewAdapter.UserSearchClick,
        RippleBackground.RippleBackgroundListener, CustomEditText.EditTextCallback, DownloadSizeDialogFragment.PlaylistListener,
        ButtonClickListener, DropDownMenuView.DropDownListener, CustomDropDownTextView.DropDownCallback {

    public boolean isCategorpage;
    public boolean mInprogressChoosed;
    private boolean myDownloadSelected;
    public RecyclerView mRecyclerView;
    private CategoryActivity categoryActivity;
    private CustomEditText mSearchEditText;
    public RelativeLayout mCatItemsLyt;
    private CustomTextView mMostWatchedTxt;
    private CustomButtonView mCustomButtonView;
    public TextView mVideoNotFoundText;
    public TextView mDownloadVideoNotFoundText;
    private CustomTextView mDownloadBtn;
    private CustomTextView mInProgressBtn;
    /**
     * Position of the last handled category click. -1 lets the next click on any position through.
     */
    private int mPrevClick;
    private FrameLayout mViewContainer;
    public int catSelectPos;
    public String mMyDownloadDeleteVideoId;

    private int CategoriesViewHeight;
    public ArrayList<ImageView> mCatImgList;
    /**
     * Per-category touch rectangles, filled in category order by getRect.
     */
    private ArrayList<RectF> mRectList;
    /**
     * Indicator x offset for each category, indexed like mCategoriesList.
     */
    private ArrayList<Integer> mCatIndicatorXPosList;
    private RelativeLayout mCategoryLayout;
    private ImageView mCategoriesIndImg;
    private RelativeLayout mCatIndicatorLyt;
    private RelativeLayout mCatListRecyclerLyt;

    private Drawable mIndicatorDrawable;
    private int mCateIconWidth;
    private int mCateIconHeight;
    private int mCatIconLayoutWidth;
    private ArrayList<String> mCategoriesList;
    private int mIndicatorTopMargin;
    private int mCount;
    private RelativeLayout mDownLoadLayout;
    private String mDownloadingVideoId;
    private boolean isVideoDownloading;
    private boolean isDownloadingDisturbed;
    private boolean mDownloadChoosed;
    private boolean isDownloadStartFirstVideo;
    private CustomTextView mManageMsg;
    private CustomButtonView mManageBtn;
    /**
     * True while the category bar is animated up out of view.
     */
    private boolean mScrollUp;
    private DownloadSizeDialogFragment mDownloadSizeDialogFragment;
    private CustomDropDownTextView mCustomDropDownTxt;
    private int languageSelectedPos;
    private PopupWindow popupWindow;

    /*-------------------Category Search implementation methods--------------*/
    public void recyclerViewTouch(final boolean isTrue) {
        AppLogger.logDebug("CategoryFragment", "getVideoRelatedToCatrecyclerViewTouch :" + isTrue);
        mRecyclerView.setOnTouchListener(new android.view.View.OnTouchListener() {
            // Each call installs a new listener, so this timestamp belongs to the current listener
            // only.
            long actionDownTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // When swipe handling is on, every event goes to OnSwipeHorizontal. Otherwise only
                // the down/up timing is used to detect a tap.
                if (isTrue) {
                    final int action = MotionEventCompat.a(ev);

                    OnSwipeHorizontal(action, ev, 100);
                } else {
                    final int action = MotionEventCompat.a(ev);
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            actionDownTime = System.currentTimeMillis();
                            break;

                        case MotionEvent.ACTION_UP:

                            final long currentTime = System.currentTimeMillis();
                            // a short tap on the list hides the search keyboard
                            if (currentTime - actionDownTime < ViewConfiguration.getTapTimeout()) {
                                if (mSearchEditText.isFocused)
                                    mSearchEditText.hideKeyboardLogic(-1);
                            }

                            break;
                    }
                }
                // Returning false leaves the RecyclerView's own scrolling and item clicks working.
                return false;
            }
        });
    }

    public synchronized void previousClick(int position, long time, boolean isToPlay, boolean isFromSwipe, boolean isManageVideoClick) {
        // If the category bar was scrolled up, it is animated back down before the selection
        // changes.
        if (mScrollUp) {
            mScrollUp = false;
            AnimationHelper.getInstance().setAnimDown(mViewContainer, mCatItemsLyt);
        }

        if (isToPlay)
            playCategorySound(position);
        else if (mPrevClick == position && isManageVideoClick)
            mPrevClick = -1;

        // Repeated clicks on the selected category and negative positions are ignored. mPrevClick
        // and catSelectPos are updated before the indicator animation and clickCategories run.
        if (mPrevClick != position && position >= 0) {
            setSelectedCat(position);
            if (isSearchCat())
                disableEditText(true);
            else
                disableEditText(false);
            mPrevClick = position;
            catSelectPos = position;

            AppLogger.logDebug("CategoryFragment", "catSelectPos " + getCatSelectPos());

            ChangeSelectedCategoryBackground(position);
            setIndAnimation(position, isFromSwipe);
            clickCategories(position, time);
        }
    }

    public void refreshTheme() {
        // The play button may not exist yet, so theme refresh is skipped until it does.
        if (mCustomButtonView != null) {
            mCustomButtonView.setColorFilter(ContextCompat.a(categoryActivity, LanguageConfig.getInstance().mLangAccentColor));
        }
    }

    public void refreshUiTxt() {

        mSearchEditText.setHint(getActivity().getString(R.string.category_search_placeholder));
        mMostWatchedTxt.setText(getActivity().getString(R.string.search_most_searched_title));
        mVideoNotFoundText.setText(getActivity().getString(R.string.search_no_results_msg));

        mManageMsg.setText(getActivity().getString(R.string.manage_hide_all_video_msg));
        mManageBtn.setText(getActivity().getString(R.string.settings_manage_videos).toUpperCase());
    }

    public void scheduleNext() {
        AppLogger.logDebug("CategoryFragment", "isVideoDownloading scheduleNext " + AppConstants.mDownloadVideoTaskAsync.size() + ", " + mMyDownloadDeleteVideoId);
        if (AppConstants.mDownloadVideoTaskAsync.size() > 0) {
            isDownloadStartFirstVideo = false;
            String video = checNextkDownloadQueue();
            VideoDownloadTask task = AppConstants.mDownloadVideoTaskAsync.get(video);

            // start the next queued download only if it is not already running or done
            if (task != null) {
                // An AsyncTask can be executed only once. Skipping RUNNING and FINISHED tasks
                // avoids an IllegalStateException and stops a second start of the same download.
                if (!task.getStatus().equals(AsyncTask.Status.RUNNING) && !task.getStatus().equals(AsyncTask.Status.FINISHED)) {

                    // The video moves to the front of the in-progress list only when no delete is
                    // pending. While a delete is in flight, the list order is left alone.
                    if(CommonUtils.isNullOrEmpty(mMyDownloadDeleteVideoId)) {
                        VideoDataStore.getInstance().getInProgressVideoList().remove(video);
                        VideoDataStore.getInstance().addInProgressVideoList(0, video);
                    }

                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mDownloadingVideoId = video;
                    isVideoDownloading = true;
                    AppLogger.logDebug("CategoryFragment", "isVideoDownloading scheduleNext " + isVideoDownloading);
                }
            }

            // This runs whether or not a task was started, so the in-progress view and popup
            // follow the queue even when the next entry is null.
            if (myDownloadSelected && mInprogressChoosed) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                UserPauseOrDownload();
            }
        } else {
            if (myDownloadSelected && mInprogressChoosed) {
                UserPauseOrDownload();
            }

            if (mDownloadSizeDialogFragment != null && !mDownloadSizeDialogFragment.isVisible()) {
                if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
            // The queue is empty here, so no download is marked active. The adapter is refreshed
            // only while the size dialog exists but is hidden.
            isVideoDownloading = false;
            AppLogger.logDebug("CategoryFragment", "isVideoDownloading scheduleNext else " + isVideoDownloading);


        }
    }

    public void searchAPI(SearchHistory searchhistory) {
        try {

            JSONArray jsonArray = new JSONArray();

            if (searchhistory != null) {

                if (searchhistory.searchObjects.size() > 0) {

                    for (String key : searchhistory.searchObjects.keySet()) {

                        SearchEntry entry = searchhistory.searchObjects.get(key);

                        JSONObject obj = new JSONObject();
                        obj.put("searchString", entry.getSearchString());
                        obj.put("searchResult", entry.getSearchResult());
                        obj.put("searchLanguage", entry.getSearchLanguage());
                        jsonArray.put(obj);
                    }
                }
            }

            // A null or empty history sends no request.
            if (jsonArray.length() == 0) {
                return;
            }

            AppLogger.logDebug("CategoryFragment", "sendDataToMostViewedCountServer Search " + jsonArray.toString());

            WatchCountSender.getInstance().StringSearchRequest("http://videoapp.example/kidsong/languageytapirequest.php?", jsonArray, this,
                    2);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setCatSelectPos(int page) {
        this.catSelectPos = page;
    }

    public void setCategoriesParams(boolean isFromOrientation) {
        LayoutParamsHelper.INSTANCE.setRelativeParams(mCatItemsLyt, 0, CategoriesViewHeight);
        mCatItemsLyt.setOnTouchListener(this);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mCatIndicatorLyt, mCatIconLayoutWidth * mCategoriesList.size(), mIndicatorDrawable.getIntrinsicHeight(), 0, mIndicatorTopMargin);
        // x offset of the indicator under the first category icon
        int indZeroOffset = (int) ((mCatIconLayoutWidth / 2.0f) - (mIndicatorDrawable.getIntrinsicWidth() / 2));
        indZeroOffset = (int) (indZeroOffset * 0.48f);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mCategoriesIndImg, mIndicatorDrawable.getIntrinsicWidth(), mIndicatorDrawable.getIntrinsicHeight(), indZeroOffset, 0);


        ViewUtils.showHideView(mVideoNotFoundText, false);

        if (mCatItemsLyt.getChildCount() > 0) {
            mCatItemsLyt.removeAllViews();
        }

        // The lists are rebuilt from scratch on every call, including orientation changes.
        // Clearing them first keeps one entry per category, in the same index order as
        // mCatItemsLyt's children.
        if (mCatImgList.size() > 0) mCatImgList.clear();
        if (mRectList.size() > 0) mRectList.clear();
        if (mCatIndicatorXPosList.size() > 0) mCatIndicatorXPosList.clear();
        if (mCatIndicatorXPosList.size() > 0) mCatIndicatorXPosList.clear();

        // After rotation the indicator stays hidden for 400 ms while the new positions are laid
        // out.
        if (isFromOrientation) {
            mCategoriesIndImg.setVisibility(View.INVISIBLE);
            ThreadUtility.invokeOnUiThread(new Runnable() {
                public void run() {
                    mCategoriesIndImg.setVisibility(View.VISIBLE);
                }
            }, 400);
        }

        mCount = 0;
        for (int i = 0; i < mCategoriesList.size(); i++) {
            LinearLayout mViewList = (LinearLayout) categoryActivity.getLayoutInflater().inflate(R.layout.category_inflate_lyt, null, false);
            // The row, icon and label all take the category index as their id.
            mViewList.setId(i);

            AppCompatImageView cateImageView = (AppCompatImageView) mViewList.findViewById(R.id.id_categories_img);
            LinearLayout mCatlyt = (LinearLayout) mViewList.findViewById(R.id.id_cat_lyt);
            CustomTextView CategoriesTxt = (CustomTextView) mViewList.findViewById(R.id.id_categories_txt);
            cateImageView.setId(i);
            CategoriesTxt.setId(i);
            // Text size is 14% of the bar height and the top margin is 2%. A 100 px bar gives 14
            // px text and a 2 px margin.
            CategoriesTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (CategoriesViewHeight * 0.14f));
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) CategoriesTxt.getLayoutParams();
            double getDeartion = CategoriesViewHeight;
            mLayoutParams.topMargin = (int) (getDeartion * 0.02);
            mCatItemsLyt.addView(mViewList);

            LayoutParamsHelper.INSTANCE.setRelativeParams(mViewList, mCatIconLayoutWidth, CategoriesViewHeight, mCatIconLayoutWidth * i, 0);
            LayoutParamsHelper.INSTANCE.initParams(cateImageView, mCateIconWidth, mCateIconHeight);
            mCatImgList.add(cateImageView);
            Drawable drawable = setSelectorForCategory(i, true, false);

            if (freeUserWithRecent(i)) {
                CategoriesTxt.setText(FreeOrRecentCategoryTxt());
            } else {
                CategoriesTxt.setText(CategoryNameUtils.INSTANCE.getCategoryDisplayName(AppLanguage.getLanguage(), mCategoriesList.get(i)));
            }

            String scat = mCategoriesList.get(i).replace(" ", "").toLowerCase();
            // "Recent" takes the language gradient colour. Every other category looks up a string
            // resource named after its lowercased name with spaces removed plus "_color", e.g.
            // "Nursery Rhymes" becomes "nurseryrhymes_color". Color.parseColor throws if that
            // value is not a colour string.
            CategoriesTxt.setTextColor(scat.equals("Recent".toLowerCase()) ? ContextCompat.a(getActivity(), LanguageConfig.getInstance().mLangGradientColor) : Color.parseColor(getStringResourceByName(mCategoriesList.get(i).toString().trim().replace(" ", "").toLowerCase() + "_color")));

            cateImageView.setBackground(drawable);

            if (scat.equals("Recent".toLowerCase()))
                cateImageView.setSupportBackgroundTintList(ContextCompat.b(getActivity(), LanguageConfig.getInstance().mLangGradientColor));

            if (i == 0) {
                mCatIndicatorXPosList.add(indZeroOffset);
            } else {
                // The indicator x for category i is its slot start plus the first-icon offset.
                // With the numbers above, i = 2 gives 400 + 38 = 438. The i == 0 branch gives the
                // same result as this formula.
                mCatIndicatorXPosList.add((mCatIconLayoutWidth * i) + indZeroOffset);
            }
            getRect(mViewList);
        }
        // Child 2 and the last child are registered as help views. With fewer than three
        // categories, getChildAt(2) returns null.
        VideoDataStore.getInstance().addHelpView(mCatItemsLyt.getChildAt(2));
        VideoDataStore.getInstance().addHelpView(mCatItemsLyt.getChildAt(mCatImgList.size() - 1));
    }

    public void triggerRateDialogBox() {
        if (!NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
            // The internet-required view appears only when a download was interrupted while
            // offline. It is posted 100 ms later and re-checks that the fragment is still
            // attached.
            if (isDownloadingDisturbed) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (categoryActivity != null && isAdded())
                            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, getString(R.string.al_act_internet_req_title), "", getString(R.string.al_internet_req_try_again_msg), getString(R.string.al_ok_btn), "", null, 1029);
                    }
                }, 100);
            }
        }
        // The interrupted flag is cleared whether or not the view was shown.
        isDownloadingDisturbed = false;
        AppLogger.logDebug("CategoryFragment", "dismiss from stream play button " + PreferenceData.getInstance().getData("NO_OF_TIMES_VIEWED"));
        // A stored count of 0 also passes this check. The delayed task resets the count to 1
        // before showing the rate dialog, so it must reach a multiple of 5 again.
        if (PreferenceData.getInstance().getData("NO_OF_TIMES_VIEWED") % 5 == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreferenceData.getInstance().setData("NO_OF_TIMES_VIEWED", 1);
                    showRateThisDialog();
                }
            }, 500);
        }

    }

    public void showDownloadDialog(String getVideoId, String getTitle) {
        // Showing a DialogFragment while the app is in the background can fail after the activity
        // state is saved, so the request is dropped.
        if (!AppConstants.IsAppInForeground)
            return;

        Bundle mbundle = new Bundle();
        AppLogger.logDebug("durls", "->" + VideoDataStore.getInstance().getmBaseLowQualityUrl() + "," + VideoDataStore.getInstance().getmBaseMobileVideoUrl() + "," + VideoDataStore.getInstance().getmBaseTabVideoUrl());
        AppLogger.logDebug("mvideoid", "->" + getVideoId + ", videotitle->" + getTitle);
        mbundle.putString("videoId", getVideoId);
        mbundle.putString("videoTitle", getTitle);
        // A new dialog replaces the previous reference. scheduleNext checks the visibility of this
        // instance.
        mDownloadSizeDialogFragment = new DownloadSizeDialogFragment();
        mDownloadSizeDialogFragment.setArguments(mbundle);
        FragmentManager ft = getFragmentManager();
        ft.b().b();
        mDownloadSizeDialogFragment.show(ft, "DataUsageDialogFragment");
        mDownloadSizeDialogFragment.setDownloadDialogListener(CategoryFragment.this);
    }

    public void setCategoryPage(boolean isCategorpage) {
        AppLogger.logDebug("setCategoryPage", ">>>" + isCategorpage);

        this.isCategorpage = isCategorpage;
        // The downloads page is always the inverse of the category page.
        this.myDownloadSelected = !isCategorpage;

        if (isCategorpage) {
            // Leaving the downloads page clears the sub-tab choice, so it starts fresh next time.
            mDownloadChoosed = false;
            mInprogressChoosed = false;
            ViewUtils.showHideView(mDownLoadLayout, false);
            ViewUtils.showHideView(mCategoryLayout, true);
            ViewUtils.showHideView(mDownloadVideoNotFoundText, false);
            ViewUtils.showHideView(mRecyclerView, true);
            setPlaylistRecycleParams(false);

        } else {
            ViewUtils.showHideView(mDownLoadLayout, true);
            ViewUtils.showHideView(mCategoryLayout, false);

            mCatListRecyclerLyt.setBackground(null);
            ViewUtils.showHideView(mManageMsg, false);
            ViewUtils.showHideView(mManageBtn, false);

            if (isSearchCat())
                setRecyclerViewParams((int) (mIndicatorDrawable.getIntrinsicHeight() / 2.2f));

            if (mScrollUp) {
                mScrollUp = false;
                AnimationHelper.getInstance().setAnimDown(mViewContainer, mCatItemsLyt);
            }

            // The language filter is reset to position 0 each time the downloads page opens.
            if (languageSelectedPos != 0) {
                languageSelectedPos = 0;
                mCustomDropDownTxt.setTextAtPos(languageSelectedPos).setDrawableLeft(LanguageConfig.getInstance().getLangFlag(categoryActivity, LanguageConfig.getInstance().languageNamesWithAll[languageSelectedPos], "oval")).refresh();
            }

            // Only a lone in-progress choice opens the in-progress list. The downloaded list is
            // used when downloaded was chosen, or when neither or both flags are set.
            if (mDownloadChoosed && !mInprogressChoosed) {
                mDownloadChoosed = false;
                assignDownloadList();
            } else if (!mDownloadChoosed && mInprogressChoosed) {
                mInprogressChoosed = false;
                assignInProgress();
            } else {
                assignDownloadList();
            }

            if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0 && mRecyclerView != null) {
                mVideoListScrollToPosision(false);
            }
        }
    }

    public void setDownloadProgressTextColors() {
        if (mDownloadBtn != null && mInProgressBtn != null) {
            if (!AppLanguage.IS_MULTIPLE_LANGUAGE) {
                mDownloadBtn.setText(categoryActivity.getString(R.string.playlist_tab_downloaded));
                mInProgressBtn.setText(categoryActivity.getString(R.string.in_progress));
            }
        }
        mCustomButtonView.setText(categoryActivity.getString(R.string.play_all_btn));
        RefreshListFromBottomPop("");
    }

    public void setScaleAnim() {
        // The scale animation runs only while the bar is down, delayed 100 ms.
        if (!mScrollUp) {
            ThreadUtility.invokeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimationHelper.getInstance().scaleTotalCatView(mCatItemsLyt, 0.0f);
                }
            }, 100);
        }
    }

    public void swipeCategorySelector(int swiperPos) {
        // The previous icon returns to its normal background before the new one is highlighted.
        if (mCatImgList != null && mCatImgList.size() > 0 && swiperPos >= 0 && swiperPos < mCatImgList.size()) {
            AppLogger.logDebug("CategoryFragment", " swipeCategorySelector   ");
            mCatImgList.get(mPrevClick).setBackground(setSelectorForCategory(mPrevClick, true, false));
            mCatImgList.get(swiperPos).setBackground(setSelectorForCategory(swiperPos, true, true));
        }
    }
}
