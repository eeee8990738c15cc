/*
 * Runs camera capture through OpenCV's camera bridge. onResume loads OpenCV, bundled or through
 * the manager, and on success loads the native library and enables the camera view; it then either
 * starts a countdown or, when a push URL is set, schedules a facetime record on the activity's
 * media control fragment. Each frame passes through onCameraFrame, which transforms it by
 * mViewMode into working Mats allocated in onCameraViewStarted and released in
 * onCameraViewStopped. onPause stops any recording and disables the view; the host activity must
 * be a MediaActivity.
 */
package tv.quateza.activity.recorder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.util.LogUtils;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import tv.quateza.R;
import tv.quateza.activity.MediaActivity;
import tv.quateza.activity.player.MediaControlFragment;
import tv.quateza.event.OnCameraViewListener;
import tv.quateza.frag.BaseFrag;

public class AnchorFragment extends BaseFrag implements CameraBridgeViewBase.CvCameraViewListener2 {

    private static final int VIEW_MODE_RGBA = 0;
    private static final int VIEW_MODE_GRAY = 1;
    private static final int VIEW_MODE_CANNY = 2;
    private static final int VIEW_MODE_FEATURES = 5;
    private static final int VIEW_MODE_RECORD = 6;
    private static final String FRAGMENT_PUSHURL = "fragment_pushurl";
    @Bind(R.id.fragment_anchor_cameraview)
    PowerSmartCameraView mCameraView;
    String mPushUrl;
    private Mat mRgba;
    private Mat mIntermediateMat;
    private Mat mGray;
    /**
     * Read once per frame in onCameraFrame; it starts at RGBA, which returns the camera frame
     * unchanged.
     */
    private int mViewMode = VIEW_MODE_RGBA;
    /**
     * True between startRecording and stopRecording, which keeps start and stopEncoder from
     * running twice.
     */
    private boolean m_isRecording;
    /**
     * getActivity() is still null while the field is being initialised, so the callback is built
     * with a null context; a failure hands the base the activity it shows its dialog on.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(getActivity()) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                // The native library is loaded before enableView, since frames then reach the
                // native FindFeatures and ImageFilter methods.
                case LoaderCallbackInterface.SUCCESS:
                    LogUtils.e("OpenCV loaded successfully");
                    System.loadLibrary("app");
                    mCameraView.enableView();
                    break;
                default:
                    mAppContext = getActivity();
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    /**
     * A null or empty push URL later selects the countdown path in onResume instead of the
     * facetime record.
     */
    public static AnchorFragment instance(String pushurl) {
        Bundle bundle = new Bundle();
        bundle.putString(FRAGMENT_PUSHURL, pushurl);

        AnchorFragment fragment = new AnchorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AnchorFragment instance() {
        return instance(null);
    }

    /**
     * Overwritten in onAttach when an arguments Bundle exists.
     */
    public void setArgs(String pushurl) {
        mPushUrl = pushurl;
    }

    public PowerSmartCameraView getCameraView() {
        return mCameraView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        if (null != bundle) {
            mPushUrl = bundle.getString(FRAGMENT_PUSHURL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anchor, container, false);
        ButterKnife.bind(this, view);

        initOpenCV();
        return view;
    }

    private void initOpenCV() {
        LogUtils.i("init opencv");
        // Only registers listeners; the camera is enabled later, from the loader callback in
        // onResume, and the push error handler does nothing.
        mCameraView.setCvCameraViewListener(this);
        mCameraView.setmOnCameraViewListener(new OnCameraViewListener() {
            @Override
            public void onPushError() {
            }
        });
    }

    /**
     * The cast is unchecked, so hosting this fragment in another activity throws
     * ClassCastException here.
     */
    private MediaActivity getMediaActivity() {
        return (MediaActivity) getActivity();
    }

    private MediaControlFragment getMediaControlFragment() {
        return getMediaActivity().getMediaControlFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // initDebug succeeds when OpenCV is bundled in the app, and the callback then runs at
        // once; otherwise initAsync binds to the OpenCV Manager and calls back later.
        if (!OpenCVLoader.initDebug()) {
            LogUtils.e("Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, getActivity(), mLoaderCallback);
        } else {
            LogUtils.e("OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

        // This runs on each resume, so returning to the fragment starts another countdown or
        // schedules another record.
        if (TextUtils.isEmpty(mPushUrl)) {
            getMediaControlFragment().startCountDown();
        } else {
            // The facetime record starts 2000 ms later, giving the camera view time to come up;
            // this Runnable is not cancelled in onPause, and does nothing once the fragment has
            // left its activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    getMediaControlFragment().startFacetimeRecord(mPushUrl);
                }
            }, 2000);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Recording stops before disableView, so the encoder is ended while the camera view is
        // still enabled.
        stopCameraView();
    }

    private void stopCameraView() {
        stopRecording();
        if (mCameraView != null) {
            mCameraView.disableView();
        }
    }

    public void startRecording() {
        if (!m_isRecording) {
            mCameraView.start();
        }
        m_isRecording = true;
    }

    private void stopRecording() {
        if (m_isRecording) {
            mCameraView.stopEncoder();
            m_isRecording = false;
        }
    }


    @Override
    public void onCameraViewStarted(int width, int height) {
        // Mats are sized rows by columns, so height comes first; gray has one channel, the other
        // two have four.
        mRgba = new Mat(height, width, CvType.CV_8UC4);
        mIntermediateMat = new Mat(height, width, CvType.CV_8UC4);
        mGray = new Mat(height, width, CvType.CV_8UC1);
    }

    @Override
    public void onCameraViewStopped() {
        mRgba.release();
        mGray.release();
        mIntermediateMat.release();
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        final int viewMode = mViewMode;
        switch (viewMode) {
            case VIEW_MODE_GRAY:
                // Converts into the preallocated mRgba instead of returning the gray frame.
                Imgproc.cvtColor(inputFrame.gray(), mRgba, Imgproc.COLOR_GRAY2RGBA, 4);
                break;
            case VIEW_MODE_RGBA:
                mRgba = inputFrame.rgba();
                break;
            case VIEW_MODE_CANNY:
                mRgba = inputFrame.rgba();
                // Edges come from the gray frame with hysteresis thresholds 80 and 100, then are
                // expanded to four channels into mRgba, replacing the color frame.
                Imgproc.Canny(inputFrame.gray(), mIntermediateMat, 80, 100);
                Imgproc.cvtColor(mIntermediateMat, mRgba, Imgproc.COLOR_GRAY2BGRA, 4);
                break;
            case VIEW_MODE_FEATURES:
                mRgba = inputFrame.rgba();
                mGray = inputFrame.gray();
                // Native Mat addresses let the native code work on the same Mats without copying.
                FindFeatures(mGray.getNativeObjAddr(), mRgba.getNativeObjAddr());
                break;
            case VIEW_MODE_RECORD:
                mIntermediateMat = inputFrame.rgba();
                // The frame is the input and mRgba the output, so mRgba must already hold a Mat,
                // either from onCameraViewStarted or from an earlier frame.
                ImageFilter(mIntermediateMat.getNativeObjAddr(), mRgba.getNativeObjAddr());
        }

        // The camera bridge draws whichever Mat is returned here.
        return mRgba;
    }

    /**
     * Implemented in the native library loaded by the loader callback; each argument is a Mat's
     * native address.
     */
    public native static void FindFeatures(long matAddrGr, long matAddrRgba);

    public native static void ImageFilter(long matAddrGr, long matAddrRgba);
}
