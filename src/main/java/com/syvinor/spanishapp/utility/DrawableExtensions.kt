package com.syvinor.spanishapp.utility

import android.graphics.drawable.Drawable

/** Intrinsic width, 0 for a null drawable (same rule as CommonUtils.setDrawableWidth). */
fun Drawable?.setDrawableWidth(): Int = CommonUtils.setDrawableWidth(this)

/** Intrinsic height, 0 for a null drawable (same rule as CommonUtils.setDrawableHeight). */
fun Drawable?.setDrawableHeight(): Int = CommonUtils.setDrawableHeight(this)

/** A borderless rectangle of color with the given corner radii (DrawableUtils.draw). */
fun draw(color: Int, radii: FloatArray): Drawable = DrawableUtils.draw(color, 0, 0, radii)
