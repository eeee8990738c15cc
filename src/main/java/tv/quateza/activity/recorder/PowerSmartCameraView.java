/*
 * Shows the OpenCV camera preview and pushes it as a live stream through the PSJNILib native
 * encoder. start sets up the audio, packer and video encoder, then launches a worker thread that
 * runs run. Each preview callback copies a frame into mEncodeBuffer and sets m_isReady, and the
 * worker encodes that frame and clears the flag; the two threads meet on this object's monitor.
 * stopEncoder, which disconnectCamera also calls, ends the loop, waits for the worker to report
 * m_status 0, and only then releases the native side. Encode result codes are tallied so that a
 * listener hears about a push that mostly fails.
 */
package tv.quateza.activity.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.galnevia.www.psview.PSJNILib;
import com.galnevia.www.psview.aacEncoder;

import java.util.List;

import org.opencv.android.JavaCameraView;
import org.opencv.core.Size;

import tv.quateza.Constant;
import tv.quateza.event.OnCameraViewListener;

public class PowerSmartCameraView extends JavaCameraView implements Runnable {
    /**
     * Holds one preview frame for the encoder; start sizes it to mBufferSize, and it is refilled
     * only while no frame is pending.
     */
    protected byte[] mEncodeBuffer;
    private aacEncoder m_audioEncoder = null;
    private boolean m_isRecording = false;
    /**
     * Guards PSJNILib.initGM so it runs once per view instance, even across several start and stop
     * cycles.
     */
    private boolean m_bGMFlag = false;
    private int m_nGMUnit = 0;
    private String imei = null;
    /**
     * The same audio settings go to the native packer through setAudioParam and to aacEncoder, so
     * the two agree.
     */
    private final int audioSampleRate = 44100, audioBitRate = 32000, audioChannelNum = 1;

    private int m_bitrate;
    private int m_fps;
    private int m_delays;
    private String m_purl;
    private int m_keyframeInterval;
    private int m_orientation = 0;
    private int m_isTorchOn = 0;
    private Thread m_thread = null;
    /**
     * onPreviewFrame sets this once a frame has been copied in, and the worker clears it after
     * encodeFrame; while it is true, new preview frames are not copied.
     */
    private boolean m_isReady = false;
    /**
     * code_error counts result code 12 among code_count encode calls; the error share is checked
     * when code_count reaches code_limit.
     */
    private int code_error = 0;
    private int code_count = 0;
    private int code_limit = 500;
    private OnCameraViewListener mOnCameraViewListener;
    /**
     * Goes false once onPushError has fired, so the listener is told at most once per view.
     */
    private boolean flag = true;
    private int m_cameraType;

    public void setmOnCameraViewListener(OnCameraViewListener mOnCameraViewListener) {
        this.mOnCameraViewListener = mOnCameraViewListener;
    }

    public PowerSmartCameraView(Context context, int cameraId) {
        super(context, cameraId);
    }

    public PowerSmartCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before start, because start uses the URL and encoder settings stored here. The
     * device id from TelephonyManager goes to initGM; when it is null, a fixed 15-digit string is
     * used instead.
     */
    public void initEncoderParams(Context context, String pushurl) {
        m_bitrate = 800;
        m_delays = 5;
        m_purl = pushurl;
        m_fps = 25;
        m_cameraType = CAMERA_ID_BACK;
        m_keyframeInterval = 1;   //关键帧
        imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (imei == null) {
            imei = "123456789012345";
        }
    }

    public void start() {
        // With a zero frame size the native encoder would get no dimensions, so start returns
        // without changing any state.
        if(mFrameHeight == 0 || mFrameWidth == 0) {
            LogUtils.e("height or width is 0. cannot start record");
            return;
        }
        // Calling start while already recording does nothing.
        if (!m_isRecording) {
            if (!m_bGMFlag) {
                PSJNILib.initGM(m_nGMUnit, imei, Constant.PATH_SDCARD);
                LogUtils.e("init GM success");
                m_bGMFlag = true;
            }
            PSJNILib.setAudioParam(audioBitRate, audioSampleRate,
                    audioChannelNum, 2, 11);
            PSJNILib.setPackerParam(m_delays, 0, m_purl);//视频流的控制

            // Orientation 1 passes the height as the width and the width as the height, matching
            // the rotation handed to setRotation next.
            if (m_orientation == 1) {
                PSJNILib.initEncoderPacker(mFrameHeight, mFrameWidth, m_bitrate, m_fps,
                        m_keyframeInterval, 1);//交换了width height
            } else if(m_orientation == 0) {
                PSJNILib.initEncoderPacker(mFrameWidth, mFrameHeight, m_bitrate, m_fps,
                        m_keyframeInterval, 1);
            }
            PSJNILib.setRotation(m_orientation);
            // Audio encoding starts before the recording flag is set, and the video worker is
            // launched last.
            m_audioEncoder = new aacEncoder(audioSampleRate, audioChannelNum,
                    audioBitRate);
            m_audioEncoder.startAudioEncode();
            m_isRecording = true;
            mEncodeBuffer = new byte[mBufferSize];
            initVideoEncoder();
        }
    }

    public int getLiveStatus() {
        return PSJNILib.getdatastatus();
    }

    public void stopEncoder() {
        LogUtils.e("stop encoder");
        // Clearing m_isRecording and then notifying wakes a worker blocked in wait, so it sees the
        // flag and leaves its loop.
        m_isRecording = false;
        synchronized (this) {
            notify();
        }
        if (m_audioEncoder != null) {
            m_audioEncoder.stopAudioEncode();
            m_audioEncoder = null;
        }
        // Polls in 5 ms steps until run has set m_status to 0, so PSJNILib.release never runs
        // while encodeFrame is still in progress. If the worker was never started, m_status is
        // already 0 and the loop ends at once.
        while (m_status != 0) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        releaseVideoEncoderThread();
        PSJNILib.release();
        LogUtils.e("stopped encoder");
    }

    /**
     * Only drops the reference; the thread itself ends on its own once m_isRecording is false.
     */
    private void releaseVideoEncoderThread() {
        if (m_thread != null) {
            m_thread = null;
        }
    }

    private void initVideoEncoder() {
        LogUtils.e("zy -- initVideoEncoder success -- widthxheight=" + mFrameWidth + "x" + mFrameHeight);
        // A new worker is made only after releaseVideoEncoderThread has cleared m_thread, so start
        // makes no second worker while the reference is held.
        if (m_thread == null) {
            m_thread = new Thread(this, "SoftEncoder");
            m_thread.start();
        }
    }

    /**
     * 1 while the worker loop runs and 0 once it has left; it is volatile so the polling loop in
     * stopEncoder sees the change.
     */
    volatile int m_status;

    @Override
    public void run() {
        m_status = 1;
        int resCode;
        long m_nInputTimeStamp;
        while (m_isRecording) {
            synchronized (this) {
                try {
                    // Waiting also ends when recording stops, so the notify from stopEncoder frees
                    // the thread even when no frame is pending.
                    while (!m_isReady && m_isRecording) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (m_isReady) {
                // Wall-clock milliseconds scaled by 10000; for example, 1000 ms gives 10,000,000.
                m_nInputTimeStamp = System.currentTimeMillis() * 10000;
                Log.d("psview", "zy -- input timestamp=" + m_nInputTimeStamp);
                resCode = PSJNILib.encodeFrame(mEncodeBuffer, mBufferSize, 0x16, m_nInputTimeStamp);
                detectEncodeFrame(resCode);
                // Until this clear, onPreviewFrame skips copying, so frames that arrive during
                // encoding are dropped.
                m_isReady = false;
            }
        }
        m_status = 0;
        LogUtils.e("encoder thread is over");
    }

    /**
     * The check runs only on the call where code_count equals 500, and the counters reset on the
     * call after code_count has passed 500, so one cycle spans 501 calls. For example, 251 code-12
     * results in the first 500 give a share of 0.502 and onPushError fires; 250 give exactly 0.5
     * and nothing happens.
     */
    private void detectEncodeFrame(int resCode) {
        if (code_count > code_limit) {
            code_count = 0;
            code_error = 0;
        }
        code_count++;
        switch (resCode) {
            case 12:
                code_error++;
                break;
            default:
                break;
        }
        if (flag && mOnCameraViewListener != null && code_count == code_limit) {
            if ((float) code_error / code_count > 0.5) {
                flag = false;
                mOnCameraViewListener.onPushError();
            }
        }
    }

    @Override
    protected void disconnectCamera() {
        LogUtils.e("disconnect camera");
        // stopEncoder clears m_isRecording first, so preview frames that still arrive before the
        // base class closes the camera are no longer copied.
        stopEncoder();
        super.disconnectCamera();
        LogUtils.e("disconnected camera");
    }

    @Override
    protected void releaseCamera() {
        LogUtils.e("release camera");
        super.releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera cam) {
        // The base OpenCV handling of the frame runs first; the copy for the encoder comes after
        // it.
        super.onPreviewFrame(frame, cam);
        if (m_isRecording) {
            synchronized (this) {
                // The frame is copied only while no frame is pending, so the encoder never reads a
                // buffer that is being refilled.
                if (!m_isReady) System.arraycopy(frame, 0, mEncodeBuffer, 0, Math.min(frame.length, mEncodeBuffer.length));
                m_isReady = true;
                notify();
            }
        }
    }

    // 设置摄像头的比例
    @Override
    protected Size calculateCameraFrameSize(List<?> supportedSizes, ListItemAccessor accessor, int surfaceWidth, int surfaceHeight) {
        // Picks the supported size equal to 640x480, or otherwise the one with the smallest sum of
        // width and height differences; on a tie the earlier size is kept. For example, from
        // 800x600 (160+120=280) and 640x360 (0+120=120) it returns 640x360. An empty list returns
        // a Size with width and height 0.
        int m_width = 640;
        int m_height = 480;
        int min = Integer.MAX_VALUE;
        int sup_width;
        int sup_height;
        Size optimalSize = new Size();
        logSupportSize(supportedSizes, accessor);
        for (int i = 0; i < supportedSizes.size(); i++) {
            sup_width = accessor.getWidth(supportedSizes.get(i));
            sup_height = accessor.getHeight(supportedSizes.get(i));

            // An exact match ends the search at once.
            if (sup_width == m_width && sup_height == m_height) {
                optimalSize.width = sup_width;
                optimalSize.height = sup_height;
                break;
            }

            if (min > (Math.abs(m_width - sup_width) + Math.abs(m_height - sup_height))) {
                optimalSize.width = sup_width;
                optimalSize.height = sup_height;
                min = Math.abs(m_width - sup_width) + Math.abs(m_height - sup_height);
            }
        }
        LogUtils.e((mCameraIndex == CAMERA_ID_BACK ? "back" : "front") + " choosePreviewSize = " + optimalSize.width + "x" + optimalSize.height);
        return optimalSize;
    }

    private void logSupportSize(List<?> supportedSizes, ListItemAccessor accessor) {
        int sup_width;
        int sup_height;
        for (int i = 0; i < supportedSizes.size(); i++) {
            sup_width = accessor.getWidth(supportedSizes.get(i));
            sup_height = accessor.getHeight(supportedSizes.get(i));
            LogUtils.e((mCameraIndex == CAMERA_ID_BACK ? "back" : "front") + " Supported preview size = " + sup_width + "x" + sup_height);
        }
    }

    /**
     * mCamera must be open; the flash mode is read, changed and written back as a whole parameter
     * set.
     */
    public void torchClicked(boolean isOpen) {
        if (!isOpen) {
            Camera.Parameters param = mCamera.getParameters();
            param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(param);
        } else {
            Camera.Parameters param = mCamera.getParameters();
            param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(param);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        Size size = new Size();
        size.width = 640;
        size.height = 480;

        float ratio = 0.0f;
        // Landscape views use 3/4 and portrait views 4/3. Landscape example: width 1920 and height
        // 1080 give camHeight 1440, which is not below 1080, so the measured size becomes
        // 1920x1440.
        if (width >= height) {
            ratio = (float) size.height / (float) size.width;
        } else {
            ratio = (float) size.width / (float) size.height;
        }
        // Example: width 1080 and height 1920 (portrait) give a ratio of 4/3 and camHeight 1440.
        // That is below 1920, so H_ratio is 4/3 and the measured size becomes 1440x1920.
        float camHeight = (int) (width * ratio);
        if (camHeight < height) {
            // Both sides are scaled by height / camHeight, so the result keeps the 4:3 shape and
            // its height equals the view height.
            float H_ratio = (float) height / camHeight;
            float scaledHeight = H_ratio * camHeight;
            LogUtils.e(camHeight + " " + height + " " + size.height + " " + H_ratio + " " + scaledHeight);
            setMeasuredDimension((int) (width * H_ratio), (int) scaledHeight);
            LogUtils.e(size.width + " | " + size.height + " | ratio - " + ratio + " | H_ratio - " + H_ratio
                    + " | A_width - " + width * H_ratio + " | A_height - " + scaledHeight);
        } else {
            LogUtils.e(camHeight + " " + height + " " + size.height + " " + camHeight);
            setMeasuredDimension(width, (int) camHeight);
            LogUtils.e(size.width + " | " + size.height + " | ratio - " + ratio
                    + " | A_width - " + width + " | A_height - " + camHeight);
        }

    }

    /**
     * Uses releaseCamera rather than disconnectCamera, so stopEncoder does not run here; the other
     * camera is then opened at the view's current size.
     */
    public void switchCamera() {
        LogUtils.e("switchCamera");
        releaseCamera();
        m_cameraType = mCameraIndex == CAMERA_ID_BACK ? CAMERA_ID_FRONT : CAMERA_ID_BACK;
        setCameraIndex(m_cameraType);
        initializeCamera(getWidth(), getHeight());
    }

    public int getM_cameraType() {
        return m_cameraType;
    }

    public void setM_cameraType(int m_cameraType) {
        this.m_cameraType = m_cameraType;
    }

}
