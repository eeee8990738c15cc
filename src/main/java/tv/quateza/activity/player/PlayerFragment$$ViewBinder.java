/*
 * Connects PlayerFragment's annotated fields to views in its inflated layout: bind looks up each
 * id under the given source and stores the view on the target, and unbind clears the same five
 * fields.
 */
package tv.quateza.activity.player;

import android.view.View;

import butterknife.ButterKnife;

import tv.quateza.R;

public class PlayerFragment$$ViewBinder<T extends PlayerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field name when an id is absent, so a layout
        // missing any of these five views breaks binding; castView narrows the view to the field's
        // declared type.
        View view;
        view = (View) finder.findRequiredView(source, R.id.fragment_player_videoview, "field 'mVideoView'");
        target.mVideoView = finder.castView(view, R.id.fragment_player_videoview, "field 'mVideoView'");
        view = (View) finder.findRequiredView(source, R.id.fragment_player_mc_buffering_indicator, "field 'mBufferingIndicator'");
        target.mBufferingIndicator = view;
        view = (View) finder.findRequiredView(source, R.id.fragment_player_pip, "field 'mPipBoard'");
        target.mPipBoard = view;
        view = (View) finder.findRequiredView(source, R.id.fragment_player_pip_avatar, "field 'mAvatar'");
        target.mAvatar = finder.castView(view, R.id.fragment_player_pip_avatar, "field 'mAvatar'");
        view = (View) finder.findRequiredView(source, R.id.fragment_player_pip_nickname, "field 'mNicknameView'");
        target.mNicknameView = finder.castView(view, R.id.fragment_player_pip_nickname, "field 'mNicknameView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the fragment's references to the views of its old layout.
        target.mVideoView = null;
        target.mBufferingIndicator = null;
        target.mPipBoard = null;
        target.mAvatar = null;
        target.mNicknameView = null;
    }
}
