/*
 * Drives the controls layered over a live stream in two modes, chosen by MediaActivity.isPlayer():
 * a viewer mode with scrolling danmaku, follow, reward, share and facetime-request controls, and
 * an anchor mode that runs a five-image countdown, opens the socket, starts the camera push and
 * shows incoming danmaku as a capped list. Live events arrive as Messages on mHandler_socket,
 * which turns danmaku, audience counts, viewer joins, red packets and facetime signals into UI
 * updates. HTTP results from UserHelper come back on one Handler per action, which toggles the
 * loading overlay and updates the checkboxes. A one-second Handler clock updates the elapsed-time
 * label, resets the anchor danmaku rate counter and sends official red packets; a second clock
 * replaces it while this user is the deputy in a facetime session.
 */
package tv.quateza.activity.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONObject;

import tv.quateza.R;
import tv.quateza.activity.MediaActivity;
import tv.quateza.activity.recorder.PowerSmartCameraView;
import tv.quateza.adapter.ViewersAdapter;
import tv.quateza.data.entity.ShareEntity;
import tv.quateza.data.entity.ViewerEntity;
import tv.quateza.data.result.LiveInfoRes;
import tv.quateza.data.result.OpenLiveRes;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.event.OnViewersItemClickListener;
import tv.quateza.frag.BaseFrag;
import tv.quateza.helper.AnimHelper;
import tv.quateza.helper.DanmakuHelper;
import tv.quateza.helper.DialogHelper;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.ShareSDKHelper;
import tv.quateza.helper.SocketHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.utils.AppUtils;
import tv.quateza.utils.StringUtils;
import tv.quateza.utils.TimeUtils;
import tv.quateza.utils.ViewsUtils;
import tv.quateza.weiget.HackyFrameLayout;
import tv.quateza.weiget.HackyRadioGroup;
import tv.quateza.weiget.SlidingMenu;
import tv.quateza.weiget.redview.DensityUtils;
import tv.quateza.weiget.redview.NormalRed;

/**
 * Receives keyboard show/hide events from the root layout, checked-change events from the danmaku
 * setting groups, clicks from the popups it builds (passed as `this` to DialogHelper) and results
 * from share actions. It holds no state of its own across activity instances; the live data comes
 * from MediaActivity on each call.
 */
public class MediaControlFragment extends BaseFrag implements HackyFrameLayout.onKybdsChangeListener, HackyRadioGroup.OnCheckedChangeListener, View.OnClickListener, PlatformActionListener {

    @Bind(R.id.fragment_mc_root)
    HackyFrameLayout mRoot;
    @Bind(R.id.fragment_mc_player_danmakuview)
    DanmakuView mPlayerDanmakuView;
    @Bind(R.id.fragment_mc_player_menu)
    View mPlayerMenu;
    @Bind(R.id.fragment_mc_player_follow)
    CheckBox mPlayerFollow;
    @Bind(R.id.fragment_mc_player_facetime)
    CheckBox mPlayerFacetime;
    @Bind(R.id.fragment_mc_total_view_board)
    View mTotalViewBoard;
    @Bind(R.id.fragment_mc_record_danmakuview)
    LinearLayout mRecordDanmakuView;
    @Bind(R.id.fragment_mc_record_menu)
    View mRecordMenu;

    @Bind(R.id.player_mc_danmaku_board_inner_left_fontsize)
    HackyRadioGroup mDanmakuBoardInnerLeftFontsize;
    @Bind(R.id.player_mc_danmaku_board_inner_left_fontsize_big)
    RadioButton mDanmakuBoardInnerLeftFontsizeBig;
    @Bind(R.id.player_mc_danmaku_board_inner_left_fontsize_small)
    RadioButton mDanmakuBoardInnerLeftFontsizeSmall;
    @Bind(R.id.player_mc_danmaku_board_inner_left_danmakutype)
    HackyRadioGroup mDanmakuBoardInnerLeftDanmakuType;
    @Bind(R.id.player_mc_danmaku_board_inner_left_danmakutype_left)
    RadioButton mDanmakuBoardInnerLeftDanmakuTypeLeft;
    @Bind(R.id.player_mc_danmaku_board_inner_left_danmakutype_center)
    RadioButton mDanmakuBoardInnerLeftDanmakuTypeCenter;
    @Bind(R.id.player_mc_danmaku_board_inner_left_danmakutype_right)
    RadioButton mDanmakuBoardInnerLeftDanmakuTypeRight;

    @Bind(R.id.player_mc_danmaku_board_inner_left_danmakuswitch)
    HackyRadioGroup mDanmakuBoardInnerLeftDanmakuswitch;
    @Bind(R.id.player_mc_danmaku_board_inner_left_danmakuswitch_on)
    RadioButton mDanmakuBoardInnerLeftDanmakuswitchOn;
    @Bind(R.id.player_mc_danmaku_board_inner_left_danmakuswitch_off)
    RadioButton mDanmakuBoardInnerLeftDanmakuswitchOff;

    @Bind(R.id.player_mc_danmaku_board_inner_right_fontcolor)
    HackyRadioGroup mDanmakuBoardInnerRightDanmakuColor;
    @Bind(R.id.player_mc_danmaku_board_inner_left_fontcolor_selected)
    RadioButton mDanmakuBoardInnerLeftDanmakuColorSelected;
    @Bind(R.id.player_mc_danmaku_board_inner_right_fontcolor_white)
    RadioButton mDanmakuBoardInnerRightDanmakuColorWhite;
    @Bind(R.id.player_mc_danmaku_board_inner_right_fontcolor_green)
    RadioButton mDanmakuBoardInnerRightDanmakuColorGreen;
    @Bind(R.id.player_mc_danmaku_board_inner_right_fontcolor_blue)
    RadioButton mDanmakuBoardInnerRightDanmakuColorBlue;
    @Bind(R.id.player_mc_danmaku_board_inner_right_fontcolor_lightblue)
    RadioButton mDanmakuBoardInnerRightDanmakuColorLightblue;
    @Bind(R.id.player_mc_danmaku_board_inner_right_fontcolor_pink)
    RadioButton mDanmakuBoardInnerRightDanmakuColorPink;
    @Bind(R.id.player_mc_danmaku_board_inner_right_fontcolor_purple)
    RadioButton mDanmakuBoardInnerRightDanmakuColorPurple;
    @Bind(R.id.player_mc_danmaku_board_inner_right_fontcolor_red)
    RadioButton mDanmakuBoardInnerRightDanmakuColorRed;
    @Bind(R.id.player_mc_danmaku_board_inner_right_fontcolor_orange)
    RadioButton mDanmakuBoardInnerRightDanmakuColorOrange;
    @Bind(R.id.player_mc_danmaku_board_inner_right_fontcolor_yellow)
    RadioButton mDanmakuBoardInnerRightDanmakuColorYellow;

    @Bind(R.id.player_mc_danmaku_board_inner_slidingmenu)
    SlidingMenu mDanmakuBoardInnerSlidingMenu;
    @Bind(R.id.player_mc_danmaku_board_inner_left)
    View mDanmakuBoardInnerLeft;
    @Bind(R.id.player_mc_danmaku_board_inner_right)
    View mDanmakuBoardInnerRight;

    @Bind(R.id.fragment_mc_info_type)
    TextView mInfoType;
    @Bind(R.id.fragment_mc_info_timer)
    TextView mInfoTimer;
    @Bind(R.id.fragment_mc_info_viewers)
    TextView mInfoViewers;
    @Bind(R.id.fragment_mc_redview_container)
    RelativeLayout mRedViewContainer;

    @Bind(R.id.fragment_mc_viewers_board)
    FrameLayout mViewersBoard;
    @Bind(R.id.fragment_mc_viewers_recycler)
    RecyclerView mViewersRecycler;
    @Bind(R.id.fragment_mc_record_menu_flash)
    CheckBox mRecordFlash;
    @Bind(R.id.fragment_mc_player_danmaku_input)
    EditText mPlayerDanmakuInput;
    @Bind(R.id.fragment_mc_player_danmaku_input_clear)
    View mPlayerDanmakuInputClear;
    @Bind(R.id.fragment_mc_player_danmaku_send)
    ImageButton mPlayerDanmakuSend;
    @Bind(R.id.fragment_mc_player_danmaku_setting_switch)
    CheckBox mPlayerDanmakuSettingSwitch;
    @Bind(R.id.fragment_mc_player_reward)
    CheckBox mPlayerReward;
    @Bind(R.id.fragment_mc_player_board1)
    View mPlayerBoard1;
    @Bind(R.id.fragment_mc_player_board2)
    View mPlayerBoard2;
    @Bind(R.id.fragment_mc_player_board3)
    View mPlayerBoard3;
    @Bind(R.id.fragment_mc_player_board4)
    View mPlayerBoard4;

    @Bind(R.id.fragment_mc_record_countdown_image)
    ImageView mRecordCDImage;
    @Bind(R.id.fragment_mc_record_countdown_board)
    View mRecordCDBoard;
    @Bind(R.id.fragment_mc_liveover)
    View mLiveOverBoard;
    @Bind(R.id.fragment_mc_player_danmaku_board)
    View mMenuBarBoard;

    /**
     * Every mode check goes through the host activity, so this fragment must only be attached to a
     * MediaActivity; the cast in getMediaActivity throws otherwise.
     */
    private boolean isPlayer() {
        return getMediaActivity().isPlayer();
    }

    private MediaActivity getMediaActivity() {
        return (MediaActivity) getActivity();
    }

    /**
     * Read on every call rather than cached, so follow-state changes made by mHandler_dofollow
     * through setFollow are seen by later clicks.
     */
    public LiveInfoRes getLiveInfoRes() {
        return getMediaActivity().getLiveInfoRes();
    }

    public OpenLiveRes getOpenLiveRes() {
        return getMediaActivity().getOpenLiveRes();
    }

    public static MediaControlFragment instance() {
        return new MediaControlFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtils.i("mc onCreateView");
        View view = inflater.inflate(R.layout.fragment_mediacontrol, container, false);
        ButterKnife.bind(this, view);
        initFragment();
        return view;
    }

    private void initFragment() {
        // Asks the window to resize for the soft keyboard, so the root layout changes size when
        // the keyboard opens; the keyboard listener set on the next line reports those changes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置软键盘状态改变监听
        mRoot.setOnKybdsChangeListener(this);

        // Danmaku settings, input, the DanmakuView and the follow/viewer info are set up only for
        // viewers; anchors get them later through socketSuccOpenLive once the socket connects.
        if (isPlayer()) {
            //软键盘回车
            onEditorActionConfirm(mPlayerDanmakuInput);
            initDanmakuSetting();
            initDanmakuInput();
            initDanmakuView("");

            initPlayerInfo();
        }
        // Both measurements run in every mode: red packets can arrive in either mode, and the
        // anchor danmaku cap is read whenever a danmaku arrives in anchor mode.
        initRedView();
        initAnchorDanmakuView();
    }

    /**
     * Tracks whether the soft keyboard is up. It is set by onKeyBoardStateChange and cleared early
     * by hideSoftInput, and it lets a tap on a viewer row close the keyboard instead of opening
     * the info popup.
     */
    private boolean isSoftInputShow = false;

    @Override
    public void onKeyBoardStateChange(int state) {
        switch (state) {
            // The constants come from HackyFrameLayout; any other state value leaves the flag
            // unchanged.
            case HackyFrameLayout.KEYBOARD_STATE_SHOW:
                LogUtils.i("keyboard show");
                isSoftInputShow = true;
                break;
            case HackyFrameLayout.KEYBOARD_STATE_HIDE:
                LogUtils.i("keyboard hide");
                isSoftInputShow = false;
                // Dropping focus when the keyboard goes away lets the input's focus listener fire
                // again the next time the user taps it, and so close the settings board again.
                mPlayerDanmakuInput.clearFocus();
                break;
        }
    }

    private void onEditorActionConfirm(EditText input) {
        // Focus is requested once at setup, so the danmaku input is the focused field when the
        // viewer screen opens.
        input.requestFocus();
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME "send" action posts a danmaku; other editor actions are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendDanmaku();
                }
                // Returning false leaves the action unconsumed, so the system still runs its
                // default handling after sendDanmaku.
                return false;
            }
        });
    }

    /**
     * Restores the saved danmaku settings into the radio groups. The colour group's listener is
     * registered before restoring, while the font-size, type and on/off groups get theirs only
     * after, so restoring those three cannot reach onCheckedChanged.
     */
    private void initDanmakuSetting() {
        mDanmakuBoardInnerRightDanmakuColor.setOnCheckedChangeListener(this);
        // configs holds three numeric strings: font size, danmaku type and colour resource id.
        // parseInt throws NumberFormatException on a non-numeric entry, which is not caught here.
        String[] configs = DanmakuHelper.getDanmakuConfig();
        //font size
        switch (Integer.parseInt(configs[0])) {
            // Only sizes 20 and 30 are mapped; any other stored size leaves both size buttons
            // unchecked.
            case 20:
                mDanmakuBoardInnerLeftFontsizeSmall.setChecked(true);
                break;
            case 30:
                mDanmakuBoardInnerLeftFontsizeBig.setChecked(true);
                break;
        }

        //danmaku type
        switch (Integer.parseInt(configs[1])) {
            // A type that is none of these three constants leaves every type button unchecked.
            case BaseDanmaku.TYPE_FIX_TOP:
                mDanmakuBoardInnerLeftDanmakuTypeCenter.setChecked(true);
                break;
            case BaseDanmaku.TYPE_SCROLL_LR:
                mDanmakuBoardInnerLeftDanmakuTypeRight.setChecked(true);
                break;
            case BaseDanmaku.TYPE_SCROLL_RL:
                mDanmakuBoardInnerLeftDanmakuTypeLeft.setChecked(true);
                break;
        }

        //font color
        switch (Integer.parseInt(configs[2])) {
            // The saved colour is matched against colour resource ids, so the stored value must be
            // the exact R.color id; an unknown id checks no colour button.
            case R.color.danmaku_white:
                mDanmakuBoardInnerRightDanmakuColorWhite.setChecked(true);
                break;
            case R.color.danmaku_yellow:
                mDanmakuBoardInnerRightDanmakuColorYellow.setChecked(true);
                break;
            case R.color.danmaku_orange:
                mDanmakuBoardInnerRightDanmakuColorOrange.setChecked(true);
                break;
            case R.color.danmaku_red:
                mDanmakuBoardInnerRightDanmakuColorRed.setChecked(true);
                break;
            case R.color.danmaku_pink:
                mDanmakuBoardInnerRightDanmakuColorPink.setChecked(true);
                break;
            case R.color.danmaku_purple:
                mDanmakuBoardInnerRightDanmakuColorPurple.setChecked(true);
                break;
            case R.color.danmaku_blue:
                mDanmakuBoardInnerRightDanmakuColorBlue.setChecked(true);
                break;
            case R.color.danmaku_lightblue:
                mDanmakuBoardInnerRightDanmakuColorLightblue.setChecked(true);
                break;
            case R.color.danmaku_green:
                mDanmakuBoardInnerRightDanmakuColorGreen.setChecked(true);
                break;
        }

        mDanmakuBoardInnerLeftFontsize.setOnCheckedChangeListener(this);
        mDanmakuBoardInnerLeftDanmakuType.setOnCheckedChangeListener(this);
        // Danmaku display is switched on at every start, whatever the state was in a previous
        // session; the listener is attached after this call, so the check does not go through
        // onCheckedChanged.
        mDanmakuBoardInnerLeftDanmakuswitchOn.setChecked(true);
        mDanmakuBoardInnerLeftDanmakuswitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(HackyRadioGroup group, int checkedId) {
        // The on/off group only shows or hides the DanmakuView and is not saved. Changes in the
        // other three groups save the checked button ids of all three groups together, so one
        // change rewrites the whole config.
        if (group.getId() == mDanmakuBoardInnerLeftDanmakuswitch.getId()) {
            switchDanmaku(mPlayerDanmakuView, checkedId);
        } else {
            DanmakuHelper.setDanmakuConfig(mDanmakuBoardInnerLeftFontsize.getCheckedRadioButtonId(), mDanmakuBoardInnerLeftDanmakuType.getCheckedRadioButtonId(), mDanmakuBoardInnerRightDanmakuColor.getCheckedRadioButtonId());
            // The swatch next to the colour group takes the background DanmakuHelper maps from the
            // newly checked colour button, so it always shows the current choice.
            if (group.getId() == mDanmakuBoardInnerRightDanmakuColor.getId()) {
                mDanmakuBoardInnerLeftDanmakuColorSelected.setBackgroundResource(DanmakuHelper.getRadioBackgroudById(checkedId));
            }
        }
    }

    private void initDanmakuInput() {
        // Focusing the input while the settings board is open unchecks the settings switch and
        // runs the same close path as a click on that switch, so the board and keyboard never
        // cover the screen together.
        mPlayerDanmakuInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mPlayerDanmakuSettingSwitch.isChecked()) {
                    mPlayerDanmakuSettingSwitch.setChecked(false);
                    switchDanmakuBoardInner(mDanmakuBoardInnerSlidingMenu, mPlayerDanmakuSettingSwitch);
                }
            }
        });

        mPlayerDanmakuInputClear.setVisibility(View.GONE);
        // The clear button shows whenever the input holds at least one character after trimming or
        // reading by StringUtils.getEditText, and hides when it is empty.
        mPlayerDanmakuInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.getEditText(mPlayerDanmakuInput).length() > 0) {
                    mPlayerDanmakuInputClear.setVisibility(View.VISIBLE);
                } else {
                    mPlayerDanmakuInputClear.setVisibility(View.GONE);
                }
            }
        });
        // Pre-fills the input with one entry of the danmaku_list array; the index from
        // AppUtils.generateDanmakuIndex must fall inside that array. This runs after the watcher
        // is added, so the clear button is already visible for the pre-filled text.
        mPlayerDanmakuInput.setText(getResources().getStringArray(R.array.danmaku_list)[AppUtils.generateDanmakuIndex()]);
    }

    /**
     * Used both for the settings switch click and for the focus listener. Opening the board closes
     * the keyboard first; closing it only hides the board.
     */
    private void switchDanmakuBoardInner(View board, CheckBox cb) {
        if (cb.isChecked()) {
            hideSoftInput();
            board.setVisibility(View.VISIBLE);
        } else {
            board.setVisibility(View.GONE);
        }
    }

    private void hideSoftInput() {
        // toggleSoftInput flips the keyboard state, so it is only called when the flag says the
        // keyboard is up; otherwise it would open the keyboard instead of closing it. The flag is
        // cleared at once rather than waiting for the root layout's hide event.
        if (isSoftInputShow) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            isSoftInputShow = false;
        }
    }

    /**
     * Called with an empty string for the viewer view. The global config applies a stroke style of
     * width 3, turns duplicate merging off and allows at most 80 danmaku on screen at once.
     */
    private void initDanmakuView(String json) {
        try {
            DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setMaximumVisibleSizeInScreen(80);

            if (mPlayerDanmakuView != null) {
                mPlayerDanmakuParser = DanmakuHelper.createParser(json);
                // The view starts drawing only in the prepared callback, after prepare has loaded
                // the parser; starting earlier would run before the parser is loaded.
                mPlayerDanmakuView.setCallback(new DrawHandler.Callback() {
                    @Override
                    public void prepared() {
                        mPlayerDanmakuView.start();
                    }

                    @Override
                    public void updateTimer(DanmakuTimer timer) {
                    }
                });
                mPlayerDanmakuView.prepare(mPlayerDanmakuParser);
                mPlayerDanmakuView.showFPS(false);
                mPlayerDanmakuView.enableDanmakuDrawingCache(true);
            }
        } catch (Exception e) {
            LogUtils.e("global quateza error");
        }
    }

    /**
     * Maximum number of rows the anchor danmaku list may hold. It stays 6 until
     * initAnchorDanmakuView measures one row; for example, a 1920 px tall screen with 120 px rows
     * gives 16.
     */
    int ad_max_count = 6;

    /**
     * Inflates one anchor danmaku row off-screen only to measure its height, and sizes the cap
     * from how many such rows fit in the full screen height.
     */
    private void initAnchorDanmakuView() {
        View view = View.inflate(getMediaActivity(), R.layout.view_anchor_danmaku, null);
        int view_h = ViewsUtils.measureViewWH(view).getMeasuredHeight();
        ad_max_count = DensityUtils.getScreenH(getActivity()) / view_h;
        LogUtils.i("ad_max_count:" + ad_max_count);
    }


    /*
     * player mode
     */
    private BaseDanmakuParser mPlayerDanmakuParser;

    /**
     * Runs in viewer mode only. The follow box, the running clock and the audience count come from
     * LiveInfoRes; then the socket connects and the viewer list is built.
     */
    private void initPlayerInfo() {
        // The follow box is disabled when the stream belongs to this user and otherwise shows the
        // stored follow state.
        switchSelected(getLiveInfoRes().isFollow(), mPlayerFollow);
        initPlayerTimer();
        mInfoViewers.setText(ViewerEntity.viewersFormat(getLiveInfoRes().getNum_audience()));
        viewerDoConnect();
        initViewersBoard();
    }

    /**
     * Public so the activity can reconnect after onPause has dropped the socket; it connects in
     * viewer mode (false) with the live's socket token and does nothing if already connected.
     */
    public void viewerDoConnect() {
        if (!SocketHelper.instance().isConnected()) {
            SocketHelper.instance().connect(mHandler_socket, false, getLiveInfoRes().getSocket_token());
        }
    }

    /**
     * Seeds the seconds counter from the live's creation time through TimeUtils.calcTime, then
     * starts the clock at once; the first tick adds one before the first display.
     */
    private void initPlayerTimer() {
        m_time = TimeUtils.calcTime(getLiveInfoRes().getCreate_at());
        mHandler_timer.post(mRun_timer);
    }

    /**
     * Elapsed seconds of the live. It is advanced by both clocks, so it keeps counting while the
     * deputy clock is on screen.
     */
    private long m_time;
    /**
     * Number of anchor-mode danmaku received since the last clock tick. showRecordClock sets it
     * back to zero every second, so at most 30 danmaku per second are added to the anchor list.
     */
    private long m_adcounter;

    /**
     * Both clock runnables repost themselves through this Handler, which is created on the main
     * thread, so they update views on the UI thread.
     */
    Handler mHandler_timer = new Handler();
    /**
     * Each post starts a separate chain that reposts itself every 1000 ms; destoryTimer removes
     * every pending copy of this runnable.
     */
    Runnable mRun_timer = new Runnable() {
        @Override
        public void run() {
            m_time++;
            showRecordClock(m_time);
            mHandler_timer.postDelayed(mRun_timer, 1000);
        }
    };

    private void destoryTimer() {
        mHandler_timer.removeCallbacks(mRun_timer);
    }

    /**
     * Formats seconds as hh:mm:ss with zero padding, e.g. 3725 gives 1 hour, 2 minutes, 5 seconds
     * and shows "01:02:05"; 36000 shows "10:00:00", and at 100 hours or more the hour field simply
     * widens.
     */
    private void showRecordClock(long time) {
        try {
            // Resetting here is what makes the anchor danmaku cap a per-second limit, since this
            // runs once per tick of whichever clock is active.
            m_adcounter = 0;
            long hour, minute, second;
            hour = time / 3600;
            minute = time / 60 % 60;
            second = time % 60;
            String s, m;
            s = second < 10 ? ":0" : ":";
            m = minute < 10 ? ":0" : ":";
            String recordclock = (hour < 10 ? "0" : "") + hour + m + minute + s + second;
            mInfoTimer.setText(recordclock);
            // An anchor sends an official red packet when the clock reads exactly 1800 seconds.
            // The counter rises by one each tick, so this fires once, unless the counter was
            // seeded past that value.
            if (time == 3600 / 2 && getMediaActivity().isAnchor()) {
                SocketHelper.instance().sendOfficialRed();
            }
            // An anchor with a picture-in-picture session open also sends one at exactly 300
            // seconds.
            if (time == 3600 / 12 && getMediaActivity().isAnchor() && getMediaActivity().isOpenPip()) {
                SocketHelper.instance().sendOfficialRed();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives every socket event on the main thread. Each case catches its own exceptions, so one
     * malformed message does not stop later ones from being handled.
     */
    private Handler mHandler_socket = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SocketHelper.ACTION_COMPLETE:
                    LogUtils.i("socket 连接成功");
                    try {
                        // A completed connection means something only in anchor mode, where it
                        // ends the countdown and starts the push; a viewer just starts receiving
                        // messages.
                        if (!isPlayer()) {
                            socketSuccOpenLive(getOpenLiveRes());
                        }
                    } catch (Exception e) {
                        LogUtils.e("global quateza error");
                    }
                    break;
                case SocketHelper.ACTION_CONNECT_ERROR:
                    LogUtils.i("socket 弹幕连接失败");
                    toast("弹幕连接失败");
                    break;
                case SocketHelper.ACTION_MSG_ARRIVE_DANMAKU:
                    LogUtils.i("socket 收到消息 danmaku");
                    try {
                        // Viewers get danmaku drawn on the DanmakuView. Anchors get them added as
                        // rows in mRecordDanmakuView, but only while fewer than 30 arrived in the
                        // current second and the list has room under ad_max_count. Messages over
                        // either limit are counted and dropped, so a busy second is throttled
                        // rather than queued.
                        if (isPlayer()) {
                            DanmakuHelper.loadDanmaku(mPlayerDanmakuView, mPlayerDanmakuParser, (JSONObject) msg.obj);
                        } else {//主播模式
                            if (m_adcounter < 30 && mRecordDanmakuView.getChildCount() < ad_max_count) {
                                LogUtils.i("normal:" + m_adcounter);
                                m_adcounter++;
                                DanmakuHelper.loadAnchorDanmaku(getActivity(), mRecordDanmakuView, (JSONObject) msg.obj);
                            } else {
                                m_adcounter++;
                                LogUtils.i("adcounter::" + m_adcounter);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("global quateza error");
                    }
                    break;
                case SocketHelper.ACTION_MSG_ARRIVE_VISITORS: // 访问人数
                    LogUtils.i("socket 收到消息 visitors");
                    try {
                        // This message carries only a new audience count; the viewer list is not
                        // touched.
                        String viewers = ((JSONObject) msg.obj).getString("num_audience");
                        mInfoViewers.setText(ViewerEntity.viewersFormat(viewers));
                    } catch (Exception e) {
                        LogUtils.e("global quateza error");
                    }
                    break;
                case SocketHelper.ACTION_MSG_ARRIVE_VIEWERS: // 进入直播间的人
                    LogUtils.i("socket 收到消息 viewers");
                    try {
                        // A join or leave message also carries the new audience count, so the
                        // label and the list are updated together.
                        ViewerEntity viewer = ViewerEntity.parse(msg.obj.toString());
                        mInfoViewers.setText(ViewerEntity.viewersFormat(viewer.getNum_audience()));
                        refreshViewersBoard(viewer);
                    } catch (Exception e) {
                        LogUtils.e("global quateza error");
                    }
                    break;
                case SocketHelper.ACTION_MSG_CURR_VIEWERS: // 历史观众
                    try {
                        // The "current" field holds the JSON array of viewers already in the room;
                        // they are appended behind any rows already shown.
                        List<ViewerEntity> viewers = ViewerEntity.parseArr(((JSONObject) msg.obj).getString("current"));
                        addCurrViewers(viewers);
                    } catch (Exception e) {
                        LogUtils.e("global quateza error");
                    }
                    break;
                case SocketHelper.ACTION_MSG_FACETIME_RED:
                    sendRedView(msg.obj);
                    break;
                case SocketHelper.ACTION_MSG_FACETIME_STATUS:
                    refreshStatus(msg.obj);
                    break;
                case SocketHelper.ACTION_MSG_FACETIME_FACETIME:
                    receiveFacetime(msg.obj);
                    break;
                // The anchor accepted this viewer: the toast appears at once, but
                // receiveAnchorTakein opens the picture-in-picture only after a 3 s delay.
                case SocketHelper.ACTION_MSG_FACETIME_TAKEIN_ANCHOR: //主播发起的连麦请求
                    toast("视频会话连接中..", Toast.LENGTH_LONG);
                    receiveAnchorTakein(msg.obj);
                    break;
                case SocketHelper.ACTION_MSG_FACETIME_TAKEIN_VIEWER: //观众的连麦请求
                    receiveViewerTakein(msg.obj);
                    break;
                case SocketHelper.ACTION_MSG_FACETIME_REJECT:
                    toast("主播拒绝了你的连麦请求..请稍候再试", Toast.LENGTH_LONG);
                    break;
                case SocketHelper.ACTION_MSG_ANCHOR_TAKIN_FAIL:
                    toast("连麦请求已取消");
                    break;
                // The anchor ended the session from the anchor side (sendGetout) and the deputy
                // ended it from the deputy side (sendByebye); both end the same way through
                // finishPip.
                case SocketHelper.ACTION_MSG_FACETIME_GETOUT:
                    toast("主播断开连麦", Toast.LENGTH_LONG);
                    finishPip();
                    break;
                case SocketHelper.ACTION_MSG_FACETIME_BYEBYE:
                    toast("副主播断开连麦", Toast.LENGTH_LONG);
                    finishPip();
                    break;
                case SocketHelper.ACTION_LIVE_OVER:
                    LogUtils.i("live over");
                    receiveLiveOver();
                    break;
                case SocketHelper.ACTION_LIVE_TAPPED:
                    LogUtils.i("live tapped");
                    toast("直播被掐断");
                    break;
                case SocketHelper.ACTION_MSG_FACETIME_WAIT:
                    toast("排队中..请稍候再试");
                    break;
            }
        }
    };

    /**
     * Login id of the viewer currently in a facetime session with the anchor. It is set by the two
     * take-in messages, cleared to an empty string by finishPip, and compared with the current
     * user by isDeputy.
     */
    private String deputy_loginid;

    private boolean isDeputy() {
        return mAppContext.isSelf(deputy_loginid);
    }

    /**
     * Only viewers react. Status "0" re-enables the request button for everyone, "1" locks it as
     * selected only on the device of the viewer who got connected, and "2" disables it for
     * everyone; other status values change nothing.
     */
    private void refreshStatus(Object obj) {
        try {
            if (!getMediaActivity().isAnchor()) {
                JSONObject jsonObj = (JSONObject) obj;
                String loginid = jsonObj.getString("loginid");
                String facestatus = jsonObj.getString("facestatus");//0:开; 1:已连一个;2:不接受
                switch (facestatus) {
                    case "0":
                        mPlayerFacetime.setEnabled(true);
                        mPlayerFacetime.setSelected(false);
                        break;
                    case "1":
                        if (mAppContext.isSelf(loginid)) {
                            mPlayerFacetime.setEnabled(false);
                            mPlayerFacetime.setSelected(true);
                        }
                        break;
                    case "2":
                        mPlayerFacetime.setEnabled(false);
                        mPlayerFacetime.setSelected(false);
                        break;
                }
            }
        } catch (Exception e) {
            LogUtils.e("global quateza error");
        }
    }

    /**
     * Maps the anchor-side facetime states onto the checkbox: "0" enabled and unselected means
     * open, "3" enabled and selected means closed. Any other status leaves the box unchanged.
     */
    private void setCbStatus(String status, CheckBox cb) {
        switch (status) {
            case "0":
                cb.setEnabled(true);
                cb.setSelected(false);
                break;
            case "3":
                cb.setEnabled(true);
                cb.setSelected(true);
                break;
        }
    }

    @Bind(R.id.fragment_mc_player_facetime_anchor)
    CheckBox mAnchorFacetime;

    /**
     * The selected state, not the checked state, carries the open/closed flag, and each click
     * flips it between the two states setCbStatus knows.
     */
    private void switchAnchorFacetime(CheckBox cb) {
        if (cb.isSelected()) { //开
            setCbStatus("0", cb);
            toast("已开启连麦功能");
        } else {
            setCbStatus("3", cb);
            toast("已关闭连麦功能");
        }
    }

    /**
     * Requests are accepted only while the anchor's box is enabled and not selected, i.e. in
     * status "0".
     */
    private boolean isAnchorFacetimeOpen() {
        return !mAnchorFacetime.isSelected() && mAnchorFacetime.isEnabled();
    }

    /**
     * Handles a viewer's facetime request on the anchor side. With facetime closed the request is
     * rejected at once with no prompt; otherwise a popup offers reject or accept, and each button
     * finds its own popup through its view tag so it can dismiss it.
     */
    private void receiveFacetime(Object obj) {
        try {
            JSONObject jsonObj = (JSONObject) obj;
            final String loginid = jsonObj.getString("loginid");
            final String loginname = jsonObj.getString("loginname");
            final String avatar = jsonObj.getString("avatar");
            if (!isAnchorFacetimeOpen()) {
                SocketHelper.instance().sendReject(loginid);
            } else {
                DialogHelper.initFacetimePop(getActivity(), avatar, loginname, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocketHelper.instance().sendReject(loginid);
                        ((PopupWindow) v.getTag()).dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SocketHelper.instance().sendTakein(loginid);
                        ((PopupWindow) v.getTag()).dismiss();
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.e("global quateza error");
        }
    }

    /**
     * Stores the accepted viewer as deputy before opening the picture-in-picture, so isDeputy and
     * the close paths see the session. The 3 s delay gives the deputy's stream time to start
     * before pulling it.
     */
    private void receiveAnchorTakein(Object obj) {
        try {
            JSONObject jsonObj = (JSONObject) obj;
            deputy_loginid = jsonObj.getString("loginid");
            final String loginname = jsonObj.getString("loginname");
            final String avatar = jsonObj.getString("avatar");
            final String nopvr_pull_url = jsonObj.getString("nopvr_pull_url");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    getMediaActivity().openPip(nopvr_pull_url, avatar, loginname);
                }
            }, 3000);
        } catch (Exception e) {
            LogUtils.e("global quateza error");
        }
    }

    /**
     * Sent to everyone in the room when a viewer is taken in. The viewer who matches
     * deputy_loginid switches to the recording layout and starts pushing to the push URL; every
     * other client pulls the deputy's stream as a picture-in-picture after 3 s.
     */
    private void receiveViewerTakein(Object obj) {
        try {
            JSONObject jsonObj = (JSONObject) obj;
            deputy_loginid = jsonObj.getString("loginid");
            final String host_loginname = jsonObj.getString("host_loginname");
            final String host_avatar = jsonObj.getString("host_avatar");
            final String audi_loginname = jsonObj.getString("audi_loginname");
            final String audi_avatar = jsonObj.getString("audi_avatar");
            final String nopvr_pull_url = jsonObj.getString("nopvr_pull_url");
            final String nopvr_push_url = jsonObj.getString("nopvr_push_url");

            // deputy_loginid is written just above, so this check compares against the id from
            // this very message.
            if (isDeputy()) {
                toast("主播接收了你的连麦请求..线路连接中", Toast.LENGTH_LONG);
                switchFacetimeView(false);
                getMediaActivity().openFacetime(nopvr_push_url, host_avatar, host_loginname);
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getMediaActivity().openPip(nopvr_pull_url, audi_avatar, audi_loginname);
                    }
                }, 3000);
            }
        } catch (Exception e) {
            LogUtils.e("global quateza error");
        }
    }

    /**
     * Ends any facetime session first, then replaces the viewer UI with the live-over board and
     * stops the clock. The visible live-over board is what onCloseClick later checks to exit
     * without asking.
     */
    private void receiveLiveOver() {
        try {
            finishPip();
            AppUtils.switchBoardState(mLiveOverBoard, View.VISIBLE);
            AppUtils.switchBoardState(mMenuBarBoard, View.GONE);
            AppUtils.switchBoardState(mViewersBoard, View.GONE);
            AppUtils.switchBoardState(mPlayerDanmakuView, View.GONE);
            destoryTimer();
        } catch (Exception e) {
            LogUtils.e("global quateza error");
        }
    }

    /*
     * viewers recycler
     */
    private ViewersAdapter mViewersAdapter;
    /**
     * Backing list shared with ViewersAdapter; it is rebuilt in initViewersBoard, which runs once
     * per mode start.
     */
    private List<ViewerEntity> mViewers;

    private void initViewersBoard() {
        AnimHelper.setLayoutTransition(mViewersBoard, 0);
        try {
            // The third argument reverses the layout, so position 0 is drawn at the bottom and
            // viewers inserted at position 0 appear at the bottom edge.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
            mViewersRecycler.setItemAnimator(new DefaultItemAnimator());
            mViewersRecycler.getItemAnimator().setAddDuration(500);
            mViewersRecycler.getItemAnimator().setRemoveDuration(500);
            mViewersRecycler.setLayoutManager(layoutManager);
            mViewers = new ArrayList<>();
            mViewersAdapter = new ViewersAdapter(getActivity(), mViewers);
            mViewersAdapter.setOnViewersItemClickListener(new OnViewersItemClickListener() {
                @Override
                public boolean OnItemClick(String loginid) {
                    boolean isTouchActivity;
                    // While the keyboard is up, the first tap on a viewer only closes it and
                    // returns true; a later tap fetches the viewer's profile.
                    if (isSoftInputShow) {//如果软键盘显示
                        hideSoftInput();
                        isTouchActivity = true;
                    } else {
                        showViewerInfoPop(loginid);
                        isTouchActivity = false;
                    }
                    return isTouchActivity;
                }
            });
            mViewersRecycler.setAdapter(mViewersAdapter);
        } catch (Exception e) {
            LogUtils.e("global quateza error");
        }
    }

    private PopupWindow mViewerInfoPop;

    /**
     * Only starts the profile request; the popup is built in mHandler_pinfo when the result
     * arrives.
     */
    private void showViewerInfoPop(String loginid) {
        UserHelper.instance().getPinfo(mHandler_pinfo, loginid);
    }

    private void hideViewerInfoPop() {
        DialogHelper.dismissPop(mViewerInfoPop);
    }

    /**
     * Viewers who enter are inserted at the front (drawn at the bottom because of the reversed
     * layout); viewers who leave are removed through ViewersAdapter.remove.
     */
    private void refreshViewersBoard(ViewerEntity viewer) {
        if (viewer.isEnter()) {
            mViewersAdapter.add(viewer, 0); // 0 表示位置
        } else {
            mViewersAdapter.remove(viewer);
        }
    }

    private void addCurrViewers(List<ViewerEntity> viewers) {
        mViewersAdapter.addAll(viewers);
    }

    private void clearViewers() {
        mViewersAdapter.clearAll();
    }

    /**
     * Shows or hides the danmaku layer from a checkbox state.
     */
    private void switchDanmaku(IDanmakuView dv, CheckBox cb) {
        if (cb.isChecked()) {
            dv.show();
        } else {
            dv.hide();
        }
    }

    /**
     * Only the "on" button of the switch group shows danmaku; any other checked id, including
     * none, hides the layer.
     */
    private void switchDanmaku(IDanmakuView dv, int checkedId) {
        if (checkedId == R.id.player_mc_danmaku_board_inner_left_danmakuswitch_on) {
            dv.show();
        } else {
            dv.hide();
        }
    }

    /**
     * All bound button clicks arrive here. Some ids belong to the anchor controls and some to the
     * viewer controls, and a click runs only for views present in the inflated layout.
     */
    @OnClick({R.id.player_mc_danmaku_board_inner_left_arrow, R.id.fragment_mc_record_menu_danmaku_switch, R.id.fragment_mc_record_menu_flash, R.id.fragment_mc_record_menu_camera, R.id.fragment_mc_player_menu_more, R.id.fragment_mc_close, R.id.fragment_mc_info_viewers, R.id.fragment_mc_player_facetime, R.id.fragment_mc_player_follow, R.id.fragment_mc_player_danmaku_input_clear, R.id.fragment_mc_player_danmaku_send, R.id.fragment_mc_player_reward, R.id.fragment_mc_player_danmaku_setting_switch, R.id.fragment_mc_player_facetime_anchor})
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.player_mc_danmaku_board_inner_left_arrow:
                mDanmakuBoardInnerSlidingMenu.toggle();
                break;
            case R.id.fragment_mc_record_menu_danmaku_switch:
                AppUtils.switchBoardState(mRecordDanmakuView);
                break;
            case R.id.fragment_mc_record_menu_flash:
                // The flash CheckBox has already flipped when the click arrives, so isChecked is
                // the new torch state.
                toggleTorch(((CheckBox) v).isChecked());
                break;
            case R.id.fragment_mc_record_menu_camera:
                toggleCamera();
                break;
            case R.id.fragment_mc_player_menu_more:
                // The "more" popup is kept so onComplete can dismiss it after a successful share.
                mMorePop = DialogHelper.initPlayerMorePop(getActivity(), this);
                break;
            case R.id.fragment_mc_close:
                onCloseClick();
                break;
            case R.id.fragment_mc_info_viewers:
                AppUtils.switchBoardState(mViewersRecycler);
                break;
            case R.id.fragment_mc_player_facetime:
                SocketHelper.instance().sendFacetime();
                break;
            case R.id.fragment_mc_player_follow:
                // The current follow state and the clicked view go with the request;
                // mHandler_dofollow gets the view back as msg.obj to update it.
                UserHelper.instance().doFollow(mHandler_dofollow, getLiveInfoRes().getLoginid(), getLiveInfoRes().isFollow(), v);
                break;
            case R.id.fragment_mc_player_danmaku_input_clear:
                mPlayerDanmakuInput.setText("");
                break;
            case R.id.fragment_mc_player_danmaku_send:
                sendDanmaku();
                break;
            case R.id.fragment_mc_player_reward:
                showRewardPop();
                break;
            case R.id.fragment_mc_player_danmaku_setting_switch:
                switchDanmakuBoardInner(mDanmakuBoardInnerSlidingMenu, (CheckBox) v);
                break;
            case R.id.fragment_mc_player_facetime_anchor:
                switchAnchorFacetime((CheckBox) v);
                break;
        }
    }

    /**
     * Blank input is ignored. The danmaku is drawn on this device's own view first, and the object
     * DanmakuHelper returns is then sent through the socket with the user, live id and live start
     * time. The input is not cleared afterwards.
     */
    private void sendDanmaku() {
        if (!TextUtils.isEmpty(StringUtils.getEditText(mPlayerDanmakuInput))) {
            BaseDanmaku danmaku = DanmakuHelper.addDanmaku(mPlayerDanmakuView, mPlayerDanmakuParser, StringUtils.getEditText(mPlayerDanmakuInput));
            SocketHelper.instance().sendDanmaku(danmaku, mAppContext.getLoginid(), getLiveInfoRes().getLiveid(), getLiveInfoRes().getCreate_at());
        }
    }

    /**
     * On the user's own stream the box is only disabled, and its selected state is not changed.
     */
    private void switchSelected(boolean isAtten, CheckBox cb) {
        if (getLiveInfoRes().isSelf()) {
            cb.setEnabled(false);
        } else {
            cb.setSelected(isAtten);
        }
    }

    /**
     * Disconnecting and stopping the clock may throw if they were never started; finish runs in
     * finally, so the activity always closes.
     */
    public void finishMedia() {
        try {
            SocketHelper.instance().disconnect();
            destoryTimer();
        } catch (Exception e) {
        } finally {
            getActivity().finish();
        }
    }

    /**
     * A deputy restores the viewer layout, stops pushing and goes back to the main clock; anchors
     * and other viewers only close the picture-in-picture view. The deputy id is cleared
     * afterwards in both cases.
     */
    public void finishPip() {
        if (isDeputy()) {
            switchFacetimeView(true);
            getMediaActivity().closeFacetime();
            destoryTimerDeputy();
        } else {
            getMediaActivity().closePip();
        }
        deputy_loginid = "";
    }

    /**
     * Exit rules: during a facetime session the anchor and the deputy are asked to end the
     * session, not to leave, while other viewers leave at once. Without a session, a finished live
     * closes at once; otherwise a confirmation popup comes first.
     */
    public void onCloseClick() {
        if (getMediaActivity().isOpenPip()) {
            if (getMediaActivity().isAnchor()) {
                DialogHelper.initCommPop(getActivity(), "是否结束此次连麦？", "结束", "再连一会", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissPop((PopupWindow) v.getTag());
                        SocketHelper.instance().sendGetout(deputy_loginid);
                    }
                });
            } else if (isDeputy()) {
                DialogHelper.initCommPop(getActivity(), "是否结束此次连麦？", "结束", "再连一会", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissPop((PopupWindow) v.getTag());
                        SocketHelper.instance().sendByebye();
                    }
                });
            } else {
                finishMedia();
            }
        } else {
            if (mLiveOverBoard.getVisibility() == View.VISIBLE) {
                finishMedia();
            } else {
                DialogHelper.initCommPop(getActivity(), "陛下真的要抛弃伦家么？(T﹏T)", "下次咯", "再待一会", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissPop((PopupWindow) v.getTag());
                        finishMedia();
                    }
                });
            }
        }
    }

    /**
     * true restores the viewer layout, reopening the danmaku settings board only if its switch is
     * still checked; false hides the viewer boards and danmaku and shows the recording menu and
     * anchor danmaku list. board4 is shown only for the anchor in the recording layout, and a
     * deputy never sees it.
     */
    private void switchFacetimeView(boolean toPlayer) {
        if (toPlayer) {
            AppUtils.switchBoardState(mPlayerBoard1, View.VISIBLE);
            AppUtils.switchBoardState(mPlayerBoard2, View.VISIBLE);
            AppUtils.switchBoardState(mPlayerBoard3, View.VISIBLE);
            AppUtils.switchBoardState(mPlayerBoard4, View.GONE);
            if (mPlayerDanmakuSettingSwitch.isChecked()) {
                AppUtils.switchBoardState(mDanmakuBoardInnerSlidingMenu, View.VISIBLE);
            }
            AppUtils.switchBoardState(mPlayerMenu, View.VISIBLE);
            AppUtils.switchBoardState(mPlayerDanmakuView, View.VISIBLE);
            AppUtils.switchBoardState(mRecordMenu, View.GONE);
            AppUtils.switchBoardState(mRecordDanmakuView, View.GONE);
        } else {
            AppUtils.switchBoardState(mPlayerBoard1, View.GONE);
            AppUtils.switchBoardState(mPlayerBoard2, View.GONE);
            AppUtils.switchBoardState(mPlayerBoard3, View.GONE);
            if (getMediaActivity().isAnchor()) {
                AppUtils.switchBoardState(mPlayerBoard4, View.VISIBLE);
            }
            AppUtils.switchBoardState(mDanmakuBoardInnerSlidingMenu, View.GONE);
            AppUtils.switchBoardState(mPlayerDanmakuView, View.GONE);
            AppUtils.switchBoardState(mPlayerMenu, View.GONE);
            AppUtils.switchBoardState(mRecordDanmakuView, View.VISIBLE);
            AppUtils.switchBoardState(mRecordMenu, View.VISIBLE);
        }
    }

    private PopupWindow mMorePop;
    private PopupWindow mReportPop;
    private PopupWindow mInBlackPop;
    private PopupWindow mRewardPop;

    /**
     * Handles clicks from the popups built with this fragment as listener: share targets, report
     * and block, reward channels and the viewer-info buttons. The viewer-info buttons carry the
     * target login id in their tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_player_more_share_qq:
                ShareEntity qq = new ShareEntity();
                qq.setTitle(getShareTitle());
                qq.setText(getShareText(getLiveInfoRes().getHostname(), getLiveInfoRes().getLivename()));
                qq.setUrl(getShareUrl(getLiveInfoRes().getLiveid()));
                ShareSDKHelper.shareQQ(this, qq);
                break;

            // This share target is sent with an empty title; the others reuse getShareTitle.
            case R.id.pop_player_more_share_wechat:
                ShareEntity wechatF = new ShareEntity();
                wechatF.setTitle("");
                wechatF.setText(getShareText(getLiveInfoRes().getHostname(), getLiveInfoRes().getLivename()));
                wechatF.setUrl(getShareUrl(getLiveInfoRes().getLiveid()));
                ShareSDKHelper.shareWechatFriends(this, wechatF);
                break;

            case R.id.pop_player_more_share_wechat_friend:
                ShareEntity wechat = new ShareEntity();
                wechat.setTitle(getShareTitle());
                wechat.setText(getShareText(getLiveInfoRes().getHostname(), getLiveInfoRes().getLivename()));
                wechat.setUrl(getShareUrl(getLiveInfoRes().getLiveid()));
                ShareSDKHelper.shareWechatMoments(this, wechat);
                break;

            // This target takes a single text, so the title, description and URL are joined into
            // it.
            case R.id.pop_player_more_share_sina:
                ShareEntity sina = new ShareEntity();
                sina.setText(getShareTitle() + "," + getShareText(getLiveInfoRes().getHostname(), getLiveInfoRes().getLivename()) + getShareUrl(getLiveInfoRes().getLiveid()));
                ShareSDKHelper.shareSina(this, sina);
                break;

            case R.id.pop_player_more_menu_report:
                showReportPop(getLiveInfoRes().getLoginid());
                break;
            case R.id.pop_player_more_menu_hide:
                showInBlackPop(getLiveInfoRes().getLoginid());
                break;
            // The channel is stored on the button's tag before reward reads it back from the same
            // view, along with the amount and greeting fields that popup set as tags.
            case R.id.pop_reward_alipay:
                v.setTag(R.id.tag_pop_reward_channel, "alipay");
                reward(v);
                break;
            case R.id.pop_reward_wechatpay:
                v.setTag(R.id.tag_pop_reward_channel, "wx");
                reward(v);
                break;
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
                // The current follow state is read from the button tag, which
                // mHandler_doatten_viewers rewrites after every success, so the next tap sends the
                // updated state.
                UserHelper.instance().doFollow(mHandler_doatten_viewers, (String) v.getTag(R.id.tag_viewers_loginid), (boolean) v.getTag(R.id.tag_viewers_isatten), v);
                break;
        }
    }

    /**
     * The confirm button carries the target login id in its tag; the popup is kept so
     * hideReportPop can dismiss it after success.
     */
    private void showReportPop(String loginid) {
        mReportPop = DialogHelper.initReportPop(getActivity(), loginid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHelper.instance().report(mHandler_report, (String) v.getTag(R.id.tag_viewers_loginid));
            }
        });
    }

    /**
     * Blocking reuses mHandler_report, so it has the same loading, toast and dismiss behaviour as
     * reporting.
     */
    private void showInBlackPop(String loginid) {
        mInBlackPop = DialogHelper.initInBlackPop(getActivity(), loginid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHelper.instance().inBlack(mHandler_report, (String) v.getTag(R.id.tag_viewers_loginid));
            }
        });
    }

    private void showRewardPop() {
        mRewardPop = DialogHelper.initRewardPop(getActivity(), this);
    }

    /**
     * Dismisses both the report and block popups, because mHandler_report serves both actions and
     * cannot tell which one finished.
     */
    private void hideReportPop() {
        DialogHelper.dismissPop(mReportPop);
        DialogHelper.dismissPop(mInBlackPop);
    }

    private void hideRewardPop() {
        DialogHelper.dismissPop(mRewardPop);
    }

    /**
     * On success msg.obj is the payment payload string, which goes to MediaActivity.initPayment
     * before the reward popup closes. A payment-fail return code is handled like a transport
     * error.
     */
    private Handler mHandler_reward = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_PAY_FAIL:
                    hidePopLoading();
                    toast("支付失败");
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    LogUtils.i((String) msg.obj);
                    getMediaActivity().initPayment((String) msg.obj);
                    hideRewardPop();
                    break;
            }
        }
    };

    /**
     * On success the viewer-info popup is built from the PinfoRes result and kept so
     * hideViewerInfoPop can dismiss it.
     */
    private Handler mHandler_pinfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    mViewerInfoPop = DialogHelper.initViewersPop(getActivity(), false, MediaControlFragment.this, (PinfoRes) msg.obj);
                    break;
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    break;
            }
        }
    };

    /**
     * Follow results for a viewer in the info popup: msg.obj is the button that was tapped. Its
     * tag and appearance are set to the returned state, so a repeat tap toggles correctly.
     */
    private Handler mHandler_doatten_viewers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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

    /**
     * Follow results for the live's host: the new state is written back into LiveInfoRes first, so
     * the next click on the follow box sends the updated state.
     */
    private Handler mHandler_dofollow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_FOLLOWSELF_ERROR:
                case HttpHelper.RETURNCODE_DEFOLLOW_ERROR:
                    hidePopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    boolean isAtten = UserHelper.instance().getIsAttenFromBundle(msg.getData());
                    getLiveInfoRes().setFollow(isAtten);
                    switchSelected(isAtten, (CheckBox) msg.obj);
                    toast("操作成功");
                    break;
            }
        }
    };

    /**
     * Only success closes the report and block popups; on error they stay open so the user can
     * retry.
     */
    private Handler mHandler_report = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_START:
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_ERROR:
                    hidePopLoading();
                    toast("操作失败");
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    hideReportPop();
                    hidePopLoading();
                    toast("操作成功");
                    break;
            }
        }
    };

    private String getShareUrl(String liveid) {
        return "http://www.share-site.example/h5/shipin/" + liveid;
    }

    private String getShareTitle() {
        return "＃呆毛TV＃只为二次元";
    }

    /**
     * Builds the share sentence from the host's nickname and the live title.
     */
    private String getShareText(String nickname, String livename) {
        return "我正在看“" + nickname + "”直播的“" + livename + "”，快来围观吧～！";
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        LogUtils.i("onComplete");
        toast("分享成功");
        DialogHelper.dismissPop(mMorePop);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        toast("分享出错");
        LogUtils.i("onError");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        toast("分享取消");
        LogUtils.i("onCancel");
    }

    /**
     * The amount field is required; the greeting field is read with a default text passed in. The
     * amount is converted by StringUtils.fromYuanToFenInt, and the same value and greeting are
     * saved locally before the reward request is sent to the host's login id.
     */
    private void reward(View v) {
        String channel = (String) v.getTag(R.id.tag_pop_reward_channel);
        String amount = StringUtils.getEditText((EditText) v.getTag(R.id.tag_pop_reward_amount));
        String greetings = StringUtils.getEditText((EditText) v.getTag(R.id.tag_pop_reward_greetings), "新春快乐,大吉大利");
        if (TextUtils.isEmpty(amount)) {
            toast("金额不能为空");
        } else {
            int fen = StringUtils.fromYuanToFenInt(amount);
            LogUtils.i("---" + fen + "---" + channel + "---" + greetings);
            mAppContext.saveRedInfo(fen, greetings);
            UserHelper.instance().reward(mHandler_reward, fen, channel, greetings, getLiveInfoRes().getLoginid());
        }
    }

    /**
     * Reaches the camera through the activity's anchor fragment, so camera actions only work while
     * that fragment exists and holds a camera view.
     */
    private PowerSmartCameraView getCameraView() {
        return getMediaActivity().getAnchorFragment().getCameraView();
    }

    private void toggleTorch(boolean isOpen) {
        getCameraView().torchClicked(isOpen);
    }

    /**
     * With the front camera on, flash is disabled. Otherwise the torch is forced off before the
     * box is enabled again.
     */
    private void toggleCamera() {
        getCameraView().switchCamera();
        // switchCamera runs first, so the type read here is the camera now in use.
        if (getCameraView().getM_cameraType() == PowerSmartCameraView.CAMERA_ID_FRONT) {
            mRecordFlash.setEnabled(false);
        } else {
            mRecordFlash.setChecked(false);
            toggleTorch(false);
            mRecordFlash.setEnabled(true);
        }
    }

    /**
     * Connects in anchor mode (true) with the token from the open-live result; with no result no
     * connection is made, and the live never leaves the countdown board.
     */
    private void initLive(OpenLiveRes res) {
        if (res != null) {
            SocketHelper.instance().connect(mHandler_socket, true, res.getSocket_token());
        }
    }

    /*
     * countdown
     */
    private int[] animres;
    /**
     * Scale animation replayed on each countdown image; it is loaded in startCountDown, so
     * scaleSmall must not run before that.
     */
    private Animation animation;

    /**
     * Anchor entry point. It loads the five countdown images and the animation, swaps the main
     * board for the countdown board and sends the first tick; the socket connects only after the
     * last image.
     */
    public void startCountDown() {

        animres = new int[]{R.mipmap.ic_anchor_countdown_1, R.mipmap.ic_anchor_countdown_2, R.mipmap.ic_anchor_countdown_3, R.mipmap.ic_anchor_countdown_4, R.mipmap.ic_anchor_countdown_5};
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_countdown_scale);

        AppUtils.switchBoardState(mTotalViewBoard, View.GONE);
        AppUtils.switchBoardState(mRecordCDBoard, View.VISIBLE);
        mHandler_countdown.sendEmptyMessage(0);
    }

    /**
     * reset rewinds the shared Animation so it plays again from the start on each tick.
     */
    public void scaleSmall() {
        animation.reset();
        mRecordCDImage.startAnimation(animation);
    }

    /**
     * Countdown step, starting at 5 and lowered by getCount on each tick until it reaches 0.
     */
    private int count = 5;
    private boolean isCanCD = true;

    /**
     * Decrements the step and returns it as an index into animres; a value outside 0..5 becomes
     * -1.
     */
    private int getCount() {
        count--;
        if (count < 0 || count > 5) {
            count = -1;
        }
        return count;
    }

    /**
     * Each message 0 shows the next image and schedules another in 1000 ms. Starting from 5,
     * getCount returns 4, 3, 2, 1, 0, so animres[4] down to animres[0] are shown; the tick after
     * that finds count at 0, hides the image and connects the socket.
     */
    Handler mHandler_countdown = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //如果不能再执行cd动画则不再继续执行
            if (isCanCD) {
                // Only message 0 drives the countdown; other what values are ignored.
                if (msg.what == 0) {
                    if (count == 0) {
                        mRecordCDImage.setVisibility(View.GONE);
                        //连接socket
                        initLive(getOpenLiveRes());
                    } else {
                        // 4 3 2 1 0
                        mRecordCDImage.setImageResource(animres[getCount()]);
                        // The next tick is scheduled before the animation starts, so the
                        // one-second rhythm does not depend on the animation length.
                        mHandler_countdown.sendEmptyMessageDelayed(0, 1000);
                        scaleSmall();
                    }
                }
            }
        }
    };

    /**
     * Runs when the anchor's socket connects. The encoder gets the push URL before recording
     * starts, the clock starts together with recording, and the viewer list is built here because
     * the anchor never runs initPlayerInfo.
     */
    private void socketSuccOpenLive(OpenLiveRes res) {
        if (res != null) {
            AppUtils.switchBoardState(mRecordCDBoard, View.GONE);
            switchFacetimeView(false);
            AppUtils.switchBoardState(mTotalViewBoard, View.VISIBLE);
            getCameraView().initEncoderParams(getActivity(), res.getPush_stream());
            startRecording();
            initViewersBoard();
        } else {
            toast("开启直播失败");
        }
    }

    /**
     * Called when this viewer becomes the deputy: it points the encoder at the facetime push URL
     * and starts recording, then swaps the main clock for the deputy clock.
     */
    public void startFacetimeRecord(String pushurl) {
        LogUtils.i(pushurl);
        getCameraView().initEncoderParams(getActivity(), pushurl);
        getMediaActivity().getAnchorFragment().startRecording();

        destoryTimer();
        mHandler_timer.post(mRun_timer_deputy);
    }

    /**
     * Advances both counters but shows only the deputy's, so the label shows session length while
     * the live's elapsed time keeps counting for when the main clock resumes.
     */
    Runnable mRun_timer_deputy = new Runnable() {
        @Override
        public void run() {
            m_time++;
            m_time_deputy++;
            showRecordClock(m_time_deputy);
            mHandler_timer.postDelayed(mRun_timer_deputy, 1000);
        }
    };
    /**
     * Seconds since this user's facetime push started, reset to 0 when the session ends.
     */
    private long m_time_deputy;

    /**
     * For example, if the main clock read 600 when the session began and it lasted 90 s, the
     * deputy clock showed 00:01:30 and the main clock resumes from 690.
     */
    private void destoryTimerDeputy() {
        mHandler_timer.removeCallbacks(mRun_timer_deputy);
        m_time_deputy = 0;
        mHandler_timer.post(mRun_timer);
    }

    private void startRecording() {
        getMediaActivity().getAnchorFragment().startRecording();
        mHandler_timer.post(mRun_timer);
    }

    /*
     * player lifecycle
     */
    @Override
    public void onPause() {
        // Leaving the screen drops the socket, empties the viewer list, ends any facetime session
        // and resets the request button to open; a return must reconnect through viewerDoConnect.
        super.onPause();
        try {
            LogUtils.i("mc onPause");
            SocketHelper.instance().disconnect();
            clearViewers();
            finishPip();
            setCbStatus("0", mPlayerFacetime);
        } catch (Exception e) {
            LogUtils.i("global quateza error");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("mc onStop");
    }

    /*
     * red view
     */
    private int redviewHeight;
    /**
     * Screen width, used as the start position handed to each NormalRed.
     */
    private int sWidth;
    private int sHeight;
    /**
     * Number of red-packet lanes stacked down the screen, e.g. 1920 px of screen height with 160
     * px packets gives 12.
     */
    private int redview_count;

    /**
     * Measures one red-packet view off-screen and divides the screen height into lanes of that
     * height, marking every lane free in normalPosition.
     */
    private void initRedView() {
        View view = View.inflate(getMediaActivity(), R.layout.view_wallet_red, null);
        redviewHeight = ViewsUtils.measureViewWH(view).getMeasuredHeight();
        sWidth = DensityUtils.getScreenW(getActivity());
        sHeight = DensityUtils.getScreenH(getActivity());
        redview_count = sHeight / redviewHeight;
        for (int i = 0; i < redview_count; i++) {
            normalPosition.put(i, false);
        }
    }

    /**
     * Shows an incoming red packet as a view that crosses the screen in the first free lane. The
     * amount is converted from fen to yuan and also added to the cached wallet balance. If every
     * lane is taken, the view is built but never added.
     */
    private void sendRedView(Object obj) {
        try {
            JSONObject jsonObj = (JSONObject) obj;

            final View view = View.inflate(getMediaActivity(), R.layout.view_wallet_red, null);
            String yuan = StringUtils.fromFenToYuan(jsonObj.getString("pay_amount"));
            refreshCash(yuan);
            TextView text = ButterKnife.findById(view, R.id.view_wallet_red_yuan);
            text.setText(yuan);
            text = ButterKnife.findById(view, R.id.view_wallet_red_nickname);
            text.setText("@" + jsonObj.getString("loginname"));
            text = ButterKnife.findById(view, R.id.view_wallet_red_greetings);
            text.setText(jsonObj.getString("body"));

            LogUtils.i("sw:" + sWidth + "," + redviewHeight + "," + ViewsUtils.measureViewWH(view).getMeasuredWidth() + ",," + redview_count);

            // The passed values are the screen width and the negative width of the packet view,
            // i.e. from just off the right edge to just past the left edge.
            final NormalRed danmu = new NormalRed(getMediaActivity(), sWidth, -ViewsUtils.measureViewWH(view).getMeasuredWidth());
            danmu.addView(view);
            danmu.setOnAnimationEndListener(new NormalRed.OnAnimationEndListener() {
                @Override
                public void clearPosition() {
                    // The lane is freed through clearPosition, a callback separate from
                    // animationEnd, so a new packet may take it before this one has left the
                    // screen.
                    normalPosition.put(danmu.getPosition(), false);
                }

                @Override
                public void animationEnd() {
                    mRedViewContainer.removeView(danmu);
                }
            });
            for (int i = 0; i < redview_count; i++) {
                if (!normalPosition.get(i)) {
                    danmu.setPosition(i);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, redviewHeight);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    // The lane index sets the top margin, e.g. lane 2 with 160 px packets sits 320
                    // px from the top.
                    lp.topMargin = redviewHeight * i;
                    mRedViewContainer.addView(danmu, lp);
                    danmu.send();
                    // The lane is marked busy only after the packet is added and started, and the
                    // loop stops at the first free lane.
                    normalPosition.put(i, true);
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e("global quateza error");
        }
    }

    /**
     * Adds the received amount to the cached profile only if a cache exists, and writes the
     * updated object back through updateCache.
     */
    private void refreshCash(String yuan) {
        PinfoRes pres = PinfoRes.loadCache();
        if (pres != null) {
            PinfoRes.updateCache(pres.refreshCash(yuan, true));
        }
    }

    /**
     * Lane index to busy flag for red packets, filled for every lane in initRedView. Lookups for
     * lanes not listed there would return null.
     */
    private HashMap<Integer, Boolean> normalPosition = new HashMap<>();

}
