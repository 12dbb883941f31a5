/*
 * Orders map entries by value, largest first, by comparing the second entry's value against the
 * first's; values must be non-null Comparables.
 */
package com.syvinor.spanishapp.utility

import java.util.Comparator

internal object ValueDescComparator : Comparator<MutableMap.MutableEntry<*, *>> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(first: MutableMap.MutableEntry<*, *>,
                         second: MutableMap.MutableEntry<*, *>): Int {
        return (second.value as Comparable<Any?>).compareTo(first.value)
    }
}
