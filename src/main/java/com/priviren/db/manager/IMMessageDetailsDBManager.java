/*
 * Stores and reads IMMessageDetails rows through a greenDAO DAO held by one lazily built,
 * process-wide instance. Every instance method goes through the static mInstance and its DAO, so
 * getInstance must run first; the private constructor means that is the only instance. Queries
 * pick a conversation either by the FromUserId/ToUserId pair or by UId. Over one UId,
 * getCurrentIMMessageDetailsDesc gives the newest page, the getBefore methods page backwards from
 * a CreateTime or Cid cursor, and the getLast and getNew methods return rows after a cursor,
 * oldest first.
 */
package com.priviren.db.manager;

import android.content.Context;
import android.text.TextUtils;

import com.priviren.model.msg.IMMessageDetails;
import com.priviren.model.msg.IMMessageDetailsDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 历史信息DB帮助类
 */

public class IMMessageDetailsDBManager {

    /**
     * volatile so a thread that reads a non-null mInstance outside the lock also sees the fully
     * set-up object, including mIMDao.
     */
    private static volatile IMMessageDetailsDBManager mInstance = null;
    /**
     * Holds the context from the first getInstance call; contexts passed on later calls are
     * ignored.
     */
    private Context mContext;
    private IMMessageDetailsDao mIMDao;

    private IMMessageDetailsDBManager(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked locking: the unlocked test skips synchronization once the instance exists,
     * and the second test inside the lock stops two racing callers from both building one.
     */
    public static IMMessageDetailsDBManager getInstance(Context context) {
        if (null == mInstance) {
            synchronized (IMMessageDetailsDBManager.class) {
                if (null == mInstance) {
                    IMMessageDetailsDBManager instance = new IMMessageDetailsDBManager(context);
                    // The DAO is set on a local instance before mInstance is assigned, so no
                    // caller can reach an instance whose mIMDao is still null.
                    instance.mIMDao = GreenDaoDBManager.getInstance(context).getmIMDao();
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * 插入一条记录，表的主键应设置为自增长，如果不是自增长，请使用insertOrReplace(T)方法。
     *
     * @param details
     * @return rowId or -1 for error
     */
    public long insertData(IMMessageDetails details) {
        long result = -1;
        // A record with an empty or null fromUserId is not written and -1 comes back; the list
        // overload below does no such per-record check.
        if (null != details && !TextUtils.isEmpty(details.getFromUserId())) {
            result = mInstance.mIMDao.insert(details);
        }
        return result;
    }

    /**
     * 插入多条数据
     *
     * @param detailsList
     */
    public void insertData(List<IMMessageDetails> detailsList) {
        // A null or empty list does nothing; otherwise every row goes in within one transaction.
        if (detailsList != null && detailsList.size() != 0) {
            mInstance.mIMDao.insertInTx(detailsList);
        }
    }

    /**
     * 插入或替换一条记录
     *
     * @param IMMessageDB
     * @return 主键 或者 错误返回-1
     */
    public long insertOrReplace(IMMessageDetails IMMessageDB) {
        long rowId = -1;
        // Same fromUserId guard as insertData; a row whose key already exists is replaced, not
        // duplicated.
        if (null != IMMessageDB && !TextUtils.isEmpty(IMMessageDB.getFromUserId())) {
            rowId = mInstance.mIMDao.insertOrReplace(IMMessageDB);
        }
        return rowId;
    }

    /**
     * 根据主键删除指定记录（主键）
     *
     * @param strKeyId
     */
    public void deleteEntryById(Long strKeyId) {
        // The Long is unboxed for this comparison, so a null key throws NullPointerException; -1,
        // which the insert methods return when they skip a record, deletes nothing.
        if (strKeyId != -1) {
            mInstance.mIMDao.deleteByKey(strKeyId);
        }
    }

    /**
     * 删除一条数据
     *
     * @param IMMessageDB
     */
    public void deleteEntryByEntry(final IMMessageDetails IMMessageDB) {
        if (null != IMMessageDB) {
            mInstance.mIMDao.delete(IMMessageDB);
        }
    }

    /**
     * 可以删除多个对象至事务
     *
     * @param IMMessageDBList
     */
    public void deleteEntryByList(final List<IMMessageDetails> IMMessageDBList) {
        if (null != IMMessageDBList && IMMessageDBList.size() > 0) {
            mInstance.mIMDao.deleteInTx(IMMessageDBList);
        }
    }


    /**
     * Removes every message whose UId equals otherUserid: rows are first loaded, then deleted in
     * one transaction. An empty id does nothing.
     */
    public void deletAllDataByOtherId(final String otherUserid) {
        if (!TextUtils.isEmpty(otherUserid)) {
            QueryBuilder<IMMessageDetails> qb = mInstance.mIMDao.queryBuilder();
            qb.where(IMMessageDetailsDao.Properties.UId.eq(otherUserid));
            List<IMMessageDetails> IMMessageDBList = qb.list();
            if (null != IMMessageDBList && IMMessageDBList.size() > 0) {
                mInstance.mIMDao.deleteInTx(IMMessageDBList);
            }
        }
    }

    /**
     * 删除所有的数据
     */
    public void deleteAll() {
        mInstance.mIMDao.deleteAll();
    }

    /**
     * 表中记录的总数
     *
     * @return
     */
    public long getAllCount() {
        // Counts every row in the table, across all conversations.
        return mInstance.mIMDao.count();
    }

    /**
     * 更新一条记录
     *
     * @param IMMessageDB
     */
    public void updateEntryByKey(final IMMessageDetails IMMessageDB) {
        if (null != IMMessageDB) {
            mInstance.mIMDao.update(IMMessageDB);
        }
    }

    /**
     * 更新记录（list）
     *
     * @param listRecordDBs
     */
    public void updateEntryByList(final List<IMMessageDetails> listRecordDBs) {
        // Null or empty input returns at once; otherwise all rows are updated by primary key in
        // one transaction.
        if (null == listRecordDBs || 0 == listRecordDBs.size()) {
            return;
        }
        mInstance.mIMDao.updateInTx(listRecordDBs);
    }

    /**
     * 更新记录（多个）
     *
     * @param IMMessageDBs
     */
    public void updateEntryByEntrys(final IMMessageDetails... IMMessageDBs) {
        if (null == IMMessageDBs || 0 == IMMessageDBs.length) {
            return;
        }
        mInstance.mIMDao.updateInTx(IMMessageDBs);
    }

    /**
     * 根据消息ＩＤ查询指定消息
     *
     * @param msgId MsgId
     * @return null  没有
     */
    public IMMessageDetails getIMMessageDeailsItemData(final String msgId) {
        IMMessageDetails IMMessageDB = null;
        if (!TextUtils.isEmpty(msgId)) {
            // Only the first row with this MsgId is fetched; null comes back when none matches or
            // msgId is empty.
            QueryBuilder<IMMessageDetails> qb = mInstance.mIMDao.queryBuilder();
            qb.where(IMMessageDetailsDao.Properties.MsgId.eq(msgId));
            qb.limit(1);
            List<IMMessageDetails> detailsList = qb.list();
            if (detailsList != null && detailsList.size() > 0) {
                IMMessageDB = detailsList.get(0);
            }
        }
        return IMMessageDB;
    }

    /**
     * Matches only one direction, fromUserId to toUserId, newest CreateTime first. Either id empty
     * returns null rather than an empty list.
     */
    public List<IMMessageDetails> getCurrentIMMessageDetails(final String fromUserId, final String toUserId, final int rowNumber) {
        List<IMMessageDetails> historyItemBeanDBs = null;
        int itemRowNumber = rowNumber;
        if (!TextUtils.isEmpty(fromUserId) && !TextUtils.isEmpty(toUserId)) {
            if (itemRowNumber <= 0) {
                // A rowNumber of zero or below falls back to 5 rows.
                itemRowNumber = 5;
            }
            QueryBuilder<IMMessageDetails> qb = mInstance.mIMDao.queryBuilder();
            qb.where(IMMessageDetailsDao.Properties.FromUserId.eq(fromUserId));
            qb.where(IMMessageDetailsDao.Properties.ToUserId.eq(toUserId));
            qb.orderDesc(IMMessageDetailsDao.Properties.CreateTime);
            qb.limit(itemRowNumber);
            historyItemBeanDBs = qb.list();
        }
        return historyItemBeanDBs;
    }

    /**
     * Newest page for one UId; rows sharing a CreateTime are ordered by Cid, highest first.
     */
    public List<IMMessageDetails> getCurrentIMMessageDetailsDesc(final String uId, final int rowNumber) {
        List<IMMessageDetails> historyItemBeanDBs = null;
        int itemRowNumber = rowNumber;
        if (!TextUtils.isEmpty(uId)) {
            if (itemRowNumber <= 0) {
                itemRowNumber = 5;
            }
            try {
                // The list is made before the query, so a swallowed exception returns an empty
                // list, while an empty uId returns null; callers have to handle both.
                historyItemBeanDBs = new ArrayList<>();
                QueryBuilder<IMMessageDetails> qb = mInstance.mIMDao.queryBuilder();
                qb.where(IMMessageDetailsDao.Properties.UId.eq(uId));
                qb.orderDesc(IMMessageDetailsDao.Properties.CreateTime);
                qb.orderDesc(IMMessageDetailsDao.Properties.Cid);
                qb.limit(itemRowNumber);
                historyItemBeanDBs = qb.list();
            } catch (Exception e) {
            }
        }
        return historyItemBeanDBs;
    }

    public List<IMMessageDetails> getBeforeIMMessageDetailsByDesc(final String uId, final long lastCreateTime, int pageSize, int pageNum) {
        List<IMMessageDetails> historyItemBeanDBs = null;
        if (!TextUtils.isEmpty(uId)) {
            if (pageSize <= 0) {
                pageSize = 5;
            }
            // Page numbers below 2 become 2: page 1 is the newest page, already shown, so page 2
            // starts right below lastCreateTime.
            if (pageNum < 2) {
                pageNum = 2;
            }
            try {
                historyItemBeanDBs = new ArrayList<>();
                QueryBuilder<IMMessageDetails> qb = mInstance.mIMDao.queryBuilder();
                qb.where(IMMessageDetailsDao.Properties.UId.eq(uId));

                // Strictly older than the cursor, so other rows sharing lastCreateTime are skipped
                // too, and with no Cid ordering the order among equal times is left to the
                // database.
                qb.where(IMMessageDetailsDao.Properties.CreateTime.lt(lastCreateTime));
                qb.orderDesc(IMMessageDetailsDao.Properties.CreateTime);
                qb.limit(pageSize);
                // The offset skips whole pages. For example, pageSize 10 with pageNum 3 skips 10
                // rows and returns rows 11 to 20 of those older than lastCreateTime.
                qb.offset((pageNum - 2) * pageSize);
                historyItemBeanDBs = qb.list();
            } catch (Exception e) {
            }
        }
        return historyItemBeanDBs;
    }

    /**
     * Same paging as getBeforeIMMessageDetailsByDesc, but the cursor is a Cid instead of a
     * CreateTime, with the same defaults (pageSize 5, pageNum at least 2).
     */
    public List<IMMessageDetails> getBeforeIMMessageDetailsByDescFromCid(final String uId, final long cid, int pageSize, int pageNum) {
        List<IMMessageDetails> historyItemBeanDBs = null;
        if (!TextUtils.isEmpty(uId)) {
            if (pageSize <= 0) {
                pageSize = 5;
            }
            if (pageNum < 2) {
                pageNum = 2;
            }
            try {
                historyItemBeanDBs = new ArrayList<>();
                QueryBuilder<IMMessageDetails> qb = mInstance.mIMDao.queryBuilder();
                qb.where(IMMessageDetailsDao.Properties.UId.eq(uId));
                // The filter is Cid strictly below the cursor, while ordering starts with
                // CreateTime, so the two agree only where Cid grows with CreateTime.
                qb.where(IMMessageDetailsDao.Properties.Cid.lt(cid));
                // Ties in CreateTime (same second) are ordered by Cid, highest first, as on the
                // newest page, so the next cursor (the last row's cid) brings back no shown row.
                qb.orderDesc(IMMessageDetailsDao.Properties.CreateTime);
                qb.orderDesc(IMMessageDetailsDao.Properties.Cid);
                qb.limit(pageSize);
                // Page 1 is the newest page, already shown above the cursor, so page 2 starts
                // right below it.
                qb.offset((pageNum - 2) * pageSize);
                historyItemBeanDBs = qb.list();
            } catch (Exception e) {
            }
        }
        return historyItemBeanDBs;
    }

    /**
     * Returns every row for the UId from lastCreateTime on, oldest first with no limit; an empty
     * uId gives null, a query error an empty list.
     */
    public List<IMMessageDetails> getLastIMMessageDetailsAsc(final String uId, final long lastCreateTime) {
        List<IMMessageDetails> historyItemBeanDBs = null;
        if (!TextUtils.isEmpty(uId)) {
            try {
                historyItemBeanDBs = new ArrayList<>();
                QueryBuilder<IMMessageDetails> qb = mInstance.mIMDao.queryBuilder();
                qb.where(IMMessageDetailsDao.Properties.UId.eq(uId));
                // ge, not gt: rows at exactly lastCreateTime, including the one the cursor came
                // from, are returned again.
                qb.where(IMMessageDetailsDao.Properties.CreateTime.ge(lastCreateTime));
                qb.orderAsc(IMMessageDetailsDao.Properties.CreateTime);
                qb.orderAsc(IMMessageDetailsDao.Properties.Cid);
                historyItemBeanDBs = qb.list();
            } catch (Exception e) {
            }
        }
        return historyItemBeanDBs;
    }

    /**
     * Everything after the Cid cursor, oldest first and unlimited, so a caller can feed the last
     * row's cid back in without getting repeats.
     */
    public List<IMMessageDetails> getLastIMMessageDetailsAscFromCid(final String uId, final long uCid) {
        List<IMMessageDetails> historyItemBeanDBs = null;
        if (!TextUtils.isEmpty(uId)) {
            try {
                historyItemBeanDBs = new ArrayList<>();
                QueryBuilder<IMMessageDetails> qb = mInstance.mIMDao.queryBuilder();
                qb.where(IMMessageDetailsDao.Properties.UId.eq(uId));
                qb.where(IMMessageDetailsDao.Properties.Cid.gt(uCid));
                qb.orderAsc(IMMessageDetailsDao.Properties.CreateTime);
                qb.orderAsc(IMMessageDetailsDao.Properties.Cid);
                historyItemBeanDBs = qb.list();
            } catch (Exception e) {
            }
        }
        return historyItemBeanDBs;
    }

    /**
     * Newer rows in one direction only, strictly after lastCreateTime, oldest first with no limit.
     * There is no try block, so a query error reaches the caller.
     */
    public List<IMMessageDetails> getNewIMMessageDetailsByOffsetAsc(final String fromUserId, final String toUserId, final long lastCreateTime) {
        List<IMMessageDetails> historyItemBeanDBs = null;
        if (!TextUtils.isEmpty(fromUserId) && !TextUtils.isEmpty(toUserId)) {
            QueryBuilder<IMMessageDetails> qb = mInstance.mIMDao.queryBuilder();
            qb.where(IMMessageDetailsDao.Properties.FromUserId.eq(fromUserId));
            qb.where(IMMessageDetailsDao.Properties.ToUserId.eq(toUserId));
            qb.where(IMMessageDetailsDao.Properties.CreateTime.gt(lastCreateTime));
            qb.orderAsc(IMMessageDetailsDao.Properties.CreateTime);
            historyItemBeanDBs = qb.list();
        }
        return historyItemBeanDBs;
    }

    /**
     * UId version of the method above: strictly newer than lastCreateTime, ascending, unlimited,
     * errors not caught.
     */
    public List<IMMessageDetails> getNewIMMessageDetailsByOffsetAsc(final String uId, final long lastCreateTime) {
        List<IMMessageDetails> historyItemBeanDBs = null;
        if (!TextUtils.isEmpty(uId)) {
            QueryBuilder<IMMessageDetails> qb = mInstance.mIMDao.queryBuilder();
            qb.where(IMMessageDetailsDao.Properties.UId.eq(uId));
            qb.where(IMMessageDetailsDao.Properties.CreateTime.gt(lastCreateTime));
            qb.orderAsc(IMMessageDetailsDao.Properties.CreateTime);
            historyItemBeanDBs = qb.list();
        }
        return historyItemBeanDBs;
    }

    /**
     * Returns the newest CreateTime for the UId, or 0 when there are no rows or the query fails;
     * the id is not checked for empty before querying.
     */
    public long getLastCreateTimeByUserId(final String otherUserId) {
        long getCreateTime = 0;
        try {

            QueryBuilder<IMMessageDetails> qb = mInstance.mIMDao.queryBuilder();
            qb.where(IMMessageDetailsDao.Properties.UId.eq(otherUserId));
            qb.orderDesc(IMMessageDetailsDao.Properties.CreateTime);
            qb.limit(1);
            List<IMMessageDetails> IMMessageDetails = qb.list();
            if (null != IMMessageDetails && IMMessageDetails.size() > 0) {
                IMMessageDetails iMMessageDetails1 = IMMessageDetails.get(0);
                getCreateTime = iMMessageDetails1.getCreateTime();
            }
        } catch (Exception e) {
        }
        return getCreateTime;
    }

    /**
     * Finds rows with exactly this CreateTime across all conversations and returns the first one's
     * account, or "" if none; with no ordering set, which of several matches comes first is up to
     * the database.
     */
    public String getOtherAccountByLastTime(final long lastTime) {
        String accountMessage = "";
        try {
            QueryBuilder<IMMessageDetails> qb = mInstance.mIMDao.queryBuilder();
            qb.where(IMMessageDetailsDao.Properties.CreateTime.eq(lastTime));
            List<IMMessageDetails> IMMessageDetails = qb.list();
            if (null != IMMessageDetails && IMMessageDetails.size() > 0) {
                IMMessageDetails iMMessageDetails = IMMessageDetails.get(0);
                accountMessage = iMMessageDetails.getAccount();
            }
        } catch (Exception e) {
        }
        return accountMessage;
    }
}
