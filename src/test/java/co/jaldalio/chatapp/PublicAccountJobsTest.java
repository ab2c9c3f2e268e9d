package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.texts;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import co.jaldalio.chatapp.activity.AIPublicActivity;
import co.jaldalio.chatapp.activity.ArticleActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.PublicInformationActivity;
import co.jaldalio.chatapp.activity.RecommendCardActvity;
import co.jaldalio.chatapp.activity.SearchPublicActivity;
import co.jaldalio.chatapp.fragment.FriendsFragment;

/**
 * Public accounts and articles against the stub server's own accounts (City Daily pa1 with ar1 and ar5,
 * Green Kitchen pa2 with ar2, Travel Notes pa3, Tech Weekly pa4, Book Corner pa5): Ann uses the app's screens, Bob
 * reads the server's counts through REST and receives what Ann shares on his socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PublicAccountJobsTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    private StubPeer ann;
    private StubPeer bob;

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
    }

    @After
    public void signOut() {
        Backend.signOut();
        bob.disconnect();
    }

    private JSONObject account(StubPeer who, String id) throws Exception {
        return StubPeer.ok(who.post("/api/publicAccount/details", "accountId", id, "page", "0")).getJSONObject("data");
    }

    private JSONObject article(StubPeer who, String id) throws Exception {
        return StubPeer.ok(who.post("/api/publicAccount/get", "articleId", id)).getJSONObject("data");
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    // The Square tab lists the newest articles under the most followed accounts; an article opens to read.
    @Test
    public void squareTabShowsRecommendedArticlesUnderHotAccounts() throws Exception {
        StubPeer.ok(bob.post("/api/publicAccount/focus", "accountId", "pa3", "status", "1"));
        MainActivity main = Backend.signIn(ann);
        click(main, R.id.rl_square);
        View square = main.findViewById(R.id.square_public_recycler);
        viewWithText(square, "Night market returns");
        viewWithText(square, "Lentil soup in 20 minutes");
        List<String> shown = texts(square);
        assertTrue(shown.indexOf("Night market returns") < shown.indexOf("Phones that last"));
        viewWithText(main.findViewById(R.id.tv_hot_account_1), "Travel Notes");

        Backend.tap(square, "Night market returns");
        ArticleActivity read = next(main, ArticleActivity.class);
        assertEquals("ar5", read.getIntent().getStringExtra("articleId"));
        viewWithText(read.findViewById(R.id.tv_like_num), "0");
    }

    // Friends -> public accounts lists them all; the search finds one by part of its name, or says none match.
    @Test
    public void browseAndSearchPublicAccounts() throws Exception {
        MainActivity main = Backend.signIn(ann);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FriendsFragment) {
                click(fragment.getView().findViewById(R.id.ll_friend_public));
            }
        }
        AIPublicActivity list = next(main, AIPublicActivity.class);
        View rows = list.findViewById(R.id.rv_public);
        for (String name : new String[]{"City Daily", "Green Kitchen", "Travel Notes", "Tech Weekly", "Book Corner"}) {
            viewWithText(rows, name);
        }
        click(list, R.id.rl_public_search);
        SearchPublicActivity search = next(list, SearchPublicActivity.class);
        EditText query = search.findViewById(R.id.et_search);
        query.setText("zebra");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the no-result notice", () -> search.findViewById(R.id.tv_nosearch_show).getVisibility() == View.VISIBLE);
        query.setText("kitchen");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View found = search.findViewById(R.id.rv_search_public);
        viewWithText(found, "Green Kitchen");
        assertFalse(texts(found).contains("City Daily"));
        Backend.tap(found, "Green Kitchen");
        PublicInformationActivity info = next(search, PublicInformationActivity.class);
        viewWithText(root(info), "Simple vegetarian recipes for busy weeks.");
        viewWithText(root(info), "Lentil soup in 20 minutes");
    }

    // An account's page (seen in the browse and search test; following is switched off in the app: the button stays hidden):
    // an account that does not exist says so and offers no sharing.
    @Test
    public void unknownAccountSaysSo() throws Exception {
        Backend.signIn(ann);
        PublicInformationActivity gone = Backend.open(PublicInformationActivity.class,
                new Intent().putExtra("accountId", "pa999"));
        viewWithText(root(gone), "This public account does not exist");
        assertEquals(View.GONE, gone.findViewById(R.id.iv_normal_more).getVisibility());
    }

    // An article shows its text and like count; a like counts once per reader and a second tap takes it back;
    // the article's link is a page of its own; an unknown article says so.
    @Test
    public void readAndLikeAnArticle() throws Exception {
        Backend.signIn(ann);
        ArticleActivity read = Backend.open(ArticleActivity.class,
                new Intent().putExtra("articleId", "ar1").putExtra("publicId", "pa1"));
        View count = read.findViewById(R.id.tv_like_num);
        viewWithText(count, "0");
        WebView web = read.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Three protected cycle lanes opened"));
        click(read, R.id.ll_like);
        viewWithText(count, "1");
        JSONObject seen = article(bob, "ar1");
        assertEquals(1, seen.getInt("likeNum"));
        assertFalse(seen.getBoolean("isLike"));
        click(read, R.id.ll_like);
        viewWithText(count, "0");
        assertEquals(0, article(bob, "ar1").getInt("likeNum"));

        String page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(seen.getString("link"))).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(page.contains("<h1>New cycle lanes open</h1>"));

        ArticleActivity missing = Backend.open(ArticleActivity.class, new Intent().putExtra("articleId", "ar999"));
        viewWithText(missing.findViewById(R.id.tv_error_msg), "This article does not exist");
    }

    // An article and an account are shared as cards into a chat with a friend; the server counts the share.
    @Test
    public void shareAnArticleAndAnAccountIntoAChat() throws Exception {
        bob.befriend(ann);
        bob.connect();
        MainActivity main = Backend.signIn(ann);
        StubPeer.ok(bob.sendText(ann.userId, "Anything good to read?"));
        waitFor("Bob's chat in Ann's list", () -> texts(root(main)).contains("Anything good to read?"));

        ArticleActivity read = Backend.open(ArticleActivity.class,
                new Intent().putExtra("articleId", "ar2").putExtra("publicId", "pa2"));
        viewWithText(read.findViewById(R.id.tv_like_num), "0");
        Dialog share = Backend.dialogFrom(() -> click(read, R.id.ll_share));
        Backend.tap(share.getWindow().getDecorView(), read.getString(R.string.shared_friend));
        pickChat(read, next(read, RecommendCardActvity.class),
                read.getString(R.string.con_last_message_link) + " Lentil soup in 20 minutes");
        JSONObject card = new JSONObject(bob.receive(215).getString("body"));
        assertEquals("ar2", card.getString("articleId"));
        assertEquals("Lentil soup in 20 minutes", card.getString("title"));
        waitFor("the share counted", () -> Backend.call(() -> StubPeer.ok(bob.post("/api/publicAccount/recommend",
                "page", "0", "limit", "20")).getJSONObject("data").getJSONArray("list").getJSONObject(3).getInt("shareNum") == 1));

        PublicInformationActivity info = Backend.open(PublicInformationActivity.class,
                new Intent().putExtra("accountId", "pa4"));
        viewWithText(root(info), "Tech Weekly");
        Dialog menu = Backend.dialogFrom(() -> click(info, R.id.iv_normal_more));
        Backend.tap(menu.getWindow().getDecorView(), info.getString(R.string.recommed_friend));
        pickChat(info, next(info, RecommendCardActvity.class), "[" + info.getString(R.string.public_account) + "] Tech Weekly");
        JSONObject accountCard = new JSONObject(bob.receive(205).getString("body"));
        assertEquals("pa4", accountCard.getString("accountId"));
        assertEquals("Tech Weekly", accountCard.getString("nickname"));
    }

    /**
     * On the chat picker: taps Bob's chat, confirms, and hands the choice back to the screen that asked. The picker
     * shows the recent chats from the device before the server answers what is shared, and a confirmation tapped
     * before that returns nothing to send: the test confirms once the dialog names the card.
     */
    private void pickChat(Activity caller, RecommendCardActvity picker, String card) {
        View chats = picker.findViewById(R.id.rencent_chat_rv);
        Dialog confirm = waitFor("the picker to name " + card, () -> {
            Backend.tap(chats, "Bob");
            Dialog shown = ShadowDialog.getLatestDialog();
            if (card.equals(((TextView) shown.findViewById(R.id.tv_card_name)).getText().toString())) {
                return shown;
            }
            shown.dismiss();
            return null;
        });
        click(confirm.findViewById(R.id.tv_card_ensure));
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Backend.idle();
    }
}
