package com.syvinor.spanishapp.manager

import android.content.Context
import android.view.WindowManager
import android.widget.PopupWindow
import com.syvinor.spanishapp.application.AppController

object DeviceHelper {

    /** Tablets are screens at least 600 dp wide on their short side. */
    fun isTablet(): Boolean = AppController.getInstance().resources.configuration.smallestScreenWidthDp >= 600

    /** Dims what is behind a showing popup by dimAmount (0 none, 1 black). */
    fun setDimBackground(popupWindow: PopupWindow, dimAmount: Float) {
        val container = popupWindow.contentView.rootView
        val lp = container.layoutParams as? WindowManager.LayoutParams ?: return
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = dimAmount
        val wm = popupWindow.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.updateViewLayout(container, lp)
    }
}
