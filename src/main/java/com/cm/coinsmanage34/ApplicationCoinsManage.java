/*
 * Sets up process-wide state when the application starts: a static reference to itself, the
 * preference store, the screen's display metrics and the shared ImageLoader. The static getters
 * hand these to activities, so they hold values only after onCreate has run and return null before
 * that. The ImageLoader combines default display options built here with a disk cache in the
 * folder named by CACHE_FOLDER_NAME.
 */
package com.cm.coinsmanage34;

import android.app.Application;
import android.util.DisplayMetrics;

import com.cm.coinsmanage34.data.DataPreference;
import com.cm.coinsmanage34.tools.SystemTools;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ApplicationCoinsManage extends Application {

    public static final String CACHE_FOLDER_NAME = "34coinsmanage";
    private static ApplicationCoinsManage mApplication;
    private static DisplayMetrics displayParams;

    private ImageLoader mImageLoader;
    @Override
    public void onCreate() {
        super.onCreate();
        // mApplication must be set first because initImageLoader passes it to the loader
        // configuration, the downloader and the cache-directory lookup.
        mApplication = this;
        initData();
        initDisplayParams();
        initImageLoader();
    }

    public static ApplicationCoinsManage GetInstance() {
        return mApplication;
    }

    public static DisplayMetrics GetDisplayParams() {
        return displayParams;
    }

    public ImageLoader GetImageLoader() {
        return mImageLoader;
    }

    private void initData() {
        /* data preference */
        DataPreference.initialize(this);
    }

    private void initDisplayParams() {
        displayParams = this.getResources().getDisplayMetrics();
    }

    private void initImageLoader() {
        final DisplayImageOptions options = getDisplayImageOptionsBuilder()
                .build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                mApplication);
        // The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes with MD5-hashed file
        // names; the memory cache takes 20 percent of available app memory and downloads run on 5
        // threads.
        ImageLoaderConfiguration loaderConfig = builder.defaultDisplayImageOptions(options).discCache(new TotalSizeLimitedDiscCache(SystemTools.GetDiskCacheDir(mApplication, CACHE_FOLDER_NAME),
                new Md5FileNameGenerator(), 50 * 1024 * 1024)).memoryCacheSizePercentage(20).imageDownloader(new BaseImageDownloader(mApplication)).threadPoolSize(5).build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(loaderConfig);

    }

    private DisplayImageOptions.Builder getDisplayImageOptionsBuilder() {
        // Loading, empty-URI and failed images all show imageloader_null; results are kept in
        // memory and on disk, scaled exactly to the target view, and faded in over 300 ms when
        // they come from network or disk but not from memory.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.imageloader_null)
                .showImageForEmptyUri(R.drawable.imageloader_null)
                .showImageOnFail(R.drawable.imageloader_null).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(300,true,true,false));

        return builder;
    }

}
