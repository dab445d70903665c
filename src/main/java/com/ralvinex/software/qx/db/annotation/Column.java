package com.ralvinex.software.qx.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体中的字段对应表的列
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * 列名
	 */
	String name();

	/**
	 * 列类型，不填时按字段类型取 INTEGER 或 TEXT
	 */
	String type() default "";
}
