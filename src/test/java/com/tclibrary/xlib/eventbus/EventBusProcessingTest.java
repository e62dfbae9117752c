package com.tclibrary.xlib.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.sun.net.httpserver.HttpServer;
import com.tclibrary.xlib.base.activity.AbsBaseActivity;
import com.tclibrary.xlib.base.activity.ActivityConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.network.subscriber.BaseSubscriber;
import app.network.subscriber.ProgressMessage;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A page registers a processor (a BaseSubscriber, the app's processor base) and itself as listener
 * for one code, bound to its lifecycle. The processor posts the event's form to a local HTTP server
 * off the main thread; the page gets the success and the error on the main thread, and nothing once
 * it is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusProcessingTest {
    private static final int CODE = 424242;

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    static String baseUrl;

    /** Posts the event's map as a form and keeps the reply body; an HTTP error fails the event. */
    static class FormPostSubscriber extends BaseSubscriber {
        @Override
        protected void execute(@NonNull EventData data) throws Exception {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : extractMap(data.getValues()).entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            Request request = new Request.Builder().url(baseUrl + "greet").post(form.build()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                data.setProcessedValue(response.body().string());
                data.setSuccess(true);
            }
        }
    }

    public static class Screen extends AbsBaseActivity implements EventResultListener {
        final List<EventData> events = new ArrayList<>();
        final List<Boolean> onMainThread = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            EventRegistration r = EventBus.register(CODE);
            r.setProcessor(new FormPostSubscriber());
            r.setListener(this);
            r.bindLifecycle(this);
        }

        @Override
        protected void configure(@NonNull ActivityConfig config) {
            super.configure(config);
            config.showTitleBar = true;
            config.title = "Bus";
        }

        String shownTitle() {
            return titleBar.getTitleView().getText().toString();
        }

        @Override
        public void onEvent(@NonNull EventData data) {
            events.add(data);
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
        }
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/greet", exchange -> {
            requests.incrementAndGet();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String name = URLDecoder.decode(body.replaceFirst("^name=", ""), "UTF-8");
            boolean ok = !name.isEmpty();
            byte[] reply = (ok ? "hello " + name : "no name").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 400, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void post(String name) {
        Map<String, Object> form = new HashMap<>();
        form.put("name", name);
        EventBus.obtain(CODE).setValues(form, ProgressMessage.EMPTY).post();
    }

    private static void awaitEvents(Screen screen, int count) throws InterruptedException {
        for (int i = 0; i < 500 && screen.events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listenerGetsSuccessAndErrorAndNothingAfterDestroy() throws Exception {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertEquals("Bus", screen.shownTitle());

        post("anchor");
        assertTrue(EventBus.find(CODE).isProcessing());
        awaitEvents(screen, 1);
        assertEquals(1, screen.events.size());
        EventData ok = screen.events.get(0);
        assertTrue(ok.isEvent(CODE));
        assertTrue(ok.isSuccess());
        assertEquals("hello anchor", ok.getResult(String.class));
        assertTrue(screen.onMainThread.get(0));
        assertFalse(EventBus.find(CODE).isProcessing());

        post("");
        awaitEvents(screen, 2);
        assertEquals(2, screen.events.size());
        EventData failed = screen.events.get(1);
        assertFalse(failed.isSuccess());
        assertNotNull(failed.getError());
        assertEquals("HTTP 400", failed.getError().getMessage());
        assertEquals(2, requests.get());

        controller.pause().stop().destroy();
        post("again");
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.events.size());
        assertEquals(2, requests.get());
    }
}
