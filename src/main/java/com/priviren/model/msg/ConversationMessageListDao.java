/*
 * Maps ConversationMessageList objects to rows of one SQLite table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues overloads copy entity fields into statement
 * parameters 1–22, and readKey and both readEntity overloads read cursor columns offset+0 to
 * offset+21 back into objects. After an insert, updateKeyAfterInsert stores the new row id in
 * listid. The Properties ordinals, the column order in CREATE TABLE, the bind indices (ordinal +
 * 1) and the cursor offsets must all agree, so adding or reordering a column means changing each
 * of them together.
 */
package com.priviren.model.msg;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONVERSATION_MESSAGE_LIST".
*/
public class ConversationMessageListDao extends AbstractDao<ConversationMessageList, Long> {

    /**
     * Name greenDAO uses for this table; createTable and dropTable repeat the same literal instead
     * of using this constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "CONVERSATION_MESSAGE_LIST";

    /**
     * Properties of entity ConversationMessageList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key and maps to the "_id" column; each
         * ordinal here equals the cursor offset in readEntity and is one less than the bind index
         * in bindValues.
         */
        public final static Property Listid = new Property(0, Long.class, "listid", true, "_id");
        public final static Property OpUserId = new Property(1, String.class, "opUserId", false, "OP_USER_ID");
        public final static Property LastMessage = new Property(2, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property IconState = new Property(4, String.class, "iconState", false, "ICON_STATE");
        public final static Property MsgType = new Property(5, Integer.class, "msgType", false, "MSG_TYPE");
        /**
         * Fields declared with primitive types (long, int, boolean) match NOT NULL columns; they
         * are bound and read without null checks, unlike the boxed and String fields.
         */
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
        public final static Property LastUpdate = new Property(7, long.class, "lastUpdate", false, "LAST_UPDATE");
        public final static Property State = new Property(8, int.class, "state", false, "STATE");
        public final static Property UnreadCount = new Property(9, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property MsgId = new Property(10, String.class, "msgId", false, "MSG_ID");
        public final static Property UId = new Property(11, String.class, "uId", false, "U_ID");
        public final static Property DisplayName = new Property(12, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property HeiNum = new Property(13, String.class, "heiNum", false, "HEI_NUM");
        public final static Property CoverUrl = new Property(14, String.class, "coverUrl", false, "COVER_URL");
        public final static Property Level = new Property(15, String.class, "level", false, "LEVEL");
        public final static Property Gender = new Property(16, String.class, "gender", false, "GENDER");
        public final static Property Honours = new Property(17, String.class, "honours", false, "HONOURS");
        /**
         * Stored as INTEGER 0 or 1, because SQLite has no boolean column type.
         */
        public final static Property IsFollowed = new Property(18, boolean.class, "isFollowed", false, "IS_FOLLOWED");
        public final static Property Account = new Property(19, String.class, "account", false, "ACCOUNT");
        public final static Property BirthDay = new Property(20, String.class, "birthDay", false, "BIRTH_DAY");
        public final static Property Stickied = new Property(21, int.class, "stickied", false, "STICKIED");
    }


    /**
     * Builds the DAO from its config alone, with no owning session.
     */
    public ConversationMessageListDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware constructor; DaoSession uses it so the DAO shares that session's database and
     * identity scope.
     */
    public ConversationMessageListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it on an existing table does nothing; with false, SQLite rejects the statement if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because of UNIQUE on U_ID, inserting a second row with the same non-null uId fails with
        // a constraint error, while any number of rows may hold NULL there. AUTOINCREMENT keeps
        // SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_MESSAGE_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: listid
                "\"OP_USER_ID\" TEXT," + // 1: opUserId
                "\"LAST_MESSAGE\" TEXT," + // 2: lastMessage
                "\"CONTENT\" TEXT," + // 3: content
                "\"ICON_STATE\" TEXT," + // 4: iconState
                "\"MSG_TYPE\" INTEGER," + // 5: msgType
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 6: createTime
                "\"LAST_UPDATE\" INTEGER NOT NULL ," + // 7: lastUpdate
                "\"STATE\" INTEGER NOT NULL ," + // 8: state
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 9: unreadCount
                "\"MSG_ID\" TEXT," + // 10: msgId
                "\"U_ID\" TEXT UNIQUE ," + // 11: uId
                "\"DISPLAY_NAME\" TEXT," + // 12: displayName
                "\"HEI_NUM\" TEXT," + // 13: heiNum
                "\"COVER_URL\" TEXT," + // 14: coverUrl
                "\"LEVEL\" TEXT," + // 15: level
                "\"GENDER\" TEXT," + // 16: gender
                "\"HONOURS\" TEXT," + // 17: honours
                "\"IS_FOLLOWED\" INTEGER NOT NULL ," + // 18: isFollowed
                "\"ACCOUNT\" TEXT," + // 19: account
                "\"BIRTH_DAY\" TEXT," + // 20: birthDay
                "\"STICKIED\" INTEGER NOT NULL );"); // 21: stickied
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_MESSAGE_LIST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationMessageList entity) {
        // The statement is reused across entities, so bindings must be cleared first; otherwise a
        // null field would keep the value bound for the previous entity instead of becoming SQL
        // NULL.
        stmt.clearBindings();
 
        // A null listid leaves parameter 1 as NULL, so on insert SQLite assigns the next row id to
        // "_id".
        Long listid = entity.getListid();
        if (listid != null) {
            stmt.bindLong(1, listid);
        }
 
        String opUserId = entity.getOpUserId();
        if (opUserId != null) {
            stmt.bindString(2, opUserId);
        }
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(3, lastMessage);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String iconState = entity.getIconState();
        if (iconState != null) {
            stmt.bindString(5, iconState);
        }
 
        // The Integer is unboxed and widened to long; a null msgType leaves the column NULL.
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(6, msgType);
        }
        // Parameters 7–10 come from primitive getters and are always bound, which satisfies the
        // NOT NULL constraints on CREATE_TIME through UNREAD_COUNT.
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getLastUpdate());
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getUnreadCount());
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(11, msgId);
        }
 
        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(12, uId);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(13, displayName);
        }
 
        String heiNum = entity.getHeiNum();
        if (heiNum != null) {
            stmt.bindString(14, heiNum);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(15, coverUrl);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(16, level);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(17, gender);
        }
 
        String honours = entity.getHonours();
        if (honours != null) {
            stmt.bindString(18, honours);
        }
        // true binds 1 and false binds 0, the encoding readEntity decodes with a non-zero test.
        stmt.bindLong(19, entity.getIsFollowed() ? 1L: 0L);
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(20, account);
        }
 
        String birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindString(21, birthDay);
        }
        // Index 22 is the last parameter and corresponds to ordinal 21, STICKIED.
        stmt.bindLong(22, entity.getStickied());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationMessageList entity) {
        // Same mapping as the DatabaseStatement overload, but for Android's SQLiteStatement; any
        // change to one overload has to be copied to the other.
        stmt.clearBindings();
 
        Long listid = entity.getListid();
        if (listid != null) {
            stmt.bindLong(1, listid);
        }
 
        String opUserId = entity.getOpUserId();
        if (opUserId != null) {
            stmt.bindString(2, opUserId);
        }
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(3, lastMessage);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String iconState = entity.getIconState();
        if (iconState != null) {
            stmt.bindString(5, iconState);
        }
 
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(6, msgType);
        }
        stmt.bindLong(7, entity.getCreateTime());
        stmt.bindLong(8, entity.getLastUpdate());
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getUnreadCount());
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(11, msgId);
        }
 
        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(12, uId);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(13, displayName);
        }
 
        String heiNum = entity.getHeiNum();
        if (heiNum != null) {
            stmt.bindString(14, heiNum);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(15, coverUrl);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(16, level);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(17, gender);
        }
 
        String honours = entity.getHonours();
        if (honours != null) {
            stmt.bindString(18, honours);
        }
        stmt.bindLong(19, entity.getIsFollowed() ? 1L: 0L);
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(20, account);
        }
 
        String birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindString(21, birthDay);
        }
        stmt.bindLong(22, entity.getStickied());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read. The offset lets the row start at a later column of a wider
        // cursor, e.g. offset 5 reads "_id" from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConversationMessageList readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties ordinals, so ordinal k is read from column offset + k;
        // with offset 0, uId comes from column 11 and stickied from column 21. Nullable columns
        // yield null when the cell is NULL, while primitive columns are read directly.
        ConversationMessageList entity = new ConversationMessageList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // listid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // opUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastMessage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconState
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // msgType
            cursor.getLong(offset + 6), // createTime
            cursor.getLong(offset + 7), // lastUpdate
            cursor.getInt(offset + 8), // state
            cursor.getInt(offset + 9), // unreadCount
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // msgId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // uId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // displayName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // heiNum
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // coverUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // level
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // gender
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // honours
            cursor.getShort(offset + 18) != 0, // isFollowed
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // account
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // birthDay
            cursor.getInt(offset + 21) // stickied
        );
        // A new object is built for every call; the overload below fills an existing one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConversationMessageList entity, int offset) {
        // Overwrites every field of the given instance from the cursor, using the same offsets as
        // the constructor-based overload; fields keep no earlier values, since each one is set.
        entity.setListid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOpUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setLastUpdate(cursor.getLong(offset + 7));
        entity.setState(cursor.getInt(offset + 8));
        entity.setUnreadCount(cursor.getInt(offset + 9));
        entity.setMsgId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDisplayName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHeiNum(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCoverUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLevel(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setGender(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setHonours(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Any non-zero stored value reads back as true, not only 1.
        entity.setIsFollowed(cursor.getShort(offset + 18) != 0);
        entity.setAccount(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setBirthDay(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setStickied(cursor.getInt(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ConversationMessageList entity, long rowId) {
        // Since "_id" is an INTEGER PRIMARY KEY, the row id SQLite returns is the key itself; e.g.
        // an insert returning 42 sets listid to 42 and returns 42.
        entity.setListid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConversationMessageList entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getListid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ConversationMessageList entity) {
        // True only when listid is set; unlike getKey, this does not guard against a null entity.
        return entity.getListid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations for this entity type.
        return true;
    }
    
}
