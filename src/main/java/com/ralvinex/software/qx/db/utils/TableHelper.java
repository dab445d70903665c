/*
 * Builds CREATE TABLE and DROP TABLE statements from entity annotations and runs them on the given
 * database. Each class must carry @Table, or getAnnotation returns null and the loop stops with a
 * NullPointerException.
 */
package com.ralvinex.software.qx.db.utils;

import android.database.sqlite.SQLiteDatabase;

import com.ralvinex.software.qx.db.annotation.Column;
import com.ralvinex.software.qx.db.annotation.Id;
import com.ralvinex.software.qx.db.annotation.Table;
import com.ralvinex.software.qx.db.dao.DataService;

import java.lang.reflect.Field;

/**
 * 按实体类的注解建表、删表
 */
public class TableHelper {

	public static void createTablesByClasses(SQLiteDatabase db, Class<?>[] clazzs) {
		for (Class<?> clazz : clazzs) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(clazz.getAnnotation(Table.class).name()).append(" (");
			// Starts empty so the first column gets no leading comma; later columns get ", ".
			String split = "";
			// 含父类的字段
			for (Field field : DataService.getClassFields(clazz)) {
				Column column = field.getAnnotation(Column.class);
				// Fields without @Column, such as FeedBackInfo.width, get no column.
				if (column == null) {
					continue;
				}
				String type = column.type();
				// @Id always wins, even over a declared type.
				if (field.isAnnotationPresent(Id.class)) {
					type = "INTEGER PRIMARY KEY AUTOINCREMENT";
				} else if ("".equals(type)) {
					// Only primitive int maps to INTEGER. Integer, long and double fall to TEXT.
					// ZanFeedback, for example, yields "id INTEGER PRIMARY KEY AUTOINCREMENT,
					// userid TEXT, feedbackid TEXT".
					type = (field.getType() == int.class) ? "INTEGER" : "TEXT";
				}
				sql.append(split).append(column.name()).append(" ").append(type);
				split = ", ";
			}
			// IF NOT EXISTS leaves an existing table untouched, so a field added later gets no new
			// column.
			db.execSQL(sql.append(")").toString());
		}
	}

	public static void dropTablesByClasses(SQLiteDatabase db, Class<?>[] clazzs) {
		for (Class<?> clazz : clazzs) {
			// Drops by table name; a class missing @Table fails here too.
			db.execSQL("DROP TABLE IF EXISTS " + clazz.getAnnotation(Table.class).name());
		}
	}
}
