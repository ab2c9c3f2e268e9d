/*
 * Holds the schema version and the list of ten DAO classes, creates or drops all their tables, and
 * builds DaoSession objects on one database. The constructor registers each DAO class, which fills
 * daoConfigMap, and each newSession call hands that map to a new DaoSession that builds the DAOs
 * from it. The nested open helpers create every table for a new database, and DevOpenHelper
 * deletes and recreates them empty whenever the stored version is older than SCHEMA_VERSION.
 */
package co.jaldalio.chatapp.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helpers pass this value to the platform helper, which calls onUpgrade when a
     * database file carries a lower version. With DevOpenHelper, raising this number erases all
     * stored rows.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BlackListInfoDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        ConversationBeanDao.createTable(db, ifNotExists);
        FriendsInfoDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        LocalUserConfigDao.createTable(db, ifNotExists);
        MessageBeanDao.createTable(db, ifNotExists);
        MomentNotifyDao.createTable(db, ifNotExists);
        SecretKeyDao.createTable(db, ifNotExists);
        StrangerInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BlackListInfoDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        ConversationBeanDao.dropTable(db, ifExists);
        FriendsInfoDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        LocalUserConfigDao.dropTable(db, ifExists);
        MessageBeanDao.dropTable(db, ifExists);
        MomentNotifyDao.dropTable(db, ifExists);
        SecretKeyDao.dropTable(db, ifExists);
        StrangerInfoDao.dropTable(db, ifExists);
    }

    /**
     * Leaves onUpgrade to subclasses; onCreate runs when the database is first created.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists false is enough here: onCreate runs on a new database, and in
            // DevOpenHelper it follows dropAllTables, so no table is present either way.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop succeed even if some table was never created.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opening the writable database runs onCreate or onUpgrade as needed before any DAO is
        // used.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass call adds a DaoConfig for that class to daoConfigMap. A DAO left out
     * here would make DaoSession's lookup of it return null.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BlackListInfoDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(ConversationBeanDao.class);
        registerDaoClass(FriendsInfoDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(LocalUserConfigDao.class);
        registerDaoClass(MessageBeanDao.class);
        registerDaoClass(MomentNotifyDao.class);
        registerDaoClass(SecretKeyDao.class);
        registerDaoClass(StrangerInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice through one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
