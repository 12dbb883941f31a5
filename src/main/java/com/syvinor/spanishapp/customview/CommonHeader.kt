/*
 * A header bar that inflates common_header_layout_new into itself and sets up a left icon, a logo
 * that can give way to a title text, and up to two right-hand icon buttons with optional labels.
 * Each click is forwarded to the CommonHeaderCallback held in callback. While callback is null,
 * clicks do nothing. Sizes come from ScreenMetrics and LayoutParamsHelper, so the screen metrics
 * should be filled in before the setters run. logoHeight stays 0 until setLogoVisibility has run.
 */
package com.syvinor.spanishapp.customview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.log.AppLogger
import app.resource.ResourceHelper
import com.syvinor.spanishapp.model.LanguageConfig

import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.utility.CommonUtils
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.ViewUtils

class CommonHeader : RelativeLayout {

    // Views of common_header_layout_new, looked up by id on each use.
    private val id_ch_back get() = findViewById<ImageView>(R.id.id_ch_back)
    private val id_ch_logo get() = findViewById<ImageView>(R.id.id_ch_logo)
    private val id_ch_tittle_txt get() = findViewById<TextView>(R.id.id_ch_tittle_txt)
    private val id_ch_right get() = findViewById<LinearLayout>(R.id.id_ch_right)
    private val id_ch_right_end get() = findViewById<ImageView>(R.id.id_ch_right_end)
    private val id_ch_right_end_txt get() = findViewById<TextView>(R.id.id_ch_right_end_txt)
    private val id_ch_right_start get() = findViewById<LinearLayout>(R.id.id_ch_right_start)
    private val id_ch_right_start_img get() = findViewById<ImageView>(R.id.id_ch_right_start_img)
    private val id_ch_right_start_txt get() = findViewById<TextView>(R.id.id_ch_right_start_txt)

    val mTag = "CommonHeader"
    var callback : CommonHeaderCallback? = null
    /**
     * Set only by setLogoVisibility and read back through logoHeight.
     */
    var mLogoHeight : Int = 0

    constructor(context: Context) : super(context){
        initialize(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        initialize(context)
    }

    /**
     * Both constructors call this, so the child views exist before any setter looks them up by id.
     */
    fun initialize(context: Context) {
       RelativeLayout.inflate(context, R.layout.common_header_layout_new, this)
    }

    fun setCallbackListener(callback: CommonHeaderCallback) {
        this.callback = callback
    }
    /**
     * The icon is shown only once this is called, and a click then calls onLeftStartIconClicked.
     */
    fun setLeftIconVisibility(resId : Int) {
        LayoutParamsHelper.backBtnStandaloneParams(id_ch_back)
        id_ch_back.setImageDrawable(ResourceHelper.setDrawable(context, resId))
        id_ch_back.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                callback?.onLeftStartIconClicked()
            }
        })
        id_ch_back.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    fun setLogoVisibility(visible: Boolean) {
        val resource = if (LanguageConfig.IS_MULTIPLE_LANGUAGE) R.drawable.img_logo else R.drawable.img_logo_home_es
        val d = ContextCompat.getDrawable(context, resource)
        // The width is a share of the screen width picked by aspect ratio: below 1.5 it is 60%,
        // above 2 it is 57.5%, and otherwise 67%. For example, a 1080 px wide screen with ratio
        // 1.8 gives (1080 * 0.67).toInt() = 723.
        val logoWidth = if (ScreenMetrics.DeviceRatio < 1.5) (ScreenMetrics.Width * 0.60f).toInt() else if (ScreenMetrics.DeviceRatio > 2) (ScreenMetrics.Width * 0.575f).toInt() else (ScreenMetrics.Width * 0.67f).toInt()
        // Keeps the drawable's aspect ratio. A 400x200 intrinsic drawable at width 723 gives
        // (200/400 * 723).toInt() = 361.
        mLogoHeight = ((d!!.intrinsicHeight.toFloat() / d.intrinsicWidth) * logoWidth).toInt()

        findViewById<ImageView>(R.id.id_ch_logo).apply {
            layoutParams.width = logoWidth
            layoutParams.height = mLogoHeight
            setImageDrawable(d)
        }

        LayoutParamsHelper.setLinearLayoutParams(id_ch_logo, logoWidth, mLogoHeight)
        LayoutParamsHelper.setLinearLayoutParams(id_ch_tittle_txt, logoWidth, mLogoHeight)
        // The title's text size is 45% of the header height, in pixels.
        id_ch_tittle_txt.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            (LayoutParamsHelper.headerHeight() * 0.45).toFloat()
        )

        ViewUtils.showHideView(id_ch_logo, visible)
        // The logo and the title are never shown together: hiding the logo shows the title in its
        // place.
        if (visible) {
            ViewUtils.showHideView(id_ch_tittle_txt, false)
        } else {
            ViewUtils.showHideView(id_ch_tittle_txt, true)
        }

        AppLogger.logDebug(mTag, "CommonHeader $logoWidth, $mLogoHeight")
    }
    fun setRightIconVisibility(
        resEndId: Int, endTxtStr: String?,
        resStartId: Int, startTxtStr: String?
    ) {
        // A zero end icon id leaves both right buttons untouched. A zero start id at 128 shows
        // only the end button.
        if (resEndId == 0) {
            return
        }
        val iconSize : Int = LayoutParamsHelper.iconSize()
        // Label size in pixels is a share of the icon size. With iconSize 100 and ratio 1.8 it is
        // 25, or 22 when the locale language is "ta". Below ratio 1.5 it is 19 whatever the
        // language.
        val txtSize = if (ScreenMetrics.DeviceRatio < 1.5) iconSize * 0.19f else if (LanguageConfig.getLocaleLanguage().equals("ta")) iconSize * 0.22f else iconSize * 0.25f

        // With iconSize 100, the button is 178 px wide, or 160 px when the ratio is below 1.5.
        val width = if (ScreenMetrics.DeviceRatio < 1.5) (iconSize * 1.6f).toInt() else (iconSize * 1.78f).toInt()
        LayoutParamsHelper.setRelativeLayoutParams(id_ch_right, width, 0)
        LayoutParamsHelper.setLinearLayoutParams(
            id_ch_right_end, 0, (iconSize * 0.65).toInt(), 0, (iconSize * 0.08).toInt(),
            0, (iconSize * 0.08).toInt(), 0
        )
        id_ch_right_end.setImageDrawable(ResourceHelper.setDrawable(context, resEndId))
        // A label is shown only when the text is not null or empty. Otherwise the label keeps the
        // visibility it already had.
        if (!CommonUtils.isNullOrEmpty(endTxtStr)) {
            id_ch_right_end_txt.visibility = View.VISIBLE
            id_ch_right_end_txt.text = endTxtStr
            id_ch_right_end_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize)
        }
        // The click listener sits on the whole id_ch_right container, so the icon and its label
        // react as one button.
        id_ch_right.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               callback?.onRightEndIconClicked()
            }

        })
        id_ch_right.visibility = View.VISIBLE

        if (resStartId == 0) {
            return
        }
        LayoutParamsHelper.setRelativeLayoutParams(id_ch_right_start, width, 0)
        LayoutParamsHelper.setLinearLayoutParams(
            id_ch_right_start_img, 0, (iconSize * 0.65).toInt(), 0, (iconSize * 0.08).toInt(),
            0, (iconSize * 0.08).toInt(), 0
        )
        id_ch_right_start_img.setImageDrawable(ResourceHelper.setDrawable(context, resStartId))
        if (!CommonUtils.isNullOrEmpty(startTxtStr)) {
            id_ch_right_start_txt.visibility = View.VISIBLE
            id_ch_right_start_txt.text = startTxtStr
            id_ch_right_start_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize)
        }
        id_ch_right_start.setOnClickListener (object : OnClickListener {
            override fun onClick(v : View?) {
                callback?.onRightStartIconClicked()
            }
        })

        id_ch_right_start.visibility = View.VISIBLE

    }

    /**
     * Returns the height from the last setLogoVisibility call, or 0 before any call.
     */
    val logoHeight : Int
        get() {
            return mLogoHeight
        }

    fun setTittle(tittle : String) {
        id_ch_tittle_txt.text = tittle
    }

    interface CommonHeaderCallback {
        fun onLeftStartIconClicked()
        fun onRightEndIconClicked()
        fun onRightStartIconClicked()
    }
}
