/*
 * Holds one automatic weather station reading as plain mutable fields, each with a getter and
 * setter. NearIndex.callBackFunction fills one instance per "_zdz" JSON entry, and zidongTab reads
 * them back to draw map markers. Coordinates are stored as received, and the map shift is added
 * only when plotting.
 */
package com.ralvinex.software.qx.baseui.near;

/**
 * @Description: 自动站人信息记录实体类
 */
public class AutomaticStations {

	/**
	 * Stays 0 when the JSON entry has no readable "_Temperature", because NearIndex catches that
	 * failure. zidongTab formats it with the pattern 0.#, so 23.0 shows as 23.
	 */
	private double temperature;
	/*
	 * 日期时间
	 */
	private String date_time;
	
	/*
	 * 地面温度
	 */
	private String ground_Temperature;
	
	/*
	 * 小时雨量
	 */
	private String rain_1hCur;
	
	/*
	 * 站号
	 */
	private String station_Num;
	
	/*
	 * 风向
	 */
	private double windDirection_10M_ave;
	
	/*
	 * 风速
	 */
	private double windSpeed_10M_ave;
	
	/*
	 * 纬度
	 */
	private double latitude;
	
	/*
	 * 经度
	 */
	private double longitude;

	public double getTemperature() {
		return temperature;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getGround_Temperature() {
		return ground_Temperature;
	}

	public void setGround_Temperature(String ground_Temperature) {
		this.ground_Temperature = ground_Temperature;
	}

	/**
	 * Holds the whole number from "_Rain_1hCur" as text. createBitmap shows "-" for "9999" or
	 * "-9999", hides the rain label for "0", and otherwise appends mm.
	 */
	public String getRain_1hCur() {
		return rain_1hCur;
	}

	public void setRain_1hCur(String rain_1hCur) {
		this.rain_1hCur = rain_1hCur;
	}

	public String getStation_Num() {
		return station_Num;
	}

	public void setStation_Num(String station_Num) {
		this.station_Num = station_Num;
	}

	public double getWindDirection_10M_ave() {
		return windDirection_10M_ave;
	}

	public void setWindDirection_10M_ave(double windDirection_10M_ave) {
		this.windDirection_10M_ave = windDirection_10M_ave;
	}

	public double getWindSpeed_10M_ave() {
		return windSpeed_10M_ave;
	}

	public void setWindSpeed_10M_ave(double windSpeed_10M_ave) {
		this.windSpeed_10M_ave = windSpeed_10M_ave;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
		
}
