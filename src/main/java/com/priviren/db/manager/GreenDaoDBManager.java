/*
 * Keeps one process-wide greenDAO setup for the current user's message database, whose file name
 * embeds the uid from UserMgr. getInstance runs the constructor to create the open helper, then
 * obtains the shared DaoSession through getDaoMaster and getWritableDatabase, and caches the
 * message-detail and conversation-list DAOs on the instance. Helper, master and session are static
 * and built once, so a later uid change does not switch the database file.
 */
package com.priviren.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priviren.logic.UserMgr;
import com.priviren.model.msg.ConversationMessageListDao;
import com.priviren.model.msg.DaoMaster;
import com.priviren.model.msg.DaoSession;
import com.priviren.model.msg.IMMessageDetailsDao;

public class GreenDaoDBManager {
    private static DaoMaster.DevOpenHelper openHelper;
    private static DaoMaster mDaoMaster;// 数据库操作对象
    private static DaoSession mDaoSession;// 数据管理器
    private static volatile GreenDaoDBManager mInstance;

    private Context mContext;


    private IMMessageDetailsDao mIMDao;
    private ConversationMessageListDao mConverMssagelistDao;


    private GreenDaoDBManager(Context context) {
        mContext = context;
        // Example: uid 1001 gives the file heihei_1001_db.db.
        openHelper = new DaoMaster.DevOpenHelper(context, "heihei_" + UserMgr.getInstance().getUid() + "_" + "db.db");
    }


    /**
     * Double-checked locking on the volatile field; the context is used only by the first call
     * that creates the instance.
     */
    public static GreenDaoDBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (GreenDaoDBManager.class) {
                if (mInstance == null) {
                    // The constructor must run first because it sets openHelper, which
                    // getWritableDatabase then finds already set.
                    GreenDaoDBManager instance = new GreenDaoDBManager(context);
                    //daoSession 是单例 这样放的话只有第一次会创建 以后就直接返回了
                    DaoSession daoSession = getDaoSession(context);
                    instance.mIMDao = daoSession.getIMMessageDetailsDao();
                    instance.mConverMssagelistDao = daoSession.getConversationMessageListDao();
                    // Published only after both DAOs are assigned, so other threads never see an
                    // instance with null DAOs.
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }


    /**
     * 取得DaoMaster
     */
    private static DaoMaster getDaoMaster(Context context) {
        if (mDaoMaster == null) {
            synchronized (GreenDaoDBManager.class) {
                if (mDaoMaster == null) {
                    mDaoMaster = new DaoMaster(getWritableDatabase(context));
                }
            }
        }
        return mDaoMaster;
    }

    /**
     * 取得DaoSession
     */
    private static DaoSession getDaoSession(Context context) {
        if (mDaoSession == null) {
            synchronized (GreenDaoDBManager.class) {
                if (mDaoSession == null) {
                    mDaoSession = getDaoMaster(context).newSession();
                }
            }
        }
        return mDaoSession;
    }

    /**
     * 取得可读数据库
     */
    private static SQLiteDatabase getReadableDatabase(Context context) {
        if (openHelper == null) {
            getInstance(context);
        }
        SQLiteDatabase db = openHelper.getReadableDatabase();
        return db;
    }

    /**
     * 取得可写数据库
     */
    private static SQLiteDatabase getWritableDatabase(Context context) {
        // The class lock is re-entrant, so calling getInstance from here while getInstance holds
        // it does not deadlock.
        if (openHelper == null) {
            getInstance(context);
        }
        SQLiteDatabase db = openHelper.getWritableDatabase();
        return db;
    }

    public IMMessageDetailsDao getmIMDao() {
        // Reads the DAO from the singleton rather than from this object.
        return mInstance.mIMDao;
    }

    public ConversationMessageListDao getmConverMssagelistDao() {
        return mConverMssagelistDao;
    }
}
