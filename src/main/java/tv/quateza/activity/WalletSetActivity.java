/*
 * Hosts one of four wallet fragments in walletset_frame and picks it by the tag in the "type"
 * extra. switchFragment detaches the current fragment, then attaches or adds the new one, all
 * inside a single lazily started transaction, commits it and sets the title. Back, from the title
 * bar or the system key, returns from bind-wechat or detail to withdraw and closes the screen for
 * any other tag. Fragments can share a withdraw amount through the getter and setter, and read the
 * cached cash through two getters.
 */
package tv.quateza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import tv.quateza.R;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.frag.WalletBillFrag;
import tv.quateza.frag.WalletBindWechatFrag;
import tv.quateza.frag.WalletDetailFrag;
import tv.quateza.frag.WalletWithdrawFrag;

public class WalletSetActivity extends BaseActivity {

    /**
     * Bundle key for the current tag. On recreation only the tag is restored and switchFragment is
     * not called.
     */
    private static final String STATE_CURRENT_FRAGMENT = WalletSetActivity.class.getName() + ".CurrFragment";

    /**
     * Tag of the fragment currently shown. It is null until the first switch or until it is
     * restored from saved state.
     */
    private String mCurrentFragmentTag;
    private FragmentManager mFragmentManager;
    /**
     * Pending transaction shared by attach and detach. It is null between commits.
     */
    private FragmentTransaction mFragmentTransaction;
    @ViewInject(R.id.titlebar_title) private TextView mTitle;

    public static final String SET_TYPE_WITHDRAW = "WalletSetActivity.set_type_withdraw";
    public static final String SET_TYPE_BINDWECHAT = "WalletSetActivity.set_type_bindwechat";
    public static final String SET_TYPE_DEATIL = "WalletSetActivity.set_type_deatil";
    public static final String SET_TYPE_BILL = "WalletSetActivity.set_type_bill";
    private String mWithdrawAmount;

    public static void startActivity(Context context, String type) {
        Intent intent = new Intent(context, WalletSetActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public WalletSetActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walletset);
        ViewUtils.inject(this);
        mFragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            mCurrentFragmentTag = savedInstanceState.getString(STATE_CURRENT_FRAGMENT);
        } else {
            switchFragment(getIntent().getStringExtra("type"));
        }

    }

    public void switchFragment(String tag) {
        // switch from one frag to another--detach it:
        if (mCurrentFragmentTag != null) {
            // The previous fragment is detached, not removed, so getFragment can find it by tag
            // and reuse it later.
            detachFragment(getFragment(mCurrentFragmentTag));
        }

        // mark the tag as current:
        mCurrentFragmentTag = tag;

        // attach the current frag and commit the transaction:
        attachFragment(R.id.walletset_frame, getFragment(mCurrentFragmentTag), mCurrentFragmentTag);
        // The title is set after the commit. An unknown tag leaves the title unchanged.
        commitTransactions();

        switch (tag) {
            case SET_TYPE_WITHDRAW:
                mTitle.setText("提现");
                break;
            case SET_TYPE_BINDWECHAT:
                mTitle.setText("绑定微信");
                break;
            case SET_TYPE_DEATIL:
                mTitle.setText("提现详情");
                break;
            case SET_TYPE_BILL:
                mTitle.setText("我的交易记录");
                break;
            default:
                break;
        }
    }

    private Fragment getFragment(final String tag) {
        // A fragment already held by the manager, whether detached or restored, is reused.
        // Otherwise a new one is made. An unknown tag returns null, and attach and detach then do
        // nothing.
        Fragment f = mFragmentManager.findFragmentByTag(tag);

        if (f == null) {
            switch (tag) {
                case SET_TYPE_WITHDRAW:
                    f = WalletWithdrawFrag.instance();
                    break;
                case SET_TYPE_BINDWECHAT:
                    f = WalletBindWechatFrag.instance();
                    break;
                case SET_TYPE_DEATIL:
                    f = WalletDetailFrag.instance();
                    break;
                case SET_TYPE_BILL:
                    f = WalletBillFrag.instance();
                    break;
                default:
                    break;
            }
        }

        return f;
    }

    protected FragmentTransaction ensureTransaction() {
        // Starts at most one transaction per switch, so the detach and the attach are committed
        // together.
        if (mFragmentTransaction == null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        }

        return mFragmentTransaction;
    }

    protected void attachFragment(int layout, Fragment f, String tag) {
        if (f != null) {
            // A detached fragment is re-attached. One never added is added with its tag so
            // findFragmentByTag finds it later. One already attached gets no operation.
            if (f.isDetached()) {
                ensureTransaction();
                mFragmentTransaction.attach(f);
            } else if (!f.isAdded()) {
                ensureTransaction();
                mFragmentTransaction.add(layout, f, tag);
            }
        }
    }

    protected void detachFragment(Fragment f) {
        if (f != null && !f.isDetached()) {
            ensureTransaction();
            mFragmentTransaction.detach(f);
        }
    }

    protected void commitTransactions() {
        // Commits only if some operation was queued, then clears the field so the next switch
        // begins a new transaction.
        if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty()) {
            mFragmentTransaction.commit();
            mFragmentTransaction = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the tag. The fragments themselves are restored by the fragment manager.
        outState.putString(STATE_CURRENT_FRAGMENT, mCurrentFragmentTag);
    }

    @OnClick({R.id.titlebar_close})
    public void itemClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_close:
                onBackAction();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBackAction();
    }

    private void onBackAction() {
        // The child screens, bind-wechat and detail, go back to withdraw, and every other tag
        // finishes the activity.
        switch (mCurrentFragmentTag) {
            case SET_TYPE_BINDWECHAT:
                switchFragment(SET_TYPE_WITHDRAW);
                break;
            case SET_TYPE_DEATIL:
                switchFragment(SET_TYPE_WITHDRAW);
                break;

            default:
                finish();
                break;
        }
    }

    public String getCashAmountYuan() {
        // Reads the cache on every call instead of keeping a copy, so it reflects the latest
        // cached balance.
        return PinfoRes.loadCache().getCashYuan();
    }

    public String getCashAmountFen() {
        return PinfoRes.loadCache().getCash();
    }

    public String getWithdrawAmount() {
        // Stays null until a fragment calls setWithdrawAmount.
        return mWithdrawAmount;
    }

    public void setWithdrawAmount(String mWithdrawAmount) {
        this.mWithdrawAmount = mWithdrawAmount;
    }
}
