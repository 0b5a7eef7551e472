package com.evrolix.mybaby.cache.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evrolix.mybaby.util.AppInfo;

/**
 * Turns a media uri into a file path.
 */
public class PathHelper {

    /**
     * "file://..." gives its path; "content://media/..." gives the DATA column of its row (null when
     * not found); anything else is taken as a path already.
     */
    public static String getPath(String uri) {
        // Only the scheme decides the branch; a plain path parses with a null scheme and is
        // returned unchanged below.
        Uri parsed = Uri.parse(uri);
        if ("file".equals(parsed.getScheme())) {
            return parsed.getPath();
        }
        if (!"content".equals(parsed.getScheme())) {
            return uri;
        }
        Cursor cursor = AppInfo.getContext().getContentResolver().query(parsed,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // ContentResolver.query may return null; that is reported the same as a missing row.
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and the cursor is closed on every path, also when
            // getString throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
