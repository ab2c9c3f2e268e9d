/*
 * Checks the app's network path against a StubServer on the loopback interface, one server per
 * test. The server's base URL goes into the chatapp.server system property before any call.
 * requestServerDoMainName runs first, so APIService.getUrl holds the hosts the server handed back.
 * Calls then report to an Observer that records the value or error and the thread it ran on; await
 * idles the main looper until that record appears.
 */
package co.jaldalio.chatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import co.jaldalio.chatapp.model.PublicKeyModel;
import co.jaldalio.chatapp.net.APIService;
import co.jaldalio.chatapp.net.HttpResponseException;
import co.jaldalio.chatapp.presenter.SplashPresenter;
import rx.Observer;
import stubserver.StubServer;

/** A call goes APIService -> NetAPIService -> NetworkManager to the loopback server and back on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        Host.installProviders();
        server = StubServer.start();
        // The property is set before the splash presenter runs, since its first request goes to
        // this address.
        System.setProperty("chatapp.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void callsGoToTheHostsThatInitDomainAnsweredAndComeBackOnTheMainLooper() {
        // The start asks the first address for the hosts and stores them; getUrl(n) hands them back.
        new SplashPresenter().requestServerDoMainName();
        // Waits until getUrl(3) holds the server's socket URL, then checks the other stored hosts
        // against the base URL.
        await(() -> server.socketUrl().equals(APIService.getUrl(3)));
        assertEquals(server.baseUrl(), APIService.getUrl(1));
        assertEquals(server.baseUrl() + "/weblogin", APIService.getUrl(9));
        assertEquals(server.baseUrl() + "/meeting", APIService.meetingInviteUrl);

        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        APIService.getPublicKey(observer(result, thread), "0");
        await(() -> result.get() != null);
        // Comparing with the main looper's thread checks that the answer was delivered there
        // rather than on the thread doing the I/O.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        assertEquals(StubServer.PUBLIC_PEM, ((PublicKeyModel) result.get()).data.pubKey);

        // A path the server does not serve (the badge count) comes back as the HTTP error, also on the main looper.
        result.set(null);
        APIService.fixCornerMark(observer(result, thread), 0);
        await(() -> result.get() != null);
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        assertTrue(String.valueOf(result.get()), result.get() instanceof HttpResponseException);
        assertEquals(404, ((HttpResponseException) result.get()).getCode());
    }

    /**
     * onNext and onError both record the thread before the result, so when await sees a result the
     * thread is already set; onCompleted records nothing.
     */
    private static <T> Observer<T> observer(AtomicReference<Object> result, AtomicReference<Thread> thread) {
        return new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                thread.set(Thread.currentThread());
                result.set(e);
            }

            @Override
            public void onNext(T t) {
                thread.set(Thread.currentThread());
                result.set(t);
            }
        };
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 20 ms, about ten seconds, before
     * fail; the looper is idled first in each round because the observer runs only there.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the server's answer");
    }
}
