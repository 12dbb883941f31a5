/*
 * Runs a settings screen where the user picks a category and a language, sees that category's
 * videos sorted by title, and marks each video as hidden or shown. On creation, init sizes every
 * control from ScreenMetrics fractions, loads category names, builds the list, and registers this
 * fragment as the listener for the dropdowns, the search field and the two mode buttons. Data
 * flows from CategoryNameUtils through setCatArray into mManageVideoList. filterShowOrHideVideos
 * then narrows it by the show/hide mode, and VideoListFilter narrows it by the search text and
 * calls searchArray to push the results into the adapter. Toggling a row updates VideoDataStore's
 * locked list, saves it through FileManager and cancels any download of a video that was just
 * hidden.
 */
package app.ui.manage

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.TextPaint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.log.AppLogger
import app.brinenor.BrineNorAdapter
import com.syvinor.spanishapp.model.LanguageConfig

import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.activity.SettingsActivity
import com.syvinor.spanishapp.application.AppController
import com.syvinor.spanishapp.constant.AppConstants
import com.syvinor.spanishapp.customview.CustomDropDownTextView
import com.syvinor.spanishapp.customview.CustomEditText
import com.syvinor.spanishapp.customview.CustomPanelView
import com.syvinor.spanishapp.customview.CustomTextDesign
import com.syvinor.spanishapp.customview.CustomTextView
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.kotlinFilterUtility.LockedVideoFilter
import com.syvinor.spanishapp.manager.FileManager
import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.utility.CategoryNameUtils
import com.syvinor.spanishapp.utility.CommonUtils
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.SoundPlayer
import com.syvinor.spanishapp.utility.ThreadUtility
import com.syvinor.spanishapp.utility.VideoListFilter
import com.syvinor.spanishapp.utility.ViewUtils

/**
 * Acts as the listener for its own views, the adapter rows, both dropdowns, the search field and
 * the filter, so every user action arrives in one of the override methods below.
 */
class BrineNorFragment : Fragment(), View.OnClickListener, BrineNorAdapter.BrineNorCallback, CustomDropDownTextView.DropDownCallback, CustomEditText.EditTextCallback, Filterable, VideoListFilter.VideoFilterListener {

    /**
     * Main-thread handler that delays the search filter; onDestroyView removes any pending
     * runnable from it.
     */
    private val mHandler = Handler()
    private var mShowHideView: View? = null
    private val log: String = "ManageVideoFragment"
    /**
     * Size of each mode button in pixels, set by commonCalculations; the width keeps the aspect
     * ratio of the hide drawable.
     */
    private var mHideBtnHeight = 0
    private var mHideBtnWidth = 0
    /**
     * Nullable sizes filled by commonCalculations and read with !! by the layout methods, so
     * commonCalculations must run before any of them.
     */
    private var mDropDownLytWidth: Int? = null
    private var mDropDownLytHeight: Int? = null
    private var mDropDownTxtSize: Float? = null
    private var mRecyclerListViewWidth: Int? = null
    private var mRecyclerListViewHeight: Int? = null
    private var mParentParamsLytHeight: Int? = null
    /**
     * Internal, untranslated name of the selected category; setCatArray and filterShowOrHideVideos
     * read it with !!, so it must be set before the list is built.
     */
    private var mPreviousCatName: String? = null
    /**
     * Index of mPreviousCatName in mCategoryNameList, used by setRecyclerViewParams to pick the
     * starting category.
     */
    private var mTempPos: Int = 0
    /**
     * Time of the last accepted edit in milliseconds; inputFinishChecker compares it with the
     * clock to decide whether typing has paused.
     */
    private var lastTextEdit: Long = 0
    /**
     * Debounce delay in milliseconds before the search filter runs.
     */
    private val delay: Long =  600
    private var mShowListAdapter: BrineNorAdapter? = null
    /**
     * elapsedRealtime of the last accepted row toggle in a filtered mode, used to ignore toggles
     * less than 1000 ms apart.
     */
    private var mLastClickTime: Long = 0
    /**
     * Video ids of the current category after the show/hide mode is applied.
     * filterShowOrHideVideos may replace this object, so getFilter passes the current reference on
     * each call.
     */
    private var mManageVideoList : ArrayList<String> = arrayListOf()
    private val mCategoryNameList : ArrayList<String> = arrayListOf()
    /**
     * Mode flags: both true lists every video, show alone lists unlocked videos, and hide alone
     * lists locked videos. Traced through both toggle methods, the two flags are never both false.
     */
    private var hideEnabled = true
    private var showEnabled = true
    /**
     * Language code used for names and lists, read once when the fragment is constructed and
     * changed by checkLang.
     */
    private var mCurrentLangStr: String = LanguageConfig.getLanguage()
    /**
     * Locale code that makes setHeaderTitle compute a fitted header text size.
     */
    var tamilLagCode = "ta"

    /**
     * Created lazily by getFilter.
     */
    private var mManageVideoFilter: VideoListFilter? = null


    /**
     * Set to true after any row toggle in onButtonClicked.
     */
    var isShowHideEnabled: Boolean? = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mShowHideView =
            inflater.inflate(R.layout.fragment_videos_showhide, container, false)
        return mShowHideView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity != null) {
            // Sets the full-screen flags on the host window before the layout sizing starts.
            val window = activity!!.window
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // Called before init, which derives every size from ScreenMetrics.
        AppController.getInstance().getDeviceMetrics()
        init()
    }

    /**
     * Rebuilds mManageVideoList from the selected category and applies the mode. With show on and
     * hide off, removeLockedVideos drops the locked ids; with show off and hide on, only the
     * locked ids are kept; with both on, the full sorted list stays. The adapter is not updated
     * here: clearSearch schedules the filter, and its searchArray callback delivers the new list.
     */
    private fun filterShowOrHideVideos() {
        mManageVideoList.clear()
        mManageVideoList.addAll(setCatArray(mPreviousCatName!!))
        if (showEnabled && !hideEnabled) mManageVideoList = LockedVideoFilter.removeLockedVideos(mManageVideoList) else if (!showEnabled && hideEnabled) mManageVideoList = LockedVideoFilter.getLockedVideosFromArray(
            mManageVideoList
        )
        // Re-applies the current search text to the rebuilt list after the debounce delay.
        clearSearch()
    }

    /**
     * Maps internal category names to display names in the current language, falling back to the
     * internal name when none exists. The result has the same size and order as the input, so a
     * dropdown position is also an index into mCategoryNameList, which onItemChanged relies on.
     */
    private fun getCatDisplayNameList(mCategoryNameList: java.util.ArrayList<String>): java.util.ArrayList<String> {
        val result = java.util.ArrayList<String>()
        for (mCatName in mCategoryNameList) {
            if (CategoryNameUtils.getCategoryDisplayName(mCurrentLangStr, mCatName) != null) {
                val mDisplayNme = CategoryNameUtils.getCategoryDisplayName(mCurrentLangStr, mCatName)!!
                result.add(mDisplayNme)
            } else {
                result.add(mCatName)
            }
        }
        return result
    }

    /**
     * Adjusts the host activity's header, then sizes and wires every control. The order matters:
     * commonCalculations fills the sizes that later setters read with !!, and setCategoryNameText
     * must fill mCategoryNameList and mPreviousCatName before setRecyclerViewParams builds the
     * list.
     */
    private fun init() {
        if (activity != null) {
            // Hides the host's settings button panel and swaps the home button background while
            // this screen is shown.
            val mSettingButtonPanel = activity!!.findViewById<RelativeLayout>(R.id.id_settings_btn_panel)
            mSettingButtonPanel?.visibility = View.GONE
        }
        if (activity != null) {
            val mHomeImageBtn =
                activity!!.findViewById<ImageButton>(R.id.id_home_img_btn)
            if (mHomeImageBtn != null) {
                mHomeImageBtn.setBackgroundResource(R.drawable.selector_clear_btn)
            }
        }
        if (activity != null) {
            val mCustomDesign =
                activity!!.findViewById<CustomTextDesign>(R.id.id_settings_text_img)
            mCustomDesign?.setTextAttributes(
                if (activity != null) activity!!.findViewById<CustomTextDesign>(
                    R.id.id_settings_text_img
                ) else null,
                getString(R.string.settings_manage_videos).toUpperCase()
            )
        }
        commonCalculations()
        setTotalParentParams()
        seRelativeParams()
        setHideBtnParams()
        setShowBtnParams()
        setCategoriesParams()
        setLanguageParams()
        setSearchLytParams()
        setCategoryNameText()
        setNoVideosHiddenText()
        setCustomPanelParams()
        setRecyclerViewParams()
        setHeaderTitle()
        // A category passed in the arguments under manage_selected_key_from_category overrides the
        // default chosen in setRecyclerViewParams and re-filters the list at once. Without
        // arguments, the dropdown starts at index 0.
        if (arguments != null) {
            val mCategoryName = requireArguments().getString("manage_selected_key_from_category")
            requireView().findViewById<CustomDropDownTextView>(R.id.id_cat_drop_down_txt).setDDList(
                getCatDisplayNameList(mCategoryNameList),
                mCategoryNameList.indexOf(mCategoryName)
            )
            mPreviousCatName = mCategoryName
            AppLogger.logDebug("ShowHideListFragment", "mPreviousCatName " + mPreviousCatName)
            filterShowOrHideVideos()
        } else {
            requireView().findViewById<CustomDropDownTextView>(R.id.id_cat_drop_down_txt).setDDList(
                getCatDisplayNameList(mCategoryNameList), 0
            )
            // Falls back to the first category only when none has been chosen yet.
            if (mPreviousCatName == null && mCategoryNameList.size > 0) {
                mPreviousCatName = mCategoryNameList[0]
            }
        }
        // The language dropdown is visible only when LanguageConfig.IS_MULTIPLE_LANGUAGE is set.
        ViewUtils.showHideView(
            requireView().findViewById<CustomDropDownTextView>(R.id.id_lang_drop_down_text),
            LanguageConfig.IS_MULTIPLE_LANGUAGE
        )
        // With the language dropdown hidden, the category dropdown is anchored to the end of the
        // search box instead of the parent's end, and the search box loses its START_OF rule.
        if (!LanguageConfig.IS_MULTIPLE_LANGUAGE) {
            LayoutParamsHelper.removeRule(requireView().findViewById<CustomDropDownTextView>(
                R.id.id_cat_drop_down_txt
            ), RelativeLayout.ALIGN_PARENT_END)
            LayoutParamsHelper.addRule(requireView().findViewById<CustomDropDownTextView>(
                R.id.id_cat_drop_down_txt
            ),  RelativeLayout.END_OF, R.id.id_show_search_lyt)
            LayoutParamsHelper.removeRule(requireView().findViewById<RelativeLayout>(
                R.id.id_show_search_lyt
            ), RelativeLayout.START_OF)
        }
    }

    /**
     * Only for the Tamil locale: computes a header text size that fits the title into the screen
     * width left after the home button and the logo, then applies it with a fixed highlight color.
     * Example: a 1920-pixel width with a 150-pixel button and a 300-pixel logo passes 1470 pixels
     * to getFitTextSize, together with 45% of the menu header height.
     */
    private fun setHeaderTitle() {
        if (LanguageConfig.getLocaleLanguage() != null && LanguageConfig.getLocaleLanguage().equals(tamilLagCode)) {
            val mMenuHeaderWidth = ScreenMetrics.Width
            val mHomeBtnParamsWidth = activity!!.findViewById<ImageButton>(R.id.id_home_img_btn).width
            val mLogoHeaderWidth = activity!!.findViewById<ImageView>(R.id.imgLogoHead).width
            val mAvailableHeaderWidth = (mMenuHeaderWidth - (mHomeBtnParamsWidth + mLogoHeaderWidth)).toFloat()
            val settingsHeaderTextSizePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            val calculatedHeaderTextSize = CommonUtils.getFitTextSize(
                settingsHeaderTextSizePaint,
                mAvailableHeaderWidth,
                getString(R.string.settings_manage_videos).toUpperCase(),
                ((AppConstants.mMenuHeaderHeight * 0.45).toInt())
            )
            if (activity != null) {
                val mCustomDesign = activity!!.findViewById<CustomTextDesign>(R.id.id_settings_text_img)
                if (mCustomDesign != null) {
                    mCustomDesign.SetSelectedColor(
                        if (activity != null) activity!!.findViewById<CustomTextDesign>(R.id.id_settings_text_img) else null,
                        calculatedHeaderTextSize.toInt(), getString(R.string.settings_manage_videos).toUpperCase(),
                        Color.parseColor("#ac0d80"), true
                    )
                }
            }
        }
    }

    /**
     * Gives the main container the full screen width and the height below the menu header, offset
     * from the top by that header height.
     */
    private fun setTotalParentParams() {
        LayoutParamsHelper.setRelativeTopParams(
            requireView().findViewById<RelativeLayout>(R.id.id_total_manage_parent),
            ScreenMetrics.Width, ScreenMetrics.Height - AppConstants.mMenuHeaderHeight,
            AppConstants.mMenuHeaderHeight
        )
    }

    /**
     * The top strip holding the mode buttons, dropdowns and search box spans the list width and
     * 17% of the screen height. Its taps reach onClick, which only plays the sound and hides the
     * keyboard.
     */
    private fun seRelativeParams() {
        LayoutParamsHelper.setRelativeTopParams(
            requireView().findViewById<RelativeLayout>(R.id.id_show_parent_back),
            mRecyclerListViewWidth!!, mParentParamsLytHeight!!, 0
        )
        requireView().findViewById<RelativeLayout>(R.id.id_show_parent_back).setOnClickListener(this)
    }

    /**
     * Derives all shared sizes from the screen. Example for a 1920 x 1080 screen with DeviceRatio
     * 1.78: list width 1920/1.1 = 1745, list height 1080/1.6 = 675, strip height 1080*0.17 = 183,
     * button height 183*0.35 = 64, dropdown width 1745*0.29 = 506, dropdown height 183/2 = 91 by
     * integer division, and text size 91*0.34 = 30.94 unless DeviceScreenSize is large.
     */
    private fun commonCalculations() {
        mRecyclerListViewWidth = ((ScreenMetrics.Width / 1.1).toInt())
        mRecyclerListViewHeight = ((ScreenMetrics.Height / 1.6).toInt())
        val mHideBtnDrawable = if (activity != null) {
            ContextCompat.getDrawable(activity!!, R.drawable.ic_hide_normal)
        } else null

        mParentParamsLytHeight = ((ScreenMetrics.Height * 0.17).toInt())
        mHideBtnHeight = ((mParentParamsLytHeight!! * 0.35).toInt())
        // Screens with a ratio under 1.5 get smaller buttons (28% of the strip instead of 35%),
        // narrower dropdowns (26% instead of 29%) and shorter ones (strip height / 2.5).
        if (ScreenMetrics.DeviceRatio < 1.5) {
            mHideBtnHeight = ((mParentParamsLytHeight!! * 0.28).toInt())
        }
        // Scales the width by the drawable's aspect ratio. Example: a drawable 100 high and 80
        // wide, at height 64, gives 64/100*80 = 51.2, truncated to 51.
        mHideBtnWidth =
            ((mHideBtnHeight / mHideBtnDrawable!!.intrinsicHeight.toFloat() * mHideBtnDrawable.intrinsicWidth.toFloat()).toInt())

        mDropDownLytWidth = if (ScreenMetrics.DeviceRatio < 1.5) {
            ((mRecyclerListViewWidth!! * 0.26).toInt())
        } else {
            ((mRecyclerListViewWidth!! * 0.29).toInt())
        }
        mDropDownLytHeight = if (ScreenMetrics.DeviceRatio < 1.5) {
            ((mParentParamsLytHeight!! / 2.5).toInt())
        } else {
            mParentParamsLytHeight!! / 2
        }
        mDropDownTxtSize = if (ScreenMetrics.DeviceScreenSize.equals("large")) {
            (mDropDownLytHeight!! * 0.3).toFloat()
        } else {
            (mDropDownLytHeight!! * 0.34).toFloat()
        }
    }

    /**
     * Places the hide-mode button flush right in the strip and routes its taps to onClick.
     */
    private fun setHideBtnParams() {
        requireView().findViewById<ImageView>(R.id.id_show_hide_btn).setOnClickListener(this)
        LayoutParamsHelper.setRelativeRightParams(
            requireView().findViewById<ImageView>(R.id.id_show_hide_btn),
            mHideBtnWidth, mHideBtnHeight, 0
        )
    }

    /**
     * Places the show-mode button left of the hide button, with a gap of 30% of a button width.
     * Example: with width 51, the right margin is 51 + 15.3 = 66.
     */
    private fun setShowBtnParams() {
        requireView().findViewById<ImageView>(R.id.id_show_btn).setOnClickListener(this)
        LayoutParamsHelper.setRelativeRightParams(
            requireView().findViewById<ImageView>(R.id.id_show_btn), mHideBtnWidth,
            mHideBtnHeight, (mHideBtnWidth + (mHideBtnWidth * 0.3)).toInt()
        )
    }

    /**
     * Sizes the language dropdown at 82% of the dropdown width and places it left of the category
     * dropdown. Example with button width 51 and dropdown width 506: the right margin is (51 +
     * 45.9 truncated to 96) + 51 + 506 = 653, and the width is 414. The names array and
     * languageIdsList must be in the same order, because the preselected position and
     * onItemChanged both map through languageIdsList.
     */
    private fun setLanguageParams() {
        LayoutParamsHelper.setRelativeRightParams(
            requireView().findViewById<CustomDropDownTextView>(R.id.id_lang_drop_down_text),
            ((mDropDownLytWidth!! * 0.82f).toInt()),
            mDropDownLytHeight!!,
            (mHideBtnWidth + (mHideBtnWidth * 0.3 * 3)).toInt() + mHideBtnWidth + mDropDownLytWidth!!
        )
        // The divider color is the language primary color with its alpha set to 70 of 255, which
        // is the value of 0 shl 24 or (70 and 0x00FFFFFF).
        if (activity != null) {
            requireView().findViewById<CustomDropDownTextView>(R.id.id_lang_drop_down_text)
                .setIndicator(
                    ContextCompat.getDrawable(
                        activity!!,
                        R.drawable.ic_show_dropdown_arrow
                    )
                )
                .setItemHeight(mDropDownLytHeight!!)
                .resizeIndicator((mDropDownLytHeight!! * 0.4).toInt())
                .refreshIndicator()
                .setCallback(this)
                .setDDList(resources.getStringArray(R.array.languageNames).toCollection(java.util.ArrayList()),
                    LanguageConfig.getInstance().languageIdsList.indexOf(
                            mCurrentLangStr
                        ))
                .setCornerRadius((mDropDownLytHeight!! * 0.45f).toInt())
                .setViewTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    mDropDownTxtSize!!
                )
                .setItemTextSize(mDropDownTxtSize!!.toInt())
                .setStrokeWidth((mDropDownLytHeight!! * 0.04).toInt())
                .setItemPadding((mDropDownLytWidth!! * 0.04f).toInt())
                .setViewPadding()
                .setDividerHeight(1)
                .setDDClickable(false)
                .setDividerColor(
                    ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(
                            activity!!,
                            LanguageConfig.getInstance().mLangPrimaryColor
                        ), 0 shl 24 or (70 and 0x00FFFFFF)
                    )
                )
                .refreshBg()
                .refresh()
        }
    }

    /**
     * Places the category dropdown to the right of the language dropdown's slot. With button width
     * 51, its right margin is (51 + 30.6 truncated to 81) + 51 = 132. Its items are set later by
     * init or onItemChanged, and its divider uses the same alpha-70 tint.
     */
    private fun setCategoriesParams() {
        LayoutParamsHelper.setRelativeRightParams(
            requireView().findViewById<CustomDropDownTextView>(R.id.id_cat_drop_down_txt),
            mDropDownLytWidth!!, mDropDownLytHeight!!,
            (mHideBtnWidth + (mHideBtnWidth * 0.3 * 2)).toInt() + mHideBtnWidth
        )
        if (activity != null) {
            requireView().findViewById<CustomDropDownTextView>(R.id.id_cat_drop_down_txt).setCallback(this)
                .setIndicator(
                    ContextCompat.getDrawable(
                        activity!!,
                        R.drawable.ic_show_dropdown_arrow
                    )
                )
                .resizeIndicator((mDropDownLytHeight!! * 0.4).toInt())
                .setItemHeight(mDropDownLytHeight!!)
                .refreshIndicator()
                .setCornerRadius((mDropDownLytHeight!! * 0.45f).toInt())
                .setViewTextSize(TypedValue.COMPLEX_UNIT_PX, mDropDownTxtSize!!)
                .setItemTextSize(mDropDownTxtSize!!.toInt())
                .setStrokeWidth((mDropDownLytHeight!! * 0.04).toInt())
                .setItemPadding((mDropDownLytWidth!! * 0.04f).toInt())
                .setViewPadding()
                .setDividerHeight(1)
                .setDividerColor(
                    ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(
                            activity!!,
                            LanguageConfig.getInstance().mLangPrimaryColor
                        ),
                        0 shl 24 or (70 and 0x00FFFFFF)
                    )
                )
                .refreshBg().refresh()
        }
    }

    /**
     * Builds the search box: 40% of the list width, dropdown height, 2% of the list width from the
     * right edge, with a bordered rounded background from draw. Example with list width 1745 and
     * dropdown height 91: the box is 698 wide with margin 34, the clear button is 72 high, the
     * text size is 0.063*698 ≈ 44 px, and the edit field is 523 minus the clear button's width.
     */
    private fun setSearchLytParams() {
        val mSearchLytWidth = (mRecyclerListViewWidth!! * 0.4).toInt()
        LayoutParamsHelper.setRelativeRightParams(
            requireView().findViewById<RelativeLayout>(R.id.id_show_search_lyt), mSearchLytWidth,
            mDropDownLytHeight!!, (mRecyclerListViewWidth!! * 0.02f).toInt()
        )
        requireView().findViewById<RelativeLayout>(R.id.id_show_search_lyt).background =
            draw((mDropDownLytHeight!! * 0.04).toInt(), mDropDownLytHeight!! * 0.45f)
        val mClearImgBtnDrawable = if (activity != null) {
            ContextCompat.getDrawable(activity!!, R.drawable.ic_manage_search_active) as Drawable
        } else null
        val mSearchClearImgBtnHeight = (mDropDownLytHeight!! * 0.8f).toInt()
        // The width follows the search icon's aspect ratio, as for the mode buttons.
        val mSearchClearImgBtnWidth =
            ((mSearchClearImgBtnHeight / mClearImgBtnDrawable!!.intrinsicHeight.toFloat() * mClearImgBtnDrawable.intrinsicWidth.toFloat()).toInt())
        LayoutParamsHelper.setRelativeLayoutParams(
            requireView().findViewById<AppCompatImageView>(R.id.id_show_search_clear_img_btn),
            mSearchClearImgBtnWidth, mSearchClearImgBtnHeight, 0, 0,
            (mSearchClearImgBtnHeight * 0.1f).toInt()
        )
        requireView().findViewById<AppCompatImageView>(R.id.id_show_search_clear_img_btn)
            .setImageDrawable(mClearImgBtnDrawable)
        requireView().findViewById<AppCompatImageView>(R.id.id_show_search_clear_img_btn)
            .setOnClickListener(this)
        if (activity != null) {
            requireView().findViewById<AppCompatImageView>(R.id.id_show_search_clear_img_btn)
                .setColorFilter(ContextCompat.getColor(
                    activity!!,
                    R.color.manage_videos_search_txt
                ))
        }
        requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.063f * mSearchLytWidth)
        // Registers this fragment for the field's text and keyboard callbacks, which drive the
        // debounced search.
        requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text)
            .init(activity, this)
        LayoutParamsHelper.setRelativeParams(
            requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text),
            (mSearchLytWidth * 0.75f).toInt() - mSearchClearImgBtnWidth,
            (mDropDownLytHeight!! * 0.9f).toInt(), (mSearchLytWidth * 0.04f).toInt(), 0
        )
    }

    /**
     * Sets the empty-list message text size to 3% of the list width and places it 15% of the list
     * height from the top.
     */
    private fun setNoVideosHiddenText() {
        requireView().findViewById<CustomTextView>(R.id.id_no_videos_hidden)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, mRecyclerListViewWidth!! * 0.03f)
        val mNoVideosHiddenParams =
            requireView().findViewById<CustomTextView>(R.id.id_no_videos_hidden)
                .layoutParams as RelativeLayout.LayoutParams
        mNoVideosHiddenParams.topMargin = (mRecyclerListViewHeight!! * 0.15f).toInt()
    }

    /**
     * Shows the empty message when the adapter holds no ids and hides it otherwise. With empty
     * search text, the message names the current mode; with search text, it reports no results. In
     * the both-enabled mode with empty search text, the previous text is kept and only made
     * visible.
     */
    @SuppressLint("SetTextI18n")
    private fun checkVideosAvailable() {
        if (requireView().findViewById<CustomTextView>(R.id.id_no_videos_hidden) != null) {
            if (mShowListAdapter != null && mShowListAdapter!!.manageVideoIdList != null && mShowListAdapter!!.manageVideoIdList!!.size == 0) {
                val mSearchText = requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text).text
                if (mSearchText != null && mSearchText.isEmpty()) {
                    if (showEnabled && !hideEnabled) {
                        requireView().findViewById<CustomTextView>(R.id.id_no_videos_hidden).text = getString(R.string.manage_no_show_videos_msg)
                    } else if (!showEnabled && hideEnabled) {
                        requireView().findViewById<CustomTextView>(R.id.id_no_videos_hidden).text = getString(R.string.manage_no_hidden_videos_msg)
                    }
                } else {
                    requireView().findViewById<CustomTextView>(R.id.id_no_videos_hidden).text = getString(R.string.search_no_results_msg) + "!"
                }
                requireView().findViewById<CustomTextView>(R.id.id_no_videos_hidden).visibility = View.VISIBLE
            } else {
                requireView().findViewById<CustomTextView>(R.id.id_no_videos_hidden).visibility = View.GONE
            }
        }
    }

    /**
     * Appends the current language's categories, except popular, recent and search (compared in
     * lower case), to mCategoryNameList. It then keeps mPreviousCatName if that name is still
     * listed, or switches to the first entry, and records the index in mTempPos. Callers must
     * clear the list first, because this method only appends.
     */
    private fun setCategoryNameText() {
        val mCatNamesArrayList = CategoryNameUtils.getCategoryNameList(mCurrentLangStr)

        if (mCatNamesArrayList != null && mCatNamesArrayList.size > 0) {
            for (i in mCatNamesArrayList.indices) {
                if (!mCatNamesArrayList[i].toLowerCase().equals("popular") && !mCatNamesArrayList[i].toLowerCase().equals("recent") && !mCatNamesArrayList[i].toLowerCase().equals("search")) {
                    mCategoryNameList.add(mCatNamesArrayList[i])
                }
            }
            if (mPreviousCatName != null && mCategoryNameList.contains(mPreviousCatName!!)) {
                mTempPos = mCategoryNameList.indexOf(mPreviousCatName!!)
                mPreviousCatName = mCategoryNameList[mTempPos]
            } else {
                mTempPos = 0
                mPreviousCatName = mCategoryNameList[mTempPos]
            }
        }
    }

    private fun setCustomPanelParams() {
        if (activity != null) requireView().findViewById<CustomPanelView>(R.id.id_show_custom_panel).setAttributes(
            mRecyclerListViewWidth!!, (mRecyclerListViewHeight!! / 1.01).toInt(),
            ContextCompat.getColor(activity!!, R.color.bg_custom_panel), Color.WHITE
        )
        LayoutParamsHelper.setRelativeTopParams(
            requireView().findViewById<CustomPanelView>(R.id.id_show_custom_panel),
            mRecyclerListViewWidth!!, mRecyclerListViewHeight!!, mParentParamsLytHeight!!
        )
        requireView().findViewById<CustomPanelView>(R.id.id_show_custom_panel).setOnClickListener(this)
    }

    /**
     * Tells both dropdowns whether the list is being dragged: true on SCROLL_STATE_DRAGGING, false
     * on SCROLL_STATE_IDLE.
     */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The settling state leaves the dropdown flags as they are.
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    val langView = requireView().findViewById<CustomDropDownTextView>(R.id.id_lang_drop_down_text)
                    if (langView != null) {
                        langView.isRViewScrollStateChanged = false
                    }

                    val catView = requireView().findViewById<CustomDropDownTextView>(R.id.id_cat_drop_down_txt)
                    if (catView != null) {
                        catView.isRViewScrollStateChanged = false
                    }
                    AppLogger.logDebug("onScrollStateChanged", "SCROLL_STATE_IDLE")
                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    val langView = requireView().findViewById<CustomDropDownTextView>(R.id.id_lang_drop_down_text)
                    if (langView != null) {
                        langView.isRViewScrollStateChanged = true
                    }
                    val catView = requireView().findViewById<CustomDropDownTextView>(R.id.id_cat_drop_down_txt)
                    if (catView != null) {
                        catView.isRViewScrollStateChanged = true
                    }
                    AppLogger.logDebug("onScrollStateChanged", "SCROLL_STATE_DRAGGING")
                }
            }
        }
    }

    /**
     * Sizes the list, builds the list for the first category, and attaches the adapter and the
     * scroll listener. Example: a list width of 1745 and height of 675 give a view of 1745/0.9 =
     * 1938 by 675/1.1 = 613.
     */
    private fun setRecyclerViewParams() {
        requireView().findViewById<RecyclerView>(R.id.id_show_hide_recycler_view).setHasFixedSize(true)
        LayoutParamsHelper.setRelativeParams(
            requireView().findViewById<RecyclerView>(R.id.id_show_hide_recycler_view),
            (mRecyclerListViewWidth!! / 0.9).toInt(),
            (mRecyclerListViewHeight!! / 1.1).toInt()
        )
        requireView().findViewById<RecyclerView>(R.id.id_show_hide_recycler_view).layoutManager = LinearLayoutManager(activity)
        // Resets mTempPos to 0 when it is zero or negative, or greater than the number of
        // categories.
        if (mTempPos <= 0 || mCategoryNameList.size < mTempPos) {
            mTempPos = 0
        }
        if (mCategoryNameList.isNotEmpty()) {
            mPreviousCatName = mCategoryNameList[mTempPos]
        }
        // Appends to the still-empty list; the adapter receives this same list object.
        mManageVideoList.addAll(setCatArray(mPreviousCatName!!))
        if (activity != null) {
            mShowListAdapter = BrineNorAdapter(activity!!, mManageVideoList, this)
        }
        requireView().findViewById<RecyclerView>(R.id.id_show_hide_recycler_view)?.adapter = mShowListAdapter
        requireView().findViewById<RecyclerView>(R.id.id_show_hide_recycler_view)?.addOnScrollListener(scrollListener)
    }

    /**
     * Returns the category's video ids ordered by display name, ignoring case. Each trimmed name
     * is mapped to its trimmed YoutubeId, the names are sorted, and each sorted name is mapped
     * back to its id.
     */
    private fun setCatArray(mCategoryName: String): java.util.ArrayList<String> {
        val finalVideoIdList = java.util.ArrayList<String>()
        val mValueListNew = java.util.ArrayList<String>()
        val tempCatListMap = java.util.HashMap<String, String>()

        val categoryData = CategoryNameUtils.getCategoryListMap(mCurrentLangStr, mCategoryName)!!

        for (mMap in categoryData) {
            var mCurVideoDetails = mMap["DisplayName"].toString().trim()
            // Duplicate display names get a numeric suffix so every entry stays unique
            while (tempCatListMap.containsKey(mCurVideoDetails)) {
                // Example: if Colors already maps to an 11-character id, the next Colors becomes
                // Colors11, and a third becomes Colors1111 when Colors11 is also taken.
                mCurVideoDetails += tempCatListMap[mCurVideoDetails]!!.length
            }
            mValueListNew.add(mCurVideoDetails)
            tempCatListMap[mCurVideoDetails] = mMap["YoutubeId"].toString().trim()
        }
        // Sorting the names rather than the ids gives alphabetical order by title.
        java.util.Collections.sort(mValueListNew, String.CASE_INSENSITIVE_ORDER)
        for (mValue in mValueListNew) {
            finalVideoIdList.add(tempCatListMap[mValue].toString())
        }
        return finalVideoIdList
    }

    /**
     * Handles the show button. From both on, it turns show off (hidden only). From hidden only, it
     * turns show back on (both on). From show only, it first re-enables hide, then turns show off
     * (hidden only). The button is dimmed to 0.5 alpha while show is off.
     */
    private fun visibleOnlyShowVideosList() {
        if (!hideEnabled && showEnabled) {
            hideEnabled = !hideEnabled
            requireView().findViewById<ImageView>(R.id.id_show_hide_btn).alpha =  1f
        }
        showEnabled = !showEnabled
        requireView().findViewById<ImageView>(R.id.id_show_btn).alpha = 0.5f
        if (showEnabled) requireView().findViewById<ImageView>(R.id.id_show_btn).alpha = 1f
        filterShowOrHideVideos()

    }

    /**
     * Handles the hide button, mirroring visibleOnlyShowVideosList: both on goes to show only,
     * show only goes back to both on, and hidden only goes to show only.
     */
    private fun visibleOnlyHideVideosList() {
        if (hideEnabled && !showEnabled) {
            showEnabled = !showEnabled
            requireView().findViewById<ImageView>(R.id.id_show_btn).alpha = 1f
        }
        hideEnabled = !hideEnabled
        requireView().findViewById<ImageView>(R.id.id_show_hide_btn).alpha = 0.5f
        if (hideEnabled) requireView().findViewById<ImageView>(R.id.id_show_hide_btn).alpha = 1f
        filterShowOrHideVideos()
    }

    /**
     * Closes the keyboard and any open dropdown when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text) != null) {
            requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text).hideKeyboardLogic(-1)
        }
        if (requireView().findViewById<CustomDropDownTextView>(R.id.id_lang_drop_down_text) != null && requireView().findViewById<CustomDropDownTextView>(
                 R.id.id_lang_drop_down_text
            ).isDDVisible
        ) {
            requireView().findViewById<CustomDropDownTextView>(R.id.id_lang_drop_down_text).dismissDD()
        }
        if (requireView().findViewById<CustomDropDownTextView>(R.id.id_cat_drop_down_txt) != null && requireView().findViewById<CustomDropDownTextView>(
                 R.id.id_cat_drop_down_txt
            ).isDDVisible
        ) {
            requireView().findViewById<CustomDropDownTextView>(R.id.id_cat_drop_down_txt).dismissDD()
        }
    }

    /**
     * Removes a pending search run, because the runnable calls requireView, which throws once the
     * view is gone.
     */
    override fun onDestroyView() {
        mHandler.removeCallbacks(inputFinishChecker)
        super.onDestroyView()
    }

    /**
     * Every tap, including taps on the top strip and the panel, plays the click sound and hides
     * the keyboard; only the clear button and the mode buttons do more.
     */
    override fun onClick(v: View?) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked)
        requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text).hideKeyboardLogic(-1)

        if (v != null) {
            when (v.id) {
                R.id.id_show_search_clear_img_btn -> {
                    SoundPlayer.playSound(R.raw.gamebuttonclicked)
                    // Clearing the text fires the field's text callbacks, which schedule the
                    // filter with an empty query and so restore the full list for the current
                    // mode.
                    if (requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text).text.toString().isNotEmpty()) {
                        requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text).setText("")
                        requireView().findViewById<AppCompatImageView>(R.id.id_show_search_clear_img_btn).setImageDrawable(
                            ContextCompat.getDrawable(AppController.getInstance().applicationContext, R.drawable.ic_manage_search_active)
                        )
                    }
                }
                R.id.id_show_hide_btn -> {
                    visibleOnlyHideVideosList()
                }
                R.id.id_show_btn -> {
                    visibleOnlyShowVideosList()
                }
            }
        }
    }

    /**
     * Builds the search box background: a white rounded rectangle with a colored border. When the
     * fragment has no activity, it returns an unconfigured GradientDrawable.
     */
    fun draw(strokeWidth: Int, corners: Float): GradientDrawable {
        val shape = GradientDrawable()
        if (activity != null) {
            shape.shape = GradientDrawable.RECTANGLE
            shape.setColor(ContextCompat.getColor(activity!!, android.R.color.white))
            shape.setStroke(
                strokeWidth,
                ContextCompat.getColor(activity!!, R.color.clr_manage_video_cat_rect_border)
            )
            shape.cornerRadius = corners
        }
        return shape
    }


    /**
     * On a new language, sets the global isLocalNotificationLanguageModified flag, clears both
     * lists and reloads the category names, which repoints mPreviousCatName. Picking the same
     * language clears that flag instead.
     */
    private fun checkLang(mLang: String) {
        if (mLang != mCurrentLangStr) {
            AppConstants.isLocalNotificationLanguageModified = true
            mCurrentLangStr = mLang
            mManageVideoList.clear()
            mCategoryNameList.clear()
            setCategoryNameText()
        } else if (AppConstants.isLocalNotificationLanguageModified) {
            AppConstants.isLocalNotificationLanguageModified = false
        }
    }

    /**
     * Posts inputFinishChecker so the current search text is applied to the rebuilt list.
     */
    private fun clearSearch() {
        if (requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text) != null) {
            mHandler.postDelayed(inputFinishChecker, delay)
        }
    }

    /**
     * Starts the next queued download after one has been cancelled.
     */
    private fun scheduleNext() {
        AppLogger.logDebug(log, "Downloading scheduleNext " + AppConstants.mDownloadVideoTaskAsync.size)
        if (AppConstants.mDownloadVideoTaskAsync.size > 0) {
            // Only the first queued download is considered
            val iterator = AppConstants.mDownloadVideoTaskAsync.entries.iterator()
            // Looks only at the first entry the map's iterator yields, and executes it only if its
            // task is neither running nor finished.
            if (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value.status != AsyncTask.Status.RUNNING && entry.value.status != AsyncTask.Status.FINISHED) {
                    entry.value.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            }
        }
    }

    /**
     * @param mView textEdit view
     * */
    override fun onFocusChange(mView: View?, hasFocus: Boolean) {

    }

    override fun onKeyboardHide(action: Int, viewId: Int) {

    }

    override fun onKeyboardShow(viewId: Int, mKeyPadHeight: Int) {

    }

    override fun onEditTouched(mView: View?) {

    }

    /**
     * Runs before onAfterTextChanged on each edit. Any space empties the field. The clear button
     * shows the clear icon while there is text and the search icon otherwise. Removing the pending
     * checker means only the run posted by the last edit survives.
     */
    override fun onTextChanged(mView: View?, p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        val mSearchString = p0.toString()
        if (mSearchString.contains(" ")) {
            requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text).setText("")
        }
        if (activity != null) {
            val mEditText = requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text)
            if (mEditText?.text != null && mEditText.text!!.isNotEmpty()) {
                requireView().findViewById<AppCompatImageView>(R.id.id_show_search_clear_img_btn).setImageDrawable(
                    ContextCompat.getDrawable(activity!!, R.drawable.ic_playlist_search_clear)
                )
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.id_show_search_clear_img_btn).setImageDrawable(
                    ContextCompat.getDrawable(activity!!, R.drawable.ic_manage_search_active)
                )
            }
        }

        mHandler.removeCallbacks(inputFinishChecker)
    }

    override fun onBeforeTextChanged(mView: View?, p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    /**
     * Debounces the search: records the edit time and posts the checker 600 ms later. Text
     * containing a space is skipped, because onTextChanged has already emptied the field. Example:
     * for keys at 0 ms and 400 ms, the run from 0 ms is removed at 400 ms, and the run at 1000 ms
     * passes the check 1000 > 400 + 600 - 300 and filters.
     */
    override fun onAfterTextChanged(mView: View?, p0: Editable?) {
        if (p0.toString().contains(" ")) {
            return
        }
        lastTextEdit = System.currentTimeMillis()
        mHandler.postDelayed(inputFinishChecker, delay)

    }

    /**
     * Runs the search filter once typing has paused.
     * */
    private val inputFinishChecker = Runnable {
        // Filters only when more than 300 ms have passed since the last recorded edit. The query
        // is trimmed of leading and trailing characters up to the space code.
        if (System.currentTimeMillis() > lastTextEdit + delay - 300) {

            if (requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text) != null) {
                filter.filter(requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text).text.toString().trim { it <= ' ' })
            }
        }
    }

    /**
     * Dropdowns
     * */
    override fun onItemChanged(viewId: Int, pos: Int, pack: String?) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked)
        // For a category pick, pos indexes mCategoryNameList directly, because the dropdown shows
        // getCatDisplayNameList in the same order. An analytics event records the language code
        // and the category.
        if (viewId == requireView().findViewById<CustomDropDownTextView>(R.id.id_cat_drop_down_txt).id) {
            mPreviousCatName = mCategoryNameList[pos]
            val mLangPos = LanguageConfig.getInstance().languageIdsList.indexOf(mCurrentLangStr)
            AppController.getInstance().trackFbEvent("UI_Action", LanguageConfig.getInstance().languageGlobalizedCode[mLangPos] + "-" + mPreviousCatName,  LanguageConfig.getInstance().languageGlobalizedCode[mLangPos] + "-" + mPreviousCatName, "Category DropDown Select", "BrineNor")

        } else if (viewId == requireView().findViewById<CustomDropDownTextView>(R.id.id_lang_drop_down_text).id) {

            AppController.getInstance().trackFbEvent("Language_Menu",  LanguageConfig.getInstance().languageGlobalizedCode[pos], LanguageConfig.getInstance().languageGlobalizedCode[pos],  "BrineNor", true)

            // For a language pick, pos is mapped through languageIdsList. The category dropdown is
            // then refilled in the new language, preselecting the category that checkLang kept.
            val mLang = LanguageConfig.getInstance().languageIdsList[pos]
            checkLang(mLang)
            requireView().findViewById<CustomDropDownTextView>(R.id.id_cat_drop_down_txt).setDDList(
                getCatDisplayNameList(mCategoryNameList),
                mCategoryNameList.indexOf(mPreviousCatName)
            )
        }
        AppLogger.logDebug("ShowHideListFragment", "mPreviousCatName " + mPreviousCatName)
        // Both branches end by rebuilding the list and re-running the search.
        filterShowOrHideVideos()
    }

    /**
     * Only sends analytics events for opening and closing a dropdown; any view other than the
     * category dropdown is treated as the language dropdown.
     */
    override fun onStateChange(viewId: Int, dropDwonStatus: Boolean) {
        if (viewId == requireView().findViewById<CustomDropDownTextView>(R.id.id_cat_drop_down_txt).id) {
            if (dropDwonStatus) {
                AppController.getInstance().trackFbEvent("UI_Action", "Category DropDown Open", "Category DropDown Open", "Category Menu","BrineNor")
            } else {
                AppController.getInstance().trackFbEvent("UI_Action", "Category DropDown Close", "Category DropDown Close", "Category Menu","BrineNor")
            }
        } else {
            if (dropDwonStatus) {
                AppController.getInstance().trackFbEvent("Language_Menu", "DropDown Open", "DropDown Open", "BrineNor", true)
            } else {
                AppController.getInstance().trackFbEvent("Language_Menu", "DropDown Close", "DropDown Close", "BrineNor", true)
            }
        }
    }

    /**
     * Tapping a dropdown hides the keyboard.
     */
    override fun onTapped(viewId: Int) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked)
        requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text).hideKeyboardLogic(-1)
    }

    /**
     * Toggles a row's hidden state. In a filtered mode, toggles less than 1000 ms apart are
     * ignored. The method marks the SettingsActivity as modified, flips the id in VideoDataStore's
     * locked list, restyles the row and saves the list.
     */
    override fun onButtonClicked(position: Int, viewHolder: BrineNorAdapter.VideoViewHolder, mVideoID: String) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked)
        requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text).hideKeyboardLogic(-1)

        if (!hideEnabled || !showEnabled) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return
            }
            mLastClickTime = SystemClock.elapsedRealtime()
        }

        val activity = activity as SettingsActivity
        activity.isModified = true
        //To checking Show/Hide
        if (VideoDataStore.getInstance().getmLockedIDList().contains(mVideoID)) {

            // Unhiding removes the lock and restores full thumbnail opacity, the title color and
            // the Hide label.
            AppController.getInstance().trackFbEvent("Manage_Videos_List", mVideoID, mVideoID, "Show Videos","BrineNor")

            VideoDataStore.getInstance().removeLockedIdVideo(mVideoID)
            viewHolder.mShowHideButton!!.setImageDrawable(viewHolder.mShowHideButtonDrawable)
            viewHolder.mThumbImg!!.alpha = 1.0f
            if (activity != null) viewHolder.mVideoTitle!!.setTextColor(ContextCompat.getColor(activity, R.color.title_text))
            viewHolder.mTextToggle!!.text = resources.getString(R.string.manage_videos_hide)
        } else {
            // Hiding locks the id, dims the thumbnail and the title, labels the row Show, and
            // cancels any download task held for this id.
            AppController.getInstance().trackFbEvent("Manage_Videos_List", mVideoID , mVideoID, "Hide Videos", "BrineNor")

            VideoDataStore.getInstance().addmLockedIDVideo(mVideoID)
            viewHolder.mShowHideButton!!.setImageDrawable(viewHolder.mShowButtonDrawable)
            viewHolder.mThumbImg!!.alpha = 0.5f
            if (activity != null) viewHolder.mVideoTitle!!.setTextColor(ContextCompat.getColor(activity, R.color.darkgray))
            viewHolder.mTextToggle!!.text = resources.getString(R.string.manage_videos_show)
            if (AppConstants.mDownloadVideoTaskAsync.containsKey(mVideoID)) {
                if (AppConstants.mDownloadVideoTaskAsync[mVideoID] != null) {
                    AppConstants.mDownloadVideoTaskAsync[mVideoID]!!.cancel(true)
                }
                AppConstants.mDownloadVideoTaskAsync.remove(mVideoID)
                // Resets this id's progress value to 0 and clears the currently-downloading marker
                // if it points to this video.
                AppConstants.cicularProgressBarKeyMap[mVideoID] = 0
                if (AppConstants.OriginalVideoCurrentlyDownloading == mVideoID) {
                    AppConstants.OriginalVideoCurrentlyDownloading = ""
                }
                // With no downloads left, the shared view holder reference is dropped.
                if (AppConstants.mDownloadVideoTaskAsync.size == 0) {
                    AppConstants.mSingletonViewHolder = null
                }
                scheduleNext()
            }
        }
        // The locked list is saved as its toString text; an empty list deletes the file instead.
        if (VideoDataStore.getInstance().getmLockedIDList().size > 0) {
            FileManager.getInstance().writeVideoIdArrayFile(
                VideoDataStore.getInstance().getmLockedIDList().toString(),
                FileManager.getInstance().mLockedVideoFile
            )
        } else {
            FileManager.getInstance().DeleteVideoIdArrayFile(FileManager.getInstance().mLockedVideoFile)
        }
        isShowHideEnabled = true
        // In a filtered mode, the toggled video no longer belongs in the list. After 500 ms the
        // row is removed from the adapter, the id is removed from mManageVideoList, and the empty
        // message is refreshed. The view, adapter and bounds checks skip the removal if the screen
        // or the list has changed in the meantime.
        if (!hideEnabled || !showEnabled) {
            ThreadUtility.invokeOnUiThread(Runnable {
                if (view != null && mShowListAdapter != null && mManageVideoList.size > 0 && position < mManageVideoList.size) {
                    mShowListAdapter!!.removeAt(position)
                    mManageVideoList.remove(mVideoID)
                    checkVideosAvailable()
                }
            }, 500)
        }
    }

    override fun onListItemClicked(pos: Int) {
        /**
         * for closing keyboard on clicking list of item
         * */
        if (requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text) != null) {
            requireView().findViewById<CustomEditText>(R.id.id_show_search_edit_text).hideKeyboardLogic(-1)
        }
    }

    /**
     * Receives the VideoListFilter results, replaces the adapter data and updates the empty
     * message.
     */
    override fun searchArray(mSearchedList: java.util.ArrayList<String>) {
        if (mShowListAdapter != null) {
            mShowListAdapter!!.updateData(mSearchedList)
        }
        checkVideosAvailable()
    }


    /**
     * Creates the filter over mManageVideoList on first use; later calls hand it the current list,
     * which filterShowOrHideVideos may have replaced with a new object.
     */
    override fun getFilter(): Filter {
        if (mManageVideoFilter == null)
            mManageVideoFilter = VideoListFilter(this, mManageVideoList)
        else mManageVideoFilter!!.UpdateCatVideoList(mManageVideoList)
        return mManageVideoFilter!!
    }

}
