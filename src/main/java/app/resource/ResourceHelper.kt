package app.resource

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.Locale

/**
 * Colours, strings and drawables from resources, tolerant of a missing context or resource.
 */
object ResourceHelper {

    /** Kept for callers that reach the compound-drawable helpers through an instance. */
    @JvmField
    val adUtils = IconCompoundHelper()

    fun getColor(context: Context?, colorRes: Int): Int = ContextCompat.getColor(context!!, colorRes)

    fun colr(context: Context?, colorRes: Int): Int = getColor(context, colorRes)

    fun getColorDrawable(context: Context?, colorRes: Int): ColorDrawable = ColorDrawable(getColor(context, colorRes))

    /** The drawable, or null for resource id 0 or a null context. */
    fun getDrawable(context: Context?, drawableRes: Int): Drawable? =
        if (context == null || drawableRes == 0) null else ContextCompat.getDrawable(context, drawableRes)

    /** The drawable sized width x height (for setCompoundDrawables). */
    fun getDrawable(context: Context?, drawableRes: Int, width: Int, height: Int): Drawable? =
        IconCompoundHelper.getScaledDrawable(context, drawableRes, width, height)

    fun getScaledDrawable(context: Context?, drawableRes: Int, width: Int, height: Int): Drawable =
        IconCompoundHelper.getScaledDrawable(context, drawableRes, width, height)!!

    fun loadDrawable(context: Context?, drawableRes: Int): Drawable? = getDrawable(context, drawableRes)

    fun setDrawable(context: Context?, drawableRes: Int): Drawable? = getDrawable(context, drawableRes)

    /**
     * Id of the drawable called name; resource names are lower case without spaces, so the name
     * is turned into that form first ("Nursery Rhymes" -> "nurseryrhymes"). 0 when there is none.
     */
    fun getResourceId(context: Context?, name: String?): Int {
        if (context == null || name == null) return 0
        val resName = name.lowercase(Locale.ROOT).replace(" ", "")
        return context.resources.getIdentifier(resName, "drawable", context.packageName)
    }

    fun getDrawableByName(context: Context?, name: String?): Drawable? = getDrawable(context, getResourceId(context, name))

    fun getString(context: Context?, stringRes: Int): String = context?.getString(stringRes) ?: ""

    /** The string, or fallback when there is no context or no such resource. */
    fun getString(context: Context?, stringRes: Int, fallback: String): String =
        IconCompoundHelper.getLocalizedString(context, stringRes, fallback)

    fun string(context: Context?, stringRes: Int): String = getString(context, stringRes)

    fun getResourceString(context: Context?, stringRes: Int): String = getString(context, stringRes)

    fun getStringFormat(context: Context?, stringRes: Int): String = getString(context, stringRes)

    fun setCompoundDrawables(textView: TextView?, left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) =
        IconCompoundHelper.setCompoundDrawables(textView, left, top, right, bottom)

    /**
     * Drawables sized for TextView compound use.
     */
    class IconCompoundHelper {
        companion object {
            @JvmStatic
            fun getDrawable(context: Context?, drawableRes: Int): Drawable? = ResourceHelper.getDrawable(context, drawableRes)

            @JvmStatic
            fun getDrawable(context: Context?, drawableRes: Int, width: Int, height: Int): Drawable? =
                getScaledDrawable(context, drawableRes, width, height)

            /** A copy of the drawable with bounds width x height. */
            @JvmStatic
            fun getScaledDrawable(context: Context?, drawableRes: Int, width: Int, height: Int): Drawable? {
                val d = ResourceHelper.getDrawable(context, drawableRes)?.mutate() ?: return null
                d.setBounds(0, 0, width, height)
                return d
            }

            @JvmStatic
            fun getLocalizedString(context: Context?, stringRes: Int, fallback: String): String = try {
                context?.getString(stringRes) ?: fallback
            } catch (e: Exception) {
                fallback
            }

            /** Sets the drawables around the text; one without bounds gets its intrinsic size. */
            @JvmStatic
            fun setCompoundDrawables(textView: TextView?, left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
                for (d in arrayOf(left, top, right, bottom)) {
                    if (d != null && d.bounds.isEmpty) d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
                }
                textView?.setCompoundDrawables(left, top, right, bottom)
            }

            @JvmStatic
            fun setTextViewDrawables(textView: TextView?, left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) =
                setCompoundDrawables(textView, left, top, right, bottom)
        }
    }
}
