package tv.quateza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import cn.smssdk.SMSSDK;
import tv.quateza.activity.LoginActivity;
import tv.quateza.activity.MainActivity;
import tv.quateza.activity.MediaActivity;
import tv.quateza.activity.player.VideoPlayerActivity;
import tv.quateza.data.result.LiveInfoRes;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.SocketHelper;
import tv.quateza.helper.VideoHelper;
import tv.quateza.helper.TrggerHelper;

/** Shared steps of the app's tests: the backend stand-in, waiting on the app, signing in. */
public abstract class AppTest {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // These lists are static and keep entries from earlier tests' screens, so they are cleared
        // before each test.
        TrggerHelper.mLoginTrggers.clear();
        TrggerHelper.mMenuTrgger.clear();
        TrggerHelper.mHomeTrggers.clear();
        TrggerHelper.mPcenterTrggers.clear();
        TrggerHelper.mSettingTrggers.clear();
    }

    /** The app's live connection outlives a test as it outlives a screen; a new test starts without it. */
    @After
    public void leaveRooms() {
        SocketHelper.instance().disconnect();
        Device.leaveAll();
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // After ten seconds of real time the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // The real sleep lets background threads, such as network calls, progress between
            // looper runs.
            Thread.sleep(10);
        }
    }

    /** The next activity the app started, waiting for it. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        // Each call takes the intent off the queue, so the next call returns a later start.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A tap, then the main looper runs what it posted (ButterKnife takes one click per frame). */
    protected static void click(View view) {
        view.performClick();
        // Runs what the tap posted before the next click.
        ShadowLooper.idleMainLooper();
    }

    protected static View popupWith(int id) throws Exception {
        final View[] found = new View[1];
        waitFor(() -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Only the latest popup is searched for the id.
            return pop != null && (found[0] = pop.getContentView().findViewById(id)) != null;
        });
        return found[0];
    }

    /** Clicks, then waits until the loading pop that the click opened is hidden again. */
    protected static void clickUntilLoadingEnds(View view) throws Exception {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(view);
        waitFor(() -> {
            PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The popup must differ from the one before the click, so an older hidden popup does
            // not end the wait.
            return loading != before && !loading.isShowing();
        });
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens a live as the home list does: its detail, a socket token, then the room or the replay. */
    protected static Intent openLive(Activity from, String liveid) throws Exception {
        final LiveInfoRes[] info = new LiveInfoRes[1];
        VideoHelper.instance().getLiveInfo(new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == HttpHelper.ACTION_COMPLETE) info[0] = (LiveInfoRes) msg.obj;
            }
        }, liveid);
        waitFor(() -> info[0] != null);
        // The shadow player needs media info for the stream before it can prepare it: 60 s long,
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info[0].getAndr_pull_stream()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoHelper.instance().getSocketToken(new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == HttpHelper.ACTION_COMPLETE) info[0].setSocket_token((String) msg.obj);
            }
        }, liveid, LoginHelper.instance().getLoginid(), LoginHelper.instance().isLogined() ? "audience" : "visitor");
        waitFor(() -> info[0].getSocket_token() != null);
        // Type 6 goes to the replay player; this intent is built here and not started.
        if (info[0].getVideoType() == 6) {
            return new Intent(from, VideoPlayerActivity.class)
                    .putExtra("videoPath", info[0].getAndr_pull_stream()).putExtra("obj", info[0]);
        }
        MediaActivity.startActivity(from, info[0]);
        return nextStarted();
    }

    /** A picture in the app's cache, as a gallery would hand it over. */
    protected static Uri picture(String name, int width, int height) throws Exception {
        // Written to the cache dir as a PNG and handed over as a file Uri.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** Signs in by phone and opens the main screen, as a user does. */
    protected static MainActivity signedIn(String phone) throws Exception {
        return start(MainActivity.class, loginByPhone(phone));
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
