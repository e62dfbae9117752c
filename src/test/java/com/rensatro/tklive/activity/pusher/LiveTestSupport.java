package com.rensatro.tklive.activity.pusher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.common.LiveSession;
import com.rensatro.tklive.model.LoginInfo;
import com.rensatro.tklive.utils.BUtils;
import com.rensatro.tklive.utils.SpUtils;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import tklive.backend.Backend;
import tklive.backend.MqttBroker;

/** What the live tests share: the broker and backend running, the anchor signed in, MQTT's service bound. */
final class LiveTestSupport extends org.junit.rules.ExternalResource {
    static final String ANCHOR = "13800000001";
    static final String VIEWER = "13800000002";

    MqttBroker broker;
    Backend backend;

    @Override
    protected void before() throws Exception {
        TestSupport.clearPrefs();
        LiveSession.reset();
        broker = MqttBroker.start();
        backend = TestSupport.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        BUtils.INSTANCE.initSdks(app);
        // as BUtils.login does with the answer: the session, the merchant and mqtt_server_uri (tcp_url)
        TestSupport.signIn(backend, ANCHOR, "1");
        String answer = TestSupport.post(backend, "app/user/login-commonv1", new FormBody.Builder()
                .add("account", ANCHOR).add("access_token", SpUtils.getPref("token", "")).build());
        SpUtils.saveLoginInfo(new Gson().fromJson(answer, LoginInfo.class));
        Intent bind = new Intent(app, MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.buildService(MqttService.class, bind).create().get().onBind(bind));
    }

    /** The screens a test opens, closed when it stops (a live room left open keeps its MQTT client and event registrations). */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    static <T extends org.robolectric.android.controller.ActivityController<?>> T opened(T screen) {
        screens.add(screen);
        return screen;
    }

    @Override
    protected void after() {
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).close();
        screens.clear();
        try {
            // also until the connect and disconnect tokens complete: their answers come through the main
            // looper, and one lost at the test's end would hold the next test's connect for ever
            waitFor(() -> !com.rensatro.tklive.g.MqttClientManager.getInstance().isConnected()
                    && settled("connectToken") && settled("disconnectToken"));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        backend.close();
        broker.close();
        System.clearProperty("tklive.api.origin");
    }

    private static boolean settled(String tokenField) {
        Object token = field(com.rensatro.tklive.g.MqttClientManager.getInstance(), tokenField);
        return token == null || ((org.eclipse.paho.client.mqttv3.IMqttToken) token).isComplete();
    }

    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A viewer's chat message into room live_id, sent through the backend (which publishes it). */
    String viewerSays(String liveId, String text) throws Exception {
        String login = TestSupport.post(backend, "app/user/getCode-common", new FormBody.Builder().add("phone", VIEWER).build());
        String answer = TestSupport.post(backend, "app/user/login-commonv1", new FormBody.Builder().add("account", VIEWER)
                .add("verify_code", backend.sms().lastCode(VIEWER)).add("platform_id", "1").build());
        String token = answer.replaceAll(".*\"access_token\":\"([0-9a-f]+)\".*", "$1");
        return TestSupport.post(backend, "community/liveClass-sendBarrage", new FormBody.Builder()
                .add("access_token", token).add("live_id", liveId)
                .add("msg", "{\"type\":1,\"content\":\"" + text + "\"}").build());
    }

    /** Lays list out on a 1080x1920 screen, so that its rows have views. */
    static androidx.recyclerview.widget.RecyclerView layOut(androidx.recyclerview.widget.RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Runs the main looper, with its clock moving 100 ms a turn, until condition holds (at most 10 s). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
