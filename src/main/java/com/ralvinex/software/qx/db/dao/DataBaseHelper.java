/*
 * Opens the app's SQLite file qxweather.db at schema version 3 and builds its tables with
 * TableHelper from the entity classes listed in modelClasses. When an installed database has an
 * older version, every listed table is dropped and rebuilt, so the rows stored in them are lost.
 * getInstance hands out one shared helper, using double-checked locking on a volatile field.
 */
package com.ralvinex.software.qx.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvinex.software.qx.db.entity.FeedBackInfo;
import com.ralvinex.software.qx.db.entity.LeaveMessage;
import com.ralvinex.software.qx.db.entity.PushMessage;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.db.entity.ZanFeedback;
import com.ralvinex.software.qx.db.utils.TableHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final Class<?>[] modelClasses = new Class[]{
            PushMessage.class,
            UserInfo.class,
            LeaveMessage.class,
            FeedBackInfo.class,
            ZanFeedback.class
    };

    private static volatile DataBaseHelper baseHelper = null;

    public DataBaseHelper(Context context) {
        // Raising this version number above 3 makes SQLiteOpenHelper run onUpgrade on existing
        // installs.
        super(context, "qxweather.db", null, 3);
    }


    public static DataBaseHelper getInstance(Context context) {
        if (baseHelper == null) {
            synchronized (DataBaseHelper.class) {
                if (baseHelper == null) {
                    baseHelper = new DataBaseHelper(context);
                }
            }
        }
        return baseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableHelper.createTablesByClasses(db, modelClasses);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped first and then rebuilt by onCreate from the same class list. No data
        // is carried over.
        TableHelper.dropTablesByClasses(db, modelClasses);
        onCreate(db);
    }

    @Override
    public synchronized void close() {
        super.close();
    }
}
