package com.syvinor.spanishapp.spotify

/*
 * Gson models of the Spotify Web API answers that SpotifyFragment reads ("Get Playlist", a page of
 * playlist items, "Get Current User"). Every field is optional in the JSON.
 */

data class SpotifyPlaylist(
    var id: String? = null,
    var name: String? = null,
    var images: ArrayList<SpotifyImage>? = null,
    var followers: SpotifyFollowers? = null,
    var tracks: SpotifyPlaylistTracks? = null
)

data class SpotifyImage(var url: String? = null)

data class SpotifyFollowers(var total: Long = 0)

/** One page of playlist items; next is the URL of the following page, if any. */
data class SpotifyPlaylistTracks(
    var items: ArrayList<PlaylistTrackItem>? = null,
    var next: String? = null,
    var total: Long = 0
)

data class PlaylistTrackItem(var track: PlaylistTrack = PlaylistTrack())

data class PlaylistTrack(var uri: String? = null, var name: String? = null)

data class SpotifyUser(var id: String? = null)
