/*
 * Sends RxHelp requests through the app's RetrofitHelper service to a LocalServer whose behaviour
 * mode selects. In "drop" mode it closes without answering, in "slow" mode it waits 3 s and then
 * sends the text "slow", and in any other mode it sends mode's own text. ask checks that each
 * request gives exactly one ServerResponseBean, delivered on the main thread, tagged with the api
 * name and carrying readable ret and message. The tests then check that error is null for any
 * parsed envelope, whatever its ret, and non-empty for a dropped connection, non-JSON text, a
 * timeout or a refused connection. They also check that a cancelled request gives no reply.
 */
package com.zenmerix.corelib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.zenmerix.bike.network.ApiService;
import com.zenmerix.bike.network.RetrofitHelper;
import com.zenmerix.corelib.model.ServerResponseBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class RxHelpTest {
    private static final String VCODE = "index.php?r=user/vcode-yx";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ServerResponseBean> replies = new ArrayList<>();
    /**
     * Counted down only after a reply has been fully written; "drop" mode and an interrupted
     * "slow" mode never reach it.
     */
    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile String mode;
    private volatile String received;
    private LocalServer server;
    /**
     * Combined with &= on every reply, so a single reply off the main thread leaves it false for
     * the rest of the test.
     */
    private boolean isOnMainThread = true;

    private void handle(HttpExchange exchange) throws IOException {
        // The URI followed by the body text, which the first test expects to be
        // "/index.php?r=user/vcode-yx mobile=13800138000".
        received = exchange.getRequestURI() + " " + new String(readAll(exchange), StandardCharsets.UTF_8);
        if ("drop".equals(mode)) {
            // Closing without sendResponseHeaders leaves the client with a connection that gives
            // no response.
            exchange.close();
            return;
        }
        if ("slow".equals(mode)) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Any other mode, including "slow" once its 3 s have passed, is sent back as the reply's
        // text.
        byte[] body = mode.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        answered.countDown();
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private RxHelp.IResponse caller() {
        return new RxHelp.IResponse() {
            @Override
            public void response(ServerResponseBean bean) {
                // Records whether this reply came on the main looper's thread.
                isOnMainThread &= Looper.myLooper() == Looper.getMainLooper();
                replies.add(bean);
            }
        };
    }

    /** One request the way the screens make it: a raw Observable of ApiService, then request(). */
    private ServerResponseBean ask(String reply, ApiService service) throws Exception {
        mode = reply;
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "13800138000");
        // A raw Observable, so it is passed to RxHelp untyped, the same way the screens do it.
        Observable observable = service.getVcode(params);
        new RxHelp(observable, VCODE, caller()).request();
        LocalServer.awaitOnMainLooper(() -> !replies.isEmpty());
        assertEquals(1, replies.size());
        assertTrue(isOnMainThread);
        // Removing the reply empties the list, so the next ask waits for its own reply.
        ServerResponseBean bean = replies.remove(0);
        assertEquals(VCODE, bean.apiName);
        // every receiver may read ret and message (BaseActivity logs both)
        bean.results.get("ret").getAsString();
        bean.results.get("message").getAsString();
        return bean;
    }

    private ApiService service() throws IOException {
        server = new LocalServer(this::handle);
        return RetrofitHelper.getService(context, server.url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void envelopeReachesTheCallerParsedWhateverItsRet() throws Exception {
        ApiService service = service();
        ServerResponseBean ok = ask("{\"ret\":\"200\",\"message\":\"sent\",\"body\":{\"n\":3}}", service);
        assertEquals("/" + VCODE + " mobile=13800138000", received);
        assertNull(ok.error);
        assertEquals(200, ok.results.get("ret").getAsInt());
        assertEquals(3, ok.results.getAsJsonObject("body").get("n").getAsInt());

        // a refusal is an answer: no error, so the screen shows the server's message
        ServerResponseBean refused = ask("{\"ret\":\"00001\",\"message\":\"token expired\",\"body\":{}}", service);
        assertNull(refused.error);
        assertEquals("00001", refused.results.get("ret").getAsString());
        assertEquals("token expired", refused.results.get("message").getAsString());
    }

    @Test
    public void failuresReachTheCallerAsErrorTexts() throws Exception {
        ApiService service = service();
        // "drop" gives a broken connection and "not json" gives an unparsable body; both must
        // produce an error text.
        assertFalse(ask("drop", service).error.isEmpty());
        assertFalse(ask("not json", service).error.isEmpty());

        // Built on the app's OkHttp client but with a 1 s read timeout, so the 3 s "slow" reply
        // times out.
        Retrofit impatient = new Retrofit.Builder().baseUrl(server.url)
                .client(OkHttpUtils.getOkHttpClient(context).newBuilder().readTimeout(1, TimeUnit.SECONDS).build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        String timeout = ask("slow", impatient.create(ApiService.class)).error;
        assertTrue(timeout, timeout.contains("timeout") || timeout.contains("timed out"));

        // After the stop, the port refuses connections; the @After stop then runs on a stopped
        // server.
        server.stop();
        String refused = ask("{}", service).error;
        assertTrue(refused, refused.contains("connect"));
    }

    @Test
    public void cancelledRequestIsNotAnswered() throws Exception {
        // mode is set before service() starts the server, so the handler never reads a null mode.
        mode = "{\"ret\":\"200\",\"message\":\"\",\"body\":{}}";
        RxHelp rxHelp = new RxHelp(service().getVcode(new HashMap<String, String>()), VCODE, caller());
        rxHelp.request();
        // Waits until the server has written its reply, then gives the client 300 ms to receive
        // it. The main looper has not been idled since request(), so the cancel comes before the
        // idle that would deliver any posted answer.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        Thread.sleep(300);
        rxHelp.cancelRequest();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replies.isEmpty());
    }
}
