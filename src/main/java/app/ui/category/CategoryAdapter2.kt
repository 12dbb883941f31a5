/*
 * Shows video rows from a mixed list in a RecyclerView, sizing each panel from the screen width
 * and a panel drawable's aspect ratio. The constructor and refresh collect the video ids into
 * myPlaylistId, and getFilter builds a YoutubeSearchFilter over them once. That filter reports
 * back through filterPublishResult, which swaps the rows and ids, tells the listener whether
 * nothing matched, and redraws. adapViewHeight and marginOffset are read when holders are created
 * and bound, so the caller sets them before the list lays out. A click passes the holder's adapter
 * position to the submit listener.
 */
package app.ui.category

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.log.AppLogger
import app.notification.SearchResultListener
import app.resource.ResourceHelper
import app.core.main.listener.SubmitActionListener
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.customview.CustomTextView
import com.syvinor.spanishapp.customview.GlideImageView
import com.syvinor.spanishapp.customview.ProgressWheel
import com.syvinor.spanishapp.customview.YoutubeSearchFilter
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.model.VideoDataClass
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.SoundPlayer

class CategoryAdapter2(
        val context: Context,
        // Listener notified when a list item is clicked
        var mYTListListener: SubmitActionListener,
        // List of rows to display
        private var itemList: ArrayList<Any>?,
        // Notified whether the filtered list is empty
        var mShowEmptyLabel: SearchResultListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable, YoutubeSearchFilter.YoutubeFilterCallback {

    /**
     * mVideoId of each VideoDataClass row, in list order, handed to YoutubeSearchFilter as its source.
     */
    var myPlaylistId : ArrayList<String>

    /**
     * Created on first getFilter call and set back to null by refresh.
     */
    private var userFilter: YoutubeSearchFilter? = null

    /**
     * Height available to the list, in pixels; each holder's init compares its panel height
     * against it, so it must be set before holders are created.
     */
    var adapViewHeight : Int = 0
    /**
     * Pixel margin passed to LayoutParamsHelper while binding: the first row, or first two on
     * tablets, get it whole, later rows 5% of it.
     */
    var marginOffset : Int = 0
    /**
     * Called by the filter with its results; a null row list leaves the rows and the empty-label
     * state as they were, and a null id list keeps the current ids, yet the view is redrawn either
     * way.
     */
    override fun filterPublishResult(
            searchItemList: ArrayList<Any>?,
            itemListId : ArrayList<String>?) {

        AppLogger.logDebug("CategoryAdapterNew", "filterPublishResult itemList " +itemList?.size.toString())
        if (null != searchItemList) {

            // The filtered list becomes the adapter's own list, so a later refresh with another
            // object clears this one.
            itemList = searchItemList

            mShowEmptyLabel.showNoResultFound(searchItemList.isEmpty())
        }

        if(null !=itemListId)
            myPlaylistId = itemListId
        notifyDataSetChanged()
    }

    init {
        setHasStableIds(true)
        // Only VideoDataClass rows add an id, so the indices of myPlaylistId match adapter
        // positions only when every row is a video.
        myPlaylistId=ArrayList()
        myPlaylistId.clear()
        itemList?.forEach {
            if(it is VideoDataClass) {
                myPlaylistId.add(it.mVideoId)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val layoutInflater = LayoutInflater.from(parent.context)
        // Every view type uses this one layout; rows that are not videos get the same holder but
        // are left unfilled in onBindViewHolder.
        val viewID = R.layout.adapter_yt_cat_home
        val view = layoutInflater.inflate(viewID, parent, false)
        viewHolder = CategoryViewHolder(view,context)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return itemList?.size ?:0
    }

    override fun getItemViewType(position: Int): Int {
        val anyObject = itemList?.get(position)
            // VideoDataClass rows report DEFAULT_ADAPTER and every other row, null included,
            // AD_ADAPTER.
            return when (anyObject) {
                is VideoDataClass -> DEFAULT_ADAPTER
                else -> AD_ADAPTER
            }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val anyObject = itemList?.get(position)
        when (anyObject) {
            is VideoDataClass -> {

                // The is_mobile resource picks the phone branch; a false or missing value takes
                // the tablet branch.
                if (context.resources?.getBoolean(R.bool.is_mobile) == true)
                {
                    // With marginOffset 200, the first row gets 200 as the third argument and
                    // every later row 10.
                    if (position == 0) {
                        LayoutParamsHelper.initParams(holder.itemView.findViewById<RelativeLayout>(R.id.cat_root), 0, 0, marginOffset)
                    }
                    else {
                        LayoutParamsHelper.initParams(
                            holder.itemView.findViewById<RelativeLayout>(R.id.cat_root),
                            0,
                            0,
                            (marginOffset.toFloat()*0.05f).toInt()
                        )

                    }
                }
                else
                {
                    // Positions 0 and 1 both get the full offset; all tablet rows also get 10% of
                    // it as the fifth argument, 20 for an offset of 200.
                    if(position == 0 || 1 == position)
                    {
                        LayoutParamsHelper.initParams(holder.itemView.findViewById<RelativeLayout>
                            (R.id.cat_root), 0, 0,  marginOffset, (marginOffset.toFloat()*0.1f).toInt())
                    }
                    else
                   {
                       LayoutParamsHelper.initParams(
                           holder.itemView.findViewById<RelativeLayout>
                               (R.id.cat_root),
                           0,
                           0,
                           (marginOffset.toFloat()*0.05f).toInt(),
                           (marginOffset.toFloat()*0.1f).toInt())
                   }
                }

                AppLogger.logDebug(TAG, "anyObject.mThumbnailName pos " + anyObject.mThumbnailName + ", marginOffset:: " + marginOffset)

                val playlistDetailsItem = anyObject
                holder.itemView.findViewById<GlideImageView>(R.id.video_thumb_img).load(playlistDetailsItem.mThumbnailName)
                holder.itemView.findViewById<CustomTextView>(R.id.video_tittle_txt).text = playlistDetailsItem.mDisplayName
            }
            else->{}
        }
    }

    /**
     * Replacing with a different list object empties the old one first; the ids are rebuilt and
     * the filter dropped, so the next search uses the new rows.
     */
    fun refresh(itemList: ArrayList<Any>) {
        // The identity check keeps clear() from emptying the incoming list when the caller passes
        // back the same object.
        if (this.itemList !== itemList) this.itemList?.clear()
        this.itemList = itemList
        myPlaylistId.clear()
        itemList.forEach {
            if(it is VideoDataClass) {
                myPlaylistId.add(it.mVideoId)
            }
        }
        // The next getFilter call builds a filter from the refreshed ids.
        userFilter = null
        notifyDataSetChanged()
    }


    /**
     * ViewHolder class for CategoryAdapter2
     */
    inner class CategoryViewHolder(itemView : View,context: Context) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        override fun onClick(v: View?) {
            val position = adapterPosition
            // adapterPosition is negative when the holder no longer maps to a row, and then
            // neither the sound nor the listener runs.
            if (position < 0) return
            SoundPlayer.playSound(R.raw.game_click_memory)
            mYTListListener.onListItemClicked(position)
        }

        /**
         * Sizes are computed once per holder: on a phone 1080 px wide with a 400x300 drawable, the
         * width is 1080/2.65*0.985 = 401 and the height 401/400*300 = 300.
         */
        init {

            itemView.setOnClickListener(this)

            // The !! below throws NullPointerException if no drawable comes back.
            val drawable = ResourceHelper.getDrawable(context, R.drawable.panel_home_yt1)

            val isMobile : Boolean? = context.resources?.getBoolean(R.bool.is_mobile)

            // Only an explicit false selects the 0.75 tablet scale; true or a missing value gives
            // 0.985.
            val reduceScale = if(isMobile == false)0.75f else 0.985f
            var mPanelWidth = ((ScreenMetrics.Width/2.65f)* reduceScale).toInt()
            var mPanelHeight =  (mPanelWidth.toFloat()/drawable!!.intrinsicWidth*drawable.intrinsicHeight).toInt()

            // On tablets two rows of panels have to fit into the view height
            if((if(isMobile == true) mPanelHeight else mPanelHeight*2) > adapViewHeight)
            {
                // The new height is 96% of half the view height and the width is derived back from
                // it, so the drawable's aspect ratio holds; for a 700 px view this gives 336 high
                // and, for a 400x300 drawable, 448 wide.
                mPanelHeight= ((adapViewHeight/2f)*0.96f).toInt()
                mPanelWidth = (mPanelHeight.toFloat()/drawable.intrinsicHeight*drawable.intrinsicWidth).toInt()
            }
            // For a 401x300 panel: margin 6, thumbnail 386x231.
            val mPanelMargin = (mPanelWidth * 0.015f).toInt()
            val mThumbWidth = (mPanelWidth * 0.965f).toInt()
            val mThumbHeight = (mPanelHeight * 0.77f).toInt()

            AppLogger.logDebug(TAG,"mPanelWidth:: "+mPanelWidth+", mPanelHeight:: "+mPanelHeight+", mPanelMargin:: "+mPanelMargin+", mThumbWidth:: "+mThumbWidth+", mThumbHeight:: "+mThumbHeight+", adapViewHeight:: "+adapViewHeight)
            itemView.findViewById<ImageView>(R.id.id_panel).setBackground(drawable)

            LayoutParamsHelper.initParams(itemView.findViewById<ImageView>( R.id.id_panel),mPanelWidth,mPanelHeight,0,0,0)
            LayoutParamsHelper.initParams(itemView.findViewById<GlideImageView>(
                    R.id.video_thumb_img),
                    mThumbWidth,
                    mThumbHeight,
                    mPanelMargin,
                    mPanelMargin,
                    mPanelMargin)

            // The root gets the panel margin on two sides and a tenth of it on the other two,
            // which is 6 and 0 for a margin of 6.
            val mRootMargin =(1f* mPanelMargin).toInt()
            val mRootWidth = (1f* mRootMargin).toInt()
            val mRootheight = (.1f* mRootMargin).toInt()
            LayoutParamsHelper.initParams(itemView.findViewById<RelativeLayout>(R.id.cat_root), 0,0,mRootWidth,mRootheight,mRootWidth,mRootheight)

            // The title box is 95% of the thumbnail width and 16% of the panel height, placed at
            // 5% of the panel width and 81.4% of its height.
            LayoutParamsHelper.initParams(itemView.findViewById<CustomTextView>(
                    R.id.video_tittle_txt),
                    (mThumbWidth * 0.95f).toInt(),
                    (mPanelHeight * 0.16f).toInt(),
                    (mPanelWidth*0.05f).toInt(),
                    (mPanelHeight*0.814).toInt())

            val mProgressWheelSize = (mPanelHeight * 0.2f).toInt()

            LayoutParamsHelper.initParams(itemView.findViewById<ProgressWheel>(R.id.progress_wheel1),mProgressWheelSize,mProgressWheelSize)
            // Raw pixels, 4.5% of the thumbnail width: about 17.4 px for a 386 px thumbnail.
            itemView.findViewById<CustomTextView>(R.id.video_tittle_txt).setTextSize(TypedValue.COMPLEX_UNIT_PX,(mThumbWidth * 0.045f))



        }
    }

    override fun getItemId(position: Int): Long {
        // The id equals the position, so the same id moves to whatever item sits at that position
        // after filtering or refresh.
        return position.toLong()
    }

    override fun getFilter(): YoutubeSearchFilter {
        if (userFilter == null) {
            // Built with the list object current at that moment, and rebuilt after refresh. Later
            // calls reuse it even after filterPublishResult assigns a different myPlaylistId.
            userFilter = YoutubeSearchFilter(myPlaylistId,this)
        }
        // Returns the one instance until refresh clears it.
        return userFilter as YoutubeSearchFilter
    }

    companion object {

        const val TAG = "YTCatVideoListAdapter"
        /**
         * View type values returned by getItemViewType; onCreateViewHolder makes the same holder
         * for both.
         */
        const val DEFAULT_ADAPTER = 100
        const val AD_ADAPTER = 101
    }
}
