/*
 * libFaceMorphCpp: one frame of FacePlayActivity's morph. Both face pictures (JPEG) are decoded
 * with libjpeg; each is warped piecewise-affinely over a Delaunay triangulation of the 11
 * landmarks plus the picture's corners and edge midpoints, so that the landmarks of both meet at
 * their in-between positions for alpha; the two warped pictures are blended by alpha into the
 * Mat's buffer of 640 rows x 480 columns, 4 bytes a pixel (r, g, b, a = 255).
 * Points: x_points are rows (0..639), y_points are columns (0..479).
 */
#include <jni.h>
#include <setjmp.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <jpeglib.h>

#define W 480
#define H 640
#define LANDMARKS 11
#define POINTS (LANDMARKS + 8)
#define MAX_TRIANGLES (POINTS * (POINTS - 1) * (POINTS - 2) / 6)

typedef struct {
    unsigned char *rgb;
    int w, h;
} image;

struct jpeg_fail {
    struct jpeg_error_mgr mgr;
    jmp_buf jump;
};

static void on_jpeg_error(j_common_ptr info) {
    longjmp(((struct jpeg_fail *) info->err)->jump, 1);
}

/* decodes a JPEG file into 8-bit RGB; 0 when it can't be read */
static int load_jpeg(const char *path, image *img) {
    struct jpeg_decompress_struct info;
    struct jpeg_fail fail;
    FILE *file = fopen(path, "rb");
    if (file == NULL) {
        return 0;
    }
    img->rgb = NULL;
    info.err = jpeg_std_error(&fail.mgr);
    fail.mgr.error_exit = on_jpeg_error;
    if (setjmp(fail.jump)) {
        jpeg_destroy_decompress(&info);
        fclose(file);
        free(img->rgb);
        img->rgb = NULL;
        return 0;
    }
    jpeg_create_decompress(&info);
    jpeg_stdio_src(&info, file);
    jpeg_read_header(&info, TRUE);
    info.out_color_space = JCS_RGB;
    jpeg_start_decompress(&info);
    img->w = info.output_width;
    img->h = info.output_height;
    img->rgb = malloc((size_t) img->w * img->h * 3);
    if (img->rgb == NULL) {
        longjmp(fail.jump, 1);
    }
    while (info.output_scanline < info.output_height) {
        JSAMPROW row = img->rgb + (size_t) info.output_scanline * img->w * 3;
        jpeg_read_scanlines(&info, &row, 1);
    }
    jpeg_finish_decompress(&info);
    jpeg_destroy_decompress(&info);
    fclose(file);
    return 1;
}

/* bilinear sample at (x, y) of the 480x640 frame, scaled to the picture's own size */
static void sample(const image *img, float x, float y, float out[3]) {
    x = x * (img->w - 1) / (W - 1);
    y = y * (img->h - 1) / (H - 1);
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    if (x > img->w - 1) x = img->w - 1;
    if (y > img->h - 1) y = img->h - 1;
    int x0 = (int) x, y0 = (int) y;
    int x1 = x0 + 1 < img->w ? x0 + 1 : x0;
    int y1 = y0 + 1 < img->h ? y0 + 1 : y0;
    float fx = x - x0, fy = y - y0;
    const unsigned char *p00 = img->rgb + ((size_t) y0 * img->w + x0) * 3;
    const unsigned char *p01 = img->rgb + ((size_t) y0 * img->w + x1) * 3;
    const unsigned char *p10 = img->rgb + ((size_t) y1 * img->w + x0) * 3;
    const unsigned char *p11 = img->rgb + ((size_t) y1 * img->w + x1) * 3;
    for (int c = 0; c < 3; c++) {
        float top = p00[c] + (p01[c] - p00[c]) * fx;
        float bottom = p10[c] + (p11[c] - p10[c]) * fx;
        out[c] = top + (bottom - top) * fy;
    }
}

/* every triangle whose circumcircle holds no other point (Delaunay); returns the count */
static int triangulate(const float *x, const float *y, int tri[][3]) {
    int count = 0;
    for (int i = 0; i < POINTS; i++) {
        for (int j = i + 1; j < POINTS; j++) {
            for (int k = j + 1; k < POINTS; k++) {
                double ax = x[j] - x[i], ay = y[j] - y[i];
                double bx = x[k] - x[i], by = y[k] - y[i];
                double d = 2 * (ax * by - ay * bx);
                if (d > -1e-6 && d < 1e-6) {
                    continue; /* collinear */
                }
                double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by;
                double cx = (by * a2 - ay * b2) / d, cy = (ax * b2 - bx * a2) / d;
                double r2 = cx * cx + cy * cy;
                int empty = 1;
                for (int m = 0; m < POINTS && empty; m++) {
                    if (m == i || m == j || m == k) {
                        continue;
                    }
                    double dx = x[m] - x[i] - cx, dy = y[m] - y[i] - cy;
                    empty = dx * dx + dy * dy >= r2 * (1 - 1e-9);
                }
                if (empty) {
                    tri[count][0] = i;
                    tri[count][1] = j;
                    tri[count][2] = k;
                    count++;
                }
            }
        }
    }
    return count;
}

/* the landmarks of one face as (column, row), followed by the corners and edge midpoints */
static void face_points(JNIEnv *env, jintArray rows, jintArray cols, float *x, float *y) {
    jint r[LANDMARKS], c[LANDMARKS];
    (*env)->GetIntArrayRegion(env, rows, 0, LANDMARKS, r);
    (*env)->GetIntArrayRegion(env, cols, 0, LANDMARKS, c);
    for (int i = 0; i < LANDMARKS; i++) {
        x[i] = c[i];
        y[i] = r[i];
    }
    static const float bx[] = {0, (W - 1) / 2.0f, W - 1, W - 1, W - 1, (W - 1) / 2.0f, 0, 0};
    static const float by[] = {0, 0, 0, (H - 1) / 2.0f, H - 1, H - 1, H - 1, (H - 1) / 2.0f};
    for (int i = 0; i < 8; i++) {
        x[LANDMARKS + i] = bx[i];
        y[LANDMARKS + i] = by[i];
    }
}

/* the frame for alpha a: each in-between triangle filled from its matching triangles in both pictures */
static void morph(const image *img1, const image *img2, float a, const float *x1, const float *y1,
                  const float *x2, const float *y2, unsigned char *out) {
    float xm[POINTS], ym[POINTS];
    for (int i = 0; i < POINTS; i++) {
        xm[i] = (1 - a) * x1[i] + a * x2[i];
        ym[i] = (1 - a) * y1[i] + a * y2[i];
    }
    int tri[MAX_TRIANGLES][3];
    int count = triangulate(xm, ym, tri);
    for (int t = 0; t < count; t++) {
        int i = tri[t][0], j = tri[t][1], k = tri[t][2];
        /* barycentric weights of (px, py) in the in-between triangle */
        float d = (ym[j] - ym[k]) * (xm[i] - xm[k]) + (xm[k] - xm[j]) * (ym[i] - ym[k]);
        float minx = xm[i], maxx = xm[i], miny = ym[i], maxy = ym[i];
        if (xm[j] < minx) minx = xm[j];
        if (xm[k] < minx) minx = xm[k];
        if (xm[j] > maxx) maxx = xm[j];
        if (xm[k] > maxx) maxx = xm[k];
        if (ym[j] < miny) miny = ym[j];
        if (ym[k] < miny) miny = ym[k];
        if (ym[j] > maxy) maxy = ym[j];
        if (ym[k] > maxy) maxy = ym[k];
        int c0 = minx < 0 ? 0 : (int) minx, c1 = maxx > W - 1 ? W - 1 : (int) maxx + 1;
        int r0 = miny < 0 ? 0 : (int) miny, r1 = maxy > H - 1 ? H - 1 : (int) maxy + 1;
        for (int py = r0; py <= r1; py++) {
            for (int px = c0; px <= c1; px++) {
                float l1 = ((ym[j] - ym[k]) * (px - xm[k]) + (xm[k] - xm[j]) * (py - ym[k])) / d;
                float l2 = ((ym[k] - ym[i]) * (px - xm[k]) + (xm[i] - xm[k]) * (py - ym[k])) / d;
                float l3 = 1 - l1 - l2;
                if (l1 < -1e-4f || l2 < -1e-4f || l3 < -1e-4f) {
                    continue;
                }
                float s1[3], s2[3];
                sample(img1, l1 * x1[i] + l2 * x1[j] + l3 * x1[k], l1 * y1[i] + l2 * y1[j] + l3 * y1[k], s1);
                sample(img2, l1 * x2[i] + l2 * x2[j] + l3 * x2[k], l1 * y2[i] + l2 * y2[j] + l3 * y2[k], s2);
                unsigned char *p = out + ((size_t) py * W + px) * 4;
                for (int c = 0; c < 3; c++) {
                    p[c] = (unsigned char) ((1 - a) * s1[c] + a * s2[c] + 0.5f);
                }
                p[3] = 255;
            }
        }
    }
}

/*
 * (face index, picture of face i, picture of face i + 1, Mat buffer address, alpha in percent,
 * frame rate, rows and columns of face i's points, rows and columns of face i + 1's points);
 * 0 when the frame is written, -1 when a picture or the points can't be read.
 */
JNIEXPORT jint JNICALL Java_com_evrolix_mybaby_activity_FacePlayActivity_nativeFaceMorph2Mat(
        JNIEnv *env, jobject self, jint index, jstring path1, jstring path2, jlong matAddr,
        jint alpha, jint frameRate, jintArray p1x, jintArray p1y, jintArray p2x, jintArray p2y) {
    if (path1 == NULL || path2 == NULL || matAddr == 0 || p1x == NULL || p1y == NULL
            || p2x == NULL || p2y == NULL
            || (*env)->GetArrayLength(env, p1x) < LANDMARKS || (*env)->GetArrayLength(env, p1y) < LANDMARKS
            || (*env)->GetArrayLength(env, p2x) < LANDMARKS || (*env)->GetArrayLength(env, p2y) < LANDMARKS) {
        return -1;
    }
    float x1[POINTS], y1[POINTS], x2[POINTS], y2[POINTS];
    face_points(env, p1x, p1y, x1, y1);
    face_points(env, p2x, p2y, x2, y2);

    image img1 = {NULL, 0, 0}, img2 = {NULL, 0, 0};
    const char *name1 = (*env)->GetStringUTFChars(env, path1, NULL);
    const char *name2 = (*env)->GetStringUTFChars(env, path2, NULL);
    int ok = name1 != NULL && name2 != NULL && load_jpeg(name1, &img1) && load_jpeg(name2, &img2);
    if (name1 != NULL) (*env)->ReleaseStringUTFChars(env, path1, name1);
    if (name2 != NULL) (*env)->ReleaseStringUTFChars(env, path2, name2);
    if (ok) {
        float a = alpha / 100.0f;
        a = a < 0 ? 0 : a > 1 ? 1 : a;
        morph(&img1, &img2, a, x1, y1, x2, y2, (unsigned char *) (intptr_t) matAddr);
    }
    free(img1.rgb);
    free(img2.rgb);
    return ok ? 0 : -1;
}
