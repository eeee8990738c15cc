/*
 * Wraps one MediaPlayer on this SurfaceView. setVideoPath releases any current player and builds a
 * new one that prepares asynchronously, while the surface callbacks attach and detach the display
 * as the surface comes and goes. A start or pause asked for before preparation is recorded in
 * mStartWhenPrepared and acted on in onPrepared. The buffering indicator, and a prepared danmaku
 * view if one is set, follow the prepare and buffering events. MediaController drives the view
 * through the MediaPlayerControl methods, which do nothing or return defaults until the player is
 * prepared.
 */
package tv.quateza.activity.player.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * 视频播放控件: plays a path or stream on its surface, shows the buffering indicator until the
 * video can play, and reports the end or a failed start to its listener.
 */
public class IjkVideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    private MediaPlayer mMediaPlayer;
    private String mPath;
    /**
     * True only from onPrepared until the next release. The control methods check it because the
     * player must not be started, seeked or queried before preparation.
     */
    private boolean mPrepared;
    /**
     * The wanted play state. start sets it; pause, stopPlayback, completion and release(true)
     * clear it.
     */
    private boolean mStartWhenPrepared;
    private int mBufferPercentage;
    private View mBufferingIndicator;
    private IDanmakuView mDanmakuView;
    private MediaController mMediaController;
    private OnVideoViewListener mListener;

    public interface OnVideoViewListener {
        void onPlayBackCompleted();

        void onInitPlayerError();
    }

    public IjkVideoView(Context context) {
        super(context);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                // A player made while no surface existed gets its display here.
                if (mMediaPlayer != null) mMediaPlayer.setDisplay(holder);
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaches the display so the player stops drawing into a surface that is going
                // away.
                if (mMediaPlayer != null) mMediaPlayer.setDisplay(null);
            }
        });
    }

    /** The view fills what its parent gives it, whatever the layout mode asked for. */
    public void setVideoLayout(int layout) {
        requestLayout();
    }

    public void setZOrder(boolean onTop) {
        setZOrderMediaOverlay(onTop);
    }

    public void setMediaController(MediaController controller) {
        mMediaController = controller;
        controller.setMediaPlayer(this);
    }

    public void setMediaBufferingIndicator(View indicator) {
        mBufferingIndicator = indicator;
    }

    /** The danmaku of a replay wait with the video while it buffers. */
    public void setMediaBufferingIndicator(View indicator, IDanmakuView danmakuView) {
        mBufferingIndicator = indicator;
        mDanmakuView = danmakuView;
    }

    public void setOnVideoViewListener(OnVideoViewListener listener) {
        mListener = listener;
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        // Passing false keeps mStartWhenPrepared, so a start asked for before a new path carries
        // over to the new player.
        release(false);
        // A null path leaves the view with no player and no buffering indicator.
        if (mPath == null) {
            return;
        }
        showBuffering(true);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                showBuffering(false);
                // Plays at once if start was called while preparing.
                if (mStartWhenPrepared) start();
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    showBuffering(false);
                }
                // Returning false leaves the info event unhandled by this listener.
                return false;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mStartWhenPrepared = false;
                if (mListener != null) mListener.onPlayBackCompleted();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showBuffering(false);
                if (mListener != null) mListener.onInitPlayerError();
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener for it.
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(mPath);
            // The display is set now only if the surface already exists; otherwise surfaceCreated
            // sets it later.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mMediaPlayer.setDisplay(getHolder());
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            showBuffering(false);
            if (mListener != null) mListener.onInitPlayerError();
        }
    }

    private void showBuffering(boolean show) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // The danmaku pauses while buffering and resumes after it, but only once the danmaku view
        // is prepared.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            if (show) mDanmakuView.pause();
            else mDanmakuView.resume();
        }
    }

    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void enterBackground() {
        pause();
    }

    public void stopBackgroundPlay() {
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        mStartWhenPrepared = false;
    }

    /**
     * openVideo passes false, so a pending start survives switching to a new path.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        if (clearTargetState) {
            mStartWhenPrepared = false;
        }
    }

    @Override
    public void start() {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        }
        // Recorded even when the player is not ready, so onPrepared starts playback later.
        mStartWhenPrepared = true;
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mStartWhenPrepared = false;
    }

    @Override
    public int getDuration() {
        // Returns -1 until the player is prepared.
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long pos) {
        if (mMediaPlayer != null && mPrepared) {
            // MediaPlayer takes an int position in ms.
            mMediaPlayer.seekTo((int) pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }
}
