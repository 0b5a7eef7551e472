package com.evrolix.mybaby.cache.image;

import android.content.Context;

import com.evrolix.mybaby.util.AppInfo;
import com.evrolix.mybaby.util.StoragePaths;

/**
 * The folder the sample face images are saved in on first start.
 */
public class SampleImageCache {

    /** makes sure the image folder exists */
    public SampleImageCache(Context context) {
        AppInfo.init(context);
        // The return value is not kept; the call is made only so the folder exists.
        StoragePaths.getImageDir();
    }
}
