/*
 * Converts MessageBean objects to and from rows of the MESSAGE_BEAN SQLite table for the greenDAO
 * AbstractDao base. On write, the base prepares a statement and calls bindValues, then calls
 * updateKeyAfterInsert with the new row id. On read, it calls readKey or one of the readEntity
 * methods with the index where this entity's columns start in the cursor. Sixteen columns are
 * listed in the same order in Properties, createTable, both bindValues overloads and both
 * readEntity methods, and that order must be kept in all of them. Besides the auto-assigned _id,
 * MSG_ID carries a UNIQUE constraint.
 */
package co.jaldalio.chatapp.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import co.jaldalio.chatapp.model.greendao.MessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_BEAN".
 */
public class MessageBeanDao extends AbstractDao<MessageBean, Long> {

    public static final String TABLENAME = "MESSAGE_BEAN";

    /**
     * Properties of entity MessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position. It equals the cursor offset used
         * in readEntity, and the bind index in bindValues is one more, so Oid at 15 is bound at
         * 16.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property ConId = new Property(4, String.class, "conId", false, "CON_ID");
        public final static Property SenderId = new Property(5, String.class, "senderId", false, "SENDER_ID");
        public final static Property ReceiverId = new Property(6, String.class, "receiverId", false, "RECEIVER_ID");
        public final static Property ServerMsgId = new Property(7, String.class, "serverMsgId", false, "SERVER_MSG_ID");
        public final static Property SendTime = new Property(8, String.class, "sendTime", false, "SEND_TIME");
        public final static Property ConType = new Property(9, int.class, "conType", false, "CON_TYPE");
        public final static Property MsgFlag = new Property(10, int.class, "msgFlag", false, "MSG_FLAG");
        public final static Property Body = new Property(11, String.class, "body", false, "BODY");
        public final static Property Ext = new Property(12, String.class, "ext", false, "EXT");
        public final static Property Sender = new Property(13, String.class, "sender", false, "SENDER");
        public final static Property GroupMsgReadCount = new Property(14, int.class, "groupMsgReadCount", false, "GROUP_MSG_READ_COUNT");
        public final static Property Oid = new Property(15, String.class, "oid", false, "OID");
    }

    public MessageBeanDao(DaoConfig config) {
        super(config);
    }

    public MessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " makes a repeat call a no-op. With false, creating a table that is
        // already there makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSG_ID UNIQUE means a second row with the same non-null msgId is rejected by a plain
        // insert. SQLite still allows any number of rows whose MSG_ID is NULL. The NOT NULL
        // columns are exactly the ones backed by primitive ints.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" TEXT UNIQUE ," + // 1: msgId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"CON_ID\" TEXT," + // 4: conId
                "\"SENDER_ID\" TEXT," + // 5: senderId
                "\"RECEIVER_ID\" TEXT," + // 6: receiverId
                "\"SERVER_MSG_ID\" TEXT," + // 7: serverMsgId
                "\"SEND_TIME\" TEXT," + // 8: sendTime
                "\"CON_TYPE\" INTEGER NOT NULL ," + // 9: conType
                "\"MSG_FLAG\" INTEGER NOT NULL ," + // 10: msgFlag
                "\"BODY\" TEXT," + // 11: body
                "\"EXT\" TEXT," + // 12: ext
                "\"SENDER\" TEXT," + // 13: sender
                "\"GROUP_MSG_READ_COUNT\" INTEGER NOT NULL ," + // 14: groupMsgReadCount
                "\"OID\" TEXT);"); // 15: oid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without "IF EXISTS ", dropping a missing table raises an error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageBean entity) {
        // The statement is reused across entities, and clearing resets all sixteen parameters to
        // NULL. Each nullable field that is skipped below is therefore stored as NULL rather than
        // as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and becomes NULL, so SQLite assigns the next AUTOINCREMENT row
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        // Leaving a null msgId unbound stores NULL, which does not collide with other rows under
        // the UNIQUE constraint.
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
        // type and status are primitive ints, so they are always bound. This matches their NOT
        // NULL columns, and an entity that never set them stores 0.
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getStatus());
 
        String conId = entity.getConId();
        if (conId != null) {
            stmt.bindString(5, conId);
        }
 
        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(6, senderId);
        }
 
        String receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindString(7, receiverId);
        }
 
        String serverMsgId = entity.getServerMsgId();
        if (serverMsgId != null) {
            stmt.bindString(8, serverMsgId);
        }
 
        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(9, sendTime);
        }
        // conType and msgFlag fill parameters 10 and 11, following sendTime at 9 in the schema's
        // column order.
        stmt.bindLong(10, entity.getConType());
        stmt.bindLong(11, entity.getMsgFlag());
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(12, body);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(13, ext);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(14, sender);
        }
        // groupMsgReadCount is an int count stored in a NOT NULL INTEGER column, so it is always
        // present on the row.
        stmt.bindLong(15, entity.getGroupMsgReadCount());
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(16, oid);
        }
    }

    /**
     * This overload takes the Android SQLiteStatement directly and must bind the same indexes as
     * the DatabaseStatement version above, or rows written by the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getStatus());
 
        String conId = entity.getConId();
        if (conId != null) {
            stmt.bindString(5, conId);
        }
 
        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(6, senderId);
        }
 
        String receiverId = entity.getReceiverId();
        if (receiverId != null) {
            stmt.bindString(7, receiverId);
        }
 
        String serverMsgId = entity.getServerMsgId();
        if (serverMsgId != null) {
            stmt.bindString(8, serverMsgId);
        }
 
        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(9, sendTime);
        }
        stmt.bindLong(10, entity.getConType());
        stmt.bindLong(11, entity.getMsgFlag());
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(12, body);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(13, ext);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(14, sender);
        }
        stmt.bindLong(15, entity.getGroupMsgReadCount());
 
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(16, oid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns. offset is 0 for a single-table
        // query, and in a joined row it is where these columns begin.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageBean readEntity(Cursor cursor, int offset) {
        // Builds the entity from columns offset through offset+15. For example, with offset 0 the
        // body comes from column 11 and oid from column 15. Nullable TEXT and id columns are
        // tested with isNull so NULL stays Java null, while the NOT NULL int columns are read
        // directly.
        MessageBean entity = new MessageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // conId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // senderId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // receiverId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // serverMsgId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sendTime
            cursor.getInt(offset + 9), // conType
            cursor.getInt(offset + 10), // msgFlag
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // body
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // ext
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sender
            cursor.getInt(offset + 14), // groupMsgReadCount
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // oid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageBean entity, int offset) {
        // Overwrites every field of an existing entity from the same column positions the
        // constructor path uses. Fields are not merged, so a NULL column sets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setConId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSenderId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceiverId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setServerMsgId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSendTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setConType(cursor.getInt(offset + 9));
        entity.setMsgFlag(cursor.getInt(offset + 10));
        entity.setBody(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExt(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSender(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGroupMsgReadCount(cursor.getInt(offset + 14));
        entity.setOid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }

    @Override
    protected final Long updateKeyAfterInsert(MessageBean entity, long rowId) {
        // Writes the row id assigned by SQLite into the entity, so hasKey turns true and the
        // entity can be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageBean entity) {
        // The entity must be non-null. A false result means no id has been assigned yet, as for a
        // MessageBean built in memory and never inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the AbstractDao base that rows of this table may be modified after
        // insert.
        return true;
    }

}
