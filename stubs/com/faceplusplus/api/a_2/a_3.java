/*
 * Stand-in for a face found by the Face++ device detector (outside code, not available here):
 * the face box, each value a fraction of the picture's width or height.
 */
package com.faceplusplus.api.a_2;

public class a_3 {
    public float left;
    public float top;
    public float width;
    public float height;
}
