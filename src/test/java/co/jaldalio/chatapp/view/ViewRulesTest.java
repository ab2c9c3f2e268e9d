package co.jaldalio.chatapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import co.jaldalio.chatapp.R;
import co.jaldalio.chatapp.activity.SettingFountSizeActivity;
import co.jaldalio.chatapp.activity.WalletForgetPwdActivity;
import co.jaldalio.chatapp.activity.WalletPwdActivity;
import co.jaldalio.chatapp.utils.SharedPrefsHelper;

/** The custom views' rules as the wallet, font size and authenticator screens use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewRulesTest {

    private HttpServer server;
    /** "path body" of each wallet settings request the app sent. */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                body = URLDecoder.decode(bytes.toString(StandardCharsets.UTF_8.name()), StandardCharsets.UTF_8.name());
            }
            // Only the wallet settings calls count: timers of earlier test classes in this JVM may reach this server too.
            if (exchange.getRequestURI().getPath().startsWith("/api/v1/setting/")) {
                requests.add(exchange.getRequestURI().getPath() + " " + body);
            }
            byte[] reply = "{\"code\":200,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty("chatapp.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("chatapp.server");
        server.stop(0);
    }

    /** Waits (bounded) for the app's background request and its answer on the main thread. */
    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the screen did not close", activity.isFinishing());
    }

    /** A submit shows the loading dialog at once, before its request goes out. */
    private void assertNotSubmitted() {
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading != null && loading.isShowing());
        assertTrue(requests.isEmpty());
    }

    private static void type(TextView field, String keys) {
        for (char key : keys.toCharArray()) {
            field.getEditableText().append(String.valueOf(key));
        }
    }

    /** WalletPwdActivity's box input: the listener submits only once all six boxes are filled. */
    @Test
    public void passwordBoxesSubmitOnlyWhenFull() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletPwdActivity.class)
                .putExtra("type", "verify");
        WalletPwdActivity activity = Robolectric.buildActivity(WalletPwdActivity.class, intent).setup().get();
        MNPasswordEditText boxes = activity.findViewById(R.id.et_wallet_pwd);

        type(boxes, "12345");
        assertNotSubmitted();

        type(boxes, "67");
        assertEquals("123456", boxes.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntilFinishing(activity);
        assertEquals(1, requests.size());
        assertEquals("/api/v1/setting/verifyPasswordLock passwordLock=123456", requests.get(0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("123456", shadowOf(activity).getResultIntent().getStringExtra("pwd"));
    }

    /** WalletForgetPwdActivity's code boxes: the sixth digit sends the code, whose check closes the screen. */
    @Test
    public void codeBoxesSendTheCodeWhenTheLastBoxIsFilled() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalletForgetPwdActivity.class)
                .putExtra("type", "setWalletPasswordLock");
        WalletForgetPwdActivity activity = Robolectric.buildActivity(WalletForgetPwdActivity.class, intent).setup().get();
        VerificationCodeEditText boxes = activity.findViewById(R.id.et_verification_code);

        type(boxes, "04821");
        assertNotSubmitted();

        type(boxes, "79");
        assertEquals("048217", boxes.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntilFinishing(activity);
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/api/v1/setting/verifyCode "));
        assertTrue(requests.get(0), requests.get(0).contains("authCode=048217"));
        assertTrue(requests.get(0), requests.get(0).contains("type=setWalletPasswordLock"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("048217", shadowOf(activity).getResultIntent().getStringExtra("authCode"));
    }

    private static SettingFountSizeActivity openFontSize(int storedGrade) {
        SharedPrefsHelper.putValue("fontSizeGrade", storedGrade);
        SettingFountSizeActivity activity = Robolectric.buildActivity(SettingFountSizeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void release(View slider, float x) {
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            slider.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static float previewSp(Activity activity) {
        TextView preview = activity.findViewById(R.id.tv_content_right);
        return preview.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity;
    }

    /** SettingFountSizeActivity: the slider's six steps from 14 to 23 sp; a release snaps to the nearest step; complete stores it. */
    @Test
    public void fontSliderSnapsToItsSixSteps() {
        SettingFountSizeActivity activity = openFontSize(3);
        View slider = activity.findViewById(R.id.v_font_resize);
        int width = slider.getWidth();
        assertTrue(width > 100);
        assertEquals(19f, previewSp(activity), 0.01f);

        release(slider, 0);
        assertEquals(14f, previewSp(activity), 0.01f);
        release(slider, width + 50);
        assertEquals(23f, previewSp(activity), 0.01f);
        // 1.7 steps from the start: forward to step 2.
        release(slider, width * 0.36f);
        activity.findViewById(R.id.tv_complete).performClick();
        assertEquals(2, (int) SharedPrefsHelper.getValue("fontSizeGrade", -1));
        assertTrue(activity.isFinishing());

        // 1.3 steps from the start: back to step 1.
        activity = openFontSize(2);
        assertEquals(17f, previewSp(activity), 0.01f);
        release(activity.findViewById(R.id.v_font_resize), width * 0.28f);
        activity.findViewById(R.id.tv_complete).performClick();
        assertEquals(1, (int) SharedPrefsHelper.getValue("fontSizeGrade", -1));
    }

    /** One finger: down at fromX, moved to toX, lifted; then the next frames are drawn. */
    private static void drag(View row, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float[] xs = {fromX, toX, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 16L, actions[i], xs[i], y, 0);
            row.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View screen = row.getRootView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** One quick tap at x, then 100 ms of frames, less than a row's 250 ms slide. */
    private static void tap(View row, float x) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, row.getHeight() / 2f, 0);
            row.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View screen = row.getRootView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The authenticator's rows (item_secret_key): swiping left opens the delete button, one row open at a time. */
    @Test
    public void swipeMenuOpensAndClosesAsTheKeyListUsesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        EasySwipeMenuLayout first = (EasySwipeMenuLayout) LayoutInflater.from(activity).inflate(R.layout.item_secret_key, list, false);
        EasySwipeMenuLayout second = (EasySwipeMenuLayout) LayoutInflater.from(activity).inflate(R.layout.item_secret_key, list, false);
        list.addView(first);
        list.addView(second);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        int[] contentClicks = {0};
        first.findViewById(R.id.rl_item).setOnClickListener(v -> contentClicks[0]++);
        int menu = first.findViewById(R.id.tv_delete).getWidth();
        float right = first.getWidth() - 20;
        float middle = first.getWidth() / 2f;
        int shortPull = ViewConfiguration.get(activity).getScaledTouchSlop() + 4;
        assertTrue(menu > 0);

        // A short pull springs back; a long one leaves the delete button showing.
        drag(first, right, right - shortPull);
        assertEquals(0, first.getScrollX());
        assertNull(EasySwipeMenuLayout.getViewCache());
        drag(first, right, right - menu * 1.5f);
        assertEquals(menu, first.getScrollX());
        assertSame(first, EasySwipeMenuLayout.getViewCache());

        // A tap on an open row's content closes it and clicks nothing; on a closed row it clicks.
        drag(first, middle, middle);
        assertEquals(0, first.getScrollX());
        assertNull(EasySwipeMenuLayout.getViewCache());
        assertEquals(0, contentClicks[0]);
        drag(first, middle, middle);
        assertEquals(1, contentClicks[0]);
        // A second tap while the row still slides shut leaves it closed, not stuck part-way.
        drag(first, right, right - menu * 1.5f);
        tap(first, middle);
        drag(first, middle, middle);
        assertEquals(0, first.getScrollX());

        // Touching another row closes the open one; the layout allows no right menu.
        drag(first, right, right - menu * 1.5f);
        drag(second, 20, 20 + menu * 1.5f);
        assertEquals(0, first.getScrollX());
        assertEquals(0, second.getScrollX());
        assertNull(EasySwipeMenuLayout.getViewCache());

        // Selection mode (SecretKeyAdapter): left swipe turned off closes the row and keeps it closed.
        drag(first, right, right - menu * 1.5f);
        first.setCanLeftSwipe(false);
        assertEquals(0, first.getScrollX());
        assertNull(EasySwipeMenuLayout.getViewCache());
        drag(first, right, right - menu * 1.5f);
        assertEquals(0, first.getScrollX());
        first.setCanLeftSwipe(true);
        drag(first, right, right - menu * 1.5f);
        assertEquals(menu, first.getScrollX());
        first.resetStatus();
    }
}
