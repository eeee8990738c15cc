/*
 * Links a WeChat account to the wallet before the user can move on. A tap on the go-bind view
 * starts LoginHelper's authorize for Wechat with mHandler_loading. That handler's code 0 shows the
 * spinner, code 1 hides it, and code 2 forwards the String in msg.obj to UserHelper.bindWechat.
 * mHandler_bind then marks the account as bound and enables Next, which switches the host
 * WalletSetActivity to the detail fragment.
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.util.LogUtils;

import tv.quateza.R;
import tv.quateza.activity.WalletSetActivity;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.UserHelper;
import tv.quateza.utils.AppUtils;

/**
 * 绑定微信
 */
public class WalletBindWechatFrag extends BaseFrag {

    //显示绑定信息
    @Bind(R.id.fragment_wallet_bindwechat_flag)
    TextView mBindFlag;
    //是否允许下一步
    @Bind(R.id.fragment_wallet_bindwechat_next)
    Button mNext;
    //改变箭头
    @Bind(R.id.fragment_wallet_bindwechat_arrow)
    View mArrow;

    /**
     * Uses plain numeric codes, unlike the HttpHelper constants that mHandler_bind checks.
     */
    private Handler mHandler_loading = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showPopLoading();
                    break;
                case 1:
                    hidePopLoading();
                    break;
                case 2:
                    // The bind request goes to mHandler_bind; a failure hides the spinner and Next
                    // stays disabled until a bind succeeds.
                    UserHelper.instance().bindWechat(mHandler_bind, (String) msg.obj);
                    LogUtils.i((String) msg.obj);
                    break;
            }
        }
    };

    private Handler mHandler_bind = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpHelper.ACTION_COMPLETE:
                    hidePopLoading();
                    AppUtils.switchBoardState(mArrow, View.INVISIBLE);
                    mBindFlag.setText("已绑定");
                    // setBindWx(true) records the binding in the app context; the view changes
                    // made here last only for this view, since onCreateView disables Next again.
                    mAppContext.setBindWx(true);
                    mNext.setEnabled(true);
                    break;
                case HttpHelper.RETURNCODE_LOGIN_NOT:
                case HttpHelper.RETURNCODE_LOGIN_TIMEOUT:
                case HttpHelper.ACTION_ERROR:
                case HttpHelper.RETURNCODE_SERVER_ERROR:
                    hidePopLoading();
                    break;
            }
        }
    };

    public static WalletBindWechatFrag instance() {
        return new WalletBindWechatFrag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.fragment_wallet_bindwechat, container, false);
        ButterKnife.bind(this, fragmentView);
        // Next starts disabled on every view creation, including after an earlier bind.
        mNext.setEnabled(false);
        return fragmentView;
    }

    @OnClick({R.id.fragment_wallet_bindwechat_gobind, R.id.fragment_wallet_bindwechat_next})
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_wallet_bindwechat_gobind:
                //如果授权,改变状态
                LoginHelper.instance().authorize(Wechat.NAME, mHandler_loading, true);
                break;
            case R.id.fragment_wallet_bindwechat_next:
                // Requires the host to be a WalletSetActivity, because getWalletSetActivity casts
                // without checking.
                getWalletSetActivity().switchFragment(WalletSetActivity.SET_TYPE_DEATIL);
                break;
        }
    }

    private WalletSetActivity getWalletSetActivity() {
        return (WalletSetActivity) getActivity();
    }
}
