/*
 * Turns a tapped local notification's video id into a playlist and opens the player with it.
 * Locked ids stop at an oops dialog. Otherwise the notified id goes first, followed by the other
 * ids from its category in the notification language, and notification type "2" then moves a
 * random id to the front. When the player screen is already in front, RecommendedTask is run with
 * the first id and the language, and RecommendedValues later either refreshes the player's list or
 * navigates. The category name is kept in companion state between the two steps, because the
 * task's result arrives after LocalVideoNotifyPlayVideo has returned.
 */
package app.notification

import android.os.Bundle

import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.activity.CategoryActivity
import com.syvinor.spanishapp.activity.VideoPlayerActivity
import com.syvinor.spanishapp.application.AppController
import com.syvinor.spanishapp.constant.AppConstants
import com.syvinor.spanishapp.manager.ActivityNavigator
import com.syvinor.spanishapp.manager.ApplicationManager
import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.model.VideoPropertyVO
import com.syvinor.spanishapp.utility.CategoryNameUtils
import com.syvinor.spanishapp.utility.CommonUtils

import app.log.AppLogger
import app.tasks.RecommendedTask
import app.tasks.RecommendedTask.RecommendedCallback
import lib.core.app.listener.ActivityCallbacks

import java.util.Random

/**
 * Receives dialog button callbacks through ActivityCallbacks and asynchronous recommendation
 * results through RecommendedCallback.
 */
class LocalNotificationHandler : ActivityCallbacks, RecommendedCallback {

    companion object {
        const val FREE_VIDEO_OOPS_MSG = 1
        const val LOCKED_VIDEO_OOPS_MSG = 2
        private var mInstance: LocalNotificationHandler? = null
        const val tag: String = "CheckLocalNotification"
        /**
         * Holds the category name from the last handled notification so that RecommendedValues can
         * pass it to navigatePlayerScreen after the task completes.
         */
        private var mCategoryName: String = ""
        /**
         * Creates the instance on the first call and returns that same instance on every later
         * call.
         */
        fun getInstance(): LocalNotificationHandler {
            if (mInstance == null) {
                mInstance = LocalNotificationHandler()
            }
            return mInstance!!
        }
    }

    /**
     * The isSubscribeScreenFromPlaylist flag is only logged. Any exception, including the one
     * thrown when the category lookup returns null, is caught and printed, and no screen is
     * opened.
     */
    fun LocalVideoNotifyPlayVideo(mLocalNotifyVideoId: String, isSubscribeScreenFromPlaylist: Boolean) {

        try {
            // Cleared before any check, so the pending id is reset whether or not playback starts.
            AppConstants.LocalNotificationVideoId = null

            AppLogger.logDebug(tag, "mLocalNotifyVideoId $mLocalNotifyVideoId")

            // A locked id ends handling here: only the dialog is shown, and no playlist is built.
            if (VideoDataStore.getInstance().getmLockedIDList().contains(mLocalNotifyVideoId)) {
                AppLogger.logDebug(tag, "Notification videoId is locked video $mLocalNotifyVideoId")
                showOopsDialog(LOCKED_VIDEO_OOPS_MSG)
                return
            }

            val mVideoPropertyList: VideoPropertyVO? = VideoDataStore.getInstance().getVideoPropertyList(mLocalNotifyVideoId)

            // The notified id is always placed first, so it is what navigatePlayerScreen starts
            // with.
            val mVideoList = ArrayList<String>()
            mVideoList.add(mLocalNotifyVideoId)

            if (mVideoPropertyList != null && mVideoPropertyList.videoCategoryName != null) {

                AppLogger.logDebug(tag, "mVideoList LocalNotificationVideoLanguage = " + AppConstants.LocalNotificationVideoLanguage + ",  = " + mVideoPropertyList.videoCategoryName + " ")
                val mCategoryIDList = ArrayList<String>()

                // A null result throws here. The catch below handles it, so navigation is skipped.
                val mList = CategoryNameUtils.getVideoWithCategory(AppConstants.LocalNotificationVideoLanguage, mVideoPropertyList.videoCategoryName)
                        ?: throw NullPointerException()

                mCategoryIDList.addAll(mList)

                if (mCategoryIDList.size > 0) {
                    // Skips the notified id so it appears only once; for example, notified "b"
                    // with category ids [a, b, c] gives [b, a, c].
                    for (categoryId in mCategoryIDList) {
                        if (categoryId != mLocalNotifyVideoId) {
                            mVideoList.add(categoryId)
                        }
                    }
                }


            } else {
                // Without a property or category name the list is emptied, so the size check below
                // blocks navigation.
                mVideoList.clear()
            }

            if (mVideoList.size > 0) {

                AppLogger.logDebug(tag, "LocalNotificationVideoType" + AppConstants.LocalNotificationVideoType + ", " + mVideoList.toString())

                // Type "2" moves a randomly picked video to the front of the list
                if (!CommonUtils.isNullOrEmpty(AppConstants.LocalNotificationVideoType) && AppConstants.LocalNotificationVideoType == "2") {

                    val RANDOM_NUMBER = Random()
                    // With [b, a, c], nextInt(3) returning 2 picks "c", which is removed and
                    // reinserted at index 0, giving [c, b, a].
                    val mRandomNumber = RANDOM_NUMBER.nextInt(mVideoList.size)
                    val videoId = mVideoList[mRandomNumber]
                    mVideoList.remove(videoId)
                    mVideoList.add(0, videoId)

                }


                AppLogger.logDebug(tag, "IsSubscribeScreenFromPlaylist $isSubscribeScreenFromPlaylist")

                // Reset on every call so that a category from an earlier notification is not
                // reused when this video has none.
                mCategoryName = ""
                if (mVideoPropertyList != null && mVideoPropertyList.videoCategoryName != null) {
                    mCategoryName = mVideoPropertyList.videoCategoryName
                }
                navigatePlayerScreen(mVideoList, mCategoryName)

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Expects a non-empty list; only the first id is sent on, either to the task or in the bundle.
     */
    private fun navigatePlayerScreen(filterList: ArrayList<String>, mCategoryName: String) {

        AppLogger.logDebug(tag, "filterList[0] " + filterList[0])
        AppLogger.logDebug(tag, "filterList[1] " + AppConstants.LocalNotificationVideoLanguage)


        // If the player is already showing, recommendations are fetched asynchronously instead,
        // and their result comes back through RecommendedValues.
        if (AppController.getInstance().currentActivity is VideoPlayerActivity) {

            RecommendedTask(this).execute(filterList[0], AppConstants.LocalNotificationVideoLanguage)

        } else {
            val bundle = Bundle()

            bundle.putStringArrayList("myPlaylist", null)

            bundle.putString("videoId", filterList[0])

            // Puts the category name into the txt_certain_category string resource.
            val playingFrom = String.format(AppController.getInstance().getString(R.string.txt_certain_category), mCategoryName)

            bundle.putString("playingFromKey", playingFrom)
            bundle.putBoolean("isRecommendedList", true)
            bundle.putString("player_language", AppConstants.LocalNotificationVideoLanguage)

            ActivityNavigator.getInstance().setVideoPlayerActivity(AppController.getInstance().currentActivity, bundle, false)
        }
    }


    private fun showOopsDialog(mDialogMsg: Int) {

        AppLogger.logDebug(tag, "showOopsDialog type $mDialogMsg")
        // When the app is not in the foreground, no dialog is shown and the request is dropped.
        if (AppConstants.IsAppInForeground) {

            when (mDialogMsg) {

                FREE_VIDEO_OOPS_MSG -> ApplicationManager.getInstance().subscriptionValidation.setActiveInternetView(AppController.getInstance().currentActivity, AppController.getInstance().getString(R.string.al_oops_title), "", AppController.getInstance().getString(R.string.al_notify_video_subs_oops_msg), AppController.getInstance().getString(R.string.al_subscribe_now_btn), "", this, 29012018)
                LOCKED_VIDEO_OOPS_MSG -> ApplicationManager.getInstance().subscriptionValidation.setActiveInternetView(AppController.getInstance().currentActivity, AppController.getInstance().getString(R.string.al_oops_title), "", AppController.getInstance().getString(R.string.al_locked_video_oops_msg), AppController.getInstance().getString(R.string.al_ok_btn), "", this, 30012018)
            }
        }
    }

    /**
     * The type is only logged. When the category screen is in front and its fragment has an
     * adapter, this dismisses any parental-control fragment, clears the pending delete id, calls
     * scheduleNext and refreshes the list.
     */
    override fun OnCancelBtnClickListener(type: Int) {

        AppLogger.logDebug(tag, "showOopsDialog OnCancelBtnClickListener $type")

        if (AppController.getInstance().currentActivity is CategoryActivity) {
            val activity = AppController.getInstance().currentActivity as CategoryActivity
            val fragment = activity.categoryFragment
            if (fragment != null && fragment.mAdapter != null) {

                if (fragment.mParentalControlFragment != null) {
                    fragment.mParentalControlFragment!!.dismiss()
                }

                fragment.mMyDownloadDeleteVideoId = ""
                fragment.scheduleNext()
                activity.categoryFragment.mAdapter.notifyDataSetChanged()
            }

        }


    }

    /**
     * Only logs; no download action is taken.
     */
    override fun OnDialogDownloadBtnClickListener(type: Int) {
        AppLogger.logDebug(tag, "showOopsDialog OnDialogDownloadBtnClickListener $type")
    }

    /**
     * A null or empty result is ignored. If the player is still in front, its list is replaced in
     * place; otherwise the player is opened with the recommended list and the stored category
     * name.
     */
    override fun RecommendedValues(recommendedVideoList: ArrayList<String>?) {
        if (recommendedVideoList != null && recommendedVideoList.size > 0) {

            if (AppController.getInstance().currentActivity is VideoPlayerActivity) {
                val activity = AppController.getInstance().currentActivity as VideoPlayerActivity
                activity.refreshLocalNotifyVideoList(recommendedVideoList, true)
            } else {
                navigatePlayerScreen(recommendedVideoList, mCategoryName)
            }
        }
    }


}
