/*
 * Loads images into ImageViews with Glide and reads resource image dimensions, through a lazily
 * created singleton that extends the app's Glide module class. The URL loaders that take a
 * ProgressWheel show it first, then hide it and reveal the ImageView only once a drawable is
 * ready. On failure the wheel stays visible. Every listener returns false, so Glide still sets the
 * resource or error on the target itself.
 */
package com.syvinor.spanishapp.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.syvinor.spanishapp.customview.ProgressWheel;

public class GlideImageLoader extends GlideModuleConfiguration {
    private static GlideImageLoader mInstance;

    /**
     * Created on the first call without locking. The instance itself holds no state.
     */
    public static GlideImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new GlideImageLoader();
        }
        return mInstance;
    }

    /**
     * Decodes only the bounds, so no pixel memory is allocated. Returns {width, height}, and both
     * are -1 when the resource cannot be decoded.
     */
    public int[] getDrawableSize(Context mContext, int rDrawable) {
        int[] size = new int[2];

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mContext.getResources(), rDrawable, options);

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        size[0] = imageWidth;
        size[1] = imageHeight;

        return size;
    }

    public void loadFromResources(Activity mContext, int imgID, ImageView imgView) {
        // The request is tied to the Activity's lifecycle, so Glide clears it when that Activity
        // is destroyed.
        Glide.with(mContext).load(imgID).into(imgView);
    }

    public void loadImage(String imgUrl, ImageView imgView) {
        // The view is made visible before loading starts rather than when the image arrives.
        imgView.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> init = Glide.with(imgView.getContext()).load(imgUrl);
        init.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                return false;
            }
        });
        init.into(imgView);
    }

    /**
     * Caches both source and transformed results on disk and crops to rounded corners of radiusPx
     * pixels. The ImageView is only made visible on success.
     */
    public void loadRoundedImageCorner(String thumbImgUrl, ImageView imgView, ProgressWheel mProgressWheel, int radiusPx) {
        mProgressWheel.setVisibility(View.VISIBLE);

        RequestBuilder<Drawable> init = Glide.with(imgView.getContext()).asDrawable();
        init.load(thumbImgUrl);
        RequestBuilder<Drawable> finalInit = init
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radiusPx)));
        finalInit.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Runs only on success. After a failure, the ImageView keeps whatever visibility
                // the caller left it with.
                mProgressWheel.setVisibility(View.GONE);
                imgView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });
        finalInit.into(imgView);
    }

    /**
     * Like the single-argument loadImage, but it shows mProgressWheel while loading and does not
     * force the view visible until the drawable is ready.
     */
    public void loadImage(String imgUrl, ImageView imgView, ProgressWheel mProgressWheel) {
        mProgressWheel.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> init =  Glide.with(imgView.getContext()).load(imgUrl);
        init.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady( Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mProgressWheel.setVisibility(View.GONE);
                imgView.setVisibility(View.VISIBLE);
                return false;
            }
        });
        init.into(imgView);
    }

}
