/*
 * Orders video ID strings by their score in VideoDataStore.mRankAndLocalWatchCount, highest first,
 * with unscored IDs last; elements must be strings or the cast fails.
 */
package com.syvinor.spanishapp.utility

import com.syvinor.spanishapp.model.VideoDataStore
import java.util.Comparator

class RankDescComparator<T> : Comparator<T> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(first: T, second: T): Int {
        val firstValue = VideoDataStore.getInstance().mRankAndLocalWatchCount[second as String]
        val secondValue = VideoDataStore.getInstance().mRankAndLocalWatchCount[first as String]
        return compareValues(firstValue, secondValue)
    }
}
