/* Stand-in for LiteOrm's db.annotation.PrimaryKey (not served on Maven Central); read by the LiteOrm stand-in. */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {
    com.litesuits.orm.db.enums.AssignType value();
}
