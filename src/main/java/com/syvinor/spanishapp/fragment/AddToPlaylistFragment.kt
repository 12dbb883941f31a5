/*
 * Shows a panel that adds one video, whose id and title come from the "videoId" and "videoTitle"
 * arguments, either to an existing playlist or to a new one named in an editable field.
 * onViewCreated first derives every size from the screen metrics in init, and then lays out the
 * buttons, the list, the title area and the "create new" row, in that order. setRecyclerview
 * observes PlaylistViewModel.allPlaylists, rebuilds myList from each emission and restores the
 * selection kept in the companion's LAST_SELECTED_PLAYLIST_ID, which outlives each instance;
 * CREATE_NEW_PLAYLIST_ID (-1) there means create mode. The save button updates the selected
 * Playlist with the video id appended, or inserts a new Playlist holding only this video, and then
 * pops the back stack.
 */
package com.syvinor.spanishapp.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.log.AppLogger
import app.base.ui.widget.decoration.RecyclerDivider
import app.ui.decoration.SpacingDecoration
import app.resource.ResourceHelper
import lib.core.app.listener.ButtonClickListener
import com.syvinor.spanishapp.model.LanguageConfig
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.RoomDb.Playlist
import com.syvinor.spanishapp.RoomDb.PlaylistViewModel
import com.syvinor.spanishapp.customview.CustomButtonView
import com.syvinor.spanishapp.customview.CustomEditText
import com.syvinor.spanishapp.customview.CustomTextView
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.manager.AnalyticsManager
import com.syvinor.spanishapp.manager.DrawableFactory
import com.syvinor.spanishapp.model.PlaylistItem
import com.syvinor.spanishapp.utility.GlideImageLoader
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.SoundPlayer
import com.syvinor.spanishapp.utility.setDrawableHeight
import com.syvinor.spanishapp.utility.setDrawableWidth
import java.util.Calendar
import java.util.Locale
import java.util.Objects

class AddToPlaylistFragment : BaseFragment(),View.OnClickListener, ButtonClickListener, CustomEditText.EditTextCallback,
    View.OnTouchListener {

    /**
     * Both stay empty unless the arguments hold both keys; videoName is the song header text and
     * part of the snackbar message.
     */
    private var videoId = ""
    private var videoName = ""

    /**
     * All sizes below are in pixels, computed in init from ScreenMetrics and then read by every
     * other setup method.
     */
    private var mPrimaryColor = 0
    private var mViewsBgHeight = 0
    private var mViewsBgWidth = 0
    /**
     * Right-hand column geometry, derived in init from the panel size; buttons, fonts and adapter
     * rows are scaled from it.
     */
    var mRightViewWidth = 0
    var mRightViewHeight = 0
    private var mTextLytHeight = 0
    var mRightViewLeftMargin = 0
    var mRightViewTopMargin = 0
    private var mCommonHeaderHeight = 0

    /**
     * Activity-scoped, set in setRecyclerview and cleared by resetObserver after a save.
     */
    private var viewModel: PlaylistViewModel? = null
    /**
     * The playlist that a save in edit mode rewrites, taken from myList at mSelectedPosition.
     */
    private var myListModel: Playlist? = null
    /**
     * Video ids of the selected playlist. It is refilled when the selected row binds and when a
     * row is tapped, replaced by an empty list when the adapter is built, and reduced to just
     * videoId before a new playlist is inserted.
     */
    var mPlayListVideoIds:ArrayList<String>  = ArrayList()
    private var adapter: PlaylistAdapter? = null
    /**
     * Adapter index of the selected row, or -1 in create mode; an edit-mode save indexes myList
     * with it.
     */
    var mSelectedPosition = -1
    /**
     * Set by setButtonLayout: true makes the save button update the selected playlist, false makes
     * it insert a new one.
     */
    private var mIsEdit: Boolean = false
    private var isEditable: Boolean = false

    /**
     * Recomputed on every playlist emission, so it skips names added since the last one.
     */
    var defaultPlaylistName: String? = ""

    /**
     * Mirror of the observed playlists, each wrapped with false; the adapter reads it directly by
     * position.
     */
    private val myList = ArrayList<PlaylistItem>()

    // Returns the first numbered default name that no existing playlist uses yet
    private fun getNewPlaylistName(playlist: List<Playlist>?): String {
        // Example: if the names formatted with 1 and 2 are taken, the loop stops at 3 and returns
        // that name; an empty list returns the name for 1.
        var num = 1
        var playlistName: String? = ""

        // With no context or a null list the loop is skipped and an empty string is returned.
        context?.run{
            playlist?.run{

                while (true){
                    playlistName = String.format(ResourceHelper.getString(context, R.string.playlist_default_list_name, ""), num)

                    if(this.any { it.listName == playlistName }){
                        num++
                    }else
                        break
                }
            }
        }
        return playlistName.orEmpty()
    }

    /**
     * Linear search by id; the empty result is what callers treat as "this id no longer exists".
     */
    private fun getPlaylistNameById(id:Int): String {
        return myList.firstOrNull { it.myListModel.id == id }?.myListModel?.listName ?: ""
    }

    /**
     * Switches the right column between create mode and add-to-existing mode according to
     * LAST_SELECTED_PLAYLIST_ID, and writes the shown name into both the label and the edit field.
     */
    internal fun setButtonLayout(playlistTitle: String?) {

        var playlistText = playlistTitle

        if (LAST_SELECTED_PLAYLIST_ID == CREATE_NEW_PLAYLIST_ID) {
            mIsEdit = false
            requireView().findViewById<CustomTextView>(R.id.create_playlist)?.isSelected = true
            requireView().findViewById<TextView>(R.id.add_or_create_txt)?.text = activity?.getString(R.string.video_create_txt)
            requireView().findViewById<CustomButtonView>(R.id.id_create_playlist)?.text = resources.getString(R.string.playlist_create_btn)
            // Only create mode offers the edit icon; in existing mode the name can't be opened for
            // editing.
            requireView().findViewById<ImageView>(R.id.id_edit_img)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.id_tick_img)?.visibility = View.GONE
            requireView().findViewById<EditText>(R.id.id_myplaylist_title)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.Edit_playlist_title)?.visibility = View.VISIBLE
        } else {
            mIsEdit = true
            requireView().findViewById<CustomTextView>(R.id.create_playlist)?.isSelected = false
            requireView().findViewById<TextView>(R.id.add_or_create_txt)?.text = activity?.getString(R.string.video_add_to_txt)
            requireView().findViewById<CustomButtonView>(R.id.id_create_playlist)?.run {
                text = this@AddToPlaylistFragment.resources.getString(R.string.save_btn).uppercase(Locale.getDefault())
            }

            requireView().findViewById<EditText>(R.id.id_myplaylist_title)?.isCursorVisible = false
            requireView().findViewById<EditText>(R.id.id_myplaylist_title)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.Edit_playlist_title)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.id_tick_img)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.id_edit_img)?.visibility = View.GONE
            // When myList is empty the passed title is kept; otherwise the stored name of the
            // selected playlist replaces it.
            if (myList.size > 0) {
                playlistText = getPlaylistNameById(LAST_SELECTED_PLAYLIST_ID)
            }
        }
        // The save path reads the edit field, not the label, so both must hold the same text.
        requireView().findViewById<EditText>(R.id.id_myplaylist_title)?.setText(playlistText)
        requireView().findViewById<CustomTextView>(R.id.Edit_playlist_title)?.text = playlistText

        AppLogger.logDebug(TAG,"setButtonLayout -> LAST_SELECTED_PLAYLIST_POSITION: $LAST_SELECTED_PLAYLIST_ID <> listTitle: $playlistText")
    }

    /**
     * Both buttons are half the right column wide, and their height keeps the aspect ratio of the
     * add-playlist drawable: with mRightViewWidth 400 and a 100x40 drawable, width is 200 and
     * height is 80. Font size is 5.5% of the column height.
     */
    private fun setButtonAttributes() {
        val drawableDimens = GlideImageLoader.getInstance().getDrawableSize(context, R.drawable.ic_pink_add_playlist_normal)
        val width = (mRightViewWidth * 0.50f).toInt()

        val fontSize = (mRightViewHeight * 0.055).toFloat()
        var height = (width.toFloat() / drawableDimens[0] * drawableDimens[1])

        // The button row is placed with a quarter of mRightViewHeight passed to
        // LayoutParamsHelper.
        LayoutParamsHelper.initParams(requireView().findViewById<RelativeLayout>(R.id.id_button_layout), 0, 0, 0, (mRightViewHeight * 0.25).toInt(), 0, 0)

        // This fragment is the ButtonClickListener, so taps on both buttons arrive in
        // onButtonClick.
        requireView().findViewById<CustomButtonView>(R.id.id_cancel_playlist)?.setAttributes(context, width, height.toInt(),
            this, resources.getString(R.string.cancel_btn).uppercase(Locale.getDefault()), R.array.pink1_drawable, fontSize)

        // The save label here is provisional; setButtonLayout relabels this button for create
        // mode.
        requireView().findViewById<CustomButtonView>(R.id.id_create_playlist)?.setAttributes(context,
            width, height.toInt(), this,  resources.getString(R.string.save_btn).uppercase(Locale.getDefault()),
            R.array.pink1_drawable, fontSize)
    }

    /**
     * Must run before the other setup methods, since they read the sizes it stores.
     */
    private fun init() {

        mTextLytHeight = mViewsBgHeight / 7
        val ratio = ScreenMetrics.DeviceRatio

        // The panel height depends on the device aspect ratio: below 1.5 it takes 70% of the
        // screen height (a 1000px screen gives 700), below mDefaultRatio 86%, otherwise 88%.
        mViewsBgHeight = (if (ratio < 1.5) {
            ScreenMetrics.Height * 0.70
        } else if (ratio < ScreenMetrics.mDefaultRatio) {
            ScreenMetrics.Height * 0.86
        } else {
            ScreenMetrics.Height * 0.88
        }).toInt()

        // The width follows the panel background drawable's proportions at the chosen height.
        mViewsBgWidth = LayoutParamsHelper.widthProportional(context, R.drawable.common_whats_new_bg, mViewsBgHeight)

        // Example: a 1000x700 panel gives a left margin of 40, a top margin of 133, a width of 420
        // and a height of 504.
        mRightViewLeftMargin = (mViewsBgWidth * 0.04f).toInt()
        mRightViewTopMargin = (mViewsBgHeight * 0.19f).toInt()
        mRightViewWidth = (mViewsBgWidth * 0.42f).toInt()
        mRightViewHeight = (mViewsBgHeight * 0.72f).toInt()


        // The non-null assertions rely on the fragment being attached, which holds when this runs
        // from onViewCreated.
        mPrimaryColor = ContextCompat.getColor(context!!, R.color.whats_new_color)
        val commonBg = ContextCompat.getDrawable(activity!!, R.drawable.common_whats_new_header)

        val commonHeaderWidth = (mViewsBgWidth * 0.70).toInt()
        assert(commonBg != null)
        // The header is 70% of the panel width, with its height scaled by the header drawable's
        // aspect ratio: a 1000px panel and a 350x100 drawable give 700x200.
        mCommonHeaderHeight = (commonHeaderWidth / commonBg!!.intrinsicWidth.toFloat() * commonBg.intrinsicHeight).toInt()

        requireView().findViewById<CustomTextView>(R.id.playlist_title)?.background = commonBg
        requireView().findViewById<CustomTextView>(R.id.playlist_title)?.text = getString(R.string.playlist_add_title).uppercase(Locale.getDefault())
        requireView().findViewById<CustomTextView>(R.id.playlist_title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommonHeaderHeight * 0.40f)
        requireView().findViewById<CustomTextView>(R.id.playlist_title)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.myplaylist_title))

        val crossDrawable = ContextCompat.getDrawable(activity!!, R.drawable.selector_clear_btn)
        // The close button is 7% of the screen height on devices with a ratio under 1.5, and 10%
        // otherwise.
        val targetHeight = if (ScreenMetrics.DeviceRatio < 1.5f) {
            (ScreenMetrics.Height * 0.07f).toInt()
        } else {
            (ScreenMetrics.Height * 0.10f).toInt()
        }


        // The width scales targetHeight by the ratio of the two values returned by the drawable
        // extensions.
        val targetWidth = (targetHeight.toFloat() / crossDrawable.setDrawableHeight() * crossDrawable.setDrawableWidth()).toInt()
        requireView().findViewById<ImageButton>(R.id.id_close_btn)?.background = crossDrawable
        requireView().findViewById<ImageButton>(R.id.id_close_btn)?.setOnClickListener(this)


        // Treats the panel as horizontally centred and puts the button across its right edge: with
        // a screen 2000 wide, a panel 1000 wide and a button 100 wide, this is 500 + 1000 - (50 +
        // 15) = 1435.
        val closeBtnMarginStart = ((ScreenMetrics.Width- mViewsBgWidth) / 2f).toInt() + mViewsBgWidth -
                ((targetWidth * 0.50).toInt() + (mViewsBgWidth * 0.0156).toInt())

        // The panel's top edge minus half the button height, so the button straddles it: (1000 -
        // 700) / 2 - 50 = 100.
        val closeBtnMarginTop = ((ScreenMetrics.Height - mViewsBgHeight)/2f - (targetHeight/2f)).toInt()

        requireView().findViewById<RelativeLayout>(R.id.panel_lyt)?.setBackgroundResource(R.drawable.common_whats_new_bg)

        LayoutParamsHelper.initParams(requireView().findViewById<RelativeLayout>(R.id.panel_lyt), mViewsBgWidth, mViewsBgHeight)

        LayoutParamsHelper.initParams(requireView().findViewById<CustomTextView>(R.id.playlist_title), commonHeaderWidth,
            mCommonHeaderHeight, 0, (mViewsBgHeight * 0.015).toInt())

        LayoutParamsHelper.initParams(requireView().findViewById<ImageButton>(R.id.id_close_btn), targetWidth,
            targetHeight, closeBtnMarginStart, closeBtnMarginTop)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(activity)
        // Inflated without attaching; all setup happens in onViewCreated once the view exists.
        return inflater.inflate(R.layout.addtoplaylist_dialog, container, false)
    }

    /**
     * Opens the name for editing by swapping the label for the field. The field is made visible
     * before requestFocus, because a GONE view can't take focus.
     */
    private fun isEditable(){
        isEditable = true
        requireView().findViewById<TextView>(R.id.Edit_playlist_title)?.visibility = View.GONE
        requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.id_tick_img)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.id_edit_img)?.visibility = View.GONE
        requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.isCursorVisible = true
        requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.requestFocus()
        // Puts the cursor after the last character, or at 0 when there is no text.
        requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.setSelection(requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.text?.length ?: 0)
        requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.SetShowKeyboard()
    }

    /**
     * Closes editing: hides the keyboard and then restores the label.
     */
    private fun isNotEditable(){
        requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.SetHideKeyboard()
        isEditable = false
        requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.background = null
        // An empty field keeps the previous label text and is refilled from it, so clearing the
        // name never blanks the label.
        if (requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.text.toString() != "") {
            requireView().findViewById<CustomTextView>(R.id.Edit_playlist_title)
                ?.text = requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title).text.toString()
        } else {
            requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)
                ?.setText(requireView().findViewById<CustomTextView>(R.id.Edit_playlist_title)?.text)
        }
        requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.isCursorVisible = false
        requireView().findViewById<TextView>(R.id.Edit_playlist_title)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.id_tick_img)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.id_edit_img)?.visibility = View.VISIBLE
        // INVISIBLE rather than GONE, so the field keeps its layout space while the label shows.
        requireView().findViewById<EditText>(R.id.id_myplaylist_title)?.visibility = View.INVISIBLE
    }

    @SuppressLint("ResourceAsColor")
    private fun setRecyclerview() {

        // Used both as the vertical spacing around each row and as the margin for the horizontal
        // divider; it is 1.5% of the panel height.
        val textSize  = (mViewsBgHeight * 0.015).toInt()

        val dividerWidth = (mViewsBgHeight * 0.005).toInt()

        context?.run {

            // Each call adds another decoration, so this relies on setRecyclerview running once
            // per created view.
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(RecyclerDivider(this, RecyclerView.VERTICAL).apply {
                setDrawable(DrawableFactory.divider(dividerWidth, ResourceHelper.getColor(this@run , R.color.white_alpha_30)))
            })

            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(SpacingDecoration(0, textSize, 0, textSize))

        }

        // The list is 44% of the panel wide; its height is 74% of the panel minus the top margin,
        // so 518 - 133 = 385 for a 700px panel.
        LayoutParamsHelper.initParams(requireView().findViewById<RecyclerView>(R.id.recyclerView), (mViewsBgWidth * 0.44f).toInt(),
            (mViewsBgHeight * 0.74f).toInt() - mRightViewTopMargin, mRightViewLeftMargin)

        LayoutParamsHelper.initParams(requireView().findViewById<View>(R.id.divider_horz),  (mViewsBgWidth * 0.44f).toInt(),
            dividerWidth, mRightViewLeftMargin, textSize)

        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(activity)

        adapter = PlaylistAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        (requireView().findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        // Scoped to the activity, so every instance of this fragment gets the same ViewModel and
        // the same LiveData.
        viewModel = ViewModelProviders.of(activity!!).get(PlaylistViewModel::class.java)
        viewModel?.run{
            // When hasObservers() is true, every observer registered under the activity is dropped
            // first. The observer below is owned by the activity, not this fragment, so without this
            // each new instance would add another onChanged that keeps running after this one closes.
            if (allPlaylists.hasObservers())
                allPlaylists.removeObservers(activity!!)

            // Registered with the activity as its lifecycle owner, so it keeps receiving updates
            // after this fragment's view is gone.
            allPlaylists.observe(activity!!, object : Observer<List<Playlist>> {

                override fun onChanged(list: List<Playlist>?) {
                    // A null emission leaves myList as it was, but the steps below still run.
                    list?.let {
                        myList.clear()
                        it.forEach{ item->  myList.add(PlaylistItem(item, false)) }

                        adapter?.notifyDataSetChanged()
                    }

                    defaultPlaylistName = getNewPlaylistName(list)

                    // Fall back to "create new" when the remembered playlist no longer exists
                    if(myList.size > 0) {

                        if (getPlaylistNameById(LAST_SELECTED_PLAYLIST_ID).isEmpty()) {
                            LAST_SELECTED_PLAYLIST_ID = CREATE_NEW_PLAYLIST_ID
                        }
                    } else
                        LAST_SELECTED_PLAYLIST_ID = CREATE_NEW_PLAYLIST_ID

                    // The observer is the activity's, so it also hears the save made as this
                    // panel closes; the views below are gone by then.
                    if (view == null) return

                    // Past the fallback above, a non-create id is present in myList, so the
                    // position found is a valid index.
                    if (LAST_SELECTED_PLAYLIST_ID != CREATE_NEW_PLAYLIST_ID) {

                        mSelectedPosition = getAdapterPositionById(LAST_SELECTED_PLAYLIST_ID)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(mSelectedPosition)
                    }

                    AppLogger.logDebug(TAG, "mSelectedPosition->" + getAdapterPositionById(LAST_SELECTED_PLAYLIST_ID))

                    // In create mode the name field goes back to its label state.
                    if (LAST_SELECTED_PLAYLIST_ID == CREATE_NEW_PLAYLIST_ID) {
                        isNotEditable()
                    }

                    requireView().findViewById<CustomTextView>(R.id.create_playlist)?.isSelected = LAST_SELECTED_PLAYLIST_ID == CREATE_NEW_PLAYLIST_ID

                    // In existing mode setButtonLayout replaces this default with the selected
                    // playlist's stored name.
                    setButtonLayout(defaultPlaylistName)
                }
            })
        }


        LayoutParamsHelper.initParams(requireView().findViewById<View>(R.id.divider), 1, (mViewsBgHeight * 0.7).toInt(),
            (mViewsBgWidth * 0.5).toInt(), (mViewsBgHeight * 0.18).toInt())

        LayoutParamsHelper.initParams(requireView().findViewById<RelativeLayout>(R.id.id_rightSide_view), mRightViewWidth, mRightViewHeight,
            (mViewsBgWidth * 0.03f).toInt(), (mViewsBgHeight * 0.19f).toInt())

        // Touches on the background or the list go to onTouch, which closes name editing.
        requireView().findViewById<RelativeLayout>(R.id.root_layout).setOnTouchListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setOnTouchListener(this)
    }

    /**
     * Passes this fragment, which implements CustomEditText.EditTextCallback, to the name field.
     */
    private fun setMyPlaylistTitle() {

        requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.init(activity, this)

        // Here fontSize is a width basis, 40% of the panel width. Example: for a 1000px panel,
        // defaultFont is 33, the name text is 26.4px, the corner radius is 16, and the label and
        // field are 368 wide.
        val fontSize = (mViewsBgWidth * 0.40).toInt().toFloat()
        val defaultFont = (fontSize / 12f).toInt()

        val paddingLeft = (mRightViewWidth * 0.032).toInt()
        val padding = (mRightViewWidth * 0.025).toInt()

        // The tick and edit icons are square, 55% of the header height.
        val itemHeight = (mCommonHeaderHeight * 0.55f).toInt()


        requireView().findViewById<CustomTextView>(R.id.playlist_title)?.setMaxLines(1)

        // This runs after init, so 45% of the header height replaces the 40% set there.
        requireView().findViewById<CustomTextView>(R.id.playlist_title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommonHeaderHeight * 0.45f)

        requireView().findViewById<CustomTextView>(R.id.song_header_txt)?.setPadding(paddingLeft, padding, paddingLeft, padding)
        requireView().findViewById<CustomTextView>(R.id.song_header_txt)?.setBackgroundColor(ResourceHelper.getColor(context, R.color.clr_app_language_bg_sel))
        // The song header shows the video title passed in the arguments.
        requireView().findViewById<CustomTextView>(R.id.song_header_txt)?.text = videoName
        requireView().findViewById<CustomTextView>(R.id.song_header_txt)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommonHeaderHeight * 0.32f)
        requireView().findViewById<CustomTextView>(R.id.song_header_txt)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.whitemain))

        requireView().findViewById<CustomTextView>(R.id.add_or_create_txt)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommonHeaderHeight * 0.38f)
        requireView().findViewById<CustomTextView>(R.id.add_or_create_txt)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.whitemain))
        requireView().findViewById<CustomTextView>(R.id.add_or_create_txt)?.setPadding(paddingLeft, padding, paddingLeft, padding)

        requireView().findViewById<RelativeLayout>(R.id.id_myplaylist_layout)?.setBackground(DrawableFactory.cornered(
            ContextCompat.getColor(context!!, android.R.color.white), defaultFont/2
        ))

        requireView().findViewById<EditText>(R.id.id_myplaylist_title)?.setPadding(paddingLeft, 0, paddingLeft, 0)
        requireView().findViewById<EditText>(R.id.id_myplaylist_title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFont * 0.80f)
        requireView().findViewById<EditText>(R.id.id_myplaylist_title)?.setTypeface(ResourcesCompat.getFont(context!!,R.font.vagroundedblackssibold), android.graphics.Typeface.BOLD)

        requireView().findViewById<TextView>(R.id.Edit_playlist_title)?.setPadding(paddingLeft, 0, paddingLeft, 0)
        requireView().findViewById<CustomTextView>(R.id.Edit_playlist_title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFont * 0.80f)
        requireView().findViewById<CustomTextView>(R.id.Edit_playlist_title)?.setTypeface(
            ResourcesCompat.getFont(context!!,R.font.vagroundedblackssibold),
            android.graphics.Typeface.BOLD
        )

        requireView().findViewById<TextView>(R.id.Edit_playlist_title)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.id_tick_img)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.id_edit_img)?.setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.id_tick_img)?.setColorFilter(mPrimaryColor)
        requireView().findViewById<ImageView>(R.id.id_edit_img)?.setColorFilter(mPrimaryColor)

        LayoutParamsHelper.initParams(requireView().findViewById<CustomTextView>(R.id.song_header_txt), mRightViewWidth)

        // Label and field get the same width, so switching between them doesn't shift the row.
        LayoutParamsHelper.initParams(requireView().findViewById<TextView>(R.id.Edit_playlist_title), (fontSize * 0.92f).toInt(), 0)
        LayoutParamsHelper.initParams(requireView().findViewById<EditText>(R.id.id_myplaylist_title), (fontSize * 0.92f).toInt(), 0)

        LayoutParamsHelper.initParams(requireView().findViewById<ImageView>(R.id.id_tick_img), itemHeight, itemHeight)
        LayoutParamsHelper.initParams(requireView().findViewById<ImageView>(R.id.id_edit_img), itemHeight, itemHeight)
        LayoutParamsHelper.initParams(requireView().findViewById<RelativeLayout>(R.id.id_myplaylist_layout), mRightViewWidth, (mCommonHeaderHeight * 0.85).toInt())

    }

    /**
     * Styles the "create new" row above the list. The "ta" locale gets 5.5% of the column height
     * as font size instead of 7%: for a 504px column that is 27 rather than 35, and the plus icon
     * is 80% of it, 28px for 35.
     */
    private fun setCreatePlaylistText(){
        val padding = (mRightViewHeight * 0.03).toInt()
        val fontSize  = if(LanguageConfig.getLocaleLanguage() == "ta"){
            (mRightViewHeight * 0.055f).toInt().toFloat()
        }else{
            (mRightViewHeight * 0.07f).toInt().toFloat()
        }

        val drawableSize = (0.8f * fontSize).toInt()

        val imgDrawable = ResourceHelper.getDrawable(activity, R.drawable.ic_plus, drawableSize, drawableSize)

        requireView().findViewById<CustomTextView>(R.id.create_playlist)?.setHeight((mCommonHeaderHeight * 0.85).toInt())

        requireView().findViewById<CustomTextView>(R.id.create_playlist)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
        requireView().findViewById<CustomTextView>(R.id.create_playlist)?.setPadding(padding, 0, padding, 0)
        requireView().findViewById<CustomTextView>(R.id.create_playlist)?.maxLines = 2

        requireView().findViewById<CustomTextView>(R.id.create_playlist)?.setTextColor(
            DrawableFactory.colorList(context,
                R.color.clr_create_new_playlist,
                R.color.clr_create_new_playlist,
                null,
                R.color.clr_app_language_sel_txt)
        )

        ResourceHelper.setCompoundDrawables(requireView().findViewById(R.id.create_playlist), null, null, imgDrawable, null )

        // Transparent normally and tinted when selected; setButtonLayout and the observer toggle
        // isSelected by create mode.
        requireView().findViewById<CustomTextView>(R.id.create_playlist).background = DrawableFactory.stateListFromColorInt(
            Color.TRANSPARENT, ResourceHelper.getColor(activity, R.color.clr_create_playlist_bg_sel) ,
            ResourceHelper.getColor(activity, R.color.clr_create_playlist_bg_sel), null,
            0, 0, mViewsBgHeight * 0.07f, DrawableFactory.CornerType.ALL)

        requireView().findViewById<CustomTextView>(R.id.create_playlist)?.setOnClickListener(this)

        // Same width and left margin as the list, so the row lines up above it.
        LayoutParamsHelper.initParams(requireView().findViewById<CustomTextView>(R.id.create_playlist), (mViewsBgWidth * 0.44f).toInt(), 0,
            mRightViewLeftMargin, mRightViewTopMargin)
    }

    /**
     * Cancel just pops. Save either updates or inserts, then shows a snackbar, pops the panel and
     * drops the ViewModel reference.
     */
    override fun onButtonClick(mViewId: Int) {

        SoundPlayer.playSound(R.raw.gamebuttonclicked)

        when (mViewId) {
            R.id.id_cancel_playlist -> popBackStack()
            R.id.id_create_playlist -> if (adapter != null) {
                // Built before any change, from the field text, so it names what the playlist is
                // saved as.
                val snackMsg = String.format(getString(R.string.video_add_playlist_success), videoName, requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.text.toString())
                if (mIsEdit) {
                    // If the video is already in the playlist nothing is stored, yet the snackbar
                    // and the pop still happen.
                    if (mPlayListVideoIds.contains(videoId).not()) {
                        mPlayListVideoIds.add(videoId)
                        // Depends on mSelectedPosition being a valid index, which a row tap or the
                        // observer sets in edit mode.
                        myListModel = myList[mSelectedPosition].myListModel
                        // The playlist is renamed to whatever the field holds.
                        myListModel?.listName = requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.text.toString()
                        myListModel?.videoListName = mPlayListVideoIds
                        myListModel?.containsSubVideos = false
                        myListModel?.date = Calendar.getInstance().time
                        viewModel?.update(myListModel)
                    }
                } else {

                    AnalyticsManager.getInstance()
                        .setEventName("PlayList_Names")
                        .setId(requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.text.toString())
                        .setCategory("Create")
                        .setVariant(LanguageConfig.getLanguage())
                        .startTracking()
                    // A new playlist starts with this video only, whatever ids the last selection
                    // left behind.
                    mPlayListVideoIds.clear()
                    mPlayListVideoIds.add(videoId)
                    viewModel?.addToPlaylistNew(
                        Playlist(
                            requireView().findViewById<CustomEditText>(
                                R.id.id_myplaylist_title
                            )?.text.toString(), mPlayListVideoIds, false, Calendar.getInstance().time
                        )
                    )

                }

                showSnackBar(snackMsg, ContextCompat.getColor(activity!!, LanguageConfig.getInstance().mLangGradientColor))
                popBackStack()
                // Removes only observers owned by this fragment; the activity-owned one from
                // setRecyclerview stays, and its view check covers later emissions.
                resetObserver()
            }
        }
    }

    /**
     * Close pops. A tap on the label opens editing only in create mode, the edit icon always opens
     * it and the tick closes it. The "create new" row switches to create mode and closes editing.
     */
    override fun onClick(view: View?) {

        SoundPlayer.playSound(R.raw.gamebuttonclicked)

        val viewId = view?.id

        AppLogger.logDebug(TAG, "::onclick " + view?.id)

        when (viewId) {
            R.id.id_close_btn -> popBackStack()
            R.id.Edit_playlist_title -> if (LAST_SELECTED_PLAYLIST_ID == CREATE_NEW_PLAYLIST_ID) {
                // Calls the keyboard callbacks directly to open or close editing, whatever the
                // keyboard's actual state.
                onKeyboardShow(0,0)
            }
            R.id.id_edit_img -> onKeyboardShow(0,0)
            R.id.id_tick_img -> onKeyboardHide(0, 0)
            R.id.create_playlist -> {
                if (LAST_SELECTED_PLAYLIST_ID != CREATE_NEW_PLAYLIST_ID) {
                    // Clearing the selection and rebinding every row removes the tick from the
                    // previously selected playlist.
                    LAST_SELECTED_PLAYLIST_ID = CREATE_NEW_PLAYLIST_ID
                    mSelectedPosition = -1
                    adapter?.notifyDataSetChanged()
                    setButtonLayout(defaultPlaylistName)
                }
                onKeyboardHide(0, 0)
            }
        }
    }

    override fun onTextChanged(view: View?, charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onAfterTextChanged(view: View?, editable: Editable?) {
    }

    override fun onEditTouched(view: View?) {
    }

    /**
     * Slides the panel and the close button up by the same amount, 1.36 header heights (-272px for
     * a 200px header), so they stay aligned.
     */
    override fun onKeyboardShow(viewId: Int, mKeyPadHeight: Int) {
        AppLogger.logDebug(TAG, "onKeyboardShow")

        requireView().findViewById<RelativeLayout>(R.id.panel_lyt)?.animate()?.translationY(-(mCommonHeaderHeight * 1.36f))?.start()
        requireView().findViewById<ImageButton>(R.id.id_close_btn)?.animate()?.translationY(-(mCommonHeaderHeight * 1.36f))?.start()
        isEditable()
    }

    /**
     * Also called from onPause, onStop and popBackStack, so the panel is back in place and editing
     * is closed whenever it is left.
     */
    override fun onKeyboardHide(action: Int, viewId: Int) {

        AppLogger.logDebug(TAG, "onKeyboardHide")

        requireView().findViewById<RelativeLayout>(R.id.panel_lyt)?.animate()?.translationY(0f)?.start()
        requireView().findViewById<ImageButton>(R.id.id_close_btn)?.animate()?.translationY(0f)?.start()
        isNotEditable()
    }

    override fun onBeforeTextChanged(view: View?, charSequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onFocusChange(view: View?, focus: Boolean) {
        AppLogger.logDebug(TAG, "onFocusChange")
    }

    /**
     * Returns false so the touch still reaches the views' normal handling after editing closes.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        AppLogger.logDebug(TAG, "::onTouch")

        requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.let{
            if(it.isFocused){
                AppLogger.logDebug(TAG, "::onTouch isfocused")
                onKeyboardHide(0, 0)
            }
        }
        return false
    }

    /**
     * Reads the arguments and then runs setup in order; init must come first because the later
     * steps use its sizes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run{
            if(containsKey("videoId") && containsKey("videoTitle")){
                videoId = getString("videoId").toString()
                videoName = getString("videoTitle").toString()
            }
        }

        AppLogger.logDebug(TAG, "::arguments->$videoId, name->$videoName")
        init()
        setButtonAttributes()
        setRecyclerview()
        setMyPlaylistTitle()
        setCreatePlaylistText()
    }

    override fun onStop() {
        super.onStop()
        onKeyboardHide(0, 0)
    }

    override fun onPause() {
        super.onPause()
        onKeyboardHide(0, 0)
    }

    private fun resetObserver() {
        if(viewModel?.allPlaylists != null){
            viewModel?.allPlaylists?.removeObservers(this)
        }
        viewModel  = null
    }

    /**
     * Closing editing first resets the translation and hides the keyboard before the fragment
     * leaves.
     */
    private fun popBackStack() {

        onKeyboardHide(0, 0)

        activity?.supportFragmentManager?.popBackStack()

    }

    /**
     * Returns -1 when no playlist has that id.
     */
    private fun getAdapterPositionById(id: Int) : Int = myList.indexOfFirst { it.myListModel.id == id }

    /**
     * Inner class, so it reads myList, mSelectedPosition and the column sizes of the enclosing
     * fragment.
     */
    inner class PlaylistAdapter : RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>() {

        var mItemListTextSize: Int = 0

        init {
            // Building the adapter replaces the shared id list with an empty one.
            mPlayListVideoIds = ArrayList()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PlaylistViewHolder {
            // Rows are built in code, one CustomTextView each, which the holder relies on.
            val textView = CustomTextView(activity)
            textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return PlaylistViewHolder(textView)
        }

        override fun onBindViewHolder(listHolder: PlaylistViewHolder, @SuppressLint("RecyclerView") position: Int) {

            val itemId = myList[position].myListModel.id
            AppLogger.logDebug(TAG, " itemId -> $itemId")
            // Selection is matched by id rather than position, so it survives myList being
            // rebuilt.
            val isSelected = LAST_SELECTED_PLAYLIST_ID == itemId
            val playlistName = myList[position].myListModel.listName
            val videoList = myList[position].myListModel.videoListName

            // Only the selected row gets a tick, sized to 80% of the row text: a 35px text gives a
            // 28px icon.
            val drawable = (listHolder.mTxt.textSize.toInt()  * 0.80f).toInt().toFloat().run{
                if(isSelected){
                    ResourceHelper.getDrawable(activity, R.drawable.ic_tick, toInt(), toInt())
                }else{
                    null
                }
            }

            listHolder.mTxt.text  = playlistName
            listHolder.mTxt.isSelected = isSelected
            listHolder.mTxt.setPadding(mItemListTextSize/2, 0,  mItemListTextSize/2, 0)
            listHolder.mTxt.setTextColor(
                DrawableFactory.colorList(context,
                R.color.whitemain,
                R.color.whitemain,
                null,
                R.color.clr_app_language_sel_txt)
            )

            ResourceHelper.setCompoundDrawables(listHolder.mTxt, null, null, drawable, null)

            // Binding the selected row reloads its ids, so after a rebuild they match the stored
            // playlist.
            if(isSelected){
                mPlayListVideoIds.clear()
                mPlayListVideoIds.addAll(videoList)
            }

            listHolder.itemView.setOnClickListener {

                // Compares against the position captured at bind time; tapping the already
                // selected row does nothing.
                if(mSelectedPosition == position)
                   return@setOnClickListener

                SoundPlayer.playSound(R.raw.gamebuttonclicked)

                // While the name is being edited, the first tap only closes editing and doesn't
                // change the selection.
                if (requireView().findViewById<CustomEditText>(R.id.id_myplaylist_title)?.isFocused == true) {
                    onKeyboardHide(0, 0)
                    return@setOnClickListener
                }

                mPlayListVideoIds.clear()
                mPlayListVideoIds.addAll(videoList)

                // Rebinding the new row and the old one moves the tick; prevPosition is -1 when
                // coming from create mode.
                LAST_SELECTED_PLAYLIST_ID = itemId
                setButtonLayout(playlistName)
                val prevPosition = mSelectedPosition
                mSelectedPosition = position
                notifyItemChanged(mSelectedPosition)
                if (prevPosition != -1) {
                    notifyItemChanged(prevPosition)
                }

            }
        }

        override fun getItemCount() = myList.size

        inner class PlaylistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * The cast holds because onCreateViewHolder always passes a CustomTextView.
             */
            val mTxt: CustomTextView = itemView as CustomTextView

            init {
                val padding = (mRightViewHeight * 0.03).toInt()
                // Stored on the adapter by every holder, and used for row padding in
                // onBindViewHolder; it is 7% of the column height.
                mItemListTextSize = (mRightViewHeight * 0.07).toInt()

                mTxt.maxLines = 1
                mTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemListTextSize.toFloat())
                mTxt.setHeight((mCommonHeaderHeight * 0.85).toInt())
                mTxt.gravity = Gravity.CENTER_VERTICAL
                itemView.setPadding( padding, 0, padding, 0)

                mTxt.background = DrawableFactory.stateListFromColorInt(
                    Color.TRANSPARENT, ResourceHelper.getColor(activity, R.color.clr_playlist_bg_sel),
                    ResourceHelper.getColor(activity, R.color.clr_playlist_bg_sel),
                    null, 0, 0, mViewsBgHeight * 0.07f, DrawableFactory.CornerType.ALL)
            }
        }
    }

    /**
     * Static state shared by every instance of this fragment.
     */
    companion object {
        const val TAG = "AddToPlaylistFragment"
        const val CREATE_NEW_PLAYLIST_ID = -1
        /**
         * Remembers the last chosen playlist id across openings; it is set by row taps, reset to
         * create mode by the "create new" row, and reset by the observer when the id disappears.
         */
        var LAST_SELECTED_PLAYLIST_ID = CREATE_NEW_PLAYLIST_ID
    }

}
