/* Stand-in for LiteOrm's QueryBuilder (not served on Maven Central): a WHERE clause with bound values. */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds only equality terms joined by AND, while LiteOrm's QueryBuilder also offers other
 * conditions, ordering, limits and column choice.
 */
public class QueryBuilder<T> {
    private final Class<T> clazz;
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<String>();

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        where.append(column).append("=?");
        whereArgs.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        return this;
    }

    public QueryBuilder<T> whereAppendAnd() {
        where.append(" AND ");
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[whereArgs.size()]);
    }
}
