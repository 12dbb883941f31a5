/*
 * Builds a home-screen header that lays out a logo, a settings bar with search and download icons,
 * a back button and a language dropdown, sizing each from the screen width or the header height.
 * setMenuHeaders stores the ScreenActionListener and lays out the logo row. setDropdownMenu fills
 * categoryIdList and configures the dropdown. Back, search and download clicks go to the
 * listener's onHeaderTabClick. Dropdown selections swap the dropdown's left icon to the drawable
 * named "<categoryId>_selected" and then call onLanguageClick. Until setMenuHeaders runs, the
 * listener is null and clicks only log or play a sound.
 */
package com.syvinor.spanishapp.customview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.log.AppLogger
import app.resource.ResourceHelper
import com.syvinor.spanishapp.model.LanguageConfig
import lib.common.ui.listener.ScreenActionListener
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.fragment.YoutubeHomeFragment
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.SoundPlayer
import com.syvinor.spanishapp.utility.ViewUtils

class CustomHomeTabHeaderView(
    context: Context,
    attributes: AttributeSet
) : RelativeLayout(
    context,
    attributes
), CustomYTDropDownTextView.DropDownCallback, View.OnClickListener {

    /**
     * Holds the category IDs in dropdown order, so a dropdown position indexes straight into it;
     * an ID such as "Learning" selects the drawable "Learning_selected".
     */
    var categoryIdList: ArrayList<String>? = ArrayList()
    var mHomeTabListener: ScreenActionListener? = null
    /**
     * Stays 0 until setMenuHeaders sets it to 1.2 times the logo's scaled height; headerHeight
     * only reads it back.
     */
    var topHeaderHeight: Int = 0

    val headerHeight: Int
        get() = topHeaderHeight

    companion object {
        val TAG: String = "CustomHomeTabHeaderView"
    }

    /**
     * Only the back button is wired to this handler (in setDropdownMenu); search and download use
     * their own listeners.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.yt_back) {
            mHomeTabListener?.let {
                it.onHeaderTabClick(v)
            }
        }
    }

    /**
     * A position outside categoryIdList is ignored entirely: no sound, no icon change and no
     * listener call.
     */
    override fun onItemChanged(viewId: Int, pos: Int, s: String?) {
        if ((categoryIdList?.size ?: 0) > pos) {
            AppLogger.logDebug(TAG, "onItemChanged $pos")
            SoundPlayer.playSound(com.syvinor.spanishapp.R.raw.gamebuttonclicked)
            findViewById<CustomYTDropDownTextView>(R.id.id_lang_drop_down_txt)
                .setDrawableLeft(
                    ResourceHelper.getDrawableByName(context, categoryIdList?.get(pos) + "_selected")
                )
                .refresh()
            mHomeTabListener?.onLanguageClick(pos)
        }
    }

    override fun onStateChange(viewId: Int, isSelected: Boolean) {
        AppLogger.logDebug(TAG, "onStateChange")
    }

    /**
     * A tap only plays the click sound; the selection itself arrives through onItemChanged.
     */
    override fun onTapped(viewId: Int) {
        AppLogger.logDebug(TAG, "onTapped:: $viewId")
        SoundPlayer.playSound(com.syvinor.spanishapp.R.raw.gamebuttonclicked)
    }

    @SuppressLint("ResourceAsColor")
    fun setDropdownMenu(itemSelPos: Int, categoryIdList: ArrayList<String>?) {
        context ?: return
        var dividerHeight: Int
        var textHeight: Int
        var itemPadding: Int

        // The is_mobile resource picks the mobile sizing branch; otherwise the device ratio
        // chooses between the two tablet branches.
        val boolean: Boolean? = context?.resources?.getBoolean(R.bool.is_mobile)
        val menuHeaderHeight = LayoutParamsHelper.headerHeight()
        var indicatorWidthHeight = menuHeaderHeight * 0.30f
        // Truncates to whole pixels before the value is reused as the indicator size.
        indicatorWidthHeight = indicatorWidthHeight.toInt().toFloat()
        val indicatorWidth = indicatorWidthHeight

        // dividerHeight first holds the base width the item padding is derived from
        if (boolean == true) {
            textHeight = (menuHeaderHeight.toDouble() * 0.27).toInt()

            if (ScreenMetrics.DeviceRatio > 2) {
                dividerHeight = (ScreenMetrics.Width.toDouble() * 0.24).toInt()
                // With a width of 1000, the base is 240 and the padding is 14, because 240 × 0.06
                // = 14.4 is truncated.
                itemPadding = (dividerHeight.toDouble() * 0.06).toInt()
            } else {
                dividerHeight = (ScreenMetrics.Width.toDouble() * 0.26).toInt()
                itemPadding = (dividerHeight.toDouble() * 0.06).toInt()
            }

        } else if (ScreenMetrics.DeviceRatio < 1.5) {
            textHeight = (menuHeaderHeight.toDouble() * 0.21).toInt()
            dividerHeight = (ScreenMetrics.Width.toDouble() * 0.27).toInt()
            itemPadding = (dividerHeight.toDouble() * 0.03).toInt()
        } else {
            textHeight = (menuHeaderHeight.toDouble() * 0.23).toInt()
            dividerHeight = (ScreenMetrics.Width.toDouble() * 0.24).toInt()
            itemPadding = (dividerHeight.toDouble() * 0.06).toInt()
        }

        // The divider is always 1 px, so the branch values above only influence itemPadding.
        dividerHeight = 1

        val dropdownMenu = ResourceHelper
            .getDrawable(context, com.syvinor.spanishapp.R.drawable.home_category_menu)
        val menuWidth = (ScreenMetrics.Width * 0.2673f).toInt()
        val menuHeight = (menuWidth * 0.228f).toInt()
        // The back button is a menuHeight square; its last two values are 7.5% of menuWidth and
        // 1.2 times that.
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(R.id.yt_back), menuHeight, menuHeight,
            (menuWidth * 0.075f).toInt(), ((menuWidth * 0.075f).toInt() * 1.2f).toInt())
        findViewById<ImageView>(R.id.yt_back).setOnClickListener(this)

        AppLogger.logDebug(YoutubeHomeFragment.TAG,
            "setDDList::, catMenuWidth:: " + menuWidth + ", catMenuHeight:: " + menuHeight)
        LayoutParamsHelper.initParams(
            findViewById<CustomYTDropDownTextView>(R.id.id_lang_drop_down_txt),
            menuWidth, menuHeight, (ScreenMetrics.Width * 0.0825f).toInt(),
            (menuWidth * 0.075f).toInt()
        )
        findViewById<CustomYTDropDownTextView>(R.id.id_lang_drop_down_txt).background = dropdownMenu

        // Appends instead of replacing, so each call adds the passed IDs again after any existing
        // entries.
        categoryIdList?.let {
            this.categoryIdList?.addAll(it)
        }
        AppLogger.logDebug(YoutubeHomeFragment.TAG, "setDDList::" + categoryIdList?.size)
        // Falls back to "Learning_selected" when itemSelPos is outside the list passed in.
        val selectedIcon = if ((categoryIdList?.size ?: 0) > itemSelPos) {
            "${categoryIdList?.get(itemSelPos)}_selected"
        } else "Learning_selected"
        // Each setter returns the dropdown view, which lets the configuration chain; setCallback
        // routes the dropdown's events to this view's DropDownCallback methods.
        context?.let {
            findViewById<CustomYTDropDownTextView>(R.id.id_lang_drop_down_txt)
                ?.setCallback(this)
                ?.setIndicator(ContextCompat.getDrawable(it, R.drawable.ic_drop_down_yt))
                ?.resizeIndicator((indicatorWidth!!).toInt())
                ?.refreshIndicator()

                ?.setCornerRadius((0.35f * (menuHeaderHeight.toFloat())).toInt())

                ?.setItemHeight((menuHeaderHeight.toFloat() * 0.86f).toInt())

                ?.setViewTextSize(0, textHeight)
                ?.setDividerHeight(dividerHeight)
                ?.setTickBgColor(ResourceHelper
                    .getColor(context, com.syvinor.spanishapp.R.color.clr_dd_tick_bg))
                ?.setStrokeWidth(1)
                ?.setStrokeColor(ColorUtils.setAlphaComponent(-0x1, 255))
                ?.setItemPadding(itemPadding)
                ?.setViewPadding()
                ?.setItemHighlightColor(ResourceHelper
                    .getColor(context, com.syvinor.spanishapp.R.color.clr_dd_item_sel_bg))
                ?.setItemBgSelColor(ResourceHelper
                    .getColor(context, com.syvinor.spanishapp.R.color.clr_dd_item_sel_bg))
                ?.setDrawableLeft(
                    ResourceHelper.getDrawableByName(it, selectedIcon)
                )
                ?.setDDList(categoryIdList, itemSelPos)
                ?.refresh()
        }
        (-(menuHeight * 1.05f).toInt()).also {
            // Passes a negative offset of 1.05 times menuHeight, e.g. -63 for a menuHeight of 60.
            findViewById<CustomYTDropDownTextView?>(R.id.id_lang_drop_down_txt)?.setYOffSet(it)
        }
    }


    /**
     * Must run before any click can reach the listener. The logo's width is 50.83% of the screen
     * and its height keeps the drawable's aspect ratio. For example, a width of 1000 gives 508,
     * and a 400×100 drawable gives a height of 127 and a topHeaderHeight of 152.
     */
    fun setMenuHeaders(context: Activity, mHomeTabListener: ScreenActionListener?) {
        this.mHomeTabListener = mHomeTabListener

        val tempLogo = if (LanguageConfig.IS_MULTIPLE_LANGUAGE) {
            R.drawable.home_chu_logo_eng
        } else {
            R.drawable.img_logo_home_es
        }
        val drawable = ResourceHelper.getDrawable(context, tempLogo)
        // Throws if the logo drawable cannot be loaded.
        drawable!!.let { _drawable ->
            val width = (0.5083f * ScreenMetrics.Width).toInt()
            val height = (width.toFloat() / _drawable.intrinsicWidth.toFloat()
                    * _drawable.intrinsicHeight.toFloat()).toInt()
            AppLogger.logDebug(TAG, "width:: $width, height:: $height")
            topHeaderHeight = (height * 1.2f).toInt()
            LayoutParamsHelper.initParams(findViewById<ImageView>(R.id.home_logo), width, height)
            findViewById<ImageView>(R.id.home_logo).background = _drawable
            // Sets this header's own height to topHeaderHeight, so headerHeight matches the
            // laid-out size.
            LayoutParamsHelper.initParams(this@CustomHomeTabHeaderView, 0, topHeaderHeight)
            // Icon size is 4.94% of the screen width, e.g. 49 for a width of 1000.
            val iconWidth = (0.0494f * ScreenMetrics.Width).toInt()
            // The settings bar is widened to make room for the download icon
            if (VideoDataStore.getInstance().downloadedVideoList.size > 0) {
                ViewUtils.showHideView(findViewById<ImageView>(R.id.id_download_icon), true)
                // The bar is 2.5 icons wide, and its first offset is Width − (logo width + 1.5
                // icons), e.g. 1000 − (508 + 73) = 419.
                LayoutParamsHelper.initParams(
                    findViewById<LinearLayout>(R.id.id_home_parent_settings), (iconWidth * 2.5f).toInt(),
                    iconWidth,
                    ScreenMetrics.Width - (width + (iconWidth * 1.5f).toInt()),
                    (iconWidth * 0.5f).toInt()
                )

                LayoutParamsHelper.initParams(findViewById<ImageView>(R.id.id_download_icon), iconWidth, iconWidth,
                    (iconWidth * 0.15f).toInt())
            } else {
                // Without downloads the bar is two icons wide, with offset 1000 − (508 + 49) = 443
                // in the same example.
                LayoutParamsHelper.initParams(
                    findViewById<LinearLayout>(R.id.id_home_parent_settings),
                    iconWidth * 2,
                    iconWidth,
                    ScreenMetrics.Width - (width + iconWidth),
                    (iconWidth * 0.5f).toInt()
                )
            }

            LayoutParamsHelper.initParams(findViewById<ImageView>(R.id.id_search_icon), iconWidth, iconWidth)
            findViewById<ImageView>(R.id.id_search_icon).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mHomeTabListener?.onHeaderTabClick(v)
                }
            })
            // The download listener is attached even when the icon is not shown.
            findViewById<ImageView>(R.id.id_download_icon).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mHomeTabListener?.onHeaderTabClick(v)
                }
            })
        }
    }

    /**
     * Selects a position from code. pos must be a valid index into categoryIdList, since there is
     * no range check here; the listener is notified just as for a user selection.
     */
    fun setSelItemPos(pos: Int) {
        findViewById<CustomYTDropDownTextView?>(R.id.id_lang_drop_down_txt)
            ?.setDrawableLeft(
                ResourceHelper.getDrawableByName(context, categoryIdList?.get(pos)
                        + "_selected")
            )
            ?.setTextAtPos(pos)
            ?.refresh()
        mHomeTabListener?.onLanguageClick(pos);
    }
}
