/*
 * Wraps Glide in an ImageView whose load options are collected through chained setters and then
 * used by load(). Options must be set before load(), because each call builds its request from the
 * current fields. On a successful load, the drawable is passed to the optional ImageWidthCallback
 * and each registered view gets its stored visibility, for example hiding a loader. destroy drops
 * those registrations and clears the image.
 */
package com.syvinor.spanishapp.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.syvinor.spanishapp.utility.RoundedCornersTransformation

class GlideImageView : AppCompatImageView, RequestListener<Drawable> {
    private var mCallBack: ImageWidthCallback? = null
    private var mCacheable: Boolean = true
    private var mCornerRadius: Int = 0
    private var mCornerRadiusType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL
    private var mResizeHeight: Int = 0
    private var mResizeWidth: Int = 0
    private var mVersionKey: Any? = null
    /**
     * Views paired with the visibility they receive after a successful load; stays null until the
     * first registration.
     */
    private var mViewStateChangeMap: MutableList<Pair<View, Int>>? = null

    interface ImageWidthCallback {
        fun imgWidth(d: Drawable?)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun callBack(imageWidthCallback: ImageWidthCallback) {
        this.mCallBack = imageWidthCallback
    }

    /**
     * A null view is ignored. Entries are applied in the order they were added, so a later entry
     * for the same view wins.
     */
    fun changeVisibilityOnLoad(view: View?, viewState: Int): GlideImageView {
        if (view != null) {
            if (mViewStateChangeMap == null) {
                mViewStateChangeMap = mutableListOf()
            }
            val arrayList = mViewStateChangeMap
            val pair = Pair(view, viewState)
            arrayList?.add(pair)
        }
        return this
    }

    fun destroy() {
        if (this.mViewStateChangeMap != null) {
            mViewStateChangeMap?.clear()
            mViewStateChangeMap = null
        }
        setImageBitmap(null)
    }

    @SuppressLint("CheckResult")
    fun load(obj: Any?): GlideImageView {
        val reqManager = Glide.with(getContext()).apply { asBitmap() }
        val request = reqManager.load(obj)
        // A non-cacheable image skips both Glide's disk cache and its memory cache.
        if (!this.mCacheable) {
            request.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            request.apply(RequestOptions.skipMemoryCacheOf(true))
        }
        // Extra options are built only when a resize, a corner radius or a version key has been
        // set.
        if ((this.mResizeWidth > 0 && this.mResizeHeight > 0) || this.mCornerRadius > 0 || this.mVersionKey != null) {
            var options = RequestOptions().dontAnimate().dontTransform()
            if (this.mCornerRadius > 0) {
                // Rounding all corners uses Glide's RoundedCorners; any other corner type uses
                // RoundedCornersTransformation with a margin of 0.
                if (this.mCornerRadiusType == RoundedCornersTransformation.CornerType.ALL) {
                    options = options.transform(RoundedCorners(this.mCornerRadius))
                } else {
                    options =
                        options.transform(RoundedCornersTransformation(getContext(), this.mCornerRadius, 0,
                            this.mCornerRadiusType))
                }

            }
            // Both sizes must be positive, so resize(200, 0) leaves the image at its natural size.
            if (this.mResizeWidth > 0 && this.mResizeHeight > 0) {
                options = options.override(this.mResizeWidth, this.mResizeHeight)
            }
            // The version key becomes the cache signature, so changing it makes Glide treat the
            // same model as a new image.
            this.mVersionKey?.let {
                options = options.signature(ObjectKey(this.mVersionKey!!))
            }
            request.apply(options)
        }

        // The listener is set before into(), so this request's result reaches onResourceReady or
        // onLoadFailed.
        request.listener(this)
        request.into(this)
        return this
    }

    fun resize(width: Int, height: Int): GlideImageView {
        this.mResizeWidth = width
        this.mResizeHeight = height
        return this
    }

    fun setCacheable(cacheable: Boolean): GlideImageView {
        this.mCacheable = cacheable
        return this
    }

    fun setCornerRadius(imgCornerRadius: Int, type: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL): GlideImageView{
        this.mCornerRadius = imgCornerRadius
        this.mCornerRadiusType = type
        return this
    }

    /**
     * A loader view is simply a view that is hidden once the image has loaded.
     */
    fun setLoaderView(view: View?): GlideImageView {
        return changeVisibilityOnLoad(view, View.GONE)
    }

    fun setVersionKey(versionKey: Any): GlideImageView {
        this.mVersionKey = versionKey
        return this
    }

    /**
     * Returning false lets Glide handle the failure itself; registered views are left unchanged,
     * so a loader stays visible.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    /**
     * Returning false lets Glide still place the resource into this view after the callback and
     * visibility changes run.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        this.mCallBack?.let {
            it.imgWidth(resource)
        }
        mViewStateChangeMap?.let {
            for ((key, value) in it) {
                key.visibility = value
            }
        }
        return false
    }
}
