/*
 * Mutable record of six nullable string fields defaulting to null, with data-class equals and
 * copy.
 */
package com.syvinor.spanishapp.utility

data class SpotifyMusic(
    var Type: String? = null,
    var ID: String? = null,
    var playlistURI: String? = null,
    var SchemaName: String? = null,
    var TokenSwapURL: String? = null,
    var TokenRefreshURL: String? = null
)
