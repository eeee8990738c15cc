package tv.quateza.data.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * The row key LiteOrm gives each saved model.
 */
public class BaseModel implements Serializable {
    /**
     * LiteOrm fills the id on insert, in column _id. A model never saved has 0.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    protected long id;
}
