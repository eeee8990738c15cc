/*
 * Contract for a playback control overlay: show, with optional timeout, hide, visibility check,
 * enabling, and attaching an anchor view and player.
 */
package tv.quateza.activity.player.media;

import android.view.View;

public interface IMediaController {

    public void hide();

    public boolean isShowing();

    public void setAnchorView(View view);

    public void setEnabled(boolean enabled);

    public void setMediaPlayer(MediaController.MediaPlayerControl player);

    public void show();

    public void show(int timeout);

    public void showOnce(View view);
}
