/*
 * Shows a camera preview on a SurfaceView and, while recording, hands every YV12 preview frame to
 * the native encoder, with audio captured by aacEncoder. The camera is opened in the constructor.
 * setPreferredResolution, setPreferredFramerate and setParam come before start, which configures
 * the native side and starts the audio and SoftEncoder threads. Frames pass through one callback
 * buffer: onPreviewFrame sets m_isReady and blocks, run encodes the buffer and clears the flag,
 * and only then is the buffer given back to the camera. stop joins the video thread and releases
 * the native encoder, and psdestory frees the camera.
 */
package com.galnevia.www.psview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.util.List;

import tv.quateza.Constant;
import tv.quateza.activity.recorder.MyParams;

public class PSViewSE extends SurfaceView
  implements SurfaceHolder.Callback, Camera.PreviewCallback, Runnable
{
  private static final String TAG = "PowerSmart";
  /**
   * Preview and frame size, 640x480 until setPreferredResolution or a measure pass replaces it; it
   * sizes m_previewData and the dimensions given to the encoder.
   */
  private int m_width = 640;

  private int m_height = 480;
  private int m_fps;
  /**
   * Read by the encoder thread and the camera callback, so it is volatile; clearing it ends both
   * run's loop and onPreviewFrame's wait.
   */
  private volatile boolean m_isRecording = false;
  private static SurfaceHolder m_surfaceHolder;
  private final int audioSampleRate = 44100;
  private final int audioBitRate = 32000;
  private final int audioChannelNum = 1;
  private aacEncoder m_audioEncoder = null;
  private int m_isTorchOn = 0;
  private Camera m_camera;
  private boolean m_bGMFlag = false;
  private int m_nGMUnit = 0;
  private Thread m_thread = null;
  /**
   * Hand-off flag: onPreviewFrame sets it when m_previewData holds a new frame, and run clears it
   * after encoding that frame.
   */
  private volatile boolean m_isReady = false;
  private int m_bitrate;
  private int m_keyframeInterval;
  private int m_mode;
  private int m_delays;
  private String m_purl;
  /**
   * The one buffer given to the camera, sized for a YV12 frame of width*height*3/2 bytes, which is
   * 460800 for 640x480.
   */
  private byte[] m_previewData = null;
  /**
   * 1 for portrait and 0 for landscape, as set by updateOrientation or setOrientation; start swaps
   * width and height when it is 1.
   */
  private int m_orientation;
  private int m_cameraType;
  private String imei = null;

  private List<Size> mSupportedPreviewSizes;
  private Size mPreviewSize;

  /**
   * Opens the camera at once, so the view holds it until psdestory releases it, then applies the
   * default 640x480 size and reads the device id that start passes to initGM.
   */
  public PSViewSE(Context context, int cameratype)
  {
    super(context);
    this.m_cameraType = cameratype;
    openCamera();
    this.m_isRecording = false;

    this.m_surfaceHolder = getHolder();
    m_surfaceHolder.addCallback(this);


    Camera.Parameters params = m_camera.getParameters();

     mSupportedPreviewSizes = params.getSupportedPreviewSizes();

    initCamera(m_width, m_height);

    TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
    imei = manager.getDeviceId();
    // A null device id is replaced by a fixed value, so initGM always gets a non-null id.
    if(imei == null)
        imei = "123456789012345";
    Log.e("PowerSmart", "zy -- imei="+imei);
  }

  /**
   * Applies orientation, YV12 format and automatic white balance, scene and antibanding. The
   * preview size is set only when both sides are positive, so initCamera(0, 0) keeps the current
   * size.
   */
  private void initCamera(int width,int height)
  {
    Log.d("PowerSmart", "initCamera start");
    if (m_camera != null)
    {
      Camera.Parameters params = m_camera.getParameters();
      int orientation = getResources().getConfiguration().orientation;

      updateOrientation(params, orientation);
      params.setPreviewFormat(ImageFormat.YV12);
      params.setWhiteBalance("auto");
      params.setSceneMode("auto");
      params.setAntibanding("auto");


      if ((width  > 0) && (height > 0)){
    	  params.setPreviewSize(width, height);
      }
      m_camera.setParameters(params);
    }
  }
   
   	/**
   	 * Returns the requested size if the camera supports it, else the supported size with the
   	 * smallest sum of width and height differences; a candidate has to beat width+height to be
   	 * chosen. Example: asking for 1280x720 with 1280x960 (difference 240) and 960x540 (difference
   	 * 500) supported picks 1280x960. The choice is applied to the camera and sizes m_previewData.
   	 */
   	public int[] setPreferredResolution(int width, int height) 
   	{
   		int mindeta, choose_width, choose_height;
   		mindeta=width+height;
   		choose_width = width;
   		choose_height = height;
   		Camera.Parameters params = m_camera.getParameters();
   		int ps_size[] = new int[2];
        
        for (Camera.Size supportedSize : params.getSupportedPreviewSizes()) 
        {
        	Log.e("PowerSmart", "Supported preview size = " + supportedSize.width + "x" + supportedSize.height);
        	if (supportedSize.width == width && supportedSize.height == height)
        	{
        		ps_size[0]=width;
        		ps_size[1]=height;
        		m_width = width;
        		m_height = height;
		        params.setPreviewSize(m_width, m_height);
		        // This method is the only place m_previewData is allocated, so it has to run
		        // before start or switchCamera hands the buffer to the camera.
		        m_previewData = new byte[m_width * m_height * 3 / 2]; 
		        m_camera.setParameters(params);
        		return ps_size;
        	}
        	else
        	{
        		if(mindeta > (Math.abs(width-supportedSize.width)+Math.abs(height-supportedSize.height)))
        		{
        			choose_width = supportedSize.width;
        			choose_height = supportedSize.height;
        			mindeta = Math.abs(width-supportedSize.width)+Math.abs(height-supportedSize.height);
        		}
        	}
        }
        
        Log.w("psview", "choosePreviewSize -- Ready to set preview size to " + choose_width + "x" + choose_height);		
        ps_size[0]=choose_width;
		ps_size[1]=choose_height;
		m_width = choose_width;
		m_height = choose_height;
        params.setPreviewSize(m_width, m_height);
        m_previewData = new byte[m_width * m_height * 3 / 2]; 
        m_camera.setParameters(params);
		return ps_size;
   }
  /**
   * Camera ranges are in fps*1000. Among ranges that strictly contain the target, the one with the
   * smallest signed value of min+max-2*target wins; if none contains it, the first listed range is
   * used. Example: target 25 with [15000,30000] (-5000) and [24000,30000] (4000) picks
   * [15000,30000]. m_fps keeps the requested rate, which start gives the encoder.
   */
  public int[] setPreferredFramerate(int framerate)
  {
	    Camera.Parameters param = m_camera.getParameters();
	    int min_diff =400000, min_fps = 0, max_fps=0;
        List<int[]> fplist = param.getSupportedPreviewFpsRange();
        Log.e("PowerSmart", "zy -- fplist size="+fplist.size());
        int fps[] = new int[2];

        for(int i=0;i<fplist.size();i++){

        	int minFPs = fplist.get(i)[0];
        	int maxFPs = fplist.get(i)[1];
        	if(max_fps == 0){
        		min_fps = minFPs;
        		max_fps = maxFPs;
        	}
        	Log.e("PowerSmart", "zy -- min,max[] fps="+minFPs+","+maxFPs);    		
        	if(minFPs < (framerate*1000) && maxFPs > (framerate*1000))
        	{
        		if(min_diff > (minFPs+maxFPs-framerate*2*1000))
        		{
        			min_diff = minFPs+maxFPs-framerate*2*1000;
        			min_fps = minFPs;
        			max_fps = maxFPs;
        		}
        	}
        }
        
        Log.e("PowerSmart", "zy -- min,max fps=" + min_fps + "," + max_fps + ", setfps=" + MyParams.videoFps);
        param.setPreviewFpsRange(min_fps, max_fps);
        m_camera.setParameters(param);
        
        fps[0] = min_fps;
        fps[1] = max_fps;
        m_fps = framerate;
        return fps;
   }

  public Camera getCamera()
  {
    return m_camera;
  }

  /**
   * Stores the values start passes on later: bitrate and key frame interval to initEncoderPacker,
   * delays and url to setPackerParam.
   */
  public void setParam(int bitrate, int MaxKeyFrameInterval, int mode, int delays, String url)
  {
    m_bitrate = bitrate;
    m_keyframeInterval = MaxKeyFrameInterval;
    m_mode = mode;
    m_delays = delays;
    m_purl = url;
  }

  /**
   * Opens the first camera whose facing matches m_cameraType, and refuses to run again until the
   * current camera has been released and cleared.
   */
  private void openCamera()
  {
    if (m_camera != null) {
      throw new RuntimeException("camera already initialized");
    }
    Camera.CameraInfo info = new Camera.CameraInfo();
    int numCameras = Camera.getNumberOfCameras();

    for (int i = 0; i < numCameras; i++) {
      Camera.getCameraInfo(i, info);
      // Type 1 opens the back camera and type 0 the front one.
      if ((m_cameraType == 1) && (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)) {
        this.m_camera = Camera.open(i);
        break;
      }
      if ((this.m_cameraType == 0) && (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)) {
        this.m_camera = Camera.open(i);
        break;
      }

    }

    // Falls back to Camera.open(), which returns null on a device without a back-facing camera,
    // hence the second check.
    if (m_camera == null)
    {
      Log.d("psview", "No front-facing camera found; opening default");
      m_camera = Camera.open();
    }

    if (m_camera == null) {
      throw new RuntimeException("Unable to open camera");
    }
  }

  public void switchCamera()
  {
    Log.e("psview","switch params");
    // Preview is stopped and the old camera released before the other one is opened.
    surfaceDestroyed(m_surfaceHolder);
    m_camera.release();
    m_camera=null;
    m_cameraType=(m_cameraType==1?0:1);
    openCamera();
    initCamera(m_width,m_height);
    // The existing buffer is reused; it still fits because initCamera applied the same m_width and
    // m_height to the new camera.
    m_camera.addCallbackBuffer(m_previewData);
    m_camera.setPreviewCallbackWithBuffer(this);
    startpreview();
  }
  public int getM_cameraType() {
	  return m_cameraType;
	}

	public void setM_cameraType(int m_cameraType) {
	  this.m_cameraType = m_cameraType;
	}
  public void switchTorch(boolean isOpen)
  {
    if(!isOpen)
    {
      Camera.Parameters param = m_camera.getParameters();
      param.setFlashMode("off");
      m_camera.setParameters(param);
    }
    else
    {
      Camera.Parameters param = m_camera.getParameters();
      param.setFlashMode("torch");
      m_camera.setParameters(param);
    }
  }

  public boolean[] detailClicked()
  {
    boolean[] status = { true, true, true };
    return status;
  }

  /**
   * Does nothing while already recording. Native buffers, audio and packer parameters and the
   * encoder are set up before the audio thread starts, and m_isRecording is set before
   * initVideoEncoder so the new thread's loop does not exit at once.
   */
  public void start()
  {
    if (!this.m_isRecording)
    {
      if (!m_bGMFlag)
      {
        // The unit is one frame's size. It is reallocated only when a later start needs a bigger
        // frame, as with 640x480 (460800) followed by 1280x720 (1382400), while a smaller frame
        // reuses the larger unit.
        m_nGMUnit = (this.m_width * this.m_height * 3 / 2);
        PSJNILib.initGM(m_nGMUnit, imei, Constant.PATH_SDCARD);
        m_bGMFlag = true;
      }
      else if (m_nGMUnit < this.m_width * this.m_height * 3 / 2)
      {
        PSJNILib.releaseGM();
        m_nGMUnit = (this.m_width * this.m_height * 3 / 2);
        PSJNILib.initGM(m_nGMUnit, imei, Constant.PATH_SDCARD);
      }
      Log.e("psview", "init GM success");

      PSJNILib.setAudioParam(audioBitRate, audioSampleRate, audioChannelNum, 2, 11);

      Log.e("psview", "setAudioParam success");

      PSJNILib.setPackerParam(m_delays, 0, m_purl);

      Log.e("psview", "setPackerParam success");

      if (this.m_orientation == 1){
        // Portrait passes the sides swapped, so a 640x480 preview is encoded as 480x640.
        PSJNILib.initEncoderPacker(this.m_height, this.m_width, m_bitrate, m_fps, m_keyframeInterval, 1);
      }
      else{
        PSJNILib.initEncoderPacker(this.m_width, this.m_height, m_bitrate, m_fps, m_keyframeInterval, 1);
      }
      Log.e("psview", "zy -- m_orientation="+this.m_orientation);
      PSJNILib.setRotation(this.m_orientation);

      this.m_audioEncoder = new aacEncoder(audioSampleRate, audioChannelNum, audioBitRate);
      this.m_audioEncoder.startAudioEncode();

      this.m_isRecording = true;

      initVideoEncoder();
    }
  }

  /**
   * Must follow start, since m_audioEncoder exists only from there. Clearing m_isRecording first
   * lets run and onPreviewFrame's wait end before the thread is joined, and both capture threads
   * end before PSJNILib.release.
   */
  public void stop()
  {
    m_isRecording = false;
    releaseVideoEncoder();
    this.m_audioEncoder.stopAudioEncode();
    this.m_audioEncoder = null;
    PSJNILib.release();
  }

  /**
   * Frees the camera and, if start set them up, the native buffers; a failure is logged, not
   * thrown.
   */
  public void psdestory()
  {
    try
    {
      m_camera.release();
      if (m_bGMFlag)
      {
        PSJNILib.releaseGM();
        m_bGMFlag = false;
      }
    }
    catch (Exception e)
    {
      LogUtils.e(e.getMessage());
    }
  }

  private void initVideoEncoder()
  {
    Log.e("psview", "zy -- initVideoEncoder success -- widthxheight="+m_width+"x"+m_height);

    Camera.Parameters params = m_camera.getParameters();

    params.setPreviewSize(m_width, m_height);
    // m_previewData becomes the camera's only callback buffer, so every frame lands in it; the
    // SoftEncoder thread is started unless one is still set.
    m_camera.addCallbackBuffer(m_previewData);
    m_camera.setPreviewCallbackWithBuffer(this);

    if (this.m_thread == null)
    {
      this.m_thread = new Thread(this, "SoftEncoder");
      this.m_thread.start();
    }
 }

  private void releaseVideoEncoder()
  {
    if (this.m_thread != null)
    {
      // The thread ends by itself once m_isRecording is false; it is waited for, so no encode call
      // outlives stop and a quick restart starts only one loop.
      try {
        this.m_thread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      this.m_thread = null;
    }
  }
  
  public void surfaceCreated(SurfaceHolder holder)
  {
    try
    {
      m_camera.setPreviewDisplay(holder);
      m_camera.startPreview();
    } catch (IOException e) {
      Log.e("PowerSmart", "Error setting camera preview: " + e.getMessage());
    }
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
    if (this.m_camera != null){
      this.m_camera.stopPreview();
    }
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
  {
	  
    // While recording, the surface change is ignored, so the preview and buffer stay untouched
    // mid-stream.
    if (this.m_isRecording) {
      return;
    }
    this.m_surfaceHolder = holder;
    if(!this.m_isRecording) {
    if (this.m_surfaceHolder.getSurface() == null)
    {
      return;
    }

      try
      {
        m_camera.stopPreview();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      // Passing 0, 0 reapplies orientation and format but keeps the current preview size.
      initCamera(0, 0);
      startpreview();
    }
  }

  public void run()
  {
    long timestamp = 0L;
    while (this.m_isRecording) {
      if (this.m_isReady) {
    	  // Milliseconds times 10000, the same scale as aacEncoder's timestamps; the value is
    	  // taken when the frame is encoded, not when it was captured.
    	  timestamp = System.currentTimeMillis() * 10000L;  
          
          Log.d("psview", "zy -- input timestamp="+timestamp);
          // Type 21 marks video. The length passed is the current frame buffer's size.
          PSJNILib.encodeFrame(this.m_previewData, this.m_previewData.length, 21, timestamp);
        // Clearing the flag releases onPreviewFrame, which then gives the buffer back to the
        // camera.
        this.m_isReady = false;
      }
      else
      {
        try {
          Thread.sleep(5L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        } 
      } 
    } 
  }



  /**
   * Only m_previewData is ever queued, so data is that buffer. When not recording, it is re-queued
   * at once to keep the preview running. When recording, the callback thread blocks until run has
   * encoded the frame, so the camera cannot refill the buffer during encodeFrame.
   */
  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    if(!m_isRecording)
        m_camera.addCallbackBuffer(m_previewData);
    else {
        m_isReady = true;
        Log.d("psview", "preivew is ready");
        // wait until the encoder thread has consumed the frame
        while (m_isReady&&m_isRecording)
            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
        // Without re-queuing, the camera has no buffer and delivers no more frames.
        m_camera.addCallbackBuffer(m_previewData);
    }
  }

  private void startpreview() {
    this.m_surfaceHolder = getHolder();
    this.m_surfaceHolder.addCallback(this);
    try {
      m_camera.setPreviewDisplay(m_surfaceHolder);
      m_camera.startPreview();
    } catch (Exception e) {
      Log.d("PowerSmart", "Error starting camera preview: " + e.getMessage());
    }
  }

  /**
   * Orientations other than portrait and landscape leave m_orientation and the display rotation
   * unchanged.
   */
  private void updateOrientation(Camera.Parameters parms , int orientation)
  {
    switch(orientation)
    {
      case Configuration.ORIENTATION_PORTRAIT:
          m_orientation = 1;
           // Portrait turns the display 90 degrees.
           m_camera.setDisplayOrientation(90);
          break;
      case Configuration.ORIENTATION_LANDSCAPE:
          m_orientation = 0;
           m_camera.setDisplayOrientation(0);
          break;
    }
    Log.e("psview","m_orientation="+m_orientation);
  }

  public void setOrientation(int orientation)
  {
    this.m_orientation = orientation;
  }

  
  /**
   * Picks a preview size, then sizes the view so its width is filled at the preview's aspect
   * ratio, scaling both sides up when that height falls short. Example: 1080x1920 with 640x480
   * gives ratio 0.75 and height 810, so Hratio is about 2.37 and the view is measured 2560x1920;
   * with 1080x600 it stays 1080x810.
   */
  @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
      final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
      setMeasuredDimension(width, height);    
      setProperSizeBySupported();
      float ratio;
      if (mPreviewSize.width >= mPreviewSize.height){
      	ratio = (float) mPreviewSize.height / (float) mPreviewSize.width;
      }
      else{
      	ratio = (float) mPreviewSize.width / (float) mPreviewSize.height;
      }
      
      float camHeight = (int) (width * ratio);
      if (camHeight < height)
      {
        float Hratio = height / camHeight;
        float A_Cam_Height = Hratio * camHeight;
        Log.e(TAG, camHeight + " " + height + " " + mPreviewSize.height + " " + Hratio + " " + A_Cam_Height);
        setMeasuredDimension((int) (width * Hratio), (int) (A_Cam_Height));
        Log.e(TAG, mPreviewSize.width + " | " + mPreviewSize.height + " | ratio - " + ratio + " | H_ratio - " + Hratio + " | A_width - " + width * Hratio + " | A_height - " + A_Cam_Height);
      }
      else
      {
      	float A_Cam_Height = camHeight;
      	setMeasuredDimension(width, (int) (A_Cam_Height));
      	Log.e(TAG, mPreviewSize.width + " | " + mPreviewSize.height + " | ratio - " + ratio + " | A_width - " + width + " | A_height - " + A_Cam_Height);		
      }
      
  }
    
    
  /**
   * Runs on every measure pass and overwrites m_width and m_height with the supported size nearest
   * 640x480; with no size list they stay as they were.
   */
  private void setProperSizeBySupported() {
    if (mSupportedPreviewSizes != null) {
        mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes);
        m_width = mPreviewSize.width;
        m_height = mPreviewSize.height;
        Log.e(TAG, "width:" + m_width + " height:" + m_height);
    }
}


  /**
   * Same nearest-size search as setPreferredResolution, with a fixed 640x480 target. The chosen
   * width and height are written into the list's first Size, which is returned, so the list must
   * not be empty.
   */
  private Size getOptimalPreviewSize(List<Size> sizes) {
      int expect_width = 640;
      int expect_height = 480;
      int mindeta = expect_width + expect_height;
      Size optimalSize = sizes.get(0);
      for (int i = 0; i < sizes.size(); i++) {
		int suppotedWidth = sizes.get(i).width;
		int supportedHeight = sizes.get(i).height;
		if (suppotedWidth== expect_width && supportedHeight == expect_height) {
	            optimalSize.width = suppotedWidth;
	            optimalSize.height = supportedHeight;
	            break;
		}
		else if (mindeta > (Math.abs(expect_width - suppotedWidth) + Math.abs(expect_height - supportedHeight))) {
	            optimalSize.width = suppotedWidth;
	            optimalSize.height = supportedHeight;
	            mindeta = Math.abs(expect_width - suppotedWidth) + Math.abs(expect_height - supportedHeight);
		}	    	        	
	}

	LogUtils.e("choosePreviewSize = " + optimalSize.width + "x" + optimalSize.height);
        return optimalSize;
    }
}
