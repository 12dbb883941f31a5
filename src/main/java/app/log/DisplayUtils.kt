/*
 * Converts between dp and physical pixels from the display's dpi, and reports whether the device
 * runs Android 7.0 or later.
 */
package app.log

import android.content.Context
import android.os.Build

class DisplayUtils {

    companion object {

        /**
         * Get device version
         *
         * @return Return true if the version is greater than 7.0 or equal 7.0.
         */
        val isAtLeastNougat: Boolean
            get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

        /**
         * dp转px
         */
        fun dpToPx(context: Context?, dp: Float): Float {
            if(context == null)
                return 0.0f
            // The factor is dpi over the 160 dpi baseline; at 480 dpi it is 3, so 10 dp gives 30
            // px.
            val density = context.resources.displayMetrics.densityDpi.toFloat() / 160
            return dp * density
        }

        /**
         * px转dp
         */
        fun pxToDp(context: Context?, px: Float): Float {
            if(context == null)
                return 0.0f
            val density = context.resources.displayMetrics.densityDpi.toFloat() / 160
            // Divides by the same factor, so 30 px at 480 dpi gives 10 dp.
            return px / density
        }
    }
}
