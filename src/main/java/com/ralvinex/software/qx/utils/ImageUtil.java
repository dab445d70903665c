/*
 * Looks up generated resource ids by field name through reflection on R.drawable and R.integer,
 * returning -1 when no such field exists or it cannot be read.
 */
package com.ralvinex.software.qx.utils;

import com.ralvinex.software.qx.R;

import java.lang.reflect.Field;

/**
 * 通过名字获取ID
 * 
 */
public class ImageUtil {
	public static int getImageId(String name) {
		int id = -1;
		try {
			Class<R.drawable> clazz = R.drawable.class;
			Field field = clazz.getField(name);
			// The fields are static, so the argument passed to getInt is ignored.
			id = field.getInt(field.getName());
		} catch (Exception ex) {
		}
		return id;
	}

	public static int getIntegerId(String name) {
		int id = -1;
		try {
			Class<R.integer> clazz = R.integer.class;
			Field field = clazz.getField(name);
			id = field.getInt(field.getName());
		} catch (Exception ex) {
		}
		return id;
	}

}
