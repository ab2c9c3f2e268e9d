/*
 * Maps ConversationBean objects to rows of the CONVERSATION_BEAN SQLite table and back for
 * greenDAO's AbstractDao, keyed by a Long row id. The Properties ordinals, the column order in
 * createTable, the bind indexes in both bindValues overloads and the cursor offsets in both
 * readEntity methods all follow one sequence: column n has ordinal n, bind index n + 1 and cursor
 * position offset + n. Writes go through bindValues, and reads go through readKey and readEntity.
 * After an insert, updateKeyAfterInsert copies the new row id back into the entity. Adding or
 * reordering a column means changing all of these together.
 */
package co.jaldalio.chatapp.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import co.jaldalio.chatapp.model.greendao.ConversationBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long type argument is the key type used by getKey, readKey and updateKeyAfterInsert; a null
 * key means the entity has no row yet.
 */
public class ConversationBeanDao extends AbstractDao<ConversationBean, Long> {

    /**
     * createTable and dropTable write the table name as their own quoted literal and do not read
     * this constant, so a rename must change all three.
     */
    public static final String TABLENAME = "CONVERSATION_BEAN";

    /**
     * Properties of entity ConversationBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; only Id sets it, and its column is _id rather
         * than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConId = new Property(1, String.class, "conId", false, "CON_ID");
        /**
         * Properties of primitive int or boolean type map to NOT NULL columns, while String and
         * Long properties map to columns that allow NULL.
         */
        public final static Property ChatType = new Property(2, int.class, "chatType", false, "CHAT_TYPE");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
        public final static Property UnreadCount = new Property(4, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property TotalCount = new Property(5, int.class, "totalCount", false, "TOTAL_COUNT");
        public final static Property LastMsgId = new Property(6, String.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property LastMsgType = new Property(7, int.class, "lastMsgType", false, "LAST_MSG_TYPE");
        public final static Property LastMsgContent = new Property(8, String.class, "lastMsgContent", false, "LAST_MSG_CONTENT");
        public final static Property LastSendState = new Property(9, int.class, "lastSendState", false, "LAST_SEND_STATE");
        public final static Property LastMsgFlag = new Property(10, int.class, "lastMsgFlag", false, "LAST_MSG_FLAG");
        public final static Property Ext = new Property(11, String.class, "ext", false, "EXT");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0.
         */
        public final static Property IsTop = new Property(12, boolean.class, "isTop", false, "IS_TOP");
        public final static Property DraftMsg = new Property(13, String.class, "draftMsg", false, "DRAFT_MSG");
        public final static Property ConMode = new Property(14, int.class, "conMode", false, "CON_MODE");
        public final static Property IsTip = new Property(15, boolean.class, "isTip", false, "IS_TIP");
        public final static Property TipMsgId = new Property(16, String.class, "tipMsgId", false, "TIP_MSG_ID");
        public final static Property BgImageUrl = new Property(17, String.class, "bgImageUrl", false, "BG_IMAGE_URL");
        public final static Property LastMsgIsMy = new Property(18, boolean.class, "lastMsgIsMy", false, "LAST_MSG_IS_MY");
        public final static Property StarLevel = new Property(19, int.class, "starLevel", false, "STAR_LEVEL");
    }


    public ConversationBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ConversationBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is; with false the CREATE
        // statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because CON_ID is UNIQUE, SQLite rejects a plain insert of a second row with the same
        // non-null conId, though it allows several rows whose CON_ID is NULL. AUTOINCREMENT on _id
        // keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CON_ID\" TEXT UNIQUE ," + // 1: conId
                "\"CHAT_TYPE\" INTEGER NOT NULL ," + // 2: chatType
                "\"TIME\" TEXT," + // 3: time
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 4: unreadCount
                "\"TOTAL_COUNT\" INTEGER NOT NULL ," + // 5: totalCount
                "\"LAST_MSG_ID\" TEXT," + // 6: lastMsgId
                "\"LAST_MSG_TYPE\" INTEGER NOT NULL ," + // 7: lastMsgType
                "\"LAST_MSG_CONTENT\" TEXT," + // 8: lastMsgContent
                "\"LAST_SEND_STATE\" INTEGER NOT NULL ," + // 9: lastSendState
                "\"LAST_MSG_FLAG\" INTEGER NOT NULL ," + // 10: lastMsgFlag
                "\"EXT\" TEXT," + // 11: ext
                "\"IS_TOP\" INTEGER NOT NULL ," + // 12: isTop
                "\"DRAFT_MSG\" TEXT," + // 13: draftMsg
                "\"CON_MODE\" INTEGER NOT NULL ," + // 14: conMode
                "\"IS_TIP\" INTEGER NOT NULL ," + // 15: isTip
                "\"TIP_MSG_ID\" TEXT," + // 16: tipMsgId
                "\"BG_IMAGE_URL\" TEXT," + // 17: bgImageUrl
                "\"LAST_MSG_IS_MY\" INTEGER NOT NULL ," + // 18: lastMsgIsMy
                "\"STAR_LEVEL\" INTEGER NOT NULL );"); // 19: starLevel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS turns dropping a missing table into a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity, with bind index equal to
     * property ordinal plus one. The SQLiteStatement overload below repeats these steps and must
     * stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationBean entity) {
        // A null field is skipped rather than bound. A reused statement would keep the previous
        // entity's value in that slot, so clearing first makes each skipped field NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and so NULL, which lets SQLite assign the next AUTOINCREMENT
        // value; a set id writes that exact row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String conId = entity.getConId();
        if (conId != null) {
            stmt.bindString(2, conId);
        }
        // Primitive fields are bound every time, so their NOT NULL columns always get a value.
        stmt.bindLong(3, entity.getChatType());
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
        stmt.bindLong(5, entity.getUnreadCount());
        stmt.bindLong(6, entity.getTotalCount());
 
        String lastMsgId = entity.getLastMsgId();
        if (lastMsgId != null) {
            stmt.bindString(7, lastMsgId);
        }
        stmt.bindLong(8, entity.getLastMsgType());
 
        String lastMsgContent = entity.getLastMsgContent();
        if (lastMsgContent != null) {
            stmt.bindString(9, lastMsgContent);
        }
        stmt.bindLong(10, entity.getLastSendState());
        stmt.bindLong(11, entity.getLastMsgFlag());
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(12, ext);
        }
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(13, entity.getIsTop() ? 1L: 0L);
 
        String draftMsg = entity.getDraftMsg();
        if (draftMsg != null) {
            stmt.bindString(14, draftMsg);
        }
        stmt.bindLong(15, entity.getConMode());
        stmt.bindLong(16, entity.getIsTip() ? 1L: 0L);
 
        String tipMsgId = entity.getTipMsgId();
        if (tipMsgId != null) {
            stmt.bindString(17, tipMsgId);
        }
 
        String bgImageUrl = entity.getBgImageUrl();
        if (bgImageUrl != null) {
            stmt.bindString(18, bgImageUrl);
        }
        stmt.bindLong(19, entity.getLastMsgIsMy() ? 1L: 0L);
        // Index 20 is the last of the twenty columns, starLevel at ordinal 19.
        stmt.bindLong(20, entity.getStarLevel());
    }

    /**
     * Same mapping for the platform SQLiteStatement type. A change in one overload must be copied
     * to the other, or the two write paths will store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String conId = entity.getConId();
        if (conId != null) {
            stmt.bindString(2, conId);
        }
        stmt.bindLong(3, entity.getChatType());
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
        stmt.bindLong(5, entity.getUnreadCount());
        stmt.bindLong(6, entity.getTotalCount());
 
        String lastMsgId = entity.getLastMsgId();
        if (lastMsgId != null) {
            stmt.bindString(7, lastMsgId);
        }
        stmt.bindLong(8, entity.getLastMsgType());
 
        String lastMsgContent = entity.getLastMsgContent();
        if (lastMsgContent != null) {
            stmt.bindString(9, lastMsgContent);
        }
        stmt.bindLong(10, entity.getLastSendState());
        stmt.bindLong(11, entity.getLastMsgFlag());
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(12, ext);
        }
        stmt.bindLong(13, entity.getIsTop() ? 1L: 0L);
 
        String draftMsg = entity.getDraftMsg();
        if (draftMsg != null) {
            stmt.bindString(14, draftMsg);
        }
        stmt.bindLong(15, entity.getConMode());
        stmt.bindLong(16, entity.getIsTip() ? 1L: 0L);
 
        String tipMsgId = entity.getTipMsgId();
        if (tipMsgId != null) {
            stmt.bindString(17, tipMsgId);
        }
 
        String bgImageUrl = entity.getBgImageUrl();
        if (bgImageUrl != null) {
            stmt.bindString(18, bgImageUrl);
        }
        stmt.bindLong(19, entity.getLastMsgIsMy() ? 1L: 0L);
        stmt.bindLong(20, entity.getStarLevel());
    }

    /**
     * Returns null when _id is NULL. The offset is where this entity's first column sits in the
     * cursor: 0 for a plain query, and larger when its columns follow another table's columns in a
     * joined row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConversationBean readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order. The id and strings are null-checked because their
        // columns allow NULL, and NOT NULL integer columns are read directly. With offset 0, id
        // comes from column 0 and starLevel from column 19; with offset 5, conId comes from column
        // 6.
        ConversationBean entity = new ConversationBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // conId
            cursor.getInt(offset + 2), // chatType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // time
            cursor.getInt(offset + 4), // unreadCount
            cursor.getInt(offset + 5), // totalCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lastMsgId
            cursor.getInt(offset + 7), // lastMsgType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastMsgContent
            cursor.getInt(offset + 9), // lastSendState
            cursor.getInt(offset + 10), // lastMsgFlag
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ext
            cursor.getShort(offset + 12) != 0, // isTop
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // draftMsg
            cursor.getInt(offset + 14), // conMode
            cursor.getShort(offset + 15) != 0, // isTip
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tipMsgId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bgImageUrl
            cursor.getShort(offset + 18) != 0, // lastMsgIsMy
            cursor.getInt(offset + 19) // starLevel
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConversationBean entity, int offset) {
        // Overwrites every field of an existing object in place with the same mapping as the
        // constructor path above, so the two readEntity methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatType(cursor.getInt(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnreadCount(cursor.getInt(offset + 4));
        entity.setTotalCount(cursor.getInt(offset + 5));
        entity.setLastMsgId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastMsgType(cursor.getInt(offset + 7));
        entity.setLastMsgContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastSendState(cursor.getInt(offset + 9));
        entity.setLastMsgFlag(cursor.getInt(offset + 10));
        entity.setExt(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsTop(cursor.getShort(offset + 12) != 0);
        entity.setDraftMsg(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setConMode(cursor.getInt(offset + 14));
        entity.setIsTip(cursor.getShort(offset + 15) != 0);
        entity.setTipMsgId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBgImageUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLastMsgIsMy(cursor.getShort(offset + 18) != 0);
        entity.setStarLevel(cursor.getInt(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ConversationBean entity, long rowId) {
        // Receives the row id that SQLite assigned on insert. Writing it back lets later update,
        // delete or getKey calls on the same object find the row. For example, the first insert
        // into an empty table returns rowId 1, and the entity's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConversationBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ConversationBean entity) {
        // Unlike getKey, this reads from the entity directly, so the entity must not be null. A
        // false result means the entity has no row id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run update statements for this entity.
        return true;
    }
    
}
