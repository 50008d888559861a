/*
 * Configures the universal-image-loader singleton once and offers display calls with fixed
 * options. initImageLoader builds the default options, a variant that clears the view before
 * loading, and the loader configuration. The display methods pass that variant, or a copy of it
 * with placeholders. resetOptions is set only by initImageLoader, so the init call has to come
 * before any display call.
 */
package com.torratix.mafia.common.view.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * The app's single setup of universal-image-loader and the display styles it uses. Images are
 * cached in memory and on disk, so plain ImageLoader.getInstance().displayImage calls elsewhere
 * share the same caches.
 */
public class ImageLoadProxy {

    /**
     * 50 MiB: 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /** Clears the view before loading, so a recycled row never shows the previous picture. */
    private static DisplayImageOptions resetOptions;

    /** Call once, from Application.onCreate, before any display call. */
    public static void initImageLoader(Context context) {
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha; EXIF orientation is
        // applied when decoding.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        resetOptions = new DisplayImageOptions.Builder()
                .cloneFrom(defaultOptions)
                .resetViewBeforeLoading(true)
                .build();
        // Takes the application context, so the loader holds no reference to the caller's context.
        // LIFO loads the most recent requests first, which favours rows just scrolled into view.
        // Disk files are named by the MD5 hash of the URI, and loader threads run two steps below
        // normal priority.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(DISK_CACHE_SIZE)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /** A user's or family's picture from its URL. */
    public static void displayHeadIcon(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, resetOptions);
    }

    /** A list picture; the drawable resId shows while it loads, for an empty URL and on failure. */
    public static void displayListItem(String url, ImageView imageView, int resId) {
        // Built on each call because the placeholder resource varies; it keeps the reset and cache
        // settings of resetOptions.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(resetOptions)
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** A picture from a local file path (no "file://" prefix). */
    public static void displayFromSDCard(String path, ImageView imageView) {
        ImageLoader.getInstance().displayImage("file://" + path, imageView, resetOptions);
    }

    /** Empties both the memory and the disk cache. */
    public static void clearCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }
}
