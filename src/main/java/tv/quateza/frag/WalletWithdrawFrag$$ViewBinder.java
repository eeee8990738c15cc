/*
 * Wires the withdraw-amount screen into WalletWithdrawFrag. bind finds the amount field and the
 * next button and casts them into their fields. Clicks on the next button and on the clear icon go
 * through debounced listeners to itemClick. unbind nulls the two fields.
 */
package tv.quateza.frag;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.quateza.R;

public class WalletWithdrawFrag$$ViewBinder<T extends tv.quateza.frag.WalletWithdrawFrag> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id or a view of the wrong type throws here, with the field name in the
        // message.
        view = finder.findRequiredView(source, R.id.fragment_wallet_withdraw_amount, "field 'mAmount'");
        target.mAmount = finder.castView(view, R.id.fragment_wallet_withdraw_amount, "field 'mAmount'");
        view = finder.findRequiredView(source, R.id.fragment_wallet_withdraw_next, "field 'mNext' and method 'itemClick'");
        target.mNext = finder.castView(view, R.id.fragment_wallet_withdraw_next, "field 'mNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.itemClick(p0);
            }
        });
        // The clear icon is bound only for clicks and has no field, so unbind has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.fragment_wallet_withdraw_amount_clear, "method 'itemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.itemClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        target.mAmount = null;
        target.mNext = null;
    }
}
