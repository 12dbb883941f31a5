/*
 * Shows the videos recorded as downloaded in a horizontal list, and opens the video player for the
 * item the user taps. onCreate calls finish() when no playlist data is loaded, but the rest of
 * onCreate still runs in that call. onCreate lays out the header first, because setMenuHeaders
 * computes headerHeight and the delayed block in setAdapter reads it. setAdapter collects the
 * downloaded ids and filters them through getItemList into VideoDataClass items, which include a
 * cached download percentage. It then attaches a CategoryAdapter2 after a short delay. Taps arrive
 * through onListItemClicked, which passes the adapter's playlist and the chosen id to the player
 * screen.
 */
package com.syvinor.spanishapp.youtube

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log.AppLogger
import app.ui.category.CategoryAdapter2
import base.core.shared.config.ConfigFileManager
import com.syvinor.spanishapp.model.LanguageConfig
import app.core.main.listener.SubmitActionListener
import app.notification.SearchResultListener
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.activity.AppBaseActivity
import com.syvinor.spanishapp.activity.YTSearchActivity
import com.syvinor.spanishapp.constant.AppConstants
import com.syvinor.spanishapp.customview.CustomTextDesign
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.manager.ActivityNavigator
import com.syvinor.spanishapp.model.VideoDataClass
import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.model.VideoPropertyVO
import com.syvinor.spanishapp.utility.LinearSmoothScrollManager
import com.syvinor.spanishapp.utility.PreferenceData
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.SoundPlayer

class YTDownloadActivity() : AppBaseActivity(), SubmitActionListener, View.OnClickListener, SearchResultListener {

    companion object {
        private var TAG = "YTSearchActivity"

        fun getTAG() : String {
            return TAG
        }
    }
    var catAdapter : CategoryAdapter2? = null
    /**
     * Starts empty and is filled once from the store's downloaded list in setAdapter.
     */
    var catVideoList: ArrayList<String>? = java.util.ArrayList()
    /**
     * Written in setMenuHeaders and later read in the delayed block in setAdapter, so
     * setMenuHeaders must run first.
     */
    var headerHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yt_downlad)
        if (VideoDataStore.getInstance().plistData == null) {
            finish()
        }
        setMenuHeaders()
        setAdapter()
    }

    /**
     * Keeps only ids that have a valid property entry and builds one VideoDataClass per kept id,
     * in input order. Ids without valid properties are dropped without notice, so the result can
     * be shorter than the input.
     */
    private fun getItemList(mPlayList: ArrayList<String>): ArrayList<Any> {

        val itemList: ArrayList<Any> = ArrayList<Any>()


        if (itemList.size > 0)
            itemList.clear()

        val it: Iterator<String> = mPlayList.iterator()

        while (it.hasNext()) {
            val video_id: String = it.next()

            if (VideoDataStore.getInstance().getVideoPropertyKeyValid(video_id)) {
                val videoPropertyVO: VideoPropertyVO = VideoDataStore.getInstance().getVideoPropertyList(video_id)
                val isOnlyForFreeUser: Boolean = VideoDataStore.getInstance().getmOnlyForFreeUserVideoList().contains(video_id)

                val isLatestVideo: Boolean = ConfigFileManager.getInstance().latest_Video.contains(video_id)
                // For example, the id "abc" gives the key "abc-%-original".
                val key = "$video_id-%-original"
                var downloadPercentage = 0
                // Progress is read lazily. The first time, it is copied from preferences into the
                // shared AppConstants map, and later calls reuse the map. Ids with no stored key
                // keep 0.
                if (PreferenceData.getInstance().IsKeyContains(key)) {
                    if (!AppConstants.mVideoDownloadProgressMap.containsKey(key)) {
                        AppConstants.mVideoDownloadProgressMap[key] = PreferenceData.getInstance().getData(key)
                    }
                    downloadPercentage = AppConstants.mVideoDownloadProgressMap[key]!!
                }
                val object_ : Any = VideoDataClass(video_id, videoPropertyVO.getmDisplayName(),
                        videoPropertyVO.videoCategoryName, videoPropertyVO.getmThumbnailName(), videoPropertyVO.videoSizes,
                        videoPropertyVO.getmCompilationYoutubeId(), videoPropertyVO.searchTag, downloadPercentage,
                        isOnlyForFreeUser, isLatestVideo)
                itemList.add(object_)
            }

        }


        AppLogger.logDebug(YTSearchActivity.TAG, "itemList:: " + itemList.size)
        return itemList
    }

    override fun onResume() {
        // Sets the shared background-music flag on every resume, before the base class's onResume
        // runs.
        AppConstants.IsStartBgMusic = true
        super.onResume()
    }

    /**
     * Empty body: this screen shows nothing special when there are no results.
     */
    override fun showNoResultFound(show: Boolean) {

    }


    fun setMenuHeaders() {
        // The header is 18% of the screen height. For example, a height of 1080 gives 194.4, which
        // becomes 194.
        headerHeight = (ScreenMetrics.Height * 0.18f).toInt()
        val headerIconSize = (LayoutParamsHelper.iconSize() * 0.81f).toInt()
        val searchIconLeftMargin = (ScreenMetrics.Width * 0.22f * 0.1f).toInt()

        // The back icon is centred vertically in the header. With a 100 px icon, the top margin is
        // (194 - 100) / 2 = 47.
        LayoutParamsHelper.initParams(findViewById<ImageView>(R.id.search_back), headerIconSize, headerIconSize, searchIconLeftMargin,
                ((headerHeight - headerIconSize) / 2f).toInt())
        findViewById<ImageView>(R.id.search_back).setOnClickListener(this)

        // The list area takes the height left under the header. Its top margin is 1.25 times the
        // header on mobile, for example 194 * 1.25 = 242, and 1.0 times elsewhere.
        LayoutParamsHelper.initParams(findViewById<RelativeLayout>(R.id.id_my_recycler_view_lyt), 0, ScreenMetrics.Height - headerHeight, 0,
                (headerHeight * if (isMobile()) 1.25f else 1.0f).toInt())

        LayoutParamsHelper.initParams(findViewById<RelativeLayout>(R.id.header_parent), 0, headerHeight)

        // The title text size is half of mMenuHeaderHeight.
        var width = AppConstants.mMenuHeaderHeight.toDouble()
        LayoutParamsHelper.setRelativeLayoutParams(findViewById<CustomTextDesign>(R.id.down_txt), 0, AppConstants.mMenuHeaderHeight)
        findViewById<CustomTextDesign>(R.id.down_txt).SetAttributes(this, (width * 0.5).toInt(), getString(R.string.my_downloads), Color.parseColor("#ac0d80"))
        findViewById<CustomTextDesign>(R.id.down_txt).setTextAttributes(findViewById<CustomTextDesign>(R.id.down_txt), getString(R.string.my_downloads))

    }
    override fun onClick(v: View?) {
        // Only the back button is handled. It plays a click sound and closes the screen.
        when (v?.id) {

            R.id.search_back -> {
                SoundPlayer.playSound(R.raw.gamebuttonclicked)
                finish()
            }
        }
    }

    override fun onListItemClicked(pos: Int) {
        val mBundle = Bundle()
        // pos indexes the adapter's myPlaylistId. If the adapter is null, both the playlist and
        // the id are passed as null.
        mBundle.putStringArrayList("myPlaylist", catAdapter?.myPlaylistId)
        mBundle.putString("videoId", catAdapter?.myPlaylistId?.get(pos))
        mBundle.putBoolean("isRecommendedList", false)
        mBundle.putString("player_language", LanguageConfig.getLanguage())
        ActivityNavigator.getInstance().setVideoPlayerActivity(this, mBundle, false)
    }


    fun setAdapter() {
        // addAll appends to the list, so calling this a second time would duplicate the ids.
        catVideoList?.addAll(VideoDataStore.getInstance().downloadedVideoList)


        // Mobile layouts get one smooth-scrolling horizontal row. Other layouts get a horizontal
        // grid with two rows.
        if (resources?.getBoolean(R.bool.is_mobile) == true) {
            findViewById<RecyclerView>(R.id.my_recycler_view)?.layoutManager = LinearSmoothScrollManager(this, LinearLayoutManager.HORIZONTAL, false)
        } else {
            findViewById<RecyclerView>(R.id.my_recycler_view)?.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
        }


        // The adapter receives the filtered items from getItemList, not the raw id list.
        catAdapter = catVideoList?.let { getItemList(it) }?.let {
            CategoryAdapter2(this, this, it, this)
        }

        // The margin is 8.25% of the screen width, for example 1920 * 0.0825 = 158.
        val margin = (0.0825f * ScreenMetrics.Width).toInt()


        catAdapter?.marginOffset = margin

        // The adapter's view height is set and the adapter attached 10 ms later on the handler's
        // looper. The height is the screen height minus the header.
        Handler().postDelayed({
            catAdapter?.adapViewHeight = ScreenMetrics.Height - headerHeight
            findViewById<RecyclerView>(R.id.my_recycler_view)?.adapter = catAdapter
        }, 10)
    }
}
