/*
 * Lists category icons as square cells with side mFrameHeight, resolving each drawable by name as
 * ic_<category>_active for the selected position and ic_<category>_normal otherwise. A tap reports
 * the bound position to OnCatIconSelectedListener, and the highlighted cell changes only through
 * setSelPosition. setItemHeight must run before holders are created, since each ThumbHolder sizes
 * its views once in init. onCreateViewHolder also needs the inflater, which attach restores after
 * a detach.
 */
package app.ui.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.log.AppLogger
import app.resource.ResourceHelper
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper

/**
 * - Display all category icon and help to select category
 */
class CategoryIconAdapter(var context: Context, val listener: OnCatIconSelectedListener, val categoryList: ArrayList<String>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    public var mFrameHeight: Int = 0
    /**
     * -1 means nothing is selected.
     */
    private var itemSelPos : Int = -1
    private var itemChildCount: Int = 0
    var topMarign: Int = 0
    private var recycler: RecyclerView? = null
    private var mInflater: LayoutInflater? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ThumbHolder(mInflater!!.inflate(R.layout.adapter_yt_cat_icon, parent, false))
    }

    fun destroy() {
        mInflater = null
        recycler = null
    }

    /**
     * Returning the position gives each row its own view type, so holders are never reused between
     * positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ThumbHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            AppLogger.logDebug(TAG, "ThumbHolder mFrameHeight:: $mFrameHeight")
            // Resets the shared margin whenever a holder is created, so any value set on topMarign
            // from outside is overwritten before later binds read it.
            topMarign = 0
            LayoutParamsHelper.initParams(itemView.findViewById<View>(R.id.iconImg) as ImageView
                    , (mFrameHeight * 1f).toInt()
                    , (mFrameHeight * 1f).toInt())
            LayoutParamsHelper.initParams(itemView.findViewById<View>(R.id.id_root) as RelativeLayout
                    , (mFrameHeight * 1f).toInt()
                    , (mFrameHeight * 1f).toInt(), 0, topMarign)
        }
    }

    fun setItemHeight(height: Int) {
        mFrameHeight = height
    }

    fun setSelPosition(selPosition: Int) {
        // Keeps the old position so both cells rebind; e.g. moving from 2 to 5 redraws 5 with its
        // active icon and 2 with its normal one.
        val tempPos = itemSelPos
        itemSelPos = selPosition
        notifyItemChanged(selPosition)
        notifyItemChanged(tempPos)
    }

    /**
     * Requires a selection, because while itemSelPos is -1 the list index is out of range.
     */
    val selCatTag : String?
        get() = categoryList?.get(itemSelPos)

    interface OnCatIconSelectedListener {
        fun onCatIconSelcted(pos:Int)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recycler = recyclerView
        if (mInflater == null) mInflater = LayoutInflater.from(context)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Dropped on detach; onCreateViewHolder forces it non-null, so the next attach must
        // recreate it before any holder is made.
        mInflater = null
    }

    val childCount: Int
        get() = itemChildCount

    val selCatPos: Int
        get() = itemSelPos

    init {
        itemSelPos = -1
        mInflater = LayoutInflater.from(context)
        // Ids equal positions, matching getItemId.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        AppLogger.logDebug(TAG, "categoryList:: ic_${categoryList?.get(position)}_normal")
        // If any entry is "Search", no cell binds anything: no icon, no resize, no click listener.
        categoryList?.let { categoryList ->
            if (categoryList.contains("Search")) return
            if (itemSelPos == position) {
                (holder.itemView.findViewById<View>(R.id.iconImg) as ImageView).setImageDrawable(ResourceHelper.getDrawable(context, ResourceHelper.getResourceId(context, "ic_" + categoryList[position] + "_active")))
            } else {
                (holder.itemView.findViewById<View>(R.id.iconImg) as ImageView).setImageDrawable(ResourceHelper.getDrawable(context, ResourceHelper.getResourceId(context, "ic_" + categoryList[position] + "_normal")))
            }
            // The root is resized on every bind so the cell picks up the current mFrameHeight and
            // topMarign; the click listener captures the position at bind time.
            LayoutParamsHelper.initParams(holder.itemView.findViewById<View>(R.id.id_root) as RelativeLayout
                    , (mFrameHeight * 1f).toInt()
                    , (mFrameHeight * 1f).toInt(), 0, topMarign)
            (holder.itemView.findViewById<View>(R.id.iconImg) as ImageView).setOnClickListener { listener.onCatIconSelcted(position) }
        }
    }

    override fun getItemCount(): Int {
        return categoryList?.size ?: 0
    }

    companion object {
        const val TAG = "YTCategoryIconAdapter"
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
