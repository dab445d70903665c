/*
 * Keeps the list of followed cities in the focus table, one row per forecastId and forecastType,
 * with a flag for the current city and an ordernumber for display order. addCityFocus writes rows,
 * removeCityFoucus and updateFocusOrderNumber change them, and getFocus and getCurrentFocus read
 * them back with the city name joined in from the city table. Each current-city insert first
 * deletes the earlier current row, and the current city is stored with ordernumber 0.
 */
package com.ralvinex.software.qx.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvinex.software.qx.Constants;
import com.ralvinex.software.qx.db.dao.DataService;
import com.ralvinex.software.qx.db.dao.OrderSeqHelp;
import com.ralvinex.software.qx.db.entity.City;
import com.ralvinex.software.qx.db.entity.Focus;
import com.ralvinex.software.qx.db.entity.FocusCity;

import java.util.ArrayList;
import java.util.List;

public class FocusServiceImpl extends DataService{
	
	/**
	 * Resolves to Focus; the raw SQL in this class writes focus, which SQLite treats as the same
	 * table because its identifiers are case-insensitive.
	 */
	private static String TableName = Focus.class.getSimpleName();
	
	private CityServiceImpl cityServiceImpl;

	public FocusServiceImpl(SQLiteDatabase db) {
		super(db);
		cityServiceImpl = new CityServiceImpl(db);
	}
	
	/**
	 * Current city comes first, then the rest by ordernumber; for example rows (A, current, 0),
	 * (B, 2), (C, 1) come back as A, C, B. The left join leaves the name null when no city row has
	 * that code.
	 */
	public List<FocusCity> getFocus(){
		List<FocusCity> focuss = new ArrayList<FocusCity>();
		String sql = "SELECT f.forecastid, f.ordernumber, c.cityname, f.iscurrentcity FROM focus f left join city c on c.cityCode = f.forecastId order by f.iscurrentcity desc, f.ordernumber ";
		Cursor c =  rawQuery(sql, null);
		if(c != null){
			c.moveToFirst();
			while(!c.isAfterLast()){
				FocusCity foucs = new FocusCity();
				foucs.setId(c.getString(0));
				foucs.setOrderid(c.getInt(1));
				foucs.setName(c.getString(2));
				foucs.setIscurrentcity(c.getInt(3));
				focuss.add(foucs);
				c.moveToNext();
			}
			c.close();
		}
		return focuss;
	}
	
	/**
	 * Returns an empty FocusCity, not null, when no row is flagged current, so callers have to
	 * check its id.
	 */
	public FocusCity getCurrentFocus(){
		FocusCity foucs = new FocusCity();
		String sql = "SELECT f.forecastid, f.ordernumber, c.cityname FROM focus f left join city c on c.cityCode = f.forecastId where f.iscurrentcity=?";
		Cursor c =  rawQuery(sql, new String[]{""+1});
		if(c != null && c.moveToFirst()){
			foucs.setId(c.getString(0));
			foucs.setOrderid(c.getInt(1));
			foucs.setName(c.getString(2));
		}
		if(c != null){
			c.close();
		}
		return foucs;
	}
	
	public boolean addCityFocus(String cityCode, int iscurrentcity){
		
		// a new current city replaces the previous one
		if(iscurrentcity == 1){
			// Also deletes any existing row for this city, so a city already followed is re-added
			// as the current one instead of being rejected by the duplicate check below.
			this.execSQL("delete from focus where iscurrentcity = ? or forecastid =?", new String[]{"1",cityCode});
		}
		
		if(hasFocused(cityCode, Constants.CITY_FORECAST)){
			return false;
		}
		
		long result =  -1;
		
		ContentValues values = new ContentValues();
		values.put("forecastId", cityCode);
		values.put("iscurrentcity", iscurrentcity);
		
		// The current city is pinned at 0; other cities take the next value from the shared
		// OrderSeqHelp sequence.
		int orderNumber = (iscurrentcity==1)? 0 : OrderSeqHelp.getInstance().getNext();
		values.put("ordernumber", orderNumber);
		
		values.put("forecastType", Constants.CITY_FORECAST);
		
		result = insert(TableName, null, values);
		
		// False either for a city forecast that is already followed or when insert reports -1.
		return (result==-1) ? false : true;
	}
	
	private boolean hasFocused(String id, int forecastType){
		
		Cursor cursor = query(TableName, null, "forecastId = ? and forecastType = ?", new String[]{id,String.valueOf(forecastType)}, null, null, null);
		if(cursor != null && cursor.getCount() > 0 ){
			if(cursor != null){
				cursor.close();
			}
			return true;
		}else{
			if(cursor != null){
				cursor.close();
			}
			return false;
		}
	}
	
	public int removeCityFoucus(String cityCode){
		return delete(TableName, " forecastId = ? and forecastType = ? ", new String[]{cityCode,String.valueOf(Constants.CITY_FORECAST)});
	}
	
	private City getCityById(String cityCode){
		List<City> cities = cityServiceImpl.search(null, " cityCode = ? ", new String[]{cityCode}, null, null, null);
		if(cities != null && cities.size() > 0){
			return cities.get(0);
		}
		return null;
	}
	
	/**
	 * Changes every focus row with this forecastid, whatever its forecastType.
	 */
	public void updateFocusOrderNumber(FocusCity focusCity){
		String sql = "update focus set ordernumber = "+focusCity.getOrderid()+"    where forecastid = ?";
		execSQL(sql, new String[]{focusCity.getId()});
	}

}
