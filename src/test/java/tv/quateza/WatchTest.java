package tv.quateza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;
import tv.quateza.activity.MediaActivity;
import tv.quateza.activity.player.media.IjkVideoView;
import tv.quateza.helper.LoginHelper;

@RunWith(RobolectricTestRunner.class)
public class WatchTest extends AppTest {

    private static boolean shows(DanmakuView view, String text) {
        for (BaseDanmaku d : view.getShown()) if (text.equals(String.valueOf(d.text))) return true;
        return false;
    }

    @Test
    public void liveRoomPlaysFollowsTheViewersAndCarriesDanmakuBothWays() throws Exception {
        Device host = new Device("13900000001");
        String liveid = host.openLive("主播的直播");
        host.join(liveid, "host");
        MediaActivity room = start(MediaActivity.class, openLive(signedIn("13800000011"), liveid));

        IjkVideoView video = (IjkVideoView) room.findViewById(R.id.fragment_player_videoview);
        waitFor(video::isPlaying);
        waitFor(() -> host.heard("audience:") && host.events.toString().contains(LoginHelper.instance().getLoginid()));
        waitFor(() -> "1".equals(((TextView) room.findViewById(R.id.fragment_mc_info_viewers)).getText().toString()));

        EditText input = (EditText) room.findViewById(R.id.fragment_mc_player_danmaku_input);
        DanmakuView danmaku = (DanmakuView) room.findViewById(R.id.fragment_mc_player_danmakuview);
        input.setText("");
        click(room.findViewById(R.id.fragment_mc_player_danmaku_send));
        input.setText("你好主播");
        click(room.findViewById(R.id.fragment_mc_player_danmaku_send));
        waitFor(() -> host.heard("bullet_curtain:"));
        assertEquals(1, countHeard(host, "bullet_curtain:"));
        assertTrue(host.events.toString().contains("你好主播"));
        waitFor(() -> shows(danmaku, "你好主播"));

        host.socket.emit("bullet_curtain", new org.json.JSONObject().put("content", "欢迎").put("bullet_curtain_style", "0,16777215,1,20"));
        waitFor(() -> shows(danmaku, "欢迎"));
    }

    private static int countHeard(Device device, String prefix) {
        int n = 0;
        synchronized (device.events) {
            for (String e : device.events) if (e.startsWith(prefix)) n++;
        }
        return n;
    }

    @Test
    public void liveOverBoardShowsWhenTheHostLeaves() throws Exception {
        Device host = new Device("13900000002");
        String liveid = host.openLive("马上结束");
        host.join(liveid, "host");
        MediaActivity room = start(MediaActivity.class, openLive(signedIn("13800000012"), liveid));
        View over = room.findViewById(R.id.fragment_mc_liveover);
        assertFalse(over.getVisibility() == View.VISIBLE);
        host.socket.disconnect();
        waitFor(() -> over.getVisibility() == View.VISIBLE);
    }
}
