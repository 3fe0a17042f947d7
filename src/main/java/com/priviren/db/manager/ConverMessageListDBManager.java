/*
 * Lazily created singleton around the greenDAO DAO for conversation-list rows. It offers insert,
 * replace, delete, lookup by primary key or user id, an unread-count total and unread reset. Every
 * instance method reaches the DAO through the static mInstance, so getInstance must run before any
 * of them. Single-row lookups use unique(); some variants catch its exceptions and return null,
 * others let them propagate.
 */
package com.priviren.db.manager;

import android.content.Context;

import com.priviren.model.msg.ConversationMessageList;
import com.priviren.model.msg.ConversationMessageListDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ConverMessageListDBManager {

    /**
     * Only the context from the first getInstance call is kept; later calls ignore their argument.
     */
    private Context mContext;
    private static volatile ConverMessageListDBManager mInstance;
    private ConversationMessageListDao messageListDao;

    private ConverMessageListDBManager(Context context) {
        mContext = context;
    }

    public static ConverMessageListDBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ConverMessageListDBManager.class) {
                if (mInstance == null) {
                    ConverMessageListDBManager instance = new ConverMessageListDBManager(context);
                    // The DAO is assigned before the object is published to the volatile field, so
                    // no thread can see an instance whose DAO is still null.
                    instance.messageListDao = GreenDaoDBManager.getInstance(context).getmConverMssagelistDao();
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * 保存数据,主键冲突后 替换该数据.
     *
     * @param entry 保存对象
     * @return 返回数据 rowId
     */
    public long saveConverMessageListData(ConversationMessageList entry) {

        // A null entry is not written and gives -1 in place of a row id.
        if (entry == null) {
            return -1;
        }
        // insertOrReplace overwrites a row with the same primary key instead of failing.
        return (mInstance.messageListDao.insertOrReplace(entry));
    }

    /**
     * 保存数据
     *
     * @param entry 保存对象
     * @return 返回数据 rowId
     */
    public long insertListData(ConversationMessageList entry) {
        if (entry == null) {
            return -1;
        }
        // Plain insert, with no replacement on a key conflict, unlike saveConverMessageListData.
        return (mInstance.messageListDao.insert(entry));
    }

    /**
     * 根据主键删除数据中的数据.
     *
     * @param keyId 主键 Listid
     */
    public void deleteEntryByKey(long keyId) {
        // Negative keys are ignored without touching the database.
        if (keyId < 0) {
            return;
        }
        mInstance.messageListDao.deleteByKey(keyId);
    }

    /**
     * 删除全部数据
     */
    public void deleteAll() {
        mInstance.messageListDao.deleteAll();
    }

    /**
     * 获取全部数据.
     *
     * @return 返回全部数据
     */
    public List<ConversationMessageList> getAllConversationList() {
        QueryBuilder<ConversationMessageList> qb = mInstance.messageListDao.queryBuilder();

        // Sort order: stickied rows first, then within each group the most recently updated first.
        qb.orderDesc(ConversationMessageListDao.Properties.Stickied);
        qb.orderDesc(ConversationMessageListDao.Properties.LastUpdate);
        List<ConversationMessageList> dataList = qb.list();

        return dataList;
    }

    /**
     * 获取对话数据。
     *
     * @param key 主键
     * @return 返回对话详情
     */
    public ConversationMessageList getOneConversationList(long key) {
        QueryBuilder<ConversationMessageList> qb = mInstance.messageListDao.queryBuilder();
        qb.where(ConversationMessageListDao.Properties.Listid.eq(key));
        // unique() returns null when nothing matches. It is not wrapped here, so a duplicate match
        // reaches the caller as an exception.
        ConversationMessageList entry = qb.unique();
        return entry;
    }

    /**
     * Matches on UId, not OpUserId, and does not catch exceptions.
     * updateConversationUnReadByUserId relies on it.
     */
    public ConversationMessageList getOneConversationListByFromUserId(String fromUserId) {
        QueryBuilder<ConversationMessageList> qb = mInstance.messageListDao.queryBuilder();
        qb.where(ConversationMessageListDao.Properties.UId.eq(fromUserId));
        ConversationMessageList entry = qb.unique();
        return entry;
    }

    /**
     * 通过id获取对话数据。
     *
     * @param opUid 用户id
     * @return 返回对话详情
     */
    public ConversationMessageList getOneConversationListByUid(String opUid) {
        ConversationMessageList list = null;

        try {
            QueryBuilder<ConversationMessageList> qb = mInstance.messageListDao.queryBuilder();
            qb.where(ConversationMessageListDao.Properties.OpUserId.eq(opUid));

            // Any exception here, including more than one matching row, is swallowed and leaves
            // the result null.
            list = qb.unique();
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * 通过对方id 获取对话数据。
     *
     * @param otherId 对方id
     * @return 返回对话详情
     */
    public ConversationMessageList getOneConversationListByOthreId(String otherId) {
        ConversationMessageList list = null;

        try {
            QueryBuilder<ConversationMessageList> qb = mInstance.messageListDao.queryBuilder();
            // Same UId match as getOneConversationListByFromUserId, but exceptions give null
            // instead of propagating.
            qb.where(ConversationMessageListDao.Properties.UId.eq(otherId));

            list = qb.unique();
        } catch (Exception e) {

        }

        return list;
    }

    /**
     * 获取数据总的未读数量.
     *
     * @return 返回未读数量，出错时返回0
     */
    public int getUnReadCountConversationList() {
        int count = 0;
        try {
            QueryBuilder<ConversationMessageList> qb = mInstance.messageListDao.queryBuilder();
            // Loads every row and adds up the counts in memory. For example, rows with 2 and 3
            // unread give 5.
            List<ConversationMessageList> dataList = qb.list();
            for (ConversationMessageList bean : dataList) {
                count += bean.getUnreadCount();
            }
        } catch (Exception e) {
            // Any failure resets the total to 0, even if some rows were already added.
            count = 0;
        }
        return count;
    }

    /**
     * 将未读设置成0
     *
     * @param fromUserId 对方id
     */
    public void updateConversationUnReadByUserId(String fromUserId) {
        try {
            ConversationMessageList bean = getOneConversationListByFromUserId(fromUserId);
            if (bean != null) {
                // Clears both the unread count and the icon state before a single update; nothing
                // is written when no row matches.
                bean.setUnreadCount(0);
                bean.setIconState("");
                mInstance.messageListDao.update(bean);
            }
        } catch (Exception e) {

        }

    }

    /**
     * 更新单条数据数据.
     *
     * @param entry 数据对象
     */
    public void updateConversationListEntry(ConversationMessageList entry) {
        // Null entries are skipped, and update failures are swallowed, so callers get no signal
        // that a write failed.
        if (entry != null) {
            try {
                mInstance.messageListDao.update(entry);

            } catch (Exception e) {

            }
        }

    }

}
