/*
 * Records likes as (userid, feedbackid) pairs in the zan table; insertZanFeedback adds a pair only
 * when isZan finds none.
 */
package com.ralvinex.software.qx.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvinex.software.qx.db.dao.DataService;
import com.ralvinex.software.qx.db.entity.ZanFeedback;

public class ZanServiceImpl extends DataService{

	private static final String TableName = "zan";
	
	public ZanServiceImpl(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * Returns false without writing when the pair already exists, true otherwise.
	 */
	public boolean insertZanFeedback(ZanFeedback zan){
		if(!isZan(zan)){
			ContentValues cv = new ContentValues();
			cv.put("userid", zan.getUserid());
			cv.put("feedbackid", zan.getFeedbackid());
			insert(TableName, null, cv);
			return true;
		}
		return false;
	}
	
	/**
	 * Matches on both ids at once; true when any row holds this pair.
	 */
	public boolean isZan(ZanFeedback zan){
		Cursor cursor = query(TableName, null, " userid =? and feedbackid=?", new String[]{zan.getUserid(), zan.getFeedbackid()}, null, null, null);
		boolean zaned = cursor!=null && cursor.getCount()>0;
		if(cursor!=null){
			cursor.close();
		}
		return zaned;
	}
	
}
