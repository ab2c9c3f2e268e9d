/*
 * Saves conversations and their messages from the greenDAO session into one encrypted, compressed
 * JSON file, and reads such a file back into the database. Work runs on an ExecutorService, and
 * results are reported through BackupCallback. The file holds a 12-byte IV followed by AES-GCM
 * ciphertext of a gzip stream of UTF-8 JSON; the key is the SHA-256 of the password, so a restore
 * needs the same password. Messages are read in pages and both JSON directions are streamed token
 * by token, so a conversation's messages are never held in memory all at once. Restore inserts
 * only conversations and messages whose conId or msgId is not already present.
 */
package co.jaldalio.chatapp.utils;

import co.jaldalio.chatapp.greendao.ConversationBeanDao;
import co.jaldalio.chatapp.greendao.DaoSession;
import co.jaldalio.chatapp.greendao.MessageBeanDao;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.MessageBean;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ChatBackupStreamManager {

    /**
     * This is the number of messages per query. For example, a conversation with 1,234 messages is
     * read as pages of 500, 500 and 234, and then one empty query ends the loop.
     */
    private static final int PAGE_SIZE = 500;

    private final DaoSession daoSession;
    private final ExecutorService executor;

    public ChatBackupStreamManager(DaoSession daoSession,
                                   ExecutorService executor) {
        this.daoSession = daoSession;
        this.executor = executor;
    }

    /* ================= 备份全部 ================= */

    public void backupAll(File file, String password, BackupCallback callback) {
        // Any Throwable from doBackup reaches onError on the executor thread. That includes an
        // exception thrown by onProgress or onSuccess themselves.
        executor.execute(() -> {
            try {
                doBackup(file, password, null, callback);
            } catch (Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    /* ================= 备份部分会话 ================= */

    public void backupPartial(File file,
                               String password,
                               List<String> conIds,
                               BackupCallback callback) {
        executor.execute(() -> {
            try {
                doBackup(file, password, conIds, callback);
            } catch (Throwable throwable) {
                callback.onError(throwable);
            }
        });
    }

    /* ================= 核心备份 ================= */

    private void doBackup(File file,
                           String password,
                           List<String> conIds,
                           BackupCallback callback) throws Exception {

        List<ConversationBean> conversations;

        // A null list backs up every conversation; a non-null list backs up only conversations
        // whose ConId is in it.
        if (conIds == null) {
            conversations = daoSession.getConversationBeanDao().loadAll();
        } else {
            conversations = daoSession.getConversationBeanDao()
                    .queryBuilder()
                    .where(ConversationBeanDao.Properties.ConId.in(conIds))
                    .list();
        }

        // Progress counts conversations, not messages. With 3 conversations the callback receives
        // onProgress(1,3), (2,3) and (3,3), each after a conversation's messages are fully
        // written.
        int total = conversations.size();
        int currentProgress = 0;

        /* ============ AES-GCM 初始化 ============ */

        byte[] keyBytes = MessageDigest.getInstance("SHA-256")
                .digest(password.getBytes(StandardCharsets.UTF_8));

        // The 32-byte SHA-256 digest makes this an AES-256 key. Because the same password always
        // yields the same key, every backup draws a fresh 12-byte IV.
        SecureRandom random = SecureRandom.getInstanceStrong();
        byte[] iv = random.generateSeed(12);

        try (FileOutputStream fos = new FileOutputStream(file)) {

            // The IV is written unencrypted ahead of the cipher stream, and doRestore reads
            // exactly these 12 bytes back first.
            fos.write(iv); // 写入IV

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(keyBytes, "AES"),
                    new GCMParameterSpec(128, iv));

            // The resources close in reverse order: the JSON writer flushes the text, gzip writes
            // its trailer, and closing the cipher stream finishes GCM and appends the 128-bit tag.
            // The file is complete only once this block exits.
            try (CipherOutputStream cos = new CipherOutputStream(fos, cipher);
                 GZIPOutputStream gzip = new GZIPOutputStream(cos);
                 OutputStreamWriter writer = new OutputStreamWriter(gzip, StandardCharsets.UTF_8);
                 JsonWriter json = new JsonWriter(writer)) {

                /* ===== 顶层对象 ===== */

                json.beginObject();

                // The version, userId and backupTime fields are written for the file's header;
                // parseAndInsert skips them on restore.
                json.name("version").value(1);
                json.name("userId").value(SharedPrefsHelper.getValue("userId",""));
                json.name("backupTime").value(System.currentTimeMillis());

                json.name("conversations");
                json.beginArray();

                for (ConversationBean conversation : conversations) {

                    json.beginObject();

                    /* 会话实体 */

                    json.name("conversation");
                    writeConversation(json, conversation);

                    /* 消息列表（分页流式） */

                    json.name("messages");
                    json.beginArray();

                    // The messages are streamed straight into this conversation's array in
                    // ascending send-time order.
                    writeMessagesByPage(json, conversation.conId);

                    json.endArray();

                    json.endObject();

                    currentProgress++;
                    callback.onProgress(currentProgress, total);
                }

                json.endArray();
                json.endObject();
            }
        }

        // onSuccess is reached only after all streams are closed, so the file handed back is fully
        // written and authenticated.
        callback.onSuccess(file);
    }

    private void writeConversation(JsonWriter json,
                                   ConversationBean conversation)
            throws IOException {

        Gson gson = new Gson();
        // jsonValue inserts the Gson output verbatim as the value of the preceding name, without
        // re-tokenising it.
        json.jsonValue(gson.toJson(conversation));
    }

    private void writeMessagesByPage(JsonWriter json,
                                     String conId)
            throws IOException {

        MessageBeanDao messageDao = daoSession.getMessageBeanDao();
        Gson gson = new Gson();

        int offset = 0;

        while (true) {

            // Pages are taken by offset over a send-time ordering, so each page continues where
            // the previous one stopped.
            List<MessageBean> messages =
                    messageDao.queryBuilder()
                            .where(MessageBeanDao.Properties.ConId.eq(conId))
                            .orderAsc(MessageBeanDao.Properties.SendTime)
                            .offset(offset)
                            .limit(PAGE_SIZE)
                            .list();

            if (messages == null || messages.isEmpty()) {
                break;
            }

            for (MessageBean message : messages) {
                json.jsonValue(gson.toJson(message));
            }

            // The offset advances by the number of rows actually returned, and the loop ends only
            // on an empty page.
            offset += messages.size();
        }
    }


    /**
     * This method uses the executor and session passed in as arguments, not the ones given to the
     * constructor. Only Exception is caught here, whereas the backup methods catch Throwable.
     */
    public void restore(File file,
                        String password,
                        ExecutorService executor,
                        DaoSession daoSession,
                        BackupCallback callback) {

        executor.execute(() -> {
            try {
                doRestore(file, password, daoSession);
                callback.onSuccess(file);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(e);
            }
        });
    }

    /* ================= 核心恢复 ================= */

    private void doRestore(File file,
                           String password,
                           DaoSession session) throws Exception {

        // The key is derived exactly as in doBackup. A different password gives a different key,
        // so the file cannot be decrypted and the error reaches onError.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256")
                .digest(password.getBytes(StandardCharsets.UTF_8));

        try (FileInputStream fis = new FileInputStream(file)) {

            /* 读取 IV */

            byte[] iv = new byte[12];
            // This reads the plaintext IV header that doBackup wrote ahead of the ciphertext.
            fis.read(iv);

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(keyBytes, "AES"),
                    new GCMParameterSpec(128, iv));

            // The layers mirror the writer in reverse: decrypt, then gunzip, then decode UTF-8,
            // then parse the JSON tokens.
            try (CipherInputStream cis = new CipherInputStream(fis, cipher);
                 GZIPInputStream gzip = new GZIPInputStream(cis);
                 InputStreamReader reader = new InputStreamReader(gzip, StandardCharsets.UTF_8);
                 JsonReader json = new JsonReader(reader)) {

                parseAndInsert(json, session);
            }
        }
    }

    /* ================= JSON Token 级解析 ================= */

    private void parseAndInsert(JsonReader json,
                                DaoSession session)
            throws IOException {

        Gson gson = new Gson();

        json.beginObject();

        while (json.hasNext()) {

            String name = json.nextName();

            // Only the conversations array is acted on; any other top-level field, such as
            // version, userId or backupTime, is skipped.
            if ("conversations".equals(name)) {

                json.beginArray();

                while (json.hasNext()) {

                    json.beginObject();

                    while (json.hasNext()) {

                        String item = json.nextName();

                        // Each key is handled as it arrives. Since the writer emits conversation
                        // before messages, the conversation row is inserted ahead of its messages.
                        if ("conversation".equals(item)) {

                            // fromJson on a JsonReader consumes exactly one value, which leaves
                            // the reader positioned on the next name.
                            ConversationBean conversation =
                                    gson.fromJson(json, ConversationBean.class);

                            insertConversationIfNeed(session, conversation);

                        } else if ("messages".equals(item)) {

                            json.beginArray();

                            while (json.hasNext()) {

                                MessageBean message =
                                        gson.fromJson(json, MessageBean.class);

                                // Each message is inserted on its own with no transaction opened
                                // here. If a failure happens midway, rows inserted earlier stay in
                                // the database.
                                insertMessageIfNeed(session, message);
                            }

                            json.endArray();

                        } else {
                            json.skipValue();
                        }
                    }

                    json.endObject();
                }

                json.endArray();

            } else {
                json.skipValue();
            }
        }

        json.endObject();
    }

    /* ================= 去重逻辑 ================= */

    private void insertConversationIfNeed(DaoSession session,
                                          ConversationBean conversation) {

        // unique() throws if more than one row shares the conId, and returns null when there is
        // none.
        ConversationBean exist =
                session.getConversationBeanDao()
                        .queryBuilder()
                        .where(ConversationBeanDao.Properties.ConId.eq(conversation.conId))
                        .unique();

        // An existing conversation is kept as it is; the backup copy is discarded, not merged.
        if (exist == null) {
            conversation.id = null; // the backup's row id may belong to another row here
            session.getConversationBeanDao().insert(conversation);
        }
    }

    private void insertMessageIfNeed(DaoSession session,
                                     MessageBean message) {

        // Duplicates are detected by msgId, so restoring the same file twice adds nothing the
        // second time.
        MessageBean exist =
                session.getMessageBeanDao()
                        .queryBuilder()
                        .where(MessageBeanDao.Properties.MsgId.eq(message.msgId))
                        .unique();

        if (exist == null) {
            message.id = null; // the backup's row id may belong to another row here
            session.getMessageBeanDao().insert(message);
        }
    }

}
