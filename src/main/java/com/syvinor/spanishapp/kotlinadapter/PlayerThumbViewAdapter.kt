/*
 * A RecyclerView adapter that works on its own copy of a video id list. Each row is a fixed-size
 * frame built in code, with a centered thumbnail loaded from VideoDataStore's thumb URL for that
 * id. The adapter holds the selected position itself: updatePosition moves it and refreshList
 * replaces the ids, and each of them redraws every row.
 */
package com.syvinor.spanishapp.kotlinadapter

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.spanishapp.customview.GlideImageView
import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.youtube.ThumbItemClickListener

/**
 * Thumbnail strip of the players: one 16:9 thumbnail per video id, visibleCount across the screen
 * in a panel panelHeight high. The playing video is framed; a tap is told to the listener by
 * adapter position.
 */
class PlayerThumbViewAdapter(
    videoIds: ArrayList<String>,
    private val visibleCount: Int,
    private var selectedPos: Int,
    private val panelHeight: Int,
    private val activity: Activity,
    private val listener: ThumbItemClickListener
) : RecyclerView.Adapter<PlayerThumbViewAdapter.ThumbViewHolder>() {

    /**
     * The adapter keeps its own new list, so refreshList's clear and addAll never change the list
     * the caller passed in.
     */
    private val videoIds = ArrayList<String>(videoIds)

    class ThumbViewHolder(val frame: FrameLayout, val thumb: GlideImageView) : RecyclerView.ViewHolder(frame)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
        // visibleCount must be above zero, since it divides the screen width.
        val itemWidth = ScreenMetrics.Width / visibleCount
        // The smaller of the two heights keeps a 16:9 thumb inside both the cell width and the
        // panel height. For example, with ScreenMetrics.Width 1080 and visibleCount 4, itemWidth
        // is 270 and 270*0.9/16*9 = 136.6875, truncated to 136. With panelHeight 200, the other
        // height is 180, so the thumb is 136 high and 136*16/9 = 241 wide.
        val thumbHeight = minOf((panelHeight * 0.9f).toInt(), (itemWidth * 0.9f / 16f * 9f).toInt())
        val frame = FrameLayout(activity)
        frame.layoutParams = RecyclerView.LayoutParams(itemWidth, panelHeight)
        val thumb = GlideImageView(activity)
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        frame.addView(thumb, FrameLayout.LayoutParams(thumbHeight * 16 / 9, thumbHeight, Gravity.CENTER))
        return ThumbViewHolder(frame, thumb)
    }

    override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
        holder.thumb.load(VideoDataStore.getInstance().getVideoThumbUrl(videoIds[position]))
        // The playing video gets a white frame.
        holder.thumb.setPadding(0, 0, 0, 0)
        // The padding and background are cleared first because a recycled holder may still carry
        // the frame of the row it showed before.
        holder.thumb.setBackgroundColor(Color.TRANSPARENT)
        if (position == selectedPos) {
            // The 6-pixel padding lets the white background show as a border around the image.
            holder.thumb.setPadding(6, 6, 6, 6)
            holder.thumb.setBackgroundColor(Color.WHITE)
        }
        holder.frame.setOnClickListener {
            // The position is read when the tap happens, not when the row is bound, so it is
            // current after changes to the list. NO_POSITION, for an item being removed or not yet
            // laid out, is ignored.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) listener.OnThumbItemClickListener(pos)
        }
    }

    override fun getItemCount(): Int = videoIds.size

    fun refreshList(list: ArrayList<String>) {
        videoIds.clear()
        videoIds.addAll(list)
        notifyDataSetChanged()
    }

    fun updatePosition(position: Int) {
        selectedPos = position
        notifyDataSetChanged()
    }
}
