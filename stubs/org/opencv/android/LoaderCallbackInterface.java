/* Stand-in for OpenCV for Android (a camera and image engine, not rebuilt here): how loading the library ended. */
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
