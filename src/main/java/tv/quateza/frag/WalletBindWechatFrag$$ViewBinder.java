/*
 * Binds WalletBindWechatFrag's flag text, Next button and arrow to its fields, and sends clicks on
 * Next and on the go-bind view to itemClick; unbind clears the three fields.
 */
package tv.quateza.frag;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.quateza.R;

public class WalletBindWechatFrag$$ViewBinder<T extends WalletBindWechatFrag> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_wallet_bindwechat_flag, "field 'mBindFlag'");
        // castView checks that the view matches the field's declared type: TextView here, Button
        // for mNext.
        target.mBindFlag = finder.castView(view, R.id.fragment_wallet_bindwechat_flag, "field 'mBindFlag'");
        view = finder.findRequiredView(source, R.id.fragment_wallet_bindwechat_next, "field 'mNext' and method 'itemClick'");
        target.mNext = finder.castView(view, R.id.fragment_wallet_bindwechat_next, "field 'mNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.itemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_wallet_bindwechat_arrow, "field 'mArrow'");
        target.mArrow = view;
        // The go-bind view is only a click source and is not kept in any field.
        view = finder.findRequiredView(source, R.id.fragment_wallet_bindwechat_gobind, "method 'itemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.itemClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        // Listeners set in bind are not removed here.
        target.mBindFlag = null;
        target.mNext = null;
        target.mArrow = null;
    }
}
