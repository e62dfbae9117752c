package com.rensatro.tklive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.rensatro.tklive.utils.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tklive.backend.Backend;

/** What the tests share: a clean session, the backend replacement, waiting for the app's threads. */
public final class TestSupport {
    private TestSupport() {
    }

    /** SpUtils keeps the preferences of the first test's application for the whole run: empty them. */
    public static void clearPrefs() throws Exception {
        Method prefs = SpUtils.class.getDeclaredMethod("getPrefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.invoke(SpUtils.INSTANCE)).edit().clear().commit();
    }

    /** Starts the app as Android does: the manifest's MAIN/LAUNCHER activity, created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        Context context = ApplicationProvider.getApplicationContext();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        return Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), launch).setup();
    }

    /** Starts the backend replacement on 127.0.0.1 and points the app at it (the tklive.api.origin setting). */
    public static Backend startBackend() throws IOException {
        Backend backend = Backend.start(0);
        System.setProperty("tklive.api.origin", backend.origin());
        return backend;
    }

    /** Runs the main looper until condition holds (requests run on the io threads), at most 15 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Logs phone in with an SMS code and saves the session as the app does; returns the token. */
    public static String signIn(Backend backend, String phone, String platformId) throws Exception {
        post(backend, "app/user/getCode-common", new FormBody.Builder().add("phone", phone).build());
        String answer = post(backend, "app/user/login-commonv1", new FormBody.Builder().add("account", phone)
                .add("verify_code", backend.sms().lastCode(phone)).add("platform_id", platformId).build());
        String token = answer.replaceAll(".*\"access_token\":\"([0-9a-f]+)\".*", "$1");
        SpUtils.putPref("is_agree_protocol", true);
        SpUtils.putPref("phone", phone);
        SpUtils.putPref("token", token);
        SpUtils.putPref("platform_id", platformId);
        return token;
    }

    public static String post(Backend backend, String endpoint, FormBody form) throws IOException {
        Request request = new Request.Builder().url(backend.origin() + "/platform/api/" + endpoint).post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
