package tv.quateza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import cn.smssdk.SMSSDK;
import tv.quateza.activity.LoginActivity;
import tv.quateza.helper.TrggerHelper;

/** Shared steps of the app's tests: the backend stand-in, waiting on the app, signing in. */
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        TrggerHelper.mLoginTrggers.clear();
        TrggerHelper.mMenuTrgger.clear();
        TrggerHelper.mHomeTrggers.clear();
        TrggerHelper.mPcenterTrggers.clear();
        TrggerHelper.mSettingTrggers.clear();
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** The next activity the app started, waiting for it. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A tap, then the main looper runs what it posted (ButterKnife takes one click per frame). */
    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Signs in by phone through the login screen and returns the screen the app opens next. */
    protected static Intent loginByPhone(String phone) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_mobile_num)).setText(phone);
        click(login.findViewById(R.id.login_mobile_getcode));
        ((EditText) login.findViewById(R.id.login_mobile_code)).setText(SMSSDK.lastCode(phone));
        click(login.findViewById(R.id.login_mobile_start));
        return nextStarted();
    }
}
