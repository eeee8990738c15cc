/* Stand-in for OpenCV for Android (a camera and image engine, not rebuilt here): the default loader callback. */
package org.opencv.android;

import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    /**
     * Does nothing for any status; OpenCV's shows an error dialog when loading fails.
     */
    public void onManagerConnected(int status) {
    }
}
