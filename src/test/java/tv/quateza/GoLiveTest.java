/*
 * Robolectric tests of broadcasting: picking and cropping a cover, opening a live, the anchor
 * room's countdown, danmaku and mic-link with a Device viewer, the camera view's measured size,
 * and the recorder's settings and test screens. pickCover and goLive chain screens by taking the
 * intent each screen launched with nextStarted and starting it by hand with start. The recorder
 * tests first write a '#'-separated config line with recordConfig, then check what the screens
 * read from it or write back. Each test signs in with its own phone numbers.
 */
package tv.quateza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevia.www.psview.PSViewSE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import tv.quateza.activity.MediaActivity;
import tv.quateza.activity.cover.camera.CameraActivity;
import tv.quateza.activity.recorder.AnchorActivity;
import tv.quateza.activity.recorder.MyParams;
import tv.quateza.activity.recorder.MyPortraitActivity;
import tv.quateza.activity.recorder.PowerSmartCameraView;
import tv.quateza.activity.recorder.PreferenceSettingActivity;
import tv.quateza.activity.recorder.SettingActivity;
import tv.quateza.data.result.OpenLiveRes;

@RunWith(RobolectricTestRunner.class)
public class GoLiveTest extends AppTest {

    /** From the home screen's button to the edit screen, with a picked picture cropped. */
    private CameraActivity pickCover(Activity from) throws Exception {
        // startActivity only records the launch, so nextStarted takes that intent and start builds
        // the activity; the screen then launches its own GET_CONTENT pick, answered with a 400×300
        // picture.
        CameraActivity.startActivity(from);
        CameraActivity camera = start(CameraActivity.class, nextStarted());
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("picked.png", 400, 300)));
        // Confirming only once the crop view holds a drawable, then waiting for the gallery
        // thumbnail, means the returned screen already shows the cropped cover.
        waitFor(() -> camera.findViewById(R.id.fragment_cropphoto_image) != null
                && ((ImageView) camera.findViewById(R.id.fragment_cropphoto_image)).getDrawable() != null);
        click(camera.findViewById(R.id.fragment_cropphoto_confirm));
        waitFor(() -> camera.findViewById(R.id.photo_gallery) != null
                && ((ImageView) camera.findViewById(R.id.photo_gallery)).getDrawable() != null);
        return camera;
    }

    /** From the cover pick to the live room past its countdown. */
    private MediaActivity goLive(String phone) throws Exception {
        CameraActivity camera = pickCover(signedIn(phone));
        ((EditText) camera.findViewById(R.id.prepare_livename)).setText("今晚唱歌");
        // Starting uploads the cover and opens the live; the launched intent carries the resulting
        // OpenLiveRes under "obj", whose snapshot already points at the file host, and the cover
        // screen finishes itself.
        click(camera.findViewById(R.id.prepare_start));
        Intent anchor = nextStarted();
        OpenLiveRes live = (OpenLiveRes) anchor.getSerializableExtra("obj");
        assertTrue(live.getLivesnapshot().startsWith("http://www.streamhub.example/files/"));
        assertTrue(camera.isFinishing());

        MediaActivity room = start(MediaActivity.class, anchor);
        // The countdown board is visible right after start and goLive returns only after it has
        // gone.
        assertEquals(View.VISIBLE, room.findViewById(R.id.fragment_mc_record_countdown_board).getVisibility());
        waitFor(() -> room.findViewById(R.id.fragment_mc_record_countdown_board).getVisibility() == View.GONE);
        return room;
    }

    @Test
    public void goingLiveUploadsTheCoverOpensTheLiveAndStartsTheEncoderAfterTheCountdown() throws Exception {
        MediaActivity room = goLive("13800000021");
        PowerSmartCameraView cameraView = (PowerSmartCameraView) room.findViewById(R.id.fragment_anchor_cameraview);
        // A status of 0 is the value expected once the countdown is over.
        assertEquals(0, cameraView.getLiveStatus());

        Device viewer = new Device("13900000021");
        viewer.join(room.getOpenLiveRes().getLiveid(), "audience");
        // A viewer's bullet_curtain, with its content and style fields, should add exactly one
        // child to the anchor's danmaku list.
        viewer.socket.emit("bullet_curtain", new org.json.JSONObject().put("content", "主播好").put("bullet_curtain_style", "1,16777215,1,20"));
        LinearLayout list = (LinearLayout) room.findViewById(R.id.fragment_mc_record_danmakuview);
        waitFor(() -> list.getChildCount() == 1);
    }

    @Test
    public void micLinkTheAnchorAcceptsAViewerAndWatchesItUntilTheViewerEndsIt() throws Exception {
        MediaActivity room = goLive("13800000032");
        assertTrue(room.findViewById(R.id.fragment_mc_player_facetime_anchor).isShown());
        Device viewer = new Device("13900000032");
        viewer.join(room.getOpenLiveRes().getLiveid(), "audience");
        // The viewer asks for facetime; the anchor accepts in the popup it shows.
        viewer.socket.emit("facetime");
        click(popupWith(R.id.pop_anchor_facetime_agree));
        // The acceptance reaches the viewer as an event whose payload contains a push URL field;
        // events.toString joins every entry, so the check spans all of them.
        waitFor(() -> viewer.events.toString().contains("nopvr_push_url"));
        // Moves the main looper's clock three seconds ahead so that delayed work runs before the
        // picture-in-picture is expected.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(room::isOpenPip);
        // When the viewer ends the link, the anchor closes the picture-in-picture, shows a toast
        // and sends byebye back, which the viewer hears.
        viewer.socket.emit("byebye");
        waitFor(() -> !room.isOpenPip());
        assertEquals("副主播断开连麦", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.heard("byebye:"));
    }

    @Test
    public void olderAnchorScreenAlsoGoesLiveAfterItsCountdown() throws Exception {
        CameraActivity camera = pickCover(signedIn("13800000023"));
        ((EditText) camera.findViewById(R.id.prepare_livename)).setText("老版本开播");
        click(camera.findViewById(R.id.prepare_start));
        Intent opened = nextStarted();
        // The older screen is started from a fresh intent carrying only the "obj" extra copied
        // from the one the cover screen launched.
        AnchorActivity anchor = start(AnchorActivity.class, new Intent().putExtra("obj", opened.getSerializableExtra("obj")));
        assertEquals(View.VISIBLE, anchor.findViewById(R.id.anchor_countdown_board).getVisibility());
        PowerSmartCameraView cameraView = (PowerSmartCameraView) anchor.findViewById(R.id.anchor_surface_view_opencv);
        waitFor(() -> anchor.findViewById(R.id.anchor_record_board).getVisibility() == View.VISIBLE);
        assertEquals(0, cameraView.getLiveStatus());
    }

    @Test
    public void anEmptyLiveNameIsRefused() throws Exception {
        CameraActivity camera = pickCover(signedIn("13800000022"));
        click(camera.findViewById(R.id.prepare_start));
        waitFor(() -> "开播失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(camera.findViewById(R.id.prepare_start).isEnabled());
    }

    @Test
    public void cameraViewFillsTheScreenHeightKeepingItsRatio() {
        PowerSmartCameraView view = new PowerSmartCameraView(RuntimeEnvironment.getApplication(), null);
        // Measured with exactly 1080×1920, the view keeps the full 1920 height and widens to 1440,
        // which is 1920 × 3 / 4, wider than the 1080 offered.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertEquals(1440, view.getMeasuredWidth());
        assertEquals(1920, view.getMeasuredHeight());
    }

    /** The recorder's stored config, one line of '#'-separated fields. */
    private static File recordConfig() throws Exception {
        // Overwrites the file in the app's files directory with one line of ten fields; tests read
        // field 0 as 800, field 2 as 480 and field 7 as 25 before any change.
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), MyParams.RECORD_CONFIG);
        FileOutputStream out = new FileOutputStream(config);
        out.write("800#640#480#5#1#0#rtmp://push.streamhub.example/live/x#25#0#99".getBytes("UTF-8"));
        out.close();
        return config;
    }

    private static boolean changes(PreferenceFragment page, String key, String value) {
        // Runs the preference's change listener directly, with no UI, and returns whether the
        // listener accepts the value.
        Preference preference = page.findPreference(key);
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void recorderSettingsShowTheStoredRecordMode() throws Exception {
        // Points the recorder at the file just written so the settings page reads it.
        MyParams.CONFIG_PATH = recordConfig().getPath();
        PreferenceSettingActivity settings = start(PreferenceSettingActivity.class, null);
        PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(((SwitchPreference) page.findPreference("record_screen")).isChecked());

        // An empty bandwidth and a frame rate of 60 are refused; resolution "5" is accepted and
        // saved, after which field 2 reads 360 instead of 480 while fields 0, 1 and 7 keep 800,
        // 640 and 25.
        assertFalse(changes(page, "setbandwidth", ""));
        assertFalse(changes(page, "setfps", "60"));
        assertTrue(changes(page, "setresolution", "5"));
        String[] saved = new String(Files.readAllBytes(new File(MyParams.CONFIG_PATH).toPath()), "UTF-8").split("#");
        assertEquals("800", saved[0]);
        assertEquals("640", saved[1]);
        assertEquals("360", saved[2]);
        assertEquals("25", saved[7]);
    }

    @Test
    public void olderSettingsPageSavesTheBandwidthAndTheDestination() throws Exception {
        File config = recordConfig();
        SettingActivity settings = start(SettingActivity.class, null);
        ((EditText) settings.findViewById(R.id.BandwithBarCurrentnum)).setText("");
        click(settings.findViewById(R.id.BandwidthConfirm));
        ((EditText) settings.findViewById(R.id.BandwithBarCurrentnum)).setText("1200");
        click(settings.findViewById(R.id.BandwidthConfirm));
        ((EditText) settings.findViewById(R.id.DestAddress)).setText("rtmp://push.streamhub.example/live/y#2");
        click(settings.findViewById(R.id.DestAddressConfirm));
        String[] saved = new String(Files.readAllBytes(config.toPath()), "UTF-8").split("#");
        assertEquals("1200", saved[0]);
        assertEquals("25", saved[7]);
        SettingActivity again = start(SettingActivity.class, null);
        assertEquals("rtmp://push.streamhub.example/live/y#2", ((EditText) again.findViewById(R.id.DestAddress)).getText().toString());

        // A truncated three-field file still loads, and the page shows its first field.
        Files.write(config.toPath(), "800#640#x".getBytes("UTF-8"));
        assertEquals("800", ((EditText) start(SettingActivity.class, null).findViewById(R.id.BandwithBarCurrentnum)).getText().toString());
    }

    @Test
    public void encoderTestScreenLightsTheTorchAndOpensItsSettings() throws Exception {
        MyPortraitActivity recorder = start(MyPortraitActivity.class, null);
        // The camera is reached through the frame's first child, a PSViewSE.
        Camera camera = ((PSViewSE) ((FrameLayout) recorder.findViewById(R.id.anchor_surface_view_p31)).getChildAt(0)).getCamera();
        // Each torch click flips the flash mode, from "torch" back to "off".
        click(recorder.findViewById(R.id.button_torch));
        assertEquals("torch", camera.getParameters().getFlashMode());
        click(recorder.findViewById(R.id.button_torch));
        assertEquals("off", camera.getParameters().getFlashMode());
        click(recorder.findViewById(R.id.button_Setting));
        assertEquals(PreferenceSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void encoderTestScreenRecordsUprightAtTheStoredFrameRate() throws Exception {
        recordConfig();
        // The accelerometer must be registered before the screen starts so it can listen; the
        // event sent afterwards puts full gravity on the y axis, the reading of a phone held
        // upright.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MyPortraitActivity recorder = start(MyPortraitActivity.class, null);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[] {0, SensorManager.GRAVITY_EARTH, 0}).build());
        ImageView shutter = (ImageView) recorder.findViewById(R.id.button_capture);

        // The Camera API gives preview fps ranges in thousandths, so 25000 is the 25 frames per
        // second stored in field 7.
        click(shutter);
        int[] range = new int[2];
        ((PSViewSE) ((FrameLayout) recorder.findViewById(R.id.anchor_surface_view_p31)).getChildAt(0)).getCamera().getParameters().getPreviewFpsRange(range);
        assertTrue(range[0] < 25000 && 25000 < range[1]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:00:02", ((TextView) recorder.findViewById(R.id.recordclock)).getText().toString());
        // The second click on the shutter stops the recording started by the first.
        click(shutter);
    }
}
