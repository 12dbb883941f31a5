/*
 * Builds the About screen in code: a vertical, centred column with the logo and, under it, the
 * app's label and version name. Every size is scaled from a unit of one tenth of the smaller
 * screen side, so the layout keeps its proportions on any screen.
 */
package com.syvinor.spanishapp.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.customview.CustomTextView

/**
 * Settings > About: the app's logo, name and version.
 */
class AboutFragment : Fragment() {

    companion object {
        fun newInstance(): AboutFragment = AboutFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // For example, a 1080 by 1920 screen gives a unit of 108 px.
        val unit = minOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) / 10
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        // the settings grid underneath must neither show through nor get the taps
        root.setBackgroundColor(Color.WHITE)
        root.isClickable = true
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val logo = ImageView(context)
        logo.setImageResource(R.drawable.img_logo)
        logo.adjustViewBounds = true
        // The logo is three units tall. adjustViewBounds makes its width follow the image's
        // proportions.
        root.addView(logo, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, unit * 3))

        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val text = CustomTextView(context)
        // The label and the version go on two lines. A missing versionName leaves the second line
        // empty.
        text.text = "${context.applicationInfo.loadLabel(context.packageManager)}\n${info.versionName ?: ""}"
        text.gravity = Gravity.CENTER
        text.setTextColor(Color.DKGRAY)
        // Set directly in pixels, so the text scales with the unit: 0.45 of 108 is 48.6 px.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.45f)
        root.addView(text)
        return root
    }
}
