/*
 * Shows one video stream in a fragment, optionally as a picture-in-picture tile with an avatar and
 * nickname. Arguments come either from instance's Bundle, read in onAttach, or from setArgs.
 * onCreateView binds the views, sets up the tile, then builds and starts the player. onStop either
 * releases the player and marks mStopped so onStart builds it again, or sends it to background
 * play; on both paths it ends the native profiling and global state that initIjkPlayer began.
 */
package tv.quateza.activity.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.util.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import tv.quateza.Constant;
import tv.quateza.R;
import tv.quateza.activity.player.media.IjkVideoView;
import tv.quateza.activity.player.media.MediaController;
import tv.quateza.frag.BaseFrag;
import tv.quateza.helper.ImageLoaderHelper;
import tv.quateza.utils.AppUtils;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerFragment extends BaseFrag {

    private static final String FRAGMENT_VIDEOPATH = "fragment_videopath";
    private static final String FRAGMENT_ONTOP = "fragment_ontop";
    private static final String FRAGMENT_AVATARURL = "fragment_avatarurl";
    private static final String FRAGMENT_NICKNAME = "fragment_nickname";
    @Bind(R.id.fragment_player_videoview)
    IjkVideoView mVideoView;
    @Bind(R.id.fragment_player_mc_buffering_indicator)
    View mBufferingIndicator;
    @Bind(R.id.fragment_player_pip)
    View mPipBoard;
    @Bind(R.id.fragment_player_pip_avatar)
    CircleImageView mAvatar;
    @Bind(R.id.fragment_player_pip_nickname)
    TextView mNicknameView;
    private MediaController mMediaController;
    private String mAvatarUrl;
    private String mNickname;
    private String mVideoPath;
    private boolean mOnTop;

    /**
     * The Bundle is kept by the framework across recreation, and onAttach copies it into the
     * fields.
     */
    public static PlayerFragment instance(String path, boolean ontop, String avatarurl, String nickname) {
        Bundle bundle = new Bundle();
        bundle.putString(FRAGMENT_VIDEOPATH, path);
        bundle.putBoolean(FRAGMENT_ONTOP, ontop);
        bundle.putString(FRAGMENT_AVATARURL, avatarurl);
        bundle.putString(FRAGMENT_NICKNAME, nickname);
        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passing an avatar or nickname implies PIP, so this overload also sets ontop to true.
     */
    public static PlayerFragment instance(String path, String avatarurl, String nickname) {
        return instance(path, true, avatarurl, nickname);
    }

    public static PlayerFragment instance(String path) {
        return instance(path, false, null, null);
    }

    /**
     * These values last only when the fragment has no arguments Bundle, or when set after onAttach
     * and before onCreateView, because onAttach overwrites them from the Bundle.
     */
    public void setArgs(String path, boolean ontop, String avatarurl, String nickname) {
        mVideoPath = path;
        mOnTop = ontop;
        mAvatarUrl = avatarurl;
        mNickname = nickname;
    }

    public void setArgs(String path, String avatarurl, String nickname) {
        setArgs(path, true, avatarurl, nickname);
    }

    public void setArgs(String path) {
        setArgs(path, false, null, null);
    }

    /**
     * Either value being non-empty selects PIP; instance(path) leaves both null, which gives full
     * view with the tile hidden.
     */
    private boolean isPip() {
        return !TextUtils.isEmpty(mAvatarUrl) || !TextUtils.isEmpty(mNickname);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVideoPath = bundle.getString(FRAGMENT_VIDEOPATH);
            mOnTop = bundle.getBoolean(FRAGMENT_ONTOP);
            mAvatarUrl = bundle.getString(FRAGMENT_AVATARURL);
            mNickname = bundle.getString(FRAGMENT_NICKNAME);
            LogUtils.i("onAttach bundle != null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("player onCreateView");
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        ButterKnife.bind(this, view);

        // This must follow bind, since mVideoView is null until then.
        mVideoView.setZOrder(mOnTop);

        initPip();
        initIjkPlayer();
        return view;
    }

    private void initIjkPlayer() {
        // Clearing the flag here means the first onStart after onCreateView does not build a
        // second player.
        mStopped = false;
        // The native library and global init are set up before the controller and path; onStop's
        // native_profileEnd and psglobal_release undo these calls.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        IjkMediaPlayer.psglobal_init(Constant.PATH_SDCARD);

        mMediaController = new MediaController(getActivity());
        mVideoView.setMediaController(mMediaController);
        mVideoView.setMediaBufferingIndicator(mBufferingIndicator);


        mVideoView.setVideoPath(mVideoPath);
        mVideoView.requestFocus();

        // Completion and init failure are only reported as toasts; nothing retries.
        mVideoView.setOnVideoViewListener(new IjkVideoView.OnVideoViewListener() {
            @Override
            public void onPlayBackCompleted() {
                toast("播放完毕");
            }

            @Override
            public void onInitPlayerError() {
                toast("初始化失败");
            }
        });

        // picture-in-picture uses layout mode 5, full view uses mode 1
        if (isPip()) {
            mVideoView.setVideoLayout(5);
        } else {
            mVideoView.setVideoLayout(1);
        }
        mVideoView.start();

    }

    private void initPip() {
        // In PIP the tile shows the nickname and loaded avatar; otherwise it is switched to GONE.
        if (isPip()) {
            AppUtils.switchBoardState(mPipBoard, View.VISIBLE);
            mNicknameView.setText(mNickname);
            ImageLoaderHelper.displayAvatar(mAvatarUrl, mAvatar);
        } else {
            AppUtils.switchBoardState(mPipBoard, View.GONE);
        }
    }

    /** Set when onStop released the player; the next start builds it again on the kept view. */
    private boolean mStopped;

    @Override
    public void onStart() {
        super.onStart();
        // True only after onStop released the player, so a return from stop rebuilds it on the
        // kept view.
        if (mStopped) {
            initIjkPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("player onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("player onStop");
        // With background play off, playback is stopped and the player released every time the
        // fragment leaves the screen; onStart builds it again when the view is kept.
        if (!mVideoView.isBackgroundPlayEnabled()) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
            mStopped = true;
        } else {
            mVideoView.enterBackground();
        }
        // These run on both branches, so the global state is released even when playback continues
        // in the background; initIjkPlayer sets it up again on rebuild.
        IjkMediaPlayer.native_profileEnd();
        IjkMediaPlayer.psglobal_release();
    }
}
