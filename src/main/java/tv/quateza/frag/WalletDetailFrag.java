/*
 * Shows the confirmation step of a withdrawal and performs it. On creation it reads the amount
 * stored in the hosting WalletSetActivity and fills the amount, fee and net-amount labels. The
 * withdraw tap passes that amount, read back from the amount label, to UserHelper together with
 * mHandler_withdraw. That handler's messages drive the loading popup. On success they also update
 * the cached profile and swap the detail panel for the completion panel. The completion panel's
 * taps open the bill view or close the activity.
 */
package tv.quateza.frag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.quateza.R;
import tv.quateza.activity.WalletSetActivity;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.helper.DialogHelper;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.utils.AppUtils;
import tv.quateza.utils.StringUtils;

public class WalletDetailFrag extends BaseFrag {

    @Bind(R.id.fragment_wallet_detail_realamount)
    TextView mRealAmount;
    @Bind(R.id.fragment_wallet_detail_amount)
    TextView mAmount;
    @Bind(R.id.fragment_wallet_detail_fee)
    TextView mFee;
    @Bind(R.id.fragment_wallet_detail_withdraw)
    Button mWithdraw;
    @Bind(R.id.fragment_wallet_detail_board)
    View mDetailBoard;

    @Bind(R.id.fragment_wallet_complete_board)
    TextView mCompleteBoard;
    @Bind(R.id.fragment_wallet_complete_finish)
    Button mFinish;

    public static WalletDetailFrag instance() {
        return new WalletDetailFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_wallet_detail, container, false);
        ButterKnife.bind(this, view);

        // The amount comes from the activity's shared state, which WalletWithdrawFrag sets before
        // switching here; if the host is not a WalletSetActivity the cast throws.
        String withdrawAmount = getWalletSetActivity().getWithdrawAmount();
        // The unit suffix added here is stripped again by getWithdrawAmount, so this label is also
        // the source of the amount used for the withdraw request; for example "12.5" shows as
        // "12.5元" and is read back as "12.5".
        mAmount.setText(withdrawAmount + "元");
        mFee.setText(StringUtils.calcuFee(withdrawAmount) + "元");
        // Unlike the two labels above, the net amount gets no unit suffix.
        mRealAmount.setText(StringUtils.calcuReal(withdrawAmount));
        return view;
    }

    /**
     * One method serves all four clickable views and branches on the clicked id; any other id does
     * nothing.
     */
    @OnClick({R.id.fragment_wallet_detail_question, R.id.fragment_wallet_complete_board, R.id.fragment_wallet_detail_withdraw, R.id.fragment_wallet_complete_finish})
    public void itemClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_wallet_detail_question:
                toast("微信会收取2%手续费", Toast.LENGTH_LONG);
                break;
            case R.id.fragment_wallet_complete_board:
                //查看账单
                getWalletSetActivity().switchFragment(WalletSetActivity.SET_TYPE_BILL);
                break;
            case R.id.fragment_wallet_detail_withdraw:
                // The amount is read back from the label rather than from the activity, so the
                // request uses exactly what the user was shown.
                UserHelper.instance().withdraw(mHandler_withdraw, getWithdrawAmount());
                break;
            case R.id.fragment_wallet_complete_finish:
                //完成
                getWalletSetActivity().finish();
                break;
            default:
                break;
        }
    }

    private String getWithdrawAmount() {
        // replace removes every occurrence of the suffix, not only a trailing one.
        return mAmount.getText().toString().replace("元", "");
    }

    /**
     * Message codes: ACTION_START starts loading, ACTION_ERROR and RETURNCODE_SERVER_ERROR end it,
     * ACTION_COMPLETE is success, RETURNCODE_WITHDRAW_FAIL is failure, and
     * RETURNCODE_WITHDRAW_FAIL_LIMIT opens the withdraw popup. Any other code is ignored.
     */
    private Handler mHandler_withdraw = new Handler() {
        // A Handler created with no arguments uses the looper of the thread that builds the
        // fragment, so the view updates below rely on that being the main thread.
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
                    hidePopLoading();
                    //提现成功
                    PinfoRes pres = PinfoRes.loadCache();
                    if (pres != null) {
                        // refreshCash gets the same label-derived amount that was used for the
                        // withdraw request, and its result replaces the cached object.
                        pres = pres.refreshCash(getWithdrawAmount(), false);
                        PinfoRes.updateCache(pres);
                    }
                    switchToComplete();
                    break;
                case HttpHelper.RETURNCODE_WITHDRAW_FAIL:
                    hidePopLoading();
                    toast("提现失败");
                    break;
                case HttpHelper.RETURNCODE_WITHDRAW_FAIL_LIMIT:
                    DialogHelper.initWithdrawPop(getActivity());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Swaps the detail panel and withdraw button for the completion board and finish button;
     * switchToDetail sets the same four views the other way round.
     */
    private void switchToComplete() {
        AppUtils.switchBoardState(mDetailBoard, View.GONE);
        AppUtils.switchBoardState(mWithdraw, View.GONE);
        AppUtils.switchBoardState(mCompleteBoard, View.VISIBLE);
        AppUtils.switchBoardState(mFinish, View.VISIBLE);
    }

    private void switchToDetail() {
        AppUtils.switchBoardState(mDetailBoard, View.VISIBLE);
        AppUtils.switchBoardState(mWithdraw, View.VISIBLE);
        AppUtils.switchBoardState(mCompleteBoard, View.GONE);
        AppUtils.switchBoardState(mFinish, View.GONE);
    }

    private WalletSetActivity getWalletSetActivity() {
        return (WalletSetActivity) getActivity();
    }
}
