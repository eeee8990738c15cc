/*
 * Persists per-account setting flags as rows of "config_table" through the LiteOrm annotations,
 * keyed by a login id that is declared unique and not null. A new instance takes the current login
 * id from AppContext, and both boolean flags, isOpenPush and isOpenCallme, default to true. The
 * setters return this, so flags can be changed in a chain before the object is saved.
 */
package tv.quateza.data.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

import tv.quateza.AppContext;

@Table("config_table")
public class ConfigModel extends BaseModel {
    public static final String COL_MLOGINID = "mloginid";
    public static final String COL_ISOPENPUSH = "isOpenPush";
    public static final String COL_ISOPENCALLME = "isOpenCallme";

    /**
     * The initializer runs for both constructors, so AppContext is queried even when the
     * three-argument constructor then replaces the value.
     */
    @Column(COL_MLOGINID)
    @NotNull
    @Unique
    private String mloginid = AppContext.instance().getLoginid();

    @Column(COL_ISOPENPUSH)
    @NotNull
    private boolean isOpenPush = true;

    @Column(COL_ISOPENCALLME)
    @NotNull
    private boolean isOpenCallme = true;

    /**
     * Keeps the initializer defaults: the current login id and both flags true.
     */
    public ConfigModel() {
    }

    public ConfigModel(String mloginid, boolean isOpenPush, boolean isOpenCallme) {
        this.mloginid = mloginid;
        this.isOpenPush = isOpenPush;
        this.isOpenCallme = isOpenCallme;
    }

    public boolean isOpenPush() {
        return isOpenPush;
    }

    public ConfigModel setIsOpenPush(boolean isOpenPush) {
        this.isOpenPush = isOpenPush;
        return this;
    }

    public boolean isOpenCallme() {
        return isOpenCallme;
    }

    public ConfigModel setIsOpenCallme(boolean isOpenCallme) {
        this.isOpenCallme = isOpenCallme;
        return this;
    }
}
