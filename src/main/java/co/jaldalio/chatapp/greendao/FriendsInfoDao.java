/*
 * Maps FriendsInfo objects to the SQLite table FRIENDS_INFO through greenDAO's AbstractDao, keyed
 * by a Long _id. bindValues copies each field into a prepared statement by position, and
 * readEntity rebuilds entities from cursor rows in the same column order fixed by Properties and
 * createTable. The tag list is the one field that is not a plain column value. The nested
 * TagConverter turns it into a JSON string on the way in and back into a list on the way out, and
 * one converter instance held by the DAO serves both directions. After an insert,
 * updateKeyAfterInsert writes the row id into the entity so that later updates and deletes reach
 * the row.
 */
package co.jaldalio.chatapp.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.converter.PropertyConverter;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIENDS_INFO".
 */
public class FriendsInfoDao extends AbstractDao<FriendsInfo, Long> {

    public static final String TABLENAME = "FRIENDS_INFO";

    /**
     * Properties of entity FriendsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor column index used by readEntity and one below the statement
         * index used by bindValues. Here isTop is 9 and recommendationMyCard is 10, the reverse of
         * BlackListInfoDao.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property SpecialNickName = new Property(3, String.class, "specialNickName", false, "SPECIAL_NICK_NAME");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property IsReceiveMsg = new Property(5, boolean.class, "isReceiveMsg", false, "IS_RECEIVE_MSG");
        public final static Property TalkType = new Property(6, int.class, "talkType", false, "TALK_TYPE");
        public final static Property IsStar = new Property(7, int.class, "isStar", false, "IS_STAR");
        public final static Property HeadName = new Property(8, String.class, "headName", false, "HEAD_NAME");
        public final static Property IsTop = new Property(9, int.class, "isTop", false, "IS_TOP");
        public final static Property RecommendationMyCard = new Property(10, int.class, "recommendationMyCard", false, "RECOMMENDATION_MY_CARD");
        public final static Property IsInBlackList = new Property(11, boolean.class, "isInBlackList", false, "IS_IN_BLACK_LIST");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        /**
         * Tag is declared as String because the column holds the JSON text produced by
         * TagConverter, not the list itself.
         */
        public final static Property Tag = new Property(13, String.class, "tag", false, "TAG");
        public final static Property IsBoundWorld = new Property(14, boolean.class, "isBoundWorld", false, "IS_BOUND_WORLD");
        public final static Property StarLevel = new Property(15, int.class, "starLevel", false, "STAR_LEVEL");
    }

    /**
     * Shared by both bindValues overloads and both readEntity methods, so every path encodes and
     * decodes tags the same way.
     */
    private final TagConverter tagConverter = new TagConverter();

    public FriendsInfoDao(DaoConfig config) {
        super(config);
    }

    public FriendsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the rowid and the numbers of
        // deleted rows may come back. USER_ID is UNIQUE, so a plain insert of a second row with
        // the same non-null userId fails the constraint. TAG is nullable TEXT holding JSON.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIENDS_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT UNIQUE ," + // 1: userId
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"SPECIAL_NICK_NAME\" TEXT," + // 3: specialNickName
                "\"ICON\" TEXT," + // 4: icon
                "\"IS_RECEIVE_MSG\" INTEGER NOT NULL ," + // 5: isReceiveMsg
                "\"TALK_TYPE\" INTEGER NOT NULL ," + // 6: talkType
                "\"IS_STAR\" INTEGER NOT NULL ," + // 7: isStar
                "\"HEAD_NAME\" TEXT," + // 8: headName
                "\"IS_TOP\" INTEGER NOT NULL ," + // 9: isTop
                "\"RECOMMENDATION_MY_CARD\" INTEGER NOT NULL ," + // 10: recommendationMyCard
                "\"IS_IN_BLACK_LIST\" INTEGER NOT NULL ," + // 11: isInBlackList
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"TAG\" TEXT," + // 13: tag
                "\"IS_BOUND_WORLD\" INTEGER NOT NULL ," + // 14: isBoundWorld
                "\"STAR_LEVEL\" INTEGER NOT NULL );"); // 15: starLevel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false a missing table makes this fail, and all rows go with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIENDS_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendsInfo entity) {
        // Null fields are skipped below, so clearing first is what stores them as NULL rather than
        // a value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, letting SQLite choose the rowid on insert.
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
 
        String specialNickName = entity.getSpecialNickName();
        if (specialNickName != null) {
            stmt.bindString(4, specialNickName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
        stmt.bindLong(6, entity.getIsReceiveMsg() ? 1L: 0L);
        stmt.bindLong(7, entity.getTalkType());
        stmt.bindLong(8, entity.getIsStar());
 
        String headName = entity.getHeadName();
        if (headName != null) {
            stmt.bindString(9, headName);
        }
        // Index 10 is isTop and index 11 is recommendationMyCard, matching ordinals 9 and 10 in
        // Properties.
        stmt.bindLong(10, entity.getIsTop());
        stmt.bindLong(11, entity.getRecommendationMyCard());
        // isInBlackList true binds 1 at index 12, which is ordinal 11 plus one; false binds 0.
        stmt.bindLong(12, entity.getIsInBlackList() ? 1L: 0L);
        stmt.bindLong(13, entity.getStatus());
 
        List<String> tag = entity.getTag();
        // A null list leaves TAG as NULL. Any non-null list, even an empty one, is encoded and
        // bound, so an empty list is stored as [].
        if (tag != null) {
            stmt.bindString(14, tagConverter.convertToDatabaseValue(tag));
        }
        stmt.bindLong(15, entity.getIsBoundWorld() ? 1L: 0L);
        stmt.bindLong(16, entity.getStarLevel());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendsInfo entity) {
        // This mirrors the DatabaseStatement overload for Android's SQLiteStatement, and any
        // change to one must be made to the other.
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
 
        String specialNickName = entity.getSpecialNickName();
        if (specialNickName != null) {
            stmt.bindString(4, specialNickName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
        stmt.bindLong(6, entity.getIsReceiveMsg() ? 1L: 0L);
        stmt.bindLong(7, entity.getTalkType());
        stmt.bindLong(8, entity.getIsStar());
 
        String headName = entity.getHeadName();
        if (headName != null) {
            stmt.bindString(9, headName);
        }
        stmt.bindLong(10, entity.getIsTop());
        stmt.bindLong(11, entity.getRecommendationMyCard());
        stmt.bindLong(12, entity.getIsInBlackList() ? 1L: 0L);
        stmt.bindLong(13, entity.getStatus());
 
        List<String> tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(14, tagConverter.convertToDatabaseValue(tag));
        }
        stmt.bindLong(15, entity.getIsBoundWorld() ? 1L: 0L);
        stmt.bindLong(16, entity.getStarLevel());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, and a NULL _id reads as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FriendsInfo readEntity(Cursor cursor, int offset) {
        // Argument order must follow the column order. Booleans read with getShort != 0 treat any
        // nonzero value as true. TAG is decoded only when not NULL, so a stored [] gives an empty
        // list while NULL gives null.
        FriendsInfo entity = new FriendsInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // specialNickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // icon
            cursor.getShort(offset + 5) != 0, // isReceiveMsg
            cursor.getInt(offset + 6), // talkType
            cursor.getInt(offset + 7), // isStar
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // headName
            cursor.getInt(offset + 9), // isTop
            cursor.getInt(offset + 10), // recommendationMyCard
            cursor.getShort(offset + 11) != 0, // isInBlackList
            cursor.getInt(offset + 12), // status
            cursor.isNull(offset + 13) ? null : tagConverter.convertToEntityProperty(cursor.getString(offset + 13)), // tag
            cursor.getShort(offset + 14) != 0, // isBoundWorld
            cursor.getInt(offset + 15) // starLevel
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FriendsInfo entity, int offset) {
        // Refills an existing entity using the same mapping as the constructor form, including the
        // tag decoding.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSpecialNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsReceiveMsg(cursor.getShort(offset + 5) != 0);
        entity.setTalkType(cursor.getInt(offset + 6));
        entity.setIsStar(cursor.getInt(offset + 7));
        entity.setHeadName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsTop(cursor.getInt(offset + 9));
        entity.setRecommendationMyCard(cursor.getInt(offset + 10));
        entity.setIsInBlackList(cursor.getShort(offset + 11) != 0);
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setTag(cursor.isNull(offset + 13) ? null : tagConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setIsBoundWorld(cursor.getShort(offset + 14) != 0);
        entity.setStarLevel(cursor.getInt(offset + 15));
     }

    @Override
    protected final Long updateKeyAfterInsert(FriendsInfo entity, long rowId) {
        // The returned rowid equals _id here. Storing it makes hasKey true and lets later updates
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendsInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendsInfo entity) {
        // Needs a non-null entity, unlike getKey; false means the entity has no id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class it may write into entities, for example the key
        // after insert.
        return true;
    }

    /** Stores the tag list as a JSON array string. */
    public static class TagConverter implements PropertyConverter<List<String>, String> {
        /**
         * Holds one Gson instance per converter, and the converter carries no other state.
         */
        private final Gson gson = new Gson();

        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            // null maps to null in both directions, which keeps a NULL TAG column and a null list
            // equivalent.
            if (databaseValue == null) {
                return null;
            }
            // The anonymous TypeToken subclass keeps the List<String> element type that erasure
            // would otherwise lose, so Gson builds a list of strings.
            return gson.fromJson(databaseValue, new TypeToken<List<String>>() {
            }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            // Gson writes a JSON array; for example, a list of x and y becomes ["x","y"].
            return gson.toJson(entityProperty);
        }
    }

}
