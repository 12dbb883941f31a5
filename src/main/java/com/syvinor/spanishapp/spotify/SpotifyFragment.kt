/*
 * Shows a playlist's tracks in a scrolling list and runs a chain of asynchronous requests through
 * SpotifyApiManager. Every answer comes back into OnSuccessResponse, tagged with a request-type
 * string that picks the next step. The chain starts in onCreate by trading an access code, or a
 * stored refresh token, at the bridge server for an access token. It then fetches the playlist,
 * the user profile and whether that user follows the playlist, and finally the further pages of
 * tracks one at a time. Tokens, track counts and the parsed playlist live in fields between
 * callbacks. Error answers stop the audio controller fragment and close the screen.
 */
package com.syvinor.spanishapp.spotify

import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.listener.ItemClickListener
import app.log.AppLogger
import app.resource.ResourceHelper
import app.base.ui.widget.decoration.RecyclerDivider
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.application.AppController
import com.syvinor.spanishapp.customview.CircledBgLayout
import com.syvinor.spanishapp.customview.CustomTextDesign
import com.syvinor.spanishapp.customview.CustomTextView
import com.syvinor.spanishapp.customview.GlideImageView
import com.syvinor.spanishapp.customview.ProgressWheel
import com.syvinor.spanishapp.fragment.BaseFragment
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.manager.ApplicationManager
import com.syvinor.spanishapp.manager.DrawableFactory
import com.syvinor.spanishapp.utility.PreferenceData
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.SoundPlayer
import com.syvinor.spanishapp.utility.NetworkUtils
import com.syvinor.spanishapp.utility.SpotifyDataHolder
import com.google.gson.Gson
import org.jetbrains.anko.doAsync
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own API callback and as the click listener for track rows, so every request passes
 * `this` and every row tap comes back to onItemClick.
 */
class SpotifyFragment : BaseFragment(), SpotifyApiManager.SpotifyApiCallback, ItemClickListener<PlaylistTrack> {
    /**
     * Read from the "accessCode" argument in onCreate and used only to build the code exchange
     * request.
     */
    private var mAccessCode: String? = null
    /**
     * Set from each token response and passed to every later API call.
     */
    private var accessToken: String? = null
    /**
     * Loaded from preferences or taken from the first token response, and saved to preferences
     * only when it was still null.
     */
    private var refreshToken: String? = null
    /**
     * Formatted into the playlist, follow and following-check URLs; onCreate replaces it from
     * SpotifyDataHolder when that holds data.
     */
    private var spotifyID:String = "5uZqyHm5dvolfecFPtFkNw"
    /**
     * The rand parameter is fixed when the fragment is constructed, so every bridge call from one
     * instance carries the same value.
     */
    private val SERVER_REQUEST_URL = "https://spotify-bridge.example/kidsong/SpotifyWebAPI/languageapicall.php?requestFor=android&rand=" + System.currentTimeMillis()
    private var mAdapter: SpotifyTrackAdapter? = null
    /**
     * The list handed to the adapter in init; tracks are appended here and the adapter is then
     * notified.
     */
    private  var playlistTracks = ArrayList<PlaylistTrack>()
    private var spotifyPlaylist: SpotifyPlaylist? = null
    private var isUserFollowPlaylist = false
     /**
      * Set to 0 by the minimize button and to 1 by the close button, just before the back press.
      */
     var isSpotifyClosed = 0
    private var spotifyPlaylistID: String? = ""
    /**
     * Buffers tracks from later pages until paging stops, then they are appended to playlistTracks
     * in one go.
     */
    private var tempTracks = ArrayList<PlaylistTrack>()
    /**
     * Running sum of items received across all pages, compared with totalTracksCount to decide
     * whether to fetch another page.
     */
    private var currentTracksCount: Long = 0
    private var totalTracksCount: Long = 0
    private var spotifyUserID: String? = null
    @Transient
    private var jsonObject: JSONObject? = null
    /**
     * Holds the last error code of 100, 101 or 102 from OnErrorResponse, and is reset to 0 by
     * every successful response.
     */
    private var SpotifyConnectErrorCode = 0

    fun getErrorCode(): Int {
        return SpotifyConnectErrorCode
    }

    /**
     * Called with no argument, this clears the stored code back to 0.
     */
    fun setErrorCode(errorCode: Int = 0) {
        SpotifyConnectErrorCode = errorCode
    }

    /**
     * Maps a request kind to its URL: "playlist" and "user_profile" are known, and any other kind
     * yields an empty string.
     */
    private fun getRequestUrl(requestType: String): String {
        val spotifyUrlFormat = ResourceHelper.string(context, R.string.spotify_api_playlist_url)
        // Built on every call, so it picks up the spotifyID set in onCreate.
        val playlistApiUrl = String.format(spotifyUrlFormat, spotifyID)
        val userApiUrl = ResourceHelper.string(context, R.string.spotify_api_user_url)
        return when(requestType) {
            "playlist" -> playlistApiUrl
            "user_profile" -> userApiUrl
            else -> ""
        }
    }

    /**
     * Runs after the first page of tracks has been parsed, and returns without doing anything
     * until the view exists. The argument is only logged, because init reads the spotifyPlaylist
     * field.
     */
    private fun loadSpotifyPlaylistTracks(playlist: SpotifyPlaylist?) {
        Log.v(TAG, "loadSpotifyPlaylistTracks playlisttracks::" + playlist?.tracks?.items?.size)
        if (view == null) return
        // Fills the header and attaches the adapter before the header and close row become
        // visible.
        init()
        val refSpotifyHeader = requireView().findViewById<LinearLayout>(R.id.title_header_lyt)
        refSpotifyHeader.visibility = View.VISIBLE
        val refIdClose = requireView().findViewById<RelativeLayout>(R.id.id_close_lyt)
        refIdClose.visibility = View.VISIBLE
        val progressWheel = requireView().findViewById<ProgressWheel>(R.id.spotify_progress_wheel)
        progressWheel.visibility = View.GONE
        // Continues the chain: the profile answer leads to the follow check, and that leads to the
        // remaining pages.
        SpotifyApiManager.getInstance()?.getSpotifyAPIData(this,
                getRequestUrl("user_profile"), accessToken, "user_profile")
    }

    /**
     * Clears the in-memory tokens and the saved refresh token, so a destroyed fragment leaves no
     * token for the next one.
     */
    private fun resetTokens() {
        this.refreshToken = null
        this.accessToken = null
        this.mAccessCode = null
        PreferenceData.getInstance().removeKey(ResourceHelper.string(context, R.string.saved_refresh_token_key))
    }

    /**
     * Sends the access code to the bridge with no bearer token; the answer returns under the given
     * request type.
     */
    private fun setAccessTokenFromCode(requestType: String) {
        Log.v(TAG, "mAccessCode::***")
        SpotifyApiManager.getInstance()?.getSpotifyAPIData(this,
                SERVER_REQUEST_URL + "&code=" + this.mAccessCode, null, requestType)
    }

    /**
     * With no refresh token nothing is sent, so no callback arrives and the chain never starts.
     */
    private fun setAccessTokenFromRefreshToken(requestType: String) {
        if (!this.refreshToken.isNullOrEmpty()) {
            Log.v(TAG, "mRefreshToken::***")
            SpotifyApiManager.getInstance()?.getSpotifyAPIData(this,
                    SERVER_REQUEST_URL + "&refresh_token=" + this.refreshToken, null,
                    requestType)
        }
    }

    /**
     * Picks the token source: an access code of "" (the only value that satisfies the condition)
     * uses the saved refresh token, and any other value, null included, goes through the code
     * exchange.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            mAccessCode = getString("accessCode")
        }
        if (this.mAccessCode != null && this.mAccessCode!!.isEmpty() || this.mAccessCode.equals("")) {
            refreshToken = PreferenceData.getInstance().getStringData(getString(
                    R.string.saved_refresh_token_key))
            setAccessTokenFromRefreshToken("playlist")
        } else {
          setAccessTokenFromCode("playlist")
        }

        // Set after the token request is sent, which is safe because that request uses only
        // SERVER_REQUEST_URL and every URL using spotifyID is built in later callbacks.
        var spotify = SpotifyDataHolder.spotifyData
        spotifyID= spotify?.ID ?: "5uZqyHm5dvolfecFPtFkNw"

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_spotify_playlist_tracks, container, false)
    }

    /**
     * Callbacks may arrive off the main thread, so the button is updated inside runOnUiThread; a
     * followed playlist gets the dimmed colour and the "following" text.
     */
    private fun setFollowButtonText() {
        activity?.runOnUiThread {
            if (isUserFollowPlaylist) {
                requireView().findViewById<CustomTextView>(R.id.btn_follow).setTextColor(
                        ResourceHelper.colr(context, R.color.white_alpha_50))
                requireView().findViewById<CustomTextView>(R.id.btn_follow).text = ResourceHelper.string(
                        context, R.string.following_btn)
            } else {
                requireView().findViewById<CustomTextView>(R.id.btn_follow).setTextColor(
                        ResourceHelper.colr(context, R.color.whitemain))
                requireView().findViewById<CustomTextView>(R.id.btn_follow).text = ResourceHelper.string(
                        context, R.string.follow_btn)
            }
        }
    }

    private fun showLog(msg: String) {
        AppLogger.logDebug(TAG, " Message::$msg")
    }

    /**
     * Every error detaches the listener. Only codes 100, 101 and 102 also record the code, pause
     * and disconnect the player fragment found by its tag, and leave the screen; other codes are
     * just logged.
     */
    override fun OnErrorResponse(errorCode: Int, errorMessage: String?) {
        showLog(" OnErrorResponse Failed to fetch data Error Response: $errorCode=>" +
                errorMessage)
        SpotifyApiManager.getInstance()?.removeListener()
        if(errorCode==101 || errorCode==102 ||errorCode==100 )
        {     setErrorCode(errorCode)
            val playerScreen =fragmentManager?.findFragmentByTag(SpotifyAudioController.TAG) as? SpotifyAudioController
            playerScreen?.pauseSpotify()
            playerScreen?.onDisconnected()
            playerScreen?.disconnectSpotify()
            activity?.onBackPressed()
        }
    }

    /**
     * Dispatches on requestType, and each branch usually issues the next request, so the order of
     * steps comes from these branches rather than from the callers.
     */
    override fun OnSuccessResponse(jsonString: String?, requestType: String?) {
        this.SpotifyConnectErrorCode=0

        try {
            showLog(" OnSuccessResponse requestType==$requestType, data length::${jsonString?.length}")
            // The two follow answers are not JSON objects, so jsonObject is not reparsed for them
            // and keeps its previous value.
            if (requestType != "user_playlist_follow" && requestType != "follow_success") {
                jsonObject = JSONObject(jsonString)
            }
            // All three token answers carry access_token. getString throws JSONException when a
            // key is missing, which ends this step in the catch below.
            if (requestType == "playlist" || requestType == "album" || requestType == "playlist_follow") {
                accessToken = jsonObject?.getString("access_token")
                if (refreshToken == null) {
                    refreshToken = jsonObject?.getString("refresh_token")
                    PreferenceData.getInstance().setStringData(ResourceHelper.string(context,
                            R.string.saved_refresh_token_key), refreshToken)
                }
                // The next step depends on the tag: "album" asks for "artist_album",
                // "playlist_follow" toggles the follow state, and "playlist" fetches the first
                // page of tracks.
                if (requestType == "album") {
                    SpotifyApiManager.getInstance()
                            ?.getSpotifyAPIData(this, getRequestUrl("artist_album"),
                                    accessToken, "artist_album")
                } else {
                    if (requestType == "playlist_follow") {
                        val spotifyUrlFormat = ResourceHelper.string(context,
                                R.string.spotify_api_playlist_follow_url)
                        // The current isUserFollowPlaylist is passed along, so the manager can
                        // tell whether to follow or unfollow.
                        val playlistApiUrl = String.format(spotifyUrlFormat, spotifyID)
                        SpotifyApiManager.getInstance()
                                ?.followPlaylist(this, playlistApiUrl,
                                        accessToken, "follow_success", isUserFollowPlaylist)
                    } else {
                        SpotifyApiManager.getInstance()
                                ?.getSpotifyAPIData(this, getRequestUrl("playlist"),
                                        accessToken, "playlist_track")
                    }
                }
                showLog("OnSuccessResponse Response Data Access Token1::*** mRefreshToken <> ***")
            } else if (requestType == "playlist_track") {
                var gson = Gson()
                var json = jsonObject?.toString(3)
                var spotifyPlaylist = gson.fromJson(json, SpotifyPlaylist::class.java)
                showLog(" OnSuccessResponse spotifyID<> " + spotifyID + ", playlisttracks<> " + spotifyPlaylist)


                if (spotifyPlaylist?.tracks?.items.isNullOrEmpty()) {
                    return
                }
                this.spotifyPlaylist = spotifyPlaylist
                // Example: a playlist with total 250 whose first page holds 100 items gives
                // totalTracksCount 250 and currentTracksCount 100.
                totalTracksCount = spotifyPlaylist?.tracks?.total ?: 0L
                currentTracksCount += spotifyPlaylist?.tracks?.items?.size ?: 0

                // The outer apply only guards against null; the inner loop walks the items once
                // and collects each track.
                spotifyPlaylist?.tracks?.items?.apply {
                    spotifyPlaylist?.tracks?.items?.forEachIndexed { index, item ->
                        AppLogger.logDebug(TAG, index.toString())
                        playlistTracks.add(item.track)
                    }
                }
                loadSpotifyPlaylistTracks(this.spotifyPlaylist)

            } else if (requestType == "playlist_next_track") {
                var gson = Gson()
                var json = jsonObject?.toString(3)
                var spotifyPlaylist = gson.fromJson(json, SpotifyPlaylistTracks::class.java)
                showLog(" OnSuccessResponse spotifyID<> " + spotifyID + ", spotifyPlaylist<> " + this.spotifyPlaylist)

                if (spotifyPlaylist?.items.isNullOrEmpty()) {
                    return
                } else {
                    currentTracksCount += spotifyPlaylist?.items?.size ?: 0
                    this.spotifyPlaylist?.tracks?.items?.addAll(spotifyPlaylist?.items ?: ArrayList())
                    spotifyPlaylist?.items?.forEachIndexed { index, item ->
                        AppLogger.logDebug(TAG, index.toString())
                        tempTracks.add(item.track)
                    }
                }
                // Continuing the example: after a second page, 200 < 250 with a next URL present,
                // so a third page is requested in the background. After it, 250 is not below 250,
                // and the buffered tracks are appended and shown.
                if (currentTracksCount < totalTracksCount && spotifyPlaylist?.next?.isNotEmpty() == true) {
                    doAsync {
                        AppLogger.logDebug(TAG, " playlisttracks currentTracksCount " +
                                "$currentTracksCount, $totalTracksCount")
                        SpotifyApiManager.getInstance()
                                ?.getSpotifyAPIData(this@SpotifyFragment,
                                        spotifyPlaylist?.next, accessToken,
                                        "playlist_next_track")
                    }
                } else {
                    if (tempTracks.isNotEmpty()) {
                        playlistTracks.addAll(tempTracks)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            } else if (requestType == "follow_playlist_status") {
                showLog(" OnSuccessResponse playlist_follow_status")
                SpotifyApiManager.getInstance()
                        ?.getSpotifyAPIData(this,
                                getRequestUrl("user_profile"), accessToken, "user_profile")
            } else if (requestType == "user_profile") {
                var gson = Gson()
                var json = jsonObject?.toString(3)
                var user = gson.fromJson(json, SpotifyUser::class.java)
                showLog(" OnSuccessResponse users<> " + user)
                if (user?.id.isNullOrEmpty()) {
                    return
                } else {
                    this.spotifyUserID = user?.id
                    val spotifyUrlFormat = ResourceHelper.string(context,
                            R.string.spotify_api_playlist_user_following_url)
                    val playlistApiUrl = String.format(spotifyUrlFormat, spotifyID,
                            spotifyUserID)
                    SpotifyApiManager.getInstance()
                            ?.getSpotifyAPIData(this, playlistApiUrl,
                                    accessToken, "user_playlist_follow")
                }
            } else if (requestType == "user_playlist_follow") {
                // The answer is a JSON array. Only a first element equal to true means following;
                // an empty array gives null from opt and so false.
                this.isUserFollowPlaylist = JSONArray(jsonString).opt(0) == true
                setFollowButtonText()
                showLog(" OnSuccessResponse playlistfollow<> " + jsonString)
                // Then the playlist's further pages, one request at a time (one listener).
                if (currentTracksCount < totalTracksCount && spotifyPlaylist?.tracks?.next?.isNotEmpty() == true)
                    SpotifyApiManager.getInstance()?.getSpotifyAPIData(this, spotifyPlaylist?.tracks?.next,
                            accessToken, "playlist_next_track")
            } else if (requestType == "follow_success") {
                if (jsonString != null) {
                    this.isUserFollowPlaylist = !jsonString.toBoolean()
                    val msgFormat = ResourceHelper.string(context, R.string.spotify_follow_success_msg)
                    val msg = String.format(msgFormat,
                            if (this.isUserFollowPlaylist) "followed" else "unfollowed")
                    showSnackBar(msg)
                    setFollowButtonText()
                }
                showLog(" OnSuccessResponse Follow Success::" +
                        jsonString?.toBoolean() + "," + jsonString)
            }
        } catch (e: JSONException) {
            showLog("OnSuccessResponse Failed to parse data: $e")
        }
    }

    /**
     * Token cleanup runs after the superclass, on every destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        resetTokens()
        Log.v(TAG, "onDestroy pauseUri")
    }

    override fun onPause() {
        super.onPause()
        Log.v(TAG, "onPause pauseUri")

    }

    /**
     * System UI is hidden again on each resume, because other screens may have shown it.
     */
    override fun onResume() {
        super.onResume()
        AppController.getInstance().hideSystemUI(activity?.window?.decorView)
    }

    /**
     * Sizes every header element from screen metrics. Example for width 1000: follow button 150
     * wide and 48 high, margin 8, and a square playlist image of 135.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CircledBgLayout>(R.id.albums).drawDefaultBg(
                ContextCompat.getColor(requireActivity(), R.color.bg_default),
                ContextCompat.getColor(requireActivity(), R.color.drop_shadow_color),
                ContextCompat.getColor(requireActivity(), R.color.bg_circles_default))

        LayoutParamsHelper.initParams(requireView().findViewById<CircledBgLayout>(R.id.albums),
                0, (ScreenMetrics.Height * 0.825f).toInt())
        LayoutParamsHelper.initParams(requireView().findViewById<LinearLayout>(R.id.title_header_lyt),
                0, (ScreenMetrics.Width * 0.156f).toInt())
        val followBtnWidth = (ScreenMetrics.Width * 0.15f).toInt()
        val margin = (ScreenMetrics.Width * 0.008f).toInt()
        LayoutParamsHelper.initParams(requireView().findViewById<CustomTextView>(R.id.btn_follow), followBtnWidth,
                (0.326f * followBtnWidth).toInt(), 0, margin)
        val playlistImageWidth = followBtnWidth * 0.9f
        LayoutParamsHelper.initParams(requireView().findViewById<GlideImageView>(R.id.album_image_view),
                playlistImageWidth.toInt(), playlistImageWidth.toInt(), margin, margin, margin, margin)
        // The title gets what remains of the width after the image, two margins and just over one
        // icon.
        val playlistTitleWidth =
                (ScreenMetrics.Width - playlistImageWidth - (margin * 2) -
                        LayoutParamsHelper.iconSize() * 1.05f).toInt()
        LayoutParamsHelper.initParams(requireView().findViewById<LinearLayout>(R.id.id_header_info_lyt),
                playlistTitleWidth)
        LayoutParamsHelper.initParams(requireView().findViewById<RelativeLayout>(R.id.title_lyt),
                0, (ScreenMetrics.Height * 0.108f).toInt())
        LayoutParamsHelper.padding(requireView().findViewById<CustomTextView>(R.id.album_songs_count),
                margin, 0, 0, margin)
        val bottomLineWidth = (ScreenMetrics.Width * 0.538f).toInt()
        LayoutParamsHelper.initParams(requireView().findViewById<View>(R.id.id_header_bottom_line),
                bottomLineWidth)
        // Button spacing is a tenth of the icon size, and the close row uses 1.36 times that.
        val btnMargin = (LayoutParamsHelper.iconSize() * 0.10F).toInt()
        LayoutParamsHelper.initParams(requireView().findViewById<RelativeLayout>(R.id.id_close_lyt), 0, 0, 0,
                (btnMargin * 1.36f).toInt(), (btnMargin * 1.36f).toInt())
        requireView().findViewById<ImageView>(R.id.id_minimize_btn).apply {
            setImageDrawable(DrawableFactory.stateListFromDrawableRes(
                    context, R.drawable.ic_spotify_minimize_normal,
                    R.drawable.ic_spotify_minimize_active, null, null))
        }
        LayoutParamsHelper.initParams(requireView().findViewById<ImageView>(R.id.id_minimize_btn),
                (LayoutParamsHelper.iconSize() * 1f).toInt(), (LayoutParamsHelper.iconSize() * 1f).toInt(),
                0, 0, btnMargin)
        // Minimize keeps SPOTIFY_PLAYING_TRACK_URI_POS, so the selected track survives; close
        // below resets it to 0.
        requireView().findViewById<ImageView>(R.id.id_minimize_btn).setOnClickListener {
            isSpotifyClosed = 0
            SoundPlayer.playSound(R.raw.gamebuttonclicked)
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.id_close_btn).apply {
            setImageDrawable(DrawableFactory.stateListFromDrawableRes(
                    context, R.drawable.ic_spotify_close_normal,
                    R.drawable.ic_spotify_close_active, null, null))
        }
        LayoutParamsHelper.initParams(requireView().findViewById<ImageView>(R.id.id_close_btn),
                (LayoutParamsHelper.iconSize() * 1f).toInt(), (LayoutParamsHelper.iconSize() * 1f).toInt())
        requireView().findViewById<ImageView>(R.id.id_close_btn).setOnClickListener(View.OnClickListener() {
            SoundPlayer.playSound(R.raw.gamebuttonclicked)
            isSpotifyClosed = 1
            SPOTIFY_PLAYING_TRACK_URI_POS = 0
            activity?.onBackPressed()
        })
        // Inside apply, `this` is the Context used for the divider, while getContext() refers to
        // the fragment.
        context?.apply {
            val itemDecor = RecyclerDivider(this, DividerItemDecoration.VERTICAL)
            itemDecor.setDrawable(DrawableFactory.divider((0.0028 *
                    ScreenMetrics.Height).toInt(), ResourceHelper.colr(this, R.color.white_alpha_30)))
            requireView().findViewById<RecyclerView>(R.id.recycler)?.addItemDecoration(
                    itemDecor)
            requireView().findViewById<RecyclerView>(R.id.recycler).setBackgroundColor(
                    ResourceHelper.colr(getContext(), R.color.clr_spotify_bg))
        }
    }

    /**
     * The header and follow button are filled only when the playlist has an id. A new adapter over
     * playlistTracks is attached on every call, replacing any earlier one.
     */
    fun init() {
        if (!spotifyPlaylist?.id.isNullOrEmpty()) {
            spotifyPlaylistID = spotifyPlaylist?.id
            requireView().findViewById<GlideImageView>(R.id.album_image_view).setCornerRadius(
                    (ScreenMetrics.Height * 0.020).toInt())
            // Only the first playlist image is used.
            requireView().findViewById<GlideImageView>(R.id.album_image_view).load(
                    spotifyPlaylist?.images?.get(0)?.url)
            requireView().findViewById<CustomTextDesign>(R.id.album_title).apply {
                setSingleLine(true, false)
                SetAttributes(context, (ScreenMetrics.Height * 0.056f).toInt(), spotifyPlaylist?.name,
                        R.color.clr_spotify_album_title_stroke)
            }
            requireView().findViewById<CustomTextView>(R.id.album_songs_count).apply {
                // Shows totalTracksCount, the full size of the playlist rather than the tracks
                // loaded so far, together with the follower total.
                text = String.format(resources.getString(R.string.spotify_album_track_count),
                        totalTracksCount, spotifyPlaylist?.followers?.total)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, (ScreenMetrics.Height * 0.030f))
            }
            // Without a connection an alert opens and no request is made. Otherwise a token
            // refresh tagged "playlist_follow" leads to the follow toggle.
            requireView().findViewById<CustomTextView>(R.id.btn_follow)?.setOnClickListener {
                if (!NetworkUtils.getInstance()
                                .checkInternetConnection(AppController.getInstance())) {
                    ApplicationManager.getInstance().subscriptionValidation.setActiveInternetView(activity,
                            getString(R.string.al_act_internet_req_title), "",
                            getString(R.string.al_spotify_internet_required_msg),
                            getString(R.string.al_temp_ok_btn), "", null,
                            1029)
                    return@setOnClickListener
                }
                SoundPlayer.playSound(R.raw.gamebuttonclicked)
                setAccessTokenFromRefreshToken("playlist_follow")
            }

        }
        // context!! throws if the fragment is no longer attached when a page arrives.
        mAdapter = SpotifyTrackAdapter(context!!, playlistTracks, this)
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * SPOTIFY_PLAYING_TRACK_URI_POS lives in the companion object, so it is shared by all
     * instances and outlives any one fragment.
     */
    companion object {
        const val TAG = "SpotifyFragment"
        var SPOTIFY_PLAYING_TRACK_URI_POS=0
        /**
         * The token is stored under "accessCode", the key onCreate reads.
         */
        fun newInstance(authToken: String?): SpotifyFragment =
                SpotifyFragment().apply {
                    arguments = Bundle().apply {
                        putString("accessCode", authToken)
                    }
                }
    }

    /**
     * Only forwards the tapped position to the audio controller; the selection highlight changes
     * later through refreshItem.
     */
    override fun onItemClick(id: Int, pos: Int, t: PlaylistTrack) {
        Log.v("onItemClick ", "playerUri pos:: " + pos+" spotify.Tracks:: " + t.uri)
            val playerScreen = fragmentManager?.findFragmentByTag(SpotifyAudioController.TAG) as? SpotifyAudioController
            playerScreen?.refresh(pos)
    }


    /**
     * Returns the first index whose uri equals trackUri (case-sensitive), or -1 when none matches.
     */
    fun checkAvailableUri(trackUri: String?): Int? {
        AppLogger.logDebug("SpotifyActivity", "checkAvailableUri<>$trackUri")
        playlistTracks.forEachIndexed { index, element ->
            if (element.uri.equals(trackUri, false)) {
                return index
            }
        }
        return -1;

    }

    /**
     * Takes the last matching index, and 0 when nothing matches. It stores that in the shared
     * position and updates the adapter's selection while the fragment is added or visible.
     */
    fun refreshItem(trackUri:String?) {
        AppLogger.logDebug("SpotifyActivity", "refreshItem<>$trackUri")
        var pos=0
        playlistTracks.forEachIndexed { index, element ->
            if (element.uri.equals(trackUri, false)) {
                pos = index
            }
        }
        AppLogger.logDebug("SpotifyActivity", "refreshItem<>${Unit}  $pos")
        SPOTIFY_PLAYING_TRACK_URI_POS=pos
        if(this.isVisible || this.isAdded) {

            mAdapter?.setSelPos(pos)
        }
    }

    /**
     * Restarts the chain from the saved refresh token under "follow_playlist_status", so the
     * follow state is checked again. It also tells the audio controller that the playlist screen
     * is showing.
     */
    fun validateFollowPlaylist() {
        var refreshTk = PreferenceData.getInstance().getStringData(getString(R.string.saved_refresh_token_key))
        refreshTk?.apply {
            refreshToken = this
            setAccessTokenFromRefreshToken("follow_playlist_status")
        }
        val playerScreen =fragmentManager?.findFragmentByTag(SpotifyAudioController.TAG) as? SpotifyAudioController
        playerScreen?.playlistScreenController(true)
    }
}
