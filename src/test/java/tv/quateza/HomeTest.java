/*
 * Robolectric tests of the home screen's live lists, with Device hosts opening lives on the
 * backend before a second user signs in. tab selects a pager page and reaches that page fragment's
 * RecyclerView, and rows reads the LiveAdapter's data, so tests wait until backend data has
 * arrived in the adapter. They cover newest-first order under a banner header, paging until the
 * end, following from a row, the empty follow tab, and which screen a row or the float button
 * opens.
 */
package tv.quateza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.quateza.activity.MainActivity;
import tv.quateza.activity.MediaActivity;
import tv.quateza.activity.cover.camera.CameraActivity;
import tv.quateza.activity.player.VideoPlayerActivity;
import tv.quateza.adapter.LiveAdapter;
import tv.quateza.data.entity.LiveItemEntity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /** The list of a home tab: 0 follow, 1 latest, 2 hot. */
    private static RecyclerView tab(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_home_pager);
        // The page is made current first; its fragment is then fetched through the pager adapter,
        // and its view is null until the fragment has created it.
        pager.setCurrentItem(position);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return (RecyclerView) page.getView().findViewById(R.id.fragment_page_recycler);
    }

    private static List<LiveItemEntity> rows(RecyclerView list) {
        return ((LiveAdapter) list.getAdapter()).getData();
    }

    private static String[] openLives(Device host, int count) throws Exception {
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            ids[i] = host.openLive("第" + (i + 1) + "场");
            // A short pause between opens gives consecutive lives distinct creation times, which
            // the paging cursor compares.
            Thread.sleep(3);
        }
        return ids;
    }

    @Test
    public void latestListShowsTheNewestFirstUnderTheBannerAndPagesToTheEnd() throws Exception {
        // Twelve lives give a first page of ten rows, numbers 12 down to 3, newest first.
        openLives(new Device("13900000031"), 12);
        RecyclerView list = tab(signedIn("13800000031"), 1);
        LiveAdapter adapter = (LiveAdapter) list.getAdapter();
        waitFor(() -> rows(list).size() == 10);
        assertEquals("第12场", rows(list).get(0).getLivename());
        assertEquals("第11场", rows(list).get(1).getLivename());
        // The banner sits as one header above the rows; after four seconds of looper time the
        // turning banner has moved from page 0 to page 1.
        assertEquals(1, adapter.getHeaderCount());
        waitFor(() -> adapter.getmHeaderHolder() != null && adapter.getmHeaderHolder().banner.getAdapter().getCount() == 2);
        ViewPager banner = adapter.getmHeaderHolder().banner;
        assertTrue(adapter.getmHeaderHolder().banner.isTurning());
        waitFor(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, banner.getCurrentItem());

        // The last row of the first page carries the oldest time seen so far; scrolling to the end
        // loads the next page, which starts at "第2场", just below "第3场", and is older than that
        // time.
        String cursor = rows(list).get(9).getCreate_at();
        list.scrollBy(0, 1000000);
        waitFor(() -> rows(list).size() > 10);
        assertEquals("第2场", rows(list).get(10).getLivename());
        assertTrue(rows(list).get(10).getCreate_at().compareTo(cursor) < 0);
        // Scrolls again on every poll until the adapter's footer says the end has been reached.
        waitFor(() -> {
            list.scrollBy(0, 1000000);
            return adapter.getFooters().contains("已经到底了");
        });
    }

    @Test
    public void followingFromARowFollowsEveryRowOfThatHost() throws Exception {
        Device host = new Device("13900000032");
        openLives(host, 2);
        RecyclerView list = tab(signedIn("13800000032"), 1);
        // Adapter positions count the banner header, so position 2 is the second data row; both
        // rows belong to the same host, so following from one marks both.
        waitFor(() -> rows(list).size() >= 2 && list.findViewHolderForAdapterPosition(1) != null);
        list.scrollToPosition(2);
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fragment_home_live_item_follow));
        waitFor(() -> rows(list).get(0).isFollow() && rows(list).get(1).isFollow());
        // Following from one row makes exactly one follower for the host.
        assertEquals(1, backend.followerCount(host.loginid));
        waitFor(() -> ((CheckBox) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fragment_home_live_item_follow)).isChecked());
    }

    @Test
    public void theFollowListIsEmptyBeforeFollowingAnyone() throws Exception {
        RecyclerView list = tab(signedIn("13800000033"), 0);
        // Waits until the adapter's mode is 0, then expects no rows.
        waitFor(() -> ((LiveAdapter) list.getAdapter()).getMode() == 0);
        assertEquals(0, rows(list).size());
    }

    @Test
    public void rowsOpenTheRoomOrTheReplayAndTheButtonTheCoverScreen() throws Exception {
        Device host = new Device("13900000034");
        // The ended live is opened first and the running one second, so newest first puts the
        // running live at position 1 and the replay at position 2.
        String replay = host.endedLive("已结束", backend);
        host.openLive("直播中");
        MainActivity main = signedIn("13800000034");
        RecyclerView list = tab(main, 1);
        waitFor(() -> rows(list).size() >= 2 && list.findViewHolderForAdapterPosition(1) != null);

        click(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(MediaActivity.class.getName(), nextStarted().getComponent().getClassName());
        list.scrollToPosition(2);
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        click(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(VideoPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The floating button on the latest tab's page opens the cover screen.
        click(((Fragment) ((ViewPager) main.findViewById(R.id.main_home_pager)).getAdapter()
                .instantiateItem((ViewPager) main.findViewById(R.id.main_home_pager), 1)).getView().findViewById(R.id.fragment_home_page_floatbtn));
        assertEquals(CameraActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
