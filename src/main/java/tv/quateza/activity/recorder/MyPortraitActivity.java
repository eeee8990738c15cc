/*
 * Runs a camera preview and recording screen. Ten '#'-separated settings are loaded from a file in
 * the app's files directory, and defaults are written when that file is missing or has too few
 * fields. A PSViewSE preview is then built inside a frame layout, and the button handlers start
 * and stop recording, switch camera, toggle the torch and show status. Tapping the preview starts
 * a focus loop in which doAutoFocus and autoFocusCallback re-arm each other through a handler
 * until focus succeeds or retries run out. An orientation listener binds the portrait or landscape
 * clock, bitrate and status views that the timer and bitrate display later write to, and rotates
 * the five icons.
 */
package tv.quateza.activity.recorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevia.www.psview.PSViewSE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

import tv.quateza.R;

@SuppressWarnings("ALL")
public class MyPortraitActivity extends Activity {
    /**
     * Recording settings are public statics shared with other code, filled by getconfig or
     * initConfig and passed to PSViewSE when recording starts; the bitrate is shown as "k/s".
     */
    public static int m_bitrate;
    /**
     * These preview sizes only hold until a config is loaded or written; initConfig replaces them
     * with 640x480.
     */
    public static int m_preview_width = 1280;
    public static int m_preview_height = 720;
    public static int m_fps;
    public static int m_delays = 0;
    public static int m_mode = 0;
    /**
     * getconfig turns "%23" back into '#', because '#' separates the fields in the config file.
     */
    public static String m_purl;
    /**
     * Taken from PSViewSE after the view is built and again after a camera switch, so focus
     * requests go to the camera currently in use.
     */
    public static Camera m_camera = null;
    SurfaceView m_preview;
    public String configPath;
    private PSViewSE m_psviews;
    private FrameLayout m_framelayout;
    private boolean m_isRecording;
    /**
     * Kept as 0 or 1 rather than a boolean because it also selects the torch icon in a switch.
     */
    private int m_isTorchOn;
    /**
     * Only initConfig sets this, as field 5 of the file; getconfig skips that index.
     */
    private int m_resolution_value;
    private int m_recordcount;
    public TextView m_pbitrateInfo;
    private ImageView m_recordstatus;
    private TextView m_recordclock;
    /**
     * Elapsed recording time in seconds, advanced once per timer tick.
     */
    private int m_time;
    private int m_cameraType;//本地源摄像头类型 0为前置，1为后置

    //要设置的五个按钮
    private ImageView ivCameraSwitcher, ivSetting, ivDetails, ivTorch, ivShutter;

    /**
     * The focus point is stored so that each retry in doAutoFocus can rebuild the same area.
     */
    private float m_focusX;
    private float m_focusY;
    /**
     * Gates doAutoFocus: set on a tap and cleared by the callback once focus succeeds or the retry
     * limit is reached.
     */
    private boolean m_autoFocuseFlag;
    /**
     * Counts callbacks since the last tap; onClick resets it to 0.
     */
    private int m_focuseCount;
    private OrientationEventListener m_OrientationListener = null;

    /**
     * Icon angle last applied, either 0 or 90, used as the start angle of the next rotation.
     */
    private int m_lastDegress = 0;

    /**
     * Created during activity construction, so posted focus retries run on the activity's thread.
     */
    private Handler m_autoFocusHandler = new Handler();

    //对焦成功或重试次数达到上限后停止自动对焦
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // The count is checked before it is incremented. With no success, the seventh callback
            // sees 6 and stops the loop, so one tap gives up to seven attempts.
            if (success || m_focuseCount >= 6) {
                m_autoFocuseFlag = false;
            }
            ++m_focuseCount;
            // The retry is posted even after the flag is cleared; doAutoFocus then does nothing,
            // which ends the loop.
            m_autoFocusHandler.postDelayed(doAutoFocus, 2);
        }
    };

    //按上次点击的位置重新局部对焦
    private Runnable doAutoFocus = new Runnable() {
        @Override
        public void run() {
            if (m_autoFocuseFlag) {
                Camera.Parameters parameters = m_camera.getParameters();

                int areaWidth = 100;
                int areaHeight = 100;

                // Maps a preview pixel to the camera's -1000..1000 area range. For example, x=320
                // with width 640 gives 320*2000/640-1000 = 0, and subtracting half the width gives
                // a box from -50 to 50.
                int left = (int) (m_focusX * 2000 / parameters.getPreviewSize().width - 1000);
                int top = (int) (m_focusY * 2000 / parameters.getPreviewSize().height - 1000);

                left = left - areaWidth / 2;
                top = top - areaHeight / 2;

                // Left and top are limited to -1000..1000 after the box is centred.
                if (left > 1000) {
                    left = 1000;
                } else if (left < -1000) {
                    left = -1000;
                }

                if (top > 1000) {
                    top = 1000;
                } else if (top < -1000) {
                    top = -1000;
                }

                // A single 100x100 area is sent with weight 1000, the largest allowed.
                ArrayList<Camera.Area> focusAreas = new ArrayList<Camera.Area>();

                Rect rect = new Rect(left, top, left + areaWidth, top + areaHeight);

                int weight = 1000;//加权值

                Camera.Area area = new Camera.Area(rect, weight);
                focusAreas.add(area);

                parameters.setFocusAreas(focusAreas);
                m_camera.setParameters(parameters);
                // The callback decides whether another attempt follows.
                m_camera.autoFocus(autoFocusCallback);
            }
        }
    };

    /**
     * Drives the recording clock; its callbacks are removed in deleteBitrateInfo.
     */
    Handler m_TimerHandle = new Handler();

    //每秒刷新一次录制时间
    Runnable TimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick re-posts itself one second later, so the clock runs until
            // deleteBitrateInfo removes the callback.
            m_time++;
            showrecordclock(m_time);
            m_TimerHandle.postDelayed(TimerRunnable, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("PowerSmartCamera", "OnCreate Start");

        setContentView(R.layout.activity_myportrait);

        configPath = this.getFilesDir() + "/" + MyParams.RECORD_CONFIG;
        // The path is also published through MyParams so other code can find the same file.
        MyParams.CONFIG_PATH = configPath;
        Log.e("PowerSmartCamera", "test -- configpath=" + configPath);

        // getconfig returns -1 when the file has fewer than ten fields, and in that case the
        // defaults are rewritten as well.
        if (!fileIsExists(configPath)) {
            initConfig();
        } else {
            if (getconfig() < 0)//返回-1表示异常
            {
                initConfig();
            }

        }


        m_focuseCount = 0;
        m_isRecording = false;
        m_isTorchOn = 0;

        // The config has to be loaded first, because the preview is created with the stored
        // m_cameraType.
        m_psviews = new PSViewSE(this, m_cameraType);
        m_preview = m_psviews;

        m_framelayout = (FrameLayout) findViewById(R.id.anchor_surface_view_p31);

        m_framelayout.addView(m_preview);
        m_camera = m_psviews.getCamera();
        m_framelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //局部对焦
                m_autoFocuseFlag = true;


                // Resetting the count gives the new tap a full set of retries.
                m_focuseCount = 0;
                m_focusX = v.getX();
                m_focusY = v.getY();

                float x = m_focusX;
                float y = m_focusY;


                //必须包含x,y
                Camera.Parameters parameters = m_camera.getParameters();

                int areaWidth = 100;
                int areaHeight = 100;


                int left = (int) (x / parameters.getPreviewSize().width - 1000);
                int top = (int) (y / parameters.getPreviewSize().height - 1000);

                left = left - areaWidth / 2;
                top = top - areaHeight / 2;

                if (left > 1000) {
                    left = 1000;
                } else if (left < -1000) {
                    left = -1000;
                }

                if (top > 1000) {
                    top = 1000;
                } else if (top < -1000) {
                    top = -1000;
                }


                ArrayList<Camera.Area> focusAreas = new ArrayList<Camera.Area>();

                Rect rect = new Rect(left, top, left + areaWidth, top + areaHeight);

                int weight = 1000;//加权值

                Camera.Area area = new Camera.Area(rect, weight);
                focusAreas.add(area);

                // Applying the area and calling autoFocus makes the first attempt; later attempts
                // come from doAutoFocus using the stored point while the flag stays set.
                parameters.setFocusAreas(focusAreas);
                m_camera.setParameters(parameters);
                m_camera.autoFocus(autoFocusCallback);
            }
        });

	   /* 以下是5个按钮*/
        ivCameraSwitcher = (ImageView) findViewById(R.id.cameraChoose);
        // The five icons are looked up once here so the orientation listener can rotate them and
        // updateControls can change the shutter image.
        ivDetails = (ImageView) findViewById(R.id.details);
        ivSetting = (ImageView) findViewById(R.id.button_Setting);
        ivShutter = (ImageView) findViewById(R.id.button_capture);
        ivTorch = (ImageView) findViewById(R.id.button_torch);

        Log.d("PowerSmartCamera", "OnCreate Success");

        // The clock starts at zero; each recording start resets it again.
        m_time = 0;

		/*注册方向监听器*/
        startListener();
    }

   /* 监听屏幕方向，根据方向范围，旋转图标角度
    * */
    private final void startListener() {
        m_OrientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int rotation) {
          /*屏幕旋转角度动画*/

                int degress = m_lastDegress;

                try {
                    // Every orientation reading pauses the callback thread for 10 ms before being
                    // handled.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // While recording, readings are ignored, so the clock and bitrate views bound at
                // start stay in use until recording stops.
                if (!m_isRecording) {
                    // Readings 0-44, 135-225 and from 315 up mean portrait, and 46-134 and 226-314
                    // mean landscape. For example, 100 selects landscape and 180 portrait. Exactly
                    // 45, and negative readings, match neither, so the current layout is kept.
                    if ((((rotation >= 0) && (rotation < 45)) || (rotation >= 315))
                            || ((rotation >= 135) && (rotation <= 225))) {
                        //1为竖屏
                        if (MyParams.m_orientation != 1 || m_recordclock == null) {
                            // The null check makes the first reading bind the views even when
                            // MyParams already holds the matching orientation.
                            MyParams.m_orientation = 1;
                            degress = 0;
                            Log.d("test", "protrait");

                            if (null != m_recordclock) {
                                // The old clock is cleared so that a stale time is not left on the
                                // hidden layout.
                                m_recordclock.setText(null);
                            }

                            m_recordclock = (TextView) MyPortraitActivity.this.findViewById(R.id.recordclock);
                            m_pbitrateInfo = (TextView) MyPortraitActivity.this.findViewById(R.id.bandwith);
                            m_recordstatus = (ImageView) MyPortraitActivity.this.findViewById(R.id.recordstatus);

                            m_psviews.setOrientation(MyParams.m_orientation);
                        }
                    } else if ((((rotation > 45) && (rotation < 135))) || ((rotation
                            > 225)
                            && (rotation < 315))) {
                        //0为横屏
                        if (MyParams.m_orientation != 0 || m_recordclock == null) {
                            MyParams.m_orientation = 0;
                            m_psviews.setOrientation(MyParams.m_orientation);
                            degress = 90;
                            Log.d("test", "landscape");

                            if (null != m_recordclock) {
                                m_recordclock.setText(null);
                            }

                            m_recordclock = (TextView) MyPortraitActivity.this.findViewById(R.id.recordclock_landscape);
                            // Landscape text views are rotated directly, while the icons are
                            // turned by animation below.
                            m_recordclock.setRotation(degress);
                            m_pbitrateInfo = (TextView) MyPortraitActivity.this.findViewById(R.id.bandwith_landscape);
                            m_pbitrateInfo.setRotation(degress);
                            m_recordstatus = (ImageView) MyPortraitActivity.this.findViewById(R.id.recordstatus_landscape);
                        }
                    }

                    // The icons only animate when the angle really changes. Each of the five gets
                    // its own 500 ms RotateAnimation about its centre, and fillAfter keeps them at
                    // the final angle.
                    if (degress != m_lastDegress) {
                        RotateAnimation animation = new RotateAnimation(
                                m_lastDegress, degress, Animation.RELATIVE_TO_SELF,
                                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        ivCameraSwitcher.startAnimation(animation);

                        animation = new RotateAnimation(m_lastDegress, degress,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);

                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        ivSetting.startAnimation(animation);

                        animation = new RotateAnimation(m_lastDegress, degress,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);

                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        ivDetails.startAnimation(animation);

                        animation = new RotateAnimation(m_lastDegress, degress,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);

                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        ivTorch.startAnimation(animation);

                        animation = new RotateAnimation(m_lastDegress, degress,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);

                        animation.setDuration(500);
                        animation.setFillAfter(true);
                        ivShutter.startAnimation(animation);

                        // Recording the angle makes the next change start from where the icons now
                        // rest.
                        m_lastDegress = degress;
                    }
                }
            }
        };

        // The listener delivers nothing until it is enabled; onDestroy disables it again.
        m_OrientationListener.enable();
    }


	   /* 录制，停止录制以及更新切换与停止的按钮。切换的时候，图片显示要改变滴。
        * */

    public void clickToggleRecording(View button) {
        Log.e("PowerSmartCamera", "11111");

        // The shutter icon is set for the state the toggle below leads to. It returns -1 only if
        // the shutter view was not found.
        if (updateControls() == -1) {
            return;
        }

        Log.e("PowerSmartCamera", "1");
        // Starting applies fps and the stored parameters before start(), shows the bitrate and
        // restarts the clock from 0. Stopping removes the timer and clears the status.
        if (!m_isRecording) {
            m_psviews.setPreferredFramerate(m_fps);
            Log.e("PowerSmartCamera", "set fps");
            m_psviews.setParam(m_bitrate, 1, m_mode, m_delays, m_purl);
            m_psviews.start();

            setBitrateInfo(m_bitrate);

            m_time = 0;
            m_TimerHandle.post(TimerRunnable);//开始计时
        } else {
            m_psviews.stop();

            deleteBitrateInfo();
        }
        Log.e("PowerSmartCamera", "22222");
        // The flag flips last, so updateControls and the branch above both see the state from
        // before the click.
        m_isRecording = !m_isRecording;
    }


    /*
    * 显示网络、信号和解码状态
    * */
    public void clickToggleDetail(View button) {
        // Index 0 is network, 1 is signal and 2 is decode; the dialog lists them as signal,
        // decode, network.
        boolean[] state = m_psviews.detailClicked();
        String info1 = state[0] ? "网络状态: YES" : "网络状态: NO";
        String info2 = state[1] ? "信号状态: YES" : "信号状态: NO";
        String info3 = state[2] ? "解码状态: YES" : "解码状态: NO";

        new AlertDialog.Builder(this).setTitle("详细信息")
                .setItems(new String[]{info2, info3, info1}, null)
                .setNegativeButton("确定", null).show();
    }

    /*摄像头前后切换*/
    public void clickToggleSwitchCamera(View button) {

        // The camera can only be switched while idle, and m_camera is refreshed so focus requests
        // reach the new camera.
        if (!m_isRecording) {
            m_psviews.switchCamera();
            m_camera = m_psviews.getCamera();
        }
    }

    /*打开设置*/
    public void clickToggleSetting(View button) {

        // Settings only open while not recording.
        if (!m_isRecording) {
            Intent intent = new Intent();
            intent.setClass(this, PreferenceSettingActivity.class);
            startActivity(intent);
        }
    }

    /*闪光灯按钮一次*/
    public void clickToggleTorch(View view) {
        // The flag alternates between 0 and 1 on each press, and picks both the torch and its icon.
        m_isTorchOn = (m_isTorchOn + 1) % 2;

        m_psviews.switchTorch(m_isTorchOn == 1);
        // This is the same view as ivTorch, looked up again to swap its icon.
        ImageView torch = (ImageView) findViewById(R.id.button_torch);
        switch (m_isTorchOn) {
            case 0:
                torch.setImageResource(R.mipmap.torchoff_64);
                break;
            case 1:
                torch.setImageResource(R.mipmap.torchon_64);
                break;
            default:
                break;
        }
    }

    /*
    *onBackPressed方法在触摸返回键时触发
    * */
    @Override
    public void onBackPressed() {
        // Back is ignored while recording.
        if (!m_isRecording) {
            finish();
	   /*返回到后台*/
            moveTaskToBack(true);
        }
    }

    /*
    * onDestroy方法是系统回调方法之一。
    * 在这个方法中释放预览资源。
    * */
    @Override
    public void onDestroy() {
        // Preview resources and the orientation sensor are released before the framework tears
        // down the activity.
        m_psviews.psdestory();
        m_OrientationListener.disable();

        super.onDestroy();
    }


   /*--------------------------------------------------------------*/
    //配置保存在文件里，文件路径在getFilesDir() + "/PowerSmartConfig.txt"，记录10个参数
    private int getconfig() {
        // The whole file is read in one buffer sized by available() and split on '#'. The trailing
        // '#' written by initConfig leaves no empty last element, so a file it writes gives
        // exactly ten fields. An IOException is printed and 0 is still returned.
        int bRet = 0;

        try {
            int len = 0;

            FileInputStream in = new FileInputStream(new File(configPath));
            len = in.available();

            byte[] buffer = new byte[len];
            in.read(buffer);
            String cofigString = EncodingUtils.getString(buffer, "UTF-8");

            String temp[] = cofigString.split("#");
            Log.d("PowerSmartCamera",
                    "test -- array.length=" + temp.length);

            // For example, "400#640#480#3#1#5#url#25#10000#1#" yields ten fields and passes this
            // check.
            if (temp.length < 10) {
                bRet = -1;
            } else {

                m_bitrate = Integer.parseInt(temp[0]);
                m_preview_width = Integer.parseInt(temp[1]);
                m_preview_height = Integer.parseInt(temp[2]);
                m_delays = Integer.parseInt(temp[3]);
                m_mode = Integer.parseInt(temp[4]);
                // Index 5 is skipped here; the URL sits at index 6.
                m_purl = temp[6].replace("%23", "#");
                m_fps = Integer.parseInt(temp[7]);
                m_recordcount = Integer.parseInt(temp[8]);
                m_cameraType = Integer.parseInt(temp[9]);

                in.close();

                // The frame rate is also published through MyParams.videoFps.
                MyParams.videoFps = m_fps;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    private int updateControls() {
        // A -1 result makes clickToggleRecording return before changing any recording state.
        if (ivShutter == null) {
            return -1;
        }

        // Called before the toggle: a start shows the stop icon, a stop the record icon.
        if (m_isRecording) {
            ivShutter.setImageResource(R.mipmap.record_72);
        } else {
            ivShutter.setImageResource(R.mipmap.stop_72);
        }

        return 0;
    }

    /**
     * Bitrate updates are shown only while recording, in the same "400k/s" form that
     * setBitrateInfo uses.
     */
    public void updateBitrate(int bitrate) {
        if (m_isRecording) {
            m_pbitrateInfo.setText(bitrate + "k/s");
        }
    }

    /**
     * Any exception while checking is treated the same as a missing file.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private void initConfig() {
        try {
            Log.d("PowerSmartCamera", "test 1 -- configpath=" + configPath);
            // This writes to getFilesDir() plus RECORD_CONFIG, the same file that configPath
            // points to.
            FileOutputStream out = new FileOutputStream(new File(getFilesDir(),
                    MyParams.RECORD_CONFIG));

            //默认参数
            m_preview_width = 640;
            m_preview_height = 480;
            m_mode = 1;
            m_bitrate = 400;
            m_delays = 3;
            m_purl = MyParams.PULL_URL;
            m_fps = 25;
            m_recordcount = 10000;
            m_cameraType = 1;
            m_resolution_value = 5;

            StringBuffer configbuffer = new StringBuffer();

            // The field order must match the indices read in getconfig, and every field, the last
            // one included, ends with '#'.
            configbuffer.append(m_bitrate).append("#");
            configbuffer.append(m_preview_width).append("#");
            configbuffer.append(m_preview_height).append("#");
            configbuffer.append(m_delays).append("#");
            configbuffer.append(m_mode).append("#");
            configbuffer.append(m_resolution_value).append("#");
            configbuffer.append(m_purl).append("#");
            configbuffer.append(m_fps).append("#");
            configbuffer.append(m_recordcount).append("#");
            configbuffer.append(m_cameraType).append("#");

            out.write(configbuffer.toString().getBytes("UTF-8"));

            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called when recording starts; it needs m_pbitrateInfo and m_recordstatus already bound by
     * the orientation listener.
     */
    public void setBitrateInfo(int bitrate) {
        m_pbitrateInfo.setText(bitrate + "k/s");
        m_recordstatus.setImageResource(R.mipmap.green_1);
    }

    public void deleteBitrateInfo() {
	   /*隐藏状态和码率信息*/
        m_TimerHandle.removeCallbacks(TimerRunnable);
        m_pbitrateInfo.setText(null);
        m_recordstatus.setImageBitmap(null);
    }


    /**
     * Formats seconds as hh:mm:ss. For example, 3725 gives hour 1, minute 2 and second 5, which is
     * "01:02:05". Hours of 10 or more are not padded, so 36000 gives "10:00:00".
     */
    public void showrecordclock(int time) {
        int hour = time / 3600;
        int minute = (time / 60) % 60;
        int second = time % 60;
        String clocktag = null;
        String seconds = ":";
        String minutes = ":";
        if (second < 10) {
            seconds = ":0";
        }

        if (minute < 10) {
            minutes = ":0";
        }
        clocktag = hour < 10 ? "0" : "";
        clocktag += hour + minutes + minute + seconds + second;

        m_recordclock.setText(clocktag);
    }

}
