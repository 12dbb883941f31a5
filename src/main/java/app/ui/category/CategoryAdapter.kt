/*
 * Shows a grid of video cards for a category or download page from a mixed list, binding only
 * VideoDataClass entries and leaving other items as freshly inflated cards. Each
 * CategoryViewHolder works out its own sizes from ScreenMetrics, sizes its card and builds a popup
 * menu once when it is created; onBindViewHolder then sets ribbons, borders, the offline label and
 * download progress from VideoDataStore, AppConstants and PreferenceData. Card and popup taps go
 * through the holder's onClick to PlayListListener, which receives the video id and usually the
 * holder. refreshPlaylistAdapter and filterPublishResult replace the list and the parallel
 * myPlaylistId, then call videoNotFound to report the result and show or hide the not-found text.
 */
package app.ui.category

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView

import com.syvinor.spanishapp.model.LanguageConfig
import lib.core.app.listener.PlayListListener
import app.log.AppLogger
import app.resource.ResourceHelper

import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.constant.AppConstants
import com.syvinor.spanishapp.customview.AnimatedRelativeLayout
import com.syvinor.spanishapp.customview.CustomTextView
import com.syvinor.spanishapp.customview.GlideImageView
import com.syvinor.spanishapp.customview.ProgressWheel
import com.syvinor.spanishapp.customview.SearchFilter
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.manager.DeviceHelper
import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.model.VideoDataClass
import com.syvinor.spanishapp.utility.RoundedCornersTransformation
import com.syvinor.spanishapp.utility.DrawableUtils
import com.syvinor.spanishapp.utility.PreferenceData
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.SoundPlayer
import com.syvinor.spanishapp.utility.ViewUtils.showHideView

/**
 * Adapter over a mixed list. Only VideoDataClass entries are bound as video cards. myPlaylistId
 * mirrors their ids in list order and feeds SearchFilter and the listener.
 */
class CategoryAdapter(
    val context: Context,
    var mPlayListListener: PlayListListener,
    private var itemList: ArrayList<Any?>,
    private var mVideoNotFoundTxt: TextView?,
    var isDownloadPage: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>(), Filterable, SearchFilter.FilterCallback {
    /**
     * Builds every size, the popup window and the click wiring once per holder, so binding only
     * changes content and visibility. Because the outer class's cornerRadius and strokeSize are
     * used here, the adapter's init block has already run before any holder exists.
     */
    inner class CategoryViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        /**
         * Eight copies of cornerRadius, one pair per corner, used for the card background here and
         * again when onBindViewHolder redraws it.
         */
        var cornerRadii: FloatArray
        val videoTittleTxt: TextView? = itemView.findViewById(R.id.video_tittle_txt)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        /**
         * Overwritten during init. The final value is derived from the card width and is the
         * height onBindViewHolder passes to resize().
         */
        var mThumbHeight = 0
         /**
          * Total card height: the thumbnail plus 28% for the title bar, for example 194 + 54 =
          * 248.
          */
         var mPanelViewHeight = 0
        var mThumbWidth = 0
        val cardView: RelativeLayout = itemView.findViewById(R.id.card_view)
        /**
         * Created empty and filled in init with a phone or tablet layout. onClick compares clicked
         * views against children of its content view, and onBindViewHolder rewrites its title only
         * while it is not showing.
         */
        val popupWindow: PopupWindow? = PopupWindow()
        var tittleBarHeight = 0
        /**
         * Resolved once from LanguageConfig's colour resource; onBindViewHolder uses it, at alpha
         * 90 of 255, for the card border on the download page.
         */
        val primaryColor: Int

        init {
            primaryColor = ContextCompat.getColor(
                context,
                LanguageConfig.getInstance().mLangPrimaryColor
            )
            val mView1 = itemView.findViewById<AnimatedRelativeLayout?>(R.id.cat_root)
            if (mView1 != null) {
                // A sound resource of 0 is passed to the card root, when that view exists in the
                // layout.
                mView1.setClickSoundRes(0)
            }
            val ratio =
                if (ScreenMetrics.DeviceInch < 4) 2.0f else 3.0f // two spans below 4 inches, three otherwise
            // The same listener handles the whole card, the menu icon and the delete button.
            // onClick tells them apart by comparing view references.
            itemView.setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.pop_up_text).setOnClickListener(this)
            itemView.findViewById<ImageView>(R.id.manage_grid_delete_btn).setOnClickListener(this)
            // Worked example with a screen width of 1080 and ratio 3: mPanelWidthT is 360,
            // mPanelWidthNew is 345.6, and cellSpaceMargin is (360 - 345.6) / 2 = 7.
            val mPanelWidthT = ScreenMetrics.Width / ratio
            val mPanelWidthNew = mPanelWidthT * 0.96f
            val cellSpaceMargin = ((mPanelWidthT - mPanelWidthNew) / 2).toInt()
            // First pass of the 1.777 width-to-height ratio: 345.6 / 1.777 = 194. That gives
            // mPanelWidth 344, mPanelViewHeight 248 and mMargin (248 - 194) / 10 = 5.
            mThumbHeight = (mPanelWidthNew / 1.777f).toInt()
            val mPanelWidth = (mThumbHeight * 1.777f).toInt()
            mPanelViewHeight = (mThumbHeight + mThumbHeight * 0.28f).toInt()
            val mMargin = ((mPanelViewHeight - mThumbHeight) / 10.0f).toInt()
            // The card is 93.8% of the panel (344 gives 322). The thumbnail is then sized again
            // from the card width: height 322 / 1.77777 = 181, width 321 + 2 = 323.
            val mCardViewWidth = (mPanelWidth * 0.938f).toInt()
            mThumbHeight = (mCardViewWidth / 1.77777f).toInt()
            mThumbWidth = (mThumbHeight * 1.77777f).toInt() + 2

            // The space left under the thumbnail after two margins, for example 248 - (181 + 10) =
            // 57. The title, menu icon and popup title all use this height.
            tittleBarHeight = mPanelViewHeight - (mThumbHeight + mMargin * 2)

            // Written into the adapter-wide strokeSize by every holder that is created. Each
            // holder computes it from the same screen metrics, so the value is the same each time
            // (323 * 0.006 = 1).
            strokeSize = (mThumbWidth * 0.006).toInt()
            AppLogger.logDebug(
                TAG,
                "mPanelWidthT " + mPanelWidthNew + ", mPanelHeight " + mThumbHeight + ", mPanelWidth " + mPanelWidth + ", mMargin " + mMargin + ", " +
                        "mCardViewHeight " + mPanelViewHeight + ", cellSpaceMargin " + cellSpaceMargin
            )
            // The outer item takes mPanelWidth and mPanelViewHeight, plus cellSpaceMargin values
            // on the sides and double that at the last position.
            LayoutParamsHelper.initParams(
                itemView,
                mPanelWidth,
                mPanelViewHeight,
                cellSpaceMargin,
                0,
                0,
                cellSpaceMargin * 2
            )
            // The card is 92.5% of the panel height, so the item's own box shows a gap below the
            // card.
            LayoutParamsHelper.initParams(
                itemView.findViewById(R.id.card_view),
                mCardViewWidth,
                (mPanelViewHeight * 0.925f).toInt()
            )

            // PROgess wheel
            val progressHeightWidth = (mThumbHeight * 0.2f).toInt()
            val progressHeight = (mThumbHeight * 0.3f).toInt()
            val progressLeft = ((mCardViewWidth - mThumbHeight * 0.2f) / 2.0f).toInt()
            val progressTop = ((mThumbHeight - mThumbHeight * 0.2f) / 2.0f).toInt()
            val progressWheel = itemView.findViewById<ProgressWheel>(R.id.progress_wheel)
            LayoutParamsHelper.initParams(
                progressWheel,
                progressHeightWidth,
                progressHeight,
                progressLeft,
                progressTop
            )

            // Reset to 0 by 0 here, while resize() below gives the image view the thumbnail size
            // it loads at.
            LayoutParamsHelper.initParams(itemView.findViewById(R.id.video_thumb_img), 0, 0)
            itemView.findViewById<GlideImageView>(R.id.video_thumb_img)
                .resize(mThumbWidth, mThumbHeight)
                .setCornerRadius(cornerRadius, RoundedCornersTransformation.CornerType.TOP)
            cornerRadii = floatArrayOf(
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                cornerRadius.toFloat()
            )
            // The base background has no stroke. On the download page, onBindViewHolder replaces
            // it with a stroked version using the same radii.
            itemView.findViewById<View>(R.id.card_view).background =
                DrawableUtils.draw(
                    ResourceHelper.getColorDrawable(
                        context,
                        R.color.cat_bottom_panel
                    ), 0, 0, cornerRadii
                )
            // A bar 2% of the card width tall, placed along the bottom edge of the thumbnail.
            LayoutParamsHelper.initParams(
                itemView.findViewById(R.id.progress_bar),
                mCardViewWidth,
                (mCardViewWidth * 0.02).toInt(),
                0,
                mThumbHeight - (mCardViewWidth * 0.02).toInt()
            )
            // The title takes 83% of the card width and the menu icon the last 15% from 85%, both
            // on the title bar row starting at mThumbHeight.
            LayoutParamsHelper.initParams(
                itemView.findViewById(R.id.video_tittle_txt),
                (mCardViewWidth * 0.83f).toInt(),
                tittleBarHeight,
                (mCardViewWidth * 0.02).toInt(),
                mThumbHeight
            )

            LayoutParamsHelper.initParams(
                itemView.findViewById(R.id.pop_up_text),
                (mCardViewWidth * 0.15f).toInt(),
                tittleBarHeight,
                (mCardViewWidth * 0.85f).toInt(),
                mThumbHeight
            )

            // Ribbon height is its width divided by 1.175. For example, 344 / 3.4 = 101 wide and
            // 85 tall.
            LayoutParamsHelper.initParams(
                itemView.findViewById(R.id.id_bundle_new_ribbon),
                (mPanelWidth / 3.4).toInt(),
                ((mPanelWidth / 3.4).toInt() / 1.175).toInt()
            )

            LayoutParamsHelper.initParams(
                itemView.findViewById(R.id.id_lang_left_icon),
                (0.21f * mCardViewWidth).toInt(),
                ((0.21f * mCardViewWidth).toInt() / 1.45f).toInt()
            )

            LayoutParamsHelper.initParams(
                itemView.findViewById(R.id.manage_grid_delete_btn),
                (mCardViewWidth * 0.15f).toInt(),
                ((mCardViewWidth * 0.15f).toInt() / 1.022f).toInt()
            )

            // Text sizes are in pixels and scale with the thumbnail width: 323 * 0.05 = 16.15 px
            // for the title, 1.15 times that for the offline label.
            val mTxtSize = mThumbWidth * 0.05f
            itemView.findViewById<CustomTextView>(R.id.video_tittle_txt).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mTxtSize
            )
            itemView.findViewById<CustomTextView>(R.id.offline_txt).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                1.15f * mTxtSize
            )

            // Set offline layout Attr

            LayoutParamsHelper.initParams(
                itemView.findViewById(R.id.offline_txt),
                0,
                0,
                0,
                0,
                0,
                (tittleBarHeight * 0.84f).toInt()
            )
            LayoutParamsHelper.padding(
                itemView.findViewById(R.id.offline_txt),
                (.15f * mTxtSize).toInt()
            )

            popupWindow!!.dismiss()

            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The popup text is slightly smaller for the "ta" locale: 0.06 against 0.068 of the
            // thumbnail width (19 px against 21 px at width 323). The tablet branch below replaces
            // this value.
            var textSize1: Int =
                if (LanguageConfig.getLocaleLanguage().equals("ta")) {
                    (mThumbWidth * 0.06f).toInt()
                } else {
                    (mThumbWidth * 0.068f).toInt()
                }

            val popupView: View
            val pad: Int
            // Phones get a fixed-size popup 1.3 times the panel width, for example 447 by 396 with
            // pad 40. Tablets get a narrower popup (70% of the panel) with wrap-content height
            // (-2) and a different layout.
            if (!DeviceHelper.isTablet()) {
                popupWindow!!.width = (mPanelWidth + mPanelWidth * 0.3f).toInt()
                popupWindow!!.height = mPanelViewHeight + (mPanelViewHeight * 0.6f).toInt()
                popupView = layoutInflater.inflate(R.layout.cat_panel_pop_up, null)
                pad = (popupWindow!!.width * 0.09f).toInt()
            } else {
                popupWindow!!.width = (mPanelWidth * 0.7f).toInt()
                popupWindow!!.height = -2
                popupView = layoutInflater.inflate(R.layout.cate_popup_tab, null)
                pad = (popupWindow!!.width * 0.11).toInt()
                textSize1 = (mTxtSize * 0.82).toInt()
            }
            val downBtn = popupView.findViewById<CustomTextView>(R.id.down_txt)
            val favBtn = popupView.findViewById<CustomTextView>(R.id.fav_txt)
            val delBtn = popupView.findViewById<CustomTextView>(R.id.del_txt)
            val playlistBtn = popupView.findViewById<CustomTextView>(R.id.playlist_txt)
            // Download, favourite and playlist labels may wrap to two lines. The playlist entry
            // and the first divider are forced visible when that layout has them.
            downBtn?.maxLines = 2
            favBtn?.maxLines = 2
            playlistBtn?.maxLines = 2
            if (playlistBtn != null) {
                playlistBtn!!.visibility = View.VISIBLE
            }

            if(popupView.findViewById<View>(R.id.div1)!= null) {
                popupView.findViewById<View>(R.id.div1).visibility = View.VISIBLE
            }

            // Every menu row is the full popup width and two pads tall, with a pad-by-pad icon
            // passed as the first drawable.
            LayoutParamsHelper.initParams(downBtn, popupWindow!!.width, pad * 2)
            val downloadDrawable: Drawable = ResourceHelper.getScaledDrawable(
                context,
                R.drawable.popup_download,
                pad,
                pad
            )

            ResourceHelper.setCompoundDrawables(downBtn, downloadDrawable, null, null, null)
            LayoutParamsHelper.initParams(playlistBtn, popupWindow!!.width, pad * 2)
            val playlistDrawable: Drawable = ResourceHelper.getScaledDrawable(
                context,
                R.drawable.popup_add_playlist,
                pad,
                pad
            )
            ResourceHelper.setCompoundDrawables(playlistBtn, playlistDrawable, null, null, null)

            LayoutParamsHelper.initParams(favBtn, popupWindow!!.width, pad * 2)
            val favDrawable: Drawable = ResourceHelper.getScaledDrawable(
                context,
                R.drawable.popup_favourite,
                pad,
                pad
            )


            ResourceHelper.setCompoundDrawables(favBtn, favDrawable, null, null, null)
            LayoutParamsHelper.initParams(delBtn, popupWindow!!.width, pad * 2)
            val deleteDrawable: Drawable = ResourceHelper.getScaledDrawable(
                context,
                R.drawable.popup_delete,
                pad,
                pad
            )
            ResourceHelper.setCompoundDrawables(delBtn, deleteDrawable, null, null, null)
            LayoutParamsHelper.initParams(
                popupView.findViewById(R.id.cancel_txt),
                popupWindow!!.width,
                pad * 2
            )
            // Negative drawable padding equal to each row's right compound padding pulls the icon
            // and text together. The playlist row uses twice that amount.
            downBtn.setCompoundDrawablePadding(-downBtn.getCompoundPaddingRight())
            favBtn.setCompoundDrawablePadding(-favBtn.getCompoundPaddingRight())
            delBtn.setCompoundDrawablePadding(-delBtn.getCompoundPaddingRight())
            playlistBtn.setCompoundDrawablePadding(-(playlistBtn.getCompoundPaddingRight() * 2))
            downBtn.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize1.toFloat()
            )
            favBtn.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize1.toFloat()
            )
            delBtn.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize1.toFloat()
            )
            popupView.findViewById<CustomTextView>(R.id.cancel_txt).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize1.toFloat()
            )
            // The popup title uses 90% of the button text size and the title-bar height from the
            // card. onBindViewHolder fills in its text.
            popupView.findViewById<CustomTextView>(R.id.title).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (textSize1 * 0.9).toFloat()
            )

            playlistBtn.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize1.toFloat()
            )


            LayoutParamsHelper.initParams(
                popupView.findViewById(R.id.title),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                tittleBarHeight
            )
            popupView.findViewById<ConstraintLayout>(R.id.root1).background =
                (DrawableUtils.draw(
                    -1, 0, 0, (mPanelWidth * 0.03).toInt()
                ))
            // The popup's rows report to this holder's onClick, which matches them through
            // popupWindow's content view.
            popupView.findViewById<CustomTextView>(R.id.down_txt)
                .setOnClickListener(this@CategoryViewHolder)
            popupView.findViewById<CustomTextView>(R.id.del_txt)
                .setOnClickListener(this@CategoryViewHolder)
            popupView.findViewById<CustomTextView>(R.id.fav_txt)
                .setOnClickListener(this@CategoryViewHolder)
            popupView.findViewById<CustomTextView>(R.id.cancel_txt)
                .setOnClickListener(this@CategoryViewHolder)
            popupView.findViewById<CustomTextView>(R.id.playlist_txt)
                .setOnClickListener(this@CategoryViewHolder)

            // Touches outside the popup are accepted, and the transparent background keeps only
            // the drawn content visible.
            popupWindow!!.setOutsideTouchable(true)
            popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Immersive flags are set on the popup content so showing the menu keeps the
            // navigation bar hidden.
            val flag = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            popupView.setSystemUiVisibility(flag)
            popupWindow!!.contentView = popupView
            // Non-focusable, so the popup does not take focus from the activity's window.
            popupWindow!!.isFocusable = false

        }

        
        /**
         * Resolves the current adapter position and ignores clicks while the holder has no
         * position or holds a non-video item. It then routes by which view was clicked: the card,
         * the menu icon, or a popup row.
         */
        override fun onClick(mView: View?) {
            val mPosition = getAdapterPosition()
            AppLogger.logDebug(TAG, "onClick adapterPosition = " + getAdapterPosition())
            if (mPosition < 0) {
                return
            }
            // Read from itemList as it is now, so after a filter or refresh the id comes from the
            // replacement list.
            val itemData = itemList[mPosition]
            if (itemData is VideoDataClass) {
                val mVideoDataClass = itemData
                val videoId = mVideoDataClass.mVideoId
                var isDownloadedVideo = isDownloadPage
                // Card tap. Outside the download page it always plays. On the download page, the
                // "MoreVideos" tile reports its position, an item not in the downloaded list opens
                // the item menu, and a downloaded item goes to the download handler.
                if (mView == itemView.findViewById<View?>(R.id.cat_root)) {
                    AppLogger.logDebug(TAG, "isDownloadedVideo= " + isDownloadPage)
                    var tempVerticalDataStore = VideoDataStore.getInstance()
                    isDownloadedVideo =
                        tempVerticalDataStore.getDownloadedVideoList().contains(videoId);
                    AppLogger.logDebug(
                        TAG + isDownloadedVideo,
                        "isDownloadedVideo OnItemMenuClicked<<<< " + isDownloadPage
                    )
                    if (isDownloadPage) {
                            // Matches the placeholder id from addMoreVideo, which
                            // refreshPlaylistAdapter inserts on the download page.
                            if(videoId == "MoreVideos") {
                                mPlayListListener.onListItemClicked(mPosition)
                            } else {
                                tempVerticalDataStore = VideoDataStore.getInstance()
                                isDownloadedVideo =
                                    tempVerticalDataStore.getDownloadedVideoList().contains(videoId)
                                if (!isDownloadedVideo) {
                                    AppLogger.logDebug(TAG, "isDownloadedVideo OnItemMenuClicked "+ isDownloadPage)
                                    mPlayListListener.OnItemMenuClicked(this, videoId)
                                } else {
                                    tempVerticalDataStore = VideoDataStore.getInstance()
                                    isDownloadedVideo =
                                        tempVerticalDataStore.getDownloadedVideoList().contains(videoId)
                                    if (isDownloadedVideo) {
                                        AppLogger.logDebug(TAG, "isDownloadedVideo else= "+ isDownloadPage)
                                        mPlayListListener.OnDownloadBtnClickedListener(this, videoId)
                                    }
                                }
                            }
                    } else {
                        AppLogger.logDebug(TAG, "isDownloadedVideoOnPlayBtnClickedListener= "+ isDownloadPage)
                        mPlayListListener.OnPlayBtnClickedListener(this, videoId)
                    }
                } else if (mView == itemView.findViewById<View?>(R.id.pop_up_text)) {
                    // Each popup row checks that the position still lies within itemList before
                    // acting. Rows other than the menu icon dismiss the popup before calling the
                    // listener.
                    val mAdapterPosition = adapterPosition
                    if (mAdapterPosition > -1 && mAdapterPosition < itemList.size) {
                        mPlayListListener.OnItemMenuClicked(this, videoId)
                    }
                } else if (mView == popupWindow?.getContentView()?.findViewById<View>(R.id.playlist_txt)) {
                    val mAdapterPosition = adapterPosition
                    if (mAdapterPosition > -1 && mAdapterPosition < itemList.size) {
                        popupWindow?.dismiss()
                        // Unlike the other actions, this one passes the id and display name
                        // instead of the holder.
                        mPlayListListener.OnAdd2PlaylistClicked(
                            mVideoDataClass.mVideoId,
                            mVideoDataClass.mDisplayName
                        )
                    }
                } else if (mView == popupWindow?.getContentView()?.findViewById<View>(R.id.del_txt)) {
                    val mAdapterPosition = adapterPosition
                    if (mAdapterPosition > -1 && mAdapterPosition < itemList.size) {
                        popupWindow?.dismiss()
                        mPlayListListener.OnDeleteBtnClickedListener(this, videoId)
                    }
                } else if (mView == popupWindow?.getContentView()?.findViewById<View>(R.id.down_txt)) {
                    val mAdapterPosition = adapterPosition
                    if (mAdapterPosition > -1 && mAdapterPosition < itemList.size) {
                        popupWindow?.dismiss()
                        mPlayListListener.OnDownloadBtnClickedListener(this, videoId)
                    }
                } else if (mView == popupWindow?.getContentView()?.findViewById<View>(R.id.fav_txt)) {
                    val mAdapterPosition = adapterPosition
                    if (mAdapterPosition > -1 && mAdapterPosition < itemList.size) {
                        popupWindow?.dismiss()
                        mPlayListListener.OnItemFavoriteClicked(this, videoId)
                    }
                } else if (mView === popupWindow?.getContentView()
                        ?.findViewById<View>(R.id.cancel_txt)
                ) {
                    // Cancel plays a click sound and dismisses the popup without a position check
                    // beyond the one at the top.
                    SoundPlayer.playSound(R.raw.gamebuttonclicked)
                    popupWindow?.dismiss()
                    mPlayListListener.OnCancelClicked()
                } else {
                    AppLogger.logDebug(TAG, "ssssss else abc = ")
                }
            }
        }

    }

    /**
     * Set only by refreshPlaylistAdapter. When true, the progress logic in onBindViewHolder stops
     * hiding the bar just because the video is already downloaded.
     */
    private var isDownloadedView = false
    private var mDownloadSelectedLan = 0
    /**
     * Border width for download-page cards. It stays 0 until the first holder is created and then
     * holds that holder's value.
     */
    var strokeSize: Int = 0

    /**
     * Built lazily by getFilter and kept until setFilterNull clears it.
     */
    private var userFilter: SearchFilter? = null
    /**
     * Ids of the VideoDataClass entries in list order, including any "MoreVideos" placeholders.
     * filterPublishResult replaces it with the filter's list.
     */
    var myPlaylistId: ArrayList<String?> = ArrayList()
    /**
     * Corner radius in pixels, set in init from screen height. It is used for card corners,
     * thumbnail corners and the "MoreVideos" bitmap.
     */
    val cornerRadius: Int


    /**
     * A placeholder entry whose only distinguishing value is the id "MoreVideos". onClick and
     * onBindViewHolder check for that id to treat it as a tile.
     */
    fun addMoreVideo() : VideoDataClass {
        return VideoDataClass("MoreVideos", "", "", "", "", "", "", 0, false, false);
    }

    /**
     * With true (an empty result), it tells the listener the search has zero results and shows the
     * not-found text if it is GONE. With false, it sends the listener a new copy of myPlaylistId
     * and hides the text if it is visible.
     */
    private fun videoNotFound(fromFilter: Boolean)
    {
        if (fromFilter) {
            mPlayListListener.userSearchResultZero()
            if (mVideoNotFoundTxt != null) {

                if (mVideoNotFoundTxt!!.getVisibility() == View.GONE) {
                    mVideoNotFoundTxt!!.setVisibility(View.VISIBLE)
                }
            }
        }else{
            mPlayListListener.userSearchResult(
                ArrayList<String?>(myPlaylistId),
                true
            )
            if (mVideoNotFoundTxt != null) {
                if (mVideoNotFoundTxt!!.getVisibility() == View.VISIBLE) {
                    mVideoNotFoundTxt!!.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Stable ids are requested, but getItemId returns the position, so an item's id follows its
     * index rather than its content.
     */
    init {
        setHasStableIds(true)
        myPlaylistId.clear()
        // Seeds myPlaylistId from the constructor list, skipping non-video entries.
        for (o in itemList) {
            if (o is VideoDataClass) {
                myPlaylistId.add(o.mVideoId);
            }
        }
        // The radius uses 0.7% of screen height when DeviceRatio is below 1.5 and 1.5% otherwise.
        // For example, Height 1080 at ratio 1.5 or more gives 16.
        cornerRadius = (if (ScreenMetrics.DeviceRatio < 1.5) ScreenMetrics.Height   .toDouble()*0.007 else (ScreenMetrics.Height*0.015)).toInt()
    }

    /**
     * Called with the filter's output. It replaces both the list and the id list by reference and
     * rebinds everything, then reports zero results or the new ids through videoNotFound.
     */
    override fun filterPublishResult(
        searchItemList: ArrayList<Any?>,
        itemListId: ArrayList<String?>
    ) {
        AppLogger.logDebug(TAG, "filterPublishResult itemList " + this.itemList.size)
        this.itemList = searchItemList
        this.myPlaylistId = itemListId
        notifyDataSetChanged()
        if (this.itemList.size == 0) {
            videoNotFound(true);
        } else {
            videoNotFound(false);
        }
    }

    /**
     * Returns "" for an empty list or a non-video entry. With a non-empty list, pos must be a
     * valid index or the list access throws.
     */
    fun getIdFromItemList(pos: Int): String {
        if (itemList.size > 0 && itemList[pos] is VideoDataClass) {
            return (itemList[pos] as VideoDataClass).mVideoId;
        }
        return ("");
    }



    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Videos use type 100 and every other entry uses 101. onCreateViewHolder ignores the type
        // and inflates the same card for both.
        return if (itemList.get(position) is VideoDataClass) DEFAULT_ADAPTER else AD_ADAPTER
    }

    /**
     * Binds only VideoDataClass items. Holders are recycled, so each branch below sets both the
     * shown and the hidden state of the views it touches.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mItem = itemList.get(position)
        if (mItem is VideoDataClass) {

                val mCategoryViewHolder =  holder as CategoryViewHolder
                if (position > itemList.size) return

                val mVideoDataClass = mItem as VideoDataClass
                val videoId = mVideoDataClass.mVideoId
                val isMultiLan = LanguageConfig.IS_MULTIPLE_LANGUAGE;
                var isVideoFree = false;

                // On the download page neither ribbon is shown. Elsewhere the free ribbon takes
                // priority over the new one: a video that is both free and new keeps the free
                // ribbon because the second block skips it when isVideoFree is true.
                if (!isDownloadPage && mVideoDataClass.isFreeVideo()) {
                        holder.itemView.findViewById<ImageView>(R.id.id_bundle_new_ribbon).setBackgroundResource(R.drawable.id_bundle_free_ribbon)
                        showHideView(holder.itemView.findViewById<ImageView>(R.id.id_bundle_new_ribbon), true);
                        isVideoFree = true;
                } else {
                        showHideView(holder.itemView.findViewById<ImageView>(R.id.id_bundle_new_ribbon), false);
                }

                if (!isDownloadPage && !isVideoFree && mVideoDataClass.isNewVideo()) {
                    holder.itemView.findViewById<ImageView>(R.id.id_bundle_new_ribbon).setBackgroundResource(R.drawable.ic_bundle_list_new_ribbon)
                    showHideView(holder.itemView.findViewById<ImageView>(R.id.id_bundle_new_ribbon), true);
                } else if (!isVideoFree) {
                    showHideView(holder.itemView.findViewById<ImageView>(R.id.id_bundle_new_ribbon), false);
                }

                // Download-page cards get a strokeSize-wide border in the language colour at alpha
                // 90. Other cards are redrawn without a stroke and have the language icon hidden.
                if (isDownloadPage) {
                        showHideView(holder.itemView.findViewById<ImageView>(R.id.id_bundle_new_ribbon), false);
                        holder.itemView.findViewById<RelativeLayout>(R.id.card_view).background = DrawableUtils.draw(

                            ResourceHelper.getColorDrawable(context, R.color.cat_bottom_panel), strokeSize,
                            androidx.core.graphics.ColorUtils.setAlphaComponent(mCategoryViewHolder.primaryColor, 90),
                            mCategoryViewHolder.cornerRadii
                        )

                } else {
                        holder.itemView.findViewById<RelativeLayout>(R.id.card_view).background = DrawableUtils.draw(
                            ResourceHelper.getColorDrawable(context, R.color.cat_bottom_panel), 0, 0,
                            mCategoryViewHolder.cornerRadii
                        )
                        showHideView(holder.itemView.findViewById<ImageView>(R.id.id_lang_left_icon), false);
                }
                // The "MoreVideos" tile replaces the thumbnail with a rounded bundled bitmap (the
                // lite variant when IS_MULTIPLE_LANGUAGE). The thumbnail is sized to card_view's
                // current width and height, and the progress bar, delete button, title and menu
                // icon are hidden.
                if (isDownloadPage && videoId == "MoreVideos") {
                    holder.itemView.findViewById<GlideImageView>(R.id.video_thumb_img).setCornerRadius(cornerRadius, RoundedCornersTransformation.CornerType.ALL)
                    LayoutParamsHelper.initParams(holder.itemView.findViewById(R.id.video_thumb_img), holder.itemView.findViewById<RelativeLayout>(R.id.card_view).width , holder.itemView.findViewById<RelativeLayout>(R.id.card_view).height)
                    val bitmap = BitmapFactory.decodeResource(context.getResources(),  if (isMultiLan) R.drawable.more_videos_panel_lite else R.drawable.more_videos_panel);
                    val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                    circularBitmapDrawable.setCornerRadius(cornerRadius.toFloat());
                    val thumbImageView = holder.itemView.findViewById<ImageView>(R.id.video_thumb_img);
                    thumbImageView.background = (circularBitmapDrawable);
                    if (holder.itemView.findViewById<ProgressBar>(R.id.progress_bar) != null) {
                        holder.itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                    }
                    if (holder.itemView.findViewById<ImageView>(R.id.manage_grid_delete_btn) != null) {
                        holder.itemView.findViewById<ImageView>(R.id.manage_grid_delete_btn).visibility = View.GONE
                    }
                    if (holder.itemView.findViewById<CustomTextView>(R.id.video_tittle_txt) != null) {
                        holder.itemView.findViewById<CustomTextView>(R.id.video_tittle_txt).visibility = View.GONE
                    }
                    if (holder.itemView.findViewById<ImageView>(R.id.pop_up_text) != null) {
                        holder.itemView.findViewById<ImageView>(R.id.pop_up_text).visibility = View.GONE
                    }

                } else {
                    // Undoes the tile setup for a real video: it clears the bitmap background,
                    // restores match-parent by wrap-content sizing with the holder's thumbnail
                    // size and top-only corners, and shows the progress bar, title and menu icon.
                    holder.itemView.findViewById<GlideImageView>(R.id.video_thumb_img)?.let {
                        it.background = null
                    }
                    LayoutParamsHelper.initParams(holder.itemView.findViewById(R.id.video_thumb_img), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    holder.itemView.findViewById<GlideImageView>(R.id.video_thumb_img)
                        .resize(
                            mCategoryViewHolder.mThumbWidth,
                            mCategoryViewHolder.mThumbHeight
                        )
                        .setCornerRadius(cornerRadius, RoundedCornersTransformation.CornerType.TOP);
                    if (holder.itemView.findViewById<ProgressBar>(R.id.progress_bar) != null) {
                        holder.itemView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                    }
                    if (holder.itemView.findViewById<CustomTextView>(R.id.video_tittle_txt) != null) {
                        holder.itemView.findViewById<CustomTextView>(R.id.video_tittle_txt).visibility = View.VISIBLE
                    }
                    if (holder.itemView.findViewById<ImageView>(R.id.pop_up_text) != null) {
                        holder.itemView.findViewById<ImageView>(R.id.pop_up_text).visibility = View.VISIBLE
                    }
                }
// Progress Bar setting

                val mVideoId: String = videoId + "-%-original" // key of the current video's download progress

                val tempVerticalDataStore = VideoDataStore.getInstance()
                val isDownloaded: Boolean? =
                    tempVerticalDataStore.getDownloadedVideoList().contains(videoId); // checking video is downloaded or not

                // The offline label is visible exactly when VideoDataStore lists the video as
                // downloaded.
                showHideView(holder.itemView.findViewById<CustomTextView>(R.id.offline_txt), (isDownloaded));
                holder.itemView.findViewById<CustomTextView>(R.id.offline_txt).setText(holder.itemView.context.getString(R.string.video_offline))

                AppLogger.logDebug(
                        TAG,
                        "isDownloadedView " + isDownloaded + " " + isDownloadedView + ", " + mVideoDataClass.mDownloadProgressVal
                                + ", "+ (mCategoryViewHolder).popupWindow!!.isShowing + ", "+ (mCategoryViewHolder).popupWindow!!.isFocusable
                    )
                    // The video named in OriginalVideoCurrentlyDownloading shows its stored
                    // progress, or a hidden bar at 0 when it has no entry. If it is already
                    // downloaded, the bar keeps the visibility set above.
                    if (videoId == AppConstants.OriginalVideoCurrentlyDownloading) {
                        AppLogger.logDebug(TAG, "1")
                        if (isDownloaded!!) {
                        AppLogger.logDebug(TAG, "2")
                    } else {
                            if (AppConstants.mVideoDownloadProgressMap.containsKey(mVideoId)) {
                                    holder.itemView.findViewById<ProgressBar>(R.id.progress_bar)
                                        .setProgress(
                                            AppConstants.mVideoDownloadProgressMap[mVideoId]!!.toInt()
                                        )
                                showHideView(
                                    holder.itemView.findViewById<ProgressBar>(R.id.progress_bar), true
                                )
                            } else {
                                holder.itemView.findViewById<ProgressBar>(R.id.progress_bar)
                                    .setProgress(0)
                                showHideView(
                                    holder.itemView.findViewById<ProgressBar>(R.id.progress_bar), false
                                )
                            }
                            // This holder is stored globally in AppConstants. Each bind of the
                            // currently downloading video overwrites the previous holder.
                            AppConstants.mSingletonViewHolder = mCategoryViewHolder
                            AppLogger.logDebug(TAG, "3")
                    }
                } else {
                        // For other videos, a downloaded video hides the bar unless
                        // isDownloadedView is set. Otherwise the bar depends on whether a download
                        // task, a progress entry, or an in-progress listing exists, checked in
                        // that order.
                        if (isDownloaded!! && !isDownloadedView) {
                            showHideView(
                                holder.itemView.findViewById<ProgressBar>(R.id.progress_bar),
                                false
                            )
                            AppLogger.logDebug(TAG, "10")
                        } else {
                            AppLogger.logDebug(TAG, "4")
                            val mDownloadVideoTaskAsync = AppConstants.mDownloadVideoTaskAsync
                            // With a running task, values 0 to 99 are shown, for example 45. A
                            // value of 100 or a missing entry resets the bar to 0 and hides it.
                            if (mDownloadVideoTaskAsync != null
                                && mDownloadVideoTaskAsync!!.containsKey(videoId)
                            ) {
                                AppLogger.logDebug(TAG, "5")
                                if (AppConstants.mVideoDownloadProgressMap.containsKey(mVideoId) &&
                                    AppConstants.mVideoDownloadProgressMap.get(mVideoId) in 0..99) {
                                    holder.itemView.findViewById<ProgressBar>(R.id.progress_bar)
                                        .setProgress(
                                            AppConstants.mVideoDownloadProgressMap[mVideoId]!!
                                                .toInt()
                                        )
                                    showHideView(
                                        holder.itemView.findViewById<ProgressBar>(R.id.progress_bar),
                                        true
                                    )
                                } else {
                                    holder.itemView.findViewById<ProgressBar>(R.id.progress_bar)
                                        .setProgress(0)
                                    showHideView(
                                        holder.itemView.findViewById<ProgressBar>(R.id.progress_bar),
                                        false
                                    )
                                }
                            } else if (AppConstants.mVideoDownloadProgressMap.containsKey(mVideoId)) {
                                // Without a task, the bar is shown only when a quality preference
                                // exists for the video and the value is 1 to 99. A stored 0, or a
                                // video with no preference, hides it.
                                if (AppConstants.mVideoDownloadProgressMap.get(
                                        mVideoId
                                    ) in 0..99
                                ) {
                                    AppLogger.logDebug(TAG, "6")
                                    if (PreferenceData.getInstance()
                                            .IsKeyContains(videoId + "@selected_video_quality") &&
                                        AppConstants.mVideoDownloadProgressMap.get(
                                            mVideoId
                                        ) in 1..99
                                    ) {
                                        AppLogger.logDebug(TAG, "7")
                                        holder.itemView.findViewById<ProgressBar>(R.id.progress_bar)
                                            .setProgress(
                                                AppConstants.mVideoDownloadProgressMap[mVideoId]!!
                                                    .toInt()
                                            )
                                        showHideView(
                                            holder.itemView.findViewById<ProgressBar>(R.id.progress_bar),
                                            true
                                        )
                                    } else {
                                        AppLogger.logDebug(TAG, "9 isDownloadPage " +
                                                "" + isDownloadPage)
                                        holder.itemView.findViewById<ProgressBar>(R.id.progress_bar)
                                            .setProgress(0)
                                        showHideView(
                                            holder.itemView.findViewById<ProgressBar>(R.id.progress_bar),
                                            false
                                        )
                                    }
                                } else {
                                    AppLogger.logDebug(TAG, "8")
                                    showHideView(
                                        holder.itemView.findViewById<ProgressBar>(R.id.progress_bar),
                                        false
                                    )
                                }
                            } else {
                                // With neither a task nor a progress entry, the bar is shown only
                                // on the download page for ids in the in-progress list, without
                                // setting a progress value.
                                val mTempStore: VideoDataStore? =
                                    VideoDataStore.getInstance()
                                if (mTempStore!!.getInProgressVideoList().contains(videoId) && isDownloadPage) {
                                    showHideView(
                                        holder.itemView.findViewById<ProgressBar>(R.id.progress_bar),
                                        true
                                    )
                                } else {
                                        showHideView(
                                            holder.itemView.findViewById<ProgressBar>(R.id.progress_bar),
                                            false
                                        )
                                }
                        }
                    }
                }



            // The thumbnail and title are set for every video, including the "MoreVideos"
            // placeholder with its empty thumbnail name.
            holder.itemView.findViewById<GlideImageView>(R.id.video_thumb_img)
                .load(mVideoDataClass.mThumbnailName)
            holder.itemView.findViewById<CustomTextView>(R.id.video_tittle_txt)
                .setText(mVideoDataClass.mDisplayName)
                val contentView: View? = mCategoryViewHolder.popupWindow!!.getContentView();
                var titleView: CustomTextView? = null;
                // While the popup is open, its title keeps the name it had, so rebinding the
                // holder to another item does not relabel an open menu.
                if (!(mCategoryViewHolder).popupWindow!!.isShowing) {
                    titleView = contentView!!.findViewById<CustomTextView>(R.id.title);
                    titleView!!.setText(mVideoDataClass.mDisplayName);
                }
        }
    }

    /**
     * Always creates a CategoryViewHolder with the adapter's context, whatever view type is
     * requested.
     */
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.adapter_category_new, viewGroup, false)
        return CategoryViewHolder(view, context)
    }

    /**
     * The previously held list object is cleared before the new one is adopted, so the argument
     * must be a different list. On the download page, "MoreVideos" entries are inserted into the
     * passed list itself.
     */
    fun refreshPlaylistAdapter(
        itemList: ArrayList<Any?>,
        isDownloadPage: Boolean,
        isDownloadedView: Boolean,
        mDownloadSelectedLan: Int,
        pos: Int
    ) {
        AppLogger.logDebug(
            TAG,
            "refreshPlaylistAdapter pos " + pos + ", " + itemList.size + ", mDownloadSelectedLan:: " + mDownloadSelectedLan + ", isDownloadedView:: " + isDownloadedView+ ", isDownloadPage:: " + isDownloadPage
        )
        this.isDownloadPage = isDownloadPage
        this.isDownloadedView = isDownloadedView
        this.mDownloadSelectedLan = mDownloadSelectedLan
        this.itemList.clear()
        this.itemList = itemList
        myPlaylistId.clear()
        // The leading tile is a VideoDataClass, so the loop below also puts "MoreVideos" first in
        // myPlaylistId.
        if (isDownloadPage) {
            this.itemList.add(0, addMoreVideo())
        } // "MoreVideos" tile first on the download page
        for(o in this.itemList) {
            if (o is VideoDataClass) {
                myPlaylistId.add(o.mVideoId);
            }
        }
        // The count includes the leading tile. For example, 6 videos give 7 ids, so a trailing
        // tile is added for 8 items; 5 videos give 6 ids and no trailing tile.
        if (isDownloadPage && myPlaylistId.size > 6) {
            myPlaylistId.add("MoreVideos") // and a second one at the end of longer lists
            this.itemList.add(addMoreVideo())
        }
        notifyDataSetChanged()
        // Always passes false, so after a refresh the not-found text is hidden and the listener
        // receives the ids, even for an empty list.
        videoNotFound(false);
    }


    /**
     * The next getFilter() call builds a fresh SearchFilter from the current myPlaylistId.
     */
    fun setFilterNull() {
        // Only the reference is dropped; any filtering already started keeps its own SearchFilter.
        if (userFilter != null) userFilter = null
    }

    /**
     * Return a Filter that can be used to constrain data with a filtering
     * pattern.
     *
     * @return a filter used to constrain data
     */
    override fun getFilter(): SearchFilter {
       // The filter is built from the myPlaylistId list held at that moment and reused afterwards.
       // After the id list is replaced, setFilterNull must be called for the next call to see the
       // new list.
       if (userFilter == null) {
           userFilter = SearchFilter(myPlaylistId, this)
       }
       return userFilter as SearchFilter
    }

    companion object {
        const val TAG: String = "CategoryAdapterNew"
        /**
         * View type values returned by getItemViewType: 100 for video entries and 101 for every
         * other entry.
         */
        const val DEFAULT_ADAPTER: Int = 100
        const val AD_ADAPTER: Int = 101
    }
}
