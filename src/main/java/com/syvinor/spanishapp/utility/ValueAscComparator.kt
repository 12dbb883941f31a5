/*
 * Orders map entries by value, smallest first; values must be non-null and Comparable with each
 * other, or the cast or compareTo fails at runtime.
 */
package com.syvinor.spanishapp.utility

import java.util.Comparator

internal object ValueAscComparator : Comparator<MutableMap.MutableEntry<*, *>> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(first: MutableMap.MutableEntry<*, *>,
                         second: MutableMap.MutableEntry<*, *>): Int {
        return (first.value as Comparable<Any?>).compareTo(second.value)
    }
}
