/*
 * Stand-in for the Ping++ payment screen (a billing service, not rebuilt here) that MediaActivity
 * starts by name with the charge in "com.pingplusplus.android.PaymentActivity.CHARGE". No payment
 * service answers, so every charge ends unpaid: pay_result "fail".
 */
package tv.quateza.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "no payment service");
        result.putExtra("extra_msg", getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE") == null
                ? "no charge" : "unpaid");
        setResult(RESULT_OK, result);
        finish();
    }
}
