package com.rensatro.tklive.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rensatro.tklive.TestSupport;
import com.rensatro.tklive.activity.RequestDataExceptionActivity;
import com.rensatro.tklive.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicLong;

import tklive.backend.Backend;

/**
 * A token past its lifetime gets the server's sign-out code, which the app's NetworkConfig
 * (ErrorResponseInterceptor) turns into the forced sign-out screen with the server's message.
 * A token replaced by a login elsewhere is AccountJobsTest's signedOutWhenLoggedInElsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    private Backend backend;

    @After
    public void tearDown() {
        backend.close();
        System.clearProperty("tklive.api.origin");
    }

    @Test
    public void aSavedLoginWithAnExpiredTokenIsSignedOut() throws Exception {
        TestSupport.clearPrefs();
        AtomicLong clock = new AtomicLong(System.currentTimeMillis());
        backend = Backend.start(0, clock::get);
        System.setProperty("tklive.api.origin", backend.origin());
        TestSupport.signIn(backend, "13800000001", "1");
        clock.addAndGet(8L * 24 * 3600 * 1000); // past the seed's token_ttl_seconds

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] started = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && RequestDataExceptionActivity.class.getName().equals(started[0].getComponent().getClassName())));
        assertEquals("登录已过期，请重新登录", started[0].getStringExtra("message"));
    }
}
