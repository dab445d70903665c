/*
 * Caches one weather record per city code in the Weather table. refush writes a record, updating
 * the row with the same code when hasData finds one and inserting otherwise. search reads a single
 * record back field by field, and remove deletes by code.
 */
package com.ralvinex.software.qx.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvinex.software.qx.db.dao.DataService;
import com.ralvinex.software.qx.db.entity.Weather;
import com.ralvinex.software.qx.utils.StrUtil;

public class WeatherServiceImpl extends DataService{
	public WeatherServiceImpl(SQLiteDatabase db) {
		super(db);
	}
	
	/**
	 * The table name is the entity's simple class name, Weather.
	 */
	private String TableName = Weather.class.getSimpleName();
	
	/**
	 * Returns null unless exactly one row matches: zero rows, or two rows for one code, both give
	 * null.
	 */
	public Weather search(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		Weather weather = null;
		Cursor cursor = query(TableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		if(cursor != null){
			int result = cursor.getCount(); 
			if(result != 1){
				cursor.close();
				return weather;
			}
			weather = new Weather();
			cursor.moveToFirst();
			// With a count of 1 this loop runs once. Every named column has to be in the result,
			// so columns should be null or include all of them, because a missing name gives index
			// -1.
			while (!cursor.isAfterLast()) {
				weather.setAQIStr(cursor.getString(cursor.getColumnIndex("AQIStr")));
				weather.setCode(cursor.getString(cursor.getColumnIndex("code")));
				weather.setFactTime(cursor.getString(cursor.getColumnIndex("factTime")));
				weather.setForecasts(cursor.getString(cursor.getColumnIndex("forecasts")));
				weather.setForecastTime(cursor.getString(cursor.getColumnIndex("forecastTime")));
				weather.setHum(cursor.getString(cursor.getColumnIndex("hum")));
				weather.setMaxTemp(cursor.getString(cursor.getColumnIndex("maxTemp")));
				weather.setMinTemp(cursor.getString(cursor.getColumnIndex("minTemp")));
				weather.setReleaseTime(cursor.getString(cursor.getColumnIndex("releaseTime")));
				weather.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
				weather.setWeatherInfoCode(cursor.getString(cursor.getColumnIndex("weatherInfoCode")));
				weather.setWeatherInfoName(cursor.getString(cursor.getColumnIndex("weatherInfoName")));
				weather.setWeatherInfoNameAlias(cursor.getString(cursor.getColumnIndex("weatherInfoNameAlias")));
				weather.setWindDirectionCode(cursor.getString(cursor.getColumnIndex("windDirectionCode")));
				weather.setWindDirectionName(cursor.getString(cursor.getColumnIndex("windDirectionName")));
				weather.setWindDirectionNameAlias(cursor.getString(cursor.getColumnIndex("windDirectionNameAlias")));
				weather.setWindPowerCode(cursor.getString(cursor.getColumnIndex("windPowerCode")));
				weather.setWindPowerName(cursor.getString(cursor.getColumnIndex("windPowerName")));
				weather.setWindPowerNameAlias(cursor.getString(cursor.getColumnIndex("windPowerNameAlias")));
				weather.setUVIndex(cursor.getString(cursor.getColumnIndex("UVIndex")));
				weather.setGMIndex(cursor.getString(cursor.getColumnIndex("GMIndex")));
				weather.setSunStartTime(cursor.getString(cursor.getColumnIndex("sunStartTime")));
			    weather.setSunEndTime(cursor.getString(cursor.getColumnIndex("sunEndTime")));
				cursor.moveToNext();
			}
		}
		if(cursor != null){
			cursor.close();
		}
		return weather;
	}
	
	/**
	 * Upsert keyed on code: both branches build the values with DataService.getValues, and the
	 * existence check decides between update and insert.
	 */
	public void refush(Weather weather){
		String cityid = weather.getCode();
		if(hasData(cityid)){
			ContentValues values = DataService.getValues(weather);
			update(TableName, values, " code = ? ", new String[]{cityid});
		}else{
			ContentValues values = DataService.getValues(weather);
			insert(TableName, null, values);
		}
	}
	
	public int remove(String cityCode){
		// A blank code returns -1 without touching the table; otherwise the result is the number
		// of rows deleted.
		if(StrUtil.IsBlank(cityCode)){
			return -1;
		}
		return delete(TableName, " code = ? ", new String[]{cityCode});
	}
	
	/**
	 * True when at least one row has this code; the cursor is closed on both paths.
	 */
	private boolean hasData(String cityid){
		Cursor cursor = query(TableName, null, " code = ? ", new String[]{cityid}, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.close();
			return true;
		}else{
			if(cursor != null) cursor.close();
			return false;
		}
	}
	
}
