package com.rensatro.tklive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rensatro.tklive.model.LoginInfo;
import com.rensatro.tklive.utils.SpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import org.robolectric.RuntimeEnvironment;
import tklive.backend.Backend;

/**
 * For the short-video, square, share and scan tests: a login saved the way the app saves it,
 * requests to the backend replacement as the signed-in user, and waiting with the app's clock running.
 */
public final class ViewerSession {
    private ViewerSession() {
    }

    /** Logs phone in on a platform and saves the answer as the app's login does (SpUtils.saveLoginInfo). */
    public static LoginInfo logIn(Backend backend, String phone, String platformId) throws Exception {
        // In the app, utilcode's own start-up provider does this on the main thread before any request;
        // and utilcode's "info" (read by BUtils) is the one file SpUtils writes: SpUtils keeps the first
        // test's, so point utilcode's at it too.
        Utils.init(RuntimeEnvironment.getApplication());
        Method prefs = SpUtils.class.getDeclaredMethod("getPrefs");
        prefs.setAccessible(true);
        Field sp = SPUtils.class.getDeclaredField("sp");
        sp.setAccessible(true);
        sp.set(SPUtils.getInstance("info"), prefs.invoke(SpUtils.INSTANCE));
        TestSupport.post(backend, "app/user/getCode-common", new FormBody.Builder().add("phone", phone).build());
        String answer = TestSupport.post(backend, "app/user/login-commonv1", new FormBody.Builder().add("account", phone)
                .add("verify_code", backend.sms().lastCode(phone)).add("platform_id", platformId).build());
        LoginInfo info = new Gson().fromJson(answer, LoginInfo.class);
        SpUtils.saveLoginInfo(info);
        SpUtils.putPref("is_agree_protocol", true);
        return info;
    }

    /** An endpoint's answer for the signed-in user; fields are name, value pairs. */
    public static JsonObject call(Backend backend, String endpoint, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("access_token", SpUtils.getPref("token", ""));
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return new Gson().fromJson(TestSupport.post(backend, endpoint, form.build()), JsonObject.class);
    }

    /** Runs the main looper, moving its clock on (animations, delays), until condition holds; at most 5 s. */
    public static boolean settle(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
