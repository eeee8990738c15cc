/*
 * Plays one video in one of three modes chosen from the launch intent: a live stream, playback of
 * a recorded live, or a bare URL opened through ACTION_VIEW (isExtra). onCreate injects the views,
 * then initIjkPlayer reads the intent and sets isLive and isExtra, then initControllerView wires
 * the controls for that mode. That order matters because the controls read those flags and
 * mLiveInfoRes. Network and socket results return through Handler fields keyed by HttpHelper or
 * SocketHelper codes, and each handler updates views on the main thread. finishActivity and onStop
 * share the isEnd flag to decide between background play and releasing the player.
 */
package tv.quateza.activity.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.json.JSONObject;

import tv.quateza.R;
import tv.quateza.activity.BaseActivity;
import tv.quateza.activity.player.media.IjkVideoView;
import tv.quateza.activity.player.media.MediaController;
import tv.quateza.activity.player.media.VideoUtil;
import tv.quateza.adapter.ViewersAdapter;
import tv.quateza.data.entity.ShareEntity;
import tv.quateza.data.entity.ViewerEntity;
import tv.quateza.data.result.LiveInfoRes;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.event.OnViewersItemClickListener;
import tv.quateza.helper.AnimHelper;
import tv.quateza.helper.DanmakuHelper;
import tv.quateza.helper.DbHelper;
import tv.quateza.helper.DialogHelper;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.ShareSDKHelper;
import tv.quateza.helper.SocketHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.helper.VideoHelper;
import tv.quateza.receiver.NetStateReceiver;
import tv.quateza.utils.AppUtils;
import tv.quateza.utils.StringUtils;
import tv.quateza.utils.TimeUtils;
import tv.quateza.weiget.HackyFrameLayout;
import tv.quateza.weiget.HackyRadioGroup;
import tv.quateza.weiget.SlidingMenu;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放器
 *
 */
public class VideoPlayerActivity extends BaseActivity implements
        PlatformActionListener, HackyFrameLayout.onKybdsChangeListener,
        HackyRadioGroup.OnCheckedChangeListener, NetStateReceiver.NetStateHandler, View.OnClickListener
{

    /**
     * Stream address, taken from the "videoPath" extra or replaced by the intent data for
     * ACTION_VIEW; the play button reloads it after playback completes.
     */
    private String mVideoPath;

    @ViewInject(R.id.player_video_view)
    private IjkVideoView mVideoView;

    @ViewInject(R.id.player_status_holder)
    private View mStatusHolder;

    /**
     * Overlay that draws comments over the video. Live mode starts it as soon as it is prepared;
     * playback mode starts it from setProgress once the video position passes zero.
     */
    @ViewInject(R.id.player_mc_danmaku)
    private IDanmakuView mDanmakuView;

    @ViewInject(R.id.player_mc_liveinfo_viewers)
    private TextView mLiveViewers;

    /**
     * Shows the live elapsed time, rewritten each second by showRecordClock.
     */
    @ViewInject(R.id.player_mc_liveinfo_timer)
    private TextView mLiveTimer;

    @ViewInject(R.id.player_mc_seekbar_board_currtime)
    private TextView mCurrTime;

    @ViewInject(R.id.player_mc_seekbar_board_endtime)
    private TextView mEndTime;

    /**
     * The code treats progress as thousandths of mDuration, both when it sets the bar in
     * setProgress and when it reads a drag in mSeekListener.
     */
    @ViewInject(R.id.player_mc_seekbar)
    private SeekBar mSeekbar;

    @ViewInject(R.id.player_mc_liveinfo_type)
    private TextView mLiveType;

    @ViewInject(R.id.player_share_board)
    private View mShareBoard;

    @ViewInject(R.id.player_mc_liveinfo_timer_board)
    private View mTimerBoard;
    @ViewInject(R.id.player_mc_seekbar_board)
    private View mSeekbarBoard;
    @ViewInject(R.id.player_root)
    private HackyFrameLayout mRoot;
    @ViewInject(R.id.player_mc_menu_share)
    private ImageView mShare;
    @ViewInject(R.id.player_mc_danmaku_board)
    private View mDanmakuBoard;
    @ViewInject(R.id.player_mc_danmaku_board_inner)
    private View mDanmakuBoardInner;
    @ViewInject(R.id.player_mc_danmaku_board_inner_left)
    private View mDanmakuBoardInnerLeft;
    @ViewInject(R.id.player_mc_danmaku_board_inner_right)
    private View mDanmakuBoardInnerRight;
    @ViewInject(R.id.player_mc_danmaku_board_inner_slidingmenu)
    private SlidingMenu mDanmakuBoardInnerSlidingMenu;

    /**
     * Menu checkbox that opens or closes the sliding danmaku settings board through
     * switchDanmakuBoardInner; the input's focus listener also unchecks it.
     */
    @ViewInject(R.id.player_mc_menu_board_switch)
    private CheckBox mDanmakuBoardInnerSwitcher;
    @ViewInject(R.id.player_mc_danmaku_board_inner_left_fontsize)
    private HackyRadioGroup mDanmakuBoardInnerLeftFontsize;
    @ViewInject(R.id.player_mc_danmaku_board_inner_left_danmakutype)
    private HackyRadioGroup mDanmakuBoardInnerLeftDanmakuType;
    @ViewInject(R.id.player_mc_danmaku_board_inner_right_fontcolor)
    private HackyRadioGroup mDanmakuBoardInnerRightDanmakuColor;

    /**
     * Swatch showing the chosen danmaku color; onCheckedChanged sets its background whenever the
     * color group changes.
     */
    @ViewInject(R.id.player_mc_danmaku_board_inner_left_fontcolor_selected)
    private RadioButton mDanmakuBoardInnerLeftDanmakuColorSelected;
    @ViewInject(R.id.player_mc_danmaku_board_inner_left_fontsize_big)
    private RadioButton mDanmakuBoardInnerLeftFontsizeBig;
    @ViewInject(R.id.player_mc_danmaku_board_inner_left_fontsize_small)
    private RadioButton mDanmakuBoardInnerLeftFontsizeSmall;
    @ViewInject(R.id.player_mc_danmaku_board_inner_left_danmakutype_center)
    private RadioButton mDanmakuBoardInnerLeftDanmakuTypeCenter;
    @ViewInject(R.id.player_mc_danmaku_board_inner_left_danmakutype_left)
    private RadioButton mDanmakuBoardInnerLeftDanmakuTypeLeft;
    @ViewInject(R.id.player_mc_danmaku_board_inner_left_danmakutype_right)
    private RadioButton mDanmakuBoardInnerLeftDanmakuTypeRight;
    @ViewInject(R.id.player_mc_danmaku_board_inner_right_fontcolor_blue)
    private RadioButton mDanmakuBoardInnerRightDanmakuColorBlue;
    @ViewInject(R.id.player_mc_danmaku_board_inner_right_fontcolor_green)
    private RadioButton mDanmakuBoardInnerRightDanmakuColorGreen;
    @ViewInject(R.id.player_mc_danmaku_board_inner_right_fontcolor_lightblue)
    private RadioButton mDanmakuBoardInnerRightDanmakuColorLightblue;
    @ViewInject(R.id.player_mc_danmaku_board_inner_right_fontcolor_orange)
    private RadioButton mDanmakuBoardInnerRightDanmakuColorOrange;
    @ViewInject(R.id.player_mc_danmaku_board_inner_right_fontcolor_pink)
    private RadioButton mDanmakuBoardInnerRightDanmakuColorPink;
    @ViewInject(R.id.player_mc_danmaku_board_inner_right_fontcolor_purple)
    private RadioButton mDanmakuBoardInnerRightDanmakuColorPurple;
    @ViewInject(R.id.player_mc_danmaku_board_inner_right_fontcolor_red)
    private RadioButton mDanmakuBoardInnerRightDanmakuColorRed;
    @ViewInject(R.id.player_mc_danmaku_board_inner_right_fontcolor_white)
    private RadioButton mDanmakuBoardInnerRightDanmakuColorWhite;
    @ViewInject(R.id.player_mc_danmaku_board_inner_right_fontcolor_yellow)
    private RadioButton mDanmakuBoardInnerRightDanmakuColorYellow;
    @ViewInject(R.id.player_mc_danmaku_input)
    private EditText mDanmakuInput;
    @ViewInject(R.id.player_mc_danmaku_input_clear)
    private View mDanmakuInputClear;
    /**
     * Checkbox that shows or hides the whole danmaku layer through switchDanmaku.
     */
    @ViewInject(R.id.player_mc_danmaku_switch)
    private CheckBox mDanmakuSwitcher;

    /**
     * Parser built by initDanmaku and shared with DanmakuHelper for socket comments and locally
     * sent ones. It stays null until initDanmaku runs, which in playback mode happens only after
     * the danmaku fetch answers.
     */
    private BaseDanmakuParser mParser;

    /**
     * Created in initIjkPlayer; the seek listener and setProgress reach the player and the
     * AudioManager through it.
     */
    private MediaController mMediaController;

    @ViewInject(R.id.player_viewers_recycler)
    private RecyclerView mViewersRecycler;
    @ViewInject(R.id.player_viewers_board_container)
    private FrameLayout mViewersBoardContainer;
    @ViewInject(R.id.player_share_board_container)
    private FrameLayout mShareBoardContainer;

    /**
     * Built only in live mode by setViewersBoard; the socket handler's viewer messages feed it
     * through refreshViewersBoard and addCurrViewers.
     */
    ViewersAdapter mViewersAdapter;
    List<ViewerEntity> mViewers;

    @ViewInject(R.id.player_mc_menu_atten)
    private CheckBox mMenuAtten;
    /**
     * Live description from the "obj" extra. Most paths outside isExtra dereference it, and
     * mHandler_doatten keeps its follow flag current.
     */
    private LiveInfoRes mLiveInfoRes;
    @ViewInject(R.id.player_mc_poke)
    View mPoke;
    @ViewInject(R.id.player_mc_menu_play)
    private CheckBox mPlayBtn;
    /**
     * Shown when the socket reports the live is over; onBackPressed treats it as a reason to close
     * without asking.
     */
    @ViewInject(R.id.player_mc_liveover)
    private View mLiveoverBoard;
    @ViewInject(R.id.player_mc_inblack)
    private View mInBlack;
    @ViewInject(R.id.player_mc_buffering_indicator)
    private View mBufferingIndicator;
    @ViewInject(R.id.player_mc_report)
    private View mReport;

    /**
     * Set only when the intent's live info has the live video type; it selects socket danmaku, the
     * timer and the viewer list instead of the seek bar.
     */
    private boolean isLive = false;
    /**
     * Set when the activity is opened with ACTION_VIEW. The live-info controls are then skipped
     * and only the seek bar and play button are used.
     */
    private boolean isExtra = false;
    /**
     * Kept in step with the keyboard callbacks and the hide and show helpers. Touches and viewer
     * clicks check it so that their first effect is to close the keyboard.
     */
    private boolean isSoftInputShow = false;
    /**
     * True while the user drags the seek bar; setProgress returns early and the refresh loop does
     * not reschedule itself during a drag.
     */
    private boolean mDragging;
    /**
     * Last duration computed by setProgress, including the fallback for an unknown duration; the
     * seek listener maps progress to a position with it.
     */
    private long mDuration;

    private static final int SHOW_PROGRESS = 2;

    /**
     * Progress refresh loop. Each SHOW_PROGRESS message updates the bar and schedules the next
     * one, so a single pending message keeps it running until a drag or finishActivity removes it.
     */
    private Handler mHandler_seekbar = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            long pos;
            switch ( msg.what )
            {
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if ( !mDragging )
                    {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick to the next multiple of 1000 in position units: a
                        // position of 12345 gives a delay of 655. When setProgress returns 0 the
                        // delay is a full 1000.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    /**
     * Initialized true and not reassigned in this class, so seeks happen while dragging and the
     * seek branch in onStopTrackingTouch does not run.
     */
    private boolean mInstantSeeking = true;

    /**
     * The seek still waiting in the debounce. Each new drag step removes it before posting a new
     * one, so only the last position within 200 ms is sought.
     */
    private Runnable lastRunnable;

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStartTrackingTouch(SeekBar bar)
        {
            // Clearing the completion flag on a drag makes the play button pause or resume instead
            // of reloading the path, and makes back press ask for confirmation again.
            if ( isPlaybackCompleted )
            {
                isPlaybackCompleted = false;
            }
            mDragging = true;
            mHandler_seekbar.removeMessages(SHOW_PROGRESS);
            if ( mInstantSeeking )
            {
                // Mutes the music stream so instant seeks do not play audio fragments while
                // scrubbing; onStopTrackingTouch always unmutes.
                mMediaController.getAM().setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
        {
            if ( !fromuser )
            {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Long arithmetic keeps the product from overflowing: with mDuration 600000 and
            // progress 250 the new position is 150000.
            final long newposition = (mDuration * progress) / 1000;
            String time = VideoUtil.generateTime(newposition);
            if ( mInstantSeeking )
            {
                // Debounce: only the last drag position within 200 ms is sent, and the player and
                // the danmaku view get the same position so comments stay in time with the video.
                mHandler_seekbar.removeCallbacks(lastRunnable);
                lastRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mMediaController.getPlayer().seekTo(newposition);
                        mDanmakuView.seekTo(newposition);
                    }
                };

                mHandler_seekbar.postDelayed(lastRunnable, 200);
            }

            // The time label follows the finger at once, even before the debounced seek runs.
            if ( mCurrTime != null )
                mCurrTime.setText(time);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar)
        {
            if ( !mInstantSeeking )
            {
                mMediaController.getPlayer().seekTo((mDuration * bar.getProgress()) / 1000);
            }
            // Any pending refresh is dropped and a single new one is scheduled one second later,
            // so the bar does not jump back before the seek has taken effect.
            mHandler_seekbar.removeMessages(SHOW_PROGRESS);
            mMediaController.getAM().setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler_seekbar.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }
    };

    /**
     * One-shot latch. setProgress clears it the first time the position is positive, starting the
     * danmaku and enabling the play button once.
     */
    private boolean isStartDanmaku = true;

    public VideoPlayerActivity()
    {
        super(true, true);
    }

    /**
     * Views must be injected before initIjkPlayer touches mVideoView, and initIjkPlayer must run
     * before initControllerView because it sets isLive, isExtra and mLiveInfoRes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ViewUtils.inject(this);
        hideStatusBar();
        initIjkPlayer();
        initControllerView();
    }

    private void initIjkPlayer()
    {
        Intent intent = getIntent();
        // If the extras are missing, the exception is caught and logged, leaving isLive false and
        // the layout unset; the ACTION_VIEW check below can still supply the path.
        try
        {
            mVideoPath = intent.getStringExtra("videoPath");
            mLiveInfoRes = (LiveInfoRes) getIntent().getSerializableExtra("obj");
            // A live video type is treated as a live stream. Every other type goes down the
            // playback path.
            if ( mLiveInfoRes.getVideoType() == VideoHelper.PLAYER_TYPE_LIVE )
                isLive = true;
            mVideoView.setVideoLayout(1);
        }
        catch (Exception e)
        {
            LogUtils.e("global videoapp error");
        }

        // An ACTION_VIEW launch overrides any extra path with the intent data and switches to the
        // bare-player mode with layout 0.
        String intentAction = intent.getAction();
        if ( !TextUtils.isEmpty(intentAction) )
        {
            if ( intentAction.equals(Intent.ACTION_VIEW) )
            {
                mVideoPath = intent.getDataString();
                isExtra = true;
                mVideoView.setVideoLayout(0);
            }
        }
        // Loads the native player libraries before any player is made; the profiling started here
        // is ended in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mMediaController = new MediaController(this);
        mVideoView.setMediaController(mMediaController);
        // Only recorded playback passes the danmaku view along with the buffering indicator; live
        // and ACTION_VIEW pass the indicator alone.
        if ( isExtra || isLive )
        {
            mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
        }
        else
        {
            mVideoView.setMediaBufferingIndicator(mBufferingIndicator, mDanmakuView);
        }

        mVideoView.setVideoPath(mVideoPath);
        mVideoView.requestFocus();
        // Completion marks the play button and sets isPlaybackCompleted, so the next play tap
        // reloads the path and back press closes without asking; a player init error closes the
        // activity.
        mVideoView.setOnVideoViewListener(new IjkVideoView.OnVideoViewListener()
        {
            @Override
            public void onPlayBackCompleted()
            {
                mPlayBtn.setChecked(true);
                isPlaybackCompleted = true;
            }

            @Override
            public void onInitPlayerError()
            {
                finishActivity();
            }
        });
        mVideoView.start();
    }

    /**
     * Wires the controls for the mode set by initIjkPlayer. Everything inside the isExtra check
     * reads mLiveInfoRes, so that block is skipped for ACTION_VIEW launches.
     */
    private void initControllerView()
    {
        if ( !isExtra )
        {
            switchSelected(mLiveInfoRes.isFollow(), mMenuAtten);
            if ( mLiveInfoRes.isSelf() )
            {
                mPoke.setVisibility(View.GONE);
            }
            // This activity hears keyboard show and hide events from the root layout, which keeps
            // isSoftInputShow current.
            mRoot.setOnKybdsChangeListener(this);
            // Runs before the focus listener below is attached, so the initial focus request does
            // not close any board.
            onEditorActionConfirm(mDanmakuInput);
            initDanmakuSetting();

            AnimHelper.setLayoutTransition(mShareBoardContainer, 0);

            mDanmakuBoard.clearFocus();

            // Opening the keyboard closes the settings board and the share board so only one panel
            // is open. setChecked does not fire the click handler, so switchDanmakuBoardInner is
            // called directly to hide the board.
            mDanmakuInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if ( hasFocus )
                    {
                        if ( mDanmakuBoardInnerSwitcher.isChecked() )
                        {
                            mDanmakuBoardInnerSwitcher.setChecked(false);
                            switchDanmakuBoardInner(mDanmakuBoardInnerSlidingMenu,
                                    mDanmakuBoardInnerSwitcher);
                        }
                        AppUtils.switchBoardState(mShareBoard, View.GONE);
                    }
                }
            });

            mDanmakuInputClear.setVisibility(View.GONE);
            // Keeps the clear button visible only while the input holds text.
            mDanmakuInput.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    if ( StringUtils.getEditText(mDanmakuInput).length() > 0 )
                    {
                        mDanmakuInputClear.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mDanmakuInputClear.setVisibility(View.GONE);
                    }
                }
            });
            // Prefills the input with an entry from the danmaku_list array at the index from
            // AppUtils.generateDanmakuIndex. The watcher is already attached, so the clear button
            // appears for non-empty text.
            mDanmakuInput.setText(getResources().getStringArray(R.array.danmaku_list)[AppUtils
                    .generateDanmakuIndex()]);
        }
        // Live mode: the danmaku layer starts empty and receives comments over the socket, the
        // elapsed timer starts, and the viewer list is built. Socket events then arrive in
        // mHandler_socket.
        if ( isLive )
        {
            mPoke.setVisibility(View.GONE);
            initDanmaku("");
            // m_time starts from TimeUtils.calcTime of the live's creation time, and mRun_timer
            // adds one to it each second.
            m_time = TimeUtils.calcTime(mLiveInfoRes.getCreate_at());
            mHandler_timer.post(mRun_timer);
            mLiveViewers.setText(ViewerEntity.viewersFormat(mLiveInfoRes.getNum_audience()));
            SocketHelper.instance().connect(mHandler_socket, false, mLiveInfoRes.getSocket_token());
            AnimHelper.setLayoutTransition(mViewersBoardContainer, 0);
            setViewersBoard();
        }
        else
        // 回放
        {
            if ( !isExtra )
            {
                // Playback danmaku are fetched once. The danmaku view is initialised only when
                // mHandler_danmaku gets the result, empty on ACTION_ERROR.
                VideoHelper.instance().getDanmaku(mHandler_danmaku, mLiveInfoRes.getLiveid());
                mLiveViewers.setVisibility(View.INVISIBLE);
                mLiveType.setText("回放");
                mLiveType.setBackgroundResource(R.drawable.player_mc_liveinfo_type_bg_playback);
            }
            else
            {
                mLiveType.setVisibility(View.GONE);
                mDanmakuBoard.setVisibility(View.GONE);
                mReport.setVisibility(View.GONE);
                mPoke.setVisibility(View.GONE);
            }
            // Both recorded playback and ACTION_VIEW use the seek bar. The play button stays
            // disabled until setProgress first sees a positive position, and the refresh loop
            // starts one second later.
            mTimerBoard.setVisibility(View.GONE);
            mPlayBtn.setEnabled(false);
            mPlayBtn.setVisibility(View.VISIBLE);
            mSeekbarBoard.setVisibility(View.VISIBLE);
            mSeekbar.setOnSeekBarChangeListener(mSeekListener);
            mHandler_seekbar.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }
    }

    /**
     * Reads position, duration and buffer level from the player, updates the bar and the time
     * labels, and returns the position for the loop's delay. It returns 0 without touching views
     * when there is no player or a drag is in progress.
     */
    private long setProgress()
    {
        long position = 0;
        int duration;
        if ( mMediaController.getPlayer() == null || mDragging )
        {
            return 0;
        }
        position = mMediaController.getPlayer().getCurrentPosition();
        duration = mMediaController.getPlayer().getDuration();
        // An unknown duration of zero or less falls back to VideoUtil.timeToPos(3600), so the bar
        // and the end label still have a scale.
        if ( duration <= 0 )
        {
            duration = VideoUtil.timeToPos(3600);
        }
        if ( mSeekbar != null )
        {
            if ( duration > 0 )
            {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mSeekbar.setProgress((int) pos);
            }
            int percent = mMediaController.getPlayer().getBufferPercentage();
            // The buffer percentage of 0 to 100 is multiplied by 10 to fit the same thousandths
            // scale: 45 percent becomes 450.
            mSeekbar.setSecondaryProgress(percent * 10);
        }

        mDuration = duration;

        if ( mEndTime != null )
        {
            mEndTime.setText(VideoUtil.generateTime(mDuration));
        }

        if ( mCurrTime != null )
        {
            mCurrTime.setText(VideoUtil.generateTime(position));
        }

        // The danmaku starts with the first positive position only if it is already prepared. If
        // the playback fetch has not answered yet, the latch stays set and the check repeats on
        // each tick.
        if ( isStartDanmaku && position > 0 && mDanmakuView.isPrepared() )
        {
            isStartDanmaku = false;
            mDanmakuView.start();
            mPlayBtn.setEnabled(true);
        }

        // ACTION_VIEW mode has no danmaku to wait for, so the first positive position only enables
        // the play button.
        if ( isStartDanmaku && position > 0 && isExtra )
        {
            isStartDanmaku = false;
            mPlayBtn.setEnabled(true);
        }

        return position;
    }

    /**
     * Builds the live viewer list with a reversed vertical layout, so items at index 0 appear at
     * the bottom. Insert and remove animations run for 500 ms.
     */
    private void setViewersBoard()
    {
        try
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, true);
            mViewersRecycler.setItemAnimator(new DefaultItemAnimator());
            mViewersRecycler.getItemAnimator().setAddDuration(500);
            mViewersRecycler.getItemAnimator().setRemoveDuration(500);
            mViewersRecycler.setLayoutManager(layoutManager);
            mViewers = new ArrayList<ViewerEntity>();
            mViewersAdapter = new ViewersAdapter(this, mViewers);
            // The click is consumed, returning true, only when it just closes the keyboard.
            // Otherwise it opens the viewer's profile for a logged-in user or asks to log in.
            mViewersAdapter.setOnViewersItemClickListener(new OnViewersItemClickListener()
            {
                @Override
                public boolean OnItemClick(String loginid)
                {
                    boolean flag = false;
                    if ( isSoftInputShow )
                    {
                        hideSoftInput();
                        flag = true;
                    }
                    else
                    {
                        if ( LoginHelper.instance().isLogined() )
                        {
                            showViewerInfoPop(loginid);
                        }
                        else
                        {
                            loginNotice();
                        }
                    }
                    return flag;
                }
            });
            mViewersRecycler.setAdapter(mViewersAdapter);
        }
        catch (Exception e)
        {
            LogUtils.e("global videoapp error");
        }

    }

    /**
     * A socket viewer event either inserts the viewer at index 0 when they enter or removes them
     * when they leave; the adapter decides how a leaving viewer is matched.
     */
    private void refreshViewersBoard(ViewerEntity viewer)
    {
        if ( viewer.isEnter() )
        {
            mViewersAdapter.add(viewer, 0);
        }
        else
        {
            mViewersAdapter.remove(viewer);
        }
    }

    /**
     * Adds the viewers already present, sent once by the socket as the "current" list.
     */
    private void addCurrViewers(List<ViewerEntity> viewers)
    {
        mViewersAdapter.addAll(viewers);
    }

    /**
     * While the keyboard is up, a touch only closes it and is consumed; otherwise default touch
     * handling applies.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean flag;
        if ( isSoftInputShow )
        {
            hideSoftInput();
            flag = true;
        }
        else
        {
            flag = super.onTouchEvent(event);
        }
        return flag;
    }

    /**
     * The popup is only built when mHandler_pinfo receives the profile (ACTION_COMPLETE).
     */
    private void showViewerInfoPop(String loginid)
    {
        UserHelper.instance().getPinfo(mHandler_pinfo, loginid);
    }

    /**
     * Called from finishActivity and from every info popup button, including before any profile
     * popup has been built.
     */
    private void hideViewerInfoPop()
    {
        DialogHelper.dismissPop(mViewerInfoPop);
    }

    /**
     * Set only by mHandler_pinfo when a profile arrives.
     */
    private PopupWindow mViewerInfoPop;

    /**
     * The confirm button carries the target login id in its tag. The report result goes to
     * mHandler_report, which closes this popup on success.
     */
    private void showReportPop(String loginid)
    {
        mReportPop = DialogHelper.initReportPop(this, loginid, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserHelper.instance().report(mHandler_report,
                        (String) v.getTag(R.id.tag_viewers_loginid));
            }
        });
    }

    /**
     * Blacklisting shares mHandler_report with reporting, so one success path closes whichever
     * popup is open.
     */
    private void showInBlackPop(String loginid)
    {
        mInBlackPop = DialogHelper.initInBlackPop(this, loginid, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UserHelper.instance().inBlack(mHandler_report,
                        (String) v.getTag(R.id.tag_viewers_loginid));
            }
        });
    }

    /**
     * Dismisses both popups because mHandler_report cannot tell which one started the request.
     */
    private void hideReportPop()
    {
        DialogHelper.dismissPop(mReportPop);
        DialogHelper.dismissPop(mInBlackPop);
    }

    /**
     * Handles buttons of the viewer profile popup that mHandler_pinfo built with this activity as
     * its listener; the login id and follow state travel in view tags.
     */
    @Override
    public void onClick(View v)
    {
        switch ( v.getId() )
        {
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
            case R.id.pop_viewers_info_isatten:
                // The tapped view is passed along and comes back as msg.obj in
                // mHandler_doatten_viewers, which updates its tag and appearance.
                UserHelper.instance().doFollow(mHandler_doatten_viewers,
                        (String) v.getTag(R.id.tag_viewers_loginid),
                        (Boolean) v.getTag(R.id.tag_viewers_isatten), v);
                break;
        }
    }

    /**
     * Restores the saved font size, danmaku type and color into the three radio groups. The color
     * group's listener is attached before the stored values are checked and the other two only
     * after, so only a color restore can reach onCheckedChanged, which refreshes the preview
     * swatch.
     */
    private void initDanmakuSetting()
    {
        mDanmakuBoardInnerRightDanmakuColor.setOnCheckedChangeListener(this);
        // 0: 字号, 1: 弹幕类型, 2: 颜色
        String[] danmakuConfigs = DanmakuHelper.getDanmakuConfig();
        // Stored values: font size 20 or 30, a scrolling or top type, and color as an R.color id. Any other
        // value leaves that group unchecked. A non-numeric entry throws NumberFormatException.
        switch ( Integer.parseInt(danmakuConfigs[0]) )
        {
            case 20:
                mDanmakuBoardInnerLeftFontsizeSmall.setChecked(true);
                break;
            case 30:
                mDanmakuBoardInnerLeftFontsizeBig.setChecked(true);
                break;
        }
        switch ( Integer.parseInt(danmakuConfigs[1]) )
        {
            case BaseDanmaku.TYPE_SCROLL_RL:
                mDanmakuBoardInnerLeftDanmakuTypeLeft.setChecked(true);
                break;
            case BaseDanmaku.TYPE_FIX_TOP:
                mDanmakuBoardInnerLeftDanmakuTypeCenter.setChecked(true);
                break;
            case BaseDanmaku.TYPE_SCROLL_LR:
                mDanmakuBoardInnerLeftDanmakuTypeRight.setChecked(true);
                break;
        }
        switch ( Integer.parseInt(danmakuConfigs[2]) )
        {
            case R.color.danmaku_blue:
                mDanmakuBoardInnerRightDanmakuColorBlue.setChecked(true);
                break;
            case R.color.danmaku_green:
                mDanmakuBoardInnerRightDanmakuColorGreen.setChecked(true);
                break;
            case R.color.danmaku_lightblue:
                mDanmakuBoardInnerRightDanmakuColorLightblue.setChecked(true);
                break;
            case R.color.danmaku_orange:
                mDanmakuBoardInnerRightDanmakuColorOrange.setChecked(true);
                break;
            case R.color.danmaku_pink:
                mDanmakuBoardInnerRightDanmakuColorPink.setChecked(true);
                break;
            case R.color.danmaku_purple:
                mDanmakuBoardInnerRightDanmakuColorPurple.setChecked(true);
                break;
            case R.color.danmaku_red:
                mDanmakuBoardInnerRightDanmakuColorRed.setChecked(true);
                break;
            case R.color.danmaku_white:
                mDanmakuBoardInnerRightDanmakuColorWhite.setChecked(true);
                break;
            case R.color.danmaku_yellow:
                mDanmakuBoardInnerRightDanmakuColorYellow.setChecked(true);
                break;
        }
        mDanmakuBoardInnerLeftFontsize.setOnCheckedChangeListener(this);
        mDanmakuBoardInnerLeftDanmakuType.setOnCheckedChangeListener(this);
    }

    /**
     * Any change in any group saves the checked ids of all three groups together through
     * DanmakuHelper.setDanmakuConfig, which getDanmakuConfig reads back on the next setup.
     */
    @Override
    public void onCheckedChanged(HackyRadioGroup group, int checkedId)
    {
        DanmakuHelper.setDanmakuConfig(mDanmakuBoardInnerLeftFontsize.getCheckedRadioButtonId(),
                mDanmakuBoardInnerLeftDanmakuType.getCheckedRadioButtonId(),
                mDanmakuBoardInnerRightDanmakuColor.getCheckedRadioButtonId());
        // Only color changes refresh the swatch, using the background DanmakuHelper maps from the
        // checked button id.
        if ( group.getId() == mDanmakuBoardInnerRightDanmakuColor.getId() )
        {
            mDanmakuBoardInnerLeftDanmakuColorSelected
                    .setBackgroundResource(DanmakuHelper.getRadioBackgroudById(checkedId));
        }
    }

    /**
     * Stops the elapsed timer, hides the interactive panels and sets isEnd, so onStop releases the
     * player instead of moving playback to the background. Both the socket's live-over message and
     * finishActivity call it.
     */
    private void liveOver()
    {
        mBufferingIndicator.setVisibility(View.GONE);
        mHandler_timer.removeCallbacks(mRun_timer);
        mDanmakuBoard.setVisibility(View.GONE);
        mShareBoard.setVisibility(View.GONE);
        mViewersBoardContainer.setVisibility(View.GONE);
        isEnd = true;
    }

    private void initDanmaku(String danmakuStr)
    {
        try
        {
            // Sets the library's shared default config: stroke style of width 3, no merging of
            // duplicates, and at most 80 comments on screen.
            DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(DanmakuGlobalConfig.DANMAKU_STYLE_STROKEN,
                    3.0f).setDuplicateMergingEnabled(false).setMaximumVisibleSizeInScreen(80);
            if ( mDanmakuView != null )
            {
                // An empty string gives an empty parser for live mode or a failed fetch; otherwise
                // the fetched playback danmaku are loaded.
                mParser = DanmakuHelper.createParser(danmakuStr);
                mDanmakuView.setCallback(new DrawHandler.Callback()
                {
                    @Override
                    public void updateTimer(DanmakuTimer timer)
                    {

                    }

                    @Override
                    public void prepared()
                    {
                        // Live comments start as soon as the view is prepared. Playback waits for
                        // setProgress so that comment time starts with the video.
                        if ( isLive )
                        {
                            mDanmakuView.start();
                        }
                    }
                });
                mDanmakuView.prepare(mParser);
                mDanmakuView.showFPS(false);
                mDanmakuView.enableDanmakuDrawingCache(true);
            }
        }
        catch (Exception e)
        {
            // A failure is only logged, which leaves the danmaku view unprepared and mParser
            // possibly null.
            LogUtils.e(e.getMessage());
        }

    }

    /**
     * Click router for the controls bound through xUtils. Actions that need an account check the
     * login first and call loginNotice otherwise.
     */
    @OnClick({ R.id.player_mc_menu_atten, R.id.player_mc_menu_share, R.id.player_share_wechat,
            R.id.player_share_wechat_friend, R.id.player_share_sina, R.id.player_share_qq,
            R.id.player_mc_liveinfo_viewers, R.id.player_mc_danmaku_send, R.id.player_mc_danmaku_switch,
            R.id.player_mc_menu_board_switch, R.id.player_mc_danmaku_input_clear,
            R.id.player_mc_danmaku_board_inner_left_arrow, R.id.player_mc_report,
            R.id.player_mc_inblack, R.id.player_mc_close, R.id.player_mc_poke,
            R.id.player_mc_menu_play })
    public void itemOnclick(View v)
    {
        switch ( v.getId() )
        {
            case R.id.player_mc_poke:
                if ( LoginHelper.instance().isLogined() )
                {
                    // Pokes are rate-limited locally per viewer and host pair. updatePoke records
                    // the attempt only after the server reports success (ACTION_COMPLETE).
                    if ( DbHelper.instance().poke()
                            .isPokeable(mAppContext.getLoginid(), mLiveInfoRes.getLoginid()) )
                    {
                        UserHelper.instance().doPoke(mHandler_dopoke, mLiveInfoRes.getLoginid());
                    }
                    else
                    {
                        toast("伦家知道你想我啦~~不要着急嘛~!");
                    }
                }
                else
                {
                    loginNotice();
                }
                break;
            // Blacklisting and reporting from the control bar target the live's host, using the
            // same popups as the viewer profile.
            case R.id.player_mc_inblack:
                if ( LoginHelper.instance().isLogined() )
                {
                    showInBlackPop(mLiveInfoRes.getLoginid());
                }
                else
                {
                    loginNotice();
                }
                break;
            case R.id.player_mc_report:
                if ( LoginHelper.instance().isLogined() )
                {
                    showReportPop(mLiveInfoRes.getLoginid());
                }
                else
                {
                    loginNotice();
                }
                break;
            // Close goes through onBackPressed, so the confirmation rules apply there as well.
            case R.id.player_mc_close:
                onBackPressed();
                break;
            // Every share builds a ShareEntity whose text names the host and the live and whose
            // link is built from the live id by getShareUrl.
            case R.id.player_share_wechat:
                if ( LoginHelper.instance().isLogined() )
                {
                    ShareEntity wechatmoments = new ShareEntity();
                    wechatmoments.setTitle(getShareTitle());
                    wechatmoments.setText(getShareText(mLiveInfoRes.getHostname(),
                            mLiveInfoRes.getLivename()));
                    wechatmoments.setUrl(getShareUrl(mLiveInfoRes.getLiveid()));
                    ShareSDKHelper.shareWechatMoments(this, wechatmoments);
                }
                else
                {
                    loginNotice();
                }
                break;
            case R.id.player_share_wechat_friend:
                if ( LoginHelper.instance().isLogined() )
                {
                    ShareEntity wechat = new ShareEntity();
                    // This target is sent an empty title and only text and link.
                    wechat.setTitle("");
                    wechat.setText(getShareText(mLiveInfoRes.getHostname(),
                            mLiveInfoRes.getLivename()));
                    wechat.setUrl(getShareUrl(mLiveInfoRes.getLiveid()));
                    ShareSDKHelper.shareWechatFriends(this, wechat);
                }
                else
                {
                    loginNotice();
                }
                break;
            case R.id.player_share_sina:
                if ( LoginHelper.instance().isLogined() )
                {
                    ShareEntity sina = new ShareEntity();
                    // This target gets one text field: title and text joined by a comma, with the
                    // link appended directly after the text.
                    sina.setText(getShareTitle()
                            + ","
                            + getShareText(mLiveInfoRes.getHostname(), mLiveInfoRes.getLivename())
                            + getShareUrl(mLiveInfoRes.getLiveid()));
                    ShareSDKHelper.shareSina(this, sina);
                }
                else
                {
                    loginNotice();
                }
                break;
            case R.id.player_share_qq:
                if ( LoginHelper.instance().isLogined() )
                {
                    ShareEntity qzone = new ShareEntity();
                    qzone.setTitle(getShareTitle());
                    qzone.setText(getShareText(mLiveInfoRes.getHostname(), mLiveInfoRes.getLivename()));
                    qzone.setUrl(getShareUrl(mLiveInfoRes.getLiveid()));
                    ShareSDKHelper.shareQQ(this, qzone);
                }
                else
                {
                    loginNotice();
                }
                break;
            // Toggles the viewer list by tapping the audience count.
            case R.id.player_mc_liveinfo_viewers:
                AppUtils.switchBoardState(mViewersRecycler);
                break;
            // The keyboard is closed before the share board toggles, so the two do not overlap.
            case R.id.player_mc_menu_share:
                hideSoftInput();
                AppUtils.switchBoardState(mShareBoard);
                break;
            case R.id.player_mc_menu_atten:
                if ( LoginHelper.instance().isLogined() )
                {
                    // The current follow state is sent so the server can toggle it, and the
                    // checkbox comes back in mHandler_doatten for updating.
                    UserHelper.instance().doFollow(mHandler_doatten, mLiveInfoRes.getLoginid(),
                            mLiveInfoRes.isFollow(), v);
                }
                else
                {
                    loginNotice();
                }
                break;
            case R.id.player_mc_danmaku_input_clear:
                mDanmakuInput.setText("");
                break;
            case R.id.player_mc_danmaku_send:
                sendDanmaku();
                break;
            case R.id.player_mc_danmaku_switch:
                switchDanmaku(mDanmakuView, (CheckBox) v);
                break;
            case R.id.player_mc_menu_board_switch:
                switchDanmakuBoardInner(mDanmakuBoardInnerSlidingMenu, (CheckBox) v);
                break;
            case R.id.player_mc_danmaku_board_inner_left_arrow:
                mDanmakuBoardInnerSlidingMenu.toggle();
                break;
            // After completion the path is reloaded and started again. Otherwise ACTION_VIEW mode
            // pauses or resumes only the video, and recorded playback pauses or resumes the video
            // together with the danmaku view.
            case R.id.player_mc_menu_play:
                if ( isPlaybackCompleted )
                {
                    isPlaybackCompleted = false;
                    mVideoView.setVideoPath(mVideoPath);
                    mVideoView.start();
                }
                else if ( isExtra )
                {
                    mMediaController.doPauseResume();
                }
                else
                {
                    mMediaController.doPauseResume(mDanmakuView);
                }
                break;

        }
    }

    /**
     * Share link for a live, built by appending the live id.
     */
    private String getShareUrl(String liveid)
    {
        return "http://www.videoapp.example/h5/shipin/" + liveid;
    }

    private String getShareTitle()
    {
        return "＃番影站＃只为二次元";
    }

    /**
     * Share sentence that embeds the host's nickname and the live's name.
     */
    private String getShareText(String nickname, String livename)
    {
        return "我正在看“" + nickname + "”直播的“" + livename + "”，快来围观吧～！";
    }

    /**
     * Share outcome callbacks, one short toast each for success, error and cancel.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap)
    {
        toast("分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable)
    {
        toast("分享出错");
    }

    @Override
    public void onCancel(Platform platform, int i)
    {
        toast("分享取消");
    }

    /**
     * Closes at once when the live is over or playback has completed; otherwise a confirmation
     * popup whose confirm button carries the popup in its tag, so it can dismiss itself and then
     * finish.
     */
    @Override
    public void onBackPressed()
    {
        LogUtils.e("onBackPressed");
        if ( mLiveoverBoard.getVisibility() == View.VISIBLE || isPlaybackCompleted )
        {
            finishActivity();
        }
        else
        {
            DialogHelper.initCommPop(this, "陛下真的要抛弃伦家么？(T﹏T)",
                    "下次咯", "再看一会", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            DialogHelper.dismissPop((PopupWindow) v.getTag());
                            finishActivity();
                        }
                    });
        }
    }

    /**
     * Tears down before finish: closes the profile popup, runs liveOver so isEnd is set,
     * disconnects the socket and stops the refresh loop outside live mode. If a step throws, the
     * rest are skipped, but finish in the finally block still runs.
     */
    private void finishActivity()
    {
        try
        {
            hideViewerInfoPop();
            liveOver();
            SocketHelper.instance().disconnect();
            if ( !isLive )
            {
                mHandler_seekbar.removeMessages(SHOW_PROGRESS);
            }
        }
        catch (Exception e)
        {
            return;
        }
        finally
        {
            finish();
        }
    }

    /**
     * Background play is used only while the live has not ended and the view allows it; after
     * finishActivity or live over the player is stopped and released. The profiling started in
     * initIjkPlayer is ended on every stop.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        if ( !isEnd && mVideoView.isBackgroundPlayEnabled() )
        {
            mVideoView.enterBackground();
        }
        else
        {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    protected void onPause()
    {
        LogUtils.e("onPause");
        super.onPause();
        // Registered only while resumed, so network change callbacks reach the player only in the
        // foreground; onResume adds it back.
        NetStateReceiver.mNetStateHandlers.remove(this);
    }

    @Override
    protected void onResume()
    {
        LogUtils.e("onResume");
        super.onResume();
        NetStateReceiver.mNetStateHandlers.add(this);
        Map<String, String> m = new HashMap<String, String>();
        // Each resume counts one view in analytics, with a separate event name for live and for
        // playback and an empty attribute map.
        if ( isLive )
            MobclickAgent.onEventValue(this, "dm_video_views_live", m, 1);
        else
            MobclickAgent.onEventValue(this, "dm_video_views_playback", m, 1);
    }

    /**
     * Receives the single playback danmaku fetch. Both failure and success call initDanmaku, so
     * the view is always prepared, empty after a failure.
     */
    private Handler mHandler_danmaku = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch ( msg.what )
            {
                // Message codes from the helpers: ACTION_START means the request started,
                // ACTION_ERROR is failure or empty, ACTION_COMPLETE is success with msg.obj as
                // payload.
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    initDanmaku("");
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    initDanmaku((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * On success builds the viewer profile popup with this activity as its click listener, so its
     * buttons reach onClick; errors only hide the loading indicator.
     */
    private Handler mHandler_pinfo = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch ( msg.what )
            {
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    mViewerInfoPop = DialogHelper.initViewersPop(VideoPlayerActivity.this,
                            false, VideoPlayerActivity.this, (PinfoRes) msg.obj);
                    break;
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    break;
            }
        }
    };

    /**
     * Follow results for a viewer in the profile popup. The new state is read from the message
     * data and stored back on the checkbox tag, so the next tap sends the updated state.
     */
    private Handler mHandler_doatten_viewers = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch ( msg.what )
            {
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    boolean isAtten = UserHelper.instance().getIsAttenFromBundle(msg.getData());
                    CheckBox cb = (CheckBox) msg.obj;
                    cb.setTag(R.id.tag_viewers_isatten, isAtten);
                    DialogHelper.switchAtten(false, isAtten, cb);
                    toast("操作成功");
                    break;
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_FOLLOWSELF_ERROR:
                case HttpHelper.RETURNCODE_DEFOLLOW_ERROR:
                    hidePopLoading();
                    break;
            }
        }
    };

    private PopupWindow mReportPop;
    private PopupWindow mInBlackPop;

    /**
     * Shared by report and blacklist requests; success closes both popups, and failure keeps them
     * open and shows a toast.
     */
    private Handler mHandler_report = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch ( msg.what )
            {
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hideReportPop();
                    hidePopLoading();
                    toast("操作成功");
                    break;
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    toast("操作失败");
                    break;
            }
        }
    };

    /**
     * Receives socket events for the live: incoming comments, viewer enter and leave, the initial
     * viewer list, audience counts, live over and connection errors. Parse failures are logged and
     * that message is dropped.
     */
    private Handler mHandler_socket = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch ( msg.what )
            {
                case SocketHelper.ACTION_COMPLETE:
                    LogUtils.e("socket 连接成功");
                    break;
                case SocketHelper.ACTION_MSG_ARRIVE_DANMAKU:
                    LogUtils.e("socket 收到消息 danmaku");
                    // Socket comments go through the parser created by initDanmaku("") in live
                    // mode.
                    DanmakuHelper.loadDanmaku(mDanmakuView, mParser, (JSONObject) msg.obj);
                    break;
                case SocketHelper.ACTION_MSG_ARRIVE_VIEWERS:
                    LogUtils.e("socket 收到消息 viewers");
                    try
                    {
                        // A viewer event carries the audience count as well as enter or leave, so
                        // both the count and the list update from one message.
                        ViewerEntity viewer = ViewerEntity.parse(msg.obj.toString());
                        mLiveViewers.setText(ViewerEntity.viewersFormat(viewer.getNum_audience()));
                        refreshViewersBoard(viewer);
                    }
                    catch (Exception e)
                    {
                        LogUtils.e("global videoapp error");
                    }
                    break;
                case SocketHelper.ACTION_MSG_CURR_VIEWERS:
                    try
                    {
                        List<ViewerEntity> viewers = ViewerEntity
                                .parseArr(((JSONObject) msg.obj).getString("current"));
                        addCurrViewers(viewers);
                    }
                    catch (Exception e)
                    {
                        LogUtils.e("global videoapp error");
                    }
                    break;
                // Only the audience count changes for this event; the viewer list is left as it
                // is.
                case SocketHelper.ACTION_MSG_ARRIVE_VISITORS:
                    LogUtils.e("socket 收到消息 visitors");
                    try
                    {
                        String viewers = ((JSONObject) msg.obj).getString("num_audience");
                        // 转换
                        mLiveViewers.setText(ViewerEntity.viewersFormat(viewers));
                    }
                    catch (Exception e)
                    {
                        LogUtils.e("global videoapp error");
                    }
                    break;
                case SocketHelper.ACTION_LIVE_OVER:
                    // The server says the live has ended. The ended board also makes back press
                    // close without asking.
                    mLiveoverBoard.setVisibility(View.VISIBLE);
                    liveOver();
                    break;
                // A connection error only shows a toast; this handler does not retry the
                // connection.
                case SocketHelper.ACTION_CONNECT_ERROR:
                    toast("弹幕连接失败");
                    break;
            }
        }
    };

    /**
     * Poke result for the live's host. Login, parameter and server errors only hide the loading
     * indicator, so nothing is recorded and the user can try again.
     */
    private Handler mHandler_dopoke = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch ( msg.what )
            {
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    DbHelper.instance().poke().updatePoke(mAppContext.getLoginid(),
                            mLiveInfoRes.getLoginid());
                    toast("伦家知道你想我啦，一会儿我就去直播，记得来看~", Toast.LENGTH_LONG);
                    break;
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_PARAMS_ERROR:
                case HttpHelper.RETURNCODE_SERVER_ERROR:
                    hidePopLoading();
                    break;
            }
        }
    };

    /**
     * Set only by liveOver; onStop reads it to choose release over background play.
     */
    boolean isEnd = false;

    @Override
    public void onKeyBoardStateChange(int keyBoardState)
    {
        switch ( keyBoardState )
        {
            // Losing focus on hide means the next focus on the input runs its listener again.
            case HackyFrameLayout.KEYBOARD_STATE_SHOW:
                LogUtils.e("keyboard show");
                isSoftInputShow = true;
                break;
            case HackyFrameLayout.KEYBOARD_STATE_HIDE:
                LogUtils.e("keyboard hide");
                isSoftInputShow = false;
                mDanmakuInput.clearFocus();
                break;
        }
    }

    /**
     * Focuses the input and maps the keyboard's send action to sendDanmaku. Returning false leaves
     * the editor's default action handling in place.
     */
    private void onEditorActionConfirm(EditText bar)
    {
        bar.requestFocus();
        bar.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if ( actionId == EditorInfo.IME_ACTION_SEND )
                {
                    sendDanmaku();
                }
                return false;
            }
        });
    }

    /**
     * toggleSoftInput flips the keyboard rather than hiding it, so the flag guard is what keeps
     * this call from opening a closed keyboard; the flag has to match the real state.
     */
    private void hideSoftInput()
    {
        if ( isSoftInputShow )
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            isSoftInputShow = false;
        }
    }

    /**
     * Same toggle as hideSoftInput, guarded the other way, so it acts only when the keyboard is
     * believed closed.
     */
    private void showSoftInput()
    {
        if ( !isSoftInputShow )
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            isSoftInputShow = true;
        }
    }

    /**
     * Adds the comment to the local danmaku view first. Live mode then sends it over the socket
     * with the sender, live id and creation time, while playback only records an analytics event.
     * Empty input is ignored and the input is not cleared after sending.
     */
    private void sendDanmaku()
    {
        if ( LoginHelper.instance().isLogined() )
        {
            if ( !TextUtils.isEmpty(StringUtils.getEditText(mDanmakuInput)) )
            {
                BaseDanmaku danmaku = DanmakuHelper.addDanmaku(mDanmakuView, mParser,
                        StringUtils.getEditText(mDanmakuInput));
                if ( isLive )
                {
                    SocketHelper.instance().sendDanmaku(danmaku, mAppContext.getLoginid(),
                            mLiveInfoRes.getLiveid(), mLiveInfoRes.getCreate_at());
                }
                else
                {
                    MobclickAgent.onEvent(this, "dm_video_playback_danmakus");
                }
            }
        }
        else
        {
            loginNotice();
        }
    }

    /**
     * Reads the checkbox state after the click: checked closes the keyboard and shows the board,
     * unchecked hides it.
     */
    private void switchDanmakuBoardInner(View board, CheckBox cb)
    {
        if ( cb.isChecked() )// 打开
        {
            hideSoftInput();
            board.setVisibility(View.VISIBLE);
        }
        else
        // 关闭
        {
            board.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the danmaku layer to match the checkbox, without stopping or clearing it.
     */
    private void switchDanmaku(IDanmakuView dv, CheckBox cb)
    {
        if ( cb.isChecked() )// 打开
        {
            dv.show();
        }
        else
        // 关闭
        {
            dv.hide();
        }
    }

    /**
     * On the viewer's own live the follow button is disabled and the blacklist button hidden.
     * Otherwise the follow state is shown through the selected state, not the checked state.
     */
    private void switchSelected(boolean select, CheckBox cb)
    {
        if ( mLiveInfoRes.isSelf() )
        {
            cb.setEnabled(false);
            mInBlack.setVisibility(View.GONE);
        }
        else
        {
            cb.setSelected(select);
        }
    }

    /**
     * Elapsed live seconds shown by showRecordClock.
     */
    private long m_time;

    Handler mHandler_timer = new Handler();
    /**
     * Adds one second and reposts itself every 1000 ms until liveOver removes it.
     */
    Runnable mRun_timer = new Runnable()
    {
        @Override
        public void run()
        {
            m_time++;
            showRecordClock(m_time);
            mHandler_timer.postDelayed(mRun_timer, 1000);
        }
    };

    /**
     * Formats seconds as hours, minutes and seconds. 3725 gives 1 hour, 2 minutes and 5 seconds,
     * shown as 01:02:05. Only hours under 10 get a leading zero, so 36000 shows as 10:00:00, and
     * there is no rollover into days.
     */
    public void showRecordClock(long time)
    {
        long miao, fen, shi, tmp;
        String recordclock = "";

        shi = time / 3600;
        tmp = time % 3600;

        fen = tmp / 60;
        miao = tmp % 60;

        String miaostring, fenstring;

        if ( miao < 10 )
            miaostring = ":0";
        else
            miaostring = ":";
        if ( fen < 10 )
            fenstring = ":0";
        else
            fenstring = ":";

        if ( shi < 10 )
            recordclock = "0" + shi + fenstring + fen + miaostring + miao;
        else
            recordclock = shi + fenstring + fen + miaostring + miao;
        mLiveTimer.setText(recordclock);
    }

    /**
     * Follow result for the host. Storing the new state in mLiveInfoRes means the next tap sends
     * the updated state, and switchSelected refreshes the button.
     */
    private Handler mHandler_doatten = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch ( msg.what )
            {
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    boolean isAtten = UserHelper.instance().getIsAttenFromBundle(msg.getData());
                    mLiveInfoRes.setFollow(isAtten);
                    switchSelected(isAtten, (CheckBox) msg.obj);
                    toast("操作成功");
                    break;
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_FOLLOWSELF_ERROR:
                case HttpHelper.RETURNCODE_DEFOLLOW_ERROR:
                    hidePopLoading();
                    break;
            }
        }
    };

    /*
     * 网络变化
     */
    @Override
    public void onNetChange(int state)
    {
        switch ( state )
        {
            // No network and a lost one both show the offline notice and close the player once it
            // is acknowledged. Other states are only logged.
            case NetStateReceiver.NET_NONE:
            case NetStateReceiver.NET_DISCONNECTED:
            {
                DialogHelper.initCommPop(this, "断网了陛下，检查网络再来吧！", "好的呦", false,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                DialogHelper.dismissPop((PopupWindow) v.getTag());
                                finishActivity();
                            }
                        });
                break;
            }
        }
        LogUtils.e("net type:" + state);
    }

    /**
     * Set when playback completes and cleared by a drag or a replay tap; it changes both the play
     * button and back press.
     */
    private boolean isPlaybackCompleted = false;

    /**
     * Only logs the change after the default handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        LogUtils.e("横竖屏切换");
    }

}
