/*
 * Checks the start of a signed-out app: the splash screen waits, then hands over to the login
 * screen, whose phone, code and start views must exist. The main looper is advanced by hand, so
 * the timing is exact rather than real.
 */
package tv.quateza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import java.util.concurrent.TimeUnit;

import tv.quateza.activity.LoginActivity;
import tv.quateza.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loggedOutStartGoesFromSplashToLogin() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // At 1800 ms of looper time the splash must not have moved on yet.
        ShadowLooper.idleMainLooper(1800, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // Another 200 ms, 2000 ms in all, must be enough for it to start the login screen.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the splash's own intent, so any extras it carries reach
        // it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.login_mobile_num));
        assertNotNull(login.findViewById(R.id.login_mobile_code));
        assertNotNull(login.findViewById(R.id.login_mobile_start));
    }
}
