/*
 * Glide's app-wide module, found through the GlideModule annotation. It caps the in-memory
 * resource cache, sets the log level and registers no extra components.
 */
package com.syvinor.spanishapp.utility;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GlideModuleConfiguration extends AppGlideModule {
    /**
     * Glide calls this once while initialising, so these settings apply to every request.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 10 MB memory cache
        builder.setMemoryCache(new LruResourceCache(10485760));
        builder.setLogLevel(3);

    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,@NonNull Registry registry) {

    }
}
