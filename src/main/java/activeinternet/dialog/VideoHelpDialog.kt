/*
 * Shows the video section's help screen as a fragment. It sizes the help image and a "got it"
 * button from the screen metrics, registers the image with VideoDataStore, and lays a HelpOverlay
 * built from that store over the root layout. Taps on the image or on tempView go through
 * mDoAfterHelpScreen to the host's OnHelpDoneListener, which onAttach takes from the context.
 * clearObject drops that reference.
 */
package activeinternet.dialog

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.log.AppLogger
import lib.core.app.listener.ButtonClickListener
import lib.common.ui.listener.ButtonClickListener2
import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.application.AppController
import com.syvinor.spanishapp.customview.CustomButtonView
import com.syvinor.spanishapp.customview.HelpOverlay
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.utility.CommonUtils
import com.syvinor.spanishapp.utility.ScreenMetrics

class VideoHelpDialog : Fragment(), ButtonClickListener, ButtonClickListener2 {

    /**
     * Wraps the single hint string in the list form HelpOverlay takes; it needs the fragment
     * attached, since activity is forced non-null.
     */
    private fun getHelpContent() : ArrayList<String> {
        val helpTxt = arrayOf(activity!!.resources.getString(R.string.category_video_section_help_hint))
        return ArrayList(helpTxt.asList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_video_help_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The image is 1/1.8 of the screen width with a 2.42:1 ratio, centred horizontally and
        // placed at 65% of the centred top offset; e.g. an 1800x1080 screen gives w=1000, h=413,
        // left 400 and top 333*0.65=216.
        val w = (ScreenMetrics.Width / 1.8f).toInt()
        val h = (w / 2.42f).toInt()
        val top = ((ScreenMetrics.Height - h) / 2f).toInt()
        LayoutParamsHelper.initParams(requireView().findViewById<View>(R.id.id_video_help) as ImageView, w, h, ((ScreenMetrics.Width - w) / 2f).toInt(), (top * 0.65f).toInt())

        val d2: Drawable? = ResourcesCompat.getDrawable(AppController.getInstance().resources, R.drawable.btn_download_normal, null)
        // The button is a seventh of the screen width, and its height follows the download
        // drawable's aspect ratio; e.g. bw=257 with a 200x80 drawable gives bh=102.
        val bw: Int = (ScreenMetrics.Width / 7f).toInt()

        var bh: Int = (((bw.toFloat() / (d2?.intrinsicWidth  ?: 0)) * (d2?.intrinsicHeight  ?: 0))).toInt()
        val gotBtn = requireView().findViewById<View>(R.id.id_got_id) as CustomButtonView
        gotBtn.setAttributes(activity!!, bw, bh, this, activity!!.resources.getString(R.string.al_got_it_btn), R.array.drawable_small_pink, (bh * 0.45f).toInt())
        val txtView = gotBtn.getChildAt(1) as TextView
        val txtWidth: Int = CommonUtils.getWidthOfText(txtView,resources.getString(R.string.al_got_it_btn))
        // When the label is wider than the button, the button is widened to the text width and its
        // height recomputed from the pink drawable's ratio, with a text size fitted by CommonUtils
        // from that width and a quarter of the new height.
        if (txtWidth > bw) {
            val drawable: Drawable? = ResourcesCompat.getDrawable(AppController.getInstance().resources, R.drawable.ic_pink_normal, null)
            bh = (((txtWidth.toFloat() / (drawable?.intrinsicWidth  ?: 0)) * (drawable?.intrinsicHeight ?: 0))).toInt()
            gotBtn.setViewParams(txtWidth, bh, R.array.pink_drawable, CommonUtils.getFitTextSize(TextPaint(Paint.ANTI_ALIAS_FLAG), txtWidth.toFloat(), resources.getString(R.string.al_got_it_btn), (bh*0.25f).toInt()).toInt())
        }
        // Reads bh after any widening, so the quarter-height value reflects the final button
        // height.
        LayoutParamsHelper.initParams(gotBtn, 0, 0,0,bh/4)
        // The image is stored at index 0 before the overlay is built, because the overlay is
        // handed the store's help views.
        VideoDataStore.getInstance().addHelpView(0,requireView().findViewById<View>(R.id.id_video_help) as ImageView)
        val mHelp = HelpOverlay(activity, VideoDataStore.getInstance().getmHelpView(), this,getHelpContent())
        (requireView().findViewById<View>(R.id.id_rootView) as RelativeLayout).addView(mHelp)
        AppLogger.logInfo("onViewCreated","mHelp.height "+mHelp.height)
        requireView().findViewById<View>(R.id.tempView).setOnClickListener { mDoAfterHelpScreen() }
        requireView().findViewById<View>(R.id.id_video_help).setOnClickListener { mDoAfterHelpScreen() }
        // Raised after the overlay is added, so the image is drawn above later-added siblings in
        // its parent.
        requireView().findViewById<View>(R.id.id_video_help).bringToFront()
    }

    var callBack: OnHelpDoneListener? = null

    fun clearObject(){
        callBack = null
    }
    interface OnHelpDoneListener {
        fun onDoAfterHelpScreen()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement OnHelpDoneListener.
        callBack = context as OnHelpDoneListener
    }

    override fun onButtonClick(viewId: Int) {
    }

    override fun mDoAfterHelpScreen() {
        // Does nothing before attach or after clearObject.
        callBack?.onDoAfterHelpScreen()
    }

    companion object {
        val TAG = "VideoSectionHelpDialog"
    }
}
