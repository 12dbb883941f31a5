/*
 * Builds every icon item in code as a vertical LinearLayout, with a rounded icon loaded from
 * app_icon_url and a small triangle below it. Each bind shows the triangle only when the position
 * equals selPos. A tap reads the holder's current position and sets selPos, which rebinds every
 * item. Then it passes the item view's id, the position and the app to the listener.
 */
package com.syvinor.spanishapp.fragment.moreapps

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.base.core.listener.ItemClickListener
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.customview.GlideImageView
import com.syvinor.spanishapp.utility.ScreenMetrics

/**
 * The strip of app icons of More apps. The selected app (selPos) has an indicator under its
 * icon; a tapped icon becomes the selected one and is reported to the listener.
 */
class MoreAppsAdapter(
    private val context: Context,
    private val apps: ArrayList<LMoreAppItems>,
    private val listener: ItemClickListener<LMoreAppItems>
) : RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder>() {

    /**
     * No range check is made, so a value outside the list leaves every indicator hidden.
     * notifyDataSetChanged updates both the old indicator and the new one.
     */
    var selPos: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class AppViewHolder(itemView: LinearLayout, val icon: GlideImageView, val indicator: ImageView) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        /**
         * Sizes come from the screen height. For example, a height of 1080 gives a 172 px icon
         * with a 34 px corner and a 51x34 indicator.
         */
        val iconSize = (ScreenMetrics.Height * 0.16f).toInt()
        val item = LinearLayout(context)
        item.orientation = LinearLayout.VERTICAL
        /**
         * A fresh id is made for each item view, and it is the id handed to the listener.
         */
        item.id = View.generateViewId()
        val icon = GlideImageView(context)
        icon.setCornerRadius((iconSize * 0.2f).toInt())
        item.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
        val indicator = ImageView(context)
        indicator.id = R.id.panel_indicator
        indicator.setImageResource(R.drawable.triangle_top)
        val indicatorParams = LinearLayout.LayoutParams((iconSize * 0.3f).toInt(), (iconSize * 0.2f).toInt())
        indicatorParams.gravity = android.view.Gravity.CENTER_HORIZONTAL
        item.addView(indicator, indicatorParams)
        return AppViewHolder(item, icon, indicator)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = apps[position]
        holder.icon.load(app.app_icon_url)
        // INVISIBLE rather than GONE keeps the triangle's space, so every item keeps the same
        // height.
        holder.indicator.visibility = if (position == selPos) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind time. A holder that
            // has been removed reports NO_POSITION, and the tap is ignored.
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            selPos = pos
            listener.onItemClick(holder.itemView.id, pos, apps[pos])
        }
    }

    override fun getItemCount(): Int = apps.size
}
