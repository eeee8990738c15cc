/*
 * Stores rows of "poke_table" that pair two login ids, mloginid and loginid, with an int pokeday.
 * Unlike ConfigModel, nothing fills mloginid automatically and no column is unique. Repeated rows
 * for the same pair and day can therefore exist unless callers check first.
 */
package tv.quateza.data.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.Table;

@Table("poke_table")
public class PokeModel extends BaseModel {
    public static final String COL_LOGINID = "loginid";
    public static final String COL_POKEDAY = "pokeday";
    public static final String COL_MLOGINID = "mloginid";

    @Column(COL_MLOGINID)
    @NotNull
    private String mloginid;

    @Column(COL_LOGINID)
    @NotNull
    private String loginid;

    @Column(COL_POKEDAY)
    @NotNull
    private int pokeday;


    public PokeModel(String mloginid, String loginid, int pokeday) {
        this.mloginid = mloginid;
        this.loginid = loginid;
        this.pokeday = pokeday;
    }

    /**
     * Leaves both ids null and pokeday 0, so the ids must be set before saving, because both
     * columns are declared not null.
     */
    public PokeModel() {
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public int getPokeday() {
        return pokeday;
    }

    public void setPokeday(int pokeday) {
        this.pokeday = pokeday;
    }

    public String getMloginid() {
        return mloginid;
    }

    public void setMloginid(String mloginid) {
        this.mloginid = mloginid;
    }
}
