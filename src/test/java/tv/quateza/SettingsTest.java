/*
 * Drives the settings-side screens against the backend that AppTest provides: the update check,
 * feedback, the agreement and about pages, and logout. Tests that sign in each use a distinct
 * phone number. Each opens the activity under test and clicks its views. It then checks toasts,
 * popups, started intents or the records the backend kept.
 */
package tv.quateza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tv.quateza.activity.AboutActivity;
import tv.quateza.activity.AgreementActivity;
import tv.quateza.activity.FeedbackActivity;
import tv.quateza.activity.LoginActivity;
import tv.quateza.activity.MainActivity;
import tv.quateza.activity.SettingActivity;
import tv.quateza.helper.HttpHelper;
import tv.quateza.helper.LoginHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    @Test
    public void checkForUpdateShowsTheNewReleaseOrSaysNoneIsNeeded() throws Exception {
        signedIn("13800000061");
        SettingActivity settings = start(SettingActivity.class, null);
        // With no version published yet, the first check must end in the no-update toast. The same
        // activity is reused for the second check.
        click(settings.findViewById(R.id.setting_checkupdate));
        waitFor(() -> "不需要更新".equals(ShadowToast.getTextOfLatestToast()));

        // Publishing version 2 on the backend makes the next check find a newer release and open
        // the update popup.
        backend.publishVersion(2);
        click(settings.findViewById(R.id.setting_checkupdate));
        LinearLayout features = (LinearLayout) popupWith(R.id.pop_update_feature);
        // The feature list holds two rows, and the second carries the published feature text with
        // its leading dash.
        assertEquals(2, features.getChildCount());
        assertEquals("- 优化直播画面", ((TextView) features.getChildAt(1)).getText().toString());
        // Confirming leaves the app through a VIEW intent on the download page instead of
        // downloading in place.
        click(popupWith(R.id.pop_update_confirm));
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.streamhub.example/h5/download", download.getDataString());
    }

    @Test
    public void feedbackNeedsTenCharactersAndReachesTheBackend() throws Exception {
        signedIn("13800000062");
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("一二三四五六七八九");
        // Nine characters keep the confirm button disabled. The eleven-character text set next is
        // long enough.
        assertFalse(feedback.findViewById(R.id.feedback_confirm).isEnabled());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("直播间偶尔会卡顿一下下");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("qq12345");
        click(feedback.findViewById(R.id.feedback_confirm));
        // Exactly one feedback record, keyed by the signed-in id and the contact text, shows that
        // a single submission reached the backend.
        waitFor(() -> backend.records("idea", LoginHelper.instance().getLoginid(), "qq12345") == 1);

        FeedbackActivity expired = start(FeedbackActivity.class, null);
        // A token the backend rejects makes the next request fail. A fresh screen is used so the
        // earlier success cannot mask it.
        HttpHelper.setHeaderToken("expired");
        ((EditText) expired.findViewById(R.id.feedback_content)).setText("直播间偶尔会卡顿一下下");
        clickUntilLoadingEnds(expired.findViewById(R.id.feedback_confirm));
        // After the failed request the button must be enabled again so the user can retry.
        assertTrue(expired.findViewById(R.id.feedback_confirm).isEnabled());
    }

    @Test
    public void agreementLoadsItsPageAndAboutShowsTheVersion() throws Exception {
        // The upgrade-rules type selects the bundled asset page, checked through the WebView
        // shadow's last loaded URL.
        AgreementActivity agreement = start(AgreementActivity.class, new Intent().putExtra("type", AgreementActivity.TYPE_UPGRADERULES));
        assertEquals("file:///android_asset/html/upgraderules.html",
                shadowOf((WebView) agreement.findViewById(R.id.argument_webview)).getLastLoadedUrl());
        MainActivity main = signedIn("13800000063");
        click(main.findViewById(R.id.fragmenu_about));
        // The about menu item only fires an intent, and the test builds AboutActivity from that
        // intent itself.
        AboutActivity about = start(AboutActivity.class, nextStarted());
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void olderSettingsScreenLogsOut() throws Exception {
        signedIn("13800000064");
        SettingActivity settings = start(SettingActivity.class, null);
        click(settings.findViewById(R.id.setting_logout));
        // Logout must do three things: start the login screen, clear the login state and finish
        // the settings screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(LoginHelper.instance().isLogined());
        assertTrue(settings.isFinishing());
    }
}
