/*
 * Reads rows from the City and Country tables and returns them as City or Country objects, or as
 * maps with the keys id, name, nameAlias, show and isHot. Each method runs DataService.query,
 * walks the cursor from the first row to the last, then closes it. A null cursor yields an empty
 * list, an empty map or null, depending on the method. getHotCities fills show according to the
 * phone language; likeSearch and searchCity always use cityName.
 */
package com.ralvinex.software.qx.db.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvinex.software.qx.db.dao.DataService;
import com.ralvinex.software.qx.db.entity.City;
import com.ralvinex.software.qx.db.entity.Country;
import com.ralvinex.software.qx.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityServiceImpl extends DataService {

	public CityServiceImpl(SQLiteDatabase sqliteDatabase) {
		super(sqliteDatabase);
	}
	
	/**
	 * The table name comes from City's simple class name, the same rule insertDataToDB uses.
	 */
	private static String TableName= City.class.getSimpleName();
	
	
	public List<City> search(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy){
		
		List<City> citys = new ArrayList<City>();
		
		Cursor cursor=super.query(TableName, columns, selection, selectionArgs, groupBy, having, orderBy);
		
		if(cursor!=null) {
			City city=null;

			// On an empty cursor, moveToFirst leaves the cursor after the last row, so the loop
			// body never runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				city = new City();
				// Columns are looked up by name. A projection passed in columns must therefore
				// include all five mapped columns, or the read fails on a missing index.
				city.setCountryCode(cursor.getInt(cursor.getColumnIndex("countryCode")));
				city.setCityCode(cursor.getString(cursor.getColumnIndex("cityCode")));
				city.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
				city.setCityNameAlias(cursor.getString(cursor.getColumnIndex("cityNameAlias")));
				city.setPicNum(cursor.getInt(cursor.getColumnIndex("picNum")));

				citys.add(city);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return citys;
	}

    public List<Map<String, Object>> getHotCities(int limit) {
		// display city name based on the language setting of the phone
	    boolean isEnglish = LanguageUtil.isEnglish();
		List<Map<String, Object>> citys = new ArrayList<Map<String, Object>>();
		// Only rows with hotType 1 are returned. No orderBy is given, so the rows come in whatever
		// order SQLite returns them.
		Cursor cursor=super.query(TableName, null,"  hotType = ? ", new String[]{"1"}, null, null, null);
		if(cursor!=null){
			cursor.moveToFirst();
			// a limit of -1 means no limit
			while (!cursor.isAfterLast()&&(limit==-1||citys.size()<limit)) {
				// With limit 8, the loop stops once eight maps are collected. A limit of 0, or any
				// negative limit other than -1, returns an empty list.
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("id", cursor.getString(cursor.getColumnIndex("cityCode")));
                map.put("isHot", true);
				if(isEnglish){
                    // display English city name
					map.put("name", cursor.getString(cursor.getColumnIndex("cityNameAlias")));
                    map.put("show", cursor.getString(cursor.getColumnIndex("cityNameAlias")));
				}else{
					map.put("name", cursor.getString(cursor.getColumnIndex("cityName")));
                    // in Chinese version, display city name
                    map.put("show", cursor.getString(cursor.getColumnIndex("cityName")));
                }
				citys.add(map);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return citys;
	}

	public List<Map<String, Object>> likeSearch(String name) {
		List<Map<String, Object>> citys = new ArrayList<Map<String, Object>>();
		// This is a prefix match on both names: name "Be" becomes "Be%". Any % or _ inside name
		// also acts as a LIKE wildcard.
		Cursor cursor=super.query(TableName, null," cityName like ? or cityNameAlias like ? ", new String[]{name+"%", name+"%"}, null, null, null);
		if(cursor!=null){
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Map<String,Object> map = new HashMap<String, Object>();
				// A hotType of 1 marks a hot city; any other value gives false.
				if(cursor.getInt(cursor.getColumnIndex("hotType"))==1){
					map.put("isHot", true);
				}else{
					map.put("isHot", false);
				}
				map.put("id", cursor.getString(cursor.getColumnIndex("cityCode")));
				map.put("name", cursor.getString(cursor.getColumnIndex("cityName")));
                map.put("nameAlias", cursor.getString(cursor.getColumnIndex("cityNameAlias")));
                map.put("show", cursor.getString(cursor.getColumnIndex("cityName")));

				citys.add(map);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return citys;
	}
	public Map<String,Object> searchCity(String name) {
		Map<String,Object> city=new HashMap<String, Object>();
		// Only the first matching row is used. With no match the returned map stays empty rather
		// than null.
		Cursor cursor=super.query(TableName, null, " cityName = ?", new String[]{String.valueOf(name)}, null, null, null);
		if(cursor!=null&&cursor.moveToFirst()){
			city.put("id", cursor.getString(cursor.getColumnIndex("cityCode")));
			city.put("name", cursor.getString(cursor.getColumnIndex("cityName")));
			city.put("nameAlias", cursor.getString(cursor.getColumnIndex("cityNameAlias")));
			city.put("show", cursor.getString(cursor.getColumnIndex("cityName")));
		}
		if(cursor!=null){
			cursor.close();
		}
		return city;
	}
	public Country getCountry(String countryCode) {
		// The Country table name is written as a literal here; it is not derived from a class.
		Cursor cursor=super.query("Country", null, " countryCode = ? ", new String[]{countryCode}, null, null, null);
		// getCount() > 0 means moveToFirst lands on a row, so the isAfterLast check below always
		// passes.
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				Country province=new Country();
				province.setCapitalCode(cursor.getInt(cursor.getColumnIndex("capitalCode")));
				province.setCountryCode(cursor.getInt(cursor.getColumnIndex("countryCode")));
				province.setCountryName(cursor.getString(cursor.getColumnIndex("countryName")));
				province.setCountryNameAlias(cursor.getString(cursor.getColumnIndex("countryNameAlias")));
				province.setPicNum(cursor.getInt(cursor.getColumnIndex("picNum")));
				cursor.close();
				return province;
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		// Returns null both when the query failed and when no row has this countryCode.
		return null;
	}
}
