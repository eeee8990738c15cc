/*
 * Wires the wallet detail screen's views into WalletDetailFrag. bind looks up each view by id in
 * the inflated source and casts it into the matching field. It also attaches debounced click
 * listeners, and every one of them forwards to the single itemClick method, which branches on the
 * view id. unbind clears the fields again, but the listeners stay attached to the views
 * themselves.
 */
package tv.quateza.frag;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.quateza.R;

public class WalletDetailFrag$$ViewBinder<T extends tv.quateza.frag.WalletDetailFrag> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an exception naming the field when the id is not in the layout,
        // so every view bound here must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.fragment_wallet_detail_realamount, "field 'mRealAmount'");
        target.mRealAmount = finder.castView(view, R.id.fragment_wallet_detail_realamount, "field 'mRealAmount'");
        view = finder.findRequiredView(source, R.id.fragment_wallet_detail_amount, "field 'mAmount'");
        target.mAmount = finder.castView(view, R.id.fragment_wallet_detail_amount, "field 'mAmount'");
        view = finder.findRequiredView(source, R.id.fragment_wallet_detail_fee, "field 'mFee'");
        target.mFee = finder.castView(view, R.id.fragment_wallet_detail_fee, "field 'mFee'");
        // The withdraw button is both a field and a click target; its debounced listener drops
        // rapid repeat taps before they reach itemClick.
        view = finder.findRequiredView(source, R.id.fragment_wallet_detail_withdraw, "field 'mWithdraw' and method 'itemClick'");
        target.mWithdraw = finder.castView(view, R.id.fragment_wallet_detail_withdraw, "field 'mWithdraw'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.itemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_wallet_detail_board, "field 'mDetailBoard'");
        // The board field is declared as a plain View, so it is assigned directly without
        // castView.
        target.mDetailBoard = view;
        view = finder.findRequiredView(source, R.id.fragment_wallet_complete_board, "field 'mCompleteBoard' and method 'itemClick'");
        target.mCompleteBoard = finder.castView(view, R.id.fragment_wallet_complete_board, "field 'mCompleteBoard'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.itemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_wallet_complete_finish, "field 'mFinish' and method 'itemClick'");
        target.mFinish = finder.castView(view, R.id.fragment_wallet_complete_finish, "field 'mFinish'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.itemClick(p0);
            }
        });
        // The question icon has no field; only its click is bound.
        view = finder.findRequiredView(source, R.id.fragment_wallet_detail_question, "method 'itemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.itemClick(p0);
            }
        });
    }

    /**
     * Only the fields are cleared; the click listeners set in bind remain on the views.
     */
    @Override public void unbind(T target) {
        target.mRealAmount = null;
        target.mAmount = null;
        target.mFee = null;
        target.mWithdraw = null;
        target.mDetailBoard = null;
        target.mCompleteBoard = null;
        target.mFinish = null;
    }
}
