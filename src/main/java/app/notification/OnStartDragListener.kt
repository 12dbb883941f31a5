package app.notification

import androidx.recyclerview.widget.RecyclerView

interface OnStartDragListener {

    /**
     * The row's drag handle was touched: the host starts dragging that holder.
     */
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
