/*
 * Builds an overlay that shows a bitmap copy of another view in that view's place, with a caption
 * and a hand image below it, and plays scale animations on the hand. A caller passes the target
 * view to setParams. setParams caches the target's size and position in the view* fields, draws
 * the target into a bitmap, and lays out the copy, caption and hand from those fields. The hand is
 * animated by setAnimation, which reports its end to the DemoCallback, or by setScaleAnimation,
 * which hands off to ScaleRunnable and ends with the ContinuousAnimCallback. Taps on the overlay
 * or on the copy go to the ParentLoginCallback.
 */
package com.syvinor.spanishapp.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.utility.ScreenMetrics

class CustomHandAnimation : RelativeLayout, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Hand image from the inflated layout; it is public because ScaleRunnable animates it.
     */
    var handanim: ImageView? = null
    private var mCallback: ParentLoginCallback? = null
    /**
     * Internal rather than private because ScaleRunnable calls it when the pulse ends.
     */
    internal var mCallContinously: ContinuousAnimCallback? = null
    private var mDemo: DemoCallback? = null
    /**
     * Target geometry cached by loadBitmapFromView; it is refilled only while width or height is
     * zero or less, so later calls reuse the first values.
     */
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var viewTop: Int = 0
    private var viewRight: Int = 0
    /**
     * Right edge of the root view; viewParentRight - viewRight is the gap from the target's right
     * edge to the root's, used as a right margin, e.g. 1080 - 1000 = 80.
     */
    private var viewParentRight: Int = 0

    interface ParentLoginCallback {
        fun onParentLoginClicked()
    }

    interface DemoCallback {
        fun doHandAnim()
    }

    interface ContinuousAnimCallback {
        fun docontinousAnimWithDelay()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    override fun onGlobalLayout() {}

    /**
     * Adds a one-shot listener that stores the view's size on the next global layout and then
     * removes itself; it fires after setParams returns, so the snapshot taken there does not use
     * it.
     */
    private fun getGlobalPos(view: View) {

        val vto = view.viewTreeObserver
        if (vto.isAlive) {
            vto.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val location = intArrayOf(1, 2)
                        view.getLocationInWindow(location)
                        viewWidth = view.width
                        viewHeight = view.height
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            )
        }
    }

    private fun init() {
        inflate(context, R.layout.parent_instruct_hand_animation, this)
        handanim = findViewById(R.id.hand_anim)
    }

    private fun loadBitmapFromView(v: View): Bitmap {
        // Reads the geometry straight from the view when nothing usable is cached yet.
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = v.width
            viewHeight = v.height
            viewTop = v.top
            viewParentRight = v.rootView.right
            viewRight = v.right
        }
        // Fixed fallback size when the view has not been laid out yet
        if (viewWidth == 0) {
            viewHeight = 120
            viewWidth = 100
        }
        val b: Bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        val c: Canvas = Canvas(b)
        v.draw(c)
        return b
    }

    fun RemoveRule() {
        LayoutParamsHelper.removeRule(handanim, RelativeLayout.ALIGN_PARENT_END)
        LayoutParamsHelper.removeRule(handanim, RelativeLayout.CENTER_HORIZONTAL)
    }

    /**
     * Scales the hand from value up to full size around its center; REVERSE makes each repeat
     * swing back, so value 0.8 with repeatcount 2 runs 0.8→1, 1→0.8, 0.8→1, and fillAfter keeps
     * the last frame.
     */
    fun setAnimation(duration: Long, repeatcount: Int, value: Float) {
        val animation =
            ScaleAnimation(value, 1.0f, value, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
        animation.fillAfter = true
        animation.duration = duration
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = repeatcount
        animation.setAnimationListener(object : Animation.AnimationListener {
            // Reports the end to the DemoCallback, then cancels the finished animation.
            override fun onAnimationEnd(p0: Animation?) {
                mDemo?.doHandAnim()
                p0?.cancel()
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationStart(p0: Animation?) {
            }

        })
        handanim?.setAnimation(animation)
    }

    fun setCallBack(mCallback: ParentLoginCallback?) {
        this.mCallback = mCallback
    }

    fun setDemoCalllBack(mDemo: DemoCallback?) {
        this.mDemo = mDemo
    }

    fun setFrameCalllBack(mCallContinously: ContinuousAnimCallback?) {
        this.mCallContinously = mCallContinously
    }

    fun setHandAnimation(
        topmargin: Int, leftmargin: Int, drawableType: Int,
        height: Int
    ) {

        val d = ContextCompat.getDrawable(context, drawableType)
        this.handanim?.background = d

        val h = d?.intrinsicHeight
        // Width keeps the drawable's aspect ratio at the requested height: height 200 with an 80
        // wide, 100 high drawable gives 200 / 100 * 80 = 160.
        val botpadding = height.toFloat() / h!! * (d!!.intrinsicWidth)
        LayoutParamsHelper.initParams(
            this.handanim, botpadding.toInt(), height, leftmargin,
            topmargin
        )
        // Drops the end and center alignment rules from the hand, so the margins passed to
        // initParams place it instead.
        RemoveRule()
    }

    fun setParams(view: View) {

        background = ContextCompat.getDrawable(context, R.drawable.bg_transparent)
        getGlobalPos(view)
        findViewById<RelativeLayout>(R.id.dummy_total_lyt).setOnClickListener {
            mCallback?.onParentLoginClicked()
        }

        val res = context.resources
        // The snapshot must come before the layout code below, because it fills the view* fields
        // that code reads.
        val loginBitmap = loadBitmapFromView(view)
        val loginDrawable = BitmapDrawable(res, loginBitmap)

        val imageView = ImageView(context)
        addView(imageView)
        imageView.background = loginDrawable
        // Passes the cached size, top and right gap with ALIGN_PARENT_END so the copy lines up
        // with the target's right edge.
        LayoutParamsHelper.setRelativeLayoutParams(
            imageView,
            viewWidth,
            viewHeight,
            0,
            viewTop,
            viewParentRight - viewRight,
            0,
            RelativeLayout.ALIGN_PARENT_END
        )

        findViewById<CustomTextView>(R.id.dummy_manage_txt)?.visibility = View.VISIBLE
        // Caption text is 23% of the target's height in pixels, e.g. 100 px gives 23 px.
        findViewById<CustomTextView>(R.id.dummy_manage_txt)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 0.23f)


        // Caption is half the screen wide and gets viewHeight + viewTop, the target's bottom edge,
        // which the hand also uses as its top margin.
        LayoutParamsHelper.setRelativeLayoutParams(
            findViewById<CustomTextView>(R.id.dummy_manage_txt),
            ScreenMetrics.Width / 2,
            0,
            0,
            viewHeight + viewTop
        )
        handanim?.visibility = View.VISIBLE
        val d = ContextCompat.getDrawable(context, R.drawable.ic_medium_hand)
        var botpadding =
            ScreenMetrics.Height * 0.2
        val h = d?.intrinsicHeight
        // Hand height is 20% of the screen height and its width follows the drawable's ratio: a
        // 1920 px screen gives 384 px, and a 100 by 120 drawable then gives a width of 384 / 120 *
        // 100 = 320.
        botpadding = botpadding / h!! * (d!!.intrinsicWidth)

        handanim?.background = d
        val clp = handanim?.layoutParams as RelativeLayout.LayoutParams
        clp.width = botpadding.toInt()

        clp.height = (ScreenMetrics.Height * 0.2).toInt()
        clp.topMargin = viewHeight + viewTop
        // When DeviceRatio is 1.5 or more, the hand moves a further 10% of the target's width from
        // the right, e.g. 80 + 200 * 0.1 = 100.
        if (ScreenMetrics.DeviceRatio < 1.5) {
            clp.rightMargin = viewParentRight - viewRight
        } else {
            clp.rightMargin = (viewParentRight - viewRight + viewWidth * 0.1).toInt()
        }
        handanim?.layoutParams = clp
        imageView.setOnClickListener {
            mCallback?.onParentLoginClicked()
        }
    }

    /**
     * Shrinks the hand to zero over 500 ms; ScaleRunnable then grows it back over 800 ms and
     * pulses it for 1800 ms before calling the ContinuousAnimCallback, and doShowHandAnimation
     * decides whether the DemoFirstTime preference is then set to false.
     */
    fun setScaleAnimation(doShowHandAnimation: Boolean) {
        handanim?.animate()?.scaleX(0f)?.scaleY(0f)?.setDuration(500)?.withEndAction(
                ScaleRunnable(this, doShowHandAnimation)
            )
    }


}
