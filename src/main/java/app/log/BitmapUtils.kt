/*
 * Decodes drawable resources at reduced resolution, or reads only their pixel size, using
 * BitmapFactory's bounds-only pass that fills outWidth and outHeight without allocating pixels.
 * decodeSampledBitmap runs that pass, picks a power-of-two sample size from the measured size and
 * then decodes for real with the same options object.
 */
package app.log

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Pair

class BitmapUtils {

    companion object {

        fun decodeSampledBitmap(context: Context?, resId: Int, reqWidth: Int, reqHeight: Int): Bitmap? {
            if (context == null || context.resources == null) {
                return null
            }

            // Ids at or below zero and a zero requested side return null; with a zero side the
            // while condition in calculateInSampleSize would hold for every sample size.
            if (resId > 0 && reqWidth != 0 && reqHeight != 0) {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeResource(context.resources, resId, options)

                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

                options.inJustDecodeBounds = false
                return BitmapFactory.decodeResource(context.resources, resId, options)
            } else {
                return null
            }
        }

        /**
         * Doubles the divisor while half of each side, divided by it, still reaches the request: a
         * 1000x800 image asked at 200x200 has halves 500 and 400, passes at 1 and 2, fails at 4
         * (125 < 200), so 4 is returned and the bitmap decodes at 250x200.
         */
        private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1

            // An image already within the request on both sides keeps a sample size of 1.
            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2

                //Calculate the largest inSampleSize value that is a power of 2 and keeps both height and width larger than the requested
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }


        fun getImageSize(context: Context?, resId: Int): Pair<Int, Int>? {
            if (context == null || context.resources == null) {
                return null
            }

            if (resId > 0) {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeResource(context.resources, resId, options)

                return Pair.create(options.outWidth, options.outHeight)
            } else {
                return null
            }
        }
    }
}
