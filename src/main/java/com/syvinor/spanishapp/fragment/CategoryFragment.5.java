package com.syvinor.spanishapp.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.category.CategoryAdapter;
import app.ui.category.SearchViewAdapter;
import base.shared.app.animation.AnimationHelper;
import base.shared.app.config.LanguageConfig;
import app.notification.VideoListUpdater;
import app.tasks.VideoDownloadTask;
import base.shared.app.listener.ActivityCallbacks;
import base.shared.app.listener.ButtonClickListener;
import base.shared.app.listener.DownloadListener;
import base.shared.app.listener.PlayListListener;
import base.shared.app.listener.RefreshListener;
import base.shared.app.network.WatchCountSender;
import activeinternet.dialog.DropDownMenuView;
import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.activity.AppBaseActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.customview.CustomButtonView;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomEditText;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.RippleBackground;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.DrawableUtils;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.ViewUtils;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.DownloadTextHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LockedVideoFilter;
import com.syvinor.spanishapp.constant.ConstantData;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.LanguageTheme;
import com.syvinor.spanishapp.model.VideoDataStore;
import java.util.ArrayList;

/**
 * Category screen: category strip with a sliding indicator, a video grid, search, and the My
 * Downloads layout with its play-all button.
 */
public class CategoryFragment extends AppBaseFragment implements PlayListListener, DownloadListener, ActivityCallbacks,
        View.OnClickListener, View.OnTouchListener, WatchCountSender.VolleyCallback, RefreshListener
        , base.shared.app.network.request.ItemCallback, SearchViewAdapter.UserSearchClick, RippleBackground.RippleListener, CustomEditText.EditTextCallback, DownloadSizeDialogFragment.PlaylistListener, ButtonClickListener,
        DropDownMenuView.DropDownListener, CustomDropDownTextView.DropDownCallback {
    private ArrayList<String> mCategoriesList = new ArrayList<>();
    private ImageView mCategoriesIndImg;
    private View mCatIndBottomGreyLineView;
    public RecyclerView mRecyclerView;
    public CategoryAdapter mAdapter;
    private ArrayList<String> mPlayList = new ArrayList<>();
    private ArrayList<String> mTotalArrayList = new ArrayList<>();
    private ArrayList<Integer> mCatIndicatorXPosList = new ArrayList<>();
    public RelativeLayout mCatItemsLyt;
    private RelativeLayout mCatListRecyclerLyt;
    private int CategoriesViewHeight;
    private boolean mScrollUp, myDownloadSelected;
    private GridLayoutManager mLayoutManager;
    private boolean isCatLytVisible;
    private FrameLayout mViewContainer;
    private Drawable mIndicatorDrawable;
    private LinearLayout mDownloadsTabLayout;
    private CustomTextView mDownloadBtn;
    private CustomTextView mInProgressBtn;
    private CategoryActivity categoryActivity;
    private CustomTextView mManageMsg;
    private CustomButtonView mManageBtn;
    private CustomButtonView mCustomButtonView;
    private boolean isVideoDownloading;
    private boolean mSearchOnOff;
    private ImageButton mSearchClearBtn;
    private ImageButton mMicImgBtn;
    public String mCurrentCategoryName;
    public boolean isCategorpage;
    public TextView mVideoNotFoundText;
    public TextView mDownloadVideoNotFoundText;
    private int mPlayBtnHeight;
    private int mParentLytWidth;
    private RelativeLayout mDownLoadLayout;
    private int mCateIconWidth;
    public boolean mInprogressChoosed;
    private int mRowCount;
    private int languageSelectedPos;
    private boolean isDownloadStartFirstVideo;
    public String mCurrentCategoryDisplayName;
    private boolean isDeviceBasedDownloadVideoFetching;
    private RelativeLayout mCategoryLayout;
    private boolean mSearchBannerDisabled;

    /**
     * Registers a download for one video and starts it, or queues it behind the running one.
     * Updates the shared task map, the progress map and the in-progress list.
     */
    private void setDownloadInitiate(CategoryAdapter.CategoryViewHolder mSingletonViewHolder, int returnKey, String mVideoId, int mPosition) {
        // Single-language builds record the download in the download list first, and do nothing at
        // all while the device-based download list is being fetched.
        if(!LanguageConfig.IS_MULTIPLE_LANGUAGE){
            if(isDeviceBasedDownloadVideoFetching){
                return;
            }
            try{
                VideoListUpdater.INSTANCE.updateAnyDownloadVideoList(categoryActivity,mVideoId, new ArrayList<String>());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Other return keys end here with no task created.
        if (returnKey == 40002) {
            // the video will download to your device
            float mVideoSize = DownloadTextHelper.INSTANCE.getDownloadVideoSize(mVideoId);
            DownloadTextHelper.INSTANCE.getDownloadTxtStr(mVideoSize, mPosition,
                    categoryActivity.getString(R.string.video_download_in_queue));

            // The view holder is stored globally only while no original video is downloading, so
            // it stays bound to the row of the active download.
            if (CommonUtils.isNullOrEmpty(ConstantData.OriginalVideoCurrentlyDownloading)) {
                ConstantData.mSingletonViewHolder = mSingletonViewHolder;
            }
            ConstantData.cicularProgressBarKeyMap.put(mVideoId, 1);

            // download task
            VideoDownloadTask mDownloadVideoTask = VideoDownloadTask.getInstance();
            mDownloadVideoTask.setListener(this);
            mDownloadVideoTask.setViewHolder(mSingletonViewHolder);
            mDownloadVideoTask.setVideoDisplayName(VideoDataStore.getInstance().getVideoPropertyList(mVideoId).getmDisplayName());
            String mOriginalUrlNew = getVideoQuality(mVideoId, mPosition);
            // The download URL is the quality prefix followed by the video URL. The same video URL
            // is used as the local file name.
            mOriginalUrlNew = mOriginalUrlNew + VideoDataStore.getInstance().getVideoPropertyList(mVideoId).getmVideoUrl();
            mDownloadVideoTask.setUrl(mOriginalUrlNew);
            mDownloadVideoTask.setFileDir(FileManager.getInstance().getOriginalVideoDir());
            mDownloadVideoTask.setFileName(VideoDataStore.getInstance().getVideoPropertyList(mVideoId).getmVideoUrl());
            mDownloadVideoTask.setVideoId(mVideoId);
            mDownloadVideoTask.setVideoSize(mVideoSize);
            // Queue length taken before this id is added, so a new entry goes in after the ones
            // already waiting; e.g. with two tasks already stored the id is inserted at index 2 of
            // the in-progress list.
            int mInProgressQueue = ConstantData.mDownloadVideoTaskAsync.size() >= 1 ? ConstantData.mDownloadVideoTaskAsync.size() : 0;
            AppLogger.log("CategoryFragment","InProgressQueueInt "+mInProgressQueue);
            ConstantData.mDownloadVideoTaskAsync.put(mVideoId, mDownloadVideoTask);
            AppLogger.log("CategoryFragment", "ConstantData.mDownloadVideoTaskAsync " + ConstantData.mDownloadVideoTaskAsync.size() + ", " + mVideoId);
            // A size of 1 means no other task is stored, so this download starts at once and heads
            // the in-progress list. Otherwise it only waits in the list, and its row shows the
            // progress already stored for it.
            if (ConstantData.mDownloadVideoTaskAsync.size() == 1) {
                VideoDataStore.getInstance().addInProgressVideoList(0, mVideoId);

                isDownloadStartFirstVideo = true;

                isVideoDownloading = true;
                AppLogger.log("CategoryFragment", "isVideoDownloading setDownloadInitiate " + isVideoDownloading);
                mDownloadVideoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                AppLogger.log("CategoryFragment", "Download button pressed nothing to do " + mVideoId);
                mSingletonViewHolder.getProgressBar().setVisibility(View.VISIBLE);
                mSingletonViewHolder.getProgressBar().setProgress((int) ConstantData.mVideoDownloadProgressMap.get(mVideoId + "-%-original"));
                AppLogger.log("CategoryFragment", "getInProgressVideoList mDownloadVideoTaskAsync size " + ConstantData.mDownloadVideoTaskAsync.size() + ", " + ConstantData.mDownloadVideoTaskAsync.keySet());
                AppLogger.log("CategoryFragment", "getInProgressVideoList getInProgressVideoList size " + VideoDataStore.getInstance().getInProgressVideoList().size() + ", " + VideoDataStore.getInstance().getInProgressVideoList().toString());
                if (mInProgressQueue > 0) {
                    VideoDataStore.getInstance().addInProgressVideoList(mInProgressQueue, mVideoId);
                } else {
                    VideoDataStore.getInstance().addInProgressVideoList(mVideoId);
                }
            }
            AppLogger.log("CategoryFragment", "getInProgressVideoList " + VideoDataStore.getInstance().getInProgressVideoList().toString());
            try{
                VideoListUpdater.INSTANCE.updateInProgressVideoList();
            }catch (Exception e){
                e.printStackTrace();
            }
            // If my download is selected then start the in progress related
            // video download task stuff/ view and logic.
            if (myDownloadSelected && mInprogressChoosed) {
                UserPauseOrDownload();
            }
            if(getActivity()!=null && getActivity() instanceof AppBaseActivity){
                ((AppBaseActivity)getActivity()).showSnackBar(categoryActivity.getString(R.string.video_downloading_progress_msg));
            }
        }
    }


    private void setGreyLineView(View device_based_view) {
        mCatIndBottomGreyLineView = device_based_view.findViewById(R.id.id_grey_line);

        // Line height is one eleventh of the indicator drawable height, offset by
        // CategoriesViewHeight minus that height; e.g. a 110px drawable gives a 10px line at
        // CategoriesViewHeight - 10.
        LayoutParamsHelper.INSTANCE.setRelativeParams(mCatIndBottomGreyLineView, ViewGroup.LayoutParams.MATCH_PARENT
                , (int) ((mIndicatorDrawable.getIntrinsicHeight() / 11.0f)), 0, (int) (CategoriesViewHeight - (mIndicatorDrawable.getIntrinsicHeight() / 11.0f)));
        mCatIndBottomGreyLineView.setBackgroundColor(Color.parseColor("#E0D9E8"));
    }


    /**
     * Multi-language builds show the play button whenever isShow is set. Single-language builds
     * also need a non-empty list. mTotalArrayList is refilled to match what the adapter shows.
     */
    private void setMyDownloadList(ArrayList<String> inProgressVideoList, boolean isShow) {
        // Set the status if no video found
        if(LanguageConfig.IS_MULTIPLE_LANGUAGE){
            ViewUtils.showHideView(mDownloadVideoNotFoundText, false);
            ViewUtils.showHideView(mCustomButtonView, isShow);
        }else{
            ViewUtils.showHideView(mDownloadVideoNotFoundText, false);
            ViewUtils.showHideView(mCustomButtonView,isShow && inProgressVideoList.size() > 0);
        }
        ViewUtils.showHideView(mRecyclerView, true);
        recyclerViewTouch(false);
        mAdapter.refreshPlaylistAdapter(getItemList(inProgressVideoList), true, !isShow, languageSelectedPos, 6);
        if (mTotalArrayList.size() > 0) {
            mTotalArrayList.clear();
        }
        mTotalArrayList.addAll(inProgressVideoList);
    }

    /**
     * mCatIndicatorXPosList must hold an x position for mIndicatorPos. The indicator slides there
     * with an overshoot over 500 ms.
     */
    private void setIndAnimation(int mIndicatorPos, boolean change_text_color) {
        //noinspection Convert2Lambda
        mCategoriesIndImg.animate().translationX(mCatIndicatorXPosList.get(mIndicatorPos)).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                //do nothing
            }
        }).setInterpolator(new OvershootInterpolator()).start();

        try {
            mCategoriesIndImg.setBackground(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_category_indicator));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!change_text_color) return;
        int mCatChildCount = mCatItemsLyt.getChildCount();
        if (mCatChildCount > 0 && mCatChildCount >= mIndicatorPos) {
            // No pulse while the strip is scrolled up and shrunk. Each strip child is expected to
            // be LinearLayout > LinearLayout > ImageView at index 0.
            if (!mScrollUp) {
                LinearLayout mLinearLyt = (LinearLayout) mCatItemsLyt.getChildAt(mIndicatorPos);
                mLinearLyt = (LinearLayout) mLinearLyt.getChildAt(0);
                final ImageView mImageView = (ImageView) mLinearLyt.getChildAt(0);
                mImageView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mImageView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200);
                    }
                });
            }
        }
    }

    private void setMyAdapter() {
        try{
            // Locked videos are removed first, so the empty check, the adapter and mTotalArrayList
            // all see the filtered list.
            if(mPlayList!=null && mPlayList.size() > 0){
                mPlayList = LockedVideoFilter.INSTANCE.removeLockedVideos(mPlayList);
            }

            // True when nothing is left to show, which drives the empty-state views and turns
            // search off.
            boolean isVisible = mPlayList != null && mPlayList.size() > 0 ? false : true;
            // The adapter and grid are built once, with mRowCount columns; later calls only
            // refresh the data.
            if (mAdapter == null) {
                mLayoutManager = new GridLayoutManager(categoryActivity, mRowCount);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mTotalArrayList.addAll(mPlayList);
                mAdapter = new CategoryAdapter(getActivity(), this, getItemList(mPlayList),mVideoNotFoundText,false);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.refreshPlaylistAdapter(getItemList(mPlayList), false, false, languageSelectedPos, 1);
                if (mTotalArrayList.size() > 0) {
                    mTotalArrayList.clear();
                    mTotalArrayList.addAll(mPlayList);
                }
            }
            mVideoListScrollToPosision(false);

            // Touch mode depends on whether the list fills more than one row of mRowCount items.
            if (mRowCount < mPlayList.size()) {
                recyclerViewTouch(false);
            } else {
                recyclerViewTouch(true);
            }

            if (isCategorpage) {
                ViewUtils.showHideView(mManageMsg, isVisible);
                ViewUtils.showHideView(mManageBtn, isVisible);
            }
            if (isSearchCat() && isVisible) {
                scaleSearchEditText(1, 1, 1, 0, true);
            }
            // mSearchBannerDisabled records that search was switched off for an empty list, so
            // search and the mic listener are restored only once, when videos come back.
            if (isVisible){
                enableSearch(false);
                mMicImgBtn.setOnClickListener(null);
                mSearchBannerDisabled = true;
            }else{
                if(mSearchBannerDisabled){
                    mSearchBannerDisabled = false;
                    enableSearch(true);
                    mMicImgBtn.setOnClickListener(this);
                }
            }
        }catch (Exception ex){ex.printStackTrace();}
    }


    /**
     * mSearchOnOff makes the background change only on a state change. True shows the search icon,
     * false shows the clear icon.
     */
    private void setSearchIcon(boolean isSearch) {
        if (isSearch) {
            if (!mSearchOnOff) {
                mSearchOnOff = true;
                mSearchClearBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_category_search_new, null));
            }
        } else {
            if (mSearchOnOff) {
                mSearchOnOff = false;
                mSearchClearBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_category_search_clear, null));
            }
        }
    }
    private void setPlaylistRecycleParams(boolean isAnimatedScroll) {
        // An animated scroll collapses the offset to 1 instead of CategoriesViewHeight.
        LayoutParamsHelper.INSTANCE.setRelativeParams(mCatListRecyclerLyt, 0, 0, 0, isAnimatedScroll ? 1 : (CategoriesViewHeight));
        // Search offset is the indicator height divided by 1.4; e.g. 140px gives 100px.
        setRecyclerViewParams((int) (mIndicatorDrawable.getIntrinsicHeight()/1.4f));
    }


    private Drawable setSelectorForCategory(int poSel, boolean isSelected, boolean isTabletWithClicked){
        // A negative position means no category and yields null.
        if(poSel<0){
            return null;
        }
        Drawable drawable = null;
        int selectorId ;
        String nameSelector = "";

        try {
            // The drawable name is the lowercased category name with spaces removed plus "_active"
            // or "_normal"; e.g. "Nursery Rhymes" looks up "nurseryrhymes_normal". A missing
            // resource makes getDrawable throw, which is caught, and null is returned.
            String categoryName = freeUserWithRecent(poSel) ? "free" : mCategoriesList.get(poSel).toLowerCase().replace(" ","").trim();
            if(isTabletWithClicked){
                nameSelector = categoryName+"_active";
                selectorId = getResources().getIdentifier(nameSelector+"",
                        "drawable", AppController.getInstance().getPackageName());
                drawable =  ResourcesCompat.getDrawable(getResources(), selectorId , null);
            }else{
                nameSelector = categoryName + "_normal";
                selectorId = getResources().getIdentifier(nameSelector+"",
                        "drawable", AppController.getInstance().getPackageName());
                drawable =  ResourcesCompat.getDrawable(getResources(), selectorId , null);
            }
        }catch (Exception ex){
        }
        return drawable;
    }

    private void setRecyclerViewParams(int mSearchHeight) {
        LayoutParamsHelper.INSTANCE.setRelativeParams(mRecyclerView, 0, 0, 0, mSearchHeight);
    }

    private void setRecyclerViewScroll() {
        // Scrolling down past the first item shrinks the category strip and lifts it out of view.
        // Scrolling back up with the first item at the top brings it back. mScrollUp makes each
        // animation run once per direction.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int mVerticalOffset = mLayoutManager.findFirstVisibleItemPosition();
                if (isCatLytVisible && isCategorpage) {
                    if (dy < 0 && mVerticalOffset == 0 && mScrollUp) {
                        mScrollUp = false;
                        AnimationHelper.getInstance().setAnimDown(mViewContainer, mCatItemsLyt);
                    } else if (dy > 0 && !mScrollUp && mVerticalOffset > 0) {
                        mScrollUp = true;
                        // Lift is the icon width divided by 1.15; e.g. 115px lifts by 100px.
                        AnimationHelper.getInstance().setTranslateAnim(mViewContainer, -(int) (mCateIconWidth / 1.15f));
                        mViewContainer.animate().translationY(-(int) (mCateIconWidth / 1.15f)).setDuration(600)
                                .withStartAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnimationHelper.getInstance().setScaleView(mCatItemsLyt, 0.1f);
                                    }
                                }).start();
                    }
                }
            }
        });
    }

    private void setSelectedCat(int pos) {
        // An empty category list leaves the current name unchanged. Otherwise pos must be a valid
        // index.
        if(mCategoriesList.size()==0){
            return;
        }
        mCurrentCategoryName = mCategoriesList.get(pos);
        // Falls back to the raw category name when there is no display name for the current
        // language.
        if(CommonUtils.isNullOrEmpty(CategoryNameUtils.INSTANCE.getCategoryDisplayName(LanguageConfig.getLanguage(),mCurrentCategoryName))){
            mCurrentCategoryDisplayName = mCurrentCategoryName;
        }else{
            mCurrentCategoryDisplayName = CategoryNameUtils.INSTANCE.getCategoryDisplayName(LanguageConfig.getLanguage(),mCurrentCategoryName);
        }
        AppLogger.log("mCurrentCategoryName "," mCurrentCategoryName "+mCurrentCategoryName+", "+mCategoriesList.toString()+", "+mCurrentCategoryDisplayName);
    }

    private void setMyDownloadLayout(View view) {
        mDownLoadLayout = view.findViewById(R.id.id_parent_play_all_lyt);
        mCategoryLayout = view.findViewById(R.id.id_total_views_lyt);
        // The layout stays INVISIBLE so it still takes part in the first layout pass, and is
        // hidden once that pass has run.
        mDownLoadLayout.setVisibility(View.INVISIBLE);
        mDownLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showHideView(mDownLoadLayout, false);
            }
        });
        // Order matters: setParentLyt sets mParentLytWidth for the play button, and setPlayAllBtn
        // sets mPlayBtnHeight for the download tabs.
        setParentLyt(view);
        setPlayAllBtn(view);
        setDownloadInprogressBtn(view);
    }

    private void setParentLyt(View view) {
        double screenWidthPixel = ScreenMetrics.Width;
        // Width is 97% of the screen minus 10% of that, and the 10% is raised to at least the nav
        // bar size plus 1; e.g. a 1000px screen gives 970, and a 120px nav bar makes it 970 - 121
        // = 849.
        mParentLytWidth = (int)(screenWidthPixel * 0.97);
        double parentWidthDouble = mParentLytWidth;
        int mParentLytWidthCalculated = (int)(parentWidthDouble * 0.10);
        int navBarSize = CommonUtils.getNavBarSize(categoryActivity);
        if(mParentLytWidthCalculated < navBarSize){
            mParentLytWidthCalculated = navBarSize+1;
        }
        mParentLytWidth = mParentLytWidth - mParentLytWidthCalculated;
        int mLayoutHeight;
        // Height is 12% of screen height on ratios below 1.5 and 17% otherwise; e.g. 600px at 1.33
        // gives 72px.
        if(ScreenMetrics.DeviceRatio < 1.5){
            double parentHeightDouble = ScreenMetrics.Height;
            mLayoutHeight = (int)(parentHeightDouble * 0.12);
        }else{
            double parentHeightDouble = ScreenMetrics.Height;
            mLayoutHeight = (int)(parentHeightDouble * 0.17);
        }
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mDownLoadLayout, mParentLytWidth, mLayoutHeight);
    }

    private void setPlayAllBtn(View view) {
        mCustomButtonView = view.findViewById(R.id.id_manage_play);
        Drawable pinkDrawable = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), R.drawable.ic_pink_normal);
        double parentWidthDouble = mParentLytWidth;
        // Button width is 19% of the parent width; e.g. 849px gives 161px.
        int btnWidth = (int)(parentWidthDouble * 0.19);

        // Height keeps the drawable's aspect ratio; e.g. a 200x80 drawable at 161px wide gives
        // 64px. A null drawable gives NaN, which the int cast turns into 0.
        mPlayBtnHeight = (int)((btnWidth/(float) (pinkDrawable!=null ? pinkDrawable.getIntrinsicWidth() : 0))*(pinkDrawable!=null ? pinkDrawable.getIntrinsicHeight() : 0));
        mCustomButtonView.setAttributes(categoryActivity, btnWidth,
                mPlayBtnHeight, this, getString(R.string.play_all_btn),
                R.array.white_drawable, (btnWidth*0.1f));
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCustomButtonView, btnWidth,
                mPlayBtnHeight);
        mCustomButtonView.setColorFilter(ContextCompat.getColor(categoryActivity,
                LanguageTheme.getInstance().mLangAccentColor));
    }

    private void setDownloadInprogressBtn(View view) {
        mDownloadsTabLayout = view.findViewById(R.id.downloads_tab_layout);
        if(!LanguageConfig.IS_MULTIPLE_LANGUAGE && LanguageConfig.IS_MULTIPLE_LANGUAGE){
            mDownloadsTabLayout.setBackground(DrawableUtils.draw(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_download_normal),
                    null,
                    ContextCompat.getDrawable(categoryActivity, R.drawable.ic_download_active)));

            Drawable downloadDrawableTOget_ratio = ContextCompat.getDrawable(categoryActivity,R.drawable.ic_download_normal);
            // Width is scaled from mPlayBtnHeight to keep the download drawable's aspect ratio.
            int mDownloadWidth = (int)((mPlayBtnHeight/(float) (downloadDrawableTOget_ratio!=null ? downloadDrawableTOget_ratio.getIntrinsicHeight() : 0))*(downloadDrawableTOget_ratio!=null ? downloadDrawableTOget_ratio.getIntrinsicWidth() : 0));
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mDownloadsTabLayout, mDownloadWidth, mPlayBtnHeight);

            mDownloadBtn = view.findViewById(R.id.my_download_btn);
            mDownloadBtn.setOnClickListener(this);
            // Text size is 35% of the button height, in pixels.
            mDownloadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(mPlayBtnHeight*(0.35f)));

            mInProgressBtn = view.findViewById(R.id.in_progress_btn);
            mInProgressBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(mPlayBtnHeight*(0.35f)));
            mInProgressBtn.setOnClickListener(this);
        }else{
            mDownloadsTabLayout.setVisibility(View.GONE);
        }
    }
}
