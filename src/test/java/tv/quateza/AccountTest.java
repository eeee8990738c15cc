/*
 * Robolectric tests of signing in and out that drive the real screens through the shared steps of
 * AppTest against the backend started before each test. They cover phone login with its input
 * rules and code countdown, a refused code, WeChat login through a prepared platform account, the
 * splash screen's path when already signed in, logout from settings, being signed out when the
 * same phone signs in elsewhere, and the push switch keeping its state across a new main screen.
 */
package tv.quateza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.sharesdk.framework.ShareSDK;
import cn.smssdk.SMSSDK;
import cn.sharesdk.wechat.friends.Wechat;
import com.umeng.message.PushAgent;
import tv.quateza.activity.LoginActivity;
import tv.quateza.activity.MainActivity;
import tv.quateza.activity.SplashActivity;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.UserHelper;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    @Test
    public void phoneLoginStoresTheSessionAndOpensTheMainScreen() throws Exception {
        // loginByPhone types the code the SMS helper last issued for this number and returns the
        // intent the login screen starts next.
        Intent next = loginByPhone("13800000001");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginHelper.instance().isLogined());
        // A non-empty token shows the session itself was stored, not only the flag.
        assertFalse(LoginHelper.instance().getAccessToken().isEmpty());
    }

    @Test
    public void loginNeedsElevenDigitsForACodeAndFourForTheLogin() {
        LoginActivity login = start(LoginActivity.class, null);
        EditText phone = (EditText) login.findViewById(R.id.login_mobile_num);
        EditText code = (EditText) login.findViewById(R.id.login_mobile_code);
        // Ten digits keep the code button disabled; the eleventh digit enables it.
        phone.setText("1380000000");
        assertFalse(login.findViewById(R.id.login_mobile_getcode).isEnabled());
        phone.setText("13800000002");
        assertTrue(login.findViewById(R.id.login_mobile_getcode).isEnabled());
        // Likewise the start button stays disabled with three code characters and enables at four.
        code.setText("123");
        assertFalse(login.findViewById(R.id.login_mobile_start).isEnabled());
        code.setText("1234");
        assertTrue(login.findViewById(R.id.login_mobile_start).isEnabled());

        TextView getCode = (TextView) login.findViewById(R.id.login_mobile_getcode);
        click(getCode);
        // After 1.2 s on the looper clock the button is disabled and shows 59 seconds left.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertFalse(getCode.isEnabled());
        assertEquals("59s后重新获取", getCode.getText().toString());
        // Sixty more seconds run the countdown out and restore the button's text and enabled
        // state.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        // A number starting with 2 fails when the code is requested: a toast reports it and the
        // button is enabled again with no countdown.
        phone.setText("23800000002");
        click(getCode);
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals("验证码发送失败", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void wrongCodeIsRefusedByTheBackend() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_mobile_num)).setText("13800000003");
        click(login.findViewById(R.id.login_mobile_getcode));
        ((EditText) login.findViewById(R.id.login_mobile_code)).setText("99999");
        click(login.findViewById(R.id.login_mobile_start));
        // The reply arrives off the looper, so the test idles, sleeps for it, then idles again to
        // run the result before checking.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(LoginHelper.instance().isLogined());
    }

    @Test
    public void wechatLoginSignsInThroughThePlatformAccount() throws Exception {
        HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("openid", "wx-openid-1");
        user.put("nickname", "微信用户");
        user.put("sex", 1);
        user.put("headimgurl", "");
        // Prepares the WeChat platform with this user's data before the login screen starts, so
        // the tap below signs in with it.
        ShareSDK.getPlatform(Wechat.NAME).signInForTest(user, "t", "wx-openid-1", "微信用户", "m", "");
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.login_wechat));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(LoginHelper.instance().isLogined());
    }

    @Test
    public void loggedInStartHooksThenOpensTheMainScreen() throws Exception {
        // A first splash start with no session; its next screen is taken off the queue so it is
        // not mistaken for the one checked below.
        start(SplashActivity.class, null);
        nextStarted();
        loginByPhone("13800000004");
        // With a session, the splash screen is expected to open the main screen and register the
        // hook for this login id with the backend.
        start(SplashActivity.class, null);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(backend.isHooked(LoginHelper.instance().getLoginid()));
    }

    @Test
    public void logoutFromSettingsClearsTheSessionAndReturnsToLogin() throws Exception {
        MainActivity main = start(MainActivity.class, loginByPhone("13800000005"));
        // The settings page is opened from the menu first, so its logout button exists.
        click(main.findViewById(R.id.fragmenu_setting));
        click(main.findViewById(R.id.fragment_setting_logout));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(LoginHelper.instance().isLogined());
        // The main screen finishes as well as the session being cleared.
        assertTrue(main.isFinishing());
    }

    @Test
    public void signingInElsewhereLogsThisDeviceOut() throws Exception {
        loginByPhone("13800000007");
        // A second sign-in for the same number made straight over HTTP, as another device would: a
        // fresh code, then the login form post.
        SMSSDK.getVerificationCode("86", "13800000007");
        HttpURLConnection other = (HttpURLConnection) new URL("http://www.streamhub.example/api/v2/user/login").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write(("phonenum=13800000007&code=" + SMSSDK.lastCode("13800000007")).getBytes("UTF-8"));
        assertEquals(200, other.getResponseCode());

        // The next authenticated request, here for an avatar upload token, is expected to send the
        // app back to login with its session cleared.
        UserHelper.instance().getAvatarUpToken(new Handler());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(LoginHelper.instance().isLogined());
    }

    @Test
    public void pushSwitchIsKeptAcrossARestartOfTheScreen() throws Exception {
        Intent intent = loginByPhone("13800000006");
        MainActivity main = start(MainActivity.class, intent);
        click(main.findViewById(R.id.fragmenu_setting));
        CheckBox push = (CheckBox) main.findViewById(R.id.fragment_setting_switch_push);
        // Push is on by default after sign-in.
        assertTrue(push.isChecked());
        push.performClick();
        // Turning it off removes the automatic tag from the push agent's tag list, which completes
        // later, hence waitFor.
        waitFor(() -> !PushAgent.getInstance(null).getTagManager().list().contains(AppContext.T_AUTO));

        // A new main screen with the same intent must read the stored switch state rather than the
        // default.
        main = start(MainActivity.class, intent);
        click(main.findViewById(R.id.fragmenu_setting));
        assertFalse(((CheckBox) main.findViewById(R.id.fragment_setting_switch_push)).isChecked());
    }
}
