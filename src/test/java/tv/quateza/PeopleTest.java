/*
 * Robolectric tests of profile screens: the user's own page, another user's page with follow
 * toggling, the paged fans and follow lists, nickname, signature, gender and avatar edits, and the
 * replay list. Devices first set up follows, lives and ended lives on the backend; after an edit
 * in the UI, a separate Device reads /android/user/show to confirm what the backend stored. The
 * edit helper chains the settings screen, the editor it launches and receiveResult, so settings
 * gets the editor's result as it would in the running app.
 */
package tv.quateza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.freedom.yefeng.yfrecyclerview.YfListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import tv.quateza.activity.AttenActivity;
import tv.quateza.activity.FollowActivity;
import tv.quateza.activity.MainActivity;
import tv.quateza.activity.PcenterActivity;
import tv.quateza.activity.PinfoEditActivity;
import tv.quateza.activity.PinfoSettingActivity;
import tv.quateza.activity.VideoActivity;
import tv.quateza.activity.player.VideoPlayerActivity;
import tv.quateza.data.entity.FollowItemEntity;
import tv.quateza.data.result.PinfoRes;
import tv.quateza.helper.LoginHelper;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ownPageShowsTheProfileAndCountsFromTheBackend() throws Exception {
        Device me = new Device("13800000041");
        me.openLive("我的第一场");
        // A second user follows this one before sign-in, so the page should show one fan, one live
        // and no follows.
        new Device("13900000041").call("/android/user/follow", "following_loginid=" + me.loginid);
        MainActivity main = signedIn("13800000041");
        click(main.findViewById(R.id.fragmenu_pcenter));
        waitFor(() -> main.findViewById(R.id.fragment_pcenter_funs_count) != null
                && "1".equals(text(main, R.id.fragment_pcenter_funs_count)));
        assertEquals("1", text(main, R.id.fragment_pcenter_lives_count));
        assertEquals("0", text(main, R.id.fragment_pcenter_follows_count));
        // With no nickname set, the page shows the phone number with its middle four digits
        // masked.
        assertEquals("138****0041", text(main, R.id.fragment_pcenter_nickname));
    }

    @Test
    public void anotherUsersPageHasThreeTabsAndFollowsThenUnfollows() throws Exception {
        Device other = new Device("13900000042");
        signedIn("13800000042");
        PcenterActivity page = start(PcenterActivity.class, new Intent().putExtra("loginid", other.loginid));
        waitFor(() -> ((ViewPager) page.findViewById(R.id.pcenter_pager)).getAdapter() != null);
        ViewPager pager = (ViewPager) page.findViewById(R.id.pcenter_pager);
        // Another user's page has three tabs; the third title is the fan count, a line break, then
        // its label.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("0\nTA的粉丝", pager.getAdapter().getPageTitle(2).toString());

        // Each click toggles the follow, and both the backend count and the button's selected
        // state follow it.
        click(page.findViewById(R.id.pcenter_follow));
        waitFor(() -> backend.followerCount(other.loginid) == 1 && page.findViewById(R.id.pcenter_follow).isSelected());
        click(page.findViewById(R.id.pcenter_follow));
        waitFor(() -> backend.followerCount(other.loginid) == 0 && !page.findViewById(R.id.pcenter_follow).isSelected());
    }

    @Test
    public void fansListPagesByTheTimeOfTheLastRow() throws Exception {
        Device star = new Device("13900000043");
        // Twelve distinct users follow the star, a short pause apart so their follow times differ;
        // the list shows ten at first and the last two after scrolling.
        for (int i = 0; i < 12; i++) {
            new Device("1370000" + (4300 + i)).call("/android/user/follow", "following_loginid=" + star.loginid);
            Thread.sleep(3);
        }
        signedIn("13800000043");
        FollowActivity fans = start(FollowActivity.class, new Intent().putExtra("type", 3).putExtra("loginid", star.loginid));
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.fragment_page_recycler);
        YfListAdapter<?> adapter = (YfListAdapter<?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 10);
        list.scrollBy(0, 1000000);
        waitFor(() -> adapter.getData().size() == 12);
    }

    @Test
    public void nicknameEditSavesWithinTenCharactersAndAnEmptyOneIsRefused() throws Exception {
        signedIn("13800000044");
        PinfoEditActivity edit = start(PinfoEditActivity.class, new Intent().putExtra("nickname", "旧名字"));
        EditText content = (EditText) edit.findViewById(R.id.pinfo_edit_content);
        // An empty nickname is confirmed, then a fixed pause and a looper idle let any reply
        // arrive before checking that the editor stayed open.
        content.setText("");
        click(edit.findViewById(R.id.pinfo_edit_confirm));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(!edit.isFinishing());

        // Twelve characters are typed and the field keeps only the first ten.
        content.setText("一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", content.getText().toString());
        click(edit.findViewById(R.id.pinfo_edit_confirm));
        waitFor(edit::isFinishing);
        // The saved nickname is handed back under "content" and stored by the backend as
        // loginname.
        assertEquals("一二三四五六七八九十", shadowOf(edit).getResultIntent().getStringExtra("content"));
        assertEquals("一二三四五六七八九十", new Device("13900000044").call("/android/user/show/" + LoginHelper.instance().getLoginid(), null)
                .getJSONObject("data").getString("loginname"));
    }

    /** Edits a row of the profile settings in the editor it opens, which hands its result back. */
    private static PinfoEditActivity edit(PinfoSettingActivity settings, int row, String content) throws Exception {
        // The row click launches the editor; the same request intent is later answered with the
        // editor's result intent, so settings receives what the editor returned.
        click(settings.findViewById(row));
        Intent request = nextStarted();
        PinfoEditActivity edit = start(PinfoEditActivity.class, request);
        ((EditText) edit.findViewById(R.id.pinfo_edit_content)).setText(content);
        click(edit.findViewById(R.id.pinfo_edit_confirm));
        waitFor(edit::isFinishing);
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        return edit;
    }

    @Test
    public void anEmptySignatureIsSetAndANewNicknameReachesTheMenu() throws Exception {
        MainActivity main = signedIn("13800000049");
        PinfoSettingActivity settings = start(PinfoSettingActivity.class, new Intent().putExtra("obj", PinfoRes.loadCache()));
        // The signature row opens the editor with its own title, and the saved text shows both on
        // the backend and on the settings row.
        assertEquals("签名", text(edit(settings, R.id.pinfo_setting_signature, "你好"), R.id.titlebar_title));
        String me = LoginHelper.instance().getLoginid();
        assertEquals("你好", new Device("13900000049").call("/android/user/show/" + me, null).getJSONObject("data").getString("signature"));
        assertEquals("你好", text(settings, R.id.pinfo_setting_signature));

        edit(settings, R.id.pinfo_setting_nickname, "新名字");
        // The new nickname appears in the menu of the MainActivity already open and also in a
        // newly started one.
        assertEquals("新名字", text(main, R.id.fragmenu_nickname));
        assertEquals("新名字", text(start(MainActivity.class, null), R.id.fragmenu_nickname));
    }

    @Test
    public void avatarIsUploadedFromAPickedPicture() throws Exception {
        signedIn("13800000045");
        PinfoSettingActivity settings = start(PinfoSettingActivity.class, new Intent().putExtra("obj", PinfoRes.loadCache()));
        click(settings.findViewById(R.id.pinfo_setting_avatar));
        // The avatar row opens a picture dialog inside the settings window; its album choice
        // launches a pick, answered with a 64×64 picture.
        View dialog = settings.getWindow().getDecorView().findViewById(R.id.weiget_picture_dialog_album);
        click(dialog);
        Intent pick = nextStarted();
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("avatar.png", 64, 64)));
        String me = LoginHelper.instance().getLoginid();
        Device check = new Device("13900000045");
        // Polls the backend until the stored avatar points at the file host, since the upload
        // finishes after the pick returns.
        waitFor(() -> check.call("/android/user/show/" + me, null).getJSONObject("data").getString("avatar").startsWith("http://www.streamhub.example/files/"));
    }

    @Test
    public void replaysListOpensAReplay() throws Exception {
        Device host = new Device("13900000046");
        String liveid = host.endedLive("回看", backend);
        signedIn("13800000046");
        VideoActivity videos = start(VideoActivity.class, new Intent().putExtra("loginid", host.loginid));
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.video_recycler);
        // The host's one ended live should be the only row, and tapping it opens the player.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && ((YfListAdapter<?>) list.getAdapter()).getData().size() == 1);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(VideoPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void olderFollowListScreenListsTheFollowedUsers() throws Exception {
        Device star = new Device("13900000047");
        signedIn("13800000047");
        new Device("13700000047").call("/android/user/follow", "following_loginid=" + star.loginid);
        // A new Device for the same phone logs in again only to supply the follower's loginid;
        // that user's follow list holds just the star.
        AttenActivity follows = start(AttenActivity.class, new Intent().putExtra("type", AttenActivity.TYPE_ATTEN)
                .putExtra("loginid", new Device("13700000047").loginid));
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.comm_recycler);
        waitFor(() -> ((YfListAdapter<?>) list.getAdapter()).getData().size() == 1);
        assertEquals(star.loginid, ((FollowItemEntity) ((YfListAdapter<?>) list.getAdapter()).getData().get(0)).getLoginid());
    }

    @Test
    public void genderIsChangedFromTheProfileSettings() throws Exception {
        signedIn("13800000048");
        PinfoSettingActivity settings = start(PinfoSettingActivity.class, new Intent().putExtra("obj", PinfoRes.loadCache()));
        click(settings.findViewById(R.id.pinfo_setting_gender));
        // Choosing female in the gender dialog makes the backend store "0" and the settings row
        // show "女".
        click(settings.getWindow().getDecorView().findViewById(R.id.weiget_gender_dialog_female));
        String me = LoginHelper.instance().getLoginid();
        Device check = new Device("13900000048");
        waitFor(() -> "0".equals(check.call("/android/user/show/" + me, null).getJSONObject("data").getString("gender")));
        waitFor(() -> "女".equals(((TextView) settings.findViewById(R.id.pinfo_setting_gender)).getText().toString()));
    }
}
