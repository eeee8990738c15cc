/*
 * Binds the view with id media_frame_pip into the activity's mPipContainer field, failing if the
 * layout lacks it, and sets the field back to null on unbind.
 */
package tv.quateza.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import tv.quateza.R;

public class MediaActivity$$ViewBinder<T extends tv.quateza.activity.MediaActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.media_frame_pip, "field 'mPipContainer'");
        target.mPipContainer = finder.castView(view, R.id.media_frame_pip, "field 'mPipContainer'");
    }

    @Override public void unbind(T target) {
        // Drops the reference so the activity no longer holds the view after unbinding.
        target.mPipContainer = null;
    }
}
