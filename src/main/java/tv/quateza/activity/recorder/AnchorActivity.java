/*
 * Runs the broadcaster's live screen. It shows a five-second image countdown, then opens a danmaku
 * socket, and only when that socket connects does it start pushing the camera stream to the URL in
 * the OpenLiveRes passed through the intent. There are two capture paths, chosen by isP31: an
 * OpenCV camera view whose frames pass through onCameraFrame, or a PSViewSE preview driven by
 * toggle calls and tap-to-focus on the Android Camera. Socket, HTTP and timer results arrive
 * through main-thread Handlers that update the viewer count, the viewer board, danmaku and popups.
 * isCanCD and m_isRecording are the shared state: pausing clears isCanCD, so a later resume only
 * offers to close the page, and teardown happens only while m_isRecording is set.
 */
package tv.quateza.activity.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galnevia.www.psview.PSViewSE;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import tv.quateza.R;
import tv.quateza.activity.BaseActivity;
import tv.quateza.adapter.ViewersAdapter;
import tv.quateza.data.entity.ViewerEntity;
import tv.quateza.data.result.OpenLiveRes;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.event.OnCameraViewListener;
import tv.quateza.event.OnViewersItemClickListener;
import tv.quateza.helper.AnimHelper;
import tv.quateza.helper.DanmakuHelper;
import tv.quateza.helper.DialogHelper;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.SocketHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.receiver.NetStateReceiver;
import tv.quateza.receiver.NetStateReceiver.NetStateHandler;
import tv.quateza.utils.AppUtils;

/**
 * 主播直播页面：倒计时结束后连接弹幕socket，连接成功后开始推流。
 */
public class AnchorActivity extends BaseActivity implements CvCameraViewListener2, NetStateHandler, OnClickListener {
    public AnchorActivity() {
        super(true,true);
    }

    /**
     * Both native methods take Mat native addresses from getNativeObjAddr. They live in the
     * library "app", which mLoaderCallback loads only after OpenCV has initialised, so they cannot
     * be called before that callback succeeds.
     */
    public native static void FindFeatures(long matAddrGr, long matAddrRgba);

    public native static void ImageFilter(long input,long output);

    /**
     * Extras key for the live info. initActivity casts the extra to OpenLiveRes, so callers of
     * startActivity must pass an OpenLiveRes even though the parameter accepts any Serializable.
     */
    public static final String INTENT_KEY_OBJ = "obj";

    /**
     * Bundle key under which isCanCD survives recreation. onCreate reads it with a default of
     * true, while onRestoreInstanceState reads it with the plain getBoolean default of false.
     */
    public static String STATE_ISCANCD = "state_iscancd";

    /**
     * Only its initializer assigns it in this class. It picks between the PSViewSE path and the
     * OpenCV path in init, recording, camera and torch switching.
     */
    private boolean isP31 = false;
    /**
     * Read from the intent in initActivity. If it is null, initLive skips the socket connect, so
     * the page stays on the countdown board.
     */
    private OpenLiveRes mOpenLiveRes = null;

    public static void startActivity(Context context, Serializable obj) {
        Intent intent = new Intent(context, AnchorActivity.class);
        intent.putExtra(INTENT_KEY_OBJ, obj);
        context.startActivity(intent);
    }

    @ViewInject(R.id.anchor_root)
    private View mRoot;
    @ViewInject(R.id.anchor_status_holder)
    private View mStatusHolder;
    @ViewInject(R.id.anchor_countdown_image)
    private ImageView mCountDownImage;
    @ViewInject(R.id.anchor_countdown_board)
    private View mCountDownBoard;
    @ViewInject(R.id.anchor_record_board)
    private View mRecordBoard;
    @ViewInject(R.id.anchor_mc_timer)
    private TextView mTimer;
    @ViewInject(R.id.anchor_mc_status)
    private TextView mLiveStatus;
    @ViewInject(R.id.anchor_viewers)
    private TextView mViewer;
    @ViewInject(R.id.anchor_danmaku)
    private LinearLayout mDanmakuView;
    @ViewInject(R.id.anchor_menu_danmaku_switch)
    private CheckBox mDanmakuSwitcher;
    @ViewInject(R.id.anchor_menu_flash)
    private CheckBox mFlash;
    @ViewInject(R.id.anchor_viewers_recycler)
    private RecyclerView mViewersRecycler;
    ViewersAdapter mViewersAdapter;
    @ViewInject(R.id.anchor_viewers_board_container)
    private FrameLayout mViewersBoardContainer;

    private PopupWindow mViewerInfoPop;
    private PopupWindow mReportPop;
    @ViewInject(R.id.anchor_surface_view_p31)
    private FrameLayout mSurfaceP31;
    @ViewInject(R.id.anchor_surface_view_opencv)
    private PowerSmartCameraView mSurfaceOpencv;
    private Animation animation;
    private int[] animres;
    /**
     * Countdown ticks left. getCount decrements before each image, so starting at 5 shows
     * animres[4] down to animres[0], and the sixth tick, which finds 0, starts the live.
     */
    private int count = 5;
    /**
     * Cleared by stopCountDown, which runs when the page pauses or finishes. Once false, queued
     * countdown ticks do nothing and onResume shows the ended dialog instead of re-enabling the
     * camera.
     */
    private boolean isCanCD = true;

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // The array is indexed by getCount, so image 1 sits at index 0 and image 5 at index 4,
        // which makes the display count down from 5.
        animres = new int[]{R.mipmap.ic_anchor_countdown_1, R.mipmap.ic_anchor_countdown_2, R.mipmap.ic_anchor_countdown_3, R.mipmap.ic_anchor_countdown_4, R.mipmap.ic_anchor_countdown_5};
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_countdown_scale);
        // The first tick runs immediately. Each later tick is re-posted one second after the
        // previous one, so the live starts about five seconds after this call.
        mHandler_countdown.sendEmptyMessage(0);
    }

    /**
     * 退出页面，停止倒计时
     */
    private void stopCountDown() {
        isCanCD = false;
    }

    Handler mHandler_countdown = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // If the page pauses during the countdown, the next queued tick returns here, so
            // initLive is never reached once isCanCD is false.
            if (!isCanCD)
                return;
            switch (msg.what) {
                case 0:
                    // Trace: after five ticks have taken count from 5 to 0, this branch hides the
                    // image and connects the socket without posting another tick, which ends the
                    // loop.
                    if (count == 0) {
                        mCountDownImage.setVisibility(View.GONE);
                        initLive(mOpenLiveRes);
                    } else {
                        mCountDownImage.setImageResource(animres[getCount()]);
                        mHandler_countdown.sendEmptyMessageDelayed(0, 1000);
                        // Replays the scale animation on each new digit.
                        scaleSmall();
                    }
                    break;
            }
        }
    };

    /**
     * Decrements first, so a call with count 5 returns 4, and a call with 1 returns 0. Any result
     * outside 0..5 is pinned to -1.
     */
    private int getCount() {
        count--;
        if (count < 0 || count > 5) {
            count = -1;
        }
        return count;
    }

    public void scaleSmall() {
        // Resetting lets the same Animation instance replay from its start on every tick instead
        // of staying at its end state.
        animation.reset();
        mCountDownImage.startAnimation(animation);
    }

    /**
     * Viewer info lookup: ACTION_START shows the loading state, ACTION_COMPLETE carries a PinfoRes
     * to build the popup, anything else only hides the loading state.
     */
    private Handler mHandler_pinfo = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_COMPLETE:
                    // The popup is kept in mViewerInfoPop so hideViewerInfoPop can dismiss it. The
                    // activity is passed as its click listener, which routes the popup's buttons
                    // into onClick.
                    PinfoRes res = (PinfoRes) msg.obj;
                    hidePopLoading();
                    mViewerInfoPop = DialogHelper.initViewersPop(AnchorActivity.this, true, AnchorActivity.this, res);
                    break;
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                default:
                    hidePopLoading();
                    break;
            }
        }
    };

    /**
     * Follow toggle result: ACTION_COMPLETE carries the new follow state in the Bundle and the
     * CheckBox in msg.obj. The state is stored back on the tag so the next click sends the current
     * value.
     */
    private Handler mHandler_doatten_viewers = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    boolean isAtten = UserHelper.instance().getIsAttenFromBundle(msg.getData());
                    CheckBox cb = (CheckBox) msg.obj;
                    cb.setTag(R.id.tag_viewers_isatten, isAtten);
                    DialogHelper.switchAtten(false, isAtten, cb);
                    toast("操作成功");
                    break;
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                default:
                    hidePopLoading();
                    break;
            }
        }
    };

    /**
     * Report and blacklist share this handler. ACTION_COMPLETE also closes the report popup;
     * ACTION_ERROR reports failure and leaves it open.
     */
    private Handler mHandler_report = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_COMPLETE:
                    // mReportPop holds whichever of the report or blacklist popups was opened
                    // last, so a success from either closes it here.
                    hideReportPop();
                    hidePopLoading();
                    toast("操作成功");
                    break;
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    toast("操作失败");
                    break;
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Socket events. The connect success is what actually starts streaming; the others bring a
     * danmaku, a single viewer entering or leaving, only the audience count, the live being cut, or
     * a connection failure.
     */
    private Handler mHandler_socket = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Streaming starts first. Only after that does the board container get its layout
                // transition and the viewers adapter get created, and later viewers messages rely
                // on that adapter.
                case SocketHelper.ACTION_COMPLETE:
                    LogUtils.e("socket 连接成功");
                    socketSuccOpenLive(mOpenLiveRes);
                    AnimHelper.setLayoutTransition(mViewersBoardContainer, 0);
                    setViewersBoard();
                    break;
                case SocketHelper.ACTION_MSG_ARRIVE_DANMAKU:
                    LogUtils.e("socket 收到消息 danmaku");
                    try {
                        DanmakuHelper.loadAnchorDanmaku(AnchorActivity.this, mDanmakuView, (JSONObject) msg.obj);
                    } catch (Exception e) {
                        LogUtils.e("global quateza error");
                    }
                    break;
                case SocketHelper.ACTION_MSG_ARRIVE_VIEWERS:
                    LogUtils.e("socket 收到消息 viewers");
                    try {
                        // A viewers message is a whole viewer record; both the displayed count and the
                        // board are updated from it.
                        ViewerEntity viewer = ViewerEntity.parse(msg.obj.toString());
                        mViewer.setText(viewer.getNum_audience());
                        refreshViewersBoard(viewer);
                    } catch (Exception e) {
                        LogUtils.e("global quateza error");
                    }

                    break;
                case SocketHelper.ACTION_MSG_ARRIVE_VISITORS:
                    LogUtils.e("socket 收到消息 visitors");
                    try {
                        // A visitors message carries only the count, so the board itself is left
                        // unchanged.
                        String viewers = ((JSONObject) msg.obj).getString("num_audience");
                        mViewer.setText(ViewerEntity.viewersFormat(viewers));
                    } catch (Exception e) {
                        LogUtils.e("global quateza error");
                    }
                    break;

                case SocketHelper.ACTION_LIVE_TAPPED:
                    // The server cut the live. liveTapped stops streaming but keeps the page open.
                    toast("直播被掐断");
                    liveTapped();
                    break;
                case SocketHelper.ACTION_CONNECT_ERROR:
                    toast("弹幕连接失败");
                    break;
            }
        }
    };

    /**
     * 简单的系统广播接收器，目前只打印日志，不做处理
     **/
    BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        // Extra key and its two values, compared against the reason carried by
        // ACTION_CLOSE_SYSTEM_DIALOGS to tell a home press from a recent-apps press.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            LogUtils.e("onReceive");
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                LogUtils.e("screen on");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                LogUtils.e("screen off");
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                LogUtils.e("screen unlock");
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                LogUtils.e(" receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    LogUtils.e("home press");
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    LogUtils.e("home press long");
                }
            }
        }
    };


    /**
     * Main-thread handler that carries the one-second live clock.
     */
    Handler mHandler_timer = new Handler();

    /**
     * While live, this runnable ticks once per second: it adds one to m_time, redraws the clock
     * and re-posts itself. startRecording or toggleRecordingP31 posts it, and stopCameraView and
     * liveTapped remove it, which also stops the status text updates.
     */
    Runnable mRun_timer = new Runnable() {
        public void run() {
            m_time++;
            showRecordClock(m_time);
            mHandler_timer.postDelayed(this, 1000);
            //显示直播状态
            mLiveStatus.setText("status:" + mOpenCvCameraView.getLiveStatus());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity keeps isCanCD, so a page that had already paused comes back in the
        // ended state rather than counting down again.
        if (null != savedInstanceState) {
            isCanCD = savedInstanceState.getBoolean(STATE_ISCANCD, true);
        }
        initActivity();
    }

    private void initActivity() {
        // Injection must follow setContentView, because it resolves the @ViewInject fields and the
        // @OnClick handler against this layout, and every view access below depends on it.
        setContentView(R.layout.activity_anchor);
        ViewUtils.inject(this);
        setFullScreenState(mStatusHolder);
        if (isP31) {
            initP31();
        } else {
            initOpenCV();
        }
        mOpenLiveRes = (OpenLiveRes) getIntent().getSerializableExtra(INTENT_KEY_OBJ);
        mAppContext.setPush(false);//主播进入直播间关闭推送服务
        mAppContext.setCallme(false, mAppContext.getLoginid());
        // The countdown starts with the camera already set up. Its last tick hands mOpenLiveRes to
        // initLive.
        startCountDown();
    }

    private void initOpenCV() {
        // Only one surface is visible at a time. The P31 surface is hidden on this path.
        mSurfaceOpencv.setVisibility(View.VISIBLE);
        mSurfaceP31.setVisibility(View.GONE);
        LogUtils.e("init opencv");
        // This is the same view as mSurfaceOpencv. It is kept in mOpenCvCameraView, which the
        // recording, torch, camera-switch and status code read.
        mOpenCvCameraView = (PowerSmartCameraView) findViewById(R.id.anchor_surface_view_opencv);
        mOpenCvCameraView.setCvCameraViewListener(this);
        // The push-error callback is moved onto the UI thread with runOnUiThread before the popup
        // is built. Confirming the popup finishes the page through finishActivity.
        mOpenCvCameraView.setmOnCameraViewListener(new OnCameraViewListener() {

            @Override
            public void onPushError() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        DialogHelper.initCommPop(AnchorActivity.this, "信号中断，修复模块启动中..", "稍后再来", false, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismissPop((PopupWindow) v.getTag());
                                finishActivity();
                            }
                        });
                    }
                });
            }
        });
    }

    private void setViewersBoard() {
        try {
            // reverseLayout set to true lays items out from the bottom, so a viewer inserted at
            // position 0 by refreshViewersBoard appears at the bottom edge.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
            mViewersRecycler.setItemAnimator(new DefaultItemAnimator());
            mViewersRecycler.getItemAnimator().setAddDuration(500);
            mViewersRecycler.getItemAnimator().setRemoveDuration(500);
            mViewersRecycler.setLayoutManager(layoutManager);
            // The adapter starts empty and is filled only by viewers socket messages that arrive
            // after the connection succeeds.
            List<ViewerEntity> mViewers = new ArrayList<>();
            mViewersAdapter = new ViewersAdapter(this, mViewers);
            mViewersAdapter.setOnViewersItemClickListener(new OnViewersItemClickListener() {
                @Override
                public boolean OnItemClick(String loginid) {
                    // Logged-out users get the login notice instead of a profile lookup.
                    if (LoginHelper.instance().isLogined()) {
                        showViewerInfoPop(loginid);
                    } else {
                        loginNotice();
                    }
                    return false;
                }
            });
            mViewersRecycler.setAdapter(mViewersAdapter);
        } catch (Exception e1) {
            LogUtils.e("global quateza error");
        }
    }

    private void refreshViewersBoard(ViewerEntity viewer) {
        // An entering viewer is inserted at position 0. A leaving viewer is removed by the
        // adapter. Both use the 500 ms item animations set in setViewersBoard.
        if (viewer.isEnter()) {
            mViewersAdapter.add(viewer, 0);
        } else {
            mViewersAdapter.remove(viewer);
        }
    }

    private void showViewerInfoPop(String loginid) {
        // This only starts the lookup. The popup itself is built in mHandler_pinfo once
        // ACTION_COMPLETE arrives.
        UserHelper.instance().getPinfo(mHandler_pinfo, loginid);
    }

    private void hideViewerInfoPop() {
        DialogHelper.dismissPop(mViewerInfoPop);
    }

    private void showReportPop(String loginid) {
        // The confirm button carries the viewer's loginid under tag_viewers_loginid. The result
        // comes back through mHandler_report.
        mReportPop = DialogHelper.initReportPop(this, loginid, new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHelper.instance().report(mHandler_report, (String) v.getTag(R.id.tag_viewers_loginid));
            }
        });
    }

    private void showInBlackPop(String loginid) {
        mReportPop = DialogHelper.initInBlackPop(this, loginid, new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHelper.instance().inBlack(mHandler_report, (String) v.getTag(R.id.tag_viewers_loginid));
            }
        });
    }

    private void hideReportPop() {
        DialogHelper.dismissPop(mReportPop);
    }

    @Override
    public void onClick(View v) {
        // Handles buttons inside the viewer info popup, each tagged with the viewer's loginid.
        // Report and blacklist close the info popup before opening their own, so only one popup is
        // shown.
        switch (v.getId()) {
            case R.id.pop_viewers_info_report:
                hideViewerInfoPop();
                showReportPop((String) v.getTag(R.id.tag_viewers_loginid));
                break;
            case R.id.pop_viewers_info_close:
                hideViewerInfoPop();
                break;
            case R.id.pop_viewers_info_inblack:
                hideViewerInfoPop();
                showInBlackPop((String) v.getTag(R.id.tag_viewers_loginid));
                break;
            case R.id.pop_viewers_info_isatten: {
                // The isatten tag must already hold a Boolean, because the cast unboxes it. The
                // handler writes the new state back to the same tag for the next click.
                UserHelper.instance().doFollow(mHandler_doatten_viewers, (String) v.getTag(R.id.tag_viewers_loginid), (boolean) v.getTag(R.id.tag_viewers_isatten), v);
            }
            break;
        }
    }

    /**
     * xUtils binds these ids to this method during ViewUtils.inject in initActivity.
     */
    @OnClick({R.id.anchor_viewers, R.id.anchor_menu_danmaku_switch, R.id.anchor_menu_flash, R.id.anchor_menu_camera, R.id.anchor_menu_close})
    public void itemOnclick(View v) {
        switch (v.getId()) {
            case R.id.anchor_viewers:
                // The audience count label doubles as the toggle that shows or hides the viewers
                // list.
                AppUtils.switchBoardState(mViewersRecycler);
                break;
            case R.id.anchor_menu_danmaku_switch:
                AppUtils.switchBoardState(mDanmakuView);
                break;
            case R.id.anchor_menu_flash:
                // The checkbox has already flipped when the click arrives, so isChecked is the
                // state the torch should take.
                toggleTorch(((CheckBox) v).isChecked());
                break;
            case R.id.anchor_menu_camera:
                toggleCamera();
                break;
            case R.id.anchor_menu_close:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Without the key this reads false, unlike onCreate, so a restored bundle lacking it puts
        // the page into the ended state.
        isCanCD = savedInstanceState.getBoolean(STATE_ISCANCD);
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.i("onRestoreInstanceState");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the ended flag so onCreate and onRestoreInstanceState can bring it back after
        // recreation.
        outState.putBoolean(STATE_ISCANCD, isCanCD);
        super.onSaveInstanceState(outState);
        LogUtils.i("onSaveInstanceState");
    }

    @Override
    protected void onPause() {
        LogUtils.e("onPause");
        // Pausing ends the broadcast rather than suspending it: stopCameraView clears isCanCD,
        // disconnects the socket and stops the encoder.
        stopCameraView();
        LogUtils.e("onPause finished");
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtils.e("onStop");
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // the call is wrapped and the failure ignored.
        if (null != mBatInfoReceiver)
            try {
                unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {

            }
        NetStateReceiver.mNetStateHandlers.remove(this);
    }

    @Override
    public void onResume() {
        LogUtils.e("onResume" + isCanCD);
        super.onResume();
        // Registered on every resume and undone in onStop, together with this activity's entry in
        // the NetStateReceiver handler list.
        registerReceiver(mBatInfoReceiver, getBatFilter());
        NetStateReceiver.mNetStateHandlers.add(this);
        if (isCanCD) {
            if (!isP31) {
                // initDebug succeeds when OpenCV is bundled in the app. Otherwise initialisation
                // goes through OpenCV Manager asynchronously, and mLoaderCallback runs when it
                // connects.
                if (!OpenCVLoader.initDebug()) {
                    LogUtils.e("Internal OpenCV library not found. Using OpenCV Manager for initialization");
                    OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, mLoaderCallback);
                } else {
                    LogUtils.e("OpenCV library found inside package. Using it!");
                    // Calls the callback directly, so the native library load and enableView
                    // follow the same code as the async path.
                    mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
                }
            }
        } else {
            LogUtils.i("onresume finish");
            try {
                // Building the popup can fail, for example while the window is not ready. In that
                // case a long toast carries the same message.
                DialogHelper.initCommPop(this, "直播已结束，重新直播吧..", "好的哟", false, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissPop((PopupWindow) v.getTag());
                        finishActivity();
                    }
                });
            } catch (Exception e) {
                toast("直播已结束，重新直播吧..", Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("onDestroy");
        super.onDestroy();
        // The PSViewSE view and the orientation listener exist only on the P31 path, so only that
        // path releases them.
        if (isP31) {
            p31_psviews.psdestory();
            p31_OrientationListener.disable();
            p31_OrientationListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes the page directly. Only the
        // confirm button finishes it, through finishActivity.
        DialogHelper.initCommPop(this, "陛下再多玩一会吧~(*^_^*)", "下次咯", "再玩一会", new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismissPop((PopupWindow) v.getTag());
                finishActivity();
            }
        });
    }

    /**
     * 结束当前页面
     */
    private void finishActivity() {
        try {
            // Turns back on the push and call settings that initActivity switched off. finish sits
            // in finally, so the page closes even if teardown throws.
            mAppContext.setPush(true);
            mAppContext.setCallme(true, mAppContext.getLoginid());
            stopCameraView();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        } finally {
            finish();
        }
    }

    private void initLive(OpenLiveRes res) {
        // The socket token comes from the open-live result. The connect outcome arrives in
        // mHandler_socket.
        if (null != res)
            SocketHelper.instance().connect(mHandler_socket, true, res.getSocket_token());
    }

    private void socketSuccOpenLive(OpenLiveRes res) {
        if (null != res) {
            // The boards swap from countdown to recording only after a successful connect with a
            // non-null result.
            initDanmaku();
            mCountDownBoard.setVisibility(View.GONE);
            mRecordBoard.setVisibility(View.VISIBLE);
            if (isP31) {
                p31_purl = res.getPush_stream();
            } else {
                // The encoder must receive the push URL before startRecording starts the view. On
                // the P31 path the URL is stored in a static field that toggleRecordingP31 reads.
                mOpenCvCameraView.initEncoderParams(this, res.getPush_stream());
            }
            startRecording();
        } else {
            toast("开启直播失败");
        }
    }

    private void stopCameraView() {
        stopCountDown();
        // The socket, encoder and clock are torn down only while recording. A pause during the
        // countdown only disables the camera view.
        if (m_isRecording) {
            LogUtils.e("stop live");
            SocketHelper.instance().disconnect();
            stopRecording();
            mRecordBoard.setVisibility(View.GONE);
            mHandler_timer.removeCallbacks(mRun_timer);
            // Resets the clock so a later recording starts again from 00:00:00.
            m_time = 0;
            LogUtils.e("stopped live");
        }
        if (mOpenCvCameraView != null) {
            // Runs whether or not recording had started, so the OpenCV camera is released on every
            // pause and finish.
            mOpenCvCameraView.disableView();
        }
    }

    /**
     * 直播被掐断时停止直播
     */
    private void liveTapped() {
        // Stops the stream only if one is running. The socket is dropped here as well, so no
        // further events arrive.
        if (m_isRecording) {
            LogUtils.e("live tapped");
            SocketHelper.instance().disconnect();
            stopRecording();
            mHandler_timer.removeCallbacks(mRun_timer);
        }
        // Shows the countdown board again. m_time keeps its value and the camera view stays
        // enabled.
        mRecordBoard.setVisibility(View.GONE);
        mCountDownBoard.setVisibility(View.VISIBLE);
        toast("内容不适，直播被运营的妹子掐断了", Toast.LENGTH_LONG);
    }

    private void initDanmaku() {
        mDanmakuSwitcher.setSelected(true);
    }

    /**
     * 横竖屏切换时候触发
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.e("横竖屏切换");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNetChange(int newNetState) {
        switch (newNetState) {
            // No network and a lost one show the "network lost" dialog, which ends the page; other
            // states are only logged.
            case NetStateReceiver.NET_NONE:
            case NetStateReceiver.NET_DISCONNECTED:
                DialogHelper.initCommPop(this, "断网了陛下，检查网络再来吧！", "好的呦", false, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissPop((PopupWindow) v.getTag());
                        finishActivity();
                    }
                });
                break;
            default:
        }
        // Every state, including the two handled above, is logged after the switch.
        LogUtils.e("net type:" + newNetState);
    }

    /**
     * 设置广播过滤器，可以拦截"CLOSE_SYSTEM_DIALOGS"等广播
     */
    private IntentFilter getBatFilter() {
        // The four actions match the branches in mBatInfoReceiver, which only logs them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        return filter;
    }

    /**
     * 停止录像
     */
    private void stopRecording() {
        // On the P31 path the toggle stops the stream because m_isRecording is still true at this
        // point, so the flag must be cleared only after this call.
        if (isP31)
            toggleRecordingP31();
        else
            mOpenCvCameraView.stopEncoder();
        m_isRecording = false;

    }

    private void startRecording() {
        if (isP31) {
            toggleRecordingP31();
        } else {
            // The guard keeps a second call from starting the view again or posting a second clock
            // chain, which would make the clock run twice as fast.
            if (!m_isRecording) {
                mOpenCvCameraView.start();
                mHandler_timer.post(mRun_timer);
            }
        }
        // On the P31 path the toggle started the stream because the flag was false on entry.
        // Setting it here keeps the next toggle a stop.
        m_isRecording = true;
    }

    private void toggleCamera() {
        if (isP31) {
            toggleCameraP31();
        } else {
            mOpenCvCameraView.switchCamera();
            // The front camera gets no torch, so the flash checkbox is disabled. Switching to the
            // other camera unchecks the box, turns the torch off and re-enables it.
            if (mOpenCvCameraView.getM_cameraType() == CameraBridgeViewBase.CAMERA_ID_FRONT) {
                mFlash.setEnabled(false);
            } else {
                mFlash.setChecked(false);
                toggleTorch(false);
                mFlash.setEnabled(true);
            }
        }
    }

    private void toggleTorch(boolean isOpen) {
        if (isP31) {
            toggleTorchP31(isOpen);
        } else {
            mOpenCvCameraView.torchClicked(isOpen);
        }
    }

    /**
     * Formats seconds as hours, minutes and seconds. For example 3725 gives hour 1, minute 2 and
     * second 5, shown as "01:02:05".
     */
    public void showRecordClock(int time) {
        int hour = time / 3600;
        int minute = time / 60 % 60;
        int second = time % 60;
        String recordclock, m, s;
        if (second < 10) {
            s = ":0";
        } else {
            s = ":";
        }
        if (minute < 10) {
            m = ":0";
        } else {
            m = ":";
        }
        // Only hours below 10 get a leading zero, so 36000 gives "10:00:00" and 360000 gives
        // "100:00:00". Minutes and seconds are padded through the separator strings m and s.
        recordclock = ((hour < 10 ? "0" : "") + hour) + m + minute + s + second;
        mTimer.setText(recordclock);    //更新时间
    }

    /**
     * Set by startRecording and cleared by stopRecording. It gates teardown in stopCameraView and
     * liveTapped, and it decides what each P31 toggle does.
     */
    private boolean m_isRecording;
    /**
     * Seconds since recording began. It is incremented only by mRun_timer.
     */
    private int m_time;

    private SurfaceView p31_preview;
    private FrameLayout p31_framelayout;
    private PSViewSE p31_psviews;
    /**
     * Static, so the camera reference is shared across instances. It is refreshed after each
     * camera switch and used by tap-to-focus.
     */
    public static Camera p31_camera;
    private boolean p31_autoFocuseFlag;
    private float p31_focusX;
    private float p31_focusY;
    /**
     * Static push URL written in socketSuccOpenLive and read by toggleRecordingP31 when the stream
     * starts.
     */
    public static String p31_purl;
    /**
     * These four static values are passed to PSViewSE: mode, bitrate and delays through setParam,
     * and fps through setPreferredFramerate.
     */
    public static int p31_mode = 0;
    public static int p31_bitrate = 350;
    public static int p31_delays = 3;
    public static int p31_fps = 20;
    private int p31_resolution_value = 5;
    private OrientationEventListener p31_OrientationListener = null;
    private int p31_recordcount = 10000;
    private int p31_cameraType = 1;
    private int p31_focuseCount = 0;
    /**
     * Posts the follow-up focus requests that autoFocusCallback schedules.
     */
    private Handler p31_autoFocusHandler = new Handler();

    private void initP31() {
        mSurfaceP31.setVisibility(View.VISIBLE);
        mSurfaceOpencv.setVisibility(View.GONE);
        LogUtils.e("init p31");
        m_isRecording = false;

        // The preview is built with p31_cameraType and added to the P31 frame layout as its
        // surface.
        p31_psviews = new PSViewSE(this, p31_cameraType);

        p31_preview = p31_psviews;
        p31_framelayout = (FrameLayout) findViewById(R.id.anchor_surface_view_p31);
        p31_framelayout.addView(p31_preview);

        // Taken once here and again in toggleCameraP31. Focus calls always go to the camera
        // currently held in this field.
        p31_camera = p31_psviews.getCamera();
        // 点击预览区域时触发对焦
        p31_framelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new tap restarts the retry sequence: the flag is set and the attempt count
                // goes back to 0.
                p31_autoFocuseFlag = true;
                p31_focuseCount = 0;
                p31_focusX = v.getX();
                p31_focusY = v.getY();
                Camera.Parameters param = p31_camera.getParameters();

                int left = 0, top = 0;
                int areaSize = 100;
                float width, height;
                width = param.getPreviewSize().width;
                height = param.getPreviewSize().height;
                // Maps the point into Camera.Area coordinates, which run from -1000 to 1000. For
                // example, x 320 on a 640-wide preview gives 320*2000/640-1000 = 0, so left
                // becomes -50 and the area spans -50..50.
                int centerX = (int) (p31_focusX * 2000 / width - 1000);
                int centerY = (int) (p31_focusY * 2000 / height - 1000);
                left = centerX - areaSize / 2;
                top = centerY - areaSize / 2;

                // Only left and top are clamped to the ±1000 range. The area is then 100 units
                // wide and high from that corner.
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

                ArrayList<Camera.Area> al = new ArrayList<Camera.Area>();
                // 1000 is the highest weight Camera.Area accepts. With a single area in the list,
                // the weight only marks it as the focus target.
                Camera.Area a = new Camera.Area(new Rect(left, top, left + areaSize, top + areaSize), 1000);
                al.add(a);
                param.setFocusAreas(al);
                p31_camera.setParameters(param);
                // The result goes to autoFocusCallback, which decides whether to try again.
                p31_camera.autoFocus(autoFocusCallback);
            }
        });

        Log.d("PowerSmartCamera", "OnCreate Success");
        m_time = 0;
        startListener();
    }

    private final void startListener() {
        // Reacts to device rotation only while not recording. Both the near-landscape and the
        // near-portrait angle ranges set p31_orientation to 0 and clear the clock text.
        p31_OrientationListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int rotation) {
                try {
                    // Sleeps 10 ms on the sensor callback thread for each orientation event.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!m_isRecording) {
                    if ((rotation > 0 && rotation < 45) || (rotation >= 315) ||
                            (rotation >= 135 && rotation <= 225)) {
                        LogUtils.d("请横屏录制");
                        p31_orientation = 0;
                        p31_psviews.setOrientation(p31_orientation);
                        Log.d("anchor", "landscape");
                        if (mTimer != null)
                            mTimer.setText(null);

                    } else if ((rotation > 45 && rotation < 135) || (rotation > 225 && rotation < 315)) {
                        p31_orientation = 0;

                        p31_psviews.setOrientation(p31_orientation);
                        Log.d("anchor", "landscape");
                        if (mTimer != null)
                            mTimer.setText(null);
                    }
                }
            }
        };
        // Stays enabled until onDestroy disables it and drops the reference.
        p31_OrientationListener.enable();
    }

    private void toggleRecordingP31() {
        if (!m_isRecording) {
            // Resolution, frame rate and stream parameters are applied only when starting, before
            // start is called.
            p31_psviews.setPreferredResolution(640, 480);

            p31_psviews.setPreferredFramerate(p31_fps);
            Log.e("PowerSmartCamera", "set fps");
            p31_psviews.setParam(p31_bitrate, 1, p31_mode, p31_delays, p31_purl);

            p31_psviews.start();
            // The clock chain starts here on this path. startRecording posts it only for OpenCV.
            mHandler_timer.post(mRun_timer);
        } else {
            p31_psviews.stop();
        }

    }

    private void toggleTorchP31(boolean isOpen) {
        p31_psviews.switchTorch(isOpen);
    }

    private void toggleCameraP31() {
        p31_psviews.switchCamera();
        // The camera object changes after a switch, so the field is refreshed. Without this, focus
        // requests would go to the old camera.
        p31_camera = p31_psviews.getCamera();
        // A camera type of 0 disables the flash checkbox. Any other type unchecks and re-enables
        // it.
        if (p31_psviews.getM_cameraType() == 0) {
            mFlash.setEnabled(false);
        } else {
            mFlash.setChecked(false);
            mFlash.setEnabled(true);
        }
    }

    /*
    自动聚焦的回调函数
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Trace: the count starts at 0 on a tap, so failures at counts 0 through 5 keep the
            // flag set, and the callback at count 6 clears it. That allows at most seven focus
            // attempts per tap, and fewer if one succeeds.
            if (success || p31_focuseCount >= 6) {
                p31_autoFocuseFlag = false;
            }
            p31_focuseCount++;
            // A follow-up run is always posted 2 ms later. It does nothing once the flag has been
            // cleared.
            p31_autoFocusHandler.postDelayed(doAutoFocus, 2);
        }
    };

    /**
     * While p31_autoFocuseFlag is set, builds a 100-unit focus area from the stored focus point,
     * with left and top clamped to ±1000, and asks the camera to focus again, which calls back
     * into autoFocusCallback.
     */
    private Runnable doAutoFocus = new Runnable() {
        @Override
        public void run() {
            if (p31_autoFocuseFlag) {
                Camera.Parameters param = p31_camera.getParameters();

                int left = 0, top = 0;
                int areaSize = 100;
                float width, height;
                width = param.getPreviewSize().width;
                height = param.getPreviewSize().height;
                int centerX = (int) ((p31_focusX / width) - 1000);
                int centerY = (int) ((p31_focusY / height) - 1000);
                left = centerX - (areaSize / 2);
                top = centerY - (areaSize / 2);

                if (left > 1000) {
                    left = 1000;
                } else if (left < -1000) {
                    left = -1000;
                }
                int right = left + areaSize;

                if (top > 1000) {
                    top = 1000;
                } else if (top < -1000) {
                    top = -1000;
                }
                int bottom = top + areaSize;

                ArrayList<Camera.Area> al = new ArrayList<Camera.Area>();
                Camera.Area a = new Camera.Area(new Rect(left, top, right, bottom), 1000);
                al.add(a);
                param.setFocusAreas(al);
                p31_camera.setParameters(param);
                p31_camera.autoFocus(autoFocusCallback);
            }
        }
    };

    /**
     * Passed to PSViewSE.setOrientation by the orientation listener.
     */
    public int p31_orientation = 0;

    // onCameraFrame按mViewMode对每一帧画面做不同处理

    private MenuItem mItemPreviewRGBA;
    private MenuItem mItemPreviewGray;
    private MenuItem mItemPreviewCanny;
    private MenuItem mItemPreviewFeatures;
    private MenuItem mItemPreviewRecord;

    private PowerSmartCameraView mOpenCvCameraView;

    /**
     * Frame buffers allocated in onCameraViewStarted at the preview size and released in
     * onCameraViewStopped.
     */
    private Mat mRgba;
    private Mat mIntermediateMat;
    private Mat mGray;
    /**
     * Chooses the per-frame processing in onCameraFrame. It starts as VIEW_MODE_RGBA, which
     * returns the camera's own RGBA frame unchanged.
     */
    private int mViewMode = VIEW_MODE_RGBA;

    private static final int VIEW_MODE_RGBA = 0;
    private static final int VIEW_MODE_GRAY = 1;
    private static final int VIEW_MODE_CANNY = 2;
    private static final int VIEW_MODE_FEATURES = 5;
    private static final int VIEW_MODE_RECORD = 6;

    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    LogUtils.e("OpenCV loaded successfully");

                    // Load native library after(!) OpenCV initialization
                    System.loadLibrary("app");

                    // Enabling the view starts the camera. When frames begin, it calls
                    // onCameraViewStarted with the frame size and then onCameraFrame for each
                    // frame.
                    mOpenCvCameraView.enableView();
                    break;
                default:
                    // The base callback handles every status other than success.
                    super.onManagerConnected(status);
                    break;
            }
        }
    };


    @Override
    public void onCameraViewStarted(int width, int height) {
        // Mats take rows then columns, so height comes first. RGBA buffers have four 8-bit
        // channels and the gray buffer has one.
        mRgba = new Mat(height, width, CvType.CV_8UC4);
        mIntermediateMat = new Mat(height, width, CvType.CV_8UC4);
        mGray = new Mat(height, width, CvType.CV_8UC1);
    }

    @Override
    public void onCameraViewStopped() {
        // Frees the native memory behind the three buffers when the camera stops.
        mRgba.release();
        mGray.release();
        mIntermediateMat.release();
    }


    @Override
    public Mat onCameraFrame(CvCameraViewFrame inputFrame) {
        // Copying the mode into a local means one frame is processed under one mode, even if the
        // field changes mid-frame.
        final int viewMode = mViewMode;
        switch (viewMode) {
            case VIEW_MODE_GRAY:
                // input frame has gray scale format
                Imgproc.cvtColor(inputFrame.gray(), mRgba, Imgproc.COLOR_GRAY2RGBA, 4);
                break;
            case VIEW_MODE_RGBA:
                // input frame has RGBA format
                mRgba = inputFrame.rgba();
                break;
            case VIEW_MODE_CANNY:
                mRgba = inputFrame.rgba();
                // Canny runs on the gray frame with thresholds 80 and 100. The edge image is then
                // converted back to RGBA over the frame held in mRgba.
                Imgproc.Canny(inputFrame.gray(), mIntermediateMat, 80, 100);
                Imgproc.cvtColor(mIntermediateMat, mRgba, Imgproc.COLOR_GRAY2RGBA, 4);
                break;
            case VIEW_MODE_FEATURES:
                // input frame has RGBA format
                mRgba = inputFrame.rgba();
                mGray = inputFrame.gray();
                // FindFeatures receives the gray and RGBA native addresses of the current frame.
                FindFeatures(mGray.getNativeObjAddr(), mRgba.getNativeObjAddr());
                break;
            case VIEW_MODE_RECORD:
                // input frame has RGBA format
                mIntermediateMat = inputFrame.rgba();

                // ImageFilter reads the current RGBA frame and writes into whatever Mat mRgba
                // holds at that moment.
                ImageFilter(mIntermediateMat.getNativeObjAddr(), mRgba.getNativeObjAddr());
                break;
        }

        // Under CvCameraViewListener2, the returned Mat is what the camera view draws for this
        // frame.
        return mRgba;
    }


}
