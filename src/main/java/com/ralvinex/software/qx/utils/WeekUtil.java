/*
 * Turns a day-of-week number or a Chinese weekday text into a three-letter English abbreviation.
 */
package com.ralvinex.software.qx.utils;

public class WeekUtil {

	public static String getWeekName(int week, String weekString_N) {
		String weekString = "";
		// week follows java.util.Calendar numbering, where 1 is Sunday and 7 is Saturday; any
		// other value returns the empty string.
		switch (week) {
		case 1:
			weekString = "SUN";
			break;
		case 2:
			weekString = "MON";
			break;
		case 3:
			weekString = "TUE";
			break;
		case 4:
			weekString = "WED";
			break;
		case 5:
			weekString = "THU";
			break;
		case 6:
			weekString = "FRI ";
			break;
		case 7:
			weekString = "SAT";
			break;
		}
		return weekString;
	}
	
	public static String getWeekName2(String date){
		String week="";
		// The checks are independent and run in order, so the last matching character wins: a
		// string holding both 五 and 一 gives MON, and no match gives the empty string.
		if(date.indexOf("日")>-1||date.indexOf("天")>-1){
			week="SUN";
		}
		if(date.indexOf("六")>-1){
			week="SAT";
		}
		if(date.indexOf("五")>-1){
			week="FRI";
		}
		if(date.indexOf("四")>-1){
			week="THU";
		}
		if(date.indexOf("三")>-1){
			week="WED";
		}
		if(date.indexOf("二")>-1){
			week="TUE";
		}
		if(date.indexOf("一")>-1){
			week="MON";
		}
		return week;
	}

}
