/*
 * Maps GroupInfo objects to the SQLite table GROUP_INFO through greenDAO's AbstractDao, keyed by a
 * Long _id, with 25 columns in a fixed order. bindValues copies every field into a prepared
 * statement by position, and the two readEntity methods rebuild or refill an entity from a cursor
 * row in that same order. For that reason Properties, createTable, both bindValues overloads and
 * both readers have to change together. String fields such as members, admins and removedUsers are
 * stored as given, with no conversion here. After an insert, updateKeyAfterInsert puts the row id
 * into the entity so that getKey and hasKey can address that row later.
 */
package co.jaldalio.chatapp.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import co.jaldalio.chatapp.model.greendao.GroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_INFO".
 */
public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {

    /**
     * The table name is unquoted here; createTable and dropTable spell it out again in their SQL.
     */
    public static final String TABLENAME = "GROUP_INFO";

    /**
     * Properties of entity GroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 24 with no gaps. Each is the cursor column index in readEntity
         * and one below its bind index; for example, maxMembers at ordinal 24 binds at 25.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * groupId is a text identifier with a UNIQUE column, separate from the numeric _id key.
         */
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupIcon = new Property(3, String.class, "groupIcon", false, "GROUP_ICON");
        public final static Property CreateDate = new Property(4, String.class, "createDate", false, "CREATE_DATE");
        public final static Property Creater = new Property(5, String.class, "creater", false, "CREATER");
        public final static Property InviteValidate = new Property(6, int.class, "inviteValidate", false, "INVITE_VALIDATE");
        public final static Property Announcement = new Property(7, String.class, "announcement", false, "ANNOUNCEMENT");
        public final static Property HaveName = new Property(8, int.class, "haveName", false, "HAVE_NAME");
        public final static Property ReceiveMsg = new Property(9, int.class, "receiveMsg", false, "RECEIVE_MSG");
        public final static Property IsTop = new Property(10, int.class, "isTop", false, "IS_TOP");
        /**
         * Members is a plain string column, and whatever format callers put in it is stored and
         * returned unchanged.
         */
        public final static Property Members = new Property(11, String.class, "members", false, "MEMBERS");
        public final static Property GroupCallInfo = new Property(12, String.class, "groupCallInfo", false, "GROUP_CALL_INFO");
        public final static Property MsgSwitch = new Property(13, int.class, "msgSwitch", false, "MSG_SWITCH");
        public final static Property NotAllowMemberAddEachOther = new Property(14, int.class, "notAllowMemberAddEachOther", false, "NOT_ALLOW_MEMBER_ADD_EACH_OTHER");
        public final static Property NotAllowMemberAutoDelMsg = new Property(15, int.class, "notAllowMemberAutoDelMsg", false, "NOT_ALLOW_MEMBER_AUTO_DEL_MSG");
        public final static Property OpenStatus = new Property(16, int.class, "openStatus", false, "OPEN_STATUS");
        public final static Property NotSaveMsg = new Property(17, int.class, "notSaveMsg", false, "NOT_SAVE_MSG");
        public final static Property NewMemberViewHistory = new Property(18, int.class, "newMemberViewHistory", false, "NEW_MEMBER_VIEW_HISTORY");
        public final static Property EmojiReply = new Property(19, int.class, "emojiReply", false, "EMOJI_REPLY");
        /**
         * Admins and RemovedUsers are also plain strings with no converter, unlike the
         * JSON-encoded tag list in FriendsInfoDao.
         */
        public final static Property Admins = new Property(20, String.class, "admins", false, "ADMINS");
        public final static Property RemovedUsers = new Property(21, String.class, "removedUsers", false, "REMOVED_USERS");
        public final static Property InviteId = new Property(22, String.class, "inviteId", false, "INVITE_ID");
        public final static Property CommunityStatus = new Property(23, int.class, "communityStatus", false, "COMMUNITY_STATUS");
        public final static Property MaxMembers = new Property(24, int.class, "maxMembers", false, "MAX_MEMBERS");
    }

    public GroupInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form passes the DaoSession to the base class; this class keeps no reference of
     * its own.
     */
    public GroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so a repeat call on an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike BLACK_LIST_INFO and FRIENDS_INFO, _id here uses AUTOINCREMENT, so SQLite never
        // reuses the id of a deleted group. GROUP_ID is UNIQUE, so a plain insert of a second row
        // with the same non-null groupId fails the constraint. Every int field has a NOT NULL
        // column, matching bindValues, which always binds it.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT UNIQUE ," + // 1: groupId
                "\"GROUP_NAME\" TEXT," + // 2: groupName
                "\"GROUP_ICON\" TEXT," + // 3: groupIcon
                "\"CREATE_DATE\" TEXT," + // 4: createDate
                "\"CREATER\" TEXT," + // 5: creater
                "\"INVITE_VALIDATE\" INTEGER NOT NULL ," + // 6: inviteValidate
                "\"ANNOUNCEMENT\" TEXT," + // 7: announcement
                "\"HAVE_NAME\" INTEGER NOT NULL ," + // 8: haveName
                "\"RECEIVE_MSG\" INTEGER NOT NULL ," + // 9: receiveMsg
                "\"IS_TOP\" INTEGER NOT NULL ," + // 10: isTop
                "\"MEMBERS\" TEXT," + // 11: members
                "\"GROUP_CALL_INFO\" TEXT," + // 12: groupCallInfo
                "\"MSG_SWITCH\" INTEGER NOT NULL ," + // 13: msgSwitch
                "\"NOT_ALLOW_MEMBER_ADD_EACH_OTHER\" INTEGER NOT NULL ," + // 14: notAllowMemberAddEachOther
                "\"NOT_ALLOW_MEMBER_AUTO_DEL_MSG\" INTEGER NOT NULL ," + // 15: notAllowMemberAutoDelMsg
                "\"OPEN_STATUS\" INTEGER NOT NULL ," + // 16: openStatus
                "\"NOT_SAVE_MSG\" INTEGER NOT NULL ," + // 17: notSaveMsg
                "\"NEW_MEMBER_VIEW_HISTORY\" INTEGER NOT NULL ," + // 18: newMemberViewHistory
                "\"EMOJI_REPLY\" INTEGER NOT NULL ," + // 19: emojiReply
                "\"ADMINS\" TEXT," + // 20: admins
                "\"REMOVED_USERS\" TEXT," + // 21: removedUsers
                "\"INVITE_ID\" TEXT," + // 22: inviteId
                "\"COMMUNITY_STATUS\" INTEGER NOT NULL ," + // 23: communityStatus
                "\"MAX_MEMBERS\" INTEGER NOT NULL );"); // 24: maxMembers
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false a missing table makes this fail, and in either case all stored
        // groups are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInfo entity) {
        // Null string fields are skipped below, so clearing first is what makes them NULL in the
        // row. Without it, a reused statement would carry a previous group's value into that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite assigns a new id on insert; a set id is written
            // as given.
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String groupIcon = entity.getGroupIcon();
        if (groupIcon != null) {
            stmt.bindString(4, groupIcon);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
 
        String creater = entity.getCreater();
        if (creater != null) {
            stmt.bindString(6, creater);
        }
        // int fields are bound unconditionally as longs; for example, inviteValidate goes to index
        // 7, which is ordinal 6 plus one.
        stmt.bindLong(7, entity.getInviteValidate());
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(8, announcement);
        }
        // haveName, receiveMsg and isTop go to indexes 9 to 11 as plain ints. No range is
        // enforced, so any int the entity holds is written.
        stmt.bindLong(9, entity.getHaveName());
        stmt.bindLong(10, entity.getReceiveMsg());
        stmt.bindLong(11, entity.getIsTop());
 
        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(12, members);
        }
 
        String groupCallInfo = entity.getGroupCallInfo();
        if (groupCallInfo != null) {
            stmt.bindString(13, groupCallInfo);
        }
        // Indexes 14 to 20 carry the seven int settings from msgSwitch through emojiReply, in
        // ordinal order.
        stmt.bindLong(14, entity.getMsgSwitch());
        stmt.bindLong(15, entity.getNotAllowMemberAddEachOther());
        stmt.bindLong(16, entity.getNotAllowMemberAutoDelMsg());
        stmt.bindLong(17, entity.getOpenStatus());
        stmt.bindLong(18, entity.getNotSaveMsg());
        stmt.bindLong(19, entity.getNewMemberViewHistory());
        stmt.bindLong(20, entity.getEmojiReply());
 
        // admins, removedUsers and inviteId fill indexes 21 to 23, and each is left NULL when the
        // field is null.
        String admins = entity.getAdmins();
        if (admins != null) {
            stmt.bindString(21, admins);
        }
 
        String removedUsers = entity.getRemovedUsers();
        if (removedUsers != null) {
            stmt.bindString(22, removedUsers);
        }
 
        String inviteId = entity.getInviteId();
        if (inviteId != null) {
            stmt.bindString(23, inviteId);
        }
        stmt.bindLong(24, entity.getCommunityStatus());
        // maxMembers is the last of 25 parameters, matching the 25 columns of createTable.
        stmt.bindLong(25, entity.getMaxMembers());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInfo entity) {
        // This is the same binding as the DatabaseStatement overload, for Android's
        // SQLiteStatement. A change to one has to be copied to the other so that both paths write
        // identical rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String groupIcon = entity.getGroupIcon();
        if (groupIcon != null) {
            stmt.bindString(4, groupIcon);
        }
 
        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(5, createDate);
        }
 
        String creater = entity.getCreater();
        if (creater != null) {
            stmt.bindString(6, creater);
        }
        stmt.bindLong(7, entity.getInviteValidate());
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(8, announcement);
        }
        stmt.bindLong(9, entity.getHaveName());
        stmt.bindLong(10, entity.getReceiveMsg());
        stmt.bindLong(11, entity.getIsTop());
 
        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(12, members);
        }
 
        String groupCallInfo = entity.getGroupCallInfo();
        if (groupCallInfo != null) {
            stmt.bindString(13, groupCallInfo);
        }
        stmt.bindLong(14, entity.getMsgSwitch());
        stmt.bindLong(15, entity.getNotAllowMemberAddEachOther());
        stmt.bindLong(16, entity.getNotAllowMemberAutoDelMsg());
        stmt.bindLong(17, entity.getOpenStatus());
        stmt.bindLong(18, entity.getNotSaveMsg());
        stmt.bindLong(19, entity.getNewMemberViewHistory());
        stmt.bindLong(20, entity.getEmojiReply());
 
        String admins = entity.getAdmins();
        if (admins != null) {
            stmt.bindString(21, admins);
        }
 
        String removedUsers = entity.getRemovedUsers();
        if (removedUsers != null) {
            stmt.bindString(22, removedUsers);
        }
 
        String inviteId = entity.getInviteId();
        if (inviteId != null) {
            stmt.bindString(23, inviteId);
        }
        stmt.bindLong(24, entity.getCommunityStatus());
        stmt.bindLong(25, entity.getMaxMembers());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is read at
        // offset + 0, and a NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupInfo readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order, so the GroupInfo constructor's parameter order
        // must match it. Text columns map NULL to null, and the NOT NULL int columns are read with
        // getInt. With offset 0, groupId comes from column 1 and maxMembers from column 24.
        GroupInfo entity = new GroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupIcon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // creater
            cursor.getInt(offset + 6), // inviteValidate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // announcement
            cursor.getInt(offset + 8), // haveName
            cursor.getInt(offset + 9), // receiveMsg
            cursor.getInt(offset + 10), // isTop
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // members
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // groupCallInfo
            cursor.getInt(offset + 13), // msgSwitch
            cursor.getInt(offset + 14), // notAllowMemberAddEachOther
            cursor.getInt(offset + 15), // notAllowMemberAutoDelMsg
            cursor.getInt(offset + 16), // openStatus
            cursor.getInt(offset + 17), // notSaveMsg
            cursor.getInt(offset + 18), // newMemberViewHistory
            cursor.getInt(offset + 19), // emojiReply
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // admins
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // removedUsers
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // inviteId
            cursor.getInt(offset + 23), // communityStatus
            cursor.getInt(offset + 24) // maxMembers
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
        // Refills an existing entity field by field with the same mapping as the constructor form,
        // so a column change must be made in both readers.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreater(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInviteValidate(cursor.getInt(offset + 6));
        entity.setAnnouncement(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHaveName(cursor.getInt(offset + 8));
        entity.setReceiveMsg(cursor.getInt(offset + 9));
        entity.setIsTop(cursor.getInt(offset + 10));
        entity.setMembers(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGroupCallInfo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMsgSwitch(cursor.getInt(offset + 13));
        entity.setNotAllowMemberAddEachOther(cursor.getInt(offset + 14));
        entity.setNotAllowMemberAutoDelMsg(cursor.getInt(offset + 15));
        entity.setOpenStatus(cursor.getInt(offset + 16));
        entity.setNotSaveMsg(cursor.getInt(offset + 17));
        entity.setNewMemberViewHistory(cursor.getInt(offset + 18));
        entity.setEmojiReply(cursor.getInt(offset + 19));
        entity.setAdmins(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRemovedUsers(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setInviteId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCommunityStatus(cursor.getInt(offset + 23));
        entity.setMaxMembers(cursor.getInt(offset + 24));
     }

    @Override
    protected final Long updateKeyAfterInsert(GroupInfo entity, long rowId) {
        // With an INTEGER PRIMARY KEY column the returned rowid is the _id itself. Storing it
        // makes hasKey true and lets later updates and deletes reach this group.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupInfo entity) {
        // Dereferences the entity, so it must not be null; an entity with no id, such as one not
        // yet inserted, reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class it may write into entities, for example the key
        // after insert.
        return true;
    }

}
