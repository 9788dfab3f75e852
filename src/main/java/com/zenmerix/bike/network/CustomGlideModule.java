/*
 * Configures Glide's caches when Glide starts. It sizes the bitmap pool and memory cache from the
 * device's defaults, and supplies a disk-cache factory capped at 30 MB. The disk cache lives on
 * shared storage when the SD card is available, otherwise in app-private storage.
 */
package com.zenmerix.bike.network;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.zenmerix.bike.MyApplication;
import com.zenmerix.corelib.utils.LogUtils;
import com.zenmerix.corelib.utils.PathUtils;
import com.zenmerix.corelib.utils.SDCardUtils;

import java.io.File;

public class CustomGlideModule implements GlideModule {

    private static String TAG = LogUtils.makeLogTag(CustomGlideModule.class);

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // MemorySizeCalculator derives both sizes from the device's memory class and screen size,
        // so the pool and the memory cache keep Glide's usual proportions.
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);

        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        builder.setMemoryCache(
                new LruResourceCache(calculator.getMemoryCacheSize()));
        // Glide calls build() lazily, the first time it needs the disk cache, not during
        // applyOptions. The path checks therefore run at that later moment.
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                File cacheDirectory = customFileCache();
                //30M
                int IMAGE_DISK_CACHE_MAX_SIZE = 30 * 1024 * 1024;
                // mkdir creates only the last path component and its boolean result is not
                // checked, so the parent directory must already exist for the cache directory to
                // appear.
                if (!cacheDirectory.exists()) {
                    cacheDirectory.mkdir();
                }
                return DiskLruCacheWrapper.get(cacheDirectory, IMAGE_DISK_CACHE_MAX_SIZE);
            }
        });
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    /**
     * Always appends a "glide" component to the chosen base. With a public image path P the result
     * is P/glide/glide, and with a private path Q it is Q/glide. The log line shows the path
     * before that final component is added.
     */
    private File customFileCache() {
        String cacheDirectoryPath;
        if (SDCardUtils.isSDCardEnable()) {
            cacheDirectoryPath = PathUtils.getPublicImageFilePath() + File.separator + "glide";
        } else {
            cacheDirectoryPath = PathUtils.getPrivateFilePath(MyApplication.getContext());
        }
        LogUtils.LOGD(TAG, "---glide path" + cacheDirectoryPath);
        return new File(cacheDirectoryPath, "glide");
    }
}
