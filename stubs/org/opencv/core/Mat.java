/* Stand-in for OpenCV for Android (a camera and image engine, not rebuilt here): an image buffer of rows, columns and a pixel type. */
package org.opencv.core;

public class Mat {
    private static long nextAddr = 1;
    private final long addr;
    private int rows;
    private int cols;
    private int type;
    byte[] data;

    public Mat() {
        this(0, 0, CvType.CV_8UC1);
    }

    public Mat(int rows, int cols, int type) {
        synchronized (Mat.class) {
            addr = nextAddr++;
        }
        create(rows, cols, type);
    }

    public void create(int rows, int cols, int type) {
        this.rows = rows;
        this.cols = cols;
        this.type = type;
        data = new byte[rows * cols * CvType.channels(type)];
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public int type() {
        return type;
    }

    public long getNativeObjAddr() {
        return addr;
    }

    public void release() {
        data = new byte[0];
    }
}
