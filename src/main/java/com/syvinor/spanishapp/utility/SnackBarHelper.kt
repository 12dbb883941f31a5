/*
 * Shows a message as a snack-bar-like PopupWindow at the bottom of an activity's content view,
 * sized from ScreenMetrics and the navigation bar, and returns it so the caller can dismiss it
 * later. It returns null and shows nothing when the activity is null, finishing or destroyed, or
 * the message is null.
 */
package com.syvinor.spanishapp.utility

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.customview.CustomTextView

class SnackBarHelper {

    companion object {

        /*
                 * @param activity get the activity reference
                 * @param msg the message to display on the snack bar
                 * @param bgColor Set the background color of the message*/
        fun createAndShowSnackBar(activity: Activity?,msg:String?,@ColorInt bgColor:Int):PopupWindow?
        {
            val view=activity?.findViewById<View>(android.R.id.content)
            // Showing a popup needs the content view as anchor and a live activity window, so all
            // these checks come before any view is built.
            if(view!=null && activity != null && !activity.isFinishing && !activity.isDestroyed && msg!=null){

                /*Calculate the dimension for the popup*/
                val height=(ScreenMetrics.Height*0.1f).toInt()
                val navBarSize=CommonUtils.getNavBarSize(activity)
                val padding=(height* 0.1f).toInt()
                // With a navigation bar the width loses twice its size, e.g. 1080 - 2 * 126 = 828;
                // otherwise it keeps 90% of the screen when a back key exists and 85% when not.
                val width:Int=  when(navBarSize>0){

                    true->ScreenMetrics.Width-(navBarSize*2)
                    false->{
                        val margin=if(KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK))0.1f else 0.15f
                        (ScreenMetrics.Width *(1f- margin)).toInt()
                    }

                }

                /*Create a RelativeLayout base view*/
                val popupLayout=RelativeLayout(activity)
                popupLayout.fitsSystemWindows=true
                popupLayout.layoutParams=ViewGroup.MarginLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                val radius=padding*3f
                popupLayout.background=draw(Color.WHITE, floatArrayOf(radius,radius,radius,radius,0f,0f,0f,0f))

                /*Create a Message*/
                val message=CustomTextView(activity)
                val layoutParam=RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                layoutParam.leftMargin=padding
                layoutParam.topMargin=padding
                layoutParam.rightMargin=padding
                message.layoutParams=layoutParam
                message.gravity= Gravity.CENTER
                message.setTextColor(Color.WHITE)
                // Text size is 30% of the popup height on screens with DeviceRatio up to 1.5 and
                // 38% above, e.g. 192 * 0.38 ≈ 73 px.
                val padTxt=ScreenMetrics.DeviceRatio.let { if(it<=1.5f)0.30f else 0.38f }
                message.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, height * padTxt)
                message.background=draw(bgColor, floatArrayOf(radius,radius,radius,radius,0f,0f,0f,0f))
                message.setPadding(padding*3,0,padding*3,0)
                message.text=msg
                popupLayout.addView(message)

                /*Creted the Snackbar like view*/
                val popup=PopupWindow(popupLayout,width,height,false)
                popup.animationStyle=R.style.Animation
                popup.showAtLocation(view,Gravity.BOTTOM,0,0)
                return popup
            }
            return null
        }

    }
}
