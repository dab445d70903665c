/*
 * Marks an entity field as its table's primary key; type gives the index attribute, UNIQUE by
 * default (NORMAL), or AUTOINCREMENT.
 */
package com.ralvinex.software.qx.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体中的字段是主键
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {

    public static final String AUTOINCREMENT = "autoincrement";
    public static final String NORMAL = "UNIQUE";

    /**
     * 索引属性
     */
    String type() default NORMAL;

}
