/*
 * Transaction worker that runs one statement, built by SQLBuilder.buildDeleteSql from the first
 * item, for every item of a collection, after making sure that item's table exists.
 */
package com.litesuits.orm.db.a;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.Transaction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

final class e implements Transaction.Worker {
    final a owner;
    final Collection items;

    e(a owner, Collection items) {
        this.owner = owner;
        this.items = items;
    }

    public final Object doTransaction(SQLiteDatabase db) throws Exception {
        HashMap 	container = new HashMap<>();
        Iterator	iter = items.iterator();
        // The collection must not be empty, or iter.next() throws NoSuchElementException.
        Object		item = iter.next();
        SQLStatement stat = SQLBuilder.buildDeleteSql(item);
        owner.mTableManager.checkOrCreateTable(db, item);
        a.access$5900(owner, stat, item, db, container);
        while (iter.hasNext()) {
        	item = iter.next();
        	// Only the bound arguments change per item; the first item's SQL text is reused.
        	stat.bindArgs = a.a(item);
        	a.access$5900(owner, stat, item, db, container);
        }
        return this.items.size();
    }
}
