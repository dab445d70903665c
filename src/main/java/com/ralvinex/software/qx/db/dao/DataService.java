/*
 * Wraps one SQLiteDatabase and passes insert, query, update, delete and raw SQL straight through
 * to it. It also has reflection helpers that turn an entity object into ContentValues. query and
 * rawQuery catch exceptions and return null, so callers must null-check the Cursor before using
 * it. The service classes in impl extend this class and call these methods against their own
 * tables.
 */
package com.ralvinex.software.qx.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DataService {
	
	private SQLiteDatabase sqliteDatabase;
	private static DataService dataDao;

	public DataService(SQLiteDatabase sqliteDatabase){
		this.sqliteDatabase = sqliteDatabase;
	}
	
	/**
	 * Builds the shared instance on the first call only. Later calls return that same instance and
	 * ignore the database passed in.
	 */
	public static DataService getInstace(SQLiteDatabase sqliteDatabase){
		if(dataDao==null){
			dataDao = new DataService(sqliteDatabase);
		}
		
		return dataDao;
		
	}

    /** 插入数据 */
	public long insert(String table, String nullColumnHack, ContentValues values){
		return sqliteDatabase.insert(table, nullColumnHack, values);
	}

    /** 查询数据 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		Cursor c=null;
		try {
			c = sqliteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

    /** 查询数据 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor c=null;
		try {
			c=sqliteDatabase.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return c;
	}

    /** 更新数据 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs){
		return sqliteDatabase.update(table, values, whereClause, whereArgs);
	}

    /** 删除数据 */
	public int delete(String table, String whereClause, String[] whereArgs){
		return sqliteDatabase.delete(table, whereClause, whereArgs);
	}

    /** 使用 SQL 操作数据*/
	public void execSQL(String sql, Object[] bindArgs){
		// A null bindArgs selects the execSQL overload that takes no arguments.
		if(bindArgs!=null)//sql 有参数 
			sqliteDatabase.execSQL(sql, bindArgs);
		else//sql 无参数
			sqliteDatabase.execSQL(sql);
	}
	// 将模型类插入对应的表中
	public void insertDataToDB(Object entity) {
		ContentValues values = getValues(entity);
		// The table name is the entity's simple class name, so the table must be named exactly
		// after the class.
		sqliteDatabase.insert(entity.getClass().getSimpleName(), null, values);
	}

    /** 根据对象的属性，设置 ContentValues 内容 */
    public static ContentValues getValues(Object entity) {
        ContentValues values = new ContentValues();
        List<Field> listFields = getClassFields(entity.getClass());
        if (listFields.size() > 0) {
            for (Field field : listFields) {
                // A field named _id in any letter case is skipped, which leaves the key value to
                // the database.
                if (field.getName().equalsIgnoreCase("_ID"))
                    continue;
                String fieldType = field.getType().getName();
                // Only fields declared as String, Double, primitive int or Boolean are copied, so
                // a primitive double or long field is skipped. A null value matches none of the
                // instanceof branches below and is left out of values.
                if (fieldType.equalsIgnoreCase("java.lang.String") || fieldType.equalsIgnoreCase("java.lang.Double") || fieldType.equalsIgnoreCase("int") || fieldType.equalsIgnoreCase("java.lang.Boolean")) {
                    // Any field that cannot be read is left out without an error.
                    try {
                        field.setAccessible(true);
                        String fieldName = field.getName();
                        Object value = field.get(entity);
                        if (value instanceof String) {
                            values.put(fieldName, (String) value);
                        } else if (value instanceof Integer) {
                            values.put(fieldName, Integer.valueOf(String.valueOf(value)));
                        } else if (value instanceof Double) {
                            values.put(fieldName, Double.valueOf(String.valueOf(value)) );
                        } else if (value instanceof Boolean) {
                            values.put(fieldName, Boolean.valueOf(String.valueOf(value)));
                        }
                    } catch (Exception e) {

                    }
                }
            }
            return values;
        } else {
            return values;
        }
    }
    /** 获取类中的所有字段 */
	public static List<Field> getClassFields(Class<?> clazz){
		
		List<Field> lists = new ArrayList<Field>();
		
		Field[] fields = clazz.getDeclaredFields();
		for(Field field :fields){
			lists.add(field);
		}
		// The recursion walks up the superclass chain and stops before Object. Fields of the
		// subclass come first, then those inherited.
		if(clazz.getSuperclass() != null && !clazz.getSuperclass().equals(Object.class)){
			List<Field> tmpList  = getClassFields(clazz.getSuperclass());
			for(Field field : tmpList){
				lists.add(field);
			}
		}
		
		return lists;
	}
	
	public void closeDB(){
		sqliteDatabase.close();
	}

}
