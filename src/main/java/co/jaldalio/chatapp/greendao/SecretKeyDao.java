/*
 * Maps SecretKey objects to rows of the SECRET_KEY table for greenDAO. createTable and dropTable
 * manage the schema, and the two bindValues methods copy id, account and secretKey into statement
 * slots 1 to 3. readKey and both readEntity methods read those fields back from cursor columns
 * offset to offset+2. The column order in createTable, the Properties ordinals, the bind indexes
 * and the cursor offsets all describe one layout, so adding or moving a column means changing all
 * four together. After an insert, updateKeyAfterInsert writes SQLite's row id into the entity, and
 * later updates and deletes find the row by that id.
 */
package co.jaldalio.chatapp.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import co.jaldalio.chatapp.model.greendao.SecretKey;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SECRET_KEY".
 */
public class SecretKeyDao extends AbstractDao<SecretKey, Long> {

    public static final String TABLENAME = "SECRET_KEY";

    /**
     * Properties of entity SecretKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and maps to the "_id" column. Each ordinal is also the
         * cursor offset that readEntity uses for that field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property SecretKey = new Property(2, String.class, "secretKey", false, "SECRET_KEY");
    }

    public SecretKeyDao(DaoConfig config) {
        super(config);
    }

    public SecretKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing on a database that already has the
        // table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. The UNIQUE constraint
        // on SECRET_KEY makes an insert of a second row with the same key fail with a constraint
        // error; rows whose key is NULL do not clash with each other.
        db.execSQL("CREATE TABLE " + constraint + "\"SECRET_KEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"SECRET_KEY\" TEXT UNIQUE );"); // 2: secretKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECRET_KEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SecretKey entity) {
        // One statement can be reused for several entities, so old bindings are cleared first. A
        // slot left unbound because its field is null then goes in as NULL, and a null id lets
        // SQLite choose the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String secretKey = entity.getSecretKey();
        if (secretKey != null) {
            stmt.bindString(3, secretKey);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SecretKey entity) {
        // Binds exactly as the DatabaseStatement overload does, but for the plain Android
        // statement; the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String secretKey = entity.getSecretKey();
        if (secretKey != null) {
            stmt.bindString(3, secretKey);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the cursor. A NULL id comes back
        // as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SecretKey readEntity(Cursor cursor, int offset) {
        SecretKey entity = new SecretKey( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // secretKey
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SecretKey entity, int offset) {
        // Refills an existing instance in place, using the same column order as the constructing
        // variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSecretKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(SecretKey entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the row id SQLite returns is the key itself, so it is
        // stored on the entity and returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SecretKey entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SecretKey entity) {
        // An entity whose id is still null has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }

}
