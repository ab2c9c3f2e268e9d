/*
 * Stores MomentNotify objects in the MOMENT_NOTIFY SQLite table on behalf of the greenDAO
 * AbstractDao base, which supplies the statements and cursors and calls these hooks. Writing goes
 * through bindValues, which places each field at a 1-based parameter index, and then through
 * updateKeyAfterInsert, which copies the new row id into the entity. Reading goes through readKey
 * and readEntity, which take fields from cursor columns counted from an offset. Fifteen columns
 * are declared, and their order must match across Properties, createTable, both bindValues
 * overloads and both readEntity methods. The boolean field is kept as an INTEGER holding 1 or 0.
 */
package co.jaldalio.chatapp.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import co.jaldalio.chatapp.model.greendao.MomentNotify;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOMENT_NOTIFY".
 */
public class MomentNotifyDao extends AbstractDao<MomentNotify, Long> {

    public static final String TABLENAME = "MOMENT_NOTIFY";

    /**
     * Properties of entity MomentNotify.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal in each Property is the column's position in the table and in the cursor,
         * and the bind index is that number plus one. For example, Time at 11 is bound at 12.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property MomentId = new Property(2, String.class, "momentId", false, "MOMENT_ID");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property FromUserId = new Property(4, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property FromUserIcon = new Property(5, String.class, "fromUserIcon", false, "FROM_USER_ICON");
        public final static Property FromUserNickName = new Property(6, String.class, "fromUserNickName", false, "FROM_USER_NICK_NAME");
        public final static Property ToUserId = new Property(7, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property ToUserNickName = new Property(8, String.class, "toUserNickName", false, "TO_USER_NICK_NAME");
        public final static Property CommentId = new Property(9, String.class, "commentId", false, "COMMENT_ID");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        /**
         * time is a primitive long, so it fits a full 64-bit value, is always written and is read
         * back with getLong.
         */
        public final static Property Time = new Property(11, long.class, "time", false, "TIME");
        public final static Property Model = new Property(12, int.class, "model", false, "MODEL");
        public final static Property MsgFlag = new Property(13, int.class, "msgFlag", false, "MSG_FLAG");
        /**
         * SQLite has no boolean type, so this field lives in an INTEGER column written by
         * bindValues and decoded in readEntity.
         */
        public final static Property IsBoundWorld = new Property(14, boolean.class, "isBoundWorld", false, "IS_BOUND_WORLD");
    }

    public MomentNotifyDao(DaoConfig config) {
        super(config);
    }

    public MomentNotifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Choosing "IF NOT EXISTS " lets the call run on a database where the table already exists
        // without an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every String field maps to a nullable TEXT column. The four primitive fields, time,
        // model, msgFlag and IS_BOUND_WORLD, are NOT NULL, which matches bindValues always binding
        // them.
        db.execSQL("CREATE TABLE " + constraint + "\"MOMENT_NOTIFY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"MOMENT_ID\" TEXT," + // 2: momentId
                "\"COVER\" TEXT," + // 3: cover
                "\"FROM_USER_ID\" TEXT," + // 4: fromUserId
                "\"FROM_USER_ICON\" TEXT," + // 5: fromUserIcon
                "\"FROM_USER_NICK_NAME\" TEXT," + // 6: fromUserNickName
                "\"TO_USER_ID\" TEXT," + // 7: toUserId
                "\"TO_USER_NICK_NAME\" TEXT," + // 8: toUserNickName
                "\"COMMENT_ID\" TEXT," + // 9: commentId
                "\"CONTENT\" TEXT," + // 10: content
                "\"TIME\" INTEGER NOT NULL ," + // 11: time
                "\"MODEL\" INTEGER NOT NULL ," + // 12: model
                "\"MSG_FLAG\" INTEGER NOT NULL ," + // 13: msgFlag
                "\"IS_BOUND_WORLD\" INTEGER NOT NULL );"); // 14: isBoundWorld
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not present makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOMENT_NOTIFY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MomentNotify entity) {
        // Clearing sets all fifteen parameters back to NULL before binding. A String field that is
        // null and skipped below is therefore stored as NULL, not as whatever the reused statement
        // held for the last entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id inserts NULL into the AUTOINCREMENT key, and SQLite assigns a fresh row
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(3, momentId);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(5, fromUserId);
        }
 
        String fromUserIcon = entity.getFromUserIcon();
        if (fromUserIcon != null) {
            stmt.bindString(6, fromUserIcon);
        }
 
        String fromUserNickName = entity.getFromUserNickName();
        if (fromUserNickName != null) {
            stmt.bindString(7, fromUserNickName);
        }
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(8, toUserId);
        }
 
        String toUserNickName = entity.getToUserNickName();
        if (toUserNickName != null) {
            stmt.bindString(9, toUserNickName);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(10, commentId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        // The last four values are primitives and are bound unconditionally at indexes 12 to 15,
        // in schema order.
        stmt.bindLong(12, entity.getTime());
        stmt.bindLong(13, entity.getModel());
        stmt.bindLong(14, entity.getMsgFlag());
        // true is stored as 1 and false as 0.
        stmt.bindLong(15, entity.getIsBoundWorld() ? 1L: 0L);
    }

    /**
     * This overload must bind exactly the same indexes as the DatabaseStatement overload, because
     * the base may write through either statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MomentNotify entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(3, momentId);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(5, fromUserId);
        }
 
        String fromUserIcon = entity.getFromUserIcon();
        if (fromUserIcon != null) {
            stmt.bindString(6, fromUserIcon);
        }
 
        String fromUserNickName = entity.getFromUserNickName();
        if (fromUserNickName != null) {
            stmt.bindString(7, fromUserNickName);
        }
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(8, toUserId);
        }
 
        String toUserNickName = entity.getToUserNickName();
        if (toUserNickName != null) {
            stmt.bindString(9, toUserNickName);
        }
 
        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(10, commentId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        stmt.bindLong(12, entity.getTime());
        stmt.bindLong(13, entity.getModel());
        stmt.bindLong(14, entity.getMsgFlag());
        stmt.bindLong(15, entity.getIsBoundWorld() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the row id from the first of this entity's columns, which start at offset in the
        // cursor. A NULL id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MomentNotify readEntity(Cursor cursor, int offset) {
        // Creates the entity from columns offset through offset+14 in schema order. For example,
        // with offset 0 content comes from column 10 and isBoundWorld from column 14. isNull keeps
        // NULL TEXT columns as Java null.
        MomentNotify entity = new MomentNotify( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // momentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromUserIcon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fromUserNickName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // toUserId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // toUserNickName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // commentId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.getLong(offset + 11), // time
            cursor.getInt(offset + 12), // model
            cursor.getInt(offset + 13), // msgFlag
            cursor.getShort(offset + 14) != 0 // isBoundWorld
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MomentNotify entity, int offset) {
        // Refills an existing entity from the same positions the constructor path uses. Each field
        // is overwritten, including setting a field to null when its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMomentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromUserIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromUserNickName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setToUserNickName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCommentId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.getLong(offset + 11));
        entity.setModel(cursor.getInt(offset + 12));
        entity.setMsgFlag(cursor.getInt(offset + 13));
        // The stored integer is read as a short and compared with zero, so 1 reads as true and 0
        // as false, and any other non-zero value would also read as true.
        entity.setIsBoundWorld(cursor.getShort(offset + 14) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(MomentNotify entity, long rowId) {
        // rowId is the id SQLite gave the inserted row. Setting it here is what lets hasKey return
        // true afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MomentNotify entity) {
        // Gives null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MomentNotify entity) {
        // Needs a non-null entity. The result is false until an id has been assigned, either by
        // insert or explicitly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
