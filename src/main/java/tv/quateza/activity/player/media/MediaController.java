/*
 * Holds the player given through setMediaPlayer and toggles it: doPauseResume pauses while playing
 * and starts otherwise. The overload also pauses or resumes the given danmaku view in step with
 * the player. setEnabled(false) turns both toggles into no-ops. show and hide only track the flag
 * read by isShowing; nothing is drawn, and setAnchorView ignores its view.
 */
package tv.quateza.activity.player.media;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * The player's controller: the screens draw their own controls, and this holds the player they
 * drive, pausing and resuming it together with its danmaku.
 */
public class MediaController implements IMediaController {
    /**
     * Fetched once from the context given to the constructor, and handed out through getAM.
     */
    private final AudioManager mAM;
    private MediaPlayerControl mPlayer;
    private boolean mShowing;
    private boolean mEnabled = true;

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        long getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getBufferPercentage();
    }

    public MediaController(Context context) {
        mAM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public AudioManager getAM() {
        return mAM;
    }

    public MediaPlayerControl getPlayer() {
        return mPlayer;
    }

    public void doPauseResume() {
        if (mPlayer == null || !mEnabled) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    /**
     * danmakuView must not be null whenever a player is set and the controller is enabled.
     */
    public void doPauseResume(IDanmakuView danmakuView) {
        if (mPlayer == null || !mEnabled) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            danmakuView.pause();
        } else {
            mPlayer.start();
            danmakuView.resume();
        }
    }

    @Override
    public void hide() {
        mShowing = false;
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setAnchorView(View view) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    @Override
    public void show() {
        mShowing = true;
    }

    @Override
    public void show(int timeout) {
        mShowing = true;
    }

    @Override
    public void showOnce(View view) {
        mShowing = true;
    }
}
