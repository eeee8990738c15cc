/*
 * Binds the feedback screen's views to FeedbackActivity's fields and sends clicks on the confirm
 * button, the log-upload button and the title bar close button to its itemClick method. bind must
 * run after the layout is set, because each view is looked up in source, and a missing one fails
 * the lookup with the quoted member name in the error. unbind then clears the six fields.
 */
package tv.quateza.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.quateza.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the id is absent from the layout; the quoted text only
    // names the member in that error.
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.feedback_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.feedback_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.feedback_contact, "field 'mContact'");
    target.mContact = finder.castView(view, R.id.feedback_contact, "field 'mContact'");
    view = finder.findRequiredView(source, R.id.feedback_confirm, "field 'mConfirm' and method 'itemClick'");
    target.mConfirm = finder.castView(view, R.id.feedback_confirm, "field 'mConfirm'");
    // The view held in view receives both the field assignment and this listener, so the listener
    // must be set before view is reassigned below.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.feedback_commit_p31log, "field 'mCommitLog' and method 'itemClick'");
    target.mCommitLog = finder.castView(view, R.id.feedback_commit_p31log, "field 'mCommitLog'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.itemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.feedback_limitsize, "field 'mLimitSize'");
    target.mLimitSize = finder.castView(view, R.id.feedback_limitsize, "field 'mLimitSize'");
    // The close button only gets a listener and is stored in no field, so unbind has nothing to
    // clear for it.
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
    target.mTitle = null;
    target.mContent = null;
    target.mContact = null;
    target.mConfirm = null;
    target.mCommitLog = null;
    target.mLimitSize = null;
  }
}
