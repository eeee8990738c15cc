/*
 * Wires the profile screen's layout to a PcenterActivity. bind looks up each view by id and casts
 * it into the matching field. It also hangs a debouncing click listener on the follow, poke, back
 * and report views, and all four go to the one itemClick method. unbind clears the eleven view
 * fields afterwards. The description strings passed to the finder only show up in the exception
 * raised when a required view is missing or has the wrong type, so they name the field or method
 * that needed it.
 */
package tv.quateza.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import tv.quateza.R;

public class PcenterActivity$$ViewBinder<T extends PcenterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target and finder are final because the anonymous listeners below capture them. The single
   * view variable is reused for each lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pcenter_nickname, "field 'mNickname'");
    target.mNickname = finder.castView(view, R.id.pcenter_nickname, "field 'mNickname'");
    view = finder.findRequiredView(source, R.id.pcenter_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.pcenter_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.pcenter_gender, "field 'mGender'");
    target.mGender = finder.castView(view, R.id.pcenter_gender, "field 'mGender'");
    // Follow needs both a field and a click handler, so one lookup serves both, and the
    // description names both uses.
    view = finder.findRequiredView(source, R.id.pcenter_follow, "field 'mFollow' and method 'itemClick'");
    target.mFollow = finder.castView(view, R.id.pcenter_follow, "field 'mFollow'");
    // DebouncingOnClickListener drops taps that arrive while an earlier click is still being
    // handled, so a fast double tap calls itemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.itemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pcenter_poke, "field 'mPoke' and method 'itemClick'");
    target.mPoke = finder.castView(view, R.id.pcenter_poke, "field 'mPoke'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.itemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pcenter_id, "field 'mQuatezaID'");
    target.mQuatezaID = finder.castView(view, R.id.pcenter_id, "field 'mQuatezaID'");
    view = finder.findRequiredView(source, R.id.pcenter_level, "field 'mLevel'");
    target.mLevel = finder.castView(view, R.id.pcenter_level, "field 'mLevel'");
    view = finder.findRequiredView(source, R.id.pcenter_signature, "field 'mSignature'");
    target.mSignature = finder.castView(view, R.id.pcenter_signature, "field 'mSignature'");
    view = finder.findRequiredView(source, R.id.pcenter_zoom, "field 'mZoomHeader'");
    target.mZoomHeader = finder.castView(view, R.id.pcenter_zoom, "field 'mZoomHeader'");
    view = finder.findRequiredView(source, R.id.pcenter_smarttab, "field 'mIndacator'");
    target.mIndacator = finder.castView(view, R.id.pcenter_smarttab, "field 'mIndacator'");
    view = finder.findRequiredView(source, R.id.pcenter_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pcenter_pager, "field 'mViewPager'");
    // Back and report have no field. The view is fetched only to attach the listener, and a
    // missing one still makes bind throw.
    view = finder.findRequiredView(source, R.id.pcenter_back, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.itemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.pcenter_report, "method 'itemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.itemClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared. The listeners stay on the views, and since they captured target
   * they keep referring to it for as long as the views live.
   */
  @Override public void unbind(T target) {
    target.mNickname = null;
    target.mAvatar = null;
    target.mGender = null;
    target.mFollow = null;
    target.mPoke = null;
    target.mQuatezaID = null;
    target.mLevel = null;
    target.mSignature = null;
    target.mZoomHeader = null;
    target.mIndacator = null;
    target.mViewPager = null;
  }
}
