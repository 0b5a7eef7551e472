package com.evrolix.mybaby.util;

import java.io.File;

/**
 * Folders under the base dir for the face images and the saved morph frames; each ends in "/" and
 * is created when missing.
 */
public class StoragePaths {

    public static String getImageDir() {
        return dir("images");
    }

    public static String getFrameDir() {
        return dir("frames");
    }

    private static String dir(String name) {
        String path = AppInfo.getBaseDir() + "/" + name + "/";
        // mkdirs runs on every call and its result is unchecked, so the path is returned even if
        // creation fails.
        new File(path).mkdirs();
        return path;
    }
}
