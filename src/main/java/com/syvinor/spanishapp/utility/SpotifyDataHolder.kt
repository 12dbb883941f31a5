/*
 * Holds one process-wide SpotifyMusic value, null until some code assigns it.
 */
package com.syvinor.spanishapp.utility

object SpotifyDataHolder {

    var spotifyData: SpotifyMusic? = null

}
