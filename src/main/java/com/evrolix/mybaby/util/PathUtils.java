package com.evrolix.mybaby.util;

/**
 * The base dir as a prefix for file names.
 */
public class PathUtils {

    /** the base dir ending in "/" */
    public static String getRootDir() {
        // Callers append file names directly; nothing here creates the folder.
        return AppInfo.getBaseDir() + "/";
    }
}
