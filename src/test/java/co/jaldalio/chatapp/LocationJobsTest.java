package co.jaldalio.chatapp;

import static co.jaldalio.chatapp.Backend.click;
import static co.jaldalio.chatapp.Backend.next;
import static co.jaldalio.chatapp.Backend.server;
import static co.jaldalio.chatapp.Backend.viewWithText;
import static co.jaldalio.chatapp.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import co.jaldalio.chatapp.activity.ChattingMessageActivity;
import co.jaldalio.chatapp.activity.LocationActivity;
import co.jaldalio.chatapp.activity.MarkLocationActivity;

/**
 * A place shared in a chat: Ann picks her position on the location screen and sends it; her friend Bob receives
 * it as another client of the server, then in the app, where he opens it on the map screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationJobsTest {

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
    public void friends() throws Exception {
        Host.installProviders();
        ann = new StubPeer(server(), Backend.newPhone(), "Ann");
        bob = new StubPeer(server(), Backend.newPhone(), "Bob");
        ann.befriend(bob);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void signOut() {
        Backend.signOut();
        bob.disconnect();
    }

    // The plus panel's location entry finds Ann by the phone's GPS fix; she sends the place (msg 204), Bob's client
    // receives its name and coordinates, and Bob in the app taps the bubble to see it on the map screen.
    @Test
    public void shareALocationAndOpenIt() throws Exception {
        bob.connect();
        Backend.signIn(ann);
        ChattingMessageActivity chat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", bob.userId));
        click(chat, R.id.iv_more_chat_input);
        Backend.tap(chat.findViewById(R.id.vp_bottom_choice), chat.getString(R.string.location));
        LocationActivity place = next(chat, LocationActivity.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85837);
        here.setLongitude(2.29448);
        shadowOf((LocationManager) place.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        String title = "48.85837, 2.29448";
        RecyclerView nearby = place.findViewById(R.id.recyclerView);
        waitFor("the places around", () -> laidOut(nearby).getChildCount() > 0);
        viewWithText(nearby, title);
        click(place, R.id.tv_right);
        waitFor("the place chosen", place::isFinishing);
        StorageJobsTest.returnResult(chat, place);

        JSONObject body = new JSONObject(bob.receive(204).getString("body"));
        assertEquals(title, body.getString("title"));
        assertEquals("48.85837", body.getString("lat"));
        assertEquals("2.29448", body.getString("lon"));
        // No Google Play services here: the map never comes up, so no picture of it is taken or stored.
        assertEquals("", body.getString("url"));
        assertEquals(0, server().storedKeys().size());

        Backend.signOut();
        Backend.signIn(bob);
        ChattingMessageActivity bobsChat = Backend.open(ChattingMessageActivity.class, new Intent().putExtra("conId", ann.userId));
        View bubble = waitFor("the place's bubble", () -> bobsChat.findViewById(R.id.rl_map));
        viewWithText(bubble, title);
        click(bubble);
        MarkLocationActivity map = next(bobsChat, MarkLocationActivity.class);
        assertEquals("48.85837", map.getIntent().getStringExtra("lat"));
        assertEquals("2.29448", map.getIntent().getStringExtra("lon"));
        assertFalse(map.getIntent().getBooleanExtra("isMainland", true));
        viewWithText(map.findViewById(R.id.tv_normal), map.getString(R.string.mark_loction));
    }

    /** A list measured and laid out at a phone's size, so that its rows exist. */
    private static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, Math.max(1, view.getMeasuredHeight()));
        return view;
    }
}
