/*
 * Stores left messages in the leavemessages table and keeps the matching userInfos row in step
 * through FeedbackServiceImpl. insertLeaveMessage replaces any message with the same dbid and
 * creates or updates the sender's user record, and getLeaveMessageList reads the messages back,
 * newest first, joined with that user data.
 */
package com.ralvinex.software.qx.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvinex.software.qx.db.dao.DataService;
import com.ralvinex.software.qx.db.entity.LeaveMessage;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LeaveMessageServiceImpl extends DataService{

	private static final String TableName = "leavemessages";
	
	private FeedbackServiceImpl feedbackServiceImpl;
	public LeaveMessageServiceImpl(SQLiteDatabase db) {
		super(db);
		feedbackServiceImpl = new FeedbackServiceImpl(db);
	}
	
	public List<LeaveMessage> getLeaveMessageList(){
		List<LeaveMessage> messages = new ArrayList<LeaveMessage>();
		// The head URL and user type come from the joined userInfos row matched on userid, not
		// from the head and usertype columns written on insert; the head is null when no user row
		// matches.
		Cursor cursor = rawQuery("select l.messagebyuserid, l.dbid, l.content, l.sended_at, l.userid, u.headUrl, u.userType,l.massageusername " +
				"from leavemessages l left join userInfos u on l.userid = u.db_id order by  l.sended_at desc ", null);
		if(cursor != null){
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				LeaveMessage msg = new LeaveMessage();
				msg.setMessagebyuserid(cursor.getString(0));
				msg.setDbId(cursor.getString(1));
				msg.setContent(cursor.getString(2));
				msg.setSended_at(cursor.getString(3));
				msg.setUserid(cursor.getString(4));
				msg.setHead(cursor.getString(5));
				msg.setUsertype(cursor.getInt(6)+"");
				msg.setMassageusername(cursor.getString(7));
				messages.add(msg);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return messages;
	}
	
	public void insertLeaveMessage(LeaveMessage message){
		ContentValues cv = new ContentValues();
		cv.put("messagebyuserid", message.getMessagebyuserid());
		cv.put("dbid", message.getDbId());
		cv.put("content", message.getContent());
		// The send time is converted by Utils.changDate before storage, and the list query sorts
		// on this stored value.
		cv.put("sended_at", Utils.getInstance().changDate(message.getSended_at()));
		cv.put("head", message.getHead());
		cv.put("userid", message.getUserid());
		cv.put("usertype", message.getUsertype());
		cv.put("massageusername", message.getMassageusername());
		
		// Deleting by dbid first makes the insert below act as a replace, so saving the same
		// message twice leaves one row.
		execSQL("delete from leavemessages where dbid=?",new String[]{message.getDbId()});
		
		UserInfo user = feedbackServiceImpl.findUser(message.getUserid());
		if(user == null){
			user = new UserInfo();
			user.setDbId(message.getUserid());
			// usertype has to parse as an integer, or parseInt throws before the message row is
			// inserted.
			user.setUserType(Integer.parseInt(message.getUsertype()));
			user.setHeadUrl(message.getHead());
			feedbackServiceImpl.insertUserInfo(user);
		}else{
			user.setUserType(Integer.parseInt(message.getUsertype()));
			user.setHeadUrl(message.getHead());
			feedbackServiceImpl.updateUserInfo(user);
		}
		insert(TableName, null, cv);
	}
	
	public void clearTableData(){
		// Empties only the messages; the user rows written by insertLeaveMessage stay.
		execSQL("delete from leavemessages", new String[]{});
	}

}
