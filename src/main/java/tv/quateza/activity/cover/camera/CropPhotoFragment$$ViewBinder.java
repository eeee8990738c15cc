/*
 * Wires the crop screen's views to CropPhotoFragment. The image view is looked up by id and stored
 * in the fragment's field, and both the cancel and confirm views get click listeners that call the
 * same itemClick method, which tells them apart by view id.
 */
package tv.quateza.activity.cover.camera;

import android.view.View;

import tv.quateza.R;

public class CropPhotoFragment$$ViewBinder<T extends tv.quateza.activity.cover.camera.CropPhotoFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if a view id is absent from the inflated layout, so the layout must
   * contain all three ids.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_cropphoto_image, "field 'cropImageView'");
    target.cropImageView = finder.castView(view, R.id.fragment_cropphoto_image, "field 'cropImageView'");
    view = finder.findRequiredView(source, R.id.fragment_cropphoto_cancel, "method 'itemClick'");
    // DebouncingOnClickListener drops clicks that arrive too soon after one it has just handled,
    // so a double tap runs itemClick only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.itemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_cropphoto_confirm, "method 'itemClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.itemClick(p0);
        }
      });
  }

  /**
   * Only the field is cleared here; the click listeners stay on the views until those views are
   * discarded.
   */
  @Override public void unbind(T target) {
    target.cropImageView = null;
  }
}
