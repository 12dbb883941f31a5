/*
 * Builds each row as a bare TextView sized from ScreenMetrics and colours the row at selPos. A tap
 * records its row in selPos, rebinds every row, then passes the index and track to the listener.
 */
package com.syvinor.spanishapp.spotify

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.core.listener.ItemClickListener
import com.syvinor.spanishapp.utility.ScreenMetrics

/**
 * The playlist's tracks in the music panel, one row per track name; the playing row is green. The
 * list is the fragment's own, so rows added there show after notifyDataSetChanged.
 */
class SpotifyTrackAdapter(
    private val context: Context,
    private val tracks: ArrayList<PlaylistTrack>,
    private val listener: ItemClickListener<PlaylistTrack>
) : RecyclerView.Adapter<SpotifyTrackAdapter.TrackViewHolder>() {

    /**
     * Copied from the shared playing position when the adapter is built; afterwards only setSelPos
     * changes it.
     */
    private var selPos = SpotifyFragment.SPOTIFY_PLAYING_TRACK_URI_POS

    class TrackViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val name = TextView(context)
        /**
         * The row is 10% of screen height and the text 4%, so a 1080 px high screen gives 108 px
         * rows with 43.2 px text.
         */
        name.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (ScreenMetrics.Height * 0.1f).toInt())
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.Height * 0.04f)
        name.gravity = android.view.Gravity.CENTER_VERTICAL
        name.setSingleLine(true)
        val padding = (ScreenMetrics.Width * 0.02f).toInt()
        name.setPadding(padding, 0, padding, 0)
        return TrackViewHolder(name)
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val track = tracks[position]
        holder.name.text = track.name
        holder.name.setTextColor(if (position == selPos) SELECTED_COLOR else Color.WHITE)
        holder.name.setOnClickListener {
            // Read at tap time so a row that moved since binding reports its current index; taps
            // on rows still being updated or removed are ignored.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                setSelPos(pos)
                listener.onItemClick(it.id, pos, tracks[pos])
            }
        }
    }

    override fun getItemCount(): Int = tracks.size

    fun setSelPos(pos: Int) {
        selPos = pos
        // A full rebind recolours both the previous and the new selected row.
        notifyDataSetChanged()
    }

    companion object {
        private val SELECTED_COLOR = Color.rgb(0x1D, 0xB9, 0x54)
    }
}
