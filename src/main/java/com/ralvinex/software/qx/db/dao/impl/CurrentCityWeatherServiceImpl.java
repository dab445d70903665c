/*
 * Maps a weather description to display tags stored in weathertag. Rows with type 0 are parent
 * tags; rows with type 1 are child tags linked to a parent by parent_id. It first collects every
 * parent tag name found inside the description, then queries the children of those parents. If no
 * parent matches, the whole description is used as the tag list, and if no child is found, those
 * tags themselves are returned.
 */
package com.ralvinex.software.qx.db.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvinex.software.qx.db.dao.DataService;
import com.ralvinex.software.qx.db.entity.Weathertag;

import java.util.ArrayList;
import java.util.List;

public class CurrentCityWeatherServiceImpl extends DataService {

    private static final String TableName = "weathertag";

    public CurrentCityWeatherServiceImpl(SQLiteDatabase sqliteDatabase) {
        super(sqliteDatabase);
    }


    public List<Weathertag> getcurrentcityweather(String currentweather) {
        List<Weathertag> list = new ArrayList<Weathertag>();
        Cursor parentTag = super.rawQuery("select t.tagname from weathertag t where t.type=0", null);
        String tagStr = "";
        if (parentTag != null) {
            parentTag.moveToFirst();
            while (!parentTag.isAfterLast()) {
                String tagName = parentTag.getString(0);
                // This is a substring test. With parent tags "rain" and "wind", the description
                // "light rain" yields tagStr "rain,".
                if (currentweather.contains(tagName)) {
                    tagStr += tagName + ",";//区分大小写
                }
                parentTag.moveToNext();
            }
            parentTag.close();
        }
        // No parent tag matched, so the description itself is used as the tag list.
        if( tagStr.equals("")){
            tagStr = currentweather;
        }
        // Strips the trailing comma, so "rain,wind," becomes "rain,wind".
        if (!"".equals(tagStr) && tagStr.endsWith(",")) {
            tagStr = tagStr.substring(0, tagStr.length() - 1);
        }
        // 每个标签一个参数
        String[] tags = tagStr.split(",");
        String marks = "?";
        // Builds one placeholder per tag, so three tags give "?,?,?". Each tag is then bound as an
        // argument rather than spliced into the SQL.
        for (int i = 1; i < tags.length; i++) {
            marks += ",?";
        }
        Cursor cursor = super.rawQuery("select t.tagname from weathertag p left join weathertag t on p.id = t.parent_id where p.type =0 and t.type =1 and p.tagname in(" + marks + ") ", tags);
        Weathertag cuttentCityWeatherTagInfo =null;
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cuttentCityWeatherTagInfo = new Weathertag();
                cuttentCityWeatherTagInfo.setTagname(cursor.getString(0));
                list.add(cuttentCityWeatherTagInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // No child tags were found, so each comma-separated entry of tagStr is returned as its own
        // Weathertag.
        if (list.size() == 0) {
            String[] array = tagStr.split(",");
            for (String temp : array) {
                Weathertag t = new Weathertag();
                t.setTagname(temp);
                list.add(t);
            }
            return list;
        }
        return list;

    }


}
