/*
 * Stand-in: the face finding rule shared by the cloud face API stand-in (FaceApiServer) and the
 * device face detector stand-in. It is not a real face detector; it reads a face from the
 * picture's own pixels by this rule:
 *  - a pixel is skin when r > 95, g > 40, b > 20, r - g > 15, r > b and max - min > 15;
 *  - a picture holds a face (at most one) when at least 2 % of its pixels are skin; the face box
 *    spans the skin pixels' columns and rows from the 1st to the 99th percentile;
 *  - age = 100 * (1 - box width / box height), at least 1: a round face is a young one;
 *  - smile = percent of the mouth area (rows 65..85 % of the box, its middle half in width)
 *    that is not skin;
 *  - the 11 landmarks sit at fixed places in the box (POINTS, fractions of its width and height).
 */
package server;

public class FaceRule {

    public static final String[] POINT_NAMES = {
            "contour_left1", "left_eye_center", "right_eye_center", "contour_right1", "nose_tip",
            "contour_left5", "mouth_left_corner", "mouth_right_corner", "contour_right5",
            "contour_left9", "contour_right9"};

    /** x and y of each of POINT_NAMES, as fractions of the face box */
    static final double[][] POINTS = {
            {0.0, 0.35}, {0.3, 0.38}, {0.7, 0.38}, {1.0, 0.35}, {0.5, 0.58},
            {0.08, 0.7}, {0.32, 0.76}, {0.68, 0.76}, {0.92, 0.7},
            {0.35, 0.97}, {0.65, 0.97}};

    /** a face found in a picture of width by height pixels */
    public static class Face {
        public int width;
        public int height;
        public int left;
        public int top;
        public int boxWidth;
        public int boxHeight;
        public int age;
        public double smile;

        /** point i as {x, y} in percent of the picture */
        public double[] point(int i) {
            return new double[]{
                    100.0 * (left + POINTS[i][0] * (boxWidth - 1)) / width,
                    100.0 * (top + POINTS[i][1] * (boxHeight - 1)) / height};
        }
    }

    static boolean isSkin(int argb) {
        int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && r - g > 15 && r > b && max - min > 15;
    }

    /** the face in these ARGB pixels (row by row), or null */
    public static Face find(int[] pixels, int width, int height) {
        int[] columns = new int[width];
        int[] rows = new int[height];
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSkin(pixels[y * width + x])) {
                    columns[x]++;
                    rows[y]++;
                    count++;
                }
            }
        }
        if (count < 0.02 * width * height) {
            return null;
        }
        Face face = new Face();
        face.width = width;
        face.height = height;
        face.left = percentile(columns, count, 0.01);
        face.top = percentile(rows, count, 0.01);
        face.boxWidth = percentile(columns, count, 0.99) - face.left + 1;
        face.boxHeight = percentile(rows, count, 0.99) - face.top + 1;
        face.age = Math.max(1, (int) Math.round(100 * (1 - (double) face.boxWidth / face.boxHeight)));

        int mouthTop = face.top + (int) (0.65 * face.boxHeight);
        int mouthBottom = face.top + (int) (0.85 * face.boxHeight);
        int mouthLeft = face.left + face.boxWidth / 4;
        int mouthRight = face.left + 3 * face.boxWidth / 4;
        int area = 0, open = 0;
        for (int y = mouthTop; y < mouthBottom; y++) {
            for (int x = mouthLeft; x < mouthRight; x++) {
                area++;
                if (!isSkin(pixels[y * width + x])) {
                    open++;
                }
            }
        }
        face.smile = area == 0 ? 0 : 100.0 * open / area;
        return face;
    }

    private static int percentile(int[] histogram, int count, double share) {
        int sum = 0;
        for (int i = 0; i < histogram.length; i++) {
            sum += histogram[i];
            if (sum > share * count) {
                return i;
            }
        }
        return histogram.length - 1;
    }
}
