/* Stand-in for OpenCV for Android (a camera and image engine, not rebuilt here): the engine counts as packaged with the app, so it is always loaded. */
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    public static boolean initDebug() {
        return true;
    }

    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        return true;
    }
}
