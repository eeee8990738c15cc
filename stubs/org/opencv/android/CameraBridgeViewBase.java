/* Stand-in for OpenCV for Android (a camera and image engine, not rebuilt here): the camera view: enableView connects the camera at once
 * (the view's size, or 640x480 before layout), and each preview frame goes to the listener. */
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;

import java.util.List;

public abstract class CameraBridgeViewBase extends SurfaceView {
    public static final int CAMERA_ID_ANY = -1;
    public static final int CAMERA_ID_BACK = 99;
    public static final int CAMERA_ID_FRONT = 98;

    protected int mFrameWidth;
    protected int mFrameHeight;
    protected int mCameraIndex = CAMERA_ID_ANY;
    private CvCameraViewListener2 mListener;
    private boolean mEnabled;

    public CameraBridgeViewBase(Context context, int cameraId) {
        super(context);
        mCameraIndex = cameraId;
    }

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }

    public interface ListItemAccessor {
        int getWidth(Object obj);

        int getHeight(Object obj);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    public void setCameraIndex(int cameraIndex) {
        mCameraIndex = cameraIndex;
    }

    public void enableView() {
        if (!mEnabled && connectCamera(getWidth() > 0 ? getWidth() : 640, getHeight() > 0 ? getHeight() : 480)) {
            mEnabled = true;
            if (mListener != null) mListener.onCameraViewStarted(mFrameWidth, mFrameHeight);
        }
    }

    public void disableView() {
        if (mEnabled) {
            mEnabled = false;
            disconnectCamera();
            if (mListener != null) mListener.onCameraViewStopped();
        }
    }

    /** Hands a frame of the connected size to the listener. */
    protected void deliverFrame() {
        if (mListener != null) {
            mListener.onCameraFrame(new CvCameraViewFrame() {
                public Mat rgba() {
                    return new Mat(mFrameHeight, mFrameWidth, CvType.CV_8UC4);
                }

                public Mat gray() {
                    return new Mat(mFrameHeight, mFrameWidth, CvType.CV_8UC1);
                }
            });
        }
    }

    protected Size calculateCameraFrameSize(List<?> supportedSizes, ListItemAccessor accessor, int surfaceWidth, int surfaceHeight) {
        Size best = new Size();
        for (Object size : supportedSizes) {
            int w = accessor.getWidth(size);
            int h = accessor.getHeight(size);
            if (w <= surfaceWidth && h <= surfaceHeight && w * h > best.width * best.height) {
                best.width = w;
                best.height = h;
            }
        }
        return best;
    }

    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();
}
