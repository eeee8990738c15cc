/*
 * Binds PcenterFrag's ten view fields to views found by id in the given source, and sends taps on
 * six ids to the fragment's itemClick through debouncing listeners. bind must run before the
 * fragment touches any of these fields. unbind later sets the ten fields back to null but leaves
 * the click listeners on the views.
 */
package tv.quateza.frag;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.quateza.R;

/**
 * Fields are assigned directly on the target, so every bound field in PcenterFrag must be visible
 * to this class (not private); T is bounded to PcenterFrag so each assignment type-checks.
 */
public class PcenterFrag$$ViewBinder<T extends tv.quateza.frag.PcenterFrag> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when no view with this id exists, so a
        // layout missing any of these ids fails here at bind time rather than later at use.
        view = finder.findRequiredView(source, R.id.fragment_pcenter_nickname, "field 'mNickname'");
        // castView converts the found view to the declared type of the field, such as TextView,
        // CheckBox, CircleImageView or ImageView.
        target.mNickname = finder.castView(view, R.id.fragment_pcenter_nickname, "field 'mNickname'");
        view = finder.findRequiredView(source, R.id.fragment_pcenter_avatar, "field 'mAvatar'");
        target.mAvatar = finder.castView(view, R.id.fragment_pcenter_avatar, "field 'mAvatar'");
        view = finder.findRequiredView(source, R.id.fragment_pcenter_gender, "field 'mGender'");
        target.mGender = finder.castView(view, R.id.fragment_pcenter_gender, "field 'mGender'");
        view = finder.findRequiredView(source, R.id.fragment_pcenter_level, "field 'mLevel'");
        target.mLevel = finder.castView(view, R.id.fragment_pcenter_level, "field 'mLevel'");
        view = finder.findRequiredView(source, R.id.fragment_pcenter_signature, "field 'mSignature'");
        target.mSignature = finder.castView(view, R.id.fragment_pcenter_signature, "field 'mSignature'");
        view = finder.findRequiredView(source, R.id.fragment_pcenter_zoom, "field 'mZoomHeader'");
        target.mZoomHeader = finder.castView(view, R.id.fragment_pcenter_zoom, "field 'mZoomHeader'");
        view = finder.findRequiredView(source, R.id.fragment_pcenter_follows_count, "field 'mFollows'");
        target.mFollows = finder.castView(view, R.id.fragment_pcenter_follows_count, "field 'mFollows'");
        view = finder.findRequiredView(source, R.id.fragment_pcenter_funs_count, "field 'mFuns'");
        target.mFuns = finder.castView(view, R.id.fragment_pcenter_funs_count, "field 'mFuns'");
        view = finder.findRequiredView(source, R.id.fragment_pcenter_lives_count, "field 'mLives'");
        target.mLives = finder.castView(view, R.id.fragment_pcenter_lives_count, "field 'mLives'");
        view = finder.findRequiredView(source, R.id.fragment_pcenter_wallet_count, "field 'mCash'");
        target.mCash = finder.castView(view, R.id.fragment_pcenter_wallet_count, "field 'mCash'");
        // Six ids share one handler; itemClick tells them apart by the id of the view it receives.
        view = finder.findRequiredView(source, R.id.fragment_pcenter_edit, "method 'itemClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener calls doClick and ignores further taps that arrive right
            // after an accepted one, so fast double taps do not open a screen twice.
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through unchanged so itemClick can switch on its id.
                target.itemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_menu, "method 'itemClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_pcenter_follows, "method 'itemClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_pcenter_funs, "method 'itemClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_pcenter_lives, "method 'itemClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_pcenter_wallet, "method 'itemClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick(p0);
            }
        });
    }
    /**
     * Only the ten fields are cleared; the six listeners stay on their views and still hold the
     * target.
     */
    @Override
    public void unbind(T target) {
        target.mNickname = null;
        target.mAvatar = null;
        target.mGender = null;
        target.mLevel = null;
        target.mSignature = null;
        target.mZoomHeader = null;
        target.mFollows = null;
        target.mFuns = null;
        target.mLives = null;
        target.mCash = null;
    }
}
