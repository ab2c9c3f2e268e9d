/*
 * Maps LocalUserConfig objects to rows of the LOCAL_USER_CONFIG SQLite table through hooks that
 * the greenDAO AbstractDao base calls when it inserts, updates and loads rows. The column layout
 * appears in four places that must stay in step: the Properties ordinals, the CREATE TABLE column
 * order, the 1-based bind indexes (ordinal plus one) and the cursor offsets in readEntity. The row
 * id is the key. Insert leaves a null id unbound so SQLite assigns one, and updateKeyAfterInsert
 * copies that id back into the entity.
 */
package co.jaldalio.chatapp.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import co.jaldalio.chatapp.model.greendao.LocalUserConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_USER_CONFIG".
 */
public class LocalUserConfigDao extends AbstractDao<LocalUserConfig, Long> {

    public static final String TABLENAME = "LOCAL_USER_CONFIG";

    /**
     * Properties of entity LocalUserConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property holds its ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position in the table and in the cursor, so Id at 0 maps to
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property WalletEntryStatus = new Property(2, int.class, "walletEntryStatus", false, "WALLET_ENTRY_STATUS");
        public final static Property LocalBackgroundImage = new Property(3, String.class, "localBackgroundImage", false, "LOCAL_BACKGROUND_IMAGE");
    }

    public LocalUserConfigDao(DaoConfig config) {
        super(config);
    }

    public LocalUserConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // WALLET_ENTRY_STATUS is NOT NULL because it backs a primitive int, which bindValues
        // always binds. The TEXT columns take NULL for null Strings.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_USER_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"WALLET_ENTRY_STATUS\" INTEGER NOT NULL ," + // 2: walletEntryStatus
                "\"LOCAL_BACKGROUND_IMAGE\" TEXT);"); // 3: localBackgroundImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_USER_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalUserConfig entity) {
        // Clearing resets every parameter to NULL first, so a null field skipped below is written
        // as NULL instead of keeping a value left from an earlier entity on the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id reaches the INTEGER PRIMARY KEY AUTOINCREMENT column as NULL, so SQLite
        // picks a new row id that is never reused.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getWalletEntryStatus());
 
        String localBackgroundImage = entity.getLocalBackgroundImage();
        if (localBackgroundImage != null) {
            stmt.bindString(4, localBackgroundImage);
        }
    }

    /**
     * These bindings repeat the DatabaseStatement overload for a raw Android SQLiteStatement, so
     * any column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalUserConfig entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getWalletEntryStatus());
 
        String localBackgroundImage = entity.getLocalBackgroundImage();
        if (localBackgroundImage != null) {
            stmt.bindString(4, localBackgroundImage);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalUserConfig readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+3 in table order. For example, with offset 5 the id comes
        // from column 5 and localBackgroundImage from column 8. The isNull checks turn SQL NULL
        // into Java null rather than 0 or a string.
        LocalUserConfig entity = new LocalUserConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getInt(offset + 2), // walletEntryStatus
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // localBackgroundImage
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalUserConfig entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWalletEntryStatus(cursor.getInt(offset + 2));
        entity.setLocalBackgroundImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(LocalUserConfig entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it makes hasKey true, so later
        // updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalUserConfig entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalUserConfig entity) {
        // Needs a non-null entity. A false result means the entity has no row id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
