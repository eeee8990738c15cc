/*
 * Wraps one LiteOrm database file, shared through static fields, and hands out lazily created DAO
 * objects for poke records, per-user settings and daily event counts. instance() or the
 * constructor must run before any DAO method, because every DAO reads the static liteOrm that
 * createDb sets. Poke and event queries take the last row returned as the current one.
 */
package tv.quateza.helper;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

import tv.quateza.AppContext;
import tv.quateza.data.model.ConfigModel;
import tv.quateza.data.model.EventModel;
import tv.quateza.data.model.PokeModel;
import tv.quateza.utils.TimeUtils;

/**
 * 数据库帮助类
 */
public class DbHelper {
    /**
     * Static, so every DbHelper instance and every DAO shares one database handle, created at most
     * once by the constructor.
     */
    private static LiteOrm liteOrm;
    private static PokeDao pokeDao;
    private static ConfigDao configDao;
    private static EventDao eventDao;
    private static DbHelper me;

    /**
     * Lazily builds the shared helper from the application context; later calls return the same
     * object.
     */
    public static DbHelper instance(){
        if(me == null){
            me = new DbHelper(AppContext.instance());
        }
        return me;
    }

    /**
     * A helper built directly reuses the existing database when liteOrm is already set.
     */
    public DbHelper(Context context) {
        if (liteOrm == null) {
            createDb(context);
        }
    }

    private void createDb(Context context) {
        liteOrm = LiteOrm.newSingleInstance(context, "quateza.db");
    }

    /**
     * 创建一个数据访问操作对象
     *
     * @return
     */
    public PokeDao poke() {
        // DAO objects are cached in static fields, so each getter returns the same object for the
        // life of the process.
        if (pokeDao == null) {
            pokeDao = new PokeDao();
        }
        return pokeDao;
    }
    public ConfigDao config() {
        if (configDao == null) {
            configDao = new ConfigDao();
        }
        return configDao;
    }
    public EventDao event() {
        if (eventDao == null) {
            eventDao = new EventDao();
        }
        return eventDao;
    }

    /* 以下列出所有的表数据操作类 */

    public class PokeDao {
        /**
         * 查询对方被戳天数
         *
         * @param mloginid
         * @param loginid
         * @return
         */
        public int queryPokeDayByLoginid(String mloginid,String loginid) {
            // Rows match on both ids; when a pair has several rows, the last one's day is used,
            // and -1 means the pair has no poke record.
            List<PokeModel> list = liteOrm.query(new QueryBuilder<PokeModel>(PokeModel.class)
                    .whereEquals("mloginid", mloginid).whereAppendAnd()
                    .whereEquals("loginid", loginid));
            if (list != null && list.size() > 0) {
                return list.get(list.size() - 1).getPokeday();
            } else {
                return -1;
            }
        }

        /**
         * 更新戳
         *
         * @param mloginid
         * @param loginid
         */
        public void updatePoke(String mloginid, String loginid) {
            // Saves the current day for the pair, which isPokeable later compares against.
            PokeModel poke = new PokeModel(mloginid, loginid, TimeUtils.currDay());
            liteOrm.save(poke);
        }

        /**
         * 判断是否可以再戳了
         * @param mloginid
         * @param loginid
         * @return
         */
        public boolean isPokeable(String mloginid, String loginid) {
            int pokeDay = queryPokeDayByLoginid(mloginid, loginid);
            int currDay = TimeUtils.currDay();
            // Allows one poke per day: a record from today gives pokeDay == currDay and returns
            // false, while no record gives -1, which is below any non-negative day.
            return pokeDay < currDay;
        }
    }
    public class ConfigDao {

        /**
         * 查询配置
         *
         * @param mloginid
         * @return
         */
        public ConfigModel queryConfigByLoginid(String mloginid) {
            List<ConfigModel> list = liteOrm
                    .query(new QueryBuilder<ConfigModel>(ConfigModel.class)
                            .whereEquals("mloginid", mloginid));
            if (list != null && list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        }


        /**
         * 更新配置
         *
         * @param config
         */
        public void updateConfig(ConfigModel config) {
            liteOrm.save(config);
        }

        public void updateConfigIsOpenPush(boolean isOpenPush) {
            // Going through queryConfig ensures a row exists before the flag is changed and saved
            // again.
            ConfigModel config = queryConfig();
            config.setIsOpenPush(isOpenPush);
            updateConfig(config);
        }

        public void updateConfigIsOpenCallme(boolean isOpenCallme) {
            ConfigModel config = queryConfig();
            config.setIsOpenCallme(isOpenCallme);
            updateConfig(config);
        }

        public ConfigModel queryConfig() {
            // Lookup is keyed by the logged-in user's id; when no row is found, a default
            // ConfigModel is saved and returned, so callers never get null.
            String loginid = AppContext.instance().getLoginid();
            ConfigModel config = queryConfigByLoginid(loginid);
            if (config == null) {
                config = new ConfigModel();
                updateConfig(config);
            }
            return config;
        }
    }

    public class EventDao{
        public final static int LIMIT_WATCHVIDEO = 3;// 观看视频次数
        public final static int LIMIT_OPENLIVE = 3;// 开直播次数
        public final static int LIMIT_SHAREVIDEO = 4;// 分享次数
        public final static int LIMIT_SENDDANMAKU = 10;// 发送弹幕次数
        public final static int LIMIT_LAUNCHAPP = 10;// 启动应用次数

        public EventModel queryEvent() {
            // Reads every EventModel row and uses the newest, the current day's once there is one.
            List<EventModel> list = liteOrm.query(EventModel.class);
            // This default model is not saved; queryEventSmart is the path that persists a row.
            if (list != null && list.size() > 0) {
                return list.get(list.size() - 1);
            } else {
                return new EventModel();
            }
        }


        /**
         * 更新事件
         *
         * @param config
         */
        public void updateEvent(EventModel config) {
            liteOrm.save(config);
        }

        public EventModel queryEventSmart(){
            EventModel event = queryEvent();
            // If the newest row is from an earlier day, it is replaced by a fresh model for today
            // that is saved at once, so counts restart each day; a row from today is returned as
            // is.
            if (event.getDay() < TimeUtils.currDay()) {
                event = new EventModel(TimeUtils.currDay());
                liteOrm.save(event);
            }
            return event;
        }
    }
}
