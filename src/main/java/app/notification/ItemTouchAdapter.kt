package app.notification

interface ItemTouchAdapter {

    /**
     * An item was dragged from one position to another; true when the move was made.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    /**
     * The item at the position was swiped away.
     */
    fun onItemDismiss(position: Int)
}
