package com.rensatro.tklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.rensatro.tklive.activity.HomeActivity;
import com.rensatro.tklive.activity.LoginActivity;
import com.rensatro.tklive.activity.SplashActivity;
import com.rensatro.tklive.dialog.UserProtocolDialog;
import com.rensatro.tklive.model.LoginInfo;
import com.rensatro.tklive.utils.SpUtils;
import com.telmetia.jcx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tklive.backend.Backend;

/** The app's start, as the launcher opens SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /** SpUtils keeps the preferences of the first test's application; each test starts empty. */
    @Before
    public void clearSavedState() throws Exception {
        java.lang.reflect.Method prefs = SpUtils.class.getDeclaredMethod("getPrefs");
        prefs.setAccessible(true);
        ((android.content.SharedPreferences) prefs.invoke(SpUtils.INSTANCE)).edit().clear().commit();
    }

    private static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static UserProtocolDialog protocolDialog(SplashActivity splash) {
        return (UserProtocolDialog) splash.getSupportFragmentManager()
                .findFragmentByTag(UserProtocolDialog.class.getName());
    }

    @Test
    public void firstStartAsksForTheProtocolOnce() {
        SplashActivity splash = start();
        UserProtocolDialog dialog = protocolDialog(splash);
        assertNotNull(dialog);
        dialog.requireDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SpUtils.getPref("is_agree_protocol", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        SplashActivity second = start();
        assertNull(protocolDialog(second));
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTheProtocolClosesTheApp() {
        SplashActivity splash = start();
        protocolDialog(splash).requireDialog().findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertFalse(SpUtils.getPref("is_agree_protocol", false));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void savedLoginLogsInAgainAndOpensHome() throws Exception {
        try (Backend backend = Backend.start(0)) {
            System.setProperty("tklive.api.origin", backend.origin());
            String phone = "13800000001";
            post(backend, "app/user/getCode-common", new FormBody.Builder().add("phone", phone).build());
            String code = backend.sms().lastCode(phone);
            String answer = post(backend, "app/user/login-commonv1", new FormBody.Builder()
                    .add("account", phone).add("verify_code", code).add("platform_id", "1").build());
            String token = answer.replaceAll(".*\"access_token\":\"([0-9a-f]+)\".*", "$1");
            SpUtils.putPref("is_agree_protocol", true);
            SpUtils.putPref("phone", phone);
            SpUtils.putPref("token", token);
            SpUtils.putPref("platform_id", "1");

            SplashActivity splash = start();
            Intent home = null;
            for (int i = 0; i < 100 && home == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                home = shadowOf(splash).getNextStartedActivity();
            }
            assertNotNull(home);
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            LoginInfo.Extra tab = home.getParcelableExtra("tabInfo");
            assertTrue(tab.getShow_live() && tab.getShow_index() && !tab.getShow_store());
            assertEquals(token.length(), SpUtils.<String>getPref("token", "").length());
        } finally {
            System.clearProperty("tklive.api.origin");
        }
    }

    private static String post(Backend backend, String endpoint, FormBody form) throws IOException {
        Request request = new Request.Builder().url(backend.origin() + "/platform/api/" + endpoint).post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
