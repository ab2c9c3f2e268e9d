/*
 * Runs the app's short-video discover tab under Robolectric: before each test Ann is signed in and
 * the tab is opened, while Bob is a second account that only makes REST calls. Each test waits for
 * the first video page that shows a title and acts on it through the numbered children of its
 * action column. It then reads the same video back from the hot feed as Bob, matched by title, so
 * each check sees what Ann's taps left on the server rather than what her screen claims.
 */
package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.texts;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.jaldalio.chatapp.activity.MainActivity;
import co.jaldalio.chatapp.activity.UserFollowActivity;
import co.jaldalio.chatapp.view.ControllerView;

/**
 * Short videos against the stub server: Ann watches the server's own videos in the discover tab,
 * likes, bookmarks, comments and follows their makers; Bob (REST) sees what her actions left on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoJobsTest {

    /**
     * The backend is started once for the whole class; each test gets fresh accounts from setUp
     * instead.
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
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.installProviders();
        ann = new StubPeer(Backend.server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(Backend.server(), Backend.newPhone(), "Bob");
        // Signing in returns the main screen, and the rl_moment click opens the tab whose feed
        // page() waits on.
        main = Backend.signIn(ann);
        click(main, R.id.rl_moment);
    }

    @After
    public void signOut() {
        // Both the app session and Bob's peer connection are closed after every test, so the next
        // test's new accounts start clean.
        Backend.signOut();
        bob.disconnect();
    }

    /** The first video page of the hot feed, once it shows a video. */
    private ControllerView page() {
        // waitFor keeps calling the finder until it returns non-null, so this blocks until the
        // feed has loaded a page with a title.
        return waitFor("a video in the feed", () -> find(main.getWindow().getDecorView()));
    }

    /** What the page shows: the maker's "@name" and the title. */
    private static TextView info(ControllerView c, int i) {
        return (TextView) ((ViewGroup) c.getChildAt(1)).getChildAt(i);
    }

    private static ControllerView find(View v) {
        // Depth-first, the first visible ControllerView wins; pages with an empty title are
        // skipped so that waitFor retries until one has loaded.
        if (v instanceof ControllerView && v.isShown() && info((ControllerView) v, 1).getText().length() > 0) {
            return (ControllerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ControllerView c = find(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The action column's entries: 0 avatar + follow, 1 like, 2 comment, 3 bookmark, 4 share. */
    private static ViewGroup action(ControllerView c, int i) {
        return (ViewGroup) ((ViewGroup) c.getChildAt(0)).getChildAt(i);
    }

    private static String count(ControllerView c, int i) {
        // Child 1 of an action entry is its counter text; for the like entry child 0 is what takes
        // the tap.
        return ((TextView) action(c, i).getChildAt(1)).getText().toString();
    }

    private JSONObject hotAs(StubPeer who, String title) throws Exception {
        // Only the first entry with an equal title is returned, and a missing title fails at once
        // with an AssertionError instead of waiting.
        org.json.JSONArray list = StubPeer.ok(who.post("/api/v1/short-videos/hot")).getJSONObject("data").getJSONArray("result");
        for (int i = 0; i < list.length(); i++) {
            if (title.equals(list.getJSONObject(i).getString("title"))) {
                return list.getJSONObject(i);
            }
        }
        throw new AssertionError(title + " not in the hot feed");
    }

    @Test
    public void watchLikeAndBookmarkAVideo() throws Exception {
        ControllerView c = page();
        String title = info(c, 1).getText().toString();
        // The maker must be one of the three accounts that own the server's seeded videos.
        assertTrue(info(c, 0).getText().toString().matches("@(Mila|Tomas|Inge)"));

        click(action(c, 1).getChildAt(0));
        waitFor("the like count", () -> "1".equals(count(c, 1)));
        click(action(c, 3));
        waitFor("the bookmark count", () -> "1".equals(count(c, 3)));
        // Bob's read shows Ann's like and bookmark in the totals, while isLiked stays false
        // because it describes the requesting user.
        JSONObject seen = hotAs(bob, title);
        assertEquals(1, seen.getInt("totalLikes"));
        assertEquals(1, seen.getInt("totalBookmark"));
        assertFalse("likes are per user", seen.getBoolean("isLiked"));

        // A second tap on like takes it back: the like total returns to 0 and the bookmark total
        // stays 1.
        click(action(c, 1).getChildAt(0));
        waitFor("the like taken back", () -> "0".equals(count(c, 1)));
        assertEquals(0, hotAs(bob, title).getInt("totalLikes"));
        assertEquals(1, hotAs(bob, title).getInt("totalBookmark"));

        // Entry 4 opens the share sheet; Report leads to a second sheet where Spam sends the
        // report and shows the toast.
        click(action(c, 4));
        Backend.tap(sheet("Report"), "Report");
        Backend.tap(sheet("Spam"), "Spam");
        waitFor("the report sent", () -> "Report sent".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The latest dialog's window once it shows this text. */
    private static View sheet(String text) {
        return waitFor("a sheet with " + text, () -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog whose views contain the text counts, and its decor view is
            // returned so tap can search within it.
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text) ? d.getWindow().getDecorView() : null;
        });
    }

    @Test
    public void commentOnAVideo() throws Exception {
        ControllerView c = page();
        String title = info(c, 1).getText().toString();
        click(action(c, 2));
        // The comment sheet is recognised by its et_input field, so any earlier dialog without
        // that field is ignored.
        View root = waitFor("the comment sheet", () -> ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.et_input) == null ? null
                : ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ((EditText) root.findViewById(R.id.et_input)).setText("Nice pace!");
        click(root.findViewById(R.id.iv_send));
        viewWithText(root, "Nice pace!");
        TextView heading = root.findViewById(R.id.tv_title);
        // After sending, the sheet's heading must show the count 1, the comment must be shown with
        // Ann as author, and the server must count one comment.
        waitFor("the comment count", () -> heading.getText().toString().contains("1"));
        viewWithText(root, "Ann");
        assertEquals(1, hotAs(bob, title).getInt("totalComments"));

        RecyclerView list = root.findViewById(R.id.comment_rv);
        // The new comment is the list's first row; liking it must set that row's like count to 1.
        click(list.getChildAt(0).findViewById(R.id.rl_comment_like));
        waitFor("the comment's like", () -> "1".equals(((TextView) list.getChildAt(0)
                .findViewById(R.id.tv_comment_like_count)).getText().toString()));
    }

    @Test
    public void followAVideosMaker() throws Exception {
        ControllerView c = page();
        // substring(1) drops the leading "@" so the name can be found as plain text on the follow
        // list.
        String maker = info(c, 0).getText().toString().substring(1);
        String title = info(c, 1).getText().toString();
        // Child 1 of the avatar entry is the follow button; the maker's followerCount on the
        // server is polled until it reaches 1.
        click(action(c, 0).getChildAt(1));
        waitFor("the maker's new follower", () -> Backend.call(() -> hotAs(bob, title)
                .getJSONObject("publisher").getInt("followerCount") == 1));
        Activity follow = Backend.open(UserFollowActivity.class, new android.content.Intent().putExtra("userId", ann.userId));
        View row = viewWithText(follow.getWindow().getDecorView(), maker);
        // The matched view is the name text itself; walking up the parents reaches the row that
        // also holds the follow-status button.
        while (row.findViewById(R.id.tv_follow_status) == null) {
            row = (View) row.getParent();
        }
        // Tapping the follow status on Ann's follow list unfollows, and the server count is polled
        // back to 0.
        click(row.findViewById(R.id.tv_follow_status));
        waitFor("the maker's follower gone", () -> Backend.call(() -> hotAs(bob, title)
                .getJSONObject("publisher").getInt("followerCount") == 0));
    }
}
