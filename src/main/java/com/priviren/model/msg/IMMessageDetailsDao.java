/*
 * Maps IMMessageDetails entities to the IMMESSAGE_DETAILS table for greenDAO. createTable defines
 * 21 columns. The two bindValues methods copy an entity's fields into an insert or update
 * statement at 1-based indexes, and the two readEntity methods rebuild an entity from a cursor at
 * 0-based offsets. The same column order is repeated in Properties, the CREATE statement, both
 * binders and both readers, so changing it in one place alone shifts later values into the wrong
 * fields. The key is the auto-incremented _id, which is held in cid and written back after each
 * insert.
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
 * DAO for table "IMMESSAGE_DETAILS".
*/
public class IMMessageDetailsDao extends AbstractDao<IMMessageDetails, Long> {

    /**
     * Must match the quoted name in createTable and dropTable, which write the name out instead of
     * using this constant.
     */
    public static final String TABLENAME = "IMMESSAGE_DETAILS";

    /**
     * Properties of entity IMMessageDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals follow the entity's 21-argument constructor, which readEntity calls, so
         * localMsgId and birthDay come last.
         */
        public final static Property Cid = new Property(0, Long.class, "cid", true, "_id");
        /**
         * Each Property gives the 0-based ordinal, the Java type, the entity field name used by
         * QueryBuilder, whether it is the key, and the SQL column name.
         */
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property FromUserId = new Property(2, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property ToUserId = new Property(3, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property MsgType = new Property(4, String.class, "msgType", false, "MSG_TYPE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Jump = new Property(6, String.class, "jump", false, "JUMP");
        /**
         * createTime, state and isFollowed are primitives, so their columns are NOT NULL and the
         * binders and readers skip the null checks that the object fields get.
         */
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Tips = new Property(8, String.class, "tips", false, "TIPS");
        public final static Property State = new Property(9, int.class, "state", false, "STATE");
        public final static Property UId = new Property(10, String.class, "uId", false, "U_ID");
        public final static Property DisplayName = new Property(11, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property HeiNum = new Property(12, String.class, "heiNum", false, "HEI_NUM");
        public final static Property CoverUrl = new Property(13, String.class, "coverUrl", false, "COVER_URL");
        /**
         * level, heiNum and gender are TEXT columns, so queries on them compare as strings; for
         * example, '10' sorts before '9'.
         */
        public final static Property Level = new Property(14, String.class, "level", false, "LEVEL");
        public final static Property Gender = new Property(15, String.class, "gender", false, "GENDER");
        public final static Property Honours = new Property(16, String.class, "honours", false, "HONOURS");
        public final static Property Account = new Property(17, String.class, "account", false, "ACCOUNT");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean type.
         */
        public final static Property IsFollowed = new Property(18, boolean.class, "isFollowed", false, "IS_FOLLOWED");
        public final static Property LocalMsgId = new Property(19, String.class, "localMsgId", false, "LOCAL_MSG_ID");
        /**
         * Ordinal 20 is the last one; readEntity reads it at offset + 20, so the cursor must carry
         * all 21 columns.
         */
        public final static Property BirthDay = new Property(20, String.class, "birthDay", false, "BIRTH_DAY");
    }


    public IMMessageDetailsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The form DaoSession uses when it builds its DAOs from the config that DaoMaster registered.
     */
    public IMMessageDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in the IF NOT EXISTS text keeps the concatenated statement valid;
        // with false, a second create fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // U_ID is not unique: one peer has many messages.
        db.execSQL("CREATE TABLE " + constraint + "\"IMMESSAGE_DETAILS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: cid
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"FROM_USER_ID\" TEXT," + // 2: fromUserId
                "\"TO_USER_ID\" TEXT," + // 3: toUserId
                "\"MSG_TYPE\" TEXT," + // 4: msgType
                "\"CONTENT\" TEXT," + // 5: content
                "\"JUMP\" TEXT," + // 6: jump
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: createTime
                "\"TIPS\" TEXT," + // 8: tips
                "\"STATE\" INTEGER NOT NULL ," + // 9: state
                "\"U_ID\" TEXT," + // 10: uId
                "\"DISPLAY_NAME\" TEXT," + // 11: displayName
                "\"HEI_NUM\" TEXT," + // 12: heiNum
                "\"COVER_URL\" TEXT," + // 13: coverUrl
                "\"LEVEL\" TEXT," + // 14: level
                "\"GENDER\" TEXT," + // 15: gender
                "\"HONOURS\" TEXT," + // 16: honours
                "\"ACCOUNT\" TEXT," + // 17: account
                "\"IS_FOLLOWED\" INTEGER NOT NULL ," + // 18: isFollowed
                "\"LOCAL_MSG_ID\" TEXT," + // 19: localMsgId
                "\"BIRTH_DAY\" TEXT);"); // 20: birthDay
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws; DevOpenHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMMESSAGE_DETAILS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IMMessageDetails entity) {
        // greenDAO reuses a compiled statement across entities, and a null field leaves its index
        // unbound, which SQLite reads as NULL. Clearing first stops the previous entity's value
        // from landing in this row.
        stmt.clearBindings();
 
        Long cid = entity.getCid();
        // A null cid leaves _id unbound, so SQLite's AUTOINCREMENT assigns the next id, for
        // example 42 after a highest-ever id of 41; a set cid is written as that row's _id.
        if (cid != null) {
            stmt.bindLong(1, cid);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            // Bind indexes are 1-based, one more than the column's ordinal: msgId, at ordinal 1,
            // binds at 2.
            stmt.bindString(2, msgId);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(3, fromUserId);
        }
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(4, toUserId);
        }
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(5, msgType);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String jump = entity.getJump();
        if (jump != null) {
            stmt.bindString(7, jump);
        }
        // Bound unconditionally because the column is NOT NULL.
        stmt.bindLong(8, entity.getCreateTime());
 
        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(9, tips);
        }
        // state is an int but is bound as a long; the INTEGER column stores it either way, and
        // readEntity reads it back with getInt.
        stmt.bindLong(10, entity.getState());
 
        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(11, uId);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(12, displayName);
        }
 
        String heiNum = entity.getHeiNum();
        if (heiNum != null) {
            stmt.bindString(13, heiNum);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(14, coverUrl);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(15, level);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(16, gender);
        }
 
        String honours = entity.getHonours();
        if (honours != null) {
            // honours and account are single TEXT columns; whatever string the entity holds is
            // stored and read back unchanged.
            stmt.bindString(17, honours);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(18, account);
        }
        // true becomes 1 and false becomes 0, the form that readEntity turns back with != 0.
        stmt.bindLong(19, entity.getIsFollowed() ? 1L: 0L);
 
        String localMsgId = entity.getLocalMsgId();
        if (localMsgId != null) {
            stmt.bindString(20, localMsgId);
        }
 
        String birthDay = entity.getBirthDay();
        if (birthDay != null) {
            // birthDay, at ordinal 20, binds last at 21; a new column must take index 22 here, in
            // the other binder and in both readers.
            stmt.bindString(21, birthDay);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IMMessageDetails entity) {
        // Mirrors the DatabaseStatement binder for a raw Android statement; the two must bind the
        // same fields at the same indexes.
        stmt.clearBindings();
 
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(1, cid);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(3, fromUserId);
        }
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(4, toUserId);
        }
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(5, msgType);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
 
        String jump = entity.getJump();
        if (jump != null) {
            stmt.bindString(7, jump);
        }
        stmt.bindLong(8, entity.getCreateTime());
 
        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(9, tips);
        }
        stmt.bindLong(10, entity.getState());
 
        String uId = entity.getUId();
        if (uId != null) {
            stmt.bindString(11, uId);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(12, displayName);
        }
 
        String heiNum = entity.getHeiNum();
        if (heiNum != null) {
            stmt.bindString(13, heiNum);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(14, coverUrl);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(15, level);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(16, gender);
        }
 
        String honours = entity.getHonours();
        if (honours != null) {
            stmt.bindString(17, honours);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(18, account);
        }
        stmt.bindLong(19, entity.getIsFollowed() ? 1L: 0L);
 
        String localMsgId = entity.getLocalMsgId();
        if (localMsgId != null) {
            stmt.bindString(20, localMsgId);
        }
 
        String birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindString(21, birthDay);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's slice of the row; a null _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public IMMessageDetails readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so column n is read at
        // offset + n; NOT NULL columns skip the isNull check.
        IMMessageDetails entity = new IMMessageDetails( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // cid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromUserId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toUserId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msgType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // jump
            cursor.getLong(offset + 7), // createTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tips
            cursor.getInt(offset + 9), // state
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // uId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // displayName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // heiNum
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // coverUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // level
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // gender
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // honours
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // account
            cursor.getShort(offset + 18) != 0, // isFollowed
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // localMsgId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // birthDay
        );
        // The new entity is returned unattached; greenDAO's loaders attach it to the identity
        // scope under the key from readKey.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IMMessageDetails entity, int offset) {
        // Overwrites every field of an existing entity from the row, nulls included, so a reloaded
        // entity matches the database exactly.
        entity.setCid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsgType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setJump(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setTips(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
        entity.setUId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDisplayName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHeiNum(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCoverUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLevel(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGender(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setHonours(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAccount(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Any nonzero value reads as true, the reverse of the 1/0 binding.
        entity.setIsFollowed(cursor.getShort(offset + 18) != 0);
        entity.setLocalMsgId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setBirthDay(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(IMMessageDetails entity, long rowId) {
        // The row id that SQLite returns after the insert becomes the cid, so a later update or
        // delete of the same object finds its row.
        entity.setCid(rowId);
        // Returning the same id lets greenDAO register the entity under it in the identity scope.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(IMMessageDetails entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getCid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(IMMessageDetails entity) {
        // A null cid means the entity has not been stored; greenDAO's save inserts such entities
        // and updates the others.
        return entity.getCid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update() write existing rows; the key itself is assigned by the database on insert.
        return true;
    }
    
}
