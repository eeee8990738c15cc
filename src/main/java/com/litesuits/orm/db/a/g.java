/*
 * Transaction worker that builds one update statement from a target object, its column values and
 * a conflict algorithm, creates the target's table if needed, and returns what a.access$5500
 * returns for that statement.
 */
package com.litesuits.orm.db.a;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.Transaction;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.HashMap;

final class g implements Transaction.Worker {
    final a owner;
    final Object target;
    final ColumnsValue values;
    final ConflictAlgorithm algorithm;

    g(a owner,
            Object target,
            ColumnsValue values,
            ConflictAlgorithm algorithm) {
        this.owner = owner;
        this.target = target;
        this.values = values;
        this.algorithm = algorithm;
    }

    public final Object doTransaction(SQLiteDatabase db) throws Exception {
        HashMap container = new HashMap<ColumnsValue, Object>();
        SQLStatement stat = SQLBuilder.buildUpdateSql(target, values, algorithm);
        // The table check runs before the statement is executed, inside the same transaction.
        owner.mTableManager.checkOrCreateTable(db, target);
        return a.access$5500(owner, stat, target, db, container);
    }
}
