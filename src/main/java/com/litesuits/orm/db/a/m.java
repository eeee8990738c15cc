/*
 * Transaction worker that builds a replace statement from the first item of a collection, makes
 * sure its table exists, and runs owner.b once per item, reusing that statement with each item's
 * bound arguments from a.access$5800.
 */
package com.litesuits.orm.db.a;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.SQLBuilder;
import com.litesuits.orm.db.assit.SQLStatement;
import com.litesuits.orm.db.assit.Transaction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

final class m implements Transaction.Worker {
    final a owner;
    final Collection items;
    
    m(a owner, Collection items) {
        this.owner = owner;
        this.items = items;
    }
    
    public final Object doTransaction(SQLiteDatabase db) throws Exception {
        HashMap container = new HashMap<>();
        Iterator		iter = items.iterator();
        // An empty collection makes iter.next() throw NoSuchElementException.
        Object		item = iter.next();
        SQLStatement stat = SQLBuilder.buildReplaceSql(item);
        owner.mTableManager.checkOrCreateTable(db, item);
        this.owner.b(stat, item, db, container);
        while (iter.hasNext()) {
        	item = iter.next();
            stat.bindArgs = a.access$5800(item);
            this.owner.b(stat, item, db, container);
        }
        // The count returned is the collection size.
        return this.items.size();
    }
}
