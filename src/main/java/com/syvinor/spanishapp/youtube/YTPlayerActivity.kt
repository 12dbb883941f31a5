/*
 * Plays a queue of YouTube video ids in a player with a custom control layout, a horizontal
 * thumbnail strip, next and previous buttons, a lock mode and per-video watch-time recording.
 * parseData fills playlist from the launching intent. The video at index mAdapterSelectedPos
 * (which stays 0) is the one playing. Next and end-of-video rotate that entry to the tail and push
 * it onto the head of mPreviousPlayList; previous pops that head back to the front. loadVideo then
 * plays the front entry. The player and CustomPlayerUiController exist only after the listener's
 * onReady, so earlier loadVideo calls only update mCurrentYTId. Watch time starts on UNSTARTED,
 * grows in updateWatchDuration, and is written by videoTimeUpdate on each switch or exit, or
 * parked by tempVideoWatchTime on pause.
 */
package com.syvinor.spanishapp.youtube

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo

import app.log.AppLogger
import app.resource.ResourceHelper
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.activity.AppBaseActivity
import com.syvinor.spanishapp.application.AppController
import com.syvinor.spanishapp.constant.AppConstants
import com.syvinor.spanishapp.customview.ProgressWheel
import com.syvinor.spanishapp.customview.SubOutlineTextView
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.kotlinadapter.PlayerThumbViewAdapter
import com.syvinor.spanishapp.listener.WatchDurationListener
import com.syvinor.spanishapp.manager.ApplicationManager
import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.model.ConfigModel
import com.syvinor.spanishapp.utility.BackgroundMusicPlayer
import com.syvinor.spanishapp.utility.CommonUtils
import com.syvinor.spanishapp.utility.LinearSmoothScrollManager
import com.syvinor.spanishapp.utility.NetworkUtils
import com.syvinor.spanishapp.utility.PreferenceData
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.ThreadUtility
import com.syvinor.spanishapp.utility.ViewUtils
import com.syvinor.spanishapp.utility.VideoWatchStore
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import java.util.ArrayList
import java.util.HashMap


class YTPlayerActivity : AppBaseActivity(), View.OnLongClickListener, View.OnClickListener, YouTubePlayerListener, YouTubePlayerFullScreenListener,
    WatchDurationListener,
    ThumbItemClickListener {
    /**
     * History of played ids, newest at index 0; the previous button removes and replays index 0.
     */
    private var mPreviousPlayList: ArrayList<String>? =
        ArrayList<String>()
    /**
     * Playback queue whose index mAdapterSelectedPos is the current video; every navigation step
     * reorders this list in place rather than moving an index.
     */
    private var playlist: ArrayList<String>? = ArrayList()
    /**
     * Maps a video id to the wall-clock millis when its timing began; a key being present means
     * that id is being timed, and videoTimeUpdate removes it so the same id can be timed again
     * later.
     */
    private val mVideoStartTime: HashMap<String, Long> =
        HashMap<String, Long>()
    var mChuChuLogoHeight = 0
    var mCurrentYTId: String? = null
    /**
     * Set in parseData and reused by setNextPrevParent to centre the buttons in the space above
     * the strip.
     */
    private var mThumbPanelHeight = 0
    /**
     * While true, back presses are ignored, panel taps are disabled and showhide leaves lock_btn
     * hidden.
     */
    var isLockEnabled: Boolean = false
    /**
     * Last whole second reported to updateWatchDuration, used to detect when the second changes.
     */
    private var prevSec = 0
    private var customPlayerUiController: CustomPlayerUiController? = null
    var YTPlayer: YouTubePlayer? = null
    private var mLockMsgTxtView: SubOutlineTextView? = null
    /**
     * Set by videoStartTime and cleared by videoTimeUpdate; both it and a mVideoStartTime entry
     * are needed before a watch is recorded.
     */
    private var mVideoStarted = false
    /**
     * Number of distinct whole-second changes seen since timing of the current video began.
     */
    private var videoTimerCount = 0
    /**
     * Passed to VideoWatchStore as a threshold and compared with videoTimerCount before a pending
     * record is stored.
     */
    private var minimumSecs: Long = 0
    private var durationInSecs: Long = 0
    /**
     * Never reassigned in this class, so the current video is always playlist[0].
     */
    private var mAdapterSelectedPos = 0

    // Moves the selected video to the previous list and to the end of the playlist.
    private fun addVideoToPreviousList() {
        // With playlist [A, B, C] and position 0, A goes to the head of the history and the list
        // becomes [B, C, A]; an empty or null list is left as it is.
        val listSize = if (playlist != null) playlist!!.size else 0
        if (listSize > mAdapterSelectedPos) {
            val currentPlayPos: String? = playlist?.get(mAdapterSelectedPos)
            if (currentPlayPos != null) {
                mPreviousPlayList?.add(0, currentPlayPos)
            }
            // remove drops the first occurrence, so the id reappears only once, at the tail.
            playlist?.remove(currentPlayPos)
            if (currentPlayPos != null) {
                playlist?.add(currentPlayPos)
            }
        }
    }

    /**
     * Null when the list is null or too short for the selected position, which callers treat as
     * nothing to play.
     */
    private val selectedYTId: String?
        get() {
            val listSize = if (playlist != null) playlist!!.size else 0
            return if (listSize > mAdapterSelectedPos) {
                playlist?.get(mAdapterSelectedPos)
            } else null
        }

    /**
     * Switches the player to whatever selectedYTId now returns, after the caller has reordered
     * playlist.
     */
    private fun loadVideo() {
        // Must run before mCurrentYTId changes, because videoTimeUpdate records under the id that
        // is still current, i.e. the outgoing video.
        videoTimeUpdate()
        val videoId: String? = selectedYTId
        if (videoId != null) {
            mCurrentYTId = videoId
            // YTPlayer is null until onReady, so earlier calls change only mCurrentYTId and
            // onReady later loads the front entry itself.
            YTPlayer?.loadVideo(videoId, 0.0f)
        }
        if (customPlayerUiController != null) {
            customPlayerUiController!!.resetProgress()
        }
        if (customPlayerUiController?.getPlayerTracker() != null) {
            val playerState: PlayerConstants.PlayerState? =
                customPlayerUiController?.getPlayerTracker()?.state
            // loadVideo starts playback, so a button still drawn for the paused state is switched
            // to the pause icon.
            if (playerState == PlayerConstants.PlayerState.PAUSED) {
                findViewById<ImageButton>(R.id.play_pause_button).background =
                    ResourceHelper.IconCompoundHelper.getDrawable(
                        this,
                        R.drawable.ic_vp_pause_normal
                    )
            }
        }
        // Refreshes the strip with the new order and scrolls it back to the first item.
        setVideoPanelPos()
        // && binds tighter than ||: the previous button hides for a one-item queue, or for a
        // longer queue with empty history. Example: [A, B] with no history hides it; after one
        // next the history is [A] and it shows. A null list shows it.
        if (playlist != null && playlist!!.size == 1 || (if (playlist != null) playlist!!.size else 0) > 1
            && mPreviousPlayList != null && mPreviousPlayList!!.size == 0
        ) {
            findViewById<ImageView>(R.id.prev_button).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.prev_button).visibility = View.VISIBLE
        }
    }

    /**
     * Sizes the home and both lock buttons to 75% of the header height and keeps the back-button
     * drawable's aspect ratio. Example: header 100 gives height 75; a 60×40 drawable gives width
     * 75 / 40 × 60 = 112; margin 20% gives 15. With no drawable, 75 / 0 × 0 is NaN and converts to
     * width 0.
     */
    private fun measureMenuButton() {
        val newDrawable: Drawable? =
            ContextCompat.getDrawable(this,
                R.drawable.game_selector_backbutton)
        val buttonHeight: Int = (AppConstants.mMenuHeaderHeight * 0.75f).toInt()
        val buttonWidth =
            (buttonHeight.toFloat() / (newDrawable?.intrinsicHeight ?: 0) * (newDrawable?.intrinsicWidth
                ?: 0)).toInt()
        val buttonMargin = (0.20 * buttonHeight).toInt()
        LayoutParamsHelper.setRelativeLayoutParams(
            findViewById<ImageButton>(R.id.home_btn),
            buttonWidth,
            buttonHeight,
            buttonMargin,
            buttonMargin
        )
        LayoutParamsHelper.setRelativeLayoutParams(
            findViewById<ImageButton>(R.id.lock_btn),
            buttonWidth,
            buttonHeight,
            0,
            buttonMargin,
            buttonMargin
        )
        LayoutParamsHelper.setRelativeLayoutParams(
            findViewById<ImageButton>(R.id.lock_btn_long_press),
            buttonWidth,
            buttonHeight,
            0,
            buttonMargin,
            buttonMargin
        )
        // The unlock hint is given the width of its own text plus 5%, at the same height as the
        // buttons.
        mLockMsgTxtView =
            findViewById<SubOutlineTextView>(R.id.id_message_key_text)
        mLockMsgTxtView?.setOutLineColor(ContextCompat.getColor(this,
            R.color.black_main))
        val textWidth: Int =
            CommonUtils.getWidthOfText(mLockMsgTxtView, getString(R.string.vp_hint_unlock))
        LayoutParamsHelper.setRelativeLayoutParams(
            mLockMsgTxtView,
            (textWidth * 1.05f).toInt(),
            buttonHeight,
            0,
            buttonMargin,
            buttonMargin
        )
    }

    /**
     * Builds playlist from the intent's "player_property" bundle, sizes the thumbnail strip and
     * attaches its adapter. Without that bundle it returns with an empty playlist and no adapter.
     */
    private fun parseData() {
        // Cleared first so a repeated call does not append the same ids twice.
        if ((if (playlist != null) playlist!!.size else 0) > 0) {
            playlist?.clear()
        }
        if (intent?.getBundleExtra("player_property") == null) return
        val videoId: String? =
            intent?.getBundleExtra("player_property")
                ?.getString("videoId")
        val recVideos: ArrayList<String>? = intent?.getBundleExtra("player_property")
            ?.getStringArrayList("myPlaylist")
        if (recVideos != null) playlist?.addAll(recVideos)
        // The requested video is played first.
        if (videoId != null && playlist != null && playlist!!.contains(videoId)) {
            playlist?.remove(videoId)
            playlist?.add(0, videoId)
        }
        // Height of a 16:9 frame whose width is the screen width divided by 1.6. Example: width
        // 1600 gives 1000, then 1000 / 16 × 9 = 562.
        val videoHeight: Int = ((ScreenMetrics.Width / 1.6f).toInt() / 16.0f * 9.0f).toInt()
        val panelRatio = if (resources?.getBoolean(R.bool.is_mobile) == true) 0.275f else 0.30f
        // The strip takes 27.5% (mobile) or 30% of the screen height, but no more than what is
        // left below that frame. Example: height 900 × 0.30 = 270, and 900 − 562 = 338, so 270 is
        // kept.
        mThumbPanelHeight = (ScreenMetrics.Height * panelRatio).toInt()
        if (ScreenMetrics.Height - videoHeight < mThumbPanelHeight) {
            mThumbPanelHeight = ScreenMetrics.Height - videoHeight
        }
        val adapter: PlayerThumbViewAdapter? =
            playlist?.let {
                PlayerThumbViewAdapter(it,
                    3,
                    0,
                    mThumbPanelHeight,
                    this,
                    this)
            }
        val thumb_recyclerview: RecyclerView =
            findViewById<RecyclerView>(R.id.thumb_recyclerview)
        // The same strip is looked up again below; all these calls refer to one RecyclerView.
        thumb_recyclerview.setLayoutManager(
            LinearSmoothScrollManager(this, 0, false))
        findViewById<RecyclerView>(R.id.thumb_recyclerview).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.thumb_recyclerview).adapter = adapter
        // Lays the player out for full screen, matching the enterFullScreen call made in onCreate.
        playerFullScreenParam(true)
    }

    /**
     * Runs on leaving full screen. It lays out the prev/next row at 90% of the screen width,
     * centred. Example: 1600 × 900, mobile, strip 270: buttons 204 px, left margin (1600 − 1440) /
     * 2 = 80, top (900 − 270 − 204) / 2 = 213.
     */
    private fun setNextPrevParent() {
        val Width: Int = (ScreenMetrics.Width * 0.90f).toInt()
        val buttonSize: Int = if (resources.getBoolean(R.bool.is_mobile)
        ) (ScreenMetrics.Width * 0.1276f).toInt() else (ScreenMetrics.Width * 0.09375f).toInt()
        LayoutParamsHelper.initParams(findViewById<ImageView>(R.id.prev_button),
            buttonSize,
            buttonSize)
        LayoutParamsHelper.initParams(findViewById<ImageView>(R.id.next_button),
            buttonSize,
            buttonSize)
        LayoutParamsHelper.initParams(findViewById<RelativeLayout>(R.id.id_next_prev_parent),
            Width,
            0,
            (ScreenMetrics.Width - Width) / 2,
            ((ScreenMetrics.Height - mThumbPanelHeight - buttonSize) / 2.0f).toInt())
        findViewById<ImageView>(R.id.prev_button).setOnClickListener(this)
        findViewById<ImageView>(R.id.next_button).setOnClickListener(this)
        // The lock buttons and the home button share onClick; the long-press lock button also gets
        // onLongClick, which is the only way to unlock.
        findViewById<ImageButton>(R.id.lock_btn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.lock_btn_long_press).setOnClickListener(this)
        findViewById<ImageButton>(R.id.lock_btn_long_press).setOnLongClickListener(this)
        findViewById<ImageButton>(R.id.home_btn).setOnClickListener(this)
        showhide(true)
    }

    /**
     * Pushes the reordered playlist into the adapter, then after a delay smooth-scrolls to
     * position 0, where the current video now sits. Any exception is printed and otherwise
     * ignored.
     */
    private fun setVideoPanelPos() {
        try {
            if (findViewById<RecyclerView>(R.id.thumb_recyclerview).adapter != null) {
                playlist?.let {
                    (findViewById<RecyclerView>(
                        R.id.thumb_recyclerview
                    ).adapter as PlayerThumbViewAdapter).refreshList(it)
                }
            }
            ThreadUtility.invokeOnUiThread(object : Runnable {
                override fun run() {
                    // The adapter is checked again inside the delayed task because the strip could
                    // still be without one, as when parseData returned early.
                    if (findViewById<RecyclerView>(R.id.thumb_recyclerview).adapter == null) return
                    val firstVisiblePosition: Int =
                        0
                    findViewById<RecyclerView>(
                        R.id.thumb_recyclerview
                    ).smoothScrollToPosition(firstVisiblePosition)
                }
            }, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows or hides the navigation row, the thumbnail frame and the home button together. While
     * locked, lock_btn is left alone so it stays hidden; lock_btn_long_press is never touched
     * here.
     */
    private fun showhide(showVisible: Boolean) {
        ViewUtils.showHideView(
            findViewById<RelativeLayout>(R.id.id_next_prev_parent),
            showVisible)
        ViewUtils.showHideView(findViewById<RelativeLayout>(R.id.id_vp_fullscreen_thumb_Frame_lyt),
            showVisible)
        ViewUtils.showHideView(findViewById<ImageButton>(R.id.home_btn), showVisible)
        if (!isLockEnabled) {
            ViewUtils.showHideView(findViewById<ImageButton>(R.id.lock_btn), showVisible)
        }
    }

    // Stores the current watch data so it can be sent if the app is closed from the background.
    private fun tempVideoWatchTime() {
        val configModel: ConfigModel = ConfigModel.getInstance()
        if (!configModel.isVideoAnanlyticsBySession) {
            return
        }
        // Each guard ends the call without storing anything: analytics off, too few counted
        // seconds, or no current id.
        if (videoTimerCount < minimumSecs) return
        if (CommonUtils.isNullOrEmpty(mCurrentYTId)) return
        // Overwrites any earlier pending record; homeClick removes it.
        VideoWatchStore.setPendingWatch(mCurrentYTId, videoTimerCount, minimumSecs)
    }

    /**
     * Normal and unlocked thumbnail taps both go through thumbItemClicked.
     */
    override fun OnThumbItemClickListener(mItemPos: Int) {
        thumbItemClicked(mItemPos)
    }

    /**
     * Moves the tapped thumbnail to the front and plays it, keeping the old current video in
     * history. Example: [A, B, C], tap 2 (C): history gets A, the list becomes [B, C, A], then C
     * is moved to the front, giving [C, B, A]. Without a connection it shows a dialog and changes
     * nothing.
     */
    private fun thumbItemClicked(po: Int) {
        AppLogger.logDebug(TAG, "OnThumbItemClickListener:thumbItemClicked:$po")
        if (!NetworkUtils.getInstance().checkInternetConnection(this)) {
            ApplicationManager.getInstance().getSubscriptionValidation()
                .setActiveInternetView(
                    this,
                    getString(R.string.al_act_internet_req_title),
                    "",
                    getString(R.string.al_internet_req_try_again_msg),
                    getString(R.string.al_ok_btn),
                    "",
                    null,
                    1029)
            return
        }
        // Read before addVideoToPreviousList, because that rotation shifts every index the adapter
        // showed.
        val currentPlayPos: String? = playlist?.get(po)
        addVideoToPreviousList()
        playlist?.remove(currentPlayPos)
        if (currentPlayPos != null) {
            playlist?.add(0, currentPlayPos)
        }
        loadVideo()
    }

    override fun OnUnlockThumbItemClickListener(mItemPos: Int) {
        thumbItemClicked(mItemPos)
    }

    /**
     * Closes the player: clears the stored preference key, records the current video's watch time,
     * sets the result code and finishes.
     */
    fun homeClick() {
        if (PreferenceData.getInstance().IsKeyContains("BG_FROM_VP_AND_CLR_THE_APP")) {
            PreferenceData.getInstance().removeKey("BG_FROM_VP_AND_CLR_THE_APP")
        }
        videoTimeUpdate()
        setResult(20193)
        finish()
    }

    override fun onApiChange(youTubePlayer: YouTubePlayer) {
        AppLogger.logDebug(TAG, "onApiChange::")
    }

    override fun onBackPressed() {
        // While locked, back does nothing; otherwise homeClick has already finished the activity
        // before the default handling runs.
        if (isLockEnabled) return else homeClick()
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        val id: Int? = v?.id
        if (id != null) {
            if (id == R.id.home_btn) {
                homeClick()
            } else if (id == R.id.lock_btn) {
                // Locking forces full screen, disables panel taps and swaps lock_btn for the
                // long-press button, so only a long press can unlock.
                if (!isLockEnabled) {
                    isLockEnabled = true
                    customPlayerUiController?.panelClickEnable(false)
                    findViewById<YouTubePlayerView>(R.id.youtube_player_view).enterFullScreen()
                    ViewUtils.showHideView(findViewById<ImageButton>(R.id.lock_btn),
                        false)
                    ViewUtils.showHideView(
                        findViewById<ImageButton>(R.id.lock_btn_long_press),
                        true)
                }
            } else if (id == R.id.lock_btn_long_press) {
                // A short tap while locked flashes the unlock hint, fading it over 1000 ms; the
                // end action restores alpha 1 and hides the view so the next tap can start again.
                if (findViewById<YouTubePlayerView>(R.id.youtube_player_view).isFullScreen()
                    && isLockEnabled
                ) {
                    mLockMsgTxtView!!.visibility = View.VISIBLE
                    mLockMsgTxtView!!.alpha = 1F
                    mLockMsgTxtView!!.animate()
                        .alpha(0F)
                        .setDuration(1000)
                        .withEndAction {
                            mLockMsgTxtView!!.alpha = 1F
                            mLockMsgTxtView!!.visibility = View.GONE
                        }
                }
            } else if (id == R.id.next_button) {
                // Offline: the loading spinner is hidden and the internet dialog is shown, without
                // changing the queue.
                if (!NetworkUtils.getInstance()
                        .checkInternetConnection(this@YTPlayerActivity)
                ) {
                    val progressWheel: ProgressWheel? =
                        findViewById<ProgressWheel>(R.id.id_animated_indicator)
                    progressWheel?.setVisibility(View.GONE)
                    val errMsg: String = getString(R.string.al_internet_req_try_again_msg)
                    ApplicationManager.getInstance().getSubscriptionValidation()
                        .setActiveInternetView(
                            this@YTPlayerActivity,
                            getString(R.string.al_act_internet_req_title),
                            "",
                            errMsg,
                            getString(R.string.al_ok_btn),
                            "",
                            null,
                            1029)
                    return
                }
                // Same rotation as the end of a video: the current id goes to history and the
                // tail, and the new front plays.
                addVideoToPreviousList()
                loadVideo()
            } else if (id == R.id.prev_button) {
                if (!NetworkUtils.getInstance()
                        .checkInternetConnection(this@YTPlayerActivity)
                ) {
                    val progressWheel: ProgressWheel? =
                        findViewById<ProgressWheel>(R.id.id_animated_indicator)
                    progressWheel?.setVisibility(View.GONE)
                    val errMsg: String = getString(R.string.al_internet_req_try_again_msg)
                    ApplicationManager.getInstance().getSubscriptionValidation()
                        .setActiveInternetView(
                            this@YTPlayerActivity,
                            getString(R.string.al_act_internet_req_title),
                            "",
                            errMsg,
                            getString(R.string.al_ok_btn),
                            "",
                            null,
                            1029)
                    return
                }
                // Pops the newest history id and puts it back at the front. Example: list [B, C,
                // A], history [A]: A leaves the history, the list becomes [B, C] and then [A, B,
                // C]. With empty history, loadVideo restarts the current front video from 0.
                if ((if (mPreviousPlayList != null) mPreviousPlayList!!.size else 0) > 0) {
                    val currentPlayPos: String? = mPreviousPlayList?.get(0)
                    mPreviousPlayList?.remove(currentPlayPos)
                    playlist?.remove(currentPlayPos)
                    if (currentPlayPos != null) {
                        playlist?.add(0, currentPlayPos)
                    }
                }
                loadVideo()
            }
        }
    }

    /**
     * Registers the player with the activity lifecycle, enters full screen with the custom control
     * layout, and adds the listener that creates the controller on onReady. It also counts this
     * player session in preferences, then sizes the buttons and reads the playlist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_ui_example)
        val categoryVO: VideoDataStore = VideoDataStore.getInstance()
        if (categoryVO.getPlistData() == null) {
            finish()
        }
        // Offline at start: the spinner is hidden, since no onReady or onError may arrive to hide
        // it.
        if (!NetworkUtils.getInstance().checkInternetConnection(this@YTPlayerActivity)) {
            val progressWheel: ProgressWheel? =
                findViewById<ProgressWheel>(R.id.id_animated_indicator)
            progressWheel?.setVisibility(View.GONE)
        }
        AppConstants.mCurrentSessionPlayerCalled = true
        // Adds one to the stored "video_session_count", starting at 1 when the key is absent.
        if (PreferenceData.getInstance().IsKeyContains("video_session_count")) {
            val video_session_count: Int =
                PreferenceData.getInstance().getData("video_session_count")
            PreferenceData.getInstance().setData("video_session_count", video_session_count + 1)
        } else {
            PreferenceData.getInstance().setData("video_session_count", 1)
        }
        val youTubePlayerView: YouTubePlayerView =
            findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        lifecycle.addObserver(youTubePlayerView)
        youTubePlayerView.enterFullScreen()
        // Replaces the player's default controls with custom_player_ui; the returned view is
        // handed to the controller in onReady.
        val customPlayerUi: View = youTubePlayerView.inflateCustomPlayerUi(R.layout.custom_player_ui)
        youTubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
                val progressWheel: ProgressWheel? =
                    findViewById<ProgressWheel>(R.id.id_animated_indicator)
                progressWheel?.visibility = View.GONE
            }

            // Playback can only begin here: the player reference and controller are created, the
            // controller is registered with both the player and the view, and the front playlist
            // id is loaded.
            override fun onReady(initializedYouTubePlayer: YouTubePlayer) {
                this@YTPlayerActivity.YTPlayer = initializedYouTubePlayer
                customPlayerUiController =
                    CustomPlayerUiController(
                        this@YTPlayerActivity,
                        customPlayerUi,
                        initializedYouTubePlayer,
                        youTubePlayerView,
                        this@YTPlayerActivity
                    )
                customPlayerUiController?.let {
                    initializedYouTubePlayer.addListener(it)
                    youTubePlayerView.addYouTubePlayerListener(it as YouTubePlayerListener)
                }
                val videoId: String? = selectedYTId
                if (videoId != null) {
                    mCurrentYTId = videoId
                    // loadOrCueVideo decides from the lifecycle state whether to start playback or
                    // only cue the video.
                    initializedYouTubePlayer.loadOrCueVideo(lifecycle, videoId, 0.0f)
                }
                val progressWheel: ProgressWheel? =
                    findViewById<ProgressWheel>(R.id.id_animated_indicator)
                progressWheel?.visibility = View.GONE
            }

            override fun onStateChange(
                youTubePlayer: YouTubePlayer,
                state: PlayerConstants.PlayerState,
            ) {
                // A finished video advances exactly like the next button, but without the
                // connection check. UNSTARTED marks a newly loaded video and starts its timing.
                if (state == PlayerConstants.PlayerState.ENDED) {
                    addVideoToPreviousList()
                    loadVideo()
                }
                if (state == PlayerConstants.PlayerState.UNSTARTED) {
                    videoStartTime()
                }
            }
        })
        // The activity is also registered as a view listener; its own callbacks below only log.
        youTubePlayerView.addYouTubePlayerListener(this as YouTubePlayerListener)
        YTPlayer?.addListener(this)
        // Lets the view initialise the player by itself, which eventually triggers the onReady
        // above.
        youTubePlayerView.enableAutomaticInitialization = true
        measureMenuButton()
        // Runs after the listener registrations, because onReady reads selectedYTId from the
        // playlist filled here.
        parseData()
    }

    /**
     * This callback and the other logging-only overrides below satisfy YouTubePlayerListener;
     * playback logic lives in the onCreate listener and the controller.
     */
    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        AppLogger.logDebug(TAG, "onCurrentSecond::")
    }

    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
        AppLogger.logDebug(TAG, "onError::")
    }

    /**
     * Unlocks: leaves full screen, re-enables panel taps and swaps the long-press button back for
     * lock_btn. Returning false leaves the long press unconsumed, so the following click reaches
     * onClick, which then finds the lock off and shows no hint.
     */
    override fun onLongClick(v: View): Boolean {
        if (v.id == R.id.lock_btn_long_press) {
            findViewById<YouTubePlayerView>(R.id.youtube_player_view).exitFullScreen()
            customPlayerUiController?.panelClickEnable(true)
            isLockEnabled = false
            ViewUtils.showHideView(findViewById<ImageButton>(R.id.lock_btn), true)
            ViewUtils.showHideView(findViewById<ImageButton>(R.id.lock_btn_long_press),
                false)
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        AppConstants.IsAppInForeground = false
        // The pending record is saved on every pause that is not a finish, so the watch time
        // survives the app being closed from the background.
        if (!isFinishing) tempVideoWatchTime()
    }

    override fun onPlaybackQualityChange(
        youTubePlayer: YouTubePlayer,
        playbackQuality: PlayerConstants.PlaybackQuality,
    ) {
        AppLogger.logDebug(TAG, "onPlaybackQualityChange::")
    }

    override fun onPlaybackRateChange(
        youTubePlayer: YouTubePlayer,
        playbackRate: PlayerConstants.PlaybackRate,
    ) {
        AppLogger.logDebug(TAG, "onPlaybackRateChange::")
    }

    override fun onReady(youTubePlayer: YouTubePlayer) {
        AppLogger.logDebug(TAG, "onReady::")
    }

    /**
     * Stops background music, marks the app as foreground and registers this activity as current.
     * A video left paused resumes and its button shows the pause icon.
     */
    override fun onResume() {
        AppConstants.IsStartBgMusic = false
        super.onResume()
        BackgroundMusicPlayer.getInstance().pauseMusic()
        setRequestedOrientation(6)
        AppConstants.IsAppInForeground = true
        AppController.getInstance().setCurrentActivity(this)
        if (customPlayerUiController?.getPlayerTracker() != null) {
            val playerState: PlayerConstants.PlayerState? =
                customPlayerUiController?.getPlayerTracker()?.state
            if (playerState == PlayerConstants.PlayerState.PAUSED) {
                YTPlayer?.play()
                findViewById<ImageButton>(R.id.play_pause_button).background =
                    ResourceHelper.IconCompoundHelper.getDrawable(
                        this,
                        R.drawable.ic_vp_pause_normal
                    )
            }
        }
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        // ENDED is handled by the listener added in onCreate; handling it here as well skipped a
        // video.
    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
        AppLogger.logDebug(TAG, "onVideoDuration::")
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
        AppLogger.logDebug(TAG, "onVideoId::")
    }

    override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {
        AppLogger.logDebug(TAG, "onVideoLoadedFraction::")
    }

    /**
     * Entering full screen hides lock_btn and all navigation controls and stretches the player
     * frame.
     */
    override fun onYouTubePlayerEnterFullScreen() {
        ViewUtils.showHideView(findViewById<ImageButton>(R.id.lock_btn), false)
        playerFullScreenParam(true)
        showhide(false)
    }

    /**
     * Leaving full screen restores lock_btn, swaps the black background for the image, and re-lays
     * and shows the navigation row through setNextPrevParent.
     */
    override fun onYouTubePlayerExitFullScreen() {
        ViewUtils.showHideView(findViewById<ImageButton>(R.id.lock_btn), true)
        playerFullScreenParam(false)
        setNextPrevParent()
    }

    /**
     * In full screen, the player frame spans the screen width at 16:9 and is centred vertically on
     * black. Example: 1600 × 1000 gives height 900 and margins 50; 1600 × 800 gives height 900 and
     * a clamped margin of 0. Otherwise only the background image changes and the zero sizes are
     * only logged.
     */
    fun playerFullScreenParam(fullScreen: Boolean) {
        val mVideoFrameWidth: Int
        val mVideoFrameHeight: Int
        val margin: Int
        if (fullScreen) {
            mVideoFrameWidth = ScreenMetrics.Width
            mVideoFrameHeight = (mVideoFrameWidth / 16.0f * 9.0f).toInt()
            val topMargin = ((ScreenMetrics.Height - mVideoFrameHeight) / 2.0f).toInt()
            margin = if (topMargin > 0) topMargin else 0
            LayoutParamsHelper.initParams(findViewById<LinearLayout>(R.id.player_parent),
                mVideoFrameWidth, mVideoFrameHeight, 0, margin, 0, margin)
            val root = findViewById<RelativeLayout>(R.id.rootbg)
            root.setBackgroundColor(Color.BLACK)
        } else {
            mVideoFrameWidth = 0
            mVideoFrameHeight = 0
            margin = 0
            val bgImgLayout: RelativeLayout =
                findViewById<RelativeLayout>(R.id.rootbg)
            bgImgLayout.background =
                ResourceHelper.IconCompoundHelper.getDrawable(this, R.drawable.ic_vp_bg)
        }
        AppLogger.logDebug(TAG,
            "onReady mVideoFrameWidth:: $mVideoFrameWidth, mVideoFrameHeight:: $mVideoFrameHeight, margin:: $margin")
    }

    // Counts each new whole second of playback.
    override fun updateWatchDuration(sec: Float) {
        // Example: reports 3.2, 3.7 and 4.1 add 1 for 3 and 1 for 4. A seek from 10 to 60 adds
        // only 1, since changes are counted, not elapsed seconds.
        val seconds = sec.toInt()
        if (prevSec != seconds) {
            videoTimerCount++
        }
        prevSec = seconds
    }

    /**
     * Starts timing only for the first UNSTARTED of an id not already timed, resetting the second
     * counter; repeats before videoTimeUpdate are ignored.
     */
    private fun videoStartTime() {
        val configModel: ConfigModel = ConfigModel.getInstance()
        if (!configModel.isVideoAnanlyticsBySession) {
            return
        }
        val currentPlayYTVideoId: String? =
            mCurrentYTId
        if (currentPlayYTVideoId != null && !mVideoStartTime.containsKey(
                currentPlayYTVideoId)
        ) {
            mVideoStarted = true
            videoTimerCount = 0
            mVideoStartTime[currentPlayYTVideoId] = System.currentTimeMillis()
        }
    }

    // Ends tracking of the current video and stores its watch time in the background.
    private fun videoTimeUpdate() {
        val configModel: ConfigModel = ConfigModel.getInstance()
        if (!configModel.isVideoAnanlyticsBySession) {
            return
        }
        if (CommonUtils.isNullOrEmpty(mCurrentYTId)) {
            return
        }
        val currentPlayYTVideoId: String? =
            mCurrentYTId
        // Both flags must hold. The counted seconds are stored as durationInSecs and the counter
        // is reset, so a later call for the same video writes nothing more.
        if (mVideoStarted) {
            if (mVideoStartTime.containsKey(currentPlayYTVideoId)) {
                durationInSecs = videoTimerCount.toLong()
                videoTimerCount = 0
                mVideoStarted = false
                mVideoStartTime.remove(currentPlayYTVideoId)
                VideoWatchStore.insertWatch(currentPlayYTVideoId, durationInSecs, minimumSecs)
            }
        }
    }

    companion object {
        /**
         * Tag used for every debug log in this activity.
         */
        val TAG: String = "YTPlayerActivity"
    }
}
