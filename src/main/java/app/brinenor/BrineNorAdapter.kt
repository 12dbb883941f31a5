/*
 * Binds a list of video id strings to rows that show a thumbnail, a title and a show/hide toggle,
 * and sizes every row view from screen metrics. For each id, the adapter reads the display name,
 * thumbnail id and locked state from the VideoDataStore singleton at bind time, so a row only
 * shows store changes after a notify call. Each view holder computes all its sizes once in its
 * init block. The order of those steps is fixed because later steps read widths stored by earlier
 * ones. Taps on the toggle and on the whole row go to the BrineNorCallback with the bound
 * position.
 */
package app.brinenor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.log.AppLogger
import app.callback.AdapterCallback
import com.syvinor.spanishapp.model.LanguageConfig
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.application.AppController
import com.syvinor.spanishapp.customview.CustomTextView
import com.syvinor.spanishapp.customview.ProgressWheel
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.model.VideoPropertyVO
import com.syvinor.spanishapp.utility.GlideImageLoader
import com.syvinor.spanishapp.utility.ScreenMetrics

/**
 * removeAt and updateData change the list and notify the view, which keeps the row count and the
 * bound rows in step.
 */
class BrineNorAdapter(var context: Context, var manageVideoIdList: ArrayList<String>, private var brineNorCallBack: BrineNorCallback) : RecyclerView.Adapter<BrineNorAdapter.VideoViewHolder>() {

    override fun getItemCount(): Int {
        return manageVideoIdList.size
    }
    private val log: String = "ManageVideoAdapter"

    /**
     * Positions at or past the end, and any call on an empty list, are ignored and nothing is
     * notified. A removal and a full data-set change are both signalled, so every row rebinds and
     * picks up its shifted position.
     */
    fun removeAt(position:Int){
        if(manageVideoIdList.size >0 && position < manageVideoIdList.size) {
            manageVideoIdList.removeAt(position)
            notifyItemRemoved(position)
            notifyDataSetChanged()
        }
    }
    /**
     * Adds the toggle tap to the item tap inherited from AdapterCallback. The holder is passed so
     * the receiver can restyle that row directly.
     */
    interface BrineNorCallback : AdapterCallback {
        fun onButtonClicked(buttonPosition: Int, holder: VideoViewHolder, videoId: String)
    }

    /**
     * Keeps a reference to the given list rather than a copy, so later edits to it by the caller
     * show up on the next bind.
     */
    fun updateData(mUpdateList : ArrayList<String>){
        this.manageVideoIdList = mUpdateList
        AppLogger.logDebug(log, "updateData:${this.manageVideoIdList.size}")
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val mVideoId = manageVideoIdList[position]
        AppLogger.logDebug(log, "mVideoId  $mVideoId")
        // Rows with an empty id, no property entry or an empty display name keep the cleared
        // state set here; only the item click listener is set below.
        holder.mVideoTitle?.text = ""
        holder.mThumbImg?.setImageDrawable(null)
        holder.mShowHideButton?.setOnClickListener(null)
        holder.mShowHideButton?.setImageDrawable(holder.mShowHideButtonDrawable)
        holder.mTextToggle?.text = context.getString(R.string.manage_videos_hide)
        holder.mThumbImg?.alpha = 1f
        holder.mVideoTitle?.setTextColor(ContextCompat.getColor(context, R.color.title_text))
        // A row is filled only when the id is non-empty and the store has a property entry for it.
        // The entry is fetched from the store again at each use below.
        if (mVideoId.isNotEmpty() && VideoDataStore.getInstance().getVideoPropertyList(mVideoId) != null) {
            val mDisplayName = VideoDataStore.getInstance().getVideoPropertyList(mVideoId)?.getmDisplayName()
            AppLogger.logDebug(log, "mDisplayName  $mDisplayName")
            if (mDisplayName != null && mDisplayName.isNotEmpty()) {
                holder.mVideoTitle?.text = mDisplayName
                // The thumbnail URL is the store's base thumbnail URL, then the entry's video id,
                // then "/mqdefault.jpg". The corner radius is 18% of the thumbnail parent width,
                // so a width of 96 gives 17 px.
                val mImgUrl: String = "${VideoDataStore.getInstance().getmBaseYT_thumb_url()}${VideoDataStore.getInstance().getVideoPropertyList(mVideoId)?.getmVideoId()}/mqdefault.jpg"
                GlideImageLoader.getInstance().loadRoundedImageCorner(mImgUrl, holder.mThumbImg, holder.mProgressWheel, (holder.mThumbParentWidth * .18).toInt())

                // The lambda captures the position at bind time, and that value is what the
                // callback receives.
                holder.mShowHideButton?.setOnClickListener { brineNorCallBack.onButtonClicked(position, holder, mVideoId) }

                // Ids in the locked list get the "show" icon and text, a half-opacity thumbnail
                // and a gray title. All other ids get the hide state. Both branches set every
                // styled field, so a recycled holder never keeps the previous row's look.
                if (VideoDataStore.getInstance().getmLockedIDList().contains(mVideoId)) {
                    holder.mShowHideButton!!.setImageDrawable(holder.mShowButtonDrawable)
                    holder.mTextToggle?.text = context.getString(R.string.manage_videos_show)
                    holder.mThumbImg?.alpha = .5f
                    holder.mVideoTitle?.setTextColor(ContextCompat.getColor(context, R.color.darkgray))
                } else {
                    holder.mShowHideButton!!.setImageDrawable(holder.mShowHideButtonDrawable)
                    holder.mTextToggle?.text = context.getString(R.string.manage_videos_hide)

                    holder.mThumbImg?.alpha = 1f
                    holder.mVideoTitle?.setTextColor(ContextCompat.getColor(context, R.color.title_text))
                }
            }
        }
        // Set for every row, including rows left in the cleared state above.
        holder.itemView.setOnClickListener { brineNorCallBack?.onListItemClicked(position) }

    }

    /**
     * Inflated with attachToRoot false, so the RecyclerView attaches the view. setParentParams
     * casts the root's layout params to RecyclerView.LayoutParams.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.showlist_adapter, parent, false)
        return VideoViewHolder(view)
    }

    /**
     * Caches the row's child views and sizes them from ScreenMetrics once per holder. The same
     * sizes then apply to every row the holder binds.
     */
    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
        private var mManageListLytHeight: Int = 0
        private var mManageListLytWidth: Int = 0
        var mShowListParentLyt: RelativeLayout?
        private var mThumbParent:RelativeLayout?
        var mThumbImg: ImageView?
        var mProgressWheel: ProgressWheel?
        var mVideoTitle: CustomTextView?
        private var mDivider:View?
        var mShowHideButton:ImageView?
        var mTextToggle:CustomTextView?
        var mShowButtonDrawable:Drawable?= null
        /**
         * Both icons are loaded once in setShowHideButton, and onBindViewHolder swaps between them
         * per row.
         */
        var mShowHideButtonDrawable:Drawable? = null

        private var mCellLyt:RelativeLayout?

        private var mThumbParentHeight: Int = 0
        /**
         * onBindViewHolder reads this value for the thumbnail corner radius. setThumbParent sets
         * it during init, before any bind.
         */
        var mThumbParentWidth: Int = 0
        init {
            mShowListParentLyt = itemView.findViewById(R.id.id_show_list_parent_Lyt)
            mThumbParent = itemView.findViewById(R.id.id_show_list_thumb_parent)
            mThumbImg = itemView.findViewById(R.id.id_show_list_thumb_img)
            mProgressWheel = itemView.findViewById(R.id.id_show_list_progress_wheel)
            mVideoTitle = itemView.findViewById(R.id.id_show_list_video_title)
            mDivider = itemView.findViewById(R.id.id_show_divider)
            mShowHideButton = itemView.findViewById(R.id.id_show_list_toggle)
            mCellLyt = itemView.findViewById(R.id.id_show_total_parent)
            mTextToggle = itemView.findViewById(R.id.id_show_toggle_text)
            AppLogger.logDebug("metrics width", "->${ScreenMetrics.Width}, height ->${ScreenMetrics.Height}")

            // With a 1080 px screen width this passes 93 (1080 × 0.087 = 93.96, truncated).
            LayoutParamsHelper.setRelativeLayoutParams(mTextToggle!!, (ScreenMetrics.Width * .087).toInt())
            mTextToggle?.maxLines = 1

            // The toggle text size is a fraction of screen height. The fraction depends on the
            // DeviceRatio band (above 2.0, 1.7 to 2.0, below 1.7) and on whether the locale
            // language is "ta". For example, a non-"ta" locale in the top band on a 1920 px height
            // gives 67.2 px.
            when {
                ScreenMetrics.DeviceRatio > 2.0f -> {
                    if(LanguageConfig.getLocaleLanguage() == "ta") {
                        AppLogger.logDebug("if11", "->${ScreenMetrics.Width}, ${ScreenMetrics.Height}")
                        mTextToggle?.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenMetrics.Height * .038 ).toFloat())
                    }else{
                        AppLogger.logDebug("if12", "->${ScreenMetrics.Width}, ${ScreenMetrics.Height}")
                        mTextToggle?.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenMetrics.Height * .035).toFloat())
                    }
                }
                ScreenMetrics.DeviceRatio >= 1.7f -> {
                    if(LanguageConfig.getLocaleLanguage() == "ta") {
                        AppLogger.logDebug("if21", "->${ScreenMetrics.Width}, ${ScreenMetrics.Height}")
                        mTextToggle?.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenMetrics.Height * .038 ).toFloat())
                    }else{
                        AppLogger.logDebug("if22", "->${ScreenMetrics.Width}, ${ScreenMetrics.Height}")
                        mTextToggle?.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenMetrics.Height * .032).toFloat())
                    }
                }
               else -> {
                   if(LanguageConfig.getLocaleLanguage() == "ta") {
                       AppLogger.logDebug("if31", "->${ScreenMetrics.Width}, ${ScreenMetrics.Height}")
                       mTextToggle?.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenMetrics.Height * .028).toFloat())
                   }else{
                       AppLogger.logDebug("if32", "->${ScreenMetrics.Width}, ${ScreenMetrics.Height}")
                       mTextToggle?.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenMetrics.Height * .025).toFloat())
                   }
                }
            }
            // Height base for the cell. For a 1920 px height, 1920 / 1.6 = 1200, so a cell is 216
            // px at the 0.18 fraction or 168 px at 0.14.
            mManageListLytHeight = (ScreenMetrics.Height / 1.6).toInt()
            // setParentParams sets the row width that every later step reads. setThumbParent sets
            // the thumbnail width that setTextVideoTitle and setDivider use for margins. Running
            // any of these earlier would size from zero.
            setParentParams()
            setCellLyt()
            setThumbParent()
            setTextVideoTitle()
            setShowHideButton()
            setDivider()
        }

        private fun setCellLyt(){
            var height = .18
            // Ratios below 1.5 use a smaller fraction of the height base.
            if(ScreenMetrics.DeviceRatio < 1.5){
                height = .14
            }
            val params: RelativeLayout.LayoutParams = mCellLyt!!.layoutParams as RelativeLayout.LayoutParams
            params.height = (mManageListLytHeight*height).toInt()
            mCellLyt?.layoutParams = params
        }
        private fun setDivider(){
            // With a thumbnail width of 96, the left margin is 17 px and the right margin is 14
            // px.
            val params:RelativeLayout.LayoutParams = mDivider?.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = (mThumbParentWidth*.18).toInt()
            params.rightMargin = (mThumbParentWidth*.15).toInt()

            mDivider?.layoutParams = params
        }
        private fun setParentParams(){
            // For a 1080 px screen, 1080 / 1.1185 = 965.6, stored as 965. This width drives the
            // title, thumbnail and button sizes.
            mManageListLytWidth = (ScreenMetrics.Width / 1.1185f).toInt()
            val params: RecyclerView.LayoutParams = mShowListParentLyt!!.layoutParams as RecyclerView.LayoutParams
            params.width = mManageListLytWidth
            mShowListParentLyt?.layoutParams = params
        }
        private fun setShowHideButton(){
            mShowHideButtonDrawable = ContextCompat.getDrawable(AppController.getInstance().applicationContext, R.drawable.ic_hide_lock)
            mShowButtonDrawable = ContextCompat.getDrawable(AppController.getInstance().applicationContext, R.drawable.ic_show_lock)
            // The button keeps the icon's aspect ratio. Its width is the row width / 5.3 (182.1
            // for 965), and its height scales the icon's intrinsic height by the same factor.
            val mImageWidth:Float = mManageListLytWidth/5.3f
            val mImageHeight:Float = (mImageWidth/mShowHideButtonDrawable!!.intrinsicWidth)*mShowHideButtonDrawable!!.intrinsicHeight
            mShowHideButton?.setImageDrawable(mShowHideButtonDrawable)
            // onBindViewHolder replaces this text and the icon on every bind.
            mTextToggle?.setText(R.string.manage_videos_show)
            mShowHideButton?.tag = 1
            LayoutParamsHelper.setRelativeParams(mShowHideButton!!, mImageWidth.toInt(), mImageHeight.toInt())

            // toggle text height follows the truncated button height
            when {
                ScreenMetrics.DeviceRatio > 2.0f -> {
                    // For a 120.7 px button height this gives 120 × 0.6 = 72 px. The width
                    // argument passed is 0.
                    LayoutParamsHelper.setRelativeParams(mTextToggle!!, 0, (mImageHeight.toInt()*.6).toInt())
                }
                ScreenMetrics.DeviceRatio >= 1.7f -> {
                    LayoutParamsHelper.setRelativeParams(mTextToggle!!, 0, (mImageHeight.toInt()*.5).toInt())
                }
               else -> {
                   LayoutParamsHelper.setRelativeParams(mTextToggle!!, 0, (mImageHeight.toInt()*.45).toInt())
                }
            }
        }
        private fun setTextVideoTitle(){
            // The text size is 1.9% of the row width, 18.3 px for 965. The title takes 66% of the
            // row width, which is 636 px.
            mVideoTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mManageListLytWidth*.019f)
            mVideoTitle?.setTextColor(Color.parseColor("#c465d8"))
            val params:RelativeLayout.LayoutParams = mVideoTitle?.layoutParams as RelativeLayout.LayoutParams
            params.width = (mManageListLytWidth*.66f).toInt()
            // Both margins come from the thumbnail width, so setThumbParent must run first. A
            // width of 96 gives 17 px on each side.
            params.leftMargin = (mThumbParentWidth*.18f).toInt()
            params.rightMargin = (mThumbParentWidth*.18f).toInt()

            mVideoTitle?.layoutParams = params
        }

        private fun setThumbParent(){
            // A row width of 965 gives a box 96 px wide and 96 / 1.77 = 54 px high, with a left
            // margin of 965 × 0.02 = 19 px.
            mThumbParentWidth = (mManageListLytWidth*.1).toInt()

            mThumbParentHeight = (mThumbParentWidth/1.77).toInt()
            val params:RelativeLayout.LayoutParams = mThumbParent!!.layoutParams as RelativeLayout.LayoutParams
            params.width = mThumbParentWidth
            params.height = mThumbParentHeight
            params.leftMargin = (mManageListLytWidth*.02).toInt()
        }
    }
}
