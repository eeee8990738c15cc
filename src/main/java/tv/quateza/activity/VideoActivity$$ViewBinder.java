/*
 * Attaches VideoActivity's recycler list and title text from the layout to the activity's fields,
 * and sends debounced clicks on the close button to itemClick. unbind clears the two fields.
 */
package tv.quateza.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;

import tv.quateza.R;

public class VideoActivity$$ViewBinder<T extends VideoActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_recycler, "field 'mRecycler'");
    target.mRecycler = finder.<YfListRecyclerView>castView(view, R.id.video_recycler, "field 'mRecycler'");
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitle'");
    target.mTitle = finder.<TextView>castView(view, R.id.titlebar_title, "field 'mTitle'");
    // The close button is looked up only to attach a listener, so it gets no field and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.titlebar_close, "method 'itemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mRecycler = null;
    target.mTitle = null;
  }
}
