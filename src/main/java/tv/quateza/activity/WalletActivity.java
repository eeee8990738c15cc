/*
 * Shows the cached cash balance and opens the QA, withdraw and bill screens. Because the balance
 * is reloaded from PinfoRes.loadCache in every onResume, coming back from another screen shows
 * whatever the cache holds at that moment. The withdraw button is enabled only when the balance,
 * converted by StringUtils.fromYuanToFenInt, is at least 300.
 */
package tv.quateza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.quateza.R;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.utils.StringUtils;

public class WalletActivity extends BaseActivity {
    @Bind(R.id.wallet_cash) TextView mCash;
    @Bind(R.id.wallet_withdraw) TextView mWithdraw;

    /**
     * Static launcher that needs only a Context and sets no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    public WalletActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    private void initActivity() {
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCash();
    }

    private void setCash() {
        PinfoRes obj = PinfoRes.loadCache();
        // A missing cache or an unbound view skips the update, and the text and button keep their
        // layout state.
        if (mCash != null && obj != null) {
            mCash.setText(obj.getCashYuan());
            // A balance that converts to 299 disables withdrawal, and one that converts to 300
            // enables it.
            if (StringUtils.fromYuanToFenInt(obj.getCashYuan()) < 300) {
                mWithdraw.setEnabled(false);
            }else {
                mWithdraw.setEnabled(true);
            }
        }
    }

    @OnClick({R.id.titlebar_close, R.id.wallet_withdraw, R.id.wallet_bill, R.id.wallet_qa})
    public void itemClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_close:
                finish();
                break;
            case R.id.wallet_qa:
                AgreementActivity.startActivity(this, AgreementActivity.TYPE_QA);
                break;
            case R.id.wallet_withdraw:
                WalletSetActivity.startActivity(this, WalletSetActivity.SET_TYPE_WITHDRAW);
                break;
            case R.id.wallet_bill:
                WalletSetActivity.startActivity(this, WalletSetActivity.SET_TYPE_BILL);
                break;

            default:
                break;
        }
    }
}
