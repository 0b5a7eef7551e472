/*
 * Stand-in for the Face++ device face detector (outside code, not available here). It finds a
 * face by the rule in server.FaceRule (skin pixels; at most one face) and returns its box as
 * fractions of the picture, or an empty array when the rule finds none.
 */
package com.faceplusplus.api;

import android.graphics.Bitmap;

import server.FaceRule;

public class FaceDetecter {

    /** a face found: the face box, each value a fraction of the picture's width or height */
    public static class Face {
        public float left;
        public float top;
        public float width;
        public float height;
    }

    public FaceDetecter() {
    }

    /** the faces in the bitmap */
    public Face[] findFaces(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        FaceRule.Face face = FaceRule.find(pixels, width, height);
        if (face == null) {
            return new Face[0];
        }
        Face found = new Face();
        found.left = (float) face.left / width;
        found.top = (float) face.top / height;
        found.width = (float) face.boxWidth / width;
        found.height = (float) face.boxHeight / height;
        return new Face[]{found};
    }
}
