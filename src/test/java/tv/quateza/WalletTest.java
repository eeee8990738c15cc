/*
 * Tests the wallet: the balance display, the paged bill that hides unpaid red envelopes, and
 * withdrawal with its WeChat binding step. Each scenario first prepares money on the backend
 * through a Device for the same phone the app then signs in with, so the app sees that balance
 * when it first loads. Amounts given to the backend are in fen, a hundredth of a yuan, while the
 * screens show yuan: 50000 fen appears as 500.00.
 */
package tv.quateza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import tv.quateza.activity.MainActivity;
import tv.quateza.activity.WalletActivity;
import tv.quateza.activity.WalletSetActivity;
import tv.quateza.adapter.WalletBillAdapter;
import tv.quateza.data.entity.BillEntity;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.utils.EncryptUtils;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {

    /** Signs in with a balance credited by the backend, and opens the own page that caches it. */
    private MainActivity signedInWithCash(String phone, long fen) throws Exception {
        // The Device for this phone supplies the login id, so the credit lands in the account the
        // app signs in to next.
        Device me = new Device(phone);
        backend.credit(me.loginid, fen, "土豪");
        unpaidReward(me);
        MainActivity main = signedIn(phone);
        click(main.findViewById(R.id.fragmenu_pcenter));
        // The wallet count view exists only once the own page has loaded, so both null and the
        // text prefix are checked. For 50000 fen the text must start with 500.
        waitFor(() -> main.findViewById(R.id.fragment_pcenter_wallet_count) != null
                && ((TextView) main.findViewById(R.id.fragment_pcenter_wallet_count)).getText().toString().startsWith(String.valueOf(fen / 100)));
        return main;
    }

    /** A red envelope that is never paid: the bill keeps it as a hidden row. */
    private static void unpaidReward(Device me) throws Exception {
        // The reward JSON is encrypted and then URL-encoded as the single value form field.
        // Nothing ever pays it, so it stays unpaid.
        me.call("/cash/reward", "value=" + URLEncoder.encode(EncryptUtils.encrypt(new JSONObject()
                .put("pay_amount", 100).put("channel", "alipay").put("body", "红包").put("rec_loginid", me.loginid).toString()), "UTF-8"));
    }

    @Test
    public void billPagesOnPastAPageThatEndsOnAnUnpaidEnvelope() throws Exception {
        Device me = new Device("13800000055");
        backend.credit(me.loginid, 100, "第一笔");
        // The 3 ms sleeps give all eleven records distinct times. Counted from the newest, the
        // unpaid envelope comes tenth and the first credit eleventh.
        Thread.sleep(3);
        unpaidReward(me);
        for (int i = 0; i < 9; i++) {
            Thread.sleep(3);
            backend.credit(me.loginid, 100, "土豪");
        }
        signedIn("13800000055");
        WalletSetActivity bill = start(WalletSetActivity.class, new Intent().putExtra("type", WalletSetActivity.SET_TYPE_BILL));
        RecyclerView list = (RecyclerView) bill.findViewById(R.id.fragment_page_recycler);
        WalletBillAdapter adapter = (WalletBillAdapter) list.getAdapter();
        // The first page holds ten rows.
        waitFor(() -> adapter.getData().size() == 10);
        waitFor(() -> {
            // The scroll sits inside the condition, so every check scrolls to the end again until
            // the next page brings the eleventh row.
            list.scrollBy(0, 1000000);
            return adapter.getData().size() == 11;
        });
    }

    private WalletSetActivity withdrawScreen(String yuan) throws Exception {
        // Opens the withdraw flow, types the amount in yuan and presses next. The caller checks
        // which step follows.
        WalletSetActivity set = start(WalletSetActivity.class, new Intent().putExtra("type", WalletSetActivity.SET_TYPE_WITHDRAW));
        ((EditText) set.findViewById(R.id.fragment_wallet_withdraw_amount)).setText(yuan);
        click(set.findViewById(R.id.fragment_wallet_withdraw_next));
        return set;
    }

    @Test
    public void walletShowsTheBalanceAndTheBillWithoutUnpaidEnvelopes() throws Exception {
        signedInWithCash("13800000051", 50000);
        WalletActivity wallet = start(WalletActivity.class, null);
        assertEquals("500.00", ((TextView) wallet.findViewById(R.id.wallet_cash)).getText().toString());
        click(wallet.findViewById(R.id.wallet_bill));
        WalletSetActivity bill = start(WalletSetActivity.class, nextStarted());
        RecyclerView list = (RecyclerView) bill.findViewById(R.id.fragment_page_recycler);
        WalletBillAdapter adapter = (WalletBillAdapter) list.getAdapter();
        // Both the credit and the unpaid envelope are rows in the data. The holder at position 1
        // must exist before its view is inspected.
        waitFor(() -> adapter.getData().size() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) {
            BillEntity row = adapter.getData().get(i);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            // A row's view is visible exactly when its entity says to show it, so the unpaid
            // envelope occupies a hidden row. Shown rows carry the signed amount.
            assertEquals(row.isShowItem(), item.getVisibility() == View.VISIBLE);
            if (row.isShowItem()) assertEquals("+500.00", ((TextView) item.findViewById(R.id.wallet_bill_item_amount)).getText().toString());
        }
    }

    @Test
    public void withdrawBindsWechatFirstThenTakesTheAmountOffTheBalance() throws Exception {
        signedInWithCash("13800000052", 30000);
        HashMap<String, Object> account = new HashMap<String, Object>();
        account.put("openid", "wx-wallet-52");
        // Gives the WeChat platform an account, so the binding's user lookup completes instead of
        // failing.
        ShareSDK.getPlatform(Wechat.NAME).signInForTest(account, "t", "wx-wallet-52", "微信", "m", "");

        WalletSetActivity set = withdrawScreen("150");
        // With no binding yet, the first withdrawal stops at the bind-WeChat step.
        waitFor(() -> set.findViewById(R.id.fragment_wallet_bindwechat_gobind) != null);
        // The real token is kept so it can be restored after the refused attempt.
        String token = LoginHelper.instance().getAccessToken();
        HttpHelper.setHeaderToken("expired");
        clickUntilLoadingEnds(set.findViewById(R.id.fragment_wallet_bindwechat_gobind));
        // A bind request refused for its token must leave next disabled.
        assertFalse(set.findViewById(R.id.fragment_wallet_bindwechat_next).isEnabled());
        HttpHelper.setHeaderToken(token);
        click(set.findViewById(R.id.fragment_wallet_bindwechat_gobind));
        waitFor(() -> set.findViewById(R.id.fragment_wallet_bindwechat_next).isEnabled());
        click(set.findViewById(R.id.fragment_wallet_bindwechat_next));
        // Withdrawing 150 yuan shows a fee of 3.00, leaving 150 - 3 = 147.00 to be paid out.
        assertEquals("3.00元", ((TextView) set.findViewById(R.id.fragment_wallet_detail_fee)).getText().toString());
        assertEquals("147.00", ((TextView) set.findViewById(R.id.fragment_wallet_detail_realamount)).getText().toString());
        click(set.findViewById(R.id.fragment_wallet_detail_withdraw));
        waitFor(() -> set.findViewById(R.id.fragment_wallet_complete_board).getVisibility() == View.VISIBLE);

        // The binding now exists, so next goes straight to the detail step with no bind screen.
        WalletSetActivity again = withdrawScreen("100");
        click(again.findViewById(R.id.fragment_wallet_detail_withdraw));
        // This second withdrawal is refused with a popup whose text names 200元, instead of
        // completing.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && String.valueOf(((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_text)).getText()).contains("200元"));
        assertFalse(again.findViewById(R.id.fragment_wallet_complete_board).getVisibility() == View.VISIBLE);
        // The refusal leaves the complete board hidden and the entered amount on the detail step.
        assertTrue(((TextView) again.findViewById(R.id.fragment_wallet_detail_amount)).getText().toString().startsWith("100"));
    }
}
