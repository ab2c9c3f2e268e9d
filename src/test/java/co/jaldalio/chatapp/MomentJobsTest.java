/*
 * Drives the moments screens of the app under Robolectric while peers act through REST on the
 * shared stub server. Each test gets new peers Ann and Bob, made friends in setUp. Ann is reached
 * only through screens opened from Backend.signIn. Bob acts through post and moment, and notice
 * reads his socket for what Ann's taps cause. openFeed and openCard walk from the main screen to
 * the feed and then to a moment's detail. row climbs from a text to its list item, so taps land on
 * that card's own views.
 */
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

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import co.jaldalio.chatapp.activity.DiscoverDetailActivity;
import co.jaldalio.chatapp.activity.DiscoverNotifyActivity;
import co.jaldalio.chatapp.activity.EditDiscoverActivity;
import co.jaldalio.chatapp.activity.FriendCircleActivity;
import co.jaldalio.chatapp.activity.FriendsInformationActivity;
import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.fragment.PersonalFragment;
import co.jaldalio.chatapp.greendao.MomentNotifyDao;

/**
 * Moments against the stub server: Ann uses the app's screens, her friend Bob and the stranger Carl
 * post, like and comment through REST; Bob's socket receives the notices Ann's actions cause.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentJobsTest {

    /**
     * One stub server serves the whole class; each test registers new peers on it with phones from
     * Backend.newPhone.
     */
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
        // Only Ann and Bob are friends; Carl, made inside a test, stays a stranger, which is what
        // keeps his moment off Ann's feed.
        bob.befriend(ann);
    }

    @After
    public void signOut() {
        // Bob's socket is opened only by tests that call bob.connect, but disconnect runs after
        // every test either way.
        Backend.signOut();
        bob.disconnect();
    }

    /** Posts a moment with one (already stored) image through REST; its id. */
    private static String post(StubPeer who, String text) throws Exception {
        // The url[] field carries one picture path built from the poster's user id, so the moment
        // is not text-only; the momentId is read from the data object of the answer.
        return StubPeer.ok(who.post("/api/v1/moment/publish", "openType", "0", "content", text,
                "url[]", "moments/" + who.userId + ".jpg")).getJSONObject("data").getString("momentId");
    }

    /** Ann signed in on the main screen, then "My posts" on the Me tab: the moments feed. */
    private FriendCircleActivity openFeed() {
        MainActivity main = Backend.signIn(ann);
        // Of the main screen's fragments only PersonalFragment holds the My posts entry; the loop
        // taps it there and passes over the rest, and next returns the FriendCircleActivity that
        // tap started from main.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonalFragment) {
                click(fragment.getView().findViewById(R.id.tvMyDiscover));
            }
        }
        return next(main, FriendCircleActivity.class);
    }

    /** Taps the picture of the feed card that shows this text; the detail screen it opens. */
    private static DiscoverDetailActivity openCard(FriendCircleActivity feed, String text) {
        // viewWithText finds the card's text anywhere in the feed, row lifts it to its list item,
        // and the tap goes to that item's media area, which opens the detail screen.
        click(row(viewWithText(feed.findViewById(R.id.fl_content), text)).findViewById(R.id.rl_discover_media));
        return next(feed, DiscoverDetailActivity.class);
    }

    /**
     * Climbs from a view inside a list item to the item itself, the child whose parent is the
     * RecyclerView; the view must lie inside a RecyclerView, as the climb has no other stop.
     */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The next system notice of this type that reached Bob's socket (body decrypted). */
    private JSONObject notice(String type) throws Exception {
        // Reads Bob's socket messages of type 207 one by one and drops those whose body type
        // differs, so a notice skipped here is gone for the next call; the loop ends only on a
        // match and has no limit of its own.
        while (true) {
            JSONObject body = new JSONObject(bob.receive(207).getString("body"));
            if (type.equals(body.optString("type"))) {
                return body;
            }
        }
    }

    private JSONObject moment(StubPeer who, String momentId) throws Exception {
        // Returns the raw answer rather than going through StubPeer.ok, so a caller can test its
        // code, as the delete check does when it waits for 500.
        return who.post("/api/v1/moment/momentInfo", "momentId", momentId);
    }

    // Feed and own moment: the feed shows Ann's and her friend's moments, not a stranger's; Ann deletes her own.
    @Test
    public void feedShowsFriendsMomentsAndOwnMomentCanBeDeleted() throws Exception {
        StubPeer carl = new StubPeer(Backend.server(), Backend.newPhone(), "Carl");
        post(bob, "Sunny beach");
        post(carl, "Carl's secret");
        // Ann's moment id is kept so its deletion can be checked on the server, as Bob.
        String mine = post(ann, "Ann's garden");

        FriendCircleActivity feed = openFeed();
        View list = feed.findViewById(R.id.fl_content);
        viewWithText(list, "Sunny beach");
        viewWithText(list, "Ann's garden");
        // The two viewWithText calls find the friend's and Ann's cards; Carl's text must be absent
        // from every text the list shows.
        assertFalse(texts(list).contains("Carl's secret"));

        DiscoverDetailActivity detail = openCard(feed, "Ann's garden");
        // dialogFrom runs the tap on the delete icon and hands back the confirmation dialog it
        // opens; nothing is deleted until tv_ensure is tapped.
        Dialog confirm = Backend.dialogFrom(() -> click(detail, R.id.iv_discover_delete));
        click(confirm.findViewById(R.id.tv_ensure));
        // Bob asks for the moment until the server answers 500, which is how the deleted moment
        // shows; the screen closing and the card leaving the feed are waited for separately, as
        // each may lag the server.
        waitFor("the moment deleted", () -> Backend.call(() -> moment(bob, mine).getInt("code") == 500));
        waitFor("the detail screen closed", detail::isFinishing);
        waitFor("the card gone from the feed", () -> !texts(list).contains("Ann's garden"));
        assertTrue(texts(list).contains("Sunny beach"));
    }

    // On Bob's moment Ann likes, comments, replies to Bob's comment and deletes her comment; Bob hears of each.
    @Test
    public void likeCommentReplyAndDeleteCommentOnFriendsMoment() throws Exception {
        String id = post(bob, "Sunny beach");
        // Bob's own comment comes first so there is a comment for Ann to reply to; he connects
        // before Ann acts, so her notices reach his socket.
        StubPeer.ok(bob.post("/api/v1/comment/comment", "momentId", id, "type", "1", "content", "Who is coming?"));
        bob.connect();
        DiscoverDetailActivity detail = openCard(openFeed(), "Sunny beach");
        View comments = detail.findViewById(R.id.ll_discover_detail);

        click(detail, R.id.iv_discover_like);
        assertEquals(ann.userId, notice("MomentLikeNotify").getString("fromUserId"));
        // The like count label must read 1 after Ann's single like.
        viewWithText(detail.findViewById(R.id.tv_discover_like_count), "1");

        EditText input = detail.findViewById(R.id.ed_discover_input);
        input.setText("Lovely!");
        click(detail, R.id.iv_send);
        // The comment notice carries the commentId that the delete notice later has to match.
        JSONObject comment = notice("MomentCommentNotify");
        assertEquals("Lovely!", comment.getString("content"));
        viewWithText(comments, "Lovely!");

        // Tapping Bob's comment makes the next send a reply to him, so the notice is a reply
        // notice addressed to Bob's user id.
        click(viewWithText(comments, "Who is coming?"));
        input.setText("Me!");
        click(detail, R.id.iv_send);
        JSONObject reply = notice("MomentCommentReplyNotify");
        assertEquals("Me!", reply.getString("content"));
        assertEquals(bob.userId, reply.getString("toUserId"));

        // A long press on Ann's comment row opens a popup window; after Backend.idle lets it show,
        // the Delete entry is tapped inside the latest popup's content.
        row(viewWithText(comments, "Lovely!")).performLongClick();
        Backend.idle();
        Backend.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                detail.getString(R.string.delete));
        assertEquals(comment.getString("commentId"), notice("MomentDelCommentNotify").getString("commentId"));
        waitFor("the comment gone", () -> !texts(comments).contains("Lovely!"));
        // Two comments remain on the server, Bob's question and Ann's reply, and the like count is
        // still 1.
        JSONArray left = moment(bob, id).getJSONObject("data").getJSONArray("comment");
        assertEquals(2, left.length());
        assertEquals(1, moment(bob, id).getJSONObject("data").getInt("likeNum"));

        // Starting a reply and closing the input with a tap outside the comments leaves a plain comment.
        click(viewWithText(comments, "Who is coming?"));
        View scroll = detail.findViewById(R.id.scrollview);
        // An ACTION_UP passed straight to the scroll view's touch listener stands for a tap
        // outside the comments; it must clear the pending reply so the next send goes out as a
        // plain comment.
        shadowOf(scroll).getOnTouchListener().onTouch(scroll, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        input.setText("See you all");
        click(detail, R.id.iv_send);
        // The wait returns null until the comment array has three items, then the third, which is
        // the new comment.
        JSONObject plain = waitFor("the third comment", () -> Backend.call(() -> {
            JSONArray all = moment(bob, id).getJSONObject("data").getJSONArray("comment");
            return all.length() == 3 ? all.getJSONObject(2) : null;
        }));
        assertEquals("See you all", plain.getString("content"));
        assertEquals(1, plain.getInt("type"));
        // Type 1 and no toUserId together mark a plain comment, as against a reply.
        assertFalse(plain.has("toUserId"));
    }

    // A friend's profile shows his moments on its Moments tab, page by page (20 a page) as the list scrolls.
    @Test
    public void friendsProfileShowsHisMomentsPageByPage() throws Exception {
        // 21 moments fill one page of 20 and spill one onto a second page; the test expects Hike
        // 21 on the first page and Hike 1 only once the second page has loaded.
        for (int i = 1; i <= 21; i++) {
            post(bob, "Hike " + i);
        }
        post(ann, "Ann's garden");
        Backend.signIn(ann);
        FriendsInformationActivity profile = Backend.open(FriendsInformationActivity.class,
                new Intent().putExtra("friendId", bob.userId));
        View root = profile.getWindow().getDecorView();
        viewWithText(root, profile.getString(R.string.dongtai));
        viewWithText(root, "Hike 21");
        RecyclerView list = profile.findViewById(R.id.friend_discover_rv);
        waitFor("the second page", () -> {
            // Each try scrolls to the current last item, so the list reaches its end and can load
            // more, then idles so the new rows can bind.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Backend.idle();
            return texts(list).contains("Hike 1");
        });
        // Ann's own moment must not appear on Bob's profile list.
        assertFalse(texts(list).contains("Ann's garden"));
    }

    // Bob's like, comment and reply reach Ann's app as notices, listed on the notices screen; his deleting the
    // comment takes its notice away; a notice opens its moment, or says the moment is gone.
    @Test
    public void likesCommentsAndRepliesShowAsNotices() throws Exception {
        String id = post(ann, "Ann's garden");
        String bobs = post(bob, "Sunny beach");
        // Ann's comment on Bob's moment gives Bob something of hers to reply to; his reply below
        // uses type 2 with her toUserId.
        StubPeer.ok(ann.post("/api/v1/comment/comment", "momentId", bobs, "type", "1", "content", "Count me in"));
        FriendCircleActivity feed = openFeed();
        // The feed is opened before Bob acts, so his notices arrive while it is showing and can
        // light the notice dot.
        StubPeer.ok(bob.post("/api/v1/like/like", "momentId", id));
        String commentId = StubPeer.ok(bob.post("/api/v1/comment/comment", "momentId", id, "type", "1",
                "content", "Nice garden")).getJSONObject("data").getString("commentId");
        StubPeer.ok(bob.post("/api/v1/comment/comment", "momentId", bobs, "type", "2", "toUserId", ann.userId,
                "content", "See you there"));
        waitFor("the notice dot", () -> feed.findViewById(R.id.view_tip_moment).getVisibility() == View.VISIBLE);

        click(feed, R.id.rl_discover_notify);
        DiscoverNotifyActivity notices = next(feed, DiscoverNotifyActivity.class);
        View list = notices.findViewById(R.id.discover_notify_rv);
        viewWithText(list, "Nice garden");
        viewWithText(list, "Reply to Ann: See you there");
        // The like, the comment and the reply each make one row with Bob's name, hence three.
        assertEquals(3, texts(list).stream().filter("Bob"::equals).count());

        // Bob deletes his comment and then his own moment: the first must take its notice away,
        // the second leaves the reply notice pointing at a moment that no longer exists.
        StubPeer.ok(bob.post("/api/v1/comment/delete", "momentId", id, "commentId", commentId));
        StubPeer.ok(bob.post("/api/v1/moment/delete", "momentId", bobs));
        // The wait looks in Ann's local MomentNotify table, not on the screen, for rows with the
        // deleted comment's id.
        waitFor("the comment's notice removed", () -> MyApplication.getInstance().getDaoSession().getMomentNotifyDao()
                .queryBuilder().where(MomentNotifyDao.Properties.CommentId.eq(commentId)).count() == 0);
        click(notices, R.id.iv_normal_back);
        // The notices screen is opened afresh: two Bob rows remain, the like and the reply.
        DiscoverNotifyActivity again = Backend.open(DiscoverNotifyActivity.class);
        View rows = again.findViewById(R.id.discover_notify_rv);
        viewWithText(rows, "Reply to Ann: See you there");
        assertEquals(2, texts(rows).stream().filter("Bob"::equals).count());
        assertFalse(texts(rows).contains("Nice garden"));

        // The reply's moment was deleted, so tapping its notice must bring a dialog with the
        // moment-deleted tip.
        Dialog gone = Backend.dialogFrom(() -> Backend.tap(rows, "Reply to Ann: See you there"));
        viewWithText(gone.getWindow().getDecorView(), again.getString(R.string.moment_delete_tip));
        gone.dismiss();
        RecyclerView recycler = (RecyclerView) rows;
        // Taps each visible row that has Bob's name but not the reply text; after the deletions
        // that is only the like on Ann's moment, which opens her detail screen.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            List<String> shown = texts(recycler.getChildAt(i));
            if (shown.contains("Bob") && !shown.contains("Reply to Ann: See you there")) {
                click(recycler.getChildAt(i));
            }
        }
        DiscoverDetailActivity detail = next(again, DiscoverDetailActivity.class);
        viewWithText(detail.getWindow().getDecorView(), "Ann's garden");
    }

    // A moment needs a picture or a video: text alone is refused on the screen and nothing is published.
    @Test
    public void textOnlyMomentIsRefused() throws Exception {
        FriendCircleActivity feed = openFeed();
        click(feed, R.id.iv_normal_more);
        EditDiscoverActivity edit = next(feed, EditDiscoverActivity.class);
        ((EditText) edit.findViewById(R.id.et_discover)).setText("Just words");
        click(edit, R.id.btn_right);
        // The toast asking for a photo is the only sign of the refusal on screen, and the editor
        // must stay open.
        assertEquals(edit.getString(R.string.add_discover_photo), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // Bob asks the server for Ann's moments, page 0 with a limit of 20, to confirm nothing was
        // published.
        JSONObject mine = StubPeer.ok(bob.post("/api/v1/moment/userMoment", "userId", ann.userId, "page", "0", "limit", "20"));
        assertEquals(0, mine.getJSONObject("data").getJSONArray("list").length());
    }
}
