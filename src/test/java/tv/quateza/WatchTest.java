/*
 * Plays out live rooms and replays between the app, signed in as a viewer, and Device clients that
 * act over the socket as the anchor or as other viewers. A typical scenario opens a live as the
 * host device and enters the room as the viewer. It then checks both sides: socket events the
 * devices recorded, views and popups in the activity, and records the backend keeps. The scenarios
 * cover playback across the activity lifecycle, danmaku in both directions and after seeking a
 * replay, mic linking, following, rewards, sharing, pokes, reports, blacklisting and the offline
 * notice.
 */
package tv.quateza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.ShareSDK;
import com.litesuits.orm.LiteOrm;
import cn.sharesdk.wechat.moments.WechatMoments;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;
import tv.quateza.activity.MediaActivity;
import tv.quateza.activity.player.VideoPlayerActivity;
import tv.quateza.activity.player.media.IjkVideoView;
import tv.quateza.activity.recorder.PowerSmartCameraView;
import tv.quateza.data.model.PokeModel;
import tv.quateza.helper.DbHelper;
import tv.quateza.helper.LoginHelper;
import tv.quateza.helper.SocketHelper;
import tv.quateza.utils.TimeUtils;
import tv.quateza.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class WatchTest extends AppTest {

    /**
     * Compares through String.valueOf because a danmaku's text need not be a String. Any item
     * currently shown counts.
     */
    private static boolean shows(DanmakuView view, String text) {
        for (BaseDanmaku d : view.getShown()) if (text.equals(String.valueOf(d.text))) return true;
        return false;
    }

    @Test
    public void liveRoomPlaysFollowsTheViewersAndCarriesDanmakuBothWays() throws Exception {
        Device host = new Device("13900000001");
        MediaActivity room = enterRoom(host, "13800000011");

        IjkVideoView video = (IjkVideoView) room.findViewById(R.id.fragment_player_videoview);
        // Checked in order: playback starts, the host hears an audience event naming this viewer,
        // then the viewer count reads one.
        waitFor(video::isPlaying);
        waitFor(() -> host.heard("audience:") && host.events.toString().contains(LoginHelper.instance().getLoginid()));
        waitFor(() -> "1".equals(((TextView) room.findViewById(R.id.fragment_mc_info_viewers)).getText().toString()));
        assertEquals(1, ((RecyclerView) room.findViewById(R.id.fragment_mc_viewers_recycler)).getAdapter().getItemCount());

        EditText input = (EditText) room.findViewById(R.id.fragment_mc_player_danmaku_input);
        DanmakuView danmaku = (DanmakuView) room.findViewById(R.id.fragment_mc_player_danmakuview);
        // An empty message is sent first. The later count of exactly one bullet_curtain event
        // shows it never went out.
        input.setText("");
        click(room.findViewById(R.id.fragment_mc_player_danmaku_send));
        input.setText("你好主播");
        click(room.findViewById(R.id.fragment_mc_player_danmaku_send));
        waitFor(() -> host.heard("bullet_curtain:"));
        assertEquals(1, countHeard(host, "bullet_curtain:"));
        assertTrue(host.events.toString().contains("你好主播"));
        // The sender also sees its own message on its danmaku view.
        waitFor(() -> shows(danmaku, "你好主播"));

        // A danmaku sent from the host's socket must reach the viewer's danmaku view.
        host.socket.emit("bullet_curtain", new JSONObject().put("content", "欢迎").put("bullet_curtain_style", "0,16777215,1,20"));
        waitFor(() -> shows(danmaku, "欢迎"));

        View style = room.findViewById(R.id.player_mc_danmaku_board_inner_slidingmenu);
        assertEquals(View.GONE, style.getVisibility());
        click(room.findViewById(R.id.fragment_mc_player_danmaku_setting_switch));
        waitFor(style::isShown);
        // Once shown, the style menu is laid out with its width ending where the right-hand panel
        // begins.
        waitFor(() -> style.getWidth() > 0 && style.getWidth() == room.findViewById(R.id.player_mc_danmaku_board_inner_right).getLeft());
    }

    @Test
    public void theRoomPlaysAgainWhenTheUserComesBackToIt() throws Exception {
        Device host = new Device("13900000024");
        String liveid = host.openLive("直播");
        host.join(liveid, "host");
        // Built with an ActivityController instead of start, so the test can drive pause, stop,
        // restart and resume itself.
        ActivityController<MediaActivity> room = Robolectric.buildActivity(MediaActivity.class, openLive(signedIn("13800000024"), liveid)).setup();
        IjkVideoView video = (IjkVideoView) room.get().findViewById(R.id.fragment_player_videoview);
        waitFor(video::isPlaying);
        room.pause().stop();
        // Stopping the activity must stop the video, and restart plus resume must start it again.
        assertFalse(video.isPlaying());
        room.restart().resume();
        waitFor(video::isPlaying);
    }

    private static int countHeard(Device device, String prefix) {
        int n = 0;
        // Walks device.events while holding its lock, so events recorded meanwhile do not
        // interfere with the loop.
        synchronized (device.events) {
            for (String e : device.events) if (e.startsWith(prefix)) n++;
        }
        return n;
    }

    @Test
    public void liveOverBoardShowsWhenTheHostLeaves() throws Exception {
        Device host = new Device("13900000002");
        MediaActivity room = enterRoom(host, "13800000012");
        View over = room.findViewById(R.id.fragment_mc_liveover);
        assertFalse(over.getVisibility() == View.VISIBLE);
        // The room treats the host's socket disconnecting as the anchor leaving.
        host.socket.disconnect();
        waitFor(() -> over.getVisibility() == View.VISIBLE);
    }

    @Test
    public void replayPlaysWithItsStoredDanmakuAndSeeksBothTogether() throws Exception {
        Device host = new Device("13900000003");
        String liveid = host.openLive("录下来的直播");
        host.join(liveid, "host");
        // Two danmaku with different style strings are sent during the live, and the backend must
        // store both before the live ends.
        host.socket.emit("bullet_curtain", new JSONObject().put("content", "开头").put("bullet_curtain_style", "2,16777215,1,20"));
        host.socket.emit("bullet_curtain", new JSONObject().put("content", "后面").put("bullet_curtain_style", "40,16777215,1,20"));
        waitFor(() -> backend.danmakuCount(liveid) == 2);
        host.socket.disconnect();
        // Disconnecting the host ends the live, which the backend marks with status 0, so the
        // viewer then gets a replay.
        waitFor(() -> "0".equals(backend.liveStatus(liveid)));

        VideoPlayerActivity replay = start(VideoPlayerActivity.class, openLive(signedIn("13800000013"), liveid));
        IjkVideoView video = (IjkVideoView) replay.findViewById(R.id.player_video_view);
        DanmakuView danmaku = (DanmakuView) replay.findViewById(R.id.player_mc_danmaku);
        waitFor(() -> video.isPlaying() && danmaku.isPrepared());
        waitFor(() -> shows(danmaku, "开头"));

        SeekBar seekbar = (SeekBar) replay.findViewById(R.id.player_mc_seekbar);
        // A non-zero progress shows that the seek bar tracks playback before it is moved.
        waitFor(() -> seekbar.getProgress() > 0);
        // The listener is called directly with fromUser true, as a drag would report, moving to
        // progress 700.
        shadowOf(seekbar).getOnSeekBarChangeListener().onProgressChanged(seekbar, 700, true);
        waitFor(() -> video.getCurrentPosition() >= 42000);
        // Seeking must move the danmaku clock with the video. Both must be at 42000 ms or later,
        // with the later message shown and the opening one gone.
        assertTrue(danmaku.getCurrentTime() >= 42000);
        assertTrue(shows(danmaku, "后面"));
        assertFalse(shows(danmaku, "开头"));
    }

    /**
     * Returns only after the host has heard the viewer's audience event, so tests start from a
     * joined room.
     */
    private MediaActivity enterRoom(Device host, String viewerPhone) throws Exception {
        String liveid = host.openLive("直播");
        host.join(liveid, "host");
        MediaActivity room = start(MediaActivity.class, openLive(signedIn(viewerPhone), liveid));
        waitFor(() -> host.heard("audience:"));
        return room;
    }

    private static long clock(MediaActivity room) {
        String[] t = ((TextView) room.findViewById(R.id.fragment_mc_info_timer)).getText().toString().split(":");
        // Turns the hh:mm:ss timer into seconds. For example, 01:02:03 gives 3600 + 120 + 3 =
        // 3723.
        return Long.parseLong(t[0]) * 3600 + Long.parseLong(t[1]) * 60 + Long.parseLong(t[2]);
    }

    @Test
    public void micLinkTheAcceptedViewerPushesWhileTheOthersWatchItUntilTheAnchorEndsIt() throws Exception {
        Device host = new Device("13900000031");
        MediaActivity room = enterRoom(host, "13800000031");
        Device other = new Device("13700000031");
        // A second viewer joins so the test can check that the other viewers are told about the
        // link.
        other.join(room.getLiveInfoRes().getLiveid(), "audience");
        assertEquals(View.GONE, room.findViewById(R.id.fragment_mc_record_menu).getVisibility());
        // The facetime button sends the link request to the host, which answers below with takein
        // for this viewer.
        click(room.findViewById(R.id.fragment_mc_player_facetime));
        waitFor(() -> host.heard("facetime:"));
        host.socket.emit("takein", new JSONObject().put("loginid", LoginHelper.instance().getLoginid()));
        // Acceptance swaps this viewer into a camera view shown picture-in-picture and reveals the
        // record menu.
        waitFor(() -> room.findViewById(R.id.fragment_anchor_cameraview) != null && room.isOpenPip());
        assertEquals("主播接收了你的连麦请求..线路连接中", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, room.findViewById(R.id.fragment_mc_record_menu).getVisibility());
        // The other viewer hears the takein, and the event carries a pull URL.
        assertTrue(other.heard("takein:") && other.events.toString().contains("nopvr_pull_url"));
        // After two seconds of looper time the camera reports status 0.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        PowerSmartCameraView camera = (PowerSmartCameraView) room.findViewById(R.id.fragment_anchor_cameraview);
        assertEquals(0, camera.getLiveStatus());

        // A getout from the host ends the link: the player view returns, the camera reports -1,
        // and the menus swap back.
        host.socket.emit("getout", new JSONObject().put("loginid", LoginHelper.instance().getLoginid()));
        waitFor(() -> !room.isOpenPip() && room.findViewById(R.id.fragment_player_videoview) != null);
        assertTrue(other.heard("getout:"));
        assertEquals(-1, camera.getLiveStatus());
        assertEquals(View.GONE, room.findViewById(R.id.fragment_mc_record_menu).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.fragment_mc_player_menu).getVisibility());
        // The room timer keeps counting after the link ends, and one second of looper time adds
        // exactly one.
        long before = clock(room);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(before + 1, clock(room));
    }

    @Test
    public void followingTheAnchorFromTheRoom() throws Exception {
        Device host = new Device("13900000004");
        MediaActivity room = enterRoom(host, "13800000014");
        CheckBox follow = (CheckBox) room.findViewById(R.id.fragment_mc_player_follow);
        // The follow state is read from isSelected, not from the checkbox's checked state.
        assertFalse(follow.isSelected());
        click(follow);
        // The backend's follower count is checked first, then the box turns selected.
        waitFor(() -> backend.followerCount(host.loginid) == 1);
        waitFor(follow::isSelected);
    }

    @Test
    public void rewardEndsUnpaidThroughTheBillingStandInAndSendsNoRedEnvelope() throws Exception {
        Device host = new Device("13900000005");
        MediaActivity room = enterRoom(host, "13800000015");
        click(room.findViewById(R.id.fragment_mc_player_reward));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.pop_reward_amount)).setText("6.66");
        click(pop.findViewById(R.id.pop_reward_alipay));
        Intent pay = nextStarted();
        // The payment intent runs in WXPayEntryActivity, and its result is fed back to the room as
        // an activity result.
        WXPayEntryActivity billing = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        assertEquals("666", new JSONObject(pay.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE")).getString("amount"));
        shadowOf(room).receiveResult(pay, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        // An unpaid reward must not flag a red envelope to send, and the single reward's status
        // must stay 0.
        assertFalse(SocketHelper.instance().doSendRed);
        assertEquals(Collections.singletonList("0"), backend.rewardStatuses(LoginHelper.instance().getLoginid()));
        // The check is for an event that must not arrive, so a fixed wait gives any red envelope
        // time to show up first.
        Thread.sleep(300);
        assertFalse(host.heard("red_envelope"));
    }

    @Test
    public void sharingToWechatMomentsGoesToMoments() throws Exception {
        MediaActivity room = enterRoom(new Device("13900000006"), "13800000016");
        click(room.findViewById(R.id.fragment_mc_player_menu_more));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(pop.findViewById(R.id.pop_player_more_share_wechat_friend));
        // String.valueOf turns a missing share into the text null, which fails the check. The
        // Moments platform must have recorded a share with a link.
        assertTrue(String.valueOf(ShareSDK.getPlatform(WechatMoments.NAME).getLastShare()).contains("http"));
    }

    @Test
    public void pokeIsRefusedTheSecondTimeOnTheSameDay() throws Exception {
        Device host = new Device("13900000007");
        String liveid = host.endedLive("回放", backend);
        VideoPlayerActivity replay = start(VideoPlayerActivity.class, openLive(signedIn("13800000017"), liveid));
        String me = LoginHelper.instance().getLoginid();
        click(replay.findViewById(R.id.player_mc_poke));
        // The first poke reaches the backend as one record.
        waitFor(() -> backend.records("poke", me, host.loginid) == 1);
        // One second later, on the same day, the second poke is refused with a toast. After a
        // wait, still only one record exists.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(replay.findViewById(R.id.player_mc_poke));
        assertEquals("伦家知道你想我啦~~不要着急嘛~!", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(1, backend.records("poke", me, host.loginid));
    }

    @Test
    public void aPokeYesterdayAllowsOneToday() throws Exception {
        // Yesterday's poke is written straight into the app's database file, bypassing the DAO.
        LiteOrm.newSingleInstance(RuntimeEnvironment.getApplication(), "quateza.db").save(new PokeModel("me", "host", TimeUtils.currDay() - 1));
        DbHelper.PokeDao poke = DbHelper.instance().poke();
        // A poke dated before today leaves the pair pokeable. updatePoke then records today and
        // blocks another one.
        assertTrue(poke.isPokeable("me", "host"));
        poke.updatePoke("me", "host");
        assertFalse(poke.isPokeable("me", "host"));
    }

    @Test
    public void reportingTheAnchorFromTheRoomReachesTheBackend() throws Exception {
        Device host = new Device("13900000008");
        MediaActivity room = enterRoom(host, "13800000018");
        click(room.findViewById(R.id.fragment_mc_player_menu_more));
        click(popupWith(R.id.pop_player_more_menu_report));
        // Confirming the report popup must leave one report record against the host.
        click(popupWith(R.id.pop_report_confirm));
        waitFor(() -> backend.records("report", LoginHelper.instance().getLoginid(), host.loginid) == 1);
    }

    @Test
    public void blacklistingAViewerFromTheirCardNamesThatViewer() throws Exception {
        Device host = new Device("13900000009");
        MediaActivity room = enterRoom(host, "13800000019");
        Device other = new Device("13700000019");
        other.join(room.getLiveInfoRes().getLiveid(), "audience");
        RecyclerView viewers = (RecyclerView) room.findViewById(R.id.fragment_mc_viewers_recycler);
        // A one-element array lets the lambda hand back the avatar it found.
        final View[] avatar = new View[1];
        waitFor(() -> {
            // Avatars carry the viewer's login id as a tag. Holders not yet bound are skipped, and
            // the search repeats until the other viewer's avatar appears.
            for (int i = 0; i < viewers.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = viewers.findViewHolderForAdapterPosition(i);
                View a = holder == null ? null : holder.itemView.findViewById(R.id.view_viewers_item_avatar);
                if (a != null && other.loginid.equals(a.getTag(R.id.tag_viewers_holder_loginid))) avatar[0] = a;
            }
            return avatar[0] != null;
        });
        click(avatar[0]);
        // Blacklisting goes through the viewer card and the same confirm button as reporting,
        // ending in one hate record.
        click(popupWith(R.id.pop_viewers_info_inblack));
        click(popupWith(R.id.pop_report_confirm));
        waitFor(() -> backend.records("hate", LoginHelper.instance().getLoginid(), other.loginid) == 1);
    }

    @Test
    public void losingTheNetworkDuringAReplayShowsTheOfflineNotice() throws Exception {
        Device host = new Device("13900000010");
        String liveid = host.endedLive("断网", backend);
        start(VideoPlayerActivity.class, openLive(signedIn("13800000020"), liveid));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast must bring up the offline popup on
        // the replay screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("断网了陛下，检查网络再来吧！", ((TextView) popupWith(R.id.pop_text)).getText().toString());
    }
}
