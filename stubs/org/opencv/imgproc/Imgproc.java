/* Stand-in for OpenCV for Android (a camera and image engine, not rebuilt here): the conversions the app calls only size their output. */
package org.opencv.imgproc;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Imgproc {
    public static final int COLOR_GRAY2BGRA = 9;
    public static final int COLOR_GRAY2RGBA = 9;

    public static void cvtColor(Mat src, Mat dst, int code, int dstCn) {
        dst.create(src.rows(), src.cols(), dstCn == 4 ? CvType.CV_8UC4 : CvType.CV_8UC1);
    }

    public static void Canny(Mat image, Mat edges, double threshold1, double threshold2) {
        edges.create(image.rows(), image.cols(), CvType.CV_8UC1);
    }
}
