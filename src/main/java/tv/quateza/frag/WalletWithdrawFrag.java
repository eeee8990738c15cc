/*
 * Collects the amount for a withdrawal and checks it before moving on. The next button stays
 * disabled until the typed amount reaches the minimum. A tap then rejects amounts above the
 * balance held by WalletSetActivity and hides the keyboard. If the app context has no WeChat
 * binding recorded, it asks UserHelper to check one through mHandler_checkbind. Either way the
 * typed text is saved in the activity, which then switches to the detail fragment or to the WeChat
 * binding fragment.
 */
package tv.quateza.frag;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lidroid.xutils.util.LogUtils;

import tv.quateza.R;
import tv.quateza.activity.WalletSetActivity;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.utils.StringUtils;
import tv.quateza.utils.ViewsUtils;

public class WalletWithdrawFrag extends BaseFrag {

    @Bind(R.id.fragment_wallet_withdraw_amount)
    EditText mAmount;
    @Bind(R.id.fragment_wallet_withdraw_next)
    Button mNext;

    public static WalletWithdrawFrag instance() {
        return new WalletWithdrawFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_wallet_withdraw, container, false);
        ButterKnife.bind(this, view);

        // The hint shows the balance in yuan as the activity supplies it, while the check in
        // itemClick compares its fen value.
        mAmount.setHint("当前余额" + getWalletSetActivity().getCashAmountYuan() + "元");
        ViewsUtils.setPricePoint(mAmount);
        // The button starts disabled because the field starts empty and the watcher runs only on
        // later edits.
        mNext.setEnabled(false);
        mAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit compares the amount converted to fen against 100; with 100 fen to the
                // yuan, "0.99" keeps the button disabled and "1" enables it.
                if (StringUtils.fromYuanToFenInt(s.toString()) >= 100) {
                    mNext.setEnabled(true);
                } else {
                    mNext.setEnabled(false);
                }
            }
        });
        return view;
    }

    @OnClick({R.id.fragment_wallet_withdraw_amount_clear, R.id.fragment_wallet_withdraw_next})
    public void itemClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_wallet_withdraw_amount_clear:
                mAmount.setText("");
                break;
            case R.id.fragment_wallet_withdraw_next:
                try {
                    // Both amounts are compared as fen strings; an amount above the balance stops
                    // here with a toast, before the keyboard is hidden.
                    if (StringUtils.num1IsBigger(getAmountFen(), getCashAmountFen())) {
                        toast("提现金额超出了余额");
                        return;
                    }
                    hideSoftWin();
                    // The bound flag is kept in the app context, so after one successful check
                    // later taps go straight to the detail step without a request.
                    if (!mAppContext.isBindWx()) {
                        UserHelper.instance().bindWechat(mHandler_checkbind, "");
                    } else {
                        switchToDetail();
                    }
                } catch (Exception e) {
                    LogUtils.i(e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    private String getAmountFen() {
        return StringUtils.fromYuanToFen(StringUtils.getEditText(mAmount));
    }

    private String getCashAmountFen() {

        return getWalletSetActivity().getCashAmountFen();
    }

    private WalletSetActivity getWalletSetActivity() {
        return (WalletSetActivity) getActivity();
    }

    private void hideSoftWin() {
        // peekDecorView returns null when the window has no decor view yet; in that case the
        // keyboard is left alone.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Message codes: ACTION_START shows loading, ACTION_ERROR and RETURNCODE_SERVER_ERROR hide it,
     * ACTION_COMPLETE means bound, and RETURNCODE_UNBINDWX means binding is needed. Other codes are
     * ignored.
     */
    private Handler mHandler_checkbind = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_START:
                    //正在请求网络
                    showPopLoading();
                    break;
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_SERVER_ERROR:
                    //请求的网络结束
                    hidePopLoading();
                    break;
                case HttpHelper.ACTION_COMPLETE:
                    //绑定微信成功
                    hidePopLoading();
                    mAppContext.setBindWx(true);
                    switchToDetail();
                    break;
                case HttpHelper.RETURNCODE_UNBINDWX:
                    //需要绑定微信
                    hidePopLoading();
                    switchToBindwx();
                    break;
                default:
                    break;
            }
        }
    };

    private void switchToDetail() {
        // The raw typed text in yuan is what WalletDetailFrag reads when it builds its view, so it
        // must be stored before the switch.
        getWalletSetActivity().setWithdrawAmount(StringUtils.getEditText(mAmount));
        getWalletSetActivity().switchFragment(WalletSetActivity.SET_TYPE_DEATIL);
    }

    private void switchToBindwx() {
        // The amount is saved here too, so it is kept in the activity while the user goes through
        // the binding step.
        getWalletSetActivity().setWithdrawAmount(StringUtils.getEditText(mAmount));
        getWalletSetActivity().switchFragment(WalletSetActivity.SET_TYPE_BINDWECHAT);
    }
}
