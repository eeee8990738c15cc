/*
 * Stores daily activity counters as rows of "event_table", keyed by an int day whose encoding is
 * left to callers. Five int counts are kept: launches, danmaku sent, videos shared, lives opened
 * and videos watched. A row is usually started with the day-only constructor, so every counter
 * begins at zero. Each *Incre method adds one and returns the same instance, so a caller can bump
 * a counter and hand the object straight on to be saved. Day has no unique constraint, so keeping
 * one row per day is left to the caller.
 */
package tv.quateza.data.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.Table;

@Table("event_table")
public class EventModel extends BaseModel {
    public static final String COL_DAY = "day";
    public static final String COL_LAUNCHAPP = "launchapp";
    public static final String COL_SENDDANMAKU = "senddanmaku";
    public static final String COL_SHAREVIDEO = "sharevideo";
    public static final String COL_OPENLIVE = "openlive";
    public static final String COL_WATCHVIDEO = "watchvideo";

    /**
     * Only a not-null constraint applies, so two rows may share the same day value.
     */
    @Column(COL_DAY)
    @NotNull
    private int day;

    @Column(COL_LAUNCHAPP)
    @NotNull
    private int launchapp;

    @Column(COL_SENDDANMAKU)
    @NotNull
    private int senddanmaku;

    @Column(COL_SHAREVIDEO)
    @NotNull
    private int sharevideo;

    @Column(COL_OPENLIVE)
    @NotNull
    private int openlive;

    @Column(COL_WATCHVIDEO)
    @NotNull
    private int watchvideo;

    public EventModel() {
    }

    /**
     * The five counters keep the int default of zero.
     */
    public EventModel(int day) {
        this.day = day;
    }

    /**
     * Arguments follow the column order: day first, then launches, danmaku, shares, opened lives
     * and watched videos.
     */
    public EventModel(int day, int launchapp, int senddanmaku,int sharevideo, int openlive, int watchvideo) {
        this.day = day;
        this.launchapp = launchapp;
        this.senddanmaku = senddanmaku;
        this.sharevideo = sharevideo;
        this.openlive = openlive;
        this.watchvideo = watchvideo;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getLaunchapp() {
        return launchapp;
    }

    public void setLaunchapp(int launchapp) {
        this.launchapp = launchapp;
    }

    public int getSenddanmaku() {
        return senddanmaku;
    }

    public void setSenddanmaku(int senddanmaku) {
        this.senddanmaku = senddanmaku;
    }

    public int getSharevideo() {
        return sharevideo;
    }

    public void setSharevideo(int sharevideo) {
        this.sharevideo = sharevideo;
    }

    public int getOpenlive() {
        return openlive;
    }

    public void setOpenlive(int openlive) {
        this.openlive = openlive;
    }

    public int getWatchvideo() {
        return watchvideo;
    }

    public void setWatchvideo(int watchvideo) {
        this.watchvideo = watchvideo;
    }

    /**
     * Increments in place and returns this for chaining. For example, new
     * EventModel(d).launchappIncre().watchvideoIncre() leaves launchapp 1 and watchvideo 1. At
     * Integer.MAX_VALUE, int arithmetic wraps to a negative number.
     */
    public EventModel launchappIncre() {
        launchapp++;
        return this;
    }

    /**
     * Same pattern as launchappIncre, applied to the danmaku count.
     */
    public EventModel senddanmakuIncre() {
        senddanmaku++;
        return this;
    }

    /**
     * Same pattern as launchappIncre, applied to the share count.
     */
    public EventModel sharevideoIncre() {
        sharevideo++;
        return this;
    }

    /**
     * Same pattern as launchappIncre, applied to the opened-live count.
     */
    public EventModel openliveIncre() {
        openlive++;
        return this;
    }

    /**
     * Same pattern as launchappIncre, applied to the watched-video count.
     */
    public EventModel watchvideoIncre() {
        watchvideo++;
        return this;
    }
}
