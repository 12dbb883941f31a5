/*
 * Holds one nullable CustomAd for the whole process in a mutable singleton property.
 */
package com.syvinor.spanishapp.utility

object CustomAdHolder {
    var customadDetails : CustomAd? = null
}
