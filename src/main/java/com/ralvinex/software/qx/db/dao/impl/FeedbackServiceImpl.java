/*
 * Stores and reads feedback posts, push messages and user profiles in the feedbackinfos,
 * pushmessages and userInfos tables, building ContentValues and queries on top of DataService.
 * Inserts for feedback and users first delete any row with the same feedbackinfoid or db_id, so
 * each insert acts as a replace keyed on that id. Read methods take cursor columns by position, so
 * each projection array must stay in the same order as the indexes read after it.
 */
package com.ralvinex.software.qx.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralvinex.software.qx.db.dao.DataService;
import com.ralvinex.software.qx.db.entity.FeedBackInfo;
import com.ralvinex.software.qx.db.entity.PushMessage;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackServiceImpl extends DataService {
    private static String FeedbackInfosTableName = "feedbackinfos";
    private static String UserInfoTableName = "userInfos";

    public FeedbackServiceImpl(SQLiteDatabase sqliteDatabase) {
        super(sqliteDatabase);
    }

    public UserInfo findUser(String typeOrId) {

        UserInfo tempUser = null;
        UserInfo currentUser = null;
        // Positions in this array are the indexes read below: 6 is userType, 7 is isCurrentUser
        // and 10 is isshow.
        String[] coloums = new String[]{"id", "db_id", "passport", "name", "signature", "headUrl", "userType", "isCurrentUser", "score", "infoAge", "isshow"};
        Cursor cursor = null;

        // A non-empty typeOrId looks the user up by db_id. Otherwise the query takes rows flagged
        // with CURRENTUSER[1], turned into a string for binding.
        if (typeOrId != null && !"".equals(typeOrId)) {
            cursor = super.query(UserInfoTableName, coloums, " db_id=?", new String[]{typeOrId}, null, null, null);
        } else {
            cursor = super.query(UserInfoTableName, coloums, " isCurrentUser=?", new String[]{UserInfo.CURRENTUSER[1] + ""}, null, null, null);
        }
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                // A row whose userType equals USERTYPE[2] fills only the key fields of tempUser.
                // Any other row fills currentUser completely. If several rows of one kind match,
                // the last one read wins.
                if (cursor.getInt(6) == UserInfo.USERTYPE[2]) {
                    tempUser = new UserInfo();
                    tempUser.setId(cursor.getInt(0));
                    tempUser.setDbId(cursor.getString(1));
                    tempUser.setPassport(cursor.getString(2));
                    tempUser.setUserType(cursor.getInt(6));
                    tempUser.setIsCurrentUser(cursor.getInt(7));
                } else {
                    currentUser = new UserInfo();
                    currentUser.setId(cursor.getInt(0));
                    currentUser.setDbId(cursor.getString(1));
                    currentUser.setPassport(cursor.getString(2));
                    currentUser.setName(cursor.getString(3));
                    currentUser.setSignature(cursor.getString(4));
                    currentUser.setHeadUrl(cursor.getString(5));
                    currentUser.setUserType(cursor.getInt(6));
                    currentUser.setIsCurrentUser(cursor.getInt(7));
                    currentUser.setScore(cursor.getInt(8));
                    currentUser.setInfoAge(cursor.getString(9));
                    currentUser.setIsshow(cursor.getString(10));
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        // A full user takes priority. Otherwise the result is the USERTYPE[2] user, or null if no
        // row matched.
        if (currentUser == null) {
            currentUser = tempUser;
        }
        return currentUser;
    }

    public boolean addFeedback(FeedBackInfo feedBackListInfo) {
        ContentValues cv = new ContentValues();
        cv.put("userid", feedBackListInfo.getUserid());
        cv.put("feedbackinfoid", feedBackListInfo.getFeedbackinfoid());
        cv.put("imageurl", feedBackListInfo.getImageurl());
        cv.put("content", feedBackListInfo.getContent());
        cv.put("address", feedBackListInfo.getAddress());
        // senddat is stored as whatever Utils.changDate returns for the entity's senddat.
        cv.put("senddat", Utils.getInstance().changDate(feedBackListInfo.getSenddat()));
        cv.put("zan", feedBackListInfo.getZan());
        cv.put("ordinal", feedBackListInfo.getOrdinal());
        cv.put("height", feedBackListInfo.getHeight());
        // Deleting first means a repeated feedbackinfoid replaces the old row instead of adding a
        // second one.
        super.execSQL("delete from feedbackinfos where feedbackinfoid=?", new Object[]{String.valueOf(feedBackListInfo.getFeedbackinfoid())});
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
        // success.
        return super.insert(FeedbackInfosTableName, null, cv) > 0L;

    }

    /**
     * Rows are matched by feedbackinfoid. If no row matches, nothing changes and no error is
     * raised.
     */
    public void updateFeedback(String imageUrl, String zan, String id) {
        ContentValues cv = new ContentValues();
        cv.put("imageurl", imageUrl);
        cv.put("zan", zan);
        super.update(FeedbackInfosTableName, cv, " feedbackinfoid=?", new String[]{id});
    }

    public void updateZan(String zan, String id) {
        ContentValues cv = new ContentValues();
        cv.put("zan", zan);
        super.update(FeedbackInfosTableName, cv, " feedbackinfoid=?", new String[]{id});
    }

    /**
     * Each item goes through addFeedback. If two items in the list share a feedbackinfoid, only
     * the later one remains.
     */
    public void insertFeedBackListInfo(List<FeedBackInfo> feedbackList) {
        for (FeedBackInfo info : feedbackList) {
            addFeedback(info);
        }
    }

    public List<FeedBackInfo> getFeedBackListInfo(String userid) {
        String[] colums = new String[]{"id", "feedbackinfoid", "imageurl", "content", "address", "senddat", "zan", "height", "userid", "ordinal"};
        Cursor cursor = null;
        // An empty userid lists feedback from every user; otherwise only that user's rows are
        // read. Both queries sort by senddat, newest first.
        if (TextUtils.isEmpty(userid)) {
            cursor = super.query(FeedbackInfosTableName, colums, null, null, null, null, " senddat desc");
        } else {
            cursor = super.query(FeedbackInfosTableName, colums, " userid =?", new String[]{userid}, null, null, " senddat desc");
        }
        List<FeedBackInfo> list = new ArrayList<FeedBackInfo>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                FeedBackInfo feedbackInfo = new FeedBackInfo();
                feedbackInfo.setId(cursor.getInt(0));
                feedbackInfo.setFeedbackinfoid(cursor.getString(1));
                feedbackInfo.setImageurl(cursor.getString(2));
                feedbackInfo.setContent(cursor.getString(3));
                feedbackInfo.setAddress(cursor.getString(4));
                feedbackInfo.setSenddat(cursor.getString(5));
                feedbackInfo.setZan(cursor.getString(6));
                feedbackInfo.setHeight(cursor.getInt(7));
                // Index 9 is ordinal and index 8 is userid, following the order of colums.
                feedbackInfo.setOrdinal(cursor.getInt(9));
                // When filtering by userid, every row already carries that userid, so the argument
                // is reused instead of column 8.
                if (!TextUtils.isEmpty(userid)) {
                    feedbackInfo.setUserid(userid);
                } else {
                    feedbackInfo.setUserid(cursor.getString(8));
                }
                list.add(feedbackInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }


    public String getFeedbackOrdinal(String order) {
        String ordinal = "0";
        // order is appended to the ORDER BY clause: "desc" returns the largest ordinal and "asc"
        // the smallest. An empty table returns "0".
        Cursor cursor = super.query(FeedbackInfosTableName, new String[]{"ordinal"}, null, null, null, null, " ordinal " + order);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ordinal = cursor.getString(0);
            }
            cursor.close();
        }
        return ordinal;
    }

    public void insertPushMessage(PushMessage pushMessage) {
        ContentValues cv = new ContentValues();
        cv.put("title", pushMessage.getTitle());
        cv.put("sended_at", pushMessage.getSendedAt());
        cv.put("content", pushMessage.getContent());
        super.insert("pushmessages", null, cv);
    }

    public List<PushMessage> getPushMessage() {
        // Returns at most the three newest messages, ordered by sended_at.
        String sql = "select id,title,sended_at,content from pushmessages Order By sended_at desc  Limit 3";
        Cursor cursor = super.rawQuery(sql, null);
        List<PushMessage> list = new ArrayList<PushMessage>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PushMessage pushMessage = new PushMessage();
                pushMessage.setId(cursor.getInt(0));
                pushMessage.setTitle(cursor.getString(1));
                pushMessage.setSendedAt(cursor.getString(2));
                pushMessage.setContent(cursor.getString(3));

                list.add(pushMessage);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    public void insertUserInfo(UserInfo user) {
        // Deleting by db_id first makes the insert below replace any earlier copy of this user.
        super.execSQL("delete from userInfos where db_id=?", new Object[]{String.valueOf(user.getDbId())});
        ContentValues cv = new ContentValues();
        cv.put("db_id", user.getDbId());
        cv.put("passport", user.getPassport());
        cv.put("name", user.getName());
        cv.put("signature", user.getSignature());
        cv.put("headUrl", user.getHeadUrl());
        cv.put("userType", user.getUserType());
        cv.put("isCurrentUser", user.getIsCurrentUser());
        cv.put("score", user.getScore());
        cv.put("infoAge", user.getInfoAge());
        cv.put("isshow", user.getIsshow());
        super.insert(UserInfoTableName, null, cv);
    }

    public void updateUserInfo(UserInfo user) {
        ContentValues cv = new ContentValues();
        // Null strings are written as empty strings, so this update never stores NULL in these
        // columns. userType and score are written as decimal text; for example, a score of 0
        // becomes "0".
        cv.put("passport", user.getPassport() == null ? "" : user.getPassport());
        cv.put("name", user.getName() == null ? "" : user.getName());
        cv.put("signature", user.getSignature() == null ? "" : user.getSignature());
        cv.put("headUrl", user.getHeadUrl() == null ? "" : user.getHeadUrl());
        cv.put("userType", user.getUserType() == 0 ? "0" : user.getUserType() + "");
        cv.put("isCurrentUser", user.getIsCurrentUser());
        cv.put("score", user.getScore() == 0 ? "0" : user.getScore() + "");
        cv.put("infoAge", user.getInfoAge() == null ? "" : user.getInfoAge());
        cv.put("isshow", user.getIsshow() == null ? "" : user.getIsshow());
        // Rows are matched by db_id; neither id nor db_id is changed by this update.
        super.update(UserInfoTableName, cv, " db_id = ? ", new String[]{user.getDbId()});
    }
}
