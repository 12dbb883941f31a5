package com.syvinor.spanishapp.youtube

interface ThumbItemClickListener {

    /**
     * A thumbnail of the player's video list was tapped, by its adapter position.
     */
    fun OnThumbItemClickListener(mItemPos: Int)

    /**
     * A locked thumbnail was tapped, by its adapter position.
     */
    fun OnUnlockThumbItemClickListener(mItemPos: Int)
}
