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


import tklive.backend.Backend;

/** The app's start, as the launcher opens SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void clearSavedState() throws Exception {
        TestSupport.clearPrefs();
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
        try (Backend backend = TestSupport.startBackend()) {
            String token = TestSupport.signIn(backend, "13800000001", "1");
            SplashActivity splash = start();
            Intent[] home = new Intent[1];
            assertTrue(TestSupport.waitFor(() -> (home[0] = shadowOf(splash).getNextStartedActivity()) != null));
            assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
            LoginInfo.Extra tab = home[0].getParcelableExtra("tabInfo");
            assertTrue(tab.getShow_live() && tab.getShow_index() && !tab.getShow_store());
            assertEquals(token.length(), SpUtils.<String>getPref("token", "").length());
        } finally {
            System.clearProperty("tklive.api.origin");
        }
    }
}
