package app.notification

interface ItemTouchViewHolder {

    /**
     * The row was picked up for a drag or swipe.
     */
    fun onItemSelected()

    /**
     * The drag or swipe of the row ended.
     */
    fun onItemClear()
}
