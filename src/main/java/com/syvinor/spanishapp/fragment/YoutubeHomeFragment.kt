/*
 * Shows a category picker in the header and footer and a row of videos for the chosen category,
 * and starts the upload of watch counts. onCreate fills categoryIdList from the current language
 * and loads the video ids for the stored position before any view exists. onViewCreated then runs
 * footerView, setAdapter and the watch-count check in that order, because setAdapter reads the
 * footer height and margin that footerView sets. The footer list (tempCatList) may lack "Popular"
 * and "Recent", so its positions run two behind the header's, and each handler maps between them
 * with an offset of 2.
 */
package com.syvinor.spanishapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.log.AppLogger
import app.resource.ResourceHelper
import app.ui.category.CategoryAdapter2
import app.ui.category.CategoryIconAdapter
import base.core.shared.config.ConfigFileManager
import app.network.WatchCountSender
import lib.core.app.listener.ButtonClickListener
import lib.common.ui.listener.ScreenActionListener
import app.core.main.listener.SubmitActionListener
import app.notification.SearchResultListener
import com.syvinor.spanishapp.model.LanguageConfig
import activeinternet.dialog.DropDownMenuView

import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.constant.AppConstants
import com.syvinor.spanishapp.customview.CustomHomeTabHeaderView
import com.syvinor.spanishapp.kotlinFilterUtility.AppNavigationHelper
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.manager.ActivityNavigator
import com.syvinor.spanishapp.manager.ApplicationManager
import com.syvinor.spanishapp.model.ConfigModel
import com.syvinor.spanishapp.model.VideoDataClass
import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.model.VideoPropertyVO
import com.syvinor.spanishapp.utility.CategoryNameUtils
import com.syvinor.spanishapp.utility.LinearSmoothScrollManager
import com.syvinor.spanishapp.utility.NetworkUtils
import com.syvinor.spanishapp.utility.PreferenceData
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.SoundPlayer

/**
 * Home screen with three linked parts: a header dropdown of categories, a footer row of category
 * icons and the video row of the selected category. The selected category index is kept in
 * AppConstants.dropDownItemPos, so it outlives this fragment and is read again in onCreate.
 */
class YoutubeHomeFragment : BaseFragment(), ScreenActionListener, SubmitActionListener,
    DropDownMenuView.DropDownListener, ButtonClickListener,
    CategoryIconAdapter.OnCatIconSelectedListener,
    SearchResultListener {

    /**
     * Screen codes compared in OnSubmitBtnClickListener; any other code is ignored there.
     */
    companion object {
        val TAG: String = "YTHomeFragment"
        val PRO_APP_CODE = 100
        val PARENT_OPEN_CODE = 101
    }

    /**
     * Adapter of the video row, created in setAdapter and refreshed by onLanguageClick.
     */
    var catAdapter: CategoryAdapter2? = null
    /**
     * Pixel height of the footer, set in footerView and used by setAdapter to size the video area.
     */
    var footerHeight: Int = 0

    /**
     * Horizontal margin from footerView, passed to catAdapter as marginOffset.
     */
    var offsetMargin = 0
    var customHomeTabHeaderView: CustomHomeTabHeaderView? = null

    var catIconAdapter: CategoryIconAdapter? = null

    /**
     * Ids of the videos in the selected category, including ids that getItemList later skips.
     */
    var catVideoList: ArrayList<String>? = ArrayList()
    /**
     * Category names from CategoryNameUtils, indexed by AppConstants.dropDownItemPos.
     */
    var categoryIdList: ArrayList<String>? = ArrayList()
    /**
     * Footer copy of categoryIdList, shorter by two when "Popular" and "Recent" are both removed.
     */
    var tempCatList: ArrayList<String>? = ArrayList()

    /**
     * Builds one VideoDataClass per id whose key VideoDataStore accepts, keeping the id order; ids
     * without valid data are dropped, so the result can be shorter than the input, and a null
     * input gives an empty list.
     */
    private fun getItemList(mPlayList: ArrayList<String>?): ArrayList<Any> {

        val itemList = ArrayList<Any>()
        mPlayList?.let {
            for (mVideoId in mPlayList) {
                // ** is key valid
                if (VideoDataStore.getInstance().getVideoPropertyKeyValid(mVideoId)) {
                    val videoPropertyData: VideoPropertyVO =
                        VideoDataStore.getInstance().getVideoPropertyList(mVideoId)
                    val mThumbUrl = VideoDataStore.getInstance().getVideoThumbUrl(mVideoId)
                    val isFreeUser = VideoDataStore.getInstance().getmOnlyForFreeUserVideoList()
                        .contains(mVideoId)
                    val isNewImg = ConfigFileManager.getInstance().getLatest_Video().contains(
                        mVideoId
                    )
                    // Download progress is stored under the video id joined to "-%-original"; it
                    // is copied from preferences into the shared map on first use and read from
                    // that map afterwards, and 0 is used when no stored value exists.
                    val ORGINAL_KEY: String = mVideoId + "-%-" + "original"
                    val isDownloaded: Int

                    if (PreferenceData.getInstance().IsKeyContains(ORGINAL_KEY)) {
                        if (!AppConstants.mVideoDownloadProgressMap.containsKey(ORGINAL_KEY)) AppConstants.mVideoDownloadProgressMap[ORGINAL_KEY] =
                            PreferenceData.getInstance().getData(ORGINAL_KEY)
                        isDownloaded = AppConstants.mVideoDownloadProgressMap[ORGINAL_KEY]!!
                    } else {
                        isDownloaded = 0
                    }

                    // ** Add data
                    val videoData = VideoDataClass(
                        mVideoId,
                        videoPropertyData.getmDisplayName(),
                        videoPropertyData.videoCategoryName,
                        mThumbUrl, videoPropertyData.videoSizes,
                        videoPropertyData.getmCompilationYoutubeId(),
                        videoPropertyData.searchTag, isDownloaded, isFreeUser, isNewImg
                    )
                    itemList.add(videoData)
                }
            }
        }
        AppLogger.logDebug(TAG, "itemList:: " + itemList.size)
        return itemList
    }

    /**
     * Sends counts at most once while mEverySessionWatchCountUpdated stays false; the flag is set
     * before the send, so a send that throws is not retried through this method.
     */
    private fun sendDataToMostViewedCountServerBySession() {
        try {
            if (!AppConstants.mEverySessionWatchCountUpdated && PreferenceData.getInstance()
                    .IsKeyContains("LocalStockUpload")
            ) {
                AppConstants.mEverySessionWatchCountUpdated = true
                WatchCountSender.getInstance().sendWatchCountToServer()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * PRO_APP_CODE opens or offers the app named by the pro_app_package_name string;
     * PARENT_OPEN_CODE opens settings.
     */
    override fun OnSubmitBtnClickListener(screenCode: Int) {
        if (screenCode == PRO_APP_CODE) {
            val packageName =
                ResourceHelper.getResourceString(activity, R.string.pro_app_package_name)
            AppNavigationHelper.openOrDownloadOtherAppNavigation(activity, packageName)
        } else if (screenCode == PARENT_OPEN_CODE) {
            ActivityNavigator.getInstance().setSettingsActivity(activity)
        }
    }

    /**
     * Does nothing offline or when the "LocalStockUpload" preference key is absent. Otherwise the
     * config chooses between once per session and once per day.
     */
    fun checkAndUpdateVideoWatchCountToServer() {
        if (!NetworkUtils.getInstance().checkInternetConnection(activity)) return
        if (!PreferenceData.getInstance().IsKeyContains("LocalStockUpload")) return
        if (ConfigModel.getInstance().isVideoAnanlyticsBySession()) {
            sendDataToMostViewedCountServerBySession()
        } else {
            // On the first run the timestamp key is absent, so the time is stored and counts are
            // sent at once.
            var shouldUpdate = false; // ** Default false. If true then count will be update to server.
            if (PreferenceData.getInstance()
                    .IsKeyContains("***viewedcounttimestamkey*&&&*")
            ) {
                val currentTime = System.currentTimeMillis()
                val timeStamp = PreferenceData.getInstance()
                    .getTimeStamp("***viewedcounttimestamkey*&&&*")
                // The divisions truncate, so days is above 0 only after a full 86,400,000 ms; for
                // example, 25 hours gives 1 and sends, while 23 hours 59 minutes gives 0 and
                // waits. Each send stores the current time.
                val diff = currentTime - timeStamp
                val seconds = diff / 1000
                val minutes = seconds / 60
                val hour = minutes / 60
                val days = hour / 24
                if (days > 0) {
                    shouldUpdate = true
                    PreferenceData.getInstance()
                        .setTimeStamp("***viewedcounttimestamkey*&&&*", System.currentTimeMillis())
                }
            } else {
                PreferenceData.getInstance().setTimeStamp(
                    "***viewedcounttimestamkey*&&&*",
                    System.currentTimeMillis()
                )
                shouldUpdate = true
            }
            if (shouldUpdate) {
                WatchCountSender.getInstance().sendWatchCountToServer()
            }
        }
    }

    /**
     * Must run after the view exists, since it calls requireView. Sizes: with ScreenMetrics.Height
     * 1080, footerHeight is 0.2407 × 1080 = 259.956, truncated to 259.
     */
    fun footerView() {

        // ** Get the footer height
        footerHeight = (0.2407F * ScreenMetrics.Height).toInt()

        // With Width 1920, offsetMargin is 158 and the footer margin is 158 × 0.825 = 130.35,
        // truncated to 130.
        offsetMargin = (0.0825F * ScreenMetrics.Width).toInt()
        // ** Initialise the params
        LayoutParamsHelper.initParams(
            this.requireView()
                .findViewById<RecyclerView?>(R.id.recycler),
            0,
            footerHeight, (offsetMargin * 0.825F).toInt()
        )

        this.requireView().findViewById<RecyclerView?>(R.id.recycler)?.setLayoutManager(
            activity?.let {
                LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            }
        )

        // Adds to whatever tempCatList already holds, then strips "Popular" and "Recent" below
        // when both are present.
        categoryIdList?.let { tempCatList?.addAll(it) }

        // The nested checks need both names; with only one of them present, no entry is removed
        // and the two lists stay the same length.
        if (tempCatList?.contains("Popular") == true)
            if (tempCatList?.contains("Recent") == true) {
                tempCatList?.remove("Popular")
                tempCatList?.remove("Recent")
                // Position 0 has no footer icon once two entries are gone, so the selection moves
                // to position 2.
                if (AppConstants.dropDownItemPos == 0) {
                    AppConstants.dropDownItemPos = 2
                    // onCreate read the videos of position 0; the grid shows those of position 2.
                    catVideoList?.clear()
                    getCatVideoList(categoryIdList?.get(2))?.let { catVideoList?.addAll(it) }
                }
            }

        // The header receives the full categoryIdList and the stored position, so its indexes
        // match dropDownItemPos directly.
        activity?.let {
            customHomeTabHeaderView?.setMenuHeaders(it, this)
            customHomeTabHeaderView?.setDropdownMenu(AppConstants.dropDownItemPos, categoryIdList)
        }


        catIconAdapter = activity?.let {
            CategoryIconAdapter(it, this, tempCatList)
        }
        catIconAdapter?.setItemHeight(footerHeight)

        this.requireView().findViewById<RecyclerView?>(R.id.recycler)?.adapter = catIconAdapter

        // Equal sizes mean no entries were removed and positions match. Otherwise dropdown
        // position 5 selects icon 3, and positions 0 and 1 pass -1.
        if (tempCatList?.size == categoryIdList?.size) catIconAdapter?.setSelPosition(
            AppConstants.dropDownItemPos
        )
        else {
            val tempPos =
                (if (AppConstants.dropDownItemPos > 1) AppConstants.dropDownItemPos - 2 else -1)
            catIconAdapter?.setSelPosition(tempPos)
        }
    }

    /**
     * Footer icon positions are turned into header positions before the header is told; icon 3
     * becomes header item 5 when the lists differ in size.
     */
    override fun onCatIconSelcted(pos: Int) {
        SoundPlayer.playCategorySound(pos, activity)
        val isSame = tempCatList?.size == categoryIdList?.size
        val newPos = (if (isSame) pos else pos + 2)
        AppLogger.logDebug(TAG, "setDDList:: pos $pos, newPos:: $newPos")
        customHomeTabHeaderView?.setSelItemPos(newPos)
    }

    /**
     * Runs before the view exists, so only the lists are filled here; the view is built from them
     * in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ** Get the categoryNameList - this list is used in header and adapter list
        val categoryNameList: ArrayList<String>? =
            CategoryNameUtils.getCategoryNameList(LanguageConfig.getLanguage())
        categoryNameList?.let { categoryIdList?.addAll(it) }

        // "Search" is removed only when "Popular" and "Recent" are also present.
        categoryIdList?.let {
            if (it.contains("Search") && it.contains("Popular") && it.contains("Recent"))
                it.remove("Search")
        }

        // ** first clear if size greater then zero the catVideoList
        if ((catVideoList?.size ?: 0) > 0) catVideoList?.clear()
        // ** get the category name then get the videos List
        if ((categoryIdList?.size ?: 0) > AppConstants.dropDownItemPos) {
            // The size check above skips loading when the stored position lies past the end of the
            // list, leaving catVideoList empty.
            val catName: String? = categoryIdList?.get(AppConstants.dropDownItemPos)
            val videoList: ArrayList<String>? = getCatVideoList(catName)
            videoList?.let { catVideoList?.addAll(it) }
        }
    }

    override fun showNoResultFound(visibility: Boolean) {

    }

    override fun onAnimationEnd() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must hold headerLyt, recycler, my_recycler_view and id_my_recycler_view_lyt,
        // which later code looks up by id.
        return inflater.inflate(R.layout.fragment_yt_home, container, false)
    }

    override fun onButtonClick(mViewId: Int) {
    }

    /**
     * The click sound plays for every call, even when the view matches none of the ids.
     */
    override fun onHeaderTabClick(view: View?) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked)

        when (view?.id) {

            R.id.yt_back -> {
                activity?.finish()
            }
            R.id.id_download_icon -> {
                ActivityNavigator.getInstance().setDownloadScreenActivity(activity)
            }
        }

        if (view?.id == R.id.id_search_icon) {
            ActivityNavigator.getInstance().setSearchScreenActivity(activity)
        }
    }

    /**
     * Stores pos as the shared selection, reloads the ids for that category and rebuilds the rows,
     * then moves the footer highlight with the same offset rule as footerView.
     */
    override fun onLanguageClick(pos: Int) {
        AppConstants.dropDownItemPos = pos

        // ** first clear then set the videoList
        catVideoList?.clear()

        // ** first clear then set the videoList
        val catNamePos: String? = categoryIdList?.get(pos)
        val videoList: ArrayList<String>? = getCatVideoList(catNamePos)
        videoList?.let { catVideoList?.addAll(it) }
        if (catVideoList?.isEmpty() == true && catVideoList != null) catVideoList!!.addAll(catVideoList!!)

        val itemList = getItemList(catVideoList)
        catAdapter?.refresh(itemList)
        // Returns the row to its start so the new category is shown from its first video.
        this.requireView().findViewById<RecyclerView?>(R.id.my_recycler_view)?.scrollToPosition(0)
        val isSame = tempCatList?.size == categoryIdList?.size
        if (isSame) catIconAdapter?.setSelPosition(AppConstants.dropDownItemPos)
        else {
            val tempPos =
                (if (AppConstants.dropDownItemPos > 1) AppConstants.dropDownItemPos - 2 else -1)
            catIconAdapter?.setSelPosition(tempPos)
        }
    }

    /**
     * Offline, it shows the internet-required dialog with code 1029 and opens nothing.
     */
    override fun onListItemClicked(pos: Int) {

        if (!NetworkUtils.getInstance().checkInternetConnection(activity)) {
            val instance = ApplicationManager.getInstance()
            val mSubscriptionValidation = instance.subscriptionValidation
            mSubscriptionValidation.setActiveInternetView(
                activity, getString(R.string.al_act_internet_req_title), "",
                getString(R.string.al_internet_req_try_again_msg), getString(R.string.al_ok_btn), "",
                null, 1029
            )
            return
        }

        // ** Add video properties
        val args: Bundle = Bundle()
        // The player gets the full id list, while the chosen id comes from the adapter's filtered
        // list.
        args.putStringArrayList("myPlaylist", catVideoList)
        // pos indexes the adapter's shown ids, which skip the ids without data.
        args.putString("videoId", catAdapter?.myPlaylistId?.get(pos))
        args.putBoolean("isRecommendedList", false)
        args.putString("player_language", LanguageConfig.getLanguage())
        ActivityNavigator.getInstance().setVideoPlayerActivity(activity, args, true)
    }

    /**
     * customHomeTabHeaderView must be found before footerView and setAdapter, which both use it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        customHomeTabHeaderView = view.findViewById<CustomHomeTabHeaderView?>(R.id.headerLyt)
        SoundPlayer.getCategorySound(activity)
        // ** add the footer view
        footerView()
        // ** Set the adapter
        setAdapter()
        // ** check and update video watch count to server
        checkAndUpdateVideoWatchCountToServer()
    }

    /**
     * Phones (is_mobile true) get one horizontal row, other devices a horizontal grid of two rows.
     * The catAdapter is built from the current catVideoList and sized to the space left between
     * header and footer.
     */
    fun setAdapter() {
        if (context?.resources?.getBoolean(R.bool.is_mobile) == true)
            this.requireView().findViewById<RecyclerView?>(R.id.my_recycler_view)?.layoutManager = activity?.let {
                LinearSmoothScrollManager(
                    it,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            }
        else
            this.requireView().findViewById<RecyclerView?>(R.id.my_recycler_view)?.layoutManager = activity?.let { GridLayoutManager(it, 2,
                RecyclerView.HORIZONTAL, false) }

        catAdapter = activity?.let { CategoryAdapter2(
            it,
            this,
            getItemList(catVideoList), this) }

        // ** Get the adapter view height
        val adaptViewHeight: Int =
            (customHomeTabHeaderView?.headerHeight ?: 0) + footerHeight
        // Example: Height 1080, header 120, footer 259 gives 379 for both bars, 701 for the video
        // area and a top margin of 120 + (701 − 693.99) / 2 = 123.505, truncated to 123.
        val adapterViewHeight = (ScreenMetrics.Height - adaptViewHeight)
        val adapterTopMargin =
            ((customHomeTabHeaderView?.headerHeight ?: 0) + ((adapterViewHeight - (adapterViewHeight * 0.99f)) / 2f)).toInt()

        AppLogger.logDebug(
            TAG,
            "adaptViewHeight headerLyt:: ${customHomeTabHeaderView?.headerHeight}, id_home_footer:: $footerHeight, adaptViewHeight:: ${adaptViewHeight}, adapterTopMargin:: ${adapterTopMargin}, Height ${ScreenMetrics.Height}"
        )

        // ** Init params
        LayoutParamsHelper.initParams(
            this.requireView()
                .findViewById<RelativeLayout?>(R.id.id_my_recycler_view_lyt),
            0, adapterViewHeight, 0, adapterTopMargin
        )

        // ** Set the adapterView height
        catAdapter?.marginOffset = offsetMargin
        // These sizes are set on the adapter before it is attached to the RecyclerView.
        catAdapter?.adapViewHeight = adapterViewHeight
        this.requireView().findViewById<RecyclerView?>(R.id.my_recycler_view)?.setAdapter(catAdapter)
    }

    /**
     * Returns null when catName is null; otherwise it looks the name up for the current language.
     */
    fun getCatVideoList(catName: String?): ArrayList<String>? {
        return catName?.let { CategoryNameUtils.getVideoWithCategory(LanguageConfig.getLanguage(), it) }
    }
}
