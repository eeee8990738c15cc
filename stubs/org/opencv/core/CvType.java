/* Stand-in for OpenCV for Android (a camera and image engine, not rebuilt here): the pixel types. */
package org.opencv.core;

public class CvType {
    public static final int CV_8UC1 = 0;
    public static final int CV_8UC4 = 24;

    static int channels(int type) {
        return type == CV_8UC4 ? 4 : 1;
    }
}
