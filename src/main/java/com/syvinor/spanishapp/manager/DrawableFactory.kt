/*
 * Builds GradientDrawable shapes, StateListDrawables and ColorStateLists in code, from colour ints
 * or resources. The drawable lists, built in the private states helper, and the colour lists from
 * colorList add the same state specs in the same order: disabled, pressed, selected, then normal.
 * Backgrounds and text colours therefore resolve state precedence the same way.
 */
package com.syvinor.spanishapp.manager

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat

/**
 * Backgrounds, dividers and state lists built in code.
 */
class DrawableFactory {

    /**
     * Only ALL exists, so stateListFromColorInt rounds every corner.
     */
    enum class CornerType { ALL }

    companion object {
        private val PRESSED = intArrayOf(android.R.attr.state_pressed)
        private val SELECTED = intArrayOf(android.R.attr.state_selected)
        /**
         * A negated attribute matches when the view is not enabled.
         */
        private val DISABLED = intArrayOf(-android.R.attr.state_enabled)
        /**
         * The empty spec matches any state, so it must come last or it would hide the specs after
         * it.
         */
        private val NORMAL = intArrayOf()

        /**
         * A state list uses the first spec that matches, in the order added. A disabled view
         * therefore shows the disabled drawable even when pressed, and pressed wins over selected.
         * Null optional drawables are left out.
         */
        private fun states(normal: Drawable?, pressed: Drawable?, selected: Drawable?, disabled: Drawable?) =
            StateListDrawable().apply {
                if (disabled != null) addState(DISABLED, disabled)
                if (pressed != null) addState(PRESSED, pressed)
                if (selected != null) addState(SELECTED, selected)
                addState(NORMAL, normal)
            }

        /** A rectangle filled with color, rounded by radius. */
        fun cornered(color: Int, radius: Int): Drawable = GradientDrawable().apply {
            setColor(color)
            cornerRadius = radius.toFloat()
        }

        /** A size x size square of color, for DividerItemDecoration. */
        fun divider(size: Int, color: Int): Drawable = GradientDrawable().apply {
            setColor(color)
            setSize(size, size)
        }

        /** Text colours from colour resources: pressed, selected, disabled (optional) and normal. */
        fun colorList(context: Context?, normalRes: Int, pressedRes: Int, disabledRes: Int?, selectedRes: Int): ColorStateList {
            // context must not be null, because !! throws a NullPointerException.
            val c = context!!
            val stateList = mutableListOf<IntArray>()
            val colors = mutableListOf<Int>()
            if (disabledRes != null) { stateList.add(DISABLED); colors.add(ContextCompat.getColor(c, disabledRes)) }
            stateList.add(PRESSED); colors.add(ContextCompat.getColor(c, pressedRes))
            stateList.add(SELECTED); colors.add(ContextCompat.getColor(c, selectedRes))
            stateList.add(NORMAL); colors.add(ContextCompat.getColor(c, normalRes))
            // The two lists grow in step, so each spec pairs with the colour at the same index.
            // With disabledRes null, there are three entries instead of four.
            return ColorStateList(stateList.toTypedArray(), colors.toIntArray())
        }

        /** A state list of filled, optionally bordered rectangles rounded by radius. */
        fun stateListFromColorInt(normal: Int, pressed: Int, selected: Int, disabled: Int?, strokeWidth: Int = 0,
                                  strokeColor: Int = 0, radius: Float = 0f, cornerMode: CornerType = CornerType.ALL): StateListDrawable {
            // Each state gets a new GradientDrawable. A stroke is added only when strokeWidth is
            // positive.
            fun shape(color: Int) = GradientDrawable().apply {
                setColor(color)
                if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
                if (cornerMode == CornerType.ALL) cornerRadius = radius
            }
            // When disabled is null, the disabled state is left out, so a disabled view falls
            // through to selected or normal.
            return states(shape(normal), shape(pressed), shape(selected), disabled?.let { shape(it) })
        }

        /** A state list of drawable resources; selected and disabled are optional. */
        fun stateListFromDrawableRes(context: Context?, normalRes: Int, pressedRes: Int, selectedRes: Int?, disabledRes: Int?): StateListDrawable {
            val c = context!!
            return states(ContextCompat.getDrawable(c, normalRes), ContextCompat.getDrawable(c, pressedRes),
                selectedRes?.let { ContextCompat.getDrawable(c, it) }, disabledRes?.let { ContextCompat.getDrawable(c, it) })
        }
    }
}
