package com.evrolix.mybaby.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loading and saving bitmaps.
 */
public class ImageUtils {

    /** decodes an asset, e.g. "images/0.jpg"; null when missing or not decodable */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        // in stays null when open throws, so close must accept null.
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            // BitmapFactory gives null for data it cannot decode, and that null is returned as is.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /** writes the bitmap as JPEG quality 90, creating the parent folders */
    public static void saveBitmap(String path, Bitmap bitmap) {
        // A null bitmap writes nothing and creates neither the file nor its folders.
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is not checked; if the folders cannot be made, the stream below
            // throws and the error is only logged.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * Null when the file is missing or cannot be decoded.
     */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** the picture scaled so its height is size, keeping its aspect; null when not decodable */
    public static Bitmap loadScaledBitmap(String path, int size) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // At the right height already, the decoded bitmap is returned without a copy.
        if (bitmap == null || bitmap.getHeight() == size) {
            return bitmap;
        }
        // Example: 400x300 to size 150 gives width 400*150/300 = 200. The minimum of 1 keeps very
        // tall pictures from a zero width.
        int width = Math.max(1, Math.round((float) bitmap.getWidth() * size / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, size, true);
        // createScaledBitmap can hand back its input, and recycling that would free the result.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** subsampled by a power of two so its longest side is at most maxSide; null when not decodable */
    public static Bitmap decodeBitmap(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read into outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        // A missing or undecodable file leaves non-positive sizes.
        if (longest <= 0) {
            return null;
        }
        // Example: longest 1000, maxSide 300 tries 1 (1000), 2 (500), then stops at 4 (250). The
        // sample < longest bound ends the loop even when maxSide is 0 or less.
        int sample = 1;
        // decoders may round a subsampled side up, so compare the rounded-up size
        while (sample < longest && (longest + sample - 1) / sample > maxSide) {
            sample *= 2;
        }
        // New options so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A failing close is ignored.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
