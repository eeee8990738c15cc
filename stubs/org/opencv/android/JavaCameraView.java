/* Stand-in for OpenCV for Android (a camera and image engine, not rebuilt here): the camera view over android.hardware.Camera, in the
 * modified form the app was built on: the frame buffer mBuffer and its size mBufferSize are open to
 * subclasses. */
package org.opencv.android;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;

import org.opencv.core.Size;

import java.util.List;

public class JavaCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {
    protected Camera mCamera;
    protected byte[] mBuffer;
    protected int mBufferSize;

    public JavaCameraView(Context context, int cameraId) {
        super(context, cameraId);
    }

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected boolean initializeCamera(int width, int height) {
        synchronized (this) {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                if ((mCameraIndex == CAMERA_ID_FRONT) == front) {
                    id = i;
                    break;
                }
            }
            try {
                mCamera = Camera.open(id);
            } catch (RuntimeException e) {
                return false;
            }
            if (mCamera == null) {
                return false;
            }
            Camera.Parameters params = mCamera.getParameters();
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            Size frameSize = calculateCameraFrameSize(sizes, new ListItemAccessor() {
                public int getWidth(Object obj) {
                    return ((Camera.Size) obj).width;
                }

                public int getHeight(Object obj) {
                    return ((Camera.Size) obj).height;
                }
            }, width, height);
            params.setPreviewFormat(ImageFormat.NV21);
            params.setPreviewSize((int) frameSize.width, (int) frameSize.height);
            mCamera.setParameters(params);
            mFrameWidth = (int) frameSize.width;
            mFrameHeight = (int) frameSize.height;
            mBufferSize = mFrameWidth * mFrameHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            mBuffer = new byte[mBufferSize];
            mCamera.addCallbackBuffer(new byte[mBufferSize]);
            mCamera.setPreviewCallbackWithBuffer(this);
            mCamera.startPreview();
            return true;
        }
    }

    protected void releaseCamera() {
        synchronized (this) {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
            }
            mCamera = null;
        }
    }

    @Override
    protected boolean connectCamera(int width, int height) {
        return initializeCamera(width, height);
    }

    @Override
    protected void disconnectCamera() {
        releaseCamera();
    }

    public void onPreviewFrame(byte[] frame, Camera camera) {
        synchronized (this) {
            System.arraycopy(frame, 0, mBuffer, 0, Math.min(frame.length, mBufferSize));
        }
        deliverFrame();
        if (camera != null) {
            camera.addCallbackBuffer(frame);
        }
    }
}
