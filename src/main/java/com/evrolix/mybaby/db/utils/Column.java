package com.evrolix.mybaby.db.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model field as a table column; pk marks the primary key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * Used verbatim in CREATE TABLE and as the ContentValues key.
     */
    String name();

    boolean pk() default false;

    DataType type();

    enum DataType {
        /**
         * The constant's name is written as the SQL type.
         */
        INTEGER, TEXT, BIGINT, REAL
    }
}
