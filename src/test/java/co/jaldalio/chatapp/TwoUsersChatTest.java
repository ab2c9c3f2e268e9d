package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.texts;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.jaldalio.chatapp.activity.AddFriendVerifyActivity;
import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.FirstLoginActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.LoginActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.SearchFriendActivity;
import co.jaldalio.chatapp.activity.WriteDataActivity;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/**
 * Two users' first chat against the stub server: Ann uses the app's screens, Bob another client of the same
 * server (its REST and socket.io); they register, become friends and exchange a text both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoUsersChatTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    private StubPeer bob;

    @Before
    public void startHost() throws Exception {
        Host.installProviders();
    }

    @After
    public void signOut() {
        Backend.signOut();
        if (bob != null) {
            bob.disconnect();
        }
    }

    @Test
    public void twoUsersRegisterBecomeFriendsAndChatBothWays() throws Exception {
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        bob.connect();

        // Ann registers: first code sign-in, then a password, then her name.
        LoginActivity login = (LoginActivity) Backend.launch();
        Backend.signInByCode(login, "44", Backend.newPhone());
        FirstLoginActivity password = next(login, FirstLoginActivity.class);
        ((EditText) password.findViewById(R.id.Login_Ed_FirstPW)).setText("annPass123");
        click(password, R.id.Login_Bt_DL);
        WriteDataActivity profile = next(password, WriteDataActivity.class);
        ((EditText) profile.findViewById(R.id.Login_Ed_name)).setText("Ann");
        click(profile, R.id.Login_Bt_DL);
        MainActivity main = next(profile, MainActivity.class);
        String ann = SharedPrefsHelper.getValue("userId", "");
        waitFor("Ann's socket", () -> Backend.socketConnected());

        // Ann finds Bob by his phone number and asks to be friends; Bob accepts.
        SearchFriendActivity search = Backend.open(SearchFriendActivity.class);
        EditText query = search.findViewById(R.id.et_search);
        query.setText(bob.phone);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FriendsInformationActivity card = next(search, FriendsInformationActivity.class);
        waitFor("Bob's card", () -> texts(card.getWindow().getDecorView()).contains("Bob"));
        click(card, R.id.ll_add_friend);
        AddFriendVerifyActivity request = next(card, AddFriendVerifyActivity.class);
        ((EditText) request.findViewById(R.id.et_fr_msg)).setText("Hi Bob, it's Ann");
        click(request, R.id.tv_fr_send);
        String requestId = waitFor("Ann's request at Bob", () -> Backend.call(() -> bob.pendingRequestFrom(ann)));
        StubPeer.ok(bob.post("/api/friend/addFriendResponseHandle", "requestId", requestId, "isAccept", "1"));
        // The acceptance reaches Ann's app over its socket: Bob appears in her chat list.
        waitFor("Bob in Ann's chat list", () -> texts(main.getWindow().getDecorView()).contains("Bob"));

        // Ann writes to Bob on the chat screen; Bob's client decrypts what the server relayed.
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class,
                new android.content.Intent().putExtra("conId", bob.userId));
        ((EditText) chat.findViewById(R.id.ed_chat_input)).setText("Hello Bob");
        click(chat, R.id.iv_send);
        JSONObject got = bob.receive(200);
        assertEquals(ann, got.getString("s_uid"));
        assertEquals("Hello Bob", new JSONObject(got.getString("body")).getString("content"));

        // Bob answers: the chat screen and the chat list show his text.
        StubPeer.ok(bob.sendText(ann, "Hi Ann, welcome"));
        waitFor("Bob's answer on the chat screen", () -> texts(chat.findViewById(R.id.recyclerView)).contains("Hi Ann, welcome"));
        waitFor("Bob's answer in the chat list", () -> texts(main.getWindow().getDecorView()).contains("Hi Ann, welcome"));
    }
}
