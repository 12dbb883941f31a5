package com.syvinor.spanishapp.kotlinFilterUtility

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.syvinor.spanishapp.utility.ScreenMetrics

/**
 * Sizes views in pixels. Everywhere below a width or height of 0 keeps the view's current value
 * (other values, including MATCH_PARENT -1 and WRAP_CONTENT -2, are set as given), and a margin
 * that is not passed keeps its current value. The view's own layout params are changed when they
 * are of the needed type; otherwise new ones are made from them. A null view is ignored.
 */
object LayoutParamsHelper {

    private fun margins(lp: ViewGroup.MarginLayoutParams, width: Int, height: Int, left: Int?, top: Int?, right: Int?, bottom: Int?) {
        if (width != 0) lp.width = width
        if (height != 0) lp.height = height
        // Left and right also set start and end, which win over them once resolved.
        if (left != null) { lp.leftMargin = left; lp.marginStart = left }
        if (top != null) lp.topMargin = top
        if (right != null) { lp.rightMargin = right; lp.marginEnd = right }
        if (bottom != null) lp.bottomMargin = bottom
    }

    private fun marginParams(view: View): ViewGroup.MarginLayoutParams = when (val lp = view.layoutParams) {
        is ViewGroup.MarginLayoutParams -> lp
        null -> ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        else -> ViewGroup.MarginLayoutParams(lp)
    }

    private fun relativeParams(view: View): RelativeLayout.LayoutParams = when (val lp = view.layoutParams) {
        is RelativeLayout.LayoutParams -> lp
        is ViewGroup.MarginLayoutParams -> RelativeLayout.LayoutParams(lp)
        null -> RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        else -> RelativeLayout.LayoutParams(lp)
    }

    private fun linearParams(view: View): LinearLayout.LayoutParams = when (val lp = view.layoutParams) {
        is LinearLayout.LayoutParams -> lp
        is ViewGroup.MarginLayoutParams -> LinearLayout.LayoutParams(lp)
        null -> LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        else -> LinearLayout.LayoutParams(lp)
    }

    /** Size and margins (el, et, er, eb = left, top, right, bottom) in whatever parent the view has. */
    @JvmOverloads
    fun initParams(view: View?, w: Int = 0, h: Int = 0, el: Int? = null, et: Int? = null, er: Int? = null, eb: Int? = null) {
        if (view == null) return
        val lp = marginParams(view)
        margins(lp, w, h, el, et, er, eb)
        view.layoutParams = lp
    }

    /**
     * Size, margins and up to two rules for a child of a RelativeLayout. A rule with anchor 0 (or
     * none) is a yes/no rule such as CENTER_IN_PARENT; rule 0 with anchor 0 means no rule.
     */
    @JvmOverloads
    fun setRelativeLayoutParams(view: View?, width: Int = 0, height: Int = 0, left: Int? = null, top: Int? = null,
                                right: Int? = null, bottom: Int? = null, verb: Int? = null, anchor: Int? = null,
                                verb2: Int? = null, anchor2: Int? = null): RelativeLayout.LayoutParams {
        val lp = if (view == null) RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) else relativeParams(view)
        margins(lp, width, height, left, top, right, bottom)
        addRule(lp, verb, anchor)
        addRule(lp, verb2, anchor2)
        view?.layoutParams = lp
        return lp
    }

    private fun addRule(lp: RelativeLayout.LayoutParams, verb: Int?, anchor: Int?) {
        if (verb == null || (verb == 0 && anchor == 0)) return
        if (anchor == null || anchor == 0) lp.addRule(verb) else lp.addRule(verb, anchor)
    }

    @JvmOverloads
    fun setRelativeParams(view: View?, width: Int = 0, height: Int = 0, left: Int? = null, top: Int? = null,
                          right: Int? = null, bottom: Int? = null) {
        setRelativeLayoutParams(view, width, height, left, top, right, bottom)
    }

    fun setRelativeTopParams(view: View?, width: Int, height: Int, top: Int) {
        setRelativeLayoutParams(view, width, height, top = top)
    }

    fun setRelativeRightParams(view: View?, width: Int, height: Int, right: Int) {
        setRelativeLayoutParams(view, width, height, right = right)
    }

    /** Size and margins for a child of a LinearLayout; weight 0 is the default (no weight). */
    @JvmOverloads
    fun setLinearLayoutParams(view: View?, width: Int = 0, height: Int = 0, left: Int? = null, top: Int? = null,
                              right: Int? = null, bottom: Int? = null, weight: Int? = null) {
        if (view == null) return
        val lp = linearParams(view)
        margins(lp, width, height, left, top, right, bottom)
        if (weight != null) lp.weight = weight.toFloat()
        view.layoutParams = lp
    }

    /** Adds a RelativeLayout rule: without an anchor a yes/no rule, with one the anchor as given. */
    @JvmOverloads
    fun addRule(view: View?, verb: Int, anchor: Int? = null) {
        if (view == null) return
        val lp = relativeParams(view)
        if (anchor == null) lp.addRule(verb) else lp.addRule(verb, anchor)
        view.layoutParams = lp
    }

    fun removeRule(view: View?, verb: Int) {
        if (view == null) return
        val lp = relativeParams(view)
        lp.removeRule(verb)
        view.layoutParams = lp
    }

    fun padding(view: View?, all: Int) {
        view?.setPadding(all, all, all, all)
    }

    fun padding(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        view?.setPadding(left, top, right, bottom)
    }

    /** Height of the screen headers: 18% of the screen height (also AppConstants.mMenuHeaderHeight). */
    fun headerHeight(): Int = (ScreenMetrics.Height * 0.18f).toInt()

    /** Side of the header icons: 13% of the screen height. */
    fun iconSize(): Int = (ScreenMetrics.Height * 0.13f).toInt()

    /** A header back button: an icon-sized square, centred in the header, 2.2% in from the left. */
    fun backBtnStandaloneParams(view: View?) {
        val size = iconSize()
        initParams(view, size, size, (ScreenMetrics.Width * 0.022f).toInt(), (headerHeight() - size) / 2)
    }

    /** The height that keeps the drawable's aspect ratio at the given width. */
    fun heightProportional(context: Context?, drawableRes: Int, width: Float): Int {
        val d = ContextCompat.getDrawable(context!!, drawableRes)!!
        return (width / d.intrinsicWidth * d.intrinsicHeight).toInt()
    }

    /** The width that keeps the drawable's aspect ratio at the given height. */
    fun widthProportional(context: Context?, drawableRes: Int, height: Int): Int {
        val d = ContextCompat.getDrawable(context!!, drawableRes)!!
        return (height.toFloat() / d.intrinsicHeight * d.intrinsicWidth).toInt()
    }
}
