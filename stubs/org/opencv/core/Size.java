/* Stand-in for OpenCV for Android (a camera and image engine, not rebuilt here): a width and a height. */
package org.opencv.core;

public class Size {
    public double width;
    public double height;

    public Size() {
    }

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
