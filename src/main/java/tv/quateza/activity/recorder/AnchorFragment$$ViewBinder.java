/*
 * Binds AnchorFragment's camera view field to its layout id, failing with the field name if the
 * view is missing; unbind clears it.
 */
package tv.quateza.activity.recorder;

import android.view.View;

import butterknife.ButterKnife;

import tv.quateza.R;

public class AnchorFragment$$ViewBinder<T extends AnchorFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.fragment_anchor_cameraview, "field 'mCameraView'");
        // castView narrows the found view to the field's camera view type.
        target.mCameraView = finder.castView(view, R.id.fragment_anchor_cameraview, "field 'mCameraView'");
    }

    @Override
    public void unbind(T target) {
        target.mCameraView = null;
    }
}
