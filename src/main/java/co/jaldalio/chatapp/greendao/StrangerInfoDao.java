/*
 * Maps StrangerInfo objects, each holding a nick name and icon for one user id, to the
 * STRANGER_INFO table for greenDAO. The schema, the Properties ordinals, bind slots 1 to 6 and
 * cursor offsets 0 to 5 all follow one column order and must change together. The id and the three
 * text fields are optional and are bound only when set. The boolean and int fields are primitives
 * stored in NOT NULL columns and are always bound. updateKeyAfterInsert copies SQLite's row id
 * into the entity after an insert, so later updates target that row.
 */
package co.jaldalio.chatapp.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import co.jaldalio.chatapp.model.greendao.StrangerInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STRANGER_INFO".
 */
public class StrangerInfoDao extends AbstractDao<StrangerInfo, Long> {

    public static final String TABLENAME = "STRANGER_INFO";

    /**
     * Properties of entity StrangerInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, stored in column "_id". Each ordinal is also the cursor offset the
         * readers use for that field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        /**
         * The boolean and int properties are primitives, which is why their columns are NOT NULL
         * and are never skipped when binding.
         */
        public final static Property IsBoundWorld = new Property(4, boolean.class, "isBoundWorld", false, "IS_BOUND_WORLD");
        public final static Property StarLevel = new Property(5, int.class, "starLevel", false, "STAR_LEVEL");
    }

    public StrangerInfoDao(DaoConfig config) {
        super(config);
    }

    public StrangerInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may give a deleted row's id
        // to a new row. USER_ID is UNIQUE, so inserting a second row for the same user fails with
        // a constraint error; an existing row has to be updated instead.
        db.execSQL("CREATE TABLE " + constraint + "\"STRANGER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT UNIQUE ," + // 1: userId
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"ICON\" TEXT," + // 3: icon
                "\"IS_BOUND_WORLD\" INTEGER NOT NULL ," + // 4: isBoundWorld
                "\"STAR_LEVEL\" INTEGER NOT NULL );"); // 5: starLevel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STRANGER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StrangerInfo entity) {
        // Clearing first keeps a value bound for a previous entity out of the slots this entity
        // leaves null; those slots go in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        // SQLite has no boolean type, so true is written as 1 and false as 0.
        stmt.bindLong(5, entity.getIsBoundWorld() ? 1L: 0L);
        // starLevel is an int and is always bound, including when it is 0.
        stmt.bindLong(6, entity.getStarLevel());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StrangerInfo entity) {
        // Binds exactly as the DatabaseStatement overload does, but for the plain Android
        // statement; both must match.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
        stmt.bindLong(5, entity.getIsBoundWorld() ? 1L: 0L);
        stmt.bindLong(6, entity.getStarLevel());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id reads back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StrangerInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. The boolean column counts any non-zero
        // value as true, which matches the 1/0 written by bindValues.
        StrangerInfo entity = new StrangerInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.getShort(offset + 4) != 0, // isBoundWorld
            cursor.getInt(offset + 5) // starLevel
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StrangerInfo entity, int offset) {
        // Refills an existing instance in place, with the same offsets and conversions as the
        // constructing variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsBoundWorld(cursor.getShort(offset + 4) != 0);
        entity.setStarLevel(cursor.getInt(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(StrangerInfo entity, long rowId) {
        // The row id returned by the insert is the INTEGER PRIMARY KEY value, so the entity takes
        // it as its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StrangerInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StrangerInfo entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates for this entity.
        return true;
    }

}
