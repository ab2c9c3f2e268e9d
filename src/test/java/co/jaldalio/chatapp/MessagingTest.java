package co.jaldalio.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.message.BuildMsgHelper;
import co.jaldalio.chatapp.message.Crypto;
import co.jaldalio.chatapp.message.MessageManager;
import co.jaldalio.chatapp.model.BaseMsgBean;
import co.jaldalio.chatapp.model.ReciveMsgBean;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.net.SocketManager;
import co.jaldalio.chatapp.utils.Base64Utils;
import co.jaldalio.chatapp.utils.RSAUtils;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/** A text goes encrypted from its sender to this device, is stored, and shows in the chat list and the chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagingTest {

    private static final String ME = "10001";
    private static final String PEER = "20002";

    /** The server's RSA pair: senders wrap their AES key with its public key (init/getPublicKey). */
    private KeyPair server;

    @Before
    public void loggedIn() throws Exception {
        Host.installProviders();
        SharedPrefsHelper.putValue("isLogin", true);
        SharedPrefsHelper.putValue("userId", ME);
        SharedPrefsHelper.putValue("token", "stored-token");
        MyApplication.getInstance().iniGreenDao();
        Crypto.createKeyPair(); // this device's pair, made before the socket connects
        server = RSAUtils.generateRSAKeyPair();
        // stored as MainPresenter stores init/getPublicKey's PEM answer
        String pem = Crypto.createPemPublicKey(Base64Utils.encode(server.getPublic().getEncoded()));
        SharedPrefsHelper.putValue("PubliceKeyByService", Crypto.makePublicKeyFromPem(pem));
    }

    /** The screens close and the session ends with the test, so that none of them hears a later test's broadcasts. */
    @After
    public void endProcess() {
        Backend.signOut();
    }

    /** The send_msg payload of a text, sealed as ChattingMessagePresenter.emit seals it. */
    private static JSONObject sentText(String msgId, String text) throws Exception {
        BaseMsgBean pack = new BaseMsgBean(PEER, ME, ME, msgId, 100, 200);
        pack.body = new JSONObject().put("content", text).toString();
        return new JSONObject(new Gson().toJson(BuildMsgHelper.INSTANCE.buildSendMsgPack(pack)));
    }

    /** What the server relays as realtime_msg: the AES key rewrapped for the receiver's key ("pk"), ids and sender. */
    private JSONObject relay(JSONObject sent, String receiverPublicKey, long time) throws Exception {
        byte[] aesKey = RSAUtils.decryptData(Base64Utils.decode(sent.getString("p")), server.getPrivate());
        byte[] wrapped = RSAUtils.encryptData(aesKey, RSAUtils.loadPublicKey(receiverPublicKey));
        return new JSONObject(sent.toString()).put("p", Base64Utils.encode(wrapped))
                .put("s_msgId", "s-" + sent.getString("c_msgId")).put("s_time", time)
                .put("s_info", new JSONObject().put("nickName", "Bo"));
    }

    /** As SocketManager's realtime_msg listener parses the payload and hands a text on (dispatchChatMsg). */
    private static void arrives(JSONObject realtimeMsg) {
        ReciveMsgBean bean = new Gson().fromJson(realtimeMsg.toString(), ReciveMsgBean.class);
        bean.isTip = true;
        SocketManager.getInstance().runReceiverDecrypLogic(bean, false);
    }

    @Test
    public void incomingTextIsDecryptedStoredAndShownInTheChatListAndTheChat() throws Exception {
        Activity main = Backend.open(MainActivity.class);

        String text = "Gr\u00fc\u00dfe from Bo";
        JSONObject sent = sentText("c-1", text);
        assertFalse(sent.getString("body").contains("from Bo")); // the server sees no text
        assertEquals(1, sent.getInt("v"));
        arrives(relay(sent, SharedPrefsHelper.getValue("PubliceKeyRSA", ""), 1700000001000L));

        View row = waitForText(main, text);
        List<String> rowTexts = texts(row);
        assertTrue(rowTexts.toString(), rowTexts.contains("Bo") && rowTexts.contains("1")); // the sender's name and unread badge
        Screens.show(main, "chat-list-incoming");

        row.findViewById(R.id.ll_item).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull("the row opened nothing", open);
        assertEquals(PEER, open.getStringExtra("conId"));
        Activity chat = Backend.open(ChattingMessageActivity.class, open);
        waitForText(chat, text);
        Screens.show(chat, "chat-incoming");
    }

    @Test
    public void repeatedDeliveryCountsOnceAndAMessageForAnotherKeyIsDropped() throws Exception {
        String myKey = SharedPrefsHelper.getValue("PubliceKeyRSA", "");
        JSONObject first = relay(sentText("c-1", "once"), myKey, 1700000001000L);
        arrives(first);
        arrives(first); // the server delivers it again (offline pull after realtime)
        ConversationBean conversation = MessageManager.findConversation(PEER);
        assertEquals(1, MessageManager.countMessagesByConId(PEER));
        assertEquals(1, conversation.unreadCount);
        assertEquals("once", conversation.lastMsgContent);

        // a key wrapped for another device cannot be opened here: the message is dropped
        String otherDevice = Base64Utils.encode(RSAUtils.generateRSAKeyPair().getPublic().getEncoded());
        arrives(relay(sentText("c-2", "not for me"), otherDevice, 1700000002000L));
        assertEquals(1, MessageManager.countMessagesByConId(PEER));
        assertEquals("once", MessageManager.findConversation(PEER).lastMsgContent);
    }

    /** Runs the main looper (and the app's pool threads) until a view shows the text; returns the list row or screen holding it. */
    private static View waitForText(Activity activity, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            View found = find(activity.getWindow().getDecorView(), text);
            if (found != null) {
                View row = found;
                while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                    row = (View) row.getParent();
                }
                return row.getParent() instanceof RecyclerView ? row : found;
            }
            Thread.sleep(10);
        }
        fail("no view shows \"" + text + "\"");
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
