/*
 * Runs the app's own login steps under Robolectric and checks the per-account SQLite database they
 * open. The tests check that every DAO's table exists and can be read, and that message rows are
 * stored, paged, looked up, updated and deleted through greenDAO and MessageManager. They also
 * check that another account sees none of those rows. @Before logs in as ME, so MyApplication's
 * session belongs to that account when each test starts. logInAs switches accounts by rewriting
 * the stored user id and reopening the database.
 */
package co.jaldalio.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import co.jaldalio.chatapp.greendao.BlackListInfoDao;
import co.jaldalio.chatapp.greendao.ContactDao;
import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.FriendsInfoDao;
import co.jaldalio.chatapp.greendao.GroupInfoDao;
import co.jaldalio.chatapp.greendao.LocalUserConfigDao;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.greendao.MomentNotifyDao;
import co.jaldalio.chatapp.greendao.SecretKeyDao;
import co.jaldalio.chatapp.greendao.StrangerInfoDao;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/** The account's local database as the app opens it after login, and messages kept in it as the chat code does. */
@RunWith(RobolectricTestRunner.class)
public class ChatDatabaseTest {

    /**
     * ME is the logged-in account and names the database file, e.g. chat_10001.db; PEER is the
     * conversation id of every message built by message().
     */
    private static final String ME = "10001";
    private static final String PEER = "20002";

    @Before
    public void login() throws Exception {
        Host.installProviders();
        logInAs(ME);
    }

    /** What LoginActivity does on a successful login: store the account, then open its database. */
    private static DaoSession logInAs(String userId) {
        // The prefs are written before iniGreenDao, because the database it opens follows the
        // stored userId, as the file-name and per-account tests below show.
        SharedPrefsHelper.putValue("isLogin", true);
        SharedPrefsHelper.putValue("userId", userId);
        MyApplication.getInstance().iniGreenDao();
        return MyApplication.getInstance().getDaoSession();
    }

    /**
     * The sender is the given id and the receiver is always ME. sendTime is stored as a decimal
     * string. Two more ids are derived from msgId, e.g. m1 gives s-m1 and o-m1, and
     * findMessage("o-m1") later finds the row by the second.
     */
    private static MessageBean message(String msgId, long sendTime, String senderId, String body) {
        return new MessageBean(null, msgId, 200, 1, PEER, senderId, ME, "s-" + msgId, String.valueOf(sendTime),
                100, 0, body, null, "{\"nickName\":\"Bo\"}", 0, "o-" + msgId);
    }

    /** Messages of the chat screen's first page: newest first by SendTime then Id, as queryMessageTable asks. */
    private static List<String> page(MessageBeanDao dao) {
        List<String> ids = new ArrayList<>();
        // SendTime holds strings, so this orders by text; the test times all have thirteen digits,
        // so text order matches numeric order. Id breaks ties.
        for (MessageBean bean : dao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(PEER))
                .orderDesc(MessageBeanDao.Properties.SendTime, MessageBeanDao.Properties.Id)
                .offset(0).limit(MessageManager.PAGE_SIZE).list()) {
            ids.add(bean.msgId);
        }
        return ids;
    }

    @Test
    public void loginOpensTheAccountsDatabaseWithAllTenTables() {
        DaoSession session = MyApplication.getInstance().getDaoSession();
        // The file is named chat_ plus the user id.
        assertTrue(MyApplication.getInstance().getDatabasePath("chat_" + ME + ".db").exists());

        TreeSet<String> tables = new TreeSet<>();
        // Reads table names from sqlite_master directly, not through the DAOs, so the failure
        // message lists what really exists.
        try (Cursor c = MyApplication.getInstance().getDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        // containsAll rather than equality, so other tables the database may hold do not fail the
        // test.
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList(BlackListInfoDao.TABLENAME,
                ContactDao.TABLENAME, ConversationBeanDao.TABLENAME, FriendsInfoDao.TABLENAME, GroupInfoDao.TABLENAME,
                LocalUserConfigDao.TABLENAME, MessageBeanDao.TABLENAME, MomentNotifyDao.TABLENAME,
                SecretKeyDao.TABLENAME, StrangerInfoDao.TABLENAME)));
        // every DAO of the session reads its table (a column that a DAO names and its table lacks fails here)
        assertEquals(10, session.getAllDaos().size());
        for (org.greenrobot.greendao.AbstractDao<?, ?> dao : session.getAllDaos()) {
            // Each table is still empty right after login; the table name serves as the failure
            // message.
            assertEquals(dao.getTablename(), 0, dao.loadAll().size());
        }
    }

    @Test
    public void messageIsStoredQueriedUpdatedAndDeletedAsTheChatDoes() {
        DaoSession session = MyApplication.getInstance().getDaoSession();
        MessageBeanDao dao = session.getMessageBeanDao();
        // m2 is outgoing (sender ME), m1 and m3 incoming; times rise one second apart, so the page
        // reads m3, m2, m1.
        dao.insert(message("m1", 1700000001000L, PEER, "{\"content\":\"first\"}"));
        dao.insert(message("m2", 1700000002000L, ME, "{\"content\":\"second\"}"));
        dao.insert(message("m3", 1700000003000L, PEER, "{\"content\":\"third\"}"));
        session.clear(); // read from the file, not from the session's cache

        assertEquals(Arrays.asList("m3", "m2", "m1"), page(dao));
        MessageBean read = MessageManager.findMessage("o-m1"); // by __oid, as recall and edit look it up
        assertEquals("m1", read.msgId);
        assertEquals("{\"content\":\"first\"}", read.body);
        assertEquals("1700000001000", read.sendTime);
        assertEquals("{\"nickName\":\"Bo\"}", read.sender);

        // the chat marks the peer's unread messages read (beforeSendHaveRead's condition)
        List<MessageBean> unread = dao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(PEER),
                MessageBeanDao.Properties.SenderId.notEq(ME), MessageBeanDao.Properties.MsgFlag.eq(0))
                .orderAsc(MessageBeanDao.Properties.SendTime).list();
        // Only m1 and m3 match, because m2's sender is ME.
        assertEquals(2, unread.size());
        for (MessageBean bean : unread) {
            bean.msgFlag = 1;
        }
        // Both rows are written in one transaction; the clear() after it makes the count below
        // come from the file.
        dao.updateInTx(unread);
        session.clear();
        assertEquals(0, dao.queryBuilder().where(MessageBeanDao.Properties.ConId.eq(PEER),
                MessageBeanDao.Properties.SenderId.notEq(ME), MessageBeanDao.Properties.MsgFlag.eq(0)).count());

        // a second row with a stored msgId is refused (MessageManager's saveRow relies on it)
        try {
            // Same msgId as a stored row but different other values, so only a unique constraint
            // on msgId can reject it.
            dao.insert(message("m2", 1700000009000L, PEER, "{\"content\":\"again\"}"));
            fail("duplicate msgId stored");
        } catch (SQLiteConstraintException expected) {
        }

        // findMessage accepts the plain msgId here as well as the o- id used above; a null result
        // would fail the delete.
        dao.delete(MessageManager.findMessage("m2"));
        session.clear();
        assertNull(MessageManager.findMessage("m2"));
        assertEquals(Arrays.asList("m3", "m1"), page(dao));
        // Two rows remain for PEER, m3 and m1; the refused insert added none.
        assertEquals(2, MessageManager.countMessagesByConId(PEER));
    }

    @Test
    public void eachAccountKeepsItsOwnMessages() {
        // Logging in as ME again reopens the same database that @Before opened.
        logInAs(ME).getMessageBeanDao().insert(message("mine", 1700000001000L, PEER, "{\"content\":\"hi\"}"));

        // Another user id opens a different, empty file, and findMessage then searches that
        // account's data.
        assertEquals(0, logInAs("30003").getMessageBeanDao().count());
        assertNull(MessageManager.findMessage("mine"));

        // Logging back in as ME finds the row again, so switching accounts leaves each account's
        // file intact.
        assertEquals("mine", logInAs(ME).getMessageBeanDao().queryBuilder()
                .where(MessageBeanDao.Properties.MsgId.eq("mine")).unique().msgId);
    }
}
