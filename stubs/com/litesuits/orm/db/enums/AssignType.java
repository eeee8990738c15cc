/* Stand-in for LiteOrm's AssignType (not served on Maven Central): how a primary key gets its value. */
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF, AUTO_INCREMENT
}
